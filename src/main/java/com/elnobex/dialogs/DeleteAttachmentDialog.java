/*
 * Confirms and carries out deletion of either a single health-record document or a whole folder.
 * newInstance stores the document id, folder id and age flag in the arguments and keeps the
 * callback on the instance. The age flag picks which confirmation layout onCreateView inflates,
 * and the Yes button picks the request: a null folder id deletes the document, otherwise the
 * folder. Each request logs an analytics event, shows the shared progress dialog and sends the
 * token with the dependent flag and id from the app singleton. On success it reports to the
 * callback and dismisses; on a 401 it only asks for a token refresh.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteAttachmentDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    static final String PARAM1 = "DOCUMENT_ID";
    static final String PARAM2 = "FOLDER_ID";
    static final String PARAM3 = "SHARED_7_DAYS";
    /**
     * Filled by ButterKnife.bind in onCreateView through DeleteAttachmentDialog_ViewBinding, which
     * writes these fields directly, so they cannot be private.
     */
    @BindView(R.id.fsp_dialog_cancel_iv) AppCompatImageView fspDialogCancelIv;
    @BindView(R.id.tv_cancel_msg) TextView tvCancelMsg;
    @BindView(R.id.btnNo) Button btnNo;
    @BindView(R.id.btnYes) Button btnYes;

    /**
     * Whether folderId is null decides which delete runs when Yes is tapped; documentId is also
     * passed back to the callback.
     */
    private String documentId, folderId;
    /**
     * Chooses the layout: false inflates the folder confirmation layout, and true inflates the
     * attachment one.
     */
    private boolean olderThan7Days;
    /**
     * Kept only on the instance, not in the Bundle, so after recreation it is null until onCreate
     * finds an implementing parent or activity.
     */
    private DeleteAttachmentCallback callback;

    /**
     * Assigned in onViewCreated and shared by both delete requests' callbacks.
     */
    private Dialog progressDialog;

    public static DeleteAttachmentDialog newInstance(DeleteAttachmentCallback callback, String documentId, String folderId, boolean olderThan7Days) {
        DeleteAttachmentDialog fragment = new DeleteAttachmentDialog();
        fragment.setCallback(callback);
        Bundle args = new Bundle();
        args.putString(PARAM1, documentId);
        args.putString(PARAM2, folderId);
        args.putBoolean(PARAM3, olderThan7Days);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            documentId = getArguments().getString(PARAM1);
            folderId = getArguments().getString(PARAM2);
            olderThan7Days = getArguments().getBoolean(PARAM3);
        }
        // After recreation the callback is taken from the parent fragment or activity.
        if (callback == null) {
            if (getParentFragment() instanceof DeleteAttachmentCallback) {
                callback = (DeleteAttachmentCallback) getParentFragment();
            } else if (getActivity() instanceof DeleteAttachmentCallback) {
                callback = (DeleteAttachmentCallback) getActivity();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The margin here is 100 pixels; for example, a 1080 px display gives a 980 px dialog with
        // wrapped height.
        width = width-100;
        getDialog().getWindow().setLayout(width,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCallback(DeleteAttachmentCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout choice depends only on olderThan7Days, not on whether a folder or a document
        // will be deleted; with a null parent, the root's own layout params are not applied, and
        // onStart sets the size instead.
        View view = inflater.inflate(!olderThan7Days? R.layout.dialog_delete_folder_confirmation: R.layout.dialog_delete_attachment_confirmation, null);
        // Binding has to happen here, before onViewCreated attaches listeners to the bound
        // buttons.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        fspDialogCancelIv.setOnClickListener(this);

        // Created before Yes can be tapped, so both delete methods find it set.
        progressDialog = DialogUtils.getProgressBar(getActivity());
    }

    private void deleteDocument() {
        DAHelper.trackMixpanel("fileDeleted", "HealthRecordsFolderScreen");

        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());


        NetworkClient.labreportAPI.deleteDocument(token, documentId,
                DAWApp.getInstance().isDependent()+"",
                DAWApp.getInstance().getDependentID(),
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        // The progress is stopped before this check, so it is hidden even when the
                        // fragment has already left its activity.
                        if (getActivity() == null) return;

                        // Passes back the id of the document that was just deleted.
                        callback.onDeleteDocument(documentId);

                        // The response can arrive after the host saved its state, where a plain
                        // dismiss would throw; this variant dismisses anyway.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);

                        // Failures without a response, or with any status other than 401, leave
                        // the dialog open with the progress hidden and no message.
                        if (error != null && error.getResponse() != null)
                            switch (error.getResponse().getStatus()) {
                                case 401:
                                    DAWApp.getInstance().refreshToken();
                                    break;
                            }
                    }
                });
    }

    private void deleteFolder() {
        DAHelper.trackMixpanel("attachmentFolderDeleted", "HealthRecordsFolderScreen");

        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());


        NetworkClient.labreportAPI.deleteFolder(token, folderId,
                DAWApp.getInstance().isDependent()+"",
                DAWApp.getInstance().getDependentID(),
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        // Skips the callback and dismiss when the fragment is no longer attached
                        // to an activity.
                        if (getActivity() == null) return;

                        callback.onDeleteFolder();

                        // State-loss dismissal for the same reason as after a document delete: the
                        // answer may come after the host saved its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);

                        if (error != null && error.getResponse() != null)
                            switch (error.getResponse().getStatus()) {
                                case 401:
                                    DAWApp.getInstance().refreshToken();
                                    break;
                            }
                    }
                });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // A null folder id means a single document is being deleted; any non-null folder
                // id deletes the folder.
                if (folderId == null) deleteDocument();
                else deleteFolder();
                break;
            case R.id.btnNo:
            case R.id.fsp_dialog_cancel_iv:
                dismiss();
                break;
        }
    }

    /**
     * Implemented by whoever passes it to newInstance, or by the parent fragment or activity so
     * that onCreate can recover it after recreation.
     */
    public interface DeleteAttachmentCallback {
        void onDeleteDocument(String documentId);
        void onDeleteFolder();
    }
}
