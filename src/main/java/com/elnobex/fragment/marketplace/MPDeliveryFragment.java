/*
 * Lets the buyer choose home delivery or pickup at a pharmacy for the cart item. The choice, the
 * delivery window and the total price go to the host MPPrescriptionPurchaseActivity through its
 * setters. onCreateView binds the views and calls setupViews, which builds the date and time
 * carousels from the device clock. onActivityCreated then fetches the delivery options, and
 * onDataFetched fills the pharmacy dropdown, fees and arrival text; carousel moves arrive in
 * onTextSelected, which rebuilds the slot lists and sends a new start date and three-hour window.
 * One local receiver, live from onCreateView to onDestroyView, recomputes the total on
 * "UPDATE_PRICE" and reloads the address on "ADDRESS_UPDATED".
 */
package com.elnobex.fragment.marketplace;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.AddressActivity;
import com.elnobex.adapters.DropdownAdapter;
import com.elnobex.appointment.time.AnimatedTextCarouselListener;
import com.elnobex.appointment.time.AnimatedTextCarouselViewPager;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.purchase.DeliveryOption;
import com.elnobex.data.network.model.purchase.Pharmacy;
import com.elnobex.marketplace.MPPrescriptionPurchaseActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the DropdownAdapter click listener for the pharmacy list and
 * AnimatedTextCarouselListener for the date and time carousels; both callbacks write their results
 * into the host activity.
 */
public class MPDeliveryFragment extends Fragment implements DropdownAdapter.DropdownClickListener, AnimatedTextCarouselListener{

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String[] dates = {"TODAY","TOMORROW"};
    /**
     * Carousel labels for the thirteen hourly slots from 08:00 to 20:00. The hour comes before a
     * newline and the am or pm after it, which getSpannable shrinks from index 6 on. Entry i is
     * hour 8 + i, and timeslots2_master uses the same indexing.
     */
    private String[] timeslots = {"08:00\nam", "09:00\nam", "10:00\nam", "11:00\nam", "12:00\npm","01:00\npm","02:00\npm","03:00\npm","04:00\npm","05:00\npm","06:00\npm","07:00\npm","08:00\npm",};
    /**
     * 24-hour form of the same thirteen slots; the chosen entry is appended to the date to form
     * the start date sent to the activity.
     */
    private String[] timeslots2_master = {"08:00", "09:00", "10:00", "11:00", "12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00"};
    /**
     * Short labels for the sixteen hours from 8am to 11pm. The first thirteen line up with
     * timeslots, and the three extra hours let a three-hour window that starts at the last slot
     * (8pm) end at 11pm.
     */
    private String[] timeslots3_master = {"8am", "9am", "10am", "11am", "12pm","1pm","2pm","3pm","4pm","5pm","6pm","7pm","8pm","9pm","10pm","11pm"};
    /**
     * Working copies refilled by setupTimePicker and onTextSelected. timeslots2 stays
     * index-aligned with the time carousel items, while timeslots3 can also carry the three hours
     * after the last slot, so the two lists can differ in length.
     */
    private ArrayList<String> timeslots2 = new ArrayList<>();
    private ArrayList<String> timeslots3 = new ArrayList<>();
    /**
     * Items handed to the date and time carousels. They are cleared and refilled in place, and
     * carousel positions are used directly as indexes into them and into timeslots2 and
     * timeslots3.
     */
    private ArrayList<SpannableString> dateArray = new ArrayList<>();
    private ArrayList<SpannableString> timeSlotArray = new ArrayList<>();
    private Button btnNext1, btnNext2, btnNext3;
    private RelativeLayout rlyt_delivery, rlyt_pickup, deliveryContainer, singlePickupContainer, multiPickupContainer;
    private Button btnAddNotes, btnSubmitNotes;
    private Button btnEditAddress;
    private TextView tvTotal1, tvTotal2, tvTotal3;

    private RecyclerView mRecyclerOptions;
    private RelativeLayout filterLyt;
    private CardView filterCardView;
    private TextView tvSelectedOption;

    private AnimatedTextCarouselViewPager dateViewPager;
    private AnimatedTextCarouselViewPager timeViewPager;

    private Dialog progressDialog;
    /**
     * Coordinates of the pharmacy last shown by setClinicView.
     */
    private double latitude;
    private double longitude;
    private GoogleMap mMap;

    private TextView txt_clinic_name, txt_clinic_address, txt_contact_num, txt_opening_time;
    private TextView txtAddress;
    private EditText etNotes;
    private CardView notesCardview;

    /**
     * Parsed server response for the item. It is null until getDeliveryOptions succeeds, and the
     * price receiver and onDropdownClicked skip their option-based work while it is null.
     */
    private DeliveryOption deliveryOption;

    private String mParam1;
    private String mParam2;

    private TextView tvDeliveryDuration, tvDeliveryFee, tvCollectFee, tvArrivalTime;

    /**
     * Delivery fee taken from deliveryOption. It stays 0 until the options load, so choosing
     * delivery before then totals the medicine price alone.
     */
    private double deliveryPrice = 0;
    /**
     * Item price without delivery. onActivityCreated first sets it from the cart item, and
     * onDataFetched and the price receiver later replace it with the activity's getItemPrice.
     */
    private double medicinePrice = 0;

    /**
     * True while the delivery card is chosen, matching the setDelivery(true) call in onCreateView;
     * it decides whether deliveryPrice is added to the total.
     */
    private boolean deliverySelected = true;

    /**
     * Assigned in onCreateView and used to register, send and unregister, so updatePrice and
     * onDestroyView depend on onCreateView having run first.
     */
    LocalBroadcastManager localBroadcastManager;

    public MPDeliveryFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the argument bundle so they are restored with the fragment; onCreate
     * reads them back.
     */
    public static MPDeliveryFragment newInstance(String param1, String param2) {
        MPDeliveryFragment fragment = new MPDeliveryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, and in that case
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Casts the host activity to MPPrescriptionPurchaseActivity without a check, so any other host
     * throws ClassCastException here; setupViews and the card listeners make the same cast.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MPPrescriptionPurchaseActivity) getActivity()).setDelivery(true);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // One receiver is registered under two filters; the single unregisterReceiver call in
        // onDestroyView removes it for both actions.
        localBroadcastManager.registerReceiver(listener, new IntentFilter("UPDATE_PRICE"));
        localBroadcastManager.registerReceiver(listener, new IntentFilter("ADDRESS_UPDATED"));
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_delivery, container, false);
        // Shown and hidden around the options request in getDeliveryOptions.
        progressDialog = DialogUtils.getProgressBar(getActivity());

        tvDeliveryDuration = v.findViewById(R.id.tvDeliveryDuration);
        tvDeliveryFee = v.findViewById(R.id.tvDeliveryFee);
        tvCollectFee = v.findViewById(R.id.tvCollectFee);
        tvArrivalTime = v.findViewById(R.id.tvArrivalTime);
        btnEditAddress = v.findViewById(R.id.btnEditAddress);
        rlyt_delivery = v.findViewById(R.id.rlyt_delivery);
        rlyt_pickup = v.findViewById(R.id.rlyt_pickup);

        deliveryContainer = v.findViewById(R.id.deliveryContainer);
        singlePickupContainer = v.findViewById(R.id.singlePickupContainer);
        multiPickupContainer = v.findViewById(R.id.multiPickupContainer);

        mRecyclerOptions = v.findViewById(R.id.recycler_options);
        filterLyt = v.findViewById(R.id.filterlyt);
        filterCardView = v.findViewById(R.id.cardview);
        tvSelectedOption = v.findViewById(R.id.tvSelectedOption);

        dateViewPager = v.findViewById(R.id.dateViewPager);
        timeViewPager = v.findViewById(R.id.timeViewPager);

        txt_clinic_name = v.findViewById(R.id.txt_clinic_name);
        txt_clinic_address = v.findViewById(R.id.txt_clinic_address);
        txt_contact_num = v.findViewById(R.id.txt_contact_num);
        txt_opening_time = v.findViewById(R.id.txt_opening_time);

        txtAddress = v.findViewById(R.id.txt_address);

        etNotes = v.findViewById(R.id.etNotes);
        etNotes.setFilters(new InputFilter[]{new CommonUtils.EmojiExcludeFilter()});
        btnAddNotes = v.findViewById(R.id.btnNotes);
        btnSubmitNotes = v.findViewById(R.id.btnNotesConfirm);
        notesCardview = v.findViewById(R.id.notesCardview);

        // Reveals the notes editor; nothing is sent to the activity until the confirm button is
        // tapped.
        btnAddNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notesCardview.setVisibility(View.VISIBLE);
                btnSubmitNotes.setVisibility(View.VISIBLE);
            }
        });

        // Hides the editor again and passes the trimmed note to the activity, so a note of only
        // spaces arrives as an empty string.
        btnSubmitNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notesCardview.setVisibility(View.GONE);
                btnSubmitNotes.setVisibility(View.GONE);
                ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryNotes(etNotes.getText().toString().trim());
            }
        });

        // Request code 1 is the code onActivityResult checks before it reloads the address.
        btnEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddressActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // The three next buttons behave alike: each calls updatePrice, and enableNext and
        // disableNext gate all three together.
        btnNext1 = v.findViewById(R.id.btnNext1);
        btnNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePrice();
            }
        });
        btnNext2 = v.findViewById(R.id.btnNext2);
        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePrice();

            }
        });
        btnNext3 = v.findViewById(R.id.btnNext3);
        btnNext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePrice();

            }
        });

        // Tapping the background hides the soft keyboard, for example after typing a note.
        View test = v.findViewById(R.id.mainContainer);
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        tvTotal1 = v.findViewById(R.id.tvTotal1);
        tvTotal2 = v.findViewById(R.id.tvTotal2);
        tvTotal3 = v.findViewById(R.id.tvTotal3);

        // Fills the slot lists with full copies so they are not empty before setupTimePicker,
        // which clears and refills both.
        for (int i = 0; i < timeslots2_master.length; i++) {
            timeslots2.add(timeslots2_master[i]);
        }

        for (int i = 0; i < timeslots3_master.length; i++) {
            timeslots3.add(timeslots3_master[i]);
        }

        // setupViews needs every view above to be bound, because it writes the totals and fills
        // the carousels.
        setupViews();
        populateAddress();


        return v;
    }

    /**
     * Asks the activity to move to step 2, then broadcasts "UPDATE_PRICE" so receivers recompute
     * the total.
     */
    private void updatePrice(){
        if(getActivity() instanceof MPPrescriptionPurchaseActivity) {
            ((MPPrescriptionPurchaseActivity)getActivity()).nextFragment(2);

        }

        // LocalBroadcastManager.sendBroadcast queues the intent and delivers it later on the main
        // thread. Receivers, this fragment's own included, therefore run after this method
        // returns, and only if they are still registered.
        Intent intent = new Intent("UPDATE_PRICE");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Handles both registered actions: "ADDRESS_UPDATED" only refreshes the address text, and any
     * other action recomputes the total.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ADDRESS_UPDATED".equals(intent.getAction())) {
                populateAddress();
                return;
            }

            if(getActivity() instanceof MPPrescriptionPurchaseActivity){
                // Reads the latest item price from the activity instead of the value cached when
                // the fragment loaded.
                medicinePrice = ((MPPrescriptionPurchaseActivity)getActivity()).getItemPrice();

                double price = medicinePrice;
                ((MPPrescriptionPurchaseActivity)getActivity()).getCurrency();
                // Before the options load, deliveryOption is null and the total is the medicine
                // price alone. Example: an item at 20 with a delivery fee of 5 gives 25 when
                // delivery is chosen and 20 for pickup.
                if(deliveryOption != null) {
                    deliveryPrice = deliveryOption.getDelivery().getPrice();
                    if(deliverySelected) {
                        price =  price + deliveryPrice;
                    }

                }

                ((MPPrescriptionPurchaseActivity)getActivity()).setFinalPrice(price);
                // The same total goes to all three total labels and to the activity, which keeps
                // them in step.
                tvTotal1.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(), price));
                tvTotal2.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(), price));
                tvTotal3.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),price));
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only the address screen started with request code 1. A cancelled result leaves
        // the text unchanged here, but onResume reloads the address anyway.
        if(requestCode == 1) {

            if(resultCode == Activity.RESULT_OK){

                populateAddress();
            }

        }
    }

    /**
     * Reloads the address each time the fragment resumes, which covers edits made on another
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        populateAddress();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, because the receiver writes to views bound in
        // onCreateView.
        localBroadcastManager.unregisterReceiver(listener);
        super.onDestroyView();
    }

    /**
     * Builds the delivery address from the user JSON kept by AppUtils, with one address part per
     * line.
     */
    private void populateAddress(){
        String userData = AppUtils.getUserData(getActivity());
        if(userData != null) {
            try {
                JsonParser parser=new JsonParser();
                // Any parse failure is caught below, and the previous address text stays on
                // screen.
                JsonObject o=parser.parse(userData).getAsJsonObject();
                Gson gson=new Gson();
                DAUser user = gson.fromJson(o,DAUser.class);
                if (user != null) {

                    // Each entry is cast to String, so a non-string value throws
                    // ClassCastException, which the catch below absorbs.
                    Map address = user.address;
                    if (address != null) {
                        String street1 = (String) address.get("street1");
                        String street2 = (String) address.get("street2");
                        String city = (String) address.get("city");
                        String stateName = (String) address.get("stateName");
                        String country = (String) address.get("country");
                        String postalCode = (String) address.get("postalCode");

                        StringBuilder aBuilder = new StringBuilder();
                        // Null parts are skipped. Example: street1 A, city B, country C and
                        // postalCode D, with no street2 or state, give "A\nB\nC D".
                        if(street1 != null){
                            aBuilder.append(street1 + "\n");
                        }
                        if(street2 != null){
                            aBuilder.append(street2 + "\n");
                        }
                        if(city != null){
                            aBuilder.append(city + "\n");
                        }
                        // State is the only part that is also skipped when it is empty, not just
                        // when it is null.
                        if(!TextUtils.isEmpty(stateName)){
                            aBuilder.append(stateName + "\n");
                        }
                        // Country and postal code share the last line, separated by a space, with
                        // no trailing newline.
                        if(country != null){
                            aBuilder.append(country + " ");
                        }
                        if(postalCode != null){
                            aBuilder.append(postalCode);
                        }
                        txtAddress.setText(aBuilder.toString());
                    }
                }
            }catch(Exception e){}
        }

    }

    /**
     * Starts the options request once the activity exists. Nothing is fetched when the host is
     * another type or holds no item detail.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() instanceof MPPrescriptionPurchaseActivity){
            CartItemDetail detail = ((MPPrescriptionPurchaseActivity)getActivity()).getItemDetailsModel();
            if(detail != null){
                // Going through floatValue can round the price; onDataFetched later replaces it
                // with the activity's getItemPrice.
                medicinePrice = detail.getPrice().floatValue();
                // When offline, only an error dialog is shown and no retry is scheduled here, so
                // the fees, dropdown and arrival text stay unfilled.
                Boolean isConnected = NetworkUtils.isNetworkConnected(getActivity());
                if (isConnected) {
                    getDeliveryOptions(detail.getItemId() + "");
                } else {
                    String errorMsg = getActivity().getResources().getString(R.string.connection_error);
                    DialogUtils.showErrorMessage(getActivity(),errorMsg);
                }
            }

        }

    }

    /**
     * Makes the three next buttons clickable again at full opacity.
     */
    private void enableNext(){
        btnNext1.setClickable(true);
        btnNext2.setClickable(true);
        btnNext3.setClickable(true);
        btnNext1.setAlpha(1.0f);
        btnNext2.setAlpha(1.0f);
        btnNext3.setAlpha(1.0f);
    }

    /**
     * Makes the three next buttons unclickable and half transparent; pickup uses this until a
     * pharmacy is picked.
     */
    private void disableNext(){
        btnNext1.setClickable(false);
        btnNext2.setClickable(false);
        btnNext3.setClickable(false);
        btnNext1.setAlpha(0.5f);
        btnNext2.setAlpha(0.5f);
        btnNext3.setAlpha(0.5f);
    }

    /**
     * Shows the activity's current final price, wires the delivery and pickup cards, builds the
     * carousels and prepares the pharmacy dropdown. The order matters: onTextSelected reads
     * dateArray, timeSlotArray and timeslots2, which setupTimePicker must fill first.
     */
    private void setupViews(){
        double finalPrice = ((MPPrescriptionPurchaseActivity)getActivity()).getFinalPrice();
        tvTotal1.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(), finalPrice));
        tvTotal2.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),finalPrice));
        tvTotal3.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),finalPrice));

        // Choosing delivery clears any pharmacy stored in DAWApp, reports collection type
        // "DELIVERY" and shows only the delivery panel.
        rlyt_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliverySelected = true;
                enableNext();
                rlyt_delivery.setAlpha(1.0f);
                rlyt_pickup.setAlpha(0.55f);
                multiPickupContainer.setVisibility(View.GONE);
                singlePickupContainer.setVisibility(View.GONE);
                deliveryContainer.setVisibility(View.VISIBLE);

                // Uses the cached medicine and delivery prices, each of which is 0 until its
                // source has loaded.
                double price = medicinePrice + deliveryPrice;
                DAWApp.getInstance().setPharmacy(null);
                ((MPPrescriptionPurchaseActivity)getActivity()).setFinalPrice(price);
                ((MPPrescriptionPurchaseActivity)getActivity()).setDelivery(true);
                ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryCollectionType("DELIVERY");
                tvTotal1.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(), price));
                tvTotal2.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),price));
                tvTotal3.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),price));
            }
        });

        // Choosing pickup reports "SELF_COLLECT" with the medicine price alone and shows the
        // pharmacy list; next stays disabled until onDropdownClicked runs.
        rlyt_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliverySelected = false;
                disableNext();
                rlyt_pickup.setAlpha(1.0f);
                rlyt_delivery.setAlpha(0.55f);
                deliveryContainer.setVisibility(View.GONE);
                multiPickupContainer.setVisibility(View.VISIBLE);
                singlePickupContainer.setVisibility(View.GONE);

                double price = medicinePrice;
                ((MPPrescriptionPurchaseActivity)getActivity()).getCurrency();
                ((MPPrescriptionPurchaseActivity)getActivity()).setFinalPrice(price);
                ((MPPrescriptionPurchaseActivity)getActivity()).setDelivery(false);
                ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryCollectionType("SELF_COLLECT");
                tvTotal1.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(), price));
                tvTotal2.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(), price));
                tvTotal3.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),price));

            }
        });

        // An hrDiff of 0 starts the slots at the current hour, rounded up.
        setupTimePicker(0);

        // Runs the selection logic once as if the first time slot had been picked, so the activity
        // gets a start date and window before the user touches a carousel.
        onTextSelected(timeViewPager, "", 0);
        setupDropdown();
    }

    /**
     * Fills both carousels from the device clock. hr is the first slot hour: the current hour,
     * rounded up when minutes are past zero, raised to at least 8, then shifted by hrDiff.
     * Example: at 14:30 hr is 15, the dates are TODAY and TOMORROW, and six slots run from 3pm to
     * 8pm.
     */
    public void setupTimePicker(int hrDiff) {

        Calendar calendar = Calendar.getInstance();
        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM");
        Date today = new Date();
        // Any minute past the hour moves to the next full hour, so 14:00 keeps 14 but 14:01 gives
        // 15.
        if(calendar.get(Calendar.MINUTE) > 0){
            hr = hr + 1;
        }

        // Before 8 the list starts at the first slot, 8am.
        if(hr < 8){
            hr = 8;
        }
        hr = hr + hrDiff;

        dateArray.clear();
        // Past 20 no slot is left today. Only the tomorrow label is offered, plus a blank
        // placeholder, and setItems installs them without this fragment as listener; the time list
        // is rebuilt in full below.
        if(hr > 20){
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            dateArray.add(getSpannableDay("TOMORROW - " + simpleDateFormat2.format(calendar.getTime())));
            // The single space is the placeholder that onTextSelected checks for and ignores.
            dateArray.add(getSpannableDay(" "));
            timeViewPager.setCurrentItem(0);
            dateViewPager.setItems(dateArray);
        }
        else {
            dateArray.add(getSpannableDay("TODAY - " + simpleDateFormat2.format(today)));

            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);

            dateArray.add(getSpannableDay("TOMORROW - " + simpleDateFormat2.format(calendar.getTime())));

            // Date labels start with TODAY or TOMORROW followed by the "dd MMM" date;
            // onDataFetched and onTextSelected search for those words to pick the day.
            dateViewPager.setItemsWithListener(dateArray, this);
        }



        timeSlotArray.clear();
        timeslots3.clear();
        timeslots2.clear();
        for (int i = 0; i < timeslots.length; i++) {

            // Keeps slot i only when its hour, 8 + i, is at least hr. Example: hr 15 keeps indexes
            // 7 to 12, and hr 8 keeps all thirteen.
            if(i >= hr - 8) {
                timeSlotArray.add(getSpannable(timeslots[i]));
                timeslots3.add(timeslots3_master[i]);
                timeslots2.add(timeslots2_master[i]);
            }
        }

        // Appends the three hours after the last slot to timeslots3 only. With hr 15, timeslots3
        // becomes 3pm to 11pm, nine entries.
        if(timeslots.length < timeslots3_master.length){
            for (int i = timeslots.length; i < timeslots3_master.length; i++) {
                timeslots3.add(timeslots3_master[i]);
            }
        }
        // For tomorrow every slot is offered, because the filter above kept none once hr - 8
        // passed the last index. timeslots3 is cleared again here, so it ends with the thirteen
        // slot labels and none of the extra hours.
        if(hr > 20) {
            timeSlotArray.clear();
            timeslots3.clear();
            timeslots2.clear();
            for (int i = 0; i < timeslots.length; i++) {
                timeSlotArray.add(getSpannable(timeslots[i]));
                timeslots3.add(timeslots3_master[i]);
                timeslots2.add(timeslots2_master[i]);
            }
        }

        // When only the 8pm slot is left (hr exactly 20), a blank item is appended so the carousel
        // holds two items; timeslots2 still holds one.
        if(timeSlotArray.size() == 1) {
            timeSlotArray.add(getSpannableDay(" "));
        }

        // Registers this fragment as listener, so time moves call onTextSelected.
        timeViewPager.setItemsWithListener(timeSlotArray, this);
        timeViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Halves the text size from index 6 to the end, which in the slot labels covers the am or pm
     * after the newline. The input must be at least six characters long, or setSpan throws.
     */
    private SpannableString getSpannable(String str) {
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new RelativeSizeSpan(0.5f), 6, str.length(), 0);
        return spannable;
    }
    /**
     * Halves the size of the whole string; used for the date labels and the blank placeholders.
     */
    private SpannableString getSpannableDay(String str) {
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new RelativeSizeSpan(0.5f), 0, str.length(), 0);
        return spannable;
    }
    /**
     * Tapping the filter row fades the pharmacy list in. The adapter is attached later, by
     * onDataFetched.
     */
    private void setupDropdown(){

        filterLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterCardView.setVisibility(View.VISIBLE);
                // Alpha is reset to 0 before each fade so a repeated tap animates again;
                // setListener(null) drops any listener left on the view's shared animator.
                filterCardView.setAlpha(0);
                filterCardView.animate()
                        .alpha(1.0f)
                        .setListener(null);
            }
        });
        mRecyclerOptions.setLayoutManager(new LinearLayoutManager(getActivity()));


    }

    /**
     * Called with the index of a tapped pharmacy name. onDataFetched lists the names in the order
     * of getPharmacies(), so the position indexes that same list. The pharmacy's vendor id goes to
     * the activity, the pharmacy is stored in DAWApp and shown in the clinic view, and a marker is
     * placed on the map. Next is enabled even if the options have not loaded.
     */
    @Override
    public void onDropdownClicked(String opt, int position) {
        Log.e("TAG", opt + "," + position);
        enableNext();
        if(deliveryOption != null) {
            if (deliveryOption.getCollection() != null) {
                if (deliveryOption.getCollection().getPharmacies() != null) {

                    filterCardView.setVisibility(View.GONE);
                    singlePickupContainer.setVisibility(View.VISIBLE);
                    multiPickupContainer.setVisibility(View.GONE);
                    // Declared final so the map callback below can still read it after this method
                    // returns.
                    final Pharmacy selectedPharmacy = deliveryOption.getCollection().getPharmacies().get(position);


                    ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryCollectionType("SELF_COLLECT");
                    ((MPPrescriptionPurchaseActivity)getActivity()).setVendorId(selectedPharmacy.getVendorId());
                    ((MPPrescriptionPurchaseActivity)getActivity()).setDelivery(false);

                    filterCardView.setVisibility(View.GONE);
                    singlePickupContainer.setVisibility(View.VISIBLE);
                    multiPickupContainer.setVisibility(View.GONE);

                    setClinicView(selectedPharmacy);
                    // Choosing the delivery card later sets this stored pharmacy back to null.
                    DAWApp.getInstance().setPharmacy(selectedPharmacy);

                    FragmentManager fm = ((AppCompatActivity)getActivity()).getSupportFragmentManager();
                    // The map fragment is looked up in the activity's fragment manager first, then
                    // in this fragment's child manager.
                    SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
                    if(mapFragment == null) {
                        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                        Log.e("TAG", "mapfragment was null");
                    }
                    if(mapFragment == null) {
                        mapFragment = SupportMapFragment.newInstance();
                        Log.e("TAG", "mapfragment was STILL null");
                    }
                    // getMapAsync hands over the map on the main thread once it is ready. Each
                    // pick adds another marker and pans the camera to the pharmacy, and markers
                    // from earlier picks are not cleared here.
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            Log.e("TAG", "on map ready");
                            LatLng location = new LatLng(selectedPharmacy.getLatitude(), selectedPharmacy.getLongitude());
                            googleMap.addMarker(new MarkerOptions().position(location));
                            googleMap.animateCamera(CameraUpdateFactory.newLatLng(location));
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the chosen pharmacy's name, a one-line address (block, building, street and postal
     * code separated by spaces), its opening hours and its contact number, and records its
     * coordinates.
     */
    private void setClinicView(Pharmacy selectedPharmacy){

        txt_clinic_name.setText(selectedPharmacy.getName());
        txt_clinic_address.setText(selectedPharmacy.getBlockNum() + " " + selectedPharmacy.getBuildingName()
                + " " + selectedPharmacy.getStreetName()
                + " " + selectedPharmacy.getPostalCode());
        txt_opening_time.setText(selectedPharmacy.getOpeningHours());
        if(txt_contact_num != null) {
            String areaCode = selectedPharmacy.getContactNum();
            String areaExt = selectedPharmacy.getContactNumExt();
            // The number line is written only when the number or the extension is non-empty. The
            // extension comes before the number, and a null extension becomes an empty prefix.
            if(!TextUtils.isEmpty(areaCode) || !TextUtils.isEmpty(areaExt)) {
                txt_contact_num.setText((areaExt == null ? "" : areaExt) + areaCode);
                // Context.getColor needs API 23, so older devices use a fixed ARGB literal
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    txt_contact_num.setLinkTextColor(getActivity().getColor(R.color.transparent_text_color_black));
                } else {
                    txt_contact_num.setLinkTextColor(Color.parseColor("#502f2f2f"));
                }
                // Linkify turns recognised phone numbers into tappable links in the colour set
                // above.
                Linkify.addLinks(txt_contact_num, Linkify.PHONE_NUMBERS);
            }

        }

        // Coordinates are kept even when mMap is null; the marker is added only when mMap is set.
        this.latitude = selectedPharmacy.getLatitude();
        this.longitude = selectedPharmacy.getLongitude();
        if(mMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            mMap.addMarker(new MarkerOptions().position(latLng).title(selectedPharmacy.getName()));
        }

    }

    /**
     * Requests the delivery and collection options for the item, shows the progress dialog while
     * it waits and times the call with a Firebase Performance trace. On success the JSON is mapped
     * to DeliveryOption and handed to onDataFetched.
     */
    private void getDeliveryOptions(String itemId) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> data = new HashMap<>();
        data.put("itemId",itemId);
        // The trace is stopped in both callbacks, so each request yields one timed span.
        Trace trace = FirebasePerformance.getInstance().newTrace("getDirectDeliveryCollectionOptions");
        trace.start();
        NetworkClient.PurchaseAPI.getDirectDeliveryCollectionOptions(token,data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The trace and dialog are stopped before the activity check, so both end even if
                // the fragment was detached during the request.
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A detached fragment has no activity, and onDataFetched casts the activity and
                // writes to views.
                if (getActivity() == null) return;
                if(jsonObject != null) {
                    Gson gson = new Gson();
                    // The object is turned back into text and parsed by Gson; it is kept in the
                    // field so the receiver and the dropdown can use it later.
                    deliveryOption = gson.fromJson("" + jsonObject, DeliveryOption.class);
                    onDataFetched(deliveryOption);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // On HTTP 401 the app token is refreshed through DAWApp. Other failures only close
                // the dialog, and the request is not repeated here.
                if(error != null && error.getResponse() != null ){
                    if(error.getResponse().getStatus() == 401){
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    /**
     * Uses the loaded options to fill the pharmacy dropdown, fees, total and arrival text, then
     * sends the current day, start date and three-hour window to the activity. Nothing happens
     * without a collection block; when there is one, its pharmacy list and the delivery block must
     * be present.
     */
    private void onDataFetched(final DeliveryOption deliveryOption){
        if(deliveryOption != null) {
            if (deliveryOption.getCollection() != null) {
                ArrayList<String> pharmacyNames = new ArrayList<>();
                // Names are collected in list order, which onDropdownClicked relies on to map a
                // tapped row back to its pharmacy.
                for (Pharmacy p : deliveryOption.getCollection().getPharmacies()){
                    String name = p.getName();
                    pharmacyNames.add(p.getName());

                }
                DropdownAdapter adapter = new DropdownAdapter(getActivity(), pharmacyNames, R.layout.dropdown_row);
                adapter.setClickListener(this);
                mRecyclerOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerOptions.setAdapter(adapter);
                // The total is the activity's item price, plus the delivery fee when delivery is
                // selected. Example: 20 and 5 give 25, or 20 for pickup.
                deliveryPrice = deliveryOption.getDelivery().getPrice();

                double price = ((MPPrescriptionPurchaseActivity)getActivity()).getItemPrice();
                medicinePrice = price;
                if(deliverySelected) {
                    price = price + deliveryPrice;
                }
                ((MPPrescriptionPurchaseActivity)getActivity()).getCurrency();
                ((MPPrescriptionPurchaseActivity)getActivity()).setFinalPrice(price);
                tvTotal1.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(), price));
                tvTotal2.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),price));
                tvTotal3.setText(AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),price));

                // When the country code is VN, the fee labels keep their layout text. Otherwise
                // collection shows as free, and delivery shows as free at 0.001 or less and as an
                // amount above that.
                if(!"VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    tvCollectFee.setText(getString(R.string.free));
                    if (deliveryPrice <= 0.001) {
                        tvDeliveryFee.setText(getString(R.string.free));
                    } else {
                        tvDeliveryFee.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), deliveryPrice));
                    }
                }
                tvDeliveryDuration.setText(deliveryOption.getDelivery().getDescription());

                Calendar calendar = Calendar.getInstance();

                // The device clock, which setupTimePicker also counts the slots from.
                long timeInMillis = System.currentTimeMillis();
                calendar.setTimeInMillis(timeInMillis);

                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                Date today = new Date(timeInMillis);

                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The selected date label, such as "TODAY - " followed by the dd MMM date, decides
                // the day below.
                String selectedDate = dateArray.get(dateViewPager.getCurrentItem()).toString();

                String deliveryStartDate = null;
                String day = "Tomorrow";
                // The time in 24-hour form at the current index of the time carousel, with which
                // timeslots2 is aligned.
                String time= timeslots2.get(timeViewPager.getCurrentItem());

                // Unlike onTextSelected, this accepts three spellings for each day and uses the
                // localised day strings when an activity is present. A label that matches neither
                // day gives a null start date and a null day.
                if (selectedDate != null && (selectedDate.contains("TODAY")
                        || selectedDate.contains("Today")
                        || selectedDate.contains("Hôm nay"))) {
                    // The start date is "dd-MM-yyyy", a space, then the HH:mm slot, for example
                    // today's date followed by 15:00.
                    deliveryStartDate = simpleDateFormat2.format(today) + " " + time;
                    if(getActivity() != null){
                        day = getString(R.string.today);
                    } else {
                        day = "Today";
                    }

                } else if (selectedDate != null && (selectedDate.contains("TOMORROW")
                        || selectedDate.contains("Tomorrow")
                        || selectedDate.contains("Ngày mai"))){
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.add(Calendar.DATE, 1);
                    deliveryStartDate = simpleDateFormat2.format(calendar.getTime()) + " " + timeslots2.get(timeViewPager.getCurrentItem());
                    if(getActivity() != null){
                        day = getString(R.string.tomorrow);
                    }

                } else {
                    day = null;
                }
                ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryStartDate(deliveryStartDate);

                // The window ends three slots after the start and wraps around by the list size.
                // Example: at 14:30 timeslots3 runs from 3pm to 11pm (nine entries), and position
                // 0 gives "3pm - 6pm"; with all sixteen entries, position 12 gives "8pm - 11pm".
                int size = timeslots3.size();
                int pos = timeViewPager.getCurrentItem();
                String time2Str = timeslots3.get(pos) + " - " + timeslots3.get((pos + 3) % size);
                ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryDay(day);
                ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryTime(time2Str);

                // The arrival label shows the same day and window that were sent to the activity.
                setDeliveryArrivalText(day, time2Str);


            }

        }

    }

    /**
     * Writes the arrival label as the delivery-time heading, a newline, then the day, the between
     * word and the window, and bolds the day and the window. A null day leaves an empty bold
     * range.
     */
    private void setDeliveryArrivalText(String day, String time2Str){
        String deliveryTime = getActivity().getResources().getString(R.string.delivery_time);
        String time1 = day == null ? "" : day;
        String btw = getActivity().getResources().getString(R.string.delivery_btw);
        // The offsets follow the text layout: start1 skips the heading and the newline, and start2
        // skips the day, the between word and its two spaces. Example: a 13-character heading, day
        // "Today" and a 7-character between word give bold from 14 to 19 and from 28 on.
        int start1 = deliveryTime.length() + 1;
        int end1 = start1 + time1.length();
        int start2 = end1 + btw.length() + 2;
        int end2 = start2 + time2Str.length();
        // BufferType.SPANNABLE makes getText return a Spannable, so the cast below works and the
        // spans can be added in place.
        tvArrivalTime.setText(deliveryTime + "\n" + time1 + " " + btw + " " + time2Str, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tvArrivalTime.getText();
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start1, end1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start2, end2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvArrivalTime.setText(spannable);
    }

    /**
     * Carousel callback, also called once from setupViews; it stops early when a blank placeholder
     * is the current item. A date move rebuilds the time slots for that day and resets the time
     * carousel to its first slot. The start date, day and window are then worked out and sent to
     * the activity and to the arrival label.
     */
    @Override
    public void onTextSelected(View viewPager, String text, int position) {

        String dateStr = dateArray.get(dateViewPager.getCurrentItem()).toString();
        Log.e("TAG", ".." + dateStr);
        // " " is the placeholder added by setupTimePicker; nothing is sent while it is selected.
        if(dateStr == null ||" ".equals(dateStr)){
            return;
        }

        String timeStr = timeSlotArray.get(timeViewPager.getCurrentItem()).toString();
        if(timeStr == null ||" ".equals(timeStr)){
            return;
        }

        if(viewPager == dateViewPager){
            // Here position comes from the date carousel. It is shifted down by one and clamped at
            // zero, and below it indexes timeslots3, so the time carousel is moved to its first
            // slot below to match.
            position = position -1;
            // Date index 0 (TODAY) and index 1 (TOMORROW) both end as 0.
            if(position < 0){
                position = 0;
            }

            // A tomorrow date offers all thirteen slots, and timeslots3 also gets the three later
            // hours.
            if(dateStr != null && dateStr.contains("TOMORROW")){

                timeSlotArray.clear();
                timeslots3.clear();
                timeslots2.clear();

                for (int i = 0; i < timeslots.length; i++) {

                        timeSlotArray.add(getSpannable(timeslots[i]));
                        timeslots3.add(timeslots3_master[i]);
                        timeslots2.add(timeslots2_master[i]);

                }

                if(timeslots.length < timeslots3_master.length){
                    for (int i = timeslots.length; i < timeslots3_master.length; i++) {
                        timeslots3.add(timeslots3_master[i]);
                    }
                }

                if(timeSlotArray.size() == 1) {
                    timeSlotArray.add(getSpannableDay(" "));
                }

                timeViewPager.setItemsWithListener(timeSlotArray, MPDeliveryFragment.this);
                timeViewPager.getAdapter().notifyDataSetChanged();
            }

            else {
                // For today the slots are filtered from the current hour, as setupTimePicker does
                // with hrDiff 0.
                Calendar calendar = Calendar.getInstance();
                int hr = calendar.get(Calendar.HOUR_OF_DAY);
                if (calendar.get(Calendar.MINUTE) > 0) {
                    hr = hr + 1;
                }

                if (hr < 8) {
                    hr = 8;
                }

                timeSlotArray.clear();
                timeslots3.clear();
                timeslots2.clear();
                for (int i = 0; i < timeslots.length; i++) {

                    if (i >= hr - 8) {
                        timeSlotArray.add(getSpannable(timeslots[i]));
                        timeslots3.add(timeslots3_master[i]);
                        timeslots2.add(timeslots2_master[i]);
                    }
                }
                if(timeslots.length < timeslots3_master.length){
                    for (int i = timeslots.length; i < timeslots3_master.length; i++) {
                        timeslots3.add(timeslots3_master[i]);
                    }
                }

                if (timeSlotArray.size() == 1) {
                    timeSlotArray.add(getSpannableDay(" "));
                }

                timeViewPager.setItemsWithListener(timeSlotArray, MPDeliveryFragment.this);
                timeViewPager.getAdapter().notifyDataSetChanged();
            }
            // The time carousel returns to its first slot, which matches the position 0 used
            // below.
            timeViewPager.setCurrentItem(0);
        } else if(viewPager == timeViewPager){
            int hr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int min = Calendar.getInstance().get(Calendar.MINUTE);
            if(min > 0){
                hr = hr +1;
            }
        }



        String deliveryStartDate = null;

        long timeInMillis = System.currentTimeMillis();

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
        Date today = new Date(timeInMillis);
        Calendar calendar = null;

        String day;
        // Read after any rebuild above, so it reflects the new list.
        String time= timeslots2.get(timeViewPager.getCurrentItem());
        if(dateStr == null) {

            return;
        }
        // Only the uppercase labels match here; any other label leaves day and deliveryStartDate
        // null. The date comes from the device clock, as in onDataFetched.
        if(dateStr != null && dateStr.contains("TODAY")){
            deliveryStartDate = simpleDateFormat2.format(today) + " " + time;
            day = "Today";
        } else if(dateStr != null && dateStr.contains("TOMORROW")){
            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            deliveryStartDate = simpleDateFormat2.format(calendar.getTime()) + " " + timeslots2.get(timeViewPager.getCurrentItem());
            day = "Tomorrow";
        } else {
            day = null;
        }

        Log.e("TAG", "deliveryStartDate" + deliveryStartDate);
        if(getActivity() instanceof  MPPrescriptionPurchaseActivity) {

            ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryStartDate(deliveryStartDate);

                    int size = timeslots3.size();
                    String time2Str;
                    // Usual case: the window ends three slots after the start. Example: today at
                    // 14:30, position 0 in the 3pm to 11pm list gives "3pm - 6pm".
                    if (position + 3 < size) {
                        time2Str = timeslots3.get(position) + " - " + timeslots3.get((position + 3) % size);
                    } else {
                        // Otherwise the end comes from the master list at index (size + 3) mod 16,
                        // which does not depend on position.
                        time2Str = timeslots3.get(position) + " - " + timeslots3_master[(size + 3) % 16];
                    }

            // Each of the thirteen slot labels from 8am to 8pm gets a fixed window from that hour
            // to three hours later, which overrides the value above; only 9pm to 11pm keep the
            // computed window.
            switch (timeslots3.get(position)) {
                case "12pm":
                    time2Str = "12pm - 3pm";
                    break;
                case "11am":
                    time2Str = "11am - 2pm";
                    break;
                case "10am":
                    time2Str = "10am - 1pm";
                    break;
                case "9am":
                    time2Str = "9am - 12pm";
                    break;
                case "8am":
                    time2Str = "8am - 11am";
                    break;
                case "8pm":
                    time2Str = "8pm - 11pm";
                    break;
                case "7pm":
                    time2Str = "7pm - 10pm";
                    break;
                case "6pm":
                    time2Str = "6pm - 9pm";
                    break;
                case "5pm":
                    time2Str = "5pm - 8pm";
                    break;
                case "4pm":
                    time2Str = "4pm - 7pm";
                    break;
                case "3pm":
                    time2Str = "3pm - 6pm";
                    break;
                case "2pm":
                    time2Str = "2pm - 5pm";
                    break;
                case "1pm":
                    time2Str = "1pm - 4pm";
                    break;
             }

            ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryDay(day);
            ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryTime(time2Str);
            // Here day is the English "Today" or "Tomorrow", not the localised string that
            // onDataFetched uses.
            setDeliveryArrivalText(day, time2Str);
                    Log.e("TAG", day + "," + time2Str + "," + position);

        }
    }
}
