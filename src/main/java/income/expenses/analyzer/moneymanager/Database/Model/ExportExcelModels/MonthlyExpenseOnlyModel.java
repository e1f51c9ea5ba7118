/*
 * Plain data holder that pairs a month label and a date label with that month's expense total, all
 * kept as strings and read back through the getters.
 */
package income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels;

public class MonthlyExpenseOnlyModel {

    private String monthName;
    private String dateName;
    private String totalExpenses;

    /**
     * Values are stored exactly as passed, with no parsing or validation, so any number formatting
     * of totalExpenses is up to the caller; the no-argument constructor leaves all three null
     * until the setters run.
     */
    public MonthlyExpenseOnlyModel(String monthName, String dateName, String totalExpenses) {
        this.monthName = monthName;
        this.dateName = dateName;
        this.totalExpenses = totalExpenses;
    }

    public MonthlyExpenseOnlyModel() {
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getDateName() {
        return dateName;
    }

    public void setDateName(String dateName) {
        this.dateName = dateName;
    }

    public String getTotalExpenses() {
        return totalExpenses;
    }

    public void setTotalExpenses(String totalExpenses) {
        this.totalExpenses = totalExpenses;
    }
}
