/*
 * Lists accounts so the user can pick the source or destination account of a transfer. fromFrom
 * chooses which side a tap fills. A tap first closes any dialogs the caller supplied, then writes
 * the account name and id into the static fields of AddTransactionActivity and
 * EditTransferItemActivity, for each screen whose text field is non-null. When the list sits in a
 * bottom sheet, picking a source opens a second sheet for the destination. Picking a destination
 * there moves focus to the amount field and forces the keyboard open.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import income.expenses.analyzer.moneymanager.EditAccountCategoryActivity;
import income.expenses.analyzer.moneymanager.EditTransferItemActivity;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.util.ArrayList;

public class TransferAccountAdapter extends RecyclerView.Adapter<TransferAccountAdapter.ViewHolder> {

    ArrayList<AccountsModel> dataHolder;
    Context context;
    /**
     * Icon resources indexed by each account's drawable_id; obtained once per adapter in the
     * constructor.
     */
    TypedArray icons;
    BottomSheetDialog bottomSheetDialog;
    Dialog popupDialog;
    Activity activity;
    /**
     * When true, a choice continues the flow: a source opens the destination sheet, and a
     * destination focuses the amount field.
     */
    Boolean fromBottomSheet;
    /**
     * True when this list picks the source account, false when it picks the destination.
     */
    Boolean fromFrom;
    String activityName;
    /**
     * Either dialog may be null; a tap only dismisses the ones that are given.
     */
    public TransferAccountAdapter(ArrayList<AccountsModel> dataHolder, Context context, Activity activity, BottomSheetDialog bottomSheetDialog, Dialog popupDialog, boolean fromBottomSheet, boolean fromFrom) {
        this.dataHolder = dataHolder;
        this.context = context;
        this.fromBottomSheet = fromBottomSheet;
        this.fromFrom = fromFrom;
        this.activity = activity;
        this.bottomSheetDialog = bottomSheetDialog;
        this.popupDialog = popupDialog;
        this.icons = context.getResources().obtainTypedArray(R.array.icon_list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.categoryName.setText(dataHolder.get(position).getAccount_name());
        // The account's drawable_id is used as an index into icon_list, and 0 is returned when
        // that entry has no resource id.
        int image = icons.getResourceId(dataHolder.get(position).getDrawable_id(), 0);
        holder.categoryImage.setImageResource(image);
        // Every row gets the same circle colour, whatever the account.
        holder.iconColor.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.limit_text_color)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialogs are closed before any field is written, so the picker is gone before
                // a follow-up sheet opens.
                if (popupDialog!=null){
                    popupDialog.dismiss();
                }
                if (bottomSheetDialog!=null){
                    bottomSheetDialog.dismiss();
                }
                if (fromFrom){
                    // The two activities are checked independently, so when both static fields are
                    // non-null, both screens receive the chosen account.
                    if (AddTransactionActivity.fromAccED !=null){
                        AddTransactionActivity.fromAccED.setText(dataHolder.get(position).getAccount_name());
                        AddTransactionActivity.fromAccID = dataHolder.get(position).getAccount_id();
                        // Only the add screen chains to the destination sheet; the edit screen
                        // just takes the value.
                        if (fromBottomSheet){
                            showToAccDialog();
                        }
                    }
                    if (EditTransferItemActivity.fromAccEdEdit !=null){
                        EditTransferItemActivity.fromAccEdEdit.setText(dataHolder.get(position).getAccount_name());
                        EditTransferItemActivity.fromAccIdEdit = dataHolder.get(position).getAccount_id();
                    }
                }else {
                    if (AddTransactionActivity.toAccED !=null){
                        AddTransactionActivity.toAccED.setText(dataHolder.get(position).getAccount_name());
                        AddTransactionActivity.toAccID = dataHolder.get(position).getAccount_id();
                        if (fromBottomSheet){
                            // SHOW_FORCED opens the soft keyboard right after the destination is
                            // chosen, so the amount can be typed at once.
                            AddTransactionActivity.amountED.requestFocus();
                            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                    if (EditTransferItemActivity.toAccEdEdit !=null){
                        EditTransferItemActivity.toAccEdEdit.setText(dataHolder.get(position).getAccount_name());
                        EditTransferItemActivity.toAccIdEdit = dataHolder.get(position).getAccount_id();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView categoryImage;
        TextView categoryName;
        CircleImageView iconColor;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryName = itemView.findViewById(R.id.ct_name);
            categoryImage = itemView.findViewById(R.id.ct_image);
            iconColor = itemView.findViewById(R.id.iconColor);
        }
    }

    /**
     * Builds a second bottom sheet listing all rows of the Accounts table for the destination. Its
     * adapter gets fromBottomSheet true and fromFrom false, so a tap there fills the destination
     * and then focuses the amount. It also receives this new sheet as the dialog to dismiss, and
     * null for the popup.
     */
    private void showToAccDialog(){

        BottomSheetDialog bottomSheetDialog2 = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        bottomSheetDialog2.setContentView(R.layout.popup_transactions_category);
        TextView title = bottomSheetDialog2.findViewById(R.id.title);
        CardView editBtn = bottomSheetDialog2.findViewById(R.id.editBtn);
        RecyclerView recyclerView = bottomSheetDialog2.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The edit button opens the account editor for the Accounts table and finishes both the
        // context and the activity; the cast needs context to be an AddTransactionActivity.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click_animation));
                context.startActivity(new Intent(context, EditAccountCategoryActivity.class).putExtra("TableName", "Accounts"));
                ((AddTransactionActivity)context).finish();

                activity.finish();
            }
        });
        title.setText("Accounts (To)");

        // Accounts are read from the database each time the sheet opens, so the list reflects the
        // current rows.
        ArrayList<AccountsModel> accountsModels = MainActivity.dbHandler.readAccountData("Accounts");
        TransferAccountAdapter transferAccountAdapter = new TransferAccountAdapter(accountsModels, context, activity, bottomSheetDialog2, null, true, false);
        recyclerView.setAdapter(transferAccountAdapter);

        bottomSheetDialog2.show();
    }

}
