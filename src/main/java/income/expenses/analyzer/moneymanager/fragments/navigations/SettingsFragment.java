/*
 * Builds the settings screen: it inflates a layout, reads stored values from the private
 * "UserData" shared preferences, and attaches a handler to each settings row. Choices that change
 * how the whole app renders are persisted first: currency symbol, number format and dark mode. The
 * app then restarts by launching MainActivity and finishing the current activity. Static fields on
 * MainActivity act as shared state: prefix, isDecimal, crystalOwned and premiumOwned are read to
 * pick labels and gate features, and prefix and darkModeChanged are also written here. initial
 * must run before onClick, because every listener is attached to a view or preferences object that
 * initial looks up.
 */
package income.expenses.analyzer.moneymanager.fragments.navigations;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.mynameismidori.currencypicker.CurrencyPicker;
import com.mynameismidori.currencypicker.CurrencyPickerListener;

import income.expenses.analyzer.moneymanager.BuyPremiumActivity;
import income.expenses.analyzer.moneymanager.EditAccountCategoryActivity;
import income.expenses.analyzer.moneymanager.ExportExcelActivity;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

/**
 * Fragment whose fields cache the row views found once in initial, plus an in-memory copy of the
 * PIN kept in step with the stored one so the PIN dialogs compare against the latest value without
 * rereading preferences.
 */
public class SettingsFragment extends Fragment {
    /**
     * Current PIN as a string; "0", which is also the default when nothing is stored, means no PIN
     * is set and makes the PIN row open the add flow instead of the reset/change chooser.
     */
    private String pin;
    private View view;
    private TextView versionText;
    private String type;
    /**
     * Validation flags for the three PIN fields, 1 meaning the field's current text fails its
     * check and 0 meaning it passes; the text watchers in the PIN dialog set them as the user
     * types.
     */
    private int previousError = 0;
    private int newPinError = 0;
    private int reEnterPinError = 0;

    private Context context;
    private RelativeLayout changeCurrencyLayout, expenseLayout, incomeLayout,
            accountLayout, rateUsLayout, contactUsLayout, pinLayout,exportExcelLayout, darkModeLayout,
            premiumLayout, removeAdsLayout,changeCurrencyFormatLayout;
    private Switch darkModeSwitch;
    private SharedPreferences sharedPreferences;
    /**
     * unlocked is set to 1 and splashScreen and darkMode are read from preferences in initial;
     * darkMode sets the starting state of the dark mode switch.
     */
    private int unlocked, splashScreen, darkMode;
    private TextView changeCurrencyText;


    /**
     * Inflates the layout, resolves views and preferences, then attaches listeners, in that order
     * because onClick dereferences fields that initial fills. The version label checks
     * crystalOwned before premiumOwned, so a user owning both sees Crystal.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        initial(view);
        onClick();


        // Shows the current symbol from MainActivity.prefix on the currency row, e.g. "Change
        // Currency  ($)" when prefix is "$".
        changeCurrencyText.setText("Change Currency  ("+MainActivity.prefix+")");

        TextView versionText = view.findViewById(R.id.versionText);
        if(MainActivity.crystalOwned){
            versionText.setText("Version : Crystal");
        }else if(MainActivity.premiumOwned) {
            versionText.setText("Version : Premium");
        }else{
            versionText.setText("Version : Free");
        }


        return view;
    }

    /**
     * Reads stored settings and caches each row's view. getContext must be non-null here, which
     * holds because this runs from onCreateView while the fragment is attached. A missing key
     * falls back to its default: splash screen 1, dark mode 0, PIN "0".
     */
    private void initial(View view) {

        context = getContext();
        sharedPreferences = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        unlocked = 1;
        splashScreen = sharedPreferences.getInt("SplashScreen", 1);
        darkMode = sharedPreferences.getInt("DarkMode", 0);
        // The "0" default makes a first-time user start with no PIN, so the PIN row goes straight
        // to the add flow.
        pin = sharedPreferences.getString("PIN","0");

        changeCurrencyLayout = view.findViewById(R.id.changeCurrencyLayout);
        changeCurrencyText = view.findViewById(R.id.changeCurrencyText);
        expenseLayout = view.findViewById(R.id.expenseCategoryButton);
        incomeLayout = view.findViewById(R.id.incomeLayout);
        accountLayout = view.findViewById(R.id.accountLayout);
        premiumLayout = view.findViewById(R.id.premiumLayout);
        darkModeSwitch = view.findViewById(R.id.darkModeSwitch);
        darkModeLayout = view.findViewById(R.id.darkModeLayout);
        // The switch gets its stored state before onClick attaches its change listener, so this
        // setChecked call does not trigger the save-and-restart path.
        if(darkMode==1){
            darkModeSwitch.setChecked(true);
        }else{
            darkModeSwitch.setChecked(false);
        }
        rateUsLayout = view.findViewById(R.id.rateUsLayout);
        pinLayout = view.findViewById(R.id.pinLayout);

        darkModeSwitch.setVisibility(View.VISIBLE);
        contactUsLayout = view.findViewById(R.id.contactUsLayout);
        exportExcelLayout = view.findViewById(R.id.exportExelLayout);
        removeAdsLayout = view.findViewById(R.id.removeAdsLayout);
        changeCurrencyFormatLayout = view.findViewById(R.id.changeCurrencyFormatLayout);

    }

    /**
     * Attaches one listener per row. Rows that change app-wide rendering persist their value and
     * then restart through MainActivity, and rows gated on a purchase send the user to
     * BuyPremiumActivity when MainActivity.crystalOwned is false.
     */
    private void onClick() {

        changeCurrencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrency();
            }
        });

        changeCurrencyFormatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so its radio group and listener never keep
                // state from an earlier opening.
                Dialog formatDialog = new Dialog(context);
                formatDialog.setContentView(R.layout.change_curruncy_format);
                formatDialog.setCancelable(true);
                // The transparent background and full-width layout let the dialog's own layout
                // draw its shape across the screen width.
                formatDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                formatDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                RadioGroup radioGroup = formatDialog.findViewById(R.id.radioGroup);
                RadioButton decimalFormat = formatDialog.findViewById(R.id.decimalFormat);
                RadioButton integerFormat = formatDialog.findViewById(R.id.integerFormat);

                // Pre-selects the radio that matches the current format before the group listener
                // is attached below, so this check does not fire the save path.
                if(MainActivity.isDecimal){
                    decimalFormat.setChecked(true);
                }else{
                    integerFormat.setChecked(true);
                }

                // Picking either option stores "Decimal" as 1 or 0, closes the dialog, and
                // relaunches MainActivity before finishing the current activity so the app starts
                // again under the new format.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.decimalFormat:
                                // The save and restart are posted to run 150 ms after this
                                // callback returns, on a Handler bound to the calling thread's
                                // looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("Decimal", 1);
                                        editor.apply();
                                        formatDialog.dismiss();
                                        // Starting MainActivity before finishing the host activity
                                        // keeps the app on screen while the old activity is torn
                                        // down.
                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                        getActivity().finish();
                                    }
                                }, 150);
                                break;
                            case R.id.integerFormat:
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("Decimal", 0);
                                        editor.apply();
                                        formatDialog.dismiss();
                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                        getActivity().finish();
                                    }
                                }, 150);
                                break;
                            // Any other checked id only closes the dialog and saves nothing.
                            default:
                                formatDialog.dismiss();
                        }
                    }
                });
                formatDialog.show();
            }
        });

        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows a contact dialog whose only control closes it.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.popup_contact_us);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                Button gotItClose = dialog.findViewById(R.id.gotIteBtn);
                gotItClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Each toggle stores DarkMode with commit, which writes synchronously, so the value is on
        // disk before the relaunch. It then sets the process-wide night mode through
        // AppCompatDelegate and restarts MainActivity.
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if(isChecked){
                    editor.putInt("DarkMode",1);
                    editor.commit();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }else{
                    editor.putInt("DarkMode",0);
                    editor.commit();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                // The relaunch is needed because the theme is applied when an activity is created,
                // so the current one would keep the old mode.
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
                // The static flag is set after the restart is requested and records that the theme
                // was just changed from this switch.
                MainActivity.darkModeChanged=1;

            }
        });

        // Opens the store listing through the market scheme first. If no installed app handles
        // that scheme, startActivity throws ActivityNotFoundException and the same listing is
        // opened as a web page.
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "income.expenses.analyzer.moneymanager")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "income.expenses.analyzer.moneymanager")));
                }
            }
        });

        // PIN management is offered only when crystalOwned is true; otherwise the user is sent to
        // BuyPremiumActivity and the current activity finishes. Both dialogs are built fresh on
        // every click, so their fields start empty each time.
        pinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.crystalOwned) {
                    final Dialog pinDialog = new Dialog(context);
                    pinDialog.setContentView(R.layout.popup_password);
                    pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pinDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pinDialog.setCancelable(true);

                    Button resetPin = pinDialog.findViewById(R.id.resetPIN);
                    Button changePin = pinDialog.findViewById(R.id.changePIN);

                    // The change dialog serves both flows: with the previous-PIN row shown it
                    // changes an existing PIN, and with that row hidden it adds a first one.
                    final Dialog changePinDialog = new Dialog(context);
                    changePinDialog.setContentView(R.layout.popup_change_passwod);
                    changePinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    changePinDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    changePinDialog.setCancelable(true);
                    final LinearLayout previousPinLayout = changePinDialog.findViewById(R.id.previousPinLayout);
                    final TextView pinTitle = changePinDialog.findViewById(R.id.pinTitle);
                    final EditText previousPinED = changePinDialog.findViewById(R.id.previousPinED);
                    final EditText enterPinED = changePinDialog.findViewById(R.id.enterPinEditText);
                    final EditText reEnterPinED = changePinDialog.findViewById(R.id.reEnterPinED);
                    final Button pinSave = changePinDialog.findViewById(R.id.pinSave);

                    // Checks the old PIN once at least 4 characters are typed. With a stored pin
                    // of "1234", typing "1235" shows the error and sets previousError to 1, while
                    // "1234" clears both. Shorter input sets the flag without showing an error.
                    previousPinED.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (previousPinED.length() >= 4) {
                                if (!previousPinED.getText().toString().equals(pin)) {
                                    previousPinED.setError("Wrong Pin! Please check again!");
                                    previousError = 1;
                                } else {
                                    previousPinED.setError(null);
                                    previousError = 0;
                                }
                            } else {
                                previousError = 1;
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Marks the new PIN as passing only at 4 or more characters; no error text is
                    // shown from this watcher.
                    enterPinED.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (enterPinED.length() >= 4) {
                                newPinError = 0;
                            } else {
                                newPinError = 1;
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Every edit of the confirmation field also revalidates the new PIN field, so
                    // its Required or 4-digit message appears even if the user skipped it.
                    reEnterPinED.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Empty is checked before short, so an empty field shows "Required!"
                            // rather than the length message.
                            if (enterPinED.getText().toString().isEmpty()) {
                                enterPinED.setError("Required!");
                                newPinError = 1;
                            } else if (enterPinED.length() < 4) {
                                enterPinED.setError("4 digits required for a PIN");
                                newPinError = 1;
                            } else {
                                enterPinED.setError(null);
                                newPinError = 0;
                                // The mismatch message waits until the confirmation has 4
                                // characters, so partial typing such as "12" against "1234" shows
                                // nothing yet.
                                if (reEnterPinED.length() >= 4) {
                                    if (!reEnterPinED.getText().toString().equals(enterPinED.getText().toString())) {
                                        reEnterPinED.setError("PIN does't match!");
                                    } else {
                                        reEnterPinED.setError(null);
                                    }
                                }
                            }

                            // reEnterPinError ends as 0 only when the confirmation has at least 4
                            // characters and equals the new PIN, e.g. "1234" against "1234"; "123"
                            // or "1243" leaves it at 1.
                            if (reEnterPinED.length() >= 4) {
                                if (reEnterPinED.getText().toString().equals(enterPinED.getText().toString())) {
                                    reEnterPinError = 0;
                                } else {
                                    reEnterPinError = 1;
                                }
                            } else {
                                reEnterPinError = 1;
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // A stored PIN other than "0" opens the chooser dialog with reset and change
                    // buttons; otherwise the add flow opens directly.
                    if (!pin.equals("0")) {
                        resetPin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("PIN", "0");
                                editor.commit();
                                // Resetting the in-memory pin as well as the stored one makes the
                                // next click on the PIN row take the add flow without rereading
                                // preferences.
                                pin = "0";
                                Toast.makeText(context, "PIN Removed!", Toast.LENGTH_SHORT).show();
                                pinDialog.dismiss();
                            }
                        });

                        changePin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Swaps the chooser for the change dialog and shows the
                                // previous-PIN row that this flow requires.
                                pinDialog.dismiss();
                                changePinDialog.show();
                                previousPinLayout.setVisibility(View.VISIBLE);
                                pinTitle.setText("Change PIN");
                                pinSave.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Saves only when the old PIN matches, the new PIN has at
                                        // least 4 characters, and both new entries are equal. The
                                        // fields are read directly here rather than through the
                                        // watcher flags, so the check holds whatever order the
                                        // fields were edited in.
                                        if (previousPinED.getText().toString().equals(pin) &&
                                                (enterPinED.length() >= 4) &&
                                                (enterPinED.getText().toString().equals(reEnterPinED.getText().toString()))) {

                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            String newPin = enterPinED.getText().toString();
                                            // The in-memory pin is updated as well as preferences,
                                            // so later checks in this fragment compare against the
                                            // new value.
                                            pin = newPin;
                                            editor.putString("PIN", newPin);
                                            editor.commit();
                                            Toast.makeText(context, "PIN Changed!", Toast.LENGTH_SHORT).show();
                                            changePinDialog.dismiss();
                                        } else {
                                            if (previousPinED.getText().toString().isEmpty() || !previousPinED.getText().toString().equals(pin) || previousPinED.length() < 4) {
                                                previousPinED.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));

                                            }
                                            if (enterPinED.getText().toString().isEmpty() || enterPinED.length() < 4) {
                                                enterPinED.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));
                                            }
                                            if (reEnterPinED.getText().toString().isEmpty() || reEnterPinED.length() < 4 || !reEnterPinED.getText().toString().equals(enterPinED.getText().toString())) {
                                                reEnterPinED.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));

                                            }

                                        }
                                    }
                                });
                            }
                        });

                        pinDialog.show();
                    } else {
                        // Add flow: the previous-PIN row is hidden, and save needs only a new PIN
                        // of at least 4 characters that equals its confirmation, e.g. "5678" and
                        // "5678".
                        changePinDialog.show();
                        previousPinLayout.setVisibility(View.GONE);
                        pinTitle.setText("Add New PIN");
                        pinSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same rule as the change flow minus the old-PIN match; a
                                // 4-character entry with a different confirmation falls to the
                                // shake branch.
                                if ((enterPinED.length() >= 4) &&
                                        (enterPinED.getText().toString().equals(reEnterPinED.getText().toString()))) {

                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    String newPin = enterPinED.getText().toString();
                                    pin = newPin;
                                    editor.putString("PIN", newPin);
                                    editor.commit();
                                    Toast.makeText(context, "PIN Changed!", Toast.LENGTH_SHORT).show();
                                    changePinDialog.dismiss();
                                } else {
                                    if (enterPinED.getText().toString().isEmpty() || enterPinED.length() < 4) {
                                        enterPinED.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));
                                    }
                                    if (reEnterPinED.getText().toString().isEmpty() || reEnterPinED.length() < 4 || !reEnterPinED.getText().toString().equals(enterPinED.getText().toString())) {
                                        reEnterPinED.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));
                                    }

                                }
                            }
                        });

                    }
                }
                else{
                    // Finishing the current activity after opening the purchase screen means
                    // pressing back does not return to this settings screen.
                    startActivity(new Intent(getActivity(), BuyPremiumActivity.class));
                    getActivity().finish();
                }
            }
        });


        // Each of the three edit rows opens EditAccountCategoryActivity with the table to edit
        // passed as the "TableName" extra, and records that same name in type.
        expenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditAccountCategoryActivity.class);
                intent.putExtra("TableName", "ExpenseCategories");
                startActivity(intent);
                type = "ExpenseCategories";
            }
        });

        incomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditAccountCategoryActivity.class);
                intent.putExtra("TableName", "IncomeCategories");
                startActivity(intent);
                type = "IncomeCategories";
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditAccountCategoryActivity.class);
                intent.putExtra("TableName", "Accounts");
                startActivity(intent);
                type = "Accounts";
            }
        });

        // Remove ads and premium both open BuyPremiumActivity and finish the current activity.
        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BuyPremiumActivity.class));
                getActivity().finish();
            }
        });

        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BuyPremiumActivity.class));
                getActivity().finish();

            }
        });
        // Export is gated on crystalOwned. When owned, the export activity starts without
        // finishing the current one, so going back returns to settings.
        exportExcelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.crystalOwned) {
                    startActivity(new Intent(getActivity(), ExportExcelActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), BuyPremiumActivity.class));
                    getActivity().finish();
                }
            }
        });

    }

    /**
     * Shows the library's currency picker through this fragment's child fragment manager. On
     * selection the listener replaces the supplied symbol for a fixed set of codes, e.g. USD or
     * CAD becomes "$", and keeps the library's own symbol for any other code. The result is
     * committed under "Currency", copied into MainActivity.prefix and shown on the row, then the
     * app restarts through MainActivity.
     */
    private void changeCurrency() {

        final CurrencyPicker picker = CurrencyPicker.newInstance("Select Currency");  // dialog title
        picker.setCancelable(true);

        picker.setListener(new CurrencyPickerListener() {
            @Override
            public void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID) {
                // Only the code decides the override: a library symbol such as "US$" for USD is
                // discarded in favour of "$".
                if (code.equals("USD") || code.equals("CAD")) {
                    symbol = "$";
                } else if (code.equals("LKR")) {
                    symbol = "රු";
                } else if (code.equals("INR")) {
                    symbol = "₹";
                } else if (code.equals("EUR")) {
                    symbol = "€";
                } else if (code.equals("GBP")) {
                    symbol = "£";
                } else if (code.equals("VND")) {
                    symbol = "₫";
                } else if (code.equals("THB")) {
                    symbol = "฿";
                }

                // commit writes synchronously, so the symbol is stored before MainActivity is
                // relaunched below.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("Currency",symbol);
                editor.commit();
                MainActivity.prefix = symbol;
                changeCurrencyText.setText("Change Currency  ("+MainActivity.prefix+")");
                Toast.makeText(context, "Currency Updated!", Toast.LENGTH_SHORT).show();
                picker.dismiss();

                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();

            }
        });

        picker.show(getChildFragmentManager(), "CURRENCY_PICKER");
    }
    /**
     * Replaces a currency code held in MainActivity.prefix with its symbol in place, e.g. "EUR"
     * becomes "€". A prefix matching none of the listed codes, such as one already holding a
     * symbol, is left unchanged.
     */
    private void filterCurrency() {

        if (MainActivity.prefix.equals("USD") || MainActivity.prefix.equals("CAD")) {
            MainActivity.prefix = "$";
        } else if (MainActivity.prefix.equals("LKR")) {
            MainActivity.prefix = "රු";
        } else if (MainActivity.prefix.equals("INR")) {
             MainActivity.prefix = "₹";
        } else if (MainActivity.prefix.equals("EUR")) {
            MainActivity.prefix = "€";
        } else if (MainActivity.prefix.equals("GBP")) {
            MainActivity.prefix = "£";
        } else if (MainActivity.prefix.equals("VND")) {
            MainActivity.prefix = "₫";
        } else if (MainActivity.prefix.equals("TBH")) {
            MainActivity.prefix = "฿";
        }

    }
}
