/*
 * Lists spending limits per category in a RecyclerView, drawing each row's name, icon and a bar
 * that animates from the full limit down to what is left. A click or long press on a row opens a
 * detail dialog for that row's position; its edit button opens a second dialog over it. Saving or
 * removing writes the limit through DbHandler.updateCategoryLimit and, only when that returns 1,
 * changes arrayList and tells the adapter, so the list and the rows on screen stay in step. Both
 * dialogs read arrayList by the position captured when the row was bound.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryLimitModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Adapter over a caller-supplied list that it also edits in place when limits are removed or
 * changed, so the caller sees those changes in its own list.
 */
public class CategoryLimitAdapterNew extends RecyclerView.Adapter<CategoryLimitAdapterNew.ViewHolder> {

    private Context context;
    private ArrayList<CategoryLimitModel> arrayList;
    /**
     * Icons are looked up by each model's icon position, so that index must fall inside
     * R.array.icon_list.
     */
    private TypedArray icons;
    private NumberFormat formatter = new DecimalFormat("#,##0");
    private int monthCode;

    public CategoryLimitAdapterNew(Context context, ArrayList<CategoryLimitModel> arrayList, int monthCode) {
        this.context = context;
        this.arrayList = arrayList;
        this.monthCode = monthCode;
        // The typed array is read once here and reused for every bind and both dialogs.
        this.icons = context.getResources().obtainTypedArray(R.array.icon_list);
    }

    @NonNull
    @Override
    public CategoryLimitAdapterNew.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_limit, parent, false);
        return new CategoryLimitAdapterNew.ViewHolder(v);
    }


    /**
     * Binds one row and attaches click handlers that capture this position and the resolved icon
     * id.
     */
    @Override
    public void onBindViewHolder(@NonNull CategoryLimitAdapterNew.ViewHolder holder, int position) {

        holder.title.setText(arrayList.get(position).getCatName());

        // getResourceId returns 0 when the entry at that index is not a resource, which then goes
        // to setImageResource.
        final int drawableId = icons.getResourceId(arrayList.get(position).getIconPosition(), 0);

        holder.categoryIcon.setImageResource(drawableId);

        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.expense_color_secondary));
        holder.iconBackground.setImageDrawable(colorDrawable);

        // What is left of the limit; it goes negative once spending passes the limit, e.g. limit
        // 500 and filled 650 give -150.
        double remaining = arrayList.get(position).getLimitedAmount() - arrayList.get(position).getFilledAmount();

        holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        holder.progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.expense_color_secondary), PorterDuff.Mode.MULTIPLY);

        // The max has to be set before the animator is built, because the animator reads getMax as
        // its starting value.
        holder.progressBar.setMax(MainActivity.convertToInt.ConvertInt(arrayList.get(position).getLimitedAmount()));

        // Animate from full down to the remaining amount
        ObjectAnimator animation = ObjectAnimator.ofInt(holder.progressBar, "progress", holder.progressBar.getMax(), MainActivity.convertToInt.ConvertInt(remaining));

        animation.setDuration(1000);

        animation.start();

        // The trailing space keeps the spent text apart from the "/ " that starts the limit text
        // beside it.
        String filledAmount = MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getFilledAmount())+" ";

        holder.filled.setText(filledAmount);

        String limitedAmount = "/ "+MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getLimitedAmount());

        holder.limitedAmount.setText(limitedAmount);

        // A plain click and a long press both open the same detail dialog.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowDialog(drawableId, position);
            }
        });

        holder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                //Vibrate when the user long-clicks an item
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect exists only from API 26; older devices use the duration-only
                // vibrate call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(50);
                }

                ShowDialog(drawableId, position);

                // Returning true consumes the long press, so the click listener does not also fire
                // and open a second dialog.
                return true;
            }
        });
    }

    /**
     * Builds the detail dialog for one row, repeating the row's bar and amounts at full width, and
     * wires edit and remove to that same position.
     */
    private void ShowDialog(int drawableId, int position) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_limit_long_click);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        CircleImageView iconColor = dialog.findViewById(R.id.iconColor);
        ImageView iconView = dialog.findViewById(R.id.iconView);
        TextView title = dialog.findViewById(R.id.title);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        TextView filledText = dialog.findViewById(R.id.filledText);
        TextView limitedText = dialog.findViewById(R.id.limitedText);
        Button editBtn = dialog.findViewById(R.id.editBtn);
        Button removeBtn = dialog.findViewById(R.id.removeBtn);


        iconView.setImageResource(drawableId);

        title.setText(arrayList.get(position).getCatName());

        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.expense_color_secondary), PorterDuff.Mode.MULTIPLY);

        progressBar.setMax(MainActivity.convertToInt.ConvertInt(arrayList.get(position).getLimitedAmount()));

        double remaining =arrayList.get(position).getLimitedAmount() - arrayList.get(position).getFilledAmount();

        // Same full-to-remaining animation as the row, run on the dialog's own bar.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getMax(), MainActivity.convertToInt.ConvertInt(remaining));
        animation.setDuration(1000);
        animation.start();

        filledText.setText(MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getFilledAmount()));
        limitedText.setText(" / "+MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getLimitedAmount()));

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail dialog is passed along so a save can close both dialogs together.
                ShowEditDialog(drawableId, position, dialog);
            }
        });

        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a limit stores it as 0
                CategoryModel categoryModel = new CategoryModel(arrayList.get(position).getCategoryID(), 0.0, arrayList.get(position).getCatName(), arrayList.get(position).getIconPosition(), arrayList.get(position).getColorCode());
                // Writes the category back with its name, icon and colour unchanged and only the
                // limit set to 0.
                DbHandler db = new DbHandler(context);
                int value = db.updateCategoryLimit(categoryModel);
                // Only a return of 1 counts as success; any other value leaves the list alone and
                // shows a toast.
                if (value == 1) {

                    arrayList.remove(position);
                    notifyItemRemoved(position);
                    // Rows after the removed one shift down by one; rebinding them gives their
                    // listeners the new positions instead of stale ones.
                    notifyItemRangeChanged(position, arrayList.size());

                } else {

                    Toast.makeText(context, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }

                // The dialog closes whether the update worked or not.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Edit dialog prefilled with the current limit; saving updates the database and then either
     * drops the row or replaces its model.
     */
    private void ShowEditDialog(int drawableId, int position, Dialog dialog) {
        Dialog newDialog = new Dialog(context);
        newDialog.setCancelable(true);
        newDialog.setContentView(R.layout.popup_add_category_limit);
        newDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        newDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView addLimitName = newDialog.findViewById(R.id.addLimitName);
        ImageView categoryIcon = newDialog.findViewById(R.id.categoryIcon);
        CircleImageView iconColor = newDialog.findViewById(R.id.iconColor);
        EditText addLimitInput = newDialog.findViewById(R.id.addLimitInput);
        Button addLimitSaveBtn = newDialog.findViewById(R.id.addLimitSave);

        addLimitName.setText(arrayList.get(position).getCatName());

        categoryIcon.setImageResource(drawableId);


        // String.valueOf on a double prefills text such as "500.0", which parses back without
        // trouble.
        addLimitInput.setText(String.valueOf(arrayList.get(position).getLimitedAmount()));

        addLimitSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String limit = addLimitInput.getText().toString().trim();

                // parseDouble would throw on an empty string or a lone ".", so both fall back to
                // "0".
                if(limit.isEmpty() || limit.equals(".")){
                    limit = "0";
                }

                // The cast drops any fraction before saving, so "150.75" is stored as 150.0 and
                // "0.9" as 0.0. Empty input and a lone "." were already turned into "0".
                double limitValue =(int) Double.parseDouble(limit);

                // Only the limit changes; id, name, icon position and colour are carried over from
                // the current model.
                CategoryModel categoryModel = new CategoryModel(arrayList.get(position).getCategoryID(), limitValue, arrayList.get(position).getCatName(), arrayList.get(position).getIconPosition(), arrayList.get(position).getColorCode());
                DbHandler db = new DbHandler(context);
                int value = db.updateCategoryLimit(categoryModel);
                if (value == 1) {

                    // A whole-number limit of zero or less removes the row from the list, the same
                    // as the remove button.
                    if ((int) Double.parseDouble(limit) <= 0) {

                        arrayList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, arrayList.size());
                    } else {
                        // This branch runs only when the truncated limit is at least 1, so the
                        // division is never by zero; filled 150 and limit 600 give 25.0, and 75.0
                        // is passed as the rest.
                        double spPercentage= (arrayList.get(position).getFilledAmount()/limitValue) *100;
                        CategoryLimitModel model = new CategoryLimitModel(arrayList.get(position).getCatName(), arrayList.get(position).getIconPosition(), 0, limitValue, arrayList.get(position).getFilledAmount(), spPercentage, 0, arrayList.get(position).getCategoryID(),100-spPercentage, arrayList.get(position).getColorCode());

                        // Replacing the model and calling notifyItemChanged rebinds the row, which
                        // restarts the bar animation with the new limit.
                        arrayList.set(position, model);

                        notifyItemChanged(position);
                    }

                } else {

                    Toast.makeText(context, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }

                // Both the detail dialog and this edit dialog close after every save attempt,
                // failed ones included.
                dialog.dismiss();
                newDialog.dismiss();
            }
        });

        newDialog.show();

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created so each bind can reuse
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryIcon;
        CircleImageView iconBackground;
        TextView title;
        TextView limitedAmount;
        TextView filled;
        RelativeLayout clickLayout;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryIcon = itemView.findViewById(R.id.cLimitIconView);
            iconBackground = itemView.findViewById(R.id.cLimitIconBackground);
            title = itemView.findViewById(R.id.cLimitTitle);
            filled = itemView.findViewById(R.id.cSpentAmount);
            limitedAmount = itemView.findViewById(R.id.cLimitedAmount);
            clickLayout = itemView.findViewById(R.id.clickLayout);
            progressBar = itemView.findViewById(R.id.cLimitProgressBar);
        }
    }
}
