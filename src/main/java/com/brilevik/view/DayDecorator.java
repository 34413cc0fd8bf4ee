package com.brilevik.view;

/**
 * Interface definition to decorate a calendar view item.
 */
public interface DayDecorator {
  /**
   * Called by DADayView.decorate once per decorator, in list order.
   */
  void decorate(DADayView dayView);
}
