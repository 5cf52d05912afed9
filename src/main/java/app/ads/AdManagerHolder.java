package app.ads;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdManagerHolder {

    public static boolean initialized;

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
