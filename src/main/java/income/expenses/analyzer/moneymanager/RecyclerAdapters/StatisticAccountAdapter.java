/*
 * Fills a read-only list with one row per account: its name, icon, income, expense, transfers in
 * and out, and a balance worked out from those four. Each amount is formatted by
 * MainActivity.returnAmountTextClass.returnAmountTextWithPrefix, and no row responds to clicks.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import income.expenses.analyzer.moneymanager.Database.Model.StatisticsAccountModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.util.ArrayList;

public class StatisticAccountAdapter extends RecyclerView.Adapter<StatisticAccountAdapter.viewHolder> {
    ArrayList<StatisticsAccountModel> arrayList;
    Context context;
    private TypedArray icons;
    public StatisticAccountAdapter(Context applicationContext, ArrayList<StatisticsAccountModel>arrayList){
        this.arrayList=arrayList;
        this.context=applicationContext;
        // The icon array is loaded once per adapter and reused for every bind.
        this.icons=context.getResources().obtainTypedArray(R.array.icon_list);
    }
    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic_account,parent,false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        holder.accountName.setText(arrayList.get(position).getAccountName());
        // The drawable position is an index into icon_list and is mapped to its resource id, with
        // 0 as the fallback.
        int drawable=icons.getResourceId(arrayList.get(position).getDrawablePosition(),0);
        holder.iconView.setImageResource(drawable);
        String expense=MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getTotalExpense());
        String income=MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getTotalIncome());
        String transferIn=MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getTransferIn());
        String transferOut=MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getTransferOut());
        // Balance is income plus transfers in, minus expense plus transfers out; for example 500 +
        // 100 − (200 + 50) gives 350, and outflows larger than inflows give a negative balance.
        double balance=arrayList.get(position).getTotalIncome()+arrayList.get(position).getTransferIn()-(arrayList.get(position).getTotalExpense()+arrayList.get(position).getTransferOut());
        // The balance goes through the same formatter as the four totals.
        String balanceStr=MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(balance);
        holder.income.setText(income);
        holder.expense.setText(expense);
        holder.transferIn.setText(transferIn);
        holder.transferOut.setText(transferOut);
        holder.balance.setText(balanceStr);



    }

    @Override
    public int getItemCount() {
        // One row per statistics entry; an empty list shows no rows.
        return arrayList.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView accountName,income,expense,balance,transferIn,transferOut;
        public viewHolder(View itemView) {
            super(itemView);
            iconView=itemView.findViewById(R.id.iconView);
            accountName=itemView.findViewById(R.id.accountName);
            income=itemView.findViewById(R.id.income);
            expense=itemView.findViewById(R.id.expense);
            balance=itemView.findViewById(R.id.balance);
            transferIn=itemView.findViewById(R.id.transferIN);
            transferOut=itemView.findViewById(R.id.transferOut);

        }
    }
}
