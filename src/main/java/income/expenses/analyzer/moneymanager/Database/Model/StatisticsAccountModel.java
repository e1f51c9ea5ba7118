/*
 * Bundles an account's name and id with its income, expense and balance for a period, plus
 * transfers in and out, drawable position and colour code; all are fixed by the constructor, and
 * getters expose the name, income, expense, transfers and drawable position.
 */
package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Plain value holder for one account's sums over a statistics period.
 */
public class StatisticsAccountModel {

    private String accountName;
    private int accountId;
    private double totalIncome;
    private double totalExpense;
    /**
     * Passed in rather than derived, so it is not rechecked against income, expense or transfers
     * here.
     */
    private double balance;
    private int drawablePosition;
    private int colorCode;
    /**
     * Transfers have their own pair of fields, separate from the income and expense totals.
     */
    private double transferIn;
    private double transferOut;

    public StatisticsAccountModel(String accountName, int accountId, double totalIncome, double totalExpense, double balance, int drawablePosition, int colorCode, double transferIn, double transferOut) {
        this.accountName = accountName;
        this.accountId = accountId;
        this.totalIncome = totalIncome;
        this.totalExpense = totalExpense;
        this.balance = balance;
        this.drawablePosition = drawablePosition;
        this.colorCode = colorCode;
        this.transferIn = transferIn;
        this.transferOut = transferOut;
    }

    public String getAccountName() {
        return accountName;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public double getTotalExpense() {
        return totalExpense;
    }

    public int getDrawablePosition() {
        return drawablePosition;
    }

    public double getTransferIn() {
        return transferIn;
    }

    public double getTransferOut() {
        return transferOut;
    }
}
