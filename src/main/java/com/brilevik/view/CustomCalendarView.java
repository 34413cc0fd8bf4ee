/*
 * Lays out the month grid in code and then redraws it from state. The constructor builds the
 * header, a weekday row and a fixed 6×7 grid of day cells once, and drawDays restyles those same
 * 42 cells instead of creating new ones. The shown month lives in currentCalendar, the choosable
 * days in enabledDays as day-of-month numbers, and the choice in selectedDay. setDayList,
 * markDayEnabled and markDayAsSelectedDay change one of these and redraw. The plain setters do not
 * redraw; their values take effect the next time refreshCalendar or drawDays runs.
 */
package com.brilevik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month calendar: a header with the month and buttons to the previous and next month, a row of
 * weekday names and six weeks of DADayView cells. Only the days its owner marks enabled can be
 * chosen; choosing one marks it selected and tells the DACalendarListener, and a month change
 * tells the listener the first day of the new month.
 */
public class CustomCalendarView extends LinearLayout {

    /**
     * Text colour of cells that can be chosen; other cells take DISABLED_TEXT, and a selected cell
     * turns white on SELECTED_BACKGROUND.
     */
    private static final int ENABLED_TEXT = Color.rgb(33, 33, 33);
    private static final int DISABLED_TEXT = Color.rgb(189, 189, 189);
    private static final int SELECTED_BACKGROUND = Color.rgb(0, 150, 136);

    private final TextView title;
    private final LinearLayout weekdays;
    private final LinearLayout weeks;
    /**
     * The 42 cells in row order from the top-left. drawDays walks this list one day at a time, so
     * list order decides which date lands in which cell.
     */
    private final List<DADayView> dayViews = new ArrayList<>();
    /**
     * Day-of-month numbers of the shown month only; they are cleared on every month change because
     * the same number names a different date in another month.
     */
    private final List<Integer> enabledDays = new ArrayList<>();

    private Calendar currentCalendar = Calendar.getInstance(Locale.US);
    /**
     * A Calendar day constant from SUNDAY (1) to SATURDAY (7); the offset and weekday-name
     * formulas assume that range.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private DACalendarListener calendarListener;
    private Typeface customTypeface;
    /**
     * Compared by year and day of year only, so its time of day never matters.
     */
    private Date selectedDay;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setId(R.id.calendar_previous_month);
        previous.setText("<");
        previous.setOnClickListener(v -> changeMonth(-1));
        title = new TextView(context);
        title.setId(R.id.calendar_title);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setId(R.id.calendar_next_month);
        next.setText(">");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous);
        // Zero width with weight 1 gives the title all the room the two buttons leave.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);

        weekdays = new LinearLayout(context);
        addView(weekdays);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        // Six rows always suffice: the widest case is an offset of 6 plus 31 days, which is 37 of
        // the 42 cells.
        for (int w = 0; w < 6; w++) {
            LinearLayout week = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                DADayView day = new DADayView(context);
                day.setGravity(Gravity.CENTER);
                day.setOnClickListener(this::onDayClicked);
                dayViews.add(day);
                week.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            weeks.addView(week);
        }
        // First draw. enabledDays is empty here, so every cell starts disabled until setDayList or
        // markDayEnabled runs.
        refreshCalendar(currentCalendar);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setCalendarListener(DACalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setCustomTypeface(Typeface customTypeface) {
        this.customTypeface = customTypeface;
    }

    /**
     * The days of the shown month that can be chosen; every other day is shown disabled.
     */
    public void setDayList(List<Integer> days) {
        enabledDays.clear();
        // Copies the numbers, so later changes to the caller's list are not seen here.
        enabledDays.addAll(days);
        drawDays();
    }

    /**
     * Enables one day; month is zero-based and a month other than the shown one is ignored.
     */
    public void markDayEnabled(int day, int month) {
        // Compared with Calendar.MONTH, where January is 0.
        if (month != currentCalendar.get(Calendar.MONTH)) return;
        // Skips duplicates so a day is held once.
        if (!enabledDays.contains(day)) enabledDays.add(day);
        drawDays();
    }

    public void markDayAsSelectedDay(Date date) {
        selectedDay = date;
        drawDays();
    }

    /**
     * Shows the month of the given calendar; the enabled days and the choice start empty.
     */
    public void refreshCalendar(Calendar calendar) {
        // Cloned so that later changes to the caller's calendar do not move the shown month.
        currentCalendar = (Calendar) calendar.clone();
        currentCalendar.setFirstDayOfWeek(firstDayOfWeek);
        enabledDays.clear();
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));
        if (customTypeface != null) title.setTypeface(customTypeface);

        weekdays.removeAllViews();
        Calendar names = Calendar.getInstance(Locale.US);
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int d = 0; d < 7; d++) {
            // Turns position d into a day constant, starting at firstDayOfWeek. With MONDAY (2)
            // and d = 6: (2 - 1 + 6) % 7 + 1 = 1, which is SUNDAY.
            names.set(Calendar.DAY_OF_WEEK, (firstDayOfWeek - 1 + d) % 7 + 1);
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(dayName.format(names.getTime()));
            weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        drawDays();
    }

    private void drawDays() {
        Calendar cell = (Calendar) currentCalendar.clone();
        cell.set(Calendar.DAY_OF_MONTH, 1);
        int month = cell.get(Calendar.MONTH);
        // Counts how many cells of the previous month come before day 1. With SUNDAY first and a
        // month starting on WEDNESDAY (4): (4 - 1 + 7) % 7 = 3. With MONDAY first and a month
        // starting on SUNDAY: (1 - 2 + 7) % 7 = 6.
        int offset = (cell.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        cell.add(Calendar.DAY_OF_MONTH, -offset);
        for (DADayView day : dayViews) {
            day.bind(cell.getTime(), null);
            boolean inMonth = cell.get(Calendar.MONTH) == month;
            // Cells from the neighbouring months are never enabled, even if their day number is in
            // enabledDays.
            boolean enabled = inMonth && enabledDays.contains(cell.get(Calendar.DAY_OF_MONTH));
            // INVISIBLE rather than GONE keeps each hidden cell's space, so the columns stay
            // aligned.
            day.setVisibility(inMonth || showOverflowDate ? View.VISIBLE : View.INVISIBLE);
            day.setEnabled(enabled);
            day.setTextColor(enabled ? ENABLED_TEXT : DISABLED_TEXT);
            if (customTypeface != null) day.setTypeface(customTypeface);
            // The circle is drawn only on an enabled cell, so a selected date that is not enabled
            // shows as plain disabled text.
            if (enabled && isSelected(cell)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_BACKGROUND);
                day.setBackground(circle);
                day.setTextColor(Color.WHITE);
            } else {
                // Clears any circle left on this reused cell from an earlier draw.
                day.setBackground(null);
            }
            day.decorate();
            cell.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private boolean isSelected(Calendar cell) {
        if (selectedDay == null) return false;
        Calendar selected = Calendar.getInstance();
        selected.setTime(selectedDay);
        return selected.get(Calendar.YEAR) == cell.get(Calendar.YEAR)
                && selected.get(Calendar.DAY_OF_YEAR) == cell.get(Calendar.DAY_OF_YEAR);
    }

    private void onDayClicked(View view) {
        DADayView day = (DADayView) view;
        // Ignores taps on disabled cells, so only enabled days reach the listener.
        if (!day.isEnabled()) return;
        markDayAsSelectedDay(day.getDate());
        if (calendarListener != null) calendarListener.onDateSelected(day.getDate());
    }

    private void changeMonth(int months) {
        currentCalendar.add(Calendar.MONTH, months);
        // Sets the day to 1, so the listener gets the first day of the new month. The time of day
        // is kept.
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        enabledDays.clear();
        // Drops the choice, because it belongs to the month being left.
        selectedDay = null;
        refreshCalendar(currentCalendar);
        if (calendarListener != null) calendarListener.onMonthChanged(currentCalendar.getTime());
    }
}
