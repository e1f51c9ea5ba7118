package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Holds both a limit and a target per category. Neither value is checked against the other.
 */
public class CategoryAccountModel {

    private int category_id;       // Unique identifier for the category

    private String category_name;  // Name of the category

    private int drawable_id;       // The resource ID for the drawable (image/icon) associated with the category

    private int colorCode;         // The color code for the category

    private double limit;          // The spending/limit threshold for this category

    private double target;         // The target amount for this category


    // Constructor with parameters
    public CategoryAccountModel(int category_id, String category_name, int drawable_id, int colorCode, double limit, double target) {
        // Both limit and target are stored exactly as given, including negative values or zero.
        this.category_id = category_id;
        this.category_name = category_name;
        this.drawable_id = drawable_id;
        this.colorCode = colorCode;
        this.limit = limit;
        this.target = target;
    }

    // Default constructor
    public CategoryAccountModel() {
    }


    // Getters and Setters
    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getDrawable_id() {
        return drawable_id;
    }

    public void setDrawable_id(int drawable_id) {
        this.drawable_id = drawable_id;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public double getLimit() {
        return limit;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public double getTarget() {
        return target;
    }

    public void setTarget(double target) {
        this.target = target;
    }
}
