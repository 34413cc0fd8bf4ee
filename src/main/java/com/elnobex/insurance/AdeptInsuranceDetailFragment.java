/*
 * Collects an ID or passport number and a date of birth. It asks for terms-and-conditions consent
 * when the insurer or country needs it, then submits the details through the insurance API's
 * setCurrentInsuranceProvider call. setViews picks the labels, error texts and consent wording
 * from the app country and the insurer code. The confirm button runs validate, then the consent
 * check, then startApi. startApi posts the entered values: a pending reply with several programs
 * hands off to a selection list, and exactly one program leads to startCompleteApi, which resends
 * with that program's code. The bound error views and the shared progress dialog are updated from
 * the network callbacks.
 */
package com.elnobex.insurance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.insurance.model.InsurerDetails;
import com.elnobex.insurance.model.SetInsuranceResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.LocaleManager;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Serves as the date picker's callback for the birth-date field and as the consent dialog's
 * listener, so both results come back to onDateSet and the onConsent methods.
 */
public class AdeptInsuranceDetailFragment extends Fragment implements DatePickerDialog.OnDateSetListener, DhipayaConsentDialog.AcceptConsentListener {

    /**
     * Argument keys: param1 is sent as the insurer code, param2 is recorded as the analytics
     * insurer name, and param3 holds the parcelable insurer details.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    /**
     * Bound by ButterKnife in onCreateView; these views are usable only between that call and
     * onDestroyView.
     */
    @BindView(R.id.id_et)
    EditText idEt;
    @BindView(R.id.dob_et)
    TextView dobEt;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    private String mParam1;
    private String mParam2;
    /**
     * Stays null when newInstance got no insurer details; then the consent checkbox is hidden and
     * confirm needs only the two fields.
     */
    private InsurerDetails insurerDetails;

    /**
     * Host activity captured in onAttach; used for hiding the keyboard, back navigation and
     * pushing the next fragment.
     */
    private FragmentActivity activity;

    /**
     * Created once in setViews and shared by startApi and startCompleteApi; each of them starts it
     * and stops it in both callbacks.
     */
    private Dialog progressDialog;

    @BindView(R.id.close_error)
    ImageView closeError;

    /**
     * General error banner, shown together with closeError for missing consent or a server failure
     * message.
     */
    @BindView(R.id.textView10)
    TextView error;

    /**
     * Date-of-birth required message: validate shows it when the field is empty, and onDateSet
     * hides it.
     */
    @BindView(R.id.error)
    TextView error2;

    /**
     * ID error message; its text depends on country and insurer, and any edit to the ID field
     * hides it.
     */
    @BindView(R.id.error3)
    TextView error3;

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;

    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    @BindView(R.id.tnc)
    AppCompatCheckBox tnc;

    @BindView(R.id.tnc_text)
    LinearLayout tncText;

    @BindView(R.id.disc)
    TextView disc;

    @BindView(R.id.textView11)
    TextView textView11;

    @BindView(R.id.textView12)
    TextView textView12;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.wallet_da)
    TextView walletDa;

    @BindView(R.id.textView8)
    TextView textView8;

    @BindView(R.id.textView14)
    TextView textView14;

    Unbinder unbinder;

    public AdeptInsuranceDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Insurer details are stored only when non-null, so onCreate can detect their absence by the
     * missing key.
     */
    public static AdeptInsuranceDetailFragment newInstance(String param1, String param2, InsurerDetails insurerDetails) {
        AdeptInsuranceDetailFragment fragment = new AdeptInsuranceDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        if (insurerDetails != null) {
            args.putParcelable(ARG_PARAM3, insurerDetails);
        }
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
        // Checked separately because newInstance may leave out param3.
        if(getArguments() != null && getArguments().containsKey(ARG_PARAM3)) {
            insurerDetails = getArguments().getParcelable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_adept_insurance_detail, container, false);
        // Keeps the Unbinder so onDestroyView can release the bound views; nulling it there
        // prevents a second unbind.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Sends a screen-view event, configures the views, then wires the close, back, confirm and
     * error-dismiss controls.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "AdeptInsurance");
        setViews();
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon finishes the whole activity, while the back arrow below hides the
                // keyboard and only goes back one step.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    KeyboardUtils.hideSoftInput(activity);
                    activity.onBackPressed();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is required when insurer details exist and either the insurer asks for
                // terms or the country is SG. This is the same condition under which setViews
                // shows the checkbox. Validation runs first, so empty fields are reported before
                // missing consent.
                if ((insurerDetails != null &&
                        (insurerDetails.isTermsAndConditionDisplay()
                        || "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())))) {
                    if (validate()) {
                        if (tnc.isChecked()) {
                            startApi();
                        } else {
                            // Shows only the consent error and hides the field errors, so one
                            // message appears at a time.
                            error.setText(R.string.please_accept_tnc);
                            error.setVisibility(View.VISIBLE);
                            closeError.setVisibility(View.VISIBLE);
                            error2.setVisibility(View.GONE);
                            error3.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without insurer details, or when neither condition holds, the hidden
                    // checkbox is ignored.
                    if (validate()) {
                        startApi();
                    }
                }
            }
        });
        closeError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setVisibility(View.GONE);
                closeError.setVisibility(View.GONE);
            }
        });

        idEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the ID error as soon as the user edits the field.
                error3.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a FragmentActivity; any other host throws here.
        activity = (FragmentActivity) context;
    }

    private void setViews() {
        progressDialog = DialogUtils.getProgressBar(getContext());
        // With country SG, consent starts checked. This happens before the change listener is
        // attached below, so it neither shows an error nor changes the button.
        if("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tnc.setChecked(true);
        }
            dobEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickerDialog();
                    KeyboardUtils.hideSoftInput(activity);
                }
            });
        // Outside SG the ID error text is replaced. The insurer-specific block below may replace
        // it again, so the order of these two steps decides the final text.
        if (!"SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            error3.setText(R.string.pls_provide_valid_nric_passport_num_ph);
        }
        // For this insurer code, the ID title, the error and the instruction texts use
        // insurer-specific strings.
        if (insurerDetails != null && "CIGNA_LHB".equalsIgnoreCase(insurerDetails.getInsurerCode())) {
            textView12.setText(R.string.CIGNA_LHB_ID_TITLE);
            error3.setText(R.string.VALID_ID_ERROR_CIGNA_LHB_TH);
            textView11.setText(R.string.please_provide_your_ic_passport_number_and_date_of_birth_as_per_your_corporate_insurance_plan_th);
        }
        if (insurerDetails != null && (insurerDetails.isTermsAndConditionDisplay() || "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry()))) {
            tnc.setVisibility(View.VISIBLE);
            tnc.setLinkTextColor(getResources().getColor(R.color.colorPrimary));
            if("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                // The SG wording is formatted with an empty argument and gets no movement method.
                // Taps on the surrounding layout open the consent dialog instead.
                tnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.dhipaya_tnc), "")));
            } else {
                // Chooses the wording by insurer code and locale: a fixed text for one insurer
                // under the Thai locale, an insurer-specific string for another, and otherwise the
                // generic string filled with the insurer's name.
                if("DHIPAYA".equalsIgnoreCase(insurerDetails.getInsurerCode()) &&
                        "th".equalsIgnoreCase(LocaleManager.getLocale(DAWApp.getInstance().getApplicationContext()))) {
                    tnc.setText("กรุณายอมรับข้อกําหนดและเงื่อนไขของทิพยประกันภัยเพื่อใช้บริการMediConnect");
                } else if("CIGNA_LHB".equalsIgnoreCase(insurerDetails.getInsurerCode())) {
                    tnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.insurance_tnc_cigna_lhb), "")));
                } else {
                    tnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.insurance_tnc), insurerDetails.getInsurerName(), "")));
                }
                // Makes links inside the HTML text respond to taps.
                tnc.setMovementMethod(LinkMovementMethod.getInstance());
            }
            tnc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking hides the consent error and re-enables confirm. Unchecking shows
                    // that error, hides the field errors and disables confirm at half opacity.
                    if (isChecked) {
                        error.setVisibility(View.GONE);
                        closeError.setVisibility(View.GONE);
                        btnConfirm.setAlpha(1);
                        btnConfirm.setEnabled(true);
                    } else {
                        error.setText(R.string.please_accept_tnc);
                        error.setVisibility(View.VISIBLE);
                        closeError.setVisibility(View.VISIBLE);
                        error2.setVisibility(View.GONE);
                        error3.setVisibility(View.GONE);
                        btnConfirm.setEnabled(false);
                        btnConfirm.setAlpha(0.5f);
                    }
                }
            });
            tncText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                        // In SG, consent goes through the dialog. Its result returns via
                        // onConsentAccepted or onConsentDeclined and toggles the checkbox, which
                        // fires the listener above.
                        DhipayaConsentDialog.newInstance(false, true, AdeptInsuranceDetailFragment.this).show(getFragmentManager(), "Dhipaya");
                    } else {
                        // Elsewhere, the insurer's terms text is passed under the key TNC to a
                        // separate screen.
                        Intent intent= new Intent(getActivity(), InsuranceTnCActivity.class);
                        intent.putExtra("TNC", insurerDetails.getTermsAndCondition());
                        startActivity(intent);
                    }
                }
            });
        } else {
            tnc.setVisibility(View.GONE);
        }
        String email = DAWApp.getInstance().getSupportEmail();
        // Inserts the app's support email into the disclaimer text.
        disc.setText(String.format(getString(R.string.please_contact_our_care_team_at_askus_elnobex_com_for_any_changes_in_nric_passport_number), email));
    }

    private void showDatePickerDialog() {
        Calendar cal = Calendar.getInstance();
        // The dialog is built with today's date, then moved to 1 January 1990 as the starting
        // point for a birth date. This fragment receives the choice in onDateSet.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDialogTheme, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().updateDate(1990, Calendar.JANUARY, 1);
        // Clicks the picker's first touchable view before the dialog is shown.
        datePickerDialog.getDatePicker().getTouchables().get(0).performClick();
        datePickerDialog.show();
    }

    private void startApi() {
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(activity);
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        // Builds {insurerCode: param1, insuranceDetails: {idPassportNum, dateOfBirth}}, with the
        // date in the year-MM-dd form written by onDateSet.
        JsonObject request = new JsonObject();
        request.addProperty("insurerCode", mParam1);
        JsonObject insuranceDetails = new JsonObject();
        insuranceDetails.addProperty("idPassportNum", idEt.getText().toString());
        insuranceDetails.addProperty("dateOfBirth", dobEt.getText().toString());
        request.add("insuranceDetails", insuranceDetails);
        NetworkClient.insuranceAPI.setCurrentInsuranceProvider(firebaseAppToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Stops the trace and the progress dialog before reading the reply.
                myTrace.stop();
                if (activity != null) {
                    KeyboardUtils.hideSoftInput(activity);
                }
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // Re-serialises the JsonObject to text and parses it into the typed response;
                    // the status checks ignore case.
                    SetInsuranceResponse insuranceResponse = new Gson().fromJson("" + jsonObject, SetInsuranceResponse.class);
                    if (insuranceResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        // SUCCESS and FAILED both record the same analytics event, with param2 as
                        // the insurer name.
                        trackMixpanel("validUserDetails", mParam2);
                        KeyboardUtils.hideSoftInput(activity);
                        FragmentUtils.addNextFragment(activity, new InsuranceAddedFragment());
                    } else if (insuranceResponse.getStatus().equalsIgnoreCase("FAILED")) {
                        trackMixpanel("validUserDetails", mParam2);
                        error.setText(insuranceResponse.getErrorMessage());
                        error.setVisibility(View.VISIBLE);
                        closeError.setVisibility(View.VISIBLE);
                        KeyboardUtils.hideSoftInput(activity);
                    } else if (insuranceResponse.getStatus().equalsIgnoreCase("PENDING")) {
                        if (insuranceResponse.getAvailablePrograms().size() > 1) {
                            KeyboardUtils.hideSoftInput(activity);
                            FragmentUtils.addNextFragment(activity, AvailableInsuranceList.newInstance(insuranceResponse, mParam1, idEt.getText().toString(), dobEt.getText().toString()));
                        } else if (insuranceResponse.getAvailablePrograms().size() == 1) {
                            startCompleteApi(insuranceResponse);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null) {
                    int statusCode = error.getResponse().getStatus();
                    if (statusCode == 401) {
                        // refresh the expired token
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    /**
     * Second submission, used when exactly one program is available. It sends the same body as
     * startApi plus a programCode.
     */
    private void startCompleteApi(final SetInsuranceResponse insuranceResponse) {
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        JsonObject request = new JsonObject();
        request.addProperty("insurerCode", mParam1);
        // Takes program index 0; the caller reaches this method only when the list has exactly one
        // entry.
        request.addProperty("programCode", insuranceResponse.getAvailablePrograms().get(0).getProgramId());
        JsonObject insuranceDetails = new JsonObject();
        insuranceDetails.addProperty("idPassportNum", idEt.getText().toString());
        insuranceDetails.addProperty("dateOfBirth", dobEt.getText().toString());
        request.add("insuranceDetails", insuranceDetails);
        NetworkClient.insuranceAPI.setCurrentInsuranceProvider(firebaseAppToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                if (activity != null) {
                    KeyboardUtils.hideSoftInput(activity);
                }
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // The parsed reply shadows the method's insuranceResponse parameter.
                    SetInsuranceResponse insuranceResponse = new Gson().fromJson("" + jsonObject, SetInsuranceResponse.class);
                    if (insuranceResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        KeyboardUtils.hideSoftInput(activity);
                        FragmentUtils.addNextFragment(activity, new InsuranceAddedFragment());
                    } else if (insuranceResponse.getStatus().equalsIgnoreCase("FAILED")) {
                        error.setText(insuranceResponse.getErrorMessage());
                        error.setVisibility(View.VISIBLE);
                        closeError.setVisibility(View.VISIBLE);
                        KeyboardUtils.hideSoftInput(activity);
                    } else {
                        if (getActivity() != null) {
                            DialogUtils.showErrorMessage(getActivity(), "Unable to add your insurance, please try again.");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (retrofitError != null && retrofitError.getResponse() != null) {
                    int statusCode = retrofitError.getResponse().getStatus();
                    // A 500 reply may carry a JSON body with a message field, which is shown in
                    // the error banner. If the body is not a byte array or not a JSON object, the
                    // catch takes it and nothing is shown.
                    if (statusCode == 500) {
                        try {
                            TypedByteArray body = (TypedByteArray) retrofitError.getResponse().getBody();
                            String responseStr = new String(body.getBytes());
                            JsonElement parsed = new JsonParser().parse(responseStr);
                            JsonObject asJsonObject = parsed.getAsJsonObject();
                            if (asJsonObject != null && asJsonObject.has("message")) {
                                String errorMessage = asJsonObject.get("message").getAsString();
                                error.setText(errorMessage);
                                error.setVisibility(View.VISIBLE);
                                closeError.setVisibility(View.VISIBLE);
                                KeyboardUtils.hideSoftInput(activity);
                            }
                        } catch (Exception e) {

                        }
                    } else if (statusCode == 401) {
                        // refresh the expired token
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    /**
     * Checks the ID before the date of birth and returns at the first empty one, so each tap shows
     * at most one field error. isValid is reached only when both fields have text.
     */
    private boolean validate() {
        boolean isValid = true;
        if (TextUtils.isEmpty(idEt.getText().toString())) {
            error3.setVisibility(View.VISIBLE);
            return false;
        }
        if (TextUtils.isEmpty(dobEt.getText().toString())) {
            error2.setVisibility(View.VISIBLE);
            return false;
        }
        return isValid;
    }

    /**
     * screenName is always sent, insurerName only when non-null. A JSON exception is swallowed and
     * the event is still tracked with whatever properties were set. Nothing is sent when the app
     * has no Mixpanel instance.
     */
    private void trackMixpanel(String eventName, String insurerName) {
        MixpanelAPI mixPanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixPanel != null) {
            JSONObject properties = new JSONObject();
            try {
                if (insurerName != null) {
                    properties.put("insurerName", insurerName);
                }
                properties.put("screenName", "IdValidationScreen");

            } catch (Exception ex) {

            }
            mixPanel.track(eventName, properties);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months start at 0, hence month + 1: year 1990, month 0, day 5 becomes
        // 1990-01-05. Locale.US keeps the digits ASCII.
        dobEt.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
        error2.setVisibility(View.GONE);
    }

    @Override
    public void onConsentAccepted() {
        // Setting the checkbox fires its change listener, which hides the consent error and
        // re-enables confirm.
        tnc.setChecked(true);
    }

    @Override
    public void onConsentDeclined() {
        // Unchecking shows the consent error and disables confirm through the same listener.
        tnc.setChecked(false);
    }
}
