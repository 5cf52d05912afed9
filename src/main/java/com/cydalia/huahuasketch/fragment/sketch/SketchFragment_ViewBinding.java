/*
 * Binds five views of a SketchFragment's layout to its fields by id and clears them again in
 * unbind. Unlike the MeFragment binding, it attaches no click listeners.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class SketchFragment_ViewBinding implements Unbinder {
  public SketchFragment target;

  public SketchFragment_ViewBinding(SketchFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, naming the
    // field in the message.
    target.sketchRv = Utils.findRequiredViewAsType(source, R.id.sketch_rv, "field 'sketchRv'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    target.expressContainer = Utils.findRequiredViewAsType(source, R.id.express_container, "field 'expressContainer'", FrameLayout.class);
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    SketchFragment target = this.target;
    // target is nulled right after this check, so only the first unbind succeeds and any later
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sketchRv = null;
    target.swiperefreshlayout = null;
    target.nothing = null;
    target.expressContainer = null;
    target.imgBg = null;
  }
}
