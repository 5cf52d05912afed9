// Stand-in for youth Banner 1.4 (com.youth.banner:banner), which no registry serves: told which
// banner page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
