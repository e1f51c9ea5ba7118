/*
 * RecyclerView adapter that shows one row per account spending limit, with icon, name, spent/limit
 * text and a progress bar that animates down to the amount still left. Tapping or long-pressing a
 * row opens a detail dialog built by ShowDialog; its remove button saves the account with a zero
 * limit, and its edit button opens ShowEditDialog to save a new one. Both write through
 * DbHandler.updateAccount and, on a status of 1, change arrayList in place and notify the adapter,
 * so the rows shown follow the saved accounts without reloading them.
 */
package income.expenses.analyzer.moneymanager.RecyclerAdapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import income.expenses.analyzer.moneymanager.Database.Model.AccountLimitModel;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class AccountLimitAdapter extends RecyclerView.Adapter<AccountLimitAdapter.viewHolder> {

    private Context context;
    private TypedArray icons;
    private ArrayList<AccountLimitModel> arrayList;
    private NumberFormat formatter = new DecimalFormat("#,###");
    private int monthCode;

    public AccountLimitAdapter(Context context, ArrayList<AccountLimitModel> arrayList, int monthCode) {
        this.context = context;
        this.context = context;
        this.arrayList = arrayList;
        this.monthCode = monthCode;
        // Indexed by each item's iconPosition; a missing entry resolves to resource 0.
        icons = context.getResources().obtainTypedArray(R.array.icon_list);
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_limit, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.title.setText(arrayList.get(position).getAccName());

        //Setting the Icon!
        int iconDrawable = icons.getResourceId(arrayList.get(position).getIconPosition(), 0);
        holder.categoryIcon.setImageResource(iconDrawable);

        Drawable drawable = new ColorDrawable(context.getResources().getColor(R.color.limit_text_color));
        holder.iconBackground.setImageDrawable(drawable);

        // The bar shows what is left, not what is spent: for a limit of 5000 with 1200 spent,
        // remaining is 3800, the max is 5000 and the animation runs from 5000 down to 3800 over
        // one second. When spending passes the limit, remaining is negative and ProgressBar clamps
        // the progress to 0.
        double remaining = arrayList.get(position).getLimitedAmount() - arrayList.get(position).getFilledAmount();
        holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        holder.progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.limit_text_color), PorterDuff.Mode.MULTIPLY);
        // The max is the limit after conversion through MainActivity.convertToInt, the same
        // conversion applied to remaining, so both ends of the animation share integer units.
        holder.progressBar.setMax(MainActivity.convertToInt.ConvertInt(arrayList.get(position).getLimitedAmount()));
        ObjectAnimator anim = ObjectAnimator.ofInt(holder.progressBar, "progress", holder.progressBar.getMax(), MainActivity.convertToInt.ConvertInt(remaining));
        anim.setDuration(1000);
        anim.start();

        //Setting up the Spent and Limit!
        String fillText = MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getFilledAmount()) + " ";
        holder.filled.setText(fillText);
        String limitText = "/ " + MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getLimitedAmount());
        holder.limitedAmount.setText(limitText);

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured at bind time; it stays correct after a removal
                // because the removal code below also rebinds the rows that shift.
                ShowDialog(drawable, iconDrawable,  position);
            }
        });

        holder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // A long press gives a 50 ms vibration, using VibrationEffect from API 26 and the
                // older call below that, then opens the same dialog as a tap.
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    vibrator.vibrate(50);
                }

                ShowDialog(drawable, iconDrawable,  position);
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

    }

    /**
     * Builds a new full-width dialog on each call that repeats the row's icon, title, bar
     * animation and amounts, and adds edit and remove buttons that both end by dismissing it.
     */
    private void ShowDialog( Drawable drawable, int iconDrawable, int position) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_limit_long_click);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        CircleImageView iconBackground = dialog.findViewById(R.id.iconColor);
        ImageView icon = dialog.findViewById(R.id.iconView);
        TextView title = dialog.findViewById(R.id.title);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        TextView filledTextView = dialog.findViewById(R.id.filledText);
        TextView limitTextView = dialog.findViewById(R.id.limitedText);
        Button editBtn = dialog.findViewById(R.id.editBtn);
        Button remove = dialog.findViewById(R.id.removeBtn);

        iconBackground.setImageDrawable(drawable);
        icon.setImageResource(iconDrawable);
        title.setText(arrayList.get(position).getAccName());
        progressBar.setMax(MainActivity.convertToInt.ConvertInt(arrayList.get(position).getLimitedAmount()));
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.limit_text_color), PorterDuff.Mode.MULTIPLY);
        progressBar.setMax(MainActivity.convertToInt.ConvertInt(arrayList.get(position).getLimitedAmount()));
        double remaining = arrayList.get(position).getLimitedAmount() - arrayList.get(position).getFilledAmount();
        // Same remaining-amount animation as the row, so the dialog's bar ends where the row's bar
        // did.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getMax(), MainActivity.convertToInt.ConvertInt(remaining));
        anim.setDuration(1000);
        anim.start();

        //Setting up the Spent and Limit!
        filledTextView.setText(MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getFilledAmount()));
        limitTextView.setText(" / " + MainActivity.returnAmountTextClass.returnAmountTextWithPrefix(arrayList.get(position).getLimitedAmount()));

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShowEditDialog(drawable, iconDrawable, position, dialog);

            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removal is stored through updateAccount with the limit argument set to 0, the
                // same constructor shape the edit dialog uses with the new amount.
                AccountsModel accountsModel = new AccountsModel(arrayList.get(position).getAccId(), 0, 0, arrayList.get(position).getAccName(),
                        arrayList.get(position).getIconPosition(), arrayList.get(position).getColorCode());
                int status = new DbHandler(context).updateAccount(accountsModel);
                // Only a status of exactly 1 counts as success; anything else leaves the list
                // untouched and shows a toast.
                if (status == 1) {
                    arrayList.remove(position);
                    notifyItemRemoved(position);
                    // Rebinding the rows after the removed one refreshes the positions their click
                    // listeners captured; without it a later tap would act on the wrong item or
                    // past the end of the list.
                    notifyItemRangeChanged(position, arrayList.size());
                } else {
                    Toast.makeText(context, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }

                // The dialog closes whether the save worked or not.
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Opens a second dialog over the detail dialog, prefilled with the current limit as
     * String.valueOf prints a double, e.g. 5000.0.
     */
    private void ShowEditDialog(Drawable iconBackgroundColor, int iconDrawable, int position, Dialog dialog) {
        Dialog addPopup = new Dialog(context);
        addPopup.setCancelable(true);
        addPopup.setContentView(R.layout.popup_add_category_limit);
        addPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView title = addPopup.findViewById(R.id.addLimitName);
        ImageView icon = addPopup.findViewById(R.id.categoryIcon);
        CircleImageView iconBackground = addPopup.findViewById(R.id.iconColor);
        EditText addLimitInput = addPopup.findViewById(R.id.addLimitInput);
        Button save = addPopup.findViewById(R.id.addLimitSave);

        title.setText(arrayList.get(position).getAccName());
        icon.setImageResource(iconDrawable);
        iconBackground.setImageDrawable(iconBackgroundColor);
        addLimitInput.setText(String.valueOf(arrayList.get(position).getLimitedAmount()));

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = addLimitInput.getText().toString().trim();
                // Empty input or a lone decimal point is treated as 0, which then removes the
                // limit below; other text that Double.parseDouble rejects throws
                // NumberFormatException.
                if (text.isEmpty() || text.equals(".")) {
                    text = "0";
                }
                double amount = Double.parseDouble(text);

                AccountsModel accountsModel = new AccountsModel(arrayList.get(position).getAccId(), 0, amount, arrayList.get(position).getAccName(),
                        arrayList.get(position).getIconPosition(), arrayList.get(position).getColorCode());
                int status = new DbHandler(context).updateAccount(accountsModel);
                if (status == 1) {
                    // A zero or negative limit takes the row out of the list, the same way the
                    // remove button does.
                    if (amount <= 0) {
                        arrayList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, arrayList.size());
                    } else {

                        // Percent of the new limit already spent: 1200 spent against a new limit
                        // of 4000 gives 30, and 100 - 30 = 70 is passed as the share left.
                        double progress = (arrayList.get(position).getFilledAmount() / amount) * 100;

                        AccountLimitModel accountLimitModel = new AccountLimitModel(arrayList.get(position).getAccName(),
                                arrayList.get(position).getIconPosition(), amount, arrayList.get(position).getFilledAmount(), progress, 0,
                                arrayList.get(position).getAccId(), 100 - progress, arrayList.get(position).getColorCode());

                        // The item is replaced rather than changed in place, and notifyItemChanged
                        // rebinds it so the bar restarts with the new max.
                        arrayList.set(position, accountLimitModel);
                        notifyItemChanged(position);
                    }

                } else {
                    Toast.makeText(context, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }

                // Both the detail dialog passed in and this edit dialog close, on success or
                // failure.
                dialog.dismiss();
                addPopup.dismiss();

            }
        });

        addPopup.show();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the row views looked up once per inflated item, so binding does not search the layout
     * again.
     */
    class viewHolder extends RecyclerView.ViewHolder {

        ImageView categoryIcon;
        CircleImageView iconBackground;
        TextView title;
        ProgressBar progressBar;
        TextView filled;
        TextView limitedAmount;
        RelativeLayout clickLayout;

        public viewHolder(@NonNull View itemView) {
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
