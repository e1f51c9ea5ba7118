package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Holds a single int code. The value is stored without checks.
 */
public class DateModel {
    private int code;

    // Constructor
    public DateModel(int code) {
        this.code = code;
    }

    // Default constructor
    public DateModel() {
    }


    // Getter for code
    public int getCode() {
        return code;
    }


    // Setter for code
    public void setCode(int code) {
        this.code = code;
    }
}
