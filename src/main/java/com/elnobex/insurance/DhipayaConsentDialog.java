/*
 * Shows a consent text with Accept and Decline buttons and reports the choice to an
 * AcceptConsentListener after dismissing itself. newInstance stores the two display flags in the
 * arguments Bundle. onCreate reads the flags back and, if no listener was set directly, looks for
 * one on the parent fragment or the activity. onCreateView picks the text from the flags, onStart
 * sizes the window, and onClick handles both buttons.
 */
package com.elnobex.insurance;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.utils.DAHelper;

/**
 * The dialog handles its own button clicks through onClick.
 */
public class DhipayaConsentDialog extends DialogFragment implements View.OnClickListener{

    private ImageView ivCancel;
    private Button bAccept, bDecline;
    private boolean showConsent, isNewUser;
    private TextView tvDescription;

    /**
     * Set directly by newInstance and not stored in the Bundle, so after recreation it is found
     * again in onCreate.
     */
    private AcceptConsentListener acceptConsentListener;

    public interface AcceptConsentListener {
        void onConsentAccepted();

        void onConsentDeclined();
    }

    private static final String ARG_SHOW_CONSENT = "showConsent";
    private static final String ARG_IS_NEW_USER = "isNewUser";

    /**
     * The flags are kept in the arguments Bundle. The listener is set directly on a field; after
     * recreation it is taken from the parent fragment or activity when either implements it.
     */
    public static DhipayaConsentDialog newInstance(boolean showConsent, boolean isNewUser, AcceptConsentListener consentListener) {
        DhipayaConsentDialog dialog = new DhipayaConsentDialog();
        // Set on a field only, so it is lost if the system recreates the dialog; onCreate then
        // takes it from the parent fragment or activity.
        dialog.acceptConsentListener = consentListener;
        dialog.showConsent = showConsent;
        dialog.isNewUser = isNewUser;
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_CONSENT, showConsent);
        args.putBoolean(ARG_IS_NEW_USER, isNewUser);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The flags are read back from the arguments so they survive recreation, unlike the
            // fields set in newInstance.
            showConsent = args.getBoolean(ARG_SHOW_CONSENT);
            isNewUser = args.getBoolean(ARG_IS_NEW_USER);
        }
        // The parent fragment is tried before the activity. If neither implements the interface,
        // the listener stays null and clicks only dismiss.
        if (acceptConsentListener == null) {
            if (getParentFragment() instanceof AcceptConsentListener) {
                acceptConsentListener = (AcceptConsentListener) getParentFragment();
            } else if (getActivity() instanceof AcceptConsentListener) {
                acceptConsentListener = (AcceptConsentListener) getActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dhipaya, null);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);

        if (showConsent) {
            tvDescription.setText(R.string.consent_terms_text);
        }
        // isNewUser is applied after showConsent, so when both are true the new-registration text
        // wins. When both are false the layout's own text stays.
        if(isNewUser) {
            tvDescription.setText(R.string.consent_terms_text_new_reg);
        }
        ivCancel = (ImageView) view.findViewById(R.id.cancel_image);
        // The cancel icon is hidden, so only the two buttons close the dialog by click.
        ivCancel.setVisibility(View.INVISIBLE);
        bAccept = (Button) view.findViewById(R.id.bAccept);
        bDecline = (Button) view.findViewById(R.id.bDecline);

        //set listeners
        bDecline.setOnClickListener(this);
        bAccept.setOnClickListener(this);

        // Lets a long consent text scroll inside its TextView.
        tvDescription.setMovementMethod(new ScrollingMovementMethod());

        DAHelper.trackMixpanel("screenView", "InsuranceConsent");

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        //set the size of the dialog
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The dialog is 100 pixels narrower than the display; a 1080-pixel-wide screen gives a
        // 980-pixel dialog. Its height wraps the content.
        width = width - 100;
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //remove the background colour
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Implementation of View.OnClickListener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bAccept:
                // The dialog is dismissed before the listener runs in both cases, so the listener
                // sees it closed.
                dismiss();
                if (acceptConsentListener != null) {
                    acceptConsentListener.onConsentAccepted();
                }
                break;
            case R.id.cancel_image:
            case R.id.bDecline:
                dismiss();
                if (acceptConsentListener != null) {
                    acceptConsentListener.onConsentDeclined();
                }
                break;
        }
    }

}
