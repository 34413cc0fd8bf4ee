/*
 * Shows a dialog for one clinic with a checkbox whose state is saved when the user proceeds.
 * newInstance puts the clinic id in the arguments and onCreate reads it back. onCreateView binds
 * the views through ButterKnife, wires the clicks and logs a screen view. Next saves the checkbox
 * state through AppUtils, starts AppointmentActivity for that clinic and dismisses; the close icon
 * only dismisses. The window is transparent and 100 px narrower than the screen.
 */
package com.elnobex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.appointment.AppointmentActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;

public class ChasDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These fields are package-visible because ChasDialogFragment_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.cancel_image)
    AppCompatImageView cancelImage;
    @BindView(R.id.moh_image)
    AppCompatImageView mohImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvDisclaimer)
    TextView tvDisclaimer;
    @BindView(R.id.button_next)
    Button buttonNext;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    String clinicId;
    /**
     * Mirrors the checkbox while the view exists and starts false in every new instance. It is
     * only persisted when Next is pressed.
     */
    private boolean doNotShow = false;

    public static ChasDialogFragment newInstance(String clinicId) {

        ChasDialogFragment chasDialogFragment = new ChasDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CLINIC_ID", clinicId);
        chasDialogFragment.setArguments(bundle);
        return chasDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            clinicId = bundle.getString("CLINIC_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chas_dialog_fragment, null);
        // Binding must come before the listener calls below, since it is what fills buttonNext,
        // cancelImage and checkbox.
        ButterKnife.bind(this, rootView);
        buttonNext.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                doNotShow = isChecked;
            }
        });
        // Runs on every view creation, so a recreated view logs the screen view again.
        DAHelper.trackMixpanel("screenView", "CHASEEligibility");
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
        Display display = getActivity()
                .getWindowManager()
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The width is in pixels; a 1080 px wide screen gives a 980 px dialog.
        width = width - 100;

        getDialog().getWindow()
                .setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                // The preference is written only here. Closing with the icon leaves any stored
                // value unchanged.
                AppUtils.saveChasDialogPreference(getContext(), doNotShow);
                Intent intent = new Intent(getContext(), AppointmentActivity.class);
                // AppointmentActivity receives the type "offline_provider" and the clinic id from
                // the arguments. That id is null if no CLINIC_ID argument was given.
                intent.putExtra("type", "offline_provider");
                intent.putExtra("clinicId", clinicId);
                startActivity(intent);
                this.dismiss();
                break;
            case R.id.cancel_image:
                this.dismiss();
                break;
        }
    }
}
