/*
 * Robolectric tests of the booking calendar screen against the fake backend. Each test seeds
 * doctor D1 with one freeTimes entry and opens CalendarActivity for D1. It then checks which day
 * cells are enabled, how many times the carousel offers, and which month and year the availability
 * request asks for. The helpers find a day cell by its number and count the carousel's pages.
 */
package com.elnobex.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevik.view.DADayView;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.appointment.time.AnimatedTextCarouselViewPager;
import com.elnobex.backend.Backend;
import com.elnobex.dialogs.MessageDialog;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The booking calendar: only days with free times can be chosen, and turning the month asks for that month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    /** The cell of a day of the shown month. */
    private static DADayView day(View view, int dayOfMonth) {
        // Unlike freeDay in BookAppointmentTest, this matches any visible cell with the number,
        // enabled or not, so disabled days can be found and checked. It returns null when none
        // matches.
        if (view instanceof DADayView && view.getVisibility() == View.VISIBLE
                && ((DADayView) view).getText().toString().equals(String.valueOf(dayOfMonth))) {
            return (DADayView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DADayView found = day(((ViewGroup) view).getChildAt(i), dayOfMonth);
            if (found != null) return found;
        }
        return null;
    }

    private static int times(CalendarActivity screen) {
        return ((AnimatedTextCarouselViewPager) screen.findViewById(R.id.carroselViewPager)).getAdapter().getCount();
    }

    @Test
    public void onlyDaysWithFreeTimesCanBeChosenAndTheNextMonthIsAskedFor() {
        Backend backend = TestBackend.start();
        TestBackend.signIn("calendar@example.com", "secret-pw1");
        DAWApp.getInstance().setSelectedService("generalPractitioner");
        // The 10th of next month at 10:00. at10(0) gives today at 10:00, the day is set to 10,
        // then a month is added, which rolls into January of the next year when run in December.
        Calendar tenth = BookAppointmentTest.at10(0);
        tenth.set(Calendar.DAY_OF_MONTH, 10);
        tenth.add(Calendar.MONTH, 1);
        backend.setReference("doctors", JsonParser.parseString("[{\"doctorId\":\"D1\",\"freeTimes\":{\""
                + tenth.getTimeInMillis() + "\":\"" + (tenth.getTimeInMillis() + 20 * 60_000) + "\"}}]"));

        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("doctorID", "D1")).setup().get();
        TestBackend.waitForCall("getDoctorAvailability", 1, () -> true);
        // Free time exists only next month, so the current month has no times and the carousel is
        // INVISIBLE; day 10 of this month stays disabled.
        TestBackend.waitFor("no times this month", () -> screen.findViewById(R.id.carroselViewPager).getVisibility() == View.INVISIBLE);
        assertFalse(day(screen.findViewById(R.id.calendar_view), 10).isEnabled());
        // Select without a time says so.
        Finger.tap(screen.findViewById(R.id.txt_select));
        TextView told = BookAppointmentTest.shown(screen, MessageDialog.class).getView().findViewById(R.id.tv_message);
        assertEquals(screen.getString(R.string.please_choose_time), told.getText().toString());

        Finger.tap(screen.findViewById(R.id.calendar_next_month));
        TestBackend.waitForCall("getDoctorAvailability", 2, () -> screen.findViewById(R.id.carroselViewPager).getVisibility() == View.VISIBLE
                && times(screen) > 0);
        Backend.Call asked = backend.received("getDoctorAvailability").get(1);
        // Calendar months count from 0, so the request's month is one more: MONTH 5 is sent as
        // "6". The year follows the Calendar, so a December run asks for next year.
        assertEquals(String.valueOf(tenth.get(Calendar.MONTH) + 1), asked.query.get("month"));
        assertEquals(String.valueOf(tenth.get(Calendar.YEAR)), asked.query.get("year"));
        DADayView free = day(screen.findViewById(R.id.calendar_view), 10);
        DADayView busy = day(screen.findViewById(R.id.calendar_view), 11);
        assertTrue(free.isEnabled());
        assertNotNull(free.getBackground());
        // The 10th is enabled with a background, and its 20-minute free period yields 3 entries in
        // the carousel.
        assertEquals(3, times(screen));

        // Tapping the 11th, which has no free time, changes nothing. It stays disabled with no
        // background, the 10th keeps its background and the carousel still holds 3 times.
        Finger.tap(busy);
        assertFalse(busy.isEnabled());
        assertNull(busy.getBackground());
        assertNotNull(free.getBackground());
        assertEquals(3, times(screen));
    }

    @Test
    public void todayIsNotOfferedForTheHoursOfLastNightsFreeTimeThatAreOver() {
        Backend backend = TestBackend.start();
        TestBackend.signIn("calendar@example.com", "secret-pw1");
        DAWApp.getInstance().setSelectedService("generalPractitioner");
        // Yesterday at 23:00, so the seeded free period runs from then until the moment of
        // seeding.
        Calendar lateYesterday = BookAppointmentTest.at10(-1);
        lateYesterday.set(Calendar.HOUR_OF_DAY, 23);
        backend.setReference("doctors", JsonParser.parseString("[{\"doctorId\":\"D1\",\"freeTimes\":{\""
                + lateYesterday.getTimeInMillis() + "\":\"" + System.currentTimeMillis() + "\"}}]"));

        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("doctorID", "D1")).setup().get();
        TestBackend.waitForCall("getDoctorAvailability", 1, () -> screen.findViewById(R.id.carroselViewPager).getVisibility() == View.INVISIBLE);
        // The part of that period that falls inside today is already over when the screen loads,
        // so today's cell is disabled and the carousel stays INVISIBLE.
        assertFalse(day(screen.findViewById(R.id.calendar_view), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).isEnabled());
    }
}
