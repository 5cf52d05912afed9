package app.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdManagerHolder {

    public static boolean initialized;

    /**
     * Starts the ad SDK once; App starts it with analytics, when the privacy policy is agreed.
     */
    public static void init(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("YOUR_AD_APP_ID")
                    .appName("花花简笔画")
                    .build());
            initialized = true;
        }
    }

    /**
     * Throws until the flag is set, so callers never reach the SDK manager before initialisation
     * has been recorded here.
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }
}
