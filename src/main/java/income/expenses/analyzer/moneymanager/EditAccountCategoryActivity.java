/*
 * Shows the rows of one settings table, chosen by the "TableName" intent extra, and lets the user
 * add a new row through a dialog. onCreate uses the table name to pick the headings, hint and
 * accent colour, loads the rows through MainActivity.dbHandler, and shows them with
 * EditCategoryAccountAdapter. addNewDialogPopup fills a five-column icon grid using IconAdapter
 * and reads the chosen icon from the static selectedIconPositionEA, where -1 means no icon is
 * chosen. A valid add inserts the row into the matching table, reloads the list, replaces the
 * adapter and resets the selection to -1.
 */
package income.expenses.analyzer.moneymanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import income.expenses.analyzer.moneymanager.Classes.DeleteCategoryAccountPopup;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryAccountModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.Database.Model.IconModel;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.EditCategoryAccountAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.IconAdapter;

import java.util.ArrayList;

public class EditAccountCategoryActivity extends AppCompatActivity {
    private Context context;
    private ImageView closeBtn;
    private TextView title;
    private String tableName;
    private RecyclerView recyclerView;
    private CardView addBtn;

    private ArrayList<IconModel> iconDataHolder;
    ArrayList<CategoryAccountModel> dataHolder;
    EditCategoryAccountAdapter adapter;

    String titleText = "Add Expense Category";
    String hintText = "Category Name";

    /**
     * Public and static, so code outside this instance can set the chosen icon index; this class
     * only reads it and resets it to -1 after a successful add.
     */
    public static int selectedIconPositionEA = -1;
    public static int selectedIconPositionEdit = -1;
    public static int iconDrawable;
    /**
     * Accent colour for the table, shared by both list adapters and the dialog's add button.
     */
    int colorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account_category);

        context  = this;
        Intent intent = getIntent();
        tableName = intent.getStringExtra("TableName");

        // Example: "ExpenseCategories" gives "Add Expense Category" and the expense colour. Any
        // name other than the two category tables, including "Accounts", gets the account title,
        // the "Account Name" hint and the limit colour.
        if(tableName.equals("ExpenseCategories")){
            titleText = "Add Expense Category";
            colorCode = getResources().getColor(R.color.expense_color);
        }
        else if(tableName.equals("IncomeCategories")){
            titleText = "Add Income Category";
            colorCode = getResources().getColor(R.color.income_color);
        }
        else{
            titleText = "Add Account";
            hintText = "Account Name";
            colorCode = getResources().getColor(R.color.limit_text_color);
        }
        iconDataHolder = new ArrayList<>();
        // Only sets up the static delete dialog that EditCategoryAccountAdapter opens.
        new DeleteCategoryAccountPopup(context);

        // An empty table name shows an error and closes the activity.
        if(tableName.isEmpty()){
            Toast.makeText(context, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }

        recyclerView = findViewById(R.id.categoryPopupRecycler);
        closeBtn = findViewById(R.id.ct_close);
        addBtn = findViewById(R.id.addBtn);
        title = findViewById(R.id.ct_title);

        if(tableName.equals("ExpenseCategories")){
            title.setText("Expense Categories");
            addBtn.setCardBackgroundColor(getResources().getColor(R.color.expense_color));
        }
        else if(tableName.equals("IncomeCategories")){
            title.setText("Income Categories");
            addBtn.setCardBackgroundColor(getResources().getColor(R.color.income_color));
        }
        else{
            // Tables other than the two category tables use the raw table name as the heading, for
            // example "Accounts".
            title.setText(tableName);
            addBtn.setCardBackgroundColor(getResources().getColor(R.color.limit_text_color));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dataHolder = new ArrayList<>();
        // Loads this table's rows so the settings list starts out showing what is already stored.
        dataHolder = MainActivity.dbHandler.getCategoryAccountDataForSetting(tableName);
        adapter = new EditCategoryAccountAdapter(context, dataHolder,null,tableName, colorCode);
        recyclerView.setAdapter(adapter);

        //closing the activity
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click_animation));
                finish();
            }
        });
        //opening the add new popup
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click_animation));
                addNewDialogPopup();
            }
        });
    }

    private void addNewDialogPopup() {
        //creating and setting the dialog
        final Dialog addDialog = new Dialog(context);
        addDialog.setContentView(R.layout.popup_new_category_account);
        addDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog fills the screen, and its background is transparent so only the layout's own
        // drawn content is visible.
        addDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addDialog.setCancelable(true);

        TextView textView;
        //title of the popup
        textView = addDialog.findViewById(R.id.title);
        EditText editText = addDialog.findViewById(R.id.editText);
        TextInputLayout textInputLayout = addDialog.findViewById(R.id.textInputLayout);
        Button addBtn = addDialog.findViewById(R.id.addBtn);
        // SRC_IN keeps the button's background shape but replaces its colour with the table's
        // accent colour.
        addBtn.getBackground().setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);

        //setting title and hint
        textView.setText(titleText);
        textInputLayout.setHint(hintText);

        //adding icons to data holder
        iconDataHolder.clear();
        // Indices 0 to 41 inclusive give 42 icons; the chosen index is stored as the new row's
        // icon.
        for(int i = 0; i<= 41; i++){
            IconModel iconModel = new IconModel(i);
            iconDataHolder.add(iconModel);
        }
        //viewing the icons in to recyclerView
        RecyclerView recyclerView = addDialog.findViewById(R.id.iconRecyclerView);
        // Five columns: 42 icons fill 8 full rows of 5 (40 icons) plus a ninth row of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        IconAdapter iconAdapter = new IconAdapter(context, iconDataHolder, null, colorCode, false);
        recyclerView.setAdapter(iconAdapter);

        //adding new category
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //adding only if a name is entered and an icon is selected
                if(!editText.getText().toString().trim().isEmpty() && selectedIconPositionEA>=0){
                    if(tableName.equals("ExpenseCategories")){
                        //adding an expense category
                        CategoryModel categoryModel = new CategoryModel(0, 0, editText.getText().toString(),selectedIconPositionEA,0);
                        MainActivity.dbHandler.setExpenseCategory(categoryModel);
                    }
                    else if(tableName.equals("IncomeCategories")){
                        CategoryModel categoryModel = new CategoryModel(0, 0, editText.getText().toString(),selectedIconPositionEA,0);
                        MainActivity.dbHandler.setIncomeCategories(categoryModel);
                    }
                    else if(tableName.equals("Accounts")){
                        AccountsModel accountsModel = new AccountsModel(0, 0, 0,
                                editText.getText().toString(),selectedIconPositionEA,0);
                        MainActivity.dbHandler.setAccounts(accountsModel);
                    }
                    //the new data has to be visible to the user a list
                    //so updating the data source gain
                    dataHolder = MainActivity.dbHandler.getCategoryAccountDataForSetting(tableName);

                    //again setting the adapter
                    adapter = new EditCategoryAccountAdapter(context, dataHolder,null,tableName,colorCode );
                    // Qualified with the activity because the local recyclerView for the icon grid
                    // hides the activity's list field in this scope.
                    EditAccountCategoryActivity.this.recyclerView.setAdapter(adapter);

                    // Resetting the index means the next dialog needs a fresh icon choice before
                    // an add can succeed.
                    selectedIconPositionEA = -1;
                    addDialog.dismiss();


                }
                else{
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // On API 26 and above the 50 ms buzz is built as a VibrationEffect; older
                    // versions take the duration directly.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //vibrate(long) is deprecated in API 26
                        vibrator.vibrate(50);
                    }

                    // Both checks run independently, so when the name and the icon are both
                    // missing the user sees both the field error and the toast.
                    if(editText.getText().toString().trim().isEmpty())
                        editText.setError("This field is required!");
                    if(selectedIconPositionEA<0)
                        Toast.makeText(context, "Please choose an icon!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //showing the dialog
        addDialog.show();
    }
}
