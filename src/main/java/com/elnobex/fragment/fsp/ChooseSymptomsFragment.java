/*
 * Lets the patient build a list of symptoms, or pick one suggested programme, before moving to the
 * next booking step, and pick at most one specialist service. On view creation it shows symptoms
 * the host activity already holds, then asks the server for common symptoms, excluded symptoms and
 * programmes. It fills suggestion tag rows from that answer. Tag clicks move entries between
 * "suggested" and "chosen" rows while two parallel lists, original case and lowercase, track the
 * chosen symptoms by index. The Next button checks programme eligibility and excluded symptoms,
 * and for mental wellness a server verification, before handing everything to the
 * PatientDetailsListener.
 */
package com.elnobex.fragment.fsp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.adapters.SymptomRVAdapter;
import com.elnobex.appointment.AppointmentActivity;
import com.elnobex.appointment.ProgramDetailDatum;
import com.elnobex.data.ServiceDesc;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.ProgramDetailData;
import com.elnobex.data.network.model.Symptoms;
import com.elnobex.data.network.model.VerifySymptomsResponse;
import com.elnobex.data.network.model.specialist.SpecialistType;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.dialogs.EligibleDoctorDialog;
import com.elnobex.dialogs.ExclusionsDialogFragment;
import com.elnobex.dialogs.MWSevereSympDialogFragment;
import com.elnobex.dialogs.MWSymptomInfoDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.views.tagView.Tag;
import com.elnobex.views.tagView.TagView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tapping a programme locks the symptom input and blocks symptom tag clicks until that programme
 * tag is deleted. Adding a programme is refused while any symptom is chosen, so a programme is
 * picked only with no symptoms chosen.
 */
public class ChooseSymptomsFragment extends BaseFSPFragment implements View.OnClickListener,EligibleDoctorDialog.EligibleDoctorCallback {

    private EditText symptomsInput;


    @BindView(R.id.symptom_placeholder)
    TextView symptomPlaceholder;
    private TagView tagView;
    private TagView suggested_tagView;
    private TagView tagviewSpecialist;
    private TagView specialist_suggested_tagview;
    private TagView tagview_selected_programme;
    private TagView programmes_tagview;
    private TextView tv_your_symptoms;
    private TextView tv_common_symptoms;
    private TextView tv_specialist_services;
    private TextView tv_specialist_suggested;
    private TextView tv_selected_programme;
    private TextView tv_programmes;
    private FSPFragmentHelper fragmentHelper;
    private PatientDetailsListener listener;
    /**
     * Chosen symptoms in the case the user sees. Each add appends here and to the lowercase list,
     * and the tag delete and click handlers remove the same position from both, so an index here
     * matches the tag at that index in tagView.
     */
    private List<String> sampleSymptoms = new ArrayList();
    /**
     * Lowercase copy used only for duplicate checks. For example, with "Fever" chosen it holds
     * "fever", so typing "FEVER" is rejected as a duplicate.
     */
    private List<String> sampleSymptoms_lowercase = new ArrayList();
    private SymptomRVAdapter symptomRVAdapter;
    /**
     * Common symptoms from the last successful fetch with a non-empty list. addTagAgain uses it to
     * decide whether a removed symptom goes back to the suggestions.
     */
    String[] suggested_symptoms;
    /**
     * Symptoms that block the flow. Next opens the exclusions dialog when any chosen symptom
     * equals one of these, ignoring case.
     */
    String[] excluded_symptoms;
    /**
     * Programmes still offered as tags. Its order matches the tags in programmes_tagview, because
     * addProgrammTags rebuilds the row from it.
     */
    ArrayList<ProgramDetailData> suggested_programmes;
    /**
     * Programme tapped but not yet confirmed by Next. While non-null, symptom entry is disabled
     * and tag clicks on the symptom rows are ignored.
     */
    ProgramDetailData tempTappedProgram;
    /**
     * Set from tempTappedProgram each time Next passes the eligibility check.
     * matchSelectedProgramme then compares against it instead of the doctor's programme list.
     */
    ProgramDetailData selectedProgram;
    /**
     * Programmes of the doctor chosen earlier, read once from the application object when the view
     * is created.
     */
    List<ProgramDetailDatum> selectedDoctorsPragrammeList;

    Button buttonNext;
    AppCompatImageView imageNext;

    /**
     * Reads the user through fragmentHelper, which only the getInstance factory assigns.
     */
    @Override
    protected void getDAUserDetails() {
        daUser = fragmentHelper.getDAUserDetails();
    }

    /**
     * Helper and listener are stored in plain fields, not in the arguments Bundle, so only
     * instances made through this factory have them. A recreated instance finds the listener
     * again in its host activity.
     */
    public static ChooseSymptomsFragment getInstance(FSPFragmentHelper helper, PatientDetailsListener listener) {
        ChooseSymptomsFragment chooseSymptomsFragment = new ChooseSymptomsFragment();
        chooseSymptomsFragment.fragmentHelper = helper;
        chooseSymptomsFragment.listener = listener;
        return chooseSymptomsFragment;
    }

    @Override
    public int getMyViewResource() {
        return R.layout.activity_choose_symptom;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DAHelper.trackMixpanel("screenView", "AddSymptoms");

        buttonNext = view.findViewById(R.id.btnNext);
        imageNext = view.findViewById(R.id.img_next);
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        // A recreated fragment has no listener from the factory, so it falls back to the host
        // activity when that activity implements the interface.
        if (listener == null && getActivity() instanceof PatientDetailsListener) {
            listener = (PatientDetailsListener) getActivity();
        }
        symptomsInput = view.findViewById(R.id.choose_symptoms_seach_view);
        symptomsInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //Program/doctor selected by user
        selectedDoctorsPragrammeList = DAWApp.getInstance().getSelectedProgrammes();

        Type type = DAWApp.getInstance().getSelectedType();
        // With a specialist type chosen, the placeholder text embeds the type name, except for
        // country "TH" where an empty string is formatted in. Without a type, the tag already
        // stored on the service description is shown unchanged.
        if (type != null) {
            String tagText = String.format(getString(R.string.specialist_symptom_text), type.getSepcialistTypeName());
            if("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
                tagText = String.format(getString(R.string.specialist_symptom_text), "");
            }
            ServiceDesc serviceDesc = DAWApp.getInstance().getSelectedServiceDesc();
            serviceDesc.setSymptomTag(tagText);
            DAWApp.getInstance().setSelectedServiceDesc(serviceDesc);
        }
        symptomPlaceholder.setText(DAWApp.getInstance().getSelectedServiceDesc().getSymptomTag());

        tagView = view.findViewById(R.id.tagview);
        suggested_tagView = view.findViewById(R.id.suggested_tagview);
        tagviewSpecialist = view.findViewById(R.id.tagviewSpecialist);
        specialist_suggested_tagview = view.findViewById(R.id.specialist_suggested_tagview);
        tagview_selected_programme = view.findViewById(R.id.tagview_selected_programme);
        programmes_tagview = view.findViewById(R.id.programmes_tagview);
        tv_your_symptoms = view.findViewById(R.id.tv_your_symptoms);
        tv_common_symptoms = view.findViewById(R.id.tv_common_symptoms);
        tv_specialist_services = view.findViewById(R.id.tv_specialist_services);
        tv_specialist_suggested = view.findViewById(R.id.tv_specialist_suggested);
        tv_selected_programme = view.findViewById(R.id.tv_selected_programme);
        tv_programmes = view.findViewById(R.id.tv_programmes);
        // populateSpecialistServices adds the specialist tags hidden. They become visible only
        // from showSpecialistServices in the fetch callbacks, so when there is no token and the
        // fetch returns early they stay hidden.
        fetchCommonSymptoms();
        populateSpecialistServices();

        // The same activity symptoms feed both lists and the tag row in the same order, which sets
        // up the index match between tagView and the two lists.
        sampleSymptoms.addAll(getSampleSymptoms());
        for (String symptom : getSampleSymptoms()) {
            sampleSymptoms_lowercase.add(symptom == null ? null : symptom.toLowerCase());
        }

        if (getSampleSymptoms() != null && getSampleSymptoms().size() > 0 && tv_your_symptoms.getVisibility() != View.VISIBLE) {
            tv_your_symptoms.setVisibility(View.VISIBLE);
        }

        for (String symptom : getSampleSymptoms()) {
            Tag tag = new Tag(symptom);
            tag.setDeletable(true);
            tagView.addTag(tag);
        }
        // The adapter removes by value from sampleSymptoms only and refreshes itself.
        symptomRVAdapter = new SymptomRVAdapter(sampleSymptoms, symptom -> {
            sampleSymptoms.remove(symptom);
            callNotifyDataSetListener();
        });

        // Done commits the typed text. A case-insensitive match with a suggested tag moves that
        // tag, keeping the suggestion's spelling. Otherwise new text becomes a chosen tag unless
        // it is already chosen.
        symptomsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //hide it.
                    KeyboardUtils.hideSoftInput(symptomsInput);

                    if (symptomsInput.getText().toString().trim().length() > 0) {
                        String s = symptomsInput.getText().toString().trim();
                        trackMixpanel("selectSymptoms", s);

                        List<Tag> suggestedTags = suggested_tagView.getTags();
                        boolean isExistInSuggestedList = false;
                        if (suggestedTags != null && suggestedTags.size() > 0) {
                            for (int i = 0; i < suggestedTags.size(); i++) {
                                if (suggestedTags.get(i).getText().equalsIgnoreCase(s)) {
                                    isExistInSuggestedList = true;
                                    Tag tag1 = new Tag(suggestedTags.get(i).getText());
                                    tag1.setDeletable(true);
                                    tagView.addTag(tag1);
                                    sampleSymptoms.add(suggestedTags.get(i).getText());
                                    sampleSymptoms_lowercase.add(s.toLowerCase());  //added list with lowercase strings but ui to be shown with user input
                                    tv_your_symptoms.setVisibility(View.VISIBLE);
                                    suggested_tagView.remove(i);
                                    symptomsInput.setText(null);
                                    break;
                                }
                            }
                        }

                        // A match ends here and returns false, so the editor action is not marked
                        // handled. The row header hides when no suggestions remain.
                        if (isExistInSuggestedList) {
                            if (suggested_tagView.getTags() != null && suggested_tagView.getTags().size() == 0)
                                tv_common_symptoms.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        if (!sampleSymptoms_lowercase.contains(symptomsInput.getText().toString().trim().toLowerCase())) {
                            if (tv_your_symptoms.getVisibility() != View.VISIBLE) {
                                tv_your_symptoms.setVisibility(View.VISIBLE);
                            }
                            trackMixpanel("addNewSymptoms", symptomsInput.getText().toString().trim());

                            Tag tag = new Tag(symptomsInput.getText().toString().trim());
                            tag.setDeletable(true);
                            tagView.addTag(tag);
                            sampleSymptoms.add(symptomsInput.getText().toString().trim());
                            sampleSymptoms_lowercase.add(symptomsInput.getText().toString().trim().toLowerCase());
                            symptomsInput.setText(null);
                            // Runs after the input was cleared, so the value it receives is the
                            // emptied field's text.
                            removeFromSuggested(symptomsInput.getText().toString().trim());
                        } else {
                            symptomsInput.setError("Duplicate symptom");
                        }
                    }
                    return true;
                }
                return false;
            }
        });


        // Deleting a chosen symptom removes the same position from the view and both lists, then
        // offers it again as a suggestion only when it came from the server's common list. A
        // symptom the user typed is dropped.
        tagView.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(TagView tagView, Tag tag, int position) {
                tagView.remove(position);
                sampleSymptoms.remove(position);
                sampleSymptoms_lowercase.remove(position);
                if (sampleSymptoms.size() == 0) {
                    tv_your_symptoms.setVisibility(View.INVISIBLE);
                }
                addTagAgain(tag.getText());
                if (suggested_tagView.getTags() != null && suggested_tagView.getTags().size() > 0 && tv_common_symptoms.getVisibility() != View.VISIBLE)
                    tv_common_symptoms.setVisibility(View.VISIBLE);
            }
        });

        // Tapping a chosen symptom works like deleting it, but is ignored while a programme is
        // tapped. Re-adding to suggestions happens before removal, while the tag can still be read
        // by id.
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int id) {
                if(tempTappedProgram !=null){
                    return;
                }
                Tag suggTag = tagView.getTags().get(id);
                addTagAgain(suggTag.getText());
                tagView.remove(id);
                sampleSymptoms.remove(id);
                sampleSymptoms_lowercase.remove(id);
                if (sampleSymptoms.size() == 0)
                    tv_your_symptoms.setVisibility(View.INVISIBLE);

                if (suggested_tagView.getTags() != null && suggested_tagView.getTags().size() > 0 && tv_common_symptoms.getVisibility() != View.VISIBLE)
                    tv_common_symptoms.setVisibility(View.VISIBLE);
            }
        });

        // Removing the chosen specialist service clears it in the listener with null and returns
        // it to the suggestion row, which becomes visible again.
        tagviewSpecialist.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(TagView tagView, Tag tag, int position) {
                tagView.remove(position);
                // Clear the saved specialist service
                saveSpecialistService(null);
                Tag tagSend = new Tag(tag.getText(), true);
                tagSend.setDeletable(true);
                specialist_suggested_tagview.addTag(tagSend);
                tv_specialist_suggested.setVisibility(View.VISIBLE);
                tagviewSpecialist.setVisibility(View.GONE);
                tv_specialist_services.setVisibility(View.GONE);
            }
        });

        // Moves a suggested symptom into the chosen row unless a programme is tapped or the
        // symptom is already chosen in any case. In the duplicate case the suggestion stays where
        // it is.
        suggested_tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int id) {
                if(tempTappedProgram !=null){
                    return;
                }
                if (!sampleSymptoms_lowercase.contains(tag.getText().toLowerCase())) {
                    if (tv_your_symptoms.getVisibility() != View.VISIBLE) {
                        tv_your_symptoms.setVisibility(View.VISIBLE);
                    }
                    sampleSymptoms.add(tag.getText());
                    sampleSymptoms_lowercase.add(tag.getText().toLowerCase());
                    trackMixpanel("selectSymptoms", tag.getText());

                    Tag tag1 = new Tag(tag.getText());
                    tag1.setDeletable(true);
                    tagView.addTag(tag1);
                    suggested_tagView.remove(id);

                    if (suggested_tagView.getTags() != null && suggested_tagView.getTags().size() == 0)
                        tv_common_symptoms.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Only one specialist service can be chosen. A click is ignored while the chosen row holds
        // a tag, and the service is saved through the listener at once.
        specialist_suggested_tagview.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int id) {
                if(tempTappedProgram !=null){
                    return;
                }
                if (tagviewSpecialist.getTags() != null && tagviewSpecialist.getTags().size() > 0) {
                    return;
                }
                saveSpecialistService(tag.getText());
                Tag tag1 = new Tag(tag.getText());
                tag1.setDeletable(true);
                tagviewSpecialist.addTag(tag1);
                tagviewSpecialist.setVisibility(View.VISIBLE);
                tv_specialist_services.setVisibility(View.VISIBLE);
                specialist_suggested_tagview.remove(id);
                if (specialist_suggested_tagview.getTags() != null && specialist_suggested_tagview.getTags().size() == 0)
                    tv_specialist_suggested.setVisibility(View.INVISIBLE);

            }
        });

        // Deleting the selected programme re-enables the symptom input and puts tempTappedProgram
        // back at the end of the offered list before clearing it. For example, offered [A, B, C],
        // tap B gives [A, C], and deleting B gives [A, C, B].
        tagview_selected_programme.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(TagView tagView, Tag tag, int position) {
                tagView.remove(position);

                symptomsInput.setInputType(InputType.TYPE_CLASS_TEXT);
                symptomsInput.setFocusable(true);
                symptomsInput.setEnabled(true);
                symptomsInput.setFocusableInTouchMode(true);



                ArrayList<ProgramDetailData> tempList= new ArrayList<>();
                for (ProgramDetailData programDetailData : suggested_programmes) {
                    tempList.add(programDetailData);
                }
                tempList.add(tempTappedProgram);
                suggested_programmes.clear();
                suggested_programmes = tempList;

                // The tag row is rebuilt from the list so tag ids keep matching list indexes for
                // addTag.
                addProgrammTags();
                tempTappedProgram = null;
                tagview_selected_programme.setVisibility(View.GONE);
                tv_selected_programme.setVisibility(View.GONE);
            }
        });

        // The tag id is used as an index into suggested_programmes, which holds because the row is
        // always built from that list in order.
        programmes_tagview.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int id) {
                addTag(tag,id);
            }
        });

        // Tapping the background hides the keyboard and commits pending text by the same rules as
        // the Done action, so text is not lost when the user taps away.
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
                if (symptomsInput.getText().toString().trim().length() > 0) {
                    String s = symptomsInput.getText().toString().trim();
                    List<Tag> suggestedTags = suggested_tagView.getTags();
                    boolean isExistInSuggestedList = false;
                    if (suggestedTags != null && suggestedTags.size() > 0) {
                        for (int i = 0; i < suggestedTags.size(); i++) {
                            if (suggestedTags.get(i).getText().equalsIgnoreCase(s)) {
                                isExistInSuggestedList = true;
                                Tag tag1 = new Tag(suggestedTags.get(i).getText());
                                tag1.setDeletable(true);
                                tagView.addTag(tag1);
                                sampleSymptoms.add(suggestedTags.get(i).getText());
                                sampleSymptoms_lowercase.add(s.toLowerCase());
                                tv_your_symptoms.setVisibility(View.VISIBLE);
                                suggested_tagView.remove(i);
                                symptomsInput.setText(null);
                                break;
                            }
                        }
                    }

                    if (isExistInSuggestedList) {
                        if (suggested_tagView.getTags() != null && suggested_tagView.getTags().size() == 0)
                            tv_common_symptoms.setVisibility(View.INVISIBLE);
                        return;
                    }

                    if (!sampleSymptoms_lowercase.contains(s.toLowerCase())) {
                        if (tv_your_symptoms.getVisibility() != View.VISIBLE) {
                            tv_your_symptoms.setVisibility(View.VISIBLE);
                        }
                        trackMixpanel("addNewSymptoms", s);

                        Tag tag = new Tag(s);
                        tag.setDeletable(true);
                        tagView.addTag(tag);
                        sampleSymptoms.add(s);
                        sampleSymptoms_lowercase.add(s.toLowerCase());
                        symptomsInput.setText(null);
                        removeFromSuggested(s);
                    } else {
                        symptomsInput.setError("Duplicate symptom");
                    }
                }
            }
            });
    }

    /**
     * Clears and rebuilds the programme row so tag position i shows suggested_programmes.get(i).
     */
    private void addProgrammTags(){
        programmes_tagview.removeAll();
        for (ProgramDetailData programDetailData : suggested_programmes) {
            Tag tag = new Tag(programDetailData.getProgrammeName(), true);
            tag.setDeletable(true);
            programmes_tagview.addTag(tag);
        }
    }

    /**
     * Moves the programme at position id into the selected row. It refuses when the id is outside
     * the list, when any symptom is chosen, or when a programme is already selected, and it
     * disables the symptom input.
     */
    private void addTag(Tag tag , int id){
        if(id >= suggested_programmes.size()){
            return;
        }
        if (tagView.getTags() != null && tagView.getTags().size() > 0 ) {
            return;
        }
        if (tagview_selected_programme.getTags() != null && tagview_selected_programme.getTags().size() > 0 ) {
            return;
        }

        symptomsInput.setInputType(InputType.TYPE_NULL);
        symptomsInput.setFocusable(false);
        symptomsInput.setEnabled(false);
        symptomsInput.setFocusableInTouchMode(false);

        Tag selectedProg = new Tag(tag.getText());
        selectedProg.setDeletable(true);
        tagview_selected_programme.addTag(selectedProg);

        tagview_selected_programme.setVisibility(View.VISIBLE);
        tv_selected_programme.setVisibility(View.VISIBLE);

        // The programme is looked up by the tag id before the list and the row both drop that
        // position, keeping the two aligned.
        tempTappedProgram = suggested_programmes.get(id);
        suggested_programmes.remove(tempTappedProgram);
        Log.e("Tapped",tempTappedProgram.getProgrammeId()+","+tempTappedProgram.getProgrammeName());

        programmes_tagview.remove(id);
        if (programmes_tagview.getTags() != null ){
            programmes_tagview.getTags().size();
        }
    }

    /**
     * Makes the specialist suggestion row and its header visible when the chosen specialist type
     * lists services. Called from both fetch callbacks.
     */
    private void showSpecialistServices() {
        SpecialistType specialistType = DAWApp.getInstance().getSpecialistType();
        if (specialistType != null) {
            List<String> serviceList = specialistType.getSpecialistServices();
            if (serviceList != null && serviceList.size() > 0) {
                tv_specialist_suggested.setVisibility(View.VISIBLE);
                specialist_suggested_tagview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one tag per service of the specialist type but leaves the row and header invisible
     * until showSpecialistServices runs.
     */
    private void populateSpecialistServices() {
        SpecialistType specialistType = DAWApp.getInstance().getSpecialistType();
        if (specialistType != null) {
            List<String> serviceList = specialistType.getSpecialistServices();
            if (serviceList != null && serviceList.size() > 0) {
                tv_specialist_suggested.setVisibility(View.INVISIBLE);
                specialist_suggested_tagview.setVisibility(View.INVISIBLE);
                for (String s : serviceList) {
                    Tag tag = new Tag(s,true);
                    tag.setDeletable(true);
                    specialist_suggested_tagview.addTag(tag);
                }
            }
        }
    }

    /**
     * Sends an analytics event with the symptom, a 12-hour clock timestamp with weekday, month,
     * day and year, and the screen name. Without a Mixpanel instance nothing is sent, and a JSON
     * error still sends whatever properties were already put.
     */
    private void trackMixpanel(String event, String symptomName) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                @SuppressLint("SimpleDateFormat")
                DateFormat dfm = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
                props.put("date", dfm.format(new Date()));
                props.put("symptomName", symptomName);
                props.put("screenName", "AddSymptomsScreen");
            } catch (Exception ignored) {
            }
            mixpanelAPI.track(event, props);
        }
    }

    /**
     * Drops the first suggested tag equal to value, ignoring case, and hides the suggestion header
     * when the row becomes empty. When the row is empty from the start it returns without touching
     * the header.
     */
    private void removeFromSuggested(String value) {
        List<Tag> suggestedTags = suggested_tagView.getTags();
        if (suggestedTags != null && suggestedTags.size() > 0) {
            for (int i = 0; i < suggestedTags.size(); i++) {
                if (suggestedTags.get(i).getText().equalsIgnoreCase(value)) {
                    suggested_tagView.remove(i);
                    break;
                }
            }
        } else {
            return;
        }
        if (suggested_tagView.getTags() != null && suggested_tagView.getTags().size() == 0)
            tv_common_symptoms.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds the symptom back to the end of the suggestion row only when the server's common list
     * contains it, ignoring case, and only when that list was loaded.
     */
    private void addTagAgain(String symptomValue) {
        if (suggested_symptoms != null) {
            boolean isAdd = false;
            for (String s : suggested_symptoms) {
                if (s.equalsIgnoreCase(symptomValue)) {
                    //add in suggested list
                    isAdd = true;
                }
            }
            if (isAdd) {
                Tag tag = new Tag(symptomValue, true);
                tag.setDeletable(true);
                suggested_tagView.addTag(tag);
            }
        }
    }

    /**
     * Loads common symptoms, excluded symptoms, programmes and existing allergies for the selected
     * service. Nothing is requested when there is no app token.
     */
    private void fetchCommonSymptoms() {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        String selectedService = DAWApp.getInstance().getSelectedService();
        // The two COVID-19 service keys map to a base service type plus a module type. Any other
        // key is sent as the service type itself.
        if ("covid19_gp".equals(selectedService)) {
            query.put("serviceType", "generalPractitioner");
            query.put("moduleType", "COVID-19");
        } else if ("covid19_travelgp".equals(selectedService)) {
            query.put("serviceType", "travelGP");
            query.put("moduleType", "COVID-19");
        } else {
            query.put("serviceType", selectedService);
        }
        if ("specialist".equalsIgnoreCase(selectedService)) {
            Type type = DAWApp.getInstance().getSelectedType();
            if (type != null)
                query.put("specialistTypeId", type.getId());
        }

        String oldDoctorId = null;
        if (getActivity() instanceof FSPActivity) {
            oldDoctorId = ((FSPActivity) getActivity()).getDoctorID();
        }

        // The boolean tells the server whether the host activity holds a previous doctor id.
        NetworkClient.ConsultAPI.getCommonSymptomsAndExclusions(token, !TextUtils.isEmpty(oldDoctorId), query, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // Each size stays 0 when the server omits that list, so an empty or missing list
                // leaves the matching field at its earlier value, null on the first load.
                Symptoms commonSymptoms = new Gson().fromJson(jsonObject, Symptoms.class);
                int commonSymptomSize = 0, excludedSymptomSize = 0, programSize=0;
                if (commonSymptoms.getSymptoms() != null) {
                    commonSymptomSize = commonSymptoms.getSymptoms().size();
                }
                if (commonSymptoms.getExcludedSymptoms() != null) {
                    excludedSymptomSize = commonSymptoms.getExcludedSymptoms().size();
                }
                if (commonSymptoms.getProgramDetailDatas() != null) {
                    programSize = commonSymptoms.getProgramDetailDatas().size();
                }

                if (commonSymptomSize > 0) {
                    suggested_symptoms = commonSymptoms.getSymptoms().toArray(new String[commonSymptomSize]);
                }
                // Existing allergies from the same response are passed on through the listener
                // with a true flag.
                if (listener != null) {
                    listener.saveAllergyListAndStay(commonSymptoms.getExistingAllergies(), true);
                }
                if (excludedSymptomSize > 0) {
                    excluded_symptoms = commonSymptoms.getExcludedSymptoms().toArray(new String[excludedSymptomSize]);
                }
                if (programSize > 0) {
                    suggested_programmes = new ArrayList<>(commonSymptoms.getProgramDetailDatas());
                }
                if (suggested_symptoms != null) {
                    tv_common_symptoms.setVisibility(View.VISIBLE);
                    for (String s : suggested_symptoms) {
                        // Symptoms the user has already chosen are not offered again, compared in
                        // lowercase.
                        if (sampleSymptoms_lowercase.contains(s.toLowerCase())) continue;
                        Tag tag = new Tag(s, true);
                        tag.setDeletable(true);
                        suggested_tagView.addTag(tag);
                    }
                } else {
                    tv_common_symptoms.setVisibility(View.INVISIBLE);
                }

                // The programme row shows only when a programme list was received.
                if (suggested_programmes !=null) {
                    tv_programmes.setVisibility(View.VISIBLE);
                    programmes_tagview.setVisibility(View.VISIBLE);
                    addProgrammTags();

                } else {
                    tv_programmes.setVisibility(View.GONE);
                    programmes_tagview.setVisibility(View.GONE);
                }
                showSpecialistServices();

            }

            @Override
            public void failure(RetrofitError error) {
                // The specialist services are shown even when the fetch fails. A 401 status asks
                // the app to refresh its token, and the request is not retried here.
                showSpecialistServices();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });

    }

    private void callNotifyDataSetListener() {
        symptomRVAdapter.notifyDataSetChanged();
    }


    /**
     * Returns the host activity's symptom list, or a new empty list when the host is another
     * activity or has none, so callers can iterate without a null check.
     */
    private List<String> getSampleSymptoms() {
        if (getActivity() instanceof FSPActivity) {
            List<String> symptomsList = ((FSPActivity) getActivity()).getSymptoms();
            if (symptomsList == null) {
                symptomsList = new ArrayList<>();
            }
            return symptomsList;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the programme cached by the host activity, or null when the host is another
     * activity.
     */
    private ProgramDetailData getSavedProgram(){
        if (getActivity() instanceof FSPActivity) {
           return ((FSPActivity) getActivity()).getCachedProgram();
        }
        return null;
    }

    /**
     * Hands the chosen symptoms to the listener, doing nothing when no listener is set.
     */
    public void saveSymptoms() {
        if (listener != null) {
            listener.saveSymptoms(sampleSymptoms);
        }
    }

    public void saveSpecialistService(String service) {
        if (listener != null) {
            listener.saveSpecialistService(service);
        }
    }

    /**
     * Shows an informational dialog with the server's message under "popUpMessage", with this
     * fragment as target and request code 1.
     */
    private void showSymptomInfoDialog(String popUpMessage) {
        MWSymptomInfoDialogFragment symptomDialog = new MWSymptomInfoDialogFragment();
        symptomDialog.setTargetFragment(ChooseSymptomsFragment.this, 1);
        Bundle args = new Bundle();
        args.putString("popUpMessage", popUpMessage);
        symptomDialog.setArguments(args);
        symptomDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Shows the dialog used when verification does not allow the symptoms, passing the message the
     * same way as the info dialog.
     */
    private void showSevereBlockerDialog(String message) {
        MWSevereSympDialogFragment dialogFragment = new MWSevereSympDialogFragment();
        dialogFragment.setTargetFragment(ChooseSymptomsFragment.this, 1);
        Bundle args = new Bundle();
        args.putString("popUpMessage", message);
        dialogFragment.setArguments(args);
        dialogFragment.show(getActivity().getSupportFragmentManager(), null);

    }

    /**
     * Returns false only when a programme is tapped, a previous doctor id exists and the programme
     * is not that doctor's. A confirmed programme is compared by equals. Otherwise its id is
     * searched in the doctor's list: id 7 against ids [3, 7] gives true, against [3] gives false.
     */
    private boolean matchSelectedProgramme(){
        String oldDoctorId = null;
        if (getActivity() instanceof FSPActivity) {
            oldDoctorId = ((FSPActivity) getActivity()).getDoctorID();
        }

        if(tempTappedProgram !=null && oldDoctorId!= null){
            if(selectedProgram!=null){
                Log.e("tag","selectedProg is equal to tappedProg:"+tempTappedProgram.equals(selectedProgram));
               return tempTappedProgram.equals(selectedProgram);
            }

            if(selectedDoctorsPragrammeList==null){
                Log.e("tag","prog LIST is null");
                return false;
            }
            if(selectedDoctorsPragrammeList.size()==0){
                Log.e("tag","prog LIST is empty");
                return false;
            }
            for (ProgramDetailDatum detailDatum : selectedDoctorsPragrammeList) {
                Log.e("tag","comparing "+tempTappedProgram.getProgrammeId()+" with:"+detailDatum.programmeId);
                if(detailDatum.programmeId.equals(tempTappedProgram.getProgrammeId())){
                    Log.e("tag","matched");

                    return true;
                }
            }
            return false;
        }
        // Without a tapped programme or without a previous doctor there is nothing to check.
        return true;
    }
    private void printList(){
        for (ProgramDetailDatum programDetailDatum : selectedDoctorsPragrammeList) {
            Log.e("tag", "list is: "+programDetailDatum.programmeId+","+programDetailDatum.programmeName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
            case R.id.img_next:

                if(selectedDoctorsPragrammeList!=null) {
                    printList();
                }
                // A false result implies tempTappedProgram is non-null, so its id can be read to
                // offer other doctors for that programme.
                if(!matchSelectedProgramme()){
                    EligibleDoctorDialog fragment = EligibleDoctorDialog.newInstance(this, tempTappedProgram.getProgrammeId());
                    fragment.setTargetFragment(this, 1);
                    fragment.show(getActivity().getSupportFragmentManager(), null);
                    return;
                }
              // A tapped programme is saved as a one-element id list and cached. Without one, both
              // are cleared with null so an earlier choice does not persist.
              if(tempTappedProgram !=null){    // programme selected by user
                  selectedProgram = tempTappedProgram;
                  List<Integer> programmeIds = new ArrayList<>();
                  programmeIds.add( tempTappedProgram.getProgrammeId());
                  listener.cacheProgramme(tempTappedProgram);
                  listener.saveProgramme(programmeIds);
              }else{
                   listener.saveProgramme(null);
                   listener.cacheProgramme(null);
               }
                // When the pending text matches a suggestion, the handler returns after moving it.
                // Exclusion checks and saving then happen on the next tap.
                if (symptomsInput.getText().toString().trim().length() > 0 && tempTappedProgram == null) {  // pending input is only taken when no programme is selected
                    String s = symptomsInput.getText().toString().trim();
                    List<Tag> suggestedTags = suggested_tagView.getTags();
                    boolean isExistInSuggestedList = false;
                    if (suggestedTags != null && suggestedTags.size() > 0) {
                        for (int i = 0; i < suggestedTags.size(); i++) {
                            if (suggestedTags.get(i).getText().equalsIgnoreCase(s)) {
                                isExistInSuggestedList = true;
                                Tag tag1 = new Tag(suggestedTags.get(i).getText());
                                tag1.setDeletable(true);
                                tagView.addTag(tag1);
                                sampleSymptoms.add(suggestedTags.get(i).getText());
                                sampleSymptoms_lowercase.add(s.toLowerCase());
                                tv_your_symptoms.setVisibility(View.VISIBLE);
                                suggested_tagView.remove(i);
                                symptomsInput.setText(null);
                                break;
                            }
                        }
                    }

                    if (isExistInSuggestedList) {
                        if (suggested_tagView.getTags() != null && suggested_tagView.getTags().size() == 0)
                            tv_common_symptoms.setVisibility(View.INVISIBLE);
                        return;
                    }

                    if (!sampleSymptoms_lowercase.contains(symptomsInput.getText().toString().trim().toLowerCase())) {
                        if (tv_your_symptoms.getVisibility() != View.VISIBLE) {
                            tv_your_symptoms.setVisibility(View.VISIBLE);
                        }

                        trackMixpanel("addNewSymptoms", symptomsInput.getText().toString().trim());
                        Tag tag = new Tag(symptomsInput.getText().toString().trim());
                        tag.setDeletable(true);
                        tagView.addTag(tag);
                        sampleSymptoms.add(symptomsInput.getText().toString().trim());
                        sampleSymptoms_lowercase.add(symptomsInput.getText().toString().trim().toLowerCase());
                        symptomsInput.setText(null);
                        removeFromSuggested(symptomsInput.getText().toString().trim());
                    }
                }

                // Stops at the first chosen symptom that equals any excluded symptom, ignoring
                // case.
                boolean isExcluded = false;
                if (excluded_symptoms != null) {
                    for (String symptoms : sampleSymptoms) {
                        for (String s : excluded_symptoms) {
                            if (symptoms.equalsIgnoreCase(s)) {
                                isExcluded = true;
                                break;
                            }
                        }
                        if (isExcluded) {
                            break;
                        }
                    }
                }
                if (isExcluded) {
                    ExclusionsDialogFragment fragment = ExclusionsDialogFragment.newInstance(fragmentHelper);
                    fragment.setTargetFragment(this, 1);
                    fragment.show(getFragmentManager(), "AA");
                } else {
                    // Only mental wellness with at least one symptom goes through server
                    // verification. All other cases save the list directly.
                    if ("mentalWellness".equals(DAWApp.getInstance().getSelectedService())) {
                        if (sampleSymptoms.size() > 0) {
                            verifySymptoms();
                        } else {
                            listener.saveSymptoms(sampleSymptoms);
                        }
                    } else {    // for all other service other than MW
                        listener.saveSymptoms(sampleSymptoms);
                    }
            }
                break;
        }
    }

    /**
     * Asks the server whether the chosen symptoms may proceed for mental wellness, sending the
     * service type and the symptom list.
     */
    private void verifySymptoms() {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, Object> query = new HashMap<>();
        query.put("serviceType", "mentalWellness");
        query.put("symptoms", sampleSymptoms);

        NetworkClient.ConsultAPI.verifySymptoms(token, query, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                // The user may have left the step before the answer came.
                if (getView() == null) {
                    return;
                }
                // A missing popup message falls back to a local string. Not allowed shows the
                // blocker dialog. Allowed with no message saves at once. Allowed with a message
                // shows the info dialog instead of saving.
                VerifySymptomsResponse verifySymptoms = new Gson().fromJson(response, VerifySymptomsResponse.class);

                boolean isAllow = verifySymptoms.isAllowedToProcess();
                String message;
                if (verifySymptoms.getPopupMessage() == null)
                    message = getString(R.string.psychologist_exclusion_msg);
                else
                    message = verifySymptoms.getPopupMessage();

                if (!isAllow) {
                    showSevereBlockerDialog(message);
                } else {
                    if (verifySymptoms.getPopupMessage() == null) {
                        listener.saveSymptoms(sampleSymptoms);
                    } else {
                        showSymptomInfoDialog(message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Shows a generic error toast when still attached. A 401 status also triggers a
                // token refresh.
                if (getActivity() != null) {
                    showToast(getActivity(), getString(R.string.something_went_wrong));
                }
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Called back by the eligible doctor dialog. It opens appointment booking with the programme
     * id and marks the flow as repeated.
     */
    @Override
    public void checkEligibleDoctor(Integer selectedProgram) {
        Intent i = new Intent(getContext(), AppointmentActivity.class);
        i.putExtra("SELECTED_PROGRAM", selectedProgram);
        i.putExtra("FLOW_REPEATED", true);
        startActivity(i);
    }
}
