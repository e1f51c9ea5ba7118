/*
 * Runs the app's main screen: on creation it loads saved settings from the "UserData" preferences
 * into static fields that other screens read, sets up a four-tab pager, checks in-app purchases
 * and may show a rating prompt. Initial must run first in onCreate, because the rating counter,
 * the preferences object and the context used by the billing and dialog callbacks are all set
 * there. Ownership of the two products is taken from preferences at once and then confirmed
 * asynchronously by the billing library, whose callbacks here only ever set the flags to true and
 * store 1. onResume may show a one-time apology dialog after an ad, which can lead to the premium
 * purchase screen.
 */
package income.expenses.analyzer.moneymanager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import income.expenses.analyzer.moneymanager.Classes.ConvertToIntClass;
import income.expenses.analyzer.moneymanager.Classes.ReturnAmountTextClass;
import income.expenses.analyzer.moneymanager.Database.DbHandler;
import income.expenses.analyzer.moneymanager.OrdersPageAdapter.OrdersPageAdapterHome;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    /**
     * Read from "FirstTime" in Initial; it is 1 when nothing has been stored yet.
     */
    public static int firstTimeCheck;
    /**
     * Text shown before amounts; the initial "USD " is replaced in Initial by the stored currency
     * code, which filterCurrency then turns into a symbol.
     */
    public static String prefix = "USD ";

    private Context context;
    private TextView toolbarTitle;

    /**
     * These three helpers are created in Initial and reached by other screens through the class,
     * so they are null until a MainActivity has been created.
     */
    public static DbHandler dbHandler;
    public static ReturnAmountTextClass returnAmountTextClass;
    public static ConvertToIntClass convertToInt;

    //Data Changed Checks
    public static int accountDataChanged;
    public static int categoryDataChanged;
    public static int limitDataChanged;
    public static int statisticDataChanged;
    public static int darkModeChanged;

    public static boolean isDecimal;
    /**
     * mainToolbarText and toolbarTitle are both found by R.id.mainToolbarTitle, so they refer to
     * the same view.
     */
    public static TextView monthText, monthTextStats, mainToolbarText;
    public static RelativeLayout nextMonth, calenderBtnStats, previousMonth, nextMonthStats, previousMonthStats, dateLayout;

    private SharedPreferences sharedPreferences;
    public static String selectedMonthName;

    /**
     * Creation counter stored as "Rating": values 1 to 4 are counted up, 5 shows the prompt, and 7
     * (rated or declined) stops both.
     */
    private int requestRating = 1;
    /**
     * Stored as "SorryAds"; it becomes 1 once the user answers the apology dialog in onResume,
     * after which that dialog never shows again.
     */
    private int sorryForAds = 0;

    public static Animation clickAnimation;
    public static  EditText popup_category_input;
    public static Button popup_category_save;
    public static TextView popup_category_name;
    public static ImageView popup_category_icon;
    public static Dialog addCategoryLimitDialog;
    public static Dialog editCategoryLimitDialog;

    /**
     * Loaded from "Premium" and "Crystal" in Initial, then set to true by the billing query when a
     * matching purchase is found.
     */
    public static boolean premiumOwned;
    public static boolean crystalOwned;

    /**
     * onResume reads adDisplayed == 1 as a signal to show the apology dialog and resets it to 0.
     */
    public static int adCount;
    public static int adDisplayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Must come before the billing check and the rating branch, which use sharedPreferences,
        // context and requestRating set here.
        Initial();
        checkBillingClientDetails();

        //app rating
        if (requestRating < 5) {
            requestRating += 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("Rating", requestRating);
            editor.apply();
        } else if (requestRating == 5) {

            // The prompt opens 3000 ms after onCreate, on the main thread's Handler, unless this
            // screen has closed or been recreated by then (a recreated screen posts its own).
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // context is this activity, set in Initial, so the dialog belongs to this
                    // screen's window.
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.popup_rate_us);
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    CardView rateBtn = dialog.findViewById(R.id.rateBtn);
                    TextView neverBtn = dialog.findViewById(R.id.neverBtn);
                    TextView laterBtn = dialog.findViewById(R.id.laterBtn);

                    rateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rateBtn.startAnimation(clickAnimation);
                            dialog.dismiss();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Storing 7 makes both rating branches false on every later creation,
                            // so the prompt stops.
                            editor.putInt("Rating", 7);
                            editor.apply();

                            // The market scheme opens the store app; if no app handles it, the
                            // same page is opened through a web intent.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "income.expenses.analyzer.moneymanager")));
                            } catch (ActivityNotFoundException ignored) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "income.expenses.analyzer.moneymanager")));
                            }
                        }
                    });

                    neverBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("Rating", 7);
                            editor.apply();
                            neverBtn.startAnimation(clickAnimation);
                            dialog.dismiss();
                        }
                    });

                    // Later stores nothing, so "Rating" stays 5 and the prompt comes back on the
                    // next creation of this screen.
                    laterBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            laterBtn.startAnimation(clickAnimation);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            },3000);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.mainToolBar);
        setSupportActionBar(toolbar);

        ViewPager2 viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new OrdersPageAdapterHome(this));
        // Swiping is disabled, so pages change only by tapping tabs.
        viewPager.setUserInputEnabled(false);

        final TabLayout tabLayout = findViewById(R.id.tabLayout);

        // Positions 0 to 3 match the four pages of OrdersPageAdapterHome; a position outside that
        // range gets no label or icon.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if(position == 0) {
                    tab.setText("Trans.");
                    tab.setIcon(R.drawable.transaction_icon);
                } else if (position == 1) {
                    tab.setText("Stat.");
                    tab.setIcon(R.drawable.statistics_icon);
                } else if (position == 2) {
                    tab.setText("Budget");
                    tab.setIcon(R.drawable.limit_icon);
                } else if (position == 3) {
                    tab.setText("Settings");
                    tab.setIcon(R.drawable.settings_icon);
                }
            }
        }).attach();


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab's icon is tinted with the expense colour and deselected ones go
                // back to the third text colour, keeping exactly one highlighted icon.
                tab.getIcon().setColorFilter(getResources().getColor(R.color.expense_color), PorterDuff.Mode.SRC_IN);

                if (tabLayout.getSelectedTabPosition() == 0) {
                    // The month bar is visible only on the transactions tab and hidden on the
                    // other three.
                    toolbarTitle.setText("Transactions");
                    dateLayout.setVisibility(View.VISIBLE);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    toolbarTitle.setText("Statistics");
                    dateLayout.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    toolbarTitle.setText("Monthly Budget");
                    dateLayout.setVisibility(View.GONE);
                } else if (tabLayout.getSelectedTabPosition() == 3) {
                    toolbarTitle.setText("Settings");
                    dateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.third_text_color), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The selection listener fires only on a change, so the starting state (tab 0 selected,
        // others dimmed) is tinted by hand here.
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.expense_color), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.third_text_color), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.third_text_color), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(getResources().getColor(R.color.third_text_color), PorterDuff.Mode.SRC_IN);
    }

    private void checkBillingClientDetails() {
        // Product ids asked of the billing service; the loop below branches on these exact
        // strings.
        List<String> skuList = new ArrayList<>();
        skuList.add("money_manager_remove_ads");
        skuList.add("money_manager_crystal_package");

        // A new client is built on every creation, with this activity as its purchase listener and
        // pending purchases enabled.
        BillingClient billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The query runs only when setup returns OK and the client is ready;
                // onBillingServiceDisconnected does nothing, so a lost connection leaves the flags
                // as loaded from preferences.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingClient.isReady()) {
                    SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
                    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                            // An empty or failed detail list skips the scan, leaving ownership as
                            // read from preferences.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                                for (SkuDetails skuDetails : list) {
                                    if (skuDetails.getSku().equals("money_manager_remove_ads")) {
                                        // For each matching product detail the owned in-app
                                        // purchases are fetched again and every id in each
                                        // purchase is checked, since one purchase can hold several
                                        // ids.
                                        for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
                                            for (String sku : purchase.getSkus()) {
                                                // Pending purchases do not count; only the PURCHASED
                                                // state sets the flag and stores "Premium" as 1.
                                                if (sku.equals("money_manager_remove_ads") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                    premiumOwned = true;

                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putInt("Premium", 1);
                                                    editor.apply();

                                                    // Play Billing refunds purchases that stay
                                                    // unacknowledged, so each owned but unacknowledged
                                                    // purchase is acknowledged, and a toast confirms
                                                    // success.
                                                    if (!purchase.isAcknowledged()) {
                                                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                                                            @Override
                                                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                    Toast.makeText(context, "Purchase Acknowledged!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    } else if (skuDetails.getSku().equals("money_manager_crystal_package")) {
                                        // Same scan as above for the crystal package, setting
                                        // crystalOwned and storing "Crystal" as 1.
                                        for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
                                            for (String sku : purchase.getSkus()) {
                                                if (sku.equals("money_manager_crystal_package") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                    crystalOwned = true;

                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putInt("Crystal", 1);
                                                    editor.apply();

                                                    if (!purchase.isAcknowledged()) {
                                                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                                                            @Override
                                                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                    Toast.makeText(context, "Purchase Acknowledged!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void Initial() {
        // Kept for the dialogs, toasts and helpers created in callbacks that run after onCreate.
        context = this;

        AudienceNetworkAds.initialize(this);

        // Reuses the static database handler if one already exists.
        dbHandler = getDbHandler(context);
        mainToolbarText = findViewById(R.id.mainToolbarTitle);

        nextMonth = findViewById(R.id.nextBtn);
        previousMonth = findViewById(R.id.previousBtn);
        monthText = findViewById(R.id.dateText);
        dateLayout = findViewById(R.id.dateLayout);

        nextMonthStats = findViewById(R.id.nextBtnStats);
        previousMonthStats = findViewById(R.id.previousBtnStats);
        monthTextStats = findViewById(R.id.dateTextStats);
        calenderBtnStats = findViewById(R.id.calenderBtn);
        toolbarTitle = findViewById(R.id.mainToolbarTitle);

        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click_animation);

        //limit editing dialog
        editCategoryLimitDialog = new Dialog(context);
        editCategoryLimitDialog.setContentView(R.layout.popup_edit_category_limit);
        editCategoryLimitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editCategoryLimitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editCategoryLimitDialog.setCancelable(true);

        addCategoryLimitDialog = new Dialog(context);
        addCategoryLimitDialog.setContentView(R.layout.popup_add_category_limit);
        addCategoryLimitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addCategoryLimitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addCategoryLimitDialog.setCancelable(true);

        popup_category_input = addCategoryLimitDialog.findViewById(R.id.addLimitInput);
        popup_category_name = addCategoryLimitDialog.findViewById(R.id.addLimitName);
        popup_category_save = addCategoryLimitDialog.findViewById(R.id.addLimitSave);
        popup_category_icon = addCategoryLimitDialog.findViewById(R.id.categoryIcon);

        // All settings below come from the same private "UserData" file that the rating, ad and
        // billing code writes back to.
        sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        firstTimeCheck = sharedPreferences.getInt("FirstTime", 1);
        prefix = sharedPreferences.getString("Currency", "USD");
        requestRating = sharedPreferences.getInt("Rating", 1);
        sorryForAds = sharedPreferences.getInt("SorryAds", 0);

        // "Decimal" defaults to 1, so decimals are on until another value is stored.
        int gotInt = sharedPreferences.getInt("Decimal", 1);
        if (gotInt == 1) {
            isDecimal = true;
        } else {
            isDecimal = false;
        }

        // Only a stored 1 counts as owned; a missing key reads as 0, meaning not owned.
        int premiumCheck = sharedPreferences.getInt("Premium", 0);
        int crystalCheck = sharedPreferences.getInt("Crystal", 0);

        if (premiumCheck == 1) {
            premiumOwned = true;
        } else {
            premiumOwned = false;
        }

        if (crystalCheck == 1) {
            crystalOwned = true;
        } else {
            crystalOwned = false;
        }

        // Runs after prefix is read so that the stored code, e.g. "EUR", is shown as "€".
        filterCurrency();

        returnAmountTextClass = new ReturnAmountTextClass(context);
        convertToInt = new ConvertToIntClass(context);
    }

    /**
     * Synchronized lazy creation: the first caller's context builds the handler and every later
     * call returns that same instance.
     */
    public static synchronized DbHandler getDbHandler(Context context) {
        if (dbHandler == null) {
            dbHandler = new DbHandler(context);
        }
        return dbHandler;
    }

    private void filterCurrency() {
        // Known codes become symbols, with USD and CAD both mapped to "$"; any other stored code,
        // e.g. "JPY", stays as the code text.
        if (prefix.equals("USD") || prefix.equals("CAD")) {
            prefix = "$";
        } else if (prefix.equals("LKR")) {
            prefix = "රු";
        } else if (prefix.equals("INR")) {
            prefix = "₹";
        } else if (prefix.equals("EUR")) {
            prefix = "€";
        } else if (prefix.equals("GBP")) {
            prefix = "£";
        } else if (prefix.equals("VND")) {
            prefix = "₫";
        } else if (prefix.equals("TBH")) {
            prefix = "฿";
        } else if (prefix.equals("KOR")) {
            prefix = "₩";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs only when an ad has been shown and the user has not yet answered; adDisplayed is
        // cleared first, so the dialog shows at most once per ad signal.
        if (adDisplayed == 1 && sorryForAds == 0) {
            adDisplayed = 0;

            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.popup_sorry_ads);
            // Not cancelable, so it closes only through one of its two buttons, both of which
            // store "SorryAds" as 1.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final TextView itsOk = dialog.findViewById(R.id.itsOk);
            final TextView removeAds = dialog.findViewById(R.id.removeAds);

            itsOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itsOk.startAnimation(clickAnimation);
                    sorryForAds = 1;

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("SorryAds", 1);
                    editor.apply();

                    dialog.dismiss();
                }
            });

            // Records the answer like itsOk, then opens BuyPremiumActivity.
            removeAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeAds.startAnimation(clickAnimation);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("SorryAds", 1);
                    editor.apply();
                    sorryForAds = 1;
                    dialog.dismiss();
                    startActivity(new Intent(context, BuyPremiumActivity.class));
                }
            });
            dialog.show();
        }
        // super.onResume runs after the dialog check, so the dialog is built before the activity
        // finishes resuming.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }
}
