/*
 * Lets the user pick a day and a time slot for one doctor, then hands the choice to
 * AppointmentConfirmationDialog. getDoctorAvailability fetches a month of slots and shifts each
 * epoch-millisecond start time by the device's UTC offset. Every later Calendar and
 * SimpleDateFormat reads these shifted values in UTC, so their fields show local wall-clock time.
 * Kept slots are grouped by day in dateMap, those days are enabled in the calendar view, and
 * updateTimePicker fills the time carousel for the chosen day. Scrolling the carousel
 * (onTextSelected) or pressing select builds appointmentTime from selectDate plus the slot text,
 * so selectDate must already hold the chosen day. A month change resets the selection and fetches
 * that month again.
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
import com.elnobex.data.network.model.specialist.Availability;
import com.elnobex.data.network.model.specialist.ProvidersAvailability;
import com.elnobex.data.network.model.specialist.SpecialistAvailability;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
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
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Drives the calendar and time-carousel screen and is the click listener for its own buttons and
 * for the exit-confirmation dialog's buttons.
 */
public class SpecialistCalendarActivity extends AppCompatActivity implements View.OnClickListener, AnimatedTextCarouselListener {

    /**
     * One-based month and year taken from the device clock when the screen opens.
     */
    private int current_month;
    private int current_year;
    /**
     * One-based month and year currently shown, sent with each availability request and matched
     * against every slot's month; onMonthChanged updates them.
     */
    private int selected_month;
    private int selected_year;


    private LinkedHashMap<String, String> hm;
    private ArrayList<TimeModel> list = new ArrayList<>();
    /**
     * Carousel entries for the selected day, each "hh:mm\na" (or "HH:mm\n" when the country is
     * TH). Index 0 is always a real slot whenever the list is not empty.
     */
    private ArrayList<SpannableString> items = new ArrayList<>();

    private LinearLayout ll_back, ll_cross;
    private ProgressDialog mProgressDialog;
    private String doctorID;
    /**
     * Day the slots belong to. It starts as "dd-MM-yyyy" from getCurrentDate and becomes
     * "dd-MMM-yyyy" (US locale) once availability loads or a day is tapped; appointmentTime is
     * built by appending a slot time to it.
     */
    private String selectDate;
    private String selectSlot, selectTime;
    private String clinicId;
    private long defaultStartTime = 0;
    private CustomCalendarView calendarView;
    private Dialog progressDialog;
    private Dialog confirmationDialog;
    private AnimatedTextCarouselViewPager carroselViewPager;
    private TextView tvNoTimeslots;
    /**
     * Local booking time shown to the user, e.g. "dd-MMM-yyyy 09:30 am"; null means nothing has
     * been chosen yet, so the select button falls back to the first slot.
     */
    private String appointmentTime;
    private String appointmentTimeUTC;
    /**
     * Holds the second line of the carousel text, the AM/PM marker, and is null when the country
     * is TH.
     */
    private String duration;
    private Button txt_select;
    private boolean isReschedule;
    private String consultID;
    /**
     * Session length in milliseconds, sent to the confirmation dialog: 600,000 ms is 10 minutes by
     * default, 1,800,000 is 30 and 3,600,000 is 60.
     */
    private int slot_stride = 600000;
    private String sepcialistTypeName;

    /**
     * Sets the slot length first from the selected service and country, then from the intent
     * extra, so a positive consultSessionDuration extra overrides both. It reads the booking
     * extras, starts the fetch for the current month (or shows a connection error when offline),
     * and finally configures the calendar view and its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        hideActionBar();

        // For "mentalWellness" the length is 30 minutes when the country is TH and 60 minutes
        // otherwise. Every other service keeps 10 minutes unless the intent supplies a value.
        if ("mentalWellness".equals(DAWApp.getInstance().getSelectedService())) {
            if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                slot_stride = 1800000;
            } else {
                slot_stride = 3600000;
            }
        }

        Type specialistType = DAWApp.getInstance().getSelectedType();
        if (specialistType != null) {
            sepcialistTypeName = specialistType.getSepcialistTypeName();
        }

        progressDialog = DialogUtils.getProgressBar(this);
        carroselViewPager = (AnimatedTextCarouselViewPager) findViewById(R.id.carroselViewPager);
        tvNoTimeslots = (TextView) findViewById(R.id.tvNoTimeslots);

        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);

        txt_select = (Button) findViewById(R.id.txt_select);
        txt_select.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_cross = (LinearLayout) findViewById(R.id.ll_cross);
        ll_cross.setOnClickListener(this);

        doctorID = getIntent().getStringExtra("doctorID");
        clinicId = getIntent().getStringExtra("CLINIC_ID");
        isReschedule = getIntent().getBooleanExtra("RESCHEDULE", false);
        consultID = getIntent().getStringExtra("consultantId");

        // A missing or non-positive extra leaves the value chosen above.
        if (getIntent().hasExtra("consultSessionDuration")) {
            int bundleSliceDuration = getIntent().getIntExtra("consultSessionDuration", 0);
            if (bundleSliceDuration > 0) {
                slot_stride = bundleSliceDuration;
            }
        }

        // A placeholder until a real day is chosen: the fetch callback or a tap on the calendar
        // replaces it with the "dd-MMM-yyyy" form.
        selectDate = getCurrentDate();

        Calendar c = Calendar.getInstance();
        current_month = c.get(Calendar.MONTH) + 1;
        current_year = c.get(Calendar.YEAR);

        // The first request is always for the device's current month.
        selected_month = current_month;
        selected_year = current_year;
        if (NetworkUtils.isNetworkConnected(this)) {
            getDoctorAvailability();
        } else {
            //Show Error Popup
            DialogUtils.showErrorMessage(this,getString(R.string.connection_error));
        }
        initViewCalendarView();
    }

    /**
     * Day of month to the sorted shifted start times still bookable on that day in selected_month.
     * A day whose slots are all in the past or in another month has no key, so updateTimePicker
     * gets null for it.
     */
    private HashMap<Integer, ArrayList<Long>> dateMap = new HashMap<>();

    /**
     * POSTs the doctor, the device time-zone ID and the specialist type name for
     * selected_year/selected_month (month one-based, both sent as strings), and times the call
     * with a Firebase Performance trace that both callbacks stop. On success it rebuilds dateMap,
     * enables the days that have slots, picks a default day and refreshes the carousel. On failure
     * it clears the slots and, for HTTP 401, asks the app to refresh its token; this request is
     * not sent again from here.
     */
    private void getDoctorAvailability() {
        DialogUtils.startCircularProgress(progressDialog);
        String authHeader = AppUtils.getFirebaseAppToken(this);


        HashMap<String, Object> requestBody = new HashMap<>();
        ArrayList<String> doctors = new ArrayList<>();
        doctors.add(doctorID);
        requestBody.put("doctors", doctors);
        requestBody.put("timeZone", TimeZone.getDefault().getID());
        // sepcialistTypeName is null when no type was selected in onCreate.
        requestBody.put("sepcialistTypeName", sepcialistTypeName);

        final Trace trace = FirebasePerformance.getInstance().newTrace("getDoctorAvailability");
        trace.start();

        NetworkClient.GenericAPI.getSpecialistAvailability(selected_year + "", selected_month + "", authHeader, requestBody, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);

                if (jsonObject != null) {

                    // The state of the previous month is cleared before the new response is
                    // parsed. clearDates shows the "no time slots" text until updateTimePicker
                    // below finds slots.
                    SpecialistAvailability specialistAvailability = new Gson().fromJson(jsonObject, SpecialistAvailability.class);
                    dateMap.clear();
                    clearDates();
                    appointmentTime = null;
                    if (specialistAvailability != null) {
                        List<ProvidersAvailability> providersAvailabilities = specialistAvailability.getProvidersAvailability();
                        if (providersAvailabilities != null && providersAvailabilities.size() > 0) {
                            // Only the first provider is read, which matches the single doctor
                            // sent in the request.
                            ProvidersAvailability providersAvailability = providersAvailabilities.get(0);
                            List<Availability> availabilities = providersAvailability.getAvailability();
                            if (availabilities != null && availabilities.size() > 0) {

                                ArrayList<String> startTimes = new ArrayList<>();

                                for (Availability availability : availabilities) {
                                    startTimes.add(availability.getStartTime());
                                }

                                // getTimeInMillis is the epoch instant whatever the zone is, so
                                // currentTime is simply now, while the UTC zone makes later field
                                // reads on this calendar show shifted local values.
                                Calendar currentTimeCalendar = Calendar.getInstance();
                                currentTimeCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                                long currentTime = currentTimeCalendar.getTimeInMillis();
                                // Device offset from UTC at this instant, in milliseconds. Every
                                // start time is shifted by the offset in force at its own instant,
                                // so reading the result in UTC gives local wall-clock fields. With
                                // an offset of +8 h (28,800,000 ms), a slot at 01:30 UTC reads as
                                // 09:30.
                                int offSet = TimeZone.getDefault().getOffset(new Date().getTime());

                                ArrayList<Integer> dateList = new ArrayList<>();
                                // This local variable hides the field of the same name. It tracks
                                // the earliest shifted start time over all returned slots, with 0
                                // meaning unset.
                                long defaultStartTime = 0;

                                // Each start time must be a decimal epoch-millisecond string;
                                // Long.parseLong throws NumberFormatException on anything else,
                                // and that exception escapes the callback.
                                for (String minutes : startTimes) {
                                    long convertedTime = Long.parseLong(minutes);
                                    long slotTime = convertedTime;
                                    convertedTime = convertedTime + TimeZone.getDefault().getOffset(slotTime);
                                    currentTimeCalendar.setTimeInMillis(convertedTime);
                                    // Running minimum with 0 as the unset mark. For slots 5000
                                    // then 3000, the first pass sees 5000 < 0 fail, then finds 0
                                    // and takes 5000; the second pass takes 3000 because 3000 <
                                    // 5000.
                                    if (convertedTime < defaultStartTime) {
                                        defaultStartTime = convertedTime;
                                    }
                                    if (defaultStartTime == 0) {
                                        defaultStartTime = convertedTime;
                                    }
                                    // Read in UTC from the shifted value, so this is the local
                                    // calendar day of the slot.
                                    int day = currentTimeCalendar.get(Calendar.DAY_OF_MONTH);
                                    ArrayList<Long> timeList = new ArrayList<>();
                                    // New slots for a day are appended to the list that day
                                    // already has.
                                    if (dateMap.containsKey(day)) {
                                        timeList = dateMap.get(day);
                                    }
                                    Calendar ca = Calendar.getInstance();
                                    ca.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    int month = selected_month;

                                    ca.setTimeInMillis(convertedTime);
                                    int day2 = ca.get(Calendar.DAY_OF_MONTH);
                                    int month2 = ca.get(Calendar.MONTH) + 1;

                                    if (day2 != day) {
                                        break;
                                    }

                                    // A slot whose local month differs from the displayed month is
                                    // not added, even though its day key is touched.
                                    if ((ca.get(Calendar.MONTH) + 1) == selected_month) {
                                        // This compares real instants: only slots at or after now
                                        // are kept.
                                        if (slotTime >= currentTime) {
                                            timeList.add(convertedTime);
                                        }
                                    }

                                    Collections.sort(timeList);

                                    if (timeList.size() > 0 && defaultStartTime > timeList.get(0)) {
                                        defaultStartTime = timeList.get(0);
                                    }
                                    // The list is stored and then dropped if it is empty, so a day
                                    // with only past or other-month slots gets no entry. Only days
                                    // that keep at least one slot go into dateList and later
                                    // become selectable.
                                    dateMap.put(day, timeList);
                                    if (timeList.size() == 0) {
                                        dateMap.remove(day);
                                    } else {
                                        if (!dateList.contains(currentTimeCalendar.get(Calendar.DATE))) {
                                            dateList.add(currentTimeCalendar.get(Calendar.DATE));
                                        }
                                    }
                                    if (day2 != day) {

                                        timeList = new ArrayList<>();

                                        if (dateMap.containsKey(day2)) {
                                            timeList = dateMap.get(day2);
                                        }
                                        ca.setTimeInMillis(convertedTime);

                                        if ((ca.get(Calendar.MONTH) + 1) == selected_month) {
                                            timeList.add(convertedTime);
                                        }
                                        if (month2 == selected_month) {
                                            Collections.sort(timeList);
                                            dateMap.put(day2, timeList);
                                            if (timeList.size() == 0) {
                                                dateMap.remove(day2);
                                            } else {
                                                if (!dateList.contains(ca.get(Calendar.DATE))) {
                                                    dateList.add(ca.get(Calendar.DATE));
                                                }
                                            }
                                        }
                                    }
                                }

                                // UTC zone on both the calendar and the formatter makes the
                                // shifted earliest time print as its local date, e.g.
                                // "dd-MMM-yyyy".
                                Calendar cal = Calendar.getInstance();
                                cal.setFirstDayOfWeek(Calendar.SUNDAY);
                                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                                cal.setTimeInMillis(defaultStartTime);
                                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                selectSlot = null;
                                selectTime = null;
                                // The qualifier is needed because the local defaultStartTime hides
                                // the field. The stored selection is reset, so the select button
                                // falls back to the first slot of the new default day.
                                SpecialistCalendarActivity.this.defaultStartTime = 0;
                                appointmentTime = null;

                                // The default day is chosen from the earliest slot. If it is still
                                // ahead of now (both sides in shifted time), its day is selected.
                                // If it is already past, today is selected. Otherwise the value is
                                // 0 and the first day of the shown month is used.
                                if (defaultStartTime > 0 && defaultStartTime >= offSet + currentTime) {
                                    calendarView.markDayAsSelectedDay(cal.getTime());
                                    selectDate = format.format(cal.getTime());
                                    updateTimePicker(cal.get(Calendar.DATE));
                                } else if (defaultStartTime > 0 && defaultStartTime < currentTime + offSet) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendarView.markDayAsSelectedDay(calendar.getTime());
                                    // The current instant plus the offset, formatted in UTC, gives
                                    // today's local date in the same "dd-MMM-yyyy" form.
                                    selectDate = format.format(new Date(calendar.getTimeInMillis() + offSet));
                                    updateTimePicker(calendar.get(Calendar.DATE));
                                } else {
                                    // The default-zone calendar is moved to day 1 of the shown
                                    // month; updateTimePicker then gets 1.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                                    calendar.set(Calendar.MONTH, selected_month - 1);
                                    calendar.set(Calendar.YEAR, selected_year);
                                    calendarView.markDayAsSelectedDay(calendar.getTime());
                                    Log.e("CV2", calendar.getTime().toString());
                                    selectDate = format.format(calendar.getTime());
                                    updateTimePicker(calendar.get(Calendar.DATE));
                                }
                                // The calendar view takes zero-based months, hence selected_month
                                // - 1 when each day is enabled.
                                calendarView.setDayList(dateList);
                                for (Integer selectedDate : dateList) {
                                    calendarView.markDayEnabled(selectedDate, selected_month - 1);
                                }
                            } else {
                                // An empty availability list leaves the carousel empty and shows
                                // the "no time slots" text.
                                dateMap.clear();
                                items.clear();
                                loadCarrossel(items);
                                tvNoTimeslots.setVisibility(View.VISIBLE);
                                carroselViewPager.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                clearDates();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401){
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Empties dateMap and the carousel. The visibility calls come after loadCarrossel because
     * loadCarrossel always makes the pager visible first.
     */
    private void clearDates() {
        dateMap.clear();
        items.clear();
        loadCarrossel(items);
        tvNoTimeslots.setVisibility(View.VISIBLE);
        carroselViewPager.setVisibility(View.INVISIBLE);
    }

    /**
     * Today in the device's default zone and locale, formatted "dd-MM-yyyy".
     */
    private String getCurrentDate() {
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        Log.d("KEY", df.format(date));
        return df.format(date);
    }

    /**
     * Weeks start on Monday in the view and days from neighbouring months are hidden. The listener
     * sends a tapped day to updateTimePicker and a month change to a new fetch. The calendar is
     * drawn again after the custom font is set so that the font shows.
     */
    private void initViewCalendarView() {
        Calendar currentCalendar = Calendar.getInstance(Locale.US);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(false);
        calendarView.refreshCalendar(currentCalendar);
        calendarView.setCalendarListener(new DACalendarListener() {
            // Any earlier time choice is cleared so that it cannot carry over to the new day. The
            // day of month is read in the default zone, the same zone the view's Date came from.
            @Override
            public void onDateSelected(Date date) {
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                selectDate = format.format(date);
                selectSlot = null;
                selectTime = null;
                defaultStartTime = 0;
                appointmentTime = null;

                trackMixpanel("appointmentDateSelected", selectDate);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                updateTimePicker(c.get(Calendar.DATE));
            }

            @Override
            public void onMonthChanged(Date date) {

                Calendar newCal = Calendar.getInstance();
                newCal.setTime(date);
                newCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                TimeZone.getTimeZone("UTC");
                selected_month = newCal.get(Calendar.MONTH) + 1;
                selected_year = newCal.get(Calendar.YEAR);

                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    getDoctorAvailability();
                } else {
                    //Show Error Popup
                    DialogUtils.showErrorMessage(SpecialistCalendarActivity.this,getString(R.string.connection_error));
                }
            }
        });
        final Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-SemiBold.ttf");
        if (myTypeface != null) {
            calendarView.setCustomTypeface(myTypeface);
            calendarView.refreshCalendar(currentCalendar);
        }
    }

    /**
     * The "date" and "screenName" properties are sent with the event. Any exception while filling
     * them is dropped, and the event is still tracked with whatever was added.
     */
    private void trackMixpanel(String eventDetails, String selectedDate) {

        final MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("date", selectedDate);
                props.put("screenName", "CalendarScreen");
            } catch (Exception e) {

            }
            mixpanel.track(eventDetails, props);
        }
    }

    /**
     * Same as trackMixpanel, but the chosen time slot goes under "timeSlot".
     */
    private void trackMixpanelSlot(String eventDetails, String appointmentTime) {

        final MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("timeSlot", appointmentTime);
                props.put("screenName", "CalendarScreen");
            } catch (Exception e) {

            }
            mixpanel.track(eventDetails, props);
        }
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void showProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(getResources().getString(R.string.app_name));
        mProgressDialog.setMessage(getResources().getString(R.string.fetching_data));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shows the slots of the given day that are still in the future. Both sides of the check are
     * in shifted time: a stored slot is compared with now plus the current offset. The final
     * visibility block decides the view, because loadCarrossel always forces the pager visible.
     * For example, a day whose slots have all passed ends with an empty carousel and the "no time
     * slots" text showing.
     */
    private void updateTimePicker(int day) {
        items.clear();
        ArrayList<Long> selectedDate = dateMap.get(day);
        if (selectedDate != null && selectedDate.size() > 0) {
            if (!(carroselViewPager.getVisibility() == View.VISIBLE)) {
                carroselViewPager.setVisibility(View.VISIBLE);
                tvNoTimeslots.setVisibility(View.INVISIBLE);
            }
            for (long datefav : selectedDate) {
                if (datefav > System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) {
                    items.add(convertLongToDate(datefav));
                }
            }

            // pad a single slot with a blank entry for the carousel
            if (items.size() == 1) {
                // Eight spaces, which onTextSelected ignores. It is added after the real slot, so
                // index 0 stays selectable by the select button.
                items.add(getSpannable("        "));
            }
            loadCarrossel(items);
        } else {
            loadCarrossel(items);
            tvNoTimeslots.setVisibility(View.VISIBLE);
            carroselViewPager.setVisibility(View.INVISIBLE);
        }
        if (items.size() == 0) {
            tvNoTimeslots.setVisibility(View.VISIBLE);
            carroselViewPager.setVisibility(View.INVISIBLE);
        } else {
            tvNoTimeslots.setVisibility(View.INVISIBLE);
            carroselViewPager.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cross:
                DAHelper.trackMixpanel("backPressedOnAppointmentDateSelection", "AppointmentBookingScreen");
                showConfirmationDialog();
                break;
            case R.id.ll_back:
                DAHelper.trackMixpanel("backPressedOnAppointmentDateSelection", "AppointmentBookingScreen");
                finish();
                break;
            // When nothing was scrolled to, the first carousel entry is booked. Its text splits on
            // "\n" into the time and the AM/PM marker, e.g. "09:30\nAM" becomes "dd-MMM-yyyy 09:30
            // am". When the country is TH the text is "09:30\n", and split drops the trailing
            // empty part, so only element 0 exists and the 24-hour UTC conversion pattern is used.
            case R.id.txt_select:

                if (appointmentTime == null) {
                    if (items != null && items.size() > 0) {
                        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                            appointmentTime = selectDate + " " + items.get(0).toString().split("\n")[0];
                            appointmentTimeUTC = DateUtils.localToUTC(appointmentTime,"dd-MMM-yyyy HH:mm");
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

                // Everything the confirmation dialog needs goes into the bundle. DURATION_TIME is
                // added only when a marker was parsed, i.e. when the country is not TH.
                if (appointmentTime != null) {
                    AppointmentConfirmationDialog appointmentPatientInfoDialog = new AppointmentConfirmationDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("DOCTOR_ID", doctorID);
                    bundle.putString("CLINIC_ID", clinicId);
                    bundle.putString("APPOINTMENT_TIME", appointmentTime);
                    bundle.putString("APPOINTMENT_TIME_UTC", appointmentTimeUTC);
                    if (slot_stride > 0) {
                        bundle.putInt("consultSessionDuration", slot_stride);
                    }
                    if (duration != null)
                        bundle.putString("DURATION_TIME", duration);
                    bundle.putString("CONSULT_ID", consultID);
                    bundle.putBoolean("RESCHEDULE", isReschedule);
                    appointmentPatientInfoDialog.setArguments(bundle);
                    appointmentPatientInfoDialog.show(getSupportFragmentManager(), null);
                } else {
                    showToast(getResources().getString(R.string.please_choose_time));
                }

                break;
            // "Continue" only closes the dialog and stays on this screen.
            case R.id.fsp_dialog_btn_continue:
                confirmationDialog.cancel();
                break;
            // Leaving goes back to the home screen with FLAG_ACTIVITY_CLEAR_TOP, then closes the
            // dialog and this activity.
            case R.id.fsp_dialog_btn_cancel:
            case R.id.fsp_dialog_cancel_iv:
                Intent intent = new Intent(this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                confirmationDialog.dismiss();
                finish();
                break;
        }
    }

    /**
     * Shrinks every character from index 6 onward to half size. The text must have at least 6
     * characters, or setSpan throws; the eight-space blank entry shrinks its last two spaces.
     */
    private SpannableString getSpannable(String text) {
        SpannableString spannableString = new SpannableString(text);
        int start = 6;
        spannableString.setSpan(new RelativeSizeSpan(0.5f), start, text.length(), 0);
        return spannableString;
    }

    /**
     * The Calendar's zone does not change the instant returned by getTime, and this
     * SimpleDateFormat has no zone set, so the output is in the device's default zone as
     * "dd-MM-yyyy HH:mm a". Any exception is logged and "" is returned.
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
     * Formats the same way as getDateCurrentTimeZone but with the pattern "dd-MMM-yyyy HH:mm",
     * returning "" after logging on failure.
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
     * The formatter uses UTC because the value has already been shifted, so the printed time is
     * local: 09:30 local becomes "09:30\nAM", and the span from index 6 halves the size of "AM".
     * When the country is TH it becomes "09:30\n", exactly 6 characters, so the span is empty.
     */
    private SpannableString convertLongToDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm\na", Locale.US);
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            sdf = new SimpleDateFormat("HH:mm\n", Locale.US);
        }
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String startTime = sdf.format(date);
        SpannableString s = new SpannableString(startTime);
        int start = 6;
        s.setSpan(new RelativeSizeSpan(0.5f), start, s.length(), 0);
        return s;
    }

    /**
     * Always makes the pager visible before it gets the list and this activity as its listener;
     * callers that need the "no time slots" text set it afterwards.
     */
    void loadCarrossel(ArrayList<SpannableString> items) {
        if (!(carroselViewPager.getVisibility() == View.VISIBLE)) {
            carroselViewPager.setVisibility(View.VISIBLE);
            tvNoTimeslots.setVisibility(View.INVISIBLE);
        }
        carroselViewPager.setItemsWithListener(items, this);
        if (carroselViewPager.getAdapter() != null) {
            carroselViewPager.getAdapter().notifyDataSetChanged();
            carroselViewPager.invalidate();
        }
    }


    /**
     * Called when the carousel settles on an entry. It rebuilds appointmentTime the same way the
     * select button does, but for the given position. The blank padding entry and any blank text
     * are ignored, and so is a position beyond items.
     */
    @Override
    public void onTextSelected(View view, String text, int position) {
        if ("        ".equals(text)) {
            return;
        }
        if (text != null && !TextUtils.isEmpty(text.trim())) {

            if (items != null && position < items.size()) {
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

    private void showToast(String textToShow) {
        DialogUtils.showErrorMessage(this, textToShow);
    }

    /**
     * Builds a full-screen exit prompt whose three controls route back to onClick;
     * confirmationDialog holds it until one of them closes it.
     */
    private void showConfirmationDialog() {
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button btnContinueExit = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button btnCancelExit = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView cancelIV = (ImageView) confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        btnCancelExit.setOnClickListener(this);
        btnContinueExit.setOnClickListener(this);
        cancelIV.setOnClickListener(this);
        confirmationDialog.show();
    }
}
