/*
 * Carries one category's limit figures as a plain mutable record. The ten-argument constructor
 * copies each argument into its field, and each getter and setter pair reads or replaces one field
 * with no validation and no derived values. The no-argument constructor leaves every number at
 * zero and the name null, so setters must supply whatever a later reader expects.
 */
package income.expenses.analyzer.moneymanager.Database.Model;

public class CategoryLimitModel {
    private String catName;
    private int iconPosition;
    /**
     * Its getter and setter are named getIconColorPosition and setIconColorPosition despite the
     * capitalised field name, so callers never depend on the field's own spelling.
     */
    private int IconColorPosition;
    private double limitedAmount;
    private double filledAmount;
    /**
     * Not computed from filledAmount and limitedAmount: a model built with 30 filled, 60 limited
     * and percentage 0 still returns 0 from getPercentage.
     */
    private double percentage;
    /**
     * An int, so a caller holding a fractional overspend must convert it before the constructor or
     * setOverSpent accepts it, since Java gives no implicit narrowing from double.
     */
    private int overSpent;
    private int categoryID;
    private double percentageReverse;
    private int colorCode;


    // Constructor with parameters
    public CategoryLimitModel(String catName, int iconPosition, int iconColorPosition, double limitedAmount,
                              double filledAmount, double percentage, int overSpent, int categoryID, double percentageReverse, int colorCode) {
        this.catName = catName;
        this.iconPosition = iconPosition;
        this.IconColorPosition = iconColorPosition;
        this.limitedAmount = limitedAmount;
        this.filledAmount = filledAmount;
        this.percentage = percentage;
        this.overSpent = overSpent;
        this.categoryID = categoryID;
        this.percentageReverse = percentageReverse;
        this.colorCode = colorCode;
    }


    // Default constructor
    public CategoryLimitModel() {
    }


    // Getters and setters
    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public void setIconPosition(int iconPosition) {
        this.iconPosition = iconPosition;
    }

    public int getIconColorPosition() {
        return IconColorPosition;
    }

    public void setIconColorPosition(int iconColorPosition) {
        this.IconColorPosition = iconColorPosition;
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

    public int getOverSpent() {
        return overSpent;
    }

    public void setOverSpent(int overSpent) {
        this.overSpent = overSpent;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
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
