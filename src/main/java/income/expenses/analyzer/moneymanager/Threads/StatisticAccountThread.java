/*
 * Computes an inclusive date-code range for a chosen statistics period, loads per-account
 * statistics for that range from the database, and totals their income and expense. run calls
 * getDates first, which returns the range and, for the fixed periods, sets the period label. The
 * loaded list is stored in a static field of StatisticsFragment, wrapped in an adapter and summed.
 * Formatted income, expense and net totals, the adapter and an empty flag are then handed to
 * StatisticsFragment.showVisibleDataAccounts from this thread.
 */
package income.expenses.analyzer.moneymanager.Threads;

import android.content.Context;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.StatisticAccountAdapter;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.StatisticsFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatisticAccountThread extends Thread{

    /**
     * Period index: 0 is the current month, 1 the previous month, 2 the last six months and 3 the
     * current year. Any other value uses customStart and customEnd unchanged as the range.
     */
    int selectedPeriodPos = 0, customStart, customEnd;
    Context context;

    /**
     * Label for the chosen period, written by getDates for indexes 0 to 3; the custom branch
     * leaves it null because the constructor never sets it.
     */
    String centerText;


    /**
     * Only stores the arguments; all database and date work happens in run once the thread is
     * started.
     */
    public StatisticAccountThread(Context context,int pos, int customDateStart, int customDateEnd)
    {
        this.selectedPeriodPos = pos;
        this.customEnd = customDateEnd;
        this.customStart =customDateStart;
        this.context = context;
    }

    @Override
    public void run() {

        int datesValues [] = getDates();

        int startDate = datesValues[0], endDate = datesValues[1];

        // The list is kept in a static field of StatisticsFragment, so each run replaces the list
        // that the fragment and the new adapter both read.
        StatisticsFragment.statisticAccountArrayList = new DbHandler(context).getStatisticAccountData(startDate,endDate);
        StatisticAccountAdapter statisticsAccountAdapter = new StatisticAccountAdapter(context, StatisticsFragment.statisticAccountArrayList);

        double income = 0, expense = 0;

        // An empty list leaves both sums at zero, so the totals shown are zero rather than
        // missing.
        for (int i = 0; i < StatisticsFragment.statisticAccountArrayList.size(); i++)
        {
            income += StatisticsFragment.statisticAccountArrayList.get(i).getTotalIncome();
            expense += StatisticsFragment.statisticAccountArrayList.get(i).getTotalExpense();
        }

        boolean listEmpty = false;
        if (StatisticsFragment.statisticAccountArrayList.size() == 0)
        {
            listEmpty = true;
        }

        // Net can be negative: income 200 and expense 500 give -300, which is formatted like the
        // other totals.
        double total = income - expense;
        StatisticsFragment.showVisibleDataAccounts(formatNumbers(income), formatNumbers(expense), statisticsAccountAdapter, formatNumbers(total), listEmpty);
    }


    /**
     * Delegates to the shared formatter held statically by MainActivity, so all three totals get
     * the same prefix and style.
     */
    private String formatNumbers(double value)
    {
        return MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(value);
    }

    /**
     * Ranges are ints built by joining year, month and day strings, matching a DateCode laid out
     * as yyyyMMdd. Day bounds 00 and 99 bracket every real day of a month without knowing its
     * length, and 0000 to 9999 do the same for a whole year. The result is {start, end}, with both
     * ends treated as inclusive by the query.
     */
    private int [] getDates()
    {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat overviewMonthFormat = new SimpleDateFormat("MMM");

        Calendar calendar = Calendar.getInstance();


        //Current month and year
        String currentMonth = monthFormat.format(calendar.getTime());
        String currentYear = yearFormat.format(calendar.getTime());
        String currentOverMonth = overviewMonthFormat.format(calendar.getTime());

        if (selectedPeriodPos == 0)
        {
            //Current Month
            int arr[] = {Integer.parseInt(currentYear + currentMonth+"00"),
                    Integer.parseInt(currentYear + currentMonth +"99")};

            centerText = currentOverMonth + ", " + currentYear;
            return arr;
        }
        else if (selectedPeriodPos == 1)
        {
            //Previous month
            calendar = Calendar.getInstance();
            // Calendar.add rolls the year back when the current month is January, so the code
            // becomes December of the previous year.
            calendar.add(Calendar.MONTH, -1);

            SimpleDateFormat dateCodeFormat = new SimpleDateFormat("yyyyMM");
            int arr[] = {Integer.parseInt(dateCodeFormat.format(calendar.getTime()) + "00"),
                    Integer.parseInt(dateCodeFormat.format(calendar.getTime()) + "99")};

            SimpleDateFormat monthNameYearFormat = new SimpleDateFormat("MMM, yyyy");
            centerText = monthNameYearFormat.format(calendar.getTime());
            return arr;

        }
        else if (selectedPeriodPos == 2)
        {
            //Last 6 month
            calendar = Calendar.getInstance();
            // The range starts on day 01 of the month six months back and ends on today's full
            // code; run in month 08, it starts at month 02, day 01.
            calendar.add(Calendar.MONTH, -6);

            SimpleDateFormat dateCodeFormat = new SimpleDateFormat("yyyyMM");
            SimpleDateFormat dateFull = new SimpleDateFormat("yyyyMMdd");
            int arr[] = {Integer.parseInt(dateCodeFormat.format(calendar.getTime()) + "01"),
                    Integer.parseInt(dateFull.format(Calendar.getInstance().getTime()))};

            SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd.MM.yy");
            SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM.yy");

            String first = "01" + "." +monthYearFormat.format(calendar.getTime());
            // The label has two lines: the first day of the start month, then today's date after a
            // leading marker character.
            String last = "˜" + dayMonthYearFormat.format((Calendar.getInstance().getTime()));

            centerText = first + "\n" + last;
            return arr;

        }
        else if (selectedPeriodPos == 3)
        {
            //This year
            int arr[] = {Integer.parseInt(currentYear + "0000"),
                    Integer.parseInt(currentYear + "9999")};

            centerText = currentYear;
            return arr;
        }
            else{
        // Custom codes are returned as given, and no label is set.
        int arr[] = {customStart, customEnd};
        return arr;
    }
    }
}
