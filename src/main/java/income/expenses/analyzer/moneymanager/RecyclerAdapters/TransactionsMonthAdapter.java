/*
 * Lists months with their income, expense and balance. A month with any positive income or expense
 * is drawn in the normal colours. Any other month is greyed and shows zero amounts. While binding,
 * the first non-empty month that gets bound scrolls the fragment's month list to itself, and this
 * happens only once per adapter. A tap writes the year and the month number into
 * TransactionFragment's static fields before tab 0 is selected.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;

import income.expenses.analyzer.moneymanager.Database.Model.MonthlyModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

import java.util.ArrayList;

/**
 * One row per month of the given year. Tapping a row sets the fragment's year and month and
 * switches to tab 0.
 */
public class TransactionsMonthAdapter extends RecyclerView.Adapter<TransactionsMonthAdapter.MonthViewHolder> {

    /**
     * One MonthlyModel per row, giving the name, number, income, expense and balance of that
     * month.
     */
    ArrayList<MonthlyModel> dataHolder;
    Context context;
    /**
     * scrolled makes the auto-scroll below fire at most once per adapter instance. year is the
     * year handed to the fragment on tap.
     */
    int scrolled = 0, year;
    public TransactionsMonthAdapter(ArrayList<MonthlyModel> dataHolder, Context context, int year) {
        this.dataHolder = dataHolder;
        this.context = context;
        this.year = year;
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transactions_month, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {

        // A month counts as active when either amount is above zero. For example, income 0 and
        // expense 50 gives coloured text and formatted amounts.
        if (dataHolder.get(position).getIncome()>0 || dataHolder.get(position).getExpense()>0){
            // A recycled holder may still carry the grey of an empty month, so the layout's
            // colours are set again.
            holder.monthName.setTextColor(MaterialColors.getColor(holder.monthName, android.R.attr.textColorPrimary));
            holder.total.setTextColor(MaterialColors.getColor(holder.total, android.R.attr.textColorPrimary));
            holder.income.setTextColor(context.getResources().getColor(R.color.income_color));
            holder.expense.setTextColor(context.getResources().getColor(R.color.expense_color));
            holder.monthName.setText(dataHolder.get(position).getMonthName());
            holder.total.setText(MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(dataHolder.get(position).getBalance()));
            holder.income.setText(MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(dataHolder.get(position).getIncome()));
            holder.expense.setText(MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(dataHolder.get(position).getExpense()));
        }else {
            // In the grey branch the zero texts are built from MainActivity.prefix and " 0"
            // directly, without going through the amount formatter.
            holder.monthName.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            holder.total.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            holder.income.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            holder.expense.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            holder.monthName.setText(dataHolder.get(position).getMonthName());
            holder.total.setText(MainActivity.prefix+" 0");
            holder.income.setText(MainActivity.prefix+" 0");
            holder.expense.setText(MainActivity.prefix+" 0");
        }

        // scrolled is only ever changed from 0 to 1 and is never reset. Later binds of non-empty
        // months, such as when scrolling back, therefore do not move the list again.
        if (scrolled == 0){
            if (dataHolder.get(position).getIncome()>0 || dataHolder.get(position).getExpense()>0) {
                scrolled = 1;
                // The scroll is requested through a static method on the fragment, using this
                // row's adapter position.
                TransactionFragment.scrollMonthRecycler(position);
            }
        }

        // A new listener is attached on every bind, and it captures this bind's position to look
        // up the month when tapped.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both static fields are written before the tab switch, so they already hold the
                // tapped year and month when tab 0 is selected.
                TransactionFragment.yearInt = year;
                TransactionFragment.monthInt = dataHolder.get(position).getMonthNumber();
                TransactionFragment.tabLayout.selectTab(TransactionFragment.tabLayout.getTabAt(0));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    /**
     * Binds the month row layout; clickLayout is the area that takes taps.
     */
    class MonthViewHolder extends RecyclerView.ViewHolder{
        TextView income, expense, total;
        TextView monthName;
        LinearLayout clickLayout;
        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);

            income = itemView.findViewById(R.id.t_income);
            expense = itemView.findViewById(R.id.t_expense);
            total = itemView.findViewById(R.id.t_total);
            monthName = itemView.findViewById(R.id.month_name);
            clickLayout = itemView.findViewById(R.id.clickLayout);
        }
    }

}
