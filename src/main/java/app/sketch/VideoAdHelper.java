package app.sketch;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cydalia.huahuasketch.App;
import app.ads.AdManagerHolder;
import app.ads.ToastUtils;

import java.util.Locale;

/**
 * Loads one full-screen video ad from the constructor and shows it as soon as it arrives. The
 * adSkipListener is notified on a load error or when the ad closes, so callers continue after the
 * ad either way.
 */
public class VideoAdHelper {
    public AdSkipListener adSkipListener;
    public TTFullScreenVideoAd fullVideoAd = null;
    public boolean mIsDownloading = false;
    public Activity activity;
    public Context context;
    public interface AdSkipListener {
        void adSkip();
    }

    /**
     * Loading starts here, so any listener set afterwards through setAdSkipListener only sees
     * callbacks that arrive after it is set.
     */
    public VideoAdHelper(Activity activity, Context context, String adUnitId, int adOrientation) {
        this.activity = activity;
        this.context = context;
        loadAd(adUnitId, adOrientation);
    }

    public final void loadAd(String adUnitId, int adOrientation) {
        TTAdManager manager = AdManagerHolder.getAdManager();
        TTAdNative mTTAdNative = manager.createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(adOrientation)
                .build();

        // The load callback shows the ad at once rather than keeping it for later, so every load
        // is followed by a show.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load counts as a skip, so the caller is never left waiting for an ad
                // that will not appear.
                if(adSkipListener != null) adSkipListener.adSkip();
                String log = "Callback --> onError: " + code + ", " + message;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                String log = "FullVideoAd loaded  广告类型：" + ttFullScreenVideoAd.getInteractionType();
                // The ad is kept in a field so the Runnable posted below can reach it on the UI
                // thread.
                fullVideoAd = ttFullScreenVideoAd;
                fullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    private ImageView skipView;
                    @Override
                    public void onAdShow() {
                        // The touch overlay is only added while none of these App flags is set;
                        // when it is not added, skipView stays null and the later hide calls do
                        // nothing.
                        if(!App.getInstance().drawing
                                && !App.getInstance().vivoReview
                                && !App.getInstance().privateCheck )
                            skipView = App.getInstance().addTouchOverlay(App.getInstance().currentActivity);
                        // The stored counter limits the hint to the first three ad shows. The
                        // value goes 0, 1, 2 and the hint stops once it reaches 3.
                        int hintShownCount = (int) App.getInstance().preferences.getValue(activity, "videoAdToast", 0);
                        String log = "Callback --> FullVideoAd show js:"+hintShownCount;
                        if (hintShownCount < 3) {
                            App.getInstance().showTimedToast(activity, "几秒后可以跳过视频哦", 5000);
                            App.getInstance().preferences.putValue(activity,"videoAdToast", hintShownCount + 1);
                        }
                    }
                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Closing the ad is the normal way back to the caller, through the same
                        // path as a load error.
                        if(adSkipListener != null) adSkipListener.adSkip();
                    }

                    @Override
                    public void onVideoComplete() {
                        if(skipView != null)skipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSkippedVideo() {
                        if(skipView != null)skipView.setVisibility(View.GONE);
                    }
                });
                fullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mIsDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        String log = "onDownloadActive==totalBytes=" +  totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        // The flag makes the "downloading" toast appear once per download run
                        // rather than on every progress callback. onIdle clears it again.
                        if (!mIsDownloading) {
                            mIsDownloading = true;
                            ToastUtils.show(context, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        String log = "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        ToastUtils.show(context, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        String log = "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        ToastUtils.show(context, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        String log = "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName;
                        ToastUtils.show(context, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        String log = "onInstalled==,fileName=" + fileName + ",appName=" + appName;
                        ToastUtils.show(context, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
                if (fullVideoAd != null) {
                    // The show call is posted to the UI thread because the load callback may not
                    // run on it. Any error from the show is swallowed, and in that case
                    // adSkipListener is not called.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                fullVideoAd.showFullScreenVideoAd(activity);
                            } catch (Throwable tr) {
                            }
                        }
                    });
                }
            }
            @Override
            public void onFullScreenVideoCached() {

            }
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }


    /**
     * Loads one ad and shows it with no cached state. onClose runs after a load error or after the
     * ad is closed, and never both for the same load.
     */
    public static void showVideoAd(Activity activity,String adUnitId,Runnable onClose) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setExpressViewAcceptedSize(500, 500)
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                android.util.Log.d("loadVideoAd",String.format(Locale.ENGLISH,"Iterstitial ad failed. (%d)",code));
                if(onClose != null)onClose.run();
            }
            @Override
            public void onFullScreenVideoCached() { }
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) { }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if(onClose != null)onClose.run();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Unlike loadAd, the show here is not posted to the UI thread and is not wrapped
                // in a try.
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    public void setAdSkipListener(AdSkipListener listener) {
        this.adSkipListener = listener;
    }
}
