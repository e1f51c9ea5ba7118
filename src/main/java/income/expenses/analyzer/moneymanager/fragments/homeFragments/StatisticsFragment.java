/*
 * Shows category statistics for expenses or income as a pie chart with a list, and per-account
 * totals on a third tab, for a period picked from a menu or a custom date range. Tab and menu
 * handlers set the shared fields tableName, transactionType, periodPosition, customStart and
 * customEnd, then start a fresh StatisticCategoryThread or StatisticAccountThread built from those
 * values. Results come back through the static showVisibleData and showVisibleDataAccounts
 * methods, which post onto the main looper and write into static view fields. For that reason
 * initial must assign those views before any worker is started. A native banner ad is loaded
 * unless either purchase flag in MainActivity is set.
 */
package income.expenses.analyzer.moneymanager.fragments.homeFragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.tabs.TabLayout;

import income.expenses.analyzer.moneymanager.Database.Model.StatisticCategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.StatisticsAccountModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.StatisticAccountAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.StatisticCategoryAdapter;
import income.expenses.analyzer.moneymanager.Threads.StatisticAccountThread;
import income.expenses.analyzer.moneymanager.Threads.StatisticCategoryThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class StatisticsFragment extends Fragment {
    private RelativeLayout selectPeriodLayout, selectPeriodLayoutAccounts;
    /**
     * Static so the static result methods can reach them without an instance; each onCreateView
     * overwrites them with the newest view's widgets.
     */
    public static TextView totalAmount, noDataAvailable, accountExpenseTotal, accountIncomeTotal, accountBalance;
    public static RecyclerView recyclerView, accountRecyclerView;
    public static PieChart pieChart;
    private TabLayout tabLayout;
    private String tableName;
    Context context;
    private LinearLayout adView;
    /**
     * Two-line date label for the pie centre; it stays empty until a custom range is confirmed,
     * and it is passed to every category worker.
     */
    String centerTextCus = "";
    private TextView periodText, periodTextAccount, amountType;
    String transactionType;
    private LinearLayout categoryLayout, accountLayout;
    StatisticCategoryThread thread;
    /**
     * periodPosition holds the period menu order (0 to 4) and is shared by both period menus;
     * customStart and customEnd are yyyyMMdd integers, 0 until a custom range is chosen.
     */
    int customStart, customEnd, periodPosition;
    /**
     * Created in initial and cleared in runThread before a replacement category worker starts.
     */
    public static ArrayList<StatisticCategoryModel> statisticArrayList;
    public static ArrayList<StatisticsAccountModel> statisticAccountArrayList;
    StatisticAccountThread accountThread;
    private Animation clickAnimation;
    private NativeBannerAd nativeBannerAd;
    public static NativeAdLayout  nativeAdLayout;

    public StatisticsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        context = getContext();
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.click_animation);
        // The starting state matches the Expense tab, which becomes selected when it is added
        // first, so the first category load can start before the tabs exist.
        tableName = "ExpenseCategories";
        initial(view);
        transactionType = "Expense";
        totalAmount.setTextColor(getResources().getColor(R.color.expense_color));
        amountType.setText("Total Expense");
        periodPosition = 0;
        customEnd = customStart = 0;
        // Runs before tabLayout is assigned; nothing on this path reads tabLayout, but
        // getCustomDate and onResume do.
        runThread();
        tabLayout = view.findViewById(R.id.statisticTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Expense"));
        tabLayout.addTab(tabLayout.newTab().setText("Income"));
        tabLayout.addTab(tabLayout.newTab().setText("Accounts"));
        recyclerView = view.findViewById(R.id.statisticRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab fires no callback and does not start a second load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
                    tableName = "ExpenseCategories";
                    transactionType = "Expense";
                    totalAmount.setTextColor(getResources().getColor(R.color.expense_color));
                    amountType.setText("Total Expense");
                    // periodPosition may have been changed from the Accounts menu, so the category
                    // label is refreshed to match before reloading.
                    setCategoryPeriodDetails();
                    runThread();
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
                    tableName = "IncomeCategories";
                    transactionType = "Income";
                    totalAmount.setTextColor(getResources().getColor(R.color.income_color));
                    amountType.setText("Total Income");
                    setCategoryPeriodDetails();
                    runThread();
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    categoryLayout.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.VISIBLE);
                    // The Accounts tab uses only the period fields; tableName and transactionType
                    // keep their last category values for when a category tab is chosen again.
                    setAccountPeriodDetails();
                    runThreadAccount();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        selectPeriodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPeriodLayout.startAnimation(clickAnimation);
                PopupMenu popupMenu = new PopupMenu(context, selectPeriodLayout);
                popupMenu.inflate(R.menu.period_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Stored before the switch, so an order outside 0 to 4 still changes the
                        // shared period but neither relabels nor reloads.
                        periodPosition = item.getOrder();

                        switch (item.getOrder()) {
                            case 0:
                                periodText.setText("This Month");
                                runThread();
                                break;
                            case 1:
                                periodText.setText("Last Month");
                                runThread();
                                break;
                            case 2:
                                periodText.setText("Last 6 Months");
                                runThread();
                                break;
                            case 3:
                                periodText.setText("This Year");
                                runThread();
                                break;
                            case 4:
                                periodText.setText("Custom");
                                // No reload happens here; it waits for the picker's positive
                                // button, and until then customStart and customEnd keep their
                                // earlier values.
                                getCustomDate();
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        selectPeriodLayoutAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPeriodLayoutAccounts.startAnimation(clickAnimation);
                PopupMenu popupMenu = new PopupMenu(context, selectPeriodLayoutAccounts);
                popupMenu.inflate(R.menu.period_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Same shared periodPosition as the category menu, so a choice here also
                        // carries over to the Expense and Income tabs.
                        periodPosition = item.getOrder();

                        switch (item.getOrder()) {
                            case 0:
                                periodTextAccount.setText("This Month");
                                runThreadAccount();
                                break;
                            case 1:
                                periodTextAccount.setText("Last Month");
                                runThreadAccount();
                                break;
                            case 2:
                                periodTextAccount.setText("Last 6 Months");
                                runThreadAccount();
                                break;
                            case 3:
                                periodTextAccount.setText("This Year");
                                runThreadAccount();
                                break;
                            case 4:
                                periodTextAccount.setText("Custom");
                                // The same picker is used; its callback reloads the account worker
                                // because the Accounts tab is selected.
                                getCustomDate();
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        LoadNativeBannerAd(view);

        return view;
    }

    private void LoadNativeBannerAd(View view) {
        // Ads are requested only when neither MainActivity.premiumOwned nor
        // MainActivity.crystalOwned is true; otherwise nativeBannerAd stays null, which onDestroy
        // checks.
        if (!MainActivity.premiumOwned && !MainActivity.crystalOwned) {
            nativeBannerAd = new NativeBannerAd(context, getResources().getString(R.string.native_banner_transactions));
            nativeAdLayout = view.findViewById(R.id.native_ad_container);
            loadNativeAd();
        }
    }

    private void loadNativeAd() {
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("ContentValues", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("ContentValues", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("ContentValues", "Native ad is loaded and ready to be displayed!");

                // Ignores a callback for any ad object other than the current one, so only the ad
                // requested by this fragment gets bound to its views.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("ContentValues", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("ContentValues", "Native ad impression logged!");
            }
        };

        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Detaches the ad from any views it was registered with before binding it to the newly
        // inflated layout.
        nativeBannerAd.unregisterView();

        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // LinearLayout itself rather than its parent.
        adView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.native_banner_ad_layout_2, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        final MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        final Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when there is no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // The whole banner is registered for impressions, the icon view shows the ad's icon, and
        // only the title and button are clickable.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Keeps the category label in step with the shared periodPosition when switching tabs; it
     * changes only the text and starts no load.
     */
    private void setCategoryPeriodDetails() {
        switch (periodPosition) {
            case 0:
                periodText.setText("This Month");
                break;
            case 1:
                periodText.setText("Last Month");
                break;
            case 2:
                periodText.setText("Last 6 Months");
                break;
            case 3:
                periodText.setText("This Year");
                break;
            case 4:
                periodText.setText("Custom");
                break;
        }
    }

    /**
     * Account-tab counterpart of setCategoryPeriodDetails, driven by the same periodPosition.
     */
    private void setAccountPeriodDetails() {
        switch (periodPosition) {
            case 0:
                periodTextAccount.setText("This Month");
                break;
            case 1:
                periodTextAccount.setText("Last Month");
                break;
            case 2:
                periodTextAccount.setText("Last 6 Months");
                break;
            case 3:
                periodTextAccount.setText("This Year");
                break;
            case 4:
                periodTextAccount.setText("Custom");
                break;
        }
    }

    /**
     * Binds every static and instance view and configures the chart as a ring: 60 percent hole, no
     * translucent inner ring, no slice labels and no description. It also creates fresh static
     * result lists for this view.
     */
    private void initial(View view) {
        pieChart = view.findViewById(R.id.pieChart);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setHoleRadius(60f);
        pieChart.setHoleColor(getResources().getColor(R.color.content_background_color));
        pieChart.setEntryLabelColor(getResources().getColor(R.color.white));
        pieChart.setDrawEntryLabels(false);
        pieChart.getDescription().setEnabled(false);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
        selectPeriodLayout = view.findViewById(R.id.selectPeriodLayout);
        periodText = view.findViewById(R.id.periodText);
        categoryLayout = view.findViewById(R.id.categoryLayout);
        accountLayout = view.findViewById(R.id.accountLayout);
        selectPeriodLayoutAccounts = view.findViewById(R.id.selectPeriodLayoutAccount);
        periodTextAccount = view.findViewById(R.id.periodTextAccount);
        totalAmount = view.findViewById(R.id.totalAmount);
        amountType = view.findViewById(R.id.amountType);
        recyclerView = view.findViewById(R.id.statisticRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        accountExpenseTotal = view.findViewById(R.id.expense);
        accountIncomeTotal = view.findViewById(R.id.income);
        accountBalance = view.findViewById(R.id.balance);
        statisticArrayList = new ArrayList<>();
        statisticAccountArrayList = new ArrayList<>();
        accountRecyclerView = view.findViewById(R.id.accountRecyclerView);
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Public and static so it can be called from a background thread; the Runnable is posted to
     * the main looper, so the chart, list and texts are changed only on the UI thread.
     */
    public static void showVisibleData(String totalA, StatisticCategoryAdapter adapter, String centerTextPieChart, Context context, ArrayList<Integer> barColors, ArrayList<PieEntry> chartData) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                totalAmount.setText(totalA);
                // With data, the slices get the given colours and the adapter fills the list;
                // without data, a placeholder ring is drawn instead.
                if (chartData.size() > 0) {
                    PieDataSet dataSet = new PieDataSet(chartData,  "");
                    dataSet.setColors(barColors);
                    dataSet.setDrawValues(false);
                    PieData data = new PieData(dataSet);
                    pieChart.setData(data);
                    pieChart.setUsePercentValues(false);
                    // Spins the chart one full turn backwards, from 0 to -360 degrees, over 500 ms
                    // with ease-in-out.
                    pieChart.spin(500, 0, -360f, Easing.EaseInOutQuad);
                    pieChart.setCenterText(centerTextPieChart);
                    pieChart.setCenterTextSize(12f);
                    pieChart.setCenterTextColor(context.getResources().getColor(R.color.fourth_text_color));
                    pieChart.invalidate();
                    pieChart.getLegend().setEnabled(false);
                    recyclerView.setAdapter(adapter);
                    noDataAvailable.setVisibility(View.GONE);
                } else {
                    pieChart.clear();
                    ArrayList<PieEntry> emptyChartData = new ArrayList<>();
                    ArrayList<Integer> emptyBarColors = new ArrayList<>();
                    // A single slice of any positive value fills the whole ring, so the grey ring
                    // shows an empty period without any real entries.
                    emptyChartData.add(new PieEntry(2f));
                    emptyBarColors.add(context.getResources().getColor(R.color.fourth_text_color));
                    PieDataSet dataSet = new PieDataSet(emptyChartData,  "");
                    dataSet.setColors(emptyBarColors);
                    dataSet.setDrawValues(false);
                    PieData data = new PieData(dataSet);
                    pieChart.setData(data);
                    pieChart.setUsePercentValues(false);
                    pieChart.spin(500, 0, -360f, Easing.EaseInOutQuad);
                    pieChart.setCenterText(centerTextPieChart);
                    pieChart.setCenterTextSize(12f);
                    pieChart.setCenterTextColor(context.getResources().getColor(R.color.fourth_text_color));
                    pieChart.invalidate();
                    pieChart.getLegend().setEnabled(false);
                    recyclerView.setAdapter(null);
                    // Overrides the totalA text written above, so an empty period always shows the
                    // currency prefix followed by 0.
                    totalAmount.setText(MainActivity.prefix + " 0");
                    noDataAvailable.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Opens a Material date-range picker; on confirmation it turns the two selected millisecond
     * values into a centre label and into the yyyyMMdd bounds the workers take, then reloads
     * whichever tab is selected.
     */
    private void getCustomDate() {
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText("Select Period");
        builder.setTheme(R.style.ThemeMaterialCalendar);
        MaterialDatePicker picker = builder.build();
        picker.show(getChildFragmentManager(), "DATE_PICKER");

        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The selection prints as "Pair{start end}"; strip it down to the two epoch millis
                String startTimeEndTime = String.valueOf(selection);
                // For example, "Pair{100 200}" splits into "Pair{100" and "200}", and removing
                // letters, commas and braces leaves "100" and "200".
                String[] parts = startTimeEndTime.split("\\s+");
                String startTime = parts[0].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]", "");
                String endTime = parts[1].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]", "");

                Long startT = Long.parseLong(startTime.trim());
                Long endT = Long.parseLong(endTime.trim());

                // The picker's millis are UTC midnights, so they are formatted in UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Formatted as two-digit day, month and year for the small centre label of the pie
                // chart.
                SimpleDateFormat sdfCenter = new SimpleDateFormat("dd.MM.yy");
                sdfCenter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String startCenter = sdfCenter.format(startT);
                String endCenter = sdfCenter.format(endT);
                // The start date goes on the first line, and the end date goes on the second line
                // after a small tilde.
                centerTextCus = startCenter + "\n\u02dc" + endCenter;

                // These are eight-digit yyyyMMdd integers, so comparing them as numbers gives the
                // same order as comparing the days.
                String startDate = sdf.format(startT);
                String endDate = sdf.format(endT);
                // An eight-digit yyyyMMdd value is at most 99991231, which fits in an int.
                customStart = Integer.parseInt(startDate);
                customEnd = Integer.parseInt(endDate);
                // Both tabs share one custom range, so only the worker for the visible tab is
                // restarted.
                if (tabLayout.getSelectedTabPosition() == 2) runThreadAccount();
                else runThread();
            }
        });
    }

    /**
     * Interrupts the previous category worker and clears the shared list before creating a new
     * one. The constructor receives the current field values, so later changes to those fields
     * affect only the next worker.
     */
    private void runThread() {
        if (thread != null) {
            thread.interrupt();
            statisticArrayList.clear();
        }
        thread = new StatisticCategoryThread(context, periodPosition, transactionType, tableName, customStart, customEnd, centerTextCus);
        thread.start();
    }

    /**
     * Same restart pattern for the account worker, built from the shared period and custom bounds
     * only.
     */
    private void runThreadAccount() {
        if (accountThread != null) {
            accountThread.interrupt();
        }
        accountThread = new StatisticAccountThread(context, periodPosition, customStart, customEnd);
        accountThread.start();
    }

    /**
     * Posted to the main looper like showVisibleData; the adapter is set even when noData is true,
     * and the flag controls only the shared no-data message.
     */
    public static void showVisibleDataAccounts(String totalIn, String totalEx, StatisticAccountAdapter accAdapter, String balance, boolean noData) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                accountExpenseTotal.setText(totalEx);
                accountIncomeTotal.setText(totalIn);
                accountBalance.setText(balance);
                accountRecyclerView.setAdapter(accAdapter);
                if(noData){
                    noDataAvailable.setVisibility(View.VISIBLE);
                }else {
                    noDataAvailable.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * statisticDataChanged works as a one-shot flag. It is reset to 0 before reloading, so only
     * the visible tab reloads and only once per change. It is checked in onResume, which the main
     * screen's pager runs each time this page is shown again; switching pages runs no onStart.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.statisticDataChanged == 1) {
            MainActivity.statisticDataChanged = 0;
            // Both category tabs reload through runThread, which uses the tableName and
            // transactionType last set by the tab listener.
            if (tabLayout.getSelectedTabPosition() == 0 || tabLayout.getSelectedTabPosition() == 1) {
                runThread();
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                runThreadAccount();
            }
        }
    }

    @Override
    public void onDestroy() {
        // nativeBannerAd is null when no ad was requested, so it is released only if one was
        // created.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

}
