/*
 * Keeps the app's money records in one SQLite database: income and expense categories, accounts,
 * transactions, lookup tables of date, week, month and year codes, and a per-month goals table. As
 * an SQLiteOpenHelper, the class builds every table in onCreate on first open, and onUpgrade drops
 * and rebuilds them when VERSION changes. Each data method opens the helper's database and runs
 * one task: an insert, a positional read, a SUM aggregate, an update or a delete. It then closes
 * its cursors and the database before returning. Transactions reach the other tables only through
 * the category, account and date, week and month codes they carry. Many readers pick columns by
 * position, so they depend on the column order set in onCreate.
 */
package income.expenses.analyzer.moneymanager.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryAccountModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.DailyExcelModel;
import income.expenses.analyzer.moneymanager.Database.Model.DateModel;
import income.expenses.analyzer.moneymanager.Database.Model.EssentialTransactionModel;
import income.expenses.analyzer.moneymanager.Database.Model.MonthlyExcelModel;
import income.expenses.analyzer.moneymanager.Database.Model.StatisticCategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.StatisticsAccountModel;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;

import java.util.ArrayList;

/**
 * Every query here targets the helper's single database. Three methods are synchronized on this
 * instance, which orders them only against each other.
 */
public class DbHandler extends SQLiteOpenHelper {

    /**
     * File name passed to the helper; all nine tables below live in this one database.
     */
    public static final String DB_NAME = "MoneyManagerDatabase";
    /**
     * Raising this number makes the helper call onUpgrade on an existing database, which drops
     * every table with its rows before recreating them.
     */
    public static final int VERSION = 3;

    /**
     * Income and expense categories sit in two tables with the same layout, so a CategoryID is
     * unique only within one of them; transactions tell them apart by Type.
     */
    public static final String EXPENSE_CATEGORY_TABLE_NAME = "ExpenseCategories";
    public static final String INCOME_CATEGORY_TABLE_NAME = "IncomeCategories";
    public static final String ACCOUNT_TABLE_NAME = "Accounts";
    public static final String TRANSACTION_TABLE_NAME = "Transactions";
    /**
     * The Date, Week, Month and Year tables each hold codes; Date also records the week code of
     * each date code.
     */
    public static final String DATE_TABLE_NAME = "Date";
    public static final String WEEK_TABLE_NAME = "Week";
    public static final String MONTH_TABLE_NAME = "Month";
    public static final String YEAR_TABLE_NAME = "Year";
    /**
     * One row per month code, holding an income goal and an expense limit.
     */
    public static final String LIMITS_AND_GOALS_TABLE_NAME = "LimitsAndGoals";

    /**
     * Column names shared by both category tables; CategoryID is also the Transactions column that
     * ties a row to its category.
     */
    public static final String CATEGORY_LIMIT="MonthlyLimit",CATEGORY_NAME="CategoryName",
            CATEGORY_DRAWABLE="DrawableID",CATEGORY_ID = "CategoryID",COLOR_CODE = "ColorCode";

    /**
     * Account columns reuse the category tables' names for the name and drawable columns
     * (CategoryName, DrawableID), so queries on those names work on either kind of table.
     */
    public static final String ACCOUNT_EXPENSE_LIMIT = "MonthlyExpenseLimit",
            ACCOUNT_INCOME_LIMIT = "MonthlyIncomeLimit",ACCOUNT_DRAWABLE="DrawableID"
            ,ACCOUNT_NAME="CategoryName", ACCOUNT_ID = "AccountID";

    /**
     * Transaction columns; the queries below compare Type against the strings 'Income', 'Expense'
     * and 'Transfer'.
     */
    public static final String TRANSACTION_ID = "TransactionId",TYPE="Type",DATE_CODE = "DateCode",
            MONTH_CODE = "MonthCode",WEEK_CODE = "WeekCode",AMOUNT = "Amount",
            TIME = "Time", TITLE = "Title",DESCRIPTION="Description";

    /**
     * Only column of the Year table; getYears derives years from Month rows instead.
     */
    public static final String YEAR_CODE = "YearCode";

    /**
     * Goal and limit columns of LimitsAndGoals, keyed there by MonthCode.
     */
    public static final String INCOME_GOAL = "IncomeGoal";
    public static final String EXPENSE_LIMIT = "ExpenseLimit";

    /**
     * The helper opens lazily: no table exists until the first getReadableDatabase or
     * getWritableDatabase call, which runs onCreate or onUpgrade as needed.
     */
    public DbHandler(Context context){
        super(context,DB_NAME,null,VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the indexes that positional readers use: category rows are 0 id,
        // 1 limit, 2 name, 3 drawable, 4 color.
        String sql = "CREATE TABLE " + EXPENSE_CATEGORY_TABLE_NAME + " ("+
               CATEGORY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
               CATEGORY_LIMIT + " DECIMAL, "+
               CATEGORY_NAME + " TEXT,"+
               CATEGORY_DRAWABLE + " INTEGER ,"+
               COLOR_CODE + " INTEGER);";

        String sql2 = "CREATE TABLE " + INCOME_CATEGORY_TABLE_NAME + " ("+
                CATEGORY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                CATEGORY_LIMIT + " DECIMAL, "+
                CATEGORY_NAME + " TEXT,"+
                CATEGORY_DRAWABLE + " INTEGER,"+
                COLOR_CODE + " INTEGER);";

        // Account layout: 0 id, 1 expense limit, 2 income limit, 3 name, 4 drawable, 5 color.
        String sql3 = "CREATE TABLE "+ ACCOUNT_TABLE_NAME + " ("+
                ACCOUNT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
                ACCOUNT_EXPENSE_LIMIT + " DECIMAL, "+
                ACCOUNT_INCOME_LIMIT + " DECIMAL, "+
                ACCOUNT_NAME + " TEXT,"+
                ACCOUNT_DRAWABLE + " INTEGER,"+
                COLOR_CODE + " INTEGER);";

        // Transaction layout: 0 id, 1 type, 2 date, 3 month, 4 week, 5 category, 6 account, 7
        // amount, 8 time, 9 title, 10 description. The id has no AUTOINCREMENT, so callers supply
        // it, and a repeated id conflicts with the primary key.
        String sql4 = "CREATE TABLE "+ TRANSACTION_TABLE_NAME + " ("+
                TRANSACTION_ID + " DECIMAL PRIMARY KEY,"+
                TYPE + " TEXT, "+
                DATE_CODE + " INTEGER, "+
                MONTH_CODE + " INTEGER, "+
                WEEK_CODE + " INTEGER,"+
                CATEGORY_ID + " INTEGER,"+
                ACCOUNT_ID + " INTEGER,"+
                AMOUNT + " DECIMAL,"+
                TIME + " TEXT,"+
                TITLE + " TEXT,"+
                DESCRIPTION + " TEXT);";

        // Date codes are unique; each row records the week code that date falls in.
        String sql5 = "CREATE TABLE "+DATE_TABLE_NAME + " ("+
               DATE_CODE + " INTEGER PRIMARY KEY,"+
               WEEK_CODE + " INTEGER);";

        String sql6 = "CREATE TABLE "+WEEK_TABLE_NAME + " ("+
               WEEK_CODE + " INTEGER PRIMARY KEY);";

        String sql7 = "CREATE TABLE "+MONTH_TABLE_NAME + " ("+
               MONTH_CODE + " INTEGER PRIMARY KEY);";

        String sql8 = "CREATE TABLE "+YEAR_TABLE_NAME + " ("+
               YEAR_CODE + " INTEGER PRIMARY KEY);";

        // Month code is the key, so the table holds at most one goal and limit pair per month.
        String sql9 = "CREATE TABLE "+ LIMITS_AND_GOALS_TABLE_NAME + " ("+
              MONTH_CODE + " INTEGER PRIMARY KEY, "+
              INCOME_GOAL + " DECIMAL,"+
              EXPENSE_LIMIT + " DECIMAL);";


        // All nine tables are created in one pass; a new table must be added both here and to the
        // drop list in onUpgrade.
        db.execSQL(sql);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
        db.execSQL(sql5);
        db.execSQL(sql6);
        db.execSQL(sql7);
        db.execSQL(sql8);
        db.execSQL(sql9);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table whatever oldVersion and newVersion are, so an upgrade keeps no rows;
        // onCreate then rebuilds the empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + EXPENSE_CATEGORY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + INCOME_CATEGORY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ACCOUNT_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TRANSACTION_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DATE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + WEEK_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MONTH_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + YEAR_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LIMITS_AND_GOALS_TABLE_NAME);

        onCreate(db);
    }

    //---------------------Data Add--------------------------------------
    public void setTransactions(TransactionModel transactionModel){

        // Inserts one transaction under the caller's id. If that id already exists, insert returns
        // -1 and adds nothing, and this method still returns normally.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(TRANSACTION_ID,transactionModel.getTransaction_id());
        cv.put(TYPE,transactionModel.getType());
        cv.put(DATE_CODE,transactionModel.getDate_code());
        cv.put(MONTH_CODE,transactionModel.getMonth_code());
        cv.put(WEEK_CODE,transactionModel.getWeek_code());
        cv.put(CATEGORY_ID,transactionModel.getCat_id());
        cv.put(ACCOUNT_ID,transactionModel.getAcc_id());
        cv.put(AMOUNT,transactionModel.getAmount());
        cv.put(TIME,transactionModel.getTime());
        cv.put(TITLE,transactionModel.getTitle());
        cv.put(DESCRIPTION,transactionModel.getDescription());

        db.insert(TRANSACTION_TABLE_NAME,null,cv);
        // Closing releases the helper's shared database; the next call reopens it through
        // getWritableDatabase or getReadableDatabase.
        db.close();
     }

    public void setExpenseCategory(CategoryModel categoryModel){
        // No id is put, so AUTOINCREMENT assigns CategoryID, and ids of deleted rows are not
        // handed out again in this table.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(CATEGORY_LIMIT,categoryModel.getLimit());
        cv.put(CATEGORY_NAME,categoryModel.getCategory_name());
        cv.put(CATEGORY_DRAWABLE,categoryModel.getDrawable_id());
        cv.put(COLOR_CODE,categoryModel.getColorCode());

        db.insert(EXPENSE_CATEGORY_TABLE_NAME,null,cv);
        db.close();

    }

    public void setIncomeCategories(CategoryModel categoryModel){
        // Mirrors setExpenseCategory for the income table, whose ids count independently of the
        // expense ids.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(CATEGORY_LIMIT,categoryModel.getLimit());
        cv.put(CATEGORY_NAME,categoryModel.getCategory_name());
        cv.put(CATEGORY_DRAWABLE,categoryModel.getDrawable_id());
        cv.put(COLOR_CODE,categoryModel.getColorCode());

        db.insert(INCOME_CATEGORY_TABLE_NAME,null,cv);
        db.close();
    }

    public void setAccounts(AccountsModel accountsModel){
        // AccountID comes from AUTOINCREMENT; the account name lands in the column literally named
        // CategoryName.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(ACCOUNT_EXPENSE_LIMIT,accountsModel.getExpense_limit());
        cv.put(ACCOUNT_INCOME_LIMIT,accountsModel.getIncome_limit());
        cv.put(ACCOUNT_DRAWABLE,accountsModel.getDrawable_id());
        cv.put(ACCOUNT_NAME,accountsModel.getAccount_name());
        cv.put(COLOR_CODE,accountsModel.getColorCode());

        db.insert(ACCOUNT_TABLE_NAME,null,cv);
        db.close();

    }



    /**
     * Generic one-column insert for the Week, Month and Year tables: code names the column and
     * name_code is its value, so (MONTH_TABLE_NAME, MONTH_CODE, 5) adds month code 5. A code
     * already present conflicts with the primary key and is not inserted, so repeating a call
     * still leaves one row; codeExist can test first.
     */
    public void setWeekMonthYear(String table_name,String code,int name_code){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(code,name_code);

        db.insert(table_name,null,cv);
        db.close();


    }

    public void setDate(int date_code, int week_code){
        // A date code that is already stored is not inserted again, so the week code stored first
        // stays.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(DATE_CODE,date_code);
        cv.put(WEEK_CODE,week_code);

        db.insert(DATE_TABLE_NAME,null,cv);
        db.close();
    }
    //---------------------Data Read--------------------------------------
    public ArrayList<CategoryModel> readEIAData(String table_name){
        // Reads every row by category-table positions (id, limit, name, drawable, color), so
        // table_name must be one of the two category tables; an empty table gives an empty list.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<CategoryModel> list = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM "+table_name,null);
        while (cursor.moveToNext()){
            list.add(
                    new CategoryModel(
                            cursor.getInt(0),
                            cursor.getDouble(1),
                            cursor.getString(2),
                            cursor.getInt(3),
                            cursor.getInt(4)
                    ));
        }

        cursor.close();
        db.close();
        return list;
    }

    public ArrayList<AccountsModel> readAccountData(String table_name){
        // Reads all accounts by the account layout's positions, one model per row in the order
        // SQLite returns them.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<AccountsModel> list = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT * FROM "+table_name,null);
        while (cursor.moveToNext()){
            list.add(
                    new AccountsModel(
                            cursor.getInt(0),
                            cursor.getDouble(1),
                            cursor.getDouble(2),
                            cursor.getString(3),
                            cursor.getInt(4),
                            cursor.getInt(5)
                    ));
        }

        cursor.close();
        db.close();
        return list;
    }


    public double getTotalIncome(String code,int total_code){
        // Sums Income amounts where the named code column equals total_code, e.g. (MONTH_CODE, m)
        // gives the income of month m. code is pasted in as a column name, so it must be a
        // Transactions column. SUM always returns one row, holding NULL when nothing matches.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total "+
                //Income
                "FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Income'"+ " AND "+
                code+ " = "+total_code,null);

        double income_total = 0.0;
        if (cursor.moveToFirst()){
            income_total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        cursor.close();
        db.close();
        return income_total;
    }

    public double getTotalExpense(String code,int total_code){
        // Expense counterpart of getTotalIncome; transfer rows count in neither total.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total "+
                    //Expense
                "FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Expense'"+ " AND "+
                code+ " = "+total_code,null);

        double expense_total = 0.0;
        if (cursor.moveToFirst()){
            expense_total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        cursor.close();
        db.close();
        return expense_total;
    }

    public double getCustomTotalIncome(int l1, int l2){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total "+
                //Income
                "FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Income'"+ " AND "+
                DATE_CODE+ " >= "+l1+" AND "+
                DATE_CODE+ " <= "+l2,null);

        double income_total = 0.0;
        if (cursor.moveToFirst()){
            income_total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        cursor.close();
        db.close();
        return income_total;
    }

    public double getCustomTotalExpense(int l1,int l2){
        // Same inclusive date range as getCustomTotalIncome, summing Expense rows.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total "+
                //Expense
                "FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Expense'"+ " AND "+
                DATE_CODE+ " >= "+l1+" AND "+
                DATE_CODE+ " <= "+l2,null);

        double expense_total = 0.0;
        if (cursor.moveToFirst()){
            expense_total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        cursor.close();
        db.close();
        return expense_total;
    }

    public Integer codeExist(String table_name,String code,int total_code){
        // Detects presence through SUM. With no row whose code equals total_code, SUM yields NULL,
        // getString returns null and 0 stays; any match gives a non-null sum and 1. A stored code
        // of 0 still returns 1, since its sum is 0 rather than NULL.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT SUM ("+code+") AS "+"Exist "+
                "FROM "+table_name+" WHERE "+
                code+ " = "+total_code;

        Cursor cursor = db.rawQuery(query,null);
        int exists = 0;
        if (cursor.moveToFirst()){
            String check = cursor.getString(cursor.getColumnIndex("Exist"));
            if (check != null) {
                exists = 1;
            }
        }
        cursor.close();
        db.close();
        return exists;
    }

    public String getCategoryName(int category_id, String table_name){
        // Looks up one name by id in the given table, which decides whether the id is read as an
        // income or an expense category. An id with no row leaves the empty default.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(table_name, new String[]{CATEGORY_NAME}, CATEGORY_ID+" = "+category_id,null,null,null,null);
        String category_name="";
        if (cursor.moveToFirst()){
            category_name = cursor.getString(cursor.getColumnIndex(CATEGORY_NAME));
        }
        cursor.close();
        db.close();
        return category_name;
    }

    public String getAccountName(int account_id){
        // Reads the account name from the Accounts column named CategoryName, with an empty string
        // when the id is absent.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(ACCOUNT_TABLE_NAME, new String[]{ACCOUNT_NAME},
                ACCOUNT_ID +" = "+account_id,null,null,null,null);
        String account_name="";
        if (cursor.moveToFirst()){
            account_name = cursor.getString(cursor.getColumnIndex(ACCOUNT_NAME));
        }
        cursor.close();
        db.close();
        return account_name;
    }

    public ArrayList<DateModel> runQuery(String query){
        // Runs any caller-built query and wraps the first column of each row, read as an int, in a
        // DateModel, so the query must put an integer code first, as SELECT * FROM Month does.
        ArrayList<DateModel> dataModels = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        while (cursor.moveToNext()){
            dataModels.add(new DateModel(cursor.getInt(0)));
        }
        cursor.close();
        database.close();
        return dataModels;
    }

    public ArrayList<EssentialTransactionModel> loadByItem(String query){
        // The query must return Transactions rows in table order, such as SELECT * with a filter,
        // because fields are taken by index: id 0, amount 7, date 2, category 5, account 6, month
        // 3, week 4, time 8, title 9, description 10, type 1.
        ArrayList<EssentialTransactionModel> essentialTransactionModels = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        while (cursor.moveToNext()){
            essentialTransactionModels.add(
                    new EssentialTransactionModel(
                            cursor.getDouble(0),
                            cursor.getDouble(7),
                            cursor.getInt(2),
                            cursor.getInt(5),
                            cursor.getInt(6),
                            cursor.getInt(3),
                            cursor.getInt(4),
                            cursor.getString(8),
                            cursor.getString(9),
                            cursor.getString(10),
                            cursor.getString(1)));
        }
        cursor.close();
        database.close();
        return essentialTransactionModels;
    }

    /**
     * The query must name its result column Total, since the value is looked up by that name; a
     * query with no rows leaves 0.0.
     */
    public double amount(String query){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);

        double total = 0.0;
        if (cursor.moveToFirst()){
            total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        cursor.close();
        db.close();
        return total;
    }

    //-----------------------------------Data Delete-----------------------------------------------

    public int runDeleteTransactionQuery(int date_of,int month, int week,double transaction_code,int day_of_month){
        // Deletes the transaction, then removes each Date, Month and Week code it used once no
        // transaction still carries that code; the Year table is left as it is. The id is bound as
        // String.valueOf text, e.g. 12.0 becomes "12.0", which the numeric TransactionId column
        // compares as a number.
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TRANSACTION_TABLE_NAME,
                TRANSACTION_ID +" =?",
                new String[]{String.valueOf(transaction_code)});

        database.close();

        SQLiteDatabase database2 = getReadableDatabase();

        // This check runs after the delete, so a count of zero means the removed row was the last
        // one on that date; checking earlier would always find the row itself.
        Cursor cursor = database2.rawQuery("SELECT * FROM " + TRANSACTION_TABLE_NAME+" WHERE "+DATE_CODE+" = "+date_of,null);

        if (cursor.getCount()==0){
            SQLiteDatabase database3 = getWritableDatabase();
            database3.delete(DATE_TABLE_NAME,
                    DATE_CODE +" =?",
                    new String[]{String.valueOf(date_of)});
            database3.close();
        }
        cursor.close();
        database2.close();

        // The same check for the month code, run against the transactions left after the delete.
        SQLiteDatabase database4 = getReadableDatabase();

        Cursor cursor2 = database4.rawQuery("SELECT * FROM " + TRANSACTION_TABLE_NAME+" WHERE "+MONTH_CODE+" = "+month,null);

        if (cursor2.getCount()==0){
            SQLiteDatabase database3 = getWritableDatabase();
            database3.delete(MONTH_TABLE_NAME,
                    MONTH_CODE +" =?",
                    new String[]{String.valueOf(month)});
            database3.close();
        }
        cursor2.close();
        database4.close();

        // The same check for the week code.
        SQLiteDatabase database5 = getReadableDatabase();

        Cursor cursor3 = database5.rawQuery("SELECT * FROM " + TRANSACTION_TABLE_NAME+" WHERE "+WEEK_CODE+" = "+week,null);

        if (cursor3.getCount()==0){
            SQLiteDatabase database3 = getWritableDatabase();
            database3.delete(WEEK_TABLE_NAME,
                    WEEK_CODE +" =?",
                    new String[]{String.valueOf(week)});
            database3.close();
        }
        cursor3.close();
        database5.close();

        // Returns 1 whatever was deleted, even when no transaction had that id.
        return 1;
    }


    //------------------------------------Data Update----------------------------------------------

    public int updateSingleTransaction(TransactionModel transactionModel,double trans_id){
        // Rewrites every column of the row whose id is trans_id, including the id itself, so the
        // model may carry a new id. It returns the number of rows changed, which is 0 when
        // trans_id matches nothing. The Date, Week and Month tables are not touched.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TRANSACTION_ID,transactionModel.getTransaction_id());
        cv.put(TYPE,transactionModel.getType());
        cv.put(DATE_CODE,transactionModel.getDate_code());
        cv.put(MONTH_CODE,transactionModel.getMonth_code());
        cv.put(WEEK_CODE,transactionModel.getWeek_code());
        cv.put(CATEGORY_ID,transactionModel.getCat_id());
        cv.put(ACCOUNT_ID,transactionModel.getAcc_id());
        cv.put(AMOUNT,transactionModel.getAmount());
        cv.put(TIME,transactionModel.getTime());
        cv.put(TITLE,transactionModel.getTitle());
        cv.put(DESCRIPTION,transactionModel.getDescription());

        int data = database.update(TRANSACTION_TABLE_NAME,cv,
                TRANSACTION_ID +" =?",new String[]{String.valueOf(trans_id)});

        database.close();
        return data;
    }

    public int updateCategoryLimit(CategoryModel categoryModel){
        // Always targets the expense category table. The color code is not put, so the row keeps
        // its stored color; the count is 0 when the id is absent.
        ContentValues cv = new ContentValues();

        cv.put(CATEGORY_ID,categoryModel.getCategory_id());
        cv.put(CATEGORY_NAME,categoryModel.getCategory_name());
        cv.put(CATEGORY_LIMIT,categoryModel.getLimit());
        cv.put(CATEGORY_DRAWABLE,categoryModel.getDrawable_id());

        SQLiteDatabase database = this.getWritableDatabase();
        int data = database.update(EXPENSE_CATEGORY_TABLE_NAME,cv,
                CATEGORY_ID +" =?",
                new String[]{String.valueOf(categoryModel.getCategory_id())});

        database.close();
        return data;
    }

    public ArrayList<CategoryModel> getCategoryLimits(String query){
        // Maps rows by the category layout, so the query must select category-table columns in
        // table order.
        ArrayList<CategoryModel> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        while (cursor.moveToNext()){
            list.add(
                    new CategoryModel(
                            cursor.getInt(0),
                            cursor.getDouble(1),
                            cursor.getString(2),
                            cursor.getInt(3),
                            cursor.getInt(4)
                    ));
        }
        cursor.close();
        database.close();
        return list;
    }

    public ArrayList<AccountsModel> getAccountLimits(String query){
        // Rows are read by account-layout positions. The second model argument is fixed at 0.0,
        // column 1 fills the third, and column 2 is not read.
        ArrayList<AccountsModel> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        while (cursor.moveToNext()){
            list.add(
                    new AccountsModel(
                            cursor.getInt(0),
                            0.0,
                            cursor.getDouble(1),
                            cursor.getString(3),
                            cursor.getInt(4),
                            cursor.getInt(5)
                    ));
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Expense total for one category over the period whose code column equals date_code, e.g.
     * (MONTH_CODE, m, 4) sums category 4's expenses in month m; Income rows with the same category
     * id are left out.
     */
    public double getCategoryLimitUsage(String code, int date_code, int cat_id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total "+
                //Expense
                "FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Expense'"+ " AND "+
                code+ " = "+date_code+" AND "+
                CATEGORY_ID+ " = "+cat_id,null);

        double expense_total = 0.0;
        if (cursor.moveToFirst()){
            expense_total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        cursor.close();
        db.close();
        return expense_total;
    }

    /**
     * Same as getCategoryLimitUsage but filtered on AccountID, so it counts one account's expenses
     * across all categories.
     */
    public double getAccountLimitUsage(String code, int date_code, int acc_id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total "+
                //Expense
                "FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Expense'"+ " AND "+
                code+ " = "+date_code+" AND "+
                ACCOUNT_ID+ " = "+acc_id,null);

        double expense_total = 0.0;
        if (cursor.moveToFirst()){
            expense_total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        cursor.close();
        db.close();
        return expense_total;
    }

    /**
     * Same positional mapping as getCategoryLimits; a query with no rows gives an empty list.
     */
    public ArrayList<CategoryModel> getAddCategories(String query){
        ArrayList<CategoryModel> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        while (cursor.moveToNext()){
            list.add(
                    new CategoryModel(
                            cursor.getInt(0),
                            cursor.getDouble(1),
                            cursor.getString(2),
                            cursor.getInt(3),
                            cursor.getInt(4)
                    ));
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Same mapping as getAccountLimits, with 0.0 in the second argument.
     */
    public ArrayList<AccountsModel> getAddAccounts(String query){
        ArrayList<AccountsModel> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        while (cursor.moveToNext()){
            list.add(
                    new AccountsModel(
                            cursor.getInt(0),
                            0.0,
                            cursor.getDouble(1),
                            cursor.getString(3),
                            cursor.getInt(4),
                            cursor.getInt(5)
                    ));
        }
        cursor.close();
        database.close();
        return list;
    }

    public int deleteCategory(String table_name,int category_id){
        // Always returns 1. Transactions are matched on CategoryID and on the Type of the
        // category's table, so another table's category with the same id keeps its transactions.
        SQLiteDatabase database = getWritableDatabase();

        database.delete(table_name,
                CATEGORY_ID +" =?",
                new String[]{String.valueOf(category_id)});


        // Any table_name other than the income table selects Expense rows.
        database.delete(TRANSACTION_TABLE_NAME,
                CATEGORY_ID +" =? AND "+TYPE+" =?",
                new String[]{String.valueOf(category_id),
                        table_name.equals(INCOME_CATEGORY_TABLE_NAME) ? "Income" : "Expense"});

        database.close();
        return 1;

    }

    public int deleteAccount(int account_id){
        // Always returns 1. The account's own transactions go too. Transfer rows that name it only
        // as the source, in CategoryID, are not matched.
        SQLiteDatabase database = getWritableDatabase();

        database.delete(ACCOUNT_TABLE_NAME,
                ACCOUNT_ID +" =?",
                new String[]{String.valueOf(account_id)});

        database.delete(TRANSACTION_TABLE_NAME,
                ACCOUNT_ID +" =?",
                new String[]{String.valueOf(account_id)});

        database.close();
        return 1;
    }

    /**
     * Returns how many rows the caller's query yields, so 0 means nothing matched; getCount reads
     * through the whole result to count it.
     */
    public int checkTransactionAvailable(String query){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query,null);

        int count = cursor.getCount();

        cursor.close();
        db.close();
        return count;
    }

    /**
     * Writes name, drawable, limit and color to the row with the model's id in the given table;
     * putting CategoryID back with the same value leaves the key unchanged. Returns the rows
     * changed, 0 for an unknown id.
     */
    public int updateCategory(CategoryModel categoryModel,String table_name){
        SQLiteDatabase database = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(CATEGORY_NAME,categoryModel.getCategory_name());
        cv.put(CATEGORY_ID,categoryModel.getCategory_id());
        cv.put(CATEGORY_DRAWABLE,categoryModel.getDrawable_id());
        cv.put(CATEGORY_LIMIT,categoryModel.getLimit());
        cv.put(COLOR_CODE,categoryModel.getColorCode());

        int data = database.update(table_name,cv,CATEGORY_ID +" =?",new String[]{String.valueOf(categoryModel.getCategory_id())});

        database.close();
        return data;
    }


    /**
     * Writes every account column for the model's id. Since AccountID is the primary key, the
     * result is 1 when the account exists and 0 otherwise.
     */
    public int updateAccount(AccountsModel accountsModel){
        SQLiteDatabase database = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(ACCOUNT_NAME,accountsModel.getAccount_name());
        cv.put(ACCOUNT_ID,accountsModel.getAccount_id());
        cv.put(ACCOUNT_DRAWABLE,accountsModel.getDrawable_id());
        cv.put(ACCOUNT_INCOME_LIMIT,accountsModel.getIncome_limit());
        cv.put(ACCOUNT_EXPENSE_LIMIT,accountsModel.getExpense_limit());
        cv.put(COLOR_CODE,accountsModel.getColorCode());

        int data = database.update(ACCOUNT_TABLE_NAME,cv,ACCOUNT_ID +" =?",
                new String[]{String.valueOf(accountsModel.getAccount_id())});

        database.close();
        return data;
    }


    /**
     * Returns null when no row has this id. The id is pasted in as Java's double text, e.g. 12.0,
     * which SQLite compares numerically with the stored key. As the key is unique, the loop body
     * runs at most once.
     */
    public EssentialTransactionModel getSingleTransactionData(double transaction_id){

        SQLiteDatabase database = getReadableDatabase();

        String query = "SELECT * FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                TRANSACTION_ID+" = "+transaction_id;

        Cursor cursor = database.rawQuery(query,null);
        EssentialTransactionModel essentialTransactionModel = null;

        while (cursor.moveToNext()){
            essentialTransactionModel = new EssentialTransactionModel(
                    cursor.getDouble(0),
                    cursor.getDouble(7),
                    cursor.getInt(2),
                    cursor.getInt(5),
                    cursor.getInt(6),
                    cursor.getInt(3),
                    cursor.getInt(4),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(1)
            );
        }
        cursor.close();
        database.close();
        return essentialTransactionModel;

    }

    /**
     * Runs one SUM per row of table_name, so cost grows with the number of categories. type must
     * match the table, because CategoryID alone does not tell income ids from expense ids. Each
     * model pairs the category's name, drawable, id, limit and color with its sum.
     */
    public synchronized ArrayList<StatisticCategoryModel> getStatisticCategoryData(String table_name,
                                                                                   int i1,int i2,String type){

        ArrayList<StatisticCategoryModel> models = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();

        String query = "SELECT * FROM "+table_name;

        Cursor cursor = database.rawQuery(query,null);

        while (cursor.moveToNext()){

            // The range is inclusive: DATE_CODE >= i1 and <= i2, the same bounds as the total.
            // The type is bound, e.g. "Income" or "Expense".
            Cursor cursor2 = database.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total FROM "+TRANSACTION_TABLE_NAME+ " WHERE "+
                    CATEGORY_ID+" = "+cursor.getInt(0)+
                    " AND "+DATE_CODE+ " >= "+i1+ " AND "+
                    DATE_CODE+" <= "+i2+" AND "+
                    TYPE+" = ?",new String[]{type});
            double am =0.0;

            if (cursor2.moveToFirst()){
                am = cursor2.getDouble(cursor2.getColumnIndex("Total"));

            }
            cursor2.close();

            // Only categories with a positive total in the range are listed
            if (am > 0.0 ) {
               StatisticCategoryModel statisticCategoryModel = new StatisticCategoryModel(
                        cursor.getString(2),
                        type,
                        cursor.getInt(3),
                        cursor.getInt(0),
                        cursor.getDouble(1),
                        am,
                        cursor.getInt(4));
               models.add(statisticCategoryModel);
            }
        }

        cursor.close();
        database.close();

        return models;
    }

    /**
     * Makes four sums per account. Income and expense use [i1, i2] inclusive. The two transfer
     * totals, one with the account in CategoryID and one with it in AccountID, have no date filter
     * and cover all dates.
     */
    public synchronized ArrayList<StatisticsAccountModel> getStatisticAccountData(
            int i1,int i2){

        ArrayList<StatisticsAccountModel> models = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();

        String query = "SELECT * FROM "+ACCOUNT_TABLE_NAME;
        String query2;
        String query3;
        String query4;
        String query5;

        Cursor cursor = database.rawQuery(query,null);

        while (cursor.moveToNext()){


            int accountId = cursor.getInt(0);
            query2 = "SELECT SUM ("+AMOUNT+") AS "+"Total From "+TRANSACTION_TABLE_NAME+
                    " WHERE "+
                    ACCOUNT_ID+" = "+accountId+" AND "+
                    DATE_CODE+ " >= "+i1+" AND "+
                    DATE_CODE+ " <= "+i2+" AND "+
                    TYPE+" = 'Income'";

            Cursor cursor2 = database.rawQuery(query2,null);
            double income_amount = 0.0;
            // SUM returns exactly one row, so this loop reads it once.
            while (cursor2.moveToNext()){
                income_amount=cursor2.getDouble(cursor2.getColumnIndex("Total"));
            }
            cursor2.close();

            query3 = "SELECT SUM ("+AMOUNT+") AS "+"Total From "+TRANSACTION_TABLE_NAME+
                    " WHERE "+
                    ACCOUNT_ID+" = "+accountId+" AND "+
                    DATE_CODE+ " >= "+i1+" AND "+
                    DATE_CODE+ " <= "+i2+" AND "+
                    TYPE+" = 'Expense'";

            Cursor cursor3 = database.rawQuery(query3,null);
            double expense_amount = 0.0;
            while (cursor3.moveToNext()){
                expense_amount=cursor3.getDouble(cursor3.getColumnIndex("Total"));

            }
            cursor3.close();

            // Transfers store the source account id in the category column
            query4 = "SELECT SUM ("+AMOUNT+") AS "+"Total FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                    TYPE+" = 'Transfer' AND "+
                    CATEGORY_ID+" = "+accountId;


            Cursor cursor4 = database.rawQuery(query4,null);
            double transfer_amount_in_cat = 0.0;
            while (cursor4.moveToNext()){

                transfer_amount_in_cat=cursor4.getDouble(cursor4.getColumnIndex("Total"));

            }
            cursor4.close();

            query5 = "SELECT SUM ("+AMOUNT+") AS "+"Total FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                    TYPE+" = 'Transfer' AND "+
                    ACCOUNT_ID+" = "+accountId;


            Cursor cursor5 = database.rawQuery(query5,null);
            double transfer_amount_in_acc = 0.0;
            while (cursor5.moveToNext()){

                transfer_amount_in_acc=cursor5.getDouble(cursor5.getColumnIndex("Total"));

            }
            cursor5.close();

            // Balance is income minus expense only: income 500 and expense 200 give 300 whatever
            // the transfers are.
            double balance = income_amount -expense_amount;

            // An account is listed when any of the four sums is positive, so an account with only
            // transfers still appears, with a balance of 0.
            if (income_amount > 0.0 || expense_amount > 0.0 ||
                    transfer_amount_in_acc > 0.0 || transfer_amount_in_cat > 0.0){
                StatisticsAccountModel statisticAccountModel = new StatisticsAccountModel(
                        cursor.getString(3),
                        accountId,
                        income_amount,
                        expense_amount,
                        balance,
                        cursor.getInt(4),
                        cursor.getInt(5),
                        transfer_amount_in_acc,
                        transfer_amount_in_cat);

                models.add(statisticAccountModel);
            }

        }
        cursor.close();
        database.close();
        return models;
    }


    /**
     * Branches on the exact name ACCOUNT_TABLE_NAME. Accounts give name 3, drawable 4, color 5 and
     * limits 1 and 2. Any other table is read with the category layout, and its single limit fills
     * both limit arguments.
     */
    public ArrayList<CategoryAccountModel> getCategoryAccountDataForSetting(String table_name){
        SQLiteDatabase database = getReadableDatabase();
        ArrayList<CategoryAccountModel> categoryModels = new ArrayList<>();
        String query = "SELECT * FROM "+table_name;

        Cursor cursor = database.rawQuery(query,null);

        if (table_name.equals(ACCOUNT_TABLE_NAME)){
            while (cursor.moveToNext()){
                categoryModels.add(
                        new CategoryAccountModel(
                                cursor.getInt(0),
                                cursor.getString(3),
                                cursor.getInt(4),
                                cursor.getInt(5),
                                cursor.getDouble(1),
                                cursor.getDouble(2)));
            }

        }else {
            while (cursor.moveToNext()){
                categoryModels.add(
                        new CategoryAccountModel(
                                cursor.getInt(0),
                                cursor.getString(2),
                                cursor.getInt(3),
                                cursor.getInt(4),
                                cursor.getDouble(1),
                                cursor.getDouble(1)));
            }}

        cursor.close();
        database.close();
        return categoryModels;
    }

    /**
     * Returns {expense, income, balance} in that order, unlike totalIncomeAndExpensesMonthly.
     * Balance stays 0.0 unless a total is positive; income 100 and expense 150 give -50.
     */
    public double[] monthlyData(int month_code){
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total "+"FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Income'"+ " AND "+
                MONTH_CODE+" = "+month_code,null);

        double income =0.0;
        double expense = 0.0;
        double balance = 0.0;
        if (cursor.moveToFirst()){
            income = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        Cursor cursor2 = database.rawQuery("SELECT SUM ("+AMOUNT+") AS "+"Total "+"FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Expense'"+ " AND "+
                MONTH_CODE+" = "+month_code,null);

        if (cursor2.moveToFirst()){
            expense = cursor2.getDouble(cursor2.getColumnIndex("Total"));
        }

        if (income > 0.0 || expense > 0.0){
            balance = income-expense;
        }

        cursor.close();
        cursor2.close();
        database.close();
        return new double[]{expense,income,balance};

    }

    /**
     * Both bounds are exclusive, unlike the inclusive ranges elsewhere: m1 = 10 and m2 = 20 count
     * date codes 11 to 19, so a span needs bounds one step outside it. Returns {income, expense,
     * balance}.
     */
    public double[] totalIncomeAndExpensesMonthly(int m1, int m2){

        SQLiteDatabase database = this.getReadableDatabase();
        String query = "SELECT SUM ("+AMOUNT+") AS "+"Total "+"FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Income'"+ " AND "+DATE_CODE+" > "+m1+" AND "+DATE_CODE+" < "+m2;
        String query2 = "SELECT SUM ("+AMOUNT+") AS "+"Total "+"FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                "Type = 'Expense'"+ " AND "+DATE_CODE+" > "+m1+" AND "+DATE_CODE+" < "+m2;

        Cursor cursor = database.rawQuery(query,null);
        double income_total=0.0;
        if (cursor.moveToFirst()){
            income_total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        Cursor cursor2 = database.rawQuery(query2,null);
        double expense_total=0.0;
        if (cursor2.moveToFirst()){
            expense_total = cursor2.getDouble(cursor2.getColumnIndex("Total"));
        }
        double blnc = income_total-expense_total;

        double[] totals = new double[]{income_total,expense_total,blnc};
        cursor.close();
        cursor2.close();
        database.close();
        return totals;
    }

    /**
     * Synchronized on this handler like the two statistics methods. The query must alias its value
     * as Total; a query returning no rows leaves 0.0.
     */
    public synchronized double getTotalQuery(String query){
        SQLiteDatabase database =this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        double total = 0.0;
        if (cursor.moveToFirst()){
            total = cursor.getDouble(cursor.getColumnIndex("Total"));
        }
        cursor.close();
        database.close();
        return total;
    }

    public ArrayList<MonthlyExcelModel> loadExcelSheetMonthly(int sdate,int edate){


        ArrayList<MonthlyExcelModel> excelDataModels = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();

        // Only date codes present in the Date table produce rows, one per code in [sdate, edate]
        // inclusive. The date code fills both of the model's first two fields.
        String query = "SELECT * FROM "+DATE_TABLE_NAME+" WHERE "+
                DATE_CODE+" >= "+sdate+
                " AND "+DATE_CODE+" <= "+edate;
        Cursor cursor = database.rawQuery(query,null);

        double income=0.0;
        double expense = 0.0;

        while (cursor.moveToNext()){
            int dateCode = cursor.getInt(0);

            String query2 = "SELECT SUM ("+AMOUNT+") AS "+"Total "+
                    "From "+TRANSACTION_TABLE_NAME+" WHERE "+
                    "Type = 'Income'"+" AND "+DATE_CODE+" = "+dateCode;

            Cursor cursor2 = database.rawQuery(query2,null);
            // Reset for every date code before its queries, so a date whose rows are all transfers
            // reports 0 income and 0 expense.
            income=0.0;
            while (cursor2.moveToNext()){
                income = cursor2.getDouble(cursor2.getColumnIndex("Total"));
            }
            cursor2.close();

            String query3 = "SELECT SUM ("+AMOUNT+") AS "+"Total "+
                    "FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                    "Type = 'Expense' "+"AND "+DATE_CODE+" = "+dateCode;

            Cursor cursor3 = database.rawQuery(query3,null);
            expense=0.0;
            while (cursor3.moveToNext()){
                expense = cursor3.getDouble(cursor3.getColumnIndex("Total"));
            }
            cursor3.close();


            excelDataModels.add(
                    new MonthlyExcelModel(
                            dateCode,
                            dateCode,
                            income,
                            expense
                    ));

        }
        cursor.close();
        database.close();
        return excelDataModels;
    }

    /**
     * Builds one model per Income or Expense transaction with a date code in [sdate, edate]
     * inclusive, in the order SQLite returns them. Transfers are kept out by the Type filter.
     * Columns are read by name here, so this method does not depend on column order.
     */
    public ArrayList<DailyExcelModel> loadExcelSheetDaily(int sdate,int edate){
        ArrayList<DailyExcelModel> dailyExcelModels = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();

        String query = "SELECT * FROM "+TRANSACTION_TABLE_NAME+" WHERE "+
                DATE_CODE+" >= "+sdate+
                " AND "+DATE_CODE+" <= "+edate+" AND ("+
                TYPE+" = 'Income'"+" OR "+TYPE+" = 'Expense')";

        Cursor cursor = database.rawQuery(query,null);
        while (cursor.moveToNext()){
            int dc = cursor.getInt(cursor.getColumnIndex(DATE_CODE));
            double d_amount = cursor.getDouble(cursor.getColumnIndex(AMOUNT));
            String d_time = cursor.getString(cursor.getColumnIndex(TIME));
            String d_title = cursor.getString(cursor.getColumnIndex(TITLE));
            String d_type = cursor.getString(cursor.getColumnIndex(TYPE));

            int d_acc_id = cursor.getInt(cursor.getColumnIndex(ACCOUNT_ID));
            String d_category="";
            String table_name="";

            // Any type other than Income is Expense here, since the query admits nothing else.
            if (d_type.equals("Income")){
                table_name=INCOME_CATEGORY_TABLE_NAME;
            }else {
                table_name=EXPENSE_CATEGORY_TABLE_NAME;
            }
            int d_cat_id = cursor.getInt(cursor.getColumnIndex(CATEGORY_ID));
            // Both lookups give an empty name for an id with no matching row. Each closes the
            // shared database once, so a reference is taken for each to keep it open for cursor.
            database.acquireReference();
            String d_acc_name = getAccountName(d_acc_id);
            database.acquireReference();
            d_category = getCategoryName(d_cat_id,table_name);

            DailyExcelModel dailyExcelModel = new DailyExcelModel(
                    dc,
                    d_amount,
                    d_time,
                    d_title,
                    d_category,
                    d_acc_name,
                    d_type
            );

            dailyExcelModels.add(dailyExcelModel);
        }
        cursor.close();
        database.close();
        return dailyExcelModels;
    }
    
    /**
     * Takes the first four characters of each month code, e.g. 123456 gives "1234"; a code with
     * fewer than four digits makes substring throw StringIndexOutOfBoundsException. A year appears
     * once per stored month, so the list repeats years.
     */
    public ArrayList<String> getYears() {

        SQLiteDatabase db= this.getReadableDatabase();

        ArrayList<String> years = new ArrayList<>();
        String query = "SELECT * FROM "+MONTH_TABLE_NAME;

        Cursor cursor = db.rawQuery(query,null);

        while (cursor.moveToNext()) {
            String monthCode = String.valueOf(cursor.getInt(0));
            String year = monthCode.substring(0, 4);
            years.add(year);
        }

        cursor.close();
        db.close();
        return years;

    }


}
