/*
 * Binds the login screen's views: the constructor finds each id in the source view, casts it into
 * the matching Login field, and gives each of the five clickable views a DebouncingOnClickListener
 * that forwards to onViewClicked. Those five views are kept so unbind can take their listeners
 * off. unbind nulls the target's view fields and clears the listeners; a second call throws
 * IllegalStateException.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.cydalia.huahuasketch.R;

public class Login_ViewBinding implements Unbinder {
  public Login target;

  public View viewLogTvSend;

  public View viewLogImgbtCancel;

  public View viewLogModeOne;

  public View viewLogModeTwo;

  public View viewLogImg;

  /**
   * findRequiredView throws when an id is missing from the layout, and the description string
   * names the field and method in that error.
   */
  public Login_ViewBinding(final Login target, View source) {
    this.target = target;

    View view;
    target.logEtPhone = Utils.findRequiredViewAsType(source, R.id.log_et_phone, "field 'logEtPhone'", EditText.class);
    target.logEtCode = Utils.findRequiredViewAsType(source, R.id.log_et_code, "field 'logEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.log_tv_send, "field 'logTvSend' and method 'onViewClicked'");
    target.logTvSend = Utils.castView(view, R.id.log_tv_send, "field 'logTvSend'", TextView.class);
    viewLogTvSend = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, on top of onViewClicked's one-second guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logCb = Utils.findRequiredViewAsType(source, R.id.log_cb, "field 'logCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.log_imgbt_cancel, "field 'logImgbtCancel' and method 'onViewClicked'");
    target.logImgbtCancel = Utils.castView(view, R.id.log_imgbt_cancel, "field 'logImgbtCancel'", ImageButton.class);
    viewLogImgbtCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logTvAgreement = Utils.findRequiredViewAsType(source, R.id.log_tv_agreement, "field 'logTvAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.log_mode_one, "field 'logModeOne' and method 'onViewClicked'");
    target.logModeOne = Utils.castView(view, R.id.log_mode_one, "field 'logModeOne'", TextView.class);
    viewLogModeOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_mode_two, "field 'logModeTwo' and method 'onViewClicked'");
    target.logModeTwo = Utils.castView(view, R.id.log_mode_two, "field 'logModeTwo'", TextView.class);
    viewLogModeTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.whiteBlock = Utils.findRequiredViewAsType(source, R.id.white_block, "field 'whiteBlock'", RelativeLayout.class);
    target.hideModeCode = Utils.findRequiredViewAsType(source, R.id.hide_mode_code, "field 'hideModeCode'", LinearLayout.class);
    target.logEtImg = Utils.findRequiredViewAsType(source, R.id.log_et_img, "field 'logEtImg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.log_img, "field 'logImg' and method 'onViewClicked'");
    target.logImg = Utils.castView(view, R.id.log_img, "field 'logImg'", ImageView.class);
    viewLogImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Login target = this.target;
    // A null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logEtPhone = null;
    target.logEtCode = null;
    target.logTvSend = null;
    target.logCb = null;
    target.logImgbtCancel = null;
    target.logTvAgreement = null;
    target.logModeOne = null;
    target.logModeTwo = null;
    target.whiteBlock = null;
    target.hideModeCode = null;
    target.logEtImg = null;
    target.logImg = null;

    // The kept view references let unbind reach the clickable views after the target's fields have
    // been nulled.
    viewLogTvSend.setOnClickListener(null);
    viewLogTvSend = null;
    viewLogImgbtCancel.setOnClickListener(null);
    viewLogImgbtCancel = null;
    viewLogModeOne.setOnClickListener(null);
    viewLogModeOne = null;
    viewLogModeTwo.setOnClickListener(null);
    viewLogModeTwo = null;
    viewLogImg.setOnClickListener(null);
    viewLogImg = null;
  }
}
