/*
 * Connects CalendarFragment's six view fields to views found by id in the inflated layout, and
 * unbind releases them. Each lookup goes through Utils.findRequiredViewAsType, which throws when
 * the id is absent and names the field through the description string. Only one unbind is allowed
 * per binding.
 */
package com.cydalia.huahuasketch.fragment.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;
import com.haibin.calendarview.CalendarView;

public class CalendarFragment_ViewBinding implements Unbinder {
  public CalendarFragment target;

  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    target.tvMonthDay = Utils.findRequiredViewAsType(source, R.id.tv_month_day, "field 'tvMonthDay'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.nopictureLl = Utils.findRequiredViewAsType(source, R.id.nopicture_ll, "field 'nopictureLl'", LinearLayout.class);
    target.meRv = Utils.findRequiredViewAsType(source, R.id.me_rv, "field 'meRv'", RecyclerView.class);
    target.nothingTv = Utils.findRequiredViewAsType(source, R.id.nothing_tv, "field 'nothingTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a second unbind call hits the check above
    // and throws IllegalStateException.
    this.target = null;

    target.tvMonthDay = null;
    target.tvYear = null;
    target.calendarView = null;
    target.nopictureLl = null;
    target.meRv = null;
    target.nothingTv = null;
  }
}
