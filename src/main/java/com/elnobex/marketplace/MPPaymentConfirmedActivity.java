/*
 * Shows a payment-received screen, resets the promo state held in DAWApp, and hands off to
 * MPRatingActivity after two seconds. onCreate copies the purchase and delivery details from the
 * intent extras into fields. When a purchase id is present, it also starts a server-side cart
 * clear. A delayed task then forwards the same fields, under the same keys, to the rating screen.
 * Back presses do nothing, so the screen stays until that task runs.
 */
package com.elnobex.marketplace;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MPPaymentConfirmedActivity extends AppCompatActivity {


    /**
     * Starts as an empty string, unlike the other fields, so a missing PLAN extra is forwarded as
     * "" while other missing values are forwarded as null.
     */
    String plan ="";
    String purchaseListId;
    String postPurchaseTitle;
    String whatNeedsToDo;
    String whatHappensNext;


    String estimateText;
    String deliveryCollectionType;
    String deliveryTime;
    String deliveryStartDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_payment_received);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.grey_background)));
        }

        TextView tv = findViewById(R.id.payment_received_sub_title);
        // INVISIBLE hides the subtitle but keeps its layout space, so the surrounding views do not
        // shift.
        tv.setVisibility(View.INVISIBLE);
        // The intent is expected to carry an extras bundle; each key read below is optional and
        // leaves its field at the default when absent.
        if (getIntent().getExtras().containsKey("PURCHASEID")) {
            purchaseListId = getIntent().getExtras().getString("PURCHASEID");
            // The cart is cleared only when a purchase id arrived with the intent.
            clearCart();
        }

        if (getIntent().getExtras().containsKey("postPurchaseTitle")) {
            postPurchaseTitle = getIntent().getExtras().getString("postPurchaseTitle");
        }

        if (getIntent().getExtras().containsKey("whatNeedsToDo")) {
            whatNeedsToDo = getIntent().getExtras().getString("whatNeedsToDo");
        }

        if (getIntent().getExtras().containsKey("whatHappensNext")) {
            whatHappensNext = getIntent().getExtras().getString("whatHappensNext");
        }

        if (getIntent().getExtras().containsKey("PLAN")) {
            plan = getIntent().getExtras().getString("PLAN");
        }


        if (getIntent().getExtras().containsKey("DELIVERYTYPE")) {
            deliveryCollectionType = getIntent().getExtras().getString("DELIVERYTYPE");
        }


        if (getIntent().getExtras().containsKey("ESTIMATE")) {
            estimateText = getIntent().getExtras().getString("ESTIMATE");
        }

        if (getIntent().getExtras().containsKey("DAY")) {
            deliveryStartDate = getIntent().getExtras().getString("DAY");
        }

        if (getIntent().getExtras().containsKey("TIME")) {
            deliveryTime = getIntent().getExtras().getString("TIME");
        }


        // Clears the applied flag, code and discount together, so the next checkout starts with no
        // promo carried over.
        DAWApp.getInstance().setPromoCodeApplied(false);
        DAWApp.getInstance().setPromoCode(null);
        DAWApp.getInstance().setPromoDiscount(0);

        // Move on to the rating screen after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Extra keys mirror the ones read in onCreate, so the rating screen receives every
                // value unchanged.
                Intent i = new Intent(MPPaymentConfirmedActivity.this, MPRatingActivity.class);
                i.putExtra("PURCHASEID",purchaseListId);
                i.putExtra("DELIVERYTYPE",deliveryCollectionType);
                i.putExtra("DAY",deliveryStartDate);
                i.putExtra("TIME",deliveryTime);
                i.putExtra("ESTIMATE",estimateText);
                i.putExtra("PLAN",plan);
                i.putExtra("postPurchaseTitle",postPurchaseTitle);
                i.putExtra("whatNeedsToDo",whatNeedsToDo);
                i.putExtra("whatHappensNext",whatHappensNext);

                // CLEAR_TOP closes any activities above an existing MPRatingActivity in the task
                // and brings that instance forward.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        }, 2000);

    }

    /**
     * Sends the app token and a map holding a sessionId entry to MarketPlaceAPI.clearCart, which
     * runs asynchronously. Both callbacks are empty, so the result is never shown and a failure is
     * not retried.
     */
    public void clearCart(){

        String token = AppUtils.getFirebaseAppToken(this);

        HashMap<String,String> parms = new HashMap<String,String>();
        parms.put("sessionId","");

        NetworkClient.MarketPlaceAPI.clearCart(token,parms, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }


    /**
     * With an empty body, the system back action is swallowed and the user cannot leave before the
     * delayed redirect.
     */
    @Override
    public void onBackPressed() {
    }

}
