/*
 * Fills MainActivity's public view fields from a root view and clears them again. The constructor
 * looks up each field's view by id and casts it to the field type; a missing or wrongly typed view
 * throws, using the field description in the message. unbind nulls every field and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rbHome = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'rbHome'", RadioButton.class);
    target.rbMe = Utils.findRequiredViewAsType(source, R.id.rb_me, "field 'rbMe'", RadioButton.class);
    target.rgBottom = Utils.findRequiredViewAsType(source, R.id.rg_bottom, "field 'rgBottom'", RadioGroup.class);
    target.rbCalendar = Utils.findRequiredViewAsType(source, R.id.rb_calendar, "field 'rbCalendar'", RadioButton.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", FrameLayout.class);
    target.rbTuse = Utils.findRequiredViewAsType(source, R.id.rb_tuse, "field 'rbTuse'", RadioButton.class);
    // topLine is declared as a plain View, so no cast is needed.
    target.topLine = Utils.findRequiredView(source, R.id.topline, "field 'topLine'");
    target.main_frame = Utils.findRequiredViewAsType(source, R.id.main_frame, "field 'main_frame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbHome = null;
    target.rbMe = null;
    target.rgBottom = null;
    target.rbCalendar = null;
    target.mainContent = null;
    target.rbTuse = null;
    target.topLine = null;
    target.main_frame = null;
  }
}
