/*
 * Collects an ID number and date of birth, either for the signed-in user or for someone else,
 * checks eligibility for a subscription plan with the server, and then moves to the next screen.
 * The plan arrives as a serializable argument. initViews prefills the ID and date from stored user
 * data and wires the listeners. The radio group swaps between the saved self values and empty
 * fields, and onDateSet keeps the picked date in dd-MMM-yyyy for the current choice. On confirm,
 * validateAndCheckEligibility builds a request with the date converted to yyyy-MM-dd, and
 * checkEligibility posts it. One policy opens GeSubscriptionEligibilityActivity; otherwise
 * FragmentSubscriptionPolicies is pushed, and a 400 response shows the server's message in an
 * error banner.
 */
package com.elnobex.fragment.ge_subscription;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.subscription.CheckEligibilityResponse;
import com.elnobex.data.network.model.subscription.EligibilityRequestModel;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.LocaleManager;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Acts as the click listener for the date field, the confirm button and the close-error icon, and
 * as the date picker's callback.
 */
public class InsuranceEligibilityInfoFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener{

    @BindView(R.id.rbMyself)
    RadioButton rbMyself;
    @BindView(R.id.rbOthers)
    RadioButton rbOthers;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.etDOB)
    EditText etDOB;
    @BindView(R.id.etId)
    EditText etId;
    @BindView(R.id.tvDOBError)
    TextView tvDOBError;
    @BindView(R.id.tvIdError)
    TextView tvIdError;
    @BindView(R.id.tvErrorMain)
    TextView tvErrorMain;
    @BindView(R.id.ivCloseError)
    ImageView ivCloseError;
    @BindView(R.id.rgInsuranceFor)
    RadioGroup rgInsuranceFor;
    @BindView(R.id.tvId)
    TextView tvId;

    /**
     * Parts of the last picked date, written only in onDateSet; monthOfYear is zero-based as in
     * Calendar.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private String newDOB;

    private View rootView;
    private Dialog progressDialog;
    /**
     * True while "Myself" is checked. It picks which stored date is sent and is passed as the
     * request's self-purchase flag and in the next screen's extras.
     */
    boolean forSelf = true;
    Plan plan;
    /**
     * Set in initViews when the stored user has a non-passport ID type, and after any successful
     * check made for self. While it is set, self mode keeps etId locked.
     */
    boolean verifiedFromServerAndSaved = false;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Self date of birth in dd-MMM-yyyy, seeded from the stored user's dob and replaced by a date
     * picked while forSelf is true.
     */
    String dateInServerFormat = "";
    /**
     * Date for "others", set only by the picker, so it stays empty until a date is picked in that
     * mode.
     */
    String dateInServerFormatOther = "";
    /**
     * Locale.US keeps the month abbreviation in English whatever the device language, so formatDOB
     * can parse it back with the same pattern.
     */
    SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
    String dateFilled;
    /**
     * ID text saved when switching to "others" and put back when switching to self.
     */
    String NRIC;


    public InsuranceEligibilityInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The plan goes under the key "plan", which onCreateView reads back; Plan must be Serializable
     * for putSerializable.
     */
    public static InsuranceEligibilityInfoFragment newInstance(Plan plan) {
        InsuranceEligibilityInfoFragment fragment = new InsuranceEligibilityInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("plan", plan);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_insurance_eligibility_info, container, false);
        ButterKnife.bind(this,rootView);
        if (getArguments() != null) {
            // Without arguments plan stays null; initViews checks for this before reading plan
            // flags.
            plan = (Plan) getArguments().getSerializable("plan");
        }
        //set default checked to rbMyself
        rgInsuranceFor.check(R.id.rbMyself);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the ID field again when the screen returns, for example after a successful self
        // check opened the eligibility activity and the user came back.
        if(verifiedFromServerAndSaved && forSelf){
            etId.setEnabled(false);
            etId.setFocusable(false);
            etId.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so that getActivity() is attached for the progress
        // dialog, the stored user data and the other calls that need a context.
        initViews();

    }

    private void initViews() {
        DAHelper.trackMixpanel("screenView","UserEligibility");
        progressDialog = DialogUtils.getProgressBar(getActivity());


        if(plan!=null){
            // Plans limited to self purchase hide the "others" option, so forSelf stays true.
            if(plan.getSelfPurchaseOnly())
            {
                rbOthers.setVisibility(View.GONE);
            }
        }

        String userData = AppUtils.getUserData(getActivity());
        // Plans open to foreigners relabel the ID caption; the request's ID type is still always
        // "NRIC".
        if(plan!=null && plan.getForeignerEligible()){
            tvId.setText(R.string.nric_fin_num);
        }

        if (userData != null ) {
            // The stored user data must be a JSON object, because getAsJsonObject throws on any
            // other JSON value.
            final JsonObject object = new JsonParser().parse(userData).getAsJsonObject();
            DAUser user = new Gson().fromJson(object, DAUser.class);
            String idType ;
            if(user!=null) {
                if(user.idType == null){
                    idType = "";
                }else{
                    idType = user.idType;
                }
                // The ID is prefilled and locked only for a non-empty type other than "Passport"
                // (case-insensitive). A null type becomes "" and so, like "passport", leaves the
                // field editable. Confirm is enabled early only when a dob is also stored.
                if (!idType.equalsIgnoreCase("Passport") && !idType.isEmpty()) {
                    etId.setText(user.idNumber!=null?user.idNumber:"");
                    etId.setEnabled(false);
                    etId.setFocusable(false);
                    etId.setFocusableInTouchMode(false);
                    verifiedFromServerAndSaved = true;
                    if(!TextUtils.isEmpty(user.dob)){
                        btnConfirm.setEnabled(true);
                    }
                }
                // The stored dob is shown and kept whatever the ID type; formatDOB later expects
                // it in dd-MMM-yyyy and yields "" if it does not match.
                etDOB.setText(user.dob);
                dateInServerFormat = user.dob;
            }
        }

        // Registered after onCreateView has already checked rbMyself, so that first check does not
        // clear the prefilled fields.
        rgInsuranceFor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching to "others" saves the current ID in NRIC, then clears both fields and
                // unlocks the ID. Clearing the fields fires the text watchers, which may disable
                // confirm.
                if(i == R.id.rbOthers){
                    forSelf = false;
                    NRIC = etId.getText().toString();
                    etDOB.setText("");
                    etId.setText("");
                    etId.setEnabled(true);
                    etId.setFocusable(true);
                    etId.setFocusableInTouchMode(true);
                }else {
                    // Switching back restores the self date and the saved ID. The ID is relocked
                    // only if it came verified, so a manually typed self ID stays editable.
                    forSelf = true;
                    if(dateInServerFormat!= null) {
                        etDOB.setText(dateInServerFormat);
                    }
                    if(NRIC!=null) {
                        etId.setText(NRIC);
                    }
                    if(verifiedFromServerAndSaved) {
                        etId.setEnabled(false);
                        etId.setFocusable(false);
                        etId.setFocusableInTouchMode(false);
                    }
                }
            }
        });

        btnConfirm.setOnClickListener(this);
        etDOB.setOnClickListener(this);
        ivCloseError.setOnClickListener(this);

        etDOB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters inserted, so any insertion enables confirm. An
                // edit that inserts nothing disables it only when the ID is also empty; for
                // example, clearing the date while the ID holds text leaves confirm on, and
                // validation then flags the empty date.
                if(i2>0){
                    tvDOBError.setVisibility(View.GONE);
                    btnConfirm.setEnabled(true);
                    btnConfirm.setAlpha(1);
                }
                if(i2==0 && etId.getText().toString().isEmpty()){
                    btnConfirm.setEnabled(false);
                    btnConfirm.setAlpha(0.70f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors the date watcher: inserted text enables confirm, and confirm is disabled
                // only when both fields end up empty.
                if(i2>0){
                    tvIdError.setVisibility(View.GONE);
                    btnConfirm.setEnabled(true);
                    btnConfirm.setAlpha(1);

                }
                if(i2==0 && etDOB.getText().toString().isEmpty()){
                    btnConfirm.setEnabled(false);
                    btnConfirm.setAlpha(0.70f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    /**
     * The progress dialog shown here is hidden in both callbacks. The Firebase trace times the
     * request, from just before the call until either callback stops it. Country, the fixed "NRIC"
     * ID type and the self-purchase flag are set here, so callers supply only the ID number and
     * dob.
     */
    private void checkEligibility(EligibilityRequestModel checkEligibilityRequest) {
        DialogUtils.startCircularProgress(progressDialog);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());

        final Trace trace = FirebasePerformance.getInstance().newTrace("checkSubscriptionEligibility");
        checkEligibilityRequest.setCountry(DAWApp.getInstance().getCountry());
        checkEligibilityRequest.setIdType("NRIC");
        checkEligibilityRequest.setSelfPurchase(forSelf);
        trace.start();
        // The numeric plan id is turned into a string for the call, and the country is sent both
        // in the request body and as a separate argument.
        NetworkClient.geSubscriptionApi.checkEligibilityForPlans(authToken,plan.getPlanId() + "",
                DAWApp.getInstance().getCountry(),checkEligibilityRequest, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response) {
                        trace.stop();
                        KeyboardUtils.hideSoftInput(getActivity());
                        DialogUtils.stopCircularProgress(progressDialog);
                        if(result!=null) {
                            CheckEligibilityResponse checkEligibilityResponse = new Gson().fromJson(result, CheckEligibilityResponse.class);
                            // Exactly one policy opens the eligibility activity with the plan, the
                            // policy, the typed ID and date, and forSelf. A null list or any other
                            // count shows the policies screen instead. A single null policy leads
                            // to no navigation at all.
                            if(checkEligibilityResponse.getPolicies()!=null && checkEligibilityResponse.getPolicies().size() == 1) {
                                if(checkEligibilityResponse.getPolicies().get(0) != null) {
                                    // The response can arrive after the fragment has left its
                                    // activity, so navigation is skipped when getActivity() is
                                    // null.
                                    if (getActivity() != null) {
                                        Intent eligIntent = new Intent(getActivity(), GeSubscriptionEligibilityActivity.class);
                                        eligIntent.putExtra("PLAN", plan);
                                        eligIntent.putExtra("policy", (Serializable) checkEligibilityResponse.getPolicies().get(0));
                                        eligIntent.putExtra("policySize", checkEligibilityResponse.getPolicies().size());
                                        eligIntent.putExtra("NRIC",etId.getText().toString());
                                        eligIntent.putExtra("DOB", etDOB.getText().toString());
                                        eligIntent.putExtra("FOR_SELF", forSelf);
                                        startActivity(eligIntent);
                                    }
                                }
                            }else {
                                if (getActivity() != null) {
                                    FragmentSubscriptionPolicies fragmentSubscriptionPolicies = FragmentSubscriptionPolicies.newInstance(checkEligibilityResponse,forSelf,etDOB.getText().toString(),etId.getText().toString(),plan);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    // The policies screen is added on top of this one inside
                                    // fragment_container and put on the back stack, so Back
                                    // returns to this form with its fields intact.
                                    fragmentTransaction.add(R.id.fragment_container, fragmentSubscriptionPolicies).addToBackStack(null).commit();
                                }
                            }
                        // Runs for any non-null result, including a null policy list, so a later
                        // onResume in self mode locks the ID.
                        if(forSelf) {
                            verifiedFromServerAndSaved = true;
                        }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        trace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);

                        // Only a 400 response shows the banner. Its body is parsed as JSON, and a
                        // "message" field replaces the banner text. A body that fails to parse is
                        // ignored, and the banner then shows whatever text it already had. A 401
                        // asks the app to refresh its token without showing anything. Other
                        // statuses, and errors with no response, only hide the progress dialog.
                        if (error != null && error.getResponse() != null) {
                            int status = error.getResponse().getStatus();
                            if(status==400){
                                try {
                                    String errorMsg = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());

                                    JsonObject checkEligibilityResponse = new JsonParser().parse(errorMsg).getAsJsonObject();
                                    if(checkEligibilityResponse!=null && checkEligibilityResponse.has("message")){
                                        errorMsg = checkEligibilityResponse.get("message").getAsString();
                                        tvErrorMain.setText(errorMsg);
                                    }
                                }catch (Exception e){}
                                if (status == 401) {
                                    DAWApp.getInstance().refreshToken();
                                }
                                ivCloseError.setVisibility(View.VISIBLE);
                                tvErrorMain.setVisibility(View.VISIBLE);
                            }else if (status == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                        }
                    }
                });
    }

    /**
     * The picker cannot go past today, and it opens at 1 January 1990 (month 0) rather than at the
     * current date passed to the constructor.
     */
    private void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),R.style.MyDialogTheme,
                this,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
        );
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.getDatePicker().updateDate(1990,0,1);
        dialog.getDatePicker().getTouchables().get(0).performClick();
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDOB:
                // Focus is moved to the date field before the picker opens.
                etDOB.requestFocus();
                showDatePickerDialog();
                break;

            case R.id.btnConfirm:
                DAHelper.trackMixpanel("checkEligibilityTappedForSubscription","CheckEligibilityScreen");
                validateAndCheckEligibility();
                break;

            case R.id.ivCloseError:
                ivCloseError.setVisibility(View.GONE);
                tvErrorMain.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Converts a dd-MMM-yyyy date with English month names to yyyy-MM-dd, so "05-Mar-1990" becomes
     * "1990-03-05". The output uses the app's saved locale. Null or unparsable input falls into
     * the catch and returns "", so the request is sent with an empty dob.
     */
    private String formatDOB(String dateInServerFormat) {
        try {
            SimpleDateFormat  serverFormat = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
            Locale current = LocaleManager.getSavedLocale(getActivity());
            Date date = serverFormat.parse(dateInServerFormat);
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", current);
            return formatter.format(date);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * mm is zero-based as in Calendar: (1990, 2, 5) gives "05-Mar-1990". Only the stored date for
     * the current selection is overwritten, so a date picked under "others" leaves the self date
     * restored when switching back.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int yy, int mm, int dd) {
        year = yy;
        monthOfYear = mm;
        dayOfMonth = dd;

        // Builds the date at midnight in the default time zone; only the day, month and year reach
        // the formatted string.
        GregorianCalendar calendar = new GregorianCalendar(year,monthOfYear,dayOfMonth);
        Date date = calendar.getTime();
        String picked = serverFormat.format(date);
        if(forSelf){
            dateInServerFormat = picked;
        }else {
            dateInServerFormatOther = picked;
        }
        newDOB = picked.trim();
        etDOB.setText(newDOB);
    }



    /**
     * Shows an error line under each empty field and calls the server only when both fields have
     * text. The ID is sent as typed. The date is taken from the stored string for the current
     * mode, not from etDOB's text, and is converted by formatDOB.
     */
    private void   validateAndCheckEligibility() {
        boolean valid = false;
        EligibilityRequestModel checkEligibilityRequest = new EligibilityRequestModel();

        if(etId.getText().toString().isEmpty()) {
            tvIdError.setVisibility(View.VISIBLE);
        }
        if(etDOB.getText().toString().isEmpty()) {
            tvDOBError.setVisibility(View.VISIBLE);
        }
        if(!etDOB.getText().toString().isEmpty() && !etId.getText().toString().isEmpty() ) {
            checkEligibilityRequest.setIdNumber(etId.getText().toString());
            if(forSelf){
                checkEligibilityRequest.setDob(formatDOB(dateInServerFormat.trim()));
            }else {
                checkEligibilityRequest.setDob(formatDOB(dateInServerFormatOther.trim()));
            }
            valid = true;
        }

        if(valid) {
            checkEligibility(checkEligibilityRequest);
        }
    }

}
