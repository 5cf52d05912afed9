// Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves:
// the view the player draws into; nothing is drawn here.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
    }
}
