/*
 * Carries one Daily sheet row whose seven values, amount included, are already strings, so whoever
 * fills it decides the number and date formatting; fields are fixed by the constructor and only
 * read afterwards.
 */
package income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels;

/**
 * Plain holder of one Daily sheet row, all kept as formatted text.
 */
public class DailyAllModel {

    private String dateName;
    private String time;
    private String title;
    private String categoryName;
    private String accountName;
    private String type;
    private String amount;

    /**
     * Parameters run in the same order as the Daily sheet header the export test expects: Date,
     * Time, Title, CategoryName, AccountName, Type, Amount.
     */
    public DailyAllModel(String dateName, String time, String title, String categoryName, String accountName, String type, String amount) {
        this.dateName = dateName;
        this.time = time;
        this.title = title;
        this.categoryName = categoryName;
        this.accountName = accountName;
        this.type = type;
        this.amount = amount;
    }

    public String getDateName() {
        return dateName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
