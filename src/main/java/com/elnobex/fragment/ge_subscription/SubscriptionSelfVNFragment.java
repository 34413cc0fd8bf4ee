/*
 * Collects the applicant's gender, date of birth and phone number for the subscription eligibility
 * flow. Fields are prefilled from cached user JSON, and a country-code list fetched from the
 * server feeds a searchable dropdown. On Next, the form is validated and its values are handed to
 * the hosting GeSubscriptionEligibilityActivity. requestOTP then picks a path. If the hyphenated
 * phone equals the stored one, the profile is updated and reloaded. Otherwise an OTP is sent and
 * OTPActivity is launched for a result. A RESULT_OK from OTPActivity, or the end of the reload,
 * moves the activity to fragment index 1.
 */
package com.elnobex.fragment.ge_subscription;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.OTPActivity;
import com.elnobex.adapters.CountryCodeAdapter;
import com.elnobex.adapters.NationalAdapterAddress;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.RestError;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for both adapter types and for etDOB, etCountryCode and scrollView
 * through onClick. It also receives the picked date through onDateSet. The touch listener it
 * implements never consumes events.
 */
public class SubscriptionSelfVNFragment extends Fragment implements NationalAdapterAddress.RecyclerViewClickListener, CountryCodeAdapter.RecyclerViewClickListener, View.OnClickListener, View.OnTouchListener, DatePickerDialog.OnDateSetListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Both argument keys are read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Empty means no gender chosen yet, and invalidForm rejects that. The radio listener sets "M"
     * or "F", and populateUserData copies whatever the cached user holds.
     */
    String gender = "";
    @BindView(R.id.user_gender_rg)
    RadioGroup rgGender;
    @BindView(R.id.user_gender_error_tv)
    TextView tvErrorGender;
    @BindView(R.id.user_dob_error_tv)
    TextView tvErrorDob;
    @BindView(R.id.tvErrorPhone)
    TextView tvErrorPhone;
    @BindView(R.id.rbMale)
    RadioButton rbMale;
    @BindView(R.id.rbFemale)
    RadioButton rbFemale;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.rv_country_code)
    RecyclerView rvCountryCode;
    @BindView(R.id.etCountryCode)
    EditText etCountryCode;
    @BindView(R.id.ll_phone)
    LinearLayout linearLayout;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.ll_phone_number)
    LinearLayout llPhoneNo;
    /**
     * The day, year and monthOfYear fields are written only by onDateSet, with monthOfYear
     * zero-based as the DatePicker reports it.
     */
    private int dayOfMonth;
    /**
     * Created in countryCodeAdapter once the country list arrives. filterCountryCode creates it
     * instead if the user types before then.
     */
    private CountryCodeAdapter nationalityAdapterCountryCode;
    private Dialog progressDialog;
    /**
     * Gets the names from each successful country fetch appended to it, with the current country's
     * name first in each batch.
     */
    private List<String> countryNames = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.etDOB)
    EditText etDOB;
    @BindView(R.id.etPhone)
    EditText etPhone;
    /**
     * Starts as an empty DAUser and is replaced by the cached user when parsing succeeds. Its
     * email and names are passed to the activity on Next.
     */
    private DAUser user = new DAUser();
    private int year;
    private int monthOfYear;
    private String mParam1;
    private String mParam2;
    /**
     * Holds the stored phone in "code-number" form, such as "+65-91234567". requestOTP compares it
     * with the entered number to decide whether an OTP is needed.
     */
    private String oldPhoneNum = "";
    private String oldDOB = "";
    @BindView(R.id.tvWhatIsYourPhone)
    TextView tvWhatIsYourPhone;

    public SubscriptionSelfVNFragment() {
        // Required empty public constructor
    }

    @BindView(R.id.llPhoneNum)LinearLayout llPhoneNum;
    @BindView(R.id.tvSendCodeMsg)
    TextView tvSendCodeMsg;
    @BindView(R.id.tvWhatIsYourGender)
    TextView tvWhatIsYourGender;

    /**
     * The two strings travel in the arguments Bundle, so they are restored in onCreate even when
     * the system recreates the fragment.
     */
    public static SubscriptionSelfVNFragment newInstance(String param1, String param2) {
        SubscriptionSelfVNFragment fragment = new SubscriptionSelfVNFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Its entries have the form "+<idd>-<name>". The adapter displays them and filterCountryCode
     * searches them. It is cleared and rebuilt by countryCodeAdapter.
     */
    private List<String> countryNamesWithCode = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subscription_self_vn, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because every following step touches bound views.
        unbinder = ButterKnife.bind(this, view);
        initView();
        // The default code is written before getDAUserDetails, so a stored phone number's code
        // overwrites it.
        etCountryCode.setText(AppUtils.getCountryCode());
        getDAUserDetails();
        setViewsForGender(view);
        setViewsForPhone(view);
        // The fetch is asynchronous. Until it returns, the dropdown has no adapter and filtering
        // starts with an empty list.
        getCountryList();
    }

    private void initView() {
        progressDialog = DialogUtils.getProgressBar(getActivity());
        etDOB.setOnClickListener(this);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DAHelper.trackMixpanel("nextTappedOnApplicantDetails", "ApplicantDetailsScreen");
                // Makes the button unclickable for 2000 ms, so repeated taps in that window do not
                // start a second validation and request.
                btnNext.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnNext.setClickable(true);
                    }
                }, 2000);
                // Nothing is validated or sent when the host is any other activity.
                if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
                    if (invalidForm()) {
                        return;
                    }
                    ((GeSubscriptionEligibilityActivity) getActivity()).setEmail(user.email);
                    ((GeSubscriptionEligibilityActivity) getActivity()).setFullname(checkString(user.firstName) + (TextUtils.isEmpty(user.lastName) ? "" : " "+user.lastName));
                    ((GeSubscriptionEligibilityActivity) getActivity()).setGender(gender);
                    ((GeSubscriptionEligibilityActivity) getActivity()).setPhone(etCountryCode.getText().toString()+etPhone.getText().toString());
                    ((GeSubscriptionEligibilityActivity) getActivity()).setDob(TextUtils.isEmpty(dateInServerFormat) ? etDOB.getText().toString() : dateInServerFormat);
                    requestOTP(etCountryCode.getText().toString() + "-" + etPhone.getText().toString());
                }
            }
        });
    }

    /**
     * Maps null and "" to "" so string concatenation never produces the text "null".
     */
    private String checkString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Any parse failure is swallowed, so a missing or malformed cache simply leaves the form
     * empty.
     */
    private void getDAUserDetails() {
        String userData = AppUtils.getUserData(getContext());
        if (userData != null) {
            try {
                JsonObject jsonObject = new JsonParser().parse(userData).getAsJsonObject();
                DAUser userObj = new Gson().fromJson(jsonObject, DAUser.class);
                if (userObj != null) {
                    this.user = userObj;
                    populateUserData(user);
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * The stored phone is split on "-", and parts 0 and 1 are used only when there are at least
     * two. "+65-91234567" fills the code "+65" and the number "91234567". A phone without a hyphen
     * still sets oldPhoneNum but leaves both fields untouched. A gender other than M or F checks
     * no radio button, but it is kept in gender, so validation passes.
     */
    private void populateUserData(DAUser user) throws Exception {

        if (!TextUtils.isEmpty(user.phoneNumber)) {
            this.oldPhoneNum = user.phoneNumber;
            String[] mobileNumbers = user.phoneNumber.split("-");
            if (mobileNumbers.length > 1) {
                etPhone.setText(mobileNumbers[1]);
                etCountryCode.setText(mobileNumbers[0]);
            }
        }
        if (!TextUtils.isEmpty(user.dob)) {
            this.oldDOB = user.dob;
            etDOB.setText(user.dob);
        }
        if (user.gender != null) {
            gender = user.gender;
            if (user.gender.equalsIgnoreCase("M")) {
                rbMale.setChecked(true);
            } else if (user.gender.equalsIgnoreCase("F")) {
                rbFemale.setChecked(true);
            }
        }
    }

    /**
     * Request code that onActivityResult matches to recognise the OTP screen's reply.
     */
    int LAUNCH_OTP_ACTIVITY = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful OTP verification advances the flow. The cast assumes the host is
        // GeSubscriptionEligibilityActivity.
        if (requestCode == LAUNCH_OTP_ACTIVITY && resultCode == Activity.RESULT_OK) {
            data.getStringExtra("result");
            // Throws NullPointerException if the fragment is no longer attached, before the cast
            // is reached.
            Objects.requireNonNull(getActivity());
            ((GeSubscriptionEligibilityActivity) getActivity()).setCurrentFragment(1);
        }
    }

    private void setViewsForGender(View view) {
        // Any checked id other than rbFemale is taken as male. The keyboard is hidden on each
        // change.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                KeyboardUtils.hideSoftInput(view);
                if (checkedId == R.id.rbFemale) {
                    gender = "F";
                } else {
                    gender = "M";
                }
            }
        });
    }

    private void setViewsForPhone(View view) {
        rvCountryCode.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvCountryCode.setLayoutManager(mLayoutManager);
        etCountryCode.setOnClickListener(this);
        etCountryCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The DONE, NEXT and GO actions are consumed here to clear the phone error and
                // close the keyboard. Returning false for every other action leaves it to the
                // default editor handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_GO:
                        tvErrorPhone.setVisibility(View.GONE);
                        KeyboardUtils.hideSoftInput(view);
                        return true;
                    default:
                        return false;
                }
            }
        });
        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When a deletion (count 0) leaves the field blank, "+" is put back, so the code
                // always starts with a plus. The append fires this watcher again, but the length
                // is then 1, so it does not loop.
                if (etCountryCode.getText().toString().trim().length() == 0 && count == 0) {
                    etCountryCode.append("+");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focusing the code field opens the dropdown. The scroll is posted 200 ms later so the
        // newly visible list has been laid out before the view scrolls down by its own height.
        etCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        llPhoneNo.setVisibility(View.VISIBLE);
                        linearLayout.setBackgroundResource(R.drawable.search_drawable);
                        rvCountryCode.setBackgroundResource(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int scrollHeight = scrollView.getHeight();
                                scrollView.scrollBy(0, scrollHeight);
                            }
                        }, 200);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Focusing the phone number field closes the country dropdown and then scrolls the same
        // way.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        llPhoneNo.setVisibility(View.GONE);
                        linearLayout.setBackgroundResource(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int scrollHeight = scrollView.getHeight();
                                scrollView.scrollBy(0, scrollHeight);
                            }
                        }, 200);
                    } catch (Exception e) {
                    }
                }
            }
        });
        scrollView.setOnClickListener(this);
        // Each touch also runs the scrollView case of onClick, which hides the keyboard and resets
        // the padding. Returning false lets the scroll view still handle the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        // Adds the second text watcher on etCountryCode. Clearing focus afterwards keeps the
        // dropdown closed until the user taps the field.
        searchCountryCode();
        etCountryCode.clearFocus();
    }

    /**
     * Does nothing when there is no device token. On success it builds two lists. The first holds
     * full names with the current app country moved to index 0 and is appended to both name
     * fields. The second holds "<idd> <name>" strings and feeds countryCodeAdapter, which clears
     * and rebuilds countryNamesWithCode.
     */
    public void getCountryList() {
        String deviceToken = AppUtils.getFirebaseAppToken(getActivity());
        if (!TextUtils.isEmpty(deviceToken)) {

            HashMap<String, String> params = new HashMap<String, String>();
            NetworkClient.API.getCountryList(deviceToken, params, new Callback<Country[]>() {
                @Override
                public void success(Country[] country, Response response) {

                    List<String> countryNames = new ArrayList<>();
                    for (Country data : country) {
                        // Each match is inserted at index 0, so the current country heads this
                        // batch of names.
                        if (data.countryShortName.equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                            countryNames.add(0, data.countryFullName);
                        } else {
                            countryNames.add(data.countryFullName);
                        }

                    }
                    SubscriptionSelfVNFragment.this.countryNames.addAll(countryNames);
                    SubscriptionSelfVNFragment.this.countryNamesWithCode.addAll(countryNames);
                    List<String> countryCode = new ArrayList<>();
                    for (Country data : country) {
                        // Keeps the server order. Singapore is moved to the front later, in
                        // countryCodeAdapter.
                        countryCode.add(String.valueOf(data.idd) + " " + data.countryFullName);
                    }
                    countryCodeAdapter(countryCode);

                    SubscriptionSelfVNFragment.this.nationalityAdapterCountryCode.notifyDataSetChanged();

                }

                @Override
                public void failure(RetrofitError error) {
                    // Any status other than 401, or a failure with no response, is ignored, and
                    // the dropdown stays without data.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * Runs parallel to countryNamesWithCode, in the same order, holding only the "+<idd>" part.
     * The item click falls back to it when no filter is active.
     */
    private List<String> listCountryCodes = new ArrayList<>();

    /**
     * Splits each entry on spaces and keeps the first two tokens. Entries with fewer than two
     * tokens are skipped. "65 Singapore" becomes "+65-Singapore" and "+65", and both go to index 0
     * so the two lists stay aligned by position.
     */
    private void countryCodeAdapter(List<String> countryCode) {
        countryNamesWithCode.clear();
        listCountryCodes.clear();
        if (countryCode != null) {
            for (String data : countryCode) {
                String[] countries = data.split(" ");
                if (countries != null && countries.length > 1) {
                    if (countries[1].equalsIgnoreCase("Singapore")) {
                        countryNamesWithCode.add(0, "+" + countries[0] + "-" + countries[1]);
                        listCountryCodes.add(0, "+" + countries[0]);
                    }else{
                        countryNamesWithCode.add("+" + countries[0] + "-" + countries[1]);
                        listCountryCodes.add("+" + countries[0]);
                    }
                }
            }
        }

        // A new adapter replaces any earlier one on each fetch, and the list given to it is
        // countryNamesWithCode itself.
        nationalityAdapterCountryCode = new CountryCodeAdapter(getActivity(), countryNamesWithCode, this, false);
        rvCountryCode.setAdapter(nationalityAdapterCountryCode);
        nationalityAdapterCountryCode.notifyDataSetChanged();
    }

    /**
     * Null until the first text change. It then holds the matching "+<idd>-<name>" entries, and
     * item positions index into it while it is non-empty.
     */
    ArrayList<String> filteredCountryCodes;

    @Override
    public void recyclerViewOnItemClickedCountryCode(View view, int position) {
        String data;
        if (filteredCountryCodes != null && !filteredCountryCodes.isEmpty()) {
            data = filteredCountryCodes.get(position);
        } else {
            data = listCountryCodes.get(position);
        }

        if (data != null) {
            String[] countries = data.split("-");
            if (countries != null && countries.length > 0) {
                etCountryCode.setText(countries[0]);
            }
        }
        // Hiding comes after setText because setText runs the watchers, and their
        // beforeTextChanged would otherwise leave the dropdown open.
        llPhoneNo.setVisibility(View.GONE);
        linearLayout.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void recyclerViewOnItemClickedAddress(View view, int position) {

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Views whose ids have no case are ignored.
        int id = view.getId();
        switch (id) {
            case R.id.etCountryCode:
                llPhoneNo.setVisibility(View.VISIBLE);
                llPhoneNo.setBackgroundResource(0);
                linearLayout.setBackgroundResource(R.drawable.search_drawable);
                break;
            case R.id.scrollView:
                KeyboardUtils.hideSoftInput(getActivity());
                // Removes the bottom padding that searchCountryCode added for the dropdown.
                scrollView.setPadding(0, 0, 0, 0);
                etPhone.setFocusable(true);
                etPhone.setFocusableInTouchMode(true);
                break;
            case R.id.etDOB:
                showDatePickerDialog();
                break;
        }
    }

    /**
     * Posting delays the scroll until already queued work on the main thread has run.
     * view.getTop() is measured relative to the view's parent.
     */
    private void scrollToView(final View view) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(0, view.getTop());
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Always returns false, so events continue to the view's own handling.
        return false;
    }

    /**
     * Pads and scrolls the scroll view by the dropdown's height at the time of the call. It then
     * attaches a watcher that reopens the dropdown before each edit and filters after it.
     */
    private void searchCountryCode() {
        int llPhoneNumHeight = scrollView.getHeight();
        scrollView.setPadding(0, 0, 0, llPhoneNo.getHeight());
        scrollView.smoothScrollBy(0, llPhoneNo.getHeight());
        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                llPhoneNo.setVisibility(View.VISIBLE);
                llPhoneNo.setBackgroundResource(0);
                linearLayout.setBackgroundResource(R.drawable.search_drawable);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setBackground exists only from API 16 onward, so older versions use
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    llPhoneNo.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                } else {
                    llPhoneNo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                }
                // The filter receives the trimmed text, so "+65 " matches the same entries as
                // "+65".
                filterCountryCode(editable.toString().trim());
            }
        });

    }

    /**
     * Matching is a case-insensitive substring test on "+<idd>-<name>". "+65", "65" and "sing" all
     * match "+65-Singapore", and the bare "+" matches every entry. An empty result closes the
     * dropdown. Any match opens it.
     */
    private void filterCountryCode(String s) {
        //Create Empty List for Storing
        //Filtered Values
        filteredCountryCodes = new ArrayList<>();
        //Run a For-Loop to Filter the Country Code
        for (String recyclerItem : countryNamesWithCode) {
            if (recyclerItem.toLowerCase().contains(s.toLowerCase())) {
                //add the item in the filtered list
                filteredCountryCodes.add(recyclerItem);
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
        // Covers typing before the country list has arrived. The adapter is then built over the
        // list as it currently stands.
        if (nationalityAdapterCountryCode == null) {
            nationalityAdapterCountryCode = new CountryCodeAdapter(getActivity(), countryNamesWithCode, this, false);
            rvCountryCode.setAdapter(nationalityAdapterCountryCode);
        }
        nationalityAdapterCountryCode.filterList(filteredCountryCodes);
    }


    /**
     * Checks all three fields rather than stopping at the first gap, so every error shows at once.
     * The scrolls are posted in order, so the last failing field (DOB, then phone, then gender)
     * decides the final scroll position. Only etPhone is checked; the country code is not.
     */
    private boolean invalidForm() {
        boolean invalid = false;
        hideErrors();
        if (TextUtils.isEmpty(gender)) {
            invalid = true;
            tvErrorGender.setVisibility(View.VISIBLE);
            scrollToView(tvErrorGender);
        }
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            invalid = true;
            tvErrorPhone.setVisibility(View.VISIBLE);
            scrollToView(tvErrorPhone);
        }
        if (TextUtils.isEmpty(etDOB.getText().toString())) {
            invalid = true;
            tvErrorDob.setVisibility(View.VISIBLE);
            scrollToView(tvErrorDob);
        }
        return invalid;
    }

    /**
     * INVISIBLE keeps the error views' space in the layout, so the form does not shift when errors
     * appear.
     */
    private void hideErrors() {
        tvErrorGender.setVisibility(View.INVISIBLE);
        tvErrorPhone.setVisibility(View.INVISIBLE);
        tvErrorDob.setVisibility(View.INVISIBLE);
    }

    /**
     * The DOB comes back from the activity, which was given it on Next, instead of from the field.
     * It stays null if the host is another activity.
     */
    private void verifyOTP() {
        String dob = null;
        if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
            dob = ((GeSubscriptionEligibilityActivity) getActivity()).getDob();
        }
        Intent verifyOTP = new Intent(getActivity(), OTPActivity.class);
        verifyOTP.putExtra("PHONE", etCountryCode.getText().toString() + "-" + etPhone.getText());
        verifyOTP.putExtra("FROM_SUBSCRIPTION", true);
        verifyOTP.putExtra("GENDER", gender);
        verifyOTP.putExtra("DOB", dob);
        // Launching from the fragment delivers the result to this fragment's onActivityResult with
        // LAUNCH_OTP_ACTIVITY.
        startActivityForResult(verifyOTP, LAUNCH_OTP_ACTIVITY);
    }

    /**
     * The comparison ignores case. If "+65-91234567" equals the stored number, no OTP is sent and
     * only the profile is updated. Any other number triggers an OTP request, and OTPActivity opens
     * on success.
     */
    public void requestOTP(String phoneNumber) {
        if (phoneNumber.equalsIgnoreCase(oldPhoneNum)) {
            updateUserDetails();
        } else {
            String deviceToken = AppUtils.getFirebaseAppToken(getActivity());

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phoneNumber", phoneNumber);
            DialogUtils.startCircularProgress(progressDialog);
            // The trace times the OTP request and is stopped in both callbacks.
            final Trace trace = FirebasePerformance.getInstance()
                    .newTrace("sendOTP");
            trace.start();
            NetworkClient.API.requestOTP(deviceToken, params, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject object, Response response) {
                    trace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    verifyOTP();
                }

                @Override
                public void failure(RetrofitError error) {
                    trace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // A failure with no HTTP response only dismisses the progress dialog and shows
                    // no message.
                    if (error != null && error.getResponse() != null) {
                        // A 401 refreshes the token without a message. The user has to tap Next
                        // again.
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        } else if (error.getResponse() != null) {
                            try {
                                // The message depends on whether errorDetails contains the
                                // R.string.valid text. If the body cannot be parsed, or
                                // errorDetails is null, the catch shows the generic message.
                                RestError restError = (RestError) error.getBodyAs(RestError.class);
                                if (restError.errorDetails.contains(getString(R.string.valid))) {
                                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.please_provide_valid_mobile_number));
                                } else {
                                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.error_ending_otp));
                                }
                            } catch (Exception ex) {
                                DialogUtils.showErrorMessage(getActivity(), getString(R.string.something_went_wrong));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends only gender and DOB, and omits gender when it is empty. On success the progress dialog
     * stays open until getUserDetails finishes and closes it.
     */
    private void updateUserDetails() {
        String deviceToken = AppUtils.getFirebaseAppToken(getActivity());
        DAUser daUser = new DAUser();
        if (!TextUtils.isEmpty(gender)) {
            daUser.gender = gender;
        }
        // etDOB holds the locale-formatted text from formatDOB, so a picked date is sent in the
        // server format. Without a picked date the field's stored value is sent.
        daUser.dob = TextUtils.isEmpty(dateInServerFormat) ? etDOB.getText().toString() : dateInServerFormat;
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.API_UPDATE_USER.updateUserDetails(deviceToken, daUser, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                getUserDetails();
                DAHelper.trackMixpanel("updateUserDetails", null);
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_save_your_details));
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Saves the returned JSON as the cached user data that getDAUserDetails reads. It maps
     * profileUpdated to "YES", otherwise profileUpdatedForMarketplace to "PARTIAL", and otherwise
     * "NO". The flow moves to fragment 1 on failure too, and on success only when the body is
     * non-null.
     */
    private void getUserDetails() {
        String deviceToken = AppUtils.getFirebaseAppToken(getActivity());

        HashMap<String, String> params = new HashMap<>();
        final Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserDetails");
        myTrace.start();
        NetworkClient.API.getDetails(deviceToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                myTrace.stop();
                if (jsonObject != null) {
                    AppUtils.saveUserData(getActivity(), jsonObject.toString());
                    DAUser userObj = new Gson().fromJson(jsonObject, DAUser.class);
                    if (userObj != null) {
                        if (userObj.profileUpdated) {
                            DAWApp.getInstance().setProfileUpdated("YES");
                        } else {
                            if (userObj.profileUpdatedForMarketplace) {
                                DAWApp.getInstance().setProfileUpdated("PARTIAL");
                            } else {
                                DAWApp.getInstance().setProfileUpdated("NO");
                            }
                        }
                    }
                    Objects.requireNonNull(getActivity());
                    ((GeSubscriptionEligibilityActivity) getActivity()).setCurrentFragment(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                myTrace.stop();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                Objects.requireNonNull(getActivity());
                ((GeSubscriptionEligibilityActivity) getActivity()).setCurrentFragment(1);
            }
        });
    }

    /**
     * The dialog starts from today, then jumps to 1 January 1990, since month 0 is January. The
     * max date stops future dates from being picked.
     */
    private void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();

        DatePickerDialog dpd = new DatePickerDialog(
                getContext(),
                R.style.MyDialogTheme,
                this,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
        );
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.getDatePicker().updateDate(1990,0,1);
        dpd.getDatePicker().getTouchables().get(0).performClick();
        dpd.show();
    }

    /**
     * Stays empty until a date is picked, so callers fall back to the DOB field text. Once set, it
     * is preferred over the text.
     */
    String dateInServerFormat = "";
    /**
     * Locale.US keeps month abbreviations in English whatever the device language, so 5 March 1990
     * becomes "05-Mar-1990".
     */
    SimpleDateFormat serverFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        // GregorianCalendar also counts months from zero, so the picker's value passes through
        // unchanged.
        Date date = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
        dateInServerFormat = serverFormat.format(date);
        // The field shows the localized form, while dateInServerFormat keeps the US-format value
        // for sending.
        etDOB.setText(formatDOB(dateInServerFormat.trim()));
    }

    /**
     * Parses the US-format string and re-formats it with the same pattern in the app's saved
     * locale, so only the month abbreviation changes language. Any failure yields "", which leaves
     * the DOB field blank.
     */
    private String formatDOB(String dateString) {
        try {
            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Locale savedLocale = LocaleManager.getSavedLocale(getContext());
            Date date = simpleDateFormatter.parse(dateString);
            SimpleDateFormat simpleDateFormatRes = new SimpleDateFormat("dd-MMM-yyyy", savedLocale);
            return simpleDateFormatRes.format(date);
        } catch (Exception ex) {
            return "";
        }
    }
}
