/*
 * Shows the transactions of one date group as a nested list inside a row of an outer
 * TransactionsAdapter, and handles viewing, editing and deleting them. Each row is bound either as
 * a transfer, whose title names the source and destination accounts, or as an income or expense,
 * whose subtitle names its category and account. These names are looked up through
 * MainActivity.dbHandler. A tap opens the matching edit screen with "From" set to "View". A long
 * press vibrates and opens a details popup, whose edit button opens the same screen with "Edit"
 * and whose delete button asks for confirmation through the shared dialog on TransactionFragment.
 * A delete that the database reports as done removes the row here, removes the outer row at
 * mainPosition once the group is empty, and sets change flags on TransactionFragment and
 * MainActivity.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import income.expenses.analyzer.moneymanager.Database.Model.DateModel;
import income.expenses.analyzer.moneymanager.Database.Model.EssentialTransactionModel;
import income.expenses.analyzer.moneymanager.EditTransferItemActivity;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.UpdateTransactionActivity;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TransactionInsideDateAdapter extends RecyclerView.Adapter<TransactionInsideDateAdapter.TransactionInsideViewHolder> {
    Context context;
    ArrayList<EssentialTransactionModel> dataHolder;
    /**
     * Index of this group's row in mainDataHolder; it is used only to drop that outer row when the
     * group's last transaction is deleted.
     */
    int mainPosition;
    /**
     * The outer adapter and its list are changed together on delete, so the outer RecyclerView
     * stays in step with its data.
     */
    TransactionsAdapter mainAdapter;
    ArrayList<DateModel> mainDataHolder;
    TypedArray icons;
    private String colorText[];
    private ArrayList<Integer> colorArray;
    /**
     * dataHolder is kept by reference, and the delete handlers remove items from it directly, so
     * the list passed in by the caller shrinks too.
     */
    public TransactionInsideDateAdapter(ArrayList<EssentialTransactionModel> dataHolder,Context context,int mainPosition,TransactionsAdapter mainAdapter,ArrayList<DateModel> mainDataHolder){
        this.dataHolder=dataHolder;
        this.context=context;
        this.mainPosition=mainPosition;
        this.mainAdapter=mainAdapter;
        this.mainDataHolder=mainDataHolder;
        this.icons=context.getResources().obtainTypedArray(R.array.icon_list);
        // No icon is read from it here, so the array goes back to the pool at once.
        this.icons.recycle();
        this.colorText= context.getResources().getStringArray(R.array.color_category);
        colorArray=new ArrayList<>();
        for (int i=0;i<colorText.length;i++){
            colorArray.add(Color.parseColor(colorText[i]));
        }
    }

    @NonNull
    @Override
    public TransactionInsideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transactions_inside,parent,false);
        return new TransactionInsideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionInsideViewHolder holder, final int position) {
        // Only the exact string "Transfer" selects this branch; every other type, including
        // unknown ones, goes to the income/expense branch below.
        if (dataHolder.get(position).getType().equals("Transfer")){
            String trans="Trans.  ";

            // For transfers, category_id holds the source account
            String accFrom=account(dataHolder.get(position).getCategory_id());
            // account_id is the destination, so the title reads, for example, "Trans.  Cash →
            // Bank" when the two ids resolve to those names.
            String accTo=account(dataHolder.get(position).getAccount_id());
            trans=trans+accFrom+" → "+accTo;
            holder.title.setText(trans);
            // The amount is formatted once here and handed to the popup, so the dialog shows the
            // same text as the row.
            String am= MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(dataHolder.get(position).getAmount());
            holder.amount.setText(am);
            // Transfers use limit_text_color and carry no + or - sign, unlike income and expense
            // rows.
            holder.amount.setTextColor(context.getResources().getColor(R.color.limit_text_color));
            holder.date.setText(dataHolder.get(position).getTime());
            holder.subTitle.setText(dataHolder.get(position).getTitle());

            // Both branches set both the click and long-click listeners on every bind, so a
            // recycled holder never keeps a handler from another item; each handler captures the
            // position from bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, EditTransferItemActivity.class);
                    intent.putExtra("From","View");
                    intent.putExtra("TransactionID",dataHolder.get(position).getTransaction_id());
                        context.startActivity(intent);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // On API 26 and later a one-shot VibrationEffect is used; older versions fall
                    // back to vibrate(long). Both buzz for 50 ms.
                    Vibrator v = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(50);
                    }
                    showPopupTransferLongClick(position,am);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });


        }else{
            holder.title.setText(dataHolder.get(position).getTitle());
            String am= MainActivity.returnAmountTextClass.returnAmountTextWithoutPrefix(dataHolder.get(position).getAmount());
            holder.amount.setText(am);
            String type;
            // Type "Income" looks its category up under "IncomeCategories"; anything else is
            // treated as an expense and looked up under "ExpenseCategories".
            if (dataHolder.get(position).getType().equals("Income")){
                holder.amount.setTextColor(context.getResources().getColor(R.color.income_color));
                type="IncomeCategories";
            }else {
                holder.amount.setTextColor(context.getResources().getColor(R.color.expense_color));
                type="ExpenseCategories";
            }
            // Both names cost a database query on each bind. They are final so the listeners below
            // can reuse them without another lookup.
            final String accName=account(dataHolder.get(position).getAccount_id());
            final String catName=category(dataHolder.get(position).getCategory_id(),type);
            String ca=catName;
            // The subtitle shows the category, then the account in brackets, for example "Food
            // (Cash)".
            ca=ca+" ("+accName+")";
            holder.subTitle.setText(ca);
            holder.date.setText(dataHolder.get(position).getTime());
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Vibrator v = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(50);
                    }

                    showPopupLongClick(position,catName,accName,am);
                    return true;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends every field of the transaction plus the resolved names as extras.
                    // "From" is "View" here, while the popup's edit button sends "Edit" with the
                    // same extras.
                    Intent intent=new Intent(context, UpdateTransactionActivity.class);
                    intent.putExtra("From","View");
                    intent.putExtra("tID",dataHolder.get(position).getTransaction_id());
                    intent.putExtra("type",dataHolder.get(position).getType());
                    intent.putExtra("title",dataHolder.get(position).getTitle());
                    intent.putExtra("description",dataHolder.get(position).getDescription());
                    intent.putExtra("amount",dataHolder.get(position).getAmount());
                    intent.putExtra("categoryID",dataHolder.get(position).getCategory_id());
                    intent.putExtra("accountID",dataHolder.get(position).getAccount_id());
                    intent.putExtra("time",dataHolder.get(position).getTime());
                    intent.putExtra("dateCode",dataHolder.get(position).getDate_code());
                    intent.putExtra("categoryName",catName);
                    intent.putExtra("accountName",accName);
                    context.startActivity(intent);
                }
            });
        }



    }

    /**
     * Builds and shows the details popup for the transfer at position, with am as its amount text.
     * It is a cancelable, full-width Dialog whose buttons and amount are tinted with
     * limit_text_color. Edit opens EditTransferItemActivity with "Edit" and closes the popup.
     * Delete closes the popup first and then asks for confirmation before anything is removed.
     */
    private void showPopupTransferLongClick(final int position, final String am) {
        final Dialog detailsDialog=new Dialog(context);
        detailsDialog.setContentView(R.layout.popup_transfer_longclick);
        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        detailsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        detailsDialog.setCancelable(true);

        final TextView date=detailsDialog.findViewById(R.id.date);
        TextView title=detailsDialog.findViewById(R.id.title);
        TextView amount=detailsDialog.findViewById(R.id.amount);
       final int color=context.getResources().getColor(R.color.limit_text_color);

        amount.setText(am);

        Button popup_edit;
        final Button popup_delete;

        popup_edit=detailsDialog.findViewById(R.id.editBtn);
        popup_delete=detailsDialog.findViewById(R.id.deleteBtn);

        popup_delete.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        popup_edit.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        amount.setTextColor(color);

        // Uses the same source → destination order as the row title.
        title.setText(account(dataHolder.get(position).getCategory_id())+" → "+account(dataHolder.get(position).getAccount_id()));
        // dateCode holds the date as yyyyMMdd digits. It is parsed and reformatted as weekday,
        // day, month name and year, followed by " - " and the stored time.
        final int dateCode=dataHolder.get(position).getDate_code();
        String dateCodes=String.valueOf(dateCode);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2=new SimpleDateFormat("EEE, dd MMM yyyy");
        String dateText= null;
        // If the code does not parse, the date view keeps the text the layout gives it, and the
        // popup still opens.
        try {
            Date parsedDate = sdf.parse(dateCodes);
            dateText = sdf2.format(parsedDate);
            date.setText(dateText+" - "+dataHolder.get(position).getTime());



        } catch (ParseException e) {
            e.printStackTrace();
        }



        detailsDialog.show();
        popup_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, EditTransferItemActivity.class);
                intent.putExtra("From", "Edit");
                intent.putExtra("TransactionID", dataHolder.get(position).getTransaction_id());
                context.startActivity(intent);
                detailsDialog.dismiss();

            }
        });

        popup_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_delete.startAnimation(MainActivity.clickAnimation);
                // The popup is closed before the confirmation appears, so only one dialog is on
                // screen.
                detailsDialog.dismiss();
                // The confirmation builder is a static shared with TransactionFragment. Both
                // buttons are set again on every delete, so the positive handler always refers to
                // this adapter and this position, not to whichever one set it last.
                TransactionFragment.deleteTransactionDialog.setTitle("Are you sure?");
                TransactionFragment.deleteTransactionDialog.setMessage("Do you want to delete that transaction?");
                TransactionFragment.deleteTransactionDialog.setIcon(context.getResources().getDrawable(R.drawable.delete_25));
                TransactionFragment.deleteTransactionDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int k) {

                        // The date, month and week codes, the id, and the group size before
                        // removal all go to the database call. Only a return value of 1 counts as
                        // success; any other value leaves both lists and all flags untouched.
                        int code = dateCode;
                        int month_code=dataHolder.get(position).getMonth_code();
                        int week_code=dataHolder.get(position).getWeek_code();
                        double tid = dataHolder.get(position).getTransaction_id();
                        int totalCount = dataHolder.size();
                        if (MainActivity.dbHandler.runDeleteTransactionQuery(code, month_code, week_code, tid, totalCount) == 1) {
                            TransactionFragment.dataChanged = 1;
                            // The item is removed from the list before the notify calls, so the
                            // adapter's count already matches when RecyclerView asks for it.
                            dataHolder.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds the rows after the removed one so their listeners capture
                            // their new, shifted positions; without this, a later tap could act on
                            // the wrong item.
                            notifyItemRangeChanged(position, dataHolder.size());
                            // When this was the group's last transaction, the whole outer row at
                            // mainPosition is removed from mainDataHolder and from the outer
                            // adapter as well.
                            if (dataHolder.size() <= 0) {
                                mainDataHolder.remove(mainPosition);
                                mainAdapter.notifyItemRemoved(mainPosition);
                                mainAdapter.notifyItemRangeChanged(mainPosition, mainDataHolder.size());
                                mainAdapter.notifyDataSetChanged();
                            }
                            MainActivity.limitDataChanged = 1;
                            MainActivity.statisticDataChanged = 1;
                        }

                    }
                });
                TransactionFragment.deleteTransactionDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                TransactionFragment.deleteTransactionDialog.show();
            }
        });
    }


    /**
     * Details popup for an income or expense. It works like the transfer popup but also shows the
     * category and account names, and it signs and colors the amount and buttons by type. Edit
     * opens UpdateTransactionActivity with "From" set to "Edit" and the same extras as a row tap.
     */
    private void showPopupLongClick(final int position, final String catName, final String accName, final String am ) {
        final Dialog detailsDialog=new Dialog(context);
        detailsDialog.setContentView(R.layout.popup_transactions_long_click);
        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        detailsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        detailsDialog.setCancelable(true);

        int color;

        final TextView date=detailsDialog.findViewById(R.id.date);
        TextView title=detailsDialog.findViewById(R.id.title);
        TextView amount=detailsDialog.findViewById(R.id.amount);
        TextView category=detailsDialog.findViewById(R.id.category);
        TextView account=detailsDialog.findViewById(R.id.account);

        // Only the exact string "Income" gets "+ " and the income color; any other type gets "- "
        // and the expense color. That color also tints both buttons.
        if (dataHolder.get(position).getType().equals("Income")){
             color= context.getResources().getColor(R.color.income_color);
            amount.setText("+ "+am);
        }else {
             color= context.getResources().getColor(R.color.expense_color);
            amount.setText("- "+am);
        }

        final Button popup_edit;
        final Button popup_delete;

        popup_edit=detailsDialog.findViewById(R.id.editBtn);
        popup_delete=detailsDialog.findViewById(R.id.deleteBtn);

        popup_delete.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        popup_edit.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        amount.setTextColor(color);

        title.setText(dataHolder.get(position).getTitle());
        category.setText(catName);
        account.setText(accName);
        final int dateCode=dataHolder.get(position).getDate_code();
        String dateCodes=String.valueOf(dateCode);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2=new SimpleDateFormat("EEE, dd MMM yyyy");
        String dateText= null;
        try {
            Date parsedDate = sdf.parse(dateCodes);
            dateText = sdf2.format(parsedDate);
            date.setText(dateText+" - "+dataHolder.get(position).getTime());



        } catch (ParseException e) {
            e.printStackTrace();
        }



        detailsDialog.show();
        popup_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_edit.startAnimation(MainActivity.clickAnimation);
                Intent intent=new Intent(context, UpdateTransactionActivity.class);
                intent.putExtra("From","Edit");
                intent.putExtra("tID",dataHolder.get(position).getTransaction_id());
                intent.putExtra("type",dataHolder.get(position).getType());
                intent.putExtra("title",dataHolder.get(position).getTitle());
                intent.putExtra("description",dataHolder.get(position).getDescription());
                intent.putExtra("amount",dataHolder.get(position).getAmount());
                intent.putExtra("categoryID",dataHolder.get(position).getCategory_id());
                intent.putExtra("accountID",dataHolder.get(position).getAccount_id());
                intent.putExtra("time",dataHolder.get(position).getTime());
                intent.putExtra("dateCode",dataHolder.get(position).getDate_code());
                intent.putExtra("categoryName",catName);
                intent.putExtra("accountName",accName);
                context.startActivity(intent);
                detailsDialog.dismiss();



            }
        });

        popup_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_delete.startAnimation(MainActivity.clickAnimation);
                detailsDialog.dismiss();
                TransactionFragment.deleteTransactionDialog.setTitle("Are you sure?");
                TransactionFragment.deleteTransactionDialog.setMessage("Do you want to delete that transaction?");
                TransactionFragment.deleteTransactionDialog.setIcon(context.getResources().getDrawable(R.drawable.delete_25));
                // Same confirm-and-delete flow as the transfer popup: state changes only when
                // runDeleteTransactionQuery returns 1, and the outer row is removed too once this
                // group is empty.
                TransactionFragment.deleteTransactionDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int k) {

                        int code = dateCode;
                        int month_code=dataHolder.get(position).getMonth_code();
                        int week_code=dataHolder.get(position).getWeek_code();
                        double tid = dataHolder.get(position).getTransaction_id();
                        int totalCount = dataHolder.size();
                        if (MainActivity.dbHandler.runDeleteTransactionQuery(code, month_code, week_code, tid, totalCount) == 1) {
                            TransactionFragment.dataChanged = 1;
                            dataHolder.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, dataHolder.size());
                            if (dataHolder.size() <= 0) {
                                mainDataHolder.remove(mainPosition);
                                mainAdapter.notifyItemRemoved(mainPosition);
                                mainAdapter.notifyItemRangeChanged(mainPosition, mainDataHolder.size());
                                mainAdapter.notifyDataSetChanged();
                            }
                            MainActivity.limitDataChanged = 1;
                            MainActivity.statisticDataChanged = 1;
                        }

                    }
                });
                TransactionFragment.deleteTransactionDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                TransactionFragment.deleteTransactionDialog.show();
            }
        });
    }
    /**
     * The count follows dataHolder directly, so removals in the delete handlers shrink it at once.
     */
    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    /**
     * Holds the four text views of one row; they are looked up once per holder and reused across
     * binds.
     */
    class TransactionInsideViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView subTitle;
        TextView date;
        TextView amount;
        public TransactionInsideViewHolder(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            subTitle=itemView.findViewById(R.id.sub_title);
            date=itemView.findViewById(R.id.date);
            amount=itemView.findViewById(R.id.amount);

        }
    }

    /**
     * type chooses which category list the name is looked up in, either "IncomeCategories" or
     * "ExpenseCategories", as picked in onBindViewHolder.
     */
    private String category(int id,String type) {
        return MainActivity.dbHandler.getCategoryName(id,type);
    }

    /**
     * Used for both ends of a transfer and for the account of an income or expense.
     */
    private String account(int id) {
        return MainActivity.dbHandler.getAccountName(id);
    }
}
