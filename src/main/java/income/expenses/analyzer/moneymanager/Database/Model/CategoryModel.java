package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Plain value holder for a category row. No field is validated.
 */
public class CategoryModel {
    private int category_id;
    private double limit;
    private String category_name;
    private int drawable_id;
    private int colorCode;

    // Constructor with all fields
    public CategoryModel(int category_id, double limit, String category_name, int drawable_id, int colorCode) {
        this.category_id = category_id;
        this.limit = limit;
        this.category_name = category_name;
        this.drawable_id = drawable_id;
        this.colorCode = colorCode;
    }

    // Constructor without category_id
    public CategoryModel(double limit, String category_name, int drawable_id, int colorCode) {
        // category_id is not set here and stays 0 until setCategory_id is called.
        this.limit = limit;
        this.category_name = category_name;
        this.drawable_id = drawable_id;
        this.colorCode = colorCode;
    }

    // Default constructor
    public CategoryModel() {
    }

    // Getter for category_id
    public int getCategory_id() {
        return category_id;
    }

    // Setter for category_id
    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    // Getter for limit
    public double getLimit() {
        return limit;
    }

    // Setter for limit
    public void setLimit(double limit) {
        this.limit = limit;
    }

    // Getter for category_name
    public String getCategory_name() {
        return category_name;
    }

    // Setter for category_name
    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    // Getter for drawable_id
    public int getDrawable_id() {
        return drawable_id;
    }

    // Setter for drawable_id
    public void setDrawable_id(int drawable_id) {
        this.drawable_id = drawable_id;
    }

    // Getter for colorCode
    public int getColorCode() {
        return colorCode;
    }

    // Setter for colorCode
    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }
}
