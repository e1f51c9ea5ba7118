/*
 * Shows how much of this month's spending limit each expense category or account has used, in one
 * list switched by two tabs. onCreateView finds the views, records the current month and year,
 * wires the buttons and loads category limits first. Each load method reads the rows that have a
 * positive limit and asks the database for this month's spending on each row. It then builds
 * models holding the percent used and the overspend, sorts them and hands them to a new adapter.
 * Both floating buttons open one shared picker dialog that lists rows whose limit is still 0. The
 * static MainActivity.limitDataChanged flag triggers a reload of the visible tab when set to 1,
 * and each load resets it to 0.
 */
package income.expenses.analyzer.moneymanager.fragments.homeFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.AccountLimitModel;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryLimitModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;
import income.expenses.analyzer.moneymanager.EditAccountCategoryActivity;
import income.expenses.analyzer.moneymanager.MainActivity;
import income.expenses.analyzer.moneymanager.R;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.AccountLimitAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.AddAccountLimitAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.AddCategoryLimitAdapter;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.CategoryLimitAdapterNew;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment whose working state lives in fields that initial fills, so initial must run before
 * onClick or either load method touches the views, dialogs or lists.
 */
public class LimitFragment extends Fragment {

    private TabLayout tabLayout;
    private Context context;
    private RecyclerView recyclerView;
    private TextView noDataAvailable;
    /**
     * No fraction digits and at least two integer digits, so convertInt rounds to a whole number;
     * DecimalFormat rounds half-even by default, e.g. 86.5 gives 86 and 87.5 gives 88.
     */
    private NumberFormat roundingFormat = new DecimalFormat("####00");

    private ArrayList<CategoryModel> categoryDataHolder;
    private ArrayList<CategoryLimitModel> categoryLimitArray;
    /**
     * Current month (1-12) and four-digit year from checkDate, combined by both load methods into
     * a yyyyMM month code.
     */
    int monthInt, yearInt;

    private ArrayList<AccountsModel> accountDataHolder;
    private ArrayList<AccountLimitModel> accountLimitArray;
    private FloatingActionButton addLimitCategoryButton;
    private FloatingActionButton addLimitAccountBtn;
    private Animation clickAnimation;
    private Dialog editLimitDialog;
    private TextView titlePopup;
    Dialog categoryDialog;
    private RecyclerView chooseCategoryRecycler;
    private String[] colorText;
    private ArrayList<Integer> colorArray;
    ImageView closeBtn;
    private ArrayList<CategoryModel>addCategoryDataHolder;
    private ArrayList<AccountsModel>addAccountDataHolder;
    private AddCategoryLimitAdapter addCategoryLimitAdapter;
    private AddAccountLimitAdapter addAccountLimitAdapter;
    private CardView addBtn;
    /**
     * Table name sent to EditAccountCategoryActivity by the picker's add button; whichever
     * floating button opened the picker last sets it to ExpenseCategories or Accounts.
     */
    private String editTableName="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      View view=inflater.inflate(R.layout.fragment_limit,container,false);
      tabLayout=view.findViewById(R.id.limitTabLayout);
      context=getContext();
      // onClick attaches listeners to buttons that initial looks up, so this order is required.
      initial(view);
      checkDate();
      onClick();

      tabLayout.addTab(tabLayout.newTab().setText("Categories"));
      tabLayout.addTab(tabLayout.newTab().setText("Accounts"));

      tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
          @Override
          public void onTabSelected(TabLayout.Tab tab) {

              // Position 0 is Categories and 1 is Accounts, matching the order the tabs were
              // added.
              if(tabLayout.getSelectedTabPosition()==0){

                  addLimitAccountBtn.setVisibility(View.GONE);
                  addLimitCategoryButton.setVisibility(View.VISIBLE);
                  LoadCategoryLimits();
              }
              else if(tabLayout.getSelectedTabPosition()==1){

                  // Only the account branch forces the list visible; the category branch leaves
                  // its visibility as it was.
                  recyclerView.setVisibility(View.VISIBLE);
                  addLimitCategoryButton.setVisibility(View.GONE);
                  addLimitAccountBtn.setVisibility(View.VISIBLE);
                  LoadAccountLimits();
              }
          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {

          }

          @Override
          public void onTabReselected(TabLayout.Tab tab) {

          }
      });
        // addCategoryLimitDialog is a static dialog on MainActivity. When it closes after a change
        // has set limitDataChanged to 1, the flag is cleared and only the tab currently shown is
        // reloaded.
        MainActivity.addCategoryLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if(MainActivity.limitDataChanged==1){
                    MainActivity.limitDataChanged=0;

                    if(tabLayout.getSelectedTabPosition()==0){
                        LoadCategoryLimits();
                    }
                    else if(tabLayout.getSelectedTabPosition()==1){

                        LoadAccountLimits();
                    }
                }
            }
        });
        LoadCategoryLimits();
       return view;
    }

    /**
     * Rebuilds the account list for the current month from accounts whose MonthlyExpenseLimit is
     * above 0; with none, it shows the empty message and detaches the adapter.
     */
    private void LoadAccountLimits() {

        String monthValue = String.valueOf(monthInt);//Month number as a string

        if (monthValue.length() == 1)//Pad single digit months so the code reads 04 rather than 4
            monthValue = "0" + monthValue;

        String stringMonthYearCode = String.valueOf(yearInt) + monthValue;//Year followed by month, e.g. 202404
        int monthCode = Integer.parseInt(stringMonthYearCode);//Here we convert them into int

        accountDataHolder.clear();
        // Clearing the result list stops repeated loads from appending a second copy of each row.
        accountLimitArray.clear();

        accountDataHolder = new DbHandler(context).getAccountLimits("SELECT * FROM Accounts WHERE MonthlyExpenseLimit > 0");

        if(accountDataHolder.size()==0){

            noDataAvailable.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        }
        else{

            noDataAvailable.setVisibility(View.INVISIBLE);
            for(int i=0;i<accountDataHolder.size();i++){

                String limitTitle=accountDataHolder.get(i).getAccount_name();
                int drawableId=accountDataHolder.get(i).getDrawable_id();
                double limit=accountDataHolder.get(i).getExpense_limit();
                DbHandler dbHandler=new DbHandler(context);
                // This account's spending in the month identified by monthCode, matched on the
                // MonthCode column.
                double spent=dbHandler.getAccountLimitUsage("MonthCode",monthCode,accountDataHolder.get(i).getAccount_id());
                int spentInt= MainActivity.convertToInt.ConvertInt(spent);
                // The query only returns limits above 0, so this never divides by zero. For
                // example, 150 spent of 200 gives 75 and a percentReverse of 25. When spending
                // passes the limit, percent exceeds 100 and percentReverse goes negative.
                double percent=(spent/limit)*100;
                double percentReverse=100-percent;
                // This holds how far spending has gone over the limit, for
                // example 250 spent against a 200 limit gives 50; it is clamped to 0 while
                // spending is within the limit.
                double overSpent=spentInt-limit;

                if(overSpent<=0 ){

                    overSpent=0;
                }

                AccountLimitModel accountLimitModel=new AccountLimitModel(limitTitle,drawableId,limit,spentInt,percent,overSpent,accountDataHolder.get(i).getAccount_id(),percentReverse,accountDataHolder.get(i).getColorCode());
                accountLimitArray.add(accountLimitModel);
            }
            // Sorts both result lists so the most used limits come first; see sortArrayList.
            sortArrayList();
            // The adapter gets the same monthCode that the spending totals were read for.
            AccountLimitAdapter accountLimitAdapter=new AccountLimitAdapter(context,accountLimitArray,monthCode);
            recyclerView.setAdapter(accountLimitAdapter);
        }
        // Clearing the flag here stops onStart and the dismiss listener from reloading for a
        // change that this load already shows.
        MainActivity.limitDataChanged=0;
    }

    /**
     * Formats the current time as MM and yyyy and parses both, e.g. April 2024 gives monthInt 4
     * and yearInt 2024. It runs once per onCreateView, so the month stays fixed while the view
     * exists.
     */
    private void checkDate() {
        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat monthFormat=new SimpleDateFormat("MM");
        SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy");
        String monthString=monthFormat.format(calendar.getTime());
        String yearString=yearFormat.format(calendar.getTime());
        monthInt=Integer.parseInt(monthString);
        yearInt=Integer.parseInt(yearString);
    }

    /**
     * Finds the views, builds the two dialogs and the empty lists, and parses the color resource
     * into colorArray.
     */
    private void initial(View view) {
        noDataAvailable=view.findViewById(R.id.noDataAvailable);
        editLimitDialog=new Dialog(getActivity());
        editLimitDialog.setContentView(R.layout.add_limit_popup);
        editLimitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editLimitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editLimitDialog.setCancelable(true);
        titlePopup=editLimitDialog.findViewById(R.id.limitTitleP);
        clickAnimation= AnimationUtils.loadAnimation(getActivity(),R.anim.click_animation);
        addLimitCategoryButton=view.findViewById(R.id.addLimitFloat);
        addLimitAccountBtn=view.findViewById(R.id.addAccountLimitFloat);
        recyclerView=view.findViewById(R.id.limitRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        categoryDataHolder=new ArrayList<>();
        categoryLimitArray=new ArrayList<>();
        accountDataHolder=new ArrayList<>();
        accountLimitArray=new ArrayList<>();
        // One dialog serves as both the category picker and the account picker; showCategoryPopup
        // and showAccountPopup reset its title and adapter on every show.
        categoryDialog=new Dialog(context);

        categoryDialog.setContentView(R.layout.popup_category_account);
        categoryDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
        categoryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        categoryDialog.setCancelable(true);

        chooseCategoryRecycler=categoryDialog.findViewById(R.id.categoryPopupRecycler);
        closeBtn=categoryDialog.findViewById(R.id.ct_close);
        // This replaces the reference taken from editLimitDialog, so titlePopup now points at the
        // picker's title view.
        titlePopup=categoryDialog.findViewById(R.id.ct_title);
        addCategoryDataHolder=new ArrayList<>();
        addAccountDataHolder=new ArrayList<>();
        addBtn=categoryDialog.findViewById(R.id.ct_add);

        colorText=context.getResources().getStringArray(R.array.colors);
        colorArray=new ArrayList<>();

        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so each
        // entry in R.array.colors must be a valid color string.
        for (int i = 0; i < colorText.length; i++) {

            int color = Color.parseColor(colorText[i]);
            colorArray.add(color);
        }
    }

    private void onClick() {

        addLimitCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The table name is set before the picker opens, so the picker's add button later
                // opens the editor for the matching table.
                editTableName="ExpenseCategories";
                showCategoryPopup();
            }
        });
        addLimitAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editTableName="Accounts";
                showAccountPopup();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                addBtn.startAnimation(clickAnimation);
                // The TableName extra tells EditAccountCategoryActivity which table to work on.
                startActivity(new Intent(context,EditAccountCategoryActivity.class).putExtra("TableName",editTableName));
                categoryDialog.dismiss();
            }
        });

    }

    /**
     * Follows the same flow as LoadAccountLimits, but for ExpenseCategories whose MonthlyLimit is
     * above 0. Here the limit is first rounded to a whole number, and the overspend is computed
     * from whole numbers.
     */
    private void LoadCategoryLimits() {

        String monthValue = String.valueOf(monthInt);//Month number as a string

        if (monthValue.length() == 1)//Pad single digit months so the code reads 04 rather than 4
            monthValue = "0" + monthValue;

        String stringMonthYearCode = String.valueOf(yearInt) + monthValue;//Year followed by month, e.g. 202404
        int monthCode = Integer.parseInt(stringMonthYearCode);//Here we convert them into int

        categoryDataHolder.clear();
        categoryLimitArray.clear();
        categoryDataHolder = new DbHandler(context).getCategoryLimits("SELECT * FROM ExpenseCategories WHERE MonthlyLimit > 0");

        if(categoryDataHolder.size()==0){

            noDataAvailable.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        }
        else{

            noDataAvailable.setVisibility(View.INVISIBLE);
            for(int i=0;i<categoryDataHolder.size();i++){

                String limitTitle=categoryDataHolder.get(i).getCategory_name();
                int drawableId=categoryDataHolder.get(i).getDrawable_id();
                double limit=categoryDataHolder.get(i).getLimit();
                // For example, 199.6 becomes 200. The model shows this rounded value, but percent
                // below still divides by the unrounded limit.
                int limitInt=convertInt(limit);
                DbHandler dbHandler=new DbHandler(context);
                double spent=dbHandler.getCategoryLimitUsage("MonthCode",monthCode,categoryDataHolder.get(i).getCategory_id());
                int spentInt= MainActivity.convertToInt.ConvertInt(spent);
                double percent=(spent/limit)*100;
                double percentReverse=100-percent;
                // Whole-number overspend, e.g. 230 spent against a limit of 200 gives 30; at or
                // under the limit it becomes 0.
                int overSpent=spentInt-limitInt;

                if(overSpent<=0){

                    overSpent=0;
                }

                // The third constructor argument is passed as 0, and the rounded limit is cast
                // back to double.
                CategoryLimitModel categoryLimitModel=new CategoryLimitModel(limitTitle,drawableId,0,(double)limitInt,spentInt,percent,overSpent,categoryDataHolder.get(i).getCategory_id(),percentReverse,categoryDataHolder.get(i).getColorCode());
                categoryLimitArray.add(categoryLimitModel);
            }
            sortArrayList();
            CategoryLimitAdapterNew categoryLimitAdapterNew=new CategoryLimitAdapterNew(context,categoryLimitArray,monthCode);
            recyclerView.setAdapter(categoryLimitAdapterNew);
        }

        MainActivity.limitDataChanged=0;
    }
    /**
     * Sorts by percentReverse ascending, which puts the fullest limits first, e.g. 120% used (-20)
     * before 75% (25) before 10% (90). Both lists are sorted on every call, whichever load method
     * made it.
     */
    private void sortArrayList(){

        Collections.sort(categoryLimitArray, new Comparator<CategoryLimitModel>() {
            @Override
            public int compare(CategoryLimitModel o1, CategoryLimitModel o2) {

                return Double.compare(o1.getPercentageReverse(),o2.getPercentageReverse());
            }
        });

        Collections.sort(accountLimitArray, new Comparator<AccountLimitModel>() {
            @Override
            public int compare(AccountLimitModel o1, AccountLimitModel o2) {

                return Double.compare(o1.getPercentageReverse(),o2.getPercentageReverse());
            }
        });
    }

    /**
     * Fills the shared picker with categories that have no limit yet. The close listener is set
     * again on each show and replaces the previous one.
     */
    private void showCategoryPopup() {

        addCategoryDataHolder.clear();
        categoryDialog.show();
        titlePopup.setText("Select A Category");
        chooseCategoryRecycler.setLayoutManager(new LinearLayoutManager(context));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryDialog.dismiss();
            }
        });

        // Uses the shared MainActivity.dbHandler, while the account picker creates its own
        // DbHandler.
        addCategoryDataHolder=MainActivity.dbHandler.getAddCategories("SELECT * FROM ExpenseCategories WHERE MonthlyLimit = 0");
        addCategoryLimitAdapter=new AddCategoryLimitAdapter(addCategoryDataHolder,context,"ExpenseCategories",categoryDialog);
        chooseCategoryRecycler.setAdapter(addCategoryLimitAdapter);
    }
    /**
     * Account counterpart of showCategoryPopup; it lists accounts whose MonthlyExpenseLimit is 0
     * and passes Accounts as the table name.
     */
    private void showAccountPopup() {
        addAccountDataHolder.clear();
        categoryDialog.show();
        titlePopup.setText("Select An Account");
        chooseCategoryRecycler.setLayoutManager(new LinearLayoutManager(context));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryDialog.dismiss();
            }
        });

        addAccountDataHolder=new DbHandler(context).getAddAccounts("SELECT * FROM Accounts WHERE MonthlyExpenseLimit = 0");
        addAccountLimitAdapter=new AddAccountLimitAdapter(addAccountDataHolder,context,"Accounts",categoryDialog);
        chooseCategoryRecycler.setAdapter(addAccountLimitAdapter);
    }
    /**
     * Formats with roundingFormat, then parses the text back. For example, 3.2 formats as 03 and
     * parses to 3, and 87.5 becomes 88. A negative value keeps its leading minus, which parseInt
     * accepts.
     */
    private int convertInt(double num){

       return Integer.parseInt(roundingFormat.format(num));
    }

    @Override
    public void onStart(){
        super.onStart();
        if(MainActivity.limitDataChanged==1){

            MainActivity.limitDataChanged=0;
            if(tabLayout!=null){

                if(tabLayout.getSelectedTabPosition()==0){
                    LoadCategoryLimits();
                }else if(tabLayout.getSelectedTabPosition()==1){

                    LoadAccountLimits();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog outlives this view, so it lets go of the listener set in onCreateView.
        MainActivity.addCategoryLimitDialog.setOnDismissListener(null);
        super.onDestroyView();
    }

}
