/*
 * Collects a postal address from the user and either saves it to the profile or hands it back to a
 * listener through a local broadcast. onCreate reads the launch extras, then initViews wires the
 * views and starts a state lookup, and populateData prefills the fields and loads the country list
 * from the application cache or the network. The country and state lists share countryNames,
 * filterdCountries and stateNames with the click callbacks and with validation. Pressing next runs
 * callNext, which validates and then either broadcasts the on-screen values or goes through
 * saveAddress and getUserDetails before finishing.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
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
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Edits the user's address. When started with IS6ME it does not call the update API; it broadcasts
 * ADDRESS_UPDATED carrying the address values currently shown on screen. Otherwise it saves to the
 * profile and then refreshes the cached user.
 */
public class EditAddressActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
        CountryAdapter.CountryClickListener, StateAdapter.StateClickListener {
    /**
     * Result of the latest country search; stays null until filter runs once. When non-empty,
     * onCountryClicked reads the clicked position from this list instead of countryNames.
     */
    ArrayList<com.elnobex.data.network.model.Country> filterdCountries;
    private LinearLayout llNationality;
    LinearLayout llState;
    private RecyclerView rvNationality,rvState;
    private EditText etAddressLine1, etAddressLine2, etCity, etCountry, etPostal;
    private CountryAdapter nationalityAdapter;
    private StateAdapter stateAdapter;
    private AutoCompleteTextView tvState;
    ProgressBar completionBar;
    AppCompatImageView backArrow, cancelButon;
    /**
     * Full country list with the entry matching the app country moved to index 0. It is appended
     * to and never cleared, and it backs the adapter, the search filter and the name check.
     */
    private List<Country> countryNames = new ArrayList<>();
    /**
     * State names for the last country looked up. getStates replaces its contents, and
     * validationForAddress requires a state only while this list is non-empty.
     */
    private List<String> stateNames = new ArrayList<>();
    LocalBroadcastManager localBroadcastManager;
    private TextView tvAddressError, tvPostalError;
    private ScrollView scrollView;
    private Dialog progressDialog;
    private ImageView imgNext;
    private Button btnNext;
    /**
     * Set from the IS6ME extra. When true, the postal field is locked, the fields are filled from
     * the launch extras, and next broadcasts the values instead of calling the update API.
     */
    private boolean is6ME;
    /**
     * Address passed in by the caller for the IS6ME flow. Any missing extra is null, and in that
     * flow it still overwrites the field loaded from the cached profile, so that field is left
     * empty.
     */
    private String appointment_street1, appointment_street2, appointment_city, appointment_stateName, appointment_country, appointment_postalCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        ScreenUtils.hideStatusBar(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The extras must be read before initViews and populateData, because both branch on is6ME
        // and populateData copies the appointment values into the views.
        is6ME = getIntent().getBooleanExtra("IS6ME", false);
        appointment_street1 = getIntent().getStringExtra("STREET1");
        appointment_street2 = getIntent().getStringExtra("STREET2");
        appointment_city = getIntent().getStringExtra("CITY");
        appointment_stateName = getIntent().getStringExtra("STATE");
        appointment_country = getIntent().getStringExtra("COUNTRY");
        appointment_postalCode = getIntent().getStringExtra("POSTAL");
        initViews();
        populateData();
        DAHelper.trackMixpanel("screenView", "EditDeliveryAddress");
    }


    void initViews() {
        completionBar = findViewById(R.id.first_journey_stp_progress_bar);
        backArrow = findViewById(R.id.back_arrow);
        cancelButon = findViewById(R.id.cancel_button);
        backArrow.setOnClickListener(this);
        cancelButon.setOnClickListener(this);
        // Shown as the first of three steps, so the bar starts one third full.
        completionBar.setMax(3);
        completionBar.setProgress(1);
        scrollView = findViewById(R.id.scrollView);
        progressDialog = DialogUtils.getProgressBar(this);

        llState = findViewById(R.id.ll_state_);
        rvState = findViewById(R.id.rv_state_);
        tvState = findViewById(R.id.tvState);
        llNationality = findViewById(R.id.ll_nationality_);
        rvNationality = findViewById(R.id.rv_nationality_);
        // Touches on the background go to onTouch, which closes the country list and the keyboard.
        RelativeLayout parent = findViewById(R.id.rl_parent);
        parent.setOnTouchListener(this);
        rvNationality.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvNationality.setLayoutManager(llm);
        rvState.setLayoutManager(new LinearLayoutManager(this));

        etAddressLine1 = findViewById(R.id.choose_address_et_address_1);
        etAddressLine2 = findViewById(R.id.choose_address_et_address_2);
        etCity = findViewById(R.id.choose_address_et_address_city);
        etCountry = findViewById(R.id.etCountry);
        etPostal = findViewById(R.id.choose_address_et_postal);
        // In the IS6ME flow the postal code comes from the caller and cannot be typed. This also
        // means the lookup that fills the address from a six-digit postal code cannot be started
        // from this screen in that flow.
        if (is6ME) {
            etPostal.setEnabled(false);
            etPostal.setInputType(InputType.TYPE_NULL);
        }
        tvAddressError = findViewById(R.id.tvAddressError);
        tvPostalError = findViewById(R.id.tvPostalError);
        imgNext = findViewById(R.id.img_next);
        btnNext = findViewById(R.id.btnNext);
        imgNext.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        String country = DAWApp.getInstance().getCountry();
        // The state picker is shown only for these app country codes. For any other country the
        // state row keeps its layout visibility, stateNames stays empty and no state is required.
        if ("MY".equalsIgnoreCase(country)|| "TH".equalsIgnoreCase(country)||"PH".equalsIgnoreCase(country)) {
            llState.setVisibility(View.VISIBLE);
        tvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardUtils.hideSoftInput(EditAddressActivity.this);
            }
        });

        tvState.setThreshold(0);
        // Tapping the state field opens the state list only once getStates has loaded at least one
        // name. Before that, the tap does nothing.
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stateNames.size() > 0) {
                    rvState.setVisibility(View.VISIBLE);
                    llState.setBackgroundResource(R.drawable.search_drawable);
                }
            }
        });

            // The first state lookup uses the app's own country. Picking a different country in
            // onCountryClicked reloads the states for that country.
            getStates(DAWApp.getInstance().getCountry());
        }

    }

    private void populateData() {


        // The cached user JSON is saved by getUserDetails after each successful profile update.
        String userObj = AppUtils.getUserData(this);

        if (userObj != null) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jo = jsonParser.parse(userObj).getAsJsonObject();
                Gson gson = new Gson();
                DAUser data = gson.fromJson(jo, DAUser.class);
                if (data != null) {
                    if (data.address != null) {
                        etAddressLine1.setText(data.address.get("street1"));
                        etAddressLine2.setText(data.address.get("street2"));
                        tvState.setText(data.address.get("stateName"));
                        etCity.setText(data.address.get("city"));
                        etCountry.setText(data.address.get("country"));
                        etPostal.setText(data.address.get("postalCode"));
                    }
                }
            } catch (Exception e) {
            }
        }

        // Runs after the profile prefill, so the caller's appointment address replaces whatever
        // the cached profile held.
        if (is6ME) {
            etPostal.setText(appointment_postalCode);
            etCountry.setText(appointment_country);
            etCity.setText(appointment_city);
            tvState.setText(appointment_stateName);
            etAddressLine2.setText(appointment_street2);
            etAddressLine1.setText(appointment_street1);
        }

        // Postal auto-lookup exists only for the SG app country. Each edit that leaves exactly six
        // characters sends a request, so retyping a digit at the end triggers the lookup again.
        if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
            etPostal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String postal = s.toString();
                    if (postal.length() == 6)
                        getAddressByPostalCode(postal);
                }
            });

        // Uses the country list cached on the application when there is one, and otherwise
        // downloads it. In both cases the entry whose short name matches the app country goes
        // first.
        com.elnobex.data.network.model.Country[] countries = ((DAWApp)getApplication()).getCountries();
        if (null != countries) {
            String mCountry = DAWApp.getInstance().getCountry();

            for (com.elnobex.data.network.model.Country country : countries) {
                if (country.countryShortName.equalsIgnoreCase(mCountry)) {
                    // Inserting at 0 moves the home country to the top. For example, the order A,
                    // B, MY, C with app country MY becomes MY, A, B, C.
                    countryNames.add(0, country);
                } else {
                    countryNames.add(country);
                }
            }
            nationalityAdapter = new CountryAdapter(this, countryNames, this, false);
            rvNationality.setAdapter(nationalityAdapter);
            nationalityAdapter.notifyDataSetChanged();
        } else {
            getCountryList();
        }
        etCountry.clearFocus();
        // A click and a focus gain both open the list and attach a search watcher. Scrolling to
        // the bottom is posted so it runs after the list has become visible and been laid out.
        etCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        etCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing. The list is closed by onTouch or by picking a
                // country.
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
     * Downloads the full country list when the application has none cached. It returns without
     * doing anything when no auth token is stored.
     */
    public void getCountryList() {
        String token = AppUtils.getFirebaseAppToken(this);
        if (TextUtils.isEmpty(token))
            return;

        HashMap<String, String> params = new HashMap<>();
        final Trace t = FirebasePerformance.getInstance().newTrace("getCountryList");
        t.start();
        NetworkClient.API.getCountryList(token, params, new Callback<com.elnobex.data.network.model.Country[]>() {
            @Override
            public void success(com.elnobex.data.network.model.Country[] res, Response response) {
                t.stop();
                ((DAWApp) getApplication()).setCountries(res);
                if (res != null) {
                    String mCountry = DAWApp.getInstance().getCountry();

                    for (com.elnobex.data.network.model.Country country : res) {
                        if (country.countryShortName.equalsIgnoreCase(mCountry)) {
                            countryNames.add(0, country);
                        } else {
                            countryNames.add(country);
                        }
                    }
                    nationalityAdapter = new CountryAdapter(EditAddressActivity.this, countryNames, EditAddressActivity.this, false);
                    rvNationality.setAdapter(nationalityAdapter);
                    nationalityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                t.stop();
                if (error != null) {
                    if (error.getResponse() != null) {
                        // A 401 only triggers a token refresh. The country list is not requested
                        // again, so it stays empty until the screen is reopened.
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the six trimmed field values as the user's address map. The screen finishes only after
     * getUserDetails has run, whether that call succeeds or fails.
     */
    private void saveAddress() {
        String token = AppUtils.getFirebaseAppToken(this);

        DAUser user = new DAUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("street1", etAddressLine1.getText().toString().trim());
        params.put("street2", etAddressLine2.getText().toString().trim());
        params.put("stateName", tvState.getText().toString().trim());
        params.put("city", etCity.getText().toString().trim());
        params.put("country", etCountry.getText().toString().trim());
        params.put("postalCode", etPostal.getText().toString().trim());
        user.address = params;
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.API_UPDATE_USER.updateUserDetails(token, user, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject res, Response response) {
                // The progress dialog is stopped right after this call starts, so the dialog
                // closes before the user refresh completes.
                getUserDetails();
                DAHelper.trackMixpanel("updateUserDetails", null);
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the screen stays open with an error message, so the user can correct
                // the fields and retry.
                DialogUtils.showErrorMessage(EditAddressActivity.this, getString(R.string.address_update_fail));
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reloads the user after an update, caches the JSON and records profile completeness as YES,
     * PARTIAL or NO. It then broadcasts a plain ADDRESS_UPDATED with no extras and closes the
     * screen.
     */
    private void getUserDetails() {
        String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> params = new HashMap<>();
        final Trace t = FirebasePerformance.getInstance().newTrace("getUserDetails");
        t.start();
        NetworkClient.API.getDetails(token, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject user, Response response) {
                t.stop();
                if (user != null) {
                    AppUtils.saveUserData(EditAddressActivity.this, user.toString());
                }
                Gson gson = new Gson();
                DAUser data = gson.fromJson(user, DAUser.class);
                if (data != null) {
                    // A fully updated profile takes priority. The marketplace-only flag gives
                    // PARTIAL only when the full flag is false.
                    if (data.profileUpdated) {
                        DAWApp.getInstance().setProfileUpdated("YES");
                    } else
                    if (data.profileUpdatedForMarketplace) {
                        DAWApp.getInstance().setProfileUpdated("PARTIAL");
                    } else {
                        DAWApp.getInstance().setProfileUpdated("NO");
                    }
                }
                Intent intent = new Intent("ADDRESS_UPDATED");
                localBroadcastManager.sendBroadcast(intent);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                t.stop();
                // The broadcast is sent even when the refresh fails, because the address itself
                // was already saved by saveAddress.
                Intent intent = new Intent("ADDRESS_UPDATED");
                localBroadcastManager.sendBroadcast(intent);

                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button and the system back button both finish with RESULT_OK
                // without saving. The back arrow and cancel views call finish without setting a
                // result, which leaves the default RESULT_CANCELED.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch continue to the touched view, so this only closes the
        // country list and the keyboard.
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(EditAddressActivity.this);
        return false;
    }

    @Override
    public void onCountryClicked(View view, int position) {
        // A position past the end of the full list is ignored. When a search is active, the
        // position refers to filterdCountries, which reflects the last filter run.
        if (position >= countryNames.size()) {
            return;
        }

        Country mSelectedCountry;
        if (null != filterdCountries && !filterdCountries.isEmpty()) {
            mSelectedCountry = filterdCountries.get(position);
        } else {
            mSelectedCountry = countryNames.get(position);
        }

        String country = DAWApp.getInstance().getCountry();
        // States are reloaded for the picked country only when the app country uses the state
        // picker. For other app countries, the state field is left as it is.
        if ("MY".equalsIgnoreCase(country)|| "TH".equalsIgnoreCase(country)||"PH".equalsIgnoreCase(country))
        getStates(mSelectedCountry.countryShortName);


        etCountry.setText(mSelectedCountry.countryFullName);
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(EditAddressActivity.this);
    }

    /**
     * Loads state names for a country short name and rebuilds the state adapter. It returns
     * without doing anything when no token is stored.
     */
    private void getStates(String countryShortName) {
        String token = AppUtils.getFirebaseAppToken(this);
        if (TextUtils.isEmpty(token))
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("countryShortName", countryShortName);
        NetworkClient.API.getStateByCountryCode(token, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject res, Response response) {
                if (res != null) {
                    Gson gson = new Gson();
                    StatesResponse statesResponse = gson.fromJson(res, StatesResponse.class);
                    if (statesResponse != null) {
                        // The old names are cleared only when the response parses. If parsing
                        // gives null, the previous list is kept and still checked below.
                        stateNames.clear();
                        for (StateForm state : statesResponse.getStateForms()) {
                            stateNames.add(state.getName());
                        }

                        stateAdapter = new StateAdapter(EditAddressActivity.this, stateNames,
                                EditAddressActivity.this, false);
                        rvState.setAdapter(stateAdapter);
                        stateAdapter.notifyDataSetChanged();
                    }
                    // A country with no states clears any typed state and hides the list, so
                    // validationForAddress will not demand a state.
                    if (stateNames.size() == 0) {
                        tvState.setText("");
                        rvState.setVisibility(View.GONE);
                        llState.setBackgroundResource(0);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a failed request, a loaded list is dropped and the state field is cleared. If
                // no list was loaded, nothing changes.
                if (!stateNames.isEmpty()) {
                    stateNames.clear();
                    if (stateAdapter != null) {
                        stateAdapter.notifyDataSetChanged();
                    }
                    tvState.setText("");
                    rvState.setVisibility(View.GONE);
                    llState.setBackgroundResource(0);
                }
            }
        });
    }

    private boolean isInvalidCountryName() {
        if (null == countryNames || 0 == countryNames.size()) {
            return true;
        }
        String name = etCountry.getText().toString().trim();
        boolean isInvalid = true;
        if (!TextUtils.isEmpty(name)) {
            for (Country country : countryNames) {
                if (country.countryFullName.equalsIgnoreCase(name)) {
                    isInvalid = false;
                }
            }
        }
        return isInvalid;
    }

    /**
     * Called on every click and focus gain of the country field, and each call attaches another
     * watcher. Every edit then re-runs filter on the trimmed text.
     */
    private void searchCountry() {
        rvNationality.setBackgroundResource(R.drawable.search_drawable);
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
                filter(s.toString().trim());
            }
        });
    }

    /**
     * Keeps the countries whose full name contains the text, ignoring case. For example, "ia"
     * keeps India and Malaysia, and an empty string keeps every country. The result is pushed into
     * the adapter and remembered for onCountryClicked.
     */
    private void filter(String text) {
        filterdCountries = new ArrayList<>();
        for (Country country : countryNames) {

            if (country.countryFullName.toLowerCase().contains(text.toLowerCase())) {
                filterdCountries.add(country);
            }
        }

        if (null != nationalityAdapter) {
            nationalityAdapter.filterList(filterdCountries);
        }

    }


    /**
     * Only an empty postal field fails here; a field holding only spaces passes. The error label
     * is shown or hidden to match the result.
     */
    private boolean validationForPostal() {
        if (TextUtils.isEmpty(etPostal.getText().toString())) {
            tvPostalError.setVisibility(View.VISIBLE);
            return false;
        } else {
            tvPostalError.setVisibility(View.GONE);
        }
        return true;
    }

    private boolean validationForAddress() {
        if (TextUtils.isEmpty(etAddressLine1.getText().toString()) || TextUtils.isEmpty(etCity.getText().toString()) ||
                TextUtils.isEmpty(etCountry.getText().toString())) {

            tvAddressError.setVisibility(View.VISIBLE);
            return false;
        } else {
            tvAddressError.setVisibility(View.GONE);
        }
        // A state is required only when a state list has been loaded and the app country is one
        // that shows the picker.
        if (stateNames != null && stateNames.size() > 0 && TextUtils.isEmpty(tvState.getText().toString())) {
            String country = DAWApp.getInstance().getCountry();
            if ("MY".equalsIgnoreCase(country)|| "TH".equalsIgnoreCase(country)||"PH".equalsIgnoreCase(country)) {
                tvAddressError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the edited address to the caller through ADDRESS_UPDATED, using the same extra keys
     * that onCreate reads, and sends nothing to the server.
     */
    private void returnAppointmentAddress() {
        Intent intent = new Intent("ADDRESS_UPDATED");
        intent.putExtra("IS6ME", is6ME);
        intent.putExtra("STREET1", etAddressLine1.getText().toString().trim());
        intent.putExtra("STREET2", etAddressLine2.getText().toString().trim());
        intent.putExtra("CITY", etCity.getText().toString().trim());
        intent.putExtra("STATE", tvState.getText().toString().trim());
        intent.putExtra("COUNTRY", etCountry.getText().toString().trim());
        intent.putExtra("POSTAL", etPostal.getText().toString().trim());
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }


    private void callNext() {
        // Both checks are run before they are combined, so the postal and address error labels are
        // both refreshed in one press instead of stopping at the first failure.
        boolean isPostalValid = validationForPostal();
        boolean isAddressValid = validationForAddress();
        if (isPostalValid && isAddressValid) {
            if (is6ME) {
                returnAppointmentAddress();
            } else {
                saveAddress();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.img_next:
            case R.id.btnNext:
                // Briefly disable the button to avoid double submission
                view.setEnabled(false);
                view.setClickable(false);
                // The Handler is created on the main thread, so the re-enable runs there two
                // seconds later, whether or not validation passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                        view.setClickable(true);
                    }
                }, 2000);
                callNext();
                break;
            case R.id.cancel_button:
            case R.id.back_arrow:
                finish();
                break;
            case R.id.rl_parent:
            case R.id.scrollView:
                KeyboardUtils.hideSoftInput(EditAddressActivity.this);
                break;
        }
    }

    private void updateAddress(Place place) {
        try {
            etAddressLine1.setText((TextUtils.isEmpty(place.blockNo) ? "" : place.blockNo) + (TextUtils.isEmpty(place.roadName) ? "" : " " + place.roadName));
            etCity.setText(TextUtils.isEmpty(place.city) ? "" : place.city);
            etCountry.setText(TextUtils.isEmpty(place.country) ? "" : place.country);
            // The country is filled in by code, so focus is cleared and the country list is closed
            // instead of opening the search.
            etCountry.clearFocus();
            llNationality.setBackgroundResource(0);
            rvNationality.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            Log.e("ERR", "" + e.getMessage());
        }
    }

    private void getAddressByPostalCode(String postalCode) {
        String token = AppUtils.getFirebaseAppToken(this);

        NetworkClient.GenericAPI.getPlacesByPostalCode(token, postalCode, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject res, Response response) {

                Gson gson = new Gson();
                PlacesModel model = gson.fromJson(res, PlacesModel.class);
                if (model != null) {
                    // Only the first match is used, and an empty result leaves the fields as
                    // typed.
                    if (model.places != null && model.places.size() > 0) {
                        Place place = model.places.get(0);
                        updateAddress(place);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStateSelected(String state) {
        tvState.setText(state);
        rvState.setVisibility(View.GONE);
        llState.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(EditAddressActivity.this);

    }
}
