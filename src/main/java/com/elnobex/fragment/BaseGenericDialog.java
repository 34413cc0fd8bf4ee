/*
 * Serves as the base for confirmation dialogs that share one layout. onCreateView fills the title,
 * primary button, optional secondary button and title icon from abstract getters a subclass
 * supplies. It then hands all clicks to the listener the subclass returns. onCreateDialog makes
 * the window background transparent, and onStart sets the window width. Layout and sizing are
 * fixed here, while text, icon and click behaviour come from the subclass.
 */
package com.elnobex.fragment;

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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

public abstract class BaseGenericDialog extends DialogFragment {

    private TextView tvTitle;
    private TextView tvDescription;
    private Button btnConfirm;
    private Button btnCancel;
    private AppCompatImageView ivCancel;
    private AppCompatImageView ivTitleImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generic_confirmation_dialog, null);
        tvTitle = rootView.findViewById(R.id.generic_dialog_tv_title);
        tvDescription = rootView.findViewById(R.id.tvDescription);
        btnConfirm = rootView.findViewById(R.id.generic_dialog_button_primary);
        btnCancel = rootView.findViewById(R.id.generic_dialog_btn_secondary);
        ivCancel = rootView.findViewById(R.id.generic_dialog_cancel_image);
        ivTitleImage = rootView.findViewById(R.id.generic_dialog_title_image);

        tvTitle.setText(getDialogMessage());
        btnConfirm.setText(getPrimaryButtonText());
        // When showSecondaryButton is false, GONE removes the button from the layout entirely, and
        // getSecondaryButtonText is never called.
        if (showSecondaryButton())
            btnCancel.setText(getSecondaryButtonText());
        else
            btnCancel.setVisibility(View.GONE);

        // getIconDrawable must return an existing drawable resource id.
        ivTitleImage.setImageDrawable(ContextCompat.getDrawable(getContext(), getIconDrawable()));
        // getViewClickListener is called once for each of the three views, so the close icon and
        // both buttons go to whatever listener it returns. That listener must tell them apart by
        // view.
        btnCancel.setOnClickListener(getViewClickListener());
        btnConfirm.setOnClickListener(getViewClickListener());
        ivCancel.setOnClickListener(getViewClickListener());

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //Background of dialog made transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Set dialog width to be 100px less than the screen width
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Sizes are in pixels. On a screen 1080 px wide, the dialog is 980 px wide, and its height
        // wraps the content.
        width = width - 100;
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * These hooks are package-private, so only subclasses inside com.elnobex.fragment can
     * implement them.
     */
    abstract String getDialogMessage();

    abstract boolean showSecondaryButton();

    abstract String getPrimaryButtonText();

    abstract String getSecondaryButtonText();

    abstract int getIconDrawable();

    abstract View.OnClickListener getViewClickListener();
}
