/*
 * Drives the category and account editor and the Excel and PDF export screens under Robolectric.
 * Before each test the splash screen runs, a new DbHandler replaces the static
 * MainActivity.dbHandler shared by the screens and the test, and the editor's static icon choices
 * are cleared. Editor tests tap rows and dialog buttons, then check the list, the database and the
 * add-transaction pickers. Export tests enter transactions around the current month, tick type,
 * period and granularity boxes, answer the permission and document requests by hand, and read the
 * written .xls back with Apache POI as ' | '-joined rows.
 */
package income.expenses.analyzer.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.RangeDateSelector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;

/**
 * Settings' category and account editor (EditAccountCategoryActivity) and the Excel export
 * (ExportExcelActivity), run through their screens on a freshly seeded install.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesAndExportTest {
    /**
     * Application context, used for intents, resources and the database.
     */
    private Context ctx;
    /**
     * Same object as MainActivity.dbHandler, so rows added here are what the screens read.
     */
    private DbHandler db;

    @Before
    public void freshInstall() {
        ctx = RuntimeEnvironment.getApplication();
        // After this the tests expect the seeded rows: 10 expense categories, 4 income categories
        // and 3 accounts.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // A static field outlives a test, so each test sets a fresh handler before opening any
        // screen that reads it.
        MainActivity.dbHandler = new DbHandler(ctx);
        db = MainActivity.dbHandler;
        // These are static too; resetting them to -1 keeps an icon picked in an earlier test from
        // carrying into this one.
        EditAccountCategoryActivity.selectedIconPositionEA = -1;
        EditAccountCategoryActivity.selectedIconPositionEdit = -1;
    }

    private EditAccountCategoryActivity editor(String table) {
        // The TableName extra picks which table the editor lists and edits: ExpenseCategories,
        // IncomeCategories or Accounts.
        return Robolectric.buildActivity(EditAccountCategoryActivity.class,
                new Intent(ctx, EditAccountCategoryActivity.class).putExtra("TableName", table)).setup().get();
    }

    /** Lays a list out tall enough for every row to get a view. */
    private static RecyclerView laidOut(RecyclerView rv) {
        // With no item animator, inserts and removals take effect at once instead of leaving
        // animating views among the children.
        rv.setItemAnimator(null);
        // Without the 20000-pixel height only the rows that fit get views, and getChildAt indexes
        // would stop matching list positions.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static List<String> texts(RecyclerView rv, int id) {
        // Laid out again on every call, so rows added or removed since the last pass are counted.
        laidOut(rv);
        List<String> out = new ArrayList<>();
        // Children come in list order, so index i is list position i; the cast assumes id names a
        // TextView in each row.
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    private int iconRes(int index) {
        // Resource id of entry index in R.array.icon_list, or 0 when that entry holds no resource.
        return ctx.getResources().obtainTypedArray(R.array.icon_list).getResourceId(index, 0);
    }

    private static int shownRes(View row, int id) {
        // Robolectric's drawable shadow records the resource the drawable came from, so comparing
        // it with iconRes checks which icon a row shows.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Names the add-transaction screen offers after tapping a type (income, expense, transfer). */
    private List<String> pickerNames(int typeButton) {
        // A fresh add-transaction screen on each call, so the names reflect the database as it is
        // now.
        Robolectric.buildActivity(AddTransactionActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(typeButton).performClick();
        // The latest dialog is fetched again after the tap, and its list is laid out before the
        // names are read.
        return texts(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), R.id.ct_name);
    }

    /** Enters a transaction as AddTransactionActivity.updateDatabase stores it. */
    private void addTransaction(double id, int dateCode, int catId, int accId, double amount, String title, String type) {
        // Week code is fixed at 202601; month code is the date code divided by 100, so 20261205
        // files under 202612.
        db.setTransactions(new TransactionModel(id, dateCode, dateCode / 100, 202601, catId, accId,
                amount, "10:00 AM", title, "", type));
        // Date and Month rows are added only when codeExist reports 0, so a second transaction on
        // the same day adds no duplicate.
        if (db.codeExist("Date", "DateCode", dateCode) == 0) db.setDate(dateCode, 202601);
        if (db.codeExist("Month", "MonthCode", dateCode / 100) == 0) db.setWeekMonthYear("Month", "MonthCode", dateCode / 100);
    }

    private static boolean showsText(View v, String text) {
        // Depth-first: a match on the view itself ends the search before any child is visited.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        // RecyclerViews are laid out first so their rows exist as children to search.
        if (v instanceof RecyclerView) laidOut((RecyclerView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void addRowToEachTableThenPickersOfferIt() {
        // The four arrays are read by the same index t: table, screen title, seeded row count, and
        // the type button whose picker lists that table.
        String[] tables = {"ExpenseCategories", "IncomeCategories", "Accounts"};
        String[] titles = {"Expense Categories", "Income Categories", "Accounts"};
        int[] seeded = {10, 4, 3};
        // Accounts are checked through the transfer picker.
        int[] typeButtons = {R.id.expenseBtn, R.id.incomeBtn, R.id.transferBtn};
        for (int t = 0; t < 3; t++) {
            EditAccountCategoryActivity editor = editor(tables[t]);
            assertEquals(titles[t], ((TextView) editor.findViewById(R.id.ct_title)).getText().toString());
            RecyclerView list = editor.findViewById(R.id.categoryPopupRecycler);
            assertEquals(seeded[t], texts(list, R.id.name).size());

            editor.findViewById(R.id.addBtn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView icons = laidOut(dialog.findViewById(R.id.iconRecyclerView));
            // All 42 icons get views in the tall layout; each pass picks the icon at index 7.
            assertEquals(42, icons.getChildCount());
            EditText name = dialog.findViewById(R.id.editText);
            Button add = dialog.findViewById(R.id.addBtn);
            // Validation is checked on the first table only: a name without an icon gives a toast,
            // then an icon with a blank name sets a field error, and neither adds a row or closes
            // the dialog.
            if (t == 0) {
                name.setText("Pets");
                add.performClick();
                assertEquals("Please choose an icon!", ShadowToast.getTextOfLatestToast());
                icons.getChildAt(7).performClick();
                // Whitespace-only names are refused like empty ones.
                name.setText("  ");
                add.performClick();
                assertEquals("This field is required!", name.getError().toString());
                assertEquals(seeded[t], db.getCategoryAccountDataForSetting(tables[t]).size());
                assertTrue(dialog.isShowing());
            } else {
                icons.getChildAt(7).performClick();
            }
            name.setText("Pets");
            add.performClick();
            assertFalse(dialog.isShowing());
            list = editor.findViewById(R.id.categoryPopupRecycler);
            // The new row is appended after the seeded ones, so it sits at index seeded[t], for
            // example 10 for expense categories.
            assertEquals("Pets", texts(list, R.id.name).get(seeded[t]));
            assertEquals(iconRes(7), shownRes(list.getChildAt(seeded[t]), R.id.icon));
            // A fresh add-transaction screen must already offer the new name.
            assertTrue(pickerNames(typeButtons[t]).contains("Pets"));
        }
    }

    @Test
    public void renameCategoryShowsEverywhere() {
        // Category 3 with account 2, which the editor shows as Foods and Wallet.
        addTransaction(20261205.1, 20261205, 3, 2, 40, "Lunch", "Expense");
        // Gives category 3 a monthly limit so the MonthlyLimit > 0 query at the end returns it.
        db.updateCategoryLimit(new CategoryModel(3, 300, "Foods", 28, 0));
        // Flags are zeroed so the checks below prove the rename itself sets them to 1.
        MainActivity.statisticDataChanged = 0;
        MainActivity.limitDataChanged = 0;

        EditAccountCategoryActivity editor = editor("ExpenseCategories");
        RecyclerView list = laidOut(editor.findViewById(R.id.categoryPopupRecycler));
        // Row 2 is Foods, category 3.
        list.getChildAt(2).findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        assertEquals("Foods", name.getText().toString());
        name.setText("Groceries");
        // The edit also changes the icon, to index 5.
        laidOut(dialog.findViewById(R.id.iconRecyclerView)).getChildAt(5).performClick();
        ((Button) dialog.findViewById(R.id.addBtn)).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Groceries", texts(list, R.id.name).get(2));
        assertEquals(iconRes(5), shownRes(list.getChildAt(2), R.id.icon));
        assertEquals(1, MainActivity.statisticDataChanged);
        assertEquals(1, MainActivity.limitDataChanged);
        List<String> offered = pickerNames(R.id.expenseBtn);
        assertTrue(offered.contains("Groceries"));
        assertFalse(offered.contains("Foods"));
        // The stored row keeps its limit under the new name, so the limit query still finds it.
        ArrayList<CategoryModel> limited = db.getCategoryLimits("SELECT * FROM ExpenseCategories WHERE MonthlyLimit > 0");
        assertEquals("Groceries", limited.get(0).getCategory_name());

        // A new main screen reads the renamed category; idling the looper runs posted work before
        // the views are searched, where the Lunch row shows category and account as 'Groceries
        // (Wallet)'.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(main.getWindow().getDecorView(), "Groceries (Wallet)"));
    }

    @Test
    public void renameAccountKeepsItsIconColourAndBudgetLimit() {
        // Writes account 2, Wallet, back with a limit; the checks after the rename expect icon 34,
        // colour code 2 and MonthlyExpenseLimit > 0 to survive.
        db.updateAccount(new AccountsModel(2, 0.0, 500, "Wallet", 34, 2));   // as AddAccountLimitAdapter sets a limit
        MainActivity.statisticDataChanged = 0;
        MainActivity.limitDataChanged = 0;

        EditAccountCategoryActivity editor = editor("Accounts");
        RecyclerView list = laidOut(editor.findViewById(R.id.categoryPopupRecycler));
        list.getChildAt(1).findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        // A single space is refused: the dialog stays open and the stored name stays Wallet.
        name.setText(" ");
        dialog.findViewById(R.id.addBtn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Wallet", db.getAccountName(2));

        name.setText("Purse");
        dialog.findViewById(R.id.addBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Purse", texts(list, R.id.name).get(1));
        // No icon was tapped in this dialog, so the row keeps the icon it had, index 34.
        assertEquals(iconRes(34), shownRes(list.getChildAt(1), R.id.icon));
        assertEquals(1, MainActivity.statisticDataChanged);
        assertEquals(1, MainActivity.limitDataChanged);
        ArrayList<AccountsModel> limited = db.getAccountLimits("SELECT * FROM Accounts WHERE MonthlyExpenseLimit > 0");
        assertEquals("Purse", limited.get(0).getAccount_name());
        assertEquals(2, limited.get(0).getColorCode());
    }

    @Test
    public void deleteCategoryRemovesItsTransactionsOnly() {
        // All three rows carry CategoryID 3; deleting expense category 3 must take only the
        // Expense row, leaving 2.
        addTransaction(20261205.1, 20261205, 3, 2, 40, "Lunch", "Expense");
        addTransaction(20261205.2, 20261205, 3, 2, 900, "Shop sale", "Income");   // Business, id 3 too
        addTransaction(20261205.3, 20261205, 3, 1, 50, "To bank", "Transfer");    // to account 3 (CategoryID)

        EditAccountCategoryActivity editor = editor("ExpenseCategories");
        RecyclerView list = laidOut(editor.findViewById(R.id.categoryPopupRecycler));
        // Row 2 is Foods; its remove button opens a confirmation naming it in quotes.
        list.getChildAt(2).findViewById(R.id.remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dpDescription)).getText().toString().contains("'Foods'"));
        dialog.findViewById(R.id.dpDeleteBtn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Category Deleted!", ShadowToast.getTextOfLatestToast());
        List<String> names = texts(list, R.id.name);
        // Ten seeded expense categories minus Foods.
        assertEquals(9, names.size());
        assertFalse(names.contains("Foods"));
        assertEquals(0, db.checkTransactionAvailable("SELECT * FROM Transactions WHERE Title = 'Lunch'"));
        assertEquals(2, db.checkTransactionAvailable("SELECT * FROM Transactions"));
    }

    @Test
    public void deleteAccountRemovesItsTransactions() {
        // Lunch uses account 2 (Wallet) and Pay account 1, so only Pay should remain.
        addTransaction(20261205.1, 20261205, 3, 2, 40, "Lunch", "Expense");
        addTransaction(20261205.2, 20261205, 1, 1, 900, "Pay", "Income");

        EditAccountCategoryActivity editor = editor("Accounts");
        RecyclerView list = laidOut(editor.findViewById(R.id.categoryPopupRecycler));
        list.getChildAt(1).findViewById(R.id.remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dpDescription)).getText().toString().contains("'Wallet'"));
        dialog.findViewById(R.id.dpDeleteBtn).performClick();

        assertEquals("Account Deleted!", ShadowToast.getTextOfLatestToast());
        // Wallet was row 1, between Credit Card and Bank.
        assertEquals(Arrays.asList("Credit Card", "Bank"), texts(list, R.id.name));
        assertEquals(0, db.checkTransactionAvailable("SELECT * FROM Transactions WHERE AccountID = 2"));
        assertEquals(1, db.checkTransactionAvailable("SELECT * FROM Transactions"));
        // Transfers pick from accounts, so Wallet leaves that picker too.
        assertFalse(pickerNames(R.id.transferBtn).contains("Wallet"));
    }

    // ------------------------------------------------------------------ Excel export

    private int thisMonth, lastMonth;

    /** Income and expenses on two days of this month, one expense last month and a transfer. */
    private void enterMonthData() {
        Calendar c = Calendar.getInstance();
        // Month codes are yyyyMM; Calendar.MONTH counts from 0, hence the + 1.
        thisMonth = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
        // Calendar.add rolls the year, so a January thisMonth gives the previous year's December.
        c.add(Calendar.MONTH, -1);
        lastMonth = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
        // Days 3 and 5 of this month and day 20 of last month; ids add .1 or .2 to the date code
        // so two rows on one day stay apart. The Save transfer appears in none of the expected
        // sheets.
        addTransaction(thisMonth * 100 + 3 + 0.1, thisMonth * 100 + 3, 3, 2, 40, "Lunch", "Expense");
        addTransaction(thisMonth * 100 + 3 + 0.2, thisMonth * 100 + 3, 1, 3, 1000, "Pay", "Income");
        addTransaction(thisMonth * 100 + 5 + 0.1, thisMonth * 100 + 5, 2, 2, 15, "Bus", "Expense");
        addTransaction(thisMonth * 100 + 5 + 0.2, thisMonth * 100 + 5, 3, 2, 100, "Save", "Transfer");
        addTransaction(lastMonth * 100 + 20 + 0.1, lastMonth * 100 + 20, 5, 1, 70, "Doctor", "Expense");
    }

    private ExportExcelActivity exportScreen() {
        // Starts with one box ticked per group: all types, This Month and Monthly.
        return Robolectric.buildActivity(ExportExcelActivity.class).setup().get();
    }

    /** Taps Export, answers the storage request and returns the document picker's request. */
    private Intent exportWithPermission(ExportExcelActivity a, boolean granted) {
        a.findViewById(R.id.exportBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting it on the shadow application too means later permission checks also see it; the
        // answer is then delivered to the screen directly.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Null when the refusal started no picker.
        return documentPicker(a);
    }

    /** The document picker request among the activities the screen started, or null. */
    private static Intent documentPicker(Activity a) {
        Intent picker = null;
        // Reads until the queue is empty, keeping the last CREATE_DOCUMENT intent; emptying it
        // means the next call sees only newly started activities.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (Intent.ACTION_CREATE_DOCUMENT.equals(i.getAction())) picker = i;
        return picker;
    }

    /** Chooses a file in the document picker and reads back what the export wrote there. */
    private List<String> saveAndRead(ExportExcelActivity a, Intent picker) throws Exception {
        // The chosen location is a file in the app's files folder, returned as the picker's result
        // with RESULT_OK.
        File file = new File(ctx.getFilesDir(), "report.xls");
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The export ends by showing a dialog with a btnGotIt button; finding it shows the write
        // finished.
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertNotNull(success.findViewById(R.id.btnGotIt));
        List<String> rows = new ArrayList<>();
        // HSSFWorkbook reads the .xls format; only the first sheet is compared.
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(file))) {
            for (Row row : wb.getSheetAt(0)) {
                StringBuilder line = new StringBuilder();
                // Cells join with ' | ' in column order, each as its text form, so a number prints
                // like 40.0.
                for (Cell cell : row) line.append(line.length() == 0 ? "" : " | ").append(cell);
                rows.add(line.toString());
            }
        }
        return rows;
    }

    @Test
    public void exportDailyExpensesOfThisMonth() throws Exception {
        enterMonthData();
        ExportExcelActivity a = exportScreen();
        // Expenses and Daily are ticked; the period stays at This Month.
        a.findViewById(R.id.expenses).performClick();
        a.findViewById(R.id.daily).performClick();
        Intent picker = exportWithPermission(a, true);
        // The suggested file name uses the current month, as MMM-yyyy.
        String month = new SimpleDateFormat("MMM-yyyy").format(new Date());
        assertEquals(month + "-Expenses-Report (Daily).xls", picker.getStringExtra(Intent.EXTRA_TITLE));

        String day = new SimpleDateFormat(", MMM yy").format(new Date());
        // Only this month's Expense rows appear, one per transaction: Lunch on day 03 and Bus on
        // day 05; Pay, the Save transfer and last month's Doctor are left out.
        assertEquals(Arrays.asList(
                "Date | Time | Title | CategoryName | AccountName | Type | Amount",
                "03" + day + " | 10:00 AM | Lunch | Foods | Wallet | Expense | 40.0",
                "05" + day + " | 10:00 AM | Bus | Transportation | Wallet | Expense | 15.0"),
                saveAndRead(a, picker));
    }

    /** Export with the storage permission already held: straight to the document picker. */
    private Intent exportGranted(ExportExcelActivity a) {
        // Granted beforehand, so Export skips the request; the result is null when no picker was
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.exportBtn).performClick();
        return documentPicker(a);
    }

    private static String labels(int dateCode, String format) throws Exception {
        // Parses a yyyyMMdd code and prints it with format in the default time zone and locale, so
        // 'dd, EEEE' gives the day number and weekday name.
        return new SimpleDateFormat(format).format(new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(dateCode)));
    }

    private static String monthRow(int dateCode, String totals) throws Exception {
        // Expected Monthly sheet row: month label, day label, then totals already joined with ' |
        // '.
        return labels(dateCode, "MMM, yyyy") + " | " + labels(dateCode, "dd, EEEE") + " | " + totals;
    }

    @Test
    public void customRangeFromThePickerGivesMonthlyDayTotals() throws Exception {
        enterMonthData();
        ExportExcelActivity a = exportScreen();
        FragmentManager fm = a.getSupportFragmentManager();

        // Closing the picker without a range goes back to This Month.
        a.findViewById(R.id.custom).performClick();
        // Idling the main looper lets the picker fragment be added, and after dismiss lets its
        // callbacks run.
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDatePicker<?>) fm.findFragmentByTag("DATE_PICKER")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) a.findViewById(R.id.thisMonth)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.custom)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.dateRangeLayout).getVisibility());

        a.findViewById(R.id.custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.dateRangeLayout).getVisibility());
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) fm.findFragmentByTag("DATE_PICKER");
        // The selection is set on the picker's private dateSelector field by reflection instead of
        // tapping calendar cells.
        Field selector = MaterialDatePicker.class.getDeclaredField("dateSelector");
        selector.setAccessible(true);
        Calendar day = Calendar.getInstance();
        // Noon on day 3 of this month, local time; the end is noon on day 4.
        day.set(thisMonth / 100, thisMonth % 100 - 1, 3, 12, 0, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((RangeDateSelector) selector.get(picker)).setSelection(new Pair<>(start, day.getTimeInMillis()));
        // Confirming delivers the range; the idle lets the screen update before calenderDate is
        // read.
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(labels(thisMonth * 100 + 3, "dd, MMM yyyy") + " ~ " + labels(thisMonth * 100 + 4, "dd, MMM yyyy"),
                ((TextView) a.findViewById(R.id.calenderDate)).getText().toString());

        Intent documentPicker = exportGranted(a);
        assertEquals(labels(thisMonth * 100 + 3, "dd MMM yy") + "-" + labels(thisMonth * 100 + 4, "dd MMM yy")
                + "--Report.xls", documentPicker.getStringExtra(Intent.EXTRA_TITLE));
        // Type stays at all, so both Income and Expenses columns; only day 3 has rows in the
        // range, giving 1000.0 and 40.0, and day 4 has no transactions, so no row.
        assertEquals(Arrays.asList("Month | Date | Income | Expenses", monthRow(thisMonth * 100 + 3, "1000.0 | 40.0")),
                saveAndRead(a, documentPicker));
    }

    @Test
    public void customRangeWestOfUtcExportsThePickedDaysEvenAfterTheScreenIsRecreated() throws Exception {
        // A zone west of UTC makes local days and UTC days start at different instants; the old
        // zone is restored in finally so later tests keep it.
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            enterMonthData();
            ActivityController<ExportExcelActivity> screen = Robolectric.buildActivity(ExportExcelActivity.class).setup();
            ExportExcelActivity a = screen.get();
            a.findViewById(R.id.custom).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Picks days 3 and 4 of this month through TransactionsTest's helper.
            TransactionsTest.pickDay(a, 3, 4);
            assertEquals(labels(thisMonth * 100 + 3, "dd, MMM yyyy") + " ~ " + labels(thisMonth * 100 + 4, "dd, MMM yyyy"),
                    ((TextView) a.findViewById(R.id.calenderDate)).getText().toString());
            Intent documentPicker = exportGranted(a);
            assertEquals(labels(thisMonth * 100 + 3, "dd MMM yy") + "-" + labels(thisMonth * 100 + 4, "dd MMM yy")
                    + "--Report.xls", documentPicker.getStringExtra(Intent.EXTRA_TITLE));
            // Recreated (say, rotated) while the document picker is open.
            a = screen.recreate().get();
            assertEquals(Arrays.asList("Month | Date | Income | Expenses", monthRow(thisMonth * 100 + 3, "1000.0 | 40.0")),
                    saveAndRead(a, documentPicker));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void pdfExportNamesAllTimeAndTheCustomDaysPickedWestOfUtc() throws Exception {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ExportPdfActivity p = Robolectric.buildActivity(ExportPdfActivity.class).setup().get();
            // The all-time PDF file name starts with Full, as in the Excel export.
            p.findViewById(R.id.periodAll).performClick();
            p.findViewById(R.id.exportBtn).performClick();
            assertEquals("Full--Report.pdf", documentPicker(p).getStringExtra(Intent.EXTRA_TITLE));

            p.findViewById(R.id.custom).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Calendar now = Calendar.getInstance();
            int month = now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
            // The PDF name for custom days uses the same dd MMM yy pattern as the Excel one.
            TransactionsTest.pickDay(p, 3, 4);
            p.findViewById(R.id.exportBtn).performClick();
            assertEquals(labels(month * 100 + 3, "dd MMM yy") + "-" + labels(month * 100 + 4, "dd MMM yy") + "--Report.pdf",
                    documentPicker(p).getStringExtra(Intent.EXTRA_TITLE));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void monthlySheetsForOneTypeOverLastMonthAndAllTime() throws Exception {
        enterMonthData();
        ExportExcelActivity a = exportScreen();
        // Income with Last Month: the file name comes from last month, and labels needs a full
        // date, hence day 1.
        a.findViewById(R.id.income).performClick();
        a.findViewById(R.id.lastMonth).performClick();
        Intent documentPicker = exportGranted(a);
        assertEquals(labels(lastMonth * 100 + 1, "MMM-yyyy") + "-Income-Report.xls",
                documentPicker.getStringExtra(Intent.EXTRA_TITLE));
        // Day 20 still gets a row, with 0.0, though its only transaction, Doctor, is an expense.
        assertEquals(Arrays.asList("Month | Date | Income", monthRow(lastMonth * 100 + 20, "0.0")),
                saveAndRead(a, documentPicker));

        // Expenses over all time: rows run oldest first, one per day with transactions, and the
        // Save transfer adds nothing to day 5's 15.0.
        a.findViewById(R.id.expenses).performClick();
        a.findViewById(R.id.periodAll).performClick();
        documentPicker = exportGranted(a);
        assertEquals("Full-Expenses-Report.xls", documentPicker.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Arrays.asList("Month | Date | Expenses", monthRow(lastMonth * 100 + 20, "70.0"),
                monthRow(thisMonth * 100 + 3, "40.0"), monthRow(thisMonth * 100 + 5, "15.0")),
                saveAndRead(a, documentPicker));
    }

    @Test
    public void refusedPermissionOrAnEmptyGroupExportsNothing() {
        enterMonthData();
        ExportExcelActivity a = exportScreen();
        // Refusing the permission starts no picker and shows a toast.
        assertNull(exportWithPermission(a, false));
        assertEquals("We need permission to write the excel file in your device", ShadowToast.getTextOfLatestToast());

        // Each inner array is one checkbox group; its first id is the box ticked by default.
        int[][] groups = {{R.id.typeAll, R.id.income, R.id.expenses},
                {R.id.thisMonth, R.id.lastMonth, R.id.thisYear, R.id.periodAll, R.id.custom},
                {R.id.monthly, R.id.daily}};
        for (int[] group : groups) {
            a.findViewById(group[0]).performClick();          // unticks the group's only ticked box
            // Even with permission held, an empty group starts no export, and every box in that
            // group gets an animation.
            assertNull(exportGranted(a));
            for (int id : group) assertNotNull(a.findViewById(id).getAnimation());
            for (int id : group) a.findViewById(id).clearAnimation();
            // Ticks the default box again so the next group is tested alone.
            a.findViewById(group[0]).performClick();
        }
        // With every group holding a ticked box, export reaches the document picker.
        assertNotNull(exportGranted(a));
    }
}
