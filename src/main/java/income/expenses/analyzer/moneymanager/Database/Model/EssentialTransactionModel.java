/*
 * Represents one transaction as a plain mutable record, pairing an amount with its category,
 * account, date, month and week codes plus time, title, description and type text. Two
 * constructors copy their arguments field by field and differ only in whether mainPosition is
 * supplied, and the getters and setters read or replace single fields without checks. Nothing here
 * links the codes to each other or validates the type string.
 */
package income.expenses.analyzer.moneymanager.Database.Model;

public class EssentialTransactionModel {

    /**
     * Declared as a double rather than an integer type, so an int id passed in is widened and
     * comes back from getTransaction_id as a double.
     */
    private double transaction_id;
    private double amount;
    private int date_code;
    private int category_id;
    private int account_id;
    private int month_code;
    private int week_code;
    private String time;
    private String title;
    private String description;
    /**
     * Free text with no set of allowed values enforced here, so any comparison against it is left
     * to callers.
     */
    private String type;

    /**
     * Left at zero by the eleven-argument and no-argument constructors; only the twelve-argument
     * constructor or setMainPosition sets it, so zero cannot tell an explicit position 0 from an
     * unset one.
     */
    private int mainPosition;


    // Constructor without "MainPosition"
    public EssentialTransactionModel(double transaction_id, double amount, int date_code, int category_id
            , int account_id, int month_code, int week_code, String time, String title
            , String description, String type) {
        this.transaction_id = transaction_id;
        this.amount = amount;
        this.date_code = date_code;
        this.category_id = category_id;
        this.account_id = account_id;
        this.month_code = month_code;
        this.week_code = week_code;
        this.time = time;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    // Constructor with "MainPosition"
    public EssentialTransactionModel(double transaction_id, double amount, int date_code, int category_id
            , int account_id, int month_code, int week_code, String time, String title
            , String description, String type, int mainPosition) {
        // Repeats the shorter constructor's assignments rather than delegating to it, so a new
        // field has to be added to both constructors.
        this.transaction_id = transaction_id;
        this.amount = amount;
        this.date_code = date_code;
        this.category_id = category_id;
        this.account_id = account_id;
        this.month_code = month_code;
        this.week_code = week_code;
        this.time = time;
        this.title = title;
        this.description = description;
        this.type = type;
        this.mainPosition = mainPosition;
    }

    // Default constructor
    public EssentialTransactionModel() {
    }


    // Getters and setters
    public double getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(double transaction_id) {
        this.transaction_id = transaction_id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getDate_code() {
        return date_code;
    }

    public void setDate_code(int date_code) {
        this.date_code = date_code;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public int getMonth_code() {
        return month_code;
    }

    public void setMonth_code(int month_code) {
        this.month_code = month_code;
    }

    public int getWeek_code() {
        return week_code;
    }

    public void setWeek_code(int week_code) {
        this.week_code = week_code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMainPosition() {
        return mainPosition;
    }

    /**
     * Lets a model built without a position receive one afterwards.
     */
    public void setMainPosition(int mainPosition) {
        this.mainPosition = mainPosition;
    }
}
