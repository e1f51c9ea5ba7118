/*
 * Feeds a ViewPager2 four fragment pages, transactions, statistics, limits and settings, creating
 * a new fragment each time the pager asks for a position.
 */
package income.expenses.analyzer.moneymanager.OrdersPageAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import income.expenses.analyzer.moneymanager.fragments.homeFragments.LimitFragment;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.StatisticsFragment;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;
import income.expenses.analyzer.moneymanager.fragments.navigations.SettingsFragment;

/**
 * The main screen's four pages, in the order of MainActivity's tabs.
 */
public class OrdersPageAdapterHome extends FragmentStateAdapter {

    public OrdersPageAdapterHome(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 falls to the default branch, as would any position outside 0 to 3, so an
        // unexpected index shows the transaction page instead of failing.
        switch (position) {
            case 1:
                return new StatisticsFragment();
            case 2:
                return new LimitFragment();
            case 3:
                return new SettingsFragment();
            default:
                return new TransactionFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the switch: raising it without a new case makes each extra page another
        // TransactionFragment.
        return 4;
    }
}
