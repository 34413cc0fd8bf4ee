/*
 * Lets the user pick a new date and time for an existing consultation. On start it works out the
 * slot length from the provider type, the country and an optional session-duration extra, then
 * fetches the doctor's availability for the shown month. The response's start/end ranges are cut
 * into slots, shifted to local wall-clock time and grouped by day of month in dateMap. The
 * calendar enables those days, and choosing a day fills the carousel from dateMap. Picking a
 * carousel item or pressing select builds appointmentTime, which goes with the IDs to a
 * confirmation dialog flagged as a reschedule; changing the month refetches and rebuilds dateMap,
 * and each new day or month clears the chosen time.
 */
package com.elnobex.appointment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.appointment.time.AnimatedTextCarouselListener;
import com.elnobex.appointment.time.AnimatedTextCarouselViewPager;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.appointment.Provider;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brilevik.view.CustomCalendarView;
import com.brilevik.view.DACalendarListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles its own clicks (select, back, close and the confirmation-dialog buttons) in onClick, and
 * carousel picks in onTextSelected.
 */
public class RescheduleAppointmentActivity extends AppCompatActivity implements
        View.OnClickListener, AnimatedTextCarouselListener {

    private LinearLayout ll_back, ll_cross;
    private Dialog confirmationDialog;
    /**
     * Months are 1-based, with January as 1, as sent to the availability call; selected_month and
     * selected_year follow the month the calendar shows.
     */
    private int current_month, current_year, selected_month, selected_year;
    /**
     * appointmentTime holds the chosen day plus the slot's local clock text and stays null until a
     * time is picked; the select button, onTextSelected and every reset write it, and
     * appointmentTimeUTC is its conversion through DateUtils.localToUTC.
     */
    private String doctorID, clinicID, selectTime, selectSlot, appointmentTime,
            appointmentTimeUTC;
    private CustomCalendarView calendarView;
    private String providerType = "";
    private ArrayList<TimeModel> list = new ArrayList<>();
    private LinkedHashMap<String, String> hm;
    private ArrayList<SpannableString> items = new ArrayList<>();
    private AnimatedTextCarouselViewPager carroselViewPager;
    private long defaultStartTime = 0;
    private String consultID;
    /**
     * Slot length in milliseconds, 10 minutes (600000) by default; onCreate may replace it. It is
     * both the step for cutting availability ranges into slots and the session duration passed to
     * the confirmation dialog.
     */
    private int slot_stride = 10* 60 * 1000;
    private Button txt_select;
    /**
     * The chosen day as dd-MMM-yyyy in US locale once availability loads or a day is tapped; it is
     * the first part of appointmentTime.
     */
    private String selectDate;
    private Dialog prgDialog;
    /**
     * Maps a day of the selected month to the sorted slot start times on that day. The times are
     * milliseconds shifted by the local offset, so reading them in UTC gives local clock fields;
     * only days with at least one slot are kept.
     */
    private HashMap<Integer, ArrayList<Long>> dateMap = new HashMap<>();
    private TextView tvNoTimeslots;
    /**
     * Outside TH this takes the second line of the chosen carousel item, which is the AM/PM
     * marker, and is sent as DURATION_TIME; in TH it is null.
     */
    private String duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        hideActionBar();
        // One progress dialog is shared by the availability and reschedule calls, and each of
        // their callbacks stops it.
        prgDialog = DialogUtils.getProgressBar(this);
        carroselViewPager = findViewById(R.id.carroselViewPager);
        tvNoTimeslots = findViewById(R.id.tvNoTimeslots);
        calendarView = findViewById(R.id.calendar_view);
        txt_select = findViewById(R.id.txt_select);
        txt_select.setOnClickListener(this);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_cross = findViewById(R.id.ll_cross);
        ll_cross.setOnClickListener(this);
        // The four extras are read only when the intent carries extras; otherwise the IDs stay
        // null and providerType stays empty.
        if (getIntent().getExtras() != null) {
            doctorID = getIntent().getStringExtra("doctorID");
            clinicID = getIntent().getStringExtra("CLINIC_ID");
            consultID = getIntent().getStringExtra("consultantId");
            providerType = getIntent().getStringExtra("providerType");
        }
        // Records a screen-view analytics event for the time-slot screen.
        DAHelper.trackMixpanel("screenView", "ConfirmTimeSlot");

        // The slot length rules run in order and later ones win. Mental wellness gets 30 minutes
        // in TH and 60 elsewhere, then some TH provider types get 15 minutes, then a positive
        // consultSessionDuration extra replaces either; for example, providerType 'Mental
        // Wellness' outside TH gives 60 * 60 * 1000 = 3600000.
        if("mentalWellness".equalsIgnoreCase(providerType) || "Mental Wellness".equalsIgnoreCase(providerType)) {
            if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                slot_stride = 30 * 60 * 1000;
            } else {
                slot_stride = 60 * 60 * 1000;
            }
        }

        // The aesthetics match is case-sensitive, while nutrition, specialist and GP ignore case.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()) && ("aesthetics".equals(providerType)
                || "nutrition".equalsIgnoreCase(providerType) || "specialist".equalsIgnoreCase(providerType)
                || "GP".equalsIgnoreCase(providerType))) {
            slot_stride = 15 * 60 * 1000;
        }

        // The extra is used directly as milliseconds, with no unit conversion; zero or negative
        // values keep the stride from the rules above.
        if (getIntent().hasExtra("consultSessionDuration")) {
            int time = getIntent().getIntExtra("consultSessionDuration", 0);
            if (time > 0) {
                slot_stride =  time;
            }
        }

        // Starts with today's month and year; these are the values sent on the first availability
        // request.
        selectDate = getCurrentDate();
        Calendar cal = Calendar.getInstance();
        current_month = cal.get(Calendar.MONTH) + 1;
        current_year = cal.get(Calendar.YEAR);
        selected_month = current_month;
        selected_year = current_year;

        // Availability is fetched only when a network is connected; otherwise a connection error
        // is shown.
        if (NetworkUtils.isNetworkConnected(RescheduleAppointmentActivity.this)) {
            getDoctorAvailability();

        } else {
            DialogUtils.showErrorMessage(RescheduleAppointmentActivity.this,
                    getString(R.string.connection_error));
        }

        // getDoctorAvailability returns before its callback runs, so the calendar is set up here
        // while the request is in flight, and the callback later enables days on it.
        initViewCalendarView();
    }

    /**
     * Sends the new time for this consultation. On success it parses the response as a Provider
     * and opens the home screen with RESCHEDULE, PROVIDER and APPOINTMENT_TIME, clearing the
     * activities above it.
     */
    private void reschedule() {
        String jwtToken = AppUtils.getFirebaseAppToken(this);
        // Without a token nothing is sent and no progress is shown.
        if (TextUtils.isEmpty(jwtToken))
            return;
        // The progress dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            DialogUtils.startCircularProgress(prgDialog);
        }
        // The request data travels as headers; newAppointmentTime is the local wall-clock string,
        // not appointmentTimeUTC, and the reason text is fixed.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("consultId", consultID);
        headers.put("doctorId", doctorID);
        headers.put("newAppointmentTime", appointmentTime);
        headers.put("reasonForChange", "no reason");

        // The performance trace is stopped in both callbacks, so each request closes its own
        // trace.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("rescheduleAppointment");
        myTrace.start();
        NetworkClient.ConsultAPI.rescheduleAppointment(jwtToken, headers, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject appointment, Response response) {
                myTrace.stop();
                Gson gson = new Gson();
                Provider provider = gson.fromJson(appointment.toString(), Provider.class);
                DialogUtils.stopCircularProgress(prgDialog);

                Intent intent = new Intent(RescheduleAppointmentActivity.this, HomeScreenActivity.class);
                intent.putExtra("RESCHEDULE", true);
                intent.putExtra("PROVIDER", provider);
                intent.putExtra("APPOINTMENT_TIME", appointmentTime);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(prgDialog);
                // A 401 triggers a token refresh; the reschedule is not retried and no message is
                // shown.
                if (retrofitError  != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Loads availability for selected_year and selected_month, then rebuilds dateMap, the
     * calendar's enabled days and the default selection. Each key of the response is read as a
     * range start in milliseconds, and its value as that range's end.
     */
    private void getDoctorAvailability() {
        DialogUtils.startCircularProgress(prgDialog);
        String jwtToken =  AppUtils.getFirebaseAppToken(this);
        DoctorAvailabilityRequest request = new DoctorAvailabilityRequest();
        request.doctorId = doctorID;

        Trace myTrace = FirebasePerformance.getInstance().newTrace("getDoctorAvailability");
        myTrace.start();
        // Year and month are sent as decimal strings, with the month 1-based.
        NetworkClient.DoctorAPI.getDoctorAvailability(selected_year + "", selected_month + "", jwtToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(prgDialog);
                // A null body leaves the previous dateMap and selection as they were; only the
                // progress dialog is stopped.
                if (jsonObject != null) {
                    dateMap.clear();
                    // smallestDate tracks the earliest shifted range start or kept slot. Zero
                    // means not set yet, which is why the less-than test alone cannot set it.
                    long smallestDate = 0;
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Millis do not depend on the calendar's zone, so this is the current instant;
                    // it is shifted by each range's offset before it is compared with shifted
                    // slots.
                    long currentTimeMillis = cal.getTimeInMillis();

                    // Adding the local offset in force at each range start and reading the result
                    // in a UTC calendar gives local wall-clock fields. For example, at UTC+8 the
                    // offset is 28800000, and a 16:00 UTC start is read as 00:00 on the next local
                    // day.
                    ArrayList<Integer> enableDates = new ArrayList<>();
                    for (String key : jsonObject.keySet()) {
                        // The offset is taken at the range start and applied to both ends, so a
                        // range that crosses a daylight-saving change keeps a single offset
                        // throughout.
                        int offset = TimeZone.getDefault().getOffset(Long.parseLong(key));
                        Date date1 = new Date(Long.parseLong(key) + offset);
                        cal.setTimeInMillis(date1.getTime());
                        if (date1.getTime() < smallestDate) {
                            smallestDate = date1.getTime();
                        }

                        if(smallestDate == 0) {
                            smallestDate = date1.getTime();
                        }
                        // Local day of month on which the range starts. dateMap is keyed by day
                        // only, which works because only slots in selected_month are kept.
                        int firstValidDate = cal.get(Calendar.DAY_OF_MONTH);
                        ArrayList<Long> val = new ArrayList<>();
                        // Ranges starting on the same day add to that day's existing list instead
                        // of replacing it.
                        if (dateMap.containsKey(firstValidDate)) {
                            val = dateMap.get(firstValidDate);
                        }
                        long endDate = Long.parseLong(jsonObject.get(key).getAsString()) + offset;
                        Calendar c1 = Calendar.getInstance();
                        c1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // day of month of the last visited slot; differs from firstValidDate if the range runs into the next day
                        int duration = firstValidDate, month = selected_month;
                        long startDateTemp =  Long.parseLong(key) + offset;
                        // First walk: slots from the start up to and including the end, one stride
                        // apart. Slots on the start day are kept when they are in the selected
                        // month and not past; the first slot on another day is saved in
                        // startDateTemp and the walk stops. For example, at UTC+8 with a 30-minute
                        // stride, a 15:00 to 17:00 UTC range becomes 23:00 to 01:00 local, so
                        // 23:00 and 23:30 are kept and the walk stops at 00:00.
                        for (long millis = Long.parseLong(key) + offset; millis <= endDate; millis += slot_stride) {
                            c1.setTimeInMillis(millis);
                            duration = c1.get(Calendar.DAY_OF_MONTH);
                            month = c1.get(Calendar.MONTH) + 1;
                            if (duration == firstValidDate) {
                                if ((c1.get(Calendar.MONTH) + 1) == selected_month && millis >= currentTimeMillis + offset) {
                                    val.add(millis);
                                 }
                            } else {
                                startDateTemp = millis;
                                break;
                            }
                        }
                        // Sorting keeps each day's slots in time order even when several ranges,
                        // in any key order, add to the same day.
                        Collections.sort(val);

                        if (val.size() > 0) {
                            if (smallestDate > val.get(0)) {
                                smallestDate = val.get(0);
                            }
                        }

                        // The list is stored and then removed if empty, so a day with no future
                        // slot in the month enters neither dateMap nor enableDates.
                        dateMap.put(firstValidDate, val);
                        if (val.size() == 0) {
                            dateMap.remove(firstValidDate);
                        } else {
                            enableDates.add(cal.get(Calendar.DAY_OF_MONTH));
                        }

                        // The range ran into another day, and its remaining slots are collected
                        // under that day's key.
                        if (duration != firstValidDate) {
                            ArrayList<Long> val1 = new ArrayList<>();
                            if (dateMap.containsKey(duration)) {
                                val1 = dateMap.get(duration);
                            }
                            // Unlike the first walk, this one excludes the range end. Past slots
                            // are filtered out as in the first walk.
                            for (long millis = startDateTemp; millis < endDate; millis += slot_stride) {
                                 c1.setTimeInMillis(millis);
                                 int monthTemp = c1.get(Calendar.MONTH) +1;
                                if (monthTemp == selected_month && millis >= currentTimeMillis + offset) {
                                    val1.add(millis);
                                }
                            }
                            // The second day's list is stored only when the first slot on that day
                            // falls in selected_month, so a range running from the month's last
                            // day into the next month adds nothing for the new day. In the example
                            // above, 00:00 and 00:30 go under the next day and 01:00 is left out.
                            if (month == selected_month) {
                                Collections.sort(val1);
                                dateMap.put(duration, val1);
                                if (val1.size() == 0) {
                                    dateMap.remove(duration);
                                } else {
                                    // The added day is read from the last slot that the second
                                    // walk visited.
                                    enableDates.add(c1.get(Calendar.DAY_OF_MONTH));
                                }
                            }
                        }
                    }
                    calendarView.setDayList(enableDates);

                    // 100 is above any day of month, so it stands for no enabled day, and the loop
                    // leaves the smallest enabled day in nextDate.
                    int nextDate = 100;
                    for (Integer day : enableDates) {
                        if(day < nextDate) {
                           nextDate = day;
                        }
                        // The calendar takes a 0-based month, hence selected_month - 1.
                        calendarView.markDayEnabled(day, selected_month - 1);
                    }

                    // Only the time of day from smallestDate survives; day, month and year are
                    // overwritten below with the earliest enabled day, which is then marked as
                    // selected.
                    Calendar nextDateCal = Calendar.getInstance();
                    nextDateCal.setFirstDayOfWeek(Calendar.SUNDAY);
                    nextDateCal.setTimeInMillis(smallestDate);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    // The earlier choice is dropped, so a time picked before the reload cannot be
                    // sent with the newly loaded day.
                    selectSlot = null;
                    selectTime = null;
                    defaultStartTime = 0;
                    appointmentTime = null;
                    // With an enabled day, its slots fill the carousel and selectDate becomes that
                    // day as dd-MMM-yyyy. With none, dateMap and the carousel are emptied and the
                    // no-timeslots text is shown.
                    if (nextDate != 100) {
                        updateTimePicker(nextDate);
                        nextDateCal.set(Calendar.DAY_OF_MONTH, nextDate);
                        nextDateCal.set(Calendar.MONTH, selected_month - 1);
                        nextDateCal.set(Calendar.YEAR, selected_year);
                        calendarView.markDayAsSelectedDay(nextDateCal.getTime());
                        selectDate = sdf.format(nextDateCal.getTime());
                    } else {
                        dateMap.clear();
                        items.clear();
                        loadCarrossel(items);
                        tvNoTimeslots.setVisibility(View.VISIBLE);
                        carroselViewPager.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                // On failure the selection is reset and the time picker shows no slots.
                clearDates();
                DialogUtils.stopCircularProgress(prgDialog);
                // The error dialog is skipped once the activity is finishing.
                if (!isFinishing()) {
                    DialogUtils.showErrorMessage(RescheduleAppointmentActivity.this,
                            getString(R.string.connection_error));
                }
                // A 401 refreshes the token, but the availability request is not repeated.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Drops dateMap and the chosen time, then asks the picker for day 1, since DAY_OF_MONTH is set
     * to 1. With dateMap empty, this shows the no-timeslots text.
     */
    private void clearDates() {
        dateMap.clear();
        selectSlot = null;
        selectTime = null;
        defaultStartTime = 0;
        appointmentTime = null;
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, selected_month - 1);
        cal.set(Calendar.YEAR, selected_year);
        updateTimePicker(cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Formats the current moment as dd-MM-yyyy, with a numeric month, in the default locale and
     * zone. onCreate uses it as the first selectDate until availability loads or a day is tapped.
     */
    private String getCurrentDate() {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        Log.d("KEY", dateFormat.format(date));
        return dateFormat.format(date);
    }

    /**
     * To initialize the Calendar View
     */
    private void initViewCalendarView() {
        // Shows the current month with weeks starting on Monday and no days from the neighbouring
        // months.
        Calendar currentCalendar = Calendar.getInstance(Locale.US);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(false);
        calendarView.refreshCalendar(currentCalendar);
        // Selecting a day shows its slots, and changing the month refetches availability for that
        // month.
        calendarView.setCalendarListener(new DACalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                // The US locale keeps the month abbreviation in English whatever the device
                // language, matching the 'dd-MMM-yyyy HH:mm' pattern given to DateUtils.localToUTC
                // in TH.
                selectDate = simpleDateFormat.format(date);
                // Clearing the chosen time means the new day needs a fresh pick, or the select
                // button falls back to its first slot.
                selectSlot = null;
                selectTime = null;
                defaultStartTime = 0;
                appointmentTime = null;
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // dateMap is keyed by day of month only, so the tapped day is looked up as that
                // number.
                updateTimePicker(cal.get(Calendar.DAY_OF_MONTH));
            }

            @Override
            public void onMonthChanged(Date date) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Month and year are read from this calendar after its zone is set to UTC.
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                Log.e("TAG", TimeZone.getTimeZone("UTC").getDisplayName());
                selected_month = cal.get(Calendar.MONTH) + 1;
                selected_year = cal.get(Calendar.YEAR);
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    // Each month change rebuilds dateMap and the default selection from a fresh
                    // request.
                    getDoctorAvailability();
                } else {
                    DialogUtils.showErrorMessage(RescheduleAppointmentActivity.this, getString(R.string.connection_error));
                }
            }
        });
        // The calendar is refreshed again so the custom typeface is applied to the days already
        // drawn.
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-SemiBold.ttf");
        if (null != customTypeface) {
            calendarView.setCustomTypeface(customTypeface);
            calendarView.refreshCalendar(currentCalendar);
        }
    }

    private void hideActionBar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    /**
     * Builds a non-cancelable progress dialog with the app name and a fetching message; it is not
     * shown here.
     */
    private void showProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(getResources().getString(R.string.app_name));
        mProgressDialog.setMessage(getResources().getString(R.string.fetching_data));
        mProgressDialog.setCancelable(false);
    }

    private ProgressDialog mProgressDialog;

    /**
     * Fills the carousel with the given day's slots that are still in the future, using dateMap's
     * shifted millis.
     */
    private void updateTimePicker(int nextDate) {
        items.clear();
        ArrayList<Long> timeSlot = dateMap.get(nextDate);
        if (timeSlot != null && timeSlot.size() > 0) {
            if(carroselViewPager.getVisibility() != View.VISIBLE) {
                carroselViewPager.setVisibility(View.VISIBLE);
                tvNoTimeslots.setVisibility(View.INVISIBLE);
            }
            long now = System.currentTimeMillis();
            long shiftedNow = now + TimeZone.getDefault().getOffset(now);
            for(Long time: timeSlot) {
                // The shifted slot millis are compared with the current time shifted by the same offset.
                if (time > shiftedNow) {
                    items.add(convertLongToDate(time));
                } else {
                    Log.e("TAG", time + "," + System.currentTimeMillis());
                }
            }
            // A single slot is padded with a blank item of eight spaces, which onTextSelected
            // ignores.
            if(items.size() == 1) {
                items.add(getSpannable("        "));
            }
            loadCarrossel(items);
        } else {
            tvNoTimeslots.setVisibility(View.VISIBLE);
            carroselViewPager.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The three fsp_dialog IDs belong to the dialog built in showConfirmationDialog, which
        // routes its buttons here.
        switch (view.getId()) {
            // Continue closes only the confirmation dialog and keeps the user on this screen.
            case R.id.fsp_dialog_btn_continue:
                confirmationDialog.cancel();
                break;
            // Cancel and the close icon leave the flow: the home screen opens with the activities
            // above it cleared, and this one finishes.
            case R.id.fsp_dialog_btn_cancel:
            case R.id.fsp_dialog_cancel_iv:
                confirmationDialog.dismiss();
                Intent intent = new Intent(this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.txt_select:
                // With no explicit pick, the first carousel item is used, which is the earliest
                // future slot of the day because dateMap lists are sorted.
                if (appointmentTime == null && items != null && items.size() > 0) {
                    if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                        // In TH the item is 'HH:mm' plus a trailing newline, which split turns
                        // into a single part, so no second part is read; the result is selectDate
                        // plus the 24-hour time.
                        appointmentTime = selectDate + " " + items.get(0).toString().split("\n")[0];
                        appointmentTimeUTC = DateUtils.localToUTC(appointmentTime, "dd-MMM-yyyy HH:mm");
                        duration = null;
                    } else {
                        // Elsewhere the item has two lines, a 12-hour time and AM/PM. For an item
                        // '09:30' over 'AM' this gives selectDate + ' 09:30 am' and a duration of
                        // 'AM'.
                        appointmentTime = selectDate + " " + items.get(0).toString().split("\n")[0] +
                                " " + items.get(0).toString().split("\n")[1].toLowerCase();
                        duration = items.get(0).toString().split("\n")[1];
                        appointmentTimeUTC = DateUtils.localToUTC(appointmentTime);
                    }
                }

                if (appointmentTime != null) {
                    AppointmentConfirmationDialog dialog = new AppointmentConfirmationDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("DOCTOR_ID", doctorID);
                    bundle.putString("CLINIC_ID", clinicID);
                    bundle.putString("APPOINTMENT_TIME", appointmentTime);
                    bundle.putString("APPOINTMENT_TIME_UTC", appointmentTimeUTC);
                    // The stride is passed as consultSessionDuration in milliseconds.
                    if(slot_stride > 0) {
                        bundle.putInt("consultSessionDuration", slot_stride);
                    }

                    if (duration != null) {
                        bundle.putString("DURATION_TIME", duration);
                    }
                    bundle.putString("CONSULT_ID", consultID);
                    bundle.putBoolean("RESCHEDULE", true);
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), null);
                } else {
                    // Pressing select with no slots shows a prompt to choose a time.
                    showToast(getResources().getString(R.string.please_choose_time));
                }
                break;
            case R.id.ll_cross:
                showConfirmationDialog();
                break;
        }
    }

    private void showToast(String msg) {
        DialogUtils.showErrorMessage(this, msg);
    }

    /**
     * Builds a label whose text from index 6 onward is half size; in this class it is called only
     * with eight spaces, as carousel padding.
     */
    private SpannableString getSpannable(String s) {
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 6,
                s.length(), 0);
        return spannableString;
    }

    /**
     * Formats the timestamp with the pattern 'dd-MM-yyyy HH:mm a'; if anything throws, it logs the
     * message and returns an empty string.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("UTC");
            calendar.setTimeInMillis(timestamp);
            calendar.setTimeZone(tz);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
            Date currenTimeZone = (Date) calendar.getTime();
            return sdf.format(currenTimeZone);
        } catch (Exception e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return "";
    }

    /**
     * Formats the timestamp as dd-MMM-yyyy HH:mm; if anything throws, it logs the message and
     * returns an empty string.
     */
    public String getBookingTime(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("UTC");
            calendar.setTimeInMillis(timestamp);
            calendar.setTimeZone(tz);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
            Date currenTimeZone = (Date) calendar.getTime();
            return sdf.format(currenTimeZone);
        } catch (Exception e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return "";
    }

    /**
     * Turns a shifted slot time into a carousel label. Because the millis already include the
     * local offset, formatting in UTC gives local clock time. Outside TH the label is '09:30', a
     * newline and 'AM', with the marker at half size from index 6; in TH it is '14:30' plus a
     * newline, so the span from 6 to the end is empty.
     */
    private SpannableString convertLongToDate(long value) {
        Calendar mycal = Calendar.getInstance();
        mycal.setTimeInMillis(value);
        mycal.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(value);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm\na", Locale.US);
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            sdf = new SimpleDateFormat("HH:mm\n", Locale.US);
        }
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String val = sdf.format(date);
        SpannableString spannableString = new SpannableString(val);
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 6,
                val.length(), 0);
        return spannableString;
    }

    /**
     * Makes the carousel visible, hides the no-timeslots text, hands it the items with this
     * activity as listener, and refreshes its adapter.
     */
    void loadCarrossel(ArrayList<SpannableString> items) {
        if(carroselViewPager.getVisibility() != View.VISIBLE) {
            carroselViewPager.setVisibility(View.VISIBLE);
            tvNoTimeslots.setVisibility(View.INVISIBLE);
        }
        carroselViewPager.setItemsWithListener(items, this);
        if (carroselViewPager.getAdapter() != null) {
            carroselViewPager.getAdapter().notifyDataSetChanged();
            carroselViewPager.invalidate();
        }
    }

    @Override
    public void onTextSelected(View view, String item, int position) {
        // Ignores the blank padding item added by updateTimePicker, and any empty text.
        if("        ".equals(item)) return;
        if (item == null || TextUtils.isEmpty(item.trim())) {
            return;
        }
        // position indexes items, and the label is read again from items rather than from item;
        // the time is built the same way as in the select button.
        if (items != null && position < items.size()) {
            if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                appointmentTime = selectDate + " " + items.get(position).toString().split("\n")[0];
                appointmentTimeUTC = DateUtils.localToUTC(appointmentTime, "dd-MMM-yyyy HH:mm");
                duration = null;
            } else {
                appointmentTime = selectDate + " " + items.get(position).toString().split("\n")[0] +
                        " " + items.get(position).toString().split("\n")[1].toLowerCase();
                appointmentTimeUTC = DateUtils.localToUTC(appointmentTime);
                duration = items.get(position).toString().split("\n")[1];
            }
        }
    }

    /**
     * Builds a full-screen confirmation dialog whose continue, cancel and close-icon buttons are
     * handled in onClick. onClick reads confirmationDialog, so this field must be set here before
     * those buttons can fire.
     */
    private void showConfirmationDialog() {
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().
                getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button continueButton = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button cancelButton = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView cancelImage = (ImageView) confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        confirmationDialog.show();
    }
}
