/*
 * Routes app launch. It applies the saved dark-mode flag. On the first run it seeds the database
 * with default expense categories, income categories and accounts before moving on; on later runs
 * it waits two seconds first. In both paths it goes to PasswordActivity when a PIN other than "0"
 * is stored, otherwise to MainActivity, and then finishes itself. First-run seeding is a chain in
 * which each seeding method calls the next from inside its loop, and setAccounts writes the flags
 * that end first-run mode.
 */
package income.expenses.analyzer.moneymanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.mynameismidori.currencypicker.CurrencyPicker;
import com.mynameismidori.currencypicker.CurrencyPickerListener;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.CategoryModel;

import java.util.ArrayList;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Holds 1 on first launch, which is the default when the "FirstTime" key is absent, and 0 once
     * setAccounts has stored that value.
     */
    int firstTimeCheck;
    private ArrayList<String> expenseCategories,incomeCategories,accounts;
    private ArrayList<Integer> eDrawableID,iDrawableID,aDrawableID;

    private DbHandler dbHandler;
    private SharedPreferences sharedPreferences;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPreferences=getSharedPreferences("UserData",Context.MODE_PRIVATE);
        int darkTheme = sharedPreferences.getInt("DarkMode",0);
        firstTimeCheck = sharedPreferences.getInt("FirstTime",1);
        // Night mode is set before super.onCreate, so the activity is created with the dark theme
        // already in force.
        if (darkTheme==1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);
        getWindow();

        context=this;

        // Only this branch builds a DbHandler; the seeding methods use it and are reached only
        // from here.
        if (firstTimeCheck==1){
            dbHandler=new DbHandler(context);
            setExpenseCategories();


        }else {
            // The no-argument Handler uses this thread's looper, which is the main one in
            // onCreate, so the redirect runs on the UI thread after 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                    String pinCode = sharedPreferences.getString("PIN","0");
                    // "0" is the default for a missing key and is read as no PIN set, so the lock
                    // screen is skipped.
                    if (!pinCode.equals("0")){
                        intent = new Intent(SplashScreenActivity.this, PasswordActivity.class);
                    }else {
                        intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            },2000);
        }


    }

    private void selectCurrency(){
        CurrencyPicker picker = CurrencyPicker.newInstance("Select Currency");
        picker.setCancelable(false);
        picker.setListener(new CurrencyPickerListener() {
            @Override
            public void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("Currency",code);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Currency Added!", Toast.LENGTH_SHORT).show();
                picker.dismiss();
            }
        });

        picker.show(getSupportFragmentManager(), "CURRENCY_PICKER");
    }

    private void setAccounts() {
        accounts=new ArrayList<>();
        accounts.add("Credit Card");
        accounts.add("Wallet");
        accounts.add("Bank");

        // Runs parallel to accounts: index i of each list describes the same account.
        aDrawableID=new ArrayList<>();
        aDrawableID.add(0);
        aDrawableID.add(34);
        aDrawableID.add(1);

        for (int i=0;i<=2;i++){
            String accountName=accounts.get(i);
            int drawableID = aDrawableID.get(i);
            // The last argument is i+1, so the three accounts receive 1, 2 and 3.
            AccountsModel model = new AccountsModel(0,0,accountName,drawableID,i+1);
            dbHandler.setAccounts(model);
            // This is true at i=1, so the flags are written and the redirect scheduled after the
            // second account is inserted. The third account follows synchronously, long before the
            // 2000 ms delay ends. commit writes synchronously, so "FirstTime" is already 0 when
            // the next launch reads it.
            if (i+1==2){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("FirstTime",0);
                editor.putString("Currency","$");
                editor.commit();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                        String pinCode = sharedPreferences.getString("PIN","0");
                        if (!pinCode.equals("0")){
                            intent = new Intent(SplashScreenActivity.this, PasswordActivity.class);
                        }else {
                            intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                },2000);
            }
        }

    }

    private void setExpenseCategories() {
        expenseCategories = new ArrayList<>();
        expenseCategories.add("HouseHold");
        expenseCategories.add("Transportation");
        expenseCategories.add("Foods");
        expenseCategories.add("Utilities");
        expenseCategories.add("Medical/HealthCare");
        expenseCategories.add("Education");
        expenseCategories.add("Entertainment");
        expenseCategories.add("Gift/Donation");
        expenseCategories.add("Gasoline");
        expenseCategories.add("Clothing");

        eDrawableID = new ArrayList<>();
        eDrawableID.add(17);
        eDrawableID.add(38);
        eDrawableID.add(28);
        eDrawableID.add(35);
        eDrawableID.add(16);
        eDrawableID.add(39);
        eDrawableID.add(11);
        eDrawableID.add(13);
        eDrawableID.add(12);
        eDrawableID.add(30);

        // The bounds 0 to 9 match the ten names and ten drawable ids, so both lists must keep that
        // length.
        for (int i=0;i<=9;i++){
            String categoryName = expenseCategories.get(i);
            int drawableID = eDrawableID.get(i);
            // Categories receive i, starting at 0, unlike the accounts, which start at 1.
            CategoryModel model = new CategoryModel(0,categoryName,drawableID,i);
            dbHandler.setExpenseCategory(model);
            // At i=7 seeding moves into the income categories, and through them the accounts,
            // before expense categories 8 and 9 are inserted. The resulting insert order is
            // expenses 0 to 7, income 0 to 2, all accounts, income 3, then expenses 8 and 9.
            if (i+1==8){
                setIncomeCategories();
            }
        }

    }

    private void setIncomeCategories() {
        incomeCategories = new ArrayList<>();
        incomeCategories.add("Salary");
        incomeCategories.add("Bonus");
        incomeCategories.add("Business");
        incomeCategories.add("Loan");

        iDrawableID = new ArrayList<>();
        iDrawableID.add(29);
        iDrawableID.add(41);
        iDrawableID.add(4);
        iDrawableID.add(40);

        for (int i=0;i<=3;i++){
            String categoryName = incomeCategories.get(i);
            int drawableID = iDrawableID.get(i);
            CategoryModel model = new CategoryModel(0,categoryName,drawableID,i);
            dbHandler.setIncomeCategories(model);
            // At i=2, before the fourth income category, setAccounts runs and completes first-run
            // setup.
            if (i+1==3){
                setAccounts();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
