/*
 * The launch activity is resolved from the package rather than named. Its setup alone must already
 * have written the first-start preferences and seeded 10 expense categories, 4 income categories
 * and 3 accounts. After the two-second splash delay, the main screen that opens has its tabs,
 * title and month label printed and checked.
 */
package income.expenses.analyzer.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import income.expenses.analyzer.moneymanager.Database.DbHandler;

/**
 * Starts the app as its launcher does on a fresh install and runs it until the main screen shows
 * (the README's start command). It is also the test of the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void firstStartSeedsDataAndOpensTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the package's launch intent, so the test follows
        // whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        SharedPreferences prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // These are checked straight after setup, before any delay; each default differs from the
        // expected value, so a missing key fails.
        assertEquals(0, prefs.getInt("FirstTime", 1));
        assertEquals("$", prefs.getString("Currency", null));
        DbHandler db = new DbHandler(context);
        assertEquals(10, db.readEIAData(DbHandler.EXPENSE_CATEGORY_TABLE_NAME).size());
        assertEquals(4, db.readEIAData(DbHandler.INCOME_CATEGORY_TABLE_NAME).size());
        assertEquals(3, db.readAccountData(DbHandler.ACCOUNT_TABLE_NAME).size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        StringBuilder shown = new StringBuilder();
        // Each tab label is followed by a space, giving "Trans. Stat. Budget Settings " before the
        // title.
        for (int i = 0; i < tabs.getTabCount(); i++) shown.append(tabs.getTabAt(i).getText()).append(' ');
        shown.append("| ").append(((TextView) main.findViewById(R.id.mainToolbarTitle)).getText())
                .append(" | ").append(((TextView) main.findViewById(R.id.dateText)).getText());
        System.out.println("Main screen: " + shown);
        // The label is the current month's short name, a comma and the year, in the default
        // locale.
        assertEquals("Trans. Stat. Budget Settings | Transactions | "
                + new SimpleDateFormat("MMM, yyyy", Locale.getDefault()).format(new Date()), shown.toString());
    }
}
