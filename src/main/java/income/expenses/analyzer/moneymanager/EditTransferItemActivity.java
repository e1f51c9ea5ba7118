/*
 * Shows one stored transfer, either read-only or editable depending on the "From" extra, and
 * writes edits back through MainActivity's shared DbHandler. onCreate loads the row by its double
 * ID, and setData copies it into the fields and into the working date, month, week and time codes.
 * The date picker, time picker and account popup then change those codes and the account IDs.
 * saveData builds a fresh ID from the date and time codes and updates the old row, then records
 * any date, week or month code that checkCodesExists found missing. For users without premium or
 * crystal, an interstitial may be loaded on opening, and it is shown only on the system back
 * press.
 */
package income.expenses.analyzer.moneymanager;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.AccountsModel;
import income.expenses.analyzer.moneymanager.Database.Model.EssentialTransactionModel;
import income.expenses.analyzer.moneymanager.Database.Model.TransactionModel;
import income.expenses.analyzer.moneymanager.RecyclerAdapters.TransferAccountAdapter;
import income.expenses.analyzer.moneymanager.fragments.homeFragments.TransactionFragment;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EditTransferItemActivity extends AppCompatActivity {
    Context context;
    /**
     * Key of the row as it was loaded. saveData updates by this old key, even though the model it
     * writes carries a newly generated ID.
     */
    double transactionID;
    String fromWhat="";
    private EssentialTransactionModel transactionModel;
    private EditText dateED, timeED,  titleED, amountED, descriptionED;
    /**
     * Static, so one value is shared by every instance. setData and cancel reset them to the
     * loaded accounts, and saveData writes whatever they hold at save time.
     */
    public static EditText fromAccEdEdit, toAccEdEdit;
    public static int fromAccIdEdit, toAccIdEdit;
    private Button editBtn, saveBtn, cancelBtn;
    private LinearLayout editLayout;
    private TextView toolbarTitle;
    private ImageView toolbarDone, backBtn;
    private String  day, month, week, year;
    private InterstitialAd interstitialAd;
    /**
     * An exist flag of 1 means the code is known to be present. Only checkCodesExists, after a
     * date is picked, can set one to 0, and saveData inserts a row for each flag that is 0.
     */
    private int adLoaded=0, dateExist=1, monthExist=1, weekExist=1;
    /**
     * Working codes that saveData writes. setData seeds them from the loaded row, and the pickers
     * overwrite them.
     */
    int selectedDateCode, selectedMonthCode, selectedWeekCode, selectedTimeCode;
    String selectedTimeCodeString;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_transfer_item);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context=this;

        fromWhat=getIntent().getStringExtra("From");
        // With the default of 0, the check below closes the screen.
        transactionID=getIntent().getDoubleExtra("TransactionID", 0);
        transactionModel=MainActivity.dbHandler.getSingleTransactionData(transactionID);

        // Returns before any view is bound, so setData and saveData never run without a loaded
        // model.
        if (fromWhat.isEmpty() || transactionID==0 || transactionModel==null){
            Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        dateED=findViewById(R.id.tDate);
        timeED=findViewById(R.id.tTime);
        fromAccEdEdit =findViewById(R.id.fromAcc);
        toAccEdEdit =findViewById(R.id.toAcc);
        titleED=findViewById(R.id.tTitle);
        amountED=findViewById(R.id.tAmmount);
        descriptionED=findViewById(R.id.tDescription);
        editBtn=findViewById(R.id.editBtn);
        saveBtn=findViewById(R.id.saveBtn);
        cancelBtn=findViewById(R.id.cancelBtn);
        editLayout=findViewById(R.id.editLayout);
        toolbarTitle=findViewById(R.id.toolbarTitle);
        toolbarDone=findViewById(R.id.toolbarDone);
        backBtn=findViewById(R.id.toolbarBack);


        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.limit_text_color));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(AnimationUtils.loadAnimation(context,R.anim.click_animation));
                finish();
            }
        });


        // Fills the fields first in both modes; setEditable and setNotEditable only change
        // enablement and visibility.
        setData();
        if (fromWhat.equals("Edit")){
            setEditable();
        }else {
            setNotEditable();
        }


        // A count that is a multiple of 3 loads an ad, and the count then rises only when the ad
        // is dismissed. Otherwise the count rises now. Starting at 1, two openings take it to 3,
        // so the third opening loads an ad. A failed load or a toolbar exit leaves the count at 3,
        // so the next opening loads again.
        if (!(MainActivity.premiumOwned || MainActivity.crystalOwned)){
            if (MainActivity.adCount%3==0){
                loadInterstitialAd();
            }else {
                MainActivity.adCount++;
            }
        }

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditable();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverts to transactionModel as loaded in onCreate. It is never reloaded, so this
                // restores the values the screen opened with, including the selected date, month,
                // week and time codes. The exist flags of a date picked before cancel are dropped.
                setNotEditable();
                setData();
                dateExist=1; monthExist=1; weekExist=1;
            }
        });

        // The toolbar tick and the save button share the same save path.
        toolbarDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarDone.startAnimation(AnimationUtils.loadAnimation(context,R.anim.click_animation));
                saveData();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        dateED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });

        timeED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime();
            }
        });


        // Account fields only react when setEditable has enabled them.
        fromAccEdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFromToAccountPopup(true);
            }
        });

        toAccEdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFromToAccountPopup(false);
            }
        });



    }

    /**
     * Disables save at once, so a double tap does not start a second save. The button is enabled
     * again only when validation fails.
     */
    private void saveData() {
        saveBtn.setEnabled(false);
        String amount, cleanedAmount;
        double amountF=0;
        String title, description;
        amount=amountED.getText().toString().trim();
        // Drops thousands commas and capital letters, so "1,250.50" becomes "1250.50" before
        // parsing.
        cleanedAmount=amount.replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZ]", "");
        // An empty field or a lone point counts as 0, which fails the check at the update step and
        // shakes the amount field.
        if (cleanedAmount.isEmpty() || cleanedAmount.trim().equals(".")){
            amountF=Double.parseDouble("0");
        }else {
            amountF=Double.parseDouble(cleanedAmount);
        }
        title=titleED.getText().toString();
        description=descriptionED.getText().toString();
        String convertedTime="";
        try {
            SimpleDateFormat timeCodeFormat = new SimpleDateFormat("HHmmss");
            Date parsedTime = timeCodeFormat.parse(selectedTimeCodeString);
            // "hh" prints hours 01 to 12, so "210537" becomes "09:05 PM". If
            // selectedTimeCodeString cannot be parsed, convertedTime stays "" and the save still
            // goes ahead.
            SimpleDateFormat printTime = new SimpleDateFormat("hh:mm aa");
            convertedTime = printTime.format(parsedTime);
        }catch (Exception e){
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // A title and a nonzero amount are both required. The account IDs are not checked here.
        if (!title.isEmpty() && amountF!=0){
            TransactionModel model=new TransactionModel(generateTransactionID(), selectedDateCode,
                    selectedMonthCode, selectedWeekCode, fromAccIdEdit,
                    toAccIdEdit, amountF, convertedTime, title, description, "Transfer");

            // Replaces the row found by the old transactionID with the model carrying the new ID.
            // A result of 1 is the only success case handled.
            int state= MainActivity.dbHandler.updateSingleTransaction(model, transactionID);
            if (state==0){
                Toast.makeText(context, "Update failed!", Toast.LENGTH_SHORT).show();
            }else if (state==1){
                // Sets the change flags that other screens read in order to reload their data.
                TransactionFragment.dataChanged=1;
                TransactionFragment.transactionUpdated=1;
                MainActivity.limitDataChanged=1;
                MainActivity.statisticDataChanged =1;
                // Reached only after pickDate, because only checkCodesExists lowers a flag, so
                // year, month and day are set here. The date row is stored with the week code it
                // falls in.
                if (!(dateExist!=0 && weekExist!=0 && monthExist!=0)){
                    int dateCode=Integer.parseInt(year+month+day);
                    int monthCode=Integer.parseInt(year+month);
                    int weekCode=selectedWeekCode;
                    if (dateExist==0){
                        MainActivity.dbHandler.setDate(dateCode, weekCode);
                    }
                    if (weekExist == 0) {
                        MainActivity.dbHandler.setWeekMonthYear( "Week", "WeekCode", weekCode);
                    }
                    if (monthExist == 0) {
                        MainActivity.dbHandler.setWeekMonthYear("Month", "MonthCode", monthCode);
                    }
                }
                // Saving closes the screen directly, without the interstitial.
                finish();
            }
        }else {
            saveBtn.setEnabled(true);
            if (title.isEmpty()){
                titleED.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake_animation));
            }if (amountF==0){
                amountED.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake_animation));
            }
        }


    }

    /**
     * Copies the loaded model into the fields and the working codes. This runs on open and again
     * on cancel.
     */
    private void setData(){
        // The from account is kept in the transaction's category_id slot and the to account in
        // account_id, and saveData passes them back in that order.
        fromAccIdEdit =transactionModel.getCategory_id();
        toAccIdEdit =transactionModel.getAccount_id();
        descriptionED.setText(transactionModel.getDescription());
        titleED.setText(transactionModel.getTitle());
        // Plain digits: "1.2E7" would lose its exponent letter when saveData strips capitals.
        amountED.setText(BigDecimal.valueOf(transactionModel.getAmount()).toPlainString());
        fromAccEdEdit.setText(account(transactionModel.getCategory_id()));
        toAccEdEdit.setText(account(transactionModel.getAccount_id()));
        timeED.setText(transactionModel.getTime());
        dateED.setText(convertDate());
         selectedDateCode=transactionModel.getDate_code();
         selectedMonthCode=transactionModel.getMonth_code();
         selectedWeekCode=transactionModel.getWeek_code();
        // The stored time carries only minutes, so the current clock supplies the seconds. "9:05
        // PM" with the clock at 37 seconds gives "210537". The AM/PM marker is parsed in the
        // default locale.
        try {
            SimpleDateFormat inputTime = new SimpleDateFormat("h:mm aa");
            SimpleDateFormat inputTime2 = new SimpleDateFormat("HHmm");
            SimpleDateFormat inputTime3 = new SimpleDateFormat("ss");
            Date parsedTime = inputTime.parse(String.valueOf(transactionModel.getTime()));
            String time=inputTime2.format(parsedTime);
            String seconds=inputTime3.format(Calendar.getInstance().getTime());
            selectedTimeCodeString=time+seconds;
            selectedTimeCode=Integer.parseInt(selectedTimeCodeString);
        } catch (Exception e) {
            e.printStackTrace();
            // A time saved under other AM/PM markers keeps the HHmmss part of the transaction's ID.
            selectedTimeCodeString=String.format(Locale.US, "%.6f", transactionID % 1).substring(2);
        }
    }

    /**
     * Listens for the positive button only, so dismissing the picker leaves the previous codes
     * untouched.
     */
    private void pickDate(){
        MaterialDatePicker.Builder<Long> builder=MaterialDatePicker.Builder.datePicker();
        builder.setTitleText("SELECT A DATE");
        builder.setTheme(R.style.ThemeMaterialCalendar);
        MaterialDatePicker materialDatePicker=builder.build();
        materialDatePicker.show(getSupportFragmentManager(), "DATE_PICKER");
        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The picker's selection is midnight UTC of the picked day, so every format
                // reads it in UTC.
                SimpleDateFormat formatDate = new SimpleDateFormat("dd");
                formatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The day, month and year strings are kept in fields because saveData and
                // checkCodesExists rebuild the codes from them.
                String day=formatDate.format(selection);
                EditTransferItemActivity.this.day=day;
                SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
                formatMonth.setTimeZone(TimeZone.getTimeZone("UTC"));
                String month=formatMonth.format(selection);
                EditTransferItemActivity.this.month=month;
                SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
                formatYear.setTimeZone(TimeZone.getTimeZone("UTC"));
                String year=formatYear.format(selection);
                EditTransferItemActivity.this.year=year;
                SimpleDateFormat formatWeek = new SimpleDateFormat("ww");
                formatWeek.setTimeZone(TimeZone.getTimeZone("UTC"));
                String week=formatWeek.format(selection);
                EditTransferItemActivity.this.week=week;
                SimpleDateFormat formatDateCode= new SimpleDateFormat("yyyyMMdd");
                formatDateCode.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The date code is yyyyMMdd as an int. The month code is yyyyMM and the week code
                // is the four-digit week year followed by the two-digit locale week of year.
                selectedDateCode=Integer.parseInt(formatDateCode.format(selection));
                SimpleDateFormat format= new SimpleDateFormat("dd, MMM yyyy");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date=format.format(selection);
                dateED.setText(date);
                // "YYYY" is the week year, not the calendar year, so days at a year boundary can
                // carry the neighbouring year in their week code.
                SimpleDateFormat formatWeekCode = new SimpleDateFormat("YYYYww");
                formatWeekCode.setTimeZone(TimeZone.getTimeZone("UTC"));
                String weekCode=formatWeekCode.format(selection);
                selectedWeekCode=Integer.parseInt(weekCode);
                SimpleDateFormat formatMonthCode= new SimpleDateFormat("yyyyMM");
                formatMonthCode.setTimeZone(TimeZone.getTimeZone("UTC"));
                String monthCode=formatMonthCode.format(selection);
                selectedMonthCode=Integer.parseInt(monthCode);
                // Runs after every pick, so the exist flags always match the latest selection.
                checkCodesExists();
            }
        });
    }

    /**
     * Builds the same codes as pickDate from its string fields. The week code is pickDate's
     * selectedWeekCode, whose week year can differ from year in late December.
     */
    private void checkCodesExists(){
        // For example, year "2031", month "07" and day "04" give 20310704, and the month code is
        // 203107.
        int dateC=Integer.parseInt(year+month+day);
        // A result of 0 is what makes saveData insert that code.
        dateExist= MainActivity.dbHandler.codeExist("Date", "DateCode", dateC);
        int monthC=Integer.parseInt(year+month);
        monthExist= MainActivity.dbHandler.codeExist("Month", "MonthCode", monthC);
        int weekC=selectedWeekCode;
        weekExist= MainActivity.dbHandler.codeExist("Week", "WeekCode", weekC);
    }

    /**
     * Opens at the working time code's hour and minute, so "210537" starts at 21 and 5. The false
     * argument selects the 12-hour clock.
     */
    private void pickTime(){
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The string is not padded, so 21 and 5 give "21:5". SimpleDateFormat still parses
                // it, and it is then shown as "09:05 PM".
                String timeC=hourOfDay+":"+minute;
                try {
                    SimpleDateFormat inputTime = new SimpleDateFormat("HH:mm");
                    Date parsedTime = inputTime.parse(timeC);
                    SimpleDateFormat printTime = new SimpleDateFormat("hh:mm aa");
                    timeED.setText(printTime.format(parsedTime));
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat timeCodeFormat = new SimpleDateFormat("HHmm");
                    SimpleDateFormat sFormat = new SimpleDateFormat("ss");
                    String timeCode = timeCodeFormat.format(parsedTime);
                    // Seconds come from the current clock, as in setData, and complete the
                    // six-digit HHmmss code used in the new ID.
                    String second = sFormat.format(calendar.getTime());
                    selectedTimeCodeString=timeCode+second;
                    selectedTimeCode=Integer.parseInt(selectedTimeCodeString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, Integer.parseInt(selectedTimeCodeString.substring(0, 2)), Integer.parseInt(selectedTimeCodeString.substring(2, 4)), false);
        timePickerDialog.show();
    }



    /**
     * Turns the stored yyyyMMdd date code into display text in the default time zone. It returns
     * an empty string if the code does not parse.
     */
    private String convertDate(){
        SimpleDateFormat sdfC =new SimpleDateFormat("yyyyMMdd");
        Date dateC;
        SimpleDateFormat sdfCy =new SimpleDateFormat("dd, MMM yyyy");
        String date="";
        try {
            dateC= sdfC.parse(String.valueOf(transactionModel.getDate_code()));
            date =sdfCy.format(dateC);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Switches the screen to edit mode. It also raises the keyboard on the amount field,
     * overriding the hidden keyboard requested in onCreate.
     */
    private void setEditable(){
        toolbarTitle.setText("Edit Transfer");
        toolbarDone.setVisibility(View.VISIBLE);
        dateED.setEnabled(true);
        dateED.setFocusable(true);
        dateED.setClickable(true);
        timeED.setEnabled(true);
        timeED.setFocusable(true);
        timeED.setClickable(true);
        fromAccEdEdit.setFocusable(true);
        fromAccEdEdit.setEnabled(true);
        fromAccEdEdit.setClickable(true);
        toAccEdEdit.setFocusable(true);
        toAccEdEdit.setEnabled(true);
        titleED.setEnabled(true);
        titleED.setFocusable(true);
        amountED.setEnabled(true);
        amountED.setFocusable(true);
        descriptionED.setFocusable(true);
        descriptionED.setEnabled(true);
        editBtn.setVisibility(View.INVISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        amountED.requestFocus();
        InputMethodManager imm=(InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Read-only mode: disabled fields do not fire their click listeners, so the pickers and the
     * popup cannot open.
     */
    private void setNotEditable(){
        toolbarTitle.setText("Transfer");
        toolbarDone.setVisibility(View.INVISIBLE);
        dateED.setEnabled(false);
        dateED.setFocusable(false);
        timeED.setEnabled(false);
        timeED.setFocusable(false);
        fromAccEdEdit.setFocusable(false);
        fromAccEdEdit.setEnabled(false);
        toAccEdEdit.setFocusable(false);
        toAccEdEdit.setEnabled(false);
        titleED.setEnabled(false);
        amountED.setEnabled(false);
        descriptionED.setEnabled(false);
        editBtn.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up the display name for an account ID through the shared DbHandler.
     */
    private String account(int accountID){
        return MainActivity.dbHandler.getAccountName(accountID);
    }

    // ID is the date code and the time code joined as "yyyyMMdd.HHmmss"
    private double generateTransactionID(){
        // A date code D and the time code "210537" give the double D.210537. If the time code ends
        // in zeros, for example "210500", those zeros are lost in the double, which is why
        // setData's fallback pads with "%.6f".
        String tID=String.valueOf(selectedDateCode)+"."+selectedTimeCodeString;
        return Double.parseDouble(tID);
    }

    /**
     * Builds a full-screen list of accounts. The from flag sets the title and is passed on to
     * TransferAccountAdapter together with the dialog.
     */
    private void showFromToAccountPopup(boolean from){
        final Dialog dialog2 =new Dialog(this);
        dialog2.setContentView(R.layout.popup_category_account);
        dialog2.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog2.setCancelable(true);
        RecyclerView recyclerView2=dialog2.findViewById(R.id.categoryPopupRecycler);
        ImageView closeBtn=dialog2.findViewById(R.id.ct_close);
        CardView addCatCard=dialog2.findViewById(R.id.ct_add);
        TextView titleTV=dialog2.findViewById(R.id.ct_title);
        dialog2.show();
        if (from){
            titleTV.setText("Accounts (From)");
        }else {
            titleTV.setText("Accounts (To)");
        }
        addCatCard.setCardBackgroundColor(getResources().getColor(R.color.limit_text_color));
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(layoutManager2);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        // Opens the accounts editor and closes this screen, so any unsaved edits are discarded.
        addCatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditTransferItemActivity.this, EditAccountCategoryActivity.class).putExtra("TableName", "Accounts"));
                finish();
            }
        });

        // Reads the Accounts table through a new DbHandler rather than MainActivity's shared one.
        DbHandler dbHandler2=new DbHandler(this);
        String tableName2="Accounts";
        ArrayList<AccountsModel> modelArrayList2=dbHandler2.readAccountData(tableName2);
        TransferAccountAdapter accountAdapter=new TransferAccountAdapter(modelArrayList2, context, this, null, dialog2, false, from);
        recyclerView2.setAdapter(accountAdapter);
    }



    /**
     * Loads the ad in the background. Nothing is shown until displayAd runs after adLoaded has
     * become 1.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(context, getResources().getString(R.string.interstitial_main));

        InterstitialAdListener interstitialAdListener =new InterstitialAdListener() {

            // On error adLoaded stays 0, so a back press just closes the screen.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                adLoaded=1;

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                MainActivity.adDisplayed=1;
                // This increment on dismissal is what moves adCount off its multiple of 3 after an
                // ad has been shown.
                MainActivity.adCount++;
                finish();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * If the ad has loaded, it is shown, and the screen closes when the ad is dismissed. Otherwise
     * the screen closes at once.
     */
    private void displayAd(){
        if (adLoaded==1){
            if (interstitialAd!=null){
                interstitialAd.show();
            }
        }else {
            finish();
        }
    }

    /**
     * The system back press is the only exit that can show the ad. The toolbar back button and a
     * successful save both call finish directly.
     */
    @Override
    public void onBackPressed() {
        displayAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the activity goes away, whether or not it was ever shown.
        if (interstitialAd !=null){
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
