/*
 * Shows each account as a row with its name, icon and coloured circle, and lets the user set a
 * spending limit for the tapped account. A tap fills and opens the shared limit popup held in
 * static fields of MainActivity, then points its save button at that row. Save parses the typed
 * amount and writes a copy of the row with the new limit through DbHandler.updateAccount. When
 * that call returns 1, it sets MainActivity.limitDataChanged, clears the input and closes both the
 * popup and the dialog passed to the constructor. The MainActivity popup views must exist before
 * any row is tapped.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.util.ArrayList;

public class AddAccountLimitAdapter extends RecyclerView.Adapter<AddAccountLimitAdapter.viewHolder> {
    String tableName;
    ArrayList<AccountsModel> dataHolder;
    Context context;
    TypedArray icons;
    String[] colorText;
    Dialog mainDialog;
    ArrayList<Integer> colorArray;

    public AddAccountLimitAdapter(ArrayList<AccountsModel> dataHolder, Context context, String tableName, Dialog mainDialog) {
        this.dataHolder = dataHolder;
        this.context = context;
        this.tableName = tableName;
        this.mainDialog = mainDialog;
        // Each row's drawable id is an index into this typed array, not a resource id, and is
        // resolved when a row is bound.
        icons = context.getResources().obtainTypedArray(R.array.icon_list);
        colorText = context.getResources().getStringArray(R.array.color_category);
        colorArray = new ArrayList<>();
        // Parse every colour string once, so binding only needs a list lookup; a row's colour code
        // indexes this list, and Color.parseColor throws IllegalArgumentException on a malformed
        // entry.
        for (int i = 0; i < colorText.length; i++) {
            int color = Color.parseColor(colorText[i]);
            colorArray.add(color);
        }
    }

    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_account, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, final int position) {
        holder.categoryName.setText(dataHolder.get(position).getAccount_name());


        // getResourceId returns the default 0 when the indexed entry is not a resource reference.
        int resourceId = icons.getResourceId(dataHolder.get(position).getDrawable_id(), 0);
        holder.categoryImage.setImageResource(resourceId);
        // A colour code outside 0..colorArray.size()-1 makes ArrayList.get throw
        // IndexOutOfBoundsException.
        ColorDrawable colorDrawable = new ColorDrawable(colorArray.get(dataHolder.get(position).getColorCode()));
        holder.iconColorView.setImageDrawable(colorDrawable);


        // The listener captures the position as it was when this row was bound and reads
        // dataHolder at that index on each tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.addCategoryLimitDialog.show();

                MainActivity.popup_category_name.setText(dataHolder.get(position).getAccount_name());
                MainActivity.popup_category_icon.setImageResource(icons.getResourceId(dataHolder.get(position).getDrawable_id(), 0));

                MainActivity.popup_category_input.setHint(MainActivity.prefix);

                // The popup and its save button are shared by every row, so each tap replaces this
                // listener, and save always acts on the most recently tapped row.
                MainActivity.popup_category_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Commas are stripped, so "1,250.50" becomes "1250.50" and parses to
                        // 1250.5. Empty input or a lone "." counts as 0. Any other non-numeric
                        // text still makes parseDouble throw NumberFormatException.
                        String input = MainActivity.popup_category_input.getText().toString().replaceAll("[,]", "").trim();
                        if (input.isEmpty() || input.equals(".")) {
                            input = "0";
                        }

                        double limit = Double.parseDouble(input);


                        // Id, name, icon index and colour code are copied from the row; only the
                        // limit comes from the input.
                        AccountsModel accountsModel = new AccountsModel(dataHolder.get(position).getAccount_id(), 0.0, limit, dataHolder.get(position).getAccount_name(), dataHolder.get(position).getDrawable_id(), dataHolder.get(position).getColorCode());
                        int status = new DbHandler(context).updateAccount(accountsModel);
                        // For any other status, the popup stays open with the typed text still in
                        // place.
                        if (status == 1) {
                            MainActivity.limitDataChanged = 1;
                            MainActivity.popup_category_input.setText("");
                            MainActivity.addCategoryLimitDialog.dismiss();
                            mainDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    /**
     * Caches the name, icon and colour-circle views of the item layout for binding.
     */
    class viewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView categoryImage;
        CircleImageView iconColorView;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            categoryName = itemView.findViewById(R.id.ct_name);
            categoryImage = itemView.findViewById(R.id.ct_image);
            iconColorView = itemView.findViewById(R.id.iconColor);

        }
    }
}
