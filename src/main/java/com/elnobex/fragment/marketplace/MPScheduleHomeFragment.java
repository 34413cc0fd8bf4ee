/*
 * Shows the delivery step of a purchase flow: the saved delivery address, a running total, and
 * buttons to edit the address or go on. When hosted by the prescription purchase activity, it
 * reads that activity's cart item, shows its price, hands back a one-item SERVICE purchase list,
 * and asks the network for that item's delivery options. A local broadcast receiver, live only
 * while the view exists, recomputes the total from the host's updated price plus the loaded
 * delivery fee, but only when the host is a PurchaseActivity. The address text is rebuilt from
 * stored user JSON on view creation and on every resume.
 */
package com.elnobex.fragment.marketplace;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.AddressActivity;
import com.elnobex.activity.purchase.PurchaseActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.purchase.DeliveryOption;
import com.elnobex.data.network.model.purchase.PurchaseItem;
import com.elnobex.marketplace.MPPrescriptionPurchaseActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MPScheduleHomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Kept as a field so onDestroyView can unregister the same receiver and the Next button can
     * send its broadcast.
     */
    LocalBroadcastManager localBroadcastManager;
    private RelativeLayout deliveryContainer;
    private TextView tvDeliveryDuration, tvDeliveryFee, tvArrivalTime, tvTotal1, txtAddress;
    private Button btnEditAddress, btnNext1;
    private Dialog progressDialog;
    /**
     * Stays null until the delivery-options request succeeds, and the receiver adds no fee while
     * it is null.
     */
    private DeliveryOption deliveryOption;
    private String mParam1;
    private String mParam2;
    /**
     * Both prices are cached by the receiver each time it runs, and neither is read anywhere else
     * in this class.
     */
    private double deliveryPrice = 0;
    private double medicinePrice = 0;
    /**
     * Starts true and is not changed here, so any loaded delivery fee is always added to the
     * total.
     */
    private boolean deliverySelected = true;

    public MPScheduleHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Both arguments go into the fragment's Bundle so they survive recreation, and onCreate reads
     * them back.
     */
    public static MPScheduleHomeFragment newInstance(String param1, String param2) {
        MPScheduleHomeFragment fragment = new MPScheduleHomeFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Registered each time a view is built and unregistered in onDestroyView, so registrations
        // stay paired with the view's lifetime.
        localBroadcastManager.registerReceiver(listener, new IntentFilter("CUSTOM_ACTION"));
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mp_delivery, container, false);

        progressDialog = DialogUtils.getProgressBar(getActivity());

        tvDeliveryDuration = view.findViewById(R.id.tvDeliveryDuration);
        tvDeliveryFee = view.findViewById(R.id.tvDeliveryFee);
        tvArrivalTime = view.findViewById(R.id.tvArrivalTime);
        btnEditAddress = view.findViewById(R.id.btnEditAddress);
        deliveryContainer = view.findViewById(R.id.deliveryContainer);
        txtAddress = view.findViewById(R.id.txt_address);

        btnEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddressActivity.class));
            }
        });

        btnNext1 = view.findViewById(R.id.btnNext1);
        btnNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step change happens only inside the prescription purchase activity, but the
                // UPDATE_PRICE broadcast below is sent from any host.
                if (getActivity() instanceof MPPrescriptionPurchaseActivity) {

                    ((MPPrescriptionPurchaseActivity) getActivity()).nextFragment(2);
                }

                Intent mIntent = new Intent("UPDATE_PRICE");
                localBroadcastManager.sendBroadcast(mIntent);
            }
        });

        // Tapping empty space in the layout closes the soft keyboard.
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        tvTotal1 = view.findViewById(R.id.tvTotal1);

        // setupViews and populateAddress must run after all findViewById calls, because both write
        // to views found above.
        setupViews();
        populateAddress();

        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            CartItemDetail cartItemDetail = ((MPPrescriptionPurchaseActivity) getActivity()).getItemDetailsModel();

            if (cartItemDetail != null) {
                // The request is asynchronous, so deliveryOption is filled in later and only
                // affects the total on a later CUSTOM_ACTION broadcast.
                getDeliveryOptions(cartItemDetail.getItemId() + "");
                ArrayList<PurchaseItem> purchaseItems = new ArrayList<>();
                PurchaseItem purchaseModel = new PurchaseItem();
                purchaseModel.setItemId(cartItemDetail.getItemId() + "");
                // The host receives a single line item with quantity 1, typed SERVICE, whose id is
                // the cart item's id turned into a string.
                purchaseModel.setQuantity(1);
                purchaseModel.setType("SERVICE");
                purchaseItems.add(purchaseModel);

                ((MPPrescriptionPurchaseActivity) getActivity()).setPurchaseItems(purchaseItems);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeating this on resume refreshes the address after the user returns from
        // AddressActivity.
        populateAddress();
    }

    /**
     * Does nothing if no user data is stored, and leaves the current text unchanged if parsing,
     * the String casts or lookups throw, because every exception is swallowed.
     */
    private void populateAddress() {
        String userData = AppUtils.getUserData(getActivity());
        if (userData != null) {

            try {
                JsonParser parser = new JsonParser();
                JsonObject obj = parser.parse(userData).getAsJsonObject();
                Gson gson = new Gson();
                DAUser model = gson.fromJson(obj, DAUser.class);
                if (model != null) {
                    Map addressModel = model.address;
                    if (addressModel != null) {
                        String street1 = (String) addressModel.get("street1");
                        String street2 = (String) addressModel.get("street2");
                        String city = (String) addressModel.get("city");
                        String state = (String) addressModel.get("stateName");
                        String country = (String) addressModel.get("country");
                        String postalCode = (String) addressModel.get("postalCode");

                        // Each part present is put on its own line, except country and postal
                        // code, which share the last line. For example street1 "1 Main", street2
                        // null, city "Town", state "", country "X", postalCode "123" gives "1
                        // Main\nTown\nX 123".
                        StringBuilder builder = new StringBuilder();
                        if (street1 != null) {
                            builder.append(street1 + "\n");
                        }
                        if (street2 != null) {
                            builder.append(street2 + "\n");
                        }
                        if (city != null) {
                            builder.append(city + "\n");
                        }
                        // Only state is skipped when it is empty; the other parts are skipped only
                        // when null, so an empty street or city still adds a blank line.
                        if (!TextUtils.isEmpty(state)) {
                            builder.append(state + "\n");
                        }
                        if (country != null) {
                            builder.append(country + " ");
                        }
                        if (postalCode != null) {
                            builder.append(postalCode);
                        }

                        txtAddress.setText(builder.toString());
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Shows the cart item's own price as a first total before any delivery fee is known, formatted
     * with the app-wide currency.
     */
    private void setupViews() {


        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            CartItemDetail cartItemDetail = ((MPPrescriptionPurchaseActivity) getActivity()).getItemDetailsModel();
            if (cartItemDetail != null) {
                tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), cartItemDetail.getPrice().floatValue()));
            }
        }
    }

    /**
     * Fires on CUSTOM_ACTION broadcasts. It takes the host's updated price and adds the delivery
     * fee when options have loaded, for example 20.0 + 5.0 = 25.0. It then writes that final price
     * back to the host and shows it. Hosts other than PurchaseActivity leave the total untouched.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() instanceof PurchaseActivity) {
                medicinePrice = ((PurchaseActivity) getActivity()).getUpdatedPrice();
                double finalPrice = medicinePrice;
                ((PurchaseActivity) getActivity()).getCurrency();
                if (deliveryOption != null) {
                    deliveryPrice = deliveryOption.getDelivery().getPrice();
                    if (deliverySelected) {
                        finalPrice += deliveryPrice;
                    }
                }
                ((PurchaseActivity) getActivity()).setFinalPrice(finalPrice);
                tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
            }
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The null check covers the case where onCreateView never ran, so the manager was never
        // assigned.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(listener);
        }
        super.onDestroyView();
    }

    /**
     * Shows the progress dialog and times the call with a Firebase Performance trace. Both are
     * stopped on success and on failure, so neither is left running.
     */
    private void getDeliveryOptions(String itemId) {

        DialogUtils.startCircularProgress(progressDialog);

        String token = AppUtils.getFirebaseAppToken(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", itemId);

        Trace trace = FirebasePerformance.getInstance().newTrace("getDeliveryCollectionOptions");
        trace.start();
        NetworkClient.PurchaseAPI.getDirectDeliveryCollectionOptions(token, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);

                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // The JsonObject is turned back into a string and parsed again into a
                    // DeliveryOption. A null body leaves any earlier deliveryOption in place.
                    deliveryOption = gson.fromJson("" + jsonObject, DeliveryOption.class);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only an HTTP 401 response asks the app to refresh its token. The request is not
                // retried, and other failures are ignored after the progress dialog closes.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }
}
