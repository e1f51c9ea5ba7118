/*
 * Shows transaction categories in a picker list, tinting each icon circle by whether the table is
 * for expenses or income. A tap copies the category name and id into the static fields of
 * AddTransactionActivity and UpdateTransactionActivity, skipping either one whose text field is
 * null. With the "ADDB" tag, the tap then closes the category sheet and opens a new bottom sheet
 * that lists accounts from MainActivity.dbHandler. With any other tag, it only closes the popup
 * dialog. The selection travels between screens purely through these shared static fields.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import income.expenses.analyzer.moneymanager.AddTransactionActivity;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.EditAccountCategoryActivity;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.UpdateTransactionActivity;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ExpenseCategoryViewHolder> {
    String tableName;
    Dialog popupDialog;
    String activityName;
    BottomSheetDialog bottomSheetDialog;
    ArrayList<CategoryModel> dataHolder;
    Context context;
    TypedArray icons;


    /**
     * The "ADDB" path dereferences only bottomSheetDialog and every other tag only popupDialog, so
     * the dialog that matches activityName must be non-null.
     */
    public CategoryAdapter(ArrayList<CategoryModel> dataHolder, Context context, String tableName, String activityName, BottomSheetDialog bottomSheetDialog, Dialog popupDialog) {
        this.dataHolder = dataHolder;
        this.context = context;
        this.tableName = tableName;
        this.activityName = activityName;
        this.bottomSheetDialog = bottomSheetDialog;
        this.popupDialog = popupDialog;
        // Each category's drawable id indexes this typed array of icons.
        icons = context.getResources().obtainTypedArray(R.array.icon_list);
    }

    @Override
    public ExpenseCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_account, parent, false);
        return new ExpenseCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExpenseCategoryViewHolder holder, final int position) {
        holder.categoryName.setText(dataHolder.get(position).getCategory_name());


        int resourceId = icons.getResourceId(dataHolder.get(position).getDrawable_id(), 0);
        holder.categoryImage.setImageResource(resourceId);


        // Only the two table names "ExpenseCategories" and "IncomeCategories" set a tint. Any
        // other name leaves the circle's drawable as the recycled holder last had it.
        if (tableName.equals("ExpenseCategories")) {
            ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.expense_color));
            holder.iconColor.setImageDrawable(colorDrawable);
        } else if (tableName.equals("IncomeCategories")) {
            ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.income_color));
            holder.iconColor.setImageDrawable(colorDrawable);
        }


        // The click reads dataHolder at the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two null checks are independent: if both screens have their field set, both
                // receive the same selection.
                if (AddTransactionActivity.categoryED != null) {
                    AddTransactionActivity.categoryED.setText(dataHolder.get(position).getCategory_name());
                    AddTransactionActivity.categoryID = dataHolder.get(position).getCategory_id();
                }

                if (UpdateTransactionActivity.categoryEDU != null) {
                    UpdateTransactionActivity.categoryEDU.setText(dataHolder.get(position).getCategory_name());
                    UpdateTransactionActivity.categoryIDU = dataHolder.get(position).getCategory_id();
                }


                // For the add flow, the category choice leads straight into choosing an account,
                // so the category sheet is closed before the account sheet opens.
                if (activityName.equals("ADDB")) {
                    bottomSheetDialog.dismiss();
                    showSelectAccountDialog();
                } else {
                    popupDialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    //Select Accounts Popup
    private void showSelectAccountDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.popup_transactions_category);

        //binding view
        TextView title = bottomSheetDialog.findViewById(R.id.title);
        CardView editBtn = bottomSheetDialog.findViewById(R.id.editBtn);
        RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.recyclerView);

        // A RecyclerView does not lay out any rows until it has a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        //Adding Functionality
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.click_animation);
                editBtn.startAnimation(animation);
                context.startActivity(new Intent(context, EditAccountCategoryActivity.class).putExtra("TableName", "Accounts"));
                ((AddTransactionActivity) context).finish();

            }
        });
        title.setText("Select Account");
        // Uses the static MainActivity.dbHandler, which must already be initialised when this
        // runs.
        ArrayList<AccountsModel> accountsList = MainActivity.dbHandler.readAccountData("Accounts");
        // The "ADDB" tag is passed on, and no popup dialog is given because this path works with
        // the bottom sheet.
        AccountAdapter accountAdapter = new AccountAdapter(accountsList, context, "ADDB", bottomSheetDialog, null);
        recyclerView.setAdapter(accountAdapter);
        bottomSheetDialog.show();
    }

    /**
     * Holds the name, icon and tint-circle views looked up once per inflated item.
     */
    class ExpenseCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView categoryImage;
        CircleImageView iconColor;

        public ExpenseCategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryName = itemView.findViewById(R.id.ct_name);
            categoryImage = itemView.findViewById(R.id.ct_image);
            iconColor = itemView.findViewById(R.id.iconColor);

        }
    }
}
