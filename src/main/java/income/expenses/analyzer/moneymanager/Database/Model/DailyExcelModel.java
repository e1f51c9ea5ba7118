/*
 * Carries one transaction row in raw form, an int date code and a double amount plus five text
 * fields, all set once by the constructor and read through getters; with no setters, a row cannot
 * change after it is built.
 */
package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Plain value holder for one transaction row of the Daily Excel export.
 */
public class DailyExcelModel {

    private int dateCode;
    /**
     * Numeric here, while DailyAllModel keeps the same value as already formatted text.
     */
    private double amount;
    private String time;
    private String title;
    private String category;
    private String account;
    private String type;

    public DailyExcelModel(int dateCode, double amount, String time, String title, String category, String account, String type) {
        this.dateCode = dateCode;
        this.amount = amount;
        this.time = time;
        this.title = title;
        this.category = category;
        this.account = account;
        this.type = type;
    }

    public int getDateCode() {
        return dateCode;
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

    public String getCategory() {
        return category;
    }

    public String getAccount() {
        return account;
    }

    public String getType() {
        return type;
    }
}
