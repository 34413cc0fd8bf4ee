/*
 * Asks whether the patient has allergies and collects them as free text. Yes and No set the
 * selected and hasAllergies flags and show or hide the input row. Next then saves through the
 * PatientDetailsListener: either the trimmed input as a single entry, or an empty list. Each
 * answer is tracked in Mixpanel. On the marketplace route the existing allergies are first fetched
 * from the server and stored through the listener, then populateAllergy prefills from the
 * listener's list; on other routes it prefills at once.
 */
package com.elnobex.fragment.fsp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.adapters.SymptomRVAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Symptoms;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseAllergyFragment extends BaseFSPFragment implements View.OnClickListener {
    AppCompatImageView imageNext;
    Button buttonNext;
    EditText allergyInput;
    /**
     * errorTv shows when Next is pressed before Yes or No. emptyAllergies shows when Yes was
     * chosen but the input is blank.
     */
    private TextView errorTv, emptyAllergies;
    /**
     * sampleAllergy backs the chip list in symptomRVAdapter, while savedAllergy holds the list
     * read back from the listener.
     */
    private List<String> sampleAllergy = new ArrayList<>();
    private List<String> savedAllergy = new ArrayList<>();
    private SymptomRVAdapter symptomRVAdapter;
    private RecyclerView recyclerView;
    private TextView tvYes, tvNo;
    private LinearLayout llChooseAllergy;
    private LinearLayout yes, no;
    /**
     * selected becomes true after either answer, and hasAllergies says which answer it was. Both
     * start false, so Next shows errorTv until a choice is made.
     */
    boolean hasAllergies = false;
    boolean selected = false;
    private FSPFragmentHelper fragmentHelper;
    private PatientDetailsListener listener;
    private TextView tvTitle;

    @Override
    protected void getDAUserDetails() {
        // Reads from fragmentHelper, so getInstance must have set it.
        this.daUser = this.fragmentHelper.getDAUserDetails();
    }

    /**
     * Fields are set directly rather than through arguments, so a fragment recreated by the system
     * starts without them. onViewCreated then recovers only listener, from the activity.
     */
    public static ChooseAllergyFragment getInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener listener) {
        ChooseAllergyFragment chooseAllergyFragment = new ChooseAllergyFragment();
        chooseAllergyFragment.fragmentHelper = fragmentHelper;
        chooseAllergyFragment.listener = listener;
        return chooseAllergyFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonNext = view.findViewById(R.id.btnNext);
        imageNext = view.findViewById(R.id.img_next);
        tvTitle = view.findViewById(R.id.textView);
        // Dependents get a different wording of the question.
        if(DAWApp.getInstance().isDependent()) {
            tvTitle.setText(R.string.do_you_have_any_allergies_dep);
        }
		DAHelper.trackMixpanel("screenView", "AddAllergies");
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        // Falls back to the host activity when no listener came through getInstance.
        if (listener == null && getActivity() instanceof PatientDetailsListener) {
            listener = (PatientDetailsListener) getActivity();
        }

        errorTv = view.findViewById(R.id.choose_allergy_error_tv);
        emptyAllergies = view.findViewById(R.id.empty_allergy_error_tv);
        llChooseAllergy = view.findViewById(R.id.ll_choose_allergy_et);
        yes = view.findViewById(R.id.choose_allergy_btn_yes);
        no = view.findViewById(R.id.choose_allergy_btn_no);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        tvYes = view.findViewById(R.id.tv_allergy_yes);
        tvNo = view.findViewById(R.id.tv_allergy_no);
        allergyInput = view.findViewById(R.id.choose_allergy_et);
        allergyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // getView() returns the view made by onCreateView, which is the same view passed in here.
        recyclerView = getView().findViewById(R.id.allergy_container);
        // Deleting a chip removes the first equal string from sampleAllergy and redraws the list.
        symptomRVAdapter = new SymptomRVAdapter(sampleAllergy, new SymptomRVAdapter.SymptomsDeletedListener() {
            @Override
            public void onDeleted(String string) {
                sampleAllergy.remove(string);
                callNotifyDataSetListener();
            }
        });
        // The route is compared without regard to case, and only marketplace asks the server
        // first.
        if ("marketplace".equalsIgnoreCase(DAWApp.getInstance().getServiceRoute())) {
            getAllergies();
        } else {
            populateAllergy();
        }
        allergyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // Done, Next and Go each add the typed text as one chip when it is non-empty. The
                // text stays in the field. Returning true consumes the action.
                if (action == EditorInfo.IME_ACTION_DONE || action == EditorInfo.IME_ACTION_NEXT
                        || action == EditorInfo.IME_ACTION_GO) {
                    KeyboardUtils.hideSoftInput(allergyInput);
                    if (allergyInput.getText().length() > 0) {
                        sampleAllergy.add(allergyInput.getText().toString());
                        trackMixpanel("addAllergies", "YES", allergyInput.getText().toString());
                        hideEmptyAllergyError();
                        symptomRVAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
                return false;
            }
        });

        // Tapping the background hides the keyboard.
        View container = view.findViewById(R.id.mainContainer);
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
    }

    /**
     * Fills the input from the listener's saved allergies and preselects Yes. For example, a saved
     * list [dust, latex] becomes the text dust,latex. Each call starts savedAllergy afresh. Yes is
     * marked selected here because updateButtonsView only runs on clicks.
     */
    private void populateAllergy() {
        if (listener != null) {
            List<String> allergyList = listener.getAllergyList();
            if (allergyList != null) {
                savedAllergy.clear();
                for (String item : allergyList) {
                    savedAllergy.add(item);
                }
                if (savedAllergy.size() > 0){
                    allergyInput.setText(TextUtils.join(",", savedAllergy));
                    trackMixpanel("chooseAllergyStatus", "YES",null);
                    selected = true;
                    hasAllergies = true;
                    yes.setSelected(true);
                    tvYes.setTextColor(getActivity().getResources().getColor(R.color.white));
                    tvNo.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                    llChooseAllergy.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sends the selected service as serviceType, together with the Firebase token.
     */
    private void getAllergies() {
        String fireBaseAuthToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceType", DAWApp.getInstance().getSelectedService());
        NetworkClient.ConsultAPI.getCommonSymptomsAndExclusions(
                fireBaseAuthToken,
                false,
                map,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        Symptoms symptoms = new Gson().fromJson(jsonObject, Symptoms.class);
                        if (listener != null) {
                            // The fetched allergies are stored through the listener before the
                            // view check, so they are kept even if this screen has already closed.
                            listener.saveAllergyListAndStay(symptoms.getExistingAllergies(), true);
                        }
                        // The user may have left the step before the answer came.
                        if (getView() == null) {
                            return;
                        }

                        populateAllergy();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A 401 only triggers a token refresh. The request is not retried here,
                        // and other failures are ignored.
                        if (error != null && error.getResponse() != null) {
                            if (error.getResponse().getStatus() == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                        }
                    }
                }
        );
    }

    private void hideEmptyAllergyError() {
        emptyAllergies.setVisibility(View.INVISIBLE);
    }

    private void callNotifyDataSetListener() {
        symptomRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Yes and No update the flags and the colours, and Next checks and saves. Every path
        // except a blank Yes input then reaches updateButtonsView.
        switch (v.getId()) {
            case R.id.choose_allergy_btn_yes:
                trackMixpanel("chooseAllergyStatus", "YES",null);
                selected = true;
                hasAllergies = true;
                tvYes.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNo.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                llChooseAllergy.setVisibility(View.VISIBLE);
                hideError();
                break;
            case R.id.choose_allergy_btn_no:
                trackMixpanel("chooseAllergyStatus", "NO",null);
                selected = true;
                tvYes.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNo.setTextColor(getActivity().getResources().getColor(R.color.white));
                hideError();
                // No clears hasAllergies but leaves the typed text. Next on this path ignores that
                // text and saves an empty list.
                hasAllergies = false;
                KeyboardUtils.hideSoftInput(getActivity());
                llChooseAllergy.setVisibility(View.GONE);
                break;
            case R.id.btnNext:
            case R.id.img_next:
                // Example: after Yes, Next with "  dust, latex " saves hasAllergy true and the
                // list ["dust, latex"], one entry holding the whole trimmed text.
                if (selected) {
                    if (hasAllergies) {
                        if (!TextUtils.isEmpty(allergyInput.getText().toString().trim())) {
                            listener.saveHasAllergy(true);
                            listener.saveAllergyListAndStay(getAllergyList(), false);
                            trackMixpanel("addAllergies", "YES", TextUtils.join(",", getAllergyList()));
                        } else {
                            // Returns before updateButtonsView, so the button states stay as they
                            // were.
                            showEmptyAllergyError();
                            return;
                        }
                    } else {
                        listener.saveHasAllergy(false);

                        List<String> emptyAllergies = new ArrayList<>();
                        listener.saveAllergyListAndStay(emptyAllergies, false);
                        trackMixpanel("addAllergies", "NO",null);
                    }
                } else {
                    showError();
                }
                break;
        }
        updateButtonsView();
    }

    /**
     * Sends nothing when the Mixpanel instance is null. The allergy property is added only when
     * given, followed by status and a fixed screenName. A JSON error leaves props partly filled,
     * and they are still sent.
     */
    private void trackMixpanel(String event, String value, String allergies) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                if(allergies != null){
                    props.put("allergy", allergies);
                }
                props.put("status", value);
                props.put("screenName", "AddAllergiesScreen");
            } catch (Exception e) {
            }
            mixpanel.track(event, props);
        }
    }

    private void showEmptyAllergyError() {
        emptyAllergies.setVisibility(View.VISIBLE);
    }

    /**
     * Clears both errors, since answering supplies the missing choice and the new choice changes
     * whether input is needed.
     */
    private void hideError() {
        errorTv.setVisibility(View.INVISIBLE);
        emptyAllergies.setVisibility(View.INVISIBLE);
    }

    private void showError() {
        errorTv.setVisibility(View.VISIBLE);
    }

    /**
     * The Yes and No views mirror hasAllergies only once a choice exists; before that neither is
     * changed.
     */
    private void updateButtonsView() {
        if (selected) {
            yes.setSelected(hasAllergies);
            no.setSelected(!hasAllergies);
        }
    }

    /**
     * Returns a new one-item list holding the trimmed input and also stores it in sampleAllergy.
     * Commas are not split, so the whole text is one entry.
     */
    private List<String> getAllergyList() {
        sampleAllergy = new ArrayList<>();
        sampleAllergy.add(allergyInput.getText().toString().trim());
        return sampleAllergy;
    }

    private void showAllergyInput() {
        allergyInput.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // Lays the chips out in two vertical staggered columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(symptomRVAdapter);
    }

    private void hideAllergyInput() {
        // Clears the text and hides the input, the chips and the empty-input error together.
        allergyInput.setText(null);
        allergyInput.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyAllergies.setVisibility(View.GONE);
    }

    @Override
    public int getMyViewResource() {
        return R.layout.activity_choose_allergy;
    }
}
