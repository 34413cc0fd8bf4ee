/*
 * Shows and edits the signed-in user's profile: names, ID type and number, gender, nationality and
 * date of birth. populateData fills the form from cached user JSON and keeps an old and a new copy
 * of each value, and the radio listeners, date picker and nationality list then update the new
 * copies. Save checks connectivity and sends a changed ID to the server for a duplicate and
 * validity check, and verifyAndUpdate then validates every field and posts only what changed. A
 * successful save refreshes cached details and startup info, locks the ID fields and makes the new
 * values the old ones. Country codes "PH" and "TH" change labels and which fields stay editable.
 */
package com.elnobex.activity.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.LocaleManager;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One instance serves as the click, touch, nationality-row click and date-set listener, so events
 * from several views all land in the methods below.
 */
public class AboutMeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, NationalityAdapter.RecyclerViewClickListenerMultiple, DatePickerDialog.OnDateSetListener {
    /**
     * Date the picker reopens at, with a zero-based month as in Calendar. onCreate sets it to
     * today, and it is then overwritten by a parsed stored date of birth and by each date the user
     * picks.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private EditText etFirstname, etLastName, etIDNumber, etNationality, etDOb;
    private Button btnSave;
    LocalBroadcastManager localBroadcastManager;
    private TextView tvInfo, tvInfoPH;
    private LinearLayout llNationality;
    private RecyclerView rvNationality;
    private NationalityAdapter nationalityAdapter;
    private TextView error_first_name, error_last_name, error_country,error_id_number,error_dob;
    private RadioGroup idTypeGroup, genderGroup;
    private ScrollView scrollView;
    private Dialog progressDialog;
    /**
     * Full country names from the app's country list. They fill the nationality list, and they are
     * also the only nationality values isInvalidCountryName accepts.
     */
    private List<String> countryNames = new ArrayList<>();
    /**
     * List type code given to the adapter and passed back in recyclerViewOnItemClicked to tell
     * which list a row click came from.
     */
    private static final int NATIONALITY = 0;

    /**
     * Each "new" value holds what the form shows or the user chose, and each "old" value holds
     * what was loaded or last saved. verifyAndUpdate compares the pairs to decide what to send,
     * and the save button compares the ID pair to decide whether to validate the ID first.
     */
    String newFirstName;
    String newLastName;

    String newIDType;
    String oldIDType;

    String newIDNumber;
    String oldIDNumber;

    String newGender;
    String oldGender;

    String newDOB;
    String oldDOB;

    String newNationality;
    String oldNationality;

    String oldFirstName;
    String oldLastName;

    String dateSetByUser = "";
    /**
     * Last picked date in the server's "dd-MMM-yyyy" form, set by onDateSet.
     */
    String dateInServerFormat = "";
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Server date format, for example "05-Mar-1990". It is fixed to the US locale so that month
     * abbreviations parse and format in English whatever the device language.
     */
    SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    @BindView(R.id.tvFirstName)
    TextView tvFirstName;

    @BindView(R.id.tvLastName)
    TextView tvLastName;

    @BindView(R.id.tvDob)
    TextView tvDob;

    @BindView(R.id.tvIDNumber)
    TextView tvIDNumber;

    @BindView(R.id.tvRelationship)
    TextView tvRelationship;

    @BindView(R.id.rbIC)
    RadioButton rbIC;

    @BindView(R.id.ll_relationship)
    LinearLayout llRelationship;


    /**
     * Order matters here. ButterKnife.bind must run before initViews, which uses bound views such
     * as rbIC and llRelationship. initViews must run before populateData, which needs the radio
     * groups and edit texts it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ButterKnife.bind(this);
        // Used by updateBadges to send the local "UPDATE_PROFILE" broadcast after a save.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle("");
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            bar.setElevation(0);
            ColorDrawable colorDrawable
                    = new ColorDrawable(getResources().getColor(R.color.light_gray_background));
            bar.setBackgroundDrawable(colorDrawable);
        }
        ScreenUtils.hideStatusBar(this);
        DAHelper.trackMixpanel("screenView", "AboutMe"); //mixPanel call
        // The picker starts at today until populateData finds a stored date of birth.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        initViews();
        populateData();
    }

    /**
     * Finds views, applies country-specific labels and wires the radio and save listeners. No user
     * data is read here.
     */
    void initViews() {
        final View mainLayout = findViewById(android.R.id.content);
        // A tap on empty content reaches onClick, which hides the soft keyboard.
        mainLayout.setOnClickListener(this);
        scrollView= findViewById(R.id.scrollView);
        progressDialog = DialogUtils.getProgressBar(this);
        tvInfo = findViewById(R.id.tvInfo);
        tvInfoPH = findViewById(R.id.tvInfoPh);
        String supportEmail=DAWApp.getInstance().getSupportEmail();
        llNationality = mainLayout.findViewById(R.id.ll_nationality);
        llRelationship.setVisibility(View.GONE);
        tvRelationship.setVisibility(View.GONE);
        View rlParent = mainLayout.findViewById(R.id.rl_parent);
        // Touching the parent layout runs onTouch, which hides the nationality list and the
        // keyboard.
        rlParent.setOnTouchListener(this);
        rvNationality = mainLayout.findViewById(R.id.rv_nationality);
        rvNationality.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvNationality.setLayoutManager(layoutManager);
        etFirstname = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etIDNumber = findViewById(R.id.etIDNumber);
        etNationality = findViewById(R.id.etNationality);
        etDOb = findViewById(R.id.etDob);
        etDOb.setOnClickListener(this);
        btnSave = findViewById(R.id.btnSave);
        error_first_name = findViewById(R.id.error_first_name);
        error_last_name = findViewById(R.id.error_last_name);
        error_id_number= findViewById(R.id.error_id_number);
        error_country = findViewById(R.id.error_country);
        error_dob = findViewById(R.id.error_dob);

        // In PH the ID button, name labels and date-of-birth label change, "*" is appended to the
        // date label, and the PH info text replaces the general one. TH and other countries keep
        // the general text view but fill it with different messages, each formatted with the
        // support email.
        if("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            rbIC.setText(R.string.id);
            tvFirstName.setText(R.string.first_name_s);
            tvLastName.setText(R.string.last_name_s);
            tvDob.setText(getString(R.string.date_of_birth)+"*");
            tvInfoPH.setVisibility(View.VISIBLE);
            tvInfo.setVisibility(View.GONE);
        }
        else if("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
        {
            rbIC.setText(R.string.id);
            tvInfo.setText(String.format(getString(R.string.please_contact_our_care_team_at_askus_elnobex_com_for_any_changes_in_nric_passport_number_th),supportEmail));
        }
        else
            tvInfo.setText(String.format(getString(R.string.please_contact_our_care_team_at_askus_elnobex_com_for_any_changes_in_nric_passport_number),supportEmail));
        idTypeGroup = findViewById(R.id.id_type_rg);
        idTypeGroup.setClickable(false);
        // Maps the checked button to the ID type sent to the server by comparing its label with
        // the localized "passport" string. A match gives "Passport" and any other button gives
        // "NRIC". This also fires when populateData checks a button, so newIDType then matches the
        // stored type.
        idTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton =  group.findViewById(checkedId);
                if (radioButton != null && checkedId != -1) {
                    if (getString(R.string.passport).equalsIgnoreCase(radioButton.getText().toString()))
                        newIDType = "Passport";
                    else
                        newIDType = "NRIC";
                }
            }
        });
        genderGroup = findViewById(R.id.gender_rg);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                if (radioButton != null && checkedId != -1) {
                    // The gender comes from the button position. Index 0 is male and maps to
                    // "M", and any other button maps to "F", whatever the label language.
                    if (group.indexOfChild(radioButton) == 0)
                        newGender = "M";
                    else
                        newGender = "F";
                }
            }
        });
        // The ID number is re-read first so the comparison sees the current text. A changed ID
        // type or number goes through validateUserIdentityNumber, which reaches verifyAndUpdate
        // only if the server accepts the ID. Example: loaded "NRIC" and user picks Passport, so
        // the types differ and the ID is validated. The number check ignores case, so "s123"
        // against "S123" skips validation.
        btnSave.setOnClickListener(v -> {
            newIDNumber = (etIDNumber.getText().toString()).trim();
            // When offline only the connection error is shown and nothing is sent.
            if(NetworkUtils.isNetworkConnected(getApplicationContext())) {
                if (oldIDType != null && !oldIDType.equals(newIDType)) {
                    validateUserIdentityNumber();
                } else if (newIDNumber != null && !newIDNumber.equalsIgnoreCase(oldIDNumber)) {
                    validateUserIdentityNumber();
                } else {
                    verifyAndUpdate();
                }
            }
            else
                DialogUtils.showErrorMessage(this, getString(R.string.connection_error));

        });

    }

    /**
     * Parses the cached user JSON and copies each field into its old and new copies, then fills
     * the form and locks fields by country. An exception is logged and skips the rest of the form
     * fill. The country list and nationality listeners sit outside the try, so they are still set
     * up.
     */
    private void populateData() {
        String data = AppUtils.getUserData(this);
        if (data != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject user = parser.parse(data).getAsJsonObject();
                DAUser daUser = new Gson().fromJson(user, DAUser.class);
                if (daUser != null) {
                    // Null fields become "" so the later equals comparisons never see null. Names
                    // get only old copies, because the new names are read from the edit texts at
                    // save time.
                    oldDOB = newDOB = (daUser.dob == null) ? "" : daUser.dob;
                    oldNationality = newNationality = (daUser.nationality == null) ? "" : daUser.nationality;

                    oldFirstName = (daUser.firstName == null) ? "" : daUser.firstName;
                    oldLastName = (daUser.lastName == null) ? "" : daUser.lastName;

                    oldIDType = newIDType = (daUser.idType == null) ? "" : daUser.idType;
                    oldIDNumber = newIDNumber = (daUser.idNumber == null) ? "" : daUser.idNumber;
                    oldGender = newGender = (daUser.gender == null) ? "" : daUser.gender;

                    // A stored date sets the picker's start date. For example, "05-Mar-1990" gives
                    // year 1990, monthOfYear 2 and dayOfMonth 5. An unparseable date throws and
                    // skips the rest of the form fill.
                    if (daUser.dob != null && !daUser.dob.equals("")) {
                        Date date = serverFormat.parse(daUser.dob);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        year = calendar.get(Calendar.YEAR);
                        monthOfYear = calendar.get(Calendar.MONTH);
                        dayOfMonth= calendar.get(Calendar.DAY_OF_MONTH);

                    }
                    // formatDOB returns "" for a null or unparseable date, so the field stays
                    // blank when there is none.
                    etDOb.setText(formatDOB(daUser.dob));
                    // In PH a filled date of birth cannot be changed, because without a click
                    // listener the picker never opens. Elsewhere, or when the field is empty,
                    // tapping it opens the picker.
                    if("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry()) && etDOb.getText() != null && !etDOb.getText().toString().trim().isEmpty())
                    {
                        etDOb.setOnClickListener(null);
                    }
                    else
                        etDOb.setOnClickListener(this);
                    etNationality.setText(daUser.nationality);
                    // A stored ID number is shown as is. Without one the field is made editable so
                    // the user can enter it.
                    if(daUser.idNumber!=null)
                    {
                        etIDNumber.setText(daUser.idNumber);
                    }
                    else
                    {
                        etIDNumber.setClickable(true);
                        etIDNumber.setFocusable(true);
                        etIDNumber.setCursorVisible(true);
                        etIDNumber.setFocusableInTouchMode(true);
                    }
                    etFirstname.setText(daUser.firstName);
                    etLastName.setText(daUser.lastName);

                    // In PH, stored non-empty names become read-only by removing their key
                    // listeners. Empty names stay editable.
                    if("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
                    {
                        if(daUser.firstName!=null && daUser.firstName.isEmpty()==false)
                            etFirstname.setKeyListener(null);
                        if(daUser.lastName!=null && daUser.lastName.isEmpty()==false)
                            etLastName.setKeyListener(null);
                    }
                    // Child 1 is the passport button and child 0 the NRIC button, and checking
                    // either fires the idTypeGroup listener. With no recognised stored type both
                    // buttons become clickable so the user can choose. The info text is hidden
                    // while both name fields are still editable.
                    if("Passport".equalsIgnoreCase(daUser.idType)) {
                        RadioButton rbPP = (RadioButton) idTypeGroup.getChildAt(1);
                        rbPP.setChecked(true);
                    }
                    else if("NRIC".equalsIgnoreCase(daUser.idType)) {
                        RadioButton rbNRIC = (RadioButton) idTypeGroup.getChildAt(0);
                        rbNRIC.setChecked(true);
                    }
                    else
                    {
                        (idTypeGroup.getChildAt(1)).setClickable(true);
                        (idTypeGroup.getChildAt(0)).setClickable(true);
                        if(etFirstname.getKeyListener() != null && etLastName.getKeyListener() != null)
                            tvInfo.setVisibility(View.INVISIBLE);
                    }
                    // Child 0 is male and child 1 is female. Any other stored value leaves both
                    // unchecked, so newGender keeps the stored value, and "" then blocks save in
                    // verifyAndUpdate.
                    if ("M".equalsIgnoreCase(daUser.gender)) {
                        RadioButton rbMale = (RadioButton) genderGroup.getChildAt(0);
                        rbMale.setChecked(true);
                    } else if ("F".equalsIgnoreCase(daUser.gender)) {
                        RadioButton rbFemale = (RadioButton) genderGroup.getChildAt(1);
                        rbFemale.setChecked(true);
                    }
                    // In PH, genderDefault false disables both gender buttons and dims them to
                    // half opacity, and true enables them at full opacity. Other countries leave
                    // the group as the layout sets it.
                    if("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
                    {
                        if(!daUser.genderDefault)
                        {
                            genderGroup.getChildAt(0).setEnabled(false);
                            genderGroup.getChildAt(1).setEnabled(false);
                            genderGroup.getChildAt(0).setAlpha((float) 0.5);
                            genderGroup.getChildAt(1).setAlpha((float) 0.5);
                            genderGroup.setEnabled(false);
                        }
                        else
                        {
                            genderGroup.getChildAt(0).setEnabled(true);
                            genderGroup.getChildAt(1).setEnabled(true);
                            genderGroup.getChildAt(0).setAlpha((float) 1.0);
                            genderGroup.getChildAt(1).setAlpha((float) 1.0);
                            genderGroup.setEnabled(true);
                        }
                    }


                }
            }
            catch (Exception e)
            {
                Log.e("ERR",""+e.getMessage());
            }
        }
        // Without a country list no adapter is made and countryNames stays empty, so
        // isInvalidCountryName rejects every nationality.
        DAWApp app = (DAWApp) getApplication();
        Country[] countryList = app.getCountries();
        if (countryList != null) {
            for (Country country : countryList) {
                this.countryNames.add(country.countryFullName);
            }
            nationalityAdapter = new NationalityAdapter(this, countryNames, AboutMeActivity.this, true, NATIONALITY);
            rvNationality.setAdapter(nationalityAdapter);
            nationalityAdapter.notifyDataSetChanged();
        }
        etNationality.clearFocus();
        // Tapping the field attaches the search watcher and shows the list. The scroll is posted
        // so it runs after layout and brings the list into view.
        etNationality.setOnClickListener(new View.OnClickListener() {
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
        etNationality.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing. The list is hidden by onTouch or by a row click.
                if (!hasFocus)
                    return;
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
     * Turns a server date into the display form in the saved app locale. The pattern stays
     * "dd-MMM-yyyy" and only the month abbreviation follows the locale. Any failure, including
     * null input, returns "".
     */
    private String formatDOB(String serverDate) {
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Locale currentLocale =LocaleManager.getSavedLocale(this);
            Date date = serverFormat.parse(serverDate);
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy", currentLocale);
            return displayFormat.format(date);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Asks the server whether the ID type and number can be used before saving. Without a token
     * nothing happens: no progress dialog and no save. A duplicate is checked before validity, and
     * any other answer, including a null body, goes on to verifyAndUpdate.
     */
    private void validateUserIdentityNumber() {
        error_id_number.setVisibility(View.INVISIBLE);
        String token = AppUtils.getFirebaseAppToken(this);
        if (!TextUtils.isEmpty(token)) {
            DialogUtils.startCircularProgress(progressDialog);
            HashMap<String, String> data = new HashMap<>();
            data.put("idType", newIDType);
            data.put("idNumber", newIDNumber);
            // The performance trace is stopped in both callbacks.
            Trace myTrace = FirebasePerformance.getInstance().newTrace("validateId");
            myTrace.start();
            NetworkClient.API.validateId(token, data, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    myTrace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (jsonObject != null) {
                        if (jsonObject.has("duplicateId") && jsonObject.get("duplicateId").getAsBoolean()) {
                            error_id_number.setVisibility(View.VISIBLE);
                            // The duplicate error text comes from the server response, not from
                            // resources.
                            error_id_number.setText(jsonObject.get("duplicateIdErrorMsg").getAsString());
                            return;
                        } else if (jsonObject.has("idValidity") && !jsonObject.get("idValidity").getAsBoolean()) {
                            error_id_number.setVisibility(View.VISIBLE);
                            error_id_number.setText(R.string.invalid_id);
                            return;
                        } else {
                            verifyAndUpdate();
                        }

                    } else {
                        verifyAndUpdate();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    myTrace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // A 401 refreshes the token without a message or a retry, so the user must tap
                    // save again. Other failures show the update-failed message.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else {
                        DialogUtils.showErrorMessage(AboutMeActivity.this, getString(R.string.profile_update_fail));
                    }
                }
            });
        }
    }

    /**
     * Runs after a successful save. It makes the ID number field non-editable, makes both ID type
     * buttons unclickable and shows the info text.
     */
    private void disableNRIC()
    {
        etIDNumber.setClickable(false);
        etIDNumber.setFocusable(false);
        etIDNumber.setCursorVisible(false);
        etIDNumber.setFocusableInTouchMode(false);
        (idTypeGroup.getChildAt(1)).setClickable(false);
        (idTypeGroup.getChildAt(0)).setClickable(false);
        tvInfo.setVisibility(View.VISIBLE);

    }
    /**
     * Clears earlier errors, then checks fields in a fixed order and stops at the first failure:
     * first name, last name, gender, ID type, ID number, nationality, date of birth. Only one
     * error is visible at a time. A missing gender returns with no message at all.
     */
    private void verifyAndUpdate() {
        error_first_name.setVisibility(View.INVISIBLE);
        error_last_name.setVisibility(View.INVISIBLE);
        error_country.setVisibility(View.INVISIBLE);
        error_id_number.setVisibility(View.INVISIBLE);
        error_dob.setVisibility(View.INVISIBLE);
        // Starts with an empty user object. Fields that are not set below stay null in the
        // request.
        DAUser daUser = new DAUser();
        newFirstName = (etFirstname.getText().toString()).trim();
        if (newFirstName == null || newFirstName.length() == 0) {
            error_first_name.setVisibility(View.VISIBLE);
            error_first_name.setText(R.string.enter_your_name);
            return;
        } else {
            // A name is set only when it changed after trimming. For example, old "Ann" and typed
            // " Ann " trims to "Ann", which is equal, so it is not sent.
            if (newFirstName != null && newFirstName.length() > 0 && !newFirstName.equals(oldFirstName)) {
                daUser.firstName = newFirstName;
            }
        }
        newLastName = (etLastName.getText().toString()).trim();
        if (newLastName == null || newLastName.length() == 0) {
            error_last_name.setVisibility(View.VISIBLE);
            error_last_name.setText(R.string.enter_your_name);
            return;
        } else {
            if (newLastName != null && newLastName.length() > 0 && !newLastName.equals(oldLastName)) {
                daUser.lastName = newLastName;
            }
        }
        if (newGender == null || newGender.length()==0) {
            return;
        }
        if (newIDType == null || newIDType.length()==0) {
           // This message is a fixed English literal, not a string resource.
           DialogUtils.showErrorMessage(this, "Please select ID type");
           return;
        }
        newIDNumber = (etIDNumber.getText().toString()).trim();
        if (newIDNumber == null || newIDNumber.length() == 0) {
            error_id_number.setVisibility(View.VISIBLE);
            error_id_number.setText(R.string.enter_id_number);
            return;
        }
        // The nationality must match a name from the country list, ignoring case. A list entry
        // typed in a different case passes, and free text does not.
        newNationality = (etNationality.getText().toString()).trim();
        if (newNationality == null || newNationality.length() == 0) {
            error_country.setVisibility(View.VISIBLE);
            error_country.setText(R.string.enter_nationality);
            return;
        } else {
            boolean invalidCountry = isInvalidCountryName();
            if (invalidCountry) {
                error_country.setVisibility(View.VISIBLE);
                error_country.setText(R.string.invalid_country);
                return;
            }
        }
        // newDOB comes from the loaded data or from onDateSet, not from the edit text.
        if (newDOB == null || newDOB.length() == 0) {
            error_dob.setVisibility(View.VISIBLE);
            error_dob.setText(R.string.please_enter_your_date_of_birth);
            return;
        }
        // idType and idNumber are always sent. Gender, nationality and date of birth are sent only
        // when they differ from the values last loaded or saved. Names are handled the same way above.
        if (!newGender.equals(oldGender)) {
            daUser.gender = newGender;
        }
        daUser.idType = newIDType;
        daUser.idNumber = newIDNumber;
        if (!newNationality.equals(oldNationality)) {
            daUser.nationality = newNationality;
        }
        if (!newDOB.equals(oldDOB)) {
            daUser.dob = newDOB;
        }

        // Gender and date of birth carry only changed values and are null otherwise. org.json
        // drops a key that is put with a null value, so unchanged fields do not appear in the
        // event.
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject aboutMeProperties = new JSONObject();
            try {
                aboutMeProperties.put("gender", daUser.gender);
                aboutMeProperties.put("dob", daUser.dob);
                aboutMeProperties.put("screenName", "AboutMe");
            } catch (Exception e) {
            }
            mixpanelAPI.track("editAboutMe", aboutMeProperties);
        }
        // The progress dialog stays open until one of the update callbacks closes it.
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        NetworkClient.API_UPDATE_USER.updateUserDetails(token, daUser, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // On success the cached user and startup info are refreshed, the ID fields are
                // locked and the new values become old. A second save without edits then sends
                // only idType and idNumber and skips ID validation.
                getUserDetails();
                DAHelper.trackMixpanel("updateUserDetails", null);
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showPositiveMessage(AboutMeActivity.this, getString(R.string.profile_updated));
                callStartUpInfoApi();
                disableNRIC();
                oldFirstName = newFirstName;
                oldLastName = newLastName;
                oldIDType = newIDType;
                oldIDNumber = newIDNumber;
                oldGender = newGender;
                oldNationality = newNationality;
                oldDOB = newDOB;

            }

            @Override
            public void failure(RetrofitError error) {
                // The failure message is always shown, and a 401 also triggers a token refresh.
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(AboutMeActivity.this, getString(R.string.profile_update_fail));
                if(error != null) {
                    if (error.getResponse() != null &&  error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    /**
     * Fetches startup info after a save, only when online with a token. It does nothing silently
     * otherwise. The response goes to updateBadges.
     */
    private void callStartUpInfoApi() {
        String token = AppUtils.getFirebaseAppToken(this);
        if (NetworkUtils.isNetworkConnected(this) && !TextUtils.isEmpty(token)) {
            HashMap<String, String> data = new HashMap<>();
            Trace myTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
            myTrace.start();
            NetworkClient.API.getStartUpInfo(token, data, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    myTrace.stop();
                    updateBadges(jsonObject);
                }

                @Override
                public void failure(RetrofitError error) {
                    myTrace.stop();
                    if(error != null) {
                        if (error.getResponse() != null &&  error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the startup message, user group and pricing in app state, then sends the local
     * "UPDATE_PROFILE" broadcast so listeners can refresh. A missing user group is replaced by one
     * with every discount set to 0 and showSpecialist set to true.
     */
    private void updateBadges(JsonObject jsonObject) {
        LoginResult loginResult = new Gson().fromJson(jsonObject, LoginResult.class);
        if (loginResult != null) {
            DAWApp.getInstance().setStartupMessage(loginResult.startupMessage);
            if(loginResult.userGroup != null) {
                DAWApp.getInstance().setUserGroup(loginResult.userGroup);
            }
            else
            {
                UserGroup zeroDiscount = new UserGroup();
                zeroDiscount.lactationConsultatntDiscount = 0;
                zeroDiscount.aestheticsDiscount = 0;
                zeroDiscount.generalPractinonerDiscount = 0;
                zeroDiscount.pediatricsDiscount = 0;
                zeroDiscount.entDiscount  = 0;
                zeroDiscount.covid19Discount  = 0;
                zeroDiscount.nutritionDiscount  = 0;
                zeroDiscount.showSpecialist = true;
                DAWApp.getInstance().setUserGroup(zeroDiscount);
            }
            FileUtils.writePricing(getApplicationContext(), loginResult);

            Intent intent = new Intent("UPDATE_PROFILE");
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * The up arrow finishes the activity. Every item returns true, marking it handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();

        }
        return true;
    }
    /**
     * Callback contract for a country fetch: onReceive gets the names and onError reports a
     * failure.
     */
    public interface  CountryFetchListener {
        void onReceive(String[] result);

        void onError();
    }

    /**
     * Builds the picker at today, then moves it to the stored or picked date when newDOB is
     * non-empty.
     */
    private void showDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.MyDialogTheme, this, year, month, day);
        // Future dates cannot be picked. The picker opens at the stored or picked date, or else at
        // 1 January 1990, where month 0 is January.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        if (newDOB != null && newDOB.length() > 0)
            datePickerDialog.getDatePicker().updateDate(this.year, this.monthOfYear, this.dayOfMonth);
        else
            datePickerDialog.getDatePicker().updateDate(1990, 0 ,1);
        ((View) datePickerDialog.getDatePicker().getTouchables().get(0)).performClick();
        datePickerDialog.show();
    }

    /**
     * Views are compared by identity. The content root hides the keyboard, the date field gets
     * focus and opens the picker, and other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == findViewById(android.R.id.content)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v == etDOb) {
            etDOb.requestFocus();
            showDatePickerDialog();
        }
    }

    /**
     * Reloads the user from the server and overwrites the cached user JSON with the response. It
     * sets the profile flag to "YES" if profileUpdated, else "PARTIAL" if
     * profileUpdatedForMarketplace, else "NO". A 401 refreshes the token, and other failures are
     * ignored silently.
     */
    private void getUserDetails() {
        String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> data = new HashMap<>();
        Trace trace = FirebasePerformance.getInstance().newTrace("getUserDetails");
        trace.start();
        NetworkClient.API.getDetails(token, data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                if (jsonObject != null) {
                    AppUtils.saveUserData(AboutMeActivity.this, jsonObject.toString());
                    DAUser daUser = new Gson().fromJson(jsonObject, DAUser.class);
                    if(daUser != null) {
                        if(daUser.profileUpdated) {
                            DAWApp.getInstance().setProfileUpdated("YES");
                        }else if(daUser.profileUpdatedForMarketplace) {
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        }else {
                            DAWApp.getInstance().setProfileUpdated("NO");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                if(error != null) {
                    if (error.getResponse() != null &&  error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    /**
     * Hides the nationality list, resets the search background and hides the keyboard. Returning
     * false lets the touch continue to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(R.drawable.search_drawable_profile);
        KeyboardUtils.hideSoftInput(this);
        return false;
    }

    /**
     * Keeps the picked date so the picker reopens there, and makes its server form the new date of
     * birth. For example, 1990, 2, 5 gives "05-Mar-1990", since month index 2 is March. The field
     * shows the localized form from formatDOB.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year=year;
        this.monthOfYear=monthOfYear;
        this.dayOfMonth=dayOfMonth;
        Date d = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
        dateInServerFormat = serverFormat.format(d);
        newDOB = dateInServerFormat.trim();
        SimpleDateFormat displayFormat = new SimpleDateFormat();
        etDOb.setText(formatDOB(dateInServerFormat.trim()));
    }

    /**
     * A row position indexes the filtered list once a filter has produced results, and the full
     * list otherwise. This matches what the adapter is showing.
     */
    @Override
    public void recyclerViewOnItemClicked(View v, int position, int type) {
        switch (type) {
            case NATIONALITY:
                String item = "";
                if (filterdCountries != null && !filterdCountries.isEmpty()) {
                    item = filterdCountries.get(position);
                } else {
                    item = countryNames.get(position);
                }
                etNationality.setText(item);
                rvNationality.setVisibility(View.GONE);
                llNationality.setBackgroundResource(R.drawable.search_drawable_profile);
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }

    /**
     * Returns true for empty text or when no country name matches ignoring case. A single match
     * ends the scan.
     */
    private boolean isInvalidCountryName() {
        String countryName = etNationality.getText().toString().trim();
        if (TextUtils.isEmpty(countryName)) {
            return true;
        }
        boolean invalidCountry = true;
        for (String country : this.countryNames) {
            if (country.equalsIgnoreCase(countryName)) {
                invalidCountry = false;
                break;
            }
        }
        return invalidCountry;
    }
    /**
     * Attaches a watcher to the nationality field. After each edit it shows the list with the
     * search background if the list was hidden, or clears the background if it was showing, then
     * filters by the trimmed text.
     */
    private void searchCountry() {
        etNationality.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (rvNationality.getVisibility() != View.VISIBLE) {
                    rvNationality.setVisibility(View.VISIBLE);
                    // setBackground exists only from API 16, so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        llNationality.setBackgroundDrawable(ContextCompat.getDrawable(AboutMeActivity.this, R.drawable.search_drawable));
                    } else {
                        llNationality.setBackground(ContextCompat.getDrawable(AboutMeActivity.this, R.drawable.search_drawable));
                    }
                } else {
                    llNationality.setBackgroundResource(0);
                }
                String text = s.toString().trim();
                filter(text);
            }
        });
    }

    /**
     * Result of the last filter call. It is null until the first filter call, and row clicks use
     * it to map positions.
     */
    ArrayList<String> filterdCountries;

    /**
     * Keeps names that contain the text anywhere, ignoring case, in list order. Empty text keeps
     * every name. For example, "land" keeps any name containing "land".
     */
    private void filter(String text) {
        filterdCountries = new ArrayList<>();
        for (String item : countryNames) {
            if (item.toLowerCase().contains(text.toLowerCase())) {
                filterdCountries.add(item);
            }
        }
        if (nationalityAdapter != null) {
            nationalityAdapter.filterList(filterdCountries);
        }
    }
}
