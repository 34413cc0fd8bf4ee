/*
 * Asks whether a receipt should be uploaded again. On yes, it hands the stored tag and payment
 * response to a ReceiptReuploadInterface listener and then dismisses. The tag and response travel
 * in the arguments and are read in onCreate, while the listener travels in a field that onCreate
 * fills in when it is empty. No and the cancel image only dismiss.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.data.network.model.scan.PostPaymentResponse;

public class ReceiptReuploadFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ReceiptReuploadInterface receiptReuploadInterface;
    private ImageView ivCancel;
    private int tag;
    private PostPaymentResponse response;
    private TextView tvYes;
    private TextView tvNo;

    /**
     * reUpload gets exactly the values read from the arguments, so response is null if null was
     * passed to newInstance.
     */
    public interface ReceiptReuploadInterface {
         void reUpload(int tag, PostPaymentResponse response);
    }


    /**
     * orderStatus is passed back as the tag argument of reUpload. The status and response are kept
     * in the arguments; after recreation the listener is taken from the parent fragment or activity.
     */
    public static ReceiptReuploadFragment newInstance(ReceiptReuploadInterface reuploadInterface, PostPaymentResponse postPaymentResponse, int orderStatus) {

        ReceiptReuploadFragment fragment = new ReceiptReuploadFragment();
        fragment.receiptReuploadInterface = reuploadInterface;
        Bundle args = new Bundle();
        args.putInt("tag", orderStatus);
        args.putParcelable("response", postPaymentResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getInt("tag");
            response = getArguments().getParcelable("response");
        }
        // The parent fragment is checked before the activity, so a parent that implements the
        // interface wins even if the activity does too. If neither implements it, the field stays
        // null.
        if (receiptReuploadInterface == null) {
            if (getParentFragment() instanceof ReceiptReuploadInterface) {
                receiptReuploadInterface = (ReceiptReuploadInterface) getParentFragment();
            } else if (getActivity() instanceof ReceiptReuploadInterface) {
                receiptReuploadInterface = (ReceiptReuploadInterface) getActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.receipt_reupload_dialog, container, false);
        // Back presses and outside touches cannot close it; only the three controls react.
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


    private void initView() {
        tvYes = rootView.findViewById(R.id.tv_dialog_yes);
        tvYes.setOnClickListener(this);
        tvNo = rootView.findViewById(R.id.tv_dialog_no);
        tvNo.setOnClickListener(this);
        ivCancel = rootView.findViewById(R.id.iv_dialog_error_cancel);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_no:
            case R.id.iv_dialog_error_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_yes:
                // With no listener, yes does nothing and the dialog stays open. Otherwise dismiss
                // follows the callback, so the listener runs before the dialog is removed.
                if(receiptReuploadInterface!=null){
                    receiptReuploadInterface.reUpload(tag, response);
                    dismiss();
                }

                break;

        }

    }

}
