/*
 * Lets the user enter a 16-character membership ID and a date of birth, optionally accept terms,
 * and submit them as the current insurance provider. onCreate reads the InsurerDetails argument
 * that newInstance stored. onCreateView binds the views, and onViewCreated restores previously
 * saved values and wires every listener. Confirm runs validate, then checks the terms box if it is
 * shown, then calls startApi. The reply either opens InsuranceAddedFragment, shows an error
 * message, or opens AvailableInsuranceList. A FAILED reply with code 600 saves the ID and date so
 * a later visit refills them, and makes the error text open ContactDetailsActivity for a result.
 */
package com.elnobex.insurance;

import android.app.Activity;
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
import com.elnobex.activity.profile.ContactDetailsActivity;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link MaxicareInsuranceDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MaxicareInsuranceDetailFragment extends Fragment implements DatePickerDialog.OnDateSetListener, DhipayaConsentDialog.AcceptConsentListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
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
    @BindView(R.id.textView12)
    TextView textView12;
    @BindView(R.id.id_et)
    EditText idEt;
    @BindView(R.id.disc)
    TextView disc;
    @BindView(R.id.textView14)
    TextView textView14;
    @BindView(R.id.dob_et)
    TextView dobEt;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.textView10)
    TextView error;
    @BindView(R.id.close_error)
    ImageView closeError;
    @BindView(R.id.error)
    TextView error2;
    @BindView(R.id.error3)
    TextView error3;
    @BindView(R.id.tnc)
    AppCompatCheckBox tnc;
    @BindView(R.id.tnc_text)
    LinearLayout tncText;

    /**
     * Set in onCreateView and released in onDestroyView; after unbinding, every view field below
     * is null.
     */
    Unbinder unbinder;
    /**
     * Created in setViews, started by startApi and stopped at the top of both network callbacks.
     */
    private Dialog progressDialog;
    private InsurerDetails insurerDetails;
    /**
     * Host captured in onAttach; used for hiding the keyboard, back navigation and adding the next
     * fragment.
     */
    private FragmentActivity activity;
    /**
     * onActivityResult matches this code to recognise the return from ContactDetailsActivity.
     */
    private int REQUEST_PHONE_NUMBER =5991;
    /**
     * App storage keys for the ID and date last sent with a code-600 failure; setViews reads them
     * back, and any other FAILED reply removes both.
     */
    private final String MAXICARE_ID="MAXICARE_ID";
    private final String MAXICARE_DOB="MAXICARE_DOB";
    /**
     * Passed to trackMixpanel as the insurer name; while it is null, trackMixpanel leaves that
     * property out.
     */
    private String mParam2;


    public MaxicareInsuranceDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MaxicareInsuranceDetailFragment.
     */

    public static MaxicareInsuranceDetailFragment newInstance(InsurerDetails insurerDetails) {
        MaxicareInsuranceDetailFragment fragment = new MaxicareInsuranceDetailFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so onCreate can read it back, including when the fragment is
        // recreated from its arguments.
        args.putParcelable(ARG_PARAM1, insurerDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this argument insurerDetails stays null, which hides the terms box in setViews
        // and skips the terms check on Confirm.
        if (getArguments() != null && getArguments().containsKey(ARG_PARAM1)) {
            insurerDetails = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_maxicare_detail, container, false);
        // Must run before onViewCreated, which uses the bound fields; the Unbinder is kept so
        // onDestroyView can clear them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against onDestroyView running without a completed onCreateView, so unbind is
        // called at most once per binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView","MaxicareInsurance");
        setViews();

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Same rule setViews uses to show the box: for example, with country SG and the
                // insurer flag false, the box is shown and must still be checked. In every other
                // case, validate alone gates startApi.
                if(insurerDetails!=null && (insurerDetails.isTermsAndConditionDisplay() || "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry()))) {
                    if (validate()) {
                        if(tnc.isChecked()){
                            startApi();
                        }else {
                            // Shows the terms error on its own by hiding both field errors that
                            // validate may have raised.
                            error.setText(R.string.please_accept_tnc);
                            error.setVisibility(View.VISIBLE);
                            closeError.setVisibility(View.VISIBLE);
                            error2.setVisibility(View.GONE);
                            error3.setVisibility(View.GONE);
                        }
                    }
                }else{
                    if (validate()) {
                        startApi();
                    }
                }
            }
        });
        closeError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only the general error; the field errors error2 and error3 are cleared
                // elsewhere.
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
                // Any edit hides the ID error raised by validate; the date error is cleared
                // instead in onDateSet.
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
        // The cast requires the host to be a FragmentActivity, otherwise attaching throws
        // ClassCastException.
        activity = (FragmentActivity) context;
    }

    private void setViews() {
        progressDialog = DialogUtils.getProgressBar(getContext());

        // Refills the fields saved after a code-600 failure; an empty stored value leaves the
        // field as the layout sets it.
        String maxicareID = AppUtils.getStringValue(getActivity(),MAXICARE_ID);
        String maxicareDOB=AppUtils.getStringValue(getActivity(),MAXICARE_DOB);
        if(!TextUtils.isEmpty(maxicareID))
        idEt.setText(maxicareID);
        if(!TextUtils.isEmpty(maxicareDOB))
        dobEt.setText(maxicareDOB);

        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date field is a TextView, so the picker dialog is its only source of text,
                // which keeps the format fixed.
                showDatePickerDialog();
                KeyboardUtils.hideSoftInput(activity);
            }
        });
        // Box shown only when the insurer asks for terms or the app country is SG; when it is
        // hidden, Confirm skips the terms check.
        if(insurerDetails!=null && (insurerDetails.isTermsAndConditionDisplay() || "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry()))){
            tnc.setVisibility(View.VISIBLE);
            tnc.setLinkTextColor(getResources().getColor(R.color.colorPrimary));
            // SG uses the dhipaya_tnc text, and taps on tncText open the consent dialog. Other
            // countries use maxicare_tnc and make links inside the box text clickable. The format
            // call fills the string's placeholder with an empty string.
            if("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                tnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.dhipaya_tnc), "")));
            }else{
                tnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.maxicare_tnc), "")));
                tnc.setMovementMethod(LinkMovementMethod.getInstance());
            }
            tnc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking clears the terms error and enables Confirm at full alpha;
                    // unchecking shows it and disables Confirm at half alpha. Confirm is enabled
                    // until the box is first unchecked.
                    if(b){
                        error.setVisibility(View.GONE);
                        closeError.setVisibility(View.GONE);
                        btnConfirm.setEnabled(true);
                        btnConfirm.setAlpha(1);
                    }else{
                        error.setText(R.string.please_accept_tnc);
                        error.setVisibility(View.VISIBLE);
                        closeError.setVisibility(View.VISIBLE);
                        error2.setVisibility(View.GONE);
                        error3.setVisibility(View.GONE);
                        btnConfirm.setEnabled(false);
                        btnConfirm.setAlpha(.5f);
                    }
                }
            });
            tncText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                        // This fragment is passed as the listener, so the dialog reports back
                        // through onConsentAccepted and onConsentDeclined, which set the box.
                        DhipayaConsentDialog.newInstance(false,true,MaxicareInsuranceDetailFragment.this).show(getFragmentManager(), "Dhipaya");
                    }else {
                        Intent intent = new Intent(getActivity(), InsuranceTnCActivity.class);
                        // The insurer's terms text travels to InsuranceTnCActivity under the extra
                        // key "TNC".
                        intent.putExtra("TNC", insurerDetails.getTermsAndCondition());
                        startActivity(intent);
                    }
                }
            });
        }else{
            tnc.setVisibility(View.GONE);
        }
        String support_email = DAWApp.getInstance().getSupportEmail();
        // The support email from the app instance fills the placeholder in the disclaimer string.
        disc.setText(String.format(getString(R.string.please_contact_our_care_team_at_askus_elnobex_com_for_any_changes_in_nric_passport_number), support_email));
    }

    private void showDatePickerDialog() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // This fragment is the date listener, so a chosen date arrives in onDateSet.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDialogTheme, this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        // Overrides today's date passed to the constructor, so the picker opens on 1 January 1990.
        datePickerDialog.getDatePicker().updateDate(1990, c.JANUARY, 1);
        // Performs a click on the first touchable view inside the picker before the dialog is
        // shown.
        datePickerDialog.getDatePicker().getTouchables().get(0).performClick();
        datePickerDialog.show();
    }

    private boolean validate() {
        // The ID must be exactly 16 characters, with no trimming. A 15-character ID shows error3
        // and returns false before the date is checked, so each call raises at most one field
        // error.
        if (TextUtils.isEmpty(idEt.getText().toString()) || idEt.getText().toString().length() != 16) {
            error3.setVisibility(View.VISIBLE);
            return false;
        } else {
            // Only emptiness is checked here, since onDateSet is the only writer of a date format.
            if (TextUtils.isEmpty(dobEt.getText().toString())) {
                error2.setVisibility(View.VISIBLE);
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, hence month + 1: 5 March 1990 arrives as (1990, 2, 5)
        // and is shown, and later sent, as 1990-03-05.
        dobEt.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, dayOfMonth));
        error2.setVisibility(View.GONE);
    }

    private void startApi() {
        // The dialog shown here is stopped at the start of both success and failure, before the
        // reply is examined.
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseToken = AppUtils.getFirebaseAppToken(activity);
        //start trace
        final Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();

        // Body shape: insurerCode at the top level, and insuranceDetails holding acceptanceId,
        // membershipId and dateOfBirth taken from the two fields.
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("insurerCode", insurerDetails.getInsurerCode());
        JsonObject insuranceDetailObj = new JsonObject();
        // Every request sends this same fixed acceptanceId.
        insuranceDetailObj.addProperty("acceptanceId", "54ad0fda-dcf5-4790-9e80-97a4d8cd7ecf");
        insuranceDetailObj.addProperty("membershipId", idEt.getText().toString());
        insuranceDetailObj.addProperty("dateOfBirth", dobEt.getText().toString());
        requestObj.add("insuranceDetails", insuranceDetailObj);

        NetworkClient.insuranceAPI.setCurrentInsuranceProvider(firebaseToken, requestObj,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                //Stop Trace
                myTrace.stop();
                if (activity != null) {
                    KeyboardUtils.hideSoftInput(activity);
                }
                DialogUtils.stopCircularProgress(progressDialog);
                // The view check skips all UI work if the view was destroyed while the call was in
                // flight.
                if(jsonObject!=null && getView()!=null) {
                    Gson gson = new Gson();
                    // Re-parses the JSON text into SetInsuranceResponse. Status is compared
                    // ignoring case, and a status other than the three handled below leaves the
                    // screen unchanged.
                    SetInsuranceResponse setInsuranceResponse = gson.fromJson("" + jsonObject, SetInsuranceResponse.class);
                    if (setInsuranceResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        trackMixpanel("validUserDetails",mParam2);
                        KeyboardUtils.hideSoftInput(activity);
                        FragmentUtils.addNextFragment(activity, new InsuranceAddedFragment());
                    } else if (setInsuranceResponse.getStatus().equalsIgnoreCase("FAILED")) {
                        // Code 600 saves the entered values and makes the error text open
                        // ContactDetailsActivity; its result comes back in onActivityResult.
                        if(setInsuranceResponse.getErrorCode()==600){
                            AppUtils.setStringValue(getActivity(),MAXICARE_ID,idEt.getText().toString());
                            AppUtils.setStringValue(getActivity(),MAXICARE_DOB,dobEt.getText().toString());
                            error.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(getActivity(), ContactDetailsActivity.class);
                                    intent.putExtra("FROM_MAXICARE",true);
                                    startActivityForResult(intent,REQUEST_PHONE_NUMBER);
                                }
                            });
                        }else{
                            // Any other failure code drops the saved values and removes the click
                            // handler left by an earlier code-600 reply.
                            AppUtils.removeDataForKey(getActivity(),MAXICARE_ID);
                            AppUtils.removeDataForKey(getActivity(),MAXICARE_DOB);
                            error.setOnClickListener(null);
                        }
                        trackMixpanel("invalidUserDetails",mParam2);
                        // The server's error message is shown for every FAILED reply, after the
                        // 600 branch has chosen how a tap on it behaves.
                        error.setText(setInsuranceResponse.getErrorMessage());
                        error.setVisibility(View.VISIBLE);
                        closeError.setVisibility(View.VISIBLE);
                        KeyboardUtils.hideSoftInput(activity);
                    } else if (setInsuranceResponse.getStatus().equalsIgnoreCase("PENDING")) {
                        // Any program opens the list. With none, nothing further happens and the
                        // progress dialog has already been dismissed.
                        if (setInsuranceResponse.getAvailablePrograms().size() > 0) {
                            KeyboardUtils.hideSoftInput(activity);
                            // Hands the response, the insurer code and the entered ID and date to
                            // the list, so the next screen can use them.
                            AvailableInsuranceList insuranceList = AvailableInsuranceList.newInstance(setInsuranceResponse, insurerDetails.getInsurerCode(), idEt.getText().toString(), dobEt.getText().toString());
                            FragmentUtils.addNextFragment(activity, insuranceList);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //Stop Trace
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a 500 with a JSON body holding "message" shows that text. A parse or cast
                // failure shows the error's own message instead. A 401 only triggers a token refresh.
                if (error != null && error.getResponse()!=null) {
                    int statusCode = error.getResponse().getStatus();
                    if(statusCode==500) {
                        try {
                            // Reads the raw body bytes and decodes them with the platform default
                            // charset.
                            String responseString = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                            JsonElement object = new JsonParser().parse(responseString);
                            JsonObject responseObj = object.getAsJsonObject();
                            if (responseObj != null && responseObj.has("message")) {
                                String message = responseObj.get("message").getAsString();
                                // Qualified with the outer class because the callback parameter
                                // named error hides the error TextView field.
                                MaxicareInsuranceDetailFragment.this.error.setText(message);
                                MaxicareInsuranceDetailFragment.this.error.setVisibility(View.VISIBLE);
                                closeError.setVisibility(View.VISIBLE);
                                KeyboardUtils.hideSoftInput(activity);
                            }
                        } catch (Exception e) {
                            if (getView() != null) {
                                MaxicareInsuranceDetailFragment.this.error.setText(error.getMessage());
                                MaxicareInsuranceDetailFragment.this.error.setVisibility(View.VISIBLE);
                                closeError.setVisibility(View.VISIBLE);
                            }
                        }
                    }else if(statusCode == 401){
                        // Refreshes the token without resending this request, so the user must
                        // press Confirm again.
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from ContactDetailsActivity clears the code-600 error and its click
        // handler. It also unchecks the terms box, and if the box was checked, its listener then
        // shows the terms error and disables Confirm until the user accepts again.
        if(requestCode==REQUEST_PHONE_NUMBER){
            if(resultCode == Activity.RESULT_OK){
                error.setVisibility(View.GONE);
                error.setOnClickListener(null);
                closeError.setVisibility(View.GONE);
                tnc.setChecked(false);
            }
        }
    }
    /**
     * Sends one event with screenName IdValidationScreen, plus insurerName when that is non-null.
     * Nothing is sent when the app has no MixpanelAPI instance. A JSON failure is caught, and the
     * event still goes out with whatever properties were already added.
     */
    private void trackMixpanel(String event,String insurerName) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject properties = new JSONObject();
            try {
                if (insurerName != null) {
                    properties.put("insurerName", insurerName);
                }
                properties.put("screenName","IdValidationScreen");
            } catch (Exception e) {
                // Stop Crash
            }
            mixpanelAPI.track(event, properties);
        }
    }

    @Override
    public void onConsentAccepted() {
        // Checking the box runs its listener, which clears the terms error and enables Confirm.
        tnc.setChecked(true);
    }

    @Override
    public void onConsentDeclined() {
        // Unchecking runs the same listener, which shows the terms error and disables Confirm.
        tnc.setChecked(false);
    }
}
