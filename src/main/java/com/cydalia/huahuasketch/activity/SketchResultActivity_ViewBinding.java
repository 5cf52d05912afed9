/*
 * Binds three views of SketchResultActivity by id: result as an ImageButton, setSave as a
 * LinearLayout and setSign as a RelativeLayout. It throws if any view is missing or of another
 * type, and unbind nulls them and may run only once.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class SketchResultActivity_ViewBinding implements Unbinder {
  public SketchResultActivity target;

  public SketchResultActivity_ViewBinding(SketchResultActivity target, View source) {
    this.target = target;

    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", ImageButton.class);
    target.setSave = Utils.findRequiredViewAsType(source, R.id.set_save, "field 'setSave'", LinearLayout.class);
    target.setSign = Utils.findRequiredViewAsType(source, R.id.set_sign, "field 'setSign'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SketchResultActivity target = this.target;
    // If unbind is called twice, it fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.result = null;
    target.setSave = null;
    target.setSign = null;
  }
}
