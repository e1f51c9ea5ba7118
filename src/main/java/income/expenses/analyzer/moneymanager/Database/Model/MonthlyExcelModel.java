package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Plain value holder of month totals. The totals are not computed here.
 */
public class MonthlyExcelModel {
    private int monthCode;
    private int dateCode;
    private double totalIncome;
    private double totalExpenses;

    // Constructor for initializing all fields
    public MonthlyExcelModel(int monthCode, int dateCode, double totalIncome, double totalExpenses) {
        // Arguments are positional, and the two totals are adjacent doubles that could be swapped
        // unnoticed.
        this.monthCode = monthCode;
        this.dateCode = dateCode;
        this.totalIncome = totalIncome;
        this.totalExpenses = totalExpenses;
    }


    // Default constructor
    public MonthlyExcelModel() {
    }


    // Getter for monthCode
    public int getMonthCode() {
        return monthCode;
    }
    
    
    // Setter for monthCode
    public void setMonthCode(int monthCode) {
        this.monthCode = monthCode;
    }


    // Getter for dateCode
    public int getDateCode() {
        return dateCode;
    }
    
    
    // Setter for dateCode
    public void setDateCode(int dateCode) {
        this.dateCode = dateCode;
    }


    // Getter for totalIncome
    public double getTotalIncome() {
        return totalIncome;
    }


    // Setter for totalIncome
    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }


    // Getter for totalExpenses
    public double getTotalExpenses() {
        return totalExpenses;
    }


    // Setter for totalExpenses
    public void setTotalExpenses(double totalExpenses) {
        this.totalExpenses = totalExpenses;
    }
}
