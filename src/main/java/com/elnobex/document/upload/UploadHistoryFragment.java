/*
 * Edits one records folder for the profile DAWApp currently marks, keeping two lists in step:
 * files, which the list shows, and added, which save sends. onCreate turns the folder's existing
 * entries into Document rows in files. Picker and camera results are read into bytes and posted by
 * send, and each upload that the server answers with a documentId goes into both lists. save posts
 * only added, with the folder name, date and category, and its done callback goes back on success.
 * Deletion goes through DeleteAttachmentDialog with this fragment as callback; a folder deletion
 * that arrives after state is saved waits in folderDeleted until onResume.
 */
package com.elnobex.document.upload;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.upload.Document;
import com.elnobex.data.network.model.upload.Folder;
import com.elnobex.data.network.model.upload.FolderDetail;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import com.elnobex.dialogs.DeleteAttachmentDialog;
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

import butterknife.ButterKnife;
import butterknife.Unbinder;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * One folder of health records in a category, for the profile DAWApp holds (self or a dependant):
 * a new folder when none is given, else the given one with its files. Files are picked or taken
 * with the camera and uploaded at once; Save keeps the folder with its name, document date and new
 * files and returns to the screen below. A file, or the whole folder, is deleted after
 * DeleteAttachmentDialog asks.
 */
public class UploadHistoryFragment extends Fragment implements DeleteAttachmentDialog.DeleteAttachmentCallback {

    /**
     * Request codes that let onActivityResult tell a picked file from a camera photo; results with
     * any other code are ignored.
     */
    private static final int PICK_DOCUMENT = 701, TAKE_PHOTO = 702;
    /**
     * Keys for the arguments that newInstance writes and onCreate reads back.
     */
    private static final String ARG_CATEGORY_ID = "categoryId", ARG_DEPENDENT_NAME = "dependentName",
            ARG_CATEGORY_NAME = "categoryName", ARG_FOLDER = "folder";

    TextView tvHeader, tvSubHeader, tvErrorName, tvErrorDate, tvDeleteInfo;
    EditText etFolderName, dobEt;
    Button photoUploadButton, photoCameraButton, btnSave, btnDelete;
    RecyclerView recyclerView;

    /**
     * Set in onCreateView and unbound in onDestroyView, so the view bindings are released when the
     * fragment's view goes.
     */
    private Unbinder unbinder;
    /**
     * One progress dialog is shared by uploads and save; every start is matched by a stop in both
     * the success and the failure callback.
     */
    private Dialog progressDialog;
    private String categoryId, dependentName, categoryName;
    /**
     * Null when a new folder is being made; save then sends a null folderId, and the delete
     * controls stay hidden.
     */
    private Folder folder;
    /** The folder's files: those it had and those uploaded here (not saved yet). */
    private final List<Document> files = new ArrayList<>();
    /**
     * The part of files uploaded during this visit; only these go into the save request. Deleting
     * a document removes it from both lists.
     */
    private final List<Document> added = new ArrayList<>();
    /**
     * Set when onDeleteFolder arrives after the state is saved, so that onResume can replay it.
     */
    private boolean folderDeleted;

    /**
     * Packs the four values into arguments so they survive the fragment being recreated;
     * putParcelable requires folder to be Parcelable.
     */
    public static UploadHistoryFragment newInstance(String categoryId, String dependentName, String categoryName, Folder folder) {
        UploadHistoryFragment fragment = new UploadHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_DEPENDENT_NAME, dependentName);
        args.putString(ARG_CATEGORY_NAME, categoryName);
        args.putParcelable(ARG_FOLDER, folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
            dependentName = getArguments().getString(ARG_DEPENDENT_NAME);
            categoryName = getArguments().getString(ARG_CATEGORY_NAME);
            folder = getArguments().getParcelable(ARG_FOLDER);
        }
        // Existing entries are copied with only their id and original file name, enough to list
        // them and to delete them by documentId; they are not put in added, so save does not send
        // them again.
        if (folder != null && folder.folderDetail != null) {
            for (FolderDetail detail : folder.folderDetail) {
                Document d = new Document();
                d.documentId = detail.documentId;
                d.name = detail.originalFileName;
                files.add(d);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_history, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        // A null or empty dependant name means the user's own records, so the generic title is
        // shown instead.
        tvHeader.setText(TextUtils.isEmpty(dependentName) ? getString(R.string.my_health_records) : dependentName);
        tvSubHeader.setText(categoryName);
        boolean existing = folder != null;
        if (existing) {
            etFolderName.setText(folder.name);
            dobEt.setText(folder.documentDate);
        }
        // Only an existing folder can be deleted, so the button and its hint are hidden for a new
        // one.
        btnDelete.setVisibility(existing ? View.VISIBLE : View.GONE);
        tvDeleteInfo.setVisibility(existing ? View.VISIBLE : View.GONE);
        // Not focusable, so a tap opens the date picker instead of the keyboard; the text is set
        // only by pickDate or from the folder.
        dobEt.setFocusable(false);
        dobEt.setOnClickListener(v -> pickDate());
        photoUploadButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/jpeg", "image/png"});
            startActivityForResult(intent, PICK_DOCUMENT);
        });
        // Without an output URI, the camera returns only a small bitmap in the data extra, which
        // onActivityResult then compresses.
        photoCameraButton.setOnClickListener(v -> startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), TAKE_PHOTO));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new FilesAdapter());
        btnSave.setOnClickListener(v -> save());
        // folder is non-null here because the button is visible only for an existing folder; the
        // dialog gets the folder id and no document id, the reverse of the per-file delete in
        // FilesAdapter.
        btnDelete.setOnClickListener(v -> DeleteAttachmentDialog.newInstance(this, null, folder.id, false)
                .show(getChildFragmentManager(), "delete"));
    }

    /**
     * The picker opens on today's date. Its zero-based month is what Calendar.set expects, so it
     * needs no adjustment, and the result is written as dd-MM-yyyy with the date error cleared.
     */
    private void pickDate() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (v, y, m, d) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(y, m, d);
            dobEt.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(picked.getTime()));
            tvErrorDate.setVisibility(View.GONE);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera, or a result without an intent, does nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_DOCUMENT && data.getData() != null) {
            upload(data.getData());
        } else if (requestCode == TAKE_PHOTO && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The thumbnail is re-encoded as JPEG at quality 90 and named from the current time in
            // milliseconds, so successive photos get distinct names; the .jpg ending makes send
            // use the extension jpg.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            send("photo_" + System.currentTimeMillis() + ".jpg", out.toByteArray());
        }
    }

    /** Reads the picked file and sends it. */
    void upload(Uri uri) {
        // FileUtils29 turns the content URI into a file path; a null path ends the upload with the
        // failure message.
        String path = new FileUtils29().getPath(requireContext(), uri);
        if (path == null) {
            DialogUtils.showErrorMessage(getActivity(), getString(R.string.upload_failure));
            return;
        }
        File file = new File(path);
        // Reads the whole file into memory in 8 KB chunks; the loop ends when read returns -1 at
        // end of stream, or 0. Any exception, such as the file not opening, shows the failure
        // message instead.
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            send(file.getName(), out.toByteArray());
        } catch (Exception e) {
            DialogUtils.showErrorMessage(getActivity(), getString(R.string.upload_failure));
        }
    }

    /**
     * The extension is the text after the last dot, so report.final.pdf gives pdf and a name
     * without a dot gives an empty string. It is sent with the raw bytes as octet-stream, together
     * with DAWApp's dependant flag and dependant id.
     */
    private void send(final String name, final byte[] bytes) {
        final String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.labreportFileAPI.uploadReport(AppUtils.getFirebaseAppToken(getActivity()), extension,
                "" + DAWApp.getInstance().isDependent(), DAWApp.getInstance().getDependentID(),
                new TypedByteArray("application/octet-stream", bytes), new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject json, Response response) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        // If the view is gone, the list is not touched; a response without
                        // documentId adds nothing, so that file neither appears nor gets saved.
                        if (getView() == null || json == null || !json.has("documentId")) {
                            return;
                        }
                        Document d = new Document();
                        d.documentId = json.get("documentId").getAsString();
                        d.name = name;
                        d.fileExtension = extension;
                        d.fileSize = bytes.length;
                        // Added to both lists: files feeds the adapter, and added is what save
                        // sends.
                        files.add(d);
                        added.add(d);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        failed(error, R.string.upload_failure);
                    }
                });
    }

    /**
     * A 401 makes DAWApp refresh the token, but the request is not retried and the message still
     * shows; the message is skipped if the fragment is detached.
     */
    private void failed(RetrofitError error, int message) {
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
            DAWApp.getInstance().refreshToken();
        }
        if (getActivity() != null) {
            DialogUtils.showErrorMessage(getActivity(), getString(message));
        }
    }

    /** Name and date are needed, and a folder holds at least one file. */
    void save() {
        // Both errors are set before returning, so when both fields are empty both errors show at
        // once.
        String name = etFolderName.getText().toString().trim();
        String date = dobEt.getText().toString().trim();
        tvErrorName.setVisibility(name.isEmpty() ? View.VISIBLE : View.GONE);
        tvErrorDate.setVisibility(date.isEmpty() ? View.VISIBLE : View.GONE);
        if (name.isEmpty() || date.isEmpty()) {
            return;
        }
        // files counts both existing and new documents, so an existing folder can be saved with no
        // new uploads, but an empty folder cannot.
        if (files.isEmpty()) {
            DialogUtils.showErrorMessage(getActivity(), getString(R.string.no_document_error));
            return;
        }
        SaveDocumentsRequest request = new SaveDocumentsRequest();
        // A null folderId asks for a new folder. documents holds a copy of added, so later changes
        // to added do not alter the request.
        request.folderId = folder != null ? folder.id : null;
        request.folderName = name;
        request.documentDate = date;
        request.categoryId = categoryId;
        request.documents = new ArrayList<>(added);
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.labreportAPI.saveDocuments(AppUtils.getFirebaseAppToken(getActivity()), "" + DAWApp.getInstance().isDependent(),
                DAWApp.getInstance().getDependentID(), request, done(R.string.save_record_error));
    }

    /** On success back to the screen below (the folders, or out of the upload screen). */
    private Callback<JsonObject> done(final int errorMessage) {
        return new Callback<JsonObject>() {
            @Override
            public void success(JsonObject json, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (getActivity() != null) {
                    // Pops this screen, but only while the fragment is still attached.
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                failed(error, errorMessage);
            }
        };
    }

    @Override
    public void onDeleteDocument(String documentId) {
        // Iterates over a copy so that removing from files inside the loop does not throw
        // ConcurrentModificationException; every entry with the id is removed from both lists,
        // duplicates included.
        for (Document d : new ArrayList<>(files)) {
            if (d.documentId.equals(documentId)) {
                files.remove(d);
                added.remove(d);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDeleteFolder() {
        // A folder deleted while the app is in the background is closed when the screen resumes.
        if (isStateSaved()) {
            // isStateSaved is true after onSaveInstanceState, when fragment transactions are not
            // allowed, so going back is deferred through the flag.
            folderDeleted = true;
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (folderDeleted) {
            // The flag is cleared before the call so that onDeleteFolder, now running with state
            // not saved, goes back only once.
            folderDeleted = false;
            onDeleteFolder();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Binds rows of files by position; the anonymous subclass is needed because
     * RecyclerView.ViewHolder is abstract.
     */
    private class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_document, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Document d = files.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(d.name);
            ImageView delete = holder.itemView.findViewById(R.id.ivDelete);
            // The per-file delete passes the document id and no folder id, with this fragment as
            // the dialog's callback.
            delete.setOnClickListener(v -> DeleteAttachmentDialog.newInstance(UploadHistoryFragment.this, d.documentId, null, true)
                    .show(getChildFragmentManager(), "delete"));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
