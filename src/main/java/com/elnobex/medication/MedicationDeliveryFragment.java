/*
 * Shows a medication delivery message. The factory stores day, time and an overflow text as
 * arguments, and onCreate reads them back. Once the activity exists, onActivityCreated looks up
 * the views and fills the delivery-time line with colored parts. A non-empty overflow text
 * replaces the day and time. A notification card is hidden when the app may already post
 * notifications; otherwise its button opens the system notification settings for this app, and
 * users in Malaysia get their own answer texts.
 */
package com.elnobex.medication;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.R;

public class MedicationDeliveryFragment extends Fragment {

    private static final String ARG_MEDICATION_DELIVERY_DAY = "MEDICATION_DELIVERY_DAY";
    private static final String ARG_MEDICATION_DELIVERY_TIME = "MEDICATION_DELIVERY_TIME";
    private static final String ARG_MEDICATION_DELIVERY_OVERFLOW = "MEDICATION_DELIVERY_OVERFLOW";
    /**
     * Filled from the arguments in onCreate; a non-empty timeOverFlow selects the overflow wording
     * in onActivityCreated.
     */
    private String day, timeOverFlow;
    private String time;

    /**
     * Set in onCreateView and read by initView, so initView must run after the view has been
     * inflated.
     */
    private View rootView;

    private TextView tvDeliveryTime;
    private TextView tvMediAnsOne, tvMediAnsTwo;
    private Button btnNotification;
    private CardView notificationcardview;


    public MedicationDeliveryFragment() {
        // Required empty public constructor
    }


    /**
     * Values travel in the arguments Bundle rather than constructor parameters because fragments
     * are re-created through the empty constructor and get their arguments back.
     */
    public static MedicationDeliveryFragment newInstance(String medicationDeliveryDay, String medicationDeliveryTime, String medicationDeliveryOverflow) {
        MedicationDeliveryFragment fragment = new MedicationDeliveryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MEDICATION_DELIVERY_DAY, medicationDeliveryDay);
        args.putString(ARG_MEDICATION_DELIVERY_TIME, medicationDeliveryTime);
        args.putString(ARG_MEDICATION_DELIVERY_OVERFLOW, medicationDeliveryOverflow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, and setColorToText then shows an empty
        // day and time.
        if (getArguments() != null) {
            day = getArguments().getString(ARG_MEDICATION_DELIVERY_DAY);
            time = getArguments().getString(ARG_MEDICATION_DELIVERY_TIME);
            timeOverFlow = getArguments().getString(ARG_MEDICATION_DELIVERY_OVERFLOW);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_medication_delivery, container, false);

        return rootView;
    }

    private void initView() {
        tvDeliveryTime = (TextView) rootView.findViewById(R.id.tv_medi_delivery_time);
        tvMediAnsOne = (TextView) rootView.findViewById(R.id.tv_medi_ans_one);
        tvMediAnsTwo = (TextView) rootView.findViewById(R.id.tv_medi_ans_two);
        btnNotification = (Button) rootView.findViewById(R.id.btn_medi_notification);
        notificationcardview = rootView.findViewById(R.id.notificationCardView);

        // When notifications are already allowed the prompt card is removed; when they are blocked
        // it stays visible so the user can reach the settings button.
        if (NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            notificationcardview.setVisibility(View.GONE);
        }

        // Country comes from the app singleton; for any other country the texts inflated from the
        // layout stay in place.
        if ("MY".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tvMediAnsOne.setText(R.string.malaysia_medi_delivery_ans);
            tvMediAnsTwo.setText(R.string.malaysia_please_view_your_history_for_your_verification_code);
        }

        btnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Above API 25 the settings screen reads the package from EXTRA_APP_PACKAGE. API
                // 21 to 25 read the extras "app_package" and "app_uid". Older versions have no
                // per-app notification screen, so the app details page opens instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                }
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has set rootView and while getActivity is
        // available for the resource lookups below.
        initView();
        // Example: an overflow text of "Tomorrow" takes the SG branch and day and time are
        // ignored; null or "" falls back to day and time.
        if (!TextUtils.isEmpty(timeOverFlow)) {
            setDeliveryArrivalTextSG();
        } else {
            setColorToText();
        }
    }

    /**
     * Builds "<delivery_time> <day> <delivery_btw> <time>" and colors the day and the time. Each
     * offset adds one separator space per preceding part. Example with label lengths 13 and 7, day
     * "Mon" and time "2-4pm": the day spans 14 to 17 and the time spans 26 to 31.
     */
    private void setColorToText() {

        String delevery_time = getActivity().getResources().getString(R.string.delivery_time);
        String delevery_btw = getActivity().getResources().getString(R.string.delivery_btw);
        String deliveryDate = day == null ? "" : day;
        String deliveryTime = time == null ? "" : time;
        int startPosition1 = (delevery_time).length() + 1;
        int endPosition1 = delevery_time.length() + deliveryDate.length() + 1;
        int startPosition2 = delevery_time.length() + deliveryDate.length() + delevery_btw.length() + 3;
        int endPosition2 = delevery_time.length() + deliveryDate.length() + delevery_btw.length() + deliveryTime.length() + 3;
        // BufferType.SPANNABLE makes getText return a Spannable, so the cast on the next line
        // holds.
        tvDeliveryTime.setText(delevery_time + " " + deliveryDate + " " + delevery_btw + " " + deliveryTime, TextView.BufferType
                .SPANNABLE);
        Spannable mySpannable = (Spannable) tvDeliveryTime.getText();
        // Two separate span objects are needed, because setting the same span instance again on a
        // Spannable moves it instead of adding a second range.
        ForegroundColorSpan
                myColor = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan
                myColor2 = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary));
        mySpannable.setSpan(myColor, startPosition1, endPosition1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(myColor2, startPosition2, endPosition2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDeliveryTime.setText(mySpannable);
    }

    /**
     * Builds "<delivery_time>  <delivery_btw> <overflow>" with two spaces after the label, where
     * the empty deliveryTime would sit. With deliveryTime empty, the first span starts and ends at
     * the same index and colors nothing, so only the overflow text is colored. That text starts at
     * the label length plus the btw length plus three.
     */
    private void setDeliveryArrivalTextSG() {
        String delevery_time = getActivity().getResources().getString(R.string.delivery_time);
        String delevery_btw = getActivity().getResources().getString(R.string.delivery_btw);
        String deliveryDate = timeOverFlow;
        String deliveryTime = "";
        int startPosition1 = (delevery_time).length() + 1;
        int endPosition1 = delevery_time.length() + deliveryTime.length() + 1;
        int startPosition2 = delevery_time.length() + deliveryTime.length() + delevery_btw.length() + 3;
        int endPosition2 = delevery_time.length() + deliveryTime.length() + delevery_btw.length() + deliveryDate.length() + 3;
        tvDeliveryTime.setText(delevery_time + "  " + delevery_btw + " " + deliveryDate, TextView.BufferType
                .SPANNABLE);
        Spannable mySpannable = (Spannable) tvDeliveryTime.getText();
        ForegroundColorSpan
                myColor = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan
                myColor2 = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary));
        mySpannable.setSpan(myColor, startPosition1, endPosition1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(myColor2, startPosition2, endPosition2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDeliveryTime.setText(mySpannable);
    }

}
