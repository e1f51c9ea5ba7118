/*
 * Holds one month's expense, income and balance along with its display name and codes, all fixed
 * by the constructor; getters expose the name, the three amounts and the month number.
 */
package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Plain value holder for one month's totals in the Monthly list; monthNumber is 1 to 12.
 */
public class MonthlyModel {

    private String monthName;
    private int monthCode;
    private double expense;
    private double income;
    /**
     * Taken as passed, not computed from income and expense, so the caller keeps the three
     * consistent.
     */
    private double balance;
    private int monthNumber;

    public MonthlyModel(String monthName, int monthCode, double expense, double income, double balance, int monthNumber) {
        this.monthName = monthName;
        this.monthCode = monthCode;
        this.expense = expense;
        this.income = income;
        this.balance = balance;
        this.monthNumber = monthNumber;
    }

    public String getMonthName() {
        return monthName;
    }

    public double getExpense() {
        return expense;
    }

    public double getIncome() {
        return income;
    }

    public double getBalance() {
        return balance;
    }

    public int getMonthNumber() {
        return monthNumber;
    }
}
