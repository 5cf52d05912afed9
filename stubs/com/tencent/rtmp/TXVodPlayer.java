// Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves:
// the video-on-demand player. The player is a device (a hardware decoder and a surface) that
// can't be had here: it accepts every call and plays nothing.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void setLoop(boolean loop) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    /**
     * Returns 0, the player's "accepted".
     */
    public int startPlay(String url) {
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }
}
