/*
 * Keeps the message in the argument Bundle so it survives the dialog being recreated. onCreateView
 * binds the views, fills in the text and routes all three clicks to onClick, and onDestroyView
 * releases the bindings.
 */
package com.elnobex.fragment.ge_subscription;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.R;

/**
 * Asks the user to confirm cancelling a subscription. The message is the plan's own
 * cancellationMessage when it has one. Yes hands the decision to the hosting screen (a
 * {@link CancellationListener}); No and the close icon only dismiss.
 */
public class SubscriptionCancellationDialog extends DialogFragment implements View.OnClickListener {

    /** Implemented by the screen that shows this dialog. */
    public interface CancellationListener {
        /**
         * Called after the dialog has already been dismissed.
         */
        void onCancellationConfirmed();
    }

    private static final String ARG_MESSAGE = "cancellationMessage";

    @BindView(R.id.fsp_dialog_cancel_iv)
    AppCompatImageView fspDialogCancelIv;
    @BindView(R.id.generic_dialog_button_primary)
    Button yes;
    @BindView(R.id.btn_select_another_time)
    Button no;
    @BindView(R.id.tv_cancel_msg)
    TextView tvCancelMsg;

    private Unbinder unbinder;

    public static SubscriptionCancellationDialog newInstance(String cancellationMessage) {
        SubscriptionCancellationDialog dialog = new SubscriptionCancellationDialog();
        Bundle args = new Bundle();
        // Stored in arguments rather than a field, so a dialog restored by the FragmentManager
        // still has its message.
        args.putString(ARG_MESSAGE, cancellationMessage);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_subscription_cancellation, container, false);
        unbinder = ButterKnife.bind(this, view);
        String message = getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null;
        // TextUtils.isEmpty covers both null and an empty string, and both fall back to the
        // default confirmation text.
        tvCancelMsg.setText(TextUtils.isEmpty(message) ? getString(R.string.cancel_subscription_confirm) : message);
        fspDialogCancelIv.setOnClickListener(this);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Every button dismisses first. The listener is looked up only on the hosting activity,
        // not on a parent fragment; a host that does not implement CancellationListener gets no
        // callback.
        dismiss();
        if (v.getId() == R.id.generic_dialog_button_primary && getActivity() instanceof CancellationListener) {
            ((CancellationListener) getActivity()).onCancellationConfirmed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if the view was never created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
