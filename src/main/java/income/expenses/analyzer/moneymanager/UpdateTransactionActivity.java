/*
 * Shows one stored income or expense transaction, read from intent extras, and lets the user edit
 * it and write it back. onCreate copies the extras into fields, looks up views and dialogs in
 * initial, chooses read-only or edit mode from the "From" extra, tints the screen by type, and
 * fills the fields in setText. The date and time pickers turn each choice into the integer day,
 * week and month codes and an HHmmss time code. checkInputs validates the form before
 * updateDatabase replaces the old row under a new ID built from those codes and adds any missing
 * day, week or month lookup rows. Category and account come from one shared popup dialog, and
 * banner and interstitial ads load only when neither MainActivity premium flag is set.
 */
package income.expenses.analyzer.moneymanager;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.IconModel;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.AccountAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.CategoryAdapter;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps two sets of values: the static dateCode, weekCode and monthCode and the intent fields hold
 * the transaction as loaded, while the selected* fields hold what a save will write. Cancel
 * rebuilds the second set from the first.
 */
public class UpdateTransactionActivity extends AppCompatActivity {

    private EditText timeED, dateED, amountED, titleED, descriptionED;
    /**
     * Public static, so other classes can reach these fields without a reference to the activity.
     * They point at the views of the latest instance, because initial assigns them again on each
     * onCreate.
     */
    public static EditText categoryEDU, accountEDU;
    private TextView timeTV, dateTV, amountTV, accountTV, categoryTV, titleTV, descriptionTV, countViewTitle, countViewDescription;
    private LinearLayout pickCategoryLayout, pickAccountLayout, titleLayout, amountLayout, editLayout;

    private ImageView addCategoryAccountIcon, doneBtn, backBtn, closeBtn;
    private TextView titlePopup;
    private RecyclerView recyclerView;
    private CardView addBtn;
    /**
     * Public static like the edit fields above. The category popup and the account popup both show
     * this one dialog, and initial builds it once per instance.
     */
    public static Dialog categoryAccountDialogU;
    private Dialog addCategoryAccountDialog, iconDialog;
    private int addCA_error = 1;
    private int changeIcon = 0;
    ArrayList<CategoryModel> categoryDataHolder;
    ArrayList<AccountsModel> accountsDataHolder;
    ArrayList<IconModel> iconDataHolder;
    private String fromWhat, type;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * These hold the integer codes of the row to save. setText sets them from the loaded
     * transaction and pickDate replaces them, so saving without picking a date keeps the original
     * day, week and month.
     */
    private int selectedDateCode, selectedWeekCode, selectedMonthCode;
    /**
     * Six digits, HHmmss: the hour and minute of the chosen time followed by the seconds of the
     * clock when it was chosen. pickTime reads the first four digits as the dialog's starting hour
     * and minute.
     */
    private String selectedTimeCode;
    private Button saveBtn, cancelBtn, editBtn;
    private Context context;
    private DbHandler dbHandler;
    private Animation clickAnimation, shakeAnimation;
    /**
     * onAdLoaded sets this to 1, and displayAd shows the interstitial only then.
     */
    int adLoaded = 0;
    /**
     * A value of 1 means the lookup row already exists and nothing is inserted. They start at 1 so
     * that a save without a picked date inserts no rows. checkCodesExists overwrites them after
     * each pick.
     */
    private int dateExist = 1, monthExist = 1, weekExist = 1;
    private AdView adView;
    InterstitialAd interstitialAd;
    double amount;
    /**
     * These are filled from the intent extras, with 0 when an extra is absent. updateDatabase
     * passes categoryIDU and accountIDU unchanged into the new row.
     */
    public static int dateCode, weekCode, monthCode, categoryIDU, accountIDU;
    private String time, title, description, catName, accName;
    /**
     * The key of the stored row, in the yyyyMMdd.HHmmss form that generateTransactionID produces.
     * updateDatabase uses it to locate the row to replace.
     */
    double transactionID;
    private String popupType;
    /**
     * pickDate sets these strings. They stay null until a date is picked, so checkCodesExists and
     * the insert branch of updateDatabase read them only after a pick.
     */
    private String day, month, year, week;

    /**
     * Reads the extras first because initial, setToFalse, setToTrue and setText all depend on
     * them. initial must run before the mode and colour calls, since those touch the views and the
     * context that it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_transaction);
        // The keyboard starts hidden; only setToTrue opens it, so a view-mode screen appears
        // without one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Only the exact value "View" opens read-only mode; any other value opens the form ready
        // to edit.
        fromWhat = getIntent().getStringExtra("From");
        type = getIntent().getStringExtra("type");
        transactionID = getIntent().getDoubleExtra("tID", 0);
        amount = getIntent().getDoubleExtra("amount", 0);
        dateCode = getIntent().getIntExtra("dateCode", 0);
        categoryIDU = getIntent().getIntExtra("categoryID", 0);
        accountIDU = getIntent().getIntExtra("accountID", 0);
        time = getIntent().getStringExtra("time");
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        catName = getIntent().getStringExtra("categoryName");
        accName = getIntent().getStringExtra("accountName");

        toolbar = findViewById(R.id.updateTransactionToolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.updateTransactionToolbarTitle);

        initial();

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The mode is chosen before the colours and listeners are set, so the toolbar title and
        // the enabled state are already correct when the fields are filled.
        if (fromWhat.equals("View")) {
            setToFalse();
        } else {
            setToTrue();
        }

        // The type is matched by substring. The matched branch sets the status bar, toolbar,
        // button and field tints, and also sets the category set that the popup will read.
        if (type.contains("Income")) {
            int textColor = getResources().getColor(R.color.color_white);
            int inputColor = getResources().getColor(R.color.add_transaction_income_selected);
            int accentColor = getResources().getColor(R.color.income_color);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.income_color));
            setColors(textColor, inputColor, accentColor);
            this.popupType = "IncomeCategories";
        } else if (type.contains("Expense")) {
            int textColor = getResources().getColor(R.color.color_white);
            int inputColor = getResources().getColor(R.color.add_transaction_expense_selected);
            int accentColor = getResources().getColor(R.color.expense_color);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.expense_color));
            setColors(textColor, inputColor, accentColor);
            this.popupType = "ExpenseCategories";
        }

        // setText runs before onTextChange attaches the watchers, which is why setText writes both
        // counters itself.
        onClick();
        setText();
        onTextChange();

        // The banner loads whenever neither premium flag is set. The interstitial loads only when
        // adCount is a multiple of 3; otherwise the count is bumped here. With adCount 0 an ad is
        // requested, and with 1 the count becomes 2 and no ad is requested. After an ad is
        // dismissed, onInterstitialDismissed bumps the count past the multiple.
        if (!MainActivity.premiumOwned && !MainActivity.crystalOwned) {
            this.adView = new AdView(this, getResources().getString(R.string.banner_add_transactions), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();
            if (MainActivity.adCount % 3 == 0) {
                loadInterstitialAd();
            } else {
                MainActivity.adCount++;
            }
        }
    }

    /**
     * Read-only mode disables every input and swaps the done button and the save/cancel row for
     * the edit button.
     */
    private void setToFalse() {
        if (type.contains("Income")) {
            toolbarTitle.setText("Income");
        } else if (type.contains("Expense")) {
            toolbarTitle.setText("Expense");
        }
        // INVISIBLE, not GONE, so the layout keeps its size when the mode changes.
        editLayout.setVisibility(View.INVISIBLE);
        doneBtn.setVisibility(View.INVISIBLE);
        editBtn.setVisibility(View.VISIBLE);
        accountEDU.setClickable(false);
        accountEDU.setEnabled(false);
        accountEDU.setFocusable(false);
        categoryEDU.setClickable(false);
        categoryEDU.setEnabled(false);
        categoryEDU.setFocusable(false);
        timeED.setClickable(false);
        timeED.setEnabled(false);
        timeED.setFocusable(false);
        dateED.setClickable(false);
        dateED.setEnabled(false);
        dateED.setFocusable(false);
        amountED.setEnabled(false);
        titleED.setEnabled(false);
        descriptionED.setEnabled(false);
    }

    /**
     * Edit mode enables the inputs, shows the done button and the save/cancel row, and moves focus
     * to the amount with the keyboard forced open.
     */
    private void setToTrue() {
        if (type.contains("Income")) {
            toolbarTitle.setText("Edit Income");
        } else if (type.contains("Expense")) {
            toolbarTitle.setText("Edit Expense");
        }
        editBtn.setVisibility(View.INVISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        doneBtn.setVisibility(View.VISIBLE);
        timeED.setClickable(true);
        timeED.setEnabled(true);
        timeED.setFocusable(true);
        dateED.setClickable(true);
        dateED.setEnabled(true);
        dateED.setFocusable(true);
        accountEDU.setClickable(true);
        accountEDU.setEnabled(true);
        accountEDU.setFocusable(true);
        categoryEDU.setClickable(true);
        categoryEDU.setEnabled(true);
        categoryEDU.setFocusable(true);
        amountED.setEnabled(true);
        amountED.setFocusable(true);
        titleED.setEnabled(true);
        titleED.setFocusable(true);
        descriptionED.setEnabled(true);
        descriptionED.setFocusable(true);
        amountED.requestFocus();
        // This uses the context assigned at the end of initial, so it only works after initial has
        // run.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Refills every field from the loaded values and resets the selected codes, which makes it the
     * reset used by cancel. The time code is rebuilt from the displayed time: "03:45 PM" read at
     * second 12 gives "154512".
     */
    private void setText() {
        this.selectedDateCode = dateCode;
        // For the fallback below, an ID of 20210705.154512 leaves a fractional part of 0.154512,
        // which formats to "0.154512" and becomes "154512".
        try {
            SimpleDateFormat readDateFormat = new SimpleDateFormat("hh:mm aa");
            Date timeDate = readDateFormat.parse(time);
            SimpleDateFormat saveDate = new SimpleDateFormat("HHmm");
            SimpleDateFormat getSeconds = new SimpleDateFormat("ss");
            Calendar cal = Calendar.getInstance();
            String getTime = saveDate.format(timeDate);
            String seconds = getSeconds.format(cal.getTime());
            this.selectedTimeCode = getTime + seconds;
        } catch (Exception e) {
            e.printStackTrace();
            // A time saved under other AM/PM markers keeps the HHmmss part of the transaction's ID.
            this.selectedTimeCode = String.format(Locale.US, "%.6f", transactionID % 1).substring(2);
        }

        titleED.setText(title);
        // An empty description clears the field, so cancel also drops a typed one. A null
        // description would throw here or in the length count below.
        if (!description.isEmpty())
            descriptionED.setText(description);
        else
            descriptionED.setText("");
        // Plain digits: "1.2E7" would lose its exponent letter when the amount is cleaned on save.
        amountED.setText(BigDecimal.valueOf(amount).toPlainString());
        timeED.setText(time);
        categoryEDU.setText(catName);
        accountEDU.setText(accName);
        // The counters show the length of the loaded text against fixed limits of 25 and 150.
        countViewTitle.setText(String.valueOf(title.length()) + "/" + "25");
        countViewDescription.setText(String.valueOf(description.length()) + "/" + "150");
        // The stored day code is split back into text and codes. 20210705 is shown as "05, Jul
        // 2021" and gives month code 202107. The week code is the week year followed by the
        // two-digit week number, using the default locale's week rules.
        String stringCode = String.valueOf(dateCode);
        SimpleDateFormat readFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formattedDate = new SimpleDateFormat("dd, MMM yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
        // The parse and the formats all use the default time zone, so the day read in is the day
        // written out.
        SimpleDateFormat weekFormat = new SimpleDateFormat("YYYYww");
        Date oldDate;
        try {
            oldDate = readFormat.parse(stringCode);
            String finalDate = formattedDate.format(oldDate);
            String finalWeek = weekFormat.format(oldDate);
            String finalMonth = monthFormat.format(oldDate);
            // These assign the static week and month codes.
            this.weekCode = Integer.parseInt(finalWeek.trim());
            this.monthCode = Integer.parseInt(finalMonth.trim());
            // The selected codes start equal to the loaded ones, so a save without a new pick
            // writes the same week and month.
            this.selectedWeekCode = this.weekCode;
            this.selectedMonthCode = this.monthCode;
            dateED.setText(finalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and builds the three dialogs once per activity instance. The popup's
     * recycler, close button, title and add card are looked up here and reused on every opening.
     */
    private void initial() {
        backBtn = findViewById(R.id.toolbarBack);
        doneBtn = findViewById(R.id.toolbarDone);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click_animation);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        accountTV = findViewById(R.id.accountFloat);
        amountTV = findViewById(R.id.amountFloat);
        categoryTV = findViewById(R.id.categoryFloat);
        dateTV = findViewById(R.id.dateFloat);
        timeTV = findViewById(R.id.timeFloat);
        titleTV = findViewById(R.id.titleFloat);
        descriptionTV = findViewById(R.id.descriptionFloat);
        countViewTitle = findViewById(R.id.textCounterTitle);
        countViewDescription = findViewById(R.id.textCounterDescription);
        accountEDU = findViewById(R.id.tAccount);
        amountED = findViewById(R.id.tAmmount);
        categoryEDU = findViewById(R.id.tCategory);
        dateED = findViewById(R.id.tDate);
        timeED = findViewById(R.id.tTime);
        titleED = findViewById(R.id.tTitle);
        descriptionED = findViewById(R.id.tDescription);
        saveBtn = findViewById(R.id.save_button);
        editBtn = findViewById(R.id.editBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        pickCategoryLayout = findViewById(R.id.pickCategoryLayout);
        pickAccountLayout = findViewById(R.id.pickAccountLayout);
        titleLayout = findViewById(R.id.titleLayout);
        amountLayout = findViewById(R.id.amountLayout);
        editLayout = findViewById(R.id.editLayout);

        // These lists stay empty until a popup reads from the database; each popup replaces them
        // with a new list.
        categoryDataHolder = new ArrayList<>();
        accountsDataHolder = new ArrayList<>();

        // A single full-screen dialog serves both pickers; showCategoryPopup and showAccountPopup
        // only change its title, add-card colour and adapter.
        categoryAccountDialogU = new Dialog(this);
        categoryAccountDialogU.setContentView(R.layout.popup_category_account);
        categoryAccountDialogU.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
        categoryAccountDialogU.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        categoryAccountDialogU.setCancelable(true);
        recyclerView = categoryAccountDialogU.findViewById(R.id.categoryPopupRecycler);
        closeBtn = categoryAccountDialogU.findViewById(R.id.ct_close);
        titlePopup = categoryAccountDialogU.findViewById(R.id.ct_title);
        addBtn = categoryAccountDialogU.findViewById(R.id.ct_add);

        addCategoryAccountDialog = new Dialog(this);
        addCategoryAccountDialog.setContentView(R.layout.popup_add_new_category_account);
        addCategoryAccountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addCategoryAccountDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addCategoryAccountDialog.setCancelable(true);

        iconDialog = new Dialog(this);
        iconDialog.setContentView(R.layout.popup_icon_view);
        iconDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iconDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iconDialog.setCancelable(true);

        // context and dbHandler are assigned last, but before any caller needs them: setToTrue
        // uses context, and checkCodesExists and updateDatabase use dbHandler.
        context = this;
        dbHandler = new DbHandler(context);
    }

    /**
     * Keeps the title and description counters live while the user types.
     */
    private void onTextChange() {
        titleED.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the length of the whole field, not the count passed to the
                // callback, so pasted text and deletions are measured correctly.
                int textCount = titleED.length();
                // The title counter turns to the expense colour five characters before its 25
                // limit: 19 characters stays grey, 20 turns red.
                if (textCount < 20) {
                    countViewTitle.setTextColor(getResources().getColor(R.color.third_text_color));
                } else {
                    countViewTitle.setTextColor(getResources().getColor(R.color.expense_color));
                }
                String counterText = String.valueOf(textCount) + "/" + "25";
                countViewTitle.setText(counterText);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        descriptionED.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textCount = descriptionED.length();
                // The description counter changes colour ten characters before its 150 limit, at
                // 140.
                if (textCount < 140) {
                    countViewDescription.setTextColor(getResources().getColor(R.color.third_text_color));
                } else {
                    countViewDescription.setTextColor(getResources().getColor(R.color.expense_color));
                }
                String counterText = String.valueOf(textCount) + "/" + "150";
                countViewDescription.setText(counterText);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Applies the chosen type's colours. The accent colour goes on the toolbar, the button fills
     * and the floating labels, and the input colour tints the field backgrounds. SRC_IN replaces
     * the button drawable's colour while keeping its shape, and SRC_ATOP tints the fields over
     * their own pixels.
     */
    private void setColors(int textColor, int inputColor, int accentColor) {
        toolbar.setBackgroundColor(accentColor);
        saveBtn.getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        editBtn.getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

        descriptionTV.setTextColor(accentColor);
        dateTV.setTextColor(accentColor);
        timeTV.setTextColor(accentColor);
        amountTV.setTextColor(accentColor);
        accountTV.setTextColor(accentColor);
        titleTV.setTextColor(accentColor);
        categoryTV.setTextColor(accentColor);

        descriptionED.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
        dateED.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
        timeED.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
        amountED.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
        accountEDU.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
        titleED.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
        categoryEDU.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Wires every click handler once. The date, time, category and account fields respond only in
     * edit mode, because setToFalse disables them.
     */
    private void onClick() {
        // Edit only switches modes; the values already on screen are kept.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToTrue();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns to read-only mode and reloads the original values. It also
                // rebuilds the time code, so a later save gets new seconds. The exist flags of a
                // date picked before cancel are dropped.
                cancelBtn.startAnimation(clickAnimation);
                setToFalse();
                setText();
                dateExist = 1;
                monthExist = 1;
                weekExist = 1;
            }
        });

        // The toolbar back button closes the screen at once, without the interstitial that
        // onBackPressed would try to show.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(clickAnimation);
                finish();
            }
        });

        // Done and save behave the same. Both buttons are disabled before validation so a second
        // tap cannot start a second save; checkInputs turns them back on when validation fails.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneBtn.startAnimation(clickAnimation);
                doneBtn.setEnabled(false);
                doneBtn.setClickable(false);
                saveBtn.setClickable(false);
                saveBtn.setEnabled(false);
                checkInputs();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBtn.startAnimation(clickAnimation);
                saveBtn.setClickable(false);
                saveBtn.setEnabled(false);
                doneBtn.setEnabled(false);
                doneBtn.setClickable(false);
                checkInputs();
            }
        });

        // Clears the old list before the popup reloads it from the database.
        categoryEDU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDataHolder.clear();
                showCategoryPopup();
            }
        });

        accountEDU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountsDataHolder.clear();
                showAccountPopup();
            }
        });

        timeED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime();
            }
        });

        dateED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
    }

    /**
     * Opens a Material date picker and turns the chosen day into the text fields, the selected
     * codes and the lookup-existence flags.
     */
    private void pickDate() {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTitleText("SELECT A DATE");
        builder.setTheme(R.style.ThemeMaterialCalendar);
        final MaterialDatePicker<Long> materialDatePicker = builder.build();
        materialDatePicker.show(getSupportFragmentManager(), "DATE_PICKER");
        // The listener is attached after show(); it still runs, because it fires only when the
        // user confirms a date.
        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
                // The selection is midnight UTC of the picked day, so every format reads it in UTC.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Day, month and year are kept as strings because checkCodesExists and
                // updateDatabase build the lookup codes by concatenating them.
                UpdateTransactionActivity.this.day = simpleDateFormat.format(new Date(materialDatePicker.getSelection()));
                simpleDateFormat = new SimpleDateFormat("MM");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                UpdateTransactionActivity.this.month = simpleDateFormat.format(new Date(materialDatePicker.getSelection()));
                simpleDateFormat = new SimpleDateFormat("yyyy");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                UpdateTransactionActivity.this.year = simpleDateFormat.format(new Date(materialDatePicker.getSelection()));
                simpleDateFormat = new SimpleDateFormat("ww");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                UpdateTransactionActivity.this.week = simpleDateFormat.format(new Date(materialDatePicker.getSelection()));

                // For a selection of 5 July 2021, this gives day "05", month "07", year "2021",
                // selectedDateCode 20210705 and selectedMonthCode 202107.
                SimpleDateFormat code = new SimpleDateFormat("yyyyMMdd");
                code.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date selectedDate = new Date(materialDatePicker.getSelection());
                // The same selection is turned into the yyyyMMdd, YYYYww and yyyyMM integers
                // stored on the row. Week 7 gives the four-digit week year followed by 07.
                selectedDateCode = Integer.parseInt(code.format(selectedDate));
                SimpleDateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateED.setText(formatter.format(selectedDate));
                code = new SimpleDateFormat("YYYYww");
                code.setTimeZone(TimeZone.getTimeZone("UTC"));
                selectedWeekCode = Integer.parseInt(code.format(selectedDate));
                code = new SimpleDateFormat("yyyyMM");
                code.setTimeZone(TimeZone.getTimeZone("UTC"));
                selectedMonthCode = Integer.parseInt(code.format(selectedDate));
                // This runs on every pick, so the exist flags always describe the most recently
                // chosen day.
                checkCodesExists();
            }
        });
    }

    /**
     * Opens a 12-hour time dialog and, on confirm, updates both the displayed time and
     * selectedTimeCode.
     */
    private void pickTime() {
        TimePickerDialog timePickerDialog;
        timePickerDialog = new TimePickerDialog(this, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The parts are joined without padding, e.g. "15:5". Because a colon separates the
                // fields, the HH:mm parse still reads the minute as 5, and the result displays as
                // "03:05 PM" with code "1505" plus the current seconds.
                String time = hourOfDay + ":" + minute;
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    Date date = simpleDateFormat.parse(time);
                    SimpleDateFormat targetFormat = new SimpleDateFormat("hh:mm aa");
                    String formattedTime = targetFormat.format(date);
                    timeED.setText(formattedTime);
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat saveDate = new SimpleDateFormat("HHmm");
                    SimpleDateFormat getSeconds = new SimpleDateFormat("ss");
                    String getTime = saveDate.format(date);
                    String seconds = getSeconds.format(cal.getTime());
                    selectedTimeCode = getTime + seconds;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, Integer.parseInt(selectedTimeCode.substring(0, 2)), Integer.parseInt(selectedTimeCode.substring(2, 4)), false);
        timePickerDialog.show();
    }

    /**
     * Shows the shared dialog, then fills it with the categories for the current type. Any type
     * without "Income" reads the expense set.
     */
    private void showCategoryPopup() {
        categoryAccountDialogU.show();
        titlePopup.setText("Select A Category");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The close listener is set again on each opening; because a view keeps one click
        // listener, the new one replaces the old.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryAccountDialogU.dismiss();
            }
        });

        if (type.contains("Income")) {
            popupType = "IncomeCategories";
            addBtn.setCardBackgroundColor(getResources().getColor(R.color.income_color));
        } else {
            popupType = "ExpenseCategories";
            addBtn.setCardBackgroundColor(getResources().getColor(R.color.expense_color));
        }
        categoryDataHolder.clear();
        // A local handler is used here; the dbHandler field is not touched.
        DbHandler dbHandler = new DbHandler(this);
        categoryDataHolder = dbHandler.readEIAData(popupType);
        // The adapter receives the "UPDATE" mode string and the shared dialog. A null is passed in
        // the slot between them.
        CategoryAdapter categoryAdapter = new CategoryAdapter(categoryDataHolder, context, popupType, "UPDATE", null, categoryAccountDialogU);
        recyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Same flow as the category popup, but it reads the "Accounts" data and uses the neutral limit
     * colour for the add card.
     */
    private void showAccountPopup() {
        categoryAccountDialogU.show();
        titlePopup.setText("Select An Account");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryAccountDialogU.dismiss();
            }
        });
        addBtn.setCardBackgroundColor(getResources().getColor(R.color.limit_text_color));
        popupType = "Accounts";
        accountsDataHolder.clear();
        DbHandler dbHandler = new DbHandler(this);
        accountsDataHolder = dbHandler.readAccountData("Accounts");
        AccountAdapter accountAdapter = new AccountAdapter(accountsDataHolder, context, "UPDATE", null, categoryAccountDialogU);
        recyclerView.setAdapter(accountAdapter);
    }

    /**
     * Checks the four required inputs. It saves only when all pass; otherwise it shakes every
     * failing row at once and re-enables both buttons.
     */
    private void checkInputs() {
        String category = categoryEDU.getText().toString().trim();
        String account = accountEDU.getText().toString().trim();
        // Commas and upper-case letters are stripped first, so "1,250.50" parses as 1250.50.
        String amountText = amountED.getText().toString().trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZ]", "");
        String title = titleED.getText().toString().trim();
        // an empty amount counts as zero so the field is flagged instead of crashing
        double tAmount = Double.parseDouble((amountText.isEmpty() || amountText.equals(".")) ? "0" : amountText);
        // The amount must be strictly positive: "0.00" parses to 0 and fails, exactly as an empty
        // field does.
        if (!category.isEmpty() && !account.isEmpty() && !amountText.isEmpty() && !title.isEmpty() && !(tAmount <= 0)) {
            updateDatabase();
        } else {
            // Each check is separate, so an empty category and an empty title both shake in the
            // same attempt.
            if (category.isEmpty()) {
                pickCategoryLayout.startAnimation(shakeAnimation);
            }
            if (account.isEmpty()) {
                pickAccountLayout.startAnimation(shakeAnimation);
            }
            if (amountText.isEmpty() || tAmount <= 0) {
                amountLayout.startAnimation(shakeAnimation);
            }
            if (title.isEmpty()) {
                titleLayout.startAnimation(shakeAnimation);
            }
            // Both buttons come back on only after a failed check; on success updateDatabase
            // decides what happens next.
            saveBtn.setClickable(true);
            saveBtn.setEnabled(true);
            doneBtn.setEnabled(true);
            doneBtn.setClickable(true);
        }
    }

    /**
     * Runs right after a date is picked and records whether its day, week and month codes are
     * already stored. The day and month codes are rebuilt from the string parts: year "2021" and
     * month "07" give 202107. The week code is the picked selectedWeekCode, whose week year can
     * differ from year in late December. updateDatabase uses the results only after a successful
     * update.
     */
    private void checkCodesExists() {
        // These locals shadow the static dateCode and monthCode, which keep the originally loaded
        // values.
        int dateCode = Integer.parseInt(year + month + day);
        // The value from codeExist is stored as returned; updateDatabase treats only 0 as a
        // missing row.
        this.dateExist = dbHandler.codeExist("Date", "DateCode", dateCode);
        int monthCode = Integer.parseInt(year + month);
        this.monthExist = dbHandler.codeExist("Month", "MonthCode", monthCode);
        int weekCode = selectedWeekCode;
        this.weekExist = dbHandler.codeExist("Week", "WeekCode", weekCode);
    }

    /**
     * Writes the edited transaction and, only if the update succeeds, adds any lookup rows that
     * checkCodesExists found missing. Its locals shadow the amount, title and description fields,
     * so the loaded values that cancel restores stay intact.
     */
    private void updateDatabase() {
        // The title is saved as typed, including any surrounding spaces; only checkInputs trims
        // it, and only for its emptiness check.
        String title = titleED.getText().toString();
        String amountString = amountED.getText().toString().trim();
        amountString = amountString.replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZ]", "");
        double amount = Double.parseDouble((amountString.trim().equals(".") || amountString.trim().isEmpty()) ? "0" : amountString);
        String description = descriptionED.getText().toString();
        String updateTime = "";
        // This turns the HHmmss code back into display form: "154512" becomes "03:45 PM". If
        // parsing fails, a toast shows and updateTime stays empty.
        try {
            SimpleDateFormat format = new SimpleDateFormat("HHmmss");
            SimpleDateFormat format1 = new SimpleDateFormat("hh:mm aa");
            Date oldTime = format.parse(selectedTimeCode);
            updateTime = format1.format(oldTime);
        } catch (Exception e) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // The new row gets an ID built from the selected date and time codes, so editing the date
        // or time also changes the row's ID. The category and account IDs come from the static
        // fields.
        TransactionModel tempModel = new TransactionModel(generateTransactionID(), selectedDateCode, selectedMonthCode, selectedWeekCode, categoryIDU, accountIDU, amount, updateTime, title, description, type);
        // The old ID identifies the row to replace. A status of 0 only shows a toast, 1 continues,
        // and any other value does nothing.
        int status = dbHandler.updateSingleTransaction(tempModel, transactionID);
        if (status == 0) {
            Toast.makeText(context, "Update failed!", Toast.LENGTH_SHORT).show();
        } else if (status == 1) {
            // These flags tell the transaction list, the limits screen and the statistics screen
            // that their data has changed.
            TransactionFragment.dataChanged = 1;
            TransactionFragment.transactionUpdated = 1;
            MainActivity.limitDataChanged = 1;
            MainActivity.statisticDataChanged = 1;
            // Rows are added only for flags of 0, which only checkCodesExists can set. The day row
            // is written together with its week code, then the week row, then the month row.
            if (dateExist == 0 || weekExist == 0 || monthExist == 0) {
                int dateCode = Integer.parseInt(year + month + day);
                int monthCode = Integer.parseInt(year + month);
                int weekCode = selectedWeekCode;
                if (dateExist == 0) {
                    dbHandler.setDate(dateCode, weekCode);
                }
                if (weekExist == 0) {
                    dbHandler.setWeekMonthYear("Week", "WeekCode", weekCode);
                }
                if (monthExist == 0) {
                    dbHandler.setWeekMonthYear("Month", "MonthCode", monthCode);
                }
            }
            // The screen closes only after a successful update.
            finish();
        }
    }

    /**
     * Requests an interstitial. When the ad is dismissed, the listener records that an ad was
     * shown, bumps the shared counter and closes this screen. The empty callbacks leave errors and
     * impressions unhandled.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(context, getResources().getString(R.string.interstitial_main));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                MainActivity.adDisplayed = 1;
                MainActivity.adCount++;
                UpdateTransactionActivity.this.finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                UpdateTransactionActivity.this.adLoaded = 1;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // load the ad
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    /**
     * When an ad has loaded, it is shown and the screen closes from onInterstitialDismissed;
     * otherwise the screen closes at once.
     */
    private void displayAd() {
        if (adLoaded == 1) {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } else {
            finish();
        }
    }

    /**
     * The system back key goes through displayAd instead of super, so it either shows the loaded
     * ad or calls finish itself.
     */
    @Override
    public void onBackPressed() {
        displayAd();
    }

    /**
     * Both ad objects are destroyed before super.onDestroy; either may be null when the premium
     * flags skipped loading them.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Joins the day and time codes into a decimal: 20210705 and "154512" give 20210705.154512. The
     * trailing digits of the seconds become the fraction, which the setText fallback reads back
     * with % 1.
     */
    private double generateTransactionID() {
        return Double.parseDouble(selectedDateCode + "." + selectedTimeCode);
    }

}
