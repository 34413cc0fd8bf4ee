/*
 * Shows the prescription summary for one consult. On creation it requests the consult's document
 * summary from the network, and when the reply arrives it fills a scrolling list of "X count name"
 * lines and reveals the purchase option if medication can be bought. The dependent id and
 * dependent flag from that reply are kept and passed on, with the consult id, to the purchase
 * screen or the document detail screen when the matching text is tapped. Both of those taps also
 * send an analytics event and dismiss the dialog.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.purchase.PurchaseActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Document;
import com.elnobex.data.network.model.DocumentModel;
import com.elnobex.document.DocumentDetailActivity;
import com.elnobex.utils.AppUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrescriptionDialogFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView tvX;
    private TextView tvPurchase;
    private ImageView ivCancel;
    private String consultId;
    /**
     * Holds the last summary received and stays null until the request succeeds.
     */
    private DocumentModel documentModel;
    private TextView tvViewDocument;
    /**
     * dependentId and isConsultForDependent stay null and false until the summary arrives, and are
     * sent in that state if the user taps before then.
     */
    private String dependentId;
    private boolean isConsultForDependent;
    private TextView tvValidity;

    /**
     * The consultId is kept in the arguments and copied to this field. With null, no summary is
     * requested and the list stays empty.
     */
    public static PrescriptionDialogFragment newInstance(String consultId) {
        PrescriptionDialogFragment fragment = new PrescriptionDialogFragment();
        Bundle args = new Bundle();
        args.putString("consultId", consultId);
        fragment.setArguments(args);
        fragment.consultId = consultId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reading the id back from the arguments lets a recreated fragment, whose field was
            // lost, still know its consult.
            consultId = getArguments().getString("consultId");
        }
        if (consultId != null) {
            // The request is only started here; its reply is handled by updateUI, which writes to
            // the views that initView finds.
            callAPIForgetConsultDocSummary();
        }
    }

    private void callAPIForgetConsultDocSummary() {
        final String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("consultId", consultId);

        // The performance trace covers the network call and is stopped on both success and
        // failure.
        Trace trace = FirebasePerformance.getInstance().newTrace("getConsultDocSummary");
        trace.start();
        NetworkClient.DocumentAPI.getConsultDocSummary(firebaseToken, params, new Callback<DocumentModel>() {
            @Override
            public void success(DocumentModel docModel, Response response) {
                trace.stop();
                documentModel = docModel;
                // A null body leaves the fields and views unchanged, so the purchase option stays
                // hidden.
                if (documentModel != null) {
                    dependentId = documentModel.dependentId;
                    isConsultForDependent = documentModel.consultForDependent;
                    updateUI(documentModel);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                // A 401 status asks the app to refresh its token. The summary is not requested
                // again here, so the dialog keeps its layout defaults.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_prescription_upload, container, false);
        // Back presses and outside touches do not close it; the cancel image and the two actions
        // are the only ways out.
        this.setCancelable(false);
        initView();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {
        tvX = rootView.findViewById(R.id.tv_doc_count_name);
        tvX.setMovementMethod(new ScrollingMovementMethod());
        tvValidity = rootView.findViewById(R.id.validity);

        tvPurchase = rootView.findViewById(R.id.tv_dialog_pres_purchase);
        tvPurchase.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the purchase text's space in the layout, so showing it
        // later in updateUI does not shift the other views.
        tvPurchase.setVisibility(View.INVISIBLE);

        tvViewDocument = rootView.findViewById(R.id.tv_dialog_pres_doc);
        tvViewDocument.setOnClickListener(this);
        ivCancel = rootView.findViewById(R.id.iv_dialog_error_cancel);
        ivCancel.setOnClickListener(this);

        //my medication validity message
        if ("MY".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            // Other countries keep the layout's default validity text. Because the literal comes
            // first, a null country simply counts as no match.
            tvValidity.setText(R.string.validity_message_my);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_error_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_pres_purchase:
                trackMixpanel("buyMedicationTappedFromPopUp");
                DAWApp.getInstance().setPromoRoute("MEDICATION");
                Intent intentPurchase = new Intent(getActivity(), PurchaseActivity.class);
                intentPurchase.putExtra("consultantId", consultId);
                intentPurchase.putExtra("dependentId", dependentId);
                intentPurchase.putExtra("consultForDependent", isConsultForDependent);
                startActivity(intentPurchase);
                dismiss();
                break;
            case R.id.tv_dialog_pres_doc:
                trackMixpanel("viewDocumentsTappedFromPopUp");
                Intent intent = new Intent(getActivity(), DocumentDetailActivity.class);
                intent.putExtra("consultantId", consultId);
                intent.putExtra("dependentId", dependentId);
                intent.putExtra("consultForDependent", isConsultForDependent);
                startActivity(intent);
                dismiss();
                break;
        }

    }

    //Track Medication Pop up auto screen
    private void trackMixpanel(String event) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();

        // No event is sent when the app has no Mixpanel instance.
        if (mixpanelAPI != null) {
            JSONObject object = new JSONObject();
            try {
                // The timestamp uses the device's default locale and time zone: 12-hour time with
                // AM/PM, then weekday, month, day and four-digit year.
                object.put("date", new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy").format(new Date()));
                object.put("screenName", "MedicationPopUpScreen");
            } catch (Exception ex) {

            }

            // The event is still sent if building the properties threw, carrying only the keys
            // added before the failure.
            mixpanelAPI.track(event, object);

        }
    }

    private void updateUI(DocumentModel documentModel) {
        // This only ever turns the purchase option on; a summary without isBuyMedication leaves it
        // invisible, as initView set it.
        if (documentModel.isBuyMedication) {
            tvPurchase.setVisibility(View.VISIBLE);
        }
        Document document1 = new Document();
        List<Document> documentList = documentModel.document;
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty list leaves the text view showing the layout's own text.
        if (documentList != null && !documentList.isEmpty()) {
            for (int i = 0; i < documentList.size(); i++) {
                Document document = documentList.get(i);
                // Each document becomes one line: docCount 2 and docName "Syrup" give "X 2 Syrup".
                // The text ends with a trailing newline.
                stringBuilder.append("X " + document.docCount + " " + document.docName);
                stringBuilder.append("\n");
            }
            tvX.setText(stringBuilder.toString());

        }
    }

    private List<Document> getDocList() {
        List<Document> documents = new ArrayList<>();
        for (int i = 1; i < 18; i++) {
            Document document = new Document();
            document.docCount = i;
            document.docName = "sample" + i;
            documents.add(document);
        }
        return documents;
    }
}
