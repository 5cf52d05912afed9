/*
 * Connects a MeFragment to its inflated layout. The constructor looks up each required view by id
 * and casts it into the matching field of the target. For the five clickable ids, it also keeps
 * the view and attaches a listener that forwards the tap to onViewClicked. unbind reverses this by
 * clearing the fields and listeners, and it may be called only once.
 */
package com.cydalia.huahuasketch.fragment.me;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second call is detected.
   */
  public MeFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the four fields below serve the
   * same purpose.
   */
  public View view7f090213;

  public View view7f090210;

  public View view7f090211;

  public View view7f090214;

  public View view7f090216;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and this string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.me_set, "field 'meSet' and method 'onViewClicked'");
    target.meSet = Utils.castView(view, R.id.me_set, "field 'meSet'", ImageButton.class);
    view7f090213 = view;
    // DebouncingOnClickListener ignores further clicks arriving in quick succession, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nopictureLl = Utils.findRequiredViewAsType(source, R.id.nopicture_ll, "field 'nopictureLl'", LinearLayout.class);
    target.meRv = Utils.findRequiredViewAsType(source, R.id.me_rv, "field 'meRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.me_edit, "field 'meEdit' and method 'onViewClicked'");
    target.meEdit = Utils.castView(view, R.id.me_edit, "field 'meEdit'", TextView.class);
    view7f090210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_login, "field 'meLogin' and method 'onViewClicked'");
    target.meLogin = Utils.castView(view, R.id.me_login, "field 'meLogin'", TextView.class);
    view7f090211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_vip, "field 'meVip' and method 'onViewClicked'");
    target.meVip = Utils.castView(view, R.id.me_vip, "field 'meVip'", ImageView.class);
    view7f090214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.meVipLL = Utils.findRequiredViewAsType(source, R.id.me_vipll, "field 'meVipLL'", LinearLayout.class);
    // This id has no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.me_viptxt, "method 'onViewClicked'");
    view7f090216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A second call throws IllegalStateException instead of working on already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meSet = null;
    target.nopictureLl = null;
    target.meRv = null;
    target.meEdit = null;
    target.meLogin = null;
    target.meVip = null;
    target.meVipLL = null;

    // Clearing the listeners stops these views from holding the fragment through the anonymous
    // listener classes.
    view7f090213.setOnClickListener(null);
    view7f090213 = null;
    view7f090210.setOnClickListener(null);
    view7f090210 = null;
    view7f090211.setOnClickListener(null);
    view7f090211 = null;
    view7f090214.setOnClickListener(null);
    view7f090214 = null;
    view7f090216.setOnClickListener(null);
    view7f090216 = null;
  }
}
