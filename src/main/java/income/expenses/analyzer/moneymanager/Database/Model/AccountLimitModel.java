/*
 * Holds one account's limit figures as a plain mutable record. The nine-argument constructor
 * copies each value into its field, and each getter and setter pair reads or replaces one field
 * with no checks and no derived values. The no-argument constructor leaves every number at zero
 * and the name null, so a caller filling the object through setters must set every field it later
 * reads.
 */
package income.expenses.analyzer.moneymanager.Database.Model;

public class AccountLimitModel {
    private String accName;
    private int iconPosition;
    private double limitedAmount;
    private double filledAmount;
    /**
     * Stored as given, because nothing here derives it from filledAmount and limitedAmount: a
     * model built with 50 filled, 200 limited and percentage 0 still reports 0.
     */
    private double percentage;
    /**
     * A double here, unlike the int overSpent kept by CategoryLimitModel, so fractional values
     * survive unchanged.
     */
    private double overSpent;
    private int accId;
    /**
     * Independent of percentage, so setting one never updates the other and callers must keep both
     * consistent themselves.
     */
    private double percentageReverse;
    private int colorCode;

    // Parameterized constructor
    public AccountLimitModel(String accName, int iconPosition, double limitedAmount, double filledAmount,
                             double percentage, double overSpent, int accId, double percentageReverse, int colorCode) {
        this.accName = accName;
        this.iconPosition = iconPosition;
        this.limitedAmount = limitedAmount;
        this.filledAmount = filledAmount;
        this.percentage = percentage;
        this.overSpent = overSpent;
        this.accId = accId;
        this.percentageReverse = percentageReverse;
        this.colorCode = colorCode;
    }


    // Default constructor
    public AccountLimitModel() {
    }


    // Getters and setters for each field


    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public void setIconPosition(int iconPosition) {
        this.iconPosition = iconPosition;
    }

    public double getLimitedAmount() {
        return limitedAmount;
    }

    public void setLimitedAmount(double limitedAmount) {
        this.limitedAmount = limitedAmount;
    }

    public double getFilledAmount() {
        return filledAmount;
    }

    public void setFilledAmount(double filledAmount) {
        this.filledAmount = filledAmount;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getOverSpent() {
        return overSpent;
    }

    public void setOverSpent(double overSpent) {
        this.overSpent = overSpent;
    }

    public int getAccId() {
        return accId;
    }

    public void setAccId(int accId) {
        this.accId = accId;
    }

    public double getPercentageReverse() {
        return percentageReverse;
    }

    public void setPercentageReverse(double percentageReverse) {
        this.percentageReverse = percentageReverse;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }
}
