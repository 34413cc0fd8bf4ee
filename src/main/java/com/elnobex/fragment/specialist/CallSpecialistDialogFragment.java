/*
 * Builds a hotline dialog from a phone number passed through newInstance's arguments. onCreateView
 * reads the number back, shows it in the call text and wires the two cards. Call dismisses the
 * dialog and, when a number was given, opens the dialer with spaces stripped; Cancel only
 * dismisses. ButterKnife bindings made in onCreateView are released in onDestroyView.
 */
package com.elnobex.fragment.specialist;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Offers to phone the hotline when no specialist slot is free. "Call" opens the dialer with the
 * number (the user still places the call); "Cancel" closes the dialog.
 */
public class CallSpecialistDialogFragment extends DialogFragment {

    private static final String ARG_NUMBER = "number";

    @BindView(R.id.tvCall) TextView tvCall;
    @BindView(R.id.call_cv) CardView callCv;
    @BindView(R.id.cancel_cv) CardView cancelCv;

    private Unbinder unbinder;

    /**
     * Stores the number in the fragment arguments so it survives the fragment being recreated; a
     * null number is accepted and only turns dialing off.
     */
    public static CallSpecialistDialogFragment newInstance(String number) {
        CallSpecialistDialogFragment fragment = new CallSpecialistDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NUMBER, number);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own cards show without the default
            // dialog frame behind them.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_call_specialist, container, false);
        unbinder = ButterKnife.bind(this, view);
        final String number = getArguments() != null ? getArguments().getString(ARG_NUMBER) : null;
        // A null number is formatted as an empty string, so the text never shows the word null.
        tvCall.setText(getString(R.string.call_specialist_number, number == null ? "" : number));
        callCv.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (number != null) {
                // Example: "1800 123 456" becomes tel:1800123456. ACTION_DIAL only fills in the
                // dialer, so the user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replace(" ", ""))));
            }
        });
        cancelCv.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onCreateView bound it; unbind runs once
        // per binding.
        if (unbinder != null) unbinder.unbind();
    }
}
