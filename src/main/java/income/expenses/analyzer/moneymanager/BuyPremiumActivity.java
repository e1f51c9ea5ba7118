/*
 * Lets the user buy one in-app product through Google Play Billing and records ownership in the
 * "UserData" shared preferences. onCreate builds a BillingClient whose anonymous listener passes
 * each returned purchase to handlePurchase, starts the connection, and prepares a details query
 * for the single product id. Tapping the card runs that query in purchasePremium, which launches
 * the purchase flow for the returned product. handlePurchase acknowledges new purchases and, on a
 * product-id match, stores the "Crystal" flag and returns to MainActivity. Back navigation also
 * returns to MainActivity, adding the extra AdDisplayed=1.
 */
package income.expenses.analyzer.moneymanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BuyPremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener{
    /**
     * Product id used both in the details query and to recognise the product among a purchase's
     * ids in handlePurchase, so both checks rely on this one value.
     */
    String skuCrystal = "money_manager_crystal_package";
    Context context;
    BillingClient billingClient;
    List<String> skulist = new ArrayList<>();
    CardView crystalBtn;
    private SharedPreferences sharedPreferences;
    Animation clickAnimation;
    boolean isCrystalOwned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium);

        crystalBtn = findViewById(R.id.crystalPurchaseBtn);

        skulist = new ArrayList<>();
        context = this;
        clickAnimation =  AnimationUtils.loadAnimation(this, R.anim.click_animation);
        sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);

        //Setting up the billing
        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
                // Only successful updates that carry purchases are processed; cancelled or failed
                // results fall through without any message or stored change.
                if(list!=null  && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    for(Purchase purchase:list){
                        handlePurchase(purchase);
                    }
                }

            }
        }).enablePendingPurchases().build();

        // The connection is set up asynchronously, and purchasePremium later sends its query
        // through this same client.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        //SkuDetailParams
        //Adding sku items to list
        skulist.add(skuCrystal);

        //defining sku detailsParams
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // INAPP selects one-time products rather than subscriptions for the query.
        params.setSkusList(skulist).setType(BillingClient.SkuType.INAPP);

        //on clicking crystal btn
        crystalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The builder captured from onCreate is built again on every click, so each tap
                // sends a fresh query.
                purchasePremium(params);
            }
        });


    }

    private void purchasePremium(SkuDetailsParams.Builder params){
        // The answer arrives later in the listener, and the purchase flow is launched only from
        // there.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if(list!=null  && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    for(SkuDetails details:list){
                        String sku = details.getSku();
                        String price = details.getPrice();
                        String title = details.getTitle();
                        String description = details.getDescription();


                        // A flow is launched for each returned details entry; the query names a
                        // single product id.
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                        billingClient.launchBillingFlow(BuyPremiumActivity.this, billingFlowParams);
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }

    private void handlePurchase(Purchase purchase ){
        // Purchases in any other state, such as pending ones allowed by enablePendingPurchases,
        // are ignored here, so nothing is stored for them.
        if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
            if(!purchase.isAcknowledged()){
                // Acknowledgement is sent by purchase token and completes asynchronously; the
                // ownership flag below is written without waiting for its result.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            Toast.makeText(context, "Purchase Acknowledged!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
            // A purchase can carry several product ids, so each is compared against skuCrystal.
            ArrayList<String> skus = purchase.getSkus();
            for(int i=0; i<skus.size(); i++){
                if(skus.get(i).equals(skuCrystal)){
                    Toast.makeText(context, "Crystal version purchased!", Toast.LENGTH_SHORT).show();
                    isCrystalOwned = true;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    //when the Purchase is done normally
                    editor.putInt("Crystal", 1); //passing 1 for True and 0 for false
                    editor.apply();

                    //returning to the main activity
                    Intent goToMain = new Intent(BuyPremiumActivity.this, MainActivity.class);
                    startActivity(goToMain);
                    // Closing the activity and returning after the first match means any remaining
                    // ids in the purchase are not examined.
                    finish();
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //handling backpressed event
        Intent goToMain = new Intent(BuyPremiumActivity.this, MainActivity.class).putExtra("AdDisplayed", 1);
        startActivity(goToMain);
        finish();
    }



}
