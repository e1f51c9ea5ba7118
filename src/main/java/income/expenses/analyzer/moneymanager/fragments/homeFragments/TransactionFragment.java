/*
 * Shows income, expense and net totals plus a transaction list under four tabs: Daily (one month,
 * stepped by the previous and next arrows), Monthly (twelve rows for one year), Period (a range
 * picked in a date dialog) and All (one row per stored year). Each tab turns the browsed monthInt
 * and yearInt, or the picked range, into integer date codes (yyyyMM, yyyyMMdd, or bounds padded
 * with 00 and 99). Those codes go to the DbHandler total queries and to showTransactions, which
 * loads the list on a TransactionsDailyThread. Views and flags are static so other classes can
 * reach them, and onStart uses dataChanged to reload whichever tab is selected. initial must bind
 * the views before checkDate and the loaders run in onCreateView.
 */
package income.expenses.analyzer.moneymanager.fragments.homeFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import income.expenses.analyzer.moneymanager.AddTransactionActivity;
import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.DateModel;
import income.expenses.analyzer.moneymanager.Database.Model.MonthlyModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.TransactionsAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.TransactionsMonthAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.TransactionsYearAdapter;
import income.expenses.analyzer.moneymanager.Threads.TransactionsDailyThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps its list, totals and labels in step with the selected tab, and owns the optional native
 * banner ad shown under the list.
 */
public class TransactionFragment extends Fragment {

    /**
     * Log tag used only by the ad listener callbacks.
     */
    private static final String TAG = "ContentValues";

    private TextView income_total, expense_total, total_total;
    /**
     * Static so the static changeVisibility can toggle it from any thread; it holds the view from
     * the most recent onCreateView.
     */
    public static TextView noDataAvailable;
    /**
     * Rebuilt in every onCreateView; its dismiss listener reloads the month totals whenever the
     * Daily tab is selected.
     */
    public static AlertDialog.Builder deleteTransactionDialog;

    private FloatingActionButton addTransactionBtn, calendarButton;
    private Animation clickAnimation;
    private Context context;

    /**
     * Tab positions 0 to 3 are Daily, Monthly, Period and All, in the order initial adds them;
     * every branch on getSelectedTabPosition depends on that order.
     */
    public static TabLayout tabLayout;
    /**
     * Static so setRecyclerView and scrollMonthRecycler can reach it; both post their work to a
     * Handler rather than touching it directly.
     */
    public static RecyclerView recyclerView;
    TransactionsMonthAdapter monthAdapter;
    public static NestedScrollView scrollView;
    /**
     * Set to 0 by loadMonthlyData and loadAllData; onStart reloads the current tab only when it
     * reads 1, and showTransactions passes its current value to each new thread.
     */
    public static int dataChanged = 0;

    private ArrayList<String> monthArray;
    TransactionsDailyThread thread;
    /**
     * Bounds of the Daily range as yyyyMMdd integers, for example 20240300 to 20240399 for March
     * 2024.
     */
    public int periodStart, periodEnd;
    private String shortMonthName;
    /**
     * Month (1 to 12) and year being browsed; static and shared by every tab, so arrow steps on
     * one tab carry over to the others.
     */
    public static int monthInt, yearInt;
    private String year, month, week;
    /**
     * yyyyMMdd strings of the last confirmed picker range; null until a range is confirmed, and
     * parsed again on later visits to the Period tab.
     */
    private String startCode, endCode;
    private String toolbarStart, toolbarEnd;
    /**
     * 0 until a picker range is confirmed, then 1; it decides whether the Period tab reopens the
     * picker or reuses startCode and endCode.
     */
    private int isCustomSelected = 0;

    NumberFormat formatter;
    ArrayList<DateModel> finalDataHolder, transactionDataHolder;
    public static int transactionAdded = 0;
    /**
     * When 1, checkPeriod resets it to 0 before loading; both branches there then build the same
     * month range.
     */
    public static int transactionUpdated = 0;
    /**
     * True between onResume and onStop; the arrow listeners ignore clicks while it is false.
     */
    private boolean inside = true;
    private String period;

    /**
     * Last loaded sums, overwritten by every total loader whatever the tab.
     */
    private double totalIncome = 0, totalExpense = 0;

    //ads
    private NativeBannerAd nativeBannerAd;
    public static NativeAdLayout nativeAdLayout;
    private LinearLayout adView;

    public TransactionFragment() {
    }

    /**
     * Builds the view, loads the current month on the Daily tab, and wires the arrows, buttons and
     * tab listener that drive every later reload.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction,
                container, false);

        // Must come first: it binds the views and sets context, and every later call here uses
        // them.
        initial(view);

        // Sets monthInt and yearInt to today, which checkPeriod needs to build the month code.
        checkDate();
        checkPeriod(0); // check daily transactions
        deleteTransactionDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        deleteTransactionDialog.setOnDismissListener(dialogInterface -> {
            if (tabLayout.getSelectedTabPosition() == 0) {
                String monthCode;
                // Pads one-digit months, so month 3 of 2024 gives "202403" and month 11 gives
                // "202411".
                if (String.valueOf(monthInt).length() == 1)
                    monthCode = String.valueOf(yearInt) + "0" + String.valueOf(monthInt);
                else monthCode = String.valueOf(yearInt) + String.valueOf(monthInt);
                loadIncomeExpenseTotal("MonthCode", monthCode);
            }
        });

        // Index 0 is a placeholder so that indexes 1 to 12 run December down to January, matching
        // the countdown in loadMonthlyData.
        monthArray = new ArrayList<>();
        monthArray.add("default");
        monthArray.add("December");
        monthArray.add("November");
        monthArray.add("October");
        monthArray.add("September");
        monthArray.add("August");
        monthArray.add("July");
        monthArray.add("June");
        monthArray.add("May");
        monthArray.add("April");
        monthArray.add("March");
        monthArray.add("February");
        monthArray.add("January");

        // Daily steps back one month and Monthly one year; every step reloads both the totals and
        // the list.
        MainActivity.previousMonth.setOnClickListener(view1 -> {
            if (inside) {
                MainActivity.previousMonth.startAnimation(clickAnimation);
                if (tabLayout.getSelectedTabPosition() == 0) {
                    // Wraps January to December of the year before, so 1/2024 becomes 12/2023.
                    if (monthInt > 1) {
                        monthInt = monthInt - 1;
                    } else {
                        monthInt = 12;
                        yearInt = yearInt - 1;
                    }

                    String mymonth = String.valueOf(monthInt);
                    // Parses the month number with "MM" and reformats it with "MMM" to get the
                    // short name in the default locale; if parsing fails, the trace is printed and
                    // the label keeps its old text.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM");

                    Date date;
                    try {
                        date = inputFormat.parse(mymonth);
                        assert date != null;

                        String monthName = outputFormat.format(date) + ", " + String.valueOf(yearInt);
                        MainActivity.monthText.setText(monthName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String checkMonth = String.valueOf(monthInt);
                    if (checkMonth.length() == 1) checkMonth = "0" + checkMonth;
                    String monthCode = String.valueOf(yearInt) + checkMonth;
                    period = "MonthCode";

                    loadIncomeExpenseTotal(period, monthCode);

                    // Appending 00 and 99 brackets every day code of the month, so 202403 gives
                    // 20240300 to 20240399 whatever the month length.
                    String dailyEnd = monthCode + "99";
                    String dailyStart = monthCode + "00";
                    periodStart = Integer.parseInt(dailyStart);
                    periodEnd = Integer.parseInt(dailyEnd);

                    showTransactions(periodStart, periodEnd, 0, null);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    // On the Monthly tab the arrows move a whole year, and the label shows only
                    // the year.
                    yearInt = yearInt - 1;
                    MainActivity.monthText.setText(String.valueOf(yearInt));
                    loadMonthlyData();
                    loadIncomeExpenseTotalMonthly(yearInt);
                } else {
                    // Any other selected tab gets a toast here and nothing is reloaded.
                    Toast.makeText(context, "Invalid Fragment!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        MainActivity.nextMonth.setOnClickListener(view12 -> {
            if (inside) {
                MainActivity.nextMonth.startAnimation(clickAnimation);
                if (tabLayout.getSelectedTabPosition() == 0) {
                    // Wraps December to January of the next year, so 12/2024 becomes 1/2025.
                    if (monthInt < 12) {
                        monthInt = monthInt + 1;
                    } else {
                        monthInt = 1;
                        yearInt = yearInt + 1;
                    }
                    String mymonth = String.valueOf(monthInt);
                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM");
                    Date date;
                    try {
                        date = inputFormat.parse(mymonth);
                        assert date != null;
                        String monthName = outputFormat.format(date) + ", " + String.valueOf(yearInt);
                        MainActivity.monthText.setText(monthName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String checkMonth = String.valueOf(monthInt);
                    if (checkMonth.length() == 1) checkMonth = "0" + checkMonth;
                    String monthCode = String.valueOf(yearInt) + checkMonth;
                    period = "MonthCode";
                    loadIncomeExpenseTotal(period, monthCode);
                    String dailyEnd = monthCode + "99";
                    String dailyStart = monthCode + "00";
                    periodStart = Integer.parseInt(dailyStart);
                    periodEnd = Integer.parseInt(dailyEnd);
                    showTransactions(periodStart, periodEnd, 0, null);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    yearInt = yearInt + 1;
                    MainActivity.monthText.setText(String.valueOf(yearInt));
                    loadMonthlyData();
                    loadIncomeExpenseTotalMonthly(yearInt);
                } else {
                    Toast.makeText(context, "Invalid Fragment!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the range picker again, which replaces startCode and endCode once a range is
        // confirmed.
        calendarButton.setOnClickListener(view13 -> getDateRange());

        // The activity start is posted to the main looper; requireNonNull throws if the fragment
        // has no activity when it runs.
        addTransactionBtn.setOnClickListener(view14 -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), AddTransactionActivity.class);
                Objects.requireNonNull(getActivity()).startActivity(intent);
            }
        }));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Daily: the adapter is cleared first so rows from the previous tab are not left
                // showing while the thread loads the month.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    calendarButton.setVisibility(View.GONE); // gone
                    recyclerView.setAdapter(null); // delete previous data

                    MainActivity.nextMonth.setVisibility(View.VISIBLE); // visible
                    MainActivity.previousMonth.setVisibility(View.VISIBLE); // visible
                    MainActivity.monthText.setVisibility(View.VISIBLE); // visible

                    /*Important Code*/
                    String monthCode;
                    if (String.valueOf(monthInt).length() == 1)
                        monthCode = String.valueOf(yearInt) + "0" + String.valueOf(monthInt);
                    else monthCode = String.valueOf(yearInt) + String.valueOf(monthInt);
                    period = "MonthCode";
                    loadIncomeExpenseTotal(period, monthCode);
                    String dailyEnd = monthCode + "99";
                    String dailyStart = monthCode + "00";
                    periodStart = Integer.parseInt(dailyStart);
                    periodEnd = Integer.parseInt(dailyEnd);
                    showTransactions(periodStart, periodEnd, 0, null);
                    /*Important Code*/

                    //load monthText with current month
                    String mymonth = String.valueOf(monthInt);
                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM");
                    Date date;
                    try {
                        date = inputFormat.parse(mymonth);
                        assert date != null;
                        String monthName = outputFormat.format(date) + ", " + String.valueOf(yearInt);
                        MainActivity.monthText.setText(monthName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A tab change requests a fresh ad, and LoadNativeBannerAd destroys the
                    // previous one.
                    LoadNativeBannerAd(view);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    calendarButton.setVisibility(View.GONE); // gone

                    MainActivity.nextMonth.setVisibility(View.VISIBLE); // visible
                    MainActivity.previousMonth.setVisibility(View.VISIBLE); // visible
                    // Monthly always has twelve rows, so the no-data text is hidden here rather
                    // than decided by the data.
                    noDataAvailable.setVisibility(View.GONE);
                    MainActivity.monthText.setVisibility(View.VISIBLE); // visible

                    MainActivity.monthText.setText(String.valueOf(yearInt)); // load text with current Year

                    loadIncomeExpenseTotalMonthly(yearInt); // Month-wise data

                    loadMonthlyData(); // load recyclerview

                    LoadNativeBannerAd(view);
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    //logic for choosing period.
                    calendarButton.setVisibility(View.VISIBLE); // visible
                    MainActivity.nextMonth.setVisibility(View.INVISIBLE); // invisible
                    MainActivity.previousMonth.setVisibility(View.INVISIBLE); // invisible
                    MainActivity.monthText.setVisibility(View.VISIBLE);

                    recyclerView.setAdapter(null);

                    // The first visit opens the picker; later visits reload the saved range
                    // without asking again.
                    if (isCustomSelected == 0) {
                        getDateRange();
                    } else {
                        loadCustomTotal(Integer.parseInt(startCode), Integer.parseInt(endCode));
                        showTransactions(Integer.parseInt(startCode), Integer.parseInt(endCode), 0, null);

                        // The label shows the start and end dates on two lines, as getDateRange
                        // sets it.
                        String toolbarDate = toolbarStart + "\n" + toolbarEnd;
                        MainActivity.monthText.setText(toolbarDate);
                    }
                } else if (tabLayout.getSelectedTabPosition() == 3) {
                    //logic for loading all data.
                    calendarButton.setVisibility(View.INVISIBLE); // invisible
                    MainActivity.nextMonth.setVisibility(View.INVISIBLE); // invisible
                    MainActivity.previousMonth.setVisibility(View.INVISIBLE); // invisible
                    // The All tab has no date, so the arrows, the calendar button and the label
                    // are all hidden.
                    MainActivity.monthText.setVisibility(View.INVISIBLE);
                    noDataAvailable.setVisibility(View.GONE);

                    // loadAllData also decides whether the no-data text and the ad show, based on
                    // how many years there are.
                    loadAllData(); // RecyclerView with All data
                    loadAllIncomeExpenseTotal(); // totals of all data
                    LoadNativeBannerAd(view);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // First ad request; tab changes repeat it through the listener above.
        LoadNativeBannerAd(view);
        return view;
    }

    private void LoadNativeBannerAd(View view) {
        // Ads are requested only when neither premiumOwned nor crystalOwned is set. Each call
        // builds a new NativeBannerAd and destroys the one it replaces, which may still be loading.
        if (!MainActivity.premiumOwned && !MainActivity.crystalOwned) {
            if (nativeBannerAd != null) {
                nativeBannerAd.destroy();
            }
            // The placement id comes from string resources, and a new ad object is built on every
            // call.
            nativeBannerAd = new NativeBannerAd(context, getResources().getString(R.string.native_banner_transactions));
            // Looked up in the view passed in and stored in the static field, so changeVisibility
            // can hide or show it.
            nativeAdLayout = view.findViewById(R.id.native_ad_container);

            // Request an ad
            loadNativeAd();

        }
    }

    /**
     * Attaches a listener and starts the request on the current nativeBannerAd; only onAdLoaded
     * changes the UI, and the other callbacks just log.
     */
    private void loadNativeAd() {
        // Set a listener to get notified on changes or when the user interact with this ad.
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // A load can finish after LoadNativeBannerAd has swapped in a newer ad; results
                // for any ad other than the current one are dropped.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Builds the banner row from the loaded ad's fields and puts it in nativeAdLayout, replacing
     * anything shown there before.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        // Clears the container before adding, so repeated loads show one banner, not a stack of
        // them.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_social_context);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the same
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        sponsoredLabel.setText(nativeBannerAd.getAdSocialContext());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    // load month-wise totals of the selected year
    private void loadMonthlyData() {
        // Builds twelve MonthlyModel rows, each with a yyyyMM code such as 202412, and the three
        // values db.monthlyData returns for that code.
        ArrayList<MonthlyModel> retrieve = new ArrayList<>();
        // monthNumber drops before it is used, so x from 1 to 12 pairs with months 12 down to 1.
        // monthArray index x holds the matching name because index 0 is a placeholder, so the rows
        // run from December to January.
        int monthNumber = 13; // counts down from December

        for (int x = 1; x <= 12; x++) {
            String monthCodeText;

            // Decremented before use, so the first pass works on month 12 and the last on month 1.
            monthNumber = monthNumber - 1;
            if (monthNumber < 10)
                monthCodeText = String.valueOf(yearInt) + "0" + String.valueOf(monthNumber);
            else monthCodeText = String.valueOf(yearInt) + String.valueOf(monthNumber);

            int monthCode = Integer.parseInt(monthCodeText);
            DbHandler db = new DbHandler(context);
            // The three values are handed on in order as the row's amounts; the adapter decides
            // what they show.
            double[] amount = db.monthlyData(monthCode);

            MonthlyModel transactionModel = new MonthlyModel(monthArray.get(x), monthCode,
                    amount[0], amount[1], amount[2],
                    monthNumber);

            retrieve.add(transactionModel);
        }
        // The adapter also gets yearInt, the year the rows were built for.
        monthAdapter = new TransactionsMonthAdapter(retrieve, context, yearInt);
        recyclerView.setAdapter(monthAdapter);
        // Marks the data as fresh so onStart does not reload it again.
        dataChanged = 0;
    }

    /**
     * After a 300 ms delay, smooth-scrolls the outer NestedScrollView so the list child at
     * position reaches the top. Its offset is the list's Y plus the child's Y. The plain Handler
     * uses the calling thread's looper, so it must be called from a looper thread, and position
     * indexes attached child views, not adapter items.
     */
    public static void scrollMonthRecycler(int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                float y = recyclerView.getY() + recyclerView.getChildAt(position).getY();
                scrollView.smoothScrollTo(0, (int) y);
            }
        }, 300);
    }

    private void loadIncomeExpenseTotalMonthly(int year) {
        String yearString = String.valueOf(year);
        // Year 2024 gives 20240000 to 20249999, which brackets every yyyyMMdd code in that year.
        int firstYear = Integer.parseInt(yearString + "0000");
        int lastYear = Integer.parseInt(yearString + "9999");

        // total[2] is shown directly as the net figure instead of being computed here as in the
        // other loaders.
        double total[] = MainActivity.dbHandler.totalIncomeAndExpensesMonthly(firstYear, lastYear);

        totalIncome = total[0];
        totalExpense = total[1];
        total_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(total[2]));
        income_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalIncome));
        expense_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalExpense));
    }

    private void loadAllIncomeExpenseTotal() {
        // Each query sums Amount over one Type for every stored transaction, with no date filter.
        totalIncome = MainActivity.dbHandler.amount("SELECT SUM (Amount) AS Total FROM Transactions WHERE Type = 'Income'");
        totalExpense = MainActivity.dbHandler.amount("SELECT SUM (Amount) AS Total FROM Transactions WHERE Type = 'Expense'");
        // Net is income minus expense, so 500 income and 800 expense shows -300.
        double totalTransactions = totalIncome - totalExpense;
        income_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalIncome));
        expense_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalExpense));
        total_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalTransactions));
    }

    /**
     * Binds every view the fragment uses and adds the four tabs, whose order fixes the positions 0
     * to 3 that the listeners switch on.
     */
    @SuppressLint("SetTextI18n")
    private void initial(View view) {
        // Cached once here and used for the database, dialogs, ads and adapters afterwards.
        context = getContext();
        scrollView = view.findViewById(R.id.nestedScrollView);
        tabLayout = view.findViewById(R.id.transactionTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText("Daily"));
        tabLayout.addTab(tabLayout.newTab().setText("Monthly"));
        tabLayout.addTab(tabLayout.newTab().setText("Period"));
        tabLayout.addTab(tabLayout.newTab().setText("All"));

        addTransactionBtn = view.findViewById(R.id.add_transaction);
        calendarButton = view.findViewById(R.id.add_calendar);

        clickAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.click_animation);

        income_total = view.findViewById(R.id.total_income_transactions);
        expense_total = view.findViewById(R.id.total_expense_transactions);
        total_total = view.findViewById(R.id.total_transactions);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);

        recyclerView = view.findViewById(R.id.transactionRecyclerView);
        // The list scrolls inside the outer NestedScrollView, which scrollMonthRecycler moves.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // These two lists are created once and handed to every TransactionsDailyThread, so
        // consecutive threads share the same list objects.
        transactionDataHolder = new ArrayList<>();
        finalDataHolder = new ArrayList<>();

        formatter = new DecimalFormat("#,###");
    }

    // update date in textview
    private void checkDate() {
        // Reads today in the default time zone and locale; the month is parsed to an int, so "03"
        // gives monthInt 3.
        Calendar c = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM");
        month = sdf.format(c.getTime());
        monthInt = Integer.parseInt(month);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
        year = sdf1.format(c.getTime());
        yearInt = Integer.parseInt(year);
        // Week of year as a two-digit string, stored in week.
        SimpleDateFormat sdf2 = new SimpleDateFormat("ww");
        week = sdf2.format(c.getTime());

        SimpleDateFormat month_date = new SimpleDateFormat("MMM");

        shortMonthName = month_date.format(c.getTime()).trim();

        String currentMonth = shortMonthName + ", " + year;
        // Also shares the short month name through MainActivity.selectedMonthName.
        MainActivity.monthText.setText(currentMonth);
        MainActivity.selectedMonthName = shortMonthName;
    }

    /**
     * Sums income and expense for one period key and code through DbHandler and shows both plus
     * income minus expense. periodCode must be all digits, or parseInt throws
     * NumberFormatException.
     */
    public void loadIncomeExpenseTotal(String period, String periodCode) {
        int pCode = Integer.parseInt(periodCode);
        totalIncome = MainActivity.dbHandler.getTotalIncome(period, pCode);
        totalExpense = MainActivity.dbHandler.getTotalExpense(period, pCode);

        double total = totalIncome - totalExpense;

        income_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalIncome));
        expense_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalExpense));
        total_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(total));
    }

    private void checkPeriod(int position) {
        // Clears the shared holder before a new load so the last range's entries are not carried
        // over.
        transactionDataHolder.clear();
        /*Tab Daily*/
        if (position == 0) {
            // actions when user add or edit transaction while Daily tab active
            if (transactionUpdated == 1) {
                transactionUpdated = 0; // reset

                String monthCheck = String.valueOf(monthInt);
                if (monthCheck.length() == 1) monthCheck = "0" + monthCheck;

                // actions for daily date
                String monthCode = String.valueOf(yearInt) + monthCheck;
                String dailyStart = monthCode + "00";
                String dailyEnd = monthCode + "99";

                periodStart = Integer.parseInt(dailyStart);
                periodEnd = Integer.parseInt(dailyEnd);
                showTransactions(periodStart, periodEnd, 0, null);
                loadIncomeExpenseTotal("MonthCode", monthCode);
            } else {
                String monthCheck = String.valueOf(monthInt);
                if (monthCheck.length() == 1) monthCheck = "0" + monthCheck;

                // actions for daily date
                String monthCode = String.valueOf(yearInt) + monthCheck;
                String dailyStart = monthCode + "00";
                String dailyEnd = monthCode + "99";

                periodStart = Integer.parseInt(dailyStart);
                periodEnd = Integer.parseInt(dailyEnd);
                showTransactions(periodStart, periodEnd, 0, null);
                loadIncomeExpenseTotal("MonthCode", monthCode);
            }
        }
        /*Tab Daily*/
    }

    /**
     * Shows a Material range picker in the child fragment manager. On confirm it turns the pair of
     * UTC millis into yyyyMMdd codes and "dd, MMM yy" labels, loads the totals and list for that
     * range, and marks a range as selected.
     */
    private void getDateRange() {
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText("Select Date Range");
        builder.setTheme(R.style.ThemeMaterialCalendar);
        final MaterialDatePicker picker = builder.build();
        picker.show(getChildFragmentManager(), "DATE_PICKER");

        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The androidx Pair prints as "Pair{first second}", so splitting on whitespace
                // gives "Pair{1709251200000" and "1709769600000}", and stripping letters, commas
                // and braces leaves just the digits.
                String selectedDate = String.valueOf(selection);

                String[] parts = selectedDate.split("\\s+");

                String startDate = parts[0].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]", "");

                String endDate = parts[1].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]", "");

                Long startMilliseconds = Long.parseLong(startDate.trim());
                Long endMillisecond = Long.parseLong(endDate.trim());

                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormatCode = new SimpleDateFormat("yyyyMMdd");
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd, MMM yy");
                // The picker's millis are UTC midnights, so they are formatted in UTC.
                simpleDateFormatCode.setTimeZone(TimeZone.getTimeZone("UTC"));
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Codes are yyyyMMdd, which is the same layout the daily range bounds use. Day 5 of
                // month 3 becomes yyyy0305, so stored codes and these bounds compare as plain ints.
                startCode = simpleDateFormatCode.format(startMilliseconds);
                endCode = simpleDateFormatCode.format(endMillisecond);
                toolbarStart = simpleDateFormat.format(startMilliseconds);
                toolbarEnd = simpleDateFormat.format(endMillisecond);

                // The codes are inclusive yyyyMMdd bounds, and the same values go to the totals
                // and to the list.
                loadCustomTotal(Integer.parseInt(startCode), Integer.parseInt(endCode));
                showTransactions(Integer.parseInt(startCode), Integer.parseInt(endCode), 0, null);

                String toolbarDate = toolbarStart + "\n" + toolbarEnd;
                MainActivity.monthText.setText(toolbarDate);
                // Set only after a confirmed range, so a cancelled first picker leaves the flag at
                // 0.
                isCustomSelected = 1;
            }
        });

        picker.addOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // A confirmed range has already set the flag to 1, so only a cancel with no
                // earlier range sends the user back to the Daily tab.
                if (isCustomSelected != 1) {
                    tabLayout.getTabAt(0).select(); // back to the Daily tab
                }
            }
        });

    }

    /**
     * Fills the list with one row per distinct year from getYears and resets dataChanged.
     */
    private void loadAllData() {
        dataChanged = 0;

        ArrayList<String> arrayList = MainActivity.dbHandler.getYears();
        // Duplicate years are removed through a LinkedHashSet, which keeps their order. An empty
        // list shows the no-data text and hides the ad.
        Set<String> stringSet = new LinkedHashSet<>(arrayList);
        arrayList.clear();
        arrayList.addAll(stringSet);

        // The adapter receives the list after the duplicates are removed.
        TransactionsYearAdapter yearAdapter = new TransactionsYearAdapter(context, arrayList);
        recyclerView.setAdapter(yearAdapter);

        if (arrayList.size() == 0) changeVisibility(true);
        else changeVisibility(false);
    }

    /**
     * Same as loadIncomeExpenseTotal, but the sums come from the inclusive yyyyMMdd range queries.
     */
    private void loadCustomTotal(int start, int end) {
        totalIncome = MainActivity.dbHandler.getCustomTotalIncome(start, end);
        totalExpense = MainActivity.dbHandler.getCustomTotalExpense(start, end);

        double total = totalIncome - totalExpense;

        income_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalIncome));
        expense_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(totalExpense));
        total_total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(total));
    }

    /**
     * Starts a TransactionsDailyThread for the given code range, period flag and type, and lets it
     * build the list; the caller returns at once.
     */
    private void showTransactions(int startDate, int endDate, int period, String transactionType) {
        // stop a still running load before starting a new one
        if (thread != null) {
            // interrupt only sets the old thread's flag; it stops early only if its own code
            // checks that flag.
            thread.interrupt();
        }

        // dataChanged is passed by value, so the thread sees the value at start time and not later
        // changes.
        thread = new TransactionsDailyThread(context, startDate, endDate, period, transactionType,
                transactionDataHolder, finalDataHolder, dataChanged);
        thread.start();
    }

    /**
     * Posts to the main looper so a background thread can call it. true shows the no-data text,
     * empties the list views and hides the ad, while false reverses the text and the ad.
     */
    public static void changeVisibility(boolean state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state) {
                    noDataAvailable.setVisibility(View.VISIBLE);
                    // Removes the attached child views without changing the adapter.
                    recyclerView.removeAllViews();
                    if (nativeAdLayout != null) {
                        nativeAdLayout.setVisibility(View.GONE);
                    }
                } else {
                    noDataAvailable.setVisibility(View.GONE);
                    if (nativeAdLayout != null) {
                        nativeAdLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Posts the adapter swap to the main looper so a background thread can hand over the adapter
     * it built.
     */
    public static void setRecyclerView(TransactionsAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
            }
        });
    }

    /**
     * Calls onResume first, which sets inside back to true before anything reloads. It then
     * reloads the selected tab only when dataChanged is 1, as after an add or edit elsewhere.
     */
    @Override
    public void onStart() {
        onResume();
        super.onStart();
        if (dataChanged == 1) {
            if (tabLayout.getSelectedTabPosition() == 0) {
                // checkPeriod already loads the month totals, and the call below loads them once
                // more.
                checkPeriod(tabLayout.getSelectedTabPosition());

                String monthCheck = String.valueOf(monthInt);
                if (monthCheck.length() == 1) monthCheck = "0" + monthCheck;
                String monthCode = String.valueOf(yearInt) + monthCheck;
                loadIncomeExpenseTotal("MonthCode", monthCode);

                // Only after an add is the label rewritten; the flag is reset so the next start
                // skips this.
                if (transactionAdded == 1) {
                    transactionAdded = 0;

                    // The label shows the browsed monthInt and yearInt, as the list does.
                    String mymonth = String.valueOf(monthInt);
                    SimpleDateFormat inputFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM");

                    Date date;
                    try {
                        date = inputFormat.parse(mymonth);
                        assert date != null;

                        String monthName = outputFormat.format(date) + ", " + String.valueOf(yearInt);
                        MainActivity.monthText.setText(monthName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                loadMonthlyData();
                loadIncomeExpenseTotalMonthly(yearInt);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                // Parses the saved range codes, so it depends on a range having been confirmed
                // earlier.
                loadCustomTotal(Integer.parseInt(startCode), Integer.parseInt(endCode));
                // Passes period flag 3 here, where every other list load passes 0.
                showTransactions(Integer.parseInt(startCode), Integer.parseInt(endCode), 3, null);
            } else if (tabLayout.getSelectedTabPosition() == 3) {
                loadAllIncomeExpenseTotal();
                loadAllData();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Frees the last ad requested by LoadNativeBannerAd; earlier ads were destroyed when each
        // was replaced.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop so the arrow listeners stop acting while the fragment is
        // stopped.
        inside = false;
        super.onStop();
    }

    @Override
    public void onResume() {
        // Also set from onStart, so the arrows work again as soon as the fragment restarts.
        inside = true;
        super.onResume();
    }
}
