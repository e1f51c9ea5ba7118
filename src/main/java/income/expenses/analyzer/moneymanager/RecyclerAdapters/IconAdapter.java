/*
 * Shows a grid of icons, where each item's position is an index into the icon_list array, and lets
 * the user pick one. A tap stores the chosen index and its drawable resource id in static fields
 * on EditAccountCategoryActivity: selectedIconPositionEdit when fromEdit is set, otherwise
 * selectedIconPositionEA. The item whose index equals the selection gets a background in the given
 * colour, and the others get the select_icon_background_color. After a tap the item tapped before
 * it is rebound, which takes its highlight away.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import income.expenses.analyzer.moneymanager.Database.Model.IconModel;
import income.expenses.analyzer.moneymanager.EditAccountCategoryActivity;
import income.expenses.analyzer.moneymanager.R;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.viewHolder> {

    private Context context;
    private ArrayList<IconModel> dataHolder;
    /**
     * Icon index of the current choice; -1 means nothing is chosen yet.
     */
    private int selectedPosition=-1;
    TypedArray icons;
    /**
     * Adapter position of the item tapped last; it starts at 0, or in edit mode at the stored icon
     * index, which works as a position when item i holds icon i, as in the edit dialog's list.
     */
    private int previousPosition=0;
    private int colorCode;
    boolean fromEdit;
    public IconAdapter(Context context, ArrayList<IconModel> icons, Dialog popupNewCategoryAccount, int selectColor, boolean fromEdit) {
        this.context=context;
        dataHolder=icons;
        this.colorCode=selectColor;
        this.fromEdit=fromEdit;
        this.icons=context.getResources().obtainTypedArray(R.array.icon_list);
        if(fromEdit)
            previousPosition=EditAccountCategoryActivity.selectedIconPositionEdit;

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon,parent,false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if(fromEdit){
            // In edit mode the static field is re-read on every bind, so it, not this instance,
            // holds the selection.
            selectedPosition=EditAccountCategoryActivity.selectedIconPositionEdit;
            // With no selection the background is not set, so the item keeps whatever background
            // its view already had.
            if(selectedPosition>=0) {
                ColorDrawable colorDrawable;
                if (dataHolder.get(position).getPosition() == selectedPosition) {
                    colorDrawable = new ColorDrawable (colorCode);
                } else {
                    colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.select_icon_background_color));
                }
                holder.iconBackground.setImageDrawable(colorDrawable);
            }
            // Maps the icon index to its drawable, with 0 as the fallback when the entry holds no
            // resource.
            holder.icon.setImageResource(icons.getResourceId(dataHolder.get(position).getPosition(),0));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition=dataHolder.get(position).getPosition();
                    // Rebinding the old item makes it compare against the new selection, so it
                    // falls back to the select background colour.
                    if(position!=previousPosition)
                        notifyItemChanged(previousPosition);
                    // The Save handler in EditCategoryAccountAdapter reads this field.
                    EditAccountCategoryActivity.selectedIconPositionEdit=dataHolder.get(position).getPosition();
                    EditAccountCategoryActivity.iconDrawable=icons.getResourceId(dataHolder.get(position).getPosition(),0);
                    previousPosition=position;
                    // The tapped item is highlighted straight away, with no rebind.
                    ColorDrawable colorDrawable = new ColorDrawable (colorCode);
                    holder.iconBackground.setImageDrawable(colorDrawable);
                }
            });
            }else{
            // Outside edit mode the selection lives only in this instance and starts at -1, so no
            // backgrounds are set until the first tap.
            if(selectedPosition>=0) {
                ColorDrawable colorDrawable;
                if (dataHolder.get(position).getPosition() == selectedPosition) {
                    colorDrawable = new ColorDrawable (colorCode);
                } else {
                    colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.select_icon_background_color));
                }
                holder.iconBackground.setImageDrawable(colorDrawable);
            }
            holder.icon.setImageResource(icons.getResourceId(dataHolder.get(position).getPosition(),0));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition=dataHolder.get(position).getPosition();
                    if(position!=previousPosition)
                        notifyItemChanged(previousPosition);
                    // The non-edit choice goes to a separate static field, so it never disturbs an
                    // edit in progress.
                    EditAccountCategoryActivity.selectedIconPositionEA=dataHolder.get(position).getPosition();
                    EditAccountCategoryActivity.iconDrawable=icons.getResourceId(dataHolder.get(position).getPosition(),0);
                    previousPosition=position;
                    ColorDrawable colorDrawable = new ColorDrawable (colorCode);
                    holder.iconBackground.setImageDrawable(colorDrawable);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        CircleImageView iconBackground;
        public viewHolder(View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.iconView);
            iconBackground=itemView.findViewById(R.id.iconBackground);
        }
    }
}
