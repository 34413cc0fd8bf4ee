/*
 * Shows a promotion disclaimer as HTML with clickable links inside a transparent, nearly
 * full-width dialog. Confirming sends the local broadcast "UPDATE_PROMO", dismisses the dialog and
 * finishes the launching activity when that activity is EnterPromocodeActivity; cancelling only
 * dismisses. The activity reference is stored in a field by newInstance, while the disclaimer text
 * goes through the arguments Bundle.
 */
package com.elnobex.marketplace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.R;
import com.elnobex.activity.payment.EnterPromocodeActivity;
import com.elnobex.marketplace.adapter.QuantityListAdapter;

import java.util.ArrayList;

public class PromoDialogFragment extends DialogFragment implements View.OnClickListener {
    AppCompatImageView ivCancel;
    Button btnYes;
    TextView tvDescription;
    ScrollView scrollView;
    private String itemID, itemType, selectedId;
    private QuantityListAdapter adapter;
    Activity activity;
    private ArrayList<String> cartQty = new ArrayList<>();
    String promoDisclaimer;


    /**
     * Only the disclaimer goes into the arguments; the activity is kept as a plain field, so it is
     * not part of the restored state.
     */
    public static PromoDialogFragment newInstance(Activity activity, String disclaimerContent) {
        PromoDialogFragment frag = new PromoDialogFragment();
        frag.activity = activity;
        Bundle args = new Bundle();
        args.putString("DISCLAIMER", disclaimerContent);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            promoDisclaimer = getArguments().getString("DISCLAIMER");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // LinkMovementMethod makes anchors in the disclaimer HTML respond to taps. An empty or
        // null disclaimer hides the scroll area and leaves the button with its layout text instead
        // of the accept-terms label.
        View view = inflater.inflate(R.layout.dialog_fragment_promo, null);
        ivCancel = view.findViewById(R.id.ivCancel);
        btnYes = view.findViewById(R.id.btnYes);
        tvDescription = view.findViewById(R.id.tvDescription);
        scrollView = view.findViewById(R.id.scrollView);
        tvDescription.setLinksClickable(true);
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        ivCancel.setOnClickListener(this);
        btnYes.setOnClickListener(this);


        if (!TextUtils.isEmpty(promoDisclaimer)) {
            scrollView.setVisibility(View.VISIBLE);
            String htmlString = String.format("<html>%s</html>", promoDisclaimer);
            tvDescription.setText(HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY));
            btnYes.setText(getString(R.string.accept_TnC));
        } else {
            scrollView.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background lets the layout's own background show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The dialog is 100 px narrower than the screen; e.g. a 1080 px wide display gives 980.
        // This is set in onStart because the dialog's window exists by then.
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnYes:
                // The broadcast is sent before dismissing, so receivers registered with
                // LocalBroadcastManager for "UPDATE_PROMO" are notified even if the activity is
                // then finished.
                Intent intent = new Intent("UPDATE_PROMO");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                dismiss();
                if (activity instanceof EnterPromocodeActivity) {
                    activity.finish();
                }
                break;
            case R.id.ivCancel:
                dismiss();
                break;
        }
    }

}
