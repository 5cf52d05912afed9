/*
 * Looks up the tab bar and pager of SketchActivity in the source view and assigns them to its
 * fields; unbind clears both and drops the target.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;
import com.google.android.material.tabs.TabLayout;

public class SketchActivity_ViewBinding implements Unbinder {
  public SketchActivity target;

  public SketchActivity_ViewBinding(SketchActivity target, View source) {
    this.target = target;

    target.sketchTab = Utils.findRequiredViewAsType(source, R.id.sketch_tab, "field 'sketchTab'", TabLayout.class);
    target.sketchVp = Utils.findRequiredViewAsType(source, R.id.sketch_vp, "field 'sketchVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SketchActivity target = this.target;
    // A second unbind throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sketchTab = null;
    target.sketchVp = null;
  }
}
