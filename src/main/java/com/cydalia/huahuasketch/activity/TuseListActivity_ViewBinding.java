/*
 * Binds TuseListActivity's list, back button, empty view and guide image to a layout, and routes
 * back-button clicks to onViewClicked. The back view is kept so that unbind can remove its click
 * listener as well as clear the fields. unbind throws if called twice.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class TuseListActivity_ViewBinding implements Unbinder {
  public TuseListActivity target;

  /**
   * Kept so that unbind can detach the click listener; clearing the activity's field alone would
   * leave the listener on the view.
   */
  public View tuseBackView;

  public TuseListActivity_ViewBinding(final TuseListActivity target, View source) {
    this.target = target;

    View view;
    target.tuseRv = Utils.findRequiredViewAsType(source, R.id.tuse_rv, "field 'tuseRv'", RecyclerView.class);
    // A single lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.tuse_back, "field 'tuseBack' and method 'onViewClicked'");
    target.tuseBack = Utils.castView(view, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    tuseBackView = view;
    // ButterKnife's debouncing listener ignores a second click delivered in quick succession, so a
    // fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    target.firstGuide = Utils.findRequiredViewAsType(source, R.id.guide, "field 'firstGuide'", ImageView.class);
  }

  @Override
  public void unbind() {
    TuseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tuseRv = null;
    target.tuseBack = null;
    target.nothing = null;
    target.firstGuide = null;

    tuseBackView.setOnClickListener(null);
    tuseBackView = null;
  }
}
