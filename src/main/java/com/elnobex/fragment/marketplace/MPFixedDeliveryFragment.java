/*
 * Shows the delivery step of a prescription purchase: it loads delivery options for the host's
 * item, shows the running total, the user's saved delivery address and an estimated arrival date,
 * and collects optional delivery notes. The host must be MPPrescriptionPurchaseActivity. Item id,
 * price and currency are read from it, and the total, notes and estimated dates are written back
 * to it. A local broadcast receiver ties the flow together: UPDATE_PRICE, sent when Next is
 * tapped, refetches options and recomputes the total, and ADDRESS_UPDATED re-reads the address.
 * The arrival date skips weekends and a fixed holiday set built in onCreate.
 */
package com.elnobex.fragment.marketplace;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.EditAddressActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.purchase.DeliveryOption;
import com.elnobex.data.network.model.purchase.Pharmacy;
import com.elnobex.document.DocUtils;
import com.elnobex.marketplace.MPPrescriptionPurchaseActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ViewUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MPFixedDeliveryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Button btnNext1, btnAddAddress, btnEditAddress, btnSubmitNotes;
    private TextView tvTotal1, tvDeliveryDuration, tvDeliveryFee, tvArrivalTime, tvAddress, tvErrorAddress, txt_clinic_name, txt_clinic_address, txt_contact_num, txt_opening_time, txtAddress;
    private CardView deliveryCardView,notesCardview;
    private RelativeLayout deliveryContainer;

    /**
     * Holiday dates at local midnight, filled once by addHolidays in onCreate. isSGHoliday matches
     * against them by exact Date equality, so every date checked must also be at midnight.
     */
    private final Set<Date> holidays = new HashSet<>();
    /**
     * deliveryPrice comes from the last fetched DeliveryOption and medicinePrice from the host's
     * item price; both are kept so the receiver and trackMixpanel can reuse them.
     */
    private double deliveryPrice = 0.0, medicinePrice = 0.0;
    private DeliveryOption deliveryOption;

    private Dialog progressDialog;
    /**
     * Starts true and is not reassigned in this class, so every total computed here includes the
     * delivery fee and tracking reports delivery as required.
     */
    private boolean deliverySelected = true;
    LocalBroadcastManager localBroadcastManager;

    private double latitude, longitude;

    //longAddress - will be used for mixpanel call
    private String longAddress;

    /**
     * Registered in onCreateView under two filters. ADDRESS_UPDATED only re-reads the address; any
     * other action, here UPDATE_PRICE, starts a fresh options fetch and recomputes the total at
     * once.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ADDRESS_UPDATED".equals(intent.getAction())) {
                populateAddress();
            } else {
                if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
                    String itemId = ((MPPrescriptionPurchaseActivity) getActivity()).getItemId();
                    if (itemId != null) {
                        if (NetworkUtils.isNetworkConnected(getActivity())) {
                            getDeliveryOptions(itemId);
                        } else {
                            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                        }
                    }
                }
                // The fetch above is asynchronous, so this total uses the DeliveryOption from the
                // previous fetch, or the bare item price if none has arrived yet; onDataFetched
                // recomputes it when the new response lands. Example: item 20.0 and a stored fee
                // of 5.0 give 25.0.
                if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
                    medicinePrice = ((MPPrescriptionPurchaseActivity) getActivity()).getItemPrice();
                    double finalPrice = medicinePrice;
                    String currency = ((MPPrescriptionPurchaseActivity) getActivity()).getCurrency();
                    if (deliveryOption != null) {
                        deliveryPrice = deliveryOption.getDelivery().getPrice();
                        if (deliverySelected) {
                            finalPrice += deliveryPrice;
                        }
                    }
                    ((MPPrescriptionPurchaseActivity) getActivity()).setFinalPrice(finalPrice);
                    // Here the symbol is derived from the host's currency code, while setupViews
                    // and onDataFetched pass the app-wide currency straight to the formatter.
                    String symbol = DocUtils.getCurrencySymbol(currency);
                    tvTotal1.setText(AppUtils.getAmountForLocale(symbol, finalPrice));
                }
            }

        }

    };
    private Button btnAddNotes;
    private EditText etNotes;

    public MPFixedDeliveryFragment() {
    }

    /**
     * Parameters travel in the arguments bundle so they survive fragment re-creation; onCreate
     * reads them back.
     */
    public static MPFixedDeliveryFragment newInstance(String param1, String param2) {
        MPFixedDeliveryFragment fragment = new MPFixedDeliveryFragment();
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
        // The holiday set must be filled before setDeliveryArrivalText runs; that first happens
        // after a fetch started in onActivityCreated, which comes later than this.
        addHolidays();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MPPrescriptionPurchaseActivity) getActivity()).setDelivery(true);
        // The cast above requires the host to be MPPrescriptionPurchaseActivity, or it throws
        // ClassCastException. The same receiver is registered once per action, and the single
        // unregisterReceiver in onDestroyView removes both registrations.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(listener, new IntentFilter("UPDATE_PRICE"));
        localBroadcastManager.registerReceiver(listener, new IntentFilter("ADDRESS_UPDATED"));

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fixeddelivery, container, false);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        tvDeliveryDuration = (TextView) view.findViewById(R.id.tvDeliveryDuration);
        tvDeliveryFee = (TextView) view.findViewById(R.id.tvDeliveryFee);
        tvArrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);
        btnEditAddress = (Button) view.findViewById(R.id.btnEditAddress);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        deliveryContainer = (RelativeLayout) view.findViewById(R.id.deliveryContainer);
        txt_clinic_name = (TextView) view.findViewById(R.id.txt_clinic_name);
        txt_clinic_address = (TextView) view.findViewById(R.id.txt_clinic_address);
        txt_contact_num = (TextView) view.findViewById(R.id.txt_contact_num);
        txt_opening_time = (TextView) view.findViewById(R.id.txt_opening_time);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        deliveryCardView = (CardView) view.findViewById(R.id.delivery_addr_cardview);
        btnAddAddress = (Button) view.findViewById(R.id.btnAddAddress);
        tvErrorAddress = (TextView) view.findViewById(R.id.tvErrorAddress);
        etNotes = (EditText) view.findViewById(R.id.etNotes);
        etNotes = (EditText) view.findViewById(R.id.etNotes);
        etNotes.setFilters(new InputFilter[]{new CommonUtils.EmojiExcludeFilter()});
        btnAddNotes = view.findViewById(R.id.btnNotes);
        btnSubmitNotes = view.findViewById(R.id.btnNotesConfirm);
        notesCardview = view.findViewById(R.id.notesCardview);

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
                // Notes are trimmed and handed to the host only when the confirm button is
                // pressed; text typed but not confirmed is not passed on.
                notesCardview.setVisibility(View.GONE);
                btnSubmitNotes.setVisibility(View.GONE);
                ((MPPrescriptionPurchaseActivity)getActivity()).setDeliveryNotes(etNotes.getText().toString().trim());
            }
        });

        btnEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditAddressActivity.class);
                // Request code 1 is matched in onActivityResult, which refreshes the address on
                // RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a result; onResume re-reads the address when the user comes
                // back.
                startActivity(new Intent(getActivity(), EditAddressActivity.class));
            }
        });

        btnNext1 = (Button) view.findViewById(R.id.btnNext1);
        btnNext1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // updatePrice advances the host and broadcasts UPDATE_PRICE; tracking then reads
                // the fee and address stored at this moment. disableNext makes this button
                // unclickable while no address exists.
                updatePrice();
                trackMixpanel();

            }
        });
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        // Must be bound before setupViews, which writes the host's current final price into it.
        tvTotal1 = (TextView) view.findViewById(R.id.tvTotal1);
        setupViews();
        return view;
    }

    /**
     * Month arguments to GregorianCalendar are zero-based, and each date is built at midnight in
     * the default time zone, matching the normalised dates that addDays produces.
     */
    private void addHolidays() {
        GregorianCalendar calendar1 = new GregorianCalendar(2020, 0, 1);
        holidays.add(calendar1.getTime());
        GregorianCalendar calendar2 = new GregorianCalendar(2020, 0, 27);
        holidays.add(calendar2.getTime());
        GregorianCalendar calendar3 = new GregorianCalendar(2020, 3, 10);
        holidays.add(calendar3.getTime());
        GregorianCalendar calendar4 = new GregorianCalendar(2020, 4, 1);
        holidays.add(calendar4.getTime());
        GregorianCalendar calendar5 = new GregorianCalendar(2020, 4, 7);
        holidays.add(calendar5.getTime());
        GregorianCalendar calendar6 = new GregorianCalendar(2020, 4, 25);
        holidays.add(calendar6.getTime());
        GregorianCalendar calendar7 = new GregorianCalendar(2020, 6, 31);
        holidays.add(calendar7.getTime());
        GregorianCalendar calendar8 = new GregorianCalendar(2020, 7, 10);
        holidays.add(calendar8.getTime());
        GregorianCalendar calendar9 = new GregorianCalendar(2020, 10, 14);
        holidays.add(calendar9.getTime());
        GregorianCalendar calendar10 = new GregorianCalendar(2020, 11, 25);
        holidays.add(calendar10.getTime());
        GregorianCalendar calendar11 = new GregorianCalendar(2021, 0, 1);
        holidays.add(calendar11.getTime());

    }

    /**
     * The host switches to step 2 first. The broadcast is delivered asynchronously on the main
     * thread, so this fragment's receiver still gets it as long as its view has not been destroyed
     * by then.
     */
    private void updatePrice() {
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            ((MPPrescriptionPurchaseActivity) getActivity()).nextFragment(2);
        }
        Intent intent = new Intent("UPDATE_PRICE");
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the edit-address request are handled here; add-address returns through
        // onResume instead.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            populateAddress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        populateAddress();
    }

    @Override
    public void onDestroyView() {
        // Stops broadcasts from reaching a receiver whose views are going away.
        localBroadcastManager.unregisterReceiver(listener);
        super.onDestroyView();
    }

    /**
     * Reads the cached user JSON, builds the address text from the user's address map and toggles
     * between the address card and the add-address prompt; Next is enabled only when an address
     * map exists. If the cached data is null nothing changes, and any parse or view error is
     * swallowed, leaving the views as they were.
     */
    private void populateAddress() {
        String userData = AppUtils.getUserData(getActivity());
        if (userData != null) {
            try {

                JsonParser parser = new JsonParser();
                JsonObject asJsonObject = parser.parse(userData).getAsJsonObject();
                Gson gson = new Gson();
                DAUser user = gson.fromJson(asJsonObject, DAUser.class);
                if (user != null) {
                    //Populate delivery address here
                    Map<String, String> address = user.address;
                    if (address != null) {
                        String street1 = address.get("street1");
                        String street2 = address.get("street2");
                        String city = address.get("city");
                        String stateName = address.get("stateName");
                        String country = address.get("country");
                        String postalCode = address.get("postalCode");
                        StringBuilder builder = new StringBuilder();
                        // Null parts are skipped, and stateName is also skipped when empty.
                        // Example: street1 A, city B, country C, postalCode 1 and the rest null
                        // give the lines A, B and "C 1".
                        if (street1 != null) {
                            builder.append(street1 + "\n");
                        }
                        if (street2 != null) {
                            builder.append(street2 + "\n");
                        }
                        if (city != null) {
                            builder.append(city + "\n");
                        }
                        if (!TextUtils.isEmpty(stateName)) {
                            builder.append(stateName + "\n");
                        }
                        if (country != null) {
                            builder.append(country + " ");
                        }
                        if (postalCode != null) {
                            builder.append(postalCode);
                        }
                        // Kept for the address property of the tracking event.
                        longAddress = builder.toString();
                        txtAddress.setText(builder.toString());
                        // With an address the card wraps its content with side and top margins.
                        // Without one it gets a fixed 140 dp height but is INVISIBLE, so the
                        // layout still reserves its space below tvAddress.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        layoutParams.leftMargin = ViewUtils.dpToPx(12);
                        layoutParams.rightMargin = ViewUtils.dpToPx(12);
                        layoutParams.topMargin = ViewUtils.dpToPx(30);
                        layoutParams.addRule(RelativeLayout.BELOW, tvAddress.getId());
                        deliveryCardView.setLayoutParams(layoutParams);
                        deliveryCardView.setVisibility(View.VISIBLE);
                        btnAddAddress.setVisibility(View.GONE);
                        tvErrorAddress.setVisibility(View.GONE);

                        enableNext();
                    } else {
                        //Show add address button
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                ViewUtils.dpToPx(140));

                        layoutParams.addRule(RelativeLayout.BELOW, tvAddress.getId());
                        deliveryCardView.setLayoutParams(layoutParams);
                        deliveryCardView.setVisibility(View.INVISIBLE);
                        btnAddAddress.setVisibility(View.VISIBLE);
                        tvErrorAddress.setVisibility(View.VISIBLE);
                        // Blocking Next here keeps the step from advancing without a delivery
                        // address.
                        disableNext();
                    }
                } else {
                    //Show add address button
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            ViewUtils.dpToPx(140));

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
     * setClickable(false) stops click handling, and the alpha dims the button as a visual cue.
     */
    private void disableNext() {
        btnNext1.setClickable(false);
        btnNext1.setAlpha(0.5f);
    }

    private void enableNext() {
        btnNext1.setClickable(true);
        btnNext1.setAlpha(1.0f);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetches delivery options once the host is ready; the receiver repeats this on each
        // UPDATE_PRICE. Without a network only an error is shown, and the arrival text stays
        // unset.
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            String itemId = ((MPPrescriptionPurchaseActivity) getActivity()).getItemId();
            if (itemId != null) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    getDeliveryOptions(itemId);
                } else {
                    DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                }
            }
        }
    }


    private void setupViews() {
        // Shows the host's stored total until a fetch replaces it.
        double finalPrice = ((MPPrescriptionPurchaseActivity) getActivity()).getFinalPrice();
        tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
    }

    /**
     * Shrinks everything from index 6 to the end to half size; orig needs at least 6 characters,
     * or setSpan throws.
     */
    private SpannableString getSpannable(String orig) {
        SpannableString spanString = new SpannableString(orig);
        spanString.setSpan(new RelativeSizeSpan(0.5f), 6, orig.length(), 0);
        return spanString;
    }

    /**
     * Shrinks the whole string to half size.
     */
    private SpannableString getSpannableDay(String orig) {
        SpannableString spanString = new SpannableString(orig);
        spanString.setSpan(new RelativeSizeSpan(0.5f), 0, orig.length(), 0);
        return spanString;
    }


    /**
     * Shows the progress dialog, posts the item id with the app token and times the call with a
     * Firebase trace; both callbacks stop the trace and the dialog. On success the body is parsed
     * into the deliveryOption field before onDataFetched runs, while a null body leaves the
     * previous value in place.
     */
    private void getDeliveryOptions(String itemId) {

        DialogUtils.startCircularProgress(progressDialog);

        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> mapReq = new HashMap<>();
        mapReq.put("itemId", itemId);
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getDirectDeliveryCollectionOptions");
        myTrace.start();
        NetworkClient.PurchaseAPI.getDirectDeliveryCollectionOptions(token, mapReq, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    deliveryOption = gson.fromJson("" + jsonObject, DeliveryOption.class);
                    onDataFetched(deliveryOption);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 triggers an app-wide token refresh; the request itself is not retried
                // here.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });

    }

    /**
     * Requires a collection, and when one is present expects a delivery as well, whose price is
     * added to the item price. Example: item 20.0 plus delivery 5.0 shows 25.0 and stores it in
     * the host. Without a collection only the arrival text is refreshed.
     */
    private void onDataFetched(DeliveryOption deliveryOption) {

        if (deliveryOption != null && deliveryOption.getCollection() != null) {

            ArrayList<String> pharmaciesName = new ArrayList<>();

            List<Pharmacy> pharmacies = deliveryOption.getCollection().getPharmacies();
            for (Pharmacy pharmacy : pharmacies) {
                pharmacy.getName();
                pharmaciesName.add(pharmacy.getName());
            }


            // The response can arrive after the host has gone; returning here avoids touching a
            // finishing or detached activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            deliveryPrice = deliveryOption.getDelivery().getPrice();
            double finalPrice = ((MPPrescriptionPurchaseActivity) getActivity()).getItemPrice();
            medicinePrice = finalPrice;

            if (deliverySelected) {
                finalPrice += deliveryPrice;
            }
            ((MPPrescriptionPurchaseActivity) getActivity()).getCurrency();

            ((MPPrescriptionPurchaseActivity) getActivity()).setFinalPrice(finalPrice);
            tvTotal1.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
            setDeliveryArrivalText();
        } else if (getActivity() != null) {
            setDeliveryArrivalText();
        }
    }


    /**
     * Zeroes the time of day in the default time zone before adding, so results compare equal to
     * the midnight holiday dates. Example: any time on day D with days 1 gives midnight of D+1; a
     * negative count moves back.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }

    /**
     * Returns true for Saturday, Sunday or any date in the holiday set, so callers treat all three
     * as non-working days.
     */
    public boolean isWeekend(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (Calendar.SATURDAY == cal.get(Calendar.DAY_OF_WEEK)
                || Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            return true;
        }
        // Equality can only hold for dates at exact midnight, which addDays guarantees for every
        // caller here.
        if (isSGHoliday(cal.getTime())) {
            return true;
        }
        return false;
    }

    /**
     * Linear scan with Date.equals, which compares exact millisecond values.
     */
    public boolean isSGHoliday(Date date) {
        for (Date date2 : holidays) {
            if (date2.equals(date)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Picks the first working day after today, adds eight calendar days, then moves forward past
     * any weekend or holiday. Example: on a Friday, tomorrow is Saturday, so the start moves to
     * Monday; eight days later is the next Tuesday, which is kept unless it is a holiday.
     */
    private void setDeliveryArrivalText() {
        Calendar cal = Calendar.getInstance();
        long now = System.currentTimeMillis();
        cal.setTimeInMillis(now);
        Date date = new Date(now);
        date = addDays(date, 1);
        while (isWeekend(date)) {
            date = addDays(date, 1);
        }

        Date deliveryDate = addDays(date, 8);
        //check if the delivery date is weekend and add the day.

        while (isWeekend(deliveryDate)) {
            deliveryDate = addDays(deliveryDate, 1);
        }

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy"); // Just the date
        DateFormat dateFormat1 = new SimpleDateFormat("E, dd-MMM-yyyy");
        // The host receives the date in dd-MM-yyyy form with a fixed 15:00 time appended.
        String dateTime = df.format(deliveryDate) + " " + "15:00";
        String str = getActivity().getResources().getString(R.string.estimated_delivery);
        String by = getActivity().getResources().getString(R.string.by);


        String time = dateFormat1.format(deliveryDate);
        // The text set below is str, a newline, by, two spaces, then the date, so indexes
        // str.length()+1 up to str.length()+by.length()+1 cover exactly by.
        int startindexTime = str.length() + 1;
        int EndIndexTime = str.length() + by.length() + 1;

        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            ((MPPrescriptionPurchaseActivity) getActivity()).setDeliveryStartDate(dateTime);
            ((MPPrescriptionPurchaseActivity) getActivity()).setEstimateText(by + " " + time);
        }


        // This second span runs from the last character of by to the end of the text, since the
        // newline and two spaces add three. Example: str of 10, by of 2 and a 16-character date
        // give a length of 31, with spans [11,13) and [12,31).
        int start = str.length() + by.length() + 0;
        int endIndex = str.length() + by.length() + 0 + time.length() + 3;

        // BufferType.SPANNABLE makes getText return a Spannable, so the cast on the next line
        // holds; spans are added to that buffer and it is set again afterwards.
        tvArrivalTime.setText(str + "\n" + by + "  " + time, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) tvArrivalTime.getText();
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startindexTime, EndIndexTime, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Any failure setting the second span is swallowed, leaving the first bold span in place.
        try {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {

        }
        tvArrivalTime.setText(spannable);
    }


    /**
     * Sends the nextTappedOnDelivery event with the address, fee and delivery flag, and only when
     * the Mixpanel instance exists. deliveryPrice is the last fetched fee, or 0.0 if no fetch has
     * finished. If longAddress is still null, JSONObject.put drops that key. A put error skips the
     * remaining puts, but the event is still tracked.
     */
    public void trackMixpanel() {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("address", longAddress);
                jsonObject.put("deliveryFee", deliverySelected ? (deliveryPrice + "") : "0.0");
                jsonObject.put("devliveryRequired", deliverySelected ? "YES" : "NO");
                jsonObject.put("screenName", "CartScreen");

            } catch (Exception ex) {
            }
            mixpanelAPI.track("nextTappedOnDelivery", jsonObject);

        }
    }

}
