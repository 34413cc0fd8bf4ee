/*
 * Shows the details of one purchase as a list of sections. onCreate reads a serialized
 * PurchaseDetails and a purchase id from the launching intent. initData then turns the parts of
 * that purchase that are present into an ordered list of DocModel entries, each with a type code
 * and an expand flag. inflateView hands that list, the details and the id to
 * PurchaseDetailAdapter, which draws the RecyclerView. The back button closes the screen, and for
 * the country code "PH" a different password hint text is shown.
 */
package com.elnobex.document;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.PurchaseDetailAdapter;
import com.elnobex.data.network.model.marketplace.PurchaseDetails;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.ProgressBarUtil;

import java.util.ArrayList;

public class PurchaseDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout back;
    private RecyclerView recycler_list;
    private TextView tvTitle;
    private Dialog progressDialog;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private ProgressBarUtil mProgressDialog;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set from the PURCHASEID extra before initData runs, because inflateView passes it on to the
     * adapter.
     */
    private String consultantId;
    private TextView tvPasswordHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_details);
        hideActionBar();
        recycler_list=findViewById(R.id.recycler_list);
        back=findViewById(R.id.back);
        tvTitle=findViewById(R.id.tvTitle);
        back.setOnClickListener(this);
        progressDialog = DialogUtils.getProgressBar(this);
        tvPasswordHint = findViewById(R.id.password_hint);

        // Without extras or a PURCHASE_DETAIL entry, no list is built and the screen keeps only
        // its layout defaults.
        Bundle productBundle = getIntent().getExtras();
        consultantId=getIntent().getStringExtra("PURCHASEID");
        if (null != productBundle) {
            if (productBundle.containsKey("PURCHASE_DETAIL")) {

                PurchaseDetails details = (PurchaseDetails)productBundle.getSerializable("PURCHASE_DETAIL");
                if(details != null){
                    initData(details);
                }

            }

        }

        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tvPasswordHint.setText(R.string.document_password_hint_ph);
        }

    }

    /**
     * Order of adds is the order of the sections on screen. Example: a "PRODUCT_DELIVERY" purchase
     * with delivery details and getShowReceipt() true gives ["3", "13"], both expanded. Any other
     * purchase type with a vendor also gets a collapsed "1" entry in front of them.
     */
    private void initData(PurchaseDetails details) {
        ArrayList<DocModel> list =new ArrayList<>();
        if(details!=null) {
            if (!"PRODUCT_DELIVERY".equalsIgnoreCase(details.getPurchaseType())) {
                // Type "1" needs a vendor or self-collection details, and is skipped for product
                // deliveries even when those are present.
                if (details.getVendor() != null || details.getSelfCollectionDetails() != null) {
                    DocModel docModel = new DocModel();
                    docModel.setExpand(false);
                    docModel.setType("1");
                    list.add(docModel);
                }
            }
            // Any one of these four parts is enough for the single type "3" entry.
            if(details.getDeliveryDetails()!=null || details.getPurchase()!=null
                    || details.getAppointmentDetails() != null || details.getSelfCollectionDetails() != null){
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("3");
                list.add(docModel);
            }

            if(details.getShowReceipt()){
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("13");
                list.add(docModel);
            }
        }

        // With an empty list the adapter is never attached and the title is not set.
        if(list.size()>0)
            inflateView(list,details);
    }

    /**
     * The title is set only here, so it changes only once there is at least one section.
     */
    private void inflateView(ArrayList<DocModel> list, PurchaseDetails details) {


        PurchaseDetailAdapter consultationAdapter=new PurchaseDetailAdapter(this,list,details,consultantId);
        // Tells the RecyclerView that its own size does not depend on changes to the adapter's
        // contents.
        recycler_list.setHasFixedSize(true);
        recycler_list.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the layout manager's cache of item measurements, so items are measured again
        // on each layout pass.
        recycler_list.getLayoutManager().setMeasurementCacheEnabled(false);
        recycler_list.setAdapter(consultationAdapter);
        tvTitle.setText(getString(R.string.purchase_history));

    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void showProgress() {
        mProgressDialog = new ProgressBarUtil(this);
        mProgressDialog.show();
    }

    private void showToast(String message){

        DialogUtils.showErrorMessage(this, message);
    }

    /**
     * Only the back view is given this listener in onCreate, so the single case covers all clicks
     * handled here.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }
}
