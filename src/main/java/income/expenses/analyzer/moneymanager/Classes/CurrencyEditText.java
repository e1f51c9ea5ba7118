package income.expenses.analyzer.moneymanager.Classes;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number field that inserts thousands separators and keeps at most MAX_DECIMAL fraction digits,
 * but only while it has focus.
 */
public class CurrencyEditText extends AppCompatEditText
{
    private static final int MAX_LENGTH=20;    // Set maximum length for the text
    private static final int MAX_DECIMAL=2;    // Maximum number of decimal places

    /**
     * A single watcher instance is kept so that the remove on focus loss detaches the same object
     * that was added.
     */
    private CurrencyTextWatcher currencyTextWatcher=new CurrencyTextWatcher(this);   // Attach the text watcher

    public CurrencyEditText(Context context)
    {
        this(context,null);
    }

    // Constructor used when inflating from XML
    public CurrencyEditText(Context context, AttributeSet attrs)
    {
        this(context,attrs,R.attr.editTextStyle);
    }


    // Constructor with a default style attribute
    public CurrencyEditText(Context context, AttributeSet attrs,int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);

        setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);   // Set input type to number and decimal for formatting
        setHint(MainActivity.prefix);
        setFilters(new InputFilter[]
                {
                        new InputFilter.LengthFilter(MAX_LENGTH)    // Apply input filter for max length
                });
    }

    /**
     * Text set while the field is unfocused is not reformatted, because the watcher is attached
     * only between gaining and losing focus.
     */
    @Override
    protected void onFocusChanged(boolean focused,int direction,Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused,direction, previouslyFocusedRect);
        if(focused)
        {
            addTextChangedListener(currencyTextWatcher);   // Add text watcher if focused
        }


        else
        {
            removeTextChangedListener(currencyTextWatcher);    // Remove text watcher if not focused
        }

    }

    // Custom text watcher to handle currency formatting
    private static class CurrencyTextWatcher implements TextWatcher
    {
        private  String previousCleanString;
        private final EditText editText;

        CurrencyTextWatcher(EditText editText)
        {
            this.editText=editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s,int start,int count,int after)
        {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s,int start,int before,int count)
        {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Commas are stripped so the previous grouping does not reach BigDecimal, e.g.
            // "1,2345" becomes "12345" and is shown as "12,345".
            String cleanString=editable.toString().replaceAll("[,]","").trim();

            // Empty text is left alone. Comparing with the last raw string stops the same value
            // from being formatted again.
            if(!cleanString.equals(previousCleanString)&&!cleanString.isEmpty())
            {
                previousCleanString=cleanString;

                String formattedString;

                // Format the string based on whether it's an integer or decimal
                if(cleanString.contains("."))
                {
                    formattedString=formatDecimal(cleanString);
                }

                else
                {
                    formattedString=formatInteger(cleanString);
                }

                // The watcher is detached around setText so its own edit does not re-enter
                // afterTextChanged. The length filter is lifted too, so the separators added here
                // cannot cut off typed digits.
                editText.removeTextChangedListener(this);
                InputFilter[] filters=editText.getFilters();
                editText.setFilters(new InputFilter[0]);
                editText.setText(formattedString);
                editText.setFilters(filters);
                handleSelection();
                editText.addTextChangedListener(this);
            }
        }

        private String formatInteger(String string)
        {
            BigDecimal parsed=new BigDecimal(string);
            // US symbols keep the separators as ',' and '.', which match the comma stripping and
            // the "." check above.
            DecimalFormat formatter=new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.US));
            return formatter.format(parsed);
        }

        private String formatDecimal(String string)
        {
            // BigDecimal cannot parse a lone ".", so it is returned as typed.
            if(string.equals("."))
                return ".";

            BigDecimal parsed=new BigDecimal(string);
            // The pattern gets one zero per typed decimal, capped at two, so "1.50" keeps its
            // zero. "1." gives "#,###.", which still shows the point.
            String pattern="#,###."+getDecimalPattern(string);
            DecimalFormat formatter=new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
            // Extra typed decimals are cut off rather than rounded, e.g. "1.239" becomes "1.23".
            formatter.setRoundingMode(RoundingMode.DOWN);
            return formatter.format(parsed);
        }

        private String getDecimalPattern(String string)
        {
            // Digits after the point, e.g. "12.345" gives 3; the loop below caps this at
            // MAX_DECIMAL.
            int decimalCount = string.length() - string.indexOf(".") - 1;
            StringBuilder decimalPattern=new StringBuilder();
            for(int i=0;i<decimalCount&&i<MAX_DECIMAL;i++)
            {
                decimalPattern.append("0");
            }

            return decimalPattern.toString();
        }

        private void handleSelection()
        {
            // Moves the caret to the end of the reformatted text, but never past MAX_LENGTH.
            if(editText.getText().length()<=MAX_LENGTH)
                editText.setSelection(editText.getText().length());
            else
                editText.setSelection(MAX_LENGTH);
        }

    }
}
