/*
 * Lets the user view and edit one emergency contact: a name, a relationship and a phone number
 * with a dialling code. On creation the screen fills its fields from the user JSON kept by
 * AppUtils. It also builds a relationship list from a string array and a searchable list of
 * "+code-country" entries from the application's country data. Save validates the fields and
 * compares them with the values last loaded or saved. Only when something differs does it send the
 * contact to the update endpoint, then fetch the full user record to replace the stored JSON and
 * set the app-wide profile status.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.EmergencyContactAdapter;
import com.elnobex.adapters.NationalityAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.EmergencyContactDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener for the relationship selector and save button, as the item
 * listener of the country list, and as the selection listener of the relationship list, so both
 * adapters call back into this activity.
 */
public class EmergencyContactDetailsActivity extends AppCompatActivity implements View.OnClickListener, NationalityAdapter.RecyclerViewClickListener, EmergencyContactAdapter.EmergencyContactSelectedListener {
    /**
     * Relationship sent in the update request. It is written by the free-text watcher, by
     * onContactSelected for list choices, and by populateData from the stored contact; the save
     * handler's local of the same name only feeds change detection.
     */
    private String relationshipText;
    @BindView(R.id.relation_list)
    RecyclerView relationList;
    @BindView(R.id.relationship_selector)
    TextView relationshipSelector;
    @BindView(R.id.relationship_spinner)
    LinearLayout relationshipSpinner;
    @BindView(R.id.relationship_et)
    AppCompatEditText relationshipEt;
    @BindView(R.id.etFname)
    AppCompatEditText etFname;
    @BindView(R.id.tvRelationError)
    TextView tvRelationError;
    @BindView(R.id.tvNameError)
    TextView tvNameError;
    @BindView(R.id.tvRelationEdittextError)
    TextView tvRelationEdittextError;
    @BindView(R.id.btnSave)
    Button btnSave;
    private boolean isContactOther = false;
    @BindView(R.id.etCountryCode)
    AppCompatEditText etCountryCode;
    @BindView(R.id.etPhone)
    AppCompatEditText etPhone;
    @BindView(R.id.tvPhoneError)
    TextView tvPhoneError;
    @BindView(R.id.rv_nationality)
    RecyclerView rvNationality;
    /**
     * Result of the last country search, null until filter first runs; item clicks read from it
     * when it is non-empty, so positions match the filtered list shown.
     */
    ArrayList<String> filterdCountries;
    /**
     * Every country entry as "+idd-name", with Singapore moved to the front; filled once in
     * populateData.
     */
    private List<String> countryNames = new ArrayList<>();
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    private Dialog progressDialog;
    /**
     * Snapshot of the contact as last loaded or saved, compared case-insensitively on save to skip
     * requests that would change nothing; all four stay null when no named contact was stored.
     */
    private String oldFullName;
    private String oldPhone;
    private String oldMobileCountryCode;
    private String oldRelationshipText;
    private NationalityAdapter nationalityAdapter;


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact_details);

        // Binding must come before any use of the annotated views below, which are null until
        // then.
        ButterKnife.bind(this);
        progressDialog = DialogUtils.getProgressBar(this);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.light_gray_background)));
        }

        ScreenUtils.hideStatusBar(this);

        // The same relationship list drives the adapter and the saved-value match in populateData,
        // so a stored relationship counts as a list choice only if it equals one of these entries,
        // ignoring case.
        List<String> stringList = Arrays.asList(getResources().getStringArray(R.array.relations_array));
        relationList.setLayoutManager(new LinearLayoutManager(this));
        EmergencyContactAdapter emergencyContactAdapter = new EmergencyContactAdapter(stringList, this, this);
        relationList.setAdapter(emergencyContactAdapter);



        // Default dialling code; populateData overwrites it when a saved contact has its own code.
        etCountryCode.setText(AppUtils.getCountryCode());


        populateData(stringList);

        relationshipSelector.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        rvNationality.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvNationality.setLayoutManager(mLayoutManager);


        // Keeps the field in step with the free-text relationship, so whatever is typed after
        // choosing the other option is what gets sent.
        relationshipEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                relationshipText = s.toString();
            }
        });

        // Any edit to name, code or phone re-enables the save button at full opacity.
        etFname.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnSave.setEnabled(true);
                btnSave.setAlpha(1);
            }
        });

        etCountryCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnSave.setEnabled(true);
                btnSave.setAlpha(1);
            }
        });

        // Hides the country list once the code field loses focus, so it does not stay open over
        // the form.
        etCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    rvNationality.setVisibility(View.GONE);
                }
            }
        });


        etPhone.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnSave.setEnabled(true);
                btnSave.setAlpha(1);
            }
        });


        // Tapping empty space in the main container dismisses the keyboard.
        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                KeyboardUtils.hideSoftInput(view);
            }
        });

    }

    /**
     * Checks every field and shows or hides each error label, returning true only when the
     * relationship check passes and code, phone and name are all filled. The relationship check
     * reads the free-text field while it is visible; otherwise it reads the selector text, which
     * fails when empty or still equal to the "Choose One" placeholder. Later checks can only clear
     * valid, never set it, so the result rests on the relationship check setting it first.
     */
    private boolean validated() {
        boolean valid = false;

        if (relationshipEt.getVisibility() != View.GONE) {
            if (relationshipEt.getText().toString().isEmpty()) {
                tvRelationEdittextError.setVisibility(View.VISIBLE);
            } else {
                valid = true;
                tvRelationEdittextError.setVisibility(View.GONE);
            }

        } else {
            if (TextUtils.isEmpty(relationshipSelector.getText().toString()) || relationshipSelector.getText().toString().equalsIgnoreCase("Choose One")) {
                {
                    tvRelationError.setVisibility(View.VISIBLE);
                }
            } else {
                tvRelationError.setVisibility(View.GONE);
                valid = true;
            }

        }
        // Code and phone share one error label. The phone branch hides the label only if the code
        // is also filled, so a missing code keeps it shown even when the phone is typed. Example:
        // code empty and phone "91234567" leave the label visible and return false.
        if (TextUtils.isEmpty(etCountryCode.getText().toString())) {
            tvPhoneError.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            tvPhoneError.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            tvPhoneError.setVisibility(View.VISIBLE);
            valid = false;
        } else if (!TextUtils.isEmpty(etCountryCode.getText().toString())) {
            tvPhoneError.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(etFname.getText().toString())) {
            tvNameError.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            tvNameError.setVisibility(View.GONE);
        }

        return valid;
    }

    /**
     * Closes the soft keyboard for the window that holds the given view.
     */
    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the relationship list and hides the free-text field and both relationship
            // errors, so validation falls back to the selector text until another choice is made.
            case R.id.relationship_selector:
                hideKeyboardFrom(this, relationshipEt);
                rvNationality.setVisibility(View.GONE);
                relationshipEt.setVisibility(View.GONE);
                tvRelationEdittextError.setVisibility(View.GONE);
                tvRelationError.setVisibility(View.GONE);
                relationList.setVisibility(View.VISIBLE);
                relationshipSpinner.setVisibility(View.VISIBLE);
                btnSave.setEnabled(true);
                btnSave.setAlpha(1);
                break;
            case R.id.btnSave:
                if (validated()) {
                    String fullName = etFname.getText().toString().trim();
                    String countryCode;
                    String mobileNo;
                    String relationshipText = "";
                    // Works out a relationship used only to detect a change; the value actually
                    // sent comes from the field set elsewhere.
                    if (relationshipSelector.getVisibility() == View.GONE) {
                        if (!relationshipEt.getText().toString().isEmpty()) {
                            relationshipText = relationshipEt.getText().toString().trim();
                            tvRelationEdittextError.setVisibility(View.GONE);
                        } else {
                            tvRelationEdittextError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // When the selector and the free-text field are both visible, as after
                        // choosing the other option, the typed text is used instead of the
                        // selector label.
                        if (!relationshipSelector.getText().toString().isEmpty() && relationshipEt.getVisibility() == View.GONE) {
                            relationshipText = relationshipSelector.getText().toString().trim();
                        } else {
                            relationshipText = relationshipEt.getText().toString();
                        }
                    }
                    mobileNo = etPhone.getText().toString().trim();
                    countryCode = etCountryCode.getText().toString().trim();
                    // Only send an update when something changed or no contact was saved before
                    if (oldFullName != null && !oldFullName.equalsIgnoreCase(fullName)
                            || (oldPhone != null && !oldPhone.equalsIgnoreCase(mobileNo)
                            || (oldRelationshipText != null && !oldRelationshipText.equalsIgnoreCase(relationshipText))
                            || (oldMobileCountryCode != null && !oldMobileCountryCode.equalsIgnoreCase(countryCode)) || oldFullName == null)) {
                        // Comparisons ignore case, so changing only "ann" to "Ann" sends nothing.
                        // When nothing differs and a contact was stored before, the tap ends with
                        // no request and no message.
                        updateEmergencyDetails();
                    }

                }
        }
    }

    @Override
    public void onContactSelected(String relationship) {
        relationshipSelector.setText(relationship);
        if (relationship.equalsIgnoreCase(getString(R.string.other))) {
            isContactOther = true;
            relationshipEt.setVisibility(View.VISIBLE);
            relationshipEt.setText("");
            relationList.setVisibility(View.GONE);
        } else {
            relationshipSpinner.setVisibility(View.GONE);
            hideKeyboardFrom(this, relationshipEt);
            isContactOther = false;
            relationshipText = relationship;
            relationshipEt.setVisibility(View.GONE);
            tvRelationError.setVisibility(View.GONE);
            tvRelationEdittextError.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form from the stored user JSON, then builds the country list and wires the code
     * field's touch handling. A parse failure is swallowed by the empty catch, leaving the form
     * unfilled but still building the country list.
     */
    private void populateData(List<String> stringList) {
        DAUser daUser;
        String userDetails = AppUtils.getUserData(this);

        if (userDetails != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject userDetailsJson = parser.parse(userDetails).getAsJsonObject();
                Gson gson = new Gson();

                daUser = gson.fromJson(userDetailsJson, DAUser.class);
                if (daUser != null) {
                    if (daUser.emergencyContactDetails != null) {
                        // Fields are filled only when the stored contact has a name; otherwise
                        // every old value stays null, so the first save always sends.
                        if (daUser.emergencyContactDetails.fullName != null) {


                            oldFullName = daUser.emergencyContactDetails.fullName;
                            oldPhone = daUser.emergencyContactDetails.mobileNumber;
                            oldMobileCountryCode = daUser.emergencyContactDetails.mobileCountryCode;
                            oldRelationshipText = daUser.emergencyContactDetails.relationship;
                            relationshipText = oldRelationshipText;



                            etFname.setText(oldFullName == null ? "" : oldFullName);
                            etCountryCode.setText(oldMobileCountryCode == null ? "" : oldMobileCountryCode);
                            etPhone.setText(oldPhone == null ? "" : oldPhone);

                            // A stored relationship absent from the list, or a null one, is
                            // treated as a custom entry: the selector shows the other label and
                            // the free-text field holds the stored text. Example: if the array
                            // holds no "Neighbour", a stored "Neighbour" opens the free-text field
                            // containing it.
                            boolean matchFound = false;
                            if (oldRelationshipText != null) {
                                for (String relation : stringList) {
                                    if (oldRelationshipText.equalsIgnoreCase(relation)) {
                                        matchFound = true;
                                    }
                                }
                            }

                            if (!matchFound) {
                                relationshipSpinner.setVisibility(View.VISIBLE);
                                relationshipSelector.setText(getString(R.string.other));
                                isContactOther = true;
                                relationshipEt.setVisibility(View.VISIBLE);
                                relationshipEt.setText("");
                                relationList.setVisibility(View.GONE);
                                relationshipEt.setVisibility(View.VISIBLE);
                                relationshipEt.setText(oldRelationshipText);
                            } else {
                                relationshipSpinner.setVisibility(View.GONE);
                                relationshipSelector.setText(oldRelationshipText == null ? getString(R.string.other) : oldRelationshipText);
                            }

                            // Enables save when the selector holds anything but the choose-one
                            // label or any contact field is filled.
                            if (!relationshipSelector.getText().toString().equalsIgnoreCase(getString(R.string.choose_one)) ||
                                    !etFname.getText().toString().isEmpty() ||
                                    !etCountryCode.getText().toString().isEmpty() ||
                                    !etPhone.getText().toString().isEmpty()) {
                                btnSave.setEnabled(true);
                                btnSave.setAlpha(1);
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }
        } //Adding countries

        // The country array comes from the application object; when it is null no entries or
        // adapter are built, so the filter and item handlers have nothing to act on.
        final Country countryModelList[] = ((DAWApp) getApplication()).getCountries();
        if (countryModelList != null) {

            for (Country country : countryModelList) {

                // Singapore is inserted at index 0 so it heads the list. Every entry has the form
                // "+idd-name", which the item click later splits on the hyphen.
                if (country.countryFullName.equalsIgnoreCase("Singapore")) {
                    countryNames.add(0, "+" + country.idd + "-" + country.countryFullName);
                } else {
                    countryNames.add("+" + country.idd + "-" + country.countryFullName);
                }
            }
            nationalityAdapter = new NationalityAdapter(this, countryNames, this, true);
            rvNationality.setAdapter(nationalityAdapter);
            nationalityAdapter.notifyDataSetChanged();
            // The list starts hidden and is shown by touching the code field.
            rvNationality.setVisibility(View.GONE);
        }


        etCountryCode.clearFocus();

        // Calls searchCountry on each touch release. Every touch event clears the relationship
        // error, shows the country list and scrolls toward the bottom so the list is in view.
        // Returning false lets the field still take focus and place the cursor.
        etCountryCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (MotionEvent.ACTION_UP == event.getAction()) {
                    searchCountry();
                }

                tvRelationError.setVisibility(View.GONE);
                rvNationality.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, scrollView.getBottom());
                return false;
            }
        });

    }

    /**
     * Registers a watcher on the code field that shows the country list before each edit and
     * re-filters it with the trimmed text after each edit.
     */
    private void searchCountry() {
        etCountryCode.addTextChangedListener(new TextWatcher() {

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
     * Keeps entries whose text contains the query, ignoring case, so it matches both code and
     * name: "65" and "sing" both keep "+65-Singapore". An empty query keeps every entry. The new
     * list replaces filterdCountries and is handed to the adapter.
     */
    private void filter(String text) {
        filterdCountries = new ArrayList<>();

        for (String country : countryNames) {

            if (country.toLowerCase().contains(text.toLowerCase())) {
                filterdCountries.add(country);
            }
        }

        if (nationalityAdapter != null) {
            nationalityAdapter.filterList(filterdCountries);
        }
    }

    @Override
    public void recyclerViewOnItemClicked(View v, int position) {
        String selectedCountry;
        if (filterdCountries != null && !filterdCountries.isEmpty()) {
            selectedCountry = filterdCountries.get(position);
        } else {
            selectedCountry = countryNames.get(position);
        }

        if (selectedCountry != null) {
            String[] splitText = selectedCountry.split("-");
            if (splitText != null && splitText.length > 1) {
                etCountryCode.setText(splitText[0]);
            }
        }

        rvNationality.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Runs after a successful update and stores the fetched record as the user JSON that
     * populateData reads. The profile status becomes YES when profileUpdated is set, PARTIAL when
     * only profileUpdatedForMarketplace is set, and NO otherwise.
     */
    private void getUserDetails() {
        String accessToken = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> user = new HashMap<>();
        NetworkClient.API.getDetails(accessToken, user, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject userJsonObject, Response response) {
                if (userJsonObject != null) {
                    // The stored JSON is replaced before the status is worked out, so the next
                    // populateData sees the saved contact.
                    AppUtils.saveUserData(EmergencyContactDetailsActivity.this, userJsonObject.toString());
                    DialogUtils.stopCircularProgress(EmergencyContactDetailsActivity.this.progressDialog);
                    DialogUtils.showPositiveMessage(EmergencyContactDetailsActivity.this, getString(R.string.profile_updated));

                    Gson gson = new Gson();

                    DAUser daUser = gson.fromJson(userJsonObject, DAUser.class);
                    if (daUser != null) {
                        if (daUser.profileUpdated) {
                            DAWApp.getInstance().setProfileUpdated("YES");
                        } else if (daUser.profileUpdatedForMarketplace) {
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        } else {
                            DAWApp.getInstance().setProfileUpdated("NO");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The contact update had already succeeded before this call, so a failed refresh
                // still ends the progress dialog with the same success message. Only the stored
                // user JSON and the profile status stay as they were.
                DialogUtils.stopCircularProgress(EmergencyContactDetailsActivity.this.progressDialog);
                DialogUtils.showPositiveMessage(EmergencyContactDetailsActivity.this, getString(R.string.profile_updated));
            }
        });
    }

    /**
     * Sends the contact together with the field relationshipText. Save is made unclickable first,
     * so repeated taps cannot send twice while the request runs; each early return and both
     * callbacks make it clickable again.
     */
    private void updateEmergencyDetails() {
        btnSave.setClickable(false);
        final String mobileCountryCode, mobileNumber, name;

        mobileCountryCode = etCountryCode.getText().toString().trim();
        mobileNumber = etPhone.getText().toString().trim();
        name = etFname.getText().toString().trim();

        // These checks repeat validation on the trimmed text, so input of only spaces, which
        // validated accepts, stops here with the matching error shown.
        if (mobileCountryCode == null || mobileCountryCode.length() == 0) {
            tvPhoneError.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        }
        if (mobileNumber == null || mobileNumber.length() == 0) {
            tvPhoneError.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        }
        if (name == null || name.length() == 0) {
            tvNameError.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        }

        if (!CommonUtils.isEmpty(etFname)) {
            DialogUtils.startCircularProgress(progressDialog);
            String accessToken = AppUtils.getFirebaseAppToken(this);
            DAUser user = new DAUser();
            user.emergencyContactDetails = new EmergencyContactDetails();
            user.emergencyContactDetails.fullName = name;
            user.emergencyContactDetails.mobileNumber = mobileNumber;
            user.emergencyContactDetails.relationship = relationshipText;
            user.emergencyContactDetails.mobileCountryCode = mobileCountryCode;
            NetworkClient.API_UPDATE_USER.updateUserDetails(accessToken, user, new Callback<JsonObject>() {

                @Override
                public void success(JsonObject userDetails, Response response) {

                    // On success the snapshot takes the sent values, so saving again without edits
                    // sends nothing. The progress dialog stays up until getUserDetails finishes.
                    DAHelper.trackMixpanel("updateUserDetails", null);
                    oldRelationshipText = relationshipText;
                    oldFullName = name;
                    oldMobileCountryCode = mobileCountryCode;
                    oldPhone = mobileNumber;
                    btnSave.setClickable(true);

                    getUserDetails();

                }

                @Override
                public void failure(RetrofitError error) {
                    btnSave.setClickable(true);
                    DialogUtils.stopCircularProgress(EmergencyContactDetailsActivity.this.progressDialog);
                    DialogUtils.showErrorMessage(EmergencyContactDetailsActivity.this, getString(R.string.profile_update_fail));
                    // A 401 reply shows a second error message with the HTTP reason text after the
                    // generic failure message.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DialogUtils.showErrorMessage(EmergencyContactDetailsActivity.this, error.getResponse().getReason());
                    }
                }
            });
        }
    }
}
