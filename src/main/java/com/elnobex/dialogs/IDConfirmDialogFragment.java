/*
 * newInstance keeps the host's FSPFragmentHelper, which both supplies the user shown here and
 * makes the payment. onCreateView reads the user once through getDAUserDetails and fills in the ID
 * type and number. Every control goes through onClick, which dismisses first and pays only for
 * Confirm.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnobex.FSPFragmentHelper;
import com.elnobex.R;
import com.elnobex.data.network.model.DAUser;

/**
 * The last check before a consultation is paid: shows the ID the doctor will verify during the
 * call. Confirm asks the host screen to make the payment; Edit and the close icon dismiss, so the
 * user can correct the details first.
 */
public class IDConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    private FSPFragmentHelper helper;

    public static IDConfirmDialogFragment newInstance(FSPFragmentHelper helper) {
        IDConfirmDialogFragment fragment = new IDConfirmDialogFragment();
        fragment.helper = helper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_id_confirm, container, false);
        TextView tvIdType = view.findViewById(R.id.tv_id_type);
        TextView tvIdNumber = view.findViewById(R.id.tv_id_number);
        Button btnConfirm = view.findViewById(R.id.btn_confirm_id);
        Button btnEdit = view.findViewById(R.id.btn_edit_id);
        ImageView ivCancel = view.findViewById(R.id.iv_cancel_id_confirm);
        // With no helper or no user, both labels fall back: the type to a generic label and the
        // number to an empty string.
        DAUser user = helper != null ? helper.getDAUserDetails() : null;
        // TextUtils.isEmpty treats null and empty alike, so either one shows the generic ID label.
        tvIdType.setText(user != null && !TextUtils.isEmpty(user.idType) ? user.idType : getString(R.string.id_confirm_id_label));
        // Only null is replaced here; any other value of idNumber is shown as it is.
        tvIdNumber.setText(user != null && user.idNumber != null ? user.idNumber : "");
        btnConfirm.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before paying means the dialog is gone whatever makePayment does next; Edit
        // and the close icon stop here.
        dismiss();
        // Payment goes through the helper, so without one, Confirm only closes.
        if (v.getId() == R.id.btn_confirm_id && helper != null) {
            helper.makePayment();
        }
    }
}
