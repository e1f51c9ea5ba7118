/*
 * Loads the dates or months that have transactions and hands the result to TransactionFragment as
 * a recycler adapter and an empty-view flag. The type value picks the source: 0 uses a DateCode
 * range from the Date table, 1 runs the caller's week query, 3 lists every Date row in a range
 * without filtering, and any other value lists Month rows. For every type except 3, each row is
 * checked with one more query and kept in the caller's dataHolderFinal list only if transactions
 * exist, so n rows cost n + 1 queries.
 */
package income.expenses.analyzer.moneymanager.Threads;

import android.content.Context;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.DateModel;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.TransactionsAdapter;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

import java.util.ArrayList;

public class TransactionsDailyThread extends Thread{

    private Context context;
    TransactionsAdapter transactionsAdapter;
    /**
     * The caller's list. It is cleared in place for type 3 and the month case, then replaced by
     * the query result in every branch.
     */
    private ArrayList<DateModel> transactionDataHolder;
    /**
     * Caller-owned output list: cleared at the start of run and refilled with the kept codes, so
     * the caller sees the filtered result after the thread finishes.
     */
    private ArrayList<DateModel> dataHolderFinal;
    int periodStart, periodEnd, type, dataChanged;
    String weekQuery;

    public TransactionsDailyThread(Context context, int periodStart, int periodEnd, int type, String weekQuery, ArrayList<DateModel> transactionDataHolder, ArrayList<DateModel> dataHolderFinal, int dataChanged) {
        this.context = context;
        this.periodEnd = periodEnd;
        this.periodStart = periodStart;
        this.type = type;
        this.weekQuery = weekQuery;
        this.transactionDataHolder = transactionDataHolder;
        this.dataHolderFinal = dataHolderFinal;
        this.dataChanged = dataChanged;
    }

    @Override
    public void run() {

        // Clearing first drops codes left from a previous run; type 3 never refills the list.
        dataHolderFinal.clear();
        //Setadapter according to Period
        if (type == 0)
        {

            // The range is inclusive and newest first, so the kept list follows that order.
            String query = "SELECT * FROM Date WHERE DateCode >= " + periodStart + " AND DateCode <= " + periodEnd + " ORDER BY DateCode DESC";
            transactionDataHolder = new DbHandler(context).runQuery(query);

            if (transactionDataHolder.size() !=0) {

                {
                    //Checking if transaction exit in these dates..if not remove them from list
                    for (int i = 0 ; i < transactionDataHolder.size(); i ++)
                    {
                        // One counting query runs per date, and only codes with a positive count
                        // are copied into a new DateModel.
                        String q = "SELECT * FROM Transactions WHERE DateCode = " + transactionDataHolder.get(i).getCode();
                        int count = new DbHandler(context).checkTransactionAvailable(q);

                        if (count > 0)
                        {
                            dataHolderFinal.add(new DateModel(transactionDataHolder.get(i).getCode()));
                        }
                        // Visibility is set on every pass, so the last pass decides it from
                        // whether any date has been kept so far.
                        if (dataHolderFinal.size() == 0)
                        {
                            TransactionFragment.changeVisibility(true);
                        }
                        else{
                            TransactionFragment.changeVisibility(false);
                        }
                    }

                    // Built only when the range had dates; when it had none, only the empty view
                    // is shown and the previous adapter stays.
                    transactionsAdapter = new TransactionsAdapter(dataHolderFinal,context);
                    TransactionFragment.setRecyclerView(transactionsAdapter);
                }

            }
            else{
                TransactionFragment.changeVisibility(true);
            }

            dataChanged = 0;


        } else if (type == 1)
        {

            // The caller's weekQuery must return Date rows, since results are read through getCode
            // like those of the range query.
            transactionDataHolder = new DbHandler(context).runQuery(weekQuery);

            if (transactionDataHolder.size() !=0) {


                {

                    //Checking if transaction exit in these dates..if not remove them from list
                    for (int i = 0 ; i < transactionDataHolder.size(); i ++)
                    {
                        String q = "SELECT * FROM Transactions WHERE DateCode = " + transactionDataHolder.get(i).getCode();
                        int count = new DbHandler(context).checkTransactionAvailable(q);

                        if (count > 0)
                        {
                            dataHolderFinal.add(new DateModel(transactionDataHolder.get(i).getCode()));
                        }

                    }

                    transactionsAdapter = new TransactionsAdapter(dataHolderFinal,context);
                    TransactionFragment.setRecyclerView(transactionsAdapter);

                }

            }
            else{
                // An empty adapter is still set.
                transactionsAdapter = new TransactionsAdapter(dataHolderFinal, context);
                TransactionFragment.setRecyclerView(transactionsAdapter);
            }
            // The empty view shows exactly when no week date was kept.
            TransactionFragment.changeVisibility(dataHolderFinal.size() == 0);

            dataChanged = 0;

        }
        else if (type == 3)
        {

            // Clears the caller's list before the reference is replaced, so that list is left
            // empty.
            transactionDataHolder.clear();

            String monthQuery = "SELECT * FROM Date WHERE DateCode >= " + periodStart + " AND DateCode <= " + periodEnd + " ORDER BY DateCode DESC";
            transactionDataHolder = new DbHandler(context).runQuery(monthQuery);
            // Every Date row in the range is listed, even one without transactions, and
            // dataHolderFinal stays empty.
            transactionsAdapter = new TransactionsAdapter(transactionDataHolder,context);
            TransactionFragment.setRecyclerView(transactionsAdapter);
            TransactionFragment.changeVisibility(transactionDataHolder.size() == 0);

            dataChanged = 0;
        }

        else
        {
            // Reached for type 2 and for any value other than 0, 1 and 3.
            transactionDataHolder.clear();

            //Getting Data
            String query = "SELECT * FROM Month ORDER BY MonthCode DESC";

            // Months are checked against MonthCode rather than DateCode.
            transactionDataHolder = new DbHandler(context).runQuery(query);

            if (transactionDataHolder.size() !=0) {


                //Checking if transaction exit in these dates..if not remove them from list
                for (int i = 0 ; i < transactionDataHolder.size(); i ++)
                {
                    // Other types list months and keep only those with transactions. Visibility is
                    // set per month from whether any month was kept so far, so after the loop it
                    // reflects them all. No adapter is built here.
                    String q = "SELECT * FROM Transactions WHERE MonthCode = " + transactionDataHolder.get(i).getCode();
                    int count = new DbHandler(context).checkTransactionAvailable(q);

                    if (count > 0)
                    {
                        TransactionFragment.changeVisibility(false);
                        dataHolderFinal.add(new DateModel(transactionDataHolder.get(i).getCode()));
                    }
                    else{
                        TransactionFragment.changeVisibility(dataHolderFinal.size() == 0);
                    }


                }

            }
            else{
                // When there are no Month rows at all, the empty view is shown.
                TransactionFragment.changeVisibility(true);
            }

            dataChanged = 0;
        }
    }
}
