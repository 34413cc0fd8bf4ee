/*
 * Asks whether the patient currently takes medication and, on Next, passes the answer and a
 * medication list to a PatientDetailsListener. The Yes and No taps set the selected and
 * hasMedication flags, recolour their labels and show or hide the input row. Next checks those
 * flags and the typed text before saving. Pressing the keyboard's done key appends the typed text
 * to listMedication, which backs the RecyclerView adapter, but the list Next saves is built afresh
 * from the input field alone. Each step reports an analytics event through Mixpanel.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.adapters.SymptomRVAdapter;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.KeyboardUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseMedicationFragment extends BaseFSPFragment implements View.OnClickListener {

    Button buttonNext;
    private LinearLayout llChooseMedication;
    private FSPFragmentHelper fragmentHelper;
    private PatientDetailsListener listener;
    private RecyclerView recyclerView;
    private SymptomRVAdapter symptomRVAdapter;
    /**
     * Passed to the symptom adapter in onViewCreated; entries are added by the keyboard's done
     * action and removed through the adapter's delete callback.
     */
    private List<String> listMedication = new ArrayList<>();

    private LinearLayout yes;
    private LinearLayout no;
    EditText medicationInput;

    AppCompatImageView imageNext;

    private TextView errorTv;
    private TextView emptyMedication;

    /**
     * selected turns true on the first Yes or No tap and is never reset; hasMedication holds the
     * last answer and is only read once selected is true.
     */
    boolean hasMedication = false;
    boolean selected = false;
    private TextView tvYes;
    private TextView tvNo;
    private TextView tvTitle;

    /**
     * Reads the user from the helper given to getInstance, so fragmentHelper must already be set
     * when this runs.
     */
    @Override
    protected void getDAUserDetails(){
        daUser = fragmentHelper.getDAUserDetails();
    }

    /**
     * The helper and listener are assigned straight to fields, so only instances built here have
     * them; onClick calls listener with no null check.
     */
    public static ChooseMedicationFragment getInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener listener) {
        ChooseMedicationFragment medicationFragment = new ChooseMedicationFragment();
        medicationFragment.fragmentHelper = fragmentHelper;
        medicationFragment.listener = listener;
        return medicationFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonNext = view.findViewById(R.id.btnNext);
        imageNext = view.findViewById(R.id.img_next);
        tvTitle = view.findViewById(R.id.textView);



        DAHelper.trackMixpanel("screenView","AddMedication");

        // Dependents get the title worded for them; otherwise the layout's own title stays.
        if(DAWApp.getInstance().isDependent()) {
            tvTitle.setText(R.string.are_you_currently_taking_medication_dep);
        }

        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);




        errorTv = view.findViewById(R.id.choose_medication_error_tv);
        emptyMedication = view.findViewById(R.id.empty_medication_error_tv);
        llChooseMedication = view.findViewById(R.id.ll_choose_medication_et);

        yes = view.findViewById(R.id.choose_medication_btn_yes);
        no = view.findViewById(R.id.choose_medication_btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        tvYes = view.findViewById(R.id.tv_medication_yes);
        tvNo = view.findViewById(R.id.tv_medication_no);

        medicationInput = view.findViewById(R.id.choose_medication_et);
        // Makes the keyboard offer a done action, which the editor listener below treats as adding
        // an entry.
        medicationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        recyclerView = view.findViewById(R.id.medication_container);

        symptomRVAdapter = new SymptomRVAdapter(listMedication, new SymptomRVAdapter.SymptomsDeletedListener() {
            @Override
            public void onDeleted(String symptom) {
                // Removing by value drops the first entry equal to the deleted text, so duplicates
                // go one at a time.
                listMedication.remove(symptom);
                callNotifyDataSetListener();
            }
        });

        medicationInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done, Next and Go are treated alike; any other action returns false and is left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    KeyboardUtils.hideSoftInput(medicationInput);
                    // Empty text adds nothing, yet the action still counts as handled. Non-empty
                    // text is added as typed, untrimmed, and the field is not cleared, so pressing
                    // done twice adds the same entry twice.
                    if(medicationInput.getText().length() > 0) {
                        listMedication.add(medicationInput.getText().toString());
                        trackMixpanel("addMedications", null, medicationInput.getText().toString());
                        hideEmptyMedicationError();
                        symptomRVAdapter.notifyDataSetChanged();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Tapping the background closes the keyboard.
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(view);
            }
        });
    }

    private void hideEmptyMedicationError() {
        emptyMedication.setVisibility(View.INVISIBLE);
    }

    private void callNotifyDataSetListener() {
        symptomRVAdapter.notifyDataSetChanged();
    }

    /**
     * medication and status are put only when non-null, screenName always. Any exception while
     * building is ignored and the event is still sent with whatever was added; nothing is sent
     * when the app has no Mixpanel instance.
     */
    private void trackMixpanel(String event, String param, String medication) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (null != mixpanel) {
            JSONObject properties = new JSONObject();
            try {
                if(medication != null) {
                    properties.put("medication", medication);
                }
                if(param != null) {
                    properties.put("status", param);
                }
                properties.put("screenName", "AddMedicationScreen");
            } catch (Exception e) { }
            mixpanel.track(event, properties);
        }
    }


    @Override
    public void onClick(View v) {
        // Every path except the empty-input return ends in updateButtonsView, which refreshes the
        // selected state of Yes and No.
        switch (v.getId()) {
            case R.id.btnNext:
            case R.id.img_next:
                // Next before any Yes or No tap only shows the choice error.
                if (!selected) {
                    showError();
                } else {
                    if (hasMedication) {
                        // With Yes chosen the field must hold non-whitespace text; e.g. "  abc "
                        // passes, saves hasMedication true, tracks the untrimmed text and saves
                        // the list ["abc"].
                        if (TextUtils.isEmpty(medicationInput.getText().toString().trim())) {
                            showEmptyMedicationError();
                            return;
                        }
                        listener.saveHasMedication(true);
                        trackMixpanel("addMedications", null, medicationInput.getText().toString());
                        listener.saveMedicationList(getMedicationList());
                    } else {
                        // No saves false together with an empty list.
                        listener.saveHasMedication(false);
                        listener.saveMedicationList(new ArrayList<String>());
                    }
                    break;
                }

                break;
            case R.id.choose_medication_btn_yes:
                trackMixpanel("chooseMedicationStatus", "YES", null);
                selected = true;
                hasMedication = true;
                // The chosen label turns white and the other takes the primary colour; getActivity
                // must be non-null here.
                tvYes.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvNo.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                hideError();
                llChooseMedication.setVisibility(View.VISIBLE);

                break;
            case R.id.choose_medication_btn_no:
                trackMixpanel("chooseMedicationStatus", "NO", null);
                selected = true;
                hasMedication = false;
                tvYes.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                tvNo.setTextColor(getActivity().getResources().getColor(R.color.white));
                hideError();
                KeyboardUtils.hideSoftInput(getActivity());
                // Clearing the text means switching back to Yes starts from an empty field, which
                // must be filled again before Next passes.
                medicationInput.setText("");

                llChooseMedication.setVisibility(View.GONE);
                break;
        }
        updateButtonsView();
    }

    @Override
    public int getMyViewResource() {
        return R.layout.activity_choose_medication;
    }

    private void showEmptyMedicationError() {
        emptyMedication.setVisibility(View.VISIBLE);
    }

    /**
     * Before any choice both buttons keep their layout state; afterwards exactly one of them is
     * selected.
     */
    private void updateButtonsView() {
        if (selected) {
            yes.setSelected(hasMedication);
            no.setSelected(!hasMedication);
        }
    }

    private List<String> getMedicationList() {
        // Replaces listMedication with a new list holding only the trimmed input text, so entries
        // added by the done action are not in the returned list.
        listMedication = new ArrayList<>();
        listMedication.add(medicationInput.getText().toString().trim());
        return listMedication;
    }

    private void hideMedicationInput() {
        medicationInput.setText(null);
        medicationInput.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyMedication.setVisibility(View.GONE);
    }

    private void showMedicationInput() {
        listener.saveHasMedication(true);
        medicationInput.setVisibility(View.VISIBLE);
        StaggeredGridLayoutManager alignedLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(alignedLayoutManager);
        recyclerView.setAdapter(symptomRVAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the errors' space in the layout, so hiding them does not move the views
     * below.
     */
    private void hideError() {
        errorTv.setVisibility(View.INVISIBLE);
        emptyMedication.setVisibility(View.INVISIBLE);
    }

    private void showError() {
        errorTv.setVisibility(View.VISIBLE);
    }


}
