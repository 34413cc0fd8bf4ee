/*
 * Shows a booked or rescheduled appointment from a Provider passed through newInstance: date,
 * time, AM/PM label, provider name and clinic, photo, and a button that adds the appointment to
 * the device calendar. Views are bound and the arguments read in onActivityCreated. The screen is
 * filled in onResume, so each resume redraws it from the same provider. The calendar handler reads
 * bookedTime, which is only set once updateUI has run with a provider; before that the event
 * starts at 0.
 */
package com.elnobex.appointment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.appointment.Provider;
import com.elnobex.data.network.model.appointment.ProviderInfo;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class AppointmentConfirmationFragment extends Fragment {


    private TextView tvDate;
    private TextView tvTime;
    private TextView tvDuration;
    private TextView tvDocName;
    private TextView tvDocClinic;
    private TextView tvTitle;
    private SimpleDraweeView ivDocProfile;
    private LinearLayout llAddToCalendar;
    /**
     * Appointment start in epoch milliseconds, used as the calendar event's start.
     */
    private long bookedTime;
    private View rootView;
    private boolean reschedule;
    private ProviderInfo providerInfo;
    private Provider providerObject;

    /**
     * The provider and flag are stored as arguments so the fragment can be rebuilt with them.
     */
    public static AppointmentConfirmationFragment newInstance(Provider provider, boolean reschedule) {
        AppointmentConfirmationFragment fragmentConfirm = new AppointmentConfirmationFragment();
        Bundle args = new Bundle();
        args.putParcelable("PROVIDER", provider);
        args.putBoolean("RESCHEDULE", reschedule);
        fragmentConfirm.setArguments(args);
        return fragmentConfirm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appointment_confirm, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView, since initView looks up views on rootView.
        initView();
        Bundle bundle = getArguments();
        if(bundle != null){
            providerObject = bundle.getParcelable("PROVIDER");
            reschedule = bundle.getBoolean("RESCHEDULE");
        }
    }

    private void initView() {
        tvDate = (TextView) rootView.findViewById(R.id.tv_appoint_date);
        tvTime = (TextView) rootView.findViewById(R.id.tv_appoint_time);
        tvDuration = (TextView) rootView.findViewById(R.id.tv_appoint_am_pm);
        tvDocName = (TextView) rootView.findViewById(R.id.tv_appoint_doc);
        tvDocClinic = (TextView) rootView.findViewById(R.id.tv_appoint_clinic);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        ivDocProfile = (SimpleDraweeView) rootView.findViewById(R.id.iv_doc_pic);
        llAddToCalendar = (LinearLayout)rootView.findViewById(R.id.ll_add_to_calendar);
        llAddToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_EDIT with the event MIME type opens a calendar app's editor pre-filled
                // with these values; the user still has to save the event.
                Intent calIntent = new Intent(Intent.ACTION_EDIT);
                calIntent.setType("vnd.android.cursor.item/event");
                calIntent.putExtra(CalendarContract.Events.TITLE,"Appointment with "+tvDocName.getText().toString());
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, bookedTime);
                // The event ends 10 minutes after it starts: 10 × 60000 = 600000 ms added to
                // bookedTime.
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, bookedTime  + (10*60000L));
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                calIntent.putExtra(CalendarContract.Events.DESCRIPTION,"Dummy Desc");
                startActivity(calIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a provider argument the screen keeps its layout placeholders and bookedTime
        // stays 0.
        if (providerObject != null) {
            updateUI(providerObject);
        }
    }

    private void updateUI(Provider provider) {

        // The screen view is logged for new bookings only, once on every resume.
        if (!reschedule) {
            DAHelper.trackMixpanel("screenView", "NewAppoinment");
        }

        if (provider != null) {
            String date = DateUtils.dateConversionUTC(provider.getAppointmentTime());
            String time = DateUtils.timeConverterUTC(provider.getAppointmentTime());
            String ampm = DateUtils.convertStringToAMPM(provider.getAppointmentTime(),getContext());
            bookedTime = DateUtils.convertStringDateToMillisecond(provider.getAppointmentTime());
            tvDate.setText(date);
            tvTime.setText(time);
            // For the country "TH" the AM/PM label is left as the layout's text.
            if(!"TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
                tvDuration.setText(ampm);
            providerInfo = provider.getProviderInfo();
            if (providerInfo != null) {
                // The name is shown alone when there is no type. For the three mental-wellness
                // spellings the designation is added in brackets; for any other type the type
                // itself is added, e.g. "name (Dentist)".
                if (TextUtils.isEmpty(providerInfo.getProviderType())) {
                    tvDocName.setText(providerInfo.getProviderName());
                } else if("mentalWellness".equalsIgnoreCase(providerInfo.getProviderType())||
                        "Mental Wellness".equalsIgnoreCase(providerInfo.getProviderType()) ||
                        ",mentalWellness".equalsIgnoreCase(providerInfo.getProviderType())) {
                    tvDocName.setText(providerInfo.getProviderName() + " (" + providerInfo.getDesignation() + ")");
                } else {
                    tvDocName.setText(providerInfo.getProviderName() + " (" + providerInfo.getProviderType() + ")");
                }
                tvDocClinic.setText(providerInfo.getProviderClinic());
                // Loading Image
                RoundingParams roundParms = RoundingParams.fromCornersRadius(5f);
                roundParms.setRoundAsCircle(true);
                // DISK_CACHE as the lowest level means this request never goes to the network.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(providerInfo.getProviderImgUrl()))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                        .build();
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                // If the photo is already in the main disk cache, it is loaded through a
                // controller with circular rounding. Otherwise setImageURI fetches it the normal
                // way, and this method sets no rounding for it.
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(ivDocProfile.getController())
                            .build();
                    ivDocProfile.getHierarchy().setRoundingParams(roundParms);
                    ivDocProfile.setController(controller);
                } else {
                    ivDocProfile.setImageURI(providerInfo.getProviderImgUrl());
                }
            }

            // Only a reschedule changes the title; a new booking keeps the layout's title.
            if (reschedule) {
                tvTitle.setText(R.string.appointment_rescheduled);
            }
        }
    }
}
