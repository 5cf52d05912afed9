/*
 * Binds TuseResultActivity's result button and its save and sign containers by resource id,
 * failing at bind time on a missing or mistyped view; unbind clears them and throws on a second
 * call.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class TuseResultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the guard in unbind relies on this to detect a second call.
   */
  public TuseResultActivity target;

  public TuseResultActivity_ViewBinding(TuseResultActivity target, View source) {
    this.target = target;

    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", ImageButton.class);
    target.setSave = Utils.findRequiredViewAsType(source, R.id.set_save, "field 'setSave'", LinearLayout.class);
    target.setSign = Utils.findRequiredViewAsType(source, R.id.set_sign, "field 'setSign'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TuseResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.result = null;
    target.setSave = null;
    target.setSign = null;
  }
}
