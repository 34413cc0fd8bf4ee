/*
 * Shows the details of one appointment passed in the launching Intent under "Appointment" and lets
 * the user cancel or reschedule it. onCreate reads the appointment, hides both action buttons for
 * cross-border consultations, builds the list rows through displayData and inflateView, and
 * decides whether rescheduling is still open. A Handler-driven TimerTask rechecks that once a
 * second and hides the reschedule button when the lock period is reached; onDestroy stops it.
 * Cancel opens a confirmation dialog whose buttons all route through onClick; confirming calls the
 * cancel API and, on success, broadcasts "UPDATE_APPOINTMENT" and finishes.
 */
package com.elnobex.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.AppointmentDetailAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.appointment.Appointment;
import com.elnobex.document.DocModel;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.ProgressBarUtil;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnClickListener so one onClick serves the back arrow and the three buttons of the
 * confirmation dialog.
 */
public class AppointmentDetailActivity extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerList;
    @BindView(R.id.btnReschedule)
    Button btnReschedule;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    private Appointment appointment;
    LocalBroadcastManager localBroadcastManager;
    private ProgressBarUtil mProgressDialog;
    private Dialog progressDialog;
    /**
     * Set true only for cross-border consultations; handed to the adapter together with the row
     * list.
     */
    private boolean doctorAdvisor = false;
    /**
     * Created in showConfirmationDialog; the cancel callbacks and onClick dereference it, so they
     * rely on the dialog having been shown first.
     */
    private Dialog confirmationDialog;
    /**
     * Stays "" when the appointment has no provider info; forwarded to the reschedule screen as
     * the "providerType" extra.
     */
    private String providerType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);
        // Must run after setContentView so the @BindView fields are found in the inflated layout
        // before the following lines use them.
        ButterKnife.bind(this);
        hideActionBar();
        back.setOnClickListener(this);

        progressDialog = DialogUtils.getProgressBar(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = getIntent();
        appointment = intent.getParcelableExtra("Appointment");

        // With a null appointment or null details neither branch runs, and the buttons keep the
        // visibility set in the layout.
        if (appointment != null && appointment.getAppointmentDetails() != null) {
            if (appointment.getAppointmentDetails().getCrossBorderConsultation()) {
                doctorAdvisor = true;
                btnReschedule.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
            } else {
                btnReschedule.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
            }
        }
        DAHelper.trackMixpanel("screenView",
                "AppointmentDetails");
        if (appointment != null) {

            if (appointment.getProviderInfo() != null) {
                providerType = appointment.getProviderInfo().getProviderType();
            }
            displayData(appointment);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog();

            }
        });

        // Rescheduling is locked once the appointment is within the lock period
        long diff = 0;
        long appointmentTime = 0;
        boolean validTime = true;
        long lockReschedulingPeriod = 0;
        // Times are compared in whole seconds: an appointment 1800 s away with a 60-minute lock
        // gives 1800 < 3600, so validTime becomes false and the button is hidden. Without details
        // validTime stays true with zero period and time.
        if (appointment != null && appointment.getAppointmentDetails() != null) {
            lockReschedulingPeriod = ((appointment.getAppointmentDetails().getLockReschedulingPeriodInMinutes()));
            appointmentTime = ((DateUtils.convertStringDateToMillisecond(appointment.getAppointmentDetails().getAppointmentTime())) / 1000);
            diff = appointmentTime - (System.currentTimeMillis() / 1000);
            if (diff < lockReschedulingPeriod * 60) {
                validTime = false;
            }
        }
        if (validTime) {
            // The timer gets the lock period already converted to seconds and the appointment time
            // in seconds, matching the comparison in its run method.
            startTimer(lockReschedulingPeriod * 60, (appointmentTime));
            btnReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks at click time because the screen may have stayed open past the
                    // start of the lock period since onCreate.
                    if (appointment != null && appointment.getAppointmentDetails() != null) {
                        long lockReschedulingPeriod = ((appointment.getAppointmentDetails().getLockReschedulingPeriodInMinutes()));
                        long appointmentTime = ((DateUtils.convertStringDateToMillisecond(appointment.getAppointmentDetails().getAppointmentTime())) / 1000);
                        long diff = appointmentTime - (System.currentTimeMillis() / 1000);
                        if (diff < lockReschedulingPeriod * 60) {
                            btnReschedule.setVisibility(View.INVISIBLE);
                            return;
                        }
                    }

                    Intent intent = null;
                    boolean isSpecialistConsult = false;
                    if (appointment.getAppointmentDetails() != null)
                        isSpecialistConsult = appointment.getAppointmentDetails().isSpecialistConsult();
                    // Specialist consultations open SpecialistCalendarActivity with RESCHEDULE set
                    // to true; all others open RescheduleAppointmentActivity.
                    if (isSpecialistConsult) {
                        intent = new Intent(AppointmentDetailActivity.this, SpecialistCalendarActivity.class);
                        intent.putExtra("RESCHEDULE", true);
                    } else {
                        intent = new Intent(AppointmentDetailActivity.this, RescheduleAppointmentActivity.class);
                    }
                    if (appointment.getProviderInfo() != null) {
                        // Any exception while reading the duration is swallowed, leaving the
                        // "consultSessionDuration" extra unset.
                        try {
                            intent.putExtra("consultSessionDuration", (int) appointment.getProviderInfo().getConsultSessionDuration());
                        } catch (Exception ignored) {
                        }
                    }
                    // "consultantId" carries the appointment id; the provider id travels
                    // separately as "doctorID".
                    intent.putExtra("consultantId", appointment.getAppointmentDetails().getAppointmentId());
                    if (appointment.getProviderInfo() != null)
                        intent.putExtra("doctorID", appointment.getProviderInfo().getProviderId());
                    intent.putExtra("providerType", providerType);
                    startActivity(intent);
                }
            });
        } else {
            btnReschedule.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Posts consultId, doctorId and an empty reason to the cancel API with the Firebase app token,
     * reading both ids from the appointment field and timing the call with the "cancelAppointment"
     * performance trace.
     */
    private void deleteAppointment(final String consultId) {
        String firebaseToken = AppUtils.getFirebaseAppToken(this);
        // The progress dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("consultId", appointment.getAppointmentDetails().getAppointmentId());
        jsonObject.addProperty("doctorId", appointment.getProviderInfo().getProviderId());
        jsonObject.addProperty("reasonForCancelation", "");
        final Trace trace = FirebasePerformance.getInstance().newTrace("cancelAppointment");
        trace.start();
        NetworkClient.ConsultAPI.cancelAppointment(firebaseToken, jsonObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject deleteResponse, Response response) {
                trace.stop();
                confirmationDialog.dismiss();
                // Sets the app-wide force-refresh flag and sends the local "UPDATE_APPOINTMENT"
                // broadcast before finishing, so any receiver registered for that action learns of
                // the cancellation.
                DAWApp.getInstance().setForceRefreshFragment(true);
                DialogUtils.stopCircularProgress(progressDialog);
                Intent intent = new Intent("UPDATE_APPOINTMENT");
                localBroadcastManager.sendBroadcast(intent);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                confirmationDialog.dismiss();
                DialogUtils.stopCircularProgress(progressDialog);
                // On a 401 status the app token is refreshed; other failures only close the
                // dialogs and the activity stays open.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending timer callback so run cannot touch btnReschedule after the activity
        // is destroyed.
        stopTimer();
    }

    /**
     * Adds one collapsed row per section present, in order: "0" provider, "1" clinic, "2" fee. An
     * appointment with provider and fee but no clinic yields types "0" and "2". With no sections
     * no adapter is set and the list stays empty.
     */
    private void displayData(Appointment appointments) {
        ArrayList<DocModel> docModels = new ArrayList<>();
        if (appointments != null) {
            if (appointments.getProviderInfo() != null) {
                DocModel docModel = new DocModel();
                docModel.setExpand(false);
                docModel.setType("0");
                docModels.add(docModel);
            }

            if (appointments.getClinicInfo() != null) {
                DocModel docModel = new DocModel();
                docModel.setExpand(false);
                docModel.setType("1");
                docModels.add(docModel);
            }

            if (appointments.getConsultFee() != null) {
                DocModel docModel = new DocModel();
                docModel.setExpand(false);
                docModel.setType("2");
                docModels.add(docModel);
            }
        }

        if (docModels.size() > 0) {
            inflateView(docModels, appointments);
        }
    }

    /**
     * Attaches an adapter over the rows, the full appointment and doctorAdvisor, laid out
     * vertically by a LinearLayoutManager.
     */
    private void inflateView(ArrayList<DocModel> docModels, Appointment appointments) {
        AppointmentDetailAdapter adapter = new AppointmentDetailAdapter(AppointmentDetailActivity.this,
                docModels, appointments, doctorAdvisor);
        recyclerList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.setAdapter(adapter);
    }

    private void hideActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public void onClick(View view) {
        // Back finishes; the dialog's continue button and close icon only cancel the dialog; its
        // cancel button sends the cancellation request.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fsp_dialog_btn_continue:
            case R.id.fsp_dialog_cancel_iv:
                confirmationDialog.cancel();
                break;
            case R.id.fsp_dialog_btn_cancel:
                deleteAppointment(appointment.getAppointmentDetails().getAppointmentId());
                break;
            default:
                break;
        }
    }

    /**
     * True when details are missing or the no-refund window is 0; otherwise false once the
     * remaining seconds are at most the window. A 24-hour window with the appointment 20 hours
     * away gives 72000 <= 86400, so not refundable.
     */
    private boolean isRefundable() {
        boolean refundable = true;
        if (appointment != null && appointment.getAppointmentDetails() != null) {
            long noRefundPeriodForCancelInHours = appointment.getAppointmentDetails().getNoRefundPeriodForCancelInHours();
            if (noRefundPeriodForCancelInHours == 0) {
                return refundable;
            } else {
                long appointmentTime1 = ((DateUtils.convertStringDateToMillisecond(appointment.getAppointmentDetails().getAppointmentTime())) / 1000);
                long currentTime = System.currentTimeMillis() / 1000;
                long diff = appointmentTime1 - currentTime;
                if (diff <= (noRefundPeriodForCancelInHours * 60 * 60))
                    refundable = false;
            }
        }
        return refundable;
    }

    /**
     * Builds a new dialog on every call, replacing the stored reference; when not refundable the
     * message includes the no-refund window in hours.
     */
    private void showConfirmationDialog() {
        long noRefundPeriodForCancelInHours = 0;
        if (appointment != null && appointment.getAppointmentDetails() != null) {
            noRefundPeriodForCancelInHours = appointment.getAppointmentDetails().getNoRefundPeriodForCancelInHours();
        }
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        TextView tvMessage = (TextView) confirmationDialog.findViewById(R.id.tvMessage);
        if (!isRefundable()) {
            String format = String.format(getString(R.string.are_you_sure_you_want_to_cancel_no_refund), noRefundPeriodForCancelInHours + "");
            tvMessage.setText(format);
        } else
            tvMessage.setText(R.string.are_you_sure_you_want_to_cancel);
        Button button_Continue = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button button_cancel = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView imageView_cancel = (ImageView) confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        button_cancel.setOnClickListener(this);
        button_Continue.setOnClickListener(this);
        imageView_cancel.setOnClickListener(this);
        confirmationDialog.show();
    }


    /**
     * Null until startTimer runs and again after stopTimer.
     */
    private TimerTask mTimerTask;

    /**
     * Starts only when no timer is running, so repeated calls cannot post a second callback chain.
     */
    private void startTimer(long rescheduleMins, long apptTime) {
        if (!isRunning()) {
            mTimerTask = new TimerTask(rescheduleMins, apptTime);
            mTimerTask.start(millisUntilNextSecond());
        }
    }

    /**
     * Returns the millisecond part of the current time, 0 to 999, used as the delay before the
     * first check.
     */
    public static long millisUntilNextSecond() {
        return Calendar.getInstance().getTime().getTime() % 1000;
    }

    private void stopTimer() {
        if (isRunning()) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private boolean isRunning() {
        return (mTimerTask != null && mTimerTask.isRunning());
    }

    /**
     * A Runnable that reposts itself on a Handler bound to the creating thread's Looper, here the
     * main thread since it is built from onCreate.
     */
    private class TimerTask implements Runnable {
        /**
         * the interval between two checks of the reschedule lock
         */
        private static final long REPEAT_MILLIS = 1000;

        private final Handler mHandler = new Handler();
        private boolean mIsRunning;
        /**
         * Holds the value passed by startTimer, which here is the lock period in seconds.
         */
        private long rescheduleMins;
        private long apptTime;

        public TimerTask(long rescheduleMins, long apptTime) {
            this.rescheduleMins = rescheduleMins;
            this.apptTime = apptTime;
        }

        /**
         * returns if the timer runs currently
         */
        public boolean isRunning() {
            return mIsRunning;
        }

        /**
         * starts the timer after the given delay
         */
        public void start(long initialDelay) {
            // The guard stops a second start from posting a parallel chain of callbacks.
            if (!mIsRunning) {
                mIsRunning = true;

                this.mHandler.postDelayed(this, initialDelay);
            }
        }

        /**
         * cancels the timer
         */
        public void cancel() {
            if (mIsRunning) {
                mIsRunning = false;

                // Drops any pending post so run is not called again.
                this.mHandler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            long currentTime = (System.currentTimeMillis() / 1000);
            long diff = apptTime - currentTime;

            // Uses <= where onCreate uses <: with a 3600 s lock the button hides when exactly 3600
            // s remain, and the timer stops itself.
            if (diff <= rescheduleMins) {
                cancel();
                btnReschedule.setVisibility(View.INVISIBLE);
            }
            // Reposts only while still running, so a cancel in the step above ends the chain.
            if (isRunning()) {
                this.mHandler.postDelayed(this, REPEAT_MILLIS);
            }
        }
    }
}
