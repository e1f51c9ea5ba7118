/*
 * Carries one Monthly sheet row, a month label, a day label and the income and expense totals,
 * each held as preformatted text and fixed at construction.
 */
package income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels;

/**
 * Plain holder of one Monthly sheet row with both totals, all kept as formatted text.
 */
public class MonthlyAllModel {

    private String monthName;
    private String dateName;
    /**
     * Stored as text, so no rounding or number formatting happens in this class.
     */
    private String totalIncome;
    private String totalExpense;

    public MonthlyAllModel(String monthName, String dateName, String totalIncome, String totalExpense) {
        this.monthName = monthName;
        this.dateName = dateName;
        this.totalIncome = totalIncome;
        this.totalExpense = totalExpense;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getDateName() {
        return dateName;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getTotalExpense() {
        return totalExpense;
    }
}
