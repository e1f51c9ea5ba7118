/*
 * Lets the user choose a transaction type, a date range and a monthly or daily layout, then writes
 * the matching database records into an .xls workbook saved where the user picks. The export
 * button checks storage permission, checkSelected makes sure each group has a tick, and
 * exportBtnOnClick joins the shared year, month and day strings into yyyyMMdd integer bounds for
 * DbHandler. The rows are reshaped into model lists and written into a fresh workbook held in the
 * static wb, and then a system save dialog opens; onActivityResult writes wb to the chosen
 * location. Checkbox listeners keep each group to one tick and reset the date strings, while the
 * range picker overwrites those strings for a custom range.
 */
package income.expenses.analyzer.moneymanager;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.DailyExcelModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.DailyAllModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.MonthlyAllModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.MonthlyExpenseOnlyModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.MonthlyIncomeOnlyModel;
import income.expenses.analyzer.moneymanager.Database.Model.MonthlyExcelModel;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Keeps all selection state in fields shared by the listeners, the picker callbacks and the export
 * path, so the order in which those run decides what gets exported.
 */
public class ExportExcelActivity extends AppCompatActivity {

    /**
     * Set to this in initial and used for views, dialogs, the database handler and the content
     * resolver, so initial must run before any of them.
     */
    private Context context;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when this
     * same value comes back.
     */
    private int STORAGE_PERMISSION_CODE = 100;

    /**
     * Three groups: type (income, expense, typeAll), range (thisMonth, lastMonth, thisYear,
     * periodAll, custom) and layout (daily, monthly). Ticking one box unticks the rest of its
     * group, but a box can still be unticked by hand and leave a group empty, which checkSelected
     * catches.
     */
    private CheckBox income, expense , typeAll , thisMonth , lastMonth , thisYear , periodAll , daily , monthly , custom;

    private Button exportBtn;
    private Animation shakeAnimation;
    /**
     * selectedPeriod picks the loader in exportBtnOnClick; only the daily and monthly listeners
     * change it, and it starts as Monthly.
     */
    private String selectedTransactionType , selectedRange , selectedPeriod;
    /**
     * Two-digit day and month and four-digit year of the range start and end. exportBtnOnClick
     * joins them as year, month, day, so days 00 and 99 around a month give bounds below and above
     * every real day 01 to 31 of it.
     */
    private String dateString , dateStringEnd , monthString , monthStringEnd, yearString , yearStringEnd;

    //Date Selection code.
    private Animation clickAnimation;
    /**
     * Becomes 1 when a custom range is confirmed or the picker is opened from the calendar button;
     * the picker's dismiss listener falls back to this month only while it is 0.
     */
    private int dateSelected = 0;
    private TextView calendarTextView;
    /**
     * calenderBtn reopens the range picker; dateRangeLayout holds it and the date text and is
     * visible only while custom is ticked.
     */
    private RelativeLayout calenderBtn;
    private RelativeLayout dateRangeLayout;
    /**
     * isCustomSelected follows whether custom is ticked; customStartDate and customEndDate hold
     * the picked range as yyyyMMdd integers.
     */
    private int isCustomSelected = 0 , customStartDate , customEndDate;
    /**
     * Built by generateFileName; used as the sheet name and, with .xls added, as the suggested
     * name in the save dialog.
     */
    private String fileName;
    /**
     * Request code for the save dialog; onActivityResult writes the workbook only when this code
     * returns.
     */
    public static final int CREATE_FILE = 18;
    /**
     * Non-cancelable popup shown while rows are converted and dismissed once the save dialog has
     * been launched.
     */
    private Dialog dialogLoadingExcel;

    // Static so a workbook built before the save picker opened is still there when the screen
    // is recreated while the picker is open.
    static HSSFWorkbook wb = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_excel);

        // Starting values for the selection strings; selectedPeriod must be Monthly or Daily for
        // exportBtnOnClick to load anything.
        selectedTransactionType = "All";
        selectedRange = "ThisMonth";
        selectedPeriod = "Monthly";

        // initial must come first because it sets context and binds the views that
        // onCheckedListeners attaches to; getDate then fills the date strings with the current
        // month so an export works before any range box is touched.
        initial();
        getDate();
        onCheckedListeners();

        calenderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateSelected is set before the picker opens, so dismissing it without confirming
                // keeps the custom range already chosen instead of falling back to this month.
                calenderBtn.startAnimation(clickAnimation);
                dateSelected = 1;
                showDatePicker();
            }
        });

        exportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write-storage check gates every export. When it is missing, the answer
                // arrives in onRequestPermissionsResult, which calls checkSelected itself, so the
                // user need not tap export again after granting.
                boolean storagePermissionGranted = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if(!storagePermissionGranted){
                    ActivityCompat.requestPermissions(ExportExcelActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            STORAGE_PERMISSION_CODE);
                }else{
                    //permission granted.
                    checkSelected();
                }
            }
        });
    }


    /**
     * Shakes the boxes of the first group, in the order type, range, layout, that has nothing
     * ticked and stops there; only when all three groups have a tick does it go on to the export.
     */
    private void checkSelected(){
        shakeAnimation = AnimationUtils.loadAnimation(context , R.anim.shake_animation);
        if(!typeAll.isChecked() && !income.isChecked() && !expense.isChecked()){
            typeAll.startAnimation(shakeAnimation);
            income.startAnimation(shakeAnimation);
            expense.startAnimation(shakeAnimation);
        }
        else if(!thisMonth.isChecked() && !lastMonth.isChecked() && !thisYear.isChecked() && !periodAll.isChecked() && !custom.isChecked()){
            thisMonth.startAnimation(shakeAnimation);
            lastMonth.startAnimation(shakeAnimation);
            thisYear.startAnimation(shakeAnimation);
            periodAll.startAnimation(shakeAnimation);
            custom.startAnimation(shakeAnimation);
        }
        else if(!daily.isChecked() && !monthly.isChecked()){
            daily.startAnimation(shakeAnimation);
            monthly.startAnimation(shakeAnimation);
        }
        else{
            // All three groups have a tick here, so the type, range and layout branches further on
            // always find one box ticked.
            exportBtnOnClick();
        }
    }


    /**
     * Turns the shared date strings into yyyyMMdd integer bounds and loads monthly or daily rows
     * between them. Example: for month 07 the bounds are the four-digit year followed by 0700 and
     * 0799.
     */
    private void exportBtnOnClick(){
        // For this or last month the strings give yyyyMM00 to yyyyMM99; for custom they hold the
        // picked days. The parse runs before the overrides below, so the strings must always be
        // numeric, which getDate and the picker keep true.
        int startingDate = Integer.parseInt(yearString + monthString + dateString);
        int endingDate = Integer.parseInt(yearStringEnd + monthStringEnd + dateStringEnd);
        ArrayList<MonthlyExcelModel> sheetDataMonthly;
        ArrayList<DailyExcelModel> sheetDataDaily;

        // Runs first so fileName is ready for the sheet name and the save dialog in the export
        // methods.
        generateFileName();

        // All time: 0 and 99999999 bracket every eight-digit date code.
        if(periodAll.isChecked()){
            startingDate = 0;
            endingDate = 99999999;
        }

        // This year: the year followed by 0000 up to the year followed by 9999, which spans every
        // month and day in it.
        if(thisYear.isChecked()){
            startingDate = Integer.parseInt(yearString + "0000");
            endingDate = Integer.parseInt(yearString + "9999");
        }

        //Load Data based on Monthly or Daily
        if(selectedPeriod.equals("Monthly")){
            // Only the layout that selectedPeriod names is loaded; any other value loads and
            // exports nothing. The conversion and export then run on this same click, one after
            // another.
            DbHandler db = new DbHandler(context);
            sheetDataMonthly = db.loadExcelSheetMonthly(startingDate , endingDate);
            checkSelectedTypeMonthly(sheetDataMonthly);
        }else if(selectedPeriod.equals("Daily")){
            DbHandler db = new DbHandler(context);
            sheetDataDaily = db.loadExcelSheetDaily(startingDate , endingDate);
            checkSelectedTypeDaily(sheetDataDaily);
        }
    }

    /**
     * Builds fileName as range, type and Report joined by hyphens, plus " (Daily)" for the daily
     * layout. With All ticked the type part is empty, so the name holds two hyphens together, as
     * in Full--Report.
     */
    private void generateFileName(){
        String selectedTypeText = "";
        if(income.isChecked()){
            selectedTypeText = "Income";
        }
        else if(expense.isChecked()){
            selectedTypeText = "Expenses";
        }

        String selectedRangeText = "";
        // Both month choices read yearString and monthString, which the lastMonth listener has
        // already moved back one month, so the same code names either month in MMM-yyyy form, with
        // the month name in the default locale, e.g. month 03 becomes Mar-yyyy.
        if(thisMonth.isChecked() || lastMonth.isChecked()){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                SimpleDateFormat sdfFinal = new SimpleDateFormat("MMM-yyyy");
                Date date = sdf.parse(yearString + monthString);
                selectedRangeText = sdfFinal.format(date);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        else if(thisYear.isChecked()){
            selectedRangeText = yearString;
        }
        else if (periodAll.isChecked()){
            selectedRangeText = "Full";
        }
        else if(custom.isChecked()){
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat sdfFinal = new SimpleDateFormat("dd MMM yy");
                Date date1 = sdf1.parse(yearString + monthString + dateString);
                Date date2 = sdf1.parse(yearStringEnd + monthStringEnd + dateStringEnd);
                String finalDate1 = sdfFinal.format(date1);
                String finalDate2 = sdfFinal.format(date2);
                selectedRangeText = finalDate1 + "-" + finalDate2;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Example: this month 03 with income ticked gives Mar-yyyy-Income-Report, and with daily
        // ticked Mar-yyyy-Income-Report (Daily).
        fileName = selectedRangeText + "-" + selectedTypeText + "-" + "Report";

        if(daily.isChecked()){
            fileName = fileName + " " + "(Daily)";
        }

    }

    /**
     * Reshapes monthly summary rows into the model for the ticked type and hands them to the
     * matching export method. Each row's yyyyMMdd date code is shown twice, as MMM, yyyy in the
     * Month column and as dd, EEEE in the Date column; a code that fails to parse shows Unknown in
     * both.
     */
    private void checkSelectedTypeMonthly(ArrayList<MonthlyExcelModel> sheetDataMonthly){
        // Shown before the conversion; each export method dismisses it after launching the save
        // dialog.
        dialogLoadingExcel.show();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfMonthName = new SimpleDateFormat("MMM, yyyy");
        SimpleDateFormat sdfDayName = new SimpleDateFormat("dd, EEEE");
        String monthName = "";
        String dateName = "";
        int dateCode;

        // The first ticked box in the order all, income, expense wins; the listeners normally keep
        // only one of them ticked.
        if(typeAll.isChecked()){
            ArrayList<MonthlyAllModel> array = new ArrayList<>();
            for(int i=0 ; i<sheetDataMonthly.size() ; i++){
                dateCode = sheetDataMonthly.get(i).getDateCode();
                // Totals become strings here and are parsed back to doubles when written, so the
                // sheet cells end up numeric.
                String totalIncome = String.valueOf(sheetDataMonthly.get(i).getTotalIncome());
                String totalExpense = String.valueOf(sheetDataMonthly.get(i).getTotalExpenses());
                try {
                    Date date = sdfDate.parse(String.valueOf(dateCode));
                    monthName = sdfMonthName.format(date);
                    dateName = sdfDayName.format(date);
                }catch (Exception e){
                    monthName = "Unknown";
                    dateName = "Unknown";
                }

                array.add(new MonthlyAllModel(monthName , dateName , totalIncome , totalExpense));
            }
            exportMonthlyAll(array);
        }
        else if(income.isChecked()){
            ArrayList<MonthlyIncomeOnlyModel> array = new ArrayList<>();
            for(int i=0 ; i<sheetDataMonthly.size() ; i++){
                dateCode = sheetDataMonthly.get(i).getDateCode();
                String totalIncome = String.valueOf(sheetDataMonthly.get(i).getTotalIncome());
                try {
                    Date date = sdfDate.parse(String.valueOf(dateCode));
                    monthName = sdfMonthName.format(date);
                    dateName = sdfDayName.format(date);
                }catch (Exception e){
                    monthName = "Unknown";
                    dateName = "Unknown";
                }

                array.add(new MonthlyIncomeOnlyModel(monthName , dateName , totalIncome));
            }
            exportMonthlyIncomeOnly(array);
        }
        else if(expense.isChecked()){
            ArrayList<MonthlyExpenseOnlyModel> array = new ArrayList<>();
            for(int i=0 ; i<sheetDataMonthly.size() ; i++){
                dateCode = sheetDataMonthly.get(i).getDateCode();
                String totalExpense = String.valueOf(sheetDataMonthly.get(i).getTotalExpenses());
                try {
                    Date date = sdfDate.parse(String.valueOf(dateCode));
                    monthName = sdfMonthName.format(date);
                    dateName = sdfDayName.format(date);
                }catch (Exception e){
                    monthName = "Unknown";
                    dateName = "Unknown";
                }

                array.add(new MonthlyExpenseOnlyModel(monthName , dateName , totalExpense));
            }
            exportMonthlyExpensesOnly(array);
        }
    }

    /**
     * Writes a header at row 0 and one row per model from row 1, so list element i-1 lands on
     * sheet row i; an empty list gives a sheet with only the header.
     */
    private void exportMonthlyAll(ArrayList<MonthlyAllModel> array) {
        // A fresh workbook for each export replaces the static wb, so the save that follows always
        // writes the latest export.
        wb = new HSSFWorkbook();
        HSSFSheet sheet = null;
        sheet = wb.createSheet(fileName);

        // Now column and row
        HSSFRow row = sheet.createRow(0);

        HSSFCell cell = null;
        cell = row.createCell(0);
        cell.setCellValue("Month");

        cell = row.createCell(1);
        cell.setCellValue("Date");

        cell = row.createCell(2);
        cell.setCellValue("Income");

        cell = row.createCell(3);
        cell.setCellValue("Expenses");


        for (int i = 1; i <= array.size(); i++) {
            HSSFRow row1 = sheet.createRow(i);
            HSSFCell r1c1 = row1.createCell(0);
            r1c1.setCellValue(array.get(i - 1).getMonthName());

            HSSFCell r1c2 = row1.createCell(1);
            r1c2.setCellValue(array.get(i - 1).getDateName());

            HSSFCell r1c3 = row1.createCell(2);
            // setCellValue with a double makes a numeric cell, so spreadsheet sums and formats
            // work on the column.
            r1c3.setCellValue(Double.parseDouble(array.get(i-1).getTotalIncome()));

            HSSFCell r1c4 = row1.createCell(3);
            r1c4.setCellValue(Double.parseDouble(array.get(i-1).getTotalExpense()));
        }

        // Column widths are in 1/256 of a character, so 2000 is about eight characters wide.
        sheet.setColumnWidth(0, 2000);
        sheet.setColumnWidth(1, 2000);
        sheet.setColumnWidth(2, 2000);
        sheet.setColumnWidth(3, 2000);


        // Opens the system save dialog with a suggested .xls name; nothing is written here, only
        // later when the chosen location comes back to onActivityResult under CREATE_FILE.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/xls");
        intent.putExtra(Intent.EXTRA_TITLE, fileName + ".xls");
        startActivityForResult(intent, CREATE_FILE);
        // Dismissed as soon as the save dialog is launched, before the user picks a place.
        dialogLoadingExcel.dismiss();
    }

    /**
     * Any result other than RESULT_OK, such as backing out of the save dialog, returns without
     * writing and leaves wb as built.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            return;
        }

        // Both data and its Uri are checked because the save dialog can return without them.
        if(requestCode == CREATE_FILE && data != null){
            Uri uri = data.getData();
            if(uri != null){
                saveDataToExcel(uri);
            }
        }
    }

    /**
     * Writes the static wb to the chosen document through the content resolver. The stream is
     * closed in finally even if the write fails, and the success popup shows only after the close;
     * an IOException from opening, writing or closing shows the failure popup instead. When
     * openOutputStream returns null, no popup shows.
     */
    private void saveDataToExcel(Uri uri){
        try {
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);

            if(outputStream != null){
                try {
                    wb.write(outputStream);
                } finally {
                    outputStream.close();
                }
                showSuccessDialog();
            }

        }catch (IOException e){
            e.printStackTrace();
            showFailedDialog();
        }
    }

    /**
     * Same row layout as exportMonthlyAll with three columns, Month, Date and Income, and the same
     * save dialog step.
     */
    private void exportMonthlyIncomeOnly(ArrayList<MonthlyIncomeOnlyModel> array){
        wb = new HSSFWorkbook();
        HSSFSheet sheet = null;
        sheet = wb.createSheet(fileName);

        // Now column and row
        HSSFRow row = sheet.createRow(0);

        HSSFCell cell = null;
        cell = row.createCell(0);
        cell.setCellValue("Month");

        cell = row.createCell(1);
        cell.setCellValue("Date");

        cell = row.createCell(2);
        cell.setCellValue("Income");

        for (int i = 1; i <= array.size(); i++) {
            HSSFRow row1 = sheet.createRow(i);
            HSSFCell r1c1 = row1.createCell(0);
            r1c1.setCellValue(array.get(i - 1).getMonthName());

            HSSFCell r1c2 = row1.createCell(1);
            r1c2.setCellValue(array.get(i-1).getDateName());

            HSSFCell r1c3 = row1.createCell(2);
            r1c3.setCellValue(Double.parseDouble(array.get(i-1).getTotalIncome()));

        }

        sheet.setColumnWidth(0, 2000);
        sheet.setColumnWidth(1, 2000);
        sheet.setColumnWidth(2, 2000);


        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/xls");
        intent.putExtra(Intent.EXTRA_TITLE, fileName + ".xls");
        startActivityForResult(intent, CREATE_FILE);
        dialogLoadingExcel.dismiss();
    }

    /**
     * Same row layout as exportMonthlyIncomeOnly with the third column holding expense totals.
     */
    private void exportMonthlyExpensesOnly(ArrayList<MonthlyExpenseOnlyModel> array){
        wb = new HSSFWorkbook();
        HSSFSheet sheet = null;
        sheet = wb.createSheet(fileName);

        // Now column and row
        HSSFRow row = sheet.createRow(0);

        HSSFCell cell = null;
        cell = row.createCell(0);
        cell.setCellValue("Month");

        cell = row.createCell(1);
        cell.setCellValue("Date");

        cell = row.createCell(2);
        cell.setCellValue("Expenses");


        for (int i = 1; i <= array.size(); i++) {
            HSSFRow row1 = sheet.createRow(i);
            HSSFCell r1c1 = row1.createCell(0);
            r1c1.setCellValue(array.get(i - 1).getMonthName());

            HSSFCell r1c2 = row1.createCell(1);
            r1c2.setCellValue(array.get(i - 1).getDateName());

            HSSFCell r1c3 = row1.createCell(2);
            r1c3.setCellValue(Double.parseDouble(array.get(i-1).getTotalExpenses()));

        }

        sheet.setColumnWidth(0, 2000);
        sheet.setColumnWidth(1, 2000);
        sheet.setColumnWidth(2, 2000);
        sheet.setColumnWidth(3, 2000);


        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/xls");
        intent.putExtra(Intent.EXTRA_TITLE, fileName + ".xls");
        startActivityForResult(intent, CREATE_FILE);
        dialogLoadingExcel.dismiss();
    }

    /**
     * Builds one DailyAllModel list for every type choice. For income or expense only, a record is
     * kept when getType equals Income or Expense exactly, and that literal is written as its type;
     * each date code is shown as dd, MMM yy, or Unknown if it fails to parse.
     */
    private void checkSelectedTypeDaily(ArrayList<DailyExcelModel> sheetDataDaily){
        dialogLoadingExcel.show();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfDateName = new SimpleDateFormat("dd, MMM yy");
        ArrayList<DailyAllModel> array = new ArrayList<>();
        String dateCode,dateName,time,amount,categoryName,title,accountName,type;
        // With no type box ticked the list stays empty and the sheet gets only its header, though
        // checkSelected stops that case before here.
        if(typeAll.isChecked()){
            for(int i=0 ; i<sheetDataDaily.size() ; i++){
                dateCode = String.valueOf(sheetDataDaily.get(i).getDateCode());
                time = sheetDataDaily.get(i).getTime();
                amount = String.valueOf(sheetDataDaily.get(i).getAmount());
                categoryName = sheetDataDaily.get(i).getCategory();
                title = sheetDataDaily.get(i).getTitle();
                accountName = sheetDataDaily.get(i).getAccount();
                type = sheetDataDaily.get(i).getType();
                try {
                    Date date = sdfDate.parse(dateCode);
                    dateName = sdfDateName.format(date);
                }catch (Exception e){
                    e.printStackTrace();
                    dateName = "Unknown";
                }
                array.add(new DailyAllModel(dateName,time,title,categoryName,accountName,type,amount));
            }
        }
        else if(income.isChecked()){
            for(int i=0 ; i<sheetDataDaily.size() ; i++){
                // Records with any other type string are left out of the income export.
                if(sheetDataDaily.get(i).getType().equals("Income")){
                    dateCode = String.valueOf(sheetDataDaily.get(i).getDateCode());
                    time = sheetDataDaily.get(i).getTime();
                    amount = String.valueOf(sheetDataDaily.get(i).getAmount());
                    categoryName = sheetDataDaily.get(i).getCategory();
                    title = sheetDataDaily.get(i).getTitle();
                    accountName = sheetDataDaily.get(i).getAccount();

                    try {
                        Date date = sdfDate.parse(dateCode);
                        dateName = sdfDateName.format(date);
                    }catch (Exception e){
                        e.printStackTrace();
                        dateName = "Unknown";
                    }
                    array.add(new DailyAllModel(dateName,time,title,categoryName,accountName,"Income",amount));
                }
            }
        }
        else if(expense.isChecked()){
            for(int i=0 ; i<sheetDataDaily.size() ; i++){
                if(sheetDataDaily.get(i).getType().equals("Expense")){
                    dateCode = String.valueOf(sheetDataDaily.get(i).getDateCode());
                    time = sheetDataDaily.get(i).getTime();
                    amount = String.valueOf(sheetDataDaily.get(i).getAmount());
                    categoryName = sheetDataDaily.get(i).getCategory();
                    title = sheetDataDaily.get(i).getTitle();
                    accountName = sheetDataDaily.get(i).getAccount();

                    try {
                        Date date = sdfDate.parse(dateCode);
                        dateName = sdfDateName.format(date);
                    }catch (Exception e){
                        e.printStackTrace();
                        dateName = "Unknown";
                    }
                    array.add(new DailyAllModel(dateName,time,title,categoryName,accountName,"Expense",amount));
                }
            }
        }
        // Runs after whichever branch filled the list, so all three type choices share one sheet
        // layout.
        exportDailyExcel(array);
    }

    /**
     * Seven columns, Date, Time, Title, CategoryName, AccountName, Type and Amount, with Amount
     * numeric and the rest text; data rows follow the header as in the monthly exports.
     */
    private void exportDailyExcel(ArrayList<DailyAllModel> array){
        wb = new HSSFWorkbook();
        HSSFSheet sheet = null;
        sheet = wb.createSheet(fileName);

        // Now column and row
        HSSFRow row = sheet.createRow(0);

        HSSFCell cell = null;
        cell = row.createCell(0);
        cell.setCellValue("Date");

        cell = row.createCell(1);
        cell.setCellValue("Time");

        cell = row.createCell(2);
        cell.setCellValue("Title");

        cell = row.createCell(3);
        cell.setCellValue("CategoryName");

        cell = row.createCell(4);
        cell.setCellValue("AccountName");

        cell = row.createCell(5);
        cell.setCellValue("Type");

        cell = row.createCell(6);
        cell.setCellValue("Amount");

        for (int i = 1; i <= array.size(); i++) {
            HSSFRow row1 = sheet.createRow(i);
            HSSFCell r1c1 = row1.createCell(0);
            r1c1.setCellValue(array.get(i - 1).getDateName());

            HSSFCell r1c2 = row1.createCell(1);
            r1c2.setCellValue(array.get(i-1).getTime());

            HSSFCell r1c3 = row1.createCell(2);
            r1c3.setCellValue(array.get(i-1).getTitle());

            HSSFCell r1c4 = row1.createCell(3);
            r1c4.setCellValue(array.get(i-1).getCategoryName());

            HSSFCell r1c5 = row1.createCell(4);
            r1c5.setCellValue(array.get(i-1).getAccountName());

            HSSFCell r1c6 = row1.createCell(5);
            r1c6.setCellValue(array.get(i-1).getType());

            HSSFCell r1c7 = row1.createCell(6);
            r1c7.setCellValue(Double.parseDouble(array.get(i-1).getAmount()));

        }

        sheet.setColumnWidth(0, 2000);
        sheet.setColumnWidth(1, 2000);
        sheet.setColumnWidth(2, 2000);
        sheet.setColumnWidth(3, 2000);

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/xls");
        intent.putExtra(Intent.EXTRA_TITLE, fileName + ".xls");
        startActivityForResult(intent, CREATE_FILE);
        dialogLoadingExcel.dismiss();
    }

    /**
     * Resets start and end to the current month: month and year come from today, and days 00 and
     * 99 fall below and above any real day, so the bounds cover the whole month, e.g. month 07
     * gives yyyy0700 to yyyy0799.
     */
    private void getDate(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        monthString = monthStringEnd = sdfMonth.format(calendar.getTime());
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        yearString = yearStringEnd = sdfYear.format(calendar.getTime());
        dateString = "00";
        dateStringEnd = "99";
    }

    /**
     * Ticking a box unticks the others in its group, which fires their listeners with isChecked
     * false; only the custom listener acts on that case.
     */
    private void onCheckedListeners(){
        income.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    expense.setChecked(false);
                    typeAll.setChecked(false);
                    selectedTransactionType = "Income";
                }
            }
        });
        expense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    income.setChecked(false);
                    typeAll.setChecked(false);
                    selectedTransactionType = "Expenses";
                }
            }
        });
        typeAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    income.setChecked(false);
                    expense.setChecked(false);
                    selectedTransactionType = "All";
                }
            }
        });


        thisMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                    lastMonth.setChecked(false);
                    selectedRange = "Month";
                    // Resets the date strings, undoing a custom range or the last-month shift left
                    // by an earlier choice.
                    getDate();
                }
            }
        });
        lastMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                    thisMonth.setChecked(false);
                    selectedRange = "Month";
                    //Get previous month, counted from the current date.
                    getDate();
                    dateString = "00";
                    dateStringEnd = "99";
                    // Example: month 01 of year Y becomes month 12 of Y-1, and month 10 becomes 9,
                    // padded back to 09 so the joined bounds keep eight digits.
                    int month = Integer.parseInt(monthString);
                    int year = Integer.parseInt(yearString);
                    if(month == 1){
                        month = 12;
                        year = year - 1;
                    }else{
                        month = month -1;
                    }
                    // String.valueOf drops the leading zero, hence the padding below.
                    monthString = String.valueOf(month);
                    yearString = String.valueOf(year);
                    if(monthString.length() == 1){
                        monthString = "0" + monthString;
                    }
                    // Start and end share the shifted month, so with days 00 and 99 the bounds
                    // cover that whole month.
                    monthStringEnd = monthString;
                    yearStringEnd = yearString;
                }
            }
        });
        thisYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                    selectedRange = "Year";
                    // getDate supplies the current year; exportBtnOnClick then widens the bounds
                    // to the whole year.
                    getDate();
                }
            }
        });
        // The date strings are left as they are because exportBtnOnClick replaces the bounds with
        // 0 and 99999999 for this choice and the file name uses Full.
        periodAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    thisYear.setChecked(false);
                    custom.setChecked(false);
                    selectedRange = "All";
                }
            }
        });
        custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);

                    // If the picker is dismissed without a choice, its dismiss listener ticks
                    // thisMonth, which unticks custom and hides this row again through the else
                    // branch below.
                    showDatePicker();
                    dateRangeLayout.setVisibility(View.VISIBLE);
                    isCustomSelected = 1;
                }else{
                    // Also reached when another range box unticks custom. The chosen range is
                    // dropped, so ticking custom again and dismissing the picker falls back to
                    // this month.
                    dateRangeLayout.setVisibility(View.GONE);
                    isCustomSelected = 0;
                    dateSelected = 0;
                }
            }
        });


        daily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // selectedPeriod, not the box state, chooses the loader in exportBtnOnClick,
                    // so it must change together with the tick.
                    monthly.setChecked(false);
                    selectedPeriod = "Daily";
                }
            }
        });
        monthly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    daily.setChecked(false);
                    selectedPeriod = "Monthly";
                }
            }
        });
    }


    /**
     * Shows a Material date range picker. A confirmed choice overwrites all six date strings and
     * the date text; a dismissal with nothing confirmed ticks thisMonth.
     */
    private void showDatePicker(){
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText("Select Date Range");
        builder.setTheme(R.style.ThemeMaterialCalendar);
        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();

        //Code after date is selected.
        picker.show(getSupportFragmentManager(), "DATE_PICKER");
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The selection's string form holds the two millisecond values separated by
                // whitespace and wrapped in letters and braces, e.g. Pair{1000 2000}; splitting on
                // whitespace and stripping letters, commas and braces leaves 1000 and 2000.
                String date = String.valueOf(selection);
                String[] dateDivided = date.split("\\s+");

                //Strip commas, letters and braces so only the millisecond values remain
                String dateStart = dateDivided[0].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]","");
                String dateEnd = dateDivided[1].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]","");

                //Getting date in milliSecond.
                Long dateInMilliSecStart = Long.parseLong(dateStart.trim());
                // Both pieces must reduce to digits only, or parseLong throws.
                Long dateInMilliSecEnd = Long.parseLong(dateEnd.trim());

                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat sdfShowDate = new SimpleDateFormat("dd, MMM yyyy");
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfDateOnly = new SimpleDateFormat("dd");
                // The picker gives each day as UTC midnight, so the days are read in UTC.
                sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                sdfShowDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                sdfMonth.setTimeZone(TimeZone.getTimeZone("UTC"));
                sdfYear.setTimeZone(TimeZone.getTimeZone("UTC"));
                sdfDateOnly.setTimeZone(TimeZone.getTimeZone("UTC"));
                // These pieces overwrite the same fields the preset ranges use, so
                // exportBtnOnClick and generateFileName read the custom range without checking
                // which box is ticked.
                dateString = sdfDateOnly.format(dateInMilliSecStart);
                dateStringEnd = sdfDateOnly.format(dateInMilliSecEnd);
                monthString = sdfMonth.format(dateInMilliSecStart);
                monthStringEnd = sdfMonth.format(dateInMilliSecEnd);
                yearString = sdfYear.format(dateInMilliSecStart);
                yearStringEnd = sdfYear.format(dateInMilliSecEnd);

                // The same start and end as eight-digit yyyyMMdd integers.
                date = sdfDate.format(dateInMilliSecStart);
                dateEnd = sdfDate.format(dateInMilliSecEnd);
                customStartDate = Integer.parseInt(date);
                customEndDate = Integer.parseInt(dateEnd);

                //For Textview
                date = sdfShowDate.format(dateInMilliSecStart);
                dateEnd = sdfShowDate.format(dateInMilliSecEnd);
                // The date row shows the range as two dd, MMM yyyy dates joined by a tilde.
                date = date + " ~ " + dateEnd;


                calendarTextView.setText(date);
                // Set before the picker closes so its dismiss listener leaves custom ticked.
                dateSelected = 1;
            }
        });

        picker.addOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //Code after dialog is dismissed.

                if(dateSelected == 0){ //if date is not selected and dismiss button is pressed.
                    // Ticking thisMonth unticks custom, whose listener hides the date row and
                    // clears the custom flags.
                    thisMonth.setChecked(true);
                }
            }
        });
    }

    /**
     * Binds every checkbox and control and builds the loading popup; it cannot be cancelled, so it
     * stays until an export method dismisses it.
     */
    private void initial(){
        context = this;
        income = findViewById(R.id.income);
        expense = findViewById(R.id.expenses);
        typeAll = findViewById(R.id.typeAll);
        thisMonth = findViewById(R.id.thisMonth);
        lastMonth = findViewById(R.id.lastMonth);
        thisYear = findViewById(R.id.thisYear);
        periodAll = findViewById(R.id.periodAll);
        custom = findViewById(R.id.custom);
        daily = findViewById(R.id.daily);
        monthly = findViewById(R.id.monthly);

        dateRangeLayout = findViewById(R.id.dateRangeLayout);
        calendarTextView = findViewById(R.id.calenderDate);
        calenderBtn = findViewById(R.id.calenderBtn);
        exportBtn = findViewById(R.id.exportBtn);
        exportBtn.setCompoundDrawables(null , null,null,null);

        clickAnimation = AnimationUtils.loadAnimation(context,R.anim.click_animation);

        dialogLoadingExcel = new Dialog(context);
        dialogLoadingExcel.setContentView(R.layout.popup_loading_excel);
        dialogLoadingExcel.setCancelable(false);
        // Full width and content height with a transparent window, so only the popup layout's own
        // shape shows.
        dialogLoadingExcel.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT ,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLoadingExcel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Non-cancelable popup after a successful write; only its button closes it.
     */
    private void showSuccessDialog(){
        //Initiating dialog and attaching popup xml layout with it
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_success_excel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT ,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        //Popup Button
        Button gotIt = dialog.findViewById(R.id.btnGotIt);

        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same popup shape as the success one, shown when writing the workbook throws an IOException.
     */
    private void showFailedDialog(){
        //Initiating dialog and attaching popup xml layout with it
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_failed_excel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT ,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        //Popup Button
        Button gotIt = dialog.findViewById(R.id.btnGotIt);

        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs after the permission prompt started from the export button. A grant goes straight on to
     * checkSelected; a denial, or an empty result when the prompt was interrupted, shows a toast
     * and exports nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission,@NonNull int[] grantResult) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // the request code matches the code we sent in the permission request
            if (grantResult.length > 0
                    && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                checkSelected();
            }
            else {
                // Permission has been denied.
                Toast.makeText(context, "We need permission to write the excel file in your device", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
