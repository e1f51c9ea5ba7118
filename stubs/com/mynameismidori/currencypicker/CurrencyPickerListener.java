// Stand-in for the CurrencyPicker library, which is not served here: a small working replacement that lists the JDK's currencies.
package com.mynameismidori.currencypicker;

public interface CurrencyPickerListener {
    /** flagDrawableResID is always 0 here: there are no flag images. */
    void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID);
}
