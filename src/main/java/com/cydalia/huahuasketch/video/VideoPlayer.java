/*
 * Restarts playback each time a video ends, so it loops. Both constructors only pass their
 * arguments on to JzvdStd.
 */
package com.cydalia.huahuasketch.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class VideoPlayer extends JzvdStd {

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // startVideo() always runs after the parent's onCompletion() has finished.
        startVideo();
    }
}
