/*
 * Runs the phone-number entry step: the user picks a dialling code from a searchable list and
 * types a number, and the screen asks for a one-time password for that number. Dialling codes come
 * from the host's FSPFragmentHelper on every resume and are kept in two lists: display entries
 * like "+65-Singapore" and bare codes like "+65". Typing in the code field filters the display
 * list, and tapping a row copies its code back into the field. Next checks both fields and the
 * code, then sends "code-number" to the FSPFragmentListener and saves it once an OTP arrives.
 */
package com.elnobex.fragment.fsp;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.FSPFragmentHelper;
import com.elnobex.FSPFragmentListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.adapters.NationalityAdapter;
import com.elnobex.marketplace.MPFSPActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class EnterPhoneNumber extends BaseFSPFragment implements View.OnClickListener,NationalityAdapter.RecyclerViewClickListener {

    private EditText edtCountryCode;
    private EditText edtMobileNumber;
    Button buttonNext;
    private FSPFragmentHelper fragmentHelper;
    private FSPFragmentListener listener;
    private NationalityAdapter nationalityAdapter;
    private LinearLayout llPhoneNo;
    private RecyclerView rvCountryCode;
    private TextView errorTv;
    private LinearLayout linearLayout;
    /**
     * Bare "+code" strings, filled in step with countryNames, so index i of each list comes from
     * the same source entry; only isValidCountryCode reads it.
     */
    private List<String> listCountryCodes = new ArrayList<>();
    /**
     * Set by showError; the code field's editor action reads it to decide whether to hide the
     * error text.
     */
    private boolean errorState=false;
    private RelativeLayout rl_parent;
    private ScrollView scrollView;
    /**
     * The same list object is handed to NationalityAdapter when the view is built, and
     * countryCodeAdapter refills it in place before calling notifyDataSetChanged.
     */
    private  List<String> countryNames = new ArrayList<>();
    /**
     * Null until the first filter call; while it holds results, row positions from the adapter
     * index into this list instead of countryNames.
     */
    ArrayList<String> filterdCountries;
    AppCompatImageView imageNext;

   /**
    * Used when no helper was injected: helper and listener are both taken from the host when it is
    * an FSPActivity or MPFSPActivity. Any other host returns early, leaving daUser unset.
    */
   @Override
    protected void getDAUserDetails() {
        if(fragmentHelper == null){
            if(getActivity() instanceof FSPActivity) {
                fragmentHelper =  (FSPActivity)getActivity();
                listener = (FSPActivity) getActivity();
            }
            else if(getActivity() instanceof MPFSPActivity){
                fragmentHelper = (MPFSPActivity) getActivity();
                listener = (MPFSPActivity) getActivity();
            }
            else{
                return;
            }
        }


        daUser = fragmentHelper.getDAUserDetails();


    }

    /**
     * Helper and listener are set straight on the new instance, so getDAUserDetails finds
     * fragmentHelper non-null and skips the activity lookup.
     */
    public static EnterPhoneNumber getInstance(FSPFragmentHelper activityHelper, FSPFragmentListener fragmentListener) {
        EnterPhoneNumber fragment = new EnterPhoneNumber();
        fragment.fragmentHelper = activityHelper;
        fragment.listener = fragmentListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading daUser here, before onViewCreated, lets the saved phone number pre-fill the
        // fields.
        getDAUserDetails();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        KeyboardUtils.hideSoftInput(view);
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.scrollView);
        buttonNext = view.findViewById(R.id.btnNext);
        imageNext=view.findViewById(R.id.img_next);
        edtCountryCode = view.findViewById(R.id.etCountryCode);
        // Default code, replaced below when the user already has a saved number.
        edtCountryCode.setText(AppUtils.getCountryCode());
        edtCountryCode.setOnClickListener(this);
        edtMobileNumber = view.findViewById(R.id.etPhone);
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        linearLayout = view.findViewById(R.id.sample);
        errorTv = view.findViewById(R.id.phone_number_error_tv);
        llPhoneNo=view.findViewById(R.id.ll_phone_number);
        // The code list stays hidden until the code field is clicked, gains focus or is edited.
        llPhoneNo.setVisibility(View.GONE);
        linearLayout.setBackgroundResource(0);
        rvCountryCode = view.findViewById(R.id.rv_country_code);
        rl_parent = view.findViewById(R.id.rl_parent);
        scrollView.setOnClickListener(this);
        rvCountryCode.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvCountryCode.setLayoutManager(layoutManager);
        rvCountryCode.setBackgroundResource(0);
        // The adapter starts with an empty countryNames; onResume fills it.
        nationalityAdapter = new NationalityAdapter(getActivity(),countryNames,this,false);
        rvCountryCode.setAdapter(nationalityAdapter);

        edtCountryCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for next, go and done consumes the action, so the keyboard closes
                // without its default step.
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    if(errorState) {
                        errorTv.setVisibility(View.GONE);
                    }
                    KeyboardUtils.hideSoftInput(view);

                    return true;
                }
                return false;
            }
        });

        edtCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the field from being left empty. Example: backspacing "+" gives length 0
                // with count 0, so "+" is appended; that append reports count 1, so it does not
                // repeat.
                int len = edtCountryCode.getText().toString().trim().length();
                // Keep the leading "+" when the field has been cleared
                if (len==0 && count == 0) {
                    edtCountryCode.append("+");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString();
            }
        });

        // Saved numbers use the "code-number" form built on Next. Example: "+65-12345678" fills
        // "+65" and "12345678"; a value with no "-" keeps the defaults.
        if (daUser != null && daUser.phoneNumber != null && !daUser.phoneNumber.isEmpty()) {
            String[] split = daUser.phoneNumber.split("-");
            if (split != null && split.length > 1) {
                edtCountryCode.setText(split[0]);
                edtMobileNumber.setText(split[1]);
            }
        }


        // Opening the list adds 500 px of bottom padding and scrolls by the same amount to bring
        // it into view; the number field's focus handler and the scroll view's click handler
        // remove this padding.
        edtCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // get status: hasFocus = true/false
                if (hasFocus) {
                    llPhoneNo.setVisibility(View.VISIBLE);
                    linearLayout.setBackgroundResource(R.drawable.search_drawable);
                    rvCountryCode.setBackgroundResource(0);
                    scrollView.getHeight();
                    scrollView.setPadding(0,0,0,500);
                    scrollView.scrollBy(0,500);
                }
            }
        });


        edtMobileNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llPhoneNo.setVisibility(View.GONE);
                    linearLayout.setBackgroundResource(0);
                    scrollView.setPadding(0,0,0,0);
                }
            }
        });

        // Each touch runs the scroll view's click branch, which closes the list; returning false
        // lets scrolling go on.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.callOnClick();
                return false;
            }
        });

        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
            }
        });


        // Adds a second watcher to the code field, so each edit also re-filters the list.
        searchCountryCode();
        edtCountryCode.clearFocus();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
            case R.id.img_next:
                KeyboardUtils.hideSoftInput(getActivity());
                llPhoneNo.setVisibility(View.GONE);
                linearLayout.setBackgroundResource(0);
                // The code is not trimmed, so it must match a list entry exactly apart from letter
                // case; when it does not match, the click ends with no message.
                String countryCode = edtCountryCode.getText().toString();
                final String phoneNo = edtMobileNumber.getText().toString().trim();
                if(TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNo)){
                    showError();
                    return;
                }

                if(!isValidCountryCode(countryCode)){
                    return;
                }
                if(NetworkUtils.isNetworkConnected(getActivity())) {
                    // Same "code-number" form that onViewCreated splits on "-". Only a received
                    // OTP leads to savePhoneNumber; onError does nothing here.
                    final String sendOTP = countryCode + "-" + phoneNo;
                    listener.requestOTP(sendOTP,new OTPListener(){

                        @Override
                        public void onReceive(String otp) {
                           listener.savePhoneNumber(sendOTP);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }else{
                    DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                }
                break;
            // Clicking the code field opens the list the same way focus does, and also clears the
            // list container's background.
            case R.id.etCountryCode:
                llPhoneNo.setVisibility(View.VISIBLE);
                llPhoneNo.setBackgroundResource(0);
                linearLayout.setBackgroundResource(R.drawable.search_drawable);

                scrollView.getHeight();
                scrollView.setPadding(0,0,0,500);
                scrollView.scrollBy(0,500);
                break;

            // Closing via the scroll view also makes the number field focusable again, including
            // by touch.
            case R.id.scrollView:
                KeyboardUtils.hideSoftInput(getActivity());
                llPhoneNo.setVisibility(View.GONE);
                linearLayout.setBackgroundResource(0);
                scrollView.setPadding(0,0,0,0);
                edtMobileNumber.setFocusable(true);
                edtMobileNumber.setFocusableInTouchMode(true);

                break;
        }
    }

    @Override
    public int getMyViewResource() {
        return R.layout.enter_phone_number;
    }

    @Override
    public void onResume(){
       super.onResume();
        // Rebuilt on every resume; countryCodeAdapter clears both lists first, so repeated resumes
        // do not add duplicates.
        countryCodeAdapter();
    }


    /**
     * Linear scan ignoring case; an empty list returns false, so every code fails until onResume
     * has filled the list.
     */
    private boolean isValidCountryCode(String countryCode){
        if(listCountryCodes != null) {
            for (int i = 0; i < listCountryCodes.size(); i++) {
                if (listCountryCodes.get(i).equalsIgnoreCase(countryCode)) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Each helper entry is split on spaces into a code and a country name. Example: "65 Singapore"
     * becomes "+65-Singapore" and "+65", both put at index 0. "44 United Kingdom" gives
     * "+44-United", because only the second part is used. Entries without a space are skipped, and
     * a null result leaves both lists empty without refreshing the adapter.
     */
    private void countryCodeAdapter() {

        countryNames.clear();
        listCountryCodes.clear();
        List<String> maccountryArray = fragmentHelper.getCountryCodesWithCountry();


        if(maccountryArray != null){
            for(String countryCode : maccountryArray){
                String split[] = countryCode.split(" ");
                if(split != null && split.length >1){
                    if(split[1].equalsIgnoreCase("Singapore")){
                        countryNames.add(0,"+"+split[0]+"-"+split[1]);
                        listCountryCodes.add(0,"+"+split[0]);
                    }
                    else {
                        countryNames.add("+" + split[0] + "-" + split[1]);
                        listCountryCodes.add("+" + split[0]);
                    }
                }
            }
            nationalityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The message is only set when a field is empty; that is the one case where onClick calls
     * this, but any other caller would show an empty error line.
     */
    private void showError() {
        errorState  = true;
        String errorMessage = "";
        String countryCode = edtCountryCode.getText().toString();
        String phoneNo = edtMobileNumber.getText().toString().trim();
        if(TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNo)){
            errorMessage = getString(R.string.this_is_required_field);
        }
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(errorMessage);
    }

    /**
     * Position refers to the filtered list whenever the last filter found matches, because that is
     * what the adapter was last given.
     */
    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
        String spinnerCountryCode = "" ;
        if(filterdCountries != null && !filterdCountries.isEmpty()) {
            spinnerCountryCode = filterdCountries.get(position);
        }
        else {
            spinnerCountryCode = countryNames.get(position);
        }

        if (spinnerCountryCode != null ) {
            // Example: "+65-Singapore" puts "+65" into the field. That setText fires both
            // watchers, and filter("+65") shows the list again, so the hide below must come after
            // it.
            String[] split = spinnerCountryCode.split("-");
            if (split != null && split.length>1) {
                edtCountryCode.setText(split[0]);
            }
        }
        llPhoneNo.setVisibility(View.GONE);
        linearLayout.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
    }

    /**
     * Called from onViewCreated while llPhoneNo is hidden, so the padding and scroll amounts are
     * whatever height it reports at that moment.
     */
    private void searchCountryCode(){

        scrollView.getHeight();
        scrollView.setPadding(0, 0, 0,llPhoneNo.getHeight());
        scrollView.smoothScrollBy(0, llPhoneNo.getHeight());
        edtCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The list and its highlighted frame open before any edit is applied.
                llPhoneNo.setVisibility(View.VISIBLE);
                llPhoneNo.setBackgroundResource(0);
                linearLayout.setBackgroundResource(R.drawable.search_drawable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                   llPhoneNo.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                } else {
                    llPhoneNo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                }
                // Filtering on the trimmed text makes trailing spaces not narrow the matches.
                filter(s.toString().trim());
            }
        });
    }

    /**
     * Case-insensitive substring match on the display entries, so "sing" and "+65" both match
     * "+65-Singapore", while "+" or an empty string matches every entry. When nothing matches, the
     * list is hidden; each call builds a new list and passes it to the adapter.
     */
    private void filter(String str_add) {

        filterdCountries = new ArrayList<>();
        for (String s : countryNames) {
            if (s.toLowerCase().contains(str_add.toLowerCase())) {
                filterdCountries.add(s);
            }
        }
        if (filterdCountries.isEmpty()) {
            llPhoneNo.setVisibility(View.GONE);
            linearLayout.setBackgroundResource(0);
        } else {
            llPhoneNo.setVisibility(View.VISIBLE);
            llPhoneNo.setBackgroundResource(0);
            linearLayout.setBackgroundResource(R.drawable.search_drawable);
        }
        nationalityAdapter.filterList(filterdCountries);

    }

    /**
     * Callback given to requestOTP; on this screen onReceive saves the number that was submitted.
     */
    public interface OTPListener{
        void onReceive(String OTP);
        void onError();
    }

    public interface ReadOTPListener{
        void onOTPReceived(String otp);
    }
}
