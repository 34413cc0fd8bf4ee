/*
 * Collects a dependant's details, checks them one field at a time, and sends them to the server
 * before moving on. onCreate prefills the name from the dependant passed in the intent. next
 * checks the fields in screen order and builds the parameter map. save updates when the dependant
 * already has a user id and creates otherwise. onSaved switches DAWApp to that dependant and
 * forwards the remaining intent extras to FSPActivity; both network paths share one progress
 * dialog and one failure handler.
 */
package com.elnobex.fragment.dependant;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Completes a dependant's profile before a consult is booked for them: name, ID, nationality,
 * date of birth, gender and relationship. A new dependant is created (createDependent), one picked
 * from the member list ("dependantDetails") is updated (updateDependent). Then the consult goes on
 * in FSPActivity for that dependant, with the booking extras (DOCTOR_ID, CLINIC_ID,
 * APPOINTMENT_TIME) this screen was started with.
 */
public class DependantOnboardingActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, after setContentView, so these fields are null before
     * that call.
     */
    @BindView(R.id.back_arrow) AppCompatImageView backArrow;
    @BindView(R.id.cancel_button) AppCompatImageView cancelButton;
    @BindView(R.id.tvWhatIsFirstName) TextView tvWhatIsFirstName;
    @BindView(R.id.tvFNError) TextView tvFNError;
    @BindView(R.id.etFirstName) EditText etFirstName;
    @BindView(R.id.tvWhatIsLastName) TextView tvWhatIsLastName;
    @BindView(R.id.tvLNError) TextView tvLNError;
    @BindView(R.id.etLastName) EditText etLastName;
    @BindView(R.id.tvUploadPhoto) TextView tvUploadPhoto;
    @BindView(R.id.photo_upload_radio_button_other) RadioButton photoUploadRadioButtonOther;
    @BindView(R.id.photo_upload_radio_button_bc) RadioButton photoUploadRadioButtonBc;
    @BindView(R.id.photo_upload_radio_button_passport) RadioButton photoUploadRadioButtonPassport;
    @BindView(R.id.horizontal_mid) Constraints horizontalMid;
    @BindView(R.id.upload_photo_error_tv) TextView uploadPhotoErrorTv;
    @BindView(R.id.photo_upload_button) Button photoUploadButton;
    @BindView(R.id.photo_camera_button) Button photoCameraButton;
    @BindView(R.id.tvMessage) TextView tvMessage;
    @BindView(R.id.photo_upload_preview) AppCompatImageView photoUploadPreview;
    @BindView(R.id.close_photo) AppCompatImageView closePhoto;
    @BindView(R.id.tvWhatIsID) TextView tvWhatIsID;
    @BindView(R.id.tvIDError) TextView tvIDError;
    @BindView(R.id.etID) EditText etID;
    @BindView(R.id.separatorID) View separatorID;
    @BindView(R.id.tvWhatIsYourCountry) TextView tvWhatIsYourCountry;
    @BindView(R.id.choose_nationality_error_tv) TextView chooseNationalityErrorTv;
    @BindView(R.id.choose_nationality_et) AutoCompleteTextView chooseNationalityEt;
    @BindView(R.id.rv_nationality) RecyclerView rvNationality;
    @BindView(R.id.ll_nationality) LinearLayout llNationality;
    @BindView(R.id.tvDOBHeader) TextView tvDOBHeader;
    @BindView(R.id.tvDobError) TextView tvDobError;
    @BindView(R.id.dob_fragment_tv) TextView dobFragmentTv;
    @BindView(R.id.separatorDOB) View separatorDOB;
    @BindView(R.id.tvWhatIsYourGender) TextView tvWhatIsYourGender;
    @BindView(R.id.user_gender_error_tv) TextView userGenderErrorTv;
    @BindView(R.id.rbMale) RadioButton rbMale;
    @BindView(R.id.rbFemale) RadioButton rbFemale;
    @BindView(R.id.user_gender_rg) RadioGroup userGenderRg;
    @BindView(R.id.tvWhatIsYourRelationship) TextView tvWhatIsYourRelationship;
    @BindView(R.id.choose_relationship_error_tv) TextView chooseRelationshipErrorTv;
    @BindView(R.id.choose_relationship_et) AutoCompleteTextView chooseRelationshipEt;
    @BindView(R.id.rv_relationship) RecyclerView rvRelationship;
    @BindView(R.id.ll_relationship) LinearLayout llRelationship;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.btnNext) Button btnNext;
    @BindView(R.id.img_next) AppCompatImageView imgNext;
    @BindView(R.id.main_activity_bottom_navigation) LinearLayout mainActivityBottomNavigation;
    @BindView(R.id.rl_parent) RelativeLayout rlParent;

    /**
     * Uses a fixed US locale so the month is an English three-letter abbreviation between day and
     * year whatever the device language; this text is what is sent as dob.
     */
    private static final SimpleDateFormat DOB_FORMAT = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

    /**
     * Null for a new dependant; when present with a user id, save updates that dependant instead
     * of creating one.
     */
    private DependentStartup dependant;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dependant_onboarding);
        ButterKnife.bind(this);
        progressDialog = DialogUtils.getProgressBar(this);
        // The dependant picked from the member list; getSerializableExtra returns null when the
        // extra is absent.
        dependant = (DependentStartup) getIntent().getSerializableExtra("dependantDetails");
        if (dependant != null && dependant.getDependentName() != null) {
            // Splits only at the first run of whitespace: a three-word name puts the first word in
            // first name and the other two in last name, and a single word leaves last name empty.
            String[] names = dependant.getDependentName().trim().split("\\s+", 2);
            etFirstName.setText(names[0]);
            if (names.length > 1) etLastName.setText(names[1]);
        }
        // Relationship suggestions come from a string array, but the field still takes free text;
        // next only checks that it is non-empty.
        chooseRelationshipEt.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                Arrays.asList(getResources().getStringArray(R.array.relations_array))));
        dobFragmentTv.setOnClickListener(v -> pickDob());
        backArrow.setOnClickListener(v -> finish());
        cancelButton.setOnClickListener(v -> finish());
        btnNext.setOnClickListener(v -> next());
        imgNext.setOnClickListener(v -> next());
    }

    private void pickDob() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, (view, y, m, d) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(y, m, d);
            dobFragmentTv.setText(DOB_FORMAT.format(picked.getTime()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The maximum date is now, so a future birth date cannot be picked.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();
    }

    /** Shows the first missing answer's error; with all answered, saves the dependant. */
    void next() {
        // All errors are hidden first, then at most one is shown, for the first empty answer in
        // screen order, so the user fixes one field at a time.
        TextView[] errors = {tvFNError, tvLNError, tvIDError, chooseNationalityErrorTv, tvDobError,
                userGenderErrorTv, chooseRelationshipErrorTv};
        for (TextView e : errors) e.setVisibility(View.GONE);
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String id = etID.getText().toString().trim();
        String nationality = chooseNationalityEt.getText().toString().trim();
        String dob = dobFragmentTv.getText().toString().trim();
        String relationship = chooseRelationshipEt.getText().toString().trim();
        if (firstName.isEmpty()) {
            showError(tvFNError, R.string.please_enter_first_name);
        } else if (lastName.isEmpty()) {
            showError(tvLNError, R.string.please_enter_last_name);
        } else if (id.isEmpty()) {
            showError(tvIDError, R.string.please_enter_id);
        } else if (nationality.isEmpty()) {
            showError(chooseNationalityErrorTv, R.string.enter_nationality);
        } else if (dob.isEmpty()) {
            showError(tvDobError, R.string.please_enter_your_date_of_birth);
        } else if (!rbMale.isChecked() && !rbFemale.isChecked()) {
            showError(userGenderErrorTv, R.string.please_select_gender);
        } else if (relationship.isEmpty()) {
            showError(chooseRelationshipErrorTv, R.string.error_pls_enter_your_relation);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("firstName", firstName);
            params.put("lastName", lastName);
            // The ID type follows the radio buttons: passport, else birth certificate, else NRIC,
            // which also covers the other button or no button checked.
            params.put("idType", photoUploadRadioButtonPassport.isChecked() ? "PASSPORT"
                    : photoUploadRadioButtonBc.isChecked() ? "BIRTH_CERTIFICATE" : "NRIC");
            params.put("idNumber", id);
            params.put("gender", rbMale.isChecked() ? "male" : "female");
            // dob is the displayed text, in DOB_FORMAT.
            params.put("dob", dob);
            params.put("nationality", nationality);
            // The keys are sent exactly as written, including the capital S in relationShip.
            params.put("relationShip", relationship);
            save(params);
        }
    }

    private void showError(TextView tv, int message) {
        tv.setText(message);
        tv.setVisibility(View.VISIBLE);
    }

    private void save(HashMap<String, String> params) {
        DialogUtils.startCircularProgress(progressDialog);
        String auth = AppUtils.getFirebaseAppToken(this);
        // An existing dependant with a user id is updated under that id, which onSaved then
        // stores; otherwise a new dependant is created.
        if (dependant != null && dependant.getDependentUserId() != null) {
            final String dependentId = dependant.getDependentUserId();
            NetworkClient.API.updateDependent(auth, params, dependentId, new Callback<JsonArray>() {
                @Override
                public void success(JsonArray array, Response response) {
                    onSaved(dependentId);
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailed(error);
                }
            });
        } else {
            NetworkClient.API.createDependent(auth, params, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject json, Response response) {
                    String dependentId = null;
                    if (json != null) {
                        // The id comes from the first of these keys that is present and non-null;
                        // if none is, onSaved gets null.
                        for (String key : new String[]{"dependentId", "dependentUserId", "id"}) {
                            if (json.has(key) && !json.get(key).isJsonNull()) {
                                dependentId = json.get(key).getAsString();
                                break;
                            }
                        }
                    }
                    onSaved(dependentId);
                }

                @Override
                public void failure(RetrofitError error) {
                    onFailed(error);
                }
            });
        }
    }

    private void onSaved(String dependentId) {
        DialogUtils.stopCircularProgress(progressDialog);
        // Sets the app to book for this dependant: no longer adding one, acting as a dependant,
        // with the new or existing id.
        DAWApp.getInstance().setAddDependent(false);
        DAWApp.getInstance().setDependent(true);
        DAWApp.getInstance().setDependentID(dependentId);
        Intent intent = new Intent(this, FSPActivity.class);
        if (getIntent().getExtras() != null) {
            // Copies the incoming extras so the booking details reach FSPActivity, minus the
            // dependant object itself.
            Bundle booking = new Bundle(getIntent().getExtras());
            booking.remove("dependantDetails");
            intent.putExtras(booking);
        }
        startActivity(intent);
        // Finishing removes this form, so Back from FSPActivity does not return to it.
        finish();
    }

    private void onFailed(RetrofitError error) {
        DialogUtils.stopCircularProgress(progressDialog);
        // A 401 makes DAWApp refresh the token and shows the generic failure; the request is not
        // retried, so the user must press Next again.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
            DAWApp.getInstance().refreshToken();
            DialogUtils.showErrorMessage(this, getString(R.string.dependent_added_failure_msg));
            return;
        }
        String message = getString(R.string.dependent_added_failure_msg);
        // Every other error shows the same generic message.
        DialogUtils.showErrorMessage(this, TextUtils.isEmpty(message) ? "" : message);
    }
}
