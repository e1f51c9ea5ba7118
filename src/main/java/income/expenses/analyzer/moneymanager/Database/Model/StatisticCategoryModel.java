/*
 * Bundles a category's name, type, id, monthly limit, period total, drawable position and colour
 * code, all fixed by the constructor; only the name, drawable position and total can be read back.
 */
package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Plain value holder for one category's total over a statistics period.
 */
public class StatisticCategoryModel {

    private String categoryName;
    private String type;
    private int drawablePosition;
    private int categoryId;
    private double limit;
    /**
     * Arrives already summed for the period; the class does no adding of its own.
     */
    private double totalAmount;
    private int colorCode;

    public StatisticCategoryModel(String categoryName, String type, int drawablePosition, int categoryId, double limit, double totalAmount, int colorCode) {
        this.categoryName = categoryName;
        this.type = type;
        this.drawablePosition = drawablePosition;
        this.categoryId = categoryId;
        this.limit = limit;
        this.totalAmount = totalAmount;
        this.colorCode = colorCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getDrawablePosition() {
        return drawablePosition;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
