/*
 * Shows an editable list of income categories, expense categories or accounts, picked by the type
 * string, where each row has a name, an icon, a type colour, an edit button and a remove button.
 * Edit copies the row's icon index into the static
 * EditAccountCategoryActivity.selectedIconPositionEdit and opens a dialog whose IconAdapter reads
 * and changes that same field. Save then writes the row through MainActivity.dbHandler, replaces
 * the list entry and resets the field to -1. Remove fills the shared DeleteCategoryAccountPopup,
 * and a delete that returns 1 drops the row and raises MainActivity change flags.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import income.expenses.analyzer.moneymanager.Classes.DeleteCategoryAccountPopup;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryAccountModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.IconModel;
import income.expenses.analyzer.moneymanager.EditAccountCategoryActivity;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.util.ArrayList;

public class EditCategoryAccountAdapter extends RecyclerView.Adapter<EditCategoryAccountAdapter.VieHolder> {
    private Context context;
    /**
     * The caller's list object is kept, not copied, so the removals and replacements made here
     * change that same list.
     */
    ArrayList<CategoryAccountModel> dataHolder;
    /**
     * Loaded from the icon_list resource array; row drawable ids are indexes into it, not resource
     * ids.
     */
    TypedArray icons;
    private String type;
    private int colorCode;
    /**
     * Public static copy of the icon index of the last row whose edit button was tapped.
     */
    public static int iconPosition;
    /**
     * titleText and hintText are set in onBindViewHolder and read by showUpdateDialog, so the
     * dialog uses the texts of the most recent bind.
     */
    String titleText;
    String hintText;
    public EditCategoryAccountAdapter(Context context, ArrayList<CategoryAccountModel> dataHolder, ArrayList<Integer> icons, String type, int color) {
        this.context = context;
        this.colorCode = color;
        this.dataHolder=dataHolder;
        this.type=type;
        this.icons=context.getResources().obtainTypedArray(R.array.icon_list);
    }

    @NonNull
    @Override
    public VieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_account_edit,parent,false);
        return new VieHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VieHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.name.setText(dataHolder.get(position).getCategory_name());
            // The stored drawable id is an index into icon_list; getResourceId maps it to the real
            // drawable, with 0 as the fallback when that entry holds no resource.
            int drawable=icons.getResourceId(dataHolder.get(position).getDrawable_id(),0);
            holder.icon.setImageResource(drawable);
            ColorDrawable colorDrawable;
            // "IncomeCategories" and "ExpenseCategories" get their own colour and category
            // wording; any other type string is treated as accounts.
            if(type.equals("IncomeCategories")){
            colorDrawable=new ColorDrawable(context.getResources().getColor(R.color.income_color));
            titleText="Edit Category";
            hintText="Category Name";
            }else if(type.equals("ExpenseCategories")){
                colorDrawable=new ColorDrawable(context.getResources().getColor(R.color.expense_color));
                titleText="Edit Category";
                hintText="Category Name";
            }
            else {
                colorDrawable=new ColorDrawable(context.getResources().getColor(R.color.limit_text_color));
                titleText="Edit Account";
                hintText="Account Name";
            }
            holder.iconBackgroundColor.setImageDrawable(colorDrawable);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.edit.startAnimation(AnimationUtils.loadAnimation(context,R.anim.click_animation));
                    // Set before the dialog opens, so the icon grid highlights the row's current
                    // icon and Save has an icon index even if the user taps none.
                    EditAccountCategoryActivity.selectedIconPositionEdit=dataHolder.get(position).getDrawable_id();
                    if(type.equals("IncomeCategories") || type.equals("ExpenseCategories")){
                        iconPosition=dataHolder.get(position).getDrawable_id();
                        // Passes the adapter type as the table name and "Category" as the kind, so
                        // the Save handler takes the category path.
                        showUpdateDialog(type,dataHolder.get(position).getCategory_name(),"Category",dataHolder.get(position).getCategory_id(),position);
                    }else {
                        iconPosition=dataHolder.get(position).getDrawable_id();
                        showUpdateDialog(type,dataHolder.get(position).getCategory_name(),"Accounts",dataHolder.get(position).getCategory_id(),position);
                   }
                }
            });
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.remove.startAnimation(AnimationUtils.loadAnimation(context,R.anim.click_animation));
                    if(type.equals("IncomeCategories") || type.equals("ExpenseCategories")){
                        // The popup is one shared static dialog, and each remove tap sets a new
                        // delete listener on it, so only the row tapped last is deleted.
                        DeleteCategoryAccountPopup.deleteAccountCategoryDialog.show();
                        String text="If you delete '"+dataHolder.get(position).getCategory_name()+"' category, you will lost your all transactions details related to '"+dataHolder.get(position).getCategory_name()+"'. ";
                        DeleteCategoryAccountPopup.deleteText.setText(text);
                        DeleteCategoryAccountPopup.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                DeleteCategoryAccountPopup.deleteButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click_animation));
                               // Only a return of 1 counts as success; any other value leaves the
                               // popup open and the list untouched.
                               if (MainActivity.dbHandler.deleteCategory(type,dataHolder.get(position).getCategory_id())==1)
                               {
                               Toast.makeText(context, "Category Deleted!",Toast.LENGTH_SHORT).show();
                               // Holds the deleted row's category id, not its list position.
                               DeleteCategoryAccountPopup.deletedPosition=dataHolder.get(position).getCategory_id();
                               // Flag for MainActivity that category data changed.
                               MainActivity.categoryDataChanged=1;
                               DeleteCategoryAccountPopup.deleteAccountCategoryDialog.dismiss();
                               // The row is removed from the backing list before
                               // notifyItemRemoved, so the adapter's count already matches the
                               // change it reports.
                               dataHolder.remove(position);
                               notifyItemRemoved(position);
                               // Rebinds every row after the removed one, so their click
                               // listeners, which captured their bind-time position, get the
                               // shifted index.
                               notifyItemRangeChanged(position,dataHolder.size());
                               }
                            }
                        });
                    }else {
                        DeleteCategoryAccountPopup.deleteAccountCategoryDialog.show();
                        String text="If you delete '"+dataHolder.get(position).getCategory_name()+"' category, you will lost your all transactions details related to '"+dataHolder.get(position).getCategory_name()+"'. ";
                        DeleteCategoryAccountPopup.deleteText.setText(text);
                        DeleteCategoryAccountPopup.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DeleteCategoryAccountPopup.deleteButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click_animation));
                                // Accounts are deleted by id alone; this path sets
                                // accountDataChanged and leaves deletedPosition unchanged.
                                if (MainActivity.dbHandler.deleteAccount(dataHolder.get(position).getCategory_id()) == 1) {
                                    Toast.makeText(context, "Account Deleted!", Toast.LENGTH_SHORT).show();
                                    MainActivity.accountDataChanged = 1;
                                    DeleteCategoryAccountPopup.deleteAccountCategoryDialog.dismiss();
                                    dataHolder.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, dataHolder.size());
                                }
                            }
                        });
                    }
                }
            });
    }

    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    /**
     * Caches the row's views so each bind does no findViewById lookups.
     */
    class VieHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;
        RelativeLayout edit,remove;
        CircleImageView iconBackgroundColor;
        public VieHolder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            icon=itemView.findViewById(R.id.icon);
            edit=itemView.findViewById(R.id.edit);
            remove=itemView.findViewById(R.id.remove);
            iconBackgroundColor=itemView.findViewById(R.id.iconColor);

        }
    }
    /**
     * tableName carries the adapter type, such as "IncomeCategories", and type carries "Category"
     * or "Accounts". Opens a full-screen dialog to rename the row and change its icon.
     */
    private void showUpdateDialog(String tableName,String originalName,String type,int category_id,int position) {
        final Dialog updateDialog=new Dialog(context);
        updateDialog.setContentView(R.layout.popup_new_category_account);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stretches the dialog to fill the screen.
        updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateDialog.setCancelable(true);
        final TextView title=updateDialog.findViewById(R.id.title);
        final EditText editText=updateDialog.findViewById(R.id.editText);
        final TextInputLayout editTextLayout=updateDialog.findViewById(R.id.textInputLayout);
        final Button addbtn=updateDialog.findViewById(R.id.addBtn);
        // Tints the button's background with the adapter's colour; SRC_IN keeps the background's
        // shape and replaces its colour.
        addbtn.getBackground().setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);
        // Uses the wording set during the last bind: "Edit Category" / "Category Name" for the
        // category types, otherwise "Edit Account" / "Account Name".
        title.setText(titleText);
        editTextLayout.setHint(hintText);
        ArrayList<IconModel> icons=new ArrayList<>();
        // The bound is inclusive, so 42 icons are built, and item i holds icon index i.
        for(int i=0;i<=41;i++){
            icons.add(new IconModel(i));
        }
        RecyclerView recyclerView=updateDialog.findViewById(R.id.iconRecyclerView);
        // With 5 columns, 42 icons fill 9 rows: 8 full rows and a last row of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        // fromEdit true makes the grid read and write selectedIconPositionEdit and start its
        // previous position at that value; no dialog is passed.
        recyclerView.setAdapter(new IconAdapter(context,icons,null,colorCode,true));
        addbtn.setText("Save");
        editText.setText(originalName);

        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The untrimmed text is saved, so "  Food " keeps its spaces; only the emptiness
                // check below trims.
                String editText_text = editText.getText().toString();
                // Blank input does nothing: no save, and the dialog stays open.
                if(!editText.getText().toString().trim().isEmpty()) {
                    // A negative index means no icon is chosen, and Save is ignored.
                    if(EditAccountCategoryActivity.selectedIconPositionEdit>=0) {
                        // The row's colour and limits are kept, so a rename leaves its Budget limit.
                        CategoryAccountModel row=dataHolder.get(position);
                        if(type.equals("Category")) {
                            CategoryModel category;
                            if(tableName.equals("IncomeCategories")) {
                                // Arguments are id, the row's limit, new name, chosen icon index
                                // and the row's colour; tableName tells updateCategory which table
                                // to write.
                                category=new CategoryModel(category_id,row.getLimit(),editText_text, EditAccountCategoryActivity.selectedIconPositionEdit,row.getColorCode());
                            }else {
                                category=new CategoryModel(category_id,row.getLimit(),editText_text, EditAccountCategoryActivity.selectedIconPositionEdit,row.getColorCode());
                            }
                            int updateStatus= MainActivity.dbHandler.updateCategory(category,tableName);
                            // The row is replaced with a new model holding the new name and icon.
                            // This happens whatever updateCategory returned.
                            CategoryAccountModel categoryAccount=new CategoryAccountModel(category_id,editText_text, EditAccountCategoryActivity.selectedIconPositionEdit,row.getColorCode(),row.getLimit(),row.getTarget());
                            dataHolder.set(position,categoryAccount);
                            notifyItemChanged(position);
                            if(updateStatus!=1) {
                                Toast.makeText(context, "Something Went Wrong!",Toast.LENGTH_SHORT).show();
                            }else {
                                // Flags for MainActivity that statistics and limit data changed
                                // after a successful update.
                                MainActivity.statisticDataChanged=1;
                                MainActivity.limitDataChanged=1;
                            }
                            updateDialog.dismiss();
                        }
                    else{
                            // Argument order here is id, target, limit, name, icon index, colour,
                            // which differs from the order CategoryModel takes.
                            AccountsModel accountsModel=new AccountsModel(category_id,row.getTarget(),row.getLimit(),editText_text, EditAccountCategoryActivity.selectedIconPositionEdit,row.getColorCode());
                            int updateStatus= MainActivity.dbHandler.updateAccount(accountsModel);
                            // On failure only a toast is shown; the list row is still replaced
                            // below.
                            if(updateStatus!=1)
                                Toast.makeText(context, "Something Went Wrong!",Toast.LENGTH_SHORT).show();
                            else {
                                MainActivity.statisticDataChanged=1;
                                MainActivity.limitDataChanged=1;
                            }
                            CategoryAccountModel categoryAccount=new CategoryAccountModel(category_id,editText_text, EditAccountCategoryActivity.selectedIconPositionEdit,row.getColorCode(),row.getLimit(),row.getTarget());
                            dataHolder.set(position,categoryAccount);
                            notifyItemChanged(position);
                            updateDialog.dismiss();
                        }
                      // Reset only after a save; the next edit tap sets it again before its dialog
                      // opens.
                      EditAccountCategoryActivity.selectedIconPositionEdit=-1;
                    }
                }
            }
        });
        updateDialog.show();
    }
}
