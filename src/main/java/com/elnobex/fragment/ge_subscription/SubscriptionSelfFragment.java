/*
 * Collects applicant details for a subscription plan, either for the signed-in user ("myself") or
 * for another person, and hands them to the host GeSubscriptionEligibilityActivity before it
 * switches to fragment 1. The plan arrives in the arguments bundle. onViewCreated binds the views,
 * prefills the self form from the cached user JSON and from the host's NRIC and date of birth,
 * wires the nationality and country-code pickers, and loads the country list from the server. Next
 * either checks a newly typed ID with the server first or calls validateAndNext directly. For
 * self, a changed phone number goes through requestOTP and OTPActivity, and an OK result advances
 * the flow; an unchanged number goes through updateUserDetails and getUserDetails, which is where
 * the flow advances. For another person, the fields are stored and the flow advances at once.
 */
package com.elnobex.fragment.ge_subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.OTPActivity;
import com.elnobex.adapters.CountryCodeAdapter;
import com.elnobex.adapters.NationalAdapterAddress;
import com.elnobex.adapters.NationalityNameAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.RestError;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.dialogs.ChangeSubscriptionDialogFragment;
import com.elnobex.fragment.fsp.ChooseIdFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

public class SubscriptionSelfFragment extends Fragment implements
        NationalityNameAdapter.RecyclerViewClickListener,
        NationalAdapterAddress.RecyclerViewClickListener, CountryCodeAdapter.RecyclerViewClickListener,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Adapter for the self nationality list. It and nationalityAdapterOther are both built on
     * countryNames, so one successful getCountryList refreshes both lists.
     */
    private NationalityNameAdapter nationalityAdapter;
    /**
     * Built in countryCodeAdapter once the country list arrives, or lazily in filterCountryCode if
     * the user types a code before then.
     */
    private CountryCodeAdapter nationalityAdapterCountryCode;
    private NationalityNameAdapter nationalityAdapterOther;

    @BindView(R.id.choose_nationality_et)
    AutoCompleteTextView nationalityTv;

    @BindView(R.id.rv_nationality)
    RecyclerView rvNationality;
    @BindView(R.id.rv_country_code)
    RecyclerView rvCountryCode;

    @BindView(R.id.tvWhatIsYourCountry)
    TextView tvWhatIsYourCountry;

    @BindView(R.id.tvSendCodeMsg)
    TextView tvSendCodeMsg;

    @BindView(R.id.choose_nationality_error_tv)
    TextView tvNationalityError;

    @BindView(R.id.tvIDError)
    TextView tvIDError;

    @BindView(R.id.gender_error_other)
    TextView genderErrorOther;

    /**
     * Container shown while the country-code list is open and hidden when a code is picked, when
     * the phone field gains focus, or when no code matches the filter.
     */
    @BindView(R.id.ll_phone_number)
    LinearLayout llPhoneNo;

    /**
     * Its background is set to search_drawable while the country-code list is open and cleared to
     * 0 when the list closes.
     */
    @BindView(R.id.ll_phone)
    LinearLayout linearLayout;

    @BindView(R.id.ll_nationality)
    LinearLayout llNationality;


    @BindView(R.id.llPhoneNum)
    LinearLayout llPhoneNum;

    @BindView(R.id.user_gender_rg)
    RadioGroup rgGender;

    @BindView(R.id.user_gender_error_tv)
    TextView userGenderErrorTv;

    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    @BindView((R.id.btnNext))
    Button btnNext;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.separatorID)
    View separatorID;

    @BindView(R.id.etCountryCode)
    EditText etCountryCode;
    @BindView(R.id.separatorPhone)
    View separatorPhone;

    @BindView(R.id.tvSeparator)
    TextView tvSeparator;

    @BindView(R.id.tvWhatIsYourPhone)
    TextView tvWhatIsYourPhone;

    @BindView(R.id.tvWhatIsYourGender)
    TextView tvWhatIsYourGender;

    @BindView(R.id.etID)
    EditText etId;

    @BindView(R.id.etPhone)
    EditText etPhone;

    @BindView(R.id.rbMale)
    RadioButton rbMale;

    @BindView(R.id.rbFemale)
    RadioButton rbFemale;

    @BindView(R.id.rbMaleOther)
    RadioButton rbMaleOther;

    @BindView(R.id.rbFemaleOther)
    RadioButton rbFemaleOther;
    @BindView(R.id.rlInsuranceFor)
    RelativeLayout rlInsuranceFor;

    @BindView(R.id.tvInsuranceForLabel)
    TextView tvInsuranceForLabel;

    @BindView(R.id.lyt_myself)
    LinearLayout lytMyself;

    @BindView(R.id.lyt_other)
    LinearLayout lytOther;

    @BindView(R.id.tvMyself)
    TextView tvMyself;

    @BindView(R.id.choose_nationality_et_other)
    AutoCompleteTextView chooseNationalityEtOther;

    @BindView(R.id.rv_nationality_other)
    RecyclerView rvNationalityOther;

    @BindView(R.id.tvCitizenshipCError)
    TextView tvCitizenshipErrorOther;

    @BindView(R.id.tvErrorPhoneOther)
    TextView tvErrorPhoneOther;

    @BindView(R.id.tvErrorPhone)
    TextView tvErrorPhone;

    @BindView(R.id.ll_nationality_other)
    LinearLayout llNationalityOther;

    @BindView(R.id.tvChange)
    TextView tvChange;

    @BindView(R.id.tvWhatIsYourCountryOther)
    TextView tvWhatIsYourCountryOther;

    @BindView(R.id.tvDOBOther)
    TextView tvDOBOther;

    @BindView(R.id.user_gender_rg_other)
    RadioGroup userGenderRgOther;

    @BindView(R.id.tvEmailError)
    TextView tvEmailErrorOther;

    @BindView(R.id.etEmailOther)
    EditText etEmailOther;

    @BindView(R.id.etNRICOther)
    EditText etNRICOther;

    @BindView(R.id.etNameOther)
    EditText etNameOther;

    @BindView(R.id.tvOtherNRIC)
    TextView tvOtherNRIC;

    @BindView(R.id.tvNRIC)
    TextView tvNRIC;


    @BindView(R.id.tvNRICError)
    TextView tvNRICErrorOther;

    @BindView(R.id.tvNameError)
    TextView tvNameErrorOther;

    /**
     * Holds "M" or "F" for the self form. It is preset from the stored profile in
     * populateUserData. An empty value means no choice yet, which invalidForm rejects.
     */
    String gender= "";

    /**
     * Same rule as gender, but for the other-person radio group; invalidFormOther rejects it while
     * empty.
     */
    String genderOther= "";
    /**
     * Full country names with the app's country first. Both nationality adapters share this list,
     * and the validators require an exact match against it. It stays empty until getCountryList
     * succeeds, so nationality validation fails until then.
     */
    private List<String> countryNames = new ArrayList<>();

    /**
     * Profile parsed from the cached JSON, or an empty DAUser if none could be read.
     * validateAndNext reads its email and names.
     */
    private DAUser user = new DAUser();
    /**
     * Stored phone in the "code-number" form, for example "+65-91234567". requestOTP compares the
     * entered number against it to decide whether an OTP is needed.
     */
    private String oldPhoneNum = "";

    /**
     * True while an ID error is shown. invalidForm stops on it before any other check, so Next
     * stays blocked until the ID is re-entered or cleared.
     */
    boolean errorStateID = false;
    /**
     * Set by any non-clearing edit of etId. While true, Next sends the ID to the server before
     * continuing.
     */
    boolean isIDEntered = false;
    /**
     * Country-code entries of the form "+idd-Name". Filtering in filterCountryCode runs over
     * these.
     */
    private List<String> countryNamesWithCode = new ArrayList<>();
    /**
     * Codes of the form "+idd" in the same order as countryNamesWithCode. A list position maps
     * into this list when no filter is in effect.
     */
    private List<String> listCountryCodes = new ArrayList<>();

    /**
     * Request code that onActivityResult matches to recognise the OTP result.
     */
    int LAUNCH_OTP_ACTIVITY = 1;
    Plan selectedPlan;

    ArrayList<String> filterdCountries;
    /**
     * Matches from the last filterCountryCode run. When non-empty, a tapped position indexes into
     * this list instead of listCountryCodes.
     */
    ArrayList<String> filteredCountryCodes;
    /**
     * A single progress dialog created in initView and reused by every network call here.
     */
    private Dialog progressDialog;

    //UNBINDER
    Unbinder unbinder;

    /**
     * Used when the system restores the fragment; the plan comes back from the arguments.
     */
    public SubscriptionSelfFragment() {
    }

    /**
     * The plan goes into the arguments rather than a field, so onCreate reads it the same way
     * after a system re-creation through the no-argument constructor. The plan must be
     * Serializable for the bundle.
     */
    public SubscriptionSelfFragment(Plan selectedPlan) {
        Bundle args = new Bundle();
        args.putSerializable("PLAN", selectedPlan);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments carrying "PLAN". initView and other methods read selectedPlan without
        // checking for null first.
        selectedPlan = (Plan) getArguments().getSerializable("PLAN");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_subscription_self, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before any @BindView field is touched. All later setup relies on it.
        unbinder = ButterKnife.bind(this, view);
        initView();
        DAHelper.trackMixpanel("screenView", "UserDetailsGE");

        // Sets the default code before getDAUserDetails so that a stored phone number can override
        // it. Both happen before setViewsForPhone attaches the code watchers, so neither opens the
        // code list.
        etCountryCode.setText(AppUtils.getCountryCode());
        // Runs before setViewsForID and searchCountry attach their watchers. Prefilled ID and
        // nationality text therefore leave isIDEntered false and the lists closed, so a prefilled
        // NRIC is not re-checked on Next.
        getDAUserDetails();
        setViewsForID();
        setViewsForCitizenShip();
        setViewsForCitizenShipOther();
        setViewsForGender(view);
        setViewsForGenderOther(view);
        setViewsForPhone(view);
        // Called last: its asynchronous callback notifies nationalityAdapter and
        // nationalityAdapterOther, which must already exist.
        getCountryList();

    }

    private void initView() {
        progressDialog = DialogUtils.getProgressBar(getActivity());

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A freshly typed ID goes through validateIDInput. Its onAccepted clears
                // isIDEntered and then calls validateAndNext, so the form is checked only after
                // the server accepts the ID.
                if (isIDEntered) {
                    validateIDInput();
                } else {
                    validateAndNext();
                }
            }
        });
        // Chooses the self or other-person layout from the host. Under any other host, both
        // layouts keep their XML visibility.
        if(getActivity() instanceof GeSubscriptionEligibilityActivity){
            if(((GeSubscriptionEligibilityActivity)getActivity()).isForSelf()){
                lytMyself.setVisibility(View.VISIBLE);
                lytOther.setVisibility(View.GONE);
            } else {
                tvMyself.setText(R.string.other);
                lytMyself.setVisibility(View.GONE);
                lytOther.setVisibility(View.VISIBLE);
            }
        }
        // Plans for self-purchase only hide the chooser for whom the insurance is.
        if(selectedPlan.getSelfPurchaseOnly()){
            rlInsuranceFor.setVisibility(View.GONE);
            tvInsuranceForLabel.setVisibility(View.GONE);
        }
        // For foreigner-eligible plans, the ID labels are switched to the NRIC/FIN wording.
        if(selectedPlan.getForeignerEligible()){
            tvNRIC.setText(R.string.nric_fin_num);
            tvOtherNRIC.setText(R.string.what_is_their_nric_fin);
        }
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeSubscriptionDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "AA");
            }
        });
    }

    /**
     * Maps null or "" to "" and returns any other string unchanged. This keeps the literal "null"
     * out of the joined full name.
     */
    private String checkString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Fills the form from the cached profile JSON. A parse failure, or an exception thrown inside
     * populateUserData, is caught and ignored, which leaves the form partly filled. this.user is
     * replaced before populateUserData runs.
     */
    private void getDAUserDetails() {
        String json = AppUtils.getUserData(getContext());
        if (json != null) {
            try {
                JsonElement jelement = new JsonParser().parse(json);
                JsonObject jsonObject = jelement.getAsJsonObject();
                DAUser user = new Gson().fromJson(jsonObject, DAUser.class);
                if (user != null) {
                    this.user = user;
                    populateUserData(user);
                }
            } catch (Exception e) {

            }
        }
    }

    private void validateAndNext() {
        DAHelper.trackMixpanel("nextTappedOnApplicantDetails", "ApplicantDetailsScreen");
        // Next is unclickable for 2000 ms whatever the outcome, so a quick second tap cannot start
        // a second request.
        btnNext.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnNext.setClickable(true);
            }
        }, 2000);

        if(getActivity() instanceof GeSubscriptionEligibilityActivity){
            if(((GeSubscriptionEligibilityActivity)getActivity()).isForSelf()){
                // On success the host receives the profile email and a full name made from the
                // first name plus " "+lastName only when lastName is non-empty. For example, "Ana"
                // with null gives "Ana", and "Ana" with "Lim" gives "Ana Lim". Gender, nationality
                // and phone come from the form.
                if (invalidForm()) {
                    return;
                }

                ((GeSubscriptionEligibilityActivity)getActivity()).setEmail(user.email);
                ((GeSubscriptionEligibilityActivity)getActivity()).setFullname(checkString(user.firstName) + (TextUtils.isEmpty(user.lastName) ? "" : " "+user.lastName));
                ((GeSubscriptionEligibilityActivity)getActivity()).setGender(gender);
                ((GeSubscriptionEligibilityActivity)getActivity()).setNationality(nationalityTv.getText().toString());
                ((GeSubscriptionEligibilityActivity)getActivity()).setPhone(etCountryCode.getText().toString() + etPhone.getText().toString());

                // setPhone gets code and number joined with no separator ("+6591234567"). The OTP
                // request gets the dashed form "+65-91234567", which is the form oldPhoneNum uses.
                requestOTP(etCountryCode.getText().toString() + "-" + etPhone.getText().toString());
            } else {
                // The other-person path reads the other-form fields but still takes the phone from
                // the shared etCountryCode and etPhone. It advances directly, with no OTP or
                // profile update.
                if (invalidFormOther()) {
                    return;
                }
                ((GeSubscriptionEligibilityActivity)getActivity()).setEmail(etEmailOther.getText().toString());
                ((GeSubscriptionEligibilityActivity)getActivity()).setFullname(etNameOther.getText().toString());
                ((GeSubscriptionEligibilityActivity)getActivity()).setGender(genderOther);
                ((GeSubscriptionEligibilityActivity)getActivity()).setNationality(chooseNationalityEtOther.getText().toString());
                ((GeSubscriptionEligibilityActivity)getActivity()).setPhone(etCountryCode.getText().toString() + etPhone.getText().toString());
                ((GeSubscriptionEligibilityActivity)getActivity()).setCurrentFragment(1);
            }
        }
    }

    private void populateUserData(DAUser user) throws Exception {
        // Phone prefill is for self only. The stored "+65-91234567" splits into code "+65" and
        // number "91234567". A number with no dash still sets oldPhoneNum but leaves both fields
        // as they were.
        if (!TextUtils.isEmpty(user.phoneNumber) && ((GeSubscriptionEligibilityActivity)getActivity()).isForSelf()) {
            oldPhoneNum = user.phoneNumber;
            String[] phoneNumbers = user.phoneNumber.split("-");
            if (phoneNumbers.length > 1) {
                etPhone.setText(phoneNumbers[1]);
                etCountryCode.setText(phoneNumbers[0]);
            }
        }
        // An NRIC held by the host is shown read-only: TYPE_NULL stops the keyboard from opening.
        // It is also copied into the other-person NRIC field.
        if(getActivity() instanceof GeSubscriptionEligibilityActivity) {
            String nric = ((GeSubscriptionEligibilityActivity)getActivity()).getNric();
            if(!TextUtils.isEmpty(nric)){
                etId.setText(nric);
                etId.setFocusable(false);
                etId.setClickable(false);
                etId.setFocusableInTouchMode(false);
                etId.setInputType(InputType.TYPE_NULL);
                etNRICOther.setText(nric);
            } else{
                // With no NRIC from the host, the field becomes editable only when the plan needs
                // no eligibility check. Otherwise it keeps its layout state.
                if(selectedPlan != null &&!selectedPlan.getEligibilityCheckRequired()){
                    etId.setInputType(InputType.TYPE_CLASS_TEXT);
                    etId.setFocusable(true);
                    etId.setClickable(true);
                    etId.setFocusableInTouchMode(true);
                }
            }
            String dob = ((GeSubscriptionEligibilityActivity)getActivity()).getDob();
            if(!TextUtils.isEmpty(dob)) {
                tvDOBOther.setText(dob);
            }
        }
        // A stored NRIC-type ID runs after the host NRIC, so user.idNumber replaces the host value
        // in etId. It also locks the field the same way.
        if ("nric".equalsIgnoreCase(user.idType)) {
            etId.setText(user.idNumber);
            etId.setFocusable(false);
            etId.setClickable(false);
            etId.setFocusableInTouchMode(false);
            etId.setInputType(InputType.TYPE_NULL);
        }
        nationalityTv.setText(user.nationality);
        // gender keeps the raw stored value, because the radio listener is attached only later.
        // For example, "m" stays "m" in gender even though rbMale is checked.
        if (user.gender != null) {
            gender = user.gender;
            if (user.gender.equalsIgnoreCase("M")) {
                rbMale.setChecked(true);
            } else if (user.gender.equalsIgnoreCase("F")) {
                rbFemale.setChecked(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the OTP screen advances the flow. A cancelled OTP leaves the user
        // on this form.
        if(requestCode == LAUNCH_OTP_ACTIVITY && resultCode == Activity.RESULT_OK) {
            data.getStringExtra("result");
            ((GeSubscriptionEligibilityActivity)getActivity()).setCurrentFragment(1);
        }
    }

    private void setViewsForID() {
        // AllCaps upper-cases typed text, so "s1234567a" is stored as "S1234567A".
        etId.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        etId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Go or Next on the keyboard resets isIDEntered before validating. An
                // accepted ID then only clears the error and does not move on, because onAccepted
                // advances only while isIDEntered is true.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    errorStateID = false;
                    tvIDError.setVisibility(View.GONE);
                    KeyboardUtils.hideSoftInput(getActivity());
                    isIDEntered = false;
                    validateIDInput();
                    return true;
                }
                return false;
            }
        });

        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field by deletion (count 0) clears the error and both flags. Any
                // other edit, even retyping the same ID, marks the ID as entered, so the next tap
                // on Next checks it again.
                if (etId.getText().toString().trim().length() == 0 && count == 0) {
                    tvIDError.setVisibility(View.GONE);
                    errorStateID = false;
                    isIDEntered = false;
                } else {
                    isIDEntered = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Sets errorStateID before showing the message, so invalidForm blocks until the ID changes.
     * Exceptions from the view are swallowed.
     */
    private void showIDError(String message) {
        try {
            errorStateID = true;
            tvIDError.setVisibility(View.VISIBLE);
            tvIDError.setText(message);
        } catch (Exception e) {

        }
    }

    /**
     * The ID type sent is "Passport" when the app country is "VN" (any case) and "NRIC" otherwise.
     * The listener interface belongs to ChooseIdFragment.
     */
    public void validateInput(String id, final ChooseIdFragment.ChooseIdValidationListener listener) {
        HashMap<String, String> values = new HashMap<>();
        String idType = "VN".equalsIgnoreCase(DAWApp.getInstance().getCountry()) ? "Passport" : "NRIC";
        values.put("idType", idType);
        values.put("idNumber", id);
        validateUserIdentityNumber(values, listener);

    }

    private void validateUserIdentityNumber(HashMap<String, String> values, final ChooseIdFragment.ChooseIdValidationListener listener) {
        final String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        // With no Firebase token, no request is made and the listener is never called. The tap
        // then has no effect beyond the two-second debounce.
        if (!TextUtils.isEmpty(firebaseToken)) {
            DialogUtils.startCircularProgress(progressDialog);
            final Trace myTrace = FirebasePerformance.getInstance().newTrace("validateId");
            myTrace.start();
            NetworkClient.API.validateId(firebaseToken, values, new Callback<JsonObject>() {

                @Override
                public void success(JsonObject jsonResponse, Response response) {
                    myTrace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // A form gone meanwhile (the screen was turned or closed) has nothing to show.
                    if (getActivity() == null) return;
                    if (jsonResponse != null) {
                        // A duplicate ID is rejected with the server's message. idValidity false
                        // is rejected with a generic message. A body missing both keys, or a null
                        // body, counts as accepted.
                        if (jsonResponse.has("duplicateId") && jsonResponse.get("duplicateId").getAsBoolean()) {
                            listener.onRejected(jsonResponse.get("duplicateIdErrorMsg").getAsString());
                        } else if (jsonResponse.has("idValidity") && !jsonResponse.get("idValidity").getAsBoolean()) {
                            listener.onRejected(getString(R.string.pls_provide_valid_nric_num));
                        } else {
                            listener.onAccepted();
                        }
                    } else {
                        listener.onAccepted();
                    }
                }

                // Any failure rejects the ID with the generic NRIC/passport message, and the user
                // must try again. A 401 also triggers a token refresh.
                @Override
                public void failure(RetrofitError error) {
                    DialogUtils.stopCircularProgress(progressDialog);
                    myTrace.stop();
                    if (getActivity() != null)
                        listener.onRejected(getString(R.string.pls_provide_valid_nric_passport_num));
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * An empty ID shows the Philippines-specific message when the app country is "PH" and the
     * general one otherwise. Otherwise errorStateID is cleared before the request, so a stale
     * error does not block the result.
     */
    private void validateIDInput() {
        etId.setError(null);
        if (CommonUtils.isEmpty(etId)) {
            if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                showIDError(getString(R.string.pls_provide_valid_nric_passport_num_ph));
            } else {
                showIDError(getString(R.string.pls_provide_valid_nric_passport_num));
            }
        } else {
            errorStateID = false;
            validateInput(etId.getText().toString(), new ChooseIdFragment.ChooseIdValidationListener() {
                @Override
                public void onAccepted() {
                    try {
                        errorStateID = false;
                        tvIDError.setVisibility(View.GONE);
                        // Advances only when the check was started from Next, not from the
                        // keyboard action. Clearing the flag first means the next Next skips the
                        // server check for the same ID.
                        if (isIDEntered) {
                            isIDEntered = false;
                            validateAndNext();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onRejected(String message) {
                    // showIDError already sets errorStateID, so the extra assignment leaves the
                    // same state.
                    showIDError(message);
                    errorStateID = true;
                }
            });
        }
    }

    /**
     * The nationality list starts collapsed with no background and opens on focus, on click, or on
     * any text change. Its adapter shares countryNames with the other-person list.
     */
    private void setViewsForCitizenShip() {
        rvNationality.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvNationality.setLayoutManager(linearLayoutManager);
        tvNationalityError.setVisibility(View.GONE);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(rvNationality);
        nationalityAdapter = new NationalityNameAdapter(getActivity(), countryNames, this, false);
        rvNationality.setAdapter(nationalityAdapter);
        nationalityTv.setOnClickListener(this);
        nationalityTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        rvNationality.setVisibility(View.VISIBLE);
                        llNationality.setBackgroundResource(R.drawable.search_drawable);
                        // The scroll is delayed 200 ms so that the newly visible list has been
                        // laid out before the label is brought to the top.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToView(tvWhatIsYourCountry);
                            }
                        }, 200);
                    } catch (Exception e) {

                    }
                }
            }
        });
        // The window is set to keep the soft keyboard hidden when the screen is entered. The
        // InputMethodManager is fetched only for the null check.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        nationalityTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvNationalityError.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
        // A threshold of 0 lets the dropdown react from the very first character.
        nationalityTv.setThreshold(0);
        searchCountry();


    }

    /**
     * Mirrors setViewsForCitizenShip for the other-person form. Both lists share one click
     * handler, recyclerViewOnItemClicked, which writes the chosen name into both fields.
     */
    private void setViewsForCitizenShipOther() {
        rvNationalityOther.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvNationalityOther.setLayoutManager(linearLayoutManager);
        tvCitizenshipErrorOther.setVisibility(View.GONE);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(rvNationalityOther);
        nationalityAdapterOther = new NationalityNameAdapter(getActivity(), countryNames, this, false);
        rvNationalityOther.setAdapter(nationalityAdapterOther);
        chooseNationalityEtOther.setOnClickListener(this);
        chooseNationalityEtOther.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        rvNationalityOther.setVisibility(View.VISIBLE);
                        llNationalityOther.setBackgroundResource(R.drawable.search_drawable);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToView(tvWhatIsYourCountryOther);
                            }
                        }, 200);
                    } catch (Exception e) {

                    }
                }
            }
        });
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        rvNationalityOther.setVisibility(View.GONE);
        llNationalityOther.setBackgroundResource(0);
        chooseNationalityEtOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvCitizenshipErrorOther.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
        chooseNationalityEtOther.setThreshold(0);
        searchCountryOther();

    }

    /**
     * Any checked id other than rbFemale yields "M", including -1 if the group is cleared.
     */
    private void setViewsForGender(View view) {
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                KeyboardUtils.hideSoftInput(view);
                if (i == R.id.rbFemale) {
                    gender = "F";
                } else {
                    gender = "M";
                }
            }
        });
    }

    /**
     * Same mapping for the other-person group: rbFemaleOther gives "F", and any other id gives
     * "M".
     */
    private void setViewsForGenderOther(View view) {
        userGenderRgOther.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                KeyboardUtils.hideSoftInput(view);
                if (i == R.id.rbFemaleOther) {
                    genderOther = "F";
                } else {
                    genderOther = "M";
                }
            }
        });
    }
    private void setViewsForPhone(View view) {

        rvCountryCode.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvCountryCode.setLayoutManager(linearLayoutManager);

        etCountryCode.setOnClickListener(this);
        etCountryCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    tvErrorPhone.setVisibility(View.GONE);
                    KeyboardUtils.hideSoftInput(view);
                    return true;
                }
                return false;
            }
        });

        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps a leading "+". Deleting the last character leaves "" with count 0, so "+"
                // is appended. The append re-enters this watcher, sees length 1 and stops.
                if (etCountryCode.getText().toString().trim().length() == 0 && count == 0) {
                    etCountryCode.append("+");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus on the code field opens the code list. After 200 ms the view scrolls down
                // by its own height so that the list below the field is in view.
                if (hasFocus) {
                    try {

                        llPhoneNo.setVisibility(View.VISIBLE);
                        linearLayout.setBackgroundResource(R.drawable.search_drawable);
                        rvCountryCode.setBackgroundResource(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int height = scrollView.getHeight();
                                scrollView.scrollBy(0, height);
                            }
                        }, 200);

                    } catch (Exception e) {

                    }
                }
            }
        });
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus moving to the number field closes the code list.
                if (hasFocus) {
                    try {
                        llPhoneNo.setVisibility(View.GONE);
                        linearLayout.setBackgroundResource(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int height = scrollView.getHeight();
                                scrollView.scrollBy(0, height);
                            }
                        }, 200);

                    } catch (Exception e) {

                    }
                }
            }
        });
        scrollView.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the scroll view runs its click handling, which clears ID focus,
                // hides the keyboard and resets padding. Returning false lets scrolling carry on.
                scrollView.callOnClick();
                return false;
            }
        });
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(view);
            }
        });
        searchCountryCode();

        // Removes focus left on the code field after setup, so its focus listener does not open
        // the list at start.
        etCountryCode.clearFocus();
    }

    public void getCountryList() {
        final String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        if (!TextUtils.isEmpty(firebaseToken)) {
            final HashMap<String, String> values = new HashMap<>();
            NetworkClient.API.getCountryList(firebaseToken, values, new Callback<Country[]>() {
                @Override
                public void success(Country[] countries, Response response) {
                    List<String> filteredCountries = new ArrayList<>();
                    for (Country country : countries) {
                        // Each country matching the app's country code is inserted at index 0. For
                        // example, app country "SG" and [Malaysia, Singapore] give [Singapore,
                        // Malaysia].
                        if (country.countryShortName.equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                            filteredCountries.add(0, country.countryFullName);
                        } else {
                            filteredCountries.add(country.countryFullName);
                        }

                    }
                    // The list is cleared and refilled in place because both nationality adapters
                    // hold this same list object.
                    countryNames.clear();
                    countryNames.addAll(filteredCountries);
                    countryNamesWithCode.addAll(filteredCountries);
                    List<String> phoneCountries = new ArrayList<>();
                    for (Country country : countries) {
                        // Phone entries take the form "idd fullName", for example "65 Singapore",
                        // and countryCodeAdapter parses them.
                        phoneCountries.add(country.idd + " " + country.countryFullName);
                    }
                    countryCodeAdapter(phoneCountries);
                    nationalityAdapter.notifyDataSetChanged();
                    nationalityAdapterOther.notifyDataSetChanged();
                    nationalityAdapterCountryCode.notifyDataSetChanged();

                }

                // Only a 401 is handled, by refreshing the token. On any failure the country lists
                // stay empty.
                @Override
                public void failure(RetrofitError error) {
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }

    }
    /**
     * Splits each entry on spaces, so "65 Singapore" becomes "+65-Singapore" and "+65". A
     * multi-word name keeps only its first word: "1 United States" gives "+1-United". Singapore is
     * moved to the front, and entries without a name part are dropped.
     */
    private void countryCodeAdapter(List<String> countries) {
        countryNamesWithCode.clear();
        listCountryCodes.clear();
        if (countries != null) {
            for (String country : countries) {
                String str[] = country.split(" ");
                if (str != null && str.length > 1) {
                    if (str[1].equalsIgnoreCase("Singapore")) {
                        countryNamesWithCode.add(0, "+" + str[0] + "-" + str[1]);
                        listCountryCodes.add(0, "+" + str[0]);
                    } else {
                        countryNamesWithCode.add("+" + str[0] + "-" + str[1]);
                        listCountryCodes.add("+" + str[0]);
                    }
                }
            }
        }
        // A new adapter replaces any earlier one, including one made lazily by filterCountryCode.
        nationalityAdapterCountryCode = new CountryCodeAdapter(getActivity(), countryNamesWithCode, this, false);
        rvCountryCode.setAdapter(nationalityAdapterCountryCode);
        nationalityAdapterCountryCode.notifyDataSetChanged();
    }

    @Override
    public void recyclerViewOnItemClickedCountryCode(View view, int position) {
        String item = null;
        // Positions refer to the filtered list once a filter has produced matches, and to
        // listCountryCodes otherwise. A position past the end picks nothing but still closes the
        // list.
        if (filteredCountryCodes != null && !filteredCountryCodes.isEmpty()) {
            if (position < filteredCountryCodes.size()) {
                item = filteredCountryCodes.get(position);
            }
        } else {
            if (position < listCountryCodes.size()) {
                item = listCountryCodes.get(position);
            }
        }
        if (item != null) {
            // Filtered items look like "+65-Singapore" and unfiltered ones like "+65". Splitting
            // on "-" yields "+65" in both cases.
            String[] str = item.split("-");
            if (str != null && str.length > 0) {
                etCountryCode.setText(str[0]);
            }
        }
        // The list is closed after setText, because setText runs the code watchers, which reopen
        // the list.
        llPhoneNo.setVisibility(View.GONE);
        linearLayout.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
    }
    @Override
    public void recyclerViewOnItemClickedAddress(View view, int position) {

    }

    /**
     * Serves both nationality lists and writes the chosen name into both fields. Each setText
     * fires the search watcher, which shows the list again, so hiding must come after the text is
     * set.
     */
    @Override
    public void recyclerViewOnItemClicked(View view, String item) {
        nationalityTv.setText(item);
        rvNationality.setVisibility(View.GONE);
        tvNationalityError.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        chooseNationalityEtOther.setText(item);
        rvNationalityOther.setVisibility(View.GONE);
        tvCitizenshipErrorOther.setVisibility(View.GONE);
        llNationalityOther.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scrollView:
                etId.clearFocus();
                KeyboardUtils.hideSoftInput(getActivity());
                // Clears the bottom padding that searchCountryCode adds.
                scrollView.setPadding(0, 0, 0, 0);
                etPhone.setFocusable(true);
                etPhone.setFocusableInTouchMode(true);
                break;
            case R.id.choose_nationality_et:
                etId.clearFocus();
                rvNationality.setVisibility(View.VISIBLE);
                llNationality.setBackgroundResource(R.drawable.search_drawable);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToView(tvWhatIsYourCountry);
                    }
                }, 200);
                break;
            case R.id.etCountryCode:
                etId.clearFocus();
                // Opens the code list on a tap even when the field already has focus and its focus
                // listener does not fire again.
                llPhoneNo.setVisibility(View.VISIBLE);
                llPhoneNo.setBackgroundResource(0);
                linearLayout.setBackgroundResource(R.drawable.search_drawable);
                break;
            case R.id.dob_fragment_tv:
                etId.clearFocus();
                KeyboardUtils.hideSoftInput(getActivity());
                break;
        }

    }

    /**
     * Posted so that the target's top is read after the pending layout pass.
     */
    private void scrollToView(final View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getTop());
            }
        });
    }

    /**
     * Every text change, including setText from code, shows the nationality list and filters it on
     * the trimmed text.
     */
    private void searchCountry() {

        nationalityTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                rvNationality.setVisibility(View.VISIBLE);
                // Below API 16 only setBackgroundDrawable exists, so the older call is used there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llNationality.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                } else {
                    llNationality.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                }
                filter(editable.toString().trim(), nationalityAdapter);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

    }

    /**
     * Same behaviour as searchCountry for the other-person nationality field and its adapter.
     */
    private void searchCountryOther() {
        chooseNationalityEtOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                rvNationalityOther.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llNationalityOther.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                } else {
                    llNationalityOther.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                }
                filter(editable.toString().trim(), nationalityAdapterOther);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

    }

    private void searchCountryCode() {
        scrollView.getHeight();
        // Adds bottom padding the height of the code-list container and scrolls by the same
        // amount, which leaves space below the phone row.
        scrollView.setPadding(0, 0, 0, llPhoneNo.getHeight());
        scrollView.smoothScrollBy(0, llPhoneNo.getHeight());
        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Opens the list before every edit, including programmatic setText. Hiding it
                // therefore has to happen afterwards.
                llPhoneNo.setVisibility(View.VISIBLE);
                llPhoneNo.setBackgroundResource(0);
                linearLayout.setBackgroundResource(R.drawable.search_drawable);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llPhoneNo.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                } else {
                    llPhoneNo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                }
                filterCountryCode(editable.toString().trim());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Case-insensitive substring match on country names. For example, "ind" keeps "India" and
     * "Indonesia". Empty text keeps every name.
     */
    private void filter(String text, NationalityNameAdapter adapter) {
        filterdCountries = new ArrayList<>();


        for (String item : countryNames) {
            if (item.toLowerCase().contains(text.toLowerCase())) {
                filterdCountries.add(item);
            }
        }
        adapter.filterList(filterdCountries);

    }

    /**
     * Matches against "+idd-Name" entries. "+6" keeps "+65-Singapore" and "+60-Malaysia", and the
     * lone "+" that the field keeps matches every entry. No match closes the list.
     */
    private void filterCountryCode(String text) {
        filteredCountryCodes = new ArrayList<>();


        for (String item : countryNamesWithCode) {
            if (item.toLowerCase().contains(text.toLowerCase())) {
                filteredCountryCodes.add(item);
            }
        }
        if (filteredCountryCodes.isEmpty()) {
            llPhoneNo.setVisibility(View.GONE);
            linearLayout.setBackgroundResource(0);
        } else {
            llPhoneNo.setVisibility(View.VISIBLE);
            llPhoneNo.setBackgroundResource(0);
            linearLayout.setBackgroundResource(R.drawable.search_drawable);

        }
        // Lazy creation covers typing before the country list has loaded. That adapter starts on
        // the still-empty countryNamesWithCode.
        if (nationalityAdapterCountryCode == null) {
            nationalityAdapterCountryCode = new CountryCodeAdapter(getActivity(), countryNamesWithCode, this, false);
            rvCountryCode.setAdapter(nationalityAdapterCountryCode);
        }
        nationalityAdapterCountryCode.filterList(filteredCountryCodes);

    }
    private boolean invalidForm() {
        // A pending ID error stops validation before hideErrors, so other error labels keep their
        // previous state.
        if (errorStateID) {
            tvIDError.setVisibility(View.VISIBLE);
            return true;
        } else {
            hideErrors();
        }


        // The ID is required only when the plan needs an eligibility check. Otherwise the field
        // just loses focus.
        if(selectedPlan != null && selectedPlan.getEligibilityCheckRequired()) {
            if (TextUtils.isEmpty(etId.getText().toString())) {
                tvIDError.setVisibility(View.VISIBLE);
                scrollToView(tvIDError);
                return true;
            }
        } else {
            etId.clearFocus();
        }

        if (TextUtils.isEmpty(nationalityTv.getText().toString())) {
            tvNationalityError.setVisibility(View.VISIBLE);
            scrollToView(tvNationalityError);
            return true;
        }

        // The nationality must equal a loaded name exactly, case included. For example, "india"
        // fails when the list holds "India".
        if (!countryNames.contains(nationalityTv.getText().toString())) {
            tvNationalityError.setVisibility(View.VISIBLE);
            scrollToView(tvNationalityError);
            return true;
        }
        if (TextUtils.isEmpty(gender)) {
            userGenderErrorTv.setVisibility(View.VISIBLE);
            scrollToView(userGenderErrorTv);
            return true;
        }

        // Only presence is checked for the number, not its format.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            tvErrorPhone.setVisibility(View.VISIBLE);
            scrollToView(tvErrorPhone);
            return true;
        }

        return false;
    }

    /**
     * Checks run in order and stop at the first failure, which is shown and scrolled to. The phone
     * check reads the shared etPhone field, and no date of birth is checked here.
     */
    private boolean invalidFormOther() {
        hideErrors();
        if (TextUtils.isEmpty(etNameOther.getText().toString())) {
            tvNameErrorOther.setVisibility(View.VISIBLE);
            scrollToView(tvNameErrorOther);
            return true;
        }
        if (TextUtils.isEmpty(etNRICOther.getText().toString())) {
            tvNRICErrorOther.setVisibility(View.VISIBLE);
            scrollToView(tvNRICErrorOther);
            return true;
        }
        if (TextUtils.isEmpty(chooseNationalityEtOther.getText().toString())) {
            tvCitizenshipErrorOther.setVisibility(View.VISIBLE);
            scrollToView(tvCitizenshipErrorOther);
            return true;
        }
        if (!countryNames.contains(chooseNationalityEtOther.getText().toString())) {
            tvCitizenshipErrorOther.setVisibility(View.VISIBLE);
            scrollToView(tvCitizenshipErrorOther);
            return true;
        }
        if (TextUtils.isEmpty(genderOther)) {
            genderErrorOther.setVisibility(View.VISIBLE);
            scrollToView(genderErrorOther);
            return true;
        }
        // CommonUtils.isEmailValid decides validity. An empty email lands here and shows the email
        // error, not a separate "missing" message.
        if (!CommonUtils.isEmailValid(etEmailOther.getText().toString())) {
            tvEmailErrorOther.setVisibility(View.VISIBLE);
            scrollToView(tvEmailErrorOther);
            return true;
        }

        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            tvErrorPhoneOther.setVisibility(View.VISIBLE);
            scrollToView(tvErrorPhoneOther);
            return true;
        }

        return false;
    }

    /**
     * INVISIBLE, unlike GONE, keeps each label's space in the layout while it is hidden.
     */
    private void hideErrors() {
        tvNameErrorOther.setVisibility(View.INVISIBLE);
        tvIDError.setVisibility(View.INVISIBLE);
        tvNRICErrorOther.setVisibility(View.INVISIBLE);
        tvNationalityError.setVisibility(View.INVISIBLE);
        tvCitizenshipErrorOther.setVisibility(View.INVISIBLE);
        genderErrorOther.setVisibility(View.INVISIBLE);
        userGenderErrorTv.setVisibility(View.INVISIBLE);
        tvEmailErrorOther.setVisibility(View.INVISIBLE);
        tvErrorPhone.setVisibility(View.INVISIBLE);
        tvErrorPhoneOther.setVisibility(View.INVISIBLE);

    }

    private void verifyOTP() {
        // Defaults to self with no date of birth when the host is not
        // GeSubscriptionEligibilityActivity.
        boolean forSelf = true;
        String dob = null;
        if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
            forSelf = ((GeSubscriptionEligibilityActivity)getActivity()).isForSelf();
            dob = ((GeSubscriptionEligibilityActivity)getActivity()).getDob();
        }

        Intent intent = new Intent(getActivity(), OTPActivity.class);
        // The phone is sent dashed, "+65-91234567", matching the form sent to requestOTP.
        intent.putExtra("PHONE", etCountryCode.getText().toString() + "-" + etPhone.getText());
        intent.putExtra("FROM_SUBSCRIPTION",true);
        if(forSelf) {
            // Gender, nationality and NRIC are read from the form.
            intent.putExtra("GENDER", gender);
            intent.putExtra("NATIONALITY", nationalityTv.getText().toString());
            intent.putExtra("NRIC", etId.getText().toString());
            intent.putExtra("DOB", dob);
        }
        startActivityForResult(intent, LAUNCH_OTP_ACTIVITY);
    }

    public void requestOTP(final String mobileNo) {
        // A number equal to the stored one (compared case-insensitively) skips the OTP and saves
        // the profile directly.
        if (mobileNo.equalsIgnoreCase(oldPhoneNum)) {
            updateUserDetails();
            return;
        }
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> values = new HashMap<>();
        values.put("phoneNumber", mobileNo);
        DialogUtils.startCircularProgress(progressDialog);
        final Trace myTrace = FirebasePerformance.getInstance().newTrace("sendOTP");
        myTrace.start();
        NetworkClient.API.requestOTP(firebaseToken, values, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonResponse, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // OTPActivity starts only if the fragment is still attached.
                if (getActivity() != null)
                    verifyOTP();

            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 only refreshes the token, silently. Other statuses parse RestError:
                // errorDetails containing the R.string.valid text gives the invalid-number
                // message, and any other text gives the send-OTP error. A parse failure or null
                // details gives the generic error.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else if (getActivity() != null) {
                        if (error.getResponse() != null) {
                            try {
                                RestError body = (RestError) error.getBodyAs(RestError.class);
                                if (body.errorDetails.contains(getString(R.string.valid))) {
                                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.please_provide_valid_mobile_number));
                                } else {
                                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.error_ending_otp));
                                }
                            } catch (Exception e) {
                                DialogUtils.showErrorMessage(getActivity(), getString(R.string.something_went_wrong));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a partial profile carrying only non-empty gender, nationality and ID. idType is always
     * "NRIC" when an ID is present, and dob comes from the host.
     */
    private void updateUserDetails() {
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        DAUser user = new DAUser();
        if (!TextUtils.isEmpty(gender)) {
            user.gender = gender;
        }
        if (!TextUtils.isEmpty(nationalityTv.getText().toString())) {
            user.nationality = nationalityTv.getText().toString();
        }
        if (!TextUtils.isEmpty(etId.getText().toString())) {
            user.idNumber = etId.getText().toString();
            user.idType = "NRIC";

        }
        if(getActivity() instanceof GeSubscriptionEligibilityActivity) {
            user.dob = ((GeSubscriptionEligibilityActivity)getActivity()).getDob();
        }
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.API_UPDATE_USER.updateUserDetails(firebaseToken, user, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The progress dialog stays up until getUserDetails finishes. The refreshed
                // profile is loaded before the flow advances.
                getUserDetails();
                DAHelper.trackMixpanel("updateUserDetails",null);

            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (getActivity() != null)
                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_save_your_details));
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    private void getUserDetails() {
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> values = new HashMap<>();
        final Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserDetails");

        myTrace.start();
        NetworkClient.API.getDetails(firebaseToken, values, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                myTrace.stop();
                if (jsonObject != null) {
                    // The cache is overwritten, so a later getDAUserDetails sees the refreshed
                    // profile.
                    AppUtils.saveUserData(getActivity(), jsonObject.toString());
                    DAUser user = new Gson().fromJson(jsonObject, DAUser.class);
                    if (user != null) {
                        // profileUpdated maps to "YES", else profileUpdatedForMarketplace maps to
                        // "PARTIAL", else "NO".
                        if (user.profileUpdated) {
                            DAWApp.getInstance().setProfileUpdated("YES");
                        } else if (user.profileUpdatedForMarketplace) {
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        } else {
                            DAWApp.getInstance().setProfileUpdated("NO");
                        }
                    }
                    if (getActivity() != null)
                        ((GeSubscriptionEligibilityActivity)getActivity()).setCurrentFragment(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                myTrace.stop();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                // A failure also advances the flow, after refreshing the token on a 401.
                if (getActivity() != null)
                    ((GeSubscriptionEligibilityActivity)getActivity()).setCurrentFragment(1);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false, so the touch event is never consumed here.
        return false;
    }

}
