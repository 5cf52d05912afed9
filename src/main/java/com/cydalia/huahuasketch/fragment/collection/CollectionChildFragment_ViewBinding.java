/*
 * Connects CollectionChildFragment's list, refresh layout and empty image to views found by id in
 * the inflated layout, and unbind releases them. Lookups use Utils.findRequiredViewAsType, which
 * throws when an id is absent. Only one unbind is allowed per binding.
 */
package com.cydalia.huahuasketch.fragment.collection;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class CollectionChildFragment_ViewBinding implements Unbinder {
  public CollectionChildFragment target;

  public CollectionChildFragment_ViewBinding(CollectionChildFragment target, View source) {
    this.target = target;

    target.collectionRv = Utils.findRequiredViewAsType(source, R.id.collection_rv, "field 'collectionRv'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectionChildFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw IllegalStateException.
    this.target = null;

    target.collectionRv = null;
    target.swiperefreshlayout = null;
    target.nothing = null;
  }
}
