/*
 * Checks what MainActivity's Stat. and Budget tabs render under Robolectric for known data. Each
 * test runs splash() to reset the static state of MainActivity and TransactionFragment and to seed
 * the database. It may then write transactions or limits straight through DbHandler with add, and
 * finally passes the splash's started intent to openMain. Figures come from background statistic
 * threads that post back to the main looper, so every tap, tab switch, picker or dialog step ends
 * in settle() before views are read. The idSeq counter numbers the transactions add stores.
 */
package income.expenses.analyzer.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;
import income.expenses.analyzer.moneymanager.Threads.StatisticAccountThread;
import income.expenses.analyzer.moneymanager.Threads.StatisticCategoryThread;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.LimitFragment;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.StatisticsFragment;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

/**
 * The Stat. and Budget tabs of the main screen, run on data seeded by the splash screen.
 * Seeded ids: expense categories 1 HouseHold, 2 Transportation, 3 Foods; income categories
 * 1 Salary, 2 Bonus; accounts 1 Credit Card, 2 Wallet, 3 Bank.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAndBudgetTest {

    /**
     * Set by openMain; page, fragment and the limit tests' DbHandler(main) all read it, so
     * openMain must run before them.
     */
    private MainActivity main;
    /**
     * Starts at zero in every test because JUnit builds a new instance per test method, so the
     * first add stores the title "Expense1" or "Income1", which the delete test looks up by name.
     */
    private int idSeq;

    // ---------------------------------------------------------------- helpers

    /** Starts the launcher on a fresh install; it seeds categories and accounts. */
    private Intent splash() {
        // Static fields outlive a test in the same JVM, so the shared handler and the reload flags
        // are cleared before the splash seeds a fresh database.
        MainActivity.dbHandler = null;
        MainActivity.statisticDataChanged = 0;
        MainActivity.limitDataChanged = 0;
        TransactionFragment.dataChanged = 0;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Runs two seconds of the main looper's clock so the work the splash posts in that time,
        // including starting its next screen, is done before that intent is read; the intent is
        // null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Building MainActivity from the splash's intent starts it as the app would. Tests that seed
     * extra rows call splash, then add, then this, so the first statistics load already sees those
     * rows.
     */
    private void openMain(Intent next) {
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
    }

    private void startApp() {
        openMain(splash());
    }

    /** Waits for the statistic threads, then runs the main looper past their posts and animations. */
    private static void settle() {
        // Two rounds, because a post run during the first idle can start a new statistic thread,
        // which the second round joins and drains; each join waits at most ten seconds, and the
        // 1100 ms idle covers delayed posts and animations.
        for (int round = 0; round < 2; round++) {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t instanceof StatisticCategoryThread || t instanceof StatisticAccountThread) {
                    // An interrupt is rethrown unchecked so helpers that call settle need no
                    // throws clause.
                    try { t.join(10000); } catch (InterruptedException e) { throw new RuntimeException(e); }
                }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    /**
     * Selecting a tab can start a reload, hence the settle; an index past the last tab makes
     * getTabAt return null and fails here.
     */
    private static void tab(TabLayout tabs, int i) {
        tabs.getTabAt(i).select();
        settle();
    }

    /**
     * In these tests main tab 0 holds TransactionFragment, 1 StatisticsFragment and 2
     * LimitFragment; the view of the first fragment of the wanted type is returned, otherwise the
     * test fails.
     */
    private View page(Class<? extends Fragment> type, int mainTab) {
        tab(main.findViewById(R.id.tabLayout), mainTab);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Uses the default locale and time zone, so the codes follow the same device settings the app
     * runs under; callers parse the yyyyMMdd, yyyyMM and yyyyww results to ints.
     */
    private static String code(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** Stores a transaction the way AddTransactionActivity does, monthsBack months and daysBack days ago. */
    private void add(String type, int monthsBack, int daysBack, int cat, int acc, double amount) {
        Calendar c = Calendar.getInstance();
        // Months are taken off before days; Calendar clamps the day when the earlier month is
        // shorter, so going one month back from day 31 into a 30-day month lands on day 30.
        c.add(Calendar.MONTH, -monthsBack);
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        int date = Integer.parseInt(code(c, "yyyyMMdd"));
        DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
        // The id is the date code plus idSeq/1000, so the third add gets the fraction .003 while
        // its integer part stays the date. The title is the type plus the counter, such as
        // "Income4". The arguments after the id are the date, month and week codes, category,
        // account, amount, time, title, an empty description and the type.
        db.setTransactions(new TransactionModel(date + (++idSeq) / 1000.0, date,
                Integer.parseInt(code(c, "yyyyMM")), Integer.parseInt(code(c, "yyyyww")), cat, acc, amount,
                "10:00 AM", type + idSeq, "", type));
        // Records the transaction's date, week and month codes in the Date, Week and Month tables
        // as well.
        db.setDate(date, Integer.parseInt(code(c, "yyyyww")));
        db.setWeekMonthYear("Week", "WeekCode", Integer.parseInt(code(c, "yyyyww")));
        db.setWeekMonthYear("Month", "MonthCode", Integer.parseInt(code(c, "yyyyMM")));
    }

    /**
     * The view under id must be a TextView, or the cast throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows of a list as "field|field|..." strings, one per row, in order. */
    private static List<String> rows(RecyclerView rv, int... ids) {
        List<String> out = new ArrayList<>();
        // A list with no adapter, as on a period with no data, yields an empty list.
        int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // every row must be on screen for this to work.
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder sb = new StringBuilder();
            // Joins the fields with "|", giving for example "HouseHold|- $ 100.00|71.43 %" for
            // title, amount and percentage.
            for (int id : ids) sb.append(sb.length() == 0 ? "" : "|").append(text(row, id));
            out.add(sb.toString());
        }
        return out;
    }

    private static View rowNamed(RecyclerView rv, int nameId, String name) {
        // Only attached child views are scanned, so a row that is not laid out is not found.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i), nameId).equals(name)) return rv.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** Opens a period menu and picks the item with the given order, as a tap does. */
    private static void period(View selectLayout, int order) {
        selectLayout.performClick();
        // The tap shows a PopupMenu and the shadow returns the latest one. Items are matched by
        // their order value rather than their index, and the listener is invoked directly with the
        // match.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (menu.getMenu().getItem(i).getOrder() == order)
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
        settle();
    }

    /** Picks a range in the open "DATE_PICKER" range picker and confirms it. */
    @SuppressWarnings("unchecked")
    private static void pickRange(Fragment host, LocalDate from, LocalDate to) throws Exception {
        // The picker is looked up in the host fragment's child manager, so the period menu must
        // already have opened it.
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) host.getChildFragmentManager().findFragmentByTag("DATE_PICKER");
        // dateSelector and confirmButton are private fields of MaterialDatePicker, reached by
        // reflection; select is called once with the start day and once with the end day.
        Field selector = MaterialDatePicker.class.getDeclaredField("dateSelector");
        selector.setAccessible(true);
        Object dateSelector = selector.get(picker);
        // Each day is passed as noon UTC in epoch milliseconds, twelve hours from either UTC
        // midnight, so the instant names that calendar day in UTC.
        for (LocalDate d : new LocalDate[]{from, to})
            dateSelector.getClass().getMethod("select", long.class)
                    .invoke(dateSelector, d.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        // The confirm button is clicked through its field, and settle then lets the reload of the
        // picked range finish.
        Field confirm = MaterialDatePicker.class.getDeclaredField("confirmButton");
        confirm.setAccessible(true);
        ((View) confirm.get(picker)).performClick();
        settle();
    }

    /**
     * Same lookup as page but without switching tabs; pickRange needs the fragment itself to reach
     * its child fragment manager.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f;
        throw new AssertionError();
    }

    /** Types into MainActivity's limit dialog (opened by a chooser row) and saves. */
    private static void saveLimit(String amount) {
        // The limit dialog's input and save views are static fields of MainActivity, set only once
        // a chooser row has opened that dialog.
        MainActivity.popup_category_input.setText(amount);
        MainActivity.popup_category_save.performClick();
        settle();
    }

    /** In an open limit details dialog: Edit, type the new limit, Save. */
    private static void editLimit(Dialog details, String amount) {
        // After Edit, the latest dialog is the edit dialog, whose input and save button are used.
        details.findViewById(R.id.editBtn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.addLimitInput)).setText(amount);
        edit.findViewById(R.id.addLimitSave).performClick();
        settle();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void expenseStatisticsListCategoriesLargestFirstAndReloadForEachPeriod() throws Exception {
        // splash runs before add so the seeded database exists, and openMain runs after it so the
        // first load includes these rows.
        Intent next = splash();
        // Today 40 on Foods and 100 on HouseHold, last month 70 on Transportation; the 999 income
        // must not reach the expense tab.
        add("Expense", 0, 0, 3, 2, 40);
        add("Expense", 0, 0, 1, 1, 100);
        add("Expense", 1, 0, 2, 1, 70);
        add("Income", 0, 0, 1, 3, 999);
        openMain(next);
        View v = page(StatisticsFragment.class, 1);
        RecyclerView list = v.findViewById(R.id.statisticRecycler);
        PieChart pie = v.findViewById(R.id.pieChart);

        assertEquals("Total Expense", text(v, R.id.amountType));
        // 140 is 100 plus 40.
        assertEquals("$ 140.00", text(v, R.id.totalAmount));
        // The percentages are 100/140 = 71.43 and 40/140 = 28.57, listed largest first.
        assertEquals(List.of("HouseHold|- $ 100.00|71.43 %", "Foods|- $ 40.00|28.57 %"),
                rows(list, R.id.title, R.id.amount, R.id.percentage));
        assertEquals(2, pie.getData().getDataSet().getEntries().size());
        assertEquals(code(Calendar.getInstance(), "MMM, yyyy"), pie.getCenterText().toString());

        View select = v.findViewById(R.id.selectPeriodLayout);
        // Order 1 is Last Month: only the 70 on Transportation, so it is 100 % of that period.
        period(select, 1);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        assertEquals("Last Month", text(v, R.id.periodText));
        assertEquals(List.of("Transportation|100.00 %"), rows(list, R.id.title, R.id.percentage));
        assertEquals(code(lastMonth, "MMM, yyyy"), pie.getCenterText().toString());

        // Order 2 spans both months: 100 + 70 + 40 = 210, with the three categories listed largest
        // first.
        period(select, 2);
        assertEquals(List.of("HouseHold", "Transportation", "Foods"), rows(list, R.id.title));
        assertEquals("$ 210.00", text(v, R.id.totalAmount));

        period(select, 3);
        assertEquals(code(Calendar.getInstance(), "yyyy"), pie.getCenterText().toString());
        // Order 3 is the year. In January, last month's Transportation falls in the previous year,
        // so only two categories remain.
        assertEquals(lastMonth.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? 3 : 2,
                list.getAdapter().getItemCount());

        // A custom range whose first day holds expenses lists them.
        period(select, 4);
        LocalDate today = LocalDate.now();
        // Today to today holds the two expenses added with no days back, 140 in total.
        pickRange(fragment(main, StatisticsFragment.class), today, today);
        assertEquals("Custom", text(v, R.id.periodText));
        assertEquals(List.of("HouseHold", "Foods"), rows(list, R.id.title));
        assertEquals("$ 140.00", text(v, R.id.totalAmount));
        assertEquals(View.GONE, v.findViewById(R.id.noDataAvailable).getVisibility());

        // A period with nothing shows the no-data text.
        period(select, 4);
        // A range with no rows leaves the list without an adapter and shows the total as "$ 0",
        // without decimals.
        pickRange(fragment(main, StatisticsFragment.class), LocalDate.of(2001, 1, 1), LocalDate.of(2001, 1, 31));
        assertEquals(View.VISIBLE, v.findViewById(R.id.noDataAvailable).getVisibility());
        assertNull(list.getAdapter());
        assertEquals("$ 0", text(v, R.id.totalAmount));
    }

    @Test
    public void incomeStatisticsListIncomeCategories() {
        Intent next = splash();
        add("Income", 0, 0, 2, 1, 250);
        add("Income", 0, 0, 1, 3, 1000);
        add("Expense", 0, 0, 1, 1, 30);
        openMain(next);
        View v = page(StatisticsFragment.class, 1);
        // Statistic tab 1 is income: 1000 Salary and 250 Bonus give 1250, split 80 % and 20 %, and
        // the 30 expense is left out.
        tab(v.findViewById(R.id.statisticTabLayout), 1);

        assertEquals("Total Income", text(v, R.id.amountType));
        assertEquals("$ 1,250.00", text(v, R.id.totalAmount));
        assertEquals(List.of("Salary|+ $ 1,000.00|80.00 %", "Bonus|+ $ 250.00|20.00 %"),
                rows(v.findViewById(R.id.statisticRecycler), R.id.title, R.id.amount, R.id.percentage));
        assertEquals(2, ((PieChart) v.findViewById(R.id.pieChart)).getData().getDataSet().getEntries().size());
    }

    @Test
    public void accountStatisticsShowEachAccountAndReloadForAPeriod() {
        Intent next = splash();
        add("Income", 0, 0, 1, 3, 1000);
        add("Expense", 0, 0, 1, 1, 100);
        add("Expense", 0, 0, 3, 2, 40);
        add("Transfer", 0, 0, 3, 2, 300); // from Bank (category slot) to Wallet (account slot)
        openMain(next);
        View v = page(StatisticsFragment.class, 1);
        tab(v.findViewById(R.id.statisticTabLayout), 2);

        // Income is 1000 and expense 100 + 40 = 140, so the balance is 860; the 300 transfer
        // counts in neither total.
        assertEquals(View.VISIBLE, v.findViewById(R.id.accountLayout).getVisibility());
        assertEquals("$ 1,000.00", text(v, R.id.income));
        assertEquals("$ 140.00", text(v, R.id.expense));
        assertEquals("$ 860.00", text(v, R.id.balance));
        int[] f = {R.id.accountName, R.id.income, R.id.expense, R.id.transferIN, R.id.transferOut, R.id.balance};
        // Each account's balance is income - expense + transfer in - transfer out: Credit Card 0 -
        // 100 = -100, Wallet 0 - 40 + 300 = 260, Bank 1000 - 300 = 700.
        assertEquals(List.of(
                "Credit Card|$ 0.00|$ 100.00|$ 0.00|$ 0.00|$ -100.00",
                "Wallet|$ 0.00|$ 40.00|$ 300.00|$ 0.00|$ 260.00",
                "Bank|$ 1,000.00|$ 0.00|$ 0.00|$ 300.00|$ 700.00"), rows(v.findViewById(R.id.accountRecyclerView), f));

        // Nothing was added last month, so both totals fall to zero.
        period(v.findViewById(R.id.selectPeriodLayoutAccount), 1);
        assertEquals("Last Month", text(v, R.id.periodTextAccount));
        assertEquals("$ 0.00", text(v, R.id.income));
        assertEquals("$ 0.00", text(v, R.id.expense));
    }

    @Test
    public void customOnTheAccountsTabAsksForTheDaysAndKeepsThemWestOfUtc() {
        // The default zone is changed for this test only and restored in finally, since this class
        // has no @After to restore it.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Intent next = splash();
            // 100 today and 40 one day earlier; picking only today's day must leave out the 40.
            add("Expense", 0, 0, 1, 1, 100);
            add("Expense", 0, 1, 3, 2, 40);
            openMain(next);
            View v = page(StatisticsFragment.class, 1);
            tab(v.findViewById(R.id.statisticTabLayout), 2);

            // Custom opens the picker here too; the picked day is the one queried.
            Calendar today = Calendar.getInstance();
            period(v.findViewById(R.id.selectPeriodLayoutAccount), 4);
            // Today's day is tapped as both start and end, giving a one-day range.
            TransactionsTest.pickDays(fragment(main, StatisticsFragment.class).getChildFragmentManager(),
                    today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
            settle();
            assertEquals("Custom", text(v, R.id.periodTextAccount));
            assertEquals("$ 100.00", text(v, R.id.expense));

            // The expense category tab keeps the custom day: only HouseHold's 100 from today is
            // listed, and the pie's center shows that day twice on two lines.
            tab(v.findViewById(R.id.statisticTabLayout), 0);
            assertEquals(List.of("HouseHold"), rows(v.findViewById(R.id.statisticRecycler), R.id.title));
            String day = code(today, "dd.MM.yy");
            assertEquals(day + "\n\u02dc" + day, ((PieChart) v.findViewById(R.id.pieChart)).getCenterText().toString());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void deletingATransactionShowsNewFiguresWhenTheStatisticsTabIsNextShown() {
        Intent next = splash();
        // The titles are "Expense1" (100 on HouseHold) and "Expense2" (40 on Foods).
        add("Expense", 0, 0, 1, 1, 100);
        add("Expense", 0, 0, 3, 1, 40);
        openMain(next);
        View stats = page(StatisticsFragment.class, 1);
        assertEquals("$ 140.00", text(stats, R.id.totalAmount));

        // On the Transactions tab: long press a row, Delete, confirm.
        View trans = page(TransactionFragment.class, 0);
        RecyclerView days = trans.findViewById(R.id.transactionRecyclerView);
        // The first day row's inner list holds today's transactions.
        RecyclerView inDay = days.getChildAt(0).findViewById(R.id.recyclerView);
        View row = rowNamed(inDay, R.id.title, "Expense1");
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The delete sets MainActivity's statistic flag to 1; once the Stat. tab is shown again,
        // the total drops from 140 to 40.
        assertEquals(1, MainActivity.statisticDataChanged);

        stats = page(StatisticsFragment.class, 1);
        assertEquals("$ 40.00", text(stats, R.id.totalAmount));
        assertEquals(List.of("Foods"), rows(stats.findViewById(R.id.statisticRecycler), R.id.title));
    }

    @Test
    public void categoryLimitIsAddedEditedAndRemovedFromTheBudgetTab() {
        Intent next = splash();
        add("Expense", 0, 0, 3, 2, 40);
        openMain(next);
        View v = page(LimitFragment.class, 2);
        RecyclerView limits = v.findViewById(R.id.limitRecyclerView);
        // With no limit stored, the Budget list shows its no-data view.
        assertEquals(View.VISIBLE, v.findViewById(R.id.noDataAvailable).getVisibility());

        v.findViewById(R.id.addLimitFloat).performClick();
        settle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView choices = chooser.findViewById(R.id.categoryPopupRecycler);
        assertEquals("Select A Category", text(chooser.getWindow().getDecorView(), R.id.ct_title));
        // The chooser holds ten entries, the same number of expense categories found with
        // MonthlyLimit 0 once the limit is removed at the end.
        assertEquals(10, choices.getAdapter().getItemCount());
        rowNamed(choices, R.id.ct_name, "Foods").performClick();
        // Tapping a row fills MainActivity's static limit dialog with the chosen name before
        // saveLimit types the amount.
        assertEquals("Foods", MainActivity.popup_category_name.getText().toString());
        saveLimit("500");

        int[] f = {R.id.cLimitTitle, R.id.cSpentAmount, R.id.cLimitedAmount};
        // Spent is Foods' 40 for this month, shown with a trailing space, and the limit is shown
        // with a leading "/ ".
        assertEquals(List.of("Foods|$ 40.00 |/ $ 500.00"), rows(limits, f));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.noDataAvailable).getVisibility());

        // A tap on the row opens the details dialog with Edit; the long press further down opens
        // the one with the remove button.
        limits.getChildAt(0).findViewById(R.id.clickLayout).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Foods", text(details.getWindow().getDecorView(), R.id.title));
        editLimit(details, "300");
        assertEquals(List.of("Foods|$ 40.00 |/ $ 300.00"), rows(limits, f));

        limits.getChildAt(0).findViewById(R.id.clickLayout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.removeBtn).performClick();
        settle();
        // Removing empties the list and sets Foods' limit back to 0, so all ten expense categories
        // are again without one.
        assertEquals(0, limits.getAdapter().getItemCount());
        assertEquals(10, new DbHandler(main).getAddCategories("SELECT * FROM ExpenseCategories WHERE MonthlyLimit = 0").size());
    }

    @Test
    public void accountLimitIsAddedAndRemovedOnTheAccountsTab() {
        Intent next = splash();
        add("Expense", 0, 0, 3, 2, 40);
        openMain(next);
        View v = page(LimitFragment.class, 2);
        tab(v.findViewById(R.id.limitTabLayout), 1);
        // On the accounts limit tab the category add button is hidden, and addAccountLimitFloat is
        // used instead.
        assertEquals(View.GONE, v.findViewById(R.id.addLimitFloat).getVisibility());

        v.findViewById(R.id.addAccountLimitFloat).performClick();
        settle();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.categoryPopupRecycler);
        // All three seeded accounts are offered, since none has a limit yet.
        assertEquals(3, choices.getAdapter().getItemCount());
        rowNamed(choices, R.id.ct_name, "Wallet").performClick();
        saveLimit("200");

        RecyclerView limits = v.findViewById(R.id.limitRecyclerView);
        int[] f = {R.id.cLimitTitle, R.id.cSpentAmount, R.id.cLimitedAmount};
        // Wallet has 40 spent against a 200 limit.
        assertEquals(List.of("Wallet|$ 40.00 |/ $ 200.00"), rows(limits, f));

        limits.getChildAt(0).findViewById(R.id.clickLayout).performClick();
        // Saving 0 as the new limit removes the row, leaving all three accounts with
        // MonthlyExpenseLimit 0.
        editLimit(ShadowDialog.getLatestDialog(), "0");
        assertEquals(0, limits.getAdapter().getItemCount());
        assertEquals(3, new DbHandler(main).getAddAccounts("SELECT * FROM Accounts WHERE MonthlyExpenseLimit = 0").size());
    }

    @Test
    public void holdingALimitRowOpensOneDetailsPopupAndALonePointSavedAsLimitRemovesIt() {
        Intent next = splash();
        add("Expense", 0, 0, 3, 2, 40);
        DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
        // Stores limits directly, 100 on Foods and 1000 on Wallet, so each limit tab has one row.
        db.updateCategoryLimit(new CategoryModel(3, 100, "Foods", 28, 2));
        db.updateAccount(new AccountsModel(2, 0.0, 1000, "Wallet", 34, 2));
        openMain(next);
        View v = page(LimitFragment.class, 2);
        RecyclerView limits = v.findViewById(R.id.limitRecyclerView);
        for (int t = 1; t >= 0; t--) { // accounts, then categories
            tab(v.findViewById(R.id.limitTabLayout), t);
            // hold sends real touch events; the test counts the dialogs shown before it and
            // expects exactly one more after it.
            int shown = ShadowDialog.getShownDialogs().size();
            TransactionsTest.hold(limits.getChildAt(0).findViewById(R.id.clickLayout));
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            ShadowDialog.getLatestDialog().dismiss();
        }

        limits.getChildAt(0).findViewById(R.id.clickLayout).performClick();
        // A lone "." as the new limit removes the row like zero does, and all ten categories end
        // with MonthlyLimit 0.
        editLimit(ShadowDialog.getLatestDialog(), ".");
        assertEquals(0, limits.getAdapter().getItemCount());
        assertEquals(10, new DbHandler(main).getAddCategories("SELECT * FROM ExpenseCategories WHERE MonthlyLimit = 0").size());
    }

    // ---------------------------------------------------------------- rules

    /** Only this month's expenses count; the most used limit comes first; an empty input sets no limit. */
    @Test
    public void budgetRowsCountThisMonthsExpensesOnlyAndPutTheMostUsedFirst() {
        Intent next = splash();
        add("Expense", 0, 0, 3, 2, 150);  // Foods, Wallet: over its limit
        add("Expense", 0, 0, 1, 2, 100);  // HouseHold, Wallet
        add("Expense", 1, 0, 2, 3, 70);   // Transportation, Bank, last month
        add("Income", 0, 0, 2, 3, 500);   // income category 2, Bank
        DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
        // As AddCategoryLimitAdapter and AddAccountLimitAdapter save them.
        db.updateCategoryLimit(new CategoryModel(1, 1000, "HouseHold", 17, 0));
        db.updateCategoryLimit(new CategoryModel(2, 50, "Transportation", 38, 1));
        db.updateCategoryLimit(new CategoryModel(3, 100, "Foods", 28, 2));
        // Bank gets a 400 limit and Wallet 1000; Credit Card keeps none.
        db.updateAccount(new AccountsModel(3, 0.0, 400, "Bank", 1, 3));
        db.updateAccount(new AccountsModel(2, 0.0, 1000, "Wallet", 34, 2));
        openMain(next);
        View v = page(LimitFragment.class, 2);
        RecyclerView limits = v.findViewById(R.id.limitRecyclerView);
        int[] f = {R.id.cLimitTitle, R.id.cSpentAmount, R.id.cLimitedAmount};

        // Foods has spent 150 of 100, HouseHold 100 of 1000 and Transportation 0 of 50, because
        // its 70 fell last month.
        assertEquals(List.of("Foods|$ 150.00 |/ $ 100.00", "HouseHold|$ 100.00 |/ $ 1,000.00",
                "Transportation|$ 0.00 |/ $ 50.00"), rows(limits, f));
        ProgressBar bar = limits.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cLimitProgressBar);
        assertEquals(1000, bar.getMax());
        // The bar runs to the 1000 limit and shows the 900 left after the 100 spent.
        assertEquals(900, bar.getProgress());

        tab(v.findViewById(R.id.limitTabLayout), 1);
        // Wallet spent 150 + 100 = 250. Bank's only expense was last month and its income does not
        // count, so it shows 0.00.
        assertEquals(List.of("Wallet|$ 250.00 |/ $ 1,000.00", "Bank|$ 0.00 |/ $ 400.00"), rows(limits, f));

        v.findViewById(R.id.addAccountLimitFloat).performClick();
        settle();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.categoryPopupRecycler);
        // The chooser lists only the account without a limit.
        assertEquals(List.of("Credit Card"), rows(choices, R.id.ct_name));
        rowNamed(choices, R.id.ct_name, "Credit Card").performClick();
        // An empty amount saves no limit, so the list keeps its two rows.
        saveLimit("");
        assertEquals(2, limits.getAdapter().getItemCount());
    }

    @Test
    public void choosersAddCardOpensTheEditorForExpenseCategoriesOrAccounts() {
        // The ct_add card of a chooser starts EditAccountCategoryActivity, whose TableName extra
        // names the table that chooser lists.
        startApp();
        View v = page(LimitFragment.class, 2);
        v.findViewById(R.id.addLimitFloat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ct_add).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EditAccountCategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ExpenseCategories", started.getStringExtra("TableName"));

        tab(v.findViewById(R.id.limitTabLayout), 1);
        v.findViewById(R.id.addAccountLimitFloat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ct_add).performClick();
        assertEquals("Accounts", shadowOf(main).getNextStartedActivity().getStringExtra("TableName"));
    }
}
