/*
 * Lists years using the same row layout as the month list. Each year string is turned into the
 * range of yyyyMMdd codes it covers. Income, expense and total for that range are read at bind
 * time from a newly created DbHandler. Non-empty years get signed amounts in the normal colours,
 * and empty years are greyed. A tap stores the year in TransactionFragment and selects tab 1.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

import java.util.ArrayList;

public class TransactionsYearAdapter extends RecyclerView.Adapter<TransactionsYearAdapter.ViewHolder> {

    /**
     * Year strings; each must be all digits so that appending four digits still parses as an int.
     */
    ArrayList<String> years;
    Context context;
    public TransactionsYearAdapter(Context context, ArrayList<String> years){
        this.context = context;
        this.years = years;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transactions_month, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A year string Y becomes the codes Y0000 and Y9999, the lowest and highest eight-digit
        // values that start with that year, so every yyyyMMdd code in the year falls between them.
        int startAt = Integer.parseInt(years.get(position)+"0000");
        int endAt = Integer.parseInt(years.get(position)+"9999");
        // A separate DbHandler is built from the context on every bind instead of using
        // MainActivity.dbHandler.
        DbHandler dbHandler = new DbHandler(context);

        // The returned array is read by index: 0 is income, 1 is expense, 2 is total.
        double[] amounts = dbHandler.totalIncomeAndExpensesMonthly(startAt, endAt);
        double income = amounts[0];
        double expense = amounts[1];
        double total = amounts[2];

        if (income > 0 || expense > 0){
            // A recycled holder may still carry the grey of an empty year, so the layout's
            // colours are set again.
            holder.monthName.setTextColor(MaterialColors.getColor(holder.monthName, android.R.attr.textColorPrimary));
            holder.total.setTextColor(MaterialColors.getColor(holder.total, android.R.attr.textColorPrimary));
            holder.income.setTextColor(context.getResources().getColor(R.color.income_color));
            holder.expense.setTextColor(context.getResources().getColor(R.color.expense_color));
            holder.monthName.setText(years.get(position));
            // Amounts are formatted without the currency prefix; the "+ " and "- " signs are added
            // here for income and expense only.
            holder.total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(total));
            holder.income.setText("+ "+MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(income));
            holder.expense.setText("- "+MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(expense));
        }else {
            holder.monthName.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            holder.total.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            holder.income.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            holder.expense.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            holder.monthName.setText(years.get(position));
            // Empty years show plain zeros with the same signs as the active branch.
            holder.total.setText("0");
            holder.income.setText("+ 0");
            holder.expense.setText("- 0");
        }

        holder.clickLay.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // The year is parsed from the row's string at tap time, then tab 1 is selected
                // after yearInt is set.
                TransactionFragment.yearInt = Integer.parseInt(years.get(position));
                TransactionFragment.tabLayout.selectTab(TransactionFragment.tabLayout.getTabAt(1));
            }
        });
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    /**
     * Same view ids as the month adapter's holder, since both inflate the same layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView income, expense, total;
        TextView monthName;
        LinearLayout clickLay;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            income = itemView.findViewById(R.id.t_income);
            expense = itemView.findViewById(R.id.t_expense);
            total = itemView.findViewById(R.id.t_total);
            monthName = itemView.findViewById(R.id.month_name);
            clickLay = itemView.findViewById(R.id.clickLayout);
        }
    }


}
