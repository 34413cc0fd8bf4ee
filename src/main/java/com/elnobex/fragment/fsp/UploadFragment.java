/*
 * Drives a yes/no step and, after a yes, collects uploaded documents plus a folder name and a
 * date. onViewCreated wires the views. Yes or No sets the share flag. A picked file goes through
 * onActivityResult into upload, whose success callback appends to the documents list. next then
 * checks that list and the two text fields before calling the listener. The share flag and the
 * documents list are the state shared by the click handlers, the network callback and next.
 */
package com.elnobex.fragment.fsp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.upload.Document;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils29;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import butterknife.BindView;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The pre-consult step that lets the patient share documents with the doctor. "No" goes on with
 * nothing to share. "Yes" asks for at least one uploaded file (sent at once with
 * labreportFileAPI.uploadReport), a name and a date; Next then hands a SaveDocumentsRequest to the
 * host, which saves it with labreportAPI.saveDocuments before booking.
 */
public class UploadFragment extends BaseFSPFragment {

    /**
     * Request code that onActivityResult matches to tell this picker's result apart from others
     * delivered to the fragment.
     */
    static final int PICK_DOCUMENT = 4101;

    @BindView(R.id.tvHeader) TextView tvHeader;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.btnNext) Button btnNext;
    @BindView(R.id.img_next) AppCompatImageView imgNext;
    @BindView(R.id.rl_parent) RelativeLayout rlParent;
    @BindView(R.id.btn_yes) LinearLayout btnYes;
    @BindView(R.id.btn_no) LinearLayout btnNo;
    @BindView(R.id.tv_yes) TextView tvYes;
    @BindView(R.id.tv_no) TextView tvNo;
    @BindView(R.id.docs_rcv) RecyclerView docsRcv;
    @BindView(R.id.ll_container) LinearLayout llContainer;
    @BindView(R.id.tvViewMore) TextView tvViewMore;
    @BindView(R.id.health_record_list) RecyclerView healthRecordList;
    @BindView(R.id.health_record_spinner) LinearLayout healthRecordSpinner;
    @BindView(R.id.health_record_selector) TextView healthRecordSelector;
    @BindView(R.id.health_record_selector1) TextView healthRecordSelector1;
    @BindView(R.id.health_record_selector_bottom_view) View healthRecordSelectorBottomView;
    @BindView(R.id.photo_upload_button) Button photoUploadButton;
    @BindView(R.id.photo_camera_button) Button photoCameraButton;
    @BindView(R.id.upload_rcv) RecyclerView uploadRcv;
    @BindView(R.id.tvFileNameError) TextView tvFileNameError;
    @BindView(R.id.et_filename) EditText etFilename;
    @BindView(R.id.tvDocumentDateError) TextView tvDocumentDateError;
    @BindView(R.id.et_filedate) EditText etFiledate;
    @BindView(R.id.tvCategoryError) TextView tvCategoryError;
    @BindView(R.id.tvNoPhotoError) TextView tvNoPhotoError;
    @BindView(R.id.tvChooseDocs) TextView tvChooseDocs;
    @BindView(R.id.ref_photo_upload_button) Button refPhotoUploadButton;
    @BindView(R.id.ref_photo_camera_button) Button refPhotoCameraButton;
    @BindView(R.id.lyt_referral) LinearLayout lytReferral;
    @BindView(R.id.referral_rcv) RecyclerView referralRcv;

    private FSPFragmentHelper helper;
    private PatientDetailsListener listener;
    /**
     * Stays null until Yes or No is tapped; next reads null as "no answer yet" and refuses to go
     * on.
     */
    private Boolean share;
    /**
     * Backend document ids from successful uploads, in upload order; items are only ever added,
     * never removed.
     */
    private final List<Document> documents = new ArrayList<>();

    /**
     * The helper and listener are set as plain fields rather than through arguments, so a fragment
     * rebuilt by the system has both null; onViewCreated then looks for a listener in the parent
     * fragment or the activity.
     */
    public static UploadFragment getInstance(FSPFragmentHelper helper, PatientDetailsListener listener) {
        UploadFragment fragment = new UploadFragment();
        fragment.helper = helper;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected int getMyViewResource() {
        return R.layout.fragment_upload;
    }

    @Override
    protected void getDAUserDetails() {
        // Without a helper, daUser keeps whatever value it already had.
        if (helper != null) daUser = helper.getDAUserDetails();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDAUserDetails();
        // A listener passed to getInstance wins; otherwise the parent fragment is tried before the
        // activity.
        if (listener == null && getParentFragment() instanceof PatientDetailsListener) {
            listener = (PatientDetailsListener) getParentFragment();
        } else if (listener == null && getActivity() instanceof PatientDetailsListener) {
            listener = (PatientDetailsListener) getActivity();
        }
        // The single progress dialog that upload shows while a file is sent and that both upload
        // callbacks dismiss.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        // The sharing section stays hidden until Yes is chosen.
        llContainer.setVisibility(View.GONE);
        btnYes.setOnClickListener(v -> choose(true));
        btnNo.setOnClickListener(v -> choose(false));
        photoUploadButton.setOnClickListener(v -> pickDocument());
        // Not focusable, so a tap opens the date picker instead of the keyboard, and the text only
        // ever takes the picker's fixed format.
        etFiledate.setFocusable(false);
        etFiledate.setOnClickListener(v -> pickDate());
        btnNext.setOnClickListener(v -> next());
        imgNext.setOnClickListener(v -> next());
    }

    private void choose(boolean yes) {
        // The two buttons are always in opposite selected states. Choosing No only hides the
        // section: uploaded documents and typed text remain, and next ignores them while share is
        // false.
        share = yes;
        btnYes.setSelected(yes);
        btnNo.setSelected(!yes);
        llContainer.setVisibility(yes ? View.VISIBLE : View.GONE);
    }

    private void pickDocument() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/jpeg", "image/png"});
        startActivityForResult(intent, PICK_DOCUMENT);
    }

    private void pickDate() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date. DatePickerDialog reports months zero-based, which is
        // what Calendar.set expects, so the value is passed through unchanged.
        new DatePickerDialog(requireContext(), (v, y, m, d) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(y, m, d);
            // Locale.US keeps the month as an English three-letter abbreviation whatever the
            // device language, giving a day-month-year text such as two digits, a dash, the month,
            // a dash and four digits.
            etFiledate.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(picked.getTime()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result that carries no URI, does nothing.
        if (requestCode == PICK_DOCUMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            upload(data.getData());
        }
    }

    /** Sends the picked file to the backend; the documentId it answers joins the list to share. */
    void upload(Uri uri) {
        // The content URI is resolved to a file path; a URI that cannot be mapped gives null and
        // ends with the failure toast.
        String path = new FileUtils29().getPath(requireContext(), uri);
        if (path == null) {
            showToast(getActivity(), getString(R.string.upload_failure));
            return;
        }
        final File file = new File(path);
        byte[] bytes;
        // Reads the whole file into memory. Both streams are closed by try-with-resources, and any
        // read error shows the failure toast and returns before anything is sent.
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            bytes = out.toByteArray();
        } catch (Exception e) {
            showToast(getActivity(), getString(R.string.upload_failure));
            return;
        }
        String name = file.getName();
        // Text after the last dot, e.g. "scan.v2.pdf" gives "pdf"; a name with no dot gives "".
        final String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        DialogUtils.startCircularProgress(progressDialog);
        // The request carries the token, the extension, the dependent flag as the text "true" or
        // "false", the dependent id and the raw bytes. The callbacks run later, possibly after the
        // fragment has left its activity, hence the getActivity checks.
        NetworkClient.labreportFileAPI.uploadReport(AppUtils.getFirebaseAppToken(getActivity()), extension,
                "" + DAWApp.getInstance().isDependent(), DAWApp.getInstance().getDependentID(),
                new TypedByteArray("application/octet-stream", bytes), new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject json, Response response) {
                        // The dialog is dismissed before any check, so the spinner never stays up.
                        dismissDialog();
                        // A reply without documentId is dropped without any message, and nothing
                        // is added to the list.
                        if (json == null || !json.has("documentId") || getActivity() == null) return;
                        Document document = new Document();
                        document.documentId = json.get("documentId").getAsString();
                        document.name = file.getName();
                        document.fileExtension = extension;
                        // The size is taken from the local file when the reply arrives.
                        document.fileSize = file.length();
                        documents.add(document);
                        tvNoPhotoError.setVisibility(View.GONE);
                        // The label is rebuilt from the whole list on every upload, one name per
                        // line; trim drops the final newline.
                        StringBuilder names = new StringBuilder();
                        for (Document d : documents) names.append(d.name).append('\n');
                        tvChooseDocs.setText(names.toString().trim());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissDialog();
                        if (getActivity() == null) return;
                        showToast(getActivity(), getString(R.string.upload_failure));
                        // A 401 only asks for a new token; the file is not resent, so the user has
                        // to pick it again.
                        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                });
    }

    void next() {
        // No answer yet: a toast, and the listener is not called.
        if (share == null) {
            showToast(getActivity(), getString(R.string.choose_one_error));
            return;
        }
        if (!share) {
            // A null request tells the host the patient chose not to share.
            listener.saveSharedDocumentRequest(null);
            return;
        }
        // All errors are cleared first so that only the current one shows.
        tvNoPhotoError.setVisibility(View.GONE);
        tvFileNameError.setVisibility(View.GONE);
        tvDocumentDateError.setVisibility(View.GONE);
        String name = etFilename.getText().toString().trim();
        String date = etFiledate.getText().toString().trim();
        // The first failing check wins, in this order: no document, then name, then date. For
        // example, with documents uploaded but both fields empty, only the name error appears.
        if (documents.isEmpty()) {
            tvNoPhotoError.setVisibility(View.VISIBLE);
        } else if (name.isEmpty()) {
            tvFileNameError.setVisibility(View.VISIBLE);
        } else if (date.isEmpty()) {
            tvDocumentDateError.setVisibility(View.VISIBLE);
        } else {
            SaveDocumentsRequest request = new SaveDocumentsRequest();
            request.folderName = name;
            request.documentDate = date;
            // Every request built here is marked as allowed to be shared.
            request.isAllowedToShared = true;
            // The request gets a copy, so uploads made after this point do not change the request
            // already handed over.
            request.documents = new ArrayList<>(documents);
            listener.saveSharedDocumentRequest(request);
        }
    }
}
