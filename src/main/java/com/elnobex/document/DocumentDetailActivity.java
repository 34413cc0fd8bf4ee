/*
 * Shows the documents of one consultation as a list of sections. The Document either arrives
 * ready-made in the DOCUMENT_DETAIL extra or is fetched over the network using the consultantId
 * extra, and it is fetched again each time the screen restarts. initData turns the Document into
 * an ordered list of DocModel entries, each with a type code string and an expand flag, and
 * reveals the password hint for certain document kinds. inflateView then hands that list, the
 * Document and the consult and dependent ids to a fresh DocumentDetailAdapter. Network failures
 * and offline starts are reported through DialogUtils error messages.
 */
package com.elnobex.document;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ProgressBarUtil;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DocumentDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout back;
    private RecyclerView recycler_list;
    private ProgressBarUtil mProgressDialog;
    /**
     * Created once in onCreate and reused by every fetch, so the start and stop calls in
     * getDocumentData act on the same dialog.
     */
    private Dialog progressDialog;
    private TextView tvPasswordHint;
    /**
     * consultantId is read whether or not extras exist and is null without them. dependentId and
     * isDependent keep their defaults (null, false) when there are no extras. All three are passed
     * unchanged to the adapter.
     */
    private String consultantId,dependentId;
    private boolean isDependent;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);

        hideActionBar();

        recycler_list = findViewById(R.id.recycler_list);
        back = findViewById(R.id.back);
        // The back view is the click target wired to onClick, which finishes the activity.
        back.setOnClickListener(this);

        // progress dialog
        progressDialog = DialogUtils.getProgressBar(DocumentDetailActivity.this);
        // initData only ever sets this hint VISIBLE and never hides it, so once shown it stays
        // shown for the life of the screen, even across refetches.
        tvPasswordHint = findViewById(R.id.password_hint);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        consultantId = getIntent().getStringExtra("consultantId");
        if (bundle!=null) {
            isDependent= intent.getBooleanExtra("consultForDependent", false);
            dependentId = intent.getStringExtra("dependentId");
        }

        // A passed Document is shown directly with no network call. If the key is present but maps
        // to null, nothing is shown and nothing is fetched. In every other case, including no
        // extras at all, the screen fetches by consultantId when a connection exists and otherwise
        // only shows an error.
        if (bundle != null && bundle.containsKey("DOCUMENT_DETAIL")) {
            Document document = (Document) bundle.getSerializable("DOCUMENT_DETAIL");
            if (document != null) {
                initData(document);
            }
        } else {
            if (NetworkUtils.isNetworkConnected(DocumentDetailActivity.this))
                getDocumentData(consultantId);
            else
                DialogUtils.showErrorMessage(DocumentDetailActivity.this, getString(R.string.connection_error));
        }

        // Philippines uses its own password hint text
        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            // This only changes the text; whether the hint is visible is decided in initData. On
            // the passed-document path initData has already run, which does not matter because
            // text and visibility are set independently.
            tvPasswordHint.setText(R.string.document_password_hint_ph);

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getDocumentData(consultantId);
    }

    /**
     * Builds section entries in a fixed order: doctor (0), clinic (1), fee (2), prescription (3),
     * diagnosis (4), secondary diagnosis (18), notes to patient (14), follow-up (19), pending docs
     * (12), receipt (13), then one entry per recognised medical doc, and last the patient-provided
     * doc (17). Doctor, clinic, medical-doc and patient-provided entries start collapsed, and the
     * rest start expanded. Example: a COMPLETED consult with a doctor, a fee, a diagnosis,
     * displayReceipt true and patientProvidedMedicalDoc false yields types 0, 2, 4, 13.
     */
    private void initData(Document document) {
        ArrayList<DocModel> arrayList = new ArrayList<>();
        if (document != null) {
            if (document.getDoctor() != null) {
                DocModel docModel = new DocModel();
                docModel.setExpand(false);
                docModel.setType("0");
                arrayList.add(docModel);
            }
            if (document.getClinic() != null) {
                DocModel docModel = new DocModel();
                docModel.setExpand(false);
                docModel.setType("1");
                arrayList.add(docModel);
            }
            if (document.getConsultFee() != null) {
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("2");
                arrayList.add(docModel);
            }
            if (document.getPrescription() != null) {
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("3");
                arrayList.add(docModel);
            }
            if (!TextUtils.isEmpty(document.getDiagnosis())) {
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("4");
                arrayList.add(docModel);
            }

            if (!TextUtils.isEmpty(document.getSecondaryDiagnosis())) {
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("18");
                arrayList.add(docModel);
            }
            // This is the same test as TextUtils.isEmpty used for the other text sections: null or
            // zero length skips the section, while whitespace-only text still adds it.
            if (document.getNotesToPatient() != null && document.getNotesToPatient().length() > 0) {
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("14");
                arrayList.add(docModel);
            }
            // consultation follow-up section
            if (!TextUtils.isEmpty(document.getConsultFollowup())) {
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("19");
                arrayList.add(docModel);
            }

            // Calling equalsIgnoreCase on the constant makes it null-safe: a missing status
            // matches nothing, so neither this entry nor the receipt entry is added.
            if ("PENDING_DOCS".equalsIgnoreCase(document.getConsultStatus())) {
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("12");
                arrayList.add(docModel);
            }
            // The flag is unboxed before the status is checked, so displayReceipt must be non-null
            // here or this line throws NullPointerException. Example: flag true with status
            // pending_docs adds both type 12 above and type 13, while flag true with any other
            // status adds neither.
            if (document.getDisplayReceipt() && ( "PENDING_DOCS".equalsIgnoreCase(document.getConsultStatus()) || "COMPLETED".equalsIgnoreCase(document.getConsultStatus()))) {
                DocModel docModel = new DocModel();
                docModel.setExpand(true);
                docModel.setType("13");
                arrayList.add(docModel);
            }
            // Each medical doc is matched by name, ignoring case, against a fixed set, and the
            // first matching branch wins. Unknown names are skipped, and repeated names give
            // repeated entries. Matched entries carry the doc's id and URL. getDocumentName is
            // dereferenced directly, so a null name throws NullPointerException.
            if (document.getMedicalDocs() != null) {
                if (document.getMedicalDocs().size() > 0) {
                    for (int i = 0; i < document.getMedicalDocs().size(); i++) {

                        if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Medical Opinion")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("20");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                        } else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Receipt")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("5");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                        } else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Memo")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("15");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                            // Memo and the specialist, lab and imaging referrals always reveal the
                            // password hint, while a medical certificate does so only when the app
                            // country is PH.
                            if (tvPasswordHint.getVisibility() != View.VISIBLE) {
                                tvPasswordHint.setVisibility(View.VISIBLE);
                            }
                        } else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Medical Certificate")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("6");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                            if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                                if (tvPasswordHint.getVisibility() != View.VISIBLE) {
                                    tvPasswordHint.setVisibility(View.VISIBLE);
                                }
                            }
                        } else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Time Chit")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("7");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                        } else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Excuse Chit")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("8");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                        } else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Specialist Referral")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("9");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                            if (tvPasswordHint.getVisibility() != View.VISIBLE) {
                                tvPasswordHint.setVisibility(View.VISIBLE);
                            }
                        } else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Lab Referral")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("10");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                            if (tvPasswordHint.getVisibility() != View.VISIBLE) {
                                tvPasswordHint.setVisibility(View.VISIBLE);
                            }
                        } else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Imaging Referral")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("11");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                            if (tvPasswordHint.getVisibility() != View.VISIBLE) {
                                tvPasswordHint.setVisibility(View.VISIBLE);
                            }
                        }  else
                            if (document.getMedicalDocs().get(i).getDocumentName().equalsIgnoreCase("Prescription")) {
                            DocModel docModel = new DocModel();
                            docModel.setExpand(false);
                            docModel.setType("16");
                            docModel.setDocumentID(document.getMedicalDocs().get(i).getDocumentId());
                            docModel.setDocumentUrl(document.getMedicalDocs().get(i).getDocumentUrl());
                            arrayList.add(docModel);
                        }
                    }
                }
            }

            // This flag is unboxed directly, so patientProvidedMedicalDoc must be present in the
            // data; a null throws NullPointerException before the list is shown.
            if(document.getPatientProvidedMedicalDoc()) {
                DocModel docModel = new DocModel();
                docModel.setExpand(false);
                docModel.setType("17");
                arrayList.add(docModel);
            }
        }
        // With no qualifying entries the adapter is not replaced, so a refetch that yields nothing
        // leaves the earlier list on screen, and a first load leaves the list empty.
        if (arrayList.size() > 0)
            inflateView(arrayList, document);
    }

    /**
     * Shows the shared progress dialog, sends the consult id with the app's Firebase token, and
     * times the call with a Firebase Performance trace named getConsultDocs. Both callbacks stop
     * the trace and the dialog before anything else, so neither keeps running whichever way the
     * call ends.
     */
    private void getDocumentData(String consultId) {
        DialogUtils.startCircularProgress(progressDialog);
        final String authToken = AppUtils.getFirebaseAppToken(DocumentDetailActivity.this);
        DocDetailRequest request = new DocDetailRequest();
        request.consultId = consultId;
        final Trace trace = FirebasePerformance.getInstance().newTrace("getConsultDocs");
        trace.start();
        NetworkClient.DocumentAPI.getDocumentDetail(authToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // Concatenating with an empty string turns the JsonObject into its JSON text,
                    // which Gson parses into a Document; a null body skips rendering entirely.
                    Document document = gson.fromJson(jsonObject + "", Document.class);
                    initData(document);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // On 401 the token is refreshed. This request is not retried here, but an error
                // message is shown.
                if (error != null && error.getResponse() != null) {
                    int statusCode = error.getResponse().getStatus();
                    if (statusCode == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
                // Every failure shows the connection error, including a 401 after the token
                // refresh has started and errors that carry no HTTP response.
                showToast(getString(R.string.connection_error));
            }
        });
    }

    private void inflateView(ArrayList<DocModel> data, Document doc) {
        // A new adapter is built on each call, so after a refetch the list and its expand states
        // start over from the new data.
        DocumentDetailAdapter adapter = new DocumentDetailAdapter(this, data, doc,consultantId, dependentId,isDependent);
        recycler_list.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_list.setLayoutManager(layoutManager);

        // Turning off the layout manager's measurement cache makes it measure children afresh
        // instead of reusing cached measurements.
        recycler_list.getLayoutManager().setMeasurementCacheEnabled(false);
        recycler_list.setAdapter(adapter);
    }

    private void hideActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    private void showProgress() {
        mProgressDialog = new ProgressBarUtil(DocumentDetailActivity.this);
        mProgressDialog.show();
    }

    private void showToast(String message) {
        DialogUtils.showErrorMessage(DocumentDetailActivity.this, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    
}
