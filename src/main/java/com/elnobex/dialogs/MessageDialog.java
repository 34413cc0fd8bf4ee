/*
 * Shows a simple message dialog in which both the icon and the text are optional arguments, and in
 * which the confirm button and the cancel image each just dismiss it. The window gets a
 * transparent background and, when started, is sized to the display width minus 100 pixels.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

public class MessageDialog extends DialogFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_message, null);
        Button btnConfirm = v.findViewById(R.id.btn_confirm);
        AppCompatImageView ivCancel = v.findViewById(R.id.iv_cancel);
        AppCompatImageView ivImage = v.findViewById(R.id.iv_image);
        TextView tvMessage = v.findViewById(R.id.tv_message);

        // With no arguments, or without the "icon" or "message" key, the layout's own image and
        // text are left as they are. The "icon" value is used as a drawable resource id.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("icon"))
                ivImage.setImageResource(getArguments().getInt("icon"));

            if (args.containsKey("message"))
                tvMessage.setText(getArguments().getString("message"));
        }

        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return v;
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

        // Set the dialog width to match nearly full screen size with slight padding
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();

        display.getSize(size);
        // A 720-pixel-wide display yields a 620-pixel-wide window, and the height wraps the
        // content.
        int width = size.x - 100;

        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same dismissal, so the two controls behave the same.
            case R.id.iv_cancel:
            case R.id.btn_confirm:
                dismiss();
                break;
        }
    }
}
