/*
 * Shows the appointment slot picked on the calendar (date, time and duration read from the
 * fragment arguments) and lets the user confirm it, pick another time or close. Confirming follows
 * one of two paths, chosen by the RESCHEDULE argument. A new booking passes the doctor, clinic and
 * UTC time on to dependant onboarding, a MOH dialog or FSPActivity, depending on app-wide flags in
 * DAWApp. A reschedule posts the new time to the consult API and opens the home screen with the
 * returned provider. Arguments are copied into fields once in onCreateView, and the click handlers
 * read only those fields.
 */
package com.elnobex.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.appointment.Provider;
import com.elnobex.fragment.MOHDialogFragment;
import com.elnobex.fragment.dependant.DependantOnboardingActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppointmentConfirmationDialog extends DialogFragment implements View.OnClickListener {

    Button btn_select_another_time;
    Button btn_confirm;
    AppCompatImageView fsp_dialog_cancel_iv;

    TextView tv_date;
    TextView tv_time;
    TextView tv_slot;
    /**
     * Session length from the "consultSessionDuration" argument, 0 when absent; it is only passed
     * on to MOHDialogFragment.
     */
    private int slot_stride;
    /**
     * Slot time in the caller's display format: shown on screen, tracked, and sent back to the
     * home screen after a reschedule. The server and the next screens get appointmentTimeUTC
     * instead.
     */
    private String appointmentTime;
    private String appointmentTime24hr;
    private String appointmentTimeUTC;
    private String doctorId;
    private String clinicId;
    private boolean isReschedule = false;
    private String consultID;
    private Dialog progressDialog;
    private Integer selectedProgram;
    private boolean flowRepeated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's size attributes are ignored; onStart
        // sets the window size instead.
        View view = inflater.inflate(R.layout.dialog_appoinment_confirmation, null);
        fsp_dialog_cancel_iv = (AppCompatImageView)view.findViewById(R.id.fsp_dialog_cancel_iv);
        btn_select_another_time = (Button)view.findViewById(R.id.btn_select_another_time);
        btn_confirm = (Button)view.findViewById(R.id.generic_dialog_button_primary);
        tv_date = (TextView)view.findViewById(R.id.tv_date);
        tv_time = (TextView)view.findViewById(R.id.tv_time);
        tv_slot = (TextView)view.findViewById(R.id.tv_slot);
        // Created up front so rescheduleAppointment and both of its network callbacks start and
        // stop the same instance.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        if(getArguments() != null){
            // Falls back to ALL_PROGRAMMES when the caller sent no program.
            selectedProgram = getArguments().getInt("SELECTED_PROGRAM", AppUtils.ALL_PROGRAMMES);
            flowRepeated = getArguments().getBoolean("FLOW_REPEATED");
            doctorId = getArguments().getString("DOCTOR_ID");
            clinicId = getArguments().getString("CLINIC_ID");
            appointmentTime = getArguments().getString("APPOINTMENT_TIME");
            appointmentTimeUTC = getArguments().getString("APPOINTMENT_TIME_UTC");
            // The raw argument string is tracked, before it is split into date and time text.
            trackMixpanel("appointmentTimeSlotSelected", appointmentTime);
            String date = DateUtils.dateConversion(appointmentTime);
            String time = DateUtils.timeConverter(appointmentTime);
            String duration = getArguments().getString("DURATION_TIME");
            isReschedule = getArguments().getBoolean("RESCHEDULE",false);
            if (isReschedule) {
                // Read only when rescheduling; for a new booking consultID stays null and is never
                // used.
                consultID = getArguments().getString("CONSULT_ID");
            }
            slot_stride = getArguments().getInt("consultSessionDuration", 0);
            tv_date.setText(date);
            tv_time.setText(time);
            // Duration is optional; when it is missing the slot label keeps its layout text.
            if (duration != null) {
                tv_slot.setText(duration.toLowerCase());
            }
        }
        btn_select_another_time.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        fsp_dialog_cancel_iv.setOnClickListener(this);
        DAHelper.trackMixpanel("screenView", "ConfirmTimeSlot");
        return view;
    }

    /**
     * Converts a 12-hour "dd-MMM-yyyy hh:mm a" string to 24-hour form, so "02:30 PM" becomes
     * "14:30" with the date part unchanged. Input that does not parse is logged and returns an
     * empty string.
     */
    private String formatDate(String inputDate) {
        try {
            // Locale.US makes month abbreviations and AM/PM markers parse the same way whatever
            // the device language.
            SimpleDateFormat parseDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
            Date parsedDate = parseDate.parse(inputDate);
            SimpleDateFormat appendFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
            String formattedDate = appendFormat.format(parsedDate);
            return formattedDate;
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // remove the backgrounds
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private void trackMixpanel(String event, String eventValue) {
        // When the app has no Mixpanel instance the event is dropped silently.
        MixpanelAPI instance = DAWApp.getInstance().getMixpanelAPI();
        if (instance != null) {
            JSONObject eventJson = new JSONObject();
            try {
                eventJson.put("timeSlot", eventValue);
                eventJson.put("screenName", "CalendarScreen");
            } catch (Exception e) {

            }
            // Still sent if a put above failed, carrying whichever fields were added.
            instance.track(event,eventJson);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The dialog is 100 px narrower than the screen, e.g. 1080 → 980 px, with wrapped height.
        // This is done in onStart because the dialog window exists by then.
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // No break here, on purpose: this case logs its event and then falls through into the
            // close icon's dismiss.
            case R.id.btn_select_another_time:
                DAHelper.trackMixpanel("appointmentNotificationSelectAnotherTimeSlotTapped","AppointmentBookingScreen");
            case R.id.fsp_dialog_cancel_iv:
                dismiss();
                break;
            case R.id.generic_dialog_button_primary:
                DAHelper.trackMixpanel("appointmentNotificationPopUpConfirmTapped", "AppointmentBookingScreen");
                if(isReschedule) {
                    rescheduleAppointment();
                } else {
                    scheduleAppointment();
                }
                break;
        }
    }

    /**
     * Three branches: a dependant being added goes to onboarding. An updated profile or a
     * dependant goes to MOH or FSPActivity. Anyone else goes to FSPActivity without the flow and
     * program extras.
     */
    private void scheduleAppointment() {

        String selectedService = DAWApp.getInstance().getSelectedService();
        if (DAWApp.getInstance().isAddDependent()) {
            Intent intent = new Intent(getActivity(), DependantOnboardingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("DOCTOR_ID", doctorId);
            intent.putExtra("CLINIC_ID", clinicId);
            intent.putExtra("APPOINTMENT_TIME", appointmentTimeUTC);
            getActivity().startActivity(intent);
            dismiss();
        } else if ("YES".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated()) || DAWApp.getInstance().isDependent()) {
            // Dismissed first, and the MOH dialog is shown on the activity's fragment manager, so
            // it does not depend on this dialog staying attached.
            dismiss();

            // The MOH dialog is shown when the app flag is set or the service is mentalWellness
            // (exact case) or specialist (any case).
            if (DAWApp.getInstance().isShowMOHpopup() || "mentalWellness".equals(selectedService) || "specialist".equalsIgnoreCase(selectedService)) {
                MOHDialogFragment mohDialog = MOHDialogFragment.newInstance(false, false, true, doctorId,clinicId,appointmentTimeUTC,slot_stride,flowRepeated,selectedProgram);
                mohDialog.show(getActivity().getSupportFragmentManager(),"MOH");
            } else {

                Intent intent = new Intent(getActivity(), FSPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("DOCTOR_ID", doctorId);
                intent.putExtra("CLINIC_ID", clinicId);
                intent.putExtra("APPOINTMENT_TIME", appointmentTimeUTC);
                intent.putExtra("FLOW_REPEATED", flowRepeated);
                intent.putExtra("SELECTED_PROGRAM", selectedProgram);
                getActivity().startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), FSPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("DOCTOR_ID", doctorId);
            intent.putExtra("CLINIC_ID", clinicId);
            intent.putExtra("APPOINTMENT_TIME", appointmentTimeUTC);
            getActivity().startActivity(intent);
            dismiss();
        }
    }

    private void rescheduleAppointment() {

        // Without a token, nothing is sent and no progress is shown; the dialog simply stays open.
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        if(TextUtils.isEmpty(firebaseToken)) {
            return;
        }
        // show progress bar
        if(!getActivity().isFinishing()){
            DialogUtils.startCircularProgress(progressDialog);
        }
        HashMap<String,String> body = new HashMap<>();
        body.put("consultId",consultID);
        body.put("doctorId",doctorId);
        body.put("newAppointmentTime",appointmentTimeUTC);
        // The API receives this fixed reason text, as the user is never asked for one.
        body.put("reasonForChange","no reason");
        // Measures the request round-trip; both callbacks stop it before doing anything else.
        final Trace networkTrace = FirebasePerformance.getInstance().newTrace("rescheduleAppointment");
        networkTrace.start();
        NetworkClient.ConsultAPI.rescheduleAppointment(firebaseToken, body,new Callback<JsonObject>() {
            @Override
            public void success(JsonObject responseData, Response response) {
                networkTrace.stop();
                Gson gson = new Gson();
                // The response JSON is turned into a Provider, which goes to the home screen as
                // the "PROVIDER" extra.
                Provider provider = gson.fromJson(responseData.toString(), Provider.class);

                // Stopped before the attachment check, so the spinner is cleared even when the
                // fragment has gone.
                DialogUtils.stopCircularProgress(progressDialog);
                // The callback can arrive after the dialog has detached; getActivity() is then
                // null and no screen is opened.
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                intent.putExtra("RESCHEDULE", true);
                intent.putExtra("PROVIDER", provider);
                intent.putExtra("APPOINTMENT_TIME", appointmentTime);
                // CLEAR_TOP brings back an existing HomeScreenActivity and closes the screens
                // above it, instead of adding another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Allows state loss because the response may come after the activity has saved its
                // state, when a plain dismiss would throw.
                dismissAllowingStateLoss();
            }

            @Override
            public void failure(RetrofitError error) {
                networkTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 only refreshes the token. The request is not retried, and the dialog
                // closes either way while its screen is still there.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                if (getActivity() != null) dismissAllowingStateLoss();
            }
        });
    }
}
