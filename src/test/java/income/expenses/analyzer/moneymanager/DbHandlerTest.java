/*
 * Exercises the handler's writes and queries one scenario per test, on a handler rebuilt before
 * each test and seeded with two expense categories, one income category and two accounts.
 * Transactions go in through store, which also registers day, week and month codes the way the
 * screens do. The tests then read back day and month totals, code removal on delete, per-category
 * and per-account statistics over a range, and the two spreadsheet loaders. Date codes are
 * yyyymmdd and month codes yyyymm.
 */
package income.expenses.analyzer.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.DailyExcelModel;
import income.expenses.analyzer.moneymanager.Database.Model.MonthlyExcelModel;
import income.expenses.analyzer.moneymanager.Database.Model.StatisticCategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.StatisticsAccountModel;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;

/** The database layer as the screens call it, on Robolectric's real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DbHandlerTest {

    private DbHandler db;

    @Before
    public void seed() {
        db = new DbHandler(RuntimeEnvironment.getApplication());
        // The tests refer to categories and accounts by IDs 1 and 2 in the order inserted here;
        // for example, category 1 reports as Foods and account 2 as Bank.
        db.setExpenseCategory(new CategoryModel(0, "Foods", 17, 1));
        db.setExpenseCategory(new CategoryModel(0, "Gasoline", 5, 2));
        db.setIncomeCategories(new CategoryModel(0, "Salary", 3, 1));
        db.setAccounts(new AccountsModel(0, 0, "Wallet", 34, 1));
        db.setAccounts(new AccountsModel(0, 0, "Bank", 1, 2));
    }

    /** Stores a transaction and its codes the way AddTransactionActivity does. */
    private void store(double id, int date, String type, int cat, int acc, double amount) {
        // Every date of one year maps to a single week code: 20240305 / 10000 = 2024, times 100 =
        // 202400, plus 1 = 202401, the week code the delete test passes.
        int week = date / 10000 * 100 + 1;
        // The id is a double so that one day can hold several transactions (20240305.1,
        // 20240305.2); date / 100 turns 20240305 into the month code 202403.
        db.setTransactions(new TransactionModel(id, date, date / 100, week, cat, acc, amount,
                "10:00 AM", type + " " + amount, "", type));
        // A code is inserted only when codeExist reports 0, so a second transaction in the same
        // day, week or month adds no duplicate code row.
        if (db.codeExist("Date", "DateCode", date) == 0) db.setDate(date, week);
        if (db.codeExist("Week", "WeekCode", week) == 0) db.setWeekMonthYear("Week", "WeekCode", week);
        if (db.codeExist("Month", "MonthCode", date / 100) == 0)
            db.setWeekMonthYear("Month", "MonthCode", date / 100);
    }

    @Test
    public void incomeAndExpenseComeBackInDayAndMonthTotals() {
        store(20240305.1, 20240305, "Income", 1, 1, 1000);
        store(20240305.2, 20240305, "Expense", 1, 1, 400);
        store(20240320.1, 20240320, "Expense", 2, 2, 100);

        // March holds two expenses, 400 on the 5th and 100 on the 20th, so the month total is 500
        // while the 5th alone is 400.
        assertEquals(1000, db.getTotalIncome(DbHandler.DATE_CODE, 20240305), 0);
        assertEquals(400, db.getTotalExpense(DbHandler.DATE_CODE, 20240305), 0);
        assertEquals(500, db.getTotalExpense(DbHandler.MONTH_CODE, 202403), 0);
        // The three values for March are consistent with expense 400 + 100, income 1000 and their
        // difference 1000 - 500; a month with no rows gives three zeros.
        assertArrayEquals(new double[]{500, 1000, 500}, db.monthlyData(202403), 0);
        assertArrayEquals(new double[]{0, 0, 0}, db.monthlyData(202404), 0);
    }

    @Test
    public void deletingTheLastTransactionOfADayRemovesItsCodes() {
        store(20240305.1, 20240305, "Expense", 1, 1, 400);
        store(20240306.1, 20240306, "Expense", 1, 1, 50);
        store(20240306.2, 20240306, "Income", 1, 1, 70);

        // Removes the 50 expense of the 6th; the codes passed are day, month and week, and the
        // last argument matches the day of the month in each call.
        db.runDeleteTransactionQuery(20240306, 202403, 202401, 20240306.1, 6);
        assertEquals(1, (int) db.codeExist("Date", "DateCode", 20240306));
        assertEquals(70, db.getTotalIncome(DbHandler.DATE_CODE, 20240306), 0);
        assertEquals(0, db.getTotalExpense(DbHandler.DATE_CODE, 20240306), 0);

        db.runDeleteTransactionQuery(20240306, 202403, 202401, 20240306.2, 6);
        // Deleting the last row of the 6th drops its date code, while the month code survives
        // because the 5th still holds a transaction.
        assertEquals(0, (int) db.codeExist("Date", "DateCode", 20240306));
        assertEquals(1, (int) db.codeExist("Month", "MonthCode", 202403));

        db.runDeleteTransactionQuery(20240305, 202403, 202401, 20240305.1, 5);
        // With no rows left in the month, its date, month and week codes all go.
        assertEquals(0, (int) db.codeExist("Date", "DateCode", 20240305));
        assertEquals(0, (int) db.codeExist("Month", "MonthCode", 202403));
        assertEquals(0, (int) db.codeExist("Week", "WeekCode", 202401));
    }

    @Test
    public void categoryAndAccountStatisticsOverARange() {
        store(20240305.1, 20240305, "Expense", 1, 1, 400);
        store(20240310.1, 20240310, "Expense", 1, 2, 100);
        store(20240312.1, 20240312, "Expense", 2, 2, 30);
        store(20240410.1, 20240410, "Expense", 2, 2, 999);
        store(20240311.1, 20240311, "Income", 1, 2, 1000);
        // A transfer from Wallet (1) to Bank (2): the writers put the receiving account in AccountID.
        store(20240311.2, 20240311, "Transfer", 1, 2, 250);

        ArrayList<StatisticCategoryModel> expense =
                db.getStatisticCategoryData(DbHandler.EXPENSE_CATEGORY_TABLE_NAME, 20240301, 20240331, "Expense");
        // March expenses group into two categories: Foods 400 + 100 = 500 and Gasoline 30; the
        // April 999 falls outside the range.
        assertEquals(2, expense.size());
        assertEquals("Foods", expense.get(0).getCategoryName());
        assertEquals(500, expense.get(0).getTotalAmount(), 0);
        assertEquals(30, expense.get(1).getTotalAmount(), 0);
        assertEquals(1, db.getStatisticCategoryData(DbHandler.INCOME_CATEGORY_TABLE_NAME, 20240301, 20240331, "Income").size());

        ArrayList<StatisticsAccountModel> accounts = db.getStatisticAccountData(20240301, 20240331);
        assertEquals(2, accounts.size());
        StatisticsAccountModel wallet = accounts.get(0), bank = accounts.get(1);
        assertEquals("Wallet", wallet.getAccountName());
        assertEquals(400, wallet.getTotalExpense(), 0);
        // The transfer row holds the sending account 1 in its category slot, which is how Wallet
        // shows 250 out and Bank 250 in.
        assertEquals(250, wallet.getTransferOut(), 0);
        assertEquals(0, wallet.getTransferIn(), 0);
        assertEquals(1000, bank.getTotalIncome(), 0);
        assertEquals(130, bank.getTotalExpense(), 0);
        assertEquals(250, bank.getTransferIn(), 0);
    }

    @Test
    public void excelLoadersGiveTransactionRowsAndDayTotals() {
        store(20240305.1, 20240305, "Expense", 2, 1, 400);
        store(20240305.2, 20240305, "Income", 1, 2, 1000);
        store(20240306.1, 20240306, "Transfer", 1, 2, 250);
        store(20240401.1, 20240401, "Expense", 1, 1, 5);

        ArrayList<DailyExcelModel> daily = db.loadExcelSheetDaily(20240301, 20240331);
        // Only the expense and the income of the 5th come back, without the transfer of the 6th or
        // the April row; row order is not fixed, so the next two lines tell them apart by type.
        assertEquals(2, daily.size());
        DailyExcelModel expense = daily.get(0).getType().equals("Expense") ? daily.get(0) : daily.get(1);
        DailyExcelModel income = expense == daily.get(0) ? daily.get(1) : daily.get(0);
        assertEquals("Gasoline", expense.getCategory());
        assertEquals("Wallet", expense.getAccount());
        assertEquals("Salary", income.getCategory());
        assertEquals("Bank", income.getAccount());
        assertEquals(20240305, income.getDateCode());
        assertEquals(1000, income.getAmount(), 0);

        // There is one row per day in range: the 5th totals 1000 income and 400 expense, and the
        // 6th, holding only the transfer, totals zero.
        ArrayList<MonthlyExcelModel> monthly = db.loadExcelSheetMonthly(20240301, 20240331);
        assertEquals(2, monthly.size());
        assertEquals(20240305, monthly.get(0).getDateCode());
        assertEquals(1000, monthly.get(0).getTotalIncome(), 0);
        assertEquals(400, monthly.get(0).getTotalExpenses(), 0);
        assertEquals(0, monthly.get(1).getTotalIncome() + monthly.get(1).getTotalExpenses(), 0);
    }
}
