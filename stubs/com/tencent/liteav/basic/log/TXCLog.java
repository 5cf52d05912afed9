// Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves:
// the SDK's log, written to the Android log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    private TXCLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
