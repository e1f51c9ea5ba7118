/*
 * RecyclerView adapter that lists accounts as picker rows with name, icon and one fixed background
 * colour, shown inside either a bottom sheet or a popup dialog. Tapping a row copies that
 * account's name and id into static fields on AddTransactionActivity and/or
 * UpdateTransactionActivity, then closes whichever dialog hosts the list, chosen by the
 * activityName string. Both dialogs come from the caller and are dismissed from here, so the one
 * that activityName selects must not be null.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import income.expenses.analyzer.moneymanager.AddTransactionActivity;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.UpdateTransactionActivity;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

    ArrayList<AccountsModel> dataHolder;
    Context context;
    String activityName;
    TypedArray icons;
    BottomSheetDialog bottomSheetDialog;
    Dialog popupDialog;

    public AccountAdapter(ArrayList<AccountsModel> dataHolder, Context context, String activityName, BottomSheetDialog bottomSheetDialog, Dialog popupDialog) {
        this.dataHolder = dataHolder;
        this.context = context;
        this.activityName = activityName;
        this.bottomSheetDialog = bottomSheetDialog;
        this.popupDialog = popupDialog;
        // Icon resources are looked up by each account's drawable_id, used as an index into this
        // array.
        icons = context.getResources().obtainTypedArray(R.array.icon_list);
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_account, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.categoryName.setText(dataHolder.get(position).getAccount_name());
        // A drawable_id with no resource at that index gives 0, the default passed here.
        int iconDrawable = icons.getResourceId(dataHolder.get(position).getDrawable_id(), 0);
        holder.categoryImage.setImageResource(iconDrawable);

        Drawable drawable = new ColorDrawable(context.getResources().getColor(R.color.limit_text_color));
        holder.iconColor.setImageDrawable(drawable);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two checks are independent: if both activities' static fields are set, both
                // receive the same selection.
                if (AddTransactionActivity.accountED != null) {
                    AddTransactionActivity.accountED.setText(dataHolder.get(position).getAccount_name());
                    AddTransactionActivity.accountID = dataHolder.get(position).getAccount_id();
                }
                if (UpdateTransactionActivity.accountEDU != null) {
                    UpdateTransactionActivity.accountEDU.setText(dataHolder.get(position).getAccount_name());
                    UpdateTransactionActivity.accountIDU = dataHolder.get(position).getAccount_id();
                    // Only the update path dismisses its own category/account dialog here; the add
                    // path relies on the branch below to close its host.
                    UpdateTransactionActivity.categoryAccountDialogU.dismiss();
                }
                // "ADDB" means the list sits in the add screen's bottom sheet: close it, move
                // focus to the amount field and force the soft keyboard open so typing can start
                // at once. Any other name closes popupDialog instead. activityName must be
                // non-null or equals throws.
                if (activityName.equals("ADDB")) {
                    bottomSheetDialog.dismiss();
                    AddTransactionActivity.amountED.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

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

    class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView categoryImage;
        CircleImageView iconColor;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryName = itemView.findViewById(R.id.ct_name);
            categoryImage = itemView.findViewById(R.id.ct_image);
            iconColor = itemView.findViewById(R.id.iconColor);

        }
    }
}
