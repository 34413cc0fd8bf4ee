package com.brilevik.view;

import java.util.Date;

/**
 * Interface definition for a callback to be invoked when a calendar
 * view item is selected or scrolled.
 */
public interface DACalendarListener {

  /*
   * Fired when date is selected from calendar view.
   */
  void onDateSelected(Date date);

  /*
   * Fired  when month changes inside calendar view.
   */
  void onMonthChanged(Date date);
}
