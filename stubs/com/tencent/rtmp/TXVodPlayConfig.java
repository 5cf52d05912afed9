// Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves:
// the player's settings.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public void setCacheFolderPath(String path) {
    }

    public void setMaxCacheItems(int maxCacheItems) {
    }
}
