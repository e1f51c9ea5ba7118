package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Plain value holder. None of its setters check or limit values.
 */
public class AccountsModel {

    // Unique identifier for the account
    private int account_id;

    // The limit for income on this account
    private double income_limit;

    // The limit for expenses on this account
    private double expense_limit;

    // Name of the account
    private String account_name;

    // Resource ID for the drawable associated with the account (e.g., an icon or image)
    private int drawable_id;

    // The color code associated with the account (e.g., for UI display)
    private int colorCode;

    // Constructor with all fields
    public AccountsModel(int account_id, double income_limit, double expense_limit
            , String account_name, int drawable_id,int colorCode) {
        this.account_id = account_id;
        this.income_limit = income_limit;
        this.expense_limit = expense_limit;
        this.account_name = account_name;
        this.drawable_id = drawable_id;
        this.colorCode=colorCode;
    }

    // Constructor without account_id
    public AccountsModel(int income_limit, int expense_limit
            , String account_name, int drawable_id,int colorCode) {
        // This constructor takes int limits, so fractional limits cannot be passed here.
        // account_id stays 0 until it is set.
        this.income_limit = income_limit;
        this.expense_limit = expense_limit;
        this.account_name = account_name;
        this.drawable_id = drawable_id;
        this.colorCode=colorCode;
    }

    // Default constructor
    public AccountsModel() {
    }


    // Getter for account_id
    public int getAccount_id() {
        return account_id;
    }

    // Setter for account_id
    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    // Getter for income_limit
    public double getIncome_limit() {
        return income_limit;
    }

    // Setter for income_limit
    public void setIncome_limit(double income_limit) {
        this.income_limit = income_limit;
    }

    // Getter for expense_limit
    public double getExpense_limit() {
        return expense_limit;
    }

    // Setter for expense_limit
    public void setExpense_limit(double expense_limit) {
        this.expense_limit = expense_limit;
    }


    // Getter for account_name
    public String getAccount_name() {
        return account_name;
    }

    // Setter for account_name
    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    // Getter for drawable_id
    public int getDrawable_id() {
        return drawable_id;
    }

    // Setter for drawable_id
    public void setDrawable_id(int drawable_id) {
        this.drawable_id = drawable_id;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }
}
