/*
 * Shows a marketplace disclaimer with a don't-show-again checkbox. Confirm closes it and calls
 * showMarket on the MPDisclaimerInterface given to newInstance. Closing with the X, or cancelling
 * by back press or an outside touch, clears the five marketplace deep-link values stored on
 * DAWApp. Opening the view logs a MarketplacePopUp screen view.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.marketplace.MPDisclaimerInterface;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;

public class MPDisclaimerDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set only in newInstance and not kept in the arguments, so a fragment rebuilt by the system
     * has none and confirm then only dismisses.
     */
    private MPDisclaimerInterface helper;
    Button btnConfirm;
    AppCompatImageView ivCancel;
    CheckBox cbDontshow;


    private View rootView;

    public static MPDisclaimerDialogFragment newInstance(MPDisclaimerInterface helper) {
        MPDisclaimerDialogFragment fragment = new MPDisclaimerDialogFragment();
        fragment.helper = helper;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_mpdisclaimer, null);
        btnConfirm = (Button) view.findViewById(R.id.positive_dialog_button);
        ivCancel = (AppCompatImageView) view.findViewById(R.id.call_dialog_cancel_image);
        cbDontshow = (CheckBox) view.findViewById(R.id.cb_dontshow);
        DAHelper.trackMixpanel("screenView","MarketplacePopUp");
        // Each toggle saves the choice at once through AppUtils.hideMPDisclaimer, so the setting
        // holds even if the dialog is then closed with the X.
        cbDontshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    AppUtils.hideMPDisclaimer(getContext(), true);
                } else {
                    AppUtils.hideMPDisclaimer(getContext(), false);
                }
            }
        });
        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DAWApp.getInstance().setDeepLinkMPCategoryID(null);
        DAWApp.getInstance().setDeepLinkMPCategoryType(null);
        DAWApp.getInstance().setDeepLinkMPChildCategory(null);
        DAWApp.getInstance().setDeepLinkMPItemID(null);
        DAWApp.getInstance().setDeepLinkMPItemType(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_dialog_cancel_image:
                // dismiss does not go through onCancel, so the X clears the deep-link values
                // itself.
                dismiss();
                DAWApp.getInstance().setDeepLinkMPCategoryID(null);
                DAWApp.getInstance().setDeepLinkMPCategoryType(null);
                DAWApp.getInstance().setDeepLinkMPChildCategory(null);
                DAWApp.getInstance().setDeepLinkMPItemID(null);
                DAWApp.getInstance().setDeepLinkMPItemType(null);
                break;

            case R.id.positive_dialog_button:
                // Confirm leaves the deep-link values set and calls showMarket only when a helper
                // was supplied.
                dismiss();
                if (helper != null) {
                    helper.showMarket();
                }
        }
    }
}
