/*
 * Binds a list of per-category statistic rows into a RecyclerView. Each row shows the category
 * name, an icon on a colored circle, the signed amount, an animated progress bar and the
 * category's share of an overall total. The constructor takes the rows, a color list matched to
 * them by position, the overall total and a type string, and it loads the icon array once.
 * onBindViewHolder then reads all of these for each row. The type string decides whether amounts
 * get a plus or minus sign and which color they use.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import income.expenses.analyzer.moneymanager.Database.Model.StatisticCategoryModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class StatisticCategoryAdapter extends RecyclerView.Adapter<StatisticCategoryAdapter.viewHolder> {
    private ArrayList<StatisticCategoryModel> arrayList;
    private ArrayList<Integer> colorArray;
    private Context context;
    private double totalAmount;
    private TypedArray icons;
    private String iORe;
    /**
     * Always two decimals with digit grouping, so 1234.5 becomes "1,234.50" and 25 becomes
     * "25.00"; the separators follow the default locale.
     */
    private NumberFormat convertToDoubleWithCommonZero = new DecimalFormat("#,##0.00");
    /**
     * colorArray is read by the same position as arrayList, so it needs at least as many entries.
     * totalAmount is the denominator of every row's percentage and also the progress bar maximum.
     */
    public  StatisticCategoryAdapter(Context context,ArrayList<StatisticCategoryModel> arrayList,ArrayList<Integer> colorArray,double totalAmount,String iORe) {
        this.arrayList=arrayList;
        this.colorArray=colorArray;
        this.context=context;
        this.totalAmount=totalAmount;
        this.iORe=iORe;
        this.icons=context.getResources().obtainTypedArray(R.array.icon_list);

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic_list_category, parent,false);
        return new viewHolder(view);

    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        holder.title.setText(arrayList.get(position).getCategoryName());

            // drawablePosition is an index into icon_list; getResourceId falls back to 0 when that
            // slot holds no resource.
            int iconId = icons.getResourceId(arrayList.get(position).getDrawablePosition(), 0);
            holder.iconView.setImageResource(iconId);

        ColorDrawable colorDrawable = new ColorDrawable(colorArray.get(position));
        holder.iconBackground.setImageDrawable(colorDrawable);

        holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        holder.progressBar.getProgressDrawable().setColorFilter(colorArray.get(position), PorterDuff.Mode.MULTIPLY);
        // The bar maximum is the overall total, and the progress animates from 0 up to this
        // category's total over one second, so the filled fraction tracks the percentage text.
        holder.progressBar.setMax(MainActivity.convertToInt.ConvertInt(totalAmount));
        ObjectAnimator animation = ObjectAnimator.ofInt(holder.progressBar, "progress", 0, MainActivity.convertToInt.ConvertInt(arrayList.get(position).getTotalAmount()));
        animation.setDuration(1000);
        animation.start();
        String amount;
        // Only the exact string "Income" gets the "+ " sign and the income color; any other value
        // is shown as an expense with "- ".
        if (iORe.equals("Income")){
            amount= MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getTotalAmount());
            amount="+ "+amount;
            holder.amount.setTextColor(context.getResources().getColor(R.color.income_color));
        }else{
            amount =MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getTotalAmount());
            amount="- "+amount;
            holder.amount.setTextColor(context.getResources().getColor(R.color.expense_color));
        }
        holder.amount.setText(amount);
        // Example: a category total of 250 against an overall 1000 gives 250/1000*100 = 25.0,
        // which is shown as "25.00 %".
        double percentage=arrayList.get(position).getTotalAmount()/totalAmount*100;

        String showPercentage;
        String num= convertToDoubleWithCommonZero.format(percentage);
        showPercentage=num+" %";
        if (percentage<0){
            showPercentage="0"+showPercentage;
        }
        holder.percentage.setText(showPercentage);


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    class viewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        CircleImageView iconBackground;
        TextView percentage;
        ProgressBar progressBar;
        TextView title;
        TextView amount;
        public viewHolder(View view){
            super(view);
            iconView=view.findViewById(R.id.iconView);
            iconBackground=view.findViewById(R.id.iconBackground);
            percentage=view.findViewById(R.id.percentage);
            title=view.findViewById(R.id.title);
            amount=view.findViewById(R.id.amount);
            progressBar=view.findViewById(R.id.progressBar);
        }
    }
}
