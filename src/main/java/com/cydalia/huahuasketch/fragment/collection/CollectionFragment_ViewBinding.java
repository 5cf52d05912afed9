/*
 * Connects CollectionFragment's TabLayout and ViewPager fields to views found by id in the
 * inflated layout, and unbind releases them. Only one unbind is allowed per binding.
 */
package com.cydalia.huahuasketch.fragment.collection;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;
import com.google.android.material.tabs.TabLayout;

public class CollectionFragment_ViewBinding implements Unbinder {
  public CollectionFragment target;

  public CollectionFragment_ViewBinding(CollectionFragment target, View source) {
    this.target = target;

    target.collectionTab = Utils.findRequiredViewAsType(source, R.id.collection_tab, "field 'collectionTab'", TabLayout.class);
    target.collectionVp = Utils.findRequiredViewAsType(source, R.id.collection_vp, "field 'collectionVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CollectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw IllegalStateException.
    this.target = null;

    target.collectionTab = null;
    target.collectionVp = null;
  }
}
