/*
 * Sets up each screen of the app. It joins App's activity list from create until destroy, takes
 * its screen size from App, counts itself in App.resumeCount while resumed, and reports resume and
 * pause to the analytics agent. On start it may launch the SplashAd activity with request code 83.
 */
package app.sketch.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.activity.SplashAd;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.ZLoadingDialog;

/**
 * 画稿App所有Activity的基类。
 *
 * 职责：
 * 1. Activity生命周期统一管理（注册/注销到App列表）
 * 2. 屏幕尺寸自适应检测
 * 3. 开屏广告展示控制（通过ActivityTracker的前台计数）
 */
public abstract class BaseSketchActivity extends AppCompatActivity {

    public int screenWidth = 1080;
    public int screenHeight = 1920;
    public boolean adPending = false;
    public ZLoadingDialog loadingDialog = null;
    public ZLoadingDialog progressDialog = null;
    public boolean splashShown = false;
    // 为 true 时不再启动开屏广告

    /**
     * Activity创建时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        App.getInstance().addActivity(this);
        App.ensureReady();
        if (App.getInstance().screenHeight == 1917) { //屏幕高度为1917时
            App.getInstance().updateScreenSize(this);  //重新获取屏幕尺寸
        }
        // Copied after the optional re-measure above, so these fields replace their 1080 by 1920
        // defaults with App's current values.
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
    }

    /**
     * Activity销毁时调用
     */
    @Override
    public void onDestroy() {
        adPending = false;
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Activity失去焦点时调用
     */
    @Override
    public void onPause() {
        super.onPause();
        if (App.resumeCount > 0) --App.resumeCount;
        MobclickAgent.onPause(this); //告知友盟本Activity失去焦点
    }

    /**
     * Activity获得焦点时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        ++App.resumeCount;
        MobclickAgent.onResume(this); //告知友盟本Activity获得焦点
        if (loadingDialog != null) loadingDialog.dismiss(); //取消进度条
    }

    /**
     * Activity开始显示时调用。
     * 应用从后台回到前台超过200毫秒且满足广告条件时，显示开屏广告。
     */
    @Override
    public void onStart() {
        super.onStart();
        // True only while foregroundState is 1, which the tracker sets when the started count
        // rises from zero to one. Moving between screens inside the app leaves it at 0.
        boolean adAvailable = ActivityTracker.foregroundState == 1;
        // Ads also need drawing off, vipLevel 0, permissions and privacy accepted, openAd on, and
        // more than 200 ms since the last full stop. backgroundSince starts at 0, so on a first
        // launch the time test passes.
        if (adAvailable && !App.getInstance().drawing && App.getInstance().vipLevel == 0 &&
                App.getInstance().permissionsGranted && App.getInstance().privacyAgreed &&
                App.getInstance().openAd && System.currentTimeMillis() -
                ActivityTracker.backgroundSince > 200L) {
            if (!splashShown) { //只有在开屏广告没有显示的情况下才显示开屏广告
                Intent it = new Intent(this, SplashAd.class);
                startActivityForResult(it, 83);
            }
        }
    }
}
