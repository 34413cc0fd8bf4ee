/*
 * Asks the user to turn on location services. Confirm opens the system location settings; cancel
 * closes the dialog and pops the current fragment off the back stack. The layout defaults to the
 * location-permission layout but can be swapped through a layoutID argument, and creating the
 * dialog logs a screen-view event.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.FragmentUtils;

public class LocationPermissionDialog extends DialogFragment implements View.OnClickListener {

    Button btnConfirm;
    ImageView ivCancel;
    /**
     * Default layout, which a layoutID argument overrides. Any replacement layout must contain a
     * Button with id btnConfirm and a view with id ivCancel, because both are looked up and given
     * listeners.
     */
    int layoutId=R.layout.dialog_fragment_location_permission;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            if(getArguments().containsKey("layoutID"))
            layoutId=getArguments().getInt("layoutID");
        }
        View view = inflater.inflate(layoutId, null);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Logged whenever the dialog window is created, as an EnableLocation screen view.
        DAHelper.trackMixpanel("screenView","EnableLocation");
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The dialog is 50 px narrower than the screen, e.g. 1030 px on a 1080 px display.
        int width = size.x - 50;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * called when user taps on either confirm/cancel, this determines user's selection
     *
     * @param view call dialog view (confirm or cancel)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                dismiss();
                // The dialog is dismissed first, so it is closed when the user comes back from the
                // system location settings.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case R.id.ivCancel:
                dismiss();
                // Cancel also pops the back stack through FragmentUtils, which takes the user away
                // from the screen that asked for location.
                FragmentUtils.popBackStackFragment(getActivity());
                break;
        }
    }
}
