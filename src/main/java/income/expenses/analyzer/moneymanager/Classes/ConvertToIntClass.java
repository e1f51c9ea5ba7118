package income.expenses.analyzer.moneymanager.Classes;

import android.content.Context;

/**
 * Rounds with %.0f, which rounds halves away from zero (2.5 gives 3, -2.5 gives -3). NaN or values
 * outside int range make parseInt throw.
 */
public class ConvertToIntClass {

    // Constructor; the context is not used
    public ConvertToIntClass(Context context) {}

    // Method to convert a double to an integer by rounding it to zero decimal places
    public int ConvertInt(double value) {
        // Format the double value rounded to no decimal places and return as string
        String stringValue = String.format("%.0f", value);

        // If the string is empty, set default value to "0"
        stringValue = stringValue.trim().isEmpty() ? "0" : stringValue;

        // Return the integer parsed from the formatted string
        return Integer.parseInt(stringValue);
    }

}
