/*
 * A test launches the splash screen, follows its started intent into MainActivity, selects tab 3
 * and taps a row. It then checks the "UserData" preferences, toasts, dialogs and the next started
 * activity. Every activity built is kept in controllers so close can end them all. follow swaps a
 * finishing screen for the main screen it started. MainActivity's static fields and the default
 * night mode are reset around each test because they outlive any one activity.
 */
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

/** Settings tab: each row as a user reaches it from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the preference file the app keeps its settings in; tests read it directly and also
     * seed flags such as Crystal and Rating into it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("UserData", Context.MODE_PRIVATE);

    @Before
    public void resetStatics() {
        // dbHandler is set to null so the handler is rebuilt for this test's database, and
        // adDisplayed to 0 so the apology dialog stays off unless a test sets it, as apology does.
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
            // Clearing the list afterwards keeps a later close from destroying the same
            // controllers again.
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    @After
    public void closeActivities() {
        close();
        // The dark-mode test changes the process-wide night mode, so it is put back for the next
        // test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Opens the main screen that a finishing screen started. */
    private MainActivity follow(Activity from) {
        // follow is only usable when the screen finished and started another; all tracked
        // activities are destroyed first, and open then insists the target is MainActivity.
        assertTrue(from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        close();
        return open(next);
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup takes the activity through create, start and resume, so its views and listeners
        // are live when it is returned.
        return controller.setup().get();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as fragment changes after a tab switch or
        // a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher and follows it to the screen it opens (main or lock screen). */
    private Intent launch() {
        Activity splash = build(SplashScreenActivity.class, null);
        // The splash screen starts its next screen after a delay; two seconds of simulated time
        // reach it. The intent is returned without building its target.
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
        // Pages are looked up by the tag "f" plus the tab position; tab 0 holds transactions and
        // tab 3 settings.
        return main.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private View settings(MainActivity main) {
        return tab(main, 3).getView();
    }

    private void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The class name of the activity the app started last, if any. */
    private static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call sees the next pending start, or
        // null.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first and returns the first view of the type in child order, or null when
        // none matches.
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
        // Until it is measured and laid out, the list has no size and creates no row views; 1000
        // by 2000 pixels leaves room for the first row.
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
        // The currency change finishes the main screen, and the new one shows the empty database's
        // total as "€ 0".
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
        // 150 ms of simulated time lets the dialog close and the main screen finish, which follow
        // then checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(dialog.isShowing());
        return follow(main);
    }

    // Job 2
    @Test
    public void integerFormatDropsTheDecimalsAndDecimalBringsThemBack() {
        MainActivity main = start();
        // A fresh install shows two decimals; each format choice restarts the main screen before
        // the total is read again.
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
        // The getInt default is the opposite of the expected value, so a missing key fails the
        // check; the same holds for the check of 0 further down.
        assertEquals(1, prefs.getInt("DarkMode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        main = follow(main);
        assertTrue(((Switch) settings(main).findViewById(R.id.darkModeSwitch)).isChecked());

        close();  // a new process: night mode back to its default
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Only the stored DarkMode flag survives, so the new main screen must come up in night
        // mode from it.
        main = start();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        tap(settings(main), R.id.darkModeSwitch);
        assertEquals(0, prefs.getInt("DarkMode", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, follow(main).getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK);
    }

    /** Opens the PIN row; with a stored PIN, goes on to "Change PIN" and types the previous one. */
    private Dialog pinDialog(MainActivity main, String previous) {
        tap(settings(main), R.id.pinLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (previous != null) {
            // Change PIN opens a second dialog, which becomes the latest one and carries the
            // previous-PIN field.
            dialog.findViewById(R.id.changePIN).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.previousPinED)).setText(previous);
        }
        return dialog;
    }

    private static Dialog save(Dialog dialog, String pin, String again) {
        ((EditText) dialog.findViewById(R.id.enterPinEditText)).setText(pin);
        ((EditText) dialog.findViewById(R.id.reEnterPinED)).setText(again);
        dialog.findViewById(R.id.pinSave).performClick();
        // The same dialog is returned so a test can read its errors or whether it is still
        // showing.
        return dialog;
    }

    private static String error(Dialog dialog, int id) {
        CharSequence error = ((EditText) dialog.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    // Job 4
    @Test
    public void pinIsAddedChangedAndRemovedBehindCrystal() {
        MainActivity main = start();
        tap(settings(main), R.id.pinLayout);
        // Without the Crystal flag the PIN row sends the user to the premium screen instead of
        // opening a dialog.
        assertEquals(BuyPremiumActivity.class.getName(), started());

        prefs.edit().putInt("Crystal", 1).commit();  // the owned flag, set by the test alone
        // A fresh main screen is started after the flag is set.
        main = start();
        Dialog add = save(pinDialog(main, null), "1234", "1234");
        assertFalse(add.isShowing());
        assertEquals("PIN Changed!", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs.getString("PIN", null));

        Dialog change = save(pinDialog(main, "1234"), "5678", "5678");
        assertFalse(change.isShowing());
        assertEquals("5678", prefs.getString("PIN", null));
        // With a PIN stored, a new launch goes to the lock screen instead of the main screen.
        assertEquals(PasswordActivity.class.getName(), launch().getComponent().getClassName());

        tap(settings(main), R.id.pinLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.resetPIN).performClick();
        assertEquals("PIN Removed!", ShadowToast.getTextOfLatestToast());
        // Removing the PIN stores "0", and launches go straight to the main screen again.
        assertEquals("0", prefs.getString("PIN", null));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void pinEntriesThatFailShowTheirErrorAndStoreNothing() {
        prefs.edit().putInt("Crystal", 1).commit();  // the owned flag, set by the test alone
        MainActivity main = start();
        Dialog add = save(pinDialog(main, null), "12", "12");
        // Two digits fail the length check; then entries of the right length that differ fail the
        // repeat check, and the dialog stays open with nothing stored.
        assertEquals("4 digits required for a PIN", error(add, R.id.enterPinEditText));
        save(add, "1234", "1243");
        assertEquals("PIN does't match!", error(add, R.id.reEnterPinED));
        assertTrue(add.isShowing());
        assertEquals("0", prefs.getString("PIN", "0"));

        save(add, "1234", "1234");
        Dialog change = save(pinDialog(main, "4321"), "5678", "5678");
        // A wrong previous PIN blocks the change and keeps 1234.
        assertEquals("Wrong Pin! Please check again!", error(change, R.id.previousPinED));
        assertTrue(change.isShowing());
        assertEquals("1234", prefs.getString("PIN", null));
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
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market link now fails. A browser is registered for the web link, and the second tap is
        // expected to open that link instead.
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
        // Earlier dialogs are forgotten, so a null result means this main screen showed none
        // within three seconds.
        ShadowDialog.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowDialog.getLatestDialog();
    }

    // Job 6
    @Test
    public void ratePromptOpensOnTheFifthStartUntilRateOrNever() {
        MainActivity main = start();
        // Each pass checks the current main screen for no prompt and then opens the next one
        // without closing it, so the loop ends on the fifth start.
        for (int i = 2; i <= 5; i++) {
            assertNull(rateDialogAfter(main));
            main = open(new Intent(app, MainActivity.class));
        }
        Dialog rate = rateDialogAfter(main);
        // Later only closes the prompt; the sixth start shows it again.
        rate.findViewById(R.id.laterBtn).performClick();
        assertFalse(rate.isShowing());

        main = open(new Intent(app, MainActivity.class));
        rate = rateDialogAfter(main);
        rate.findViewById(R.id.rateBtn).performClick();
        assertFalse(rate.isShowing());
        // Rate opens the store link and keeps the prompt away on later starts.
        assertEquals("market://details?id=income.expenses.analyzer.moneymanager",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(rateDialogAfter(open(new Intent(app, MainActivity.class))));

        prefs.edit().putInt("Rating", 5).commit();  // a user back at the fifth start
        // Never also stops the prompt from coming back on the next start.
        rateDialogAfter(open(new Intent(app, MainActivity.class))).findViewById(R.id.neverBtn).performClick();
        assertNull(rateDialogAfter(open(new Intent(app, MainActivity.class))));
    }

    @Test
    public void ratePromptSkipsAMainScreenClosedWithinThreeSeconds() {
        prefs.edit().putInt("Rating", 5).commit();
        MainActivity main = start();
        // The main screen is destroyed before its three seconds pass, so no prompt appears.
        close();
        assertNull(rateDialogAfter(main));
    }

    // Job 7
    @Test
    public void premiumScreenStaysUnpaidAndBackReturnsToTheMainScreen() {
        MainActivity main = start();
        tap(settings(main), R.id.removeAdsLayout);
        assertEquals(BuyPremiumActivity.class.getName(), started());
        main = start();
        tap(settings(main), R.id.premiumLayout);
        Intent buy = shadowOf(main).getNextStartedActivity();
        BuyPremiumActivity premium = build(BuyPremiumActivity.class, buy);
        premium.findViewById(R.id.crystalPurchaseBtn).performClick();
        // Five seconds after tapping purchase, nothing has started and the Crystal flag is still
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(started());
        assertEquals(0, prefs.getInt("Crystal", 0));
        // Back finishes the premium screen and starts the main screen, whose settings still show
        // the free version.
        premium.onBackPressed();
        main = follow(premium);
        assertEquals("Version : Free", ((TextView) settings(main).findViewById(R.id.versionText)).getText().toString());
    }

    private Dialog apology() {
        // adDisplayed set to 1 makes a new main screen offer the apology; ShadowDialog is reset so
        // that null means none was shown.
        MainActivity.adDisplayed = 1;
        ShadowDialog.reset();
        open(new Intent(app, MainActivity.class));
        return ShadowDialog.getLatestDialog();
    }

    // Job 8
    @Test
    public void apologyAfterAnAdOpensOnceAndRemoveAdsOpensThePurchaseScreen() {
        start();
        Dialog sorry = apology();
        sorry.findViewById(R.id.itsOk).performClick();
        assertFalse(sorry.isShowing());
        assertEquals(1, prefs.getInt("SorryAds", 0));
        // Once SorryAds is 1 the apology stays away; removing the key lets it show again for the
        // second button.
        assertNull(apology());

        prefs.edit().remove("SorryAds").commit();
        sorry = apology();
        sorry.findViewById(R.id.removeAds).performClick();
        assertFalse(sorry.isShowing());
        assertEquals(1, prefs.getInt("SorryAds", 0));
        assertEquals(BuyPremiumActivity.class.getName(), started());
    }

    // Job 9
    @Test
    public void categoryAndAccountRowsOpenTheirTable() {
        MainActivity main = start();
        View settings = settings(main);
        int[] rows = {R.id.expenseCategoryButton, R.id.incomeLayout, R.id.accountLayout};
        String[] tables = {"ExpenseCategories", "IncomeCategories", "Accounts"};
        String[] titles = {"Expense Categories", "Income Categories", "Accounts"};
        // Each row starts the same edit screen with a different TableName extra, and building that
        // screen shows the matching title.
        for (int i = 0; i < 3; i++) {
            tap(settings, rows[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(tables[i], intent.getStringExtra("TableName"));
            Activity edit = build(EditAccountCategoryActivity.class, intent);
            assertEquals(titles[i], ((TextView) edit.findViewById(R.id.ct_title)).getText().toString());
        }
    }
}
