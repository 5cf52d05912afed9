// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide), which no registry serves: the entry
// point that starts a guide for an activity.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
