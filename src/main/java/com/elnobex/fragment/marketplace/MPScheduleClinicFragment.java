/*
 * Shows, for one cart item, where the service will take place: a clinic collection address when
 * the fetched options list a pharmacy, and otherwise the user's saved address or an appointment
 * address. onCreateView reads the item, postal code, slot and due date from the host
 * MPPrescriptionPurchaseActivity, hands it a one-entry SERVICE purchase list and requests options.
 * The async response goes through onDataFetched to updateSelfCollect or updateDelivery. The
 * appointment_* fields are shared state, filled from the host, from the saved address when postal
 * codes match, or from ADDRESS_UPDATED broadcasts. The local receiver is registered in
 * onCreateView and removed in onDestroyView.
 */
package com.elnobex.fragment.marketplace;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.AddressActivity;
import com.elnobex.activity.profile.EditAddressActivity;
import com.elnobex.activity.purchase.PurchaseActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.purchase.AppointmentDetail;
import com.elnobex.data.network.model.purchase.DeliveryOption;
import com.elnobex.data.network.model.purchase.HelperDetails;
import com.elnobex.data.network.model.purchase.Pharmacy;
import com.elnobex.data.network.model.purchase.PurchaseItem;
import com.elnobex.marketplace.MPPrescriptionPurchaseActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.ViewUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MPScheduleClinicFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RelativeLayout deliveryContainer;
    private TextView tvArrivalTime, tvDeliveryFee,tvTotal1;
    private Dialog progressDialog;
    private TextView tvDeliveryDuration, tvErrorAddress, txtAddressClinic,txtContactNum;
    private TextView tvInfoHeader, tvInfoDetail;
    private Button btnNext1, btnAddAddress;
    private TextView tvAddress, txtAddress;
    /**
     * Last parsed options response. It stays null until the request in getDeliveryOptions
     * succeeds, and the receiver's price recalculation reads it.
     */
    private DeliveryOption deliveryOption;
    private Button btnEditAddress;
    private CardView deliveryCardView,clinic_addr_cardview;
    private RelativeLayout delivery_disclaimer;
    private TextView dis_text;
    private ImageView close_disc;
    /**
     * Taken from the host in onCreateView. The address buttons and updateDelivery read is6ME from
     * it.
     */
    private CartItemDetail itemDetailsModel;
    /**
     * Postal code of the saved user address. populateAddress sets it and matchPostalCode compares
     * it with appointment_postalCode.
     */
    private String userPostalCode;
    /**
     * Address sent with the appointment. At first it holds only the postal code from the host. It
     * gets the other parts from the saved address when the postal codes match, and an
     * ADDRESS_UPDATED broadcast flagged IS6ME replaces it as a whole.
     */
    private String appointment_postalCode, appointment_street1,
            appointment_street2, appointment_city, appointment_stateName, appointment_country;
    private String appointmentAddress;
    /**
     * Both prices are written only by the receiver's recalculation, in whatever units
     * PurchaseActivity and DeliveryOption return.
     */
    private double deliveryPrice = 0;
    private double medicinePrice = 0;
    private String slotId;
    private String dueDate;
    private boolean is6ME;
    /**
     * Set to true and never reassigned in this class, so the delivery price is added to the total
     * whenever an options response is held.
     */
    private boolean deliverySelected = true;
    /**
     * Kept as a field so btnNext1 can broadcast through it and onDestroyView can unregister from
     * it.
     */
    LocalBroadcastManager localBroadcastManager;
    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation, and
     * onCreate reads them back.
     */
    public static MPScheduleClinicFragment newInstance(String param1, String param2) {
        MPScheduleClinicFragment fragment = new MPScheduleClinicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MPScheduleClinicFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, which leaves
        // both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same receiver is registered for two actions. The single unregisterReceiver call in
        // onDestroyView removes every registration of it from LocalBroadcastManager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(listener,
                new IntentFilter("CUSTOM_ACTION"));
        localBroadcastManager.registerReceiver(listener,
                new IntentFilter("ADDRESS_UPDATED"));
        View view = inflater.inflate(R.layout.fragment_mp_delivery, container, false);
        // Created before getDeliveryOptions runs below, because that call starts this dialog's
        // spinner.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        delivery_disclaimer = (RelativeLayout) view.findViewById(R.id.delivery_disclaimer);
        dis_text = (TextView) view.findViewById(R.id.dis_text);
        close_disc = (ImageView) view.findViewById(R.id.close_disc);
        tvDeliveryDuration = (TextView) view.findViewById(R.id.tvDeliveryDuration);
        tvDeliveryFee = (TextView) view.findViewById(R.id.tvDeliveryFee);
        tvArrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);
        btnEditAddress = (Button) view.findViewById(R.id.btnEditAddress);
        deliveryContainer = (RelativeLayout) view.findViewById(R.id.deliveryContainer);
        clinic_addr_cardview = (CardView) view.findViewById(R.id.clinic_addr_cardview);
        deliveryCardView = (CardView) view.findViewById(R.id.delivery_addr_cardview);
        btnAddAddress = (Button) view.findViewById(R.id.btnAddAddress);
        tvErrorAddress = (TextView) view.findViewById(R.id.tvErrorAddress);
        tvInfoHeader = (TextView) view.findViewById(R.id.tvTimeSlot);
        tvInfoDetail = (TextView) view.findViewById(R.id.tvTimeSlotDesc);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        txtAddressClinic = (TextView) view.findViewById(R.id.txt_address_clinic);
        txtContactNum = (TextView) view.findViewById(R.id.txt_contact_num);

        // Both address buttons pass the current appointment address parts as extras, and the
        // receiver reads the same keys back from an ADDRESS_UPDATED broadcast. Both buttons rely
        // on itemDetailsModel having been set from the host.
        btnEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddressActivity.class);
                intent.putExtra("IS6ME", itemDetailsModel.is6ME());
                intent.putExtra("STREET1", appointment_street1);
                intent.putExtra("STREET2", appointment_street2);
                intent.putExtra("CITY", appointment_city);
                intent.putExtra("STATE", appointment_stateName);
                intent.putExtra("COUNTRY", appointment_country);
                intent.putExtra("POSTAL", appointment_postalCode);
                startActivity(intent);
            }
        });
        // Shown in place of the address card when there is no saved address. It opens
        // EditAddressActivity with the same extras.
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditAddressActivity.class);
                intent.putExtra("IS6ME", itemDetailsModel.is6ME());
                intent.putExtra("STREET1", appointment_street1);
                intent.putExtra("STREET2", appointment_street2);
                intent.putExtra("CITY", appointment_city);
                intent.putExtra("STATE", appointment_stateName);
                intent.putExtra("COUNTRY", appointment_country);
                intent.putExtra("POSTAL", appointment_postalCode);
                startActivity(intent);
            }
        });

        btnNext1 = (Button) view.findViewById(R.id.btnNext1);
        // Taps do nothing while disableNext keeps the button unclickable. Otherwise it advances
        // the host to step 2, then sends a local UPDATE_PRICE broadcast.
        btnNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() instanceof MPPrescriptionPurchaseActivity) {
                    ((MPPrescriptionPurchaseActivity)getActivity()).nextFragment(2);
                }
            Intent intent = new Intent("UPDATE_PRICE");
            localBroadcastManager.sendBroadcast(intent);
            }
        });

        // Tapping the background dismisses the soft keyboard.
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        tvTotal1 = (TextView) view.findViewById(R.id.tvTotal1);
        // Host data is read only when the host is MPPrescriptionPurchaseActivity. Otherwise no
        // options request is made, and the address views keep their layout defaults.
        if(getActivity() instanceof MPPrescriptionPurchaseActivity) {
            itemDetailsModel = ((MPPrescriptionPurchaseActivity)getActivity()).getItemDetailsModel();
            appointment_postalCode = ((MPPrescriptionPurchaseActivity)getActivity()).getPostalCode();
            slotId = ((MPPrescriptionPurchaseActivity)getActivity()).getSlotId();
            dueDate = ((MPPrescriptionPurchaseActivity)getActivity()).getDueDateAPI();
            if(itemDetailsModel != null) {
                is6ME = itemDetailsModel.is6ME();
                // Asynchronous call. The response arrives after onCreateView returns and fills the
                // address area through onDataFetched.
                getDeliveryOptions(itemDetailsModel.getItemId()+"");

                // The purchase is a single SERVICE item of quantity 1, keyed by the item id as a
                // string.
                ArrayList<PurchaseItem> purchaseItemList = new ArrayList<>();
                PurchaseItem purchaseItem = new PurchaseItem();
                purchaseItem.setItemId(itemDetailsModel.getItemId()+"");
                purchaseItem.setQuantity(1);
                purchaseItem.setType("SERVICE");

                purchaseItemList.add(purchaseItem);

                // For 6ME items with a non-empty slot id, the slot and due date go along as an
                // appointment detail. Without a slot, the item is sent with no appointment detail.
                if(itemDetailsModel.is6ME()){
                if(!TextUtils.isEmpty(slotId)) {
                    AppointmentDetail appointmentDetail = new AppointmentDetail();
                    appointmentDetail.timeSlotId = slotId;

                    HelperDetails helperDetails = new HelperDetails();
                    helperDetails.dueDate = dueDate;

                    appointmentDetail.helperDetails = helperDetails;
                    purchaseItem.setAppointmentDetail(appointmentDetail);
                }
                }
                ((MPPrescriptionPurchaseActivity) getActivity()).setPurchaseItems(purchaseItemList);
            }
        }
        // Runs after the host data is read, so the price reflects the same item.
        setupViews();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the two registrations in onCreateView, so that no broadcast reaches views
        // that have been torn down.
        localBroadcastManager.unregisterReceiver(listener);
        super.onDestroyView();
    }

    /**
     * Rebuilds the shown text from the appointment fields. Only the receiver calls it, after an
     * IS6ME broadcast has replaced them.
     */
    private void populateAppointmentAddress(){
        appointmentAddress = getAppointmentAddress();
        txtAddress.setText(appointmentAddress);
    }


    /**
     * Reads the user JSON cached by AppUtils, parses it into DAUser and uses its address map.
     * Parts go one per line, with country and postal code sharing the last line; for example,
     * street1 "1 A St", city "B", country "C" and postal "123" give "1 A St\nB\nC 123".
     */
    private void populateAddress(){
        String userJson = AppUtils.getUserData(getActivity());
        if(userJson != null) {
            // A null user JSON skips this block, and any parse or cast failure inside it is caught
            // and leaves the views as they were.
            try {
                JsonObject jsonObject = new JsonParser().parse(userJson).getAsJsonObject();
                DAUser user = new Gson().fromJson(jsonObject, DAUser.class);
                if (user != null && user.address != null && user.address instanceof Map) {
                    Map addressMap = user.address;
                    String street1 = (String) addressMap.get("street1");
                    String street2 = (String) addressMap.get("street2");
                    String city = (String) addressMap.get("city");
                    String state = (String) addressMap.get("stateName");
                    String country = (String) addressMap.get("country");
                    String postalCode = (String) addressMap.get("postalCode");

                    // userPostalCode must be set before matchPostalCode runs. Saved parts are
                    // copied into the appointment fields only on a match, and
                    // appointment_postalCode itself is left unchanged.
                    userPostalCode = postalCode;

                    boolean samePostalCodes = matchPostalCode();

                    StringBuilder addressBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(street1)) {
                        addressBuilder.append(street1 + "\n");
                        if (samePostalCodes) {
                            appointment_street1 = street1;
                        }
                    }
                    if (!TextUtils.isEmpty(street2)) {
                        addressBuilder.append(street2 + "\n");
                        if (samePostalCodes) {
                            appointment_street2 = street2;
                        }
                    }
                    if (!TextUtils.isEmpty(city)) {
                        addressBuilder.append(city + "\n");
                        if (samePostalCodes) {
                            appointment_city = city;
                        }
                    }
                    if (!TextUtils.isEmpty(state)) {
                        addressBuilder.append(state + "\n");
                        if (samePostalCodes) {
                            appointment_stateName = state;
                        }
                    }
                    if (!TextUtils.isEmpty(country)) {
                        addressBuilder.append(country + " ");
                        if (samePostalCodes) {
                            appointment_country = country;
                        }
                    }
                    if (!TextUtils.isEmpty(postalCode)) {
                        addressBuilder.append(postalCode);
                    }
                    // 6ME items show the appointment address instead of the saved one. The saved
                    // address still decides the card layout and enables Next.
                    if(is6ME){
                        txtAddress.setText(getAppointmentAddress());
                    }else {
                        txtAddress.setText(addressBuilder.toString());
                    }


                    // A saved address exists, so the card wraps its content with 12dp side margins
                    // and a 30dp top margin below the address title.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = ViewUtils.dpToPx(12);
                    layoutParams.rightMargin = ViewUtils.dpToPx(12);
                    layoutParams.topMargin = ViewUtils.dpToPx(30);
                    layoutParams.addRule(RelativeLayout.BELOW, tvAddress.getId());

                    deliveryCardView.setLayoutParams(layoutParams);
                    deliveryCardView.setVisibility(View.VISIBLE);
                    btnAddAddress.setVisibility(View.GONE);
                    tvErrorAddress.setVisibility(View.GONE);
                    enableNext();
                }else if(!is6ME){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(140));
                    layoutParams.addRule(RelativeLayout.BELOW, tvAddress.getId());

                    deliveryCardView.setLayoutParams(layoutParams);
                    deliveryCardView.setVisibility(View.INVISIBLE);
                    btnAddAddress.setVisibility(View.VISIBLE);
                    tvErrorAddress.setVisibility(View.VISIBLE);
                    disableNext();
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Makes the button unclickable and half transparent. enableNext reverses both.
     */
    private void disableNext(){
        btnNext1.setClickable(false);
        btnNext1.setAlpha(0.5f);
    }

    private void enableNext(){
        btnNext1.setClickable(true);
        btnNext1.setAlpha(1.0f);
    }


    /**
     * Shows the item's own price in the app currency. When the host is PurchaseActivity, the
     * receiver later overwrites tvTotal1 with a total.
     */
    private void setupViews() {
        //show price
        if(getActivity() instanceof MPPrescriptionPurchaseActivity) {
            CartItemDetail itemDetailsModel = ((MPPrescriptionPurchaseActivity) getActivity()).getItemDetailsModel();
            if (itemDetailsModel != null) {
                tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), itemDetailsModel.getPrice().floatValue()));
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Posts the item id as itemId along with the Firebase app token and times the call with a
     * Performance trace. Both callbacks stop the trace and the spinner before doing anything else.
     */
    private void getDeliveryOptions(String itemName) {
        DialogUtils.startCircularProgress(progressDialog);
        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", itemName);
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getDeliveryCollectionOptions");
        myTrace.start();
        NetworkClient.PurchaseAPI.getDirectDeliveryCollectionOptions(appToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // The fragment may be detached by the time the response arrives, so it stops here
                // before touching the host.
                if (getActivity() == null) return;
                if(jsonObject != null) {
                    Gson gson = new Gson();
                    // The JsonObject is turned back into text and parsed again into
                    // DeliveryOption.
                    deliveryOption = gson.fromJson(jsonObject+"", DeliveryOption.class);
                    onDataFetched(deliveryOption);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 status triggers an app-wide token refresh. The options are not requested
                // again here, and other failures leave the views unchanged.
                if(retrofitError != null
                        && retrofitError.getResponse() != null
                        && retrofitError.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Casts the host without checking it, which holds because getDeliveryOptions is called only
     * from the MPPrescriptionPurchaseActivity branch of onCreateView. It clears the host's
     * delivery notes, time and start date first. It then picks self-collect when the collection
     * lists at least one pharmacy, using only the first; a missing collection or an empty list
     * falls back to delivery.
     */
    private void onDataFetched(DeliveryOption deliveryOption) {
        ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryNotes(null);
        ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryTime(null);
        ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryStartDate(null);
        if(deliveryOption != null && deliveryOption.getCollection() != null) {
            List<Pharmacy> pharmacies = deliveryOption.getCollection().getPharmacies();
            if (pharmacies != null && pharmacies.size() > 0) {
                updateSelfCollect(pharmacies.get(0));
            } else {
                updateDelivery();
            }
        } else {
            updateDelivery();
        }
    }


    /**
     * Switches to the clinic card and records SELF_COLLECT on DAWApp. Non-null parts are joined
     * with fixed separators; for example, name "N", building "B", block "1", street "S" and postal
     * "9" give "N, B\n1, S,\n9".
     */
    private void updateSelfCollect(Pharmacy pharmacy){
        clinic_addr_cardview.setVisibility(View.VISIBLE);
        deliveryCardView.setVisibility(View.INVISIBLE);
        tvAddress.setText(getString(R.string.your_provider_will_be));
        DAWApp.getInstance().setServiceDeliveryCollectionType("SELF_COLLECT");

        if(pharmacy != null) {
            StringBuilder addressBuilder = new StringBuilder();
            if (pharmacy.getName() != null) {
                addressBuilder.append(pharmacy.getName() + ", ");
            }

            if (pharmacy.getBuildingName() != null) {
                addressBuilder.append(pharmacy.getBuildingName() + "\n");
            }

            if (pharmacy.getBlockNum() != null) {
                addressBuilder.append(pharmacy.getBlockNum() + ", ");
            }

            if (pharmacy.getStreetName() != null) {
                addressBuilder.append(pharmacy.getStreetName() + ",\n");
            }

            if (pharmacy.getPostalCode() != null) {
                addressBuilder.append(pharmacy.getPostalCode());
            }

            txtAddressClinic.setText(addressBuilder.toString());

            if(txtContactNum != null){
                String phone = pharmacy.getContactNum();
                String countryCode = pharmacy.getContactNumExt();

                // The number is shown when either part is non-empty. A null country code becomes
                // empty and prefixes the phone directly.
                if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(countryCode)) {
                    if (countryCode == null) {
                        countryCode = "";
                    }
                    txtContactNum.setText(countryCode + phone);

                    // Context.getColor needs API 23, so older releases use a fixed colour literal
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        txtContactNum.setLinkTextColor(getActivity().getColor(R.color.colorPrimary));
                    } else {
                        txtContactNum.setLinkTextColor(Color.parseColor("#00c0d5"));
                    }
                    // Turns the shown number into a tappable phone link.
                    Linkify.addLinks(txtContactNum, Linkify.PHONE_NUMBERS);
                }

            }
        }
    }



    /**
     * Compares without regard to case, so "ab1" and "AB1" match. A null appointment postal code or
     * a null user postal code both give false.
     */
    private boolean matchPostalCode() {
        if(appointment_postalCode == null) {
            return false;
        }
        return appointment_postalCode.equalsIgnoreCase(userPostalCode);
    }

    /**
     * Joins the non-empty parts: streets end with a comma, city and state with a newline, then
     * country and postal code are separated by a space. For example, street1 "1 A St", city "B",
     * an empty country and postal "123" give "1 A St,B\nSingapore 123", and appointment_country
     * keeps the filled-in value afterwards.
     */
    private String getAppointmentAddress() {
        String address = "";
        if (!TextUtils.isEmpty(appointment_street1)) {
            address += appointment_street1 + ",";
        }
        if (!TextUtils.isEmpty(appointment_street2)) {
            address += appointment_street2 + ",";
        }
        if (!TextUtils.isEmpty(appointment_city)) {
            address += appointment_city + "\n";
        }
        if (!TextUtils.isEmpty(appointment_stateName)) {
            address += appointment_stateName + "\n";
        }
        if (!TextUtils.isEmpty(appointment_country)) {
            address += appointment_country + " ";
        } else {
            //Hard code to SG
            appointment_country = "Singapore";
            address += appointment_country + " ";
        }
        if (!TextUtils.isEmpty(appointment_postalCode)) {
            address += appointment_postalCode;
        }

        return address;
    }

    /**
     * populateAddress runs first so the appointment fields can be filled from the saved address
     * before the 6ME text is built and passed to the host.
     */
    private void updateDelivery() {
        populateAddress();
        if (itemDetailsModel != null && itemDetailsModel.is6ME()) {
            String address = getAppointmentAddress();
            if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
                ((MPPrescriptionPurchaseActivity) getActivity()).setAppointmentAddress(address);
            }
            txtAddress.setText(address);
            // warn when the appointment postal code differs from the user's saved one
            if (!matchPostalCode()) {
                // Inserts the appointment postal code into the disclaimer's format string. The
                // close icon only hides the disclaimer until the next call.
                dis_text.setText(String.format(getString(R.string.postal_disclaimer_text), appointment_postalCode));
                delivery_disclaimer.setVisibility(View.VISIBLE);
                close_disc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delivery_disclaimer.setVisibility(View.GONE);
                    }
                });
            } else {
                delivery_disclaimer.setVisibility(View.GONE);
            }
            tvAddress.setText(getString(R.string.your_appointment_address));
            tvInfoDetail.setText(R.string._6me_next_info);
        } else {
            tvAddress.setText(getString(R.string.your_address_));
            tvInfoDetail.setText(R.string.clinic_assistant_contact);
        }
        // Recorded on DAWApp whichever branch ran, replacing any earlier collection type.
        DAWApp.getInstance().setServiceDeliveryCollectionType("DELIVERY");
        clinic_addr_cardview.setVisibility(View.GONE);
        deliveryCardView.setVisibility(View.VISIBLE);
        tvInfoHeader.setText(R.string.next_steps);
    }


    /**
     * On ADDRESS_UPDATED it refreshes the address text and passes it to the host. Any other action
     * it receives, which given the registrations is CUSTOM_ACTION, recomputes the total.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ADDRESS_UPDATED".equals(action)) {
                // An IS6ME broadcast replaces all six appointment fields, and missing extras
                // become null. Without the flag, the saved address is reloaded.
                if(intent.getBooleanExtra("IS6ME", false)) {
                    appointment_street1 = intent.getStringExtra("STREET1");
                    appointment_street2 = intent.getStringExtra("STREET2");
                    appointment_city = intent.getStringExtra("CITY");
                    appointment_stateName = intent.getStringExtra("STATE");
                    appointment_country = intent.getStringExtra("COUNTRY");
                    appointment_postalCode = intent.getStringExtra("POSTAL");
                    populateAppointmentAddress();
                } else {
                    populateAddress();
                }

                // The host gets whatever txtAddress now shows, so after a non-6ME update it
                // receives the saved or appointment text chosen by populateAddress.
                if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
                    ((MPPrescriptionPurchaseActivity) getActivity()).setAppointmentAddress(txtAddress.getText().toString());
                }

            } else {


                // Only a PurchaseActivity host takes part in price updates. For example, a
                // medicine price of 20.0 plus a delivery price of 5.0 gives a total of 25.0, which
                // is passed to the host and shown in the app currency.
                if(getActivity() instanceof PurchaseActivity) {
                    medicinePrice = ((PurchaseActivity)getActivity()).getUpdatedPrice();
                    ((PurchaseActivity)getActivity()).getCurrency();
                    double totalPrice = medicinePrice;
                    if(deliveryOption != null){
                        deliveryPrice = deliveryOption.getDelivery().getPrice();
                    if(deliverySelected) {
                        totalPrice += deliveryPrice;
                    }
                }
                    ((PurchaseActivity) getActivity()).setFinalPrice(totalPrice);
                    tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalPrice));
                }

            }
        }
    };

}
