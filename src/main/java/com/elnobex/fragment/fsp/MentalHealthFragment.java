/*
 * Runs a mental-wellness questionnaire screen: five yes/no questions (panic, therapy, suicide,
 * concentration, relaxation), each with a follow-up answer list and an "other" free-text field,
 * plus a collapsible emergency contact form with name, country code, phone and relationship.
 * setViews wires the answer adapters, click listeners and text watchers, then prefills the contact
 * form from the user JSON saved in preferences. Yes/No taps and selector taps go through onClick,
 * and list picks arrive in onAnswerSelected; together with the text watchers they write the shared
 * has*, is*Clicked, is*Other flags and the *Text answer strings. Next runs validated() over that
 * state, builds five QuestionnaireInfo answers with ids "1" to "5", and calls
 * updateEmergencyDetails. The list reaches the listener only after the server accepts the contact
 * details and the merged user has been saved again.
 */
package com.elnobex.fragment.fsp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.adapters.CovidAnswerAdapter;
import com.elnobex.adapters.NationalityAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.EmergencyContactDetails;
import com.elnobex.data.network.model.QuestionnaireInfo;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MentalHealthFragment extends BaseFSPFragment implements View.OnClickListener, CovidAnswerAdapter.CovidAnswerListener, NationalityAdapter.RecyclerViewClickListener {

    /**
     * btnNext and imgNext lead to the same submit branch in onClick, and each disables itself for
     * one second after a tap.
     */
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.img_next)
    AppCompatImageView imgNext;
    @BindView(R.id.textView)
    TextView textView;

    /**
     * One answer list per question; the five question lists all show panic_ans_array entries, and
     * relationList shows relations_array entries.
     */
    @BindView(R.id.panic_list)
    RecyclerView panicList;
    @BindView(R.id.concentration_list)
    RecyclerView concentrationList;
    @BindView(R.id.relaxation_list)
    RecyclerView relaxationList;
    @BindView(R.id.suicide_list)
    RecyclerView suicideList;
    @BindView(R.id.choose_panic_btn_yes)
    LinearLayout choosePanicBtnYes;
    @BindView(R.id.choose_panic_btn_no)
    LinearLayout choosePanicBtnNo;
    @BindView(R.id.choose_relaxation_btn_yes)
    LinearLayout chooseRelaxationBtnYes;
    @BindView(R.id.choose_relaxation_btn_no)
    LinearLayout chooseRelaxationBtnNo;
    @BindView(R.id.choose_suicide_btn_yes)
    LinearLayout chooseSuicideBtnYes;
    @BindView(R.id.choose_suicide_btn_no)
    LinearLayout chooseSuicideBtnNo;
    @BindView(R.id.choose_therapy_btn_yes)
    LinearLayout chooseTherapyBtnYes;
    @BindView(R.id.choose_therapy_btn_no)
    LinearLayout chooseTherapyBtnNo;
    @BindView(R.id.choose_concentration_btn_yes)
    LinearLayout chooseConcentrationBtnYes;
    @BindView(R.id.choose_concentration_btn_no)
    LinearLayout chooseConcentrationBtnNo;

    /**
     * Error labels are hidden with INVISIBLE, not GONE, when the user types or picks an answer, so
     * the row keeps its space; validated() makes them VISIBLE.
     */
    @BindView(R.id.choose_panic_error_tv)
    TextView choosePanicErrorTv;
    @BindView(R.id.choose_relaxation_error_tv)
    TextView chooseRelaxationErrorTv;
    @BindView(R.id.choose_suicide_error_tv)
    TextView chooseSuicideErrorTv;
    @BindView(R.id.choose_concentration_error_tv)
    TextView chooseConcentrationErrorTv;
    @BindView(R.id.choose_therapy_error_tv)
    TextView chooseTherapyErrorTv;

    /**
     * Each question has a selector TextView that shows the current pick and opens or closes its
     * spinner container, plus a bottom view that appears together with the selector when Yes is
     * chosen.
     */
    @BindView(R.id.panic_selector)
    TextView panicSelector;
    @BindView(R.id.panic_spinner)
    LinearLayout panicSpinner;
    @BindView(R.id.panic_selector_bottom_view)
    View panicSelectorBottomView;

    @BindView(R.id.relaxation_selector)
    TextView relaxationSelector;
    @BindView(R.id.relaxation_spinner)
    LinearLayout relaxationSpinner;
    @BindView(R.id.relaxation_selector_bottom_view)
    View relaxationSelectorBottomView;

    @BindView(R.id.suicide_selector)
    TextView suicideSelector;
    @BindView(R.id.suicide_spinner)
    LinearLayout suicideSpinner;
    @BindView(R.id.suicide_selector_bottom_view)
    View suicideSelectorBottomView;

    @BindView(R.id.concentration_selector)
    TextView concentrationSelector;
    @BindView(R.id.concentration_spinner)
    LinearLayout concentrationSpinner;
    @BindView(R.id.concentration_selector_bottom_view)
    View concentrationSelectorBottomView;

    /**
     * Unlike the question spinners, tapping the relationship selector only opens this container;
     * it closes when a relation is picked in onAnswerSelected.
     */
    @BindView(R.id.relationship_spinner)
    LinearLayout relationshipSpinner;
    @BindView(R.id.relationship_selector)
    TextView tvRelationshipSelector;
    @BindView(R.id.tvRelationError)
    TextView tvRelationError;
    @BindView(R.id.therapy_selector)
    TextView therapySelector;
    @BindView(R.id.therapy_list)
    RecyclerView therapyList;
    @BindView(R.id.therapy_spinner)
    LinearLayout therapySpinner;
    @BindView(R.id.therapy_selector_bottom_view)
    View therapySelectorBottomView;
    /**
     * Scrolled fully down when the emergency section is expanded, so the newly shown fields come
     * into view.
     */
    @BindView(R.id.scroll)
    NestedScrollView scroll;
    @BindView(R.id.tv_no_panic)
    TextView tvNoPanic;
    @BindView(R.id.tv_yes_panic)
    TextView tvYesPanic;
    @BindView(R.id.mainContainer)
    ConstraintLayout mainContainer;
    @BindView(R.id.tv_no_therapy)
    TextView tvNoTherapy;
    @BindView(R.id.tv_yes_therapy)
    TextView tvYesTherapy;
    @BindView(R.id.tv_no_relaxation)
    TextView tvNoRelaxation;
    @BindView(R.id.tv_yes_relaxation)
    TextView tvYesRelaxation;
    @BindView(R.id.tv_no_suicide)
    TextView tvNoSuicide;
    @BindView(R.id.tv_yes_suicide)
    TextView tvYesSuicide;
    @BindView(R.id.tv_no_concentration)
    TextView tvNoConcentration;
    @BindView(R.id.tv_yes_concentration)
    TextView tvYesConcentration;
    @BindView(R.id.relation_list)
    RecyclerView relationList;
    @BindView(R.id.main_activity_bottom_navigation)
    LinearLayout mainActivityBottomNavigation;

    @BindView(R.id.labelBarrier)
    Barrier labelBarrier;
    @BindView(R.id.labelBarrierTherapy)
    Barrier labelBarrierTherapy;
    @BindView(R.id.labelBarrier2)
    Barrier labelBarrier2;
    @BindView(R.id.labelBarrier3)
    Barrier labelBarrier3;
    @BindView(R.id.labelBarrier4)
    Barrier labelBarrier4;
    @BindView(R.id.center_constraint)
    Constraints centerConstraint;

    /**
     * Free-text fields shown when "other" is picked; their watchers copy every edit into the
     * matching *Text field.
     */
    @BindView(R.id.concentration_et)
    AppCompatEditText concentrationEt;

    @BindView(R.id.panic_et)
    AppCompatEditText panicEt;

    @BindView(R.id.therapy_et)
    AppCompatEditText therapyEt;

    @BindView(R.id.suicide_et)
    AppCompatEditText suicideEt;

    @BindView(R.id.relaxation_et)
    AppCompatEditText relaxationEt;

    @BindView(R.id.relationship_et)
    AppCompatEditText relationshipEt;

    /**
     * Emergency contact section: tvEmergency toggles it, and it starts hidden when a saved mobile
     * number is found in preferences.
     */
    @BindView(R.id.clEmergency)
    ConstraintLayout clEmergency;

    @BindView(R.id.tvEmergency)
    TextView tvEmergency;

    @BindView(R.id.etPhone)
    EditText etEmergencyContactPhone;

    /**
     * Holds the calling code such as "+44"; it is filled with AppUtils.getCountryCode() first and
     * may later be overwritten by the saved code or by a pick in rvNationality.
     */
    @BindView(R.id.etCountryCode)
    EditText etEmergencyContactCountryCode;

    @BindView(R.id.etName)
    EditText etEmergencyContactName;

    @BindView(R.id.tvPhoneError)
    TextView tvEmergencyPhoneError;

    @BindView(R.id.tvNameError)
    TextView tvNameError;
    /**
     * Country code list; stays hidden until the code field is tapped and is hidden again after a
     * country is picked.
     */
    @BindView(R.id.rv_nationality)
    RecyclerView rvNationality;
    @BindView(R.id.header2)
    TextView header2;
    @BindView(R.id.header3)
    TextView header3;
    @BindView(R.id.header4)
    TextView header4;
    @BindView(R.id.header5)
    TextView header5;
    @BindView(R.id.space)
    View space;

    /**
     * Both are set only by getInstance, so an instance made any other way has them null; onClick
     * checks listener before submitting.
     */
    private FSPFragmentHelper fragmentHelper;
    private PatientDetailsListener listener;
    /**
     * Result of the most recent filter() call; null until the user edits the code field, and
     * recyclerViewOnItemClicked indexes into it whenever it is non-empty.
     */
    ArrayList<String> filterdCountries;
    private NationalityAdapter nationalityAdapter;

    /**
     * Entries of the form "+idd-fullName" built by populateCodeSpinner; the adapter is given this
     * same list.
     */
    private List<String> countryNames = new ArrayList<>();

    /**
     * True while Yes is selected for the question; hasRelaxation has no initializer and so starts
     * false, like the others.
     */
    private boolean hasPanic = false;
    private boolean hasTherapy = false;
    private boolean hasSuicide = false;
    private boolean hasConcentration = false;
    private boolean hasRelaxation;

    /**
     * Set by either Yes or No and never cleared again; all five must be true before validated()
     * can return true.
     */
    private boolean isPanicClicked = false;
    private boolean isTherapyClicked = false;
    private boolean isSuicideCLicked = false;
    private boolean isConcentrationClicked = false;
    private boolean isRelaxationClicked = false;
    private boolean isRelationshipClicked = true;

    /**
     * True while "other" is the current pick; validated() uses it only to swap the error text to
     * the "please add comments" message.
     */
    private boolean isPanicOther = false;
    private boolean isSuicideOther = false;
    private boolean isTherapyOther = false;
    private boolean isConcentrationOther = false;
    private boolean isRelaxationOther = false;
    private boolean isRelationshipOther = false;

    /**
     * Current answer for each question, either a list pick or text typed in the "other" field;
     * null until set, and null or empty is sent as "No".
     */
    String panicText;
    String therapyText;
    String suicideText;
    String concentrationText;
    String relaxationText;
    String relationshipText;

    /**
     * Built on each Next tap and read later by the success callback, so a second submit before the
     * response replaces what the first callback sends.
     */
    List<QuestionnaireInfo> list;
    /**
     * User parsed from saved preferences; the success callback merges the new emergency contact
     * into it and saves it again, or creates a new user when it is null.
     */
    DAUser userFetchedFromPref;

    /**
     * Type tags given to each CovidAnswerAdapter and returned as the type argument of
     * onAnswerSelected, where they are compared case-insensitively.
     */
    public static final String PANIC_LIST_ADAPTER = "panic";
    public static final String SUICIDE_LIST_ADAPTER = "suicide";
    public static final String THERAPY_LIST_ADAPTER = "therapy";
    public static final String CONCENTRATION_LIST_ADAPTER = "concentration";
    public static final String RELAXATION_LIST_ADAPTER = "relaxation";
    public static final String RELATION_LIST_ADAPTER = "relation";

    /**
     * Factory that injects the helper and listener directly into the fields, since the fragment
     * takes no constructor arguments.
     */
    public static MentalHealthFragment getInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener listener) {
        MentalHealthFragment mentalHealthFragment = new MentalHealthFragment();
        mentalHealthFragment.fragmentHelper = fragmentHelper;
        mentalHealthFragment.listener = listener;
        return mentalHealthFragment;
    }

    /**
     * Has no body; saved user data is read by getUserDataAlreadySavedAndUpdateUI during setViews.
     */
    @Override
    protected void getDAUserDetails() {
    }

    @Override
    public int getMyViewResource() {
        // Same layout that onCreateView inflates directly.
        return R.layout.fragment_mental_health;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; ButterKnife must bind here so the fields
        // are set before onViewCreated runs setViews.
        View view = inflater.inflate(R.layout.fragment_mental_health, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Base class setup runs first, then views are wired, then two screen-view analytics events
        // are sent.
        super.onViewCreated(view, savedInstanceState);
        setViews();
        DAHelper.trackMixpanel("screenView", "MentalWellnessQuestions");
        DAHelper.trackMixpanel("screenView", "MentalWellness");

    }

    /**
     * Builds all lists and listeners and then prefills saved data; the prefill comes last so the
     * views and watchers it touches already exist.
     */
    private void setViews() {
        // A single answer array is shared by all five question adapters; relations drive the
        // relationship adapter and the membership test in the prefill.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.panic_ans_array));
        List<String> relations = Arrays.asList(getResources().getStringArray(R.array.relations_array));

        // Default code is set first so that a saved mobileCountryCode applied later in the prefill
        // overrides it.
        etEmergencyContactCountryCode.setText(AppUtils.getCountryCode());
        panicList.setLayoutManager(new LinearLayoutManager(getContext()));
        suicideList.setLayoutManager(new LinearLayoutManager(getContext()));
        suicideList.setLayoutManager(new LinearLayoutManager(getContext()));
        therapyList.setLayoutManager(new LinearLayoutManager(getContext()));
        relationList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNationality.setHasFixedSize(true);
        rvNationality.setLayoutManager(new LinearLayoutManager(getContext()));
        // Needs getActivity() to be non-null because it reads the country array from the
        // Application object.
        populateCodeSpinner();

        concentrationList.setLayoutManager(new LinearLayoutManager(getContext()));
        relaxationList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each adapter receives this fragment as its listener and its own type tag, which is how
        // onAnswerSelected tells the six lists apart.
        CovidAnswerAdapter panicAdapter = new CovidAnswerAdapter(list, getContext(), this, PANIC_LIST_ADAPTER);
        CovidAnswerAdapter suicideAdapter = new CovidAnswerAdapter(list, getContext(), this, SUICIDE_LIST_ADAPTER);
        CovidAnswerAdapter therapyAdapter = new CovidAnswerAdapter(list, getContext(), this, THERAPY_LIST_ADAPTER);
        CovidAnswerAdapter concentrationAdapter = new CovidAnswerAdapter(list, getContext(), this, CONCENTRATION_LIST_ADAPTER);
        CovidAnswerAdapter relaxationAdapter = new CovidAnswerAdapter(list, getContext(), this, RELAXATION_LIST_ADAPTER);
        CovidAnswerAdapter relationsAdapter = new CovidAnswerAdapter(relations, getContext(), this, RELATION_LIST_ADAPTER);

        relationList.setAdapter(relationsAdapter);

        panicList.setAdapter(panicAdapter);
        suicideList.setAdapter(suicideAdapter);
        therapyList.setAdapter(therapyAdapter);
        concentrationList.setAdapter(concentrationAdapter);
        relaxationList.setAdapter(relaxationAdapter);

        // Yes/No buttons, both Next controls, every selector and the emergency header all go to
        // the same onClick switch.
        choosePanicBtnYes.setOnClickListener(this);
        chooseTherapyBtnYes.setOnClickListener(this);
        chooseSuicideBtnYes.setOnClickListener(this);

        choosePanicBtnNo.setOnClickListener(this);
        chooseTherapyBtnNo.setOnClickListener(this);
        chooseSuicideBtnNo.setOnClickListener(this);

        chooseConcentrationBtnYes.setOnClickListener(this);
        chooseConcentrationBtnNo.setOnClickListener(this);

        chooseRelaxationBtnYes.setOnClickListener(this);
        chooseRelaxationBtnNo.setOnClickListener(this);

        btnNext.setOnClickListener(this);
        imgNext.setOnClickListener(this);

        panicSelector.setOnClickListener(this);
        suicideSelector.setOnClickListener(this);
        therapySelector.setOnClickListener(this);
        concentrationSelector.setOnClickListener(this);
        relaxationSelector.setOnClickListener(this);
        tvRelationshipSelector.setOnClickListener(this);

        tvEmergency.setOnClickListener(this);

        // Each keystroke hides the panic error and replaces panicText with the whole field;
        // pressing No calls panicEt.setText(""), which runs this watcher and resets panicText to
        // "", so a stale pick like "Sometimes" is sent as "No".
        panicEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                choosePanicErrorTv.setVisibility(View.INVISIBLE);
                panicText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern for therapy; the No branch clears the field, which clears therapyText
        // through this watcher.
        therapyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseTherapyErrorTv.setVisibility(View.INVISIBLE);
                therapyText = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern for suicide; the answer typed here becomes suicideText, sent as questionId
        // "4".
        suicideEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseSuicideErrorTv.setVisibility(View.INVISIBLE);
                suicideText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern for concentration; it feeds concentrationText, sent as questionId "3".
        concentrationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseConcentrationErrorTv.setVisibility(View.INVISIBLE);
                concentrationText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern for relaxation; it feeds relaxationText, sent as questionId "5".
        relaxationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseRelaxationErrorTv.setVisibility(View.INVISIBLE);
                relaxationText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Relationship text goes into relationshipText, which validated() requires to be non-empty
        // whatever the yes/no answers are.
        relationshipEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvRelationError.setVisibility(View.INVISIBLE);
                relationshipText = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Passes the relations list so a saved relationship can be recognized as a list item or
        // treated as "other".
        getUserDataAlreadySavedAndUpdateUI(relations);
    }

    /**
     * Reads the saved user JSON and fills the emergency contact fields from it; any parse or cast
     * failure is swallowed, leaving the defaults in place.
     */
    private void getUserDataAlreadySavedAndUpdateUI(List<String> relations) {
        String savedUserData = AppUtils.getUserData(getContext());
        // No saved data means the form keeps the default country code and empty fields.
        if (savedUserData != null) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(savedUserData).getAsJsonObject();
                Gson gson = new Gson();
                userFetchedFromPref = gson.fromJson(jsonObject, DAUser.class);
                // Each contact field is copied only when non-null, so a partly saved contact fills
                // only the fields it has.
                if (userFetchedFromPref != null && userFetchedFromPref.emergencyContactDetails != null) {
                    if (userFetchedFromPref.emergencyContactDetails.mobileNumber != null) {
                        etEmergencyContactPhone.setText(userFetchedFromPref.emergencyContactDetails.mobileNumber);
                        // A saved number collapses the emergency section, because the contact is
                        // probably already complete.
                        clEmergency.setVisibility(View.GONE);
                    }
                    if (userFetchedFromPref.emergencyContactDetails.fullName != null) {
                        etEmergencyContactName.setText(userFetchedFromPref.emergencyContactDetails.fullName);
                    }
                    if (userFetchedFromPref.emergencyContactDetails.mobileCountryCode != null) {
                        etEmergencyContactCountryCode.setText(userFetchedFromPref.emergencyContactDetails.mobileCountryCode);
                    }
                    if (userFetchedFromPref.emergencyContactDetails.relationship != null) {
                        tvRelationshipSelector.setText(userFetchedFromPref.emergencyContactDetails.relationship);
                        // tvRelationshipSelector is a plain TextView with no watcher, so
                        // relationshipText must be assigned directly here for validated() to see
                        // it.
                        relationshipText =userFetchedFromPref.emergencyContactDetails.relationship;

                        // Case-insensitive scan; for example a saved "mother" matches a list entry
                        // "Mother" and sets the flag.
                        boolean isRelationshipInList = false;
                        if (userFetchedFromPref.emergencyContactDetails.relationship != null) {
                            for (String relationShip : relations) {
                                if (userFetchedFromPref.emergencyContactDetails.relationship.equalsIgnoreCase(relationShip)) {
                                    isRelationshipInList = true;
                                }
                            }
                        }

                        // Relationship not in the list: show the selector as "other" with the
                        // free-text field holding the saved value, and hide the list; setText
                        // fires the watcher, which sets relationshipText to the same value again.
                        if (!isRelationshipInList) {
                            relationshipSpinner.setVisibility(View.VISIBLE);
                            tvRelationshipSelector.setText(getString(R.string.other));
                            relationshipEt.setVisibility(View.VISIBLE);
                            relationshipEt.setText("");
                            relationList.setVisibility(View.GONE);
                            relationshipEt.setText(userFetchedFromPref.emergencyContactDetails.relationship);
                        } else {
                            // Relationship found in the list: the container is hidden and the
                            // selector shows the saved value.
                            relationshipSpinner.setVisibility(View.GONE);
                            tvRelationshipSelector.setText(userFetchedFromPref.emergencyContactDetails.relationship != null ? userFetchedFromPref.emergencyContactDetails.relationship : getString(R.string.other));

                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // populate mobile code spinner
    private void populateCodeSpinner() {
        // The cast assumes the Application is DAWApp; when getCountries() returns null, no adapter
        // is made and nationalityAdapter stays null, which filter() checks for.
        Country[] countries = ((DAWApp) getActivity().getApplication()).getCountries();
        if (countries != null) {
            for (Country country : countries) {
                // A country whose full name equals "Singapore" (ignoring case) goes to index 0;
                // others are appended in array order, for example idd "44" and name "United
                // Kingdom" give "+44-United Kingdom".
                if (country.countryFullName.equalsIgnoreCase("Singapore")) {
                    countryNames.add(0, "+" + country.idd + "-" + country.countryFullName);
                } else {
                    countryNames.add("+" + country.idd + "-" + country.countryFullName);
                }
            }
            // The adapter is handed countryNames itself, so positions in the unfiltered list line
            // up with countryNames.
            nationalityAdapter = new NationalityAdapter(getActivity(), countryNames, this, false);
            rvNationality.setAdapter(nationalityAdapter);
            nationalityAdapter.notifyDataSetChanged();
            rvNationality.setVisibility(View.GONE);
        }

        // Focus is cleared so the field does not start with focus; a tap still fires the click
        // listener that opens the list.
        etEmergencyContactCountryCode.clearFocus();
        etEmergencyContactCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the list also hides the phone error, since the user is now fixing the
                // code.
                searchCountry();
                tvEmergencyPhoneError.setVisibility(View.GONE);
                rvNationality.setVisibility(View.VISIBLE);
            }
        });
    }

    private void searchCountry() {
        // After each edit the trimmed text filters the country list; beforeTextChanged makes the
        // list visible again, so the list reopens on any text change.
        etEmergencyContactCountryCode.addTextChangedListener(new TextWatcher() {
                                                                 @Override
                                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                                     rvNationality.setVisibility(View.VISIBLE);

                                                                 }

                                                                 @Override
                                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                 }

                                                                 @Override
                                                                 public void afterTextChanged(Editable s) {
                                                                     filter(s.toString().trim());
                                                                 }
                                                             }
        );
    }

    //filter countries
    private void filter(String text) {
        // A fresh list each time, keeping entries that contain the text ignoring case; "king",
        // "KING" or "+44" all keep "+44-United Kingdom", and an empty string keeps every entry.
        filterdCountries = new ArrayList<>();
        for (String str : countryNames) {
            if (str.toLowerCase().contains(text.toLowerCase())) {
                filterdCountries.add(str);
            }
        }
        if (nationalityAdapter != null) {
            nationalityAdapter.filterList(filterdCountries);
        }
    }

    /**
     * Hides the soft keyboard through the window token of the given view; onClick and
     * onAnswerSelected call it when an "other" field is hidden.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {

        // Every free-text field loses focus first, whatever was tapped, so no field keeps focus
        // while the layout changes.
        suicideEt.clearFocus();
        panicEt.clearFocus();
        therapyEt.clearFocus();
        concentrationEt.clearFocus();
        relaxationEt.clearFocus();
        relationshipEt.clearFocus();

        switch (v.getId()) {
            // Selector tap toggles the answer list and hides the "other" field; panicText keeps
            // its value, so hiding the field does not change the answer.
            case R.id.panic_selector:
                hideKeyboardFrom(getContext(), panicEt);
                panicEt.setVisibility(View.GONE);

                if (panicSpinner.getVisibility() == View.VISIBLE) {
                    panicSpinner.setVisibility(View.GONE);
                } else {
                    panicSpinner.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.therapy_selector:
                hideKeyboardFrom(getContext(), therapyEt);
                therapyEt.setVisibility(View.GONE);

                if (therapySpinner.getVisibility() == View.VISIBLE) {
                    therapySpinner.setVisibility(View.GONE);
                } else {
                    therapySpinner.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.suicide_selector:
                hideKeyboardFrom(getContext(), suicideEt);
                suicideEt.setVisibility(View.GONE);
                if (suicideSpinner.getVisibility() == View.VISIBLE) {
                    suicideSpinner.setVisibility(View.GONE);
                } else {
                    suicideSpinner.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.concentration_selector:
                hideKeyboardFrom(getContext(), concentrationEt);
                concentrationEt.setVisibility(View.GONE);
                if (concentrationSpinner.getVisibility() == View.VISIBLE) {
                    concentrationSpinner.setVisibility(View.GONE);
                } else {
                    concentrationSpinner.setVisibility(View.VISIBLE);
                }
                break;

            // Always opens the relation list and hides its text field; the list closes only when a
            // relation is picked.
            case R.id.relationship_selector:
                relationList.setVisibility(View.VISIBLE);
                relationshipSpinner.setVisibility(View.VISIBLE);
                relationshipEt.setVisibility(View.GONE);
                break;

            case R.id.relaxation_selector:
                hideKeyboardFrom(getContext(), relaxationEt);
                relaxationEt.setVisibility(View.GONE);
                if (relaxationSpinner.getVisibility() == View.VISIBLE) {
                    relaxationSpinner.setVisibility(View.GONE);
                } else {
                    relaxationSpinner.setVisibility(View.VISIBLE);
                }
                break;

            // Yes shows the selector but sets no answer, so validated() fails with panicText still
            // empty until a pick or typed text arrives.
            case R.id.choose_panic_btn_yes:
                isPanicClicked = true;
                hasPanic = true;
                choosePanicBtnYes.setSelected(true);
                choosePanicBtnNo.setSelected(false);
                tvYesPanic.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNoPanic.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                panicSelector.setVisibility(View.VISIBLE);
                panicSelectorBottomView.setVisibility(View.VISIBLE);

                break;

            // No resets the selector to the prompt text and clears the field, and the watcher then
            // empties panicText, so submit sends "No" for questionId "2".
            case R.id.choose_panic_btn_no:
                isPanicClicked = true;
                choosePanicBtnYes.setSelected(false);
                choosePanicBtnNo.setSelected(true);
                hasPanic = false;
                tvYesPanic.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNoPanic.setTextColor(getActivity().getResources().getColor(R.color.white));
                hideKeyboardFrom(getContext(), panicEt);
                panicSelector.setVisibility(View.GONE);
                panicSpinner.setVisibility(View.GONE);
                panicEt.setVisibility(View.GONE);
                panicSelector.setText(getString(R.string.choose_one));
                panicEt.setText("");
                choosePanicErrorTv.setVisibility(View.INVISIBLE);
                panicSelectorBottomView.setVisibility(View.GONE);
                break;

            // Same Yes handling for therapy: validated() requires a therapy answer from here on.
            case R.id.choose_therapy_btn_yes:
                isTherapyClicked = true;
                chooseTherapyBtnYes.setSelected(true);
                chooseTherapyBtnNo.setSelected(false);
                hasTherapy = true;
                tvYesTherapy.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNoTherapy.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                therapySelector.setVisibility(View.VISIBLE);
                therapySelectorBottomView.setVisibility(View.VISIBLE);

                break;

            // No for therapy clears the free text, which through the watcher resets therapyText to
            // "" and so sends "No" for questionId "1".
            case R.id.choose_therapy_btn_no:
                isTherapyClicked = true;

                chooseTherapyBtnYes.setSelected(false);
                chooseTherapyBtnNo.setSelected(true);
                hasTherapy = false;
                tvYesTherapy.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNoTherapy.setTextColor(getActivity().getResources().getColor(R.color.white));
                therapyEt.setText("");
                hideKeyboardFrom(getContext(), therapyEt);
                therapySelector.setVisibility(View.GONE);
                therapySpinner.setVisibility(View.GONE);
                therapyEt.setVisibility(View.GONE);
                therapySelector.setText(getString(R.string.choose_one));
                therapyEt.setText("");
                chooseTherapyErrorTv.setVisibility(View.INVISIBLE);
                therapySelectorBottomView.setVisibility(View.GONE);

                break;


            // Yes for suicide shows its selector; an answer must still be picked or typed.
            case R.id.choose_suicide_btn_yes:
                isSuicideCLicked = true;
                chooseSuicideBtnYes.setSelected(true);
                chooseSuicideBtnNo.setSelected(false);
                hasSuicide = true;
                tvYesSuicide.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNoSuicide.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                suicideSelector.setVisibility(View.VISIBLE);
                suicideSelectorBottomView.setVisibility(View.VISIBLE);
                break;

            // No for suicide resets the selector and field; suicideText becomes "" through the
            // watcher.
            case R.id.choose_suicide_btn_no:
                isSuicideCLicked = true;
                chooseSuicideBtnYes.setSelected(false);
                chooseSuicideBtnNo.setSelected(true);
                hasSuicide = false;
                tvYesSuicide.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNoSuicide.setTextColor(getActivity().getResources().getColor(R.color.white));
                hideKeyboardFrom(getContext(), suicideEt);
                suicideSelector.setVisibility(View.GONE);
                suicideSpinner.setVisibility(View.GONE);
                suicideEt.setVisibility(View.GONE);
                suicideSelector.setText(getString(R.string.choose_one));
                suicideEt.setText("");
                chooseSuicideErrorTv.setVisibility(View.INVISIBLE);
                suicideSelectorBottomView.setVisibility(View.GONE);
                break;


            // Yes for concentration shows its selector; validated() now requires
            // concentrationText.
            case R.id.choose_concentration_btn_yes:
                isConcentrationClicked = true;
                chooseConcentrationBtnYes.setSelected(true);
                chooseConcentrationBtnNo.setSelected(false);
                hasConcentration = true;
                tvYesConcentration.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNoConcentration.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                concentrationSelector.setVisibility(View.VISIBLE);
                concentrationSelectorBottomView.setVisibility(View.VISIBLE);

                break;

            // No for concentration resets the selector and clears concentrationText through the
            // field's watcher.
            case R.id.choose_concentration_btn_no:
                isConcentrationClicked = true;
                chooseConcentrationBtnYes.setSelected(false);
                chooseConcentrationBtnNo.setSelected(true);
                hasConcentration = false;
                tvYesConcentration.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNoConcentration.setTextColor(getActivity().getResources().getColor(R.color.white));
                concentrationEt.setText("");
                hideKeyboardFrom(getContext(), concentrationEt);
                concentrationSelector.setVisibility(View.GONE);
                concentrationSpinner.setVisibility(View.GONE);
                concentrationEt.setVisibility(View.GONE);
                concentrationSelector.setText(getString(R.string.choose_one));
                concentrationEt.setText("");
                chooseConcentrationErrorTv.setVisibility(View.INVISIBLE);
                concentrationSelectorBottomView.setVisibility(View.GONE);

                break;

            // Yes for relaxation sets hasRelaxation, which is otherwise only ever false.
            case R.id.choose_relaxation_btn_yes:
                isRelaxationClicked = true;
                chooseRelaxationBtnYes.setSelected(true);
                chooseRelaxationBtnNo.setSelected(false);
                hasRelaxation = true;
                tvYesRelaxation.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNoRelaxation.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                relaxationSelector.setVisibility(View.VISIBLE);
                relaxationSelectorBottomView.setVisibility(View.VISIBLE);

                break;
            // No for relaxation resets the selector and clears relaxationText through the field's
            // watcher.
            case R.id.choose_relaxation_btn_no:
                isRelaxationClicked = true;
                chooseRelaxationBtnYes.setSelected(false);
                chooseRelaxationBtnNo.setSelected(true);
                hasRelaxation = false;
                tvYesRelaxation.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNoRelaxation.setTextColor(getActivity().getResources().getColor(R.color.white));
                relaxationEt.setText("");
                hideKeyboardFrom(getContext(), relaxationEt);
                relaxationSelector.setVisibility(View.GONE);
                relaxationSpinner.setVisibility(View.GONE);
                relaxationEt.setVisibility(View.GONE);
                relaxationSelector.setText(getString(R.string.choose_one));
                relaxationEt.setText("");
                chooseRelaxationErrorTv.setVisibility(View.INVISIBLE);
                relaxationSelectorBottomView.setVisibility(View.GONE);

                break;


            // Toggles the contact section and swaps the header arrow icon; expanding also scrolls
            // to the bottom so the fields are shown.
            case R.id.tvEmergency:
                if (clEmergency.getVisibility() == View.VISIBLE) {
                    tvEmergency.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    clEmergency.setVisibility(View.GONE);
                } else {
                    tvEmergency.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_white, 0);
                    clEmergency.setVisibility(View.VISIBLE);
                    scroll.fullScroll(View.FOCUS_DOWN);
                }
                break;

            case R.id.btnNext:
            case R.id.img_next:
                // The tapped control is disabled for 1000 ms before validation, so quick repeated
                // taps do not send several update requests.
                v.setEnabled(false);
                v.setClickable(false);
                // new Handler() uses the looper of the calling thread, which here is the main
                // thread running onClick.
                new Handler().postDelayed(() -> {
                    v.setEnabled(true);
                    v.setClickable(true);
                }, 1000);

                // validated() always runs so its error labels show; without a listener, nothing is
                // built or sent.
                if (validated()) {
                    if (listener != null) {
                        list = new ArrayList<>();
                        QuestionnaireInfo questionnaireInfo = new QuestionnaireInfo();
                        // Answer order and ids are fixed: therapy "1", panic "2", concentration
                        // "3", suicide "4", relaxation "5"; a null or empty answer becomes "No",
                        // which after validation happens only when No was chosen.
                        questionnaireInfo.answer = TextUtils.isEmpty(therapyText) ? "No" : therapyText;
                        questionnaireInfo.questionId = "1";
                        list.add(questionnaireInfo);

                        QuestionnaireInfo questionnaireInfo1 = new QuestionnaireInfo();
                        questionnaireInfo1.answer = TextUtils.isEmpty(panicText) ? "No" : panicText;
                        questionnaireInfo1.questionId = "2";
                        list.add(questionnaireInfo1);

                        QuestionnaireInfo questionnaireInfo2 = new QuestionnaireInfo();
                        questionnaireInfo2.answer = TextUtils.isEmpty(concentrationText) ? "No" : concentrationText;
                        questionnaireInfo2.questionId = "3";
                        list.add(questionnaireInfo2);

                        QuestionnaireInfo questionnaireInfo3 = new QuestionnaireInfo();
                        questionnaireInfo3.answer = TextUtils.isEmpty(suicideText) ? "No" : suicideText;

                        questionnaireInfo3.questionId = "4";
                        list.add(questionnaireInfo3);


                        QuestionnaireInfo questionnaireInfo4 = new QuestionnaireInfo();
                        questionnaireInfo4.answer = TextUtils.isEmpty(relaxationText) ? "No" : relaxationText;
                        questionnaireInfo4.questionId = "5";
                        list.add(questionnaireInfo4);

                        // Sends the contact details; the questionnaire list is passed on only from
                        // the success callback.
                        updateEmergencyDetails();
                    }
                }

                break;

        }

    }

    /**
     * Shows every failing error label before returning, so all missing answers are marked at once,
     * then checks the same conditions again for the result.
     */
    private boolean validated() {
        // Resets these two labels to the generic message, since an earlier run may have changed
        // them to the "please add comments" text.
        chooseSuicideErrorTv.setText(getString(R.string.choose_one_error));
        choosePanicErrorTv.setText(getString(R.string.choose_one_error));
        // A question never answered Yes or No shows its error label.
        if (!isPanicClicked) {
            choosePanicErrorTv.setVisibility(View.VISIBLE);
        }
        if (!isTherapyClicked) {
            chooseTherapyErrorTv.setVisibility(View.VISIBLE);
        }
        if (!isSuicideCLicked) {
            chooseSuicideErrorTv.setVisibility(View.VISIBLE);
        }
        if (!isConcentrationClicked) {
            chooseConcentrationErrorTv.setVisibility(View.VISIBLE);
        }
        if (!isRelaxationClicked) {
            chooseRelaxationErrorTv.setVisibility(View.VISIBLE);
        }
        // Yes with no answer text shows the error, switching to the "please add comments" message
        // when "other" is the current pick.
        if (hasTherapy && TextUtils.isEmpty(therapyText)) {
            if (isTherapyOther) {
                chooseTherapyErrorTv.setText(getString(R.string.please_add_comments));
            }
            chooseTherapyErrorTv.setVisibility(View.VISIBLE);
        }
        if (hasConcentration && TextUtils.isEmpty(concentrationText)) {
            if (isConcentrationOther) {
                chooseConcentrationErrorTv.setText(getString(R.string.please_add_comments));
            }
            chooseConcentrationErrorTv.setVisibility(View.VISIBLE);
        }
        if (hasRelaxation && TextUtils.isEmpty(relaxationText)) {
            if (isRelaxationOther) {
                chooseRelaxationErrorTv.setText(getString(R.string.please_add_comments));
            }

            chooseRelaxationErrorTv.setVisibility(View.VISIBLE);
        }
        if (hasPanic && TextUtils.isEmpty(panicText)) {
            if (isPanicOther) {
                choosePanicErrorTv.setText(getString(R.string.please_add_comments));
            }
            choosePanicErrorTv.setVisibility(View.VISIBLE);
        }
        if (hasSuicide && TextUtils.isEmpty(suicideText)) {
            if (isSuicideOther) {
                chooseSuicideErrorTv.setText(getString(R.string.please_add_comments));
            }
            chooseSuicideErrorTv.setVisibility(View.VISIBLE);
        }

        // Relationship is required in every case; the "other" flag only chooses the message.
        if (TextUtils.isEmpty(relationshipText)) {
            if (isRelationshipOther) {
                tvRelationError.setText(getString(R.string.error_pls_enter_your_relation));
            }

            tvRelationError.setVisibility(View.VISIBLE);
        }


        // Name and phone errors are hidden again once filled, unlike the question errors, which
        // are hidden only by typing or picking.
        if (TextUtils.isEmpty(etEmergencyContactName.getText().toString())) {
            tvNameError.setVisibility(View.VISIBLE);
        } else {
            tvNameError.setVisibility(View.GONE);
        }

        // Phone and country code share one error label, shown if either is empty.
        if (TextUtils.isEmpty(etEmergencyContactPhone.getText().toString()) || TextUtils.isEmpty(etEmergencyContactCountryCode.getText().toString())) {
            tvEmergencyPhoneError.setVisibility(View.VISIBLE);
        } else {
            tvEmergencyPhoneError.setVisibility(View.GONE);
        }

        // True only if all five questions are answered, each Yes has answer text, and name, phone,
        // code and relationship are non-empty; for example five No answers with "Jo", "91234567",
        // "+44" and "Mother" pass.
        return (isPanicClicked && isSuicideCLicked && isTherapyClicked && isConcentrationClicked && isRelaxationClicked)
                && !(hasConcentration && TextUtils.isEmpty(concentrationText))
                && !(hasRelaxation && TextUtils.isEmpty(relaxationText))
                && !(hasTherapy && TextUtils.isEmpty(therapyText))
                && !(hasSuicide && TextUtils.isEmpty(suicideText))
                && !(hasPanic && TextUtils.isEmpty(panicText))
                && !TextUtils.isEmpty(etEmergencyContactName.getText().toString())
                && !TextUtils.isEmpty(etEmergencyContactPhone.getText().toString())
                && !TextUtils.isEmpty(etEmergencyContactCountryCode.getText().toString())
                && !TextUtils.isEmpty(relationshipText);
    }

    /**
     * Shows progress, then sends a user that carries only emergencyContactDetails, built from the
     * current field values and relationshipText.
     */
    private void updateEmergencyDetails() {
        DialogUtils.startCircularProgress(progressDialog);
        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        DAUser user = new DAUser();
        user.emergencyContactDetails = new EmergencyContactDetails();
        user.emergencyContactDetails.fullName = etEmergencyContactName.getText().toString();
        user.emergencyContactDetails.mobileNumber = etEmergencyContactPhone.getText().toString();
        user.emergencyContactDetails.relationship = relationshipText;
        user.emergencyContactDetails.mobileCountryCode = etEmergencyContactCountryCode.getText().toString();

        // The callback runs later, so it reads list and userFetchedFromPref as they are at that
        // moment.
        NetworkClient.API_UPDATE_USER.updateUserDetails(appToken, user, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DAHelper.trackMixpanel("updateUserDetails", null);

                DialogUtils.stopCircularProgress(progressDialog);

                // With no saved user, a new one holding only the contact is saved.
                if (userFetchedFromPref == null) {
                    userFetchedFromPref = new DAUser();
                }

                // Only the contact is replaced, so other saved user fields are kept in the JSON
                // written back to preferences.
                userFetchedFromPref.emergencyContactDetails = user.emergencyContactDetails;
                Gson gson = new Gson();
                String userString = gson.toJson(userFetchedFromPref);

                AppUtils.saveUserData(getActivity(), userString);

                // listener was checked non-null in onClick before this request was sent.
                listener.saveMentalWellnessDetails(list);
            }

            @Override
            public void failure(RetrofitError error) {
                // Every failure shows the generic error; a 401 response also shows the HTTP reason
                // phrase as a second message.
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(getActivity(), getString(R.string.error_update_emergency_details_mw));
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DialogUtils.showErrorMessage(getActivity(), error.getResponse().getReason());

                }
            }
        });
    }

    /**
     * Dispatches by the adapter type tag; each block handles one tag, and a pick of "other"
     * switches that question into free-text mode.
     */
    @Override
    public void onAnswerSelected(String ans, String type) {

        if (type.equalsIgnoreCase(PANIC_LIST_ADAPTER)) {
            panicSelector.setText(ans);
            choosePanicErrorTv.setVisibility(View.INVISIBLE);
            panicSpinner.setVisibility(View.GONE);
            // Choosing "other" shows the field and takes its text as the answer, so an earlier pick
            // is not kept.
            if (ans.equalsIgnoreCase(getString(R.string.other))) {
                isPanicOther = true;
                // The field's current text becomes the answer, so text typed during an earlier
                // "other" pick counts at once.
                panicText = panicEt.getText().toString();
                panicEt.setVisibility(View.VISIBLE);
            } else {
                // A list pick hides the field and keyboard and uses the picked label as the
                // answer, although the field keeps its old text.
                hideKeyboardFrom(getContext(), panicEt);
                isPanicOther = false;
                panicText = ans;
                panicEt.setVisibility(View.GONE);
            }
        }
        // Suicide picks follow the same rules; "other" makes suicideText the text in suicideEt.
        if (type.equalsIgnoreCase(SUICIDE_LIST_ADAPTER)) {
            suicideSelector.setText(ans);
            chooseSuicideErrorTv.setVisibility(View.INVISIBLE);
            suicideSpinner.setVisibility(View.GONE);
            if (ans.equalsIgnoreCase(getString(R.string.other))) {
                isSuicideOther = true;
                suicideText = suicideEt.getText().toString();
                suicideEt.setVisibility(View.VISIBLE);
            } else {
                hideKeyboardFrom(getContext(), suicideEt);
                isSuicideOther = false;
                suicideText = ans;
                suicideEt.setVisibility(View.GONE);
            }
        }

        // Therapy picks follow the same rules and feed therapyText, questionId "1".
        if (type.equalsIgnoreCase(THERAPY_LIST_ADAPTER)) {
            therapySelector.setText(ans);
            chooseTherapyErrorTv.setVisibility(View.INVISIBLE);
            therapySpinner.setVisibility(View.GONE);
            if (ans.equalsIgnoreCase(getString(R.string.other))) {
                isTherapyOther = true;
                therapyText = therapyEt.getText().toString();
                therapyEt.setVisibility(View.VISIBLE);
            } else {
                hideKeyboardFrom(getContext(), therapyEt);
                isTherapyOther = false;
                therapyText = ans;
                therapyEt.setVisibility(View.GONE);
            }
        }
        // Concentration picks feed concentrationText, questionId "3".
        if (type.equalsIgnoreCase(CONCENTRATION_LIST_ADAPTER)) {
            concentrationSelector.setText(ans);
            chooseConcentrationErrorTv.setVisibility(View.INVISIBLE);
            concentrationSpinner.setVisibility(View.GONE);
            if (ans.equalsIgnoreCase(getString(R.string.other))) {
                isConcentrationOther = true;
                concentrationText = concentrationEt.getText().toString();
                concentrationEt.setVisibility(View.VISIBLE);
            } else {
                hideKeyboardFrom(getContext(), concentrationEt);
                isConcentrationOther = false;
                concentrationText = ans;
                concentrationEt.setVisibility(View.GONE);
            }
        }
        // Relaxation picks feed relaxationText, questionId "5".
        if (type.equalsIgnoreCase(RELAXATION_LIST_ADAPTER)) {
            relaxationSelector.setText(ans);
            chooseRelaxationErrorTv.setVisibility(View.INVISIBLE);
            relaxationSpinner.setVisibility(View.GONE);
            if (ans.equalsIgnoreCase(getString(R.string.other))) {
                isRelaxationOther = true;
                relaxationText = relaxationEt.getText().toString();
                relaxationEt.setVisibility(View.VISIBLE);
            } else {
                hideKeyboardFrom(getContext(), relaxationEt);
                isRelaxationOther = false;
                relaxationText = ans;
                relaxationEt.setVisibility(View.GONE);

            }
        }

        // A relation pick hides its error with GONE rather than INVISIBLE and closes the relation
        // container.
        if (type.equalsIgnoreCase(RELATION_LIST_ADAPTER)) {
            tvRelationshipSelector.setText(ans);
            tvRelationError.setVisibility(View.GONE);
            relationshipSpinner.setVisibility(View.GONE);
            if (ans.equalsIgnoreCase(getString(R.string.other))) {
                isRelationshipOther = true;
                relationshipText = relationshipEt.getText().toString();
                relationshipEt.setVisibility(View.VISIBLE);
            } else {
                hideKeyboardFrom(getContext(), relationshipEt);
                isRelationshipOther = false;
                relationshipText = ans;
                relationshipEt.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Reads from filterdCountries when it holds entries and from countryNames otherwise, matching
     * what the adapter shows after filterList or at start.
     */
    @Override
    public void recyclerViewOnItemClicked(View v, int position) {
        String selectedCountry = (filterdCountries != null && !filterdCountries.isEmpty()) ? filterdCountries.get(position) : countryNames.get(position);
        if (selectedCountry != null) {
            // Keeps the part before the first "-", so "+44-United Kingdom" sets the code field to
            // "+44"; names that contain "-" still give the right code.
            String[] codes = selectedCountry.split("-");
            if (codes != null && codes.length > 1) {
                // setText fires the search watcher, whose beforeTextChanged shows the list and
                // whose afterTextChanged filters on "+44"; the list is hidden afterwards for that
                // reason.
                etEmergencyContactCountryCode.setText(codes[0]);
            }
        }
        rvNationality.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(getActivity());
    }
}
