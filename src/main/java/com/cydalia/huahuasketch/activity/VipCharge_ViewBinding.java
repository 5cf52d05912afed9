/*
 * Binds the views of a VipCharge screen to that screen's fields and sends their clicks to one
 * handler, using ButterKnife helpers. The constructor finds each view by id inside the source
 * view, casts it to the widget type of its field and stores it on the target. Seven of these views
 * also get a debouncing listener that calls target.onViewClicked, and this binding keeps a
 * reference to each of them. unbind may run once after construction: it clears the target's
 * fields, then removes those listeners and drops the stored views.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class VipCharge_ViewBinding implements Unbinder {
  /**
   * The bound screen. unbind sets it to null, and a second unbind call detects that null.
   */
  public VipCharge target;

  /**
   * These view fields exist only so unbind can remove the click listeners set on them. Views bound
   * without a listener are not kept here.
   */
  public View viewVipBack;

  public View viewOneMonth;

  public View viewThreeMonth;

  public View viewSixMonth;

  public View viewTwelveMonth;

  public View viewVipChongzhi;

  public View viewVipCandyChongzhi;

  public VipCharge_ViewBinding(final VipCharge target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, and the description string is
    // used in the failure message to name the field and method. castView then checks that the view
    // is really an ImageView.
    view = Utils.findRequiredView(source, R.id.vip_back, "field 'vipBack' and method 'onViewClicked'");
    target.vipBack = Utils.castView(view, R.id.vip_back, "field 'vipBack'", ImageView.class);
    viewVipBack = view;
    // The debouncing listener lets one click through and ignores repeats until it re-enables
    // itself, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_month, "field 'oneMonth' and method 'onViewClicked'");
    target.oneMonth = Utils.castView(view, R.id.one_month, "field 'oneMonth'", ImageView.class);
    viewOneMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_month, "field 'threeMonth' and method 'onViewClicked'");
    target.threeMonth = Utils.castView(view, R.id.three_month, "field 'threeMonth'", ImageView.class);
    viewThreeMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.six_month, "field 'sixMonth' and method 'onViewClicked'");
    target.sixMonth = Utils.castView(view, R.id.six_month, "field 'sixMonth'", ImageView.class);
    viewSixMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.twelve_month, "field 'twelveMonth' and method 'onViewClicked'");
    target.twelveMonth = Utils.castView(view, R.id.twelve_month, "field 'twelveMonth'", ImageView.class);
    viewTwelveMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // vipCb has no click handler, so a single call finds the view and casts it, and no reference
    // to it is kept in this binding.
    target.vipCb = Utils.findRequiredViewAsType(source, R.id.vip_cb, "field 'vipCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.vip_chongzhi, "field 'vipChongzhi' and method 'onViewClicked'");
    target.vipChongzhi = Utils.castView(view, R.id.vip_chongzhi, "field 'vipChongzhi'", Button.class);
    viewVipChongzhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vipAgree = Utils.findRequiredViewAsType(source, R.id.vip_agree, "field 'vipAgree'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip_candy_chongzhi, "field 'vipCandyChongzhi' and method 'onViewClicked'");
    target.vipCandyChongzhi = Utils.castView(view, R.id.vip_candy_chongzhi, "field 'vipCandyChongzhi'", TextView.class);
    viewVipCandyChongzhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // imageViewGuide and vipStatus are bound the same way, without listeners, so unbind only
    // clears them on the target.
    target.imageViewGuide = Utils.findRequiredViewAsType(source, R.id.imageView_guide, "field 'imageViewGuide'", ImageView.class);
    target.vipStatus = Utils.findRequiredViewAsType(source, R.id.vip_status, "field 'vipStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    VipCharge target = this.target;
    // Guards against a second unbind, which would otherwise hit the null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipBack = null;
    target.oneMonth = null;
    target.threeMonth = null;
    target.sixMonth = null;
    target.twelveMonth = null;
    target.vipCb = null;
    target.vipChongzhi = null;
    target.vipAgree = null;
    target.vipCandyChongzhi = null;
    target.imageViewGuide = null;
    target.vipStatus = null;

    // Each anonymous listener holds a reference to target, so detaching the listeners stops the
    // views from keeping the screen alive after unbind.
    viewVipBack.setOnClickListener(null);
    viewVipBack = null;
    viewOneMonth.setOnClickListener(null);
    viewOneMonth = null;
    viewThreeMonth.setOnClickListener(null);
    viewThreeMonth = null;
    viewSixMonth.setOnClickListener(null);
    viewSixMonth = null;
    viewTwelveMonth.setOnClickListener(null);
    viewTwelveMonth = null;
    viewVipChongzhi.setOnClickListener(null);
    viewVipChongzhi = null;
    viewVipCandyChongzhi.setOnClickListener(null);
    viewVipCandyChongzhi = null;
  }
}
