/*
 * Full-screen activity that loads one splash ad through the ad SDK and closes itself when the ad
 * ends, fails, times out or cannot be shown. onCreate registers the activity with App and reads an
 * optional ad slot id and express flag from the launching intent, then requests the ad; any error
 * during that setup also closes the screen. The paused flag links onPause and onResume so that
 * coming back to this activity after leaving it closes it at once. Every exit goes through
 * closeSplash, which finishes with the same transition animation.
 */
package com.cydalia.huahuasketch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdManagerHolder;
import app.ads.DisplayUtils;
import app.ads.ToastUtils;

public class SplashAd extends Activity {
  public FrameLayout splashContainer;
  /**
   * Default slot id; readIntentParams replaces it with a non-empty "splash_rit" intent extra.
   */
  public String adCodeId = "YOUR_SPLASH_CODE_ID";
  /**
   * Decides in loadSplashAd whether the ad request carries an expected view size in dp.
   */
  public boolean isExpress = false;
  /**
   * Set on every onPause; the next onResume sees it and closes the splash.
   */
  public boolean paused;
  public TTAdNative adNative;
  public ImageView maskImage;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splashad);
    // Clearing the decor background leaves only the layout and the ad view to be drawn.
    getWindow().getDecorView().setBackground(null);
    // Screen size is refreshed only when screenHeight equals this exact value; otherwise the
    // cached screenWidth is used.
    if(App.getInstance().screenHeight == 1917) {
      App.getInstance().updateScreenSize(this);
    }
    int screenWidth = App.getInstance().screenWidth;
    int screenHeight = App.getInstance().screenHeight;
    App.getInstance().addActivity(SplashAd.this);
    MobclickAgent.onEvent(this, "SplashAd");
    maskImage = (ImageView) findViewById(R.id.imgMask);
    // Creating the ad client or sending the request can throw; catching Throwable makes any such
    // failure close the splash.
    try {
      splashContainer = (FrameLayout) findViewById(R.id.splash_container);
      adNative = AdManagerHolder.getAdManager().createAdNative(SplashAd.this);
      readIntentParams();
      loadSplashAd();
    } catch (Throwable e) {
      closeSplash();
    }
  }

  /**
   * If there is no intent, both defaults stay. An empty or absent "splash_rit" keeps the default
   * slot id, and a missing "is_express" gives false.
   */
  public final void readIntentParams() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    String rit = intent.getStringExtra("splash_rit");
    if (!TextUtils.isEmpty(rit)) {
      adCodeId = rit;
    }
    isExpress = intent.getBooleanExtra("is_express", false);
  }

  public final void loadSplashAd() {
    // Both branches ask for 1080x1920 images and deep-link support; only express requests add the
    // screen size.
    AdSlot adSlot = null;
    if (isExpress) { //个性化模板广告需要传入期望广告view的宽、高，单位dp
      float expressViewWidth = DisplayUtils.getScreenWidthDp(this);
      float expressViewHeigth = DisplayUtils.getScreenHeightDp(this);
      adSlot = new AdSlot.Builder()
          .setCodeId(adCodeId)
          .setSupportDeepLink(true)
          .setImageAcceptedSize(1080, 1920)
          .setExpressViewAcceptedSize(expressViewWidth, expressViewHeigth)
          .build();
    } else {
      adSlot = new AdSlot.Builder()
          .setCodeId(adCodeId)
          .setSupportDeepLink(true)
          .setImageAcceptedSize(1080, 1920)
          .build();
    }
    // The trailing 5000 is the load timeout in milliseconds; when it runs out, onTimeout closes
    // the splash.
    adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      @Override
      public void onError(int i, String s) {
        String msg = String.valueOf(s);
        showErrorToast(s);
        closeSplash();
      }

      @Override
      public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad returns without closing, so nothing in this callback ends the screen in that
        // case.
        if (ad == null) {
          return;
        }
        MobclickAgent.onEvent(SplashAd.this, "openad");
        //获取SplashView
        View view = ad.getSplashView();
        // The ad view is shown only while the activity is not finishing; otherwise the splash is
        // closed, and the interaction listener below is attached anyway.
        if (view != null && splashContainer != null && !SplashAd.this.isFinishing()) {
          splashContainer.removeAllViews();
          //把SplashView 添加到ViewGroup中
          splashContainer.addView(view);
        } else {
          closeSplash();
        }
        //设置SplashView的交互监听器
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
          }

          @Override
          public void onAdShow(View view, int type) {
          }

          // Skipping the ad and letting its countdown run out both end the splash; clicks and
          // shows need no action.
          @Override
          public void onAdSkip() {
            closeSplash();
          }

          @Override
          public void onAdTimeOver() {
            closeSplash();
          }
        });
        // Only ads whose interaction type is download get a download listener, and none of its
        // callbacks closes the splash.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
          ad.setDownloadListener(new TTAppDownloadListener() {
            public boolean hasShow = false;

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                String appName) {
              if (!hasShow) {
                hasShow = true;
              }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
          });
        }
      }

      @Override
      public void onTimeout() {
        closeSplash();
      }
    }, 5000);
  }

  /**
   * overridePendingTransition must follow finish so that the exit uses the zoom animations rather
   * than the default one.
   */
  public void closeSplash() {
    finish();
    overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
  }

  public final void showErrorToast(String msg) {
    ToastUtils.showShort(SplashAd.this, msg);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back presses are consumed, so the user cannot leave before the ad flow closes the splash;
    // every other key gets the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_DOWN) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    closeSplash();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The count is decremented only while positive, so this activity never takes App.resumeCount
    // below zero.
    if (App.resumeCount > 0) {
      App.resumeCount--;
    }
    MobclickAgent.onPause(this);
    paused = true;

  }

  @Override
  public void onResume() {
    super.onResume();
    // The first resume after onCreate finds paused false; any later resume means the activity was
    // left and is now shown again, so the splash closes.
    App.resumeCount++;
    if (paused) {
      closeSplash();
    }
    MobclickAgent.onResume(this);
  }

  @Override
  public void onDestroy() {
    // Removes the entry that onCreate added to App.
    App.getInstance().removeActivity(SplashAd.this);
    super.onDestroy();
  }
}
