/*
 * Records one income, expense or transfer transaction through a form and writes it to the shared
 * database handler on MainActivity. onCreate looks up the views, wires the listeners and fills the
 * date and time from the clock. It then checks which date, week and month codes already exist and
 * opens a bottom sheet for choosing the transaction type. The chosen type selects a tab, which
 * sets the colours, the visible card and the category list. The account and category pickers pass
 * IDs back through public static fields. Saving validates the form, inserts the transaction and
 * any missing date, week or month rows, raises change flags, and then either shows a preloaded
 * interstitial ad or finishes.
 */
package income.expenses.analyzer.moneymanager;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.tabs.TabLayout;

import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.AccountAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.CategoryAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.TransferAccountAdapter;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The form state lives in fields shared by the picker callbacks and the save path. Both the date
 * and time pickers rewrite the ID parts, and the date picker also rewrites the date code strings.
 */
public class AddTransactionActivity extends AppCompatActivity {

    /**
     * Public and static, so code outside this instance can set their text. They point at the views
     * of the screen whose initial() ran last.
     */
    static public EditText accountED, amountED, categoryED, fromAccED, toAccED;
    private EditText descriptionED, titleED, dateED, timeED;
    private TextView titleTV, amountTV, accountTV, descriptionTV, categoryTV, dateTV, timeTV, countViewDescription, countViewTitle;
    private ImageView doneBtn, backBtn;
    LinearLayout incomeExpenseCard, transferCard;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private Button saveBtn;
    private Animation clickAnimation, shakeAnimation;
    private ProgressBar topProgressBar, progressBar;
    /**
     * Zero-padded strings from SimpleDateFormat that are joined into integer codes. yyyy+MM+dd
     * gives eight digits and yyyy+MM six; week holds the six-digit week code YYYYww itself, whose
     * week year can differ from year in late December. For example, month "03" and day "07" end
     * the date code in 0307.
     */
    private String day, month, year, week, transactionIdPart1, transactionIdPart2, time;
    /**
     * Holds yyyyMMdd.HHmmss as a double, for example a date ending 0307 at 21:15:30 gives a value
     * ending 0307.21153. Fourteen significant digits fit in a double, so distinct codes stay
     * distinct values.
     */
    double transactionID;
    private ArrayList<CategoryModel> categoryDataHolder;
    private ArrayList<AccountsModel> accountsDataHolder;
    private Context context;
    /**
     * Records which table the last opened popup listed. It is "Accounts" or one of the two
     * category table names.
     */
    private String type = "ExpenseCategories";
    private TextView toolbarText;
    /**
     * Holds "Income", "Expense" or "Transfer". It is shown in the toolbar and stored as the
     * transaction type by updateDatabase. The default matches tab 1, which onCreate selects.
     */
    private String selectedTab = "Expense";
    private LinearLayout pickDateLayout, pickTimeLayout, pickCategoryLayout, pickAccountLayout;
    private LinearLayout amountLayout, titleLayout;
    /**
     * dateExist, weekExist and monthExist hold codeExist results. A value of 0 makes the save path
     * insert the matching row. They are refreshed at start-up and after every date pick, so they
     * always describe the currently picked date.
     */
    private int dateExist;
    private int weekExist;
    private int monthExist;
    private Dialog addCategoryAccountDialog;
    private InterstitialAd interstitialAd;
    /**
     * Stays 0 until onAdLoaded sets it to 1. displayAd shows the ad only when it is 1, otherwise
     * it finishes at once.
     */
    private int adLoaded = 0;
    /**
     * Reset to 1234 on every tab change and read by updateDatabase as the category code.
     */
    static public int categoryID;
    static public int accountID;
    /**
     * Read by updateDatabaseTransfer and placed in the two slots where updateDatabase puts the
     * category and account codes.
     */
    static public int fromAccID, toAccID;
    private Dialog iconDialog;
    private RecyclerView iconRecycler;
    /**
     * Set by the type sheet: 0 for income, 1 for expense, 2 for transfer. It decides which
     * category table the follow-up sheet lists and which table its edit button opens.
     */
    private int selectedType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, including the ones inside
        // initial().
        setContentView(R.layout.activity_add_transaction);
        toolbar = findViewById(R.id.addTransactionToolbar);
        setSupportActionBar(toolbar);
        // initial() must run first because every later call in onCreate dereferences the views and
        // animations it loads.
        initial();
        onClick();
        onTextChange();
        // Must run before checkCodesExists. That method parses year, month, day and week, and
        // these are null until this call fills them, so the parse would fail.
        checkDateAndTime();
        checkCodesExists();
        // The sheet's click handlers select tabs, but they only run after the user taps. By then
        // the tabs below have been added and the listener is attached.
        showSelectTypeDialog();

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar starts in the expense colour to match the tab selected below.
        window.setStatusBarColor(ContextCompat.getColor(AddTransactionActivity.this, R.color.expense_color));

        // Tab positions are fixed: 0 is Income, 1 is Expense, 2 is Transfer. The listener,
        // showSelectTypeDialog and showCategoryPopup all rely on this order.
        tabLayout.addTab(tabLayout.newTab().setText("Income"));
        tabLayout.addTab(tabLayout.newTab().setText("Expense"));
        tabLayout.addTab(tabLayout.newTab().setText("Transfer"));
        // This selection happens before the listener is attached, so it does not run setColors or
        // reset the category. The initial colours are whatever the layout defines.
        tabLayout.selectTab(tabLayout.getTabAt(1));
        // Fires only when the selected tab actually changes. Reselecting the current tab goes to
        // onTabReselected, which does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tabLayout.getSelectedTabPosition() == 1) {
                    incomeExpenseCard.setVisibility(View.VISIBLE);
                    transferCard.setVisibility(View.GONE);
                    int text_color = getResources().getColor(R.color.color_white);
                    int input_color = getResources().getColor(R.color.add_transaction_expense_selected);
                    int accent_color = getResources().getColor(R.color.expense_color);
                    window.setStatusBarColor(ContextCompat.getColor(AddTransactionActivity.this, R.color.expense_color));
                    setColors(text_color, input_color, accent_color);
                    selectedTab = "Expense";
                    // Clearing the category text and setting the ID to 1234 stops a category from
                    // the other kind's table from being saved under the new type. checkInputs then
                    // demands a category again.
                    categoryED.setText("");
                    categoryID = 1234;
                } else if (tabLayout.getSelectedTabPosition() == 0) {
                    incomeExpenseCard.setVisibility(View.VISIBLE);
                    transferCard.setVisibility(View.GONE);
                    int text_color = getResources().getColor(R.color.color_white);
                    int input_color = getResources().getColor(R.color.add_transaction_income_selected);
                    int accent_color = getResources().getColor(R.color.income_color);
                    window.setStatusBarColor(ContextCompat.getColor(AddTransactionActivity.this, R.color.income_color));
                    setColors(text_color, input_color, accent_color);
                    selectedTab = "Income";
                    categoryED.setText("");
                    categoryID = 1234;
                } else {
                    // The transfer branch swaps the income/expense card for the transfer card.
                    // From this point checkInputs validates the from and to fields instead of
                    // category and account.
                    incomeExpenseCard.setVisibility(View.GONE);
                    transferCard.setVisibility(View.VISIBLE);
                    int text_color = getResources().getColor(R.color.color_white);
                    int input_color = getResources().getColor(R.color.add_transaction_transfer_selected);
                    int accent_color = getResources().getColor(R.color.limit_text_color);
                    window.setStatusBarColor(ContextCompat.getColor(AddTransactionActivity.this, R.color.limit_text_color));
                    setColors(text_color, input_color, accent_color);
                    selectedTab = "Transfer";
                    categoryED.setText("");
                    categoryID = 1234;
                }
                toolbarText.setText(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Premium or crystal owners never load an ad. For others, the count decides. If adCount is
        // 0, an ad loads and the count only rises when the ad is dismissed. If it is 1, it becomes
        // 2 and then 3 on later openings, and at 3 an ad loads again. When no ad is dismissed, the
        // count stays at a multiple of 3, so the next opening tries again.
        if (!MainActivity.premiumOwned && !MainActivity.crystalOwned) {
            if (MainActivity.adCount % 3 == 0) {
                loadInterstitialAd();
            } else {
                MainActivity.adCount++;
            }
        }
    }

    /**
     * Each card selects its tab, which fires the tab listener, and records selectedType. Income
     * and expense then open the category sheet, which dismisses this one. Transfer dismisses this
     * sheet itself and opens the from-account sheet.
     */
    private void showSelectTypeDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(AddTransactionActivity.this, R.style.BottomSheetDialogTheme);
        dialog.setContentView(R.layout.popup_transactions_type);

        final RelativeLayout incomeCard = dialog.findViewById(R.id.incomeBtn);
        final RelativeLayout expenseCard = dialog.findViewById(R.id.expenseBtn);
        final RelativeLayout transferCard = dialog.findViewById(R.id.transferBtn);

        incomeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incomeCard.startAnimation(clickAnimation);

                tabLayout.selectTab(tabLayout.getTabAt(0));
                selectedType = 0;
                showSelectCategoryDialog(dialog);

            }
        });

        transferCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferCard.startAnimation(clickAnimation);

                tabLayout.selectTab(tabLayout.getTabAt(2));
                selectedType = 2;
                dialog.dismiss();
                showFromToAccountBottomSheet();

            }
        });

        expenseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expenseCard.startAnimation(clickAnimation);

                // When the Expense tab is already selected, this is a reselect, so the colours and
                // category are left unchanged.
                tabLayout.selectTab(tabLayout.getTabAt(1));
                selectedType = 1;
                showSelectCategoryDialog(dialog);

            }
        });


        dialog.show();

    }

    /**
     * Receives the type sheet so it can dismiss it once the new sheet is built. Only one sheet is
     * on screen at a time.
     */
    private void showSelectCategoryDialog(BottomSheetDialog dialog1) {
        final BottomSheetDialog dialog = new BottomSheetDialog(AddTransactionActivity.this, R.style.BottomSheetDialogTheme);
        dialog.setContentView(R.layout.popup_transactions_category);

        TextView title = dialog.findViewById(R.id.title);
        final CardView editBtn = dialog.findViewById(R.id.editBtn);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBtn.startAnimation(clickAnimation);
                // Only 0 maps to the income table. The other value that reaches this sheet, 1,
                // maps to the expense table.
                String tableName = (selectedType == 0) ? "IncomeCategories" : "ExpenseCategories";
                startActivity(new Intent(AddTransactionActivity.this, EditAccountCategoryActivity.class).putExtra("TableName", tableName));
                // Finishing after opening the editor drops everything entered on this screen.
                finish();
            }
        });

        // Both branches set the same title. Only the category type passed to setRecyclerView
        // differs.
        if (selectedType == 0) {
            title.setText("Select Category");
            setRecyclerView(recyclerView, 0, dialog);
        } else {
            title.setText("Select Category");
            setRecyclerView(recyclerView, 1, dialog);
        }

        dialog1.dismiss();

        dialog.show();

    }

    /**
     * A categoryType other than 0 or 1 leaves the recycler without an adapter. The adapter is
     * given "ADDB" and the bottom sheet, while showCategoryPopup passes "ADD" and a plain Dialog
     * in the other slot.
     */
    private void setRecyclerView(RecyclerView recyclerView, int categoryType, BottomSheetDialog dialog) {

        if (categoryType == 0) {
            // clear() empties the list object previously held, and then the field is replaced by
            // the list read from the database.
            categoryDataHolder.clear();
            categoryDataHolder = MainActivity.dbHandler.readEIAData("IncomeCategories");
            recyclerView.setAdapter(new CategoryAdapter(categoryDataHolder, context, "IncomeCategories", "ADDB", dialog, null));
        } else if (categoryType == 1) {
            categoryDataHolder.clear();
            categoryDataHolder = MainActivity.dbHandler.readEIAData("ExpenseCategories");
            recyclerView.setAdapter(new CategoryAdapter(categoryDataHolder, context, "ExpenseCategories", "ADDB", dialog, null));
        }

    }

    /**
     * Builds the three integer codes from the zero-padded strings. For example, month "03" and day
     * "07" make a date code ending 0307 and a month code ending 03. Eight digits stay far below
     * Integer.MAX_VALUE. The week code is the YYYYww string parsed as it is.
     */
    private void checkCodesExists() {
        int dateCode = Integer.parseInt(year + month + day);
        dateExist = MainActivity.dbHandler.codeExist("Date", "DateCode", dateCode);

        int monthCode = Integer.parseInt(year + month);
        monthExist = MainActivity.dbHandler.codeExist("Month", "MonthCode", monthCode);

        int weekCode = Integer.parseInt(week);
        weekExist = MainActivity.dbHandler.codeExist("Week", "WeekCode", weekCode);

    }

    private void initial() {
        toolbarText = findViewById(R.id.toolbarText);
        progressBar = findViewById(R.id.progressBar);
        topProgressBar = findViewById(R.id.toolBarProgressBar);
        incomeExpenseCard = findViewById(R.id.incomeExpenseCard);
        transferCard = findViewById(R.id.transferCard);
        tabLayout = findViewById(R.id.addTransactionTabLayout);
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
        accountED = findViewById(R.id.tAccount);
        amountED = findViewById(R.id.tAmmount);
        categoryED = findViewById(R.id.tCategory);
        dateED = findViewById(R.id.tDate);
        timeED = findViewById(R.id.tTime);
        titleED = findViewById(R.id.tTitle);
        descriptionED = findViewById(R.id.tDescription);
        fromAccED = findViewById(R.id.fromAcc);
        toAccED = findViewById(R.id.toAcc);
        saveBtn = findViewById(R.id.save_button);
        pickDateLayout = findViewById(R.id.pickDateLayout);
        pickTimeLayout = findViewById(R.id.pickTimeLayout);
        pickCategoryLayout = findViewById(R.id.pickCategoryLayout);
        pickAccountLayout = findViewById(R.id.pickAccountLayout);
        titleLayout = findViewById(R.id.titleLayout);
        amountLayout = findViewById(R.id.amountLayout);

        // Created here so that the clear() calls in the click handlers and popups never run on
        // null before the first read replaces them.
        categoryDataHolder = new ArrayList<>();
        accountsDataHolder = new ArrayList<>();

        // Full-screen dialog with a transparent window background and a three-column icon grid.
        iconDialog = new Dialog(AddTransactionActivity.this);
        iconDialog.setContentView(R.layout.popup_icon_view);
        iconDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iconDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iconDialog.setCancelable(true);
        iconRecycler = iconDialog.findViewById(R.id.iconRecyclerView);
        iconRecycler.setLayoutManager(new GridLayoutManager(context, 3));

        // Full-width dialog with a transparent background that wraps its content height.
        addCategoryAccountDialog = new Dialog(AddTransactionActivity.this);
        addCategoryAccountDialog.setContentView(R.layout.popup_add_new_category_account);
        addCategoryAccountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addCategoryAccountDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addCategoryAccountDialog.setCancelable(true);

        // Assigned last. The pickers, sheets and adapters created later read it.
        context = AddTransactionActivity.this;

    }

    /**
     * Fills the date and time fields and both ID parts from the current clock, in the default time
     * zone and locale. "YYYYww" is the week year and week as the default locale counts them.
     */
    private void checkDateAndTime() {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        day = dateFormat.format(c.getTime());

        dateFormat = new SimpleDateFormat("MM");
        month = dateFormat.format(c.getTime());

        dateFormat = new SimpleDateFormat("yyyy");
        year = dateFormat.format(c.getTime());

        dateFormat = new SimpleDateFormat("YYYYww");
        week = dateFormat.format(c.getTime());

        dateFormat = new SimpleDateFormat("MMM");
        String monthName = dateFormat.format(c.getTime());

        // Shown as day, short month name and year, for example "07, Mar" followed by the year.
        dateED.setText(day + ", " + monthName + " " + year);

        // Two-digit 12-hour clock with a marker, so 09:15 PM shows as "09:15 PM". pickTime later
        // writes "9:15 PM" without the leading zero.
        dateFormat = new SimpleDateFormat("hh:mm aa");
        time = dateFormat.format(c.getTime());

        // HHmmss uses the 24-hour clock, so 21:15:30 gives "211530". pickTime reads characters 0–2
        // and 2–4 of this string as the picker's starting hour and minute.
        dateFormat = new SimpleDateFormat("HHmmss");
        transactionIdPart1 = year + month + day;
        transactionIdPart2 = dateFormat.format(c.getTime());

        timeED.setText(time);

    }

    /**
     * Both counters only display the count and change colour. checkInputs does not check either
     * length.
     */
    private void onTextChange() {
        titleED.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the length from the field itself, which holds the same text as s.
                int length = titleED.length();
                // The title turns the warning colour from 20 characters on and shows a count out
                // of 25. For example, 19 characters shows "19/25" in the normal colour and 20
                // shows "20/25" in the expense colour.
                if (length < 20) {
                    countViewTitle.setTextColor(getResources().getColor(R.color.third_text_color));
                } else {
                    countViewTitle.setTextColor(getResources().getColor(R.color.expense_color));

                }
                countViewTitle.setText(String.valueOf(length) + "/25");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        descriptionED.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = descriptionED.length();
                // The description switches colour at 140 characters and counts out of 150.
                if (length < 140) {
                    countViewDescription.setTextColor(getResources().getColor(R.color.third_text_color));
                } else {
                    countViewDescription.setTextColor(getResources().getColor(R.color.expense_color));

                }
                countViewDescription.setText(String.valueOf(length) + "/150");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * The accent colour goes to the tab indicator, the save button and the seven floating labels.
     * The input colour tints the seven input backgrounds. SRC_IN replaces the button's colour
     * inside its shape, and SRC_ATOP paints the colour over the opaque pixels of each input
     * background.
     */
    private void setColors(int textColor, int inputColor, int accentColor) {
        tabLayout.setSelectedTabIndicatorColor(accentColor);
        saveBtn.getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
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
        accountED.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
        titleED.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);
        categoryED.getBackground().setColorFilter(inputColor, PorterDuff.Mode.SRC_ATOP);

    }


    private void onClick() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(clickAnimation);
                finish();
            }
        });

        // Done and save both hide the two buttons and show the two progress bars before
        // validating. checkInputs restores them when validation fails. On success the screen
        // finishes, either in displayAd or when the ad is dismissed.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneBtn.startAnimation(clickAnimation);
                doneBtn.setVisibility(View.INVISIBLE);
                topProgressBar.setVisibility(View.VISIBLE);
                saveBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                checkInputs();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                doneBtn.setVisibility(View.INVISIBLE);
                topProgressBar.setVisibility(View.VISIBLE);
                // Only the save path turns off done's clickability. A failed check turns it back
                // on.
                doneBtn.setClickable(false);
                checkInputs();
            }
        });

        pickTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickTime();

            }
        });

        timeED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickTime();

            }
        });

        pickDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickDate();

            }
        });

        dateED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickDate();

            }
        });

        categoryED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared here and again inside the popup, which then replaces it with
                // a fresh read.
                categoryDataHolder.clear();
                showCategoryPopup();
            }
        });

        pickCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDataHolder.clear();
                showCategoryPopup();
            }
        });

        accountED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountsDataHolder.clear();
                showAccountPopup();
            }
        });

        pickAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountsDataHolder.clear();
                showAccountPopup();
            }
        });

        fromAccED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true opens the list for the source account and false for the destination. The
                // flag is passed on as the adapter's last argument.
                showFromToAccountPopup(true);
            }
        });

        toAccED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFromToAccountPopup(false);
            }
        });

    }

    /**
     * Builds a full-screen account list with the transfer colour on its add button. The dialog is
     * shown before its title and list are set. The adapter gets null in the bottom-sheet slot,
     * this dialog, false, and the from/to flag.
     */
    private void showFromToAccountPopup(boolean fromAccount) {
        final Dialog categoryAccountDialog = new Dialog(AddTransactionActivity.this);
        categoryAccountDialog.setContentView(R.layout.popup_category_account);
        categoryAccountDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
        categoryAccountDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        categoryAccountDialog.setCancelable(true);

        RecyclerView recyclerView = categoryAccountDialog.findViewById(R.id.categoryPopupRecycler);
        ImageView closeBtn = categoryAccountDialog.findViewById(R.id.ct_close);
        CardView addBtn = categoryAccountDialog.findViewById(R.id.ct_add);
        TextView title = categoryAccountDialog.findViewById(R.id.ct_title);
        categoryAccountDialog.show();

        if (fromAccount)
            title.setText("Accounts (From)");
        else
            title.setText("Accounts (To)");

        recyclerView.setLayoutManager(new LinearLayoutManager(AddTransactionActivity.this));

        addBtn.setCardBackgroundColor(getResources().getColor(R.color.limit_text_color));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryAccountDialog.dismiss();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account editor and finishes, so the form is lost.
                startActivity(new Intent(AddTransactionActivity.this, EditAccountCategoryActivity.class).putExtra("TableName", "Accounts"));
                finish();
            }
        });

        type = "Accounts";

        accountsDataHolder.clear();
        accountsDataHolder = MainActivity.dbHandler.readAccountData("Accounts");
        recyclerView.setAdapter(new TransferAccountAdapter(accountsDataHolder, context, AddTransactionActivity.this, null, categoryAccountDialog, false, fromAccount));
    }

    /**
     * Opened after choosing Transfer in the type sheet. It passes the sheet, no dialog, and true
     * in both flag slots. The last value, true, is the same one fromAccED's popup passes, and the
     * title reads "Accounts (From)".
     */
    private void showFromToAccountBottomSheet() {
        final BottomSheetDialog dialog = new BottomSheetDialog(AddTransactionActivity.this, R.style.BottomSheetDialogTheme);
        dialog.setContentView(R.layout.popup_transactions_category);

        TextView title = dialog.findViewById(R.id.title);
        final CardView editBtn = dialog.findViewById(R.id.editBtn);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        title.setText("Accounts (From)");
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBtn.startAnimation(clickAnimation);
                startActivity(new Intent(AddTransactionActivity.this, EditAccountCategoryActivity.class).putExtra("TableName", "Accounts"));
                finish();
            }
        });

        accountsDataHolder.clear();
        accountsDataHolder = MainActivity.dbHandler.readAccountData("Accounts");
        recyclerView.setAdapter(new TransferAccountAdapter(accountsDataHolder, context, AddTransactionActivity.this, dialog, null, true, true));

        dialog.show();

    }

    /**
     * Lists the income categories when selectedTab contains "Income" and the expense categories in
     * every other case. The add button is coloured by tab position, and it opens the editor for
     * the same table and finishes.
     */
    private void showCategoryPopup() {
        final Dialog categoryAccountDialog = new Dialog(AddTransactionActivity.this);
        categoryAccountDialog.setContentView(R.layout.popup_category_account);
        categoryAccountDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
        categoryAccountDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        categoryAccountDialog.setCancelable(true);

        RecyclerView recyclerView = categoryAccountDialog.findViewById(R.id.categoryPopupRecycler);
        ImageView closeBtn = categoryAccountDialog.findViewById(R.id.ct_close);
        CardView addBtn = categoryAccountDialog.findViewById(R.id.ct_add);
        TextView title = categoryAccountDialog.findViewById(R.id.ct_title);
        categoryAccountDialog.show();

        title.setText("Select A Category");

        int expenseColor = getResources().getColor(R.color.expense_color);
        int incomeColor = getResources().getColor(R.color.income_color);
        addBtn.setCardBackgroundColor((tabLayout.getSelectedTabPosition() == 0) ? incomeColor : expenseColor);

        recyclerView.setLayoutManager(new LinearLayoutManager(AddTransactionActivity.this));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryAccountDialog.dismiss();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBtn.startAnimation(clickAnimation);
                String tableName = (selectedTab.contains("Income")) ? "IncomeCategories" : "ExpenseCategories";

                startActivity(new Intent(AddTransactionActivity.this, EditAccountCategoryActivity.class)
                        .putExtra("TableName", tableName));
                finish();
            }
        });

        String tableName;

        if (selectedTab.contains("Income")) {
            type = "IncomeCategories";
            tableName = "IncomeCategories";
        } else {
            type = "ExpenseCategories";
            tableName = "ExpenseCategories";
        }

        categoryDataHolder.clear();
        categoryDataHolder = MainActivity.dbHandler.readEIAData(tableName);
        // Passes "ADD" with the plain dialog, where the type-sheet path passes "ADDB" with a
        // bottom sheet.
        recyclerView.setAdapter(new CategoryAdapter(categoryDataHolder, context, tableName, "ADD", null, categoryAccountDialog));

    }

    /**
     * Lists all accounts with the "ADD" mode. The add button opens the account editor and finishes
     * this screen.
     */
    private void showAccountPopup() {
        final Dialog categoryAccountDialog = new Dialog(AddTransactionActivity.this);
        categoryAccountDialog.setContentView(R.layout.popup_category_account);
        categoryAccountDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
        categoryAccountDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        categoryAccountDialog.setCancelable(true);

        RecyclerView recyclerView = categoryAccountDialog.findViewById(R.id.categoryPopupRecycler);
        ImageView closeBtn = categoryAccountDialog.findViewById(R.id.ct_close);
        CardView addBtn = categoryAccountDialog.findViewById(R.id.ct_add);
        TextView title = categoryAccountDialog.findViewById(R.id.ct_title);
        categoryAccountDialog.show();

        title.setText("Select An Account");

        recyclerView.setLayoutManager(new LinearLayoutManager(AddTransactionActivity.this));

        addBtn.setCardBackgroundColor(getResources().getColor(R.color.limit_text_color));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryAccountDialog.dismiss();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddTransactionActivity.this, EditAccountCategoryActivity.class).putExtra("TableName", "Accounts"));
                finish();
            }
        });

        type = "Accounts";

        accountsDataHolder.clear();
        accountsDataHolder = MainActivity.dbHandler.readAccountData("Accounts");
        recyclerView.setAdapter(new AccountAdapter(accountsDataHolder, context, "ADD", null, categoryAccountDialog));

    }

    /**
     * Opens a 12-hour time picker that starts at the hour and minute stored in transactionIdPart2.
     * The chosen time replaces the shown time and the HHmm part of the ID.
     */
    private void pickTime() {

        TimePickerDialog timePickerDialog = new TimePickerDialog(AddTransactionActivity.this, R.style.TimePickerTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Unpadded, so 21:05 becomes "21:5". The "HH:mm" parse still reads it, and
                        // only its hour and minute are used.
                        String result = "" + hourOfDay + ":" + minute;
                        try {
                            Date date = new SimpleDateFormat("HH:mm").parse(result);
                            // "h" is the hour from 1 to 12, so 21:15 is shown as "9:15 PM" and
                            // 12:30 as "12:30 PM".
                            SimpleDateFormat finalFormat = new SimpleDateFormat("h:mm aa");
                            String displayedTime = finalFormat.format(date);
                            timeED.setText(displayedTime);
                            time = displayedTime;

                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
                            SimpleDateFormat dateFormat1 = new SimpleDateFormat("ss");
                            // The picked hour and minute are joined with the current second.
                            // Picking 21:05 at second 42 gives "210542". The seconds keep IDs
                            // apart when two entries share the same minute.
                            transactionIdPart2 = dateFormat.format(date) + dateFormat1.format(c.getTime());

                        } catch (ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(AddTransactionActivity.this, "failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, Integer.parseInt(transactionIdPart2.substring(0, 2)), Integer.parseInt(transactionIdPart2.substring(2, 4)), false);

        timePickerDialog.show();
    }

    /**
     * The selection is a Long in milliseconds. DateFormat.format accepts a Number as milliseconds,
     * so it is formatted without building a Date.
     */
    private void pickDate() {
        MaterialDatePicker.Builder<Long> materialDateBuilder = MaterialDatePicker.Builder.datePicker();
        materialDateBuilder.setTitleText("SELECT A DATE");
        materialDateBuilder.setTheme(R.style.ThemeMaterialCalendar);

        final MaterialDatePicker<Long> materialDatePicker = materialDateBuilder.build();
        materialDatePicker.show(getSupportFragmentManager(), "DATE_PICKER");
        materialDatePicker.addOnPositiveButtonClickListener(
                new MaterialPickerOnPositiveButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(Object selection) {
                        // The selection is midnight UTC of the picked day, so every format
                        // reads it in UTC.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        day = dateFormat.format(selection);

                        dateFormat = new SimpleDateFormat("MM");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        month = dateFormat.format(selection);

                        dateFormat = new SimpleDateFormat("yyyy");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        year = dateFormat.format(selection);

                        dateFormat = new SimpleDateFormat("YYYYww");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        week = dateFormat.format(selection);

                        dateFormat = new SimpleDateFormat("MMM");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String monthName = dateFormat.format(selection);

                        dateED.setText(day + ", " + monthName + " " + year);

                        // The date part of the ID follows the picked day, while the time part
                        // keeps whatever was last set.
                        transactionIdPart1 = year + month + day;
                        // Rechecked so the exist flags match the newly picked date before any
                        // save.
                        checkCodesExists();
                    }
                });

    }

    /**
     * Reads the trimmed fields and decides between the transfer and the income/expense check. On
     * success it writes; on failure it shakes each empty field and restores the buttons.
     */
    private void checkInputs() {
        String category = categoryED.getText().toString().trim();
        String account = accountED.getText().toString().trim();
        String amountValue = amountED.getText().toString().trim();
        String title = titleED.getText().toString().trim();

        // Removes commas, periods and uppercase letters only to test for zero. "0.00" becomes
        // "000", which is 0, and fails. "1,250.50" becomes "125050" and passes.
        String amountIn = amountED.getText().toString().trim().replaceAll("[,.ABCDEFGHIJKLMNOPQRSTUVWXYZ]", "");

        if (amountIn.trim().equals("."))
            amountIn = "0";

        double amount = (amountIn.isEmpty()) ? 0 : Double.parseDouble(amountIn);


        // Transfers need from, to, a nonzero amount and a title. A category and an account are not
        // required.
        if (selectedTab.equals("Transfer")) {
            if (!fromAccED.getText().toString().isEmpty() && !toAccED.getText().toString().isEmpty()
                    && !amountValue.isEmpty() && !title.isEmpty() && amount != 0) {
                updateDatabaseTransfer();
            } else {
                if (fromAccED.getText().toString().isEmpty())
                    fromAccED.startAnimation(shakeAnimation);
                if (toAccED.getText().toString().isEmpty())
                    toAccED.startAnimation(shakeAnimation);
                if (amountValue.isEmpty() || amount == 0)
                    amountLayout.startAnimation(shakeAnimation);
                if (title.isEmpty())
                    titleLayout.startAnimation(shakeAnimation);

                progressBar.setVisibility(View.INVISIBLE);
                saveBtn.setVisibility(View.VISIBLE);
                topProgressBar.setVisibility(View.INVISIBLE);
                doneBtn.setVisibility(View.VISIBLE);
                doneBtn.setClickable(true);
            }
        } else {
            // Income and expense need a category, an account, a nonzero amount and a title. The
            // description is optional in both paths.
            if (!category.isEmpty() && !account.isEmpty() && !amountValue.isEmpty()&& !title.isEmpty() && amount != 0) {
                updateDatabase();
            } else {
                if (category.isEmpty())
                    pickCategoryLayout.startAnimation(shakeAnimation);
                if (account.isEmpty())
                    pickAccountLayout.startAnimation(shakeAnimation);
                if (amountValue.isEmpty() || amount == 0)
                    amountLayout.startAnimation(shakeAnimation);
                if (title.isEmpty())
                    titleLayout.startAnimation(shakeAnimation);
                progressBar.setVisibility(View.INVISIBLE);
                saveBtn.setVisibility(View.VISIBLE);
                topProgressBar.setVisibility(View.INVISIBLE);
                doneBtn.setVisibility(View.VISIBLE);
                doneBtn.setClickable(true);
            }
        }
    }

    /**
     * Saves a transfer using the from and to account IDs and the type "Transfer". It then adds any
     * date, week or month row flagged as absent.
     */
    private void updateDatabaseTransfer() {
        // The ID joins the picked date and time, as in updateDatabase.
        transactionID = generateTransactionID();
        int dateCode = Integer.parseInt(year + month + day);
        int monthCode = Integer.parseInt(year + month);
        int weekCode = Integer.parseInt(week);

        String amount = amountED.getText().toString().trim();
        // Unlike the check in checkInputs, this keeps the period, so "1,250.50" becomes "1250.50"
        // and is saved as 1250.5.
        String amountTrim = amount.replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZ]", "");

        double amountInput = Double.parseDouble(amountTrim);
        String title = titleED.getText().toString();
        String description = descriptionED.getText().toString();


        TransactionModel model = new TransactionModel(transactionID, dateCode, monthCode, weekCode,
                fromAccID, toAccID, amountInput, time, title, description, "Transfer");

        MainActivity.dbHandler.setTransactions(model);

        // The date row is stored with its week code. The week and month rows hold only their own
        // codes.
        if (dateExist == 0)
            MainActivity.dbHandler.setDate(dateCode, weekCode);

        if (weekExist == 0)
            MainActivity.dbHandler.setWeekMonthYear("Week", "WeekCode", weekCode);

        if (monthExist == 0)
            MainActivity.dbHandler.setWeekMonthYear("Month", "MonthCode", monthCode);

        // These static flags are set to 1 so the fragment and MainActivity code that reads them
        // can tell a transaction was added.
        TransactionFragment.dataChanged = 1;
        MainActivity.limitDataChanged = 1;
        TransactionFragment.transactionAdded = 1;
        MainActivity.statisticDataChanged = 1;

        // Closes the screen, either at once or after the interstitial is dismissed.
        displayAd();
    }

    /**
     * Saves an income or expense with the picked category and account codes, storing selectedTab
     * as the type. checkInputs only reaches here with the category field filled, and every tab
     * change that sets categoryID to 1234 also empties that field.
     */
    private void updateDatabase() {
        // Builds the same yyyyMMdd.HHmmss value that generateTransactionID returns.
        transactionID = Double.parseDouble(transactionIdPart1 + "." + transactionIdPart2);
        int dateCode = Integer.parseInt(year + month + day);
        int monthCode = Integer.parseInt(year + month);
        int weekCode = Integer.parseInt(week);
        int categoryCode = categoryID;
        int accountCode = accountID;

        String amount = amountED.getText().toString().trim();
        String amountTrim = amount.replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZ]", "");

        double amountInput = Double.parseDouble(amountTrim);
        String title = titleED.getText().toString();
        String description = descriptionED.getText().toString();


        TransactionModel model = new TransactionModel(transactionID, dateCode, monthCode, weekCode,
                categoryCode, accountCode, amountInput, time, title, description, selectedTab);

        MainActivity.dbHandler.setTransactions(model);

        if (dateExist == 0)
            MainActivity.dbHandler.setDate(dateCode, weekCode);

        if (weekExist == 0)
            MainActivity.dbHandler.setWeekMonthYear("Week", "WeekCode", weekCode);

        if (monthExist == 0)
            MainActivity.dbHandler.setWeekMonthYear("Month", "MonthCode", monthCode);

        TransactionFragment.dataChanged = 1;
        MainActivity.limitDataChanged = 1;
        TransactionFragment.transactionAdded = 1;
        MainActivity.statisticDataChanged = 1;

        displayAd();

    }

    /**
     * Joins the date and time parts, as picked or as set when the screen opened, into
     * yyyyMMdd.HHmmss.
     */
    private double generateTransactionID() {
        // Eight digits, a period and six digits. A time part of "211530" ends the value in .21153,
        // because the trailing zero disappears in the double.
        return Double.parseDouble(transactionIdPart1 + "." + transactionIdPart2);

    }

    /**
     * Requests an interstitial for the placement in R.string.interstitial_main. Only onAdLoaded
     * and onInterstitialDismissed change state.
     */
    private void loadInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(context, getResources().getString(R.string.interstitial_main));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial Ad Displayed

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                MainActivity.adDisplayed = 1;
                MainActivity.adCount++;
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                adLoaded = 1;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }

    /**
     * Shows the ad only when it finished loading, and leaves the screen open until the dismiss
     * callback finishes it. In every other case, including when no ad was requested, it finishes
     * straight away.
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

    @Override
    protected void onDestroy() {
        // Releases the ad before the activity is torn down. The ad is null when the ad count
        // skipped loading.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
