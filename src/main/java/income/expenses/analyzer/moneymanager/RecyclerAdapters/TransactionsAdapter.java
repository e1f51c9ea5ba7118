/*
 * Builds one row per day, and each row shows the day's date, that day's income and expense totals,
 * and a nested list of that day's transactions. Each DateModel carries an integer code in yyyyMMdd
 * form. At bind time the code is parsed to get the day, weekday and month text, the two totals are
 * summed through the static MainActivity.dbHandler, and the day's transactions are loaded for the
 * inner RecyclerView. That inner list is handed to a TransactionInsideDateAdapter together with
 * this adapter, the row position and the full day list.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import income.expenses.analyzer.moneymanager.Database.Model.DateModel;
import income.expenses.analyzer.moneymanager.Database.Model.EssentialTransactionModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionViewHolder> {

    /**
     * Days in display order, one row each; the same list object is passed into every nested
     * adapter.
     */
    ArrayList<DateModel> dataHolder;
    Context context;
    public TransactionsAdapter(ArrayList<DateModel> dataHolder, Context context) {
        this.dataHolder = dataHolder;
        this.context = context;
    }


    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transactions_day_container, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        int dateCode = dataHolder.get(position).getCode();
        // The holder is created without a layout manager for its inner list, so each bind assigns
        // a new LinearLayoutManager before the inner adapter is set.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        String date = String.valueOf(dateCode);
        // These formatters use the default locale, so the weekday and month names follow the
        // device language.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM");
        try {
            Date currentDate = inputFormat.parse(date);
            String dayOfMonth = sdf.format(currentDate);
            String weekdayName = sdf2.format(currentDate);
            String monthName = sdfMonth.format(currentDate);
            holder.date.setText(dayOfMonth);
            holder.dateName.setText(weekdayName +", "+monthName);
            // dayOfMonth is zero-padded, so parseInt drops the zero: "03" becomes 3, which gives
            // "rd".
            String numberSuffix = getDayOfMonthSuffix(Integer.parseInt(dayOfMonth));
            holder.dateSt.setText(numberSuffix);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both totals are summed by the handler over rows whose DateCode column equals this code.
        Double totalExpense = totalExpense(dateCode);
        Double totalIncome = totalIncome(dateCode);

        holder.totalExpense.setText(MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(totalExpense));
        holder.totalIncome.setText(MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(totalIncome));

        // Rows are matched on the string form of the code and listed with the highest
        // TransactionId first.
        String query = "SELECT * FROM Transactions WHERE DateCode = "+date+" ORDER BY TransactionId DESC";
        ArrayList<EssentialTransactionModel> transactionsList = MainActivity.dbHandler.loadByItem(query);

        // The inner adapter receives the outer adapter, the position and the day list, not just
        // its own rows.
        TransactionInsideDateAdapter insideDateAdapter = new TransactionInsideDateAdapter(transactionsList, context, position, this, dataHolder);
        holder.recyclerView.setAdapter(insideDateAdapter);
    }

    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    /**
     * Holds the day number, its ordinal suffix, the weekday and month label, both totals and the
     * inner transactions list of one day row.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder{

        TextView date, dateName, dateSt, totalIncome, totalExpense;
        RecyclerView recyclerView;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date_num);
            dateName = itemView.findViewById(R.id.date_name);
            dateSt = itemView.findViewById(R.id.date_St);
            totalIncome = itemView.findViewById(R.id.t_income);
            totalExpense = itemView.findViewById(R.id.t_expense);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Gives the English ordinal suffix. Values 11 to 13 are checked first because their last
     * digits alone would give "st", "nd" or "rd". For example, 12 returns "th", but 22 falls to
     * the switch and returns "nd".
     */
    private String getDayOfMonthSuffix(final int n) {
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
    /**
     * This helper and totalIncome both filter on the DateCode column of the shared handler.
     */
    private double totalExpense(int dateCode){
        return MainActivity.dbHandler.getTotalExpense("DateCode", dateCode);
    }

    private double totalIncome(int dateCode){
        return MainActivity.dbHandler.getTotalIncome("DateCode", dateCode);
    }
}
