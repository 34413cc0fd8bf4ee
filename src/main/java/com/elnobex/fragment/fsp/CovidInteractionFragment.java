package com.elnobex.fragment.fsp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.elnobex.data.network.model.AdditionalInfo;
import com.elnobex.utils.DAHelper;

import java.util.Arrays;
import java.util.List;

public class CovidInteractionFragment extends BaseFSPFragment implements View.OnClickListener, CovidAnswerAdapter.CovidAnswerListener {


    /**
     * Tags handed to each CovidAnswerAdapter and returned in onAnswerSelected, so the single
     * callback can tell which list the pick came from; they are compared ignoring case.
     */
    public static final String CONTACT_LIST_ADAPTER = "contacts";
    public static final String OCCUPATION_LIST_ADAPTER = "occupation";
    private FSPFragmentHelper fragmentHelper;
    private PatientDetailsListener listener;

    @BindView(R.id.acknowledgement)
    RadioButton acknowledgement;
    @BindView(R.id.declaration)
    TextView declaration;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.tv_yes_contact)
    TextView tvYesContact;
    @BindView(R.id.tv_no_contact)
    TextView tvNoContact;
    @BindView(R.id.choose_contact_error_tv)
    TextView chooseContactErrorTv;
    @BindView(R.id.choose_contact_btn_yes)
    LinearLayout chooseContactBtnYes;
    @BindView(R.id.choose_contact_btn_no)
    LinearLayout chooseContactBtnNo;
    @BindView(R.id.tv_yes_travel)
    TextView tvYesTravel;
    @BindView(R.id.tv_no_travel)
    TextView tvNoTravel;
    @BindView(R.id.choose_travel_error_tv)
    TextView chooseTravelErrorTv;
    @BindView(R.id.choose_country_btn_yes)
    LinearLayout chooseCountryBtnYes;
    @BindView(R.id.choose_country_btn_no)
    LinearLayout chooseCountryBtnNo;
    @BindView(R.id.tv_yes_occupation)
    TextView tvYesOccupation;
    @BindView(R.id.tv_no_occupation)
    TextView tvNoOccupation;
    @BindView(R.id.choose_occupation_error_tv)
    TextView chooseOccupationErrorTv;
    @BindView(R.id.choose_occupation_btn_yes)
    LinearLayout chooseOccupationBtnYes;
    @BindView(R.id.choose_occupation_btn_no)
    LinearLayout chooseOccupationBtnNo;
    @BindView(R.id.choose_declaration_error_tv)
    TextView chooseDeclarationErrorTv;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.contact_selector)
    TextView contactSelector;
    @BindView(R.id.contact_selector_bottom_view)
    View contactSelectorBottomView;
    @BindView(R.id.contact_spinner)
    LinearLayout contactSpinner;
    @BindView(R.id.contact_list)
    RecyclerView contactList;
    @BindView(R.id.occupation_selector)
    TextView occupationSelector;
    @BindView(R.id.occupation_selector_bottom_view)
    View occupationSelectorBottomView;
    @BindView(R.id.occupation_spinner)
    LinearLayout occupationSpinner;
    @BindView(R.id.occupation_list)
    RecyclerView occupationList;
    @BindView(R.id.contact_et)
    AppCompatEditText contactEt;
    @BindView(R.id.travel_et)
    AppCompatEditText travelEt;
    @BindView(R.id.occupation_et)
    AppCompatEditText occupationEt;
    @BindView(R.id.main_activity_bottom_navigation)
    LinearLayout mainActivityBottomNavigation;
    @BindView(R.id.mainContainer)
    ConstraintLayout mainContainer;
    @BindView(R.id.header2)
    TextView header2;
    @BindView(R.id.labelBarrier)
    Barrier labelBarrier;
    @BindView(R.id.space)
    View space;
    @BindView(R.id.labelBarrier2)
    Barrier labelBarrier2;
    @BindView(R.id.header3)
    TextView header3;
    @BindView(R.id.scroll)
    NestedScrollView scroll;
    @BindView(R.id.center_constraint)
    Constraints centerConstraint;
    @BindView(R.id.img_next)
    AppCompatImageView imgNext;

    /**
     * True while the user's current answer to that question is Yes; validated then also requires
     * the matching text (contactText, travelText, occupationText) to be non-empty.
     */
    private boolean hasContact = false;
    private boolean hasTravelled = false;
    private boolean hasOccupation = false;

    /**
     * True once either Yes or No has been tapped for that question; validated blocks Next until
     * all three are set, and nothing in this class sets them back to false.
     */
    private boolean isContactClicked = false;
    private boolean isTravelClicked = false;
    private boolean isOccupationCLicked = false;

    /**
     * Set when the chosen list answer equals the "other" string; it only changes which error text
     * validated shows for an empty answer.
     */
    private boolean isContactOther = false;
    private boolean isOccupationOther = false;

    /**
     * The helper and listener are stored as plain fields rather than Bundle arguments, so they
     * exist only on instances built here; Next does nothing if listener is null.
     */
    public static CovidInteractionFragment getInstance(FSPFragmentHelper helper, PatientDetailsListener detailsListener) {
        CovidInteractionFragment fragment = new CovidInteractionFragment();
        fragment.fragmentHelper = helper;
        fragment.listener = detailsListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view itself;
        // ButterKnife.bind must run before setViews, since setViews uses every @BindView field.
        View v = inflater.inflate(R.layout.fragment_covid_interaction, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews();
        // Reports a screen-view event through DAHelper after the views are wired.
        DAHelper.trackMixpanel("screenView", "CovideQuestions");
    }

    private void setViews() {
        // These locals share names with the RecyclerView fields, which is why the RecyclerViews
        // below are reached through this.contactList and this.occupationList.
        List<String> contactList = Arrays.asList(getResources().getStringArray(R.array.contact_ans_array));
        List<String> occupationList = Arrays.asList(getResources().getStringArray(R.array.occupation_ans_array));
        // For country "VN" (ignoring case) the declaration text is replaced by its VN variant.
        if ("VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            declaration.setText(R.string.covid_declaration_vn);
        }
        // For the "covid19_travelgp" service the header changes, the declaration and its checkbox
        // are hidden, and a travel-specific contact answer list is used; validated skips the
        // checkbox check for the same service string, so the two checks must stay in step.
        if ("covid19_travelgp".equals(DAWApp.getInstance().getSelectedService())) {
            header2.setText(getString(R.string.did_you_come_into_contact_travel));
            declaration.setVisibility(View.GONE);
            acknowledgement.setVisibility(View.GONE);
            contactList = Arrays.asList(getResources().getStringArray(R.array.travel_contact_ans_array));
        }
        // For this user group only the declaration text is hidden; the acknowledgement button
        // stays visible and validated still requires it to be checked.
        boolean isMaxicareUser = DAWApp.getInstance().isMaxicareUser() ||
                "MAXICARE".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType);
        if (isMaxicareUser) {
            declaration.setVisibility(View.GONE);
        }
        // Changing the checkbox hides the declaration error; validated shows it again on Next if
        // the box is still unchecked.
        acknowledgement.setOnCheckedChangeListener((buttonView, isChecked) -> {
            chooseDeclarationErrorTv.setVisibility(View.INVISIBLE);
        });
        this.contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.occupationList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each adapter receives this fragment as its callback plus its tag, so selections arrive
        // in onAnswerSelected.
        CovidAnswerAdapter contactAnsAdapter = new CovidAnswerAdapter(contactList, getContext(), this, CONTACT_LIST_ADAPTER);
        CovidAnswerAdapter occupationAnsAdapter = new CovidAnswerAdapter(occupationList, getContext(), this, OCCUPATION_LIST_ADAPTER);
        this.contactList.setAdapter(contactAnsAdapter);
        this.occupationList.setAdapter(occupationAnsAdapter);
        // All yes/no buttons, both Next controls and both selectors go to the single onClick
        // switch.
        chooseContactBtnYes.setOnClickListener(this);
        chooseCountryBtnYes.setOnClickListener(this);
        chooseOccupationBtnYes.setOnClickListener(this);
        chooseContactBtnNo.setOnClickListener(this);
        chooseCountryBtnNo.setOnClickListener(this);
        chooseOccupationBtnNo.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        contactSelector.setOnClickListener(this);
        occupationSelector.setOnClickListener(this);
        // Every edit copies the full text into contactText and hides the contact error; clearing
        // the field with setText("") in the No branch also passes through here and resets
        // contactText to empty.
        contactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseContactErrorTv.setVisibility(View.INVISIBLE);
                contactText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Travel has no answer list, so travelText comes only from this watcher.
        travelEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseTravelErrorTv.setVisibility(View.INVISIBLE);
                travelText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same pattern as the contact watcher, feeding occupationText for the "other" free-text
        // answer.
        occupationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chooseOccupationErrorTv.setVisibility(View.INVISIBLE);
                occupationText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Hides the soft keyboard using the window token of the given view; context must be non-null
     * for the system service lookup.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared from all three text fields before any click is handled, so no field
        // keeps the cursor when buttons change visibility.
        occupationEt.clearFocus();
        contactEt.clearFocus();
        travelEt.clearFocus();
        switch (v.getId()) {
            // Yes only reveals the selector; contactText stays unset until a list answer is picked
            // or "other" text is typed, so validated fails until then.
            case R.id.choose_contact_btn_yes:
                isContactClicked = true;
                hasContact = true;
                chooseContactBtnYes.setSelected(true);
                chooseContactBtnNo.setSelected(false);
                tvYesContact.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNoContact.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                contactSelector.setVisibility(View.VISIBLE);
                contactSelectorBottomView.setVisibility(View.VISIBLE);
                break;
            // No resets the question: the selector returns to its placeholder, the text is cleared
            // (which empties contactText through the watcher), and the dropdown, field and error
            // are hidden, so Next will send "No".
            case R.id.choose_contact_btn_no:
                isContactClicked = true;
                chooseContactBtnYes.setSelected(false);
                chooseContactBtnNo.setSelected(true);
                hasContact = false;
                tvYesContact.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNoContact.setTextColor(getActivity().getResources().getColor(R.color.white));
                hideKeyboardFrom(getContext(), contactEt);
                contactSelector.setVisibility(View.GONE);
                contactSpinner.setVisibility(View.GONE);
                contactEt.setVisibility(View.GONE);
                contactSelector.setText(getString(R.string.choose_one));
                contactEt.setText("");
                chooseContactErrorTv.setVisibility(View.INVISIBLE);
                contactSelectorBottomView.setVisibility(View.GONE);
                break;
            // Travel Yes reveals a free-text field directly, with no dropdown.
            case R.id.choose_country_btn_yes:
                isTravelClicked = true;
                chooseCountryBtnYes.setSelected(true);
                chooseCountryBtnNo.setSelected(false);
                hasTravelled = true;
                tvYesTravel.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNoTravel.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                travelEt.setVisibility(View.VISIBLE);
                break;
            // Clearing travelEt empties travelText through its watcher, so a later Next sends "No"
            // for TravelHx.
            case R.id.choose_country_btn_no:
                isTravelClicked = true;
                chooseCountryBtnYes.setSelected(false);
                chooseCountryBtnNo.setSelected(true);
                hasTravelled = false;
                tvYesTravel.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNoTravel.setTextColor(getActivity().getResources().getColor(R.color.white));
                travelEt.setText("");
                hideKeyboardFrom(getContext(), travelEt);
                travelEt.setVisibility(View.GONE);
                chooseTravelErrorTv.setVisibility(View.INVISIBLE);
                break;
            case R.id.choose_occupation_btn_yes:
                isOccupationCLicked = true;
                chooseOccupationBtnYes.setSelected(true);
                chooseOccupationBtnNo.setSelected(false);
                hasOccupation = true;
                tvYesOccupation.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNoOccupation.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                occupationSelector.setVisibility(View.VISIBLE);
                occupationSelectorBottomView.setVisibility(View.VISIBLE);
                break;
            // Mirrors the contact No branch for the occupation question.
            case R.id.choose_occupation_btn_no:
                isOccupationCLicked = true;
                chooseOccupationBtnYes.setSelected(false);
                chooseOccupationBtnNo.setSelected(true);
                hasOccupation = false;
                tvYesOccupation.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNoOccupation.setTextColor(getActivity().getResources().getColor(R.color.white));
                hideKeyboardFrom(getContext(), occupationEt);
                occupationSelector.setVisibility(View.GONE);
                occupationSpinner.setVisibility(View.GONE);
                occupationEt.setVisibility(View.GONE);
                occupationSelector.setText(getString(R.string.choose_one));
                occupationEt.setText("");
                chooseOccupationErrorTv.setVisibility(View.INVISIBLE);
                occupationSelectorBottomView.setVisibility(View.GONE);
                break;
            // Both Next controls share this path; only a fully valid form reaches the listener.
            case R.id.btnNext:
            case R.id.img_next:
                if (validated()) {
                    if (listener != null) {
                        AdditionalInfo additionalInfo = new AdditionalInfo();
                        // Empty or null answers become "No"; for example, answering No to travel
                        // leaves travelText "" so TravelHx is "No", while a picked contact answer
                        // is sent as its own text.
                        additionalInfo.Contact = TextUtils.isEmpty(contactText) ? "No" : contactText;
                        additionalInfo.Occupation = TextUtils.isEmpty(occupationText) ? "No" : occupationText;
                        additionalInfo.TravelHx = TextUtils.isEmpty(travelText) ? "No" : travelText;
                        listener.saveCovidDetails(additionalInfo);
                    }
                }
                break;
            // Tapping the selector toggles the dropdown and always hides the "other" field;
            // choosing "other" again in the list shows the field once more.
            case R.id.contact_selector:
                hideKeyboardFrom(getContext(), contactEt);
                contactEt.setVisibility(View.GONE);
                if (contactSpinner.getVisibility() == View.VISIBLE)
                    contactSpinner.setVisibility(View.GONE);
                else
                    contactSpinner.setVisibility(View.VISIBLE);
                break;
            case R.id.occupation_selector:
                hideKeyboardFrom(getContext(), occupationEt);
                occupationEt.setVisibility(View.GONE);
                if (occupationSpinner.getVisibility() == View.VISIBLE)
                    occupationSpinner.setVisibility(View.GONE);
                else
                    occupationSpinner.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs every check on its own rather than stopping at the first failure, so all missing
     * answers show their errors together; the return value then re-evaluates the same conditions.
     */
    private boolean validated() {
        String consentForm = DAWApp.getInstance().getSelectedService();
        if (!"covid19_travelgp".equals(consentForm) && !acknowledgement.isChecked()) {
            chooseDeclarationErrorTv.setVisibility(View.VISIBLE);
        }
        // Error texts are reset to the generic message first, so a "please add comments" text from
        // an earlier attempt does not stay once "other" is no longer chosen.
        chooseOccupationErrorTv.setText(getString(R.string.choose_one_error));
        chooseContactErrorTv.setText(getString(R.string.choose_one_error));
        if (!isContactClicked) {
            chooseContactErrorTv.setVisibility(View.VISIBLE);
        }
        if (!isTravelClicked) {
            chooseTravelErrorTv.setVisibility(View.VISIBLE);
        }
        if (!isOccupationCLicked) {
            chooseOccupationErrorTv.setVisibility(View.VISIBLE);
        }
        if (hasTravelled && TextUtils.isEmpty(travelText)) {
            chooseTravelErrorTv.setText(getString(R.string.please_enter_the_country_you_visited_in_last_14_days));
            chooseTravelErrorTv.setVisibility(View.VISIBLE);
        }
        // Example: contact Yes with "other" picked and an empty comment shows "please add
        // comments"; Yes with nothing picked keeps the generic message because contactText is
        // still null.
        if (hasContact && TextUtils.isEmpty(contactText)) {
            if (isContactOther)
                chooseContactErrorTv.setText(getString(R.string.please_add_comments));
            chooseContactErrorTv.setVisibility(View.VISIBLE);
        }
        if (hasOccupation && TextUtils.isEmpty(occupationText)) {
            if (isOccupationOther)
                chooseOccupationErrorTv.setText(getString(R.string.please_add_comments));
            chooseOccupationErrorTv.setVisibility(View.VISIBLE);
        }
        // Passes only when the declaration is satisfied (or skipped for "covid19_travelgp"), all
        // three questions are answered, and each Yes answer has non-empty text.
        return ("covid19_travelgp".equals(consentForm) || acknowledgement.isChecked()) && isContactClicked
                && isOccupationCLicked && isTravelClicked && (!hasTravelled || !TextUtils.isEmpty(travelText))
                && (!hasOccupation || !TextUtils.isEmpty(occupationText))
                && (!hasContact || !TextUtils.isEmpty(contactText));
    }

    @Override
    protected void getDAUserDetails() {

    }

    /**
     * Returns the same layout that onCreateView inflates.
     */
    @Override
    public int getMyViewResource() {
        return R.layout.fragment_covid_interaction;
    }

    /**
     * Shared answer texts written by the watchers and onAnswerSelected and read by validated and
     * the Next branch; they start null, which TextUtils.isEmpty treats as empty.
     */
    String contactText;
    String occupationText;
    String travelText;

    /**
     * Called by either adapter when a list row is chosen; it sets the selector label, closes the
     * dropdown and decides whether free text is needed.
     */
    @Override
    public void onAnswerSelected(String answer, String listAdapter) {
        if (listAdapter.equalsIgnoreCase(CONTACT_LIST_ADAPTER)) {
            contactSelector.setText(answer);
            chooseContactErrorTv.setVisibility(View.INVISIBLE);
            contactSpinner.setVisibility(View.GONE);
            // Picking "other" (compared ignoring case with the localized string) seeds contactText
            // from whatever is already typed, so an earlier comment is kept, and shows the field
            // for more input.
            if (answer.equalsIgnoreCase(getString(R.string.other))) {
                isContactOther = true;
                contactText = contactEt.getText() == null ? null : contactEt.getText().toString();
                contactEt.setVisibility(View.VISIBLE);
            } else {
                hideKeyboardFrom(getContext(), contactEt);
                isContactOther = false;
                contactText = answer;
                contactEt.setVisibility(View.GONE);
            }
        }
        if (listAdapter.equalsIgnoreCase(OCCUPATION_LIST_ADAPTER)) {
            occupationSelector.setText(answer);
            chooseOccupationErrorTv.setVisibility(View.INVISIBLE);
            occupationSpinner.setVisibility(View.GONE);
            // Same handling as the contact list, applied to the occupation answer and its
            // free-text field.
            if (answer.equalsIgnoreCase(getString(R.string.other))) {
                isOccupationOther = true;
                occupationText = occupationEt.getText() == null ? null : occupationEt.getText().toString();
                occupationEt.setVisibility(View.VISIBLE);
            } else {
                hideKeyboardFrom(getContext(), occupationEt);
                isOccupationOther = false;
                occupationText = answer;
                occupationEt.setVisibility(View.GONE);
            }
        }
    }
}
