// Stand-in for the Pangle (CSJ) ad SDK (com.pangle.cn:ads-sdk-pro), which no registry serves:
// the one ad every load delivers: a blank view. It ends through the callbacks a finished ad calls,
// and its dislike dialog has nothing to list.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

class BlankAd implements TTSplashAd, TTFullScreenVideoAd, TTNativeExpressAd {
    /** Not {@link TTAdConstant#INTERACTION_TYPE_DOWNLOAD}: a blank ad downloads nothing. */
    private static final int INTERACTION_TYPE_NONE = 0;

    private final AdSlot adSlot;
    private final View view;
    private FullScreenVideoAdInteractionListener videoListener;
    private ExpressAdInteractionListener expressListener;

    BlankAd(Context context, AdSlot adSlot) {
        this.adSlot = adSlot;
        this.view = new View(context);
    }

    @Override
    public int getInteractionType() {
        return INTERACTION_TYPE_NONE;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow(view, INTERACTION_TYPE_NONE);
            listener.onAdTimeOver();
        });
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        if (videoListener != null) {
            videoListener.onAdShow();
            videoListener.onVideoComplete();
            videoListener.onAdClose();
        }
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.expressListener = listener;
    }

    @Override
    public void setSlideIntervalTime(int intervalTime) {
    }

    @Override
    public void render() {
        if (expressListener != null) {
            expressListener.onRenderSuccess(view, adSlot.expressViewWidth, adSlot.expressViewHeight);
        }
    }

    @Override
    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    @Override
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    @Override
    public void destroy() {
    }
}
