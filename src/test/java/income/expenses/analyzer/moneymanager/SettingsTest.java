package income.expenses.analyzer.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Settings tab (issue 6): each row as a user reaches it from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("UserData", Context.MODE_PRIVATE);

    @Before
    public void resetStatics() {
        MainActivity.dbHandler = null;
        MainActivity.adDisplayed = 0;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Destroys the activities a test built, as the system does with finished ones: under
     * Robolectric a finished activity stays alive, and a night-mode change recreates it.
     */
    private void close() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    @After
    public void closeActivities() {
        close();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Opens the main screen that a finishing screen started. */
    private MainActivity follow(Activity from) {
        assertTrue(from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        close();
        return open(next);
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher and follows it to the screen it opens (main or lock screen). */
    private Intent launch() {
        Activity splash = build(SplashScreenActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    private MainActivity open(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return build(MainActivity.class, intent);
    }

    private MainActivity start() {
        return open(launch());
    }

    private Fragment tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private View settings(MainActivity main) {
        return tab(main, 3).getView();
    }

    private void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static Class<?> started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : forName(next.getComponent().getClassName());
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String monthRowTotal(MainActivity main) {
        View transactions = tab(main, 0).getView();
        ((TabLayout) transactions.findViewById(R.id.transactionTabLayout)).getTabAt(1).select();
        idle();
        RecyclerView list = transactions.findViewById(R.id.transactionRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.t_total)).getText().toString();
    }

    // Job 1
    @Test
    public void changeCurrencyStoresTheSymbolAndTheMainScreenShowsIt() {
        MainActivity main = start();
        Fragment settings = tab(main, 3);
        tap(settings.getView(), R.id.changeCurrencyLayout);
        DialogFragment picker = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        ListView list = find(picker.getDialog().getWindow().getDecorView(), ListView.class);
        int eur = 0;
        while (!list.getAdapter().getItem(eur).toString().startsWith("EUR ")) eur++;
        shadowOf(list).performItemClick(eur);
        idle();

        assertEquals("€", prefs.getString("Currency", null));
        assertEquals("Currency Updated!", ShadowToast.getTextOfLatestToast());
        MainActivity again = follow(main);
        assertEquals("€ 0", monthRowTotal(again));
    }

    private String incomeTotal(MainActivity main) {
        return ((TextView) tab(main, 0).getView().findViewById(R.id.total_income_transactions)).getText().toString();
    }

    private MainActivity chooseFormat(MainActivity main, int id) {
        tap(settings(main), R.id.changeCurrencyFormatLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(dialog.isShowing());
        return follow(main);
    }

    // Job 2
    @Test
    public void integerFormatDropsTheDecimalsAndDecimalBringsThemBack() {
        MainActivity main = start();
        assertEquals("0.00", incomeTotal(main));
        main = chooseFormat(main, R.id.integerFormat);
        assertEquals("0", incomeTotal(main));
        main = chooseFormat(main, R.id.decimalFormat);
        assertEquals("0.00", incomeTotal(main));
    }

    // Job 3
    @Test
    public void darkModeIsStoredAppliedAndKeptOnTheNextStart() {
        MainActivity main = start();
        tap(settings(main), R.id.darkModeSwitch);
        assertEquals(1, prefs.getInt("DarkMode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        main = follow(main);
        assertTrue(((Switch) settings(main).findViewById(R.id.darkModeSwitch)).isChecked());

        close();  // a new process: night mode back to its default
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        main = start();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        tap(settings(main), R.id.darkModeSwitch);
        assertEquals(0, prefs.getInt("DarkMode", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, follow(main).getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK);
    }

    private Dialog pinDialog(MainActivity main, String previous, String pin, String again) {
        tap(settings(main), R.id.pinLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (previous != null) {
            dialog.findViewById(R.id.changePIN).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.previousPinED)).setText(previous);
        }
        ((EditText) dialog.findViewById(R.id.enterPinEditText)).setText(pin);
        ((EditText) dialog.findViewById(R.id.reEnterPinED)).setText(again);
        dialog.findViewById(R.id.pinSave).performClick();
        return dialog;
    }

    // Job 4
    @Test
    public void pinIsAddedChangedAndRemovedBehindCrystal() {
        MainActivity main = start();
        tap(settings(main), R.id.pinLayout);
        assertEquals(BuyPremiumActivity.class, started(main));

        prefs.edit().putInt("Crystal", 1).commit();
        main = start();
        Dialog add = pinDialog(main, null, "1234", "1234");
        assertFalse(add.isShowing());
        assertEquals("PIN Changed!", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs.getString("PIN", null));

        Dialog change = pinDialog(main, "1234", "5678", "5678");
        assertFalse(change.isShowing());
        assertEquals("5678", prefs.getString("PIN", null));
        assertEquals(PasswordActivity.class, forName(launch().getComponent().getClassName()));

        tap(settings(main), R.id.pinLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.resetPIN).performClick();
        assertEquals("PIN Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs.getString("PIN", null));
        assertEquals(MainActivity.class, forName(launch().getComponent().getClassName()));
    }

    // Job 5
    @Test
    public void contactUsClosesAndRateUsSendsTheStoreLink() {
        MainActivity main = start();
        View settings = settings(main);
        tap(settings, R.id.contactUsLayout);
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        contact.findViewById(R.id.gotIteBtn).performClick();
        assertFalse(contact.isShowing());

        tap(settings, R.id.rateUsLayout);
        assertEquals("market://details?id=income.expenses.analyzer.moneymanager",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=income.expenses.analyzer.moneymanager"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(settings, R.id.rateUsLayout);
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    private Dialog rateDialogAfter(MainActivity main) {
        ShadowDialog.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowDialog.getLatestDialog();
    }

    // Job 6
    @Test
    public void ratePromptOpensOnTheFifthStartAndLaterKeepsIt() {
        MainActivity main = start();
        for (int i = 2; i <= 4; i++) {
            assertNull(rateDialogAfter(main));
            main = open(new Intent(app, MainActivity.class));
        }
        assertNull(rateDialogAfter(main));
        main = open(new Intent(app, MainActivity.class));
        Dialog rate = rateDialogAfter(main);
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.laterBtn).performClick();
        assertFalse(rate.isShowing());

        main = open(new Intent(app, MainActivity.class));
        rate = rateDialogAfter(main);
        rate.findViewById(R.id.rateBtn).performClick();
        assertEquals(7, prefs.getInt("Rating", 0));
        assertEquals("market://details?id=income.expenses.analyzer.moneymanager",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(rateDialogAfter(open(new Intent(app, MainActivity.class))));
    }

    // Job 7
    @Test
    public void premiumScreenStaysUnpaidAndBackReturnsToTheMainScreen() {
        MainActivity main = start();
        tap(settings(main), R.id.removeAdsLayout);
        assertEquals(BuyPremiumActivity.class, started(main));
        main = start();
        tap(settings(main), R.id.premiumLayout);
        Intent buy = shadowOf(main).getNextStartedActivity();
        BuyPremiumActivity premium = build(BuyPremiumActivity.class, buy);
        premium.findViewById(R.id.crystalPurchaseBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(premium).getNextStartedActivity());
        assertEquals(0, prefs.getInt("Crystal", 0));
        premium.onBackPressed();
        main = follow(premium);
        assertEquals("Version : Free", ((TextView) settings(main).findViewById(R.id.versionText)).getText().toString());
    }

    // Job 8
    @Test
    public void apologyAfterAnAdOpensOnceAndRemoveAdsOpensThePurchaseScreen() {
        start();
        MainActivity.adDisplayed = 1;
        MainActivity main = open(new Intent(app, MainActivity.class));
        Dialog sorry = ShadowDialog.getLatestDialog();
        assertTrue(sorry.isShowing());
        sorry.findViewById(R.id.removeAds).performClick();
        assertFalse(sorry.isShowing());
        assertEquals(1, prefs.getInt("SorryAds", 0));
        assertEquals(BuyPremiumActivity.class, started(main));

        MainActivity.adDisplayed = 1;
        ShadowDialog.reset();
        open(new Intent(app, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 9
    @Test
    public void categoryAndAccountRowsOpenTheirTable() {
        MainActivity main = start();
        View settings = settings(main);
        int[] rows = {R.id.expenseCategoryButton, R.id.incomeLayout, R.id.accountLayout};
        String[] tables = {"ExpenseCategories", "IncomeCategories", "Accounts"};
        for (int i = 0; i < 3; i++) {
            tap(settings, rows[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(tables[i], intent.getStringExtra("TableName"));
            Activity edit = build(EditAccountCategoryActivity.class, intent);
            assertEquals(EditAccountCategoryActivity.class, edit.getClass());
        }
    }
}
