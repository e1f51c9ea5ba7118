/*
 * Lists categories by name and icon, and lets the user set a whole-number limit for the tapped
 * category. A tap fills and opens the shared limit popup held in static MainActivity fields and
 * replaces its save listener. Save parses the input, truncates it to an int and stores it through
 * DbHandler.updateCategoryLimit. The input is cleared whatever the result. Only a return of 1 sets
 * MainActivity.limitDataChanged and closes the popup and the dialog passed in.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.util.ArrayList;

public class AddCategoryLimitAdapter extends RecyclerView.Adapter<AddCategoryLimitAdapter.ViewHolder> {
    String tableName;
    Dialog mainDialog;

    ArrayList<CategoryModel> dataHolder;
    Context context;
    TypedArray icons;

    public AddCategoryLimitAdapter(ArrayList<CategoryModel> dataHolder, Context context, String tableName, Dialog mainDialog) {
        this.dataHolder = dataHolder;
        this.context = context;
        this.tableName = tableName;
        this.mainDialog = mainDialog;
        // Rows store their icon as an index into this typed array.
        icons = context.getResources().obtainTypedArray(R.array.icon_list);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.categoryName.setText(dataHolder.get(position).getCategory_name());


        // When the indexed entry is not a resource reference, the default 0 is used.
        int resourceId = icons.getResourceId(dataHolder.get(position).getDrawable_id(), 0);
        holder.categoryImage.setImageResource(resourceId);


        // The listener reads dataHolder at the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.addCategoryLimitDialog.show();

                MainActivity.popup_category_name.setText(dataHolder.get(position).getCategory_name());
                MainActivity.popup_category_icon.setImageResource(icons.getResourceId(dataHolder.get(position).getDrawable_id(), 0));

                MainActivity.popup_category_input.setHint(MainActivity.prefix);

                // Every row shares one save button, so each tap rebinds it to the category just
                // tapped.
                MainActivity.popup_category_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // "2,500" becomes "2500"; empty input or a lone "." becomes "0". Other
                        // non-numeric text makes parseDouble throw NumberFormatException.
                        String input = MainActivity.popup_category_input.getText().toString().replaceAll("[,]", "").trim();
                        if (input.isEmpty() || input.equals(".")) {
                            input = "0";
                        }

                        // The cast truncates toward zero, so "99.9" stores 99 and "-3.7" stores
                        // -3. Values beyond int range saturate at Integer.MAX_VALUE or MIN_VALUE.
                        int limit = (int) Double.parseDouble(input);


                        // Id, name and icon index are taken from the tapped row; the typed limit
                        // is the only new data.
                        CategoryModel categoryModel = new CategoryModel(dataHolder.get(position).getCategory_id(), limit, dataHolder.get(position).getCategory_name(), dataHolder.get(position).getDrawable_id(), 0);
                        int status = new DbHandler(context).updateCategoryLimit(categoryModel);
                        // The field is cleared before the status check, so a failed update still
                        // wipes the typed amount while the popup stays open.
                        MainActivity.popup_category_input.setText("");
                        if (status == 1) {
                            MainActivity.limitDataChanged = 1;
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

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView categoryImage;
        CircleImageView iconColorView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryName = itemView.findViewById(R.id.ct_name);
            categoryImage = itemView.findViewById(R.id.ct_image);
            iconColorView = itemView.findViewById(R.id.iconColor);

        }
    }
}
