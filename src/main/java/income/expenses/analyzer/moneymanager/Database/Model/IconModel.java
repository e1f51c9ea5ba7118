package income.expenses.analyzer.moneymanager.Database.Model;

/**
 * Holds a single int position, stored without range checks.
 */
public class IconModel {
    private int position;

    // Constructor
    public IconModel(int position) {
        this.position = position;
    }


    // Default constructor
    public IconModel() {
    }


    // Getter for position
    public int getPosition() {
        return position;
    }


    // Setter for position
    public void setPosition(int position) {
        this.position = position;
    }

}
