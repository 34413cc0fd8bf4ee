/*
 * Lets the user pick a nationality from a searchable country list and, on Next, saves it through
 * an FSPFragmentListener once it matches a fetched country name. The helper supplies the country
 * names, the scanned card data and the user details; onAttach falls back to the host activity for
 * the helper and listener. Typing filters countryNames into filterdCountries and opens the list, a
 * row tap copies the name into the field and closes it, and touching the surrounding layout closes
 * it. The field is prefilled from the stored nationality or from the scanned race, and the scanned
 * content takes the chosen name on Next.
 */
package com.elnobex.fragment.fsp;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.elnobex.FSPFragmentHelper;
import com.elnobex.FSPFragmentListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.adapters.NationalityAdapter;
import com.elnobex.data.ScannedICContent;
import com.elnobex.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChooseNationalityFragment extends BaseFSPFragment implements View.OnClickListener, NationalityAdapter.RecyclerViewClickListener, View.OnTouchListener {

    /**
     * Scanned card data from the helper; its race can prefill the field and is overwritten with
     * the saved nationality on Next.
     */
    private ScannedICContent content;

    /**
     * Callback for the helper's country fetch: onReceive gets the names, onError gets nothing.
     */
    public interface CountryFetchListener{

        void onReceive(String[] countries);

        void onError();
    }

    private RecyclerView rvNationality;
    /**
     * Full sorted name list, filled only by the fetch callback; filtering and validation both read
     * it.
     */
    private List<String> countryNames = new ArrayList<>();

    private FSPFragmentListener listener;

    Button buttonNext;
    AppCompatImageView imageNext;
    private FSPFragmentHelper myInterface;
    TextView errorTv;
    /**
     * True while the invalid-name error is shown; the dropdown item listener checks it before
     * hiding the error.
     */
    private boolean errorState = false;

    private AutoCompleteTextView nationalityTv;
    /**
     * Result of the latest filter: null until the text first changes, then replaced on every
     * change.
     */
    ArrayList<String> filterdCountries;

    private LinearLayout llNationality;
    private NationalityAdapter nationalityAdapter;
    HashMap<String ,String> userDetails;


    /**
     * Prefills the field with the stored nationality when one is set; the nationalityTv check
     * covers calls made before the view exists.
     */
    @Override
    protected void getDAUserDetails(){
        daUser = myInterface.getDAUserDetails();
        if(daUser != null && !TextUtils.isEmpty(daUser.nationality)){
            if (nationalityTv != null) {
                nationalityTv.setText(daUser.nationality);
            }
        }
    }

    public ChooseNationalityFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fallback when getInstance was not used, as after recreation: the host FSPActivity
        // serves as the helper and the listener. A helper or listener already set is kept.
        if(myInterface==null  && getActivity() instanceof FSPActivity){
            this.myInterface = (FSPActivity) getActivity();
        }
        if (listener == null && getActivity() instanceof FSPFragmentListener) {
            listener = (FSPFragmentListener) getActivity();
        }
    }

    public static ChooseNationalityFragment getInstance(@NonNull FSPFragmentHelper activity,
                                                        @NonNull FSPFragmentListener listener,
                                                        @Nullable HashMap<String ,String> userDetails) {
        ChooseNationalityFragment nationalityFragment = new ChooseNationalityFragment();
        nationalityFragment.myInterface = activity;
        nationalityFragment.listener = listener;
        nationalityFragment.userDetails = userDetails;
        return nationalityFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        llNationality = (LinearLayout) view.findViewById(R.id.ll_nationality);
        RelativeLayout rlNationality = (RelativeLayout) view.findViewById(R.id.rl_nationality);

        // Touches on the surrounding layout close the list and keyboard through onTouch.
        rlNationality.setOnTouchListener(this);

        rvNationality = view.findViewById(R.id.rv_nationality);
        rvNationality.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvNationality.setLayoutManager(layoutManager);

        nationalityTv = view.findViewById(R.id.choose_nationality_et);

        buttonNext = view.findViewById(R.id.btnNext);
        imageNext = view.findViewById(R.id.img_next);
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        errorTv = view.findViewById(R.id.choose_nationality_error_tv);
        errorTv.setVisibility(View.GONE);

        // Makes the list settle with a row centred after a scroll.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvNationality);

        // The adapter gets the countryNames list itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows.
        nationalityAdapter = new NationalityAdapter(getActivity(), countryNames, this,false);

        rvNationality.setAdapter(nationalityAdapter);

        // Keeps the soft keyboard hidden when the screen opens, only when the input method service
        // is available.
        if (((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))!=null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // The list starts hidden with no search background; tapping the field or typing opens it.
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);

        nationalityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rvNationality.setVisibility(View.VISIBLE);
                llNationality.setBackgroundResource(R.drawable.search_drawable);
            }
        });

        // Without a helper the rest of setup is skipped: no country list, scanned content,
        // dropdown listener, threshold, prefill or search watcher, and with countryNames empty
        // every Next shows the error.
        if (myInterface == null){
            return;
        }
        content = myInterface.getScannedContent();

        myInterface.getCountryList(new CountryFetchListener() {
            @Override
            public void onReceive(String[] countries) {
                // Arrays.asList wraps the received array, so this case-insensitive sort also
                // reorders that array; e.g. "abc" sorts before "Bcd".
                List<String> allCountries = Arrays.asList(countries);
                Collections.sort(allCountries, String.CASE_INSENSITIVE_ORDER);
                // Replaces any names from an earlier delivery, so no name appears twice.
                countryNames.clear();
                countryNames.addAll(allCountries);
                nationalityAdapter.notifyDataSetChanged();

                // A non-empty race is matched with spaces turned into hyphens, ignoring case; e.g.
                // race "Abc Def" matches "abc-def". Each match overwrites the text, so the last
                // match in sorted order wins.
                if (content != null && !"".equalsIgnoreCase(content.getRace())) {
                    for (String value : countryNames) {
                        if (value.equalsIgnoreCase(content.getRace().replace(" ", "-"))) {
                            nationalityTv.setText(value);
                        }
                    }
                }
            }

            // A failed fetch leaves countryNames as it was.
            @Override
            public void onError() {

            }
        });

        nationalityTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only hides the error if showError set it.
                if (errorState) {
                    errorTv.setVisibility(View.GONE);
                }
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        nationalityTv.setThreshold(0);
        // The prefill runs before searchCountry adds the watcher, so it neither filters nor opens
        // the list.
        getDAUserDetails();
        searchCountry();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
            case R.id.img_next:
                // Only a name from the fetched list passes, and the field text is saved as typed,
                // untrimmed; e.g. " abc " passes against "Abc" and is saved with its spaces.
                if (isInvalidCountryName()) {
                    showError();
                    return;
                }
                listener.saveNationality(nationalityTv.getText().toString());
                if (content != null) {
                    content.setRace(nationalityTv.getText().toString());
                }

                break;
        }
    }

    @Override
    public int getMyViewResource() {
        return R.layout.activity_choose_nationality;
    }

    private void showError() {
        errorState = true;
        errorTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
        String countryName = "";

                // position is read from filterdCountries when the latest filter kept any names,
                // else from countryNames.
                if(filterdCountries!=null && !filterdCountries.isEmpty()) {
                    countryName = filterdCountries.get(position);
                }else
                {
                    countryName = countryNames.get(position);
                }

        // Setting the text fires the watcher, which reopens the list, so the list must be hidden
        // after this call, not before.
        nationalityTv.setText(countryName);
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());

    }

    /**
     * Returns false so the touch is not consumed and goes on to the layout's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rvNationality.setVisibility(View.GONE);
        llNationality.setBackgroundResource(0);
        KeyboardUtils.hideSoftInput(getActivity());
        return false;
    }

    private boolean isInvalidCountryName() {
        // Starts invalid and is cleared by any name equal to the trimmed text, ignoring case;
        // empty or whitespace-only text stays invalid, and the loop does not stop at the first
        // match.
        boolean isInvalid = true;
        String typedNationality = nationalityTv.getText().toString().trim();
        if (!TextUtils.isEmpty(typedNationality)) {
            for (String value : countryNames) {
                if (value.equalsIgnoreCase(typedNationality)) {
                    isInvalid = false;
                }
            }
        }
        return isInvalid;
    }

    private void hideError(){
        errorState = false;
        // Uses INVISIBLE, unlike the GONE set in onViewCreated, so after the first edit the
        // error's space stays reserved.
        errorTv.setVisibility(View.INVISIBLE);
    }

    private void searchCountry(){
        nationalityTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit clears the error, opens the list with the search background and
                // filters by the trimmed text; setBackground is used from Jelly Bean on,
                // setBackgroundDrawable before it.
                hideError();
                rvNationality.setVisibility(View.VISIBLE);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    llNationality.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                } else {
                    llNationality.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_drawable));
                }
                filter(editable.toString().trim());
            }
        });

    }


    /**
     * Keeps the names that contain the text, ignoring case, in sorted order, and hands the new
     * list to the adapter; e.g. "bc" keeps "Abc" and "BCD" but not "Acb", and empty text keeps
     * every name.
     */
    private void filter(String text){
        filterdCountries = new ArrayList<>();

        //looping through existing elements
        for(String s: countryNames){

            if(s.toLowerCase().contains(text.toLowerCase())){

                filterdCountries.add(s);
            }

        }
        nationalityAdapter.filterList(filterdCountries);



    }

}
