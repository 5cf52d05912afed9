// Stand-in for Umeng share (com.umeng.umsdk:share-core), which no registry serves: the share
// service is not reachable here, so the API only keeps one instance per process.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI(Context context) {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }
}
