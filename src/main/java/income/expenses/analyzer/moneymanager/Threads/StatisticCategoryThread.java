/*
 * Builds pie-chart data for category statistics over a chosen period and passes it to
 * StatisticsFragment. The constructor turns a string-array resource of colour codes into a
 * palette. run then computes the date-code range with getDates, loads category totals for the
 * given table and transaction type, sorts them largest first, and makes one pie entry and one
 * colour per category. A separate sum over the Transactions table gives the overall total, which
 * is handed to StatisticsFragment.showVisibleData together with an adapter over the same static
 * list.
 */
package income.expenses.analyzer.moneymanager.Threads;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.PieEntry;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.StatisticCategoryModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.StatisticCategoryAdapter;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.StatisticsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class StatisticCategoryThread extends Thread{

    private Context context;
    private int selectedPeriodPos;
    private String transactionType, tableName;
    /**
     * Range used only when the period index is not 0 to 3.
     */
    int customStart, customEnd;
    /**
     * Starts as the caller's label and is overwritten by getDates for period indexes 0 to 3, so
     * only the custom period keeps the passed value.
     */
    String centerText;
    private ArrayList<Integer> paletteColors;
    private String colorText[];

    /**
     * Color.parseColor throws IllegalArgumentException on any entry it cannot parse, so every item
     * in the colors array must be a valid colour string or construction fails.
     */
    public StatisticCategoryThread(Context context, int pos, String transactionType, String tableName, int customDateStart, int customDateEnd, String centerText) {

        //Initialize Parameters
        this.context = context;
        this.selectedPeriodPos = pos;
        this.transactionType = transactionType;
        this.tableName = tableName;
        this.customStart = customDateStart;
        this.customEnd = customDateEnd;
        this.centerText = centerText;
        colorText = context.getResources().getStringArray(R.array.colors);

        paletteColors = new ArrayList<>();

        for (int i = 0; i < colorText.length; i++)
        {
            paletteColors.add(Color.parseColor(colorText[i]));
        }

    }

    @Override
    public void run() {

        int datesValues [] = getDates();
        int startDate = datesValues[0], endDate = datesValues[1];

        // Stored in a static field of StatisticsFragment; the sort below reorders that same shared
        // list in place, and the adapter later receives it.
        StatisticsFragment.statisticArrayList = new DbHandler(context).getStatisticCategoryData(tableName, startDate, endDate, transactionType);

        // Sorting before the entries are built makes the pie slices and their colours follow the
        // largest-first order.
        sortArrayList();

        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        ArrayList<Integer> pieEntriesColors = new ArrayList<>();
        pieEntries.clear();

        if (StatisticsFragment.statisticArrayList.size() != 0) {

            for (int i = 0; i < StatisticsFragment.statisticArrayList.size(); i++) {

                double amount = StatisticsFragment.statisticArrayList.get(i).getTotalAmount();

                int colorInt;

                // Indexes 0 to 28 take palette colours in order. From the thirtieth category on, a
                // random palette index is used, so colours can repeat. Both paths need the palette
                // to have at least 30 entries.
                if (i < 29)
                {
                    colorInt = paletteColors.get(i);
                }
                else {
                    colorInt = paletteColors.get(getRandomColorIndex());
                }

                pieEntriesColors.add(colorInt);

                // The slice value is the amount converted through MainActivity.convertToInt; the
                // entry carries no label.
                PieEntry pieEntry = new PieEntry(MainActivity.convertToInt.ConvertInt(amount));
                pieEntries.add(pieEntry);
            }
        }

        // The total sums Amount in the Transactions table for the type and the inclusive range,
        // whatever tableName is, and the values are joined straight into the SQL text.
        String totalQuery = "SELECT SUM (Amount) AS Total FROM Transactions WHERE Type = '" + transactionType + "'" +
                " AND DateCode >= " + startDate + " AND DateCode <= " + endDate;

        // Adding 0.0 keeps the result a double, whatever numeric type getTotalQuery returns.
        double totalAmount = 0.0 + new DbHandler(context).getTotalQuery(totalQuery);

        // The adapter gets the full palette rather than the per-slice colour list, together with
        // the overall total.
        StatisticCategoryAdapter statisticCategoryAdapter = new StatisticCategoryAdapter(context, StatisticsFragment.statisticArrayList, paletteColors, totalAmount, transactionType);
        String totalString = MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(totalAmount);

        StatisticsFragment.showVisibleData(totalString, statisticCategoryAdapter, centerText, context, pieEntriesColors, pieEntries);
    }

    /**
     * nextInt(30) yields 0 to 29 inclusive, and a new Random is created on each call.
     */
    private int getRandomColorIndex() {
        Random random = new Random();
        return random.nextInt(30 - 0) + 0;
    }

    /**
     * Codes are yyyyMMdd-style ints built from strings. Month bounds use days 00 and 99, and the
     * year bounds use 0000 and 9999, so any real day falls inside. The result is {start, end},
     * both inclusive, and each fixed period also rewrites centerText.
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
            // Calendar.add moves to December of the previous year when this runs in January.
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
            // Start is day 01 of the month six months back; end is today's full code.
            calendar.add(Calendar.MONTH, -6);

            SimpleDateFormat dateCodeFormat = new SimpleDateFormat("yyyyMM");
            SimpleDateFormat dateFull = new SimpleDateFormat("yyyyMMdd");
            int arr[] = {Integer.parseInt(dateCodeFormat.format(calendar.getTime()) + "01"),
                    Integer.parseInt(dateFull.format(Calendar.getInstance().getTime()))};

            SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd.MM.yy");
            SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM.yy");

            String first = "01" + "." +monthYearFormat.format(calendar.getTime());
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
        // Custom codes pass through unchanged, and centerText keeps the constructor's value.
        int arr[] = {customStart, customEnd};
        return arr;
    }
    }

    /**
     * The comparator passes its arguments to Double.compare in reverse, giving descending order:
     * totals 50, 200 and 120 become 200, 120, 50.
     */
    private void sortArrayList() {

        Collections.sort(StatisticsFragment.statisticArrayList, new Comparator<StatisticCategoryModel>() {
            @Override
            public int compare(StatisticCategoryModel statisticCategoryModel, StatisticCategoryModel t1) {

                return Double.compare(t1.getTotalAmount(), statisticCategoryModel.getTotalAmount());
            }
        });
    }
}
