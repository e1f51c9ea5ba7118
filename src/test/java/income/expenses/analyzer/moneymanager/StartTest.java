/*
 * The splash screen must wait two seconds before starting the next screen. It must skip seeding
 * when FirstTime is 0 and choose the lock screen once a PIN is stored. The lock screen is driven
 * by key taps and by a successful fingerprint, and the main screen's tab bar is walked through
 * every page, checking title, date bar and resumed fragment.
 */
package income.expenses.analyzer.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.time.Duration;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.LimitFragment;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.StatisticsFragment;
import income.expenses.analyzer.moneymanager.fragments.navigations.SettingsFragment;

/** A later start, the lock screen and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    @Test
    public void laterStartSeedsNothingAndGoesThroughTheLockScreenOnlyWithAPin() {
        // FirstTime 0 marks a later start, so the splash screen must not seed categories, as the
        // check of zero expense categories confirms.
        prefs.edit().putInt("FirstTime", 0).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At 1.9 s nothing has started; the next 100 ms reaches the two-second delay, after which
        // the main screen starts and the splash screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(0, new DbHandler(splash).readEIAData(DbHandler.EXPENSE_CATEGORY_TABLE_NAME).size());

        prefs.edit().putString("PIN", "1234").commit();
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PasswordActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean filled(ImageView dot) {
        // A dot counts as filled when its drawable was created from pin_shape_filled.
        return shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.pin_shape_filled;
    }

    @Test
    public void lockScreenOpensWithTheStoredPinOnly() {
        prefs.edit().putString("PIN", "1234").commit();
        PasswordActivity lock = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        int[] keys = {R.id.number1, R.id.number2, R.id.number3};
        for (int key : keys) lock.findViewById(key).performClick();
        // Three digits fill dots 1 to 3; backspace empties only dot 3.
        assertTrue(filled(lock.findViewById(R.id.shape3)));
        lock.findViewById(R.id.backspace).performClick();
        assertTrue(filled(lock.findViewById(R.id.shape2)));
        assertTrue(!filled(lock.findViewById(R.id.shape3)));

        // After the backspace "12" remains, so two nines make the four digits 1299, which do not
        // match 1234. The dot row gets an animation, the dots clear and nothing starts.
        lock.findViewById(R.id.number9).performClick();
        lock.findViewById(R.id.number9).performClick();
        assertNotNull(lock.findViewById(R.id.shapeLayout).getAnimation());
        assertTrue(!filled(lock.findViewById(R.id.shape1)));
        assertNull(shadowOf(lock).getNextStartedActivity());

        for (int key : new int[]{R.id.number1, R.id.number2, R.id.number3, R.id.number4})
            lock.findViewById(key).performClick();
        // The correct four digits start the main screen once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void fingerprintUnlockOpensTheMainScreenAndClosesTheLockScreen() throws Exception {
        prefs.edit().putString("PIN", "1234").commit();
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // With authentication reported as available, the lock screen is expected to show a
        // biometric prompt when it opens; the idle lets it appear before the test succeeds it.
        biometrics.setCanAuthenticate(true);
        PasswordActivity lock = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully(); // a matching fingerprint
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void eachTabShowsItsPageAndTitle() {
        // The splash screen is set up first so the app's first-start work runs before the main
        // screen is created.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        TextView title = main.findViewById(R.id.mainToolbarTitle);
        View dateBar = main.findViewById(R.id.dateLayout);
        assertEquals("Trans.", tabs.getTabAt(0).getText());
        assertEquals(View.VISIBLE, dateBar.getVisibility());

        String[] titles = {"Statistics", "Monthly Budget", "Settings", "Transactions"};
        Class<?>[] pages = {StatisticsFragment.class, LimitFragment.class, SettingsFragment.class};
        // i % 4 visits tabs 1, 2, 3 and then 0, so titles[i - 1] is the expected title, and only
        // the last pass, back on the transactions tab, shows the date bar.
        for (int i = 1; i <= 4; i++) {
            tabs.getTabAt(i % 4).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i - 1], title.getText().toString());
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, dateBar.getVisibility());
            if (i < 4) {
                // Pages 1 to 3 must be the matching fragment and resumed once selected.
                Fragment page = main.getSupportFragmentManager().findFragmentByTag("f" + i);
                assertTrue(pages[i - 1].isInstance(page) && page.isResumed());
            }
        }
    }
}
