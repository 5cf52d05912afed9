/*
 * Binds HomeFragment's four view fields: the constructor looks each id up in the given view and
 * assigns it, failing if a view is missing or of the wrong type, and unbind sets them back to
 * null.
 */
package com.cydalia.huahuasketch.fragment.home;

import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.sketchTab = Utils.findRequiredViewAsType(source, R.id.sketch_tab, "field 'sketchTab'", TabLayout.class);
    target.sketchVp = Utils.findRequiredViewAsType(source, R.id.sketch_vp, "field 'sketchVp'", ViewPager.class);
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", Banner.class);
    target.homeGame = Utils.findRequiredViewAsType(source, R.id.home_game, "field 'homeGame'", ImageButton.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sketchTab = null;
    target.sketchVp = null;
    target.homeBanner = null;
    target.homeGame = null;
  }
}
