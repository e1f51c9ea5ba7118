// Stand-in for the CurrencyPicker library, which is not served here: a small working replacement that lists the JDK's currencies.
package com.mynameismidori.currencypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;

/**
 * A dialog, titled with the given title, listing every currency the JDK knows, sorted by code.
 * Tapping one hands (display name, code, symbol, 0) to the listener; the listener dismisses.
 */
public class CurrencyPicker extends DialogFragment {
    private static final String ARG_TITLE = "title";

    private CurrencyPickerListener listener;

    public static CurrencyPicker newInstance(String title) {
        CurrencyPicker picker = new CurrencyPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CurrencyPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Currency> currencies = new ArrayList<>(Currency.getAvailableCurrencies());
        currencies.sort(Comparator.comparing(Currency::getCurrencyCode));
        List<String> rows = new ArrayList<>();
        for (Currency currency : currencies) {
            rows.add(currency.getCurrencyCode() + "  " + currency.getDisplayName());
        }

        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Currency currency = currencies.get(position);
            if (listener != null) {
                listener.onSelectCurrency(currency.getDisplayName(), currency.getCurrencyCode(),
                        currency.getSymbol(), 0);
            }
        });

        String title = getArguments() == null ? null : getArguments().getString(ARG_TITLE);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(listView)
                .create();
    }
}
