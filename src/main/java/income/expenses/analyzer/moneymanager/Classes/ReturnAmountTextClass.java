package income.expenses.analyzer.moneymanager.Classes;

import android.content.Context;

import income.expenses.analyzer.moneymanager.MainActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Formats amounts according to MainActivity.isDecimal and MainActivity.prefix, which are read
 * again on every call.
 */
public class ReturnAmountTextClass {

    // Context passed in by the caller
    Context context;

    // Constructor to initialize the context
    public ReturnAmountTextClass(Context context) {
        this.context = context;
    }

    // NumberFormat for decimal formatting (used for formatting double values with two decimal places)
    NumberFormat decimalFormat = new DecimalFormat("#,##0.00");
    // NumberFormat for integer formatting (used for formatting double values without decimals)
    NumberFormat integerFormat = new DecimalFormat("#,##0");

    /**
     * Formats the given amount with the appropriate prefix and formats based on whether
     * the decimal format is enabled or not.
     * This method is synchronized to ensure thread safety when accessing shared resources.
     * @param amount The amount to be formatted.
     * @return The formatted amount as a String with the currency prefix.
     */
    public synchronized String returnAmountTextWithPrefix(double amount) {
        // If decimal format is enabled, return the amount with two decimal places and a prefix
        if (MainActivity.isDecimal) {
            // The prefix and amount are always separated by one space.
            return MainActivity.prefix + " " + decimalFormat.format(amount);
        }
        // Otherwise, return the amount with no decimal places and a prefix
        else {
            return MainActivity.prefix + " " + integerFormat.format(amount);
        }
    }


    /**
     * Formats the given amount without the prefix, based on whether the decimal format is enabled or not.
     * This method is synchronized to ensure thread safety when accessing shared resources.
     * @param amount The amount to be formatted.
     * @return The formatted amount as a String without the currency prefix.
     */
    public synchronized String returnAmountTextWithoutPrefix(double amount) {
        // If decimal format is enabled, return the amount with two decimal places
        if (MainActivity.isDecimal) {
            // The decimal branch always shows two places, e.g. 5 gives "5.00".
            return decimalFormat.format(amount);
        }
        // Otherwise, return the amount with no decimal places
        else {
            return integerFormat.format(amount);
        }
    }
}
