/*
 * The app's main screen, which switches three tab fragments inside one container from a bottom
 * radio group and runs a series of startup checks. onCreate builds the tabs, then shows the
 * privacy dialog. Agreeing to it requests permissions with code 1, and the answer sets
 * App.permissionsGranted and starts analytics. It then checks free space, announcement and update
 * text, and the package identity. Shared App flags such as privacyAgreed and permissionsGranted
 * decide both the announcement and the full-screen video ad that onResume may request. Results
 * from child activities refresh the me tab's login text or ask for a rating.
 */
package com.cydalia.huahuasketch.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.SignatureUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.fragment.calendar.CalendarFragment;
import com.cydalia.huahuasketch.fragment.collection.CollectionFragment;
import com.cydalia.huahuasketch.fragment.home.HomeFragment;
import com.cydalia.huahuasketch.fragment.me.MeFragment;
import com.cydalia.huahuasketch.fragment.video.VideoFragment;
import com.umeng.analytics.MobclickAgent;

import android.util.Log;
import app.statusbar.util.StatusBarHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends BaseSketchActivity {
    @BindView(R.id.rb_home)
    public RadioButton rbHome;
    @BindView(R.id.rb_me)
    public RadioButton rbMe;
    @BindView(R.id.rg_bottom)
    public RadioGroup rgBottom;
    @BindView(R.id.rb_calendar)
    public RadioButton rbCalendar;
    @BindView(R.id.main_content)
    public FrameLayout mainContent;
    @BindView(R.id.rb_tuse)
    public RadioButton rbTuse;
    @BindView(R.id.topline)
    public View topLine;

    /**
     * Tab ids for currentTab; showTab switches on the literals 1, 2 and 3, so changing a value
     * here also needs its case label changed there.
     */
    public int homeTab = 1, calendarTab = 2, meTab = 3;
    /**
     * Starts on the home tab; initUi shows it before any listener exists.
     */
    public int currentTab = 1;

    /**
     * Each tab fragment stays null until showTab either finds it by tag in the fragment manager or
     * creates and adds it.
     */
    public HomeFragment homeFragment = null;
    public MeFragment meFragment = null;
    public CollectionFragment collectionFragment = null;
    public VideoFragment videoFragment = null;
    public CalendarFragment calendarFragment = null;

    /**
     * Double-back-to-exit state: the time of the last warning press, and whether a warning has
     * been given at all.
     */
    public long lastBackPressTime;
    public boolean backPressPending = false;

    @BindView(R.id.main_frame)
    public FrameLayout main_frame;

    /**
     * Zero makes the first onResume pass the 30 second gap test, since the current time minus 0 is
     * far above 30000.
     */
    public long lastAdTime = 0;

    /**
     * Returns whether all three permissions were already granted at the time of the call; the
     * dialog's answer comes later through its buttons and never changes this result. Any Throwable
     * is swallowed, so a failure before the permission check returns false and a failure while
     * building the dialog just shows nothing.
     */
    public final boolean checkPrivacyPolicy() {
        boolean hasPermissions = false;
        try {
            final String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
            hasPermissions = hasPermissions(permissions);
            // Shown when permissions are missing and none of vivoBanPermission, privateCheck,
            // vivoReview or drawing is set, or whenever forcePrivacyDialog is set or privacyAgreed
            // is false. Example: all permissions granted, privacyAgreed true and
            // forcePrivacyDialog false means no dialog, and the method just returns true.
            if ((!hasPermissions && !App.getInstance().vivoBanPermission && !App.getInstance().privateCheck && !App.getInstance().vivoReview && !App.getInstance().drawing) || App.getInstance().forcePrivacyDialog || !App.getInstance().privacyAgreed)
            {
                // Not cancelable, so the user can only leave the dialog through agree or refuse.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("隐私政策")
                        .setIcon(R.drawable.logosmall)
                        .setCancelable(false);
                builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Under any bypass flag no permission request is made, so analytics must
                        // be started here. Otherwise it is started from onRequestPermissionsResult
                        // once request code 1 answers.
                        if (App.getInstance().vivoBanPermission || App.getInstance().privateCheck || App.getInstance().vivoReview || App.getInstance().drawing)
                        {
                            if(!App.getInstance().umengReady)
                            {
                                App.getInstance().initUmeng();
                            }
                        }
                        else {
                            // Request code 1 is the only code onRequestPermissionsResult handles.
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
                        }
                        // The flag is saved and set in memory on both branches, so later checks in
                        // this process, such as showAdIfNeeded on the next resume, see the
                        // agreement without reloading preferences.
                        App.getInstance().preferences.putValue(MainActivity.this, "privatepolicy", true);
                        App.getInstance().privacyAgreed = true;
                    }
                });
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing removes the agreement folder that App reads, clears both
                        // agreement flags and closes the activity.
                        App.getInstance().deleteRecursive(
                                new File(App.getCssDirPath()
                                        + "/privatepolicyagree/"));
                        App.getInstance().preferences.putValue(MainActivity.this, "privatepolicy", false);
                        App.getInstance().privacyAgreed = false;
                        MainActivity.this.finish();
                    }
                });

                LayoutInflater factory = LayoutInflater.from(this);

                // Inflated with no parent, so the inflated TextView itself becomes the dialog's
                // whole content view.
                final TextView textview = (TextView) factory.inflate(R.layout.dialog_text, null);
                textview.setText(R.string.privatepolicy);

                // A tap anywhere on the text opens the policy page in the Webview activity,
                // passing url and title extras; onActivityResult does not act on request code 42.
                textview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MainActivity.this, Webview.class);
                        i.putExtra("url", "http://files.example:51702/huahuasketch/privatepolicy.png");
                        i.putExtra("title", "隐私政策");

                        MainActivity.this.startActivityForResult(i, 42);
                        MainActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

                    }
                });
                // Makes links inside the policy string resource respond to taps.
                textview.setMovementMethod(LinkMovementMethod.getInstance());

                builder.setView(textview);

                builder.show();
            }
        }catch (Throwable t)
        {}

        return hasPermissions;
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Non-cancelable rating prompt. The positive button opens the rating flow and logs a "rate"
     * event with kind "main", and the negative button only dismisses.
     */
    public void showRateDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                .setTitle("五星好评")
                .setIcon(R.drawable.logosmall)
                .setMessage(msg)
                .setCancelable(false);
        builder.setPositiveButton("去打好评", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.getInstance().rateApp();
                HashMap<String,String> themesMap = new HashMap<String,String>();
                themesMap.put("kind", "main");
                MobclickAgent.onEvent(MainActivity.this, "rate",themesMap);
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Non-cancelable dialog with the given update text. Only the negative button acts, by calling
     * rateApp; the positive button only dismisses.
     */
    public void showUpdateDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                .setTitle("发现新版本")
                .setIcon(R.drawable.logosmall)
                .setMessage(msg);
        builder.setPositiveButton("等一等", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("知道啦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.getInstance().rateApp();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void checkEnvironment() {
        // When external storage is not mounted, the data partition is measured instead.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                // Integer division truncates: 104,857,599 free bytes divided by 1,048,576 gives
                // 99, which triggers the warning, while exactly 100 MB does not.
                long availSize = sdcardDir.getFreeSpace() / (1024 * 1024);//获取SD卡剩余空间大小（Mb）

                if (availSize < 100) {
                    App.getInstance().showAlert(this, "您的存储卡可用空间仅剩" + availSize + "MB,为避免空间不足导致使用过程中闪退，请及时清理空间~");
                }
            } catch (Throwable t) {
            }
        } else {
            //验证手机存储空间
            try {
                File dataDir = Environment.getDataDirectory();
                long availSize = dataDir.getFreeSpace() / (1024 * 1024);//获取手机剩余空间大小（Mb）

                if (availSize < 100) {
                    App.getInstance().showAlert(this, "您的手机存储可用空间仅剩" + availSize + "MB,为避免空间不足导致使用过程中闪退，请及时清理空间~");
                }
            } catch (Throwable t) {
            }
        }

        // The notice needs granted permissions, a notice flag, non-empty text, agreed policy and
        // no review. On a first launch permissionsGranted may still be false here, since the
        // permission answer arrives asynchronously.
        if (App.getInstance().permissionsGranted && App.getInstance().showAnnouncement && App.getInstance().announcementText.length() > 0 && App.getInstance().privacyAgreed && !App.getInstance().drawing) {
            // announcementPerm selects the plain title; otherwise the title marks the notice as
            // shown only once. The final else branch below ignores this and always uses the plain
            // title.
            String title = "";
            if (App.getInstance().announcementPerm) {
                title = "最新公告";
            } else {
                title = "最新公告(仅显示一次)";
            }

            // promotePaintApp is tested first, so when both promote flags are set only the paint
            // app dialog appears.
            if (App.getInstance().promotePaintApp) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setIcon(R.drawable.logosmall)
                        .setCancelable(false);
                // The neutral button opens a download page in a browser through ACTION_VIEW, the
                // negative button opens the market page, and both log "downPaintApp" with a kind
                // that tells them apart.
                builder.setNeutralButton("浏览器下载", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("http://files.example:51702/paint.apk");
                                intent.setData(content_url);
                                MainActivity.this.startActivity(intent);
                                HashMap<String,String> themesMap = new HashMap<String,String>();
                                themesMap.put("kind", "liulanqi");
                                MobclickAgent.onEvent(MainActivity.this, "downPaintApp",themesMap);
                            }
                        })
                        .setMessage(App.getInstance().announcementText)
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("应用市场下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.getInstance().rateErciyuanApp();
                                HashMap<String,String> themesMap = new HashMap<String,String>();
                                themesMap.put("kind", "market");
                                MobclickAgent.onEvent(MainActivity.this, "downPaintApp",themesMap);
                            }
                        })
                        .show();


            } else if (App.getInstance().promoteTuseApp) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setIcon(R.drawable.logosmall)
                        .setCancelable(false);
                // Same layout as the paint app dialog, but with its own download page, market
                // method and the "downTuseApp" event.
                builder.setNeutralButton("浏览器下载", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("http://www.downloads.example/tuse.apk");
                                intent.setData(content_url);
                                MainActivity.this.startActivity(intent);
                                HashMap<String,String> themesMap = new HashMap<String,String>();
                                themesMap.put("kind", "liulanqi");
                                MobclickAgent.onEvent(MainActivity.this, "downTuseApp",themesMap);
                            }
                        })
                        .setMessage(App.getInstance().announcementText)
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("应用市场下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.getInstance().rateTiantianApp();
                                HashMap<String,String> themesMap = new HashMap<String,String>();
                                themesMap.put("kind", "market");
                                MobclickAgent.onEvent(MainActivity.this, "downTuseApp",themesMap);
                            }
                        })
                        .show();


            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle("最新公告")
                        .setIcon(R.drawable.logosmall)
                        .setMessage(App.getInstance().announcementText)
                        .setCancelable(false);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }

        // The update dialog is separate from the announcement, so several of these dialogs can be
        // open at the same time, each shown without waiting for the previous one.
        if (!App.getInstance().skipUpdateDialog) {
            if (App.getInstance().updateDescription.length() > 0) {
                showUpdateDialog(App.getInstance().updateDescription);
            }
        }


        // The check passes only when the package name equals the fixed name, App.dataVersion
        // equals the installed versionCode and App.appVersionName equals the installed
        // versionName. On a mismatch it shows a warning that sends the user to rateApp and logs a
        // "daoban" event.
        try { // 防破解
            int version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            String str = getPackageName();

            SignatureUtils.getPackageSha1(getApplicationContext(), getPackageName(), "SHA1");
            int flag = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
            getResources().getString(flag);
            if (!(str.equals("com.cydalia.huahuasketch") && App.getInstance().dataVersion == version_code && App.getInstance().appVersionName.equals(version_name))) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("盗版提醒")
                        .setIcon(R.drawable.logosmall)
                        .setMessage("您所使用的版本疑似是被非法修改过的盗版，请前往应用市场下载正版app")
                        .setPositiveButton("马上下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.getInstance().rateApp();
                            }
                        })
                        .show();
                MobclickAgent.onEvent(this, "daoban");
            }
            // The installed values overwrite the App fields afterwards, so a later call in the
            // same process compares against them. If any lookup above throws, the catch skips both
            // the comparison and this update.
            App.getInstance().dataVersion = version_code;
            App.getInstance().appVersionName = version_name;
        } catch (
                Throwable t) {
        }
    }

    /**
     * Each icon is sized to a 25 dp square and drawn above its button's text.
     */
    public final void initBottomIcons() {
        setTabIcon(R.drawable.main_home_selector, rbHome);
        setTabIcon(R.drawable.main_me_selector, rbMe);
        setTabIcon(R.drawable.main_record_selector, rbCalendar);

        setTabIcon(R.drawable.main_tuse_selector, rbTuse);

    }

    public final void initTabListener() {
        // The home button is checked before the listener is attached, so this does not call
        // showTab again after initUi has already shown the home tab.
        topLine.setVisibility(View.VISIBLE);
        rbHome.setChecked(true);
        // Each change of the checked button resets the bar to white and records the new tab, then
        // shows it.
        rgBottom.setOnCheckedChangeListener((group, checkedId) -> {
            setBottomBackground(Color.WHITE);
            switch (checkedId) {
                case R.id.rb_home:
                    currentTab = homeTab;
                    break;
                case R.id.rb_calendar:
                    currentTab = calendarTab;
                    break;
                case R.id.rb_me:
                    currentTab = meTab;
                    break;
                case R.id.rb_tuse:
                    // The tuse button opens a separate activity instead of a tab; result code 1 is
                    // not handled in onActivityResult.
                    Intent tuseListIntent = new Intent(MainActivity.this, TuseListActivity.class);
                    MainActivity.this.startActivityForResult(tuseListIntent, 1);
                    MainActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    // 涂色页是独立界面，底部栏恢复选中当前标签
                    if (currentTab == homeTab) {
                        rbHome.setChecked(true);
                    } else if (currentTab == meTab) {
                        rbMe.setChecked(true);
                    } else if (currentTab == calendarTab) {
                        rbCalendar.setChecked(true);
                    }
                    break;
            }
            showTab(currentTab);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The rating prompt on code 16 appears at most once: rated is set and saved as "rate"
        // straight away. It is also skipped whenever App.homeShowCount equals 3.
        if (requestCode == 16) {
            if (!App.getInstance().rated && App.homeShowCount != 3) {
                showRateDialog("如果您觉得花花简笔画还不错，希望您能帮我们打一个五星好评哦(*^▽^*)，谢谢！");
                App.getInstance().rated = true;
                App.getInstance().preferences.putValue(this, "rate", true);
            }
        } else if (requestCode == 55 || requestCode == 56) {
            if (mainContent.getVisibility() == View.VISIBLE) {
                if (meFragment != null) {
                    meFragment.setLoginText();

                }
            }
        }else if (requestCode == 54) {
            if (mainContent.getVisibility() == View.VISIBLE) {
                if (meFragment != null) {
                    meFragment.setLoginText();
                }
            }

            // After code 54 the home tab opens the VIP flow only when it is the current tab and
            // loginReason is 2; loginReason is reset to 0 either way.
            if (mainContent.getVisibility() == View.VISIBLE) {
                if (homeFragment != null) {
                    if(currentTab == homeTab)
                    {
                        if(App.loginReason == 2)
                        {
                            homeFragment.goVip();
                        }
                    }
                }
            }
            App.loginReason = 0;


        }
    }

    /**
     * Adds a hide for each existing fragment to the caller's transaction without committing it. It
     * also resets the status bar to immersive white, which showTab then overrides with pink for
     * the me tab.
     */
    public final void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }

        if (meFragment != null) {
            fragmentTransaction.hide(meFragment);
        }

        if (collectionFragment != null) {
            fragmentTransaction.hide(collectionFragment);
        }

        if (videoFragment != null) {
            fragmentTransaction.hide(videoFragment);
        }

        if (calendarFragment != null) {
            fragmentTransaction.hide(calendarFragment);
        }
        StatusBarHelper.setImmersive(this);
        StatusBarHelper.setColor(this, Color.WHITE, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("viewdata3", "onpause");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initUi, because the tab setup uses the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        initUi();
        // checkPrivacyPolicy only shows its dialog and returns, so checkEnvironment runs before
        // the user answers; on a first launch privacyAgreed is still false there and no
        // announcement appears.
        checkPrivacyPolicy();

        checkEnvironment();

        MobclickAgent.onEvent(this, "MainActivity");

        // When adminMode is on, confirming keeps it and cancelling switches it off for this
        // process.
        if (App.getInstance().adminMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                    .setTitle("设置")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("启动管理员模式吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    App.getInstance().adminMode = false;
                }
            });
            builder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every back press, so the activity closes only through finish
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // backPressPending is never cleared, so after the first press only the 3000 ms window
            // decides. Example: presses at 0 and 2500 ms exit; presses at 0 and 3500 ms show the
            // toast again and restart the window at 3500.
            if (!backPressPending) {
                App.getInstance().showToast(this, "再按一次退出喵~");
                lastBackPressTime = System.currentTimeMillis();
                backPressPending = true;
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                    App.getInstance().showToast(this, "再按一次退出喵~");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Granted only if every result is granted; an empty grantResults array leaves
                // granted true.
                boolean granted = true;
                for (int b : grantResults) {
                    if (b != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    App.getInstance().permissionsGranted = true;
                } else {
                    App.getInstance().permissionsGranted = false;
                    App.getInstance().showToast(this, "权限获取失败");
                }
                // Analytics is started once, whatever the permission outcome.
                if (!App.getInstance().umengReady) {
                    App.getInstance().initUmeng();
                }
                break;
            }
            default: {

            }
        }

    }

    /**
     * Colors the bottom radio group behind all the tab buttons.
     */
    public final void setBottomBackground(int color) {
        rgBottom.setBackgroundColor(color);
    }

    public final void setTabIcon(int icon, RadioButton rb) {
        Drawable drawable = ContextCompat.getDrawable(this, icon);
        int width = App.getInstance().dpToPixels(this, 25);
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // zero size.
        drawable.setBounds(0, 0, width, width);
        rb.setCompoundDrawables(null, drawable, null, null);
    }

    public final void initUi() {
        // The first tab is shown before the listener is attached and before the icons are set.
        showTab(currentTab);

        initTabListener();

        initBottomIcons();
    }

    /**
     * Fragments are first looked up by tag, so after the activity is recreated the fragments the
     * manager restored are reused instead of being added a second time. An id other than 1, 2 or 3
     * hides everything and shows nothing.
     */
    public final void showTab(int targetTab) {
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        if (homeFragment == null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        }
        if (meFragment == null) {
            meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("me");
        }
        if (calendarFragment == null) {
            calendarFragment = (CalendarFragment) getSupportFragmentManager().findFragmentByTag("calendar");
        }
        hideAllFragments(f);
        switch (targetTab) {
            case 1:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // The tag used here is the one used in the lookups above; the two must stay
                    // the same.
                    f.add(R.id.main_content, homeFragment, "home");
                } else {
                    f.show(homeFragment);
                }
                break;
            case 3:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    f.add(R.id.main_content, meFragment, "me");
                } else {
                    f.show(meFragment);
                }
                // Runs after hideAllFragments has set white, so the me tab ends with a pink status
                // bar.
                StatusBarHelper.setImmersive(this);
                StatusBarHelper.setColor(this, this.getResources().getColor(R.color.pink), 0);
                break;
            case 2:
                if (calendarFragment == null) {
                    calendarFragment = new CalendarFragment();
                    f.add(R.id.main_content, calendarFragment, "calendar");
                } else {
                    f.show(calendarFragment);
                }
                break;
        }
        // commit is asynchronous, so the fragment changes happen after this method returns.
        f.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

         // The ad is requested only when at least 30000 ms have passed since the last request.
         if( System.currentTimeMillis()-lastAdTime>=30000)
        {
            showAdIfNeeded();
        }

    }

    /**
     * Returns early without touching lastAdTime when any condition fails. Otherwise it loads a
     * full-screen video and shows it as soon as it has loaded; both a load error and the user
     * closing the ad lead to onAdClosed.
     */
    public final void showAdIfNeeded() {

        boolean show = false;

        // The ad needs vipLevel 0, initialized analytics, agreed policy, granted permissions, no
        // review or privacy check, and ads enabled.
        if (App.getInstance().vipLevel == 0 && App.getInstance().umengReady && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted && !App.getInstance().drawing&&!App.getInstance().privateCheck&& App.getInstance().videoAd) {
            show = true;
        }

        if (!show) {
            return;
        }

        //先检查有没有广告，如果有先显示，否则在onAdClosed回调接着进行下面流程

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setExpressViewAcceptedSize(500, 500)
                .build();
        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("loadVideoAd", String.format(Locale.ENGLISH, "Iterstitial ad failed. (%d)", code));
                onAdClosed();
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(MainActivity.this);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
        // Set when the request is sent, not when the ad shows, so a failed load also waits 30
        // seconds before the next try.
        lastAdTime = System.currentTimeMillis();
    }

    private void onAdClosed() {
        //广告关闭，继续业务流程
        onAdFinished();
    }

    /**
     * 广告结束（被关闭或加载失败）
     */
    public final void onAdFinished() {

    }


}
