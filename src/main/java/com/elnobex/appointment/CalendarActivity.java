/*
 * Lets the user pick an appointment slot with a doctor. On create, and on every month change, it
 * fetches the doctor's availability ranges for the month shown. It cuts each range into slots
 * spaced slot_stride milliseconds apart and groups them by day of month in dateMap. Days that have
 * slots are enabled in the calendar, and the chosen day's slots become carousel texts in items. A
 * slot becomes the selection when the carousel lands on it; otherwise the first item is used on
 * confirm. The slot text is then turned back into a local date-time plus a UTC form and handed to
 * the confirmation dialog. Slot times are held as local wall-clock values stored in UTC-based
 * millis.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.appointment.time.AnimatedTextCarouselListener;
import com.elnobex.appointment.time.AnimatedTextCarouselViewPager;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.brilevik.view.CustomCalendarView;
import com.brilevik.view.DACalendarListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles its own view clicks, including the three buttons of the exit confirmation dialog, and
 * receives carousel selections through onTextSelected.
 */
public class CalendarActivity extends AppCompatActivity implements View.OnClickListener, AnimatedTextCarouselListener {

    private CustomCalendarView calendarView;
    private ArrayList<TimeModel> list = new ArrayList<TimeModel>();
    /**
     * Month numbers here are 1-based (1 = January), so they need -1 before being passed to
     * Calendar.
     */
    private int current_month;
    private int selected_month;
    private LinearLayout ll_cross, ll_back;
    private String clinicID, doctorID, selectSlot, selectTime, appointmentTimeUTC;
    private ArrayList<SpannableString> items = new ArrayList<>();
    private long defaultStartTime = 0;
    private Button txt_select;
    private AnimatedTextCarouselViewPager carroselViewPager;
    private int selected_year;
    private int current_year;
    private ProgressDialog mProgressDialog;
    /**
     * Chosen slot as selectDate plus the slot text. Null means nothing has been chosen, which
     * makes the select button fall back to the first carousel item.
     */
    private String appointmentTime;
    /**
     * Spacing between consecutive slots in milliseconds, ten minutes by default. onCreate may
     * change it by service and country, and a positive consultSessionDuration extra replaces it.
     * It is also forwarded to the confirmation dialog.
     */
    private int slot_stride = 10 * 60 * 1000;
    /**
     * Maps a day of the month in selected_month to that day's sorted, still-future slot times, as
     * local wall-clock millis. It holds one month at a time and is rebuilt on each availability
     * response.
     */
    private HashMap<Integer, ArrayList<Long>> dateMap = new HashMap<>();
    private TextView tvNoTimeslots;
    private boolean flowRepeated;
    private Integer selectedProgram;
    /**
     * Starts as dd-MM-yyyy. The availability response and date taps set it as dd-MMM-yyyy, the
     * pattern the UTC conversion in onClick and onTextSelected parses.
     */
    private String selectDate;
    private LinkedHashMap<String, String> hm;
    private Dialog confirmationDialog;
    private Dialog progressDialog;
    /**
     * Holds the second line of the slot text, which is the AM/PM marker outside Thailand, and null
     * in Thailand.
     */
    private String duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        hideActionBar();
        final String selectedService = DAWApp.getInstance().getSelectedService();
        // Stride rules apply in order, so a later match replaces an earlier one. For example,
        // mental wellness gives 30 minutes in Thailand and 60 elsewhere.
        if ("mentalWellness".equals(selectedService)) {
            if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                slot_stride = 30 * 60 * 1000;
            } else {
                slot_stride = 60 * 60 * 1000;
            }
        }
        DAHelper.trackMixpanel("screenView", "Timeslots");
        // Both extras are passed on unchanged to the confirmation dialog; SELECTED_PROGRAM
        // defaults to AppUtils.ALL_PROGRAMMES.
        flowRepeated = getIntent().getBooleanExtra("FLOW_REPEATED", false);
        selectedProgram = getIntent().getIntExtra("SELECTED_PROGRAM", AppUtils.ALL_PROGRAMMES);
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()) && ("aesthetics".equals(selectedService)
                || "nutrition".equalsIgnoreCase(selectedService) || "specialist".equalsIgnoreCase(selectedService) || "generalPractitioner".equalsIgnoreCase(selectedService))) {
            slot_stride = 15 * 60 * 1000;
        }
        // The extra is read as milliseconds and used only when positive, and it then overrides
        // every stride chosen above.
        if (getIntent().hasExtra("consultSessionDuration")) {
            final int duration = getIntent().getIntExtra("consultSessionDuration", 0);
            if (duration > 0) {
                slot_stride = duration;
            }
        }
        progressDialog = DialogUtils.getProgressBar(this);
        carroselViewPager = findViewById(R.id.carroselViewPager);
        tvNoTimeslots = findViewById(R.id.tvNoTimeslots);
        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);
        txt_select = (Button) findViewById(R.id.txt_select);
        txt_select.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_cross = (LinearLayout) findViewById(R.id.ll_cross);
        ll_cross.setOnClickListener(this);
        doctorID = getIntent().getStringExtra("doctorID");
        clinicID = getIntent().getStringExtra("CLINIC_ID");
        selectDate = getCurrentDate();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to match the month number sent to the
        // availability API.
        current_month = calendar.get(Calendar.MONTH) + 1;
        current_year = calendar.get(Calendar.YEAR);
        selected_month = current_month;
        selected_year = current_year;
        if (NetworkUtils.isNetworkConnected(this)) {
            getDoctorAvailability();
        } else {
            DialogUtils.showErrorMessage(CalendarActivity.this, getString(R.string.connection_error));
        }
        initViewCalendarView();

    }

    /**
     * Fetches availability for selected_year and selected_month and rebuilds dateMap, the enabled
     * days and the carousel from the answer. Each response key is a range start, and its value is
     * the range end; both are epoch millis as strings. The progress indicator and a performance
     * trace run until one of the callbacks stops them.
     */
    private void getDoctorAvailability() {
        DialogUtils.startCircularProgress(progressDialog);
        final String bearerId = AppUtils.getFirebaseAppToken(this);
        DoctorAvailabilityRequest doctorAvailabilityRequest = new DoctorAvailabilityRequest();
        doctorAvailabilityRequest.doctorId = doctorID;
        doctorAvailabilityRequest.zoneId = TimeZone.getDefault().getID();
        Trace getDoctorAvailabilityTrace = FirebasePerformance.getInstance().newTrace("getDoctorAvailability");
        getDoctorAvailabilityTrace.start();
        NetworkClient.DoctorAPI.getDoctorAvailability("" + selected_year, "" + selected_month, bearerId, doctorAvailabilityRequest, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                getDoctorAvailabilityTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (null != jsonObject) {
                    // The previous month's slots are dropped so that day numbers from two months
                    // never mix.
                    dateMap.clear();
                    Set<String> keys = jsonObject.keySet();
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // This is the current instant, so comparing it with shifted slots needs the
                    // same offset added, as done below.
                    long todayUTC = cal.getTimeInMillis();
                    long min = 0;
                    // Slots are shifted by the local offset in force at their range start and then
                    // read through a UTC calendar, so calendar fields show local wall-clock values.
                    // For example, with +8h, 16:30 UTC becomes 00:30 on the next day.
                    ArrayList<Integer> dayList = new ArrayList<>();
                    for (String key : keys) {
                        // The offset is taken at the range start, so a range that crosses a
                        // daylight-saving change keeps one offset throughout.
                        int tzOffset = TimeZone.getDefault().getOffset(Long.parseLong(key));
                        long slot = Long.parseLong(key) + tzOffset;
                        cal.setTimeInMillis(slot);
                        if (slot < min)
                            min = slot;
                        if (min == 0)
                            min = slot;
                        int startDay = cal.get(Calendar.DAY_OF_MONTH);
                        int endDay = startDay;
                        int endMonth = selected_month;
                        ArrayList<Long> times = new ArrayList<>();
                        // Several ranges can fall on the same day; their slots are appended to the
                        // same list, which is then sorted.
                        if (dateMap.containsKey(startDay)) {
                            times = dateMap.get(startDay);
                        }
                        long endTime = Long.parseLong(jsonObject.get(key).getAsString()) + tzOffset;
                        Calendar endCal = Calendar.getInstance();
                        endCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The bound is inclusive: a 09:00 to 10:00 range with a 15-minute stride
                        // yields 09:00, 09:15, 09:30, 09:45 and 10:00. The loop stops at the first
                        // slot on another day and leaves slot there for the second loop.
                        while (slot <= endTime) {
                            endCal.setTimeInMillis(slot);
                            endDay = endCal.get(Calendar.DAY_OF_MONTH);
                            endMonth = endCal.get(Calendar.MONTH) + 1;
                            if (endDay != startDay)
                                break;
                            // Keeps only slots in the requested month that are not in the past;
                            // both sides of the comparison are in shifted local time.
                            if ((endCal.get(Calendar.MONTH) + 1) == selected_month && slot >= todayUTC + tzOffset)
                                times.add(slot);
                            slot = slot + slot_stride;
                        }
                        Collections.sort(times);
                        if (times.size() > 0 && min > times.get(0)) {
                            min = times.get(0);
                        }
                        // Putting and then removing keeps empty days out of dateMap, so a day with
                        // only past slots is neither listed nor enabled.
                        dateMap.put(startDay, times);
                        if (times.size() == 0)
                            dateMap.remove(startDay);
                        else if (dayList.contains(cal.get(Calendar.DAY_OF_MONTH)) == false)
                            dayList.add(cal.get(Calendar.DAY_OF_MONTH));
                        // the range runs past midnight: the remaining slots belong to the next day
                        if (endDay != startDay) {
                            // For example, 23:00 to 01:00 with a 30-minute stride: the first loop
                            // stored 23:00 and 23:30 under the first day, this loop stores 00:00
                            // and 00:30 under the next, and 01:00 is excluded.
                            times = new ArrayList<>();
                            if (dateMap.containsKey(endDay)) {
                                times = dateMap.get(endDay);
                            }
                            // This loop uses a strict bound, unlike the first loop. It does not
                            // test for another day change, so every remaining slot of the range
                            // goes under endDay. Past slots are left out as in the first loop.
                            while (slot < endTime) {
                                endCal.setTimeInMillis(slot);
                                if ((endCal.get(Calendar.MONTH) + 1) == selected_month && slot >= todayUTC + tzOffset)
                                    times.add(slot);
                                slot = slot + slot_stride;
                            }
                            // Next-day slots are stored only when that day is still in the
                            // selected month, so a range running into the following month adds
                            // nothing here.
                            if (endMonth == selected_month) {
                                Collections.sort(times);
                                dateMap.put(endDay, times);
                                if (times.size() == 0)
                                    dateMap.remove(endDay);
                                else if (dayList.contains(endCal.get(Calendar.DAY_OF_MONTH)) == false)
                                    dayList.add(endCal.get(Calendar.DAY_OF_MONTH));
                            }
                        }
                    }
                    calendarView.setDayList(dayList);
                    // 100 is above any day of the month, so it stays only when no day has slots.
                    // Otherwise the smallest day with slots becomes the default selection.
                    int minDay = 100;
                    for (Integer day : dayList) {
                        if (day < minDay)
                            minDay = day;
                        // Calendar months are zero-based, hence selected_month - 1.
                        calendarView.markDayEnabled(day, selected_month - 1);
                    }
                    Calendar minCal = Calendar.getInstance();
                    minCal.setFirstDayOfWeek(Calendar.SUNDAY);
                    // Only the time fields of min survive, because day, month and year are
                    // overwritten just below.
                    minCal.setTimeInMillis(min);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    // Any earlier choice is reset, so the select button falls back to the first
                    // slot of the new default day.
                    selectSlot = null;
                    selectTime = null;
                    defaultStartTime = 0;
                    appointmentTime = null;
                    if (minDay != 100) {
                        updateTimePicker(minDay);
                        minCal.set(Calendar.DAY_OF_MONTH, minDay);
                        minCal.set(Calendar.MONTH, selected_month - 1);
                        minCal.set(Calendar.YEAR, selected_year);
                        calendarView.markDayAsSelectedDay(minCal.getTime());
                        selectDate = sdf.format(minCal.getTime());
                    } else {
                        // With no bookable day this month, the carousel is emptied and replaced by
                        // the no-timeslots message.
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
                getDoctorAvailabilityTrace.stop();
                clearDates();
                DialogUtils.stopCircularProgress(progressDialog);
                if (null != error && error.getResponse() != null) {
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
                if (error == null || error.getResponse() == null || error.getResponse().getStatus() != 401) {
                    DialogUtils.showErrorMessage(CalendarActivity.this, getString(R.string.connection_error));
                }
            }
        });
    }

    /**
     * Empties dateMap and the selection, then calls updateTimePicker for day 1. With the map
     * empty, that shows the no-timeslots message and an empty carousel.
     */
    private void clearDates() {
        dateMap.clear();
        selectSlot = null;
        selectTime = null;
        defaultStartTime = 0;
        appointmentTime = null;
        Calendar minCal = Calendar.getInstance();
        minCal.setFirstDayOfWeek(Calendar.SUNDAY);
        minCal.set(Calendar.DAY_OF_MONTH, 1);
        minCal.set(Calendar.MONTH, selected_month - 1);
        minCal.set(Calendar.YEAR, selected_year);
        updateTimePicker(minCal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns today in the device zone and default locale, formatted dd-MM-yyyy.
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        return sdf.format(date);

    }

    /**
     * Sets up the calendar with weeks starting on Monday and wires its date taps and month changes
     * to the slot data.
     */
    private void initViewCalendarView() {
        // Initialize calendar with date
        Calendar currentCalendar = Calendar.getInstance(Locale.US);

        // Show/hide overflow days
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(false);

        // call refreshCalendar to update calendar the view
        calendarView.refreshCalendar(currentCalendar);

        // Handling custom calendar events
        calendarView.setCalendarListener(new DACalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                selectDate = sdf.format(date);
                selectSlot = null;
                selectTime = null;
                defaultStartTime = 0;
                appointmentTime = null;
                trackMixpanel("appointmentDateSelected", selectDate);
                Calendar minCal = Calendar.getInstance();
                minCal.setTime(date);
                updateTimePicker(minCal.get(Calendar.DAY_OF_MONTH));

            }

            @Override
            public void onMonthChanged(Date time) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                TimeZone.getTimeZone("UTC");
                selected_month = calendar.get(Calendar.MONTH) + 1;
                selected_year = calendar.get(Calendar.YEAR);
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    getDoctorAvailability();
                } else {
                    DialogUtils.showErrorMessage(CalendarActivity.this, getString(R.string.connection_error));
                }
            }
        });
        // Applies the semibold font when it loads and redraws the calendar with it.
        Typeface titleTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/SourceSansPro-SemiBold.ttf");
        if (titleTypeface != null) {
            calendarView.setCustomTypeface(titleTypeface);
            calendarView.refreshCalendar(currentCalendar);
        }
    }

    /**
     * Sends the event with the date and the screen name. If filling the JSON fails, the event is
     * still sent with whatever properties were set. Nothing is sent when the Mixpanel instance is
     * null.
     */
    private void trackMixpanel(String eventName, String date) {
        MixpanelAPI mixPanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixPanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("date", date);
                props.put("screenName", "CalendarScreen");
            } catch (Exception e) {
            }
            mixPanel.track(eventName, props);
        }
    }

    /**
     * Works like trackMixpanel, but sends the slot text under timeSlot.
     */
    private void trackMixpanelSlot(String eventName, String timeSlot) {
        MixpanelAPI mixPanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixPanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("timeSlot", timeSlot);
                props.put("screenName", "CalendarScreen");
            } catch (Exception e) {
            }
            mixPanel.track(eventName, props);
        }
    }



    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Builds a non-cancelable dialog with the app name and a fetching message and stores it in
     * mProgressDialog, without showing it.
     */
    private void showProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(getResources().getString(R.string.app_name));
        mProgressDialog.setMessage(getResources().getString(R.string.fetching_data));
        mProgressDialog.setCancelable(false);
    }


    /**
     * Takes a day of the month, rebuilds items from that day's slots in dateMap and hands them to
     * the carousel. A slot is shown only if it is later than now, with now shifted by the local
     * offset to match the stored values. Slots that pass while the screen is open therefore drop
     * out on the next call.
     */
    private void updateTimePicker(int time) {
        items.clear();
        ArrayList<Long> times = dateMap.get(time);
        if (times != null && times.size() > 0) {
            if (carroselViewPager.getVisibility() != View.VISIBLE) {
                carroselViewPager.setVisibility(View.VISIBLE);
                tvNoTimeslots.setVisibility(View.INVISIBLE);
            }

            for (long item : times) {
                if (item > System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis()))
                    items.add(convertLongToDate(item));
            }

            // A single slot is padded with a blank eight-space item, which onTextSelected ignores,
            // so it can never become the selection.
            if (items.size() == 1) {
                items.add(getSpannable("        "));
            }
            loadCarrossel(items);
        } else {
            loadCarrossel(items);
            tvNoTimeslots.setVisibility(View.VISIBLE);
            carroselViewPager.setVisibility(View.INVISIBLE);
        }
        // Final visibility depends on items alone, because loadCarrossel always makes the carousel
        // visible. A day whose slots have all passed shows the no-timeslots message.
        if (items.size() == 0) {
            tvNoTimeslots.setVisibility(View.VISIBLE);
            carroselViewPager.setVisibility(View.INVISIBLE);
        } else {
            tvNoTimeslots.setVisibility(View.INVISIBLE);
            carroselViewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_select:

                // Without a carousel selection the first item is used. Outside Thailand an item
                // reads as 02:30, a newline, then PM. That gives selectDate plus 02:30 pm for the
                // UTC conversion and PM as duration.
                if (appointmentTime == null) {
                    if (null != items && items.size() > 0) {
                        //get selected time
                        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                            // Thai items are HH:mm followed by a newline; split drops the trailing
                            // empty string, so only index 0 exists.
                            appointmentTime = selectDate + " " + items.get(0).toString().split("\n")[0];
                            appointmentTimeUTC = DateUtils.localToUTC(appointmentTime, "dd-MMM-yyyy HH:mm");
                            duration = null;
                        } else {
                            appointmentTime = selectDate + " " + items.get(0).toString().split("\n")[0] + " " + items.get(0).toString().split("\n")[1].toLowerCase();
                            duration = items.get(0).toString().split("\n")[1];
                            appointmentTimeUTC = DateUtils.localToUTC(appointmentTime);
                        }

                    } else {
                        showToast(getResources().getString(R.string.please_choose_time));
                    }
                }
                if (appointmentTime != null) {

                    // The dialog receives the doctor, clinic, local and UTC times, the flow flags,
                    // and slot_stride as the session length in milliseconds.
                    AppointmentConfirmationDialog appointmentOptionsDialog = new AppointmentConfirmationDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("DOCTOR_ID", doctorID);
                    bundle.putString("CLINIC_ID", clinicID);
                    bundle.putString("APPOINTMENT_TIME", appointmentTime);
                    bundle.putString("APPOINTMENT_TIME_UTC", appointmentTimeUTC);
                    bundle.putBoolean("FLOW_REPEATED", flowRepeated);
                    bundle.putInt("SELECTED_PROGRAM", selectedProgram);
                    if (slot_stride > 0) {
                        bundle.putInt("consultSessionDuration", slot_stride);
                    }
                    if (duration != null) {
                        bundle.putString("DURATION_TIME", duration);
                    }

                    bundle.putBoolean("RESCHEDULE", false);
                    appointmentOptionsDialog.setArguments(bundle);
                    appointmentOptionsDialog.show(getSupportFragmentManager(), null);

                } else {
                    showToast(getResources().getString(R.string.please_choose_time));
                }
                break;
            case R.id.ll_cross:
                DAHelper.trackMixpanel("backPressedOnAppointmentDateSelection", "AppointmentBookingScreen");
                showConfirmationDialog();
                break;

            // The close icon and cancel button return to the home screen, clearing activities
            // above it if it is already in the task, and finish this screen.
            case R.id.fsp_dialog_cancel_iv:
            case R.id.fsp_dialog_btn_cancel:
                Intent intent = new Intent(this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                confirmationDialog.dismiss();
                finish();
                break;
            // Continue only closes the dialog and stays on this screen.
            case R.id.fsp_dialog_btn_continue:
                confirmationDialog.cancel();
                break;
            case R.id.ll_back:
                DAHelper.trackMixpanel("backPressedOnAppointmentDateSelection", "AppointmentBookingScreen");
                finish();
                break;
        }
    }

    /**
     * Shrinks the text from index 6 to the end to half size, so the text needs at least six
     * characters. For the eight-space padding, only the last two spaces are shrunk.
     */
    private SpannableString getSpannable(String text) {
        SpannableString spannableString = new SpannableString(text);
        int start = 6;
        int end = text.length();
        final float big_rate = (float) 0.5;
        spannableString.setSpan(new RelativeSizeSpan(big_rate), start, end, 0);
        return spannableString;
    }

    /**
     * Formats the instant as dd-MM-yyyy HH:mm a. The Date carries only the instant and the
     * formatter has no zone set, so the device default zone and locale decide the output. Returns
     * an empty string on an exception.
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
     * Works like getDateCurrentTimeZone, with the pattern dd-MMM-yyyy HH:mm.
     */
    public String getBookingTime(long timestamp) {
        String bookingTime = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("UTC");
            calendar.setTimeInMillis(timestamp);
            calendar.setTimeZone(tz);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
            Date currenTimeZone = (Date) calendar.getTime();
            bookingTime = sdf.format(currenTimeZone);
            return bookingTime;

        } catch (Exception e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return "";
    }


    /**
     * Turns a stored slot into carousel text, using a UTC formatter so the shifted millis print as
     * local wall-clock time. Outside Thailand, 14:30 gives 02:30, a newline, then PM, with PM at
     * half size. In Thailand the text is HH:mm plus a newline, six characters long, so the span
     * from index 6 is empty.
     */
    private SpannableString convertLongToDate(long timestamp) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp); //get time in milisecond
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(timestamp);
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm\na", Locale.US);
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            sdf1 = new SimpleDateFormat("HH:mm\n", Locale.US);
        }
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        String text = (sdf1.format(date));
        SpannableString spannableString = new SpannableString(text);
        int start = 6;
        int end = text.length();
        final float big_rate = (float) 0.5;
        spannableString.setSpan(new RelativeSizeSpan(big_rate), start, end, 0);
        return spannableString;
    }

    /**
     * Makes the carousel visible, gives it the list with this activity as the selection listener,
     * and refreshes its adapter. Callers reset visibility afterwards when there is nothing to
     * show.
     */
    void loadCarrossel(ArrayList<SpannableString> items) {
        if (carroselViewPager.getVisibility() != View.VISIBLE) {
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
    public void onTextSelected(View textSelectAt, String item, int position) {
        if ("        ".equals(item)) return;
        if (null != item && !TextUtils.isEmpty(item.trim())) {
            if (null != items && position < items.size()) {
                if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    appointmentTime = selectDate + " " + items.get(position).toString().split("\n")[0];
                    appointmentTimeUTC = DateUtils.localToUTC(appointmentTime, "dd-MMM-yyyy HH:mm");
                    duration = null;
                } else {
                    appointmentTime = selectDate + " " + items.get(position).toString().split("\n")[0] + " " + items.get(position).toString().split("\n")[1].toLowerCase();
                    appointmentTimeUTC = DateUtils.localToUTC(appointmentTime);
                    duration = items.get(position).toString().split("\n")[1];
                }
                trackMixpanelSlot("scrolledToNewTimeSlot", appointmentTime);
            }
        }

    }

    /**
     * Shows a full-screen exit confirmation whose three buttons are routed to onClick. Those cases
     * rely on confirmationDialog, which is assigned only here.
     */
    private void showConfirmationDialog() {
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        // hides status bar from app
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button noItemFound = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button cancelButton = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView canceld = (ImageView) confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        cancelButton.setOnClickListener(this);
        noItemFound.setOnClickListener(this);
        canceld.setOnClickListener(this);
        confirmationDialog.show();
    }

    private void showToast(String message) {
        DialogUtils.showErrorMessage(this, message);
    }

}
