/*
 * Collects a child dependant's details in a form, checks them field by field, and sends them to
 * the server either as a new dependant or as an update to an existing one. onCreate reads the
 * intent extras. For an existing dependant it fetches the stored details first, and the form is
 * filled through populateData once they arrive; otherwise defaults are filled at once. Nationality
 * and relationship are picked from two RecyclerView lists shown under their fields, which collapse
 * again when the parent layout is touched; the nationality list is filtered as the user types. On
 * save, a new dependant with a non-empty ID number is first checked with the server, then
 * verifyAndUpdate validates the fields in a fixed order and calls the create or update request.
 */
package com.elnobex.activity.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseActivity;
import com.elnobex.adapters.NationalityAdapter;
import com.elnobex.adapters.RelationshipAdapterProfile;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.dependant.DependantDetailResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.LocaleManager;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The activity is its own listener for view clicks, parent-layout touches, date picks and taps on
 * both list adapters, so all form interaction is handled by the methods below.
 */
public class AboutMyChildActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, NationalityAdapter.RecyclerViewClickListenerMultiple,
        DatePickerDialog.OnDateSetListener, RelationshipAdapterProfile.RecyclerViewClickListener {

    /**
     * Type tag passed to NationalityAdapter and matched in the three-argument
     * recyclerViewOnItemClicked to recognise taps on the nationality list.
     */
    private static final int NATIONALITY = 0;
    private ScrollView scrollView;
    private TextView tvInfo;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubtitle)
    TextView tvSubtitle;
    @BindView(R.id.etIDNumber)
    EditText etIDNumber;
    @BindView(R.id.gender_rg)
    RadioGroup genderGroup;
    @BindView(R.id.id_type_rg)
    RadioGroup rgIdType;
    @BindView(R.id.etFirstName)
    EditText etFirstname;
    @BindView(R.id.etLastName)
    EditText etLastName;
    @BindView(R.id.etNationality)
    EditText etNationality;
    @BindView(R.id.etRelationship)
    AutoCompleteTextView etRelationship;
    @BindView(R.id.tvRelationship)
    TextView tvRelationship;
    @BindView(R.id.etDob)
    EditText etDOb;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.rv_nationality)
    RecyclerView rvNationality;
    @BindView(R.id.ll_relationship)
    LinearLayout llRelationship;
    @BindView(R.id.rbIC)
    RadioButton rbIC;
    @BindView(R.id.rv_Relationship)
    RecyclerView rvRelationship;
    @BindView(R.id.rvPassport)
    RadioButton rvPassport;
    @BindView(R.id.tvErrorIDType)
    TextView tvErrorIDType;
    /**
     * Result of the most recent filter call; null until the user types in the nationality field.
     * When it is non-empty, tapped positions are read from it instead of from countryNames.
     */
    ArrayList<String> filterdCountries;
    List<String> relations;
    private LinearLayout llNationality;
    /**
     * Set to today in onCreate and overwritten by onDateSet; the month is zero-based, as in
     * Calendar.
     */
    private int year, monthOfYear, dayOfMonth;
    private Dialog progressDialog;
    private NationalityAdapter nationalityAdapter;
    private RelationshipAdapterProfile relationshipAdapter;
    private List<String> countryNames = new ArrayList<>();
    private int mYear, mMonth, mDay;
    /**
     * Read from the intent extras. It decides whether the form is fetched before it is filled,
     * whether server ID validation is skipped on save, and whether save updates or creates.
     */
    private boolean isDependentAlreadyAdded;
    private String dependentId;
    /**
     * Null until getDependentDetails succeeds; populateData copies its values into the form only
     * when it is non-null.
     */
    private DependantDetailResponse dependantDetailResponse;
    /**
     * Values sent by verifyAndUpdate. newIdImg is always sent as an empty idImg. newIDType and
     * newGender come from the radio-group listeners, and the rest are read from the fields just
     * before sending.
     */
    String newIdImg = "", newLastName, newNationality, newDOB, newIDType, newGender, newFirstName, newIDNumber,
            newRelationshipText;

    String dateSetByUser = "";

    /**
     * Empty until the user picks a date. While it is empty, verifyAndUpdate falls back to the raw
     * text of the date-of-birth field, such as a date loaded from the server.
     */
    String dateInServerFormat = "";

    /**
     * Uses Locale.US so month abbreviations stay English whatever the device language; for
     * example, 1 January 2004 formats as "01-Jan-2004".
     */
    SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

    private TextView error_first_name, error_last_name, error_id_number, error_country, error_relationship;
    private TextView error_dob;

    /**
     * Result codes for the caller: RESULT_REFRESH after a successful create or the Up button,
     * RESULT_NOT_REFRESH on back press.
     */
    final int RESULT_REFRESH = 1001, RESULT_NOT_REFRESH = 1002;


    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ButterKnife.bind(this);
        Intent intent = getIntent();

        // getExtras() must be non-null, so the activity has to be started with these extras; a
        // launch without them fails here.
        isDependentAlreadyAdded = intent.getExtras().getBoolean("isDependentAlreadyAdded");
        dependentId = intent.getExtras().getString("dependentId");

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(this);
        // Two screen-view events are tracked per creation, this one and a second one after the
        // form is set up.
        DAHelper.trackMixpanel("screenView", "DependantAddDetails");
        // default date values are today
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        monthOfYear = c.get(Calendar.MONTH);

        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        // initViews must run before getDependentDetails or populateData, because both use the
        // views and the progress dialog it sets up.
        initViews();
        // An existing dependant's form is filled only when the detail request returns; a new
        // dependant gets defaults straight away.
        if (isDependentAlreadyAdded) {
            getDependentDetails();
        } else {
            populateData();
        }

        DAHelper.trackMixpanel("screenView", "ChildForm");

    }

    /**
     * Looks up the views ButterKnife does not bind, sets the static texts, attaches layout
     * managers and wires the radio-group, touch and save listeners.
     */
    void initViews() {
        View v = findViewById(android.R.id.content);
        // Taps on the content root reach onClick, which hides the soft keyboard.
        v.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressDialog = DialogUtils.getProgressBar(this);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        String askUs = DAWApp.getInstance().getSupportEmail();
        error_first_name = (TextView) findViewById(R.id.error_first_name);

        error_last_name = (TextView) findViewById(R.id.error_last_name);
        error_id_number = (TextView) findViewById(R.id.error_id_number);
        error_country = (TextView) findViewById(R.id.error_country);

        error_dob = (TextView) findViewById(R.id.error_dob);

        error_relationship = (TextView) findViewById(R.id.error_relationship);
        // The info text is built from a format string with the support address supplied by the
        // application object.
        String tv = String.format(getString(R.string.please_contact_our_care_team_at_askus_elnobex_com_for_any_changes_in_nric_passport_number), askUs);
        tvInfo.setText(tv);
        tvSubtitle.setText(getString(R.string.about_my_child));
        tvTitle.setText(getString(R.string.family_info));

        rgIdType.setClickable(true);
        rbIC.setClickable(true);
        rvPassport.setClickable(true);

        etIDNumber.setFocusable(true);
        etIDNumber.setFocusableInTouchMode(true);

        llNationality = (LinearLayout) v.findViewById(R.id.ll_nationality);
        RelativeLayout rlParent = (RelativeLayout) v.findViewById(R.id.rl_parent);
        // Any touch on the parent layout goes to onTouch, which collapses both pick lists.
        rlParent.setOnTouchListener(this);
        rvNationality.setHasFixedSize(true);
        rvRelationship.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvNationality.setLayoutManager(linearLayoutManager);
        LinearLayoutManager relationshipLayoutManager = new LinearLayoutManager(this);
        rvRelationship.setLayoutManager(relationshipLayoutManager);
        llRelationship.setVisibility(View.VISIBLE);
        tvRelationship.setVisibility(View.VISIBLE);
        etDOb.setOnClickListener(this);

        // Female (child index 1) is preselected and newGender is set by hand, because this check
        // happens before the gender listener is attached below, so that listener would not fire
        // for it.
        RadioButton radioFemale = (RadioButton) genderGroup.getChildAt(1);
        radioFemale.setChecked(true);
        newGender = "F";

        // Maps the checked button's label to "Passport" when it matches the passport string,
        // ignoring case; any other button gives "NRIC". newIDType stays null until a button is
        // checked, and verifyAndUpdate reports that case through tvErrorIDType.
        rgIdType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                tvErrorIDType.setVisibility(View.GONE);
                if (null != radioButton && checkedId != -1) {
                    if (getString(R.string.passport).equalsIgnoreCase(radioButton.getText().toString())) {
                        newIDType = "Passport";
                    } else {
                        newIDType = "NRIC";
                    }
                }
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                if (null != radioButton && checkedId != -1) {
                    // Gender is decided by position: the child at index 0 gives "M", and any other
                    // child gives "F".
                    if (group.indexOfChild(radioButton) == 0) {
                        newGender = "M";
                    } else {
                        newGender = "F";
                    }
                }
            }
        });

        // The ID number is read before branching. With no connection an error dialog is shown and
        // nothing is sent. An existing dependant skips server ID validation. A new dependant with
        // a non-empty ID is validated first, and verifyAndUpdate runs only if validation passes.
        // An empty ID goes straight to verifyAndUpdate, which reports it as missing.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newIDNumber = etIDNumber.getText().toString().trim();
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    if (isDependentAlreadyAdded) {
                        verifyAndUpdate();
                    } else {
                        if (newIDNumber!=null && newIDNumber.length()>0) {
                            validateUserIdentityNumber();
                        } else {
                            verifyAndUpdate();
                        }
                    }
                } else {
                    DialogUtils.showErrorMessage(AboutMyChildActivity.this, getString(R.string.connection_error));
                }
            }
        });
    }

    /**
     * Fetches the stored dependant and then fills the form. If the token is empty no request is
     * made, and the form is never populated.
     */
    private void getDependentDetails() {
        String auth = AppUtils.getFirebaseAppToken(AboutMyChildActivity.this);

        if (!TextUtils.isEmpty(auth)) {
            HashMap<String, Object> appointmentParameters = new HashMap<>();

            // The performance trace is stopped in both callbacks, so it measures the request round
            // trip.
            Trace t = FirebasePerformance.getInstance().newTrace("getDependentDetails");
            t.start();

            NetworkClient.API.getDependentDetails(auth, dependentId, new retrofit.Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonElement, Response response) {
                    t.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (jsonElement != null) {
                        Gson gson = new Gson();
                        // The JsonObject is turned back into a string and mapped with Gson onto
                        // DependantDetailResponse.
                        dependantDetailResponse = gson.fromJson("" + jsonElement, DependantDetailResponse.class);
                        // A null body leaves dependantDetailResponse null, and the form is not
                        // filled.
                        populateData();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    t.stop();
                    // On a 401 the application is asked to refresh its token; other failures show
                    // nothing.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * Builds both pick lists, wires the fields that open them, sets default values and then, for
     * an existing dependant, overwrites the defaults with the fetched values.
     */
    private void populateData() {
        // If the application holds no countries, no nationality adapter is created, filter leaves
        // the list unchanged, and isInvalidCountryName rejects every name.
        Country[] countries = ((DAWApp) getApplication()).getCountries();
        if (countries != null) {
            for (Country country : countries) {
                countryNames.add(country.countryFullName);
            }
            nationalityAdapter = new NationalityAdapter(this, countryNames, this, true, NATIONALITY);
            rvNationality.setAdapter(nationalityAdapter);
            nationalityAdapter.notifyDataSetChanged();
        }
        // The relationship choices are fixed: parent, then guardian. Tapped positions index into
        // this list.
        relations = new ArrayList<>();
        relations.add(getString(R.string.parent));
        relations.add(getString(R.string.guardian));
        relationshipAdapter = new RelationshipAdapterProfile(this, relations, this, true);
        rvRelationship.setAdapter(relationshipAdapter);
        relationshipAdapter.notifyDataSetChanged();
        etRelationship.setOnClickListener(v -> setRVRelationships());
        etRelationship.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setRVRelationships();
            }
        });
        // The default nationality is "Singapore"; for an existing dependant it is replaced below.
        etNationality.setText("Singapore");
        etNationality.clearFocus();
        etNationality.setOnClickListener(v -> setRVNationality());
        etNationality.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setRVNationality();
            }
        });

        if (dependantDetailResponse != null) {
            etFirstname.setText(dependantDetailResponse.getFirstName());
            etLastName.setText(dependantDetailResponse.getLastName());
            etRelationship.setText(dependantDetailResponse.getRelationShip());

            etNationality.setText(dependantDetailResponse.getNationality());
            etDOb.setText(dependantDetailResponse.getDob());
            // Checking a radio button here fires the listeners attached in initViews, so newIDType
            // and newGender are filled from the loaded data. equals is called on the response's ID
            // type and gender, so both must be present. Any ID type other than "NRIC" checks the
            // second button.
            if(dependantDetailResponse.getIdType().equals("NRIC")){
                RadioButton nricRadioBtn = (RadioButton) rgIdType.getChildAt(0);
                nricRadioBtn.setChecked(true);
            } else {
                RadioButton nricRadioBtn = (RadioButton) rgIdType.getChildAt(1);
                nricRadioBtn.setChecked(true);
            }
            // When the server already has an ID number, the ID field and both type buttons are
            // locked, so the identity cannot be changed from this form.
            if(dependantDetailResponse.getIdNumber() != null && !dependantDetailResponse.getIdNumber().isEmpty()){
                etIDNumber.setText(dependantDetailResponse.getIdNumber());
                etIDNumber.setEnabled(false);
                rgIdType.setEnabled(false);

                rbIC.setClickable(false);
                rvPassport.setClickable(false);

            }


            if (dependantDetailResponse.getGender().equals("M")) {
                RadioButton maleRadioBtn = (RadioButton) genderGroup.getChildAt(0);
                maleRadioBtn.setChecked(true);
            } else {
                RadioButton femaleRadioBtn = (RadioButton) genderGroup.getChildAt(1);
                femaleRadioBtn.setChecked(true);
            }
        }

    }

    /**
     * Shows the nationality list, starts filtering on edits, and scrolls to the bottom. The scroll
     * is posted so it runs after layout, once the list is visible.
     */
    private void setRVNationality() {
        searchCountry();
        rvNationality.setVisibility(View.VISIBLE);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });
    }

    /**
     * Clears the drop-down arrow and any placeholder text so the field is empty while the list is
     * open. On API 21 and above it keeps the soft keyboard from opening, since the value comes
     * from the list.
     */
    private void setRVRelationships() {
        etRelationship.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        etRelationship.setText("");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            etRelationship.setShowSoftInputOnFocus(false);
        }
        rvRelationship.setVisibility(View.VISIBLE);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });
    }

    /**
     * Parses a server-format date with US month names and reformats it with the same pattern in
     * the saved app locale, so only the month abbreviation changes language. Any parse error,
     * including null input, returns "".
     */
    private String formatDOB(String serverDate) {

        SimpleDateFormat sourceFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        try {
            Locale savedLocale = LocaleManager.getSavedLocale(this);
            Date date = sourceFormat.parse(serverDate);
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy", savedLocale);
            return targetFormat.format(date);
        } catch (Exception ex) {
        }

        return "";
    }

    /**
     * Asks the server whether the chosen ID type and number are valid and unused. If the token is
     * empty nothing happens and no progress is shown.
     */
    private void validateUserIdentityNumber() {

        // The ID error is hidden first so an earlier message does not stay up while the check
        // runs.
        error_id_number.setVisibility(View.INVISIBLE);

        String auth = AppUtils.getFirebaseAppToken(AboutMyChildActivity.this);

        if (!TextUtils.isEmpty(auth)) {
            DialogUtils.startCircularProgress(progressDialog);
            HashMap<String, String> appointmentParameters = new HashMap<>();
            appointmentParameters.put("idType", newIDType);
            appointmentParameters.put("idNumber", newIDNumber);
            Trace t = FirebasePerformance.getInstance().newTrace("validateId");
            t.start();
            NetworkClient.API.validateId(auth, appointmentParameters, new retrofit.Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonElement, Response response) {
                    t.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (jsonElement != null) {
                        // A true duplicateId shows the server's own message. Otherwise an explicit
                        // false idValidity shows the invalid-ID text. A missing key or a null body
                        // counts as a pass and continues to verifyAndUpdate.
                        if (jsonElement.has("duplicateId") &&
                                jsonElement.get("duplicateId").getAsBoolean()) {
                            error_id_number.setVisibility(View.VISIBLE);
                            error_id_number.setText(jsonElement.get("duplicateIdErrorMsg").getAsString());
                        } else {
                            if(jsonElement.has("idValidity") && !jsonElement.get("idValidity").getAsBoolean()){
                                error_id_number.setVisibility(View.VISIBLE);
                                error_id_number.setText(R.string.invalid_id);
                            } else{
                                verifyAndUpdate();
                            }
                        }
                    } else {
                        verifyAndUpdate();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    t.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // A 401 only refreshes the token; any other failure, or no response at all,
                    // shows the generic update-failure message.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else {
                        DialogUtils.showErrorMessage(AboutMyChildActivity.this, getString(R.string.profile_update_fail));
                    }
                }
            });
        }
    }

    /**
     * All error labels are cleared first, and the checks then run in a fixed order: first name,
     * last name, gender, ID type, ID number, nationality, date of birth, relationship. Only the
     * first failing field shows an error, and the request is sent only when every check passes.
     */
    private void verifyAndUpdate() {

        error_first_name.setVisibility(View.INVISIBLE);
        error_last_name.setVisibility(View.INVISIBLE);
        error_country.setVisibility(View.INVISIBLE);
        error_id_number.setVisibility(View.INVISIBLE);

        error_dob.setVisibility(View.INVISIBLE);

        error_relationship.setVisibility(View.INVISIBLE);

        newFirstName = etFirstname.getText().toString().trim();

        if (newFirstName == null || newFirstName.length() == 0) {
            error_first_name.setVisibility(View.VISIBLE);
            error_first_name.setText(R.string.enter_your_name);
        } else if (newFirstName != null && newFirstName.length() > 0) {

            newLastName = etLastName.getText().toString().trim();
            if (newLastName == null || newLastName.length() == 0) {
                error_last_name.setVisibility(View.VISIBLE);
                error_last_name.setText(R.string.enter_your_name);

            } else if (newGender == null || newGender.length() == 0) {
                // no gender selected; nothing is shown
            } else if (newIDType == null || newIDType.length() == 0) {
                // Please select user identity message
                tvErrorIDType.setVisibility(View.VISIBLE);
            } else {

                newIDNumber = etIDNumber.getText().toString().trim();

                if (newIDNumber == null || newIDNumber.length() == 0) {
                    error_id_number.setVisibility(View.VISIBLE);
                    error_id_number.setText(R.string.enter_id_number);

                } else {
                    newNationality = etNationality.getText().toString().trim();

                    if (newNationality == null || newNationality.length() == 0) {
                        error_country.setVisibility(View.VISIBLE);
                        error_country.setText(R.string.enter_nationality);

                    }else if(isInvalidCountryName()){
                        error_country.setVisibility(View.VISIBLE);
                        error_country.setText(R.string.invalid_country);
                    } else {
                        // A date picked in this session wins; otherwise the field text is used,
                        // for example a date of birth loaded from the server.
                        newDOB = TextUtils.isEmpty(dateInServerFormat) ? etDOb.getText().toString() : dateInServerFormat;
                        if (newDOB == null || newDOB.length() == 0) {
                            error_dob.setVisibility(View.VISIBLE);
                            error_dob.setText(R.string.please_enter_your_date_of_birth);

                        } else {
                            newRelationshipText = etRelationship.getText().toString();
                            // The "choose one" placeholder that onTouch puts into an empty
                            // relationship field counts as no relationship.
                            if (newRelationshipText == null || newRelationshipText.length() == 0 || etRelationship.getText().toString().equals(getString(R.string.choose_one))) {
                                error_relationship.setVisibility(View.VISIBLE);
                                error_relationship.setText(R.string.error_pls_enter_your_relation);

                            } else {
                                DialogUtils.startCircularProgress(progressDialog);

                                HashMap<String, String> appointmentParameters = new HashMap<>();

                                appointmentParameters.put("firstName", newFirstName);
                                appointmentParameters.put("lastName", newLastName);
                                appointmentParameters.put("idType", newIDType);
                                appointmentParameters.put("idNumber", newIDNumber);

                                appointmentParameters.put("idImg", newIdImg);
                                appointmentParameters.put("gender", newGender);
                                appointmentParameters.put("dob", newDOB);
                                appointmentParameters.put("nationality", newNationality);
                                appointmentParameters.put("relationShip", newRelationshipText);

                                // The same parameter map goes to the update or the create call,
                                // depending on the intent extra.
                                if (isDependentAlreadyAdded) {
                                    updateChild(appointmentParameters, dependentId);
                                } else {
                                    createChildApi(appointmentParameters);
                                }

                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Sends the edited fields for the dependant with the given id. On success a confirmation is
     * shown and the activity stays open without setting a result.
     */
    private void updateChild(HashMap<String, String> appointmentParameters, final String dependentId) {
        DialogUtils.startCircularProgress(progressDialog);
        String auth = AppUtils.getFirebaseAppToken(this);
        Trace t = FirebasePerformance.getInstance().newTrace("updateDependent");
        t.start();
        NetworkClient.API.updateDependent(auth, appointmentParameters, dependentId, new retrofit.Callback<JsonArray>() {
            @Override
            public void success(JsonArray jsonElement, Response response) {
                t.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showPositiveMessage(AboutMyChildActivity.this, getString(R.string.profile_updated));

            }

            @Override
            public void failure(RetrofitError error) {
                t.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null) {
                        // A 401 refreshes the token. For other statuses the error body is read as
                        // JSON and its "message" is shown. A body that is not JSON, or not a byte
                        // array, falls to the generic message. JSON without "message" shows
                        // nothing.
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        } else {
                            try {
                                String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                                JsonObject jsonElement = new JsonParser().parse(json).getAsJsonObject();
                                if (jsonElement != null && jsonElement.has("message")) {
                                    String message = jsonElement.get("message").getAsString();
                                    DialogUtils.showErrorMessage(AboutMyChildActivity.this, message);
                                }

                            } catch (Exception ex) {
                                DialogUtils.showErrorMessage(AboutMyChildActivity.this, getString(R.string.profile_update_fail));
                            }
                        }
                    } else {
                        DialogUtils.showErrorMessage(AboutMyChildActivity.this, getString(R.string.profile_update_fail));
                    }
                }
            }
        });

    }

    /**
     * Creates a new dependant from the validated fields.
     */
    private void createChildApi(HashMap<String, String> appointmentParameters) {
        DialogUtils.startCircularProgress(progressDialog);
        String auth = AppUtils.getFirebaseAppToken(this);
        Trace t = FirebasePerformance.getInstance().newTrace("createDependent");
        t.start();
        NetworkClient.API.createDependent(auth, appointmentParameters, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElement, Response response) {
                t.stop();
                if (jsonElement != null) {
                    Gson gson = new Gson();
                }
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showPositiveMessage(AboutMyChildActivity.this, getString(R.string.dependent_added_msg));
                // The close is delayed 850 ms so the confirmation can be seen; RESULT_REFRESH then
                // tells the caller to reload.
                new Handler().postDelayed(() -> {
                    setResult(RESULT_REFRESH);
                    finish();
                }, 850);
            }

            @Override
            public void failure(RetrofitError error) {
                t.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        } else {
                            try {
                                String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                                JsonObject jsonElement = new JsonParser().parse(json).getAsJsonObject();
                                if (jsonElement != null && jsonElement.has("message")) {
                                    String message = jsonElement.get("message").getAsString();
                                    DialogUtils.showErrorMessage(AboutMyChildActivity.this, message);
                                }

                            } catch (Exception ex) {
                                DialogUtils.showErrorMessage(AboutMyChildActivity.this, getString(R.string.dependent_added_failure_msg));
                            }
                        }
                    } else {
                        DialogUtils.showErrorMessage(AboutMyChildActivity.this, getString(R.string.profile_update_fail));
                    }
                }

            }
        });
    }

    /**
     * Up navigation always reports RESULT_REFRESH. Returning true for every item means no menu
     * item is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_REFRESH);
            finish();
        }
        return true;
    }

    /**
     * The picker is built on today's date, then capped at today so future birth dates cannot be
     * chosen, then moved to 1 January 2004 (month 0) as the starting view. It does not start from
     * the year, monthOfYear and dayOfMonth fields.
     */
    private void showDatePickerDialog() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                R.style.MyDialogTheme,
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)
        );
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.getDatePicker().updateDate(2004, 0, 1);
        datePickerDialog.getDatePicker().getTouchables().get(0).performClick();
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The content root hides the keyboard and the date field opens the picker; clicks on any
        // other view are ignored.
        if (v == findViewById(android.R.id.content)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v == etDOb) {
            etDOb.requestFocus();
            showDatePickerDialog();
        }
    }


    /**
     * Collapses both lists, resets their backgrounds, puts the placeholder and arrow back into an
     * empty relationship field and hides the keyboard. Returning false leaves the touch
     * unconsumed, so normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rvNationality.setVisibility(View.GONE);
        rvRelationship.setVisibility(View.GONE);
        llNationality.setBackgroundResource(R.drawable.search_drawable_profile);
        llRelationship.setBackgroundResource(R.drawable.search_drawable_profile);
        if (etRelationship.getText().toString().isEmpty()) {
            etRelationship.setVisibility(View.VISIBLE);
            etRelationship.setText(getString(R.string.choose_one));
            etRelationship.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
        }
        KeyboardUtils.hideSoftInput(this);
        return false;
    }

    /**
     * Picking 2004, 0, 1 stores "01-Jan-2004" in dateInServerFormat for sending, while the field
     * shows formatDOB's copy of it in the saved locale.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        Date date = calendar.getTime();
        dateInServerFormat = serverFormat.format(date);
        newDOB = dateInServerFormat.trim();
        SimpleDateFormat targetFormat = new SimpleDateFormat();
        etDOb.setText(formatDOB(dateInServerFormat.trim()));
    }

    /**
     * Positions map into the current filter result when it is non-empty; an empty result falls
     * back to the full countryNames list.
     */
    @Override
    public void recyclerViewOnItemClicked(View v, int position, int type) {
        String country;
        switch (type) {
            case NATIONALITY:
                if (filterdCountries != null && !filterdCountries.isEmpty()) {
                    country = filterdCountries.get(position);
                } else {
                    country = countryNames.get(position);
                }
                error_country.setVisibility(View.INVISIBLE);
                // setText runs the filtering TextWatcher at once, which shows the list and
                // switches to the search background. That is why hiding the list and resetting the
                // background must come after this line.
                etNationality.setText(country);
                rvNationality.setVisibility(View.GONE);
                llNationality.setBackgroundResource(R.drawable.search_drawable_profile);
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }

    /**
     * Relationship taps index straight into relations; the error and the drop-down arrow are
     * cleared once a value is chosen.
     */
    @Override
    public void recyclerViewOnItemClicked(View v, int position) {
        error_relationship.setVisibility(View.INVISIBLE);
        etRelationship.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        etRelationship.setText(relations.get(position));
        rvRelationship.setVisibility(View.GONE);
        llRelationship.setBackgroundResource(R.drawable.search_drawable_profile);

        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so it is delivered when the activity finishes.
        setResult(RESULT_NOT_REFRESH);
        super.onBackPressed();
    }

    /**
     * Returns true for an empty name or for one that matches no loaded country, ignoring case; for
     * example, "singapore" passes if "Singapore" is loaded.
     */
    private boolean isInvalidCountryName() {
        String name = etNationality.getText().toString().trim();
        boolean invalidCountry = true;
        if(!TextUtils.isEmpty(name)) {
            for (String country : countryNames) {
                if (country.equalsIgnoreCase(name)) {
                    invalidCountry = false;
                }
            }
        }
        return invalidCountry;
    }

    private void searchCountry() {
        etNationality.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit reopens the list, switches the field to the search background and filters
            // on the trimmed text. Below API 16 the older setBackgroundDrawable is used.
            @Override
            public void afterTextChanged(Editable s) {
                rvNationality.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    llNationality.setBackgroundDrawable(ContextCompat.getDrawable(AboutMyChildActivity.this, R.drawable.search_drawable));
                } else {
                    llNationality.setBackground(ContextCompat.getDrawable(AboutMyChildActivity.this, R.drawable.search_drawable));
                }
                filter(s.toString().trim());
            }
        });
    }

    /**
     * Keeps the countries whose lower-cased name contains the lower-cased text; for example,
     * "land" keeps every name containing "land", and empty text keeps them all. A new list
     * replaces filterdCountries on each call.
     */
    private void filter(String text) {
        filterdCountries = new ArrayList<>();
        for (String country : countryNames) {
            if (country.toLowerCase().contains(text.toLowerCase())) {
                filterdCountries.add(country);
            }
        }
        if (nationalityAdapter != null)
            nationalityAdapter.filterList(filterdCountries);
    }
}
