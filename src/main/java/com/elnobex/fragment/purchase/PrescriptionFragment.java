/*
 * Loads the prescription for the consult id held by the host PurchaseActivity, lists its items,
 * and keeps a running total as items are dropped or added back. onCreateView sets up the views and
 * calls getPrescription. Its success callback parses the JSON into a Prescription and passes it to
 * onDataFetched. That method fills the list and seeds the selection map, counters and total, then
 * pushes source, fee, GST flag, currency, items and price into the activity. updateTotal is the
 * public hook for item changes, and the adapter is built with this fragment. Both methods end by
 * sending a local "CUSTOM_ACTION" broadcast, and every activity call casts the host to
 * PurchaseActivity.
 */
package com.elnobex.fragment.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.purchase.PurchaseActivity;
import com.elnobex.adapters.PrescriptionAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.purchase.Prescription;
import com.elnobex.data.network.model.purchase.PrescriptionDetail;
import com.elnobex.data.network.model.purchase.PurchaseItem;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrescriptionFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private TextView tvTotal;
    private TextView tvTotalText;
    private Button btnNext;

    private Dialog progressDialog;
    private Prescription prescription;
    private ArrayList<PurchaseItem> purchaseItems;
    /**
     * Currently selected prescription lines, keyed by getInventoryItemId() +
     * getPrescriptionItemId(). The same map instance is handed to the activity on every change.
     */
    private HashMap<String,PrescriptionDetail> purchaseItemHashMap;
    /**
     * Running total shown in tvTotal. Marketplace prescriptions have their discount subtracted,
     * and updateTotal never lets it go below zero.
     */
    private double updatedPrice;
    /**
     * Number of selected lines. Both counters start at the full detail count, because every item
     * begins selected.
     */
    private int selectItems;
    private int totalItems;
    LocalBroadcastManager localBroadcastManager;

    public PrescriptionFragment() {
        // Required empty public constructor
    }

    public static PrescriptionFragment newInstance(String param1, String param2) {
        PrescriptionFragment fragment = new PrescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The map is rebuilt on each view creation, so it is empty until the fetch completes.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        purchaseItemHashMap = new HashMap<>();
        View rootView = inflater.inflate(R.layout.fragment_prescription,
                container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.prescription_rcv);
        mRecyclerView.setHasFixedSize(true);
        DAHelper.trackMixpanel("screenView", "MarketplaceCartList");
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
        tvTotalText = (TextView) rootView.findViewById(R.id.tvTotalText);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        // Next asks the activity to advance to step 1 of the purchase flow.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PurchaseActivity)getActivity()).nextFragment(1);
            }
        });
        progressDialog  = DialogUtils.getProgressBar(getActivity());
        String consultid = ((PurchaseActivity)getActivity()).getConsultid();
        // Without a connection, only an error is shown and the list stays empty, with no retry.
        if(NetworkUtils.isNetworkConnected(getActivity()))
            getPrescription(consultid);
        else
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
        return rootView;
    }


    private void getPrescription(String consultId) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consultId", consultId);

        // The trace is stopped in both callbacks, so it measures the request round trip whether it
        // succeeds or fails.
        final Trace getPrescriptionTrace = FirebasePerformance.getInstance().newTrace("getPrescription");
        getPrescriptionTrace.start();
        NetworkClient.DocumentAPI.getPrescription(token, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                //send the metric to the server when the network call is successful
                getPrescriptionTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if(jsonObject != null){
                    Gson gson = new Gson();
                    // Concatenating with "" turns the JsonObject back into JSON text for Gson to
                    // map onto Prescription.
                    prescription = gson.fromJson(jsonObject + "", Prescription.class);
                    onDataFetched(prescription);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //send the metric to the server when the network call is not successful
                getPrescriptionTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a 401 triggers a token refresh, and the prescription is not re-requested.
                // On any failure the screen is left empty.
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            //refreshing token
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            }
        });

    }

    private void onDataFetched(Prescription prescription){
        // A null prescription or an empty detail list does nothing at all: no adapter, no activity
        // updates and no broadcast.
        if(prescription != null && prescription.getPrescriptionDetails() != null && prescription.getPrescriptionDetails().size() > 0){
            ((PurchaseActivity)getActivity()).setClinicGSTRegistered(prescription.isClinicGSTRegistered());
            ((PurchaseActivity)getActivity()).setAdminFee(prescription.getAdminFeeAmount());
            if(prescription.isClinicGSTRegistered()){
                tvTotalText.setText(R.string.total_amount_gst);
            }
            selectItems = totalItems = prescription.getPrescriptionDetails().size();
            mAdapter = new PrescriptionAdapter(getContext(), prescription, this);
            mRecyclerView.setAdapter(mAdapter);
            if("MARKETPLACE".equalsIgnoreCase(prescription.getPrescriptionSource()))
                ((PurchaseActivity)getActivity()).setPrescriptionSource("marketplace");
            else
                ((PurchaseActivity)getActivity()).setPrescriptionSource("videoConsult");

            for (PrescriptionDetail prescriptionDetail : prescription.getPrescriptionDetails()) {
                // Details that produce the same key overwrite each other, so the map can hold
                // fewer entries than totalItems.
                purchaseItemHashMap.put(prescriptionDetail.getInventoryItemId()+prescriptionDetail.getPrescriptionItemId(), prescriptionDetail);
            }
            ((PurchaseActivity)getActivity()).setPurchaseItems(purchaseItemHashMap);
            // The discount is applied only when the source is MARKETPLACE (case-insensitive);
            // video consult totals use the full amount.
            double discountApplied = 0.0d;
            if("MARKETPLACE".equalsIgnoreCase(prescription.getPrescriptionSource()))
                discountApplied = prescription.getDiscountedAmount();

            // If amount is null, neither the total nor the activity's price and currency are set,
            // but the items and the broadcast still go out.
            if(prescription != null && prescription.getAmount() != null) {
                updatedPrice = prescription.getAmount() - discountApplied;
                updatedPrice = AppUtils.round(updatedPrice);
                BigDecimal bigDecimal = BigDecimal.valueOf(updatedPrice);
                // The result of AppUtils.round is then fixed to two decimals, rounding half up.
                // For example, 100.245 becomes 100.25.
                bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
                updatedPrice = bigDecimal.doubleValue();
                tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
                ((PurchaseActivity) getActivity()).setUpdatedPrice(updatedPrice);
                ((PurchaseActivity)getActivity()).setCurrency(prescription.getCurrency());
            }
            // The intent carries no extras; it only signals that the data held by the activity has
            // changed.
            Intent intent = new Intent("CUSTOM_ACTION");
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * price is the line amount as a positive number and is negated on removal. For example, with a
     * total of 50, removing a 20 item gives 30 and re-adding it gives 50. Removing a key that is
     * absent leaves the map unchanged but still decrements selectItems.
     */
    public void updateTotal(PrescriptionDetail prescriptionDetail, double price, boolean isRemoved){

        if(isRemoved) {
            selectItems--;
            price = -price;
            purchaseItemHashMap.remove(prescriptionDetail.getInventoryItemId()+prescriptionDetail.getPrescriptionItemId());
        }
        else {
            selectItems++;
            purchaseItemHashMap.put(prescriptionDetail.getInventoryItemId()+prescriptionDetail.getPrescriptionItemId(), prescriptionDetail);
        }

        // With nothing selected, Next is hidden but keeps its layout space, so the user cannot
        // advance with an empty cart.
        if(selectItems > 0)
            btnNext.setVisibility(View.VISIBLE);
        else
            btnNext.setVisibility(View.INVISIBLE);

        updatedPrice = updatedPrice + price;
        // Clamping drops the excess. With a total of 10, removing a 15 item gives 0, and re-adding
        // it then gives 15, not 10.
        if(updatedPrice < 0)
            updatedPrice = 0;
        // Unlike onDataFetched, this total is not re-rounded to two decimals, and it is also
        // stored as the final price.
        tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(),updatedPrice));
        ((PurchaseActivity)getActivity()).setUpdatedPrice(updatedPrice);
        ((PurchaseActivity)getActivity()).setFinalPrice(updatedPrice);
        ((PurchaseActivity)getActivity()).setPurchaseItems(purchaseItemHashMap);
        Intent intent = new Intent("CUSTOM_ACTION");
        localBroadcastManager.sendBroadcast(intent);
    }

}
