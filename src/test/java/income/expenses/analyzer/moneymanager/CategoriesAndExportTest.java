package income.expenses.analyzer.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;

@RunWith(RobolectricTestRunner.class)
public class CategoriesAndExportTest {
    private Context ctx;
    private DbHandler db;

    @Before
    public void freshInstall() {
        ctx = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity.dbHandler = new DbHandler(ctx);
        db = MainActivity.dbHandler;
        EditAccountCategoryActivity.selectedIconPositionEA = -1;
        EditAccountCategoryActivity.selectedIconPositionEdit = -1;
    }

    private EditAccountCategoryActivity editor(String table) {
        return Robolectric.buildActivity(EditAccountCategoryActivity.class,
                new Intent(ctx, EditAccountCategoryActivity.class).putExtra("TableName", table)).setup().get();
    }

    /** Lays a list out tall enough for every row to get a view. */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.setItemAnimator(null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static List<String> texts(RecyclerView rv, int id) {
        laidOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    private int iconRes(int index) {
        return ctx.getResources().obtainTypedArray(R.array.icon_list).getResourceId(index, 0);
    }

    private static int shownRes(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Names the add-transaction screen offers after tapping a type (income, expense, transfer). */
    private List<String> pickerNames(int typeButton) {
        Robolectric.buildActivity(AddTransactionActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(typeButton).performClick();
        return texts(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), R.id.ct_name);
    }

    /** Enters a transaction as AddTransactionActivity.updateDatabase stores it. */
    private void addTransaction(double id, int dateCode, int catId, int accId, double amount, String title, String type) {
        db.setTransactions(new TransactionModel(id, dateCode, dateCode / 100, 2026 * 100 + 1, catId, accId,
                amount, "10:00 AM", title, "", type));
        if (db.codeExist("Date", "DateCode", dateCode) == 0) db.setDate(dateCode, 202601);
        if (db.codeExist("Month", "MonthCode", dateCode / 100) == 0) db.setWeekMonthYear("Month", "MonthCode", dateCode / 100);
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof RecyclerView) laidOut((RecyclerView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void addRowToEachTableThenPickersOfferIt() {
        String[] tables = {"ExpenseCategories", "IncomeCategories", "Accounts"};
        String[] titles = {"Expense Categories", "Income Categories", "Accounts"};
        int[] seeded = {10, 4, 3};
        int[] typeButtons = {R.id.expenseBtn, R.id.incomeBtn, R.id.transferBtn};
        for (int t = 0; t < 3; t++) {
            EditAccountCategoryActivity editor = editor(tables[t]);
            assertEquals(titles[t], ((TextView) editor.findViewById(R.id.ct_title)).getText().toString());
            RecyclerView list = editor.findViewById(R.id.categoryPopupRecycler);
            assertEquals(seeded[t], texts(list, R.id.name).size());

            editor.findViewById(R.id.addBtn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView icons = laidOut(dialog.findViewById(R.id.iconRecyclerView));
            assertEquals(42, icons.getChildCount());
            EditText name = dialog.findViewById(R.id.editText);
            Button add = dialog.findViewById(R.id.addBtn);
            if (t == 0) {
                name.setText("Pets");
                add.performClick();
                assertEquals("Please choose an icon!", ShadowToast.getTextOfLatestToast());
                icons.getChildAt(7).performClick();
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
            assertEquals("Pets", texts(list, R.id.name).get(seeded[t]));
            assertEquals(iconRes(7), shownRes(list.getChildAt(seeded[t]), R.id.icon));
            assertTrue(pickerNames(typeButtons[t]).contains("Pets"));
        }
    }

    @Test
    public void renameCategoryShowsEverywhere() {
        addTransaction(20261205.1, 20261205, 3, 2, 40, "Lunch", "Expense");
        db.updateCategoryLimit(new CategoryModel(3, 300, "Foods", 28, 0));
        MainActivity.statisticDataChanged = 0;
        MainActivity.limitDataChanged = 0;

        EditAccountCategoryActivity editor = editor("ExpenseCategories");
        RecyclerView list = laidOut(editor.findViewById(R.id.categoryPopupRecycler));
        list.getChildAt(2).findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        assertEquals("Foods", name.getText().toString());
        name.setText("Groceries");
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
        ArrayList<CategoryModel> limited = db.getCategoryLimits("SELECT * FROM ExpenseCategories WHERE MonthlyLimit > 0");
        assertEquals("Groceries", limited.get(0).getCategory_name());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(main.getWindow().getDecorView(), "Groceries (Wallet)"));
    }

    @Test
    public void deleteCategoryRemovesItsTransactionsOnly() {
        addTransaction(20261205.1, 20261205, 3, 2, 40, "Lunch", "Expense");
        addTransaction(20261205.2, 20261205, 3, 2, 900, "Shop sale", "Income");   // Business, id 3 too
        addTransaction(20261205.3, 20261205, 3, 1, 50, "To bank", "Transfer");    // to account 3 (CategoryID)

        EditAccountCategoryActivity editor = editor("ExpenseCategories");
        RecyclerView list = laidOut(editor.findViewById(R.id.categoryPopupRecycler));
        list.getChildAt(2).findViewById(R.id.remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dpDescription)).getText().toString().contains("'Foods'"));
        dialog.findViewById(R.id.dpDeleteBtn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Category Deleted!", ShadowToast.getTextOfLatestToast());
        List<String> names = texts(list, R.id.name);
        assertEquals(9, names.size());
        assertFalse(names.contains("Foods"));
        assertEquals(0, db.checkTransactionAvailable("SELECT * FROM Transactions WHERE Title = 'Lunch'"));
        assertEquals(2, db.checkTransactionAvailable("SELECT * FROM Transactions"));
    }

    @Test
    public void deleteAccountRemovesItsTransactions() {
        addTransaction(20261205.1, 20261205, 3, 2, 40, "Lunch", "Expense");
        addTransaction(20261205.2, 20261205, 1, 1, 900, "Pay", "Income");

        EditAccountCategoryActivity editor = editor("Accounts");
        RecyclerView list = laidOut(editor.findViewById(R.id.categoryPopupRecycler));
        list.getChildAt(1).findViewById(R.id.remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dpDescription)).getText().toString().contains("'Wallet'"));
        dialog.findViewById(R.id.dpDeleteBtn).performClick();

        assertEquals("Account Deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Arrays.asList("Credit Card", "Bank"), texts(list, R.id.name));
        assertEquals(0, db.checkTransactionAvailable("SELECT * FROM Transactions WHERE AccountID = 2"));
        assertEquals(1, db.checkTransactionAvailable("SELECT * FROM Transactions"));
        assertFalse(pickerNames(R.id.transferBtn).contains("Wallet"));
    }
}
