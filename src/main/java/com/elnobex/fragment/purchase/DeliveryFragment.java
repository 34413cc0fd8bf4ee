/*
 * Runs the delivery-or-pickup step of a purchase: the user chooses home delivery to the saved
 * address or self collection at a chosen location, and a day and hour slot. onCreateView sets
 * per-country slot tables and requests delivery options for the consult. onDataFetched stores the
 * timezone and price, then builds the carousels through setupTimePicker, whose selection flows
 * into onTextSelected. Each choice is pushed into the host, which must be a PurchaseActivity
 * because most calls cast to it. Local broadcasts from other screens refresh the address, pickup
 * location, time picker and totals.
 */
package com.elnobex.fragment.purchase;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.EditAddressActivity;
import com.elnobex.activity.purchase.PurchaseActivity;
import com.elnobex.activity.purchase.SelfCollectActivity;
import com.elnobex.appointment.time.AnimatedTextCarouselListener;
import com.elnobex.appointment.time.AnimatedTextCarouselViewPager;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.places.Location;
import com.elnobex.data.network.model.purchase.Collection;
import com.elnobex.data.network.model.purchase.DeliveryOption;
import com.elnobex.data.network.model.purchase.Pharmacy;
import com.elnobex.dialogs.ExpiredDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ViewUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens to both carousels through onTextSelected and receives the map through onMapReady. The
 * map is used only to show the chosen pickup marker.
 */
public class DeliveryFragment extends Fragment implements AnimatedTextCarouselListener, OnMapReadyCallback {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView tvArrivalTime, tvOrderEstimate, tvDeliveryDuration, tvTimeSlotDesc,
            tvDeliveryFee, tvCollectFee, tvSelfCollect, tvErrorAddress, txtAddress;
    private CardView deliveryCardView, notesCardview;
    private ImageView img_clinic;
    private Button btnDirections, btnAddNotes, btnSubmitNotes, btnNext1, btnNext2, btnNext3;
    private Dialog progressDialog;
    private TextView txt_clinic_name, tvTotal1, tvTotal2, tvTotal3, tvUnsupportedDelivery;
    private RelativeLayout rlyt_delivery, rlyt_pickup, deliveryContainer, singlePickupContainer, multiPickupContainer;
    private Button btnEditAddress, btnSelectPickup, btnAddAddress;
    private TextView btnEditPickup;
    /**
     * Null until onMapReady runs. updatePickupLocation skips the marker while it is null.
     */
    private GoogleMap mMap;
    /**
     * Set by the options request and null until then, so updateCollectionText and the broadcast
     * price refresh do nothing with it before the response.
     */
    private DeliveryOption deliveryOption;
    private AnimatedTextCarouselViewPager dateViewPager, timeViewPager;
    /**
     * Starts empty. A PH address check made before the options arrive therefore marks the address
     * unsupported until onDataFetched repeats the check with the server list.
     */
    List<String> supportedCities = new ArrayList();
    /**
     * Trimmed city from the stored address, compared to supportedCities ignoring case.
     */
    private String userCity;

    private String mParam1;
    private String mParam2;

    /**
     * start_hour is the hour of index 0 in the slot tables. end_hour is the last hour that may
     * still be offered today. onCreateView overwrites both per country.
     */
    private int start_hour = 8;
    private int end_hour = 20;

    private String[] dates = new String[]{"TODAY", "TOMORROW"};
    /**
     * Carousel labels. The newline splits the hour from the am/pm suffix, which getSpannable
     * shrinks from index 6 on. Index i of this array, timeslots2_master and timeslots3_master
     * names the same hour.
     */
    private String[] timeslots = new String[]{"08:00\nam", "09:00\nam", "10:00\nam", "11:00\nam", "12:00\npm",
            "01:00\npm", "02:00\npm", "03:00\npm", "04:00\npm", "05:00\npm", "06:00\npm", "07:00\npm", "08:00\npm"};
    /**
     * 24-hour HH:mm value for each slot. It is appended after the date to form the delivery start
     * date.
     */
    private String[] timeslots2_master = new String[]{"08:00", "09:00", "10:00", "11:00", "12:00", "13:00",
            "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00"};
    /**
     * Short labels used to build the arrival text. The array is longer than timeslots, so the
     * working list built from it holds labels past the last slot for the three-hours-ahead lookup.
     */
    private String[] timeslots3_master = new String[]{"8am", "9am", "10am", "11am", "12pm",
            "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm",
            "9pm", "10pm", "11pm"};;
    /**
     * Working copies rebuilt for the day shown. timeslots2 stays index-aligned with timeSlotArray,
     * while timeslots3 also carries the extra trailing labels.
     */
    private ArrayList<String> timeslots2 = new ArrayList<>();
    private ArrayList<String> timeslots3 = new ArrayList();
    /**
     * Holds two entries: today and tomorrow, or tomorrow and a blank when no slot is left today.
     */
    private ArrayList<SpannableString> dateArray = new ArrayList<>();
    private ArrayList<SpannableString> timeSlotArray = new ArrayList<>();
    private Location selectedLocation;
    private double latitude, longitude;
    /**
     * medicinePrice is the host's price before delivery. deliveryPrice is added to it only while
     * deliverySelected is true.
     */
    private double deliveryPrice = 0, medicinePrice = 0;
    /**
     * True for home delivery and false for self collection. It starts true, matching
     * setDelivery(true) in onCreateView.
     */
    private boolean deliverySelected = true;
    private EditText etNotes;
    /**
     * Zone id from the options response. setupTimePicker returns at once while it is null, so the
     * picker is built only after the fetch succeeds.
     */
    private String deliveryTimezone;
    LocalBroadcastManager localBroadcastManager;

    public DeliveryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DeliveryFragment.
     */
    public static DeliveryFragment newInstance(String param1, String param2) {
        DeliveryFragment fragment = new DeliveryFragment();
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
        ((PurchaseActivity) getActivity()).setDelivery(true);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The same receiver is registered for four actions. The single unregisterReceiver call in
        // onDestroyView removes all four registrations.
        localBroadcastManager.registerReceiver(
                listener, new IntentFilter("CUSTOM_ACTION"));
        localBroadcastManager.registerReceiver(
                listener, new IntentFilter("ADDRESS_UPDATED"));
        localBroadcastManager.registerReceiver(
                listener, new IntentFilter("UPDATE_TIMEPICKER"));
        localBroadcastManager.registerReceiver(
                listener, new IntentFilter("PICKUP_SELECTED"));
        View view = inflater.inflate(R.layout.fragment_delivery, container, false);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        // Reuses the map fragment already in R.id.map, or creates and commits one. Either way
        // onMapReady is called later with the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.map, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);
        tvDeliveryDuration = (TextView) view.findViewById(R.id.tvDeliveryDuration);
        tvDeliveryFee = (TextView) view.findViewById(R.id.tvDeliveryFee);
        tvCollectFee = (TextView) view.findViewById(R.id.tvCollectFee);
        tvArrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);
        tvTimeSlotDesc = (TextView) view.findViewById(R.id.tvTimeSlotDesc);
        tvSelfCollect = (TextView) view.findViewById(R.id.subtitle2);
        tvUnsupportedDelivery = (TextView) view.findViewById(R.id.unsupported_delivery_tv);
        btnEditAddress = (Button) view.findViewById(R.id.btnEditAddress);
        rlyt_delivery = (RelativeLayout) view.findViewById(R.id.rlyt_delivery);
        rlyt_pickup = (RelativeLayout) view.findViewById(R.id.rlyt_pickup);
        deliveryContainer = (RelativeLayout) view.findViewById(R.id.deliveryContainer);
        singlePickupContainer = (RelativeLayout) view.findViewById(R.id.singlePickupContainer);
        multiPickupContainer = (RelativeLayout) view.findViewById(R.id.multiPickupContainer);
        btnSelectPickup = (Button) view.findViewById(R.id.btnSelectPickup);
        btnSelectPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPickup();
            }
        });

        btnDirections = (Button) view.findViewById(R.id.btnDirections);
        btnEditPickup = (TextView) view.findViewById(R.id.btnEditPickup);
        tvOrderEstimate = (TextView) view.findViewById(R.id.tvOrderEstimate);
        btnDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.location.Location currentLocation = DAWApp.getInstance().getLocation();
                // Needs both a last known device location and a pickup chosen through
                // PICKUP_SELECTED. Without either, the tap does nothing.
                if (currentLocation == null || selectedLocation == null) {
                    return;
                }
                // Builds a directions URL from the device coordinates to the pickup coordinates.
                // The chooser lets the user pick any app that handles the link.
                String url = "http://maps.google.com/maps?f=d&hl=en" + "&saddr="
                        + currentLocation.getLatitude() + "," + currentLocation.getLongitude()
                        + "&daddr=" + selectedLocation.address.latitude + "," + selectedLocation.address.longitude;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(Intent.createChooser(intent, "Select an application"));
            }
        });

        btnEditPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPickup();
            }
        });
        dateViewPager = (AnimatedTextCarouselViewPager) view.findViewById(R.id.dateViewPager);
        timeViewPager = (AnimatedTextCarouselViewPager) view.findViewById(R.id.timeViewPager);
        img_clinic = (ImageView) view.findViewById(R.id.img_clinic);
        txt_clinic_name = (TextView) view.findViewById(R.id.txt_clinic_name);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        deliveryCardView = (CardView) view.findViewById(R.id.delivery_addr_cardview);
        btnAddAddress = (Button) view.findViewById(R.id.btnAddAddress);
        tvErrorAddress = (TextView) view.findViewById(R.id.tvErrorAddress);
        etNotes = (EditText) view.findViewById(R.id.etNotes);
        etNotes = view.findViewById(R.id.etNotes);
        // Keeps emoji out of the note text through the shared input filter.
        etNotes.setFilters(new InputFilter[]{new CommonUtils.EmojiExcludeFilter()});
        btnAddNotes = (Button) view.findViewById(R.id.btnNotes);
        btnSubmitNotes = (Button) view.findViewById(R.id.btnNotesConfirm);
        notesCardview = (CardView) view.findViewById(R.id.notesCardview);
        btnAddNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesCardview.setVisibility(View.VISIBLE);
                btnSubmitNotes.setVisibility(View.VISIBLE);
            }
        });
        btnSubmitNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notes reach the host only when confirmed here. Text typed but never confirmed is
                // not passed on.
                notesCardview.setVisibility(View.GONE);
                btnSubmitNotes.setVisibility(View.GONE);
                ((PurchaseActivity) getActivity()).setDeliveryNotes(etNotes.getText().toString().trim());
            }
        });
        btnEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditAddressActivity.class));
            }
        });
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditAddressActivity.class));
            }
        });
        // All three Next buttons behave the same way. Each stops and shows the expired dialog if
        // the host reports the time invalid, otherwise it moves on through updatePrice.
        btnNext1 = (Button) view.findViewById(R.id.btnNext1);
        btnNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimeInvalid()) {
                    return;
                }
                updatePrice();
            }
        });
        btnNext2 = (Button) view.findViewById(R.id.btnNext2);
        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimeInvalid()) {
                    return;
                }
                updatePrice();
            }
        });
        btnNext3 = (Button) view.findViewById(R.id.btnNext3);
        btnNext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimeInvalid()) {
                    return;
                }
                updatePrice();
            }
        });
        // Tapping empty space hides the soft keyboard.
        View mainContainer = view.findViewById(R.id.mainContainer);
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        tvTotal1 = (TextView) view.findViewById(R.id.tvTotal1);
        tvTotal2 = (TextView) view.findViewById(R.id.tvTotal2);
        tvTotal3 = (TextView) view.findViewById(R.id.tvTotal3);

        // Country overrides of the default table, which covers hours 8 to 20 in 13 slots. SG
        // offers all 24 hours with start_hour 0, so a slot's index equals its hour.
        if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            timeslots = new String[]{"12:00\nam", "01:00\nam", "02:00\nam", "03:00\nam", "04:00\nam", "05:00\nam", "06:00\nam", "07:00\nam", "08:00\nam", "09:00\nam", "10:00\nam", "11:00\nam","12:00\npm",
                    "01:00\npm", "02:00\npm", "03:00\npm", "04:00\npm", "05:00\npm", "06:00\npm", "07:00\npm", "08:00\npm", "09:00\npm", "10:00\npm", "11:00\npm"};
            timeslots2_master = new String[]{"00:00", "01:00", "02:00", "03:00", "04:00","05:00", "06:00", "07:00", "08:00","09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};
            // The two entries after 11pm end up after the day's labels in timeslots3, so late
            // slots still find a label three places ahead.
            timeslots3_master = new String[]{"12am", "1am", "2am", "3am", "4am", "5am", "6am", "7am", "8am", "9am", "10am", "11am",
                    "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm", "9pm", "10pm", "11pm", "12am", "12am"};
            start_hour = 0;
            end_hour = 24;
        }
        // MY offers 12 slots from 8 to 19, and end_hour becomes 19.
        if ("MY".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            timeslots = new String[]{"08:00\nam", "09:00\nam", "10:00\nam", "11:00\nam", "12:00\npm",
                    "01:00\npm", "02:00\npm", "03:00\npm", "04:00\npm", "05:00\npm", "06:00\npm", "07:00\npm"};
            timeslots2_master = new String[]{"08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00"};
            timeslots3_master = new String[]{"8am", "9am", "10am", "11am", "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm",
                    "9pm", "10pm"};
            start_hour = 8;
            end_hour = 19;
        }
        // PH has only two slots, 11:00 and 16:00. The index no longer equals hour minus
        // start_hour, so the picker uses a separate start offset for this country. The description
        // also switches to the two-hour wording.
        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            timeslots = new String[]{"11:00\nam", "04:00\npm"};
            timeslots2_master = new String[]{"11:00", "16:00"};
            timeslots3_master = new String[]{"11am", "4pm"};
            start_hour = 11;
            end_hour = 16;
            tvTimeSlotDesc.setText(R.string.your_delivery_will_arrive_within_a_2_hour_timeslot_starting_at_your_selected_time);

        }
        // TH offers 12 slots from 9 with 24-hour labels. Nothing follows the newline, so
        // getSpannable's span is empty. end_hour keeps the default 20.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            start_hour = 9;
            timeslots = new String[]{"09:00\n", "10:00\n", "11:00\n", "12:00\n", "13:00\n", "14:00\n", "15:00\n", "16:00\n", "17:00\n", "18:00\n", "19:00\n", "20:00\n"};
            timeslots2_master = new String[]{"09:00", "10:00", "11:00", "12:00", "13:00",
                    "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00"};
            timeslots3_master = new String[]{"9am", "10am", "11am",
                    "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm",
                    "9pm", "10pm", "11pm"};
        }
        // Seeds the working lists with the full table. setupTimePicker rebuilds them once the
        // timezone is known.
        for (int i = 0; i < timeslots2_master.length; i++) {
            timeslots2.add(timeslots2_master[i]);
        }
        for (int i = 0; i < timeslots3_master.length; i++) {
            timeslots3.add(timeslots3_master[i]);
        }
        // Click handlers are set first, then the fetch whose callback builds the picker. The
        // address comes last, and its PH city check runs against the still empty supportedCities
        // list.
        setupViews();
        String consultid = ((PurchaseActivity) getActivity()).getConsultid();
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            getDeliveryOptions(consultid);
        } else {
            // Without a network only the error is shown. The timezone stays null, so the time
            // picker stays empty.
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
        }
        populateAddress();
        return view;
    }

    /**
     * Returns a new array holding the elements from startIndex to the end. A startIndex equal to
     * the length gives an empty array.
     */
    private String[] shiftArray(String[] arrayToShift, int startIndex) {
        return Arrays.copyOfRange(arrayToShift, startIndex, arrayToShift.length);
    }

    /**
     * Moves the host to step 2, then broadcasts UPDATE_PRICE so registered receivers recompute
     * their totals.
     */
    private void updatePrice() {
        if (getActivity() instanceof PurchaseActivity) {
            ((PurchaseActivity) getActivity()).nextFragment(2);
        }
        Intent intent = new Intent("UPDATE_PRICE");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Opens the self-collect chooser only with fine location permission. It passes the collection
     * tags, or an empty list when the options, the collection or its tags are missing. The choice
     * comes back as a PICKUP_SELECTED broadcast.
     */
    private void selectPickup() {
        if (hasLocationPermission()) {
            ArrayList<String> tags = new ArrayList<>();
            if (deliveryOption != null && deliveryOption.getCollection() != null
                    && deliveryOption.getCollection().getTags() != null) {
                tags = new ArrayList(deliveryOption.getCollection().getTags());
            }
            Intent intent = new Intent(getActivity(), SelfCollectActivity.class);
            intent.putStringArrayListExtra("TAGS", tags);
            startActivity(intent);
        } else {
            askforLocationPermission();
        }
    }

    /**
     * Returns false when the host is not a PurchaseActivity. Otherwise it returns the host's
     * verdict and shows the expired dialog first when that verdict is true.
     */
    private boolean isTimeInvalid() {
        if (getActivity() instanceof PurchaseActivity) {
            boolean timeInvalid = ((PurchaseActivity) getActivity()).isTimeInvalid();
            if (timeInvalid) {
                ExpiredDialogFragment.newInstance(null, this, true,false).show(getFragmentManager(), "AA");
            }
            return timeInvalid;
        }
        return false;
    }

    /**
     * Checks fine location only; coarse location alone counts as not granted.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;

    }

    public void askforLocationPermission() {
        // The snackbar stays for 5000 ms. Its Settings action opens this app's system settings
        // page, where the permission can be granted.
        Snackbar snackbar = Snackbar.make(((Activity) getContext()).findViewById(android.R.id.content), getString(R.string.location_permission_prompt), 5000);
        snackbar.setAction("Settings", new SettingsListener());
        snackbar.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }


    /**
     * Rebuilds the date list and the slot list for the current time in the delivery timezone, then
     * computes the arrival text for the first slot. increment shifts the earliest hour by that
     * many hours; the callers shown here pass 0. It does nothing before the options response sets
     * the timezone.
     */
    public void setupTimePicker(int increment) {
        if (getActivity() == null || deliveryTimezone == null) return;
        boolean isPH = "PH".equalsIgnoreCase(DAWApp.getInstance().getCountry());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        // Hours are read in the delivery timezone, not the device zone.
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
        formatter.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        Date date = new Date();
        int minutes = calendar.get(Calendar.MINUTE);
        // MINUTE is never negative, so outside PH the earliest hour is always the next whole hour.
        // Both 14:00 and 14:25 give 15.
        if (minutes >= 0 && !isPH) {
            currentHour = currentHour + 1;
        }
        boolean ps12am = false;

        // In PH, any time after 16:00 leaves nothing for today. This check uses the hour before
        // clamping, so 16:00 exactly does not roll over but 16:01 does.
        if (isPH) {
            if (currentHour > end_hour || (currentHour == end_hour && minutes > 0)) {
                ps12am = true;
            }
        }

        // In PH at 11:05, the 11:00 slot has begun, so the hour moves to 12 and the offset below
        // drops that slot.
        if (isPH && (currentHour == start_hour && minutes > 0)) {
            currentHour = currentHour + 1;
        }
        // Before opening time the day starts at its first slot. Outside PH, 06:10 gives hour 7,
        // which becomes 8 with the default table.
        if (currentHour < start_hour) {
            currentHour = start_hour;
        }
        currentHour = currentHour + increment;
        dateArray.clear();
        //for sg
        if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            if (currentHour > 23) {
                ps12am = true;
            }
        } else if (currentHour > end_hour) {
            if (!isPH) {
                ps12am = true;
            }
        }


        // With ps12am set only tomorrow is listed, followed by a blank entry that onTextSelected
        // reads as tomorrow. In this case the date carousel gets no listener and the time carousel
        // is moved back to its first item.
        if (ps12am) {
            Date dt = new Date();
            calendar.setTime(dt);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dateArray.add(getSpannableDay(getString(R.string.tomorrow) + " - " + formatter.format(calendar.getTime())));
            dateArray.add(getSpannableDay(" "));
            timeViewPager.setCurrentItem(0);
            dateViewPager.setItems(dateArray);
        } else {
            dateArray.add(getSpannableDay(getString(R.string.today) + " - " + formatter.format(date)));
            Date dt2 = new Date();
            calendar.setTime(dt2);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dateArray.add(getSpannableDay(getString(R.string.tomorrow) + " - " + formatter.format(calendar.getTime())));
            dateViewPager.setItemsWithListener(dateArray, this);
        }
        timeSlotArray.clear();
        timeslots3.clear();
        timeslots2.clear();
        // t is the first index kept for PH. At 12:30 hour 12 lies strictly between 11 and 16, so t
        // is 1 and only the 16:00 slot remains. At exactly 16:00 t is also 1. At 10:00 or 11:00 t
        // is 0 and both slots stay.
        int t = 0;
        if (isPH) {
            if (currentHour > start_hour && currentHour < end_hour) {
                t = 1;
            } else if (currentHour == end_hour && minutes == 0) {
                t = 1;
            } else if ((currentHour == end_hour && minutes > 0) || currentHour > end_hour) {
                ps12am = true;
            }
        }
        // Outside PH, indices below currentHour - start_hour are skipped. The default table at
        // 14:25 gives 15 - 8 = 7, so indices 7 to 12 (03:00 pm to 08:00 pm) are offered.
        for (int i = t; i < timeslots.length; i++) {
            if (!isPH && i < (currentHour - start_hour)) continue;
            timeSlotArray.add(getSpannable(timeslots[i]));
            timeslots3.add(timeslots3_master[i]);
            timeslots2.add(timeslots2_master[i]);
        }

        // Appends the labels past the last slot to timeslots3 only. In the 14:25 example, 9pm,
        // 10pm and 11pm follow 8pm, giving 9 labels for 6 slots.
        if (timeslots.length < timeslots3_master.length) {
            for (int i = timeslots.length; i < timeslots3_master.length; i++) {
                timeslots3.add(timeslots3_master[i]);
            }
        }
        // No slot is left today, so tomorrow gets the whole table, without the trailing labels.
        if (ps12am == true) {
            timeSlotArray.clear();
            timeslots3.clear();
            timeslots2.clear();
            for (int i = 0; i < timeslots.length; i++) {
                timeSlotArray.add(getSpannable(timeslots[i]));
                timeslots3.add(timeslots3_master[i]);
                timeslots2.add(timeslots2_master[i]);
            }
        }

        // A single slot gets a blank second entry, as the date list does. At 19:30 with the
        // default table only 08:00 pm is left and is padded this way.
        if (timeSlotArray.size() == 1) {
            timeSlotArray.add(getSpannableDay(" "));
        }
        timeViewPager.setItemsWithListener(timeSlotArray, this);
        timeViewPager.getAdapter().notifyDataSetChanged();
        // Computes the arrival text at once, as if slot 0 had been chosen.
        onTextSelected(timeViewPager, "", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the stored address each time the screen returns, such as after
        // EditAddressActivity closes.
        populateAddress();
    }

    @Override
    public void onDestroyView() {
        localBroadcastManager.unregisterReceiver(listener);
        super.onDestroyView();
    }

    private void populateAddress() {
        // Rebuilds the address card from the stored user JSON and enables or disables Next to
        // match. Any parse or view error is swallowed, leaving the views as they were.
        String userdata = AppUtils.getUserData(getActivity());
        if (userdata != null) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject gsonObject = jsonParser.parse(userdata).getAsJsonObject();
                DAUser user = new Gson().fromJson(gsonObject, DAUser.class);
                if (user != null) {
                    Map<String, String> address = user.address;
                    if (address != null) {
                        String street1 = address.get("street1");
                        String street2 = address.get("street2");
                        String city = address.get("city");
                        userCity = city == null ? null : city.trim();
                        String country = address.get("country");
                        String postalCode = address.get("postalCode");

                        // Lines are joined with newlines, and country and postal code share the
                        // last line. Missing parts are left out.
                        StringBuilder stringBuilder = new StringBuilder();

                        if (street1 != null) {
                            stringBuilder.append(street1 + "\n");
                        }
                        if (street2 != null) {
                            stringBuilder.append(street2 + "\n");
                        }
                        if (city != null) {
                            stringBuilder.append(city + "\n");
                        }
                        if (country != null) {
                            stringBuilder.append(country + " ");
                        }
                        if (postalCode != null) {
                            stringBuilder.append(postalCode);
                        }
                        txtAddress.setText(stringBuilder.toString());

                        // In PH, delivery is allowed only when the address city matches a
                        // supported city ignoring case. Otherwise Next is disabled and the
                        // unsupported notice is shown.
                        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                            boolean isSupportedLoc = false;
                            if (supportedCities != null && userCity != null) {
                                for (String sCity : supportedCities) {
                                    if (sCity.equalsIgnoreCase(userCity)) {
                                        isSupportedLoc = true;
                                    }
                                }
                            }
                            if (isSupportedLoc == false) {
                                disableNext();
                                tvUnsupportedDelivery.setVisibility(View.VISIBLE);
                            } else {
                                enableNext();
                                tvUnsupportedDelivery.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            enableNext();
                            tvUnsupportedDelivery.setVisibility(View.INVISIBLE);
                        }
                        // A found address shows the card at full width, with 12dp side margins and
                        // 50dp from the top, and hides the add-address prompt.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = ViewUtils.dpToPx(12);
                        layoutParams.rightMargin = ViewUtils.dpToPx(12);
                        layoutParams.topMargin = ViewUtils.dpToPx(50);
                        deliveryCardView.setLayoutParams(layoutParams);
                        deliveryCardView.setVisibility(View.VISIBLE);
                        btnAddAddress.setVisibility(View.GONE);
                        tvErrorAddress.setVisibility(View.GONE);
                    } else {
                        // A user record without an address hides the card, shows the add-address
                        // button and the error, and disables Next.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, ViewUtils.dpToPx(140));
                        deliveryCardView.setLayoutParams(layoutParams);
                        deliveryCardView.setVisibility(View.INVISIBLE);
                        btnAddAddress.setVisibility(View.VISIBLE);
                        tvErrorAddress.setVisibility(View.VISIBLE);
                        disableNext();
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, ViewUtils.dpToPx(140));
                    deliveryCardView.setLayoutParams(layoutParams);
                    deliveryCardView.setVisibility(View.INVISIBLE);
                    btnAddAddress.setVisibility(View.VISIBLE);
                    tvErrorAddress.setVisibility(View.VISIBLE);
                    disableNext();
                }

            } catch (Exception e) {
            }
        } else {
            // With no stored user data only Next is disabled; the address views keep their state.
            disableNext();
        }
    }

    /**
     * Stores the vendor id on the host, shows the location's name and long address, places a
     * marker, and refreshes the collection dates.
     */
    private void updatePickupLocation(Location location) {
        if (getActivity() instanceof PurchaseActivity) {
            ((PurchaseActivity) getActivity()).setVendorId(location.id);
        }
        txt_clinic_name.setText((location.name + "\n" + location.address.longAddress));
        try {
            // Coordinates arrive as strings. A value that fails to parse is logged and the map is
            // left as it was, while the name and collection text are still updated.
            double latitude = Double.parseDouble(location.address.latitude),
                    longitude = Double.parseDouble(location.address.longitude);
            LatLng latLng = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));
            // Nothing is drawn while the map is not ready yet.
            if (mMap != null) {
                mMap.clear();
                mMap.addMarker(markerOptions.position(latLng).title(location.name));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        } catch (Exception e) {
            Log.e("ERR", e.getMessage() + "");
        }
        updateCollectionText();
    }


    /**
     * Shows the collection window under its header and stores the collection on the app instance.
     * It returns early before the options arrive or while the activity is finishing.
     */
    private void updateCollectionText() {
        if (deliveryOption == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Collection collection = deliveryOption.getCollection();
        DAWApp.getInstance().setCollection(collection);
        if (collection != null) {
            String phrase = getString(R.string.collection_header);
            // Each date is converted from dd-MM-yyyy to day, full month name and year. A trailing
            // period is added everywhere except TH.
            String phrase1 = "\n" + DateUtils.formatDate(collection.getStartDate(), "dd-MM-yyyy", "dd MMMM yyyy")
                    + " - " + DateUtils.formatDate(collection.getEndDate(), "dd-MM-yyyy", "dd MMMM yyyy");
            String phrase2 = ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) ? "" : ".";
            String endDescription = phrase1 + phrase2;
            // Only the date range after the header is bold. start and end are offsets into the
            // header plus the range.
            int start = phrase.length();
            int end = phrase.length() + endDescription.length();
            SpannableStringBuilder text = new SpannableStringBuilder(phrase + endDescription);
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvOrderEstimate.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    private void enableNext() {
        // While pickup is chosen and the chooser is still shown, meaning no pickup location has
        // been picked, Next stays disabled whatever the address state.
        if (deliverySelected == false && multiPickupContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        btnNext1.setClickable(true);
        btnNext2.setClickable(true);
        btnNext3.setClickable(true);
        btnNext1.setAlpha(1.0f);
        btnNext2.setAlpha(1.0f);
        btnNext3.setAlpha(1.0f);
    }

    /**
     * Disabled buttons are also dimmed to half opacity. While pickup is chosen and a pickup
     * location has been picked, the address state does not disable them.
     */
    private void disableNext() {
        if (deliverySelected == false && singlePickupContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        btnNext1.setClickable(false);
        btnNext2.setClickable(false);

        btnNext3.setClickable(false);

        btnNext1.setAlpha(0.5f);
        btnNext2.setAlpha(0.5f);
        btnNext3.setAlpha(0.5f);
    }

    private void setupViews() {
        rlyt_delivery.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // Choosing delivery makes the total medicine plus
                                                 // delivery, for example 30.00 + 5.00 = 35.00, and
                                                 // tells the host DELIVERY.
                                                 deliverySelected = true;

                                                 enableNext();

                                                 rlyt_delivery.setAlpha(1.0f);
                                                 rlyt_pickup.setAlpha(0.55f);

                                                 multiPickupContainer.setVisibility(View.GONE);
                                                 singlePickupContainer.setVisibility(View.GONE);
                                                 deliveryContainer.setVisibility(View.VISIBLE);
                                                 double updatedPrice = medicinePrice + deliveryPrice;
                                                 String currency = ((PurchaseActivity) getActivity()).getCurrency();
                                                 ((PurchaseActivity) getActivity()).setFinalPrice(updatedPrice);
                                                 ((PurchaseActivity) getActivity()).setDelivery(true);
                                                 ((PurchaseActivity) getActivity()).setDeliveryCollectionType("DELIVERY");
                                                 tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
                                                 tvTotal2.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
                                                 tvTotal3.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));

                                             }
                                         }

        );


        rlyt_pickup.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // Choosing pickup shows the chooser and disables
                                               // Next until PICKUP_SELECTED arrives. The total
                                               // drops to the medicine price alone, for example
                                               // 30.00, and the host is told SELF_COLLECT.
                                               deliverySelected = false;
                                               rlyt_pickup.setAlpha(1.0f);
                                               rlyt_delivery.setAlpha(0.55f);

                                               deliveryContainer.setVisibility(View.GONE);
                                               multiPickupContainer.setVisibility(View.VISIBLE);
                                               singlePickupContainer.setVisibility(View.GONE);
                                               disableNext();
                                               double updatedPrice = medicinePrice;
                                               String currency = ((PurchaseActivity) getActivity()).getCurrency();
                                               ((PurchaseActivity) getActivity()).setFinalPrice(updatedPrice);
                                               ((PurchaseActivity) getActivity()).setDelivery(false);
                                               ((PurchaseActivity) getActivity()).setDeliveryCollectionType("SELF_COLLECT");

                                               tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
                                               tvTotal2.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
                                               tvTotal3.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
                                           }
                                       }

        );
    }

    /**
     * Shrinks everything from index 6, the am/pm suffix after "hh:mm\n", to half size. st1 must be
     * at least six characters long, or setSpan throws.
     */
    private SpannableString getSpannable(String st1) {
        SpannableString spannableString = new SpannableString(st1);
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 6, st1.length(), 0); // set size
        return spannableString;
    }

    /**
     * Shrinks the whole string to half size. It is used for date entries and for the blank padding
     * entry.
     */
    private SpannableString getSpannableDay(String st1) {
        SpannableString spannableString = new SpannableString(st1);
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, st1.length(), 0); // set size
        return spannableString;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // TH, MY and VN replace the self-collect subtitle with the clinic pharmacy wording.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())
                || "MY".equalsIgnoreCase(DAWApp.getInstance().getCountry())
                || "VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tvSelfCollect.setText(R.string.at_the_clinic_pharmacy);
        }
    }

    /**
     * Requests delivery and collection options for the consult with a progress dialog shown. On
     * success, onDataFetched drives the rest of the setup.
     */
    private void getDeliveryOptions(String consultId) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> body = new HashMap<>();
        body.put("consultId", consultId);
        // A performance trace times the request and is stopped on both success and failure.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getDeliveryCollectionOptions");
        myTrace.start();
        NetworkClient.PurchaseAPI.getDeliveryCollectionOptions(token, body,
                new retrofit.Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject responseJSON, Response response) {
                        myTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (responseJSON != null) {
                            Gson gson = new Gson();
                            // The JSON object is turned back into text and parsed into
                            // DeliveryOption. A null body only closes the progress dialog.
                            deliveryOption = gson.fromJson(responseJSON + "", DeliveryOption.class);
                            onDataFetched(deliveryOption);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        myTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (error != null && error.getResponse() != null) {
                            // A 401 starts a token refresh and shows no error. This code does not
                            // repeat the options request.
                            if (error.getResponse().getStatus() == 401) {
                                DAWApp.getInstance().refreshToken();
                                return;
                            }
                        }
                        if (getActivity() != null) {
                            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                        }
                    }
                });
    }

    /**
     * Returns without changes when there is no collection block. Otherwise it applies the delivery
     * timezone, the supported cities, the slots and the price.
     */
    private void onDataFetched(DeliveryOption deliveryOption) {
        if (deliveryOption == null || deliveryOption.getCollection() == null) return;

        List<String> pharmacyNames = new ArrayList<>();
        List<Pharmacy> pharmacies = deliveryOption.getCollection().getPharmacies();
        for (Pharmacy pharmacy : pharmacies) {
            String pharmacyName = pharmacy.getName();
            pharmacyNames.add(pharmacyName);
        }
        // The timezone must be stored before setupTimePicker below, which returns early while it
        // is null.
        deliveryTimezone = deliveryOption.getDelivery().getCurrentTimeZone();
        ((PurchaseActivity) getActivity()).setDeliveryTimeZone(deliveryTimezone);
        // Repeats the PH city check from populateAddress, now with the server's city list, because
        // that check may have run before this response arrived.
        supportedCities = deliveryOption.getDelivery().getSupportedCities();
        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            boolean isSupportedLoc = false;
            if (supportedCities != null && userCity != null) {
                for (String sCity : supportedCities) {
                    if (sCity.equalsIgnoreCase(userCity)) {
                        isSupportedLoc = true;
                    }
                }
            }
            if (isSupportedLoc == false) {
                disableNext();
                tvUnsupportedDelivery.setVisibility(View.VISIBLE);
            } else {
                enableNext();
                tvUnsupportedDelivery.setVisibility(View.INVISIBLE);
            }
        } else {
            enableNext();
            tvUnsupportedDelivery.setVisibility(View.INVISIBLE);
        }
        setupTimePicker(0);
        // The host's updated price becomes the medicine price. Delivery is added only while
        // delivery is selected, so a pickup total stays at the medicine price.
        deliveryPrice = deliveryOption.getDelivery().getPrice();
        double updatedPrice = ((PurchaseActivity) getActivity()).getUpdatedPrice();
        medicinePrice = updatedPrice;
        if (deliverySelected == true) {
            updatedPrice += deliveryPrice;
        }
        String currency = ((PurchaseActivity) getActivity()).getCurrency();
        ((PurchaseActivity) getActivity()).setFinalPrice(updatedPrice);
        tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
        tvTotal2.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
        tvTotal3.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
        // VN keeps the layout's fee labels. Elsewhere collection is free, and any delivery price
        // up to 0.001 is shown as free.
        if(!"VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tvCollectFee.setText(getString(R.string.free));
            if (deliveryPrice > 0.001) {
                tvDeliveryFee.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), deliveryPrice));
            } else {
                tvDeliveryFee.setText(getString(R.string.free));
            }
        }
        tvDeliveryDuration.setText(deliveryOption.getDelivery().getDescription());
    }

    /**
     * Shows the delivery-time heading and, on the next line, a space, the between word and the
     * time; the day is not shown. startSpan equals endSpan, so the first bold span is empty. The
     * second starts after heading, newline, space, between word and space: a heading of 10
     * characters and a 3-character word give 10 + 3 + 3 = 16.
     */
    private void setDeliveryArrivalTextSG(String day, String time) {
        String deliveryTimeString = getActivity().getResources().getString(R.string.delivery_time);
        String btw = getActivity().getResources().getString(R.string.delivery_btw);
        int startSpan = 1 + deliveryTimeString.length();
        int endSpan = 0 + deliveryTimeString.length() + +1;
        int s2 = 0 + deliveryTimeString.length() + btw.length() + 3;
        int e2 = 0 + deliveryTimeString.length() + btw.length() + time.length() + 3;
        tvArrivalTime.setText(deliveryTimeString + "\n " + btw + " " + time, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) tvArrivalTime.getText();
        s.setSpan(new StyleSpan(Typeface.BOLD), startSpan, endSpan,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), s2, e2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvArrivalTime.setText(s);
    }


    /**
     * Builds heading, newline, day, space, between word, space, time, and bolds the day and the
     * time. With a heading of 10 characters, a day of 5 and a word of 3, the day spans 11 to 16
     * and the time starts at 5 + 10 + 3 + 3 = 21.
     */
    private void setDeliveryArrivalText(String day, String time) {
        String deliveryTimeString = getActivity().getResources().getString(R.string.delivery_time);
        String btw = getActivity().getResources().getString(R.string.delivery_btw);
        int startSpan = 1 + deliveryTimeString.length();
        int endSpan = day.length() + deliveryTimeString.length() + +1;
        int s2 = day.length() + deliveryTimeString.length() + btw.length() + 3;
        int e2 = day.length() + deliveryTimeString.length() + btw.length() + time.length() + 3;
        tvArrivalTime.setText(deliveryTimeString + "\n" + day + " " + btw + " " + time, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) tvArrivalTime.getText();
        s.setSpan(new StyleSpan(Typeface.BOLD), startSpan, endSpan,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), s2, e2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvArrivalTime.setText(s);
    }


    @Override
    public void onTextSelected(View view, String title, int position) {
        // The blank date entry is read as tomorrow.
        String currentDate = dateArray.get(dateViewPager.getCurrentItem()).toString();
        if(currentDate == null || " ".equals(currentDate)) {
            currentDate = "TOMORROW";
        }
        boolean isPH = "PH".equalsIgnoreCase(DAWApp.getInstance().getCountry());
        String actualTime = null;
        // The carousel can report an index past a rebuilt list; such events are ignored.
        if (timeViewPager.getCurrentItem() >= timeSlotArray.size()) return;
        actualTime = timeSlotArray.get(timeViewPager.getCurrentItem()).toString();

        // A date change rebuilds the time list and uses position minus one, clamped at 0. Both
        // dates give 0, so the text below describes the first slot.
        if (view == dateViewPager) {
            position = position - 1;
            if (position < 0) {
                position = 0;
            }
            // Tomorrow gets the whole table plus the trailing labels.
            if (currentDate != null && (currentDate.contains("TOMORROW") || currentDate.contains("Tomorrow")
                    || currentDate.contains("Ngày mai") || currentDate.contains("พรุ่งนี้"))) {
                timeSlotArray.clear();
                timeslots3.clear();
                timeslots2.clear();
                for (int i = 0; i < timeslots.length; i++) {
                    timeSlotArray.add(getSpannable(timeslots[i]));
                    timeslots3.add(timeslots3_master[i]);
                    timeslots2.add(timeslots2_master[i]);
                }

                if (timeslots.length < timeslots3_master.length) {
                    for (int i = timeslots.length; i < timeslots3_master.length; i++) {
                        timeslots3.add(timeslots3_master[i]);
                    }
                }
                if (timeSlotArray.size() == 1) {
                    timeSlotArray.add(getSpannableDay(" "));
                }
                timeViewPager.setItemsWithListener(timeSlotArray, this);
                timeViewPager.getAdapter().notifyDataSetChanged();
            } else {
                // Today repeats setupTimePicker's rules for the first offered hour and the PH
                // offset, but without the rollover check.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                if (minutes >= 0 && !isPH) {
                    currentHour = currentHour + 1;
                }
                if (isPH && (currentHour == start_hour && minutes > 0)) {
                    currentHour = currentHour + 1;
                }
                if (currentHour < start_hour) {
                    currentHour = start_hour;
                }

                timeSlotArray.clear();
                timeslots3.clear();
                timeslots2.clear();
                int t =0;
                if (isPH) {
                    if (currentHour > start_hour && currentHour < end_hour) {
                        t = 1;
                    } else if (currentHour == end_hour && minutes == 0) {
                        t = 1;
                    }
                }
                for (int i = t; i < timeslots.length; i++) {
                    if (!isPH && i < (currentHour - start_hour)) continue;
                    timeSlotArray.add(getSpannable(timeslots[i]));
                    timeslots3.add(timeslots3_master[i]);
                    timeslots2.add(timeslots2_master[i]);
                }

                if (timeslots.length < timeslots3_master.length) {
                    for (int i = timeslots.length; i < timeslots3_master.length; i++) {
                        timeslots3.add(timeslots3_master[i]);
                    }
                }
                if (timeSlotArray.size() == 1) {
                    timeSlotArray.add(getSpannableDay(" "));
                }
                timeViewPager.setItemsWithListener(timeSlotArray, this);
                timeViewPager.getAdapter().notifyDataSetChanged();
            }
            // actualTime is cleared, so the 09:30 pm check below looks only at title and timeTemp.
            actualTime = null;
        } else if (view == timeViewPager) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            if (minutes >= 0 && !isPH) {
                currentHour = currentHour + 1;
            }
            if (currentHour < start_hour) {
                currentHour = start_hour;
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        Date date = new Date();
        String deliveryStartDate = null;
        String time = "";
        String tempDay = null;
        // timeTemp is taken from the current item of the time carousel, not from position.
        if (timeslots2.size() <= timeViewPager.getCurrentItem()) return;
        String timeTemp = timeslots2.get(timeViewPager.getCurrentItem());
        if (currentDate == null) return;
        if (currentDate != null && (currentDate.contains("TODAY") || currentDate.contains("Today")
                || currentDate.contains("Hôm nay") || currentDate.contains("วันนี้"))) {
            // deliveryStartDate is the delivery-zone date as dd-MM-yyyy, then a space and the
            // slot's HH:mm, such as " 15:00" at the end.
            deliveryStartDate = simpleDateFormat.format(date) + " " + timeTemp;
            if (getActivity() != null) {
                tempDay = getString(R.string.today);
            } else {
                tempDay = "Today";
            }
        } else if (currentDate != null && (currentDate.contains("TOMORROW") || currentDate.contains("Tomorrow")
                || currentDate.contains("Ngày mai") || currentDate.contains("พรุ่งนี้"))) {
            // Tomorrow is now plus one calendar day, formatted with the delivery timezone.
            Date dt = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            deliveryStartDate = simpleDateFormat.format(calendar.getTime()) + " " + timeslots2.get(timeViewPager.getCurrentItem());
            tempDay = getActivity() == null ? "Tomorrow" : getString(R.string.tomorrow);
        }
        if (getActivity() instanceof PurchaseActivity) {
            ((PurchaseActivity) getActivity()).setDeliveryStartDate(deliveryStartDate);
            // The default text runs from the slot's label to the label three entries later.
            // Position 0 in the 14:25 example gives "3pm - 6pm". The trailing labels let the last
            // slots reach past the table.
            int timeSlotSize = timeslots3.size();
            if (position + 3 < timeSlotSize) {
                time = timeslots3.get(position) + " - " + timeslots3.get((position + 3) % timeSlotSize);
            }
            String timeSlots3tmp = timeslots3.get(position);
            String overflow = "";
            // The 21:30 and 21:00 values are matched on their HH:mm text and mapped to their own
            // labels, which the switch handles below.
            if ((title != null && title.equalsIgnoreCase("09:30\npm")) || (actualTime != null && actualTime.equalsIgnoreCase("09:30\npm"))
                    || (timeTemp != null && timeTemp.equalsIgnoreCase("21:30"))) {
                timeSlots3tmp = "9:30pm";
            } else if (timeTemp != null && timeTemp.equalsIgnoreCase("21:00")) {
                timeSlots3tmp = "9:00pm";
            }
            // slot text shown in Thailand and in the Philippines
            String thTime = "21:00 - 23:59", phTime = "";
            // Most hours get a string resource in place of the default range. For TH and PH only
            // thTime or phTime is used. thTime keeps its initial value for the 9pm cases and is
            // emptied for labels not listed. phTime is set only for 11am and 4pm, the two PH
            // slots, so other labels give PH an empty time.
            switch (timeSlots3tmp) {
                case "1pm":
                    time = getString(R.string.one_pm_slot);
                    thTime = "13:00 - 16:00";
                    break;
                case "2pm":
                    time = getString(R.string.two_pm_slot);
                    thTime = "14:00 - 17:00";
                    break;
                case "3pm":
                    time = getString(R.string.three_pm_slot);
                    thTime = "15:00 - 18:00";
                    break;
                case "4pm":
                    time = getString(R.string.four_pm_slot);
                    thTime = "16:00 - 19:00";
                    phTime = "4pm - 6pm";
                    break;
                case "5pm":
                    time = getString(R.string.five_pm_slot);
                    thTime = "17:00 - 20:00";
                    break;
                case "6pm":
                    time = getString(R.string.six_pm_slot);
                    thTime = "18:00 - 21:00";
                    break;
                case "7pm":
                    time = getString(R.string.seven_pm_slot);
                    thTime = "19:00 - 22:00";
                    break;
                case "8pm":
                    time = getString(R.string.eight_pm_slot);
                    thTime = "20:00 - 23:00";
                    break;
                case "9pm":
                    time = "9pm - 11:59pm";
                    break;
                case "9am":
                    time = getString(R.string.nine_am_slot);
                    thTime = "09:00 - 12:00";
                    break;
                case "10am":
                    time = getString(R.string.ten_am_slot);
                    thTime = "10:00 - 13:00";
                    break;
                // These slots run past midnight. When booked for today, an overflow text naming
                // both days is stored and later shown in place of the plain range.
                case "10pm":
                    time = "10:00pm - 1am";
                    thTime = "";
                    if (getString(R.string.today).equalsIgnoreCase(tempDay)) {
                        overflow = "Today 10pm - Tomorrow 1am";
                    }
                    break;
                case "11am":
                    time = getString(R.string.eleven_am_slot);
                    thTime = "11:00 - 14:00";
                    phTime = "11am - 1pm";
                    break;
                case "11pm":
                    time = "11:00pm - 2am";
                    thTime = "";
                    if (getString(R.string.today).equalsIgnoreCase(tempDay)) {
                        overflow = "Today 11pm - Tomorrow 2am";
                    }
                    break;
                case "12pm":
                    time = getString(R.string.twelve_pm_slot);
                    thTime = "12:00 - 15:00";
                    break;
                case "9:00pm":
                    time = "9pm - 11:59pm";
                    break;
                case "9:30pm":
                    time = "9:30pm - 11:59pm";
                    break;
                case "8am":
                    time = getString(R.string.eight_am_slot);
                    thTime = "08:00 - 11:00";
                    break;
                default:
                    thTime = "";
                    break;
            }
            ((PurchaseActivity) getActivity()).setDeliveryDay(tempDay);
            ((PurchaseActivity) getActivity()).setDeliveryOverflow(overflow);
            // The country decides which text reaches the host and the arrival line.
            if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                ((PurchaseActivity) getActivity()).setDeliveryTime(thTime);
                setDeliveryArrivalText(tempDay, thTime);
            } else if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                ((PurchaseActivity) getActivity()).setDeliveryTime(phTime);
                setDeliveryArrivalText(tempDay, phTime);
            } else {

                ((PurchaseActivity) getActivity()).setDeliveryTime(time);

                // A non-empty overflow takes the arrival line that omits the day, because the
                // overflow text already names both days.
                if (!(TextUtils.isEmpty(overflow))) {
                    setDeliveryArrivalTextSG(tempDay, overflow);
                } else {
                    setDeliveryArrivalText(tempDay, time);
                }
            }
        }
    }

    private class SettingsListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens this app's details page in system settings as a new task.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getActivity().getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }

    //create an anonymous implementation of BroadcastReceiver
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ADDRESS_UPDATED and UPDATE_TIMEPICKER return right away. PICKUP_SELECTED and
            // CUSTOM_ACTION fall through to the price refresh at the end.
            if ("ADDRESS_UPDATED".equals(intent.getAction())) {
                populateAddress();
                return;
            } else if ("UPDATE_TIMEPICKER".equals(intent.getAction())) {
                setupTimePicker(0);
                return;
            } else if ("PICKUP_SELECTED".equalsIgnoreCase(intent.getAction())) {
                // The chooser is swapped for the single-location view before enableNext, because
                // enableNext's guard checks the chooser's visibility.
                multiPickupContainer.setVisibility(View.GONE);
                singlePickupContainer.setVisibility(View.VISIBLE);
                enableNext();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The chosen location is kept for the directions button, stored on the app
                    // instance and shown on the map.
                    selectedLocation = bundle.getParcelable("LOCATION");
                    DAWApp.getInstance().setPickupLocation(selectedLocation);
                    updatePickupLocation(selectedLocation);
                }
            }
            if (getActivity() instanceof PurchaseActivity) {
                // Rereads the medicine price from the host and adds delivery only while delivery
                // is selected and options have arrived: 30.00 plus 5.00 gives 35.00, and pickup
                // stays 30.00.
                medicinePrice = ((PurchaseActivity) getActivity()).getUpdatedPrice();
                double updatedPrice = medicinePrice;
                String currency = ((PurchaseActivity) getActivity()).getCurrency();
                if (deliveryOption != null) {
                    deliveryPrice = deliveryOption.getDelivery().getPrice();
                    if (deliverySelected == true) {
                        updatedPrice += deliveryPrice;
                    }
                }
                ((PurchaseActivity) getActivity()).setFinalPrice(updatedPrice);
                tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
                tvTotal2.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
                tvTotal3.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
            }
        }
    };

}
