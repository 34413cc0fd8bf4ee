package com.brilevik.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This is a class that functions as cell in calendarView
 * Override this class to do the drawing of a single day in calendar view.
 */
public class DADayView extends TextView {
  private Date date;
  private List<DayDecorator> decorators;

  public DADayView(Context context) {
    this(context, null);
  }

  public DADayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DADayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (Build.VERSION.SDK_INT >= 3 && isInEditMode()) {
    }
  }

  public void bind(Date date, List<DayDecorator> decorators) {
    this.date = date;
    this.decorators = decorators;

    // Pattern "d" gives the day of the month without padding in the default time zone, for example
    // 5 for the fifth.
    SimpleDateFormat sdf = new SimpleDateFormat("d");
    String day = sdf.format(date);

    this.setText(String.valueOf(Integer.parseInt(day)));
  }

  /**
   * Applies each decorator to this cell in list order; a null list leaves the cell as bound. Call
   * after bind.
   */
  public void decorate() {

    if (decorators != null) {
      for (DayDecorator decorator : decorators) {
        decorator.decorate(this);
      }
    }
  }

  public Date getDate() {
    return date;
  }
}
