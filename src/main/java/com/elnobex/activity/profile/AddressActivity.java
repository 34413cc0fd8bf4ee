/*
 * Lets the user edit a postal address, either for their stored profile or for an appointment when
 * the "IS6ME" extra is true. The form is filled first from the stored user JSON, and in
 * appointment mode the intent extras then overwrite it. Countries come from the application cache
 * or from the network and appear in a dropdown list that filters as the user types. States are
 * loaded only when the app country is MY, TH or PH, and for SG a six-character postal code looks
 * up and fills the address. Saving validates the fields in order. In appointment mode it
 * broadcasts "ADDRESS_UPDATED" with the values and finishes; otherwise it updates the server,
 * refetches the user details, stores them and broadcasts.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.CountryAdapter;
import com.elnobex.adapters.StateAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.places.Place;
import com.elnobex.data.network.model.places.PlacesModel;
import com.elnobex.data.network.model.places.StateForm;
import com.elnobex.data.network.model.places.StatesResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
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

/**
 * The activity is its own touch listener for the parent layout and its own click listener for both
 * adapters, so list picks and background taps all come back to the methods below.
 */
public class AddressActivity extends AppCompatActivity implements View.OnTouchListener, CountryAdapter.CountryClickListener, StateAdapter.StateClickListener {

    private EditText etCity, etCountry, etPostal, etAddressLine1, etAddressLine2;
    private AutoCompleteTextView etState;
    private TextView tvState;
    private LinearLayout llState;
    private Button btnSave;
    private ScrollView scrollView;

    LocalBroadcastManager localBroadcastManager;
    /**
     * Read from the "IS6ME" extra. When true, the postal field is locked, the intent values win
     * over the stored address, and saving broadcasts the address instead of calling the server.
     */
    private boolean is6ME;
    /**
     * These start as the intent extras, are overwritten with trimmed field text as saveAddress
     * validates, and are sent back by returnAppointmentAddress.
     */
    private String appointment_street1, appointment_street2, appointment_city, appointment_postalCode, appointment_country, appointment_stateName;

    private Dialog progressDialog;


    private TextView error_postal, error_address1, error_address2, error_city, error_country, error_state;

    private LinearLayout llNationality;

    private RecyclerView rvNationality, rvState;

    private CountryAdapter nationalityAdapter;
    private StateAdapter stateAdapter;

    /**
     * Filled once, from the cache or from getCountryList, with a preferred country moved to the
     * front; filter and onCountryClicked both read it.
     */
    private List<Country> countryNames = new ArrayList<>();
    /**
     * The same list object is handed to each new StateAdapter, and getStates clears and refills it
     * in place.
     */
    private List<String> stateNames = new ArrayList<>();
    /**
     * Null until the first filter. While it is non-empty, adapter positions are resolved against
     * it instead of countryNames.
     */
    ArrayList<Country> filterdCountries;

    private String oldCountry, newCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0f);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(this);
        // The extras are read before initViews because initViews checks is6ME to lock the postal
        // field, and populateData uses the appointment values.
        is6ME = getIntent().getBooleanExtra("IS6ME", false);
        appointment_street1 = getIntent().getStringExtra("STREET1");
        appointment_street2 = getIntent().getStringExtra("STREET2");
        appointment_city = getIntent().getStringExtra("CITY");
        appointment_stateName = getIntent().getStringExtra("STATE");
        appointment_country = getIntent().getStringExtra("COUNTRY");
        appointment_postalCode = getIntent().getStringExtra("POSTAL");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        initViews();
        // populateData writes into the views found by initViews, so it must run after it.
        populateData();
        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(AddressActivity.this);
            }
        });
        DAHelper.trackMixpanel("screenView","MyAddress");
    }

    void initViews() {
        scrollView = findViewById(R.id.scrollView);
        progressDialog = DialogUtils.getProgressBar(this);
        llNationality = findViewById(R.id.ll_nationality);
        LinearLayout rlParent = findViewById(R.id.rl_parent);
        // Any touch on the parent layout reaches onTouch, which collapses both dropdown lists.
        rlParent.setOnTouchListener(this);

        rvNationality = findViewById(R.id.rv_nationality);
        rvState = findViewById(R.id.rv_state);

        rvNationality.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvNationality.setLayoutManager(layoutManager);

        error_address1 = findViewById(R.id.error_address1);
        error_address2 = findViewById(R.id.error_address2);
        error_postal = findViewById(R.id.error_postal);
        error_city = findViewById(R.id.error_city);
        error_country = findViewById(R.id.error_country);
        error_state = findViewById(R.id.error_state);

        etState = findViewById(R.id.etState);
        tvState = findViewById(R.id.tvState);
        llState = findViewById(R.id.ll_state);

        String code = DAWApp.getInstance().getCountry();
        // The state row is made visible and its list gets a layout manager only for these app
        // countries; getStates is called only under the same check.
        if ("MY".equalsIgnoreCase(code) || "TH".equalsIgnoreCase(code) || "PH".equalsIgnoreCase(code)) {
            tvState.setVisibility(View.VISIBLE);
            llState.setVisibility(View.VISIBLE);
            rvState.setLayoutManager(new LinearLayoutManager(this));
        }


        etAddressLine1 = findViewById(R.id.etAddressLine1);
        etAddressLine2 = findViewById(R.id.etAddressLine2);
        etCity = findViewById(R.id.etCity);
        etCountry = findViewById(R.id.etCountry);
        etPostal = findViewById(R.id.etPostal);
        // In appointment mode the postal code cannot be changed; TYPE_NULL also keeps the soft
        // keyboard from opening for it.
        if (is6ME) {
            etPostal.setEnabled(false);
            etPostal.setInputType(InputType.TYPE_NULL);
        }
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only the error is shown, and no validation runs.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    saveAddress();
                } else {
                    DialogUtils.showErrorMessage(AddressActivity.this, getString(R.string.connection_error));
                }
            }
        });
        if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            etPostal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // nothing to do
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // nothing to do
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String postalCode = s.toString();
                    // Only a length of exactly 6 starts a lookup. Typing "12345" does nothing, the
                    // sixth character sends the request, and a seventh does not send another.
                    if (postalCode.length() == 6)
                        getAddressByPostalCode(postalCode);
                }
            });
        }
    }

    private void populateData() {
        String userData = AppUtils.getUserData(this);
        if (userData != null) {
            try {
                JsonParser jsonParser = new JsonParser();
                // Any parse or cast failure is caught below and leaves the stored-address fields
                // unset.
                JsonObject jsonUser = jsonParser.parse(userData).getAsJsonObject();
                Gson gson = new Gson();
                DAUser logInResponse = gson.fromJson(jsonUser, DAUser.class);
                if (logInResponse != null) {
                    Map address = logInResponse.address;
                    if (address != null) {
                        // All six values are cast before any field is set, so one non-string value
                        // throws and none of the fields is filled.
                        String street1 = (String) address.get("street1");
                        String street2 = (String) address.get("street2");
                        String stateName = (String) address.get("stateName");
                        String city = (String) address.get("city");
                        String country = (String) address.get("country");
                        String postalCode = (String) address.get("postalCode");
                        etAddressLine1.setText(street1);
                        etAddressLine2.setText(street2);
                        etState.setText(stateName);
                        etCity.setText(city);
                        etCountry.setText(country);
                        etPostal.setText(postalCode);
                    }
                }
            } catch (Exception ex) {

            }
        }
        // Applied after the stored address so the appointment values win; a null extra shows as an
        // empty field.
        if (is6ME) {
            etPostal.setText(appointment_postalCode);
            etCountry.setText(appointment_country);
            etCity.setText(appointment_city);
            etState.setText(appointment_stateName);
            etAddressLine2.setText(appointment_street2);
            etAddressLine1.setText(appointment_street1);
        }
        DAWApp app = (DAWApp) getApplication();
        Country[] countries = app.getCountries();
        if (countries != null) {
            String code1 = DAWApp.getInstance().getCountry();
            // Each match with the app country is inserted at index 0. For example, cached [AU, MY,
            // SG] with code MY gives [MY, AU, SG].
            for (Country country : countries) {
                if (country.countryShortName.equalsIgnoreCase(code1)) {
                    countryNames.add(0, country);
                } else {
                    countryNames.add(country);
                }
            }

            nationalityAdapter = new CountryAdapter(this, countryNames, this, true);
            rvNationality.setAdapter(nationalityAdapter);
            nationalityAdapter.notifyDataSetChanged();
        } else {
            // With no cache, the list is filled asynchronously by getCountryList, and the adapter
            // is only created when that request succeeds.
            getCountryList();
        }

        String code2 = DAWApp.getInstance().getCountry();
        // The states for the app's own country load at start; choosing another country in
        // onCountryClicked reloads them.
        if ("MY".equalsIgnoreCase(code2) || "TH".equalsIgnoreCase(code2) || "PH".equalsIgnoreCase(code2)) {
            getStates(DAWApp.getInstance().getCountry());
        }


        etCountry.clearFocus();
        // A click and a gain of focus both start filtering, show the list and scroll to the bottom
        // so the list is in view.
        etCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCountry();
                rvNationality.setVisibility(View.VISIBLE);
                // The scroll is posted so it runs after the list's visibility change has been laid
                // out.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getBottom());
                    }
                });
            }
        });

        etState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state list only opens once getStates has loaded at least one name.
                if (stateNames != null && stateNames.size() > 0) {
                    rvState.setVisibility(View.VISIBLE);
                }
            }
        });


        etCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus changes nothing; the list closes through onTouch or a country pick.
                if (!hasFocus) {
                    return;
                }
                searchCountry();
                rvNationality.setVisibility(View.VISIBLE);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getBottom());
                    }
                });
            }
        });
    }

    /**
     * Loads the states for a country code into stateNames and rebuilds the state adapter. Nothing
     * happens without a token, and a failed request clears any earlier list and its state.
     */
    private void getStates(String code) {
        String key = AppUtils.getFirebaseAppToken(this);
        if (!TextUtils.isEmpty(key)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("countryShortName", code);
            NetworkClient.API.getStateByCountryCode(key, map, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // A null body is ignored and the earlier states stay.
                    if (jsonObject != null) {
                        StatesResponse statesResponse = new Gson().fromJson(jsonObject, StatesResponse.class);
                        if (statesResponse != null) {
                            // The adapter is rebuilt each time over the same list object, which
                            // was just cleared and refilled.
                            stateNames.clear();
                            List<StateForm> stateForms = statesResponse.getStateForms();
                            for (StateForm stateForm : stateForms) {
                                stateNames.add(stateForm.getName());
                            }
                            stateAdapter = new StateAdapter(AddressActivity.this, stateNames, AddressActivity.this, true);
                            rvState.setAdapter(stateAdapter);
                            stateAdapter.notifyDataSetChanged();
                        }
                        // When a country has no states, this clears a state typed for an earlier
                        // country and hides the list. For example, switching from MY to a country
                        // with no states empties the state field.
                        if (stateNames.size() == 0) {
                            etState.setText("");
                            rvState.setVisibility(View.GONE);
                            llState.setBackgroundResource(R.drawable.search_drawable_profile);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Nothing is reset when no states had been loaded.
                    if (!stateNames.isEmpty()) {
                        stateNames.clear();
                        if (stateAdapter != null) {
                            stateAdapter.notifyDataSetChanged();
                        }
                        etState.setText("");
                        rvState.setVisibility(View.GONE);
                        llState.setBackgroundResource(R.drawable.search_drawable_profile);
                    }
                }
            });
        }
    }


    /**
     * Needs a stored token; without one nothing happens. The performance trace times the request
     * and is stopped on both success and failure.
     */
    public void getCountryList() {
        String key = AppUtils.getFirebaseAppToken(this);
        if (!TextUtils.isEmpty(key)) {
            HashMap<String, String> map = new HashMap<>();
            final Trace countryListTrace = FirebasePerformance.getInstance().newTrace("getCountryList");
            countryListTrace.start();
            NetworkClient.API.getCountryList(key, map, new Callback<Country[]>() {
                @Override
                public void success(Country[] data, Response response) {
                    countryListTrace.stop();
                    DAWApp app = (DAWApp) getApplication();
                    // The result is cached on the application even when null; populateData only
                    // skips the request when the cache is non-null.
                    app.setCountries(data);
                    if (data != null) {
                        String code1 = DAWApp.getInstance().getCountry();
                        for (Country country : data) {
                            // The ordering differs from populateData: VN users get VN first, and
                            // every other app country gets SG first. For example, with code MY,
                            // [AU, MY, SG] becomes [SG, AU, MY].
                            if ("VN".equalsIgnoreCase(code1) && country.countryShortName.equalsIgnoreCase("VN")) {
                                countryNames.add(0, country);
                            } else if (!"VN".equalsIgnoreCase(code1) && country.countryShortName.equalsIgnoreCase("SG")) {
                                countryNames.add(0, country);
                            } else {
                                countryNames.add(country);
                            }
                        }
                        nationalityAdapter = new CountryAdapter(AddressActivity.this, countryNames, AddressActivity.this, true);
                        rvNationality.setAdapter(nationalityAdapter);
                        nationalityAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    countryListTrace.stop();
                    // A 401 only asks for a token refresh; the list request is not repeated.
                    if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * Broadcasts the values saveAddress just stored and then closes the screen.
     */
    private void returnAppointmentAddress() {
        Intent intent = new Intent("ADDRESS_UPDATED");
        intent.putExtra("IS6ME", is6ME);
        intent.putExtra("STREET1", appointment_street1);
        intent.putExtra("STREET2", appointment_street2);
        intent.putExtra("CITY", appointment_city);
        // The state is read here because saveAddress neither validates nor stores it.
        appointment_stateName = etState.getText().toString().trim();
        intent.putExtra("STATE", appointment_stateName);
        intent.putExtra("COUNTRY", appointment_country);
        intent.putExtra("POSTAL", appointment_postalCode);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }

    private void saveAddress() {

        // Errors from an earlier attempt are hidden before checking again.
        error_city.setVisibility(View.INVISIBLE);
        error_postal.setVisibility(View.INVISIBLE);
        error_address1.setVisibility(View.INVISIBLE);
        error_address2.setVisibility(View.INVISIBLE);
        error_country.setVisibility(View.INVISIBLE);

        if (CommonUtils.isEmpty(etAddressLine1)) {
            error_address1.setVisibility(View.VISIBLE);
            return;
        } else {
            appointment_street1 = etAddressLine1.getText().toString().trim();
            appointment_street2 = etAddressLine2.getText().toString().trim();
        }
        if (CommonUtils.isEmpty(etCity)) {
            error_city.setVisibility(View.VISIBLE);
            return;
        } else {
            appointment_city = etCity.getText().toString().trim();
        }
        if (CommonUtils.isEmpty(etCountry)) {
            error_country.setVisibility(View.VISIBLE);
            return;
        } else {
            appointment_country = etCountry.getText().toString().trim();
        }
        if (CommonUtils.isEmpty(etPostal)) {
            error_postal.setVisibility(View.VISIBLE);
            return;
        } else {
            appointment_postalCode = etPostal.getText().toString().trim();
        }
        // In appointment mode the address is only handed back; no server call is made.
        if (is6ME) {
            returnAppointmentAddress();
        } else {
            String key = AppUtils.getFirebaseAppToken(this);
            DAUser user = new DAUser();
            HashMap<String, String> address = new HashMap<>();
            address.put("street1", etAddressLine1.getText().toString().trim());
            address.put("street2", etAddressLine2.getText().toString().trim());
            // The state is not trimmed. An empty state is sent as an explicit null value.
            String stateName = etState.getText().toString();
            if (!TextUtils.isEmpty(stateName)) {
                address.put("stateName", stateName);
            } else {
                address.put("stateName", null);
            }
            address.put("city", etCity.getText().toString().trim());
            address.put("country", etCountry.getText().toString().trim());
            address.put("postalCode", etPostal.getText().toString().trim());
            user.address = address;
            // The progress dialog is stopped in both callbacks.
            DialogUtils.startCircularProgress(progressDialog);
            NetworkClient.API_UPDATE_USER.updateUserDetails(key, user, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject updateUserResponse, Response response) {
                    // On success the user details are refetched, and that method stores them and
                    // sends the broadcast.
                    getUserDetails();
                    DAHelper.trackMixpanel("updateUserDetails",null);
                    DialogUtils.showPositiveMessage(AddressActivity.this, getString(R.string.address_updated));
                    DialogUtils.stopCircularProgress(progressDialog);
                }

                @Override
                public void failure(RetrofitError e) {
                    DialogUtils.showErrorMessage(AddressActivity.this, getString(R.string.address_update_fail));
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * Refreshes the stored user JSON and the profile-updated flag. It broadcasts "ADDRESS_UPDATED"
     * on both success and failure, so listeners refresh either way.
     */
    private void getUserDetails() {

        String key = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> map = new HashMap<>();
        final Trace userDetails = FirebasePerformance.getInstance().newTrace("getUserDetails");
        userDetails.start();
        NetworkClient.API.getDetails(key, map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject data, Response response) {
                userDetails.stop();
                // The JSON is stored only when non-null. For a null body Gson returns null, and
                // the flag is left unchanged.
                if (data != null)
                    AppUtils.saveUserData(AddressActivity.this, data.toString());

                DAUser logInResponse = new Gson().fromJson(data, DAUser.class);
                if (logInResponse != null) {
                    // A full profile update takes priority over the marketplace flag; "NO" is set
                    // only when both are false.
                    if (logInResponse.profileUpdated) {
                        //for full update
                        DAWApp.getInstance().setProfileUpdated("YES");
                    } else if (logInResponse.profileUpdatedForMarketplace) {
                        //for partial update
                        DAWApp.getInstance().setProfileUpdated("PARTIAL");
                    } else {
                        //for no update
                        DAWApp.getInstance().setProfileUpdated("NO");
                    }
                }
                Intent intent = new Intent("ADDRESS_UPDATED");
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError e) {
                userDetails.stop();
                Intent intent = new Intent("ADDRESS_UPDATED");
                localBroadcastManager.sendBroadcast(intent);
                if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Home and back both finish with RESULT_OK and an empty intent without saving anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        // Every menu item is reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Closes both lists and the keyboard. It returns false so the touch is not consumed and normal
     * handling continues.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        rvNationality.setVisibility(View.GONE);
        rvState.setVisibility(View.GONE);
        llNationality.setBackgroundResource(R.drawable.search_drawable_profile);
        KeyboardUtils.hideSoftInput(AddressActivity.this);
        return false;
    }

    @Override
    public void onCountryClicked(View view, int position) {
        Country country = null;
        // After typing "ma", a filtered list of [Malaysia, Malta] makes position 1 Malta. When the
        // filter matched nothing, the position indexes the full list.
        if (filterdCountries != null && !filterdCountries.isEmpty()) {
            country = filterdCountries.get(position);
        } else {
            country = countryNames.get(position);
        }


        String code = DAWApp.getInstance().getCountry();
        // States are reloaded for the chosen country only when the app country is MY, TH or PH.
        if ("MY".equalsIgnoreCase(code) || "TH".equalsIgnoreCase(code) || "PH".equalsIgnoreCase(code)) {
            getStates(country.countryShortName);
        }

        // This text change runs any attached search watcher, which rebuilds filterdCountries from
        // the chosen full name.
        etCountry.setText(country.countryFullName);
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(R.drawable.search_drawable_profile);
        KeyboardUtils.hideSoftInput(this);
    }


    /**
     * Returns true when the list is empty, when the field is blank, or when no full name equals
     * the text ignoring case. For example, "malaysia" matches "Malaysia" and gives false.
     */
    private boolean isInvalidCountryName() {
        if (countryNames != null && countryNames.size() != 0) {
            String mCountry = etCountry.getText().toString().trim();

            if (!TextUtils.isEmpty(mCountry)) {
                boolean isInvalidName = true;
                for (Country country : countryNames) {
                    if (country.countryFullName.equalsIgnoreCase(mCountry)) {
                        isInvalidName = false;
                    }
                }
                return isInvalidName;
            }
        }
        return true;
    }

    private void searchCountry() {
        // Once attached, every edit of the country field reopens the list and refilters it.
        etCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                rvNationality.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                filter(text);
            }
        });
    }

    /**
     * Builds a new list of countries whose full name contains the text, ignoring case; empty text
     * matches all. For example, "IND" keeps India and Indonesia.
     */
    private void filter(String text) {
        filterdCountries = new ArrayList<>();
        for (Country country : countryNames) {
            if (country.countryFullName.toLowerCase().contains(text.toLowerCase())) {
                filterdCountries.add(country);
            }
        }
        if (nationalityAdapter != null)
            nationalityAdapter.filterList(filterdCountries);

    }

    private void updateAddress(Place response) {
        try {
            etAddressLine1.setText((TextUtils.isEmpty(response.blockNo) ? "" : response.blockNo) + (TextUtils.isEmpty(response.roadName) ? "" : (" " + response.roadName)));
            etCity.setText((TextUtils.isEmpty(response.city) ? "" : response.city));
            etCountry.setText((TextUtils.isEmpty(response.country) ? "" : response.country));
            etCountry.clearFocus();
        } catch (NullPointerException e) {
            Log.e("ERR", "" + e.getMessage());
        }
    }

    private void getAddressByPostalCode(String postalCode) {
        String key = AppUtils.getFirebaseAppToken(this);
        NetworkClient.GenericAPI.getPlacesByPostalCode(key, postalCode, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                Gson gson = new Gson();
                PlacesModel placesModel = gson.fromJson(object, PlacesModel.class);
                // Only the first returned place is used; an empty or missing list leaves the form
                // unchanged.
                if (placesModel != null && placesModel.places != null && placesModel.places.size() > 0) {
                    Place place = placesModel.places.get(0);
                    updateAddress(place);
                }
            }

            @Override
            public void failure(RetrofitError e) {
                // A 401 only refreshes the token; the lookup is not retried until the postal text
                // changes again.
                if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });

    }

    @Override
    public void onStateSelected(String state) {
        etState.setText(state);
        rvState.setVisibility(View.GONE);
        llState.setBackgroundResource(R.drawable.search_drawable_profile);
        KeyboardUtils.hideSoftInput(this);
    }
}
