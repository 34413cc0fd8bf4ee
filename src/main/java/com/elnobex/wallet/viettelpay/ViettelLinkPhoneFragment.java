/*
 * Collects a country calling code and a phone number, then hands the combined number to the
 * ViettelPay link page. On view creation, initViews sets up the toolbar and picker list, and when
 * online getCountryList fetches countries into countryNames as "+idd-name" strings and installs
 * the Next handler. Typing in the code field filters that list, and tapping a row copies its code
 * into the field. Text watchers enable Next only when a code is present and the number has at
 * least four characters. Next opens ViettelRedirectDialogFragment with this fragment as its
 * ViettelInterface, and showGateway builds the number through getPhoneNumber and opens
 * ViettelPayLinkFragment.
 */
package com.elnobex.wallet.viettelpay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.adapters.NationalityAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.dialogs.ViettelRedirectDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViettelLinkPhoneFragment extends Fragment implements ViettelInterface, NationalityAdapter.RecyclerViewClickListener, FragmentUtils.OnKeyboardVisibilityListener {

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.etCountryCode)
    EditText etCountryCode;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.btnNext)
    Button btnNext;
    /**
     * Inflated layout; initViews looks up the toolbar, title and list through it, and
     * onVisibilityChanged moves focus onto it.
     */
    private View rootView;
    private RecyclerView rvNationality;
    private NationalityAdapter nationalityAdapter;
    private Toolbar toolbar;
    /**
     * Result of the last filter call, null until the code field is first edited;
     * recyclerViewOnItemClicked reads rows from it whenever it holds entries, since filter passes
     * it to the adapter.
     */
    ArrayList<String> filterdCountries;

    /**
     * Created in initViews before getCountryList runs, because the request starts and stops this
     * dialog.
     */
    private Dialog progressDialog;
    /**
     * Display strings of the form "+idd-name", rebuilt on each successful fetch; filter searches
     * this list.
     */
    private List<String> countryNames = new ArrayList<>();

    public ViettelLinkPhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_viettel_link_phone, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Loads the country list that backs the code picker. Next gets its click handler only when
     * this request answers, so until then tapping Next does nothing.
     */
    public void getCountryList() {
        // Without an app token no request is sent, no progress is shown and Next keeps no handler.
        String token = AppUtils.getFirebaseAppToken(getActivity());
        if (!TextUtils.isEmpty(token)) {
            DialogUtils.startCircularProgress(progressDialog);
            HashMap<String, String> query = new HashMap<>();
            // Firebase Performance trace around the call; both callbacks stop it.
            Trace trace = FirebasePerformance.getInstance().newTrace("getCountryList");
            trace.start();
            NetworkClient.API.getCountryList(token, query, new Callback<Country[]>() {
                @Override
                public void success(Country[] countryArrayList, Response response) {
                    trace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // The raw array, null included, is stored app-wide before the null check
                    // below.
                    DAWApp.getInstance().setCountries(countryArrayList);
                    if (countryArrayList != null) {
                        // Clearing first keeps a repeated fetch from duplicating entries.
                        countryNames.clear();
                        for (Country country : countryArrayList) {
                            // A Vietnam entry is inserted at index 0 so it heads the list; other
                            // countries keep server order after it. For example idd 33 with name
                            // France becomes "+33-France".
                            if (country.countryFullName.equalsIgnoreCase("Vietnam")) {
                                countryNames.add(0, "+" + country.idd + "-" + country.countryFullName);
                            } else {
                                countryNames.add("+" + country.idd + "-" + country.countryFullName);
                            }
                        }
                        // A new adapter replaces any earlier one, so filter and row clicks work on
                        // the current countryNames.
                        nationalityAdapter = new NationalityAdapter(getActivity(), countryNames, ViettelLinkPhoneFragment.this, true);
                        rvNationality.setAdapter(nationalityAdapter);
                        nationalityAdapter.notifyDataSetChanged();
                        // Once the list is loaded, the code field accepts focus and phone-style
                        // input.
                        etCountryCode.setFocusable(true);
                        etCountryCode.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only emptiness is checked here; the four-character rule lives in the
                            // text watchers that enable the button.
                            if (!etCountryCode.getText().toString().isEmpty() && !etPhone.getText().toString().isEmpty()) {
                                // The dialog receives this fragment as its ViettelInterface; "AA"
                                // is only the fragment manager tag.
                                ViettelRedirectDialogFragment.newInstance(ViettelLinkPhoneFragment.this, true).show(getFragmentManager(), "AA");
                            }
                        }
                    });

                }

                @Override
                public void failure(RetrofitError error) {
                    trace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (getActivity() != null) {
                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
                    }
                    // Next needs no country list: the code can still be typed.
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!etCountryCode.getText().toString().isEmpty() && !etPhone.getText().toString().isEmpty()) {
                                ViettelRedirectDialogFragment.newInstance(ViettelLinkPhoneFragment.this, true).show(getFragmentManager(), "AA");
                            }
                        }
                    });
                    // A 401 also triggers a token refresh; the request is not retried here.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });

        }

    }

    /**
     * Called from the code field's click handler, so filtering begins only after the user first
     * taps that field.
     */
    private void searchCountry() {

        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the phone watcher: a code must be present and the number at least
                // four characters, so "123" leaves Next disabled at half opacity and "1234"
                // enables it.
                if (!etPhone.getText().toString().isEmpty() && !etCountryCode.getText().toString().isEmpty()&&etPhone.getText().toString().length()>=4) {
                    btnNext.setEnabled(true);
                    btnNext.setAlpha(1f);
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setAlpha(.5f);
                }
                // Trimmed text feeds the picker filter, so a trailing space does not hide matches.
                filter(editable.toString().trim());
            }
        });
    }

    /**
     * Case-insensitive substring search over the "+idd-name" strings, so "+33" and "fra" both
     * match "+33-France", and empty text keeps every entry.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        filterdCountries = new ArrayList<>();

        //looping through existing elements
        for (String country : countryNames) {
            //if the existing elements contains the search input
            if (country.toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdCountries.add(country);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        if (nationalityAdapter != null) {
            // Skipped until the country list has loaded, since only getCountryList creates the
            // adapter.
            nationalityAdapter.filterList(filterdCountries);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back key handling and the keyboard listener are attached before initViews; the listener
        // calls onVisibilityChanged.
        FragmentUtils.handleBackButtonPress(view, getActivity());
        FragmentUtils.setKeyboardVisibilityListener(this, getActivity());
        // Runs after ButterKnife.bind in onCreateView, so the bound fields are already set.
        initViews();
    }

    private void initViews() {
        DAHelper.trackMixpanel("screenView", "ManageViettelPay");
        tvTitle = rootView.findViewById(R.id.tv_title);
        toolbar = rootView.findViewById(R.id.mp_tool);
        toolbar.setBackgroundResource(R.color.colorAccent);
        // The uppercase title set at the end of this method replaces this text.
        tvTitle.setText(R.string.viettelpay);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        rvNationality = rootView.findViewById(R.id.rv_nationality);
        rvNationality.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvNationality.setLayoutManager(layoutManager);

        // getCountryList uses progressDialog and rvNationality, so both are set above before this
        // call. Offline, only an error message appears and Next gets no handler.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            getCountryList();
        } else {
            DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
        }

        etCountryCode.setClickable(true);
        // Tapping the code field makes it editable, starts the filter watcher and shows the
        // country list.
        etCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etCountryCode.setFocusable(true);
                etCountryCode.setFocusableInTouchMode(true);
                etCountryCode.setInputType(InputType.TYPE_CLASS_PHONE);
                searchCountry();
                rvNationality.setVisibility(View.VISIBLE);
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Next is enabled only with a non-empty code and a number of at least four
                // characters.
                if (!etPhone.getText().toString().isEmpty()&& !etCountryCode.getText().toString().isEmpty()&&etPhone.getText().toString().length()>=4) {
                    btnNext.setEnabled(true);
                    btnNext.setAlpha(1f);
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setAlpha(.5f);
                }
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                    FragmentUtils.popBackStackFragment(getActivity());
                }
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                    // Returns to WalletHomeActivity carrying the current activity's extras, then
                    // finishes this activity.
                    Intent intent = new Intent(getActivity(), WalletHomeActivity.class);
                    if (getActivity().getIntent().getExtras() != null) {
                        intent.putExtras(getActivity().getIntent().getExtras());
                    }
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        tvTitle.setText(getString(R.string.viettelpay).toUpperCase());

    }

    /**
     * Builds the digits-only number sent to the link page. With a code, every '+' is removed and
     * one leading zero dropped: code "+84" and number "0912345" give "84912345". Without a code a
     * leading zero is ensured: "912345" gives "0912345".
     */
    private String getPhoneNumber() {
        String phoneNumber = etPhone.getText().toString();
        String extensionCode = etCountryCode.getText().toString();
        if (!TextUtils.isEmpty(extensionCode)) {
            String code = extensionCode.replace("+", "");
            if (phoneNumber.startsWith("0")) {
                phoneNumber = phoneNumber.substring(1);
            }
            phoneNumber = code + phoneNumber;
        } else {
            if (!phoneNumber.startsWith("0")) {
                phoneNumber = "0" + phoneNumber;
            }
        }
        Log.e("TAG", phoneNumber);
        return phoneNumber;
    }

    @Override
    public void showGateway() {
        // Opens ViettelPayLinkFragment in link mode (isDelete false) with the number from
        // getPhoneNumber.
        FragmentUtils.doNotAddToBackStackNextFragmentWithoutAnimation(getActivity(), ViettelPayLinkFragment.newInstance(getPhoneNumber(), false));
    }

    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
        String item;
        // Positions refer to the filtered list once filter has produced entries, otherwise to
        // countryNames.
        if (filterdCountries != null && !filterdCountries.isEmpty()) {
            item = filterdCountries.get(position);
        } else {
            item = countryNames.get(position);
        }
        if (item != null) {
            // Splits on '-' and keeps the part before the first one, the "+idd" code: "+33-France"
            // sets "+33". An entry without '-' leaves the field unchanged.
            String[] countryNameWithCode = item.split("-");
            if (countryNameWithCode != null && countryNameWithCode.length > 1) {
                etCountryCode.setText(countryNameWithCode[0]);
            }
        }
        // The list is hidden and the keyboard dismissed after any row click.
        rvNationality.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // When the keyboard hides, focus moves to the root view, away from the text fields.
        if (!visible) {
            rootView.requestFocus();
        }
    }
}
