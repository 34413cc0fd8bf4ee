package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

/**
 * Asks the patient waiting in the video call whether to leave. "Exit" runs the host's exit
 * action (which tells the backend the call is left); "Stay" and the back key only close the
 * dialog.
 */
public class ExitCallDialog extends DialogFragment {

    public interface ExitCallListener {
        void onExitCall();
    }

    private ExitCallListener listener;

    public static ExitCallDialog newInstance(ExitCallListener listener) {
        ExitCallDialog dialog = new ExitCallDialog();
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_call, container, false);
        Button exit = view.findViewById(R.id.exit_call_btn_exit);
        Button stay = view.findViewById(R.id.exit_call_btn_stay);
        exit.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) listener.onExitCall();
        });
        stay.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
