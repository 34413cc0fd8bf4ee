/*
 * Runs the delivery-or-self-collect step of a purchase inside PurchaseActivity. It fetches the
 * delivery and collection options for the consultation, turns the returned delivery slots into
 * today and tomorrow date and time carousels, and reports the chosen day, start date, time band,
 * fee and total back to the activity. The user's saved address decides whether delivery may go on,
 * with a supported-city check when the country is PH. The pickup path opens a separate chooser and
 * waits for a PICKUP_SELECTED local broadcast that carries the chosen location. State shared
 * across callbacks lives in fields: deliveryOption, deliveryTimezone, the parallel per-day slot
 * lists, the delivery/pickup flag and the cached prices.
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.elnobex.data.network.model.purchase.DeliverySlot;
import com.elnobex.data.network.model.purchase.Pharmacy;
import com.elnobex.dialogs.ExpiredDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the listener for both carousels, so onTextSelected fires for date and time swipes alike,
 * and as the map callback, so mMap is only set once the map finishes loading.
 */
public class DynamicDeliveryFragment extends Fragment implements AnimatedTextCarouselListener, OnMapReadyCallback {
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Starts empty and is replaced by the server list in onDataFetched. Until then the PH city
     * check in populateAddress finds no match and keeps the next buttons disabled.
     */
    List<String> supportedCities = new ArrayList<>();
    /**
     * True while the delivery tab is active. It decides whether deliveryPrice is added to the
     * total and lets enableNext skip its early return. It starts true to match rlyt_delivery being
     * selected in setupViews.
     */
    private boolean deliverySelected = true;
    private AnimatedTextCarouselViewPager timeViewPager;
    private AnimatedTextCarouselViewPager dateViewPager;
    private Button btnSelectPickup, btnDirections;
    private Button btnNext1, btnNext2, btnNext3;
    private Button btnEditAddress;
    // notes
    private Button btnAddNotes, btnSubmitNotes;
    private EditText etNotes;
    private CardView notesCardview;
    // address details
    private ImageView img_clinic;
    private TextView txt_clinic_name,
            txtAddress;

    private CardView deliveryCardView;
    private Button btnAddAddress;
    private TextView tvErrorAddress, tvUnsupportedDelivery;
    LocalBroadcastManager localBroadcastManager;

    private TextView tvDeliveryDuration, tvDeliveryFee, tvCollectFee, tvArrivalTime, tvTimeSlotDesc, tvOrderEstimate, tvSelfCollect;
    private double latitude;
    private double longitude;
    private Dialog progressDialog;
    private GoogleMap mMap;
    /**
     * Last parsed server response. It is null until getDeliveryOptions succeeds, so every reader
     * checks it before use.
     */
    private DeliveryOption deliveryOption;
    // Day to display
    private final int start_hour = 8;
    private final int end_hour = 20;
    /**
     * The three lists for each day are index-aligned, one entry per distinct hour: the carousel
     * label, the HH:mm value sent as start time, and the hha key used to pick the time band.
     * setupSlotPicker clears and refills all six together.
     */
    private final ArrayList<String> todayDisplay = new ArrayList<>();
    private final ArrayList<String> todayValue = new ArrayList<>();
    private final ArrayList<String> timeslotsRangeToday = new ArrayList<>();

    private final ArrayList<String> tomorrowDisplay = new ArrayList<>();
    private final ArrayList<String> tomorrowValue = new ArrayList<>();
    private final ArrayList<String> timeslotsRangeTomorrow = new ArrayList<>();

    /**
     * Backing lists for the date and time carousels. They are rebuilt in place by setupTimePicker
     * and onTextSelected and then handed back to the pagers.
     */
    private final ArrayList<SpannableString> dateArray = new ArrayList<>();
    private final ArrayList<SpannableString> timeSlotArray = new ArrayList<>();
    private TextView tvTotal1, tvTotal2, tvTotal3, tvTotalText1, tvTotalText2, tvTotalText3;
    /**
     * Day-and-month labels of the first slot for each day. They stay empty when that day has no
     * slots.
     */
    private String firstDay = "";
    private String secondDay = "";
    private String userCity;
    /**
     * Time zone id taken from the server's delivery data. It is null before the first successful
     * fetch, and setupTimePicker returns early while it is null.
     */
    private String deliveryTimezone;
    private RelativeLayout rlyt_delivery, rlyt_pickup;
    private RelativeLayout deliveryContainer, singlePickupContainer, multiPickupContainer;

    /**
     * Pickup location received in the PICKUP_SELECTED broadcast. The directions button needs it as
     * the destination.
     */
    private Location selectedLocation;

    private TextView btnEditPickup;
    /**
     * Cached so the tab click handlers can recompute the total without another fetch. Delivery
     * totals are medicinePrice plus deliveryPrice; pickup totals are medicinePrice alone.
     */
    private double deliveryPrice = 0;
    private double medicinePrice = 0;

    public DynamicDeliveryFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the argument bundle rather than fields, so the platform can
     * restore them when it recreates the fragment through the empty constructor.
     */
    public static DynamicDeliveryFragment newInstance(String param1, String param2) {
        DynamicDeliveryFragment fragment = new DynamicDeliveryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent when the fragment is built with the plain constructor. In that
        // case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((PurchaseActivity)getActivity()).setDelivery(true);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // One receiver serves all four actions and branches on the action string. The single
        // unregisterReceiver call in onDestroyView removes every one of these registrations.
        localBroadcastManager.registerReceiver(listener, new IntentFilter("CUSTOM_ACTION"));
        localBroadcastManager.registerReceiver(listener, new IntentFilter("ADDRESS_UPDATED"));
        localBroadcastManager.registerReceiver(listener, new IntentFilter("UPDATE_TIMEPICKER"));
        localBroadcastManager.registerReceiver(listener, new IntentFilter("PICKUP_SELECTED"));

        View view = inflater.inflate(R.layout.fragment_delivery, container, false);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        DAHelper.trackMixpanel("screenView", "DeliveryCollection");
        // Reuses a map fragment already in the container if there is one. Otherwise it creates one
        // and commits it into R.id.map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            mTransaction.replace(R.id.map, mapFragment).commit();
        }
        // The map loads asynchronously, so mMap stays null until onMapReady runs. Pickup markers
        // set before then are skipped.
        mapFragment.getMapAsync(this);
        tvDeliveryDuration = view.findViewById(R.id.tvDeliveryDuration);
        tvDeliveryFee = view.findViewById(R.id.tvDeliveryFee);
        tvCollectFee = view.findViewById(R.id.tvCollectFee);
        tvArrivalTime = view.findViewById(R.id.tvArrivalTime);
        tvTimeSlotDesc = view.findViewById(R.id.tvTimeSlotDesc);
        tvSelfCollect = view.findViewById(R.id.subtitle2);

        tvUnsupportedDelivery = view.findViewById(R.id.unsupported_delivery_tv);
        btnEditAddress = view.findViewById(R.id.btnEditAddress);

        rlyt_delivery = view.findViewById(R.id.rlyt_delivery);
        rlyt_pickup = view.findViewById(R.id.rlyt_pickup);

        deliveryContainer = view.findViewById(R.id.deliveryContainer);
        singlePickupContainer = view.findViewById(R.id.singlePickupContainer);
        multiPickupContainer = view.findViewById(R.id.multiPickupContainer);
        btnSelectPickup = view.findViewById(R.id.btnSelectPickup);
        // The select and edit pickup buttons both go through selectPickup, which checks location
        // permission first.
        btnSelectPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPickup();
            }
        });
        btnDirections = view.findViewById(R.id.btnDirections);
        btnEditPickup = view.findViewById(R.id.btnEditPickup);
        tvOrderEstimate = view.findViewById(R.id.tvOrderEstimate);
        // Opens turn-by-turn directions from the device's last known location to the chosen pickup
        // point, offered through an app chooser.
        btnDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.location.Location location = DAWApp.getInstance().getLocation();
                // Both points are needed to build the route. If either is unknown the tap does
                // nothing.
                if ((location != null) && (selectedLocation != null)) {
                    String location_url = "http://maps.google.com/maps?f=d&hl=en&saddr=" + location.getLatitude() + "," + location.getLongitude() + "&daddr=" + selectedLocation.address.latitude + "," + selectedLocation.address.longitude;
                    Intent direction_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location_url));
                    startActivity(Intent.createChooser(direction_intent, "Select an application"));
                }
            }
        });

        btnEditPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPickup();
            }
        });
        dateViewPager = view.findViewById(R.id.dateViewPager);
        timeViewPager = view.findViewById(R.id.timeViewPager);

        img_clinic = view.findViewById(R.id.img_clinic);
        txt_clinic_name = view.findViewById(R.id.txt_clinic_name);
        txtAddress = view.findViewById(R.id.txt_address);

        deliveryCardView = view.findViewById(R.id.delivery_addr_cardview);
        btnAddAddress = view.findViewById(R.id.btnAddAddress);
        tvErrorAddress = view.findViewById(R.id.tvErrorAddress);
        etNotes = view.findViewById(R.id.etNotes);
        etNotes = view.findViewById(R.id.etNotes);
        // Emoji are kept out of the delivery notes as they are typed.
        etNotes.setFilters(new InputFilter[]{new CommonUtils.EmojiExcludeFilter()});

        btnAddNotes = view.findViewById(R.id.btnNotes);
        btnSubmitNotes = view.findViewById(R.id.btnNotesConfirm);
        notesCardview = view.findViewById(R.id.notesCardview);
        // Adding notes only reveals the editor and its confirm button. The text reaches the
        // activity when confirm is tapped.
        btnAddNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notesCardview.setVisibility(View.VISIBLE);
                btnSubmitNotes.setVisibility(View.VISIBLE);
            }
        });
        // Hides the editor again and hands the trimmed note text to the activity, so leading and
        // trailing spaces are never stored.
        btnSubmitNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notesCardview.setVisibility(View.GONE);
                btnSubmitNotes.setVisibility(View.GONE);
                ((PurchaseActivity)getActivity()).setDeliveryNotes(etNotes.getText().toString().trim());
            }
        });
        // The edit and add address buttons both open the same address editor. The change comes
        // back through onResume or an ADDRESS_UPDATED broadcast.
        btnEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditAddressActivity.class);
                startActivity(intent);
            }
        });

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditAddressActivity.class);
                startActivity(intent);
            }
        });
        btnNext1 = view.findViewById(R.id.btnNext1);
        // All three next buttons behave the same way: an expired time blocks the step, otherwise
        // the activity moves on. disableNext can make them unclickable, so these handlers only run
        // when enableNext has allowed it.
        btnNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimeInvalid())
                    return;
                updatePrice();
            }
        });
        btnNext2 = view.findViewById(R.id.btnNext2);
        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimeInvalid())
                    return;
                updatePrice();
            }
        });
        btnNext3 = view.findViewById(R.id.btnNext3);
        btnNext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimeInvalid())
                    return;
                updatePrice();
            }
        });
        // Tapping empty space on the main container closes the soft keyboard, for example after
        // editing notes.
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        tvTotal1 = view.findViewById(R.id.tvTotal1);
        tvTotal2 = view.findViewById(R.id.tvTotal2);
        tvTotal3 = view.findViewById(R.id.tvTotal3);
        tvTotalText1 = view.findViewById(R.id.tvTotalText1);
        tvTotalText2 = view.findViewById(R.id.tvTotalText2);
        tvTotalText3 = view.findViewById(R.id.tvTotalText3);
        // Tab listeners must be in place before the fetch, because onDataFetched reads
        // deliverySelected to build the first total.
        setupViews();
        String consultId = ((PurchaseActivity) getActivity()).getConsultid();
        // Without a network connection the options are never requested, so the carousels stay
        // empty and only the error message is shown.
        if (NetworkUtils.isNetworkConnected(getActivity()))
            getDeliveryOptions(consultId);
        else DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));

        return view;
    }

    // get the string format date/time based on the timestamps
    private String formatTime(long timeStamp, String format) {
        // Both the calendar and the formatter use deliveryTimezone, so the output shows the
        // delivery area's wall-clock time whatever the device zone is. Locale.US fixes the AM/PM
        // markers, for example "hha" yields "02PM", which onTextSelected lowercases to the switch
        // key "02pm".
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        mCal.setTimeInMillis(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        return sdf.format(mCal.getTime());
    }


    /**
     * True when the timestamp falls on the current calendar date in deliveryTimezone, comparing
     * year, month and day. For example, 23:30 local today is true, and 00:30 local tomorrow is
     * false.
     */
    private boolean isToday(long timeStamp, long timezoneOffset) {
        Calendar start = Calendar.getInstance();
        start.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        start.setTimeInMillis(timeStamp);
        int syear = start.get(Calendar.YEAR);
        int smonth = start.get(Calendar.MONTH);
        int sday = start.get(Calendar.DAY_OF_MONTH);

        Calendar today = Calendar.getInstance();
        today.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        today.setTimeInMillis(System.currentTimeMillis());

        int ynow = today.get(Calendar.YEAR);
        int mnow = today.get(Calendar.MONTH);
        int dnow = today.get(Calendar.DAY_OF_MONTH);

        return (syear == ynow && smonth == mnow && sday == dnow);
    }

    /**
     * Checks whether the timestamp is tomorrow by moving it back one day and comparing it with
     * today's year, month and day in deliveryTimezone.
     */
    private boolean isTomorrow(long timeStamp, long timezoneOffset) {
        Calendar start = Calendar.getInstance();
        start.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        start.setTimeInMillis(timeStamp);
        // Subtracting a day rather than adding one to now keeps month and year rollover inside
        // Calendar. For example, the first of next month minus one day gives today's date at month
        // end.
        start.add(Calendar.DAY_OF_MONTH, -1);
        int syear = start.get(Calendar.YEAR);
        int smonth = start.get(Calendar.MONTH);
        int sday = start.get(Calendar.DAY_OF_MONTH);

        Calendar today = Calendar.getInstance();
        today.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        today.setTimeInMillis(System.currentTimeMillis());

        int ynow = today.get(Calendar.YEAR);
        int mnow = today.get(Calendar.MONTH);
        int dnow = today.get(Calendar.DAY_OF_MONTH);

        return (syear == ynow && smonth == mnow && sday == dnow);
    }

    // Time picker
    private void setupSlotPicker(List<DeliverySlot> slots) {
        // A null slot list leaves every picker list as it was, including the results of an earlier
        // call.
        if (slots == null)
            return;
        // OK, we need to separate to today and tomorrow
        Calendar cStart = Calendar.getInstance();
        cStart.setTimeZone(TimeZone.getTimeZone("UTC"));

        TimeZone tz = TimeZone.getTimeZone(deliveryTimezone);
        long offset = tz.getOffset(new Date().getTime());

        ArrayList<Long> today = new ArrayList<>();
        ArrayList<Long> tomorrow = new ArrayList<>();

        //slots is in UTC
        for (DeliverySlot p : slots) {
            // Each slot is expanded into hourly start times from its start up to and including its
            // end. For example, 09:00 to 11:00 gives 09:00, 10:00 and 11:00. Hours that fall on
            // neither today nor tomorrow are dropped.
            long start = p.getStart();
            while (start <= p.getEnd()) {
                if (isToday(start, offset)) {
                    // Overlapping slots can produce the same hour twice. contains keeps each
                    // timestamp once, and the lists stay in insertion order.
                    if (!today.contains(start))
                        today.add(start);
                } else if (isTomorrow(start, offset)) {
                    if (!tomorrow.contains(start))
                        tomorrow.add(start);
                }
                // One hour in milliseconds, which is the step between adjacent carousel entries.
                start += 60 * 60 * 1000;
            }
        }

        // The day label comes from the first collected timestamp of each day, shown as day and
        // abbreviated month in the delivery zone.
        if (today.size() > 0)
            firstDay = formatTime(today.get(0), "dd MMM");
        if (tomorrow.size() > 0)
            secondDay = formatTime(tomorrow.get(0), "dd MMM");

        // With no slots on either day, the date carousel and arrival text are hidden, but they are
        // not made visible again here on a later call.
        if (today.size() == 0 && tomorrow.size() == 0) {
            dateViewPager.setVisibility(View.INVISIBLE);
            tvArrivalTime.setVisibility(View.INVISIBLE);

        }
        // For country code TH the carousel shows 24-hour times. Other countries see 12-hour times
        // with the AM/PM marker on a second line.
        boolean th = "TH".equalsIgnoreCase(DAWApp.getInstance().getCountry());

        // All six lists are cleared together so their indexes stay aligned with the new
        // timestamps.
        todayDisplay.clear();
        todayValue.clear();
        timeslotsRangeToday.clear();
        tomorrowDisplay.clear();
        tomorrowValue.clear();
        timeslotsRangeTomorrow.clear();
        // For each hour, appends the display label, the HH:mm start value and the hha band key at
        // the same index, for example "02:00\nPM", "14:00" and "02PM" in a 12-hour country.
        for (int i = 0; i < today.size(); i++) {
            if (th)
                todayDisplay.add(formatTime(today.get(i), "HH:mm" + "\n"));
            else
                todayDisplay.add(formatTime(today.get(i), "hh:mm" + "\n" + "a"));
            todayValue.add(formatTime(today.get(i), "HH:mm"));
            timeslotsRangeToday.add(formatTime(today.get(i), "hha"));
        }
        for (int i = 0; i < tomorrow.size(); i++) {
            if (th)
                tomorrowDisplay.add(formatTime(tomorrow.get(i), "HH:mm" + "\n"));
            else
                tomorrowDisplay.add(formatTime(tomorrow.get(i), "hh:mm" + "\n" + "a"));

            tomorrowValue.add(formatTime(tomorrow.get(i), "HH:mm"));
            timeslotsRangeTomorrow.add(formatTime(tomorrow.get(i), "hha"));
        }
    }

    /**
     * The step change is requested before the UPDATE_PRICE broadcast, so other listeners of that
     * action recompute prices after the activity has moved to step 2.
     */
    private void updatePrice() {
        if (getActivity() instanceof PurchaseActivity)
            ((PurchaseActivity) getActivity()).nextFragment(2);
        Intent broadcastIntent = new Intent("UPDATE_PRICE");
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * With fine location permission, opens the pickup chooser and passes it the collection tags.
     * Without it, shows the settings prompt instead of requesting the permission.
     */
    private void selectPickup() {
        if (hasLocationPermission()) {
            List<String> tags = new ArrayList<>();
            // Tags default to an empty list when the option, its collection or the tag list is
            // missing. They are copied into an ArrayList because the intent extra needs that type.
            if (deliveryOption != null && deliveryOption.getCollection() != null && deliveryOption.getCollection().getTags() != null) {
                tags = new ArrayList<>(deliveryOption.getCollection().getTags());
            }
            Intent intent = new Intent(getActivity(), SelfCollectActivity.class);
            intent.putStringArrayListExtra("TAGS", (ArrayList<String>) tags);
            startActivity(intent);
        } else {
            askforLocationPermission();
        }
    }

    /**
     * Returns true and shows the expired dialog when the activity reports the selected time as no
     * longer valid. It returns false outside PurchaseActivity, so callers go ahead.
     */
    private boolean isTimeInvalid() {
        if (getActivity() instanceof PurchaseActivity) {
            boolean isTimeValid = !((PurchaseActivity) getActivity()).isTimeInvalid();
            if (!isTimeValid) {
                ExpiredDialogFragment.newInstance(null, this, !isTimeValid, false).show(getFragmentManager(), "AA");
            }
            return !isTimeValid;
        }
        return false;
    }

    /**
     * Only the fine location permission is checked. A coarse grant alone counts as no permission.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a five-second snackbar whose Settings action opens this app's system settings page,
     * where the user can grant location access by hand.
     */
    public void askforLocationPermission() {
        Snackbar mSnackbar = Snackbar.make(((Activity) getContext()).findViewById(android.R.id.content),
                getString(R.string.location_permission_prompt), 5000); //Show Snackbar
        mSnackbar.setAction("Settings", new SettingsListener()); // Set an action on it, and a handler
        mSnackbar.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the ready map for updatePickupLocation. Until this runs, markers and camera moves
        // are skipped.
        mMap = googleMap;
    }

    public void setupTimePicker(int position) {
        // Rebuilds both carousels from the per-day lists. It needs an attached activity for
        // getString and a known time zone, otherwise it does nothing.
        if ( getActivity() == null || deliveryTimezone == null )
            return;
        boolean todayEmpty = todayDisplay.size() == 0;
        dateArray.clear();
        // With no slots today, the date carousel shows tomorrow first and this fragment is not
        // passed as its listener here. The labels are uppercased because onTextSelected matches
        // the uppercase spellings.
        if (todayEmpty) {
            dateArray.add(getSpannableDay((getString(R.string.tomorrow) + " - " + secondDay).toUpperCase()));
            // A blank second entry keeps the date carousel at two items. onTextSelected treats
            // that blank as tomorrow, or stops when tomorrow is empty.
            dateArray.add(getSpannableDay(" "));
            timeViewPager.setCurrentItem(0);
            dateViewPager.setItems(dateArray);
        } else {
            dateArray.add(getSpannableDay((getString(R.string.today) + " - " + firstDay).toUpperCase()));
            if (tomorrowDisplay.size() > 0)
                dateArray.add(getSpannableDay((getString(R.string.tomorrow) + " - " + secondDay).toUpperCase()));
            else dateArray.add(getSpannableDay(" "));
            // setup animation
            dateViewPager.setItemsWithListener(dateArray, this);
        }

        timeSlotArray.clear();
        if (todayEmpty) {
            for (int i = 0; i < tomorrowDisplay.size(); i++) {
                timeSlotArray.add(getSpannable(tomorrowDisplay.get(i)));
            }
        } else {
            for (int i = 0; i < todayDisplay.size(); i++) {
                timeSlotArray.add(getSpannable(todayDisplay.get(i)));
            }
        }

        // A single time slot gets a blank companion entry so the carousel has two items.
        // onTextSelected clamps the selected index, so picking the blank still maps to the one
        // real slot.
        if (timeSlotArray.size() == 1)
            timeSlotArray.add(getSpannableDay(" "));

        timeViewPager.setItemsWithListener(timeSlotArray, this);
        timeViewPager.getAdapter().notifyDataSetChanged();
        // Pushes the first slot's day, start date and band to the activity right away, so a value
        // is stored even if the user never swipes.
        onTextSelected(timeViewPager, "", 0);

    }

    @Override
    public void onResume() {
        // Re-reads the saved address each time the fragment becomes visible, for example after
        // returning from the address editor.
        super.onResume();
        populateAddress();
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered together with the view because its handlers touch views
        // that are being destroyed.
        localBroadcastManager.unregisterReceiver(listener);
        super.onDestroyView();
    }

    private void populateAddress() {
        // Reads the stored user JSON, shows the address and enables or disables the next buttons.
        // It is called on resume, after each fetch, on ADDRESS_UPDATED and when the delivery tab
        // is tapped.
        String userData = AppUtils.getUserData(getActivity());
        if (userData != null) {
            try {
                JsonObject jsObject = new JsonParser().parse(userData).getAsJsonObject();
                Gson gson = new Gson();
                final DAUser user = gson.fromJson(jsObject, DAUser.class);
                if (user != null) {
                    final Map address = user.address;
                    if (address != null) {
                        String strAddress1 = (String) address.get("street1");
                        String strAddress2 = (String) address.get("street2");
                        String city = (String) address.get("city");
                        // Stored trimmed, so a saved city with stray spaces still matches a
                        // supported city in the case-insensitive compare.
                        userCity = city == null ? null : city.trim();
                        String state = (String) address.get("stateName"); // null ok
                        String country = (String) address.get("country");
                        String postalCode = (String) address.get("postalCode");
                        StringBuilder builder = new StringBuilder();
                        if (strAddress1 != null)
                            builder.append(strAddress1 + "\n");
                        if (strAddress2 != null)
                            builder.append(strAddress2 + "\n");
                        if (city != null) {
                            builder.append(city + "\n");
                        }
                        // The state is optional and is skipped when null or empty. The other parts
                        // are skipped only when null, so an empty street still adds a blank line.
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
                        // In PH, delivery may go on only when the user's city equals a supported
                        // city, ignoring case. Other countries always enable the buttons here.
                        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                            boolean isCitySupported = false;
                            if ((supportedCities != null) && userCity != null) {
                                for (String supportedCity : supportedCities) {
                                    if (supportedCity.equalsIgnoreCase(userCity)) {
                                        isCitySupported = true;
                                    }
                                }
                            }
                            if (!isCitySupported) {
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

                        // A known address gets a full-width card with 12dp side margins and a 50dp
                        // top margin, and the add-address prompt and error are hidden.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = ViewUtils.dpToPx(12);
                        params.rightMargin = ViewUtils.dpToPx(12);
                        params.topMargin = ViewUtils.dpToPx(50);
                        deliveryCardView.setLayoutParams(params);
                        deliveryCardView.setVisibility(View.VISIBLE);
                        btnAddAddress.setVisibility(View.GONE);
                        tvErrorAddress.setVisibility(View.GONE);

                    } else {
                        // With no address map the card is shrunk and hidden, the add-address
                        // button and error are shown, and the next buttons are disabled.
                        deliveryCardView.setLayoutParams(new RelativeLayout.LayoutParams(20, ViewUtils.dpToPx(140)));
                        deliveryCardView.setVisibility(View.INVISIBLE);
                        btnAddAddress.setVisibility(View.VISIBLE);
                        tvErrorAddress.setVisibility(View.VISIBLE);
                        disableNext();
                    }
                } else {
                    deliveryCardView.setLayoutParams(new RelativeLayout.LayoutParams(20, ViewUtils.dpToPx(140)));
                    deliveryCardView.setVisibility(View.INVISIBLE);
                    btnAddAddress.setVisibility(View.VISIBLE);
                    tvErrorAddress.setVisibility(View.VISIBLE);
                    disableNext();
                }
            } catch (Exception e) {
            }
        } else {
            // No stored user data at all also blocks the next step.
            disableNext();
        }
        // In pickup mode, a chosen single pickup location re-enables the next buttons whatever the
        // address checks above decided.
        if (!deliverySelected && singlePickupContainer.getVisibility() == View.VISIBLE)
            enableNext();
    }

    private void updatePickupLocation(Location location) {
        // Registers the chosen location's id as vendor with the activity, shows its name and long
        // address, drops a single marker on it and refreshes the collection text.
        if (getActivity() instanceof PurchaseActivity) {
            ((PurchaseActivity) getActivity()).setVendorId(location.id);
        }
        // Populate selected address details
        txt_clinic_name.setText(location.name + "\n" + location.address.longAddress);
        try {
            // Coordinates arrive as strings. A value that cannot be parsed is logged and the
            // marker is skipped, while the text and collection date still update.
            double lat = Double.parseDouble(location.address.latitude);
            double lng = Double.parseDouble(location.address.longitude);
            LatLng latLng = new LatLng(lat, lng);
            MarkerOptions ops = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));
            // clear removes the marker of any earlier pickup before the new one is added, so only
            // one marker is shown at a time.
            if (mMap != null) {
                mMap.clear();
                mMap.addMarker(ops.position(latLng).title(location.name));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        } catch (Exception ex) {
            Log.e("ERR", "" + ex.getMessage());
        }
        updateCollectionText();

    }

    private void updateCollectionText() {
        // Requires a fetched option and a live activity. It also stores the collection in the app
        // singleton, even when that collection is null.
        if ((deliveryOption != null) && getActivity() != null && !getActivity().isFinishing()) {
            Collection collection = deliveryOption.getCollection();
            DAWApp.getInstance().setCollection(collection);
            if (collection != null) {
                String strHeader = getString(R.string.collection_header);
                // Start and end dates come in as dd-MM-yyyy and are shown with the full month
                // name. Only TH leaves out the closing period.
                String strDate = "\n" + DateUtils.formatDate(collection.getStartDate(), "dd-MM-yyyy" ,"dd MMMM yyyy")
                        + " - " + DateUtils.formatDate(collection.getEndDate(), "dd-MM-yyyy" ,"dd MMMM yyyy")
                        + ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()) ? "" : ".");

                // The span starts right after the header, so only the date range is coloured and
                // bold. For example, a 20-character header with a 30-character range styles
                // characters 20 to 50.
                int from = strHeader.length();
                int to = from + strDate.length();
                SpannableStringBuilder str1 = new SpannableStringBuilder(strHeader + strDate);
                str1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), from, to, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), from, to, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvOrderEstimate.setText(str1, TextView.BufferType.SPANNABLE);
            }
        }
    }

    private void enableNext() {
        // In pickup mode, the buttons stay disabled while the multi-pickup chooser is showing,
        // that is until a location has been picked.
        if ((!deliverySelected) && (multiPickupContainer.getVisibility() == View.VISIBLE))
            return;
        btnNext1.setClickable(true);
        btnNext2.setClickable(true);
        btnNext3.setClickable(true);
        btnNext1.setAlpha(1.0f);
        btnNext2.setAlpha(1.0f);
        btnNext3.setAlpha(1.0f);
    }

    /**
     * Dimming to half opacity is the only visual cue. Clickability is what actually blocks the
     * three next handlers.
     */
    private void disableNext() {
        btnNext1.setClickable(false);
        btnNext2.setClickable(false);
        btnNext3.setClickable(false);
        btnNext1.setAlpha(0.5f);
        btnNext2.setAlpha(0.5f);
        btnNext3.setAlpha(0.5f);
    }

    private void setupViews() {
        // default is delivery set
        rlyt_delivery.setSelected(true);
        // Switching to delivery re-runs the address checks, shows the delivery container and
        // pushes the medicine price plus the delivery fee to the activity and all three totals.
        rlyt_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliverySelected = true;
                populateAddress();
                rlyt_delivery.setSelected(true);
                rlyt_pickup.setSelected(false);
                multiPickupContainer.setVisibility(View.GONE);
                singlePickupContainer.setVisibility(View.GONE);
                deliveryContainer.setVisibility(View.VISIBLE);
                // For example, medicine 40.00 plus delivery 5.00 gives a 45.00 total. Both values
                // come from the last fetch or broadcast.
                double totalAmount = medicinePrice + deliveryPrice;
                String currency = ((PurchaseActivity) getActivity()).getCurrency();
                ((PurchaseActivity) getActivity()).setFinalPrice(totalAmount);
                ((PurchaseActivity) getActivity()).setDelivery(true);
                ((PurchaseActivity) getActivity()).setDeliveryCollectionType("DELIVERY");

                tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
                tvTotal2.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
                tvTotal3.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
            }
        });
        // Switching to pickup shows the pickup chooser container and charges only the medicine
        // price, with collection type SELF_COLLECT.
        rlyt_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliverySelected = false;
                // Next stays disabled until a PICKUP_SELECTED broadcast picks a location.
                disableNext();

                rlyt_pickup.setSelected(true);
                rlyt_delivery.setSelected(false);
                deliveryContainer.setVisibility(View.GONE);
                multiPickupContainer.setVisibility(View.VISIBLE);
                singlePickupContainer.setVisibility(View.GONE);
                double totalAmount = medicinePrice;
                String currency = ((PurchaseActivity) getActivity()).getCurrency();
                ((PurchaseActivity) getActivity()).setFinalPrice(totalAmount);
                ((PurchaseActivity) getActivity()).setDelivery(false);
                ((PurchaseActivity) getActivity()).setDeliveryCollectionType("SELF_COLLECT");

                tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
                tvTotal2.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
                tvTotal3.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
            }
        });
    }

    /**
     * Shrinks everything from index 6 to the end to half size. That is the AM/PM marker of a
     * 12-hour label such as "02:00\nPM", and nothing for a 24-hour label. The value must have at
     * least six characters.
     */
    private SpannableString getSpannable(String value) {
        SpannableString ss1;
        ss1 = new SpannableString(value);
        ss1.setSpan(new RelativeSizeSpan(0.50f), 6, value.length(), 0);
        return ss1;
    }

    /**
     * Shrinks the whole text to half size. It is used for date labels and the blank placeholders.
     */
    private SpannableString getSpannableDay(String value) {
        SpannableString ss1;
        ss1 = new SpannableString(value);
        ss1.setSpan(new RelativeSizeSpan(0.50f), 0, value.length(), 0);
        return ss1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For country codes TH, MY and VN the self-collect subtitle is replaced with the
        // clinic-pharmacy wording.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())
                || "MY".equalsIgnoreCase(DAWApp.getInstance().getCountry())
                || "VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tvSelfCollect.setText(R.string.at_the_clinic_pharmacy);
        }
    }

    /**
     * Requests the delivery and collection options for the consult with the app token, showing a
     * progress dialog and timing the call with a performance trace.
     */
    private void getDeliveryOptions(String consultId) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consultId", consultId);
        // The trace is stopped first in both callbacks, so it measures only the network round
        // trip.
        final Trace trace = FirebasePerformance.getInstance().newTrace("getDeliveryCollectionOptions");
        trace.start();
        NetworkClient.PurchaseAPI.getDeliveryCollectionOptions(token, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // The JSON object is turned back into text and parsed into DeliveryOption. A
                    // null result skips the slot setup, and onDataFetched then ignores it.
                    deliveryOption = gson.fromJson("" + jsonObject, DeliveryOption.class);
                    if (deliveryOption != null) {
                        // deliveryTimezone has to be set before setupSlotPicker, because isToday,
                        // isTomorrow and formatTime all read it.
                        deliveryTimezone = deliveryOption.getDelivery().getCurrentTimeZone();
                        setupSlotPicker(deliveryOption.getDelivery().getDeliverySlots());
                    }

                    onDataFetched(deliveryOption);
                }
                // Runs after onDataFetched so the PH city check uses the freshly loaded supported
                // cities.
                populateAddress();
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                populateAddress();
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 response triggers a token refresh without a message. Other failures show
                // the connection error, but only while the fragment is attached.
                if ((error != null) && (error.getResponse() != null) && (error.getResponse().getStatus() == 401)) {
                    DAWApp.getInstance().refreshToken();
                } else if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                }
            }
        });
    }

    private void onDataFetched(DeliveryOption deliveryOption) {
        // Does nothing unless the response has collection data, so delivery-only responses leave
        // the fees, totals and carousels untouched.
        if (deliveryOption != null && deliveryOption.getCollection() != null) {
            Collection collection = deliveryOption.getCollection();
            ArrayList<String> pharmacyList = new ArrayList<>();
            for (Pharmacy pharmacy : collection.getPharmacies()) {
                pharmacy.getName();
                pharmacyList.add(pharmacy.getName());
            }
            // The zone is also passed to the activity so that later steps can format the chosen
            // slot the same way.
            deliveryTimezone = deliveryOption.getDelivery().getCurrentTimeZone();
            ((PurchaseActivity) getActivity()).setDeliveryTimeZone(deliveryTimezone);
            // Replaces the initial empty list. A null from the server makes the PH check fail and
            // disables next.
            supportedCities = deliveryOption.getDelivery().getSupportedCities();

            if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                boolean isCitySupported = false;
                if ((supportedCities != null) && userCity != null) {
                    for (String supportedCity : supportedCities) {
                        if (supportedCity.equalsIgnoreCase(userCity)) {
                            isCitySupported = true;
                        }
                    }
                }
                if (!isCitySupported) {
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
            // Builds the carousels now that the time zone and slot lists are filled, and stores
            // the first slot as the default choice.
            setupTimePicker(0);
            deliveryPrice = deliveryOption.getDelivery().getPrice();
            medicinePrice = ((PurchaseActivity) getActivity()).getUpdatedPrice();
            // The delivery fee is added only while the delivery tab is active. Pickup totals are
            // the medicine price alone.
            double totalAmount = medicinePrice;
            if (deliverySelected) {
                totalAmount += deliveryPrice;
            }
            String currency = ((PurchaseActivity) getActivity()).getCurrency();
            ((PurchaseActivity) getActivity()).setFinalPrice(totalAmount);
            tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
            tvTotal2.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
            tvTotal3.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
            // In VN the fee labels keep their layout text. Elsewhere collection is shown as free.
            if (!"VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
                tvCollectFee.setText(getString(R.string.free));
                // Fees at or below 0.001 count as zero and show as free, for example 0.0. A fee of
                // 0.5 is formatted as money.
                if (deliveryPrice <= 0.001) {
                    tvDeliveryFee.setText(getString(R.string.free));
                } else {
                    tvDeliveryFee.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), deliveryPrice));
                }
            }
            tvDeliveryDuration.setText(deliveryOption.getDelivery().getDescription());
        }
    }

    private void setDeliveryArrivalTextSG(String day, String time){
        // Shows the overflow text under the header without the day. day only has to be non-null
        // for this to run.
        if ((day == null) || (time == null))
            return;
        String deliveryTime = getActivity().getResources().getString(R.string.delivery_time);
        String between = getActivity().getResources().getString(R.string.delivery_btw);
        // The text is header, newline, space, label, space, time. The time starts at header length
        // plus label length plus 3, and from1 equals to1, so the first two spans cover no
        // characters.
        int from1 = deliveryTime.length() + 1;
        int to1 = 0 + deliveryTime.length() + 1;
        int from2 = 3 + 0 + between.length() + deliveryTime.length();
        int to2 = 3 + 0 + between.length() + time.length() + deliveryTime.length();
        tvArrivalTime.setText(deliveryTime + "\n " + between + " " + time, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) tvArrivalTime.getText();
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), from1, to1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), from2, to2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), from1, to1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), from2, to2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvArrivalTime.setText(spannable);
    }

    /**
     * Writes "header\nday label time" and colours and bolds the day and the time.
     */
    private void setDeliveryArrivalText(String day, String time){
        if ((day == null) || (time == null))
            return;
        String deliveryTime = getActivity().getResources().getString(R.string.delivery_time);
        String between = getActivity().getResources().getString(R.string.delivery_btw);
        // For example, a 13-character header, "Today" and a 7-character label with time "14:00 -
        // 17:00" give a 41-character text. The day spans 14 to 19 and the time spans 28 to 41,
        // which is 3 plus 13, 5 and 7.
        int from1 = deliveryTime.length() + 1;
        int to1 = 0 + deliveryTime.length() + day.length() + 1;
        int from2 = 3 + deliveryTime.length() + day.length() + between.length();
        int to2 = 3 + deliveryTime.length() + day.length() + between.length() + time.length();
        tvArrivalTime.setText(deliveryTime + "\n" + day + " " + between + " " + time, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) tvArrivalTime.getText();
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), from1, to1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), from2, to2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), from1, to1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), from2, to2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvArrivalTime.setText(spannable);
    }

    @Override
    public void onTextSelected(View view, String text, int position) {
        // Works out the selected day and time band from both carousels and stores them in the
        // activity. It runs on every carousel change and once from setupTimePicker.
        String day = dateArray.get(dateViewPager.getCurrentItem()).toString();
        // The blank date placeholder stands for tomorrow. When tomorrow has no slots there is
        // nothing to select, so it returns.
        if (day == null || " ".equals(day)) {
            if (tomorrowDisplay.size() == 0)
                return;
            day = "TOMORROW";
        }
        String time, dd = "";
        // Guards against a stale time index after the slot list shrank, for example from four
        // today slots to two tomorrow slots.
        if (timeViewPager.getCurrentItem() >= timeSlotArray.size())
            return;
        time = timeSlotArray.get(timeViewPager.getCurrentItem()).toString();

        // A date change reloads the time carousel with that day's slots, using the same one-slot
        // padding as setupTimePicker. A time change leaves the list as it is.
        if (view == dateViewPager) {
            position = position - 1;
            if (day != null && (day.contains("TOMORROW") || day.contains("Tomorrow") || day.contains("Ngày mai") || day.contains("Ngày mai".toUpperCase()) || day.contains("พรุ่งนี้"))) {
                timeSlotArray.clear();
                for (int i = 0; i < tomorrowDisplay.size(); i++) {
                    timeSlotArray.add(getSpannable(tomorrowDisplay.get(i)));
                }
                if (timeSlotArray.size() == 1)
                    timeSlotArray.add(getSpannableDay(" "));
                timeViewPager.setItemsWithListener(timeSlotArray, this);
                timeViewPager.getAdapter().notifyDataSetChanged();
            } else {
                timeSlotArray.clear();
                for (int i = 0; i < todayDisplay.size(); i++) {
                    timeSlotArray.add(getSpannable(todayDisplay.get(i)));
                }
                if (timeSlotArray.size() == 1)
                    timeSlotArray.add(getSpannableDay(" "));
                timeViewPager.setItemsWithListener(timeSlotArray, this);
                timeViewPager.getAdapter().notifyDataSetChanged();
            }
        }
        // Today's date in the delivery zone, combined below with the HH:mm value into the
        // dd-MM-yyyy HH:mm start date.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        df.setTimeZone(TimeZone.getTimeZone(deliveryTimezone));
        String strDate = df.format(new Date());
        String targetDate = null;
        if (day != null && (day.contains("TODAY") || day.contains("Today") || day.contains("Hôm nay") || day.contains("Hôm nay".toUpperCase()) || day.contains("วันนี้")) && todayValue.size() > 0) {
            // The pager index is clamped to the last value. With one slot plus a blank, index 1
            // resolves to value 0.
            String targetTime = todayValue.get(Math.min(timeViewPager.getCurrentItem(), todayValue.size() - 1));
            day = getActivity() != null ? getString(R.string.today) : "Today";
            targetDate = strDate + " " + targetTime;
            dd = timeslotsRangeToday.get(Math.min(timeViewPager.getCurrentItem(), timeslotsRangeToday.size() - 1));
        } else if (day != null && (day.contains("TOMORROW") || day.contains("Tomorrow") || day.contains("Ngày mai") || day.contains("Ngày mai".toUpperCase()) || day.contains("พรุ่งนี้")) && tomorrowValue.size() > 0) {
            dd = timeslotsRangeTomorrow.get(Math.min(timeViewPager.getCurrentItem(), timeslotsRangeTomorrow.size() - 1));
            // Tomorrow's date is now plus one day, formatted in the delivery zone. The day is then
            // replaced by its localized label for the activity and the arrival text.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DATE, 1);

            targetDate = df.format(cal.getTime()) + " " + tomorrowValue.get(Math.min(timeViewPager.getCurrentItem(), tomorrowValue.size() - 1));
            day = getActivity() != null ? getString(R.string.tomorrow) : "Tomorrow";
        } else {
            // A label matching neither day clears the day, leaves targetDate null and leaves the
            // band key empty, so the switch falls to default.
            day = null;
        }
        if (getActivity() instanceof PurchaseActivity) {
            ((PurchaseActivity) getActivity()).setDeliveryStartDate(targetDate);
            String slotTime = "";
            String slotText = "";
            String slotTimeText = "";
            String slotOverflow = "";
            // Maps the lowercased hour key to a three-hour band. For example, "02PM" becomes
            // "02pm", giving "14:00 - 17:00" and the two-pm slot text. Keys with no case leave
            // every text empty.
            switch (dd.toLowerCase()) {
                case "12am":
                case "00am":
                    // 00:00..03:00
                    slotTimeText = "00:00 - 03:00";
                    slotTime = getString(R.string.twelve_am_slot);
                    break;
                case "01am":
                    //01:00..04:00
                    slotTimeText = "01:00 - 04:00";
                    slotTime = getString(R.string.one_am_slot);
                    break;
                case "01pm":
                    //13:00..16:00
                    slotTimeText = "13:00 - 16:00";
                    slotTime = getString(R.string.one_pm_slot);
                    break;
                case "02am":
                    slotTimeText = "02:00 - 05:00";
                    slotTime = getString(R.string.two_am_slot);
                    break;
                case "02pm":
                    //14:00..17:00
                    slotTimeText = "14:00 - 17:00";
                    slotTime = getString(R.string.two_pm_slot);
                    break;
                case "03am":
                    slotTimeText = "03:00 - 06:00";
                    slotTime = getString(R.string.three_am_slot);
                    break;
                case "03pm":
                    //15:00..18:00
                    slotTimeText = "15:00 - 18:00";
                    slotTime = getString(R.string.three_pm_slot);
                    break;
                case "04am":
                    slotTimeText = "04:00 - 07:00";
                    slotTime = getString(R.string.four_am_slot);
                    break;
                case "04pm":
                    //16:00..19:00
                    slotTimeText = "16:00 - 19:00";
                    slotTime = getString(R.string.four_pm_slot);
                    // slotText, the wording used for PH, is set only for the 04pm and 11am keys,
                    // so every other PH hour stores an empty time.
                    slotText = "4 pm - 6 pm";
                    break;
                case "05am":
                    // 5:00..8:00
                    slotTimeText = "05:00 - 08:00";
                    slotTime = getString(R.string.five_am_slot);
                    break;
                case "05pm":
                    // 17:00...20:00
                    slotTimeText = "17:00 - 20:00";
                    slotTime = getString(R.string.five_pm_slot);
                    break;
                case "06am":
                    // 6:00..9:00
                    slotTimeText = "06:00 - 09:00";
                    slotTime = getString(R.string.six_am_slot);
                    break;
                case "06pm":
                    // 18...21
                    slotTimeText = "18:00 - 21:00";
                    slotTime = getString(R.string.six_pm_slot);
                    break;
                case "07am":
                    // 7:00...10:00
                    slotTimeText = "07:00 - 10:00";
                    slotTime = getString(R.string.seven_am_slot);
                    break;
                case "07pm":
                    // 19:00..22:00
                    slotTimeText = "19:00 - 22:00";
                    slotTime = getString(R.string.seven_pm_slot);
                    break;
                case "08am":
                    // 08:00 .. 11:00
                    slotTimeText = "08:00 - 11:00";
                    slotTime = getString(R.string.eight_am_slot);
                    break;
                case "08pm":
                    // 20:00...23:00
                    slotTimeText = "20:00 - 23:00";
                    slotTime = getString(R.string.eight_pm_slot);
                    break;
                case "09am":
                    // 09:00 .. 12:00
                    slotTimeText = "09:00 - 12:00";
                    slotTime = getString(R.string.nine_am_slot);
                    break;
                case "09pm":
                case "9:00pm":
                    // 21..23:59
                    slotTimeText = "21:00 - 23:59";
                    slotTime = getString(R.string.nine_pm_slot);
                    break;
                case "9:30pm":
                    slotTimeText = "21:00 - 23:59";
                    slotTime = getString(R.string.nine_thirty_pm_slot);
                    break;
                case "10am":
                    // 10:00...13:00
                    slotTimeText = "10:00 - 13:00";
                    slotTime = getString(R.string.ten_am_slot);
                    break;
                case "10pm":
                    // 22:00...01:00
                    // if today, then show the overflow
                    slotTimeText = "22:00 - 01:00";
                    slotTime = getString(R.string.ten_pm_slot);
                    // day now holds the localized today label, so this test sets the overflow text
                    // only when a late-evening band starts today.
                    if (getString(R.string.today).equalsIgnoreCase(day))
                        slotOverflow = getString(R.string.ten_pm_slot_overflow);
                    break;
                case "11am":
                    // 11:00..14:00
                    slotTimeText = "11:00 - 14:00";
                    slotTime = getString(R.string.eleven_am_slot);
                    slotText = "11 am - 1 pm";
                    break;
                case "11pm":
                    // 23:00......02:00
                    // if today, then show the overflow
                    slotTimeText = "23:00 - 02:00";
                    slotTime = getString(R.string.eleven_pm_slot);
                    if (getString(R.string.today).equalsIgnoreCase(day))
                        slotOverflow = getString(R.string.eleven_pm_slot_overflow);
                    break;
                case "12pm":
                    // 12:00.... 15:00
                    slotTimeText = "12:00 - 15:00";
                    slotTime = getString(R.string.twelve_pm_slot);
                    break;
                default:
                    break;
            }
            ((PurchaseActivity) getActivity()).setDeliveryDay(day);
            ((PurchaseActivity) getActivity()).setDeliveryOverflow(slotOverflow);
            // TH stores and shows the numeric range, PH the short text, and every other country
            // the localized band. An overflow, set only for 10pm and 11pm today, replaces the
            // day-based arrival text.
            if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
                ((PurchaseActivity) getActivity()).setDeliveryTime(slotTimeText);
                setDeliveryArrivalText(day, slotTimeText);
            } else if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
                ((PurchaseActivity) getActivity()).setDeliveryTime(slotText);
                setDeliveryArrivalText(day, slotText);
            } else {
                ((PurchaseActivity) getActivity()).setDeliveryTime(slotTime);
                if (!TextUtils.isEmpty(slotOverflow))
                    setDeliveryArrivalTextSG(day, slotOverflow);
                else
                    setDeliveryArrivalText(day, slotTime);
            }
        }
    }

    /**
     * Opens this app's system details page in a new task so the user can grant location access.
     */
    private class SettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getActivity().getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }

    /**
     * ADDRESS_UPDATED and UPDATE_TIMEPICKER return after their own work. PICKUP_SELECTED and any
     * other registered action, such as CUSTOM_ACTION, fall through to the price recalculation
     * below.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ADDRESS_UPDATED".equals(intent.getAction())) {
                populateAddress();
                return;
            } else if ("UPDATE_TIMEPICKER".equals(intent.getAction())) {
                setupTimePicker(0);
                return;
            } else if ("PICKUP_SELECTED".equalsIgnoreCase(intent.getAction())) {
                // The containers are swapped before enableNext, which would otherwise return early
                // in pickup mode while the multi-pickup chooser is visible.
                multiPickupContainer.setVisibility(View.GONE);
                singlePickupContainer.setVisibility(View.VISIBLE);
                enableNext();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The location is also stored in the app singleton so that later screens can
                    // read the chosen pickup. A missing bundle leaves the previous selection in
                    // place.
                    selectedLocation = bundle.getParcelable("LOCATION");
                    DAWApp.getInstance().setPickupLocation(selectedLocation); // store the selected pickup session
                    updatePickupLocation(selectedLocation);
                }
            }
            // Re-reads the medicine price from the activity and adds the delivery fee only in
            // delivery mode, with fetched options, then updates all three totals.
            if (getActivity() instanceof PurchaseActivity){
                medicinePrice = ((PurchaseActivity) getActivity()).getUpdatedPrice();
                double totalAmount = medicinePrice;
                String currency = ((PurchaseActivity) getActivity()).getCurrency();
                if (deliveryOption != null) {
                    deliveryPrice = deliveryOption.getDelivery().getPrice();
                    if (deliverySelected) {
                        totalAmount += deliveryPrice;
                    }
                }
                ((PurchaseActivity) getActivity()).setFinalPrice(totalAmount);
                // The total label changes to the GST wording when the activity reports that the
                // clinic is GST-registered. The amount itself is the same either way.
                if (((PurchaseActivity) getActivity()).isClinicGSTRegistered()) {
                    tvTotalText1.setText(R.string.total_amount_gst);
                    tvTotalText2.setText(R.string.total_amount_gst);
                    tvTotalText3.setText(R.string.total_amount_gst);
                } else {
                    tvTotalText1.setText(R.string.total_amount);
                    tvTotalText2.setText(R.string.total_amount);
                    tvTotalText3.setText(R.string.total_amount);
                }

                tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
                tvTotal2.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
                tvTotal3.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), totalAmount));
            }
        }
    };
}
