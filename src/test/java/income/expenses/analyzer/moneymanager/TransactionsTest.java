/*
 * Drives the transaction screens end to end under Robolectric: adding expenses, incomes and
 * transfers; viewing, editing and deleting them; and browsing the Daily, Monthly, Period and All
 * tabs of TransactionFragment. startApp runs the splash so the database is seeded, then starts
 * MainActivity. Tests either go through AddTransactionActivity or write rows with store and reload
 * them with showDaily. Leaving for another screen stops MainActivity's controller, and backToMain
 * restarts and resumes it; settle then joins the TransactionsDailyThread workers and drains the
 * looper so the lists can be read. StatisticsAndBudgetTest reuses several static helpers, and the
 * default time zone is restored after every test.
 */
package income.expenses.analyzer.moneymanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;
import income.expenses.analyzer.moneymanager.Threads.TransactionsDailyThread;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /**
     * Kept so tests can pause, stop, restart and resume MainActivity the way screen changes would.
     */
    ActivityController<MainActivity> mainCtl;
    MainActivity main;

    @Before
    public void startApp() throws Exception {
        // These static change flags survive from earlier tests, so they are cleared before
        // MainActivity is built.
        TransactionFragment.dataChanged = 0;
        TransactionFragment.transactionAdded = 0;
        TransactionFragment.transactionUpdated = 0;
        MainActivity.dbHandler = null; // else it keeps the last test's database
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Two seconds of main-looper time let the splash finish what it posts, including starting
        // MainActivity, whose intent is then replayed here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        mainCtl = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainCtl.get();
        settle();
    }

    /**
     * Three rounds of joining every TransactionsDailyThread without a timeout, each followed by
     * 100 ms of looper time, so threads started by a posted result are also waited for; a thread
     * that never ends blocks the test.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t instanceof TransactionsDailyThread) t.join();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static View item(RecyclerView rv, int pos) {
        // A row that is not laid out has no view, so the list is first measured and laid out at
        // exactly 1000 by 5000 pixels; a position that still has no view returns null.
        if (rv.getLayoutManager().findViewByPosition(pos) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1000, 5000);
        }
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    static void pickInLatestDialog(int pos) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The first RecyclerView found in the latest dialog is the sheet's list; the idle after
        // the tap runs what the tap posts, such as opening the next sheet.
        RecyclerView rv = findRecycler(d.getWindow().getDecorView());
        item(rv, pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first and returns the first RecyclerView in child order, or
     * null if there is none.
     */
    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** Taps days of the month the date picker shows, then OK. */
    static void pickDay(FragmentActivity a, int... days) {
        pickDays(a.getSupportFragmentManager(), days);
    }

    static void pickDays(androidx.fragment.app.FragmentManager fm, int... days) {
        // The picker must be open in this manager under the tag "DATE_PICKER"; its month_grid
        // shows the month the picker is on.
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) fm.findFragmentByTag("DATE_PICKER");
        View root = picker.getDialog().getWindow().getDecorView();
        android.widget.GridView grid = root.findViewById(com.google.android.material.R.id.month_grid);
        // Each day is matched by cell text, and the child index is offset by the first visible
        // position to give the adapter position performItemClick expects. A day with no cell is
        // skipped. On a range picker the first day tapped is the start and the second the end.
        for (int day : days)
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((TextView) grid.getChildAt(i)).getText().toString().equals(String.valueOf(day)))
                    grid.performItemClick(grid.getChildAt(i), i + grid.getFirstVisiblePosition(), 0);
        // Confirming applies the selection, and the idle runs the callbacks it posts.
        root.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(int hour, int minute) {
        // The latest dialog must be the time picker; the new time is set and confirmed with its
        // positive button.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling; the value is read when the screen's save runs.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    AddTransactionActivity openAdd() {
        // The add button only records an intent for AddTransactionActivity; the test stops
        // MainActivity, as leaving it would, and builds the add screen from that intent.
        click(main, R.id.add_transaction);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddTransactionActivity.class.getName(), intent.getComponent().getClassName());
        mainCtl.pause().stop();
        return Robolectric.buildActivity(AddTransactionActivity.class, intent).setup().get();
    }

    void backToMain() throws InterruptedException {
        // Restart, start and resume run MainActivity's return callbacks, and settle waits for the
        // list reload they start.
        mainCtl.restart().start().resume();
        settle();
    }

    /** The day row at pos of the Daily list. */
    View day(int pos) {
        // TransactionFragment keeps its list in a static field, which whichever of Daily, Monthly,
        // Period or All is shown fills.
        return item(TransactionFragment.recyclerView, pos);
    }

    /** The transaction row at pos inside a day row. */
    static View row(View day, int pos) {
        return item(day.findViewById(R.id.recyclerView), pos);
    }

    /**
     * Income, expense and total from MainActivity's header, separated by spaces, for example "0.00
     * 250.00 -250.00".
     */
    String totals() {
        return text(main.getWindow().getDecorView(), R.id.total_income_transactions) + " "
                + text(main.getWindow().getDecorView(), R.id.total_expense_transactions) + " "
                + text(main.getWindow().getDecorView(), R.id.total_transactions);
    }

    @Test
    public void addExpenseShowsUnderItsDayWithTotals() throws Exception {
        AddTransactionActivity add = openAdd();
        assertEquals("Expense", text(add.getWindow().getDecorView(), R.id.toolbarText));
        ShadowDialog.getLatestDialog().dismiss(); // the type sheet
        click(add, R.id.pickCategoryLayout);
        // Category sheet position 2 is Foods and account position 0 is Credit Card, giving the
        // subtitle "Foods (Credit Card)".
        pickInLatestDialog(2);
        click(add, R.id.pickAccountLayout);
        pickInLatestDialog(0);
        type(add, R.id.tAmmount, "250");
        type(add, R.id.tTitle, "Lunch");
        type(add, R.id.tDescription, "with Ann");
        click(add, R.id.pickDateLayout);
        // Day 5 of the shown month at 9:05 becomes day row "05" with the time "9:05 AM".
        pickDay(add, 5);
        click(add, R.id.pickTimeLayout);
        pickTime(9, 5);
        click(add, R.id.save_button);
        assertTrue(add.isFinishing());
        backToMain();

        View day = day(0);
        assertEquals("05", text(day, R.id.date_num));
        assertEquals("$ 250.00", text(day, R.id.t_expense));
        View row = row(day, 0);
        assertEquals("Lunch", text(row, R.id.title));
        assertEquals("Foods (Credit Card)", text(row, R.id.sub_title));
        assertEquals("9:05 AM", text(row, R.id.date));
        assertEquals("250.00", text(row, R.id.amount));
        // No income and 250 of expense, so the total is -250.
        assertEquals("0.00 250.00 -250.00", totals());
    }

    static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addIncomeThroughTheTypeCategoryAndAccountSheets() throws Exception {
        AddTransactionActivity add = openAdd();
        // Choosing Income opens its category sheet, where position 0 is Salary; the account sheet
        // that follows has Wallet at position 1, after which the amount field takes focus.
        clickIn(ShadowDialog.getLatestDialog(), R.id.incomeBtn);
        assertEquals("Income", text(add.getWindow().getDecorView(), R.id.toolbarText));
        pickInLatestDialog(0); // Salary, then the account sheet opens
        pickInLatestDialog(1);
        assertTrue(add.findViewById(R.id.tAmmount).hasFocus());
        // The amount with a grouping comma is accepted and shown back as 1,200.50.
        type(add, R.id.tAmmount, "1,200.50");
        type(add, R.id.tTitle, "Pay");
        // The toolbar's done button saves and closes the screen just as the save button does.
        click(add, R.id.toolbarDone);
        assertTrue(add.isFinishing());
        backToMain();

        View row = row(day(0), 0);
        assertEquals("Salary (Wallet)", text(row, R.id.sub_title));
        assertEquals("1,200.50", text(row, R.id.amount));
        assertEquals(main.getResources().getColor(R.color.income_color), ((TextView) row.findViewById(R.id.amount)).getCurrentTextColor());
        assertEquals("1,200.50 0.00 1,200.50", totals());
    }

    @Test
    public void addTransferBetweenTwoAccounts() throws Exception {
        AddTransactionActivity add = openAdd();
        clickIn(ShadowDialog.getLatestDialog(), R.id.transferBtn);
        pickInLatestDialog(0); // from, then the "to" sheet opens
        // Position 2 on the "to" sheet is Bank, giving "Credit Card → Bank".
        pickInLatestDialog(2);
        type(add, R.id.tAmmount, "40");
        type(add, R.id.tTitle, "Top up");
        click(add, R.id.save_button);
        assertTrue(add.isFinishing());
        backToMain();

        View row = row(day(0), 0);
        assertEquals("Trans.  Credit Card → Bank", text(row, R.id.title));
        assertEquals("Top up", text(row, R.id.sub_title));
        assertEquals("40.00", text(row, R.id.amount));
        assertEquals(main.getResources().getColor(R.color.limit_text_color), ((TextView) row.findViewById(R.id.amount)).getCurrentTextColor());
        // A transfer moves money between accounts and adds to neither income nor expense.
        assertEquals("0.00 0.00 0.00", totals());
    }

    @Test
    public void saveWithAMissingPartShakesItAndStoresNothing() throws Exception {
        AddTransactionActivity add = openAdd();
        clickIn(ShadowDialog.getLatestDialog(), R.id.expenseBtn);
        pickInLatestDialog(0);
        pickInLatestDialog(0);
        type(add, R.id.tAmmount, "12");
        add.findViewById(R.id.save_button).performClick(); // no title
        // A shaken field carries an animation: here only the title, since the amount 12 passes.
        assertNotNull(add.findViewById(R.id.titleLayout).getAnimation());
        assertNull(add.findViewById(R.id.amountLayout).getAnimation());
        type(add, R.id.tTitle, "Bus");
        // An amount of 0.00 is refused as well, so the amount field shakes and the screen stays
        // open.
        type(add, R.id.tAmmount, "0.00");
        add.findViewById(R.id.save_button).performClick();
        assertNotNull(add.findViewById(R.id.amountLayout).getAnimation());
        assertFalse(add.isFinishing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.save_button).getVisibility());
        // Neither save attempt wrote a row.
        assertEquals(0, MainActivity.dbHandler.checkTransactionAvailable("SELECT * FROM Transactions"));
    }

    /**
     * Shared by all tests in the JVM and never reset, so each store call gets a new suffix.
     */
    static int seq = 0;

    /** Stores a transaction on day d of the month shown (back = months before it) as the add screen does. */
    static double store(String type, int back, int d, int cat, int acc, double amount, String title) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -back);
        // Day d is set after moving back the months; Calendar is lenient, so a day past the
        // month's end rolls into the next month.
        c.set(Calendar.DAY_OF_MONTH, d);
        int dateCode = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
        int weekCode = Integer.parseInt(new SimpleDateFormat("yyyyww").format(c.getTime()));
        // The id is the date code, then ".0905" (the 24-hour form of the stored 09:05 AM), then 10
        // + seq; with date code D and seq 1 it is D.090511.
        double id = Double.parseDouble(dateCode + ".0905" + (10 + ++seq));
        DbHandler db = MainActivity.dbHandler;
        // dateCode / 100 drops the day and leaves the yyyyMM month code.
        db.setTransactions(new TransactionModel(id, dateCode, dateCode / 100, weekCode, cat, acc, amount,
                "09:05 AM", title, "", type));
        // The Date, Week and Month rows are added only when codeExist reports none, so
        // transactions on the same day share them.
        if (db.codeExist("Date", "DateCode", dateCode) == 0) db.setDate(dateCode, weekCode);
        if (db.codeExist("Week", "WeekCode", weekCode) == 0) db.setWeekMonthYear("Week", "WeekCode", weekCode);
        if (db.codeExist("Month", "MonthCode", dateCode / 100) == 0) db.setWeekMonthYear("Month", "MonthCode", dateCode / 100);
        return id;
    }

    /** Reloads the Daily tab the way a user does: to Monthly and back. */
    void showDaily() throws InterruptedException {
        // Selecting Monthly and then Daily makes the fragment reload the Daily list from the
        // database.
        TransactionFragment.tabLayout.getTabAt(1).select();
        TransactionFragment.tabLayout.getTabAt(0).select();
        settle();
    }

    <T extends android.app.Activity> T started(Class<T> cls) {
        // Checks which screen the last tap started, stops MainActivity and builds that screen from
        // the same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        mainCtl.pause().stop();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void tapARowViewsItThenEditChangesRowAndTotals() throws Exception {
        // The update screen keeps these codes in static fields, which carry over from earlier
        // tests.
        UpdateTransactionActivity.monthCode = 0; // as on a fresh start
        UpdateTransactionActivity.weekCode = 0;
        store("Expense", 0, 5, 3, 1, 250, "Lunch");
        showDaily();
        row(day(0), 0).performClick();
        UpdateTransactionActivity up = started(UpdateTransactionActivity.class);
        assertEquals("Expense", text(up.getWindow().getDecorView(), R.id.updateTransactionToolbarTitle));
        // The view screen opens read-only, and editBtn enables its fields.
        assertFalse(up.findViewById(R.id.tAmmount).isEnabled());
        assertEquals("Foods", text(up.getWindow().getDecorView(), R.id.tCategory));

        click(up, R.id.editBtn);
        assertTrue(up.findViewById(R.id.tAmmount).isEnabled());
        type(up, R.id.tAmmount, "300");
        type(up, R.id.tTitle, "Dinner");
        click(up, R.id.tCategory);
        // Position 0 of the category sheet is HouseHold.
        pickInLatestDialog(0);
        click(up, R.id.save_button);
        assertTrue(up.isFinishing());
        backToMain();

        View row = row(day(0), 0);
        assertEquals("Dinner", text(row, R.id.title));
        assertEquals("HouseHold (Credit Card)", text(row, R.id.sub_title));
        assertEquals("300.00", text(row, R.id.amount));
        // The edited 300 replaces the 250 in the totals rather than adding to it.
        assertEquals("0.00 300.00 -300.00", totals());
    }

    @Test
    public void tapATransferViewsItThenEditChangesAccountsAmountAndDate() throws Exception {
        // Category slot 1 is the source account, Credit Card, and account slot 3 is the target,
        // Bank.
        store("Transfer", 0, 5, 1, 3, 40, "Top up");
        showDaily();
        row(day(0), 0).performClick();
        EditTransferItemActivity ed = started(EditTransferItemActivity.class);
        View screen = ed.getWindow().getDecorView();
        assertEquals("Transfer", text(screen, R.id.toolbarTitle));
        assertEquals("Credit Card", text(screen, R.id.fromAcc));
        assertFalse(ed.findViewById(R.id.tAmmount).isEnabled());

        click(ed, R.id.editBtn);
        click(ed, R.id.fromAcc);
        // From becomes Wallet (position 1) and to becomes Credit Card (position 0).
        pickInLatestDialog(1);
        click(ed, R.id.toAcc);
        pickInLatestDialog(0);
        type(ed, R.id.tAmmount, "75");
        click(ed, R.id.tDate);
        pickDay(ed, 7);
        click(ed, R.id.saveBtn);
        assertTrue(ed.isFinishing());
        backToMain();

        assertEquals("07", text(day(0), R.id.date_num));
        // Moving the only transfer from day 5 to day 7 leaves a single day row.
        assertEquals(1, TransactionFragment.recyclerView.getAdapter().getItemCount());
        View row = row(day(0), 0);
        assertEquals("Trans.  Wallet → Credit Card", text(row, R.id.title));
        assertEquals("75.00", text(row, R.id.amount));
    }

    @Test
    public void longPressDeleteRemovesRowAndDayAndUpdatesTotalsAndEditOpensEditMode() throws Exception {
        store("Expense", 0, 5, 3, 1, 250, "Lunch");
        store("Income", 0, 9, 1, 2, 1000, "Pay");
        store("Expense", 0, 9, 2, 2, 30, "Bus");
        showDaily();
        // Income of 1000 against expenses of 250 + 30 gives 720.
        assertEquals("1,000.00 280.00 720.00", totals());

        row(day(1), 0).performLongClick(); // day 5, the older one
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Lunch", text(popup.getWindow().getDecorView(), R.id.title));
        // The popup shows an expense amount with a leading "- ".
        assertEquals("- 250.00", text(popup.getWindow().getDecorView(), R.id.amount));
        clickIn(popup, R.id.deleteBtn);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Day 5 held only Lunch, so its row goes and expenses drop to 30: 1000 - 30 = 970.
        assertEquals(1, TransactionFragment.recyclerView.getAdapter().getItemCount());
        assertEquals("1,000.00 30.00 970.00", totals());

        row(day(0), 0).performLongClick(); // Bus, the newest of day 9
        popup = ShadowDialog.getLatestDialog();
        clickIn(popup, R.id.deleteBtn);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Day 9 keeps only Pay, so expenses are 0 and the total is 1000.
        assertEquals(1, day(0).<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());
        assertEquals("1,000.00 0.00 1,000.00", totals());

        row(day(0), 0).performLongClick();
        // Edit in the popup opens the update screen already in edit mode, titled "Edit Income".
        clickIn(ShadowDialog.getLatestDialog(), R.id.editBtn);
        UpdateTransactionActivity up = started(UpdateTransactionActivity.class);
        assertEquals("Edit Income", text(up.getWindow().getDecorView(), R.id.updateTransactionToolbarTitle));
        assertTrue(up.findViewById(R.id.tAmmount).isEnabled());
        assertEquals(View.VISIBLE, up.findViewById(R.id.editLayout).getVisibility());
    }

    /** Presses v past the long-press timeout and lifts the finger, as a user's long press does. */
    static void hold(View v) {
        // Dispatches the down event, then runs the looper past the long-press timeout plus 200 ms
        // so the long-press callback fires before the up event. Because this goes through the
        // view's touch handling, unlike performLongClick, a click fired on release would also be
        // seen.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdingARowOpensItsPopupOnlyNotTheViewScreen() throws Exception {
        store("Expense", 0, 5, 3, 1, 250, "Lunch");
        store("Transfer", 0, 5, 1, 3, 40, "Top up");
        showDaily();
        // Both the expense row and the transfer row must show only their popup and start no
        // screen.
        for (int pos = 0; pos < 2; pos++) {
            hold(row(day(0), pos));
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
            popup.dismiss();
        }
    }

    @Test
    public void browseByMonthArrowsMonthlyPeriodAndAll() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        SimpleDateFormat label = new SimpleDateFormat("MMM, yyyy");
        store("Expense", 0, 5, 3, 1, 250, "Lunch");
        store("Income", 1, 10, 1, 2, 1000, "Pay");
        showDaily();

        // The previous arrow moves to last month, where only the 1000 income stored one month back
        // is shown.
        MainActivity.previousMonth.performClick();
        settle();
        assertEquals(label.format(before.getTime()), MainActivity.monthText.getText().toString());
        assertEquals("Pay", text(row(day(0), 0), R.id.title));
        assertEquals("1,000.00 0.00 1,000.00", totals());
        MainActivity.nextMonth.performClick();
        settle();
        assertEquals(label.format(now.getTime()), MainActivity.monthText.getText().toString());
        assertEquals("Lunch", text(row(day(0), 0), R.id.title));

        TransactionFragment.tabLayout.getTabAt(1).select(); // Monthly
        settle();
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), MainActivity.monthText.getText().toString());
        RecyclerView list = TransactionFragment.recyclerView;
        // Monthly lists the year's twelve months with December first. With MONTH zero-based, the
        // current month sits at 11 - MONTH, so January is at position 11.
        assertEquals(12, list.getAdapter().getItemCount());
        View month = item(list, 11 - now.get(Calendar.MONTH)); // December first
        assertEquals(new SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(now.getTime()), text(month, R.id.month_name));
        // Monthly rows show amounts with a dollar sign, unlike the header totals.
        assertEquals("$ 0.00 $ 250.00 $ -250.00", text(month, R.id.t_income) + " " + text(month, R.id.t_expense) + " " + text(month, R.id.t_total));
        // Tapping a month returns to the Daily tab for that month.
        month.findViewById(R.id.clickLayout).performClick();
        settle();
        assertEquals(0, TransactionFragment.tabLayout.getSelectedTabPosition());
        assertEquals("Lunch", text(row(day(0), 0), R.id.title));

        TransactionFragment.tabLayout.getTabAt(2).select(); // Period asks for a range
        shadowOf(Looper.getMainLooper()).idle();
        // The picker lives in TransactionFragment's child manager; days 1 to 28 of the current
        // month hold only Lunch.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TransactionFragment) pickDays(f.getChildFragmentManager(), 1, 28);
        settle();
        assertEquals(2, TransactionFragment.tabLayout.getSelectedTabPosition());
        assertEquals(1, TransactionFragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Lunch", text(row(day(0), 0), R.id.title));
        assertEquals("0.00 250.00 -250.00", totals());

        TransactionFragment.tabLayout.getTabAt(3).select(); // All
        settle();
        // All spans every month: 1000 income and 250 expense, a total of 750.
        assertEquals("1,000.00 250.00 750.00", totals());
        list = TransactionFragment.recyclerView;
        String year = String.valueOf(now.get(Calendar.YEAR));
        View yearRow = null;
        // The All list has one row per year, with the year in month_name; the last matching row is
        // kept.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++)
            if (text(item(list, p), R.id.month_name).equals(year)) yearRow = item(list, p);
        assertEquals("- 250.00", text(yearRow, R.id.t_expense));
        // Tapping a year switches to the Monthly tab with that year in the header.
        yearRow.findViewById(R.id.clickLayout).performClick();
        settle();
        assertEquals(1, TransactionFragment.tabLayout.getSelectedTabPosition());
        assertEquals(year, MainActivity.monthText.getText().toString());
    }

    @Test
    public void monthListWhoseOldestMonthIsEmptyStillHidesTheEmptyView() throws Exception {
        store("Expense", 0, 5, 3, 1, 250, "Lunch");
        MainActivity.dbHandler.setWeekMonthYear("Month", "MonthCode", 202501); // older, no transactions
        showDaily();
        java.util.ArrayList<income.expenses.analyzer.moneymanager.Database.Model.DateModel> kept = new java.util.ArrayList<>();
        // run is called on the test thread instead of start, so it finishes before the idle runs
        // what it posted. The list passed as its seventh argument ends with a single entry, and
        // the empty view stays hidden.
        new TransactionsDailyThread(main, 0, 0, 2, null, new java.util.ArrayList<>(), kept, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, kept.size());
        assertEquals(View.GONE, TransactionFragment.noDataAvailable.getVisibility());
    }

    @Test
    public void periodShowsThePickedDayWestOfUtc() throws Exception {
        // restoreZone undoes this zone change after the test.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        store("Expense", 0, 9, 2, 1, 30, "Bus");
        store("Expense", 0, 10, 3, 1, 250, "Lunch");
        TransactionFragment.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Day 10 is picked as both start and end; with the zone west of UTC, only Lunch on day 10
        // must be listed, not Bus on day 9.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TransactionFragment) pickDays(f.getChildFragmentManager(), 10, 10);
        settle();
        assertEquals(1, TransactionFragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Lunch", text(row(day(0), 0), R.id.title));
        assertEquals("0.00 250.00 -250.00", totals());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 10);
        String day = new SimpleDateFormat("dd, MMM yy").format(c.getTime());
        // The header shows the start and end days on two lines, both the picked day.
        assertEquals(day + "\n" + day, MainActivity.monthText.getText().toString());
    }

    /** Opens a new add screen, runs steps on it, taps the edit card of the latest sheet or popup. */
    String editCardTable(int editCard, java.util.function.Consumer<AddTransactionActivity> steps) {
        // Built without an intent, the add screen opens with its type sheet as the latest dialog,
        // which steps then drives.
        AddTransactionActivity add = Robolectric.buildActivity(AddTransactionActivity.class).setup().get();
        steps.accept(add);
        // The edit card closes the add screen and starts EditAccountCategoryActivity, whose
        // TableName extra is returned.
        clickIn(ShadowDialog.getLatestDialog(), editCard);
        assertTrue(add.isFinishing());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(EditAccountCategoryActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("TableName");
    }

    @Test
    public void editCardsOfSheetsAndPopupsOpenTheEditorOnTheirTable() {
        // The income type's category sheet names IncomeCategories. After a first pick on the
        // expense or transfer path, the account sheet names Accounts. The category layout's ct_add
        // card names ExpenseCategories.
        assertEquals("IncomeCategories", editCardTable(R.id.editBtn,
                a -> clickIn(ShadowDialog.getLatestDialog(), R.id.incomeBtn)));
        assertEquals("Accounts", editCardTable(R.id.editBtn, a -> {
            clickIn(ShadowDialog.getLatestDialog(), R.id.expenseBtn);
            pickInLatestDialog(0);
        }));
        assertEquals("Accounts", editCardTable(R.id.editBtn, a -> {
            clickIn(ShadowDialog.getLatestDialog(), R.id.transferBtn);
            pickInLatestDialog(0);
        }));
        assertEquals("ExpenseCategories", editCardTable(R.id.ct_add, a -> {
            ShadowDialog.getLatestDialog().dismiss();
            click(a, R.id.pickCategoryLayout);
        }));
    }

    @Test
    public void editsWithAMissingPartShakeAndStoreNothingAndCancelRestores() throws Exception {
        store("Expense", 0, 5, 3, 1, 250, "Lunch");
        store("Transfer", 0, 4, 1, 3, 40, "Top up");
        // Day 5 holds Lunch and day 4 the transfer, so day row 0 is Lunch and row 1 the transfer.
        showDaily();
        row(day(0), 0).performClick();
        UpdateTransactionActivity up = started(UpdateTransactionActivity.class);
        click(up, R.id.editBtn);
        type(up, R.id.tTitle, "");
        up.findViewById(R.id.save_button).performClick();
        assertNotNull(up.findViewById(R.id.titleLayout).getAnimation());
        assertFalse(up.isFinishing());
        // Cancel throws away the emptied title and returns to the read-only view.
        click(up, R.id.cancelBtn);
        assertEquals("Lunch", text(up.getWindow().getDecorView(), R.id.tTitle));
        assertFalse(up.findViewById(R.id.tTitle).isEnabled());

        row(day(1), 0).performClick();
        EditTransferItemActivity ed = started(EditTransferItemActivity.class);
        click(ed, R.id.editBtn);
        type(ed, R.id.tAmmount, "0");
        ed.findViewById(R.id.saveBtn).performClick();
        // A zero transfer amount shakes the amount field itself.
        assertNotNull(ed.findViewById(R.id.tAmmount).getAnimation());
        assertFalse(ed.isFinishing());
        // Both stored rows keep their original title and amount.
        assertEquals(1, MainActivity.dbHandler.checkTransactionAvailable("SELECT * FROM Transactions WHERE Title = 'Lunch' AND Amount = 250"));
        assertEquals(1, MainActivity.dbHandler.checkTransactionAvailable("SELECT * FROM Transactions WHERE Title = 'Top up' AND Amount = 40"));
    }

    @Test
    public void editToAnotherDayMovesTheRowUnderThatDay() throws Exception {
        store("Expense", 0, 5, 3, 1, 250, "Lunch");
        store("Expense", 0, 5, 2, 1, 30, "Bus");
        showDaily();
        row(day(0), 0).performClick(); // Bus
        UpdateTransactionActivity up = started(UpdateTransactionActivity.class);
        click(up, R.id.editBtn);
        click(up, R.id.tDate);
        // Bus moves to day 8, which becomes the newest day row.
        pickDay(up, 8);
        click(up, R.id.save_button);
        backToMain();

        assertEquals(2, TransactionFragment.recyclerView.getAdapter().getItemCount());
        assertEquals("08", text(day(0), R.id.date_num));
        assertEquals("Bus", text(row(day(0), 0), R.id.title));
        assertEquals("$ 250.00", text(day(1), R.id.t_expense));
        // The totals stay the same: 250 + 30 = 280 across the two days.
        assertEquals("0.00 280.00 -280.00", totals());
    }

    /**
     * Taken when the class loads, before any test changes the default zone.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Puts the zone back so a New York default does not leak into later tests.
        TimeZone.setDefault(ZONE);
    }

    // West of UTC the date picker's UTC midnight falls on the evening before in local time.
    @Test
    public void addStoresThePickedDayWestOfUtc() throws Exception {
        // Runs the add test's steps and assertions with the default zone set to New York.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        addExpenseShowsUnderItsDayWithTotals();
    }

    @Test
    public void editTransferStoresThePickedDayWestOfUtc() throws Exception {
        // The transfer edit test's steps, under New York time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        tapATransferViewsItThenEditChangesAccountsAmountAndDate();
    }

    @Test
    public void editStoresThePickedDayWestOfUtc() throws Exception {
        // The test that moves a row to another day, under New York time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        editToAnotherDayMovesTheRowUnderThatDay();
    }

    static int count(String query) {
        // checkTransactionAvailable serves here as a count of the rows the query matches.
        return MainActivity.dbHandler.checkTransactionAvailable(query);
    }

    @Test
    public void aLateDecemberDayInNextYearsFirstWeekGetsThatWeeksCode() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 28); // 28 Dec 2026 lies in week 1 of 2027
        // YYYY is the week-based year, which differs from the calendar year yyyy for a
        // late-December day that falls in next year's first week.
        String week = new SimpleDateFormat("YYYYww").format(c.getTime());
        store("Expense", 0, 5, 3, 1, 250, "Lunch");
        showDaily();
        row(day(0), 0).performClick();
        UpdateTransactionActivity up = started(UpdateTransactionActivity.class);
        click(up, R.id.editBtn);
        click(up, R.id.tDate);
        // The edit moves Lunch to day 28.
        pickDay(up, 28);
        click(up, R.id.save_button);
        assertTrue(up.isFinishing());
        backToMain();

        AddTransactionActivity add = openAdd();
        clickIn(ShadowDialog.getLatestDialog(), R.id.expenseBtn);
        pickInLatestDialog(0);
        pickInLatestDialog(0);
        type(add, R.id.tAmmount, "12");
        type(add, R.id.tTitle, "Bus");
        click(add, R.id.pickDateLayout);
        // A second expense is added on day 28 through the add screen.
        pickDay(add, 28);
        click(add, R.id.save_button);
        assertTrue(add.isFinishing());
        // Both transactions carry the week code built with the week-based year, and the Date and
        // Week tables each hold a single row for it.
        assertEquals(2, count("SELECT * FROM Transactions WHERE WeekCode = " + week));
        assertEquals(1, count("SELECT * FROM Date WHERE WeekCode = " + week));
        assertEquals(1, count("SELECT * FROM Week WHERE WeekCode = " + week));
    }

    /** Retitles the expense of the first day row "Dinner" and the transfer of the second "Deposit". */
    void retitleBoth() throws InterruptedException {
        // Day row 0 is the expense stored on day 5, and row 1 is the transfer on day 4.
        showDaily();
        row(day(0), 0).performClick();
        UpdateTransactionActivity up = started(UpdateTransactionActivity.class);
        click(up, R.id.editBtn);
        type(up, R.id.tTitle, "Dinner");
        click(up, R.id.save_button);
        assertTrue(up.isFinishing());
        backToMain();

        row(day(1), 0).performClick();
        EditTransferItemActivity ed = started(EditTransferItemActivity.class);
        click(ed, R.id.editBtn);
        type(ed, R.id.tTitle, "Deposit");
        click(ed, R.id.saveBtn);
        // Returns with the transfer screen finished and without going back to MainActivity;
        // callers only check the database.
        assertTrue(ed.isFinishing());
    }

    @Test
    public void editKeepsAmountsOfTenMillionAndMoreAndAStoredNoonTime() throws Exception {
        store("Expense", 0, 5, 3, 1, 12000000, "Rent");
        store("Transfer", 0, 4, 1, 3, 25000000, "Savings");
        // Every stored row's time is set to 12:30 PM, so the edit has to keep an afternoon time
        // instead of the 09:05 AM that store writes.
        MainActivity.dbHandler.getWritableDatabase().execSQL("UPDATE Transactions SET Time = ?", new Object[]{"12:30 PM"});
        retitleBoth();
        // The amounts keep their full value, and the id's fraction carries 1230, the 24-hour form
        // of 12:30 PM.
        assertEquals(1, count("SELECT * FROM Transactions WHERE Title = 'Dinner' AND Amount = 12000000 AND Time = '12:30 PM' AND TransactionId LIKE '%.1230%'"));
        assertEquals(1, count("SELECT * FROM Transactions WHERE Title = 'Deposit' AND Amount = 25000000 AND Time = '12:30 PM' AND TransactionId LIKE '%.1230%'"));
    }

    // Times are stored with the AM/PM markers of the locale in use when they were saved.
    @Test
    public void editSavesATimeStoredUnderAnotherLocale() throws Exception {
        // The ids are kept to check that the edits leave them unchanged.
        double lunch = store("Expense", 0, 5, 3, 1, 250, "Lunch");
        double topUp = store("Transfer", 0, 4, 1, 3, 40, "Top up");
        Locale old = Locale.getDefault();
        // The Korean locale is the default while editing; finally restores the old one even when
        // an assertion fails.
        Locale.setDefault(Locale.KOREA);
        try {
            retitleBoth();
        } finally {
            Locale.setDefault(old);
        }
        assertEquals(1, count("SELECT * FROM Transactions WHERE Title = 'Dinner' AND TransactionId = " + lunch));
        assertEquals(1, count("SELECT * FROM Transactions WHERE Title = 'Deposit' AND TransactionId = " + topUp));
    }

    @Test
    public void arrowsWrapAcrossTheYearAndCancellingTheFirstPeriodGoesBackToDaily() throws Exception {
        // Sets the fragment's static month to 1, so the previous arrow must wrap to December of
        // the year before.
        TransactionFragment.monthInt = 1;
        TransactionFragment.yearInt = 2025;
        MainActivity.previousMonth.performClick();
        settle();
        assertEquals("Dec, 2024", MainActivity.monthText.getText().toString());
        MainActivity.nextMonth.performClick();
        // Two forward presses cross back over the year end and land on month 2.
        MainActivity.nextMonth.performClick();
        settle();
        assertEquals("Feb, 2025", MainActivity.monthText.getText().toString());

        TransactionFragment.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the picker without picking a range sends the tab back to Daily.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TransactionFragment)
                ((MaterialDatePicker<?>) f.getChildFragmentManager().findFragmentByTag("DATE_PICKER")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, TransactionFragment.tabLayout.getSelectedTabPosition());
    }
}
