/*
 * Collects a membership ID and a second text field, checks them against rules that depend on the
 * insurer type and country, and posts them to set the user's current insurance provider. Arguments
 * from newInstance are unpacked in onCreate, views are bound in onCreateView, and onViewCreated
 * then sets up every listener, relying on the fields filled in the two earlier steps. A terms
 * checkbox gates the confirm button; it is shown when the insurer details ask for it or the
 * country is SG. The consent dialog reports back through onConsentAccepted and onConsentDeclined,
 * which only toggle that checkbox. startApi reports failures in a dismissible banner and, on
 * success, moves on to InsuranceAddedFragment and records a group type on the app's user group.
 */
package com.elnobex.insurance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Implements the consent listener so DhipayaConsentDialog, opened from the terms row in SG, can
 * tick or clear the terms checkbox.
 */
public class CignaInsuranceDetailFragment extends Fragment implements DhipayaConsentDialog.AcceptConsentListener {

    /**
     * Bundle keys for newInstance arguments, in order: insurer code, program code, insurer type,
     * and the optional InsurerDetails parcel.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.textView11)
    TextView textView11;
    /**
     * General error banner bound to textView10; it is paired with closeError, which hides both
     * views when tapped.
     */
    @BindView(R.id.textView10)
    TextView error;
    @BindView(R.id.close_error)
    ImageView closeError;
    @BindView(R.id.textView12)
    TextView textView12;
    @BindView(R.id.id_et)
    EditText idEt;
    @BindView(R.id.disc)
    TextView disc;
    @BindView(R.id.textView14)
    TextView textView14;
    @BindView(R.id.dob_et)
    EditText dobEt;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    /**
     * Error shown under the ID field; validate makes it visible, and editing the ID hides it
     * again.
     */
    @BindView(R.id.error3)
    TextView error3;
    /**
     * Error for the second field, bound to R.id.error; validate shows it and editing dobEt hides
     * it.
     */
    @BindView(R.id.error)
    TextView error2;
    @BindView(R.id.tnc)
    AppCompatCheckBox tnc;
    @BindView(R.id.tnc_text)
    LinearLayout tncText;
    private String insurerCode;
    private String programCode;
    Unbinder unbinder;
    /**
     * Host activity cached in onAttach; the network callbacks and back handling use it for the
     * keyboard and for navigation.
     */
    private FragmentActivity activity;
    /**
     * Created once per view in onViewCreated and shown and hidden around each startApi call.
     */
    private Dialog progressDialog;
    private String mInsurerType;
    private InsurerDetails insurerDetails;

    public CignaInsuranceDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Both codes are sent under their own names; programCode is also logged to Mixpanel as
     * insurerName. insurerDetails is optional; when it is null, the T&C checkbox is never shown.
     */
    public static CignaInsuranceDetailFragment newInstance(final String insurerCode, final String programCode, final String insurerType, final InsurerDetails insurerDetails) {
        CignaInsuranceDetailFragment fragment = new CignaInsuranceDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, insurerCode);
        args.putString(ARG_PARAM2, programCode);
        args.putString(ARG_PARAM3, insurerType);
        if (insurerDetails != null)
            args.putParcelable(ARG_PARAM4, insurerDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            insurerCode = getArguments().getString(ARG_PARAM1);
            programCode = getArguments().getString(ARG_PARAM2);
            mInsurerType = getArguments().getString(ARG_PARAM3);
        }
        // The key is only present when newInstance received non-null details, so insurerDetails
        // otherwise stays null.
        if (getArguments() != null && getArguments().containsKey(ARG_PARAM4))
            insurerDetails = getArguments().getParcelable(ARG_PARAM4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cigna_insurance_detail, container, false);
        // The unbinder is kept so onDestroyView can release the bound views, which outlive the
        // view otherwise.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran, so there is nothing to unbind.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DAHelper.trackMixpanel("screenView", "CignaInsurance");
        progressDialog = DialogUtils.getProgressBar(getContext());

        final String supportEmail = DAWApp.getInstance().getSupportEmail();

        // The TH country with that insurer type caps the ID at 15 characters. The next branch
        // switches to plain text input with a 255-character cap. Any other type keeps the layout's
        // input settings.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()) && "AXA".equalsIgnoreCase(mInsurerType)) {
            textView11.setText(R.string.please_provide_axa_details);
            idEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        } else if ("BAOVIET".equalsIgnoreCase(mInsurerType)) {
            textView11.setText(R.string.please_provide_baoviet_details);
            idEt.setInputType(InputType.TYPE_CLASS_TEXT);
            idEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        }

        // In Singapore the terms are pre-accepted
        if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tnc.setChecked(true);
        }

        // The support email fills the single format slot in the disclaimer text.
        disc.setText(String.format(getString(R.string.please_contact_our_care_team_at_askus_elnobex_com_for_any_changes_in_nric_passport_number),supportEmail));

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host activity, not just this fragment.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    // The keyboard is hidden first so it does not stay open over the previous
                    // screen.
                    KeyboardUtils.hideSoftInput(activity);
                    activity.onBackPressed();
                }
            }
        });

        // This condition must match the one in the confirm handler. When it is false the checkbox
        // is hidden, and confirm submits without looking at it.
        if (insurerDetails != null && (insurerDetails.isTermsAndConditionDisplay() || "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry()))) {
            tnc.setVisibility(View.VISIBLE);
            tnc.setLinkTextColor(getResources().getColor(R.color.colorPrimary));
            if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                // SG uses a one-slot string filled with an empty value and sets no movement
                // method. Tapping the row opens the consent dialog instead of following a link.
                tnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.dhipaya_tnc), "")));
            } else {
                // Elsewhere the insurer name fills the first slot and an empty string the second.
                // LinkMovementMethod makes the links in the HTML tappable.
                tnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.insurance_tnc), insurerDetails.getInsurerName(), "")));
                tnc.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Fires only on a change, so the SG pre-check above, made before this listener exists,
            // does not trigger it. Unchecking hides both field errors so only the terms message
            // shows, and disables confirm at half opacity.
            tnc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        error.setVisibility(View.GONE);
                        closeError.setVisibility(View.GONE);
                        btnConfirm.setAlpha(1f);
                        btnConfirm.setEnabled(true);
                    } else {
                        error.setText(R.string.please_accept_tnc);
                        error.setVisibility(View.VISIBLE);
                        closeError.setVisibility(View.VISIBLE);
                        error2.setVisibility(View.GONE);
                        error3.setVisibility(View.GONE);
                        btnConfirm.setAlpha(0.5f);
                        btnConfirm.setEnabled(false);
                    }
                }
            });

            tncText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                        // showConsent is false and isNewUser true, so the dialog shows the
                        // new-registration text. Its buttons call back into onConsentAccepted or
                        // onConsentDeclined here.
                        DhipayaConsentDialog.newInstance(false, true, CignaInsuranceDetailFragment.this)
                                .show(getFragmentManager(), "Dhipaya");
                    } else {
                        Intent intent = new Intent(getActivity(), InsuranceTnCActivity.class);
                        // The terms content from insurerDetails is passed under the "TNC" extra
                        // for InsuranceTnCActivity to display.
                        intent.putExtra("TNC", insurerDetails.getTermsAndCondition());
                        startActivity(intent);
                    }
                }
            });

        } else
            tnc.setVisibility(View.GONE);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (insurerDetails != null && (insurerDetails.isTermsAndConditionDisplay() || "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry()))) {
                    // validate runs before the checkbox test, so field errors appear even while
                    // the terms are unticked. The request is sent only when both pass.
                    if (validate()) {
                        if (tnc.isChecked())
                            startApi();
                        else {
                            error.setText(R.string.please_accept_tnc);
                            error.setVisibility(View.VISIBLE);
                            closeError.setVisibility(View.VISIBLE);
                            error2.setVisibility(View.GONE);
                            error3.setVisibility(View.GONE);
                        }
                    }
                } else {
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

        // Any edit to the ID hides its validation error at once. No other check runs until confirm
        // is pressed.
        idEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                error3.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Any edit to the second field hides error2 in the same way.
        dobEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                error2.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sends {insurerCode, programCode, insuranceDetails:{membershipId, fullName}} with the
     * Firebase app token. It times the call with a performance trace named "getMemberCategories"
     * and keeps the progress dialog up until either callback runs.
     */
    private void startApi() {
        DialogUtils.startCircularProgress(progressDialog);

        String token = AppUtils.getFirebaseAppToken(activity);
        Trace getMemberCategoriesTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        getMemberCategoriesTrace.start();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("insurerCode", insurerCode);

        jsonObject.addProperty("programCode", programCode);

        final JsonObject insuranceDetails = new JsonObject();
        insuranceDetails.addProperty("membershipId", idEt.getText().toString());
        // The fullName property takes the text of dobEt.
        insuranceDetails.addProperty("fullName", dobEt.getText().toString());
        jsonObject.add("insuranceDetails", insuranceDetails);


        NetworkClient.insuranceAPI
                .setCurrentInsuranceProvider(token, jsonObject, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonElement, Response response) {
                        // Both callbacks stop the trace and the progress dialog first, so neither
                        // is left running whatever the outcome.
                        getMemberCategoriesTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (jsonElement != null) {
                            Gson gson = new Gson();
                            // The JsonObject is turned back into text and parsed into
                            // SetInsuranceResponse to read its status and error message.
                            SetInsuranceResponse insuranceResponse = gson.fromJson("" + jsonElement, SetInsuranceResponse.class);

                            // Status is matched case-insensitively. A status other than SUCCESS or
                            // FAILED changes nothing beyond closing the progress dialog.
                            if (insuranceResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                                CignaInsuranceDetailFragment.this.trackMixpanel("validUserDetails", programCode);
                                KeyboardUtils.hideSoftInput(activity);
                                FragmentUtils.callNextFragment(activity, new InsuranceAddedFragment());
                                // groupType takes mInsurerType only for the TH country with that
                                // insurer type; every other case stores the fixed "CIGNA" literal.
                                if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                                    if ("AXA".equalsIgnoreCase(mInsurerType)) {
                                        DAWApp.getInstance().getUserGroup().groupType = mInsurerType;
                                    } else {
                                        DAWApp.getInstance().getUserGroup().groupType = "CIGNA";
                                    }
                                } else {
                                    DAWApp.getInstance().getUserGroup().groupType = "CIGNA";
                                }
                            } else if (insuranceResponse.getStatus().equalsIgnoreCase("FAILED")) {
                                CignaInsuranceDetailFragment.this.trackMixpanel("invalidUserDetails", programCode);
                                // The callback can arrive after the view is destroyed, when the
                                // bound views are null, so the banner is only touched while a view
                                // exists.
                                if (getView() != null) {
                                    error.setText(insuranceResponse.getErrorMessage());
                                    error.setVisibility(View.VISIBLE);
                                    closeError.setVisibility(View.VISIBLE);
                                }
                                KeyboardUtils.hideSoftInput(activity);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        getMemberCategoriesTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (retrofitError != null) {
                            if (retrofitError.getResponse() != null) {
                                int status = retrofitError.getResponse().getStatus();
                                // Only 500 and 401 are handled. A null response, as with a network
                                // failure, or any other status only closes the progress dialog.
                                if (status == 500) {

                                    try {
                                        // A 500 body is read as raw bytes and parsed as JSON, and
                                        // its "message" is shown in the banner. Any cast or parse
                                        // exception is swallowed, so nothing is shown then.
                                        TypedByteArray typedByteArray = (TypedByteArray) retrofitError.getResponse().getBody();
                                        String body = new String(typedByteArray.getBytes());
                                        JsonParser jsonParser = new JsonParser();
                                        JsonObject jsonObject = jsonParser.parse(body).getAsJsonObject();
                                        if (jsonObject != null) {
                                            if (jsonObject.has("message")) {
                                                String insuranceError = jsonObject.get("message").getAsString();
                                                error.setText(insuranceError);
                                                error.setVisibility(View.VISIBLE);
                                                closeError.setVisibility(View.VISIBLE);
                                                KeyboardUtils.hideSoftInput(activity);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                } else if (status == 401) { //401 error
                                    // A 401 asks the app to refresh the token. No message is
                                    // shown, and the user must press confirm again.
                                    DAWApp.getInstance().refreshToken();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends eventName with insurerName and screenName properties, leaving insurerName out when it
     * is null. Nothing is sent when the app has no Mixpanel instance.
     */
    private void trackMixpanel(final String eventName, final String insurerName) {

        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                if (insurerName != null)
                    props.put("insurerName", insurerName);
                props.put("screenName", "IdValidationScreen");
            } catch (Exception e) {
            }
            mixpanelAPI.track(eventName, props);
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one field error is shown.
     * Example: ID "12345" under a non-BAOVIET type has length 5, fails the length check, shows
     * error3 and returns false. The BAOVIET type skips the 10-character minimum entirely.
     */
    private boolean validate() {

        if (TextUtils.isEmpty(idEt.getText().toString())) {
            error3.setVisibility(View.VISIBLE);
            if ("BAOVIET".equalsIgnoreCase(mInsurerType)) {
                // Only the BAOVIET type replaces error3's text; other types show the layout's
                // text.
                error3.setText(R.string.error_baoviet_membership);
            }
            return false;
        } else if ("BAOVIET".equalsIgnoreCase(mInsurerType)) {
            if (TextUtils.isEmpty(dobEt.getText().toString())) {
                error2.setVisibility(View.VISIBLE);
                return false;
            } else
                return true;
        } else if (idEt.getText().toString().length() < 10) {
            error3.setVisibility(View.VISIBLE);
            return false;
        } else if (TextUtils.isEmpty(dobEt.getText().toString())) {
            error2.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public void onConsentAccepted() {
        // Setting the checkbox fires its change listener, which clears the terms error and enables
        // confirm. Declining does the reverse.
        tnc.setChecked(true);
    }

    @Override
    public void onConsentDeclined() {
        tnc.setChecked(false);
    }
}
