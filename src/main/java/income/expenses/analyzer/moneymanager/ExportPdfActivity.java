/*
 * Lets the user choose a report period with five checkboxes (this month, last month, this year,
 * all, or a custom range) and turns it into a pair of yyyyMMdd integers. The integers go to
 * DbHandler to load daily entries, which are formatted into display rows. The system
 * create-document screen then asks for a target file named after the period, and the URI it
 * returns is opened through the content resolver, with the outcome shown in a toast. The date
 * fields are shared state: getDate, the last-month listener and the date picker write them, and
 * exportBtnClicked and generateFileName read them, so getDate must run before any export.
 */
package income.expenses.analyzer.moneymanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.Database.Model.DailyExcelModel;
import income.expenses.analyzer.moneymanager.Database.Model.ExportExcelModels.DailyAllModel;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ExportPdfActivity extends AppCompatActivity {

    /**
     * Set to this activity in initial; used for toasts, the database handler and the content
     * resolver.
     */
    Context context;
    String selectedRange = "";
    private CheckBox thisMonth, lastMonth, thisYear, periodAll, custom;
    private Button exportBtn;
    private RelativeLayout dateRangeLayout, calenderBtn;
    private TextView calendarTextView;
    /**
     * Zero-padded date parts that are joined into yyyyMMdd codes; the plain fields are the range
     * start and the End fields are its end.
     */
    private String dateString, monthString, yearString, dateStringEnd, monthStringEnd, yearStringEnd, fileName;
    /**
     * 0/1 flags: dateSelected tells the picker's dismiss listener whether a range was confirmed,
     * and custom unticking resets both flags.
     */
    private int isCustomSelected = 0, customStartDate, customEndDate, dateSelected = 0;
    private Animation shakeAnimation;
    /**
     * Request code that onActivityResult matches to recognise the create-document result.
     */
    public static final int CREATE_FILE = 18;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_pdf);

        initial();
        // Fills the range fields, which All leaves untouched, so an All export has dates to read.
        getDate();
        onCheckChangedListeners();

        exportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSelectedCheckBox();
            }
        });
    }

    /**
     * Ticking any box unticks the other four, so at most one stays checked. Those
     * setChecked(false) calls fire the other listeners with isChecked false, and only custom's
     * else branch acts on that.
     */
    private void onCheckChangedListeners() {
        thisMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                    lastMonth.setChecked(false);
                    selectedRange = "Month";
                    getDate();
                }


            }
        });
        lastMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                    thisMonth.setChecked(false);
                    selectedRange = "Month";
                    getDate();
                    dateString = "00";
                    dateStringEnd = "99";
                    // Steps back one month from today's values, wrapping the year: in January
                    // 2024, month 1 becomes 12 and the year becomes 2023, giving 20231200 to
                    // 20231299.
                    int month = Integer.parseInt(monthString);
                    int year = Integer.parseInt(yearString);
                    if(month == 1){
                        month = 12;
                        year = year - 1;
                    }else{
                        month = month - 1;
                    }
                    monthString = String.valueOf(month);
                    yearString = String.valueOf(year);
                    // Padding is required because String.valueOf(3) is "3", which would give a
                    // seven-digit code such as 2024300 that sorts below every real date.
                    if (monthString.length() == 1) {
                        monthString = "0" + monthString;
                    }
                    // The end copies the start so the range covers only that one month.
                    monthStringEnd = monthString;
                    yearStringEnd = yearString;
                }
            }
        });
        thisYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    periodAll.setChecked(false);
                    custom.setChecked(false);
                     selectedRange = "Year";
                     // Only the year part matters here, because exportBtnClicked replaces the
                     // month and day with 0000 and 9999.
                     getDate();

                }
            }
        });
        periodAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    thisYear.setChecked(false);
                    custom.setChecked(false);
                    // The date fields are not refreshed here, since exportBtnClicked replaces the
                    // range with 0 to 99999999 for this option.
                    selectedRange = "All";
                }
            }
        });
        custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    thisMonth.setChecked(false);
                    lastMonth.setChecked(false);
                    thisYear.setChecked(false);
                    periodAll.setChecked(false);
                    // The picker appears asynchronously; its positive callback overwrites the date
                    // fields later, and dismissing it without confirming ticks this month instead.
                    showDatePicker();
                    dateRangeLayout.setVisibility(View.VISIBLE);
                    isCustomSelected = 1;
                } else {
                    // The chosen range is dropped, so ticking custom again and dismissing the
                    // picker falls back to this month.
                    dateRangeLayout.setVisibility(View.GONE);
                    // This branch also runs when ticking another box unticks custom, which hides
                    // the range row and clears the confirmation.
                    isCustomSelected = 0;
                    dateSelected = 0;
                }
            }
        });
    }

    private void checkSelectedCheckBox() {
        // With nothing ticked, all five boxes shake as a prompt and no export starts.
        if (thisMonth.isChecked() || lastMonth.isChecked() || thisYear.isChecked() || periodAll.isChecked() || custom.isChecked()) {
            exportBtnClicked();
        } else {
            thisMonth.startAnimation(shakeAnimation);
            lastMonth.startAnimation(shakeAnimation);
            thisYear.startAnimation(shakeAnimation);
            periodAll.startAnimation(shakeAnimation);
            custom.startAnimation(shakeAnimation);
        }
    }

    private void exportBtnClicked() {
        // Concatenates the parts into one code, e.g. "2024" + "03" + "00" gives 20240300; the 00
        // and 99 days bracket every real day of the month.
        int startDate = Integer.parseInt(yearString + monthString + dateString);
        int endDate = Integer.parseInt(yearStringEnd + monthStringEnd + dateStringEnd);
        // The name is built from the checkboxes and date fields, not from these locals, so the
        // overrides below do not affect it.
        generateFileName();
        if (periodAll.isChecked()) {
            startDate = 0;
            endDate = 99999999;
        }
        // For example, 2024 becomes 20240000 to 20249999, which covers every month. Only one box
        // can be checked, so at most one override applies.
        if (thisYear.isChecked()){
            startDate = Integer.parseInt(yearString + "0000");
            endDate = Integer.parseInt(yearString + "9999");
        }
        DbHandler dbHandler = new DbHandler(context);
        ArrayList<DailyExcelModel> data = dbHandler.loadExcelSheetDaily(startDate,endDate);
        exportPDF(data);
    }

    private void exportPDF(ArrayList<DailyExcelModel> data) {
        // Each date code is reparsed and reformatted, e.g. 20240305 becomes "05, Mar 24". A code
        // that fails to parse keeps its row, labelled "Unknown".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd, MMM yy");
        String formattedDate,time,amount,category,account,type,title;
        int dateCode;
        ArrayList<DailyAllModel> dailyAllModelArrayList = new ArrayList<>();

        // Each entry becomes a row of strings in the order date, time, title, category, account,
        // type, amount.
        for (int i = 0; i < data.size(); i++) {
            dateCode = data.get(i).getDateCode();
            time = data.get(i).getTime();
            amount = String.valueOf(data.get(i).getAmount());
            category = data.get(i).getCategory();
            title = data.get(i).getTitle();
            account = data.get(i).getAccount();
            type = data.get(i).getType();
            try {
                formattedDate = simpleDateFormat1.format(simpleDateFormat.parse(String.valueOf(dateCode)));
            } catch (Exception e) {
                e.printStackTrace();
                formattedDate = "Unknown";
            }
            dailyAllModelArrayList.add(new DailyAllModel(formattedDate,time,title,category,account,type,amount));

        }

        // The system screen lets the user choose where to create the file, with the suggested
        // name; the answer comes back to onActivityResult under CREATE_FILE.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE , fileName +".pdf");
        startActivityForResult(intent,CREATE_FILE);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen returns a non-OK result, and nothing further happens.
        if (resultCode != RESULT_OK){
            return;
        }
        if (requestCode == CREATE_FILE){
            if (data !=null){
                Uri uri = data.getData();
                if (uri != null){
                    saveDataToPDF(uri);
                }
            }
        }

    }

    private void saveDataToPDF(Uri uri) {
        try {
            // openOutputStream may return null or throw FileNotFoundException, which is an
            // IOException. "Success" shows only when a stream was obtained; a thrown error shows
            // "Failed".
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
            if (outputStream != null) {
                   outputStream.close();
                   Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Examples: "Mar-2024--Report", "2024--Report", "Full--Report", "05 Mar 24-12 Mar 24--Report".
     * If parsing fails, the range text stays empty and the name is just "--Report".
     */
    private void generateFileName() {
        // Stays empty when no box is checked, or when parsing fails.
        String rangeText = "";
        if (thisMonth.isChecked() || lastMonth.isChecked()) {
            try {
                // For example, "202403" becomes "Mar-2024"; the month name follows the default
                // locale.
                SimpleDateFormat simpDate = new SimpleDateFormat("yyyyMM");
                SimpleDateFormat simpDate2 = new SimpleDateFormat("MMM-yyyy");
                rangeText = simpDate2.format(simpDate.parse(yearString + monthString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (thisYear.isChecked()) {
            rangeText = yearString;
        }
            else if (periodAll.isChecked()) {
            rangeText = "Full";
        } else if (custom.isChecked()) {

                try {
                    SimpleDateFormat simpDate = new SimpleDateFormat("yyyyMMdd");
                    SimpleDateFormat simpDate2 = new SimpleDateFormat("dd MMM yy");

                    // For example, 20240305 and 20240312 give "05 Mar 24-12 Mar 24".
                    Date date1 = simpDate.parse(yearString + monthString + dateString);
                    Date date2 = simpDate.parse(yearStringEnd + monthStringEnd + dateStringEnd);
                    rangeText = simpDate2.format(date1) + "-" + simpDate2.format(date2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        fileName = rangeText+"--Report";
    }

    /**
     * Reads the current month and year in the default time zone and sets the day bounds so the
     * range spans the month: March 2024 gives 20240300 to 20240399.
     */
    private void getDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        monthString = simpleDateFormat.format(calendar.getTime());
        monthStringEnd = monthString;
        simpleDateFormat = new SimpleDateFormat("yyyy");
        yearString = simpleDateFormat.format(calendar.getTime());
        yearStringEnd = yearString;
        dateString = "00";
        dateStringEnd = "99";

    }

    /**
     * Must run before the listeners are attached, since they use these views. The shake animation
     * is loaded once and shared by all five boxes.
     */
    private void initial() {
        context = this;
        thisMonth = findViewById(R.id.thisMonth);
        lastMonth = findViewById(R.id.lastMonth);
        thisYear = findViewById(R.id.thisYear);
        periodAll = findViewById(R.id.periodAll);
        custom = findViewById(R.id.custom);
        exportBtn = findViewById(R.id.exportBtn);
        dateRangeLayout = findViewById(R.id.dateRangeLayout);
        calendarTextView = findViewById(R.id.calenderDate);
        calenderBtn = findViewById(R.id.calenderBtn);
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
    }

    private void showDatePicker() {
        // The range picker's selection is a Pair of two millisecond values for the first and last
        // day.
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText("Select Date Range");
        builder.setTheme(R.style.ThemeMaterialCalendar);
        MaterialDatePicker materialDatePicker = builder.build();
        materialDatePicker.show(getSupportFragmentManager(), "DATE_PICKER");
        // The listeners are attached after show() but fire only on later user action.
        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The selection prints as a pair of millis; strip braces, commas and letters to get the numbers
                String dates[] = String.valueOf(selection).split("\\s+");
                // For example, "Pair{1709596800000 1710201600000}" splits on whitespace into
                // "Pair{1709596800000" and "1710201600000}", and removing letters and braces
                // leaves the two numbers.
                String startDate = dates[0].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]", "");
                String endDate = dates[1].trim().replaceAll("[,ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz{}]", "");
                Long start = Long.parseLong(startDate.trim());
                Long end = Long.parseLong(endDate.trim());

                SimpleDateFormat simpDate = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat simpDate2 = new SimpleDateFormat("dd, MMM yyyy");
                SimpleDateFormat simpleDateMonth = new SimpleDateFormat("MM");
                SimpleDateFormat simpleDateYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat simpleDateDate = new SimpleDateFormat("dd");
                // The picker gives each day as UTC midnight, so the days are read in UTC.
                simpDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                simpDate2.setTimeZone(TimeZone.getTimeZone("UTC"));
                simpleDateMonth.setTimeZone(TimeZone.getTimeZone("UTC"));
                simpleDateYear.setTimeZone(TimeZone.getTimeZone("UTC"));
                simpleDateDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                // DateFormat.format accepts a Number as milliseconds, so 1709596800000 gives day
                // "05", month "03" and year "2024", and 1710201600000 gives day "12".
                dateString = simpleDateDate.format(start);
                dateStringEnd = simpleDateDate.format(end);
                monthString = simpleDateMonth.format(start);
                monthStringEnd = simpleDateMonth.format(end);
                yearString = simpleDateYear.format(start);
                yearStringEnd = simpleDateYear.format(end);
                startDate = simpDate.format(start);
                endDate = simpDate.format(end);
                // These hold the same range as ints, e.g. 20240305 and 20240312.
                customStartDate = Integer.parseInt(startDate);
                customEndDate = Integer.parseInt(endDate);


                // The visible label reads like "05, Mar 2024 ~ 12, Mar 2024".
                startDate = simpDate2.format(start) + " ~ " + simpDate2.format(end);
                calendarTextView.setText(startDate);
                // Tells the dismiss listener that a range was confirmed. Unticking custom resets
                // it to 0.
                dateSelected = 1;

            }
        });
        // The dismiss listener fires after a confirm as well as after a cancel, which is why
        // dateSelected is checked.
        materialDatePicker.addOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dateSelected == 0) {
                    // Ticking this month unticks custom through its listener, which hides the
                    // range row and reloads the current month into the fields.
                    thisMonth.setChecked(true);
                }
            }
        });

    }
}
