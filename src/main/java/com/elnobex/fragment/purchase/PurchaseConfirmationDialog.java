/*
 * Asks the user to confirm leaving the purchase flow. Title, description and button texts come
 * from the arguments, along with an optional current_screen index. The close icon and primary
 * button only dismiss. The secondary button logs a purchaseCancelled event for the screen,
 * dismisses, and then ends the flow in a way that depends on the host activity type.
 */
package com.elnobex.fragment.purchase;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.activity.purchase.PurchaseActivity;
import com.elnobex.marketplace.MPPrescriptionPurchaseActivity;
import com.elnobex.utils.DAHelper;

public class PurchaseConfirmationDialog extends DialogFragment  implements View.OnClickListener{

    Button btnConfirm;
    Button btnCancel;
    AppCompatImageView ivCancel;
    TextView tvTitle;
    Context mContext;
    TextView tvDescription;
    AppCompatImageView generic_dialog_title_image;
    /**
     * Defaults to 0, the cart screen, when no current_screen argument is given. Values 1 and 2 log
     * the delivery address and payment methods screens, and any other value logs nothing.
     */
    private int currentScreen = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's layout params; the width is set later in
        // onStart instead.
        View rootView = inflater.inflate(R.layout.generic_confirmation_dialog, null);
        tvTitle = (TextView) rootView.findViewById(R.id.generic_dialog_tv_title);
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        btnConfirm = (Button)rootView.findViewById(R.id.generic_dialog_button_primary);
        btnCancel = (Button)rootView.findViewById(R.id.generic_dialog_btn_secondary);
        ivCancel = (AppCompatImageView) rootView.findViewById(R.id.generic_dialog_cancel_image);
        generic_dialog_title_image = (AppCompatImageView) rootView.findViewById(R.id.generic_dialog_title_image);
        // Without arguments, the layout's own texts remain, and currentScreen stays 0.
        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString("title"));
            tvDescription.setText(getArguments().getString("description"));
            btnCancel.setText(getArguments().getString("cancel_text"));
            btnConfirm.setText(getArguments().getString("ok_text"));
            if(getArguments().containsKey("current_screen")){
                currentScreen = getArguments().getInt("current_screen");
            }
        }

        generic_dialog_title_image.setImageResource(R.drawable.ic_cancel_svg);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        return rootView;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width is the screen width minus 100 pixels, for example 1080 gives 980, and the
        // height wraps the content.
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.generic_dialog_cancel_image:
                dismiss();
                break;
            // The primary button means "keep purchasing": it closes the dialog and nothing else.
            case R.id.generic_dialog_button_primary:
                dismiss();
                break;
            case R.id.generic_dialog_btn_secondary:
                switch (currentScreen){
                    case 0:
                        DAHelper.trackMixpanel("purchaseCancelled","CartScreen");
                        break;
                    case 1:
                        DAHelper.trackMixpanel("purchaseCancelled","DeliveryAddressScreen");
                        break;
                    case 2:
                        DAHelper.trackMixpanel("purchaseCancelled","PaymentMethodsScreen");
                        break;
                }
                dismiss();
                // PurchaseActivity handles the exit through onDismiss, and
                // MPPrescriptionPurchaseActivity returns home. Any other host activity is simply
                // finished.
                if(getActivity() instanceof PurchaseActivity){
                    ((PurchaseActivity) getActivity()).onDismiss();
                }else if(getActivity() instanceof MPPrescriptionPurchaseActivity){
                    ((MPPrescriptionPurchaseActivity) getActivity()).goToHomeScreen();
                }else {
                    getActivity().finish();
                }
                break;

        }

    }
}
