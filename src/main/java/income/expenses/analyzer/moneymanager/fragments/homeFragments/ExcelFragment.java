/*
 * Lets the user pick a transaction type, a date range and a daily or monthly layout through groups
 * of check boxes, then writes the matching records to an .xls workbook in external storage. The
 * range is held as six string pieces for the start and end of a yyyyMMdd code. getDate, the
 * last-month listener or the date-range picker set those pieces, and exportBtnOnClick joins them
 * into integer codes for the DbHandler queries. The export button runs checkSelected and then
 * exportBtnOnClick, which builds fileName before a checkSelectedType method turns the rows into
 * row models for one export method. Each export method writes the sheet, dismisses the shared
 * loading dialog and shows a success or failure popup.
 */
package income.expenses.analyzer.moneymanager.fragments.homeFragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.DailyExcelModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.DailyAllModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.MonthlyAllModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.MonthlyExpenseOnlyModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.MonthlyIncomeOnlyModel;
import income.expenses.analyzer.moneymanager.Database.Model.MonthlyExcelModel;
import income.expenses.analyzer.moneymanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelFragment extends Fragment {
    View view;
    private TextView calendarTextView;
    /**
     * dateRangeLayout shows the confirmed custom range and is hidden again whenever custom is
     * unchecked; calenderBtn reopens the picker to choose a new range.
     */
    private RelativeLayout dateRangeLayout,calenderBtn;
    /**
     * Each of these lines is one group: checking a box unchecks the others in its group, and
     * checkSelected requires at least one checked box per group before anything is exported.
     */
    private CheckBox income,expense,typeAll;
    private CheckBox thisMonth,lastMonth,thisYear,periodAll,custom;
    private CheckBox daily,monthly;
    private Button exportBtn;
    private Animation clickAnimation,shakeAnimation;
    /**
     * The date pieces are two-digit day and month text and four-digit year text for the start
     * (dateString, monthString, yearString) and end (the End fields) of the range; joined as year,
     * month, day they form the yyyyMMdd codes used by the queries. fileName is built by
     * generateFileName and read by every export method and the success popup.
     */
    private String selectedRange,selectedPeriod,selectedTransactionType,dateString,monthString,yearString,dateStringEnd,
            monthStringEnd,yearStringEnd,fileName;
    private int customStartDate,customEndDate;
    /**
     * The loading popup is shared by all exports: the checkSelectedType methods show it and each
     * export method dismisses it on success or IOException. It is not cancelable, so only those
     * calls remove it.
     */
    private Dialog dialogLoadingExcel;
    /**
     * Captured in initial from getContext and used for the database, dialogs, animations and
     * permission check, so initial must run before any of them.
     */
    private Context context;
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 100;
    /**
     * dateSelected becomes 1 when the picker returns a range or the calendar button opens it;
     * while it is 0, closing the picker falls back to this month.
     */
    private int dateSelected = 0, isCustomSelected = 0;
    public ExcelFragment() {
        // Required empty public constructor
    }


    /**
     * Sets the default selection strings, binds the views, seeds the range with the current month
     * and then attaches listeners; onCheckedListeners uses the views bound by initial, so it must
     * stay after that call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_excel, container, false);

        selectedTransactionType = "All";
        selectedRange = "ThisMonth";
        // selectedPeriod decides in exportBtnOnClick whether the monthly or daily query runs; it
        // stays Monthly until the daily box is checked.
        selectedPeriod = "Monthly";

        initial(view);
        // Seeding the range here lets an export with this month work before any range box listener
        // has run.
        getDate();
        onCheckedListeners();

        calenderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calenderBtn.startAnimation(clickAnimation);
                // Setting the flag before the picker opens means that cancelling this picker keeps
                // the previous range instead of falling back to this month.
                dateSelected =1;
                showDatePicker();
            }
        });


        exportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writing to external storage needs this permission; when it is missing the
                // request goes through the host activity and this click does not export, leaving
                // the retry to onRequestPermissionsResult.
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(ExcelFragment.this.getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            STORAGE_PERMISSION_CODE);
                }
                else {
                    checkSelected();
                }
            }
        });

        return view;
    }

    /**
     * Checks the groups in the order type, range, period and shakes only the first group that has
     * no checked box; export starts only when all three groups have one. For example, with a type
     * and a period but no range, the five range boxes shake and no file is written.
     */
    private void checkSelected() {
        shakeAnimation = AnimationUtils.loadAnimation(context,R.anim.shake_animation);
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
        else
        {
            exportBtnOnClick();
        }
    }

    private void exportBtnOnClick() {

        // Start and end codes are built by string joining. For example, year yyyy, month 03 and
        // the days 00 and 99 set by getDate give yyyy0300 and yyyy0399, which bracket every real
        // day of that month. For a custom range the pieces come from the picker instead.
        int startDateCode = Integer.parseInt(yearString + monthString + dateString);
        int endDateCode = Integer.parseInt(yearStringEnd + monthStringEnd + dateStringEnd);
        // fileName has to exist before any export method or the success popup reads it, so it is
        // built here before the query runs.
        generateFileName();


        // All time and this year replace the joined codes. The range 0 to 99999999 covers any
        // eight-digit code, and yyyy0000 to yyyy9999 covers each day of the year held in
        // yearString.
        if (periodAll.isChecked()) { startDateCode = 0; endDateCode=99999999; }
        if (thisYear.isChecked()) { startDateCode = Integer.parseInt(yearString + "0000"); endDateCode = Integer.parseInt(yearString + "9999"); }
        if (selectedPeriod.equals("Monthly")) {
            ArrayList<MonthlyExcelModel> monthlyExcelModels = new DbHandler(context).loadExcelSheetMonthly(startDateCode, endDateCode);
            checkSelectedTypeMonthly(monthlyExcelModels);
        } else if (selectedPeriod.equals("Daily")) {
            ArrayList<DailyExcelModel> dailyExcelModels = new DbHandler(context).loadExcelSheetDaily(startDateCode, endDateCode);
            checkSelectedTypeDaily(dailyExcelModels);
        }

    }

    /**
     * Builds fileName as the range text, a space, the type word and " Report", plus " (Daily)" for
     * daily exports. With all time, both types and monthly the result is "Full  Report" with two
     * spaces, because the type word is empty; this year with income gives "yyyy Income Report".
     */
    private void generateFileName() {

        String selectedType;
        if(income.isChecked()){selectedType = "Income";}
        else if(expense.isChecked()){selectedType = "Expenses";}
        else{selectedType = "";}


        String rangeText = "";
        // This month and last month reformat the year and month pieces in the default locale, for
        // example yyyy with 03 becomes "Mar yyyy". The last-month listener has already moved the
        // pieces back one month. If parsing fails, rangeText stays empty and the name starts with
        // a space.
        if(thisMonth.isChecked() ||lastMonth.isChecked() ){
            try {
                SimpleDateFormat parser = new SimpleDateFormat("yyyyMM");
                SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy");
                Date monthAndYear = parser.parse(yearString + monthString);
                rangeText = formatter.format(monthAndYear);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (thisYear.isChecked()) {
            rangeText = yearString;
        }
        else if (periodAll.isChecked()) {
            rangeText = "Full";
        }
        else if (custom.isChecked()) {
            // A custom name shows both ends as "dd MMM yy" joined by " - ", taken from the pieces
            // the picker wrote.
            try {
                SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy");
                Date date1 = parser.parse(yearString + monthString + dateString);
                Date date2 = parser.parse(yearStringEnd + monthStringEnd + dateStringEnd);
                rangeText = formatter.format(date1) + " - " +  formatter.format(date2);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fileName = rangeText + " " + selectedType + " Report";

        if(daily.isChecked()){
            fileName += " (Daily)";
        }
    }

    /**
     * Shows the loading popup, converts each monthly row into display text for the checked type
     * and passes the list to the matching export method, which dismisses the popup. checkSelected
     * ensures that one type box is checked, so exactly one branch runs.
     */
    private void checkSelectedTypeMonthly(ArrayList<MonthlyExcelModel> monthlyExcelModels) {

        dialogLoadingExcel.show();
        // Each dateCode is parsed as yyyyMMdd and shown twice: the month column uses "MMM, yyyy",
        // and the date column uses "dd, EEEE", a day number with its weekday name, both in the
        // default locale.
        SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM, yyyy");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd, EEEE");


        if (typeAll.isChecked()){
            ArrayList<MonthlyAllModel> monthlyAllModels = new ArrayList<>();

            for (int i=0;i < monthlyExcelModels.size();i++){
                int dateCode = monthlyExcelModels.get(i).getDateCode();
                // Totals are carried as text and turned back into integers by the export method,
                // so their printed form must be a plain whole number.
                String totalIncome = String.valueOf(monthlyExcelModels.get(i).getTotalIncome());
                String totalExpense = String.valueOf(monthlyExcelModels.get(i).getTotalExpenses());

                String monthName = "Unknown";
                String dateName = "Unknown";
                try {
                    Date date = parser.parse(String.valueOf(dateCode));
                    monthName = monthFormatter.format(date);
                    dateName = dateFormatter.format(date);
                }   catch (Exception e) {
                    // unparsable date codes keep the "Unknown" names
                }
                monthlyAllModels.add(new MonthlyAllModel(monthName,dateName,totalIncome,totalExpense));
            }

            exportMonthlyAll(monthlyAllModels);
        }
        else if (income.isChecked()){
            // The income-only branch keeps just the income total of each row; no row is dropped,
            // so the sheet has as many data rows as the query returned.
            ArrayList<MonthlyIncomeOnlyModel> incomeModels = new ArrayList<>();
            for (int i=0;i < monthlyExcelModels.size();i++){
                int dateCode = monthlyExcelModels.get(i).getDateCode();
                String totalIncome = String.valueOf(monthlyExcelModels.get(i).getTotalIncome());

                String monthName = "Unknown";
                String dateName = "Unknown";
                try {
                    Date date = parser.parse(String.valueOf(dateCode));
                    monthName = monthFormatter.format(date);
                    dateName = dateFormatter.format(date);
                }   catch (Exception e) {
                    // unparsable date codes keep the "Unknown" names
                }
                incomeModels.add(new MonthlyIncomeOnlyModel(monthName,dateName,totalIncome));
            }

            exportMonthlyIncomeOnly(incomeModels);
        }
        else if(expense.isChecked()){

            // The expense-only branch mirrors the income branch and keeps only each row's expense
            // total.
            ArrayList<MonthlyExpenseOnlyModel> monthlyExpenseOnlyModels = new ArrayList<>();
            for (int i=0;i < monthlyExcelModels.size();i++){
                int dateCode = monthlyExcelModels.get(i).getDateCode();
                String totalExpense = String.valueOf(monthlyExcelModels.get(i).getTotalExpenses());

                String monthName = "Unknown";
                String dateName = "Unknown";
                try {
                    Date date = parser.parse(String.valueOf(dateCode));
                    monthName = monthFormatter.format(date);
                    dateName = dateFormatter.format(date);
                }   catch (Exception e) {
                    // unparsable date codes keep the "Unknown" names
                }
                monthlyExpenseOnlyModels.add(new MonthlyExpenseOnlyModel(monthName,dateName,totalExpense));
            }
            exportMonthlyExpensesOnly(monthlyExpenseOnlyModels);
        }
    }

    /**
     * Writes a four-column sheet named after fileName: the header goes in row 0 and model i-1 in
     * row i, so n models fill rows 1 to n. An empty list still produces a file with only the
     * header row.
     */
    private void exportMonthlyAll(ArrayList<MonthlyAllModel> monthlyAllModels) {
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        HSSFSheet hssfSheet = hssfWorkbook.createSheet(fileName);

        HSSFRow headerRow = hssfSheet.createRow(0);

        headerRow.createCell(0).setCellValue("Month");
        headerRow.createCell(1).setCellValue("Date");
        headerRow.createCell(2).setCellValue("Income");
        headerRow.createCell(3).setCellValue("Expenses");

        for (int i=1; i<= monthlyAllModels.size(); i++ ){
            HSSFRow dataRow = hssfSheet.createRow(i);
            dataRow.createCell(0).setCellValue(monthlyAllModels.get(i-1).getMonthName());
            dataRow.createCell(1).setCellValue(monthlyAllModels.get(i-1).getDateName());

            // Income and expenses are parsed back to int so that they are stored as numeric cells
            // rather than text.
            dataRow.createCell(2).setCellValue(Integer.parseInt(monthlyAllModels.get(i-1).getTotalIncome()));
            dataRow.createCell(3).setCellValue(Integer.parseInt(monthlyAllModels.get(i-1).getTotalExpense()));
        }
        // POI measures column width in 1/256 of a character, so 2000 is about eight characters
        // wide.
        hssfSheet.setColumnWidth(0,2000);
        hssfSheet.setColumnWidth(1,2000);
        hssfSheet.setColumnWidth(2,2000);
        hssfSheet.setColumnWidth(3,2000);


        // The target folder is MoneyManager/PremiumExcel under the external storage root; mkdirs
        // creates any missing parents and also returns false when the folder already exists.
        File file = new File(Environment.getExternalStorageDirectory()+ "/MoneyManager/PremiumExcel");

        if (!file.mkdirs()) {
            file.mkdirs();
        }
        File file2 = new File(Environment.getExternalStorageDirectory()+ "/MoneyManager/PremiumExcel" , fileName + ".xls");
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream replaces an existing file of the same name, so exporting the same
            // selection again overwrites the earlier report.
            fileOutputStream = new FileOutputStream(file2);
            hssfWorkbook.write(fileOutputStream);
            // The loading popup is dismissed on both the success and the IOException path; it
            // cannot be cancelled, so a path that skipped this would leave it on screen.
            dialogLoadingExcel.dismiss();
            showSuccessDialog();

            fileOutputStream.close();

        } catch (IOException e){
            e.printStackTrace();
            dialogLoadingExcel.dismiss();
            showFailedDialog();
            // The stream is still null when the FileOutputStream constructor itself threw, for
            // example when the folder could not be created, so close runs only on a stream that
            // was opened.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Same row layout as the monthly all export but with three columns: month, date and the income
     * total as a number.
     */
    private void exportMonthlyIncomeOnly(ArrayList<MonthlyIncomeOnlyModel> IncomeOnlyModels) {
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        HSSFSheet hssfSheet = hssfWorkbook.createSheet(fileName);

        HSSFRow headerRow = hssfSheet.createRow(0);

        headerRow.createCell(0).setCellValue("Month");
        headerRow.createCell(1).setCellValue("Date");
        headerRow.createCell(2).setCellValue("Income");

        for (int i=1; i<= IncomeOnlyModels.size(); i++ ){
            HSSFRow dataRow = hssfSheet.createRow(i);
            dataRow.createCell(0).setCellValue(IncomeOnlyModels.get(i-1).getMonthName());
            dataRow.createCell(1).setCellValue(IncomeOnlyModels.get(i-1).getDateName());

            dataRow.createCell(2).setCellValue(Integer.parseInt(IncomeOnlyModels.get(i-1).getTotalIncome()));
        }

        hssfSheet.setColumnWidth(0,2000);
        hssfSheet.setColumnWidth(1,2000);
        hssfSheet.setColumnWidth(2,2000);

        File file = new File(Environment.getExternalStorageDirectory()+ "/MoneyManager/PremiumExcel");

        if (!file.mkdirs()) {
            file.mkdirs();
        }
        File file2 = new File(Environment.getExternalStorageDirectory()+ "/MoneyManager/PremiumExcel" , fileName + ".xls");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file2);
            hssfWorkbook.write(fileOutputStream);
            dialogLoadingExcel.dismiss();
            showSuccessDialog();

            fileOutputStream.close();

        } catch (IOException e){
            e.printStackTrace();
            dialogLoadingExcel.dismiss();
            showFailedDialog();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Expense-only counterpart with month, date and the expense total as a numeric cell in column
     * 2.
     */
    private void exportMonthlyExpensesOnly(ArrayList<MonthlyExpenseOnlyModel> ExpenseOnlyModels) {
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        HSSFSheet hssfSheet = hssfWorkbook.createSheet(fileName);

        HSSFRow headerRow = hssfSheet.createRow(0);

        headerRow.createCell(0).setCellValue("Month");
        headerRow.createCell(1).setCellValue("Date");
        headerRow.createCell(2).setCellValue("Expenses");

        for (int i=1; i<= ExpenseOnlyModels.size(); i++ ){
            HSSFRow dataRow = hssfSheet.createRow(i);
            dataRow.createCell(0).setCellValue(ExpenseOnlyModels.get(i-1).getMonthName());
            dataRow.createCell(1).setCellValue(ExpenseOnlyModels.get(i-1).getDateName());

            dataRow.createCell(2).setCellValue(Integer.parseInt(ExpenseOnlyModels.get(i-1).getTotalExpenses()));
        }

        hssfSheet.setColumnWidth(0,2000);
        hssfSheet.setColumnWidth(1,2000);
        hssfSheet.setColumnWidth(2,2000);
        hssfSheet.setColumnWidth(3,2000);

        File file = new File(Environment.getExternalStorageDirectory()+ "/MoneyManager/PremiumExcel");

        if (!file.mkdirs()) {
            file.mkdirs();
        }
        File file2 = new File(Environment.getExternalStorageDirectory()+ "/MoneyManager/PremiumExcel" , fileName + ".xls");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file2);
            hssfWorkbook.write(fileOutputStream);
            dialogLoadingExcel.dismiss();
            showSuccessDialog();

            fileOutputStream.close();

        } catch (IOException e){
            e.printStackTrace();
            dialogLoadingExcel.dismiss();
            showFailedDialog();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one flat list of DailyAllModel for all three type choices. All keeps every row with
     * its own type text, while income and expense keep only rows whose type equals "Income" or
     * "Expense" and write that word into the type column. An unparsable date code keeps "Unknown"
     * and prints the stack trace.
     */
    private void checkSelectedTypeDaily(ArrayList<DailyExcelModel> dailyExcelModels) {
        dialogLoadingExcel.show();

        SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
        // The date column is shown as "dd, MMM yy" in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd, MMM yy");

        ArrayList<DailyAllModel> dailyAllModels = new ArrayList<>();


        if (typeAll.isChecked()){

            for (int i=0;i < dailyExcelModels.size();i++){
                int dateCode = dailyExcelModels.get(i).getDateCode();
                String time = dailyExcelModels.get(i).getTime();
                String amount = String.valueOf(dailyExcelModels.get(i).getAmount());
                String categoryName = dailyExcelModels.get(i).getCategory();
                String title = dailyExcelModels.get(i).getTitle();
                String accountName = dailyExcelModels.get(i).getAccount();
                String type = dailyExcelModels.get(i).getType();

                String dateName = "Unknown";
                try {
                    Date date = parser.parse(String.valueOf(dateCode));
                    dateName = simpleDateFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dailyAllModels.add(new DailyAllModel(dateName,time,title,categoryName,accountName,type,amount));
            }
        } else if (income.isChecked()){
            for (int i=0;i < dailyExcelModels.size();i++){

                // equals is case-sensitive, so only rows typed exactly "Income" pass this filter.
                if(dailyExcelModels.get(i).getType().equals("Income")){
                    int dateCode = dailyExcelModels.get(i).getDateCode();
                    String time = dailyExcelModels.get(i).getTime();
                    String amount = String.valueOf(dailyExcelModels.get(i).getAmount());
                    String categoryName = dailyExcelModels.get(i).getCategory();
                    String title = dailyExcelModels.get(i).getTitle();
                    String accountName = dailyExcelModels.get(i).getAccount();
                    String type = "Income";

                    String dateName = "Unknown";
                    try {
                        Date date = parser.parse(String.valueOf(dateCode));
                        dateName = simpleDateFormat.format(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dailyAllModels.add(new DailyAllModel(dateName,time,title,categoryName,accountName,type,amount));
                }
            }
        } else if(expense.isChecked()){
            for (int i=0;i < dailyExcelModels.size();i++){

                // Expense rows are matched on the singular word "Expense", which differs from the
                // "Expenses" used for the file name.
                if(dailyExcelModels.get(i).getType().equals("Expense")){
                    int dateCode = dailyExcelModels.get(i).getDateCode();
                    String time = dailyExcelModels.get(i).getTime();
                    String amount = String.valueOf(dailyExcelModels.get(i).getAmount());
                    String categoryName = dailyExcelModels.get(i).getCategory();
                    String title = dailyExcelModels.get(i).getTitle();
                    String accountName = dailyExcelModels.get(i).getAccount();
                    String type = "Expense";

                    String dateName = "Unknown";
                    try {
                        Date date = parser.parse(String.valueOf(dateCode));
                        dateName = simpleDateFormat.format(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dailyAllModels.add(new DailyAllModel(dateName,time,title,categoryName,accountName,type,amount));
                }
            }
        }

        exportDailyExcel(dailyAllModels);

    }

    /**
     * Writes seven columns: date, time, title, category, account, type and amount. Only amount is
     * numeric, parsed from the text built in checkSelectedTypeDaily, and an empty list still
     * yields a header-only file.
     */
    private void exportDailyExcel(ArrayList<DailyAllModel> dailyAllModels) {
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        HSSFSheet hssfSheet = hssfWorkbook.createSheet(fileName);

        HSSFRow headerRow = hssfSheet.createRow(0);

        headerRow.createCell(0).setCellValue("Date");
        headerRow.createCell(1).setCellValue("Time");
        headerRow.createCell(2).setCellValue("Title");
        headerRow.createCell(3).setCellValue("CategoryName");
        headerRow.createCell(4).setCellValue("AccountName");
        headerRow.createCell(5).setCellValue("Type");
        headerRow.createCell(6).setCellValue("Amount");



        for (int i=1; i<= dailyAllModels.size(); i++ ){
            HSSFRow dataRow = hssfSheet.createRow(i);
            dataRow.createCell(0).setCellValue(dailyAllModels.get(i-1).getDateName());
            dataRow.createCell(1).setCellValue(dailyAllModels.get(i-1).getTime());
            dataRow.createCell(2).setCellValue(dailyAllModels.get(i-1).getTitle());
            dataRow.createCell(3).setCellValue(dailyAllModels.get(i-1).getCategoryName());
            dataRow.createCell(4).setCellValue(dailyAllModels.get(i-1).getAccountName());
            dataRow.createCell(5).setCellValue(dailyAllModels.get(i-1).getType());
            dataRow.createCell(6).setCellValue(Integer.parseInt(dailyAllModels.get(i-1).getAmount()));
        }
        // Widths are set only for the first four columns; time and the remaining columns keep the
        // sheet default.
        hssfSheet.setColumnWidth(0,2000);
        hssfSheet.setColumnWidth(1,2000);
        hssfSheet.setColumnWidth(2,2000);
        hssfSheet.setColumnWidth(3,2000);

        File file = new File(Environment.getExternalStorageDirectory()+ "/MoneyManager/PremiumExcel");
        if (!file.mkdirs()) {
            file.mkdirs();
        }
        File file2 = new File(Environment.getExternalStorageDirectory()+ "/MoneyManager/PremiumExcel" , fileName + ".xls");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file2);
            hssfWorkbook.write(fileOutputStream);
            dialogLoadingExcel.dismiss();
            showSuccessDialog();

            fileOutputStream.close();

        } catch (IOException e){
            e.printStackTrace();
            dialogLoadingExcel.dismiss();
            showFailedDialog();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }


    /**
     * Resets both ends of the range to the current month, reading month and year from Calendar in
     * the default time zone. This discards any last-month shift or custom range pieces; this
     * month, this year and last month call it for that reason.
     */
    private void getDate() {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        Calendar calendar = Calendar.getInstance();
        monthStringEnd = monthString = monthFormat.format(calendar.getTime());
        yearStringEnd = yearString = yearFormat.format(calendar.getTime());

        // 00 and 99 are not real days and serve only as code bounds, for example yyyy0300 is below
        // yyyy0301 and yyyy0399 is above yyyy0331.
        dateString = "00";
        dateStringEnd = "99";

    }

    /**
     * Wires each group so that checking a box unchecks its siblings. Unchecking a box this way
     * also fires its listener with false; all listeners ignore that except custom, which hides the
     * range row and resets dateSelected, so checking any other range box clears a custom
     * selection.
     */
    private void onCheckedListeners() {
        income.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    expense.setChecked(false);
                    typeAll.setChecked(false);
                    selectedTransactionType = "Income";
                }
            }
        });

        expense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    income.setChecked(false);
                    typeAll.setChecked(false);
                    selectedTransactionType = "Expenses";
                }
            }
        });

        typeAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    income.setChecked(false);
                    expense.setChecked(false);
                    selectedTransactionType = "All";
                }
            }
        });

        thisMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                    lastMonth.setChecked(false);
                    selectedRange = "Month";
                    // Calling getDate here undoes an earlier last-month shift or custom range, so
                    // the pieces again describe the current month.
                    getDate();
                }
            }
        });

        lastMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                    thisMonth.setChecked(false);
                    selectedRange = "Month";
                    // start from the current month so the result is always the previous one
                    getDate();
                    dateString = "00";
                    dateStringEnd = "99";

                    // Steps back one month with a year wrap: month 07 becomes 6 and is padded to
                    // "06", while month 01 becomes 12 of the year before. Both ends get the same
                    // month and year, so the range runs from day 00 to 99 of the previous month.
                    int month = Integer.parseInt(monthString);
                    int year = Integer.parseInt(yearString);
                    if(month != 1){
                        month--;
                    }else {
                        month = 12;
                        year--;
                    }
                    monthString = String.valueOf(month);
                    yearString = String.valueOf(year);
                    if(monthString.length() ==1){
                        monthString = "0" + monthString;
                    }
                    monthStringEnd = monthString;
                    yearStringEnd = yearString;
                }
            }
        });

        thisYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                    selectedRange = "Year";
                    // getDate restores the current year, for example after a last-month choice
                    // made in January has moved yearString back a year.
                    getDate();
                }
            }
        });

        periodAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    thisYear.setChecked(false);
                    custom.setChecked(false);
                    // All time leaves the pieces as they were; exportBtnOnClick overrides the
                    // codes with 0 and 99999999, and generateFileName writes "Full".
                    selectedRange = "All";
                }
            }
        });

        // The picker opens on every check. Unchecking hides the range row and drops dateSelected,
        // so the next check needs a new range; the range strings keep their last values until
        // another range box calls getDate.
        custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);
                    showDatePicker();
                    // The range row becomes visible as soon as the box is checked, before any
                    // range is confirmed in the picker.
                    dateRangeLayout.setVisibility(View.VISIBLE);
                    isCustomSelected = 1;

                } else {
                    dateRangeLayout.setVisibility(View.GONE);
                    isCustomSelected = 0;
                    dateSelected = 0;
                }
            }
        });

        daily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // selectedPeriod follows the last period box checked; unchecking a box by hand
                // leaves it unchanged, but checkSelected still requires one box to be checked
                // before export.
                if(b) {
                    monthly.setChecked(false);
                    selectedPeriod = "Daily";
                }
            }
        });

        monthly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    daily.setChecked(false);
                    selectedPeriod = "Monthly";
                }
            }
        });

    }

    /**
     * Opens a date-range picker as a child fragment. Confirming writes the day, month and year
     * pieces of both ends and shows the range text. Closing it while dateSelected is still 0
     * checks this month, whose listener unchecks custom and hides the range row.
     */
    private void showDatePicker() {
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText("Select Date Range");
        builder.setTheme(R.style.ThemeMaterialCalendar);
        MaterialDatePicker<Pair<Long, Long>> materialDatePicker = builder.build();
        materialDatePicker.show(getChildFragmentManager(),"DATE_PICKER");
        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
            @Override
            public void onPositiveButtonClick(Pair<Long, Long> selection) {
                // The selection's string form is split on whitespace, and letters, braces and
                // commas are stripped from the first two pieces, which leaves the start and end
                // millisecond numbers for Long.parseLong.
                String value = String.valueOf(selection);
                String[] days = value.split("\\s+");
                String startMillisText = days[0].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]", "");
                String endMillisText = days[1].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]", "");

                Long startDate = Long.parseLong(startMillisText.trim());
                Long endDate = Long.parseLong(endMillisText.trim());
                SimpleDateFormat dateCodeFormat = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat showDateFormat = new SimpleDateFormat("dd, MMM yyyy");
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                // The picker's millis are UTC midnights, so they are formatted in UTC.
                dateCodeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                showDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                // DateFormat.format accepts a Number as milliseconds, so the Long values are
                // formatted without building a Date.
                dateString = dayFormat.format(startDate);
                dateStringEnd = dayFormat.format(endDate);
                monthString = monthFormat.format(startDate);
                monthStringEnd = monthFormat.format(endDate);
                yearString = yearFormat.format(startDate);
                yearStringEnd = yearFormat.format(endDate);
                String date1 = dateCodeFormat.format(startDate);
                String date2 = dateCodeFormat.format(endDate);
                // These hold the same yyyyMMdd codes that exportBtnOnClick rebuilds from the
                // pieces.
                customStartDate = Integer.parseInt(date1);
                customEndDate = Integer.parseInt(date2);

                String text = showDateFormat.format(startDate) + " ~ " + showDateFormat.format(endDate);
                calendarTextView.setText(text);
                // Marks a confirmed range so that the dismiss listener does not fall back to this
                // month.
                dateSelected = 1;
            }
        });
        materialDatePicker.addOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This also covers backing out of the first picker opened from the custom box,
                // because unchecking custom earlier reset dateSelected to 0.
                if (dateSelected ==0){thisMonth.setChecked(true);}
            }
        });
    }

    /**
     * Binds every view, loads the click animation and prepares the reusable loading popup; it also
     * stores context, which the other methods depend on.
     */
    private void initial(View view) {
        context = getContext();
        income = view.findViewById(R.id.income);
        expense = view.findViewById(R.id.expenses);
        typeAll = view.findViewById(R.id.typeAll);

        thisMonth = view.findViewById(R.id.thisMonth);
        lastMonth = view.findViewById(R.id.lastMonth);
        thisYear = view.findViewById(R.id.thisYear);
        periodAll = view.findViewById(R.id.periodAll);
        custom = view.findViewById(R.id.custom);

        daily = view.findViewById(R.id.daily);
        monthly = view.findViewById(R.id.monthly);

        dateRangeLayout = view.findViewById(R.id.dateRangeLayout);
        calendarTextView = view.findViewById(R.id.calenderDate);
        calenderBtn = view.findViewById(R.id.calenderBtn);

        exportBtn = view.findViewById(R.id.exportBtn);

        clickAnimation = AnimationUtils.loadAnimation(context,R.anim.click_animation);

        dialogLoadingExcel = new Dialog(context);
        dialogLoadingExcel.setContentView(R.layout.popup_loading_excel);
        dialogLoadingExcel.setCancelable(false);
        // Full width, wrap height and a transparent window background let the popup layout draw
        // its own background; the success and failure popups use the same setup.
        dialogLoadingExcel.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialogLoadingExcel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Creates a new popup on each call that shows fileName and a folder path for the user; it
     * cannot be cancelled and closes only through its button.
     */
    private void showSuccessDialog() {
        Dialog dialogSuccess = new Dialog(context);
        dialogSuccess.setContentView(R.layout.popup_success_excel);
        dialogSuccess.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialogSuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSuccess.setCancelable(false);

        TextView description = dialogSuccess.findViewById(R.id.description);
        TextView path = dialogSuccess.findViewById(R.id.path);
        Button btnGotIt = dialogSuccess.findViewById(R.id.btnGotIt);

        String desc = fileName + ".xls successfully saved to your device. Navigate below path to find it. You can open it using Microsoft Excel.";
        // The path shown here is display text assembled in this method and is not read from the
        // File used for writing.
        String pathText = "Local > Internal Storage > Money Manager > PremiumExcel > " + fileName + ".xls";

        description.setText(desc);
        path.setText(pathText);

        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSuccess.dismiss();
            }
        });

        dialogSuccess.show();

    }

    /**
     * Failure popup with the same window setup and no file details; it closes only through its
     * button.
     */
    private void showFailedDialog() {
        Dialog dialogFailed = new Dialog(context);
        dialogFailed.setContentView(R.layout.popup_failed_excel);
        dialogFailed.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialogFailed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFailed.setCancelable(false);

        Button btnGotIt = dialogFailed.findViewById(R.id.btnGotIt);

        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFailed.dismiss();
            }
        });

        dialogFailed.show();

    }

    /**
     * Handles the storage request made by the export button. On grant the export reruns through
     * checkSelected, so the group checks apply again; an empty result array counts as a denial and
     * shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkSelected();
            } else {
                Toast.makeText(context, "We need permission to write the excel file in your device",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
