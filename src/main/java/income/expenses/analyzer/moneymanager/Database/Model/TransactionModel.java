/*
 * Mirrors one transaction as stored: a numeric id, date, month and week codes, category and
 * account ids, the amount, and four text fields, all fixed by the constructor and each exposed by
 * a getter.
 */
package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Plain value holder for one row of the transactions table, as DbHandler stores it.
 */
public class TransactionModel {

    /**
     * A double, not an integer: the tests build ids as the date code plus a fraction, such as
     * 20261205.1 and 20261205.2 for two rows on one day.
     */
    private double transaction_id;
    private int date_code;
    /**
     * In the tests this is date_code / 100, so 20261205 gives 202612.
     */
    private int month_code;
    private int week_code;
    private int cat_id;
    private int acc_id;
    private double amount;
    private String time;
    private String title;
    private String description;
    private String type;

    public TransactionModel(double transaction_id, int date_code, int month_code, int week_code, int cat_id, int acc_id, double amount, String time, String title, String description, String type) {
        this.transaction_id = transaction_id;
        this.date_code = date_code;
        this.month_code = month_code;
        this.week_code = week_code;
        this.cat_id = cat_id;
        this.acc_id = acc_id;
        this.amount = amount;
        this.time = time;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public double getTransaction_id() {
        return transaction_id;
    }

    public int getDate_code() {
        return date_code;
    }

    public int getMonth_code() {
        return month_code;
    }

    public int getWeek_code() {
        return week_code;
    }

    public int getCat_id() {
        return cat_id;
    }

    public int getAcc_id() {
        return acc_id;
    }

    public double getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }
}
