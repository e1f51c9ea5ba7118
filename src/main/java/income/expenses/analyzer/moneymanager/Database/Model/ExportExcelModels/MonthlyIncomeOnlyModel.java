/*
 * Plain data holder that pairs a month label and a date label with that month's income total, all
 * three kept as strings and read back through getters.
 */
package income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels;

public class MonthlyIncomeOnlyModel {

    private String monthName;
    private String dateName;
    private String totalIncome;

    /**
     * Values are stored as passed, with no parsing; the no-argument constructor leaves every field
     * null until the setters fill them.
     */
    public MonthlyIncomeOnlyModel(String monthName, String dateName, String totalIncome) {
        this.monthName = monthName;
        this.dateName = dateName;
        this.totalIncome = totalIncome;
    }

    public MonthlyIncomeOnlyModel() {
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

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }
}
