/*
 * Shows eight swipeable pages of SketchFragment, one per category type, under a custom tab bar,
 * and runs the app's start-up prompts. onCreate binds the views, builds the pages and tabs, then
 * shows the privacy dialog and runs checkAppStatus, which may stack storage, announcement, update
 * and version warnings. State is shared through the App singleton: privacyAgreed,
 * permissionsGranted, rated, dataVersion and appVersionName are read and written here, and some
 * are also saved in preferences. Agreeing in the privacy dialog requests permissions with code 1,
 * whose answer arrives in onRequestPermissionsResult. onActivityResult handles the rating prompt
 * and onKeyDown handles the two-press exit.
 */
package com.cydalia.huahuasketch.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.fragment.sketch.SketchFragment;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.sketch.ui.BaseSketchActivity;
import app.adapter.PageFragmentAdapter;
import app.sketch.SignatureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SketchActivity extends BaseSketchActivity {
    /**
     * Filled by ButterKnife.bind in onCreate and null until then, so setupTabs must run after
     * binding.
     */
    @BindView(R.id.sketch_tab)
    public TabLayout sketchTab;
    @BindView(R.id.sketch_vp)
    public ViewPager sketchVp;
    /**
     * Set on the first back press and never cleared, so later presses are judged only by
     * lastBackPressTime.
     */
    public boolean backPressed = false;
    /**
     * Wall-clock milliseconds of the last back press that showed the exit toast.
     */
    public long lastBackPressTime = 0;
    /**
     * Parallel to tabTypes: tab i shows tabTitles[i] and loads
     * SketchFragment.newInstance(tabTypes[i]), so tab 0 uses type 2 and tab 1 uses type 1.
     * setupTabs loops over tabTitles.length, so tabTypes must be at least as long.
     */
    public String[] tabTitles= {"最新","热门","趣味","动物","美食","人物","花草","其他"};
    public int[] tabTypes=new int[]{2,1,3,4,5,6,7,8};

    /**
     * Opens Set with request code 55; onActivityResult here reacts only to code 16, so nothing in
     * this class handles the return.
     */
    public void set(View view) {
        startActivityForResult(new Intent(SketchActivity.this, Set.class), 55);
    }

    /**
     * The transition override follows finish so that the zoom animation replaces the default exit
     * animation.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Inflated with no parent, so the root's XML layout params are not applied. Only position 0
     * gets the pink, size-16 look here because the pager starts on it; later colour changes come
     * from the listener in setupTabs.
     */
    public View createTabView(int position){
        View convertView = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tab_tv);
        tv.setText(tabTitles[position]);
        if(position == 0){
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(this,R.color.pink));
        }
        return convertView;
    }
    /**
     * Shows the privacy dialog unless all permissions are granted, the policy is not forced and
     * privacyAgreed is set. It returns whether the permissions were already held, not what the
     * user chooses. Any exception is swallowed and yields the value reached so far.
     */
    public final boolean showPrivacyPolicy() {
        boolean hasAllPermission=false;
        try {
            // The same array is passed to requestPermissions with code 1, which
            // onRequestPermissionsResult handles.
            final String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_PHONE_STATE,
            };
            hasAllPermission = hasPermissions(permissions);
            if (hasAllPermission&& !App.getInstance().forcePrivacyDialog&&App.getInstance().privacyAgreed) {
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("隐私政策")
                        .setIcon(R.drawable.logosmall)
                        .setCancelable(false);
                builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(SketchActivity.this, permissions, 1);
                        // Agreeing stores true under the key privatepolicy and in memory, whatever
                        // the user later answers to the permission request.
                        App.getInstance().preferences.putValue(SketchActivity.this, "privatepolicy", true);
                        App.getInstance().privacyAgreed = true;
                    }
                });
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing deletes the privatepolicyagree folder under the css directory,
                        // stores false and closes this activity.
                        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/privatepolicyagree/"));
                        App.getInstance().preferences.putValue(SketchActivity.this, "privatepolicy", false);
                        App.getInstance().privacyAgreed = false;
                        SketchActivity.this.finish();
                    }
                });
                // Tapping the text opens Webview with request code 42, which onActivityResult here
                // ignores.
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_text, null);
                textView.setText(R.string.privatepolicy);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SketchActivity.this, Webview.class);
                        intent.putExtra("url", "http://www.drawing-app.example:51702/sketch/privatepolicy.png");
                        intent.putExtra("title", "隐私政策");
                        startActivityForResult(intent, 42);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                });
                // LinkMovementMethod makes links inside the string resource clickable.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                builder.setView(textView);
                builder.show();
            }
        }catch (Throwable localthrowable){}
        return hasAllPermission;
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public final boolean hasPermissions(@NonNull String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * Not cancelable, and the decline button does nothing but close the dialog. The positive
     * button calls rateApp and logs a rate event with kind main.
     */
    public void showRateDialog(String Name){
        new AlertDialog.Builder(this)
                .setTitle("五星好评")
                .setIcon(R.drawable.logosmall)
                .setMessage(Name)
                .setCancelable(false)
                .setPositiveButton("去打好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        App.getInstance().rateApp();
                        HashMap<String, String> EventHaspmapIndex = new HashMap<String, String>();
                        EventHaspmapIndex.put("kind", "main");
                        MobclickAgent.onEvent(SketchActivity.this, "rate", EventHaspmapIndex);
                    }
                })
                .setNegativeButton("不了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    /**
     * The positive button only closes the dialog, while the negative one calls rateApp.
     */
    public void showUpdateDialog(String Name){
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setIcon(R.drawable.logosmall)
                .setMessage(Name)
                .setPositiveButton("等一等", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton("知道啦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getInstance().rateApp();
                    }
                })
                .setCancelable(false)
                .show();
    }
    /**
     * Runs its checks in order: free storage, then the announcement and update dialogs, then the
     * package identity check. The storage block and the identity block each swallow their own
     * exceptions, so the remaining checks still run.
     */
    public void checkAppStatus(){
        //存储空间不足
        boolean isSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        long availSize = 0;
        try{
        if(isSDCard){
            File sdcardDir = Environment.getExternalStorageDirectory();
            // Integer division truncates to whole megabytes: 104,857,599 free bytes gives 99,
            // which is under 100, so the alert shows; 157,286,400 bytes gives 150 and no alert.
            availSize = sdcardDir.getFreeSpace() / (1024 * 1024);//MB为单位
            if(availSize<100){
                App.getInstance().showAlert(this,"您的存储卡可用空间仅剩" + availSize +"MB,为避免空间不足导致使用过程中闪退，请及时清理空间~");
            }
        }else{
            // Without mounted external storage, the internal data partition is measured instead,
            // with the same 100 MB threshold.
            File sdcardDir = Environment.getDataDirectory();
            availSize = sdcardDir.getFreeSpace() / (1024 * 1024);//MB为单位
            if(availSize<100){
                App.getInstance().showAlert(this,"您的手机存储可用空间仅剩" + availSize +"MB,为避免空间不足导致使用过程中闪退，请及时清理空间~");
            }
        }}catch (Throwable e){}

        // The announcement shows only when permission is held, showAnnouncement is on, the text is
        // non-empty and privacyAgreed is set.
        if(App.getInstance().permissionsGranted && App.showAnnouncement && App.getInstance().announcementText.length()>0 && App.getInstance().privacyAgreed){
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("最新公告").setIcon(R.drawable.logosmall);
            builder.setMessage(App.getInstance().announcementText).setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
        // Shown after the announcement when not skipped and when the description is non-empty, so
        // both dialogs can stack.
        if(!App.getInstance().skipUpdateDialog && App.getInstance().updateDescription.length()>0){
            showUpdateDialog(App.getInstance().updateDescription);
        }
        try{
            // versionCode and versionName come from the installed package and are compared below
            // with the values held on App.
            int currentBuild = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String Version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String packageName = getPackageName();
            SignatureUtils.getPackageSha1(getApplicationContext(),getPackageName(),"SHA1");
            int stringId = getPackageManager().getPackageInfo(getPackageName(),0).applicationInfo.labelRes;
            getResources().getString(stringId);
            // A changed package name or version info is treated as a modified build
            if(packageName.equals("com.cydalia.huahuasketch") && App.getInstance().dataVersion==currentBuild && App.getInstance().appVersionName.equals(Version) ){

            }else{
                new AlertDialog.Builder(this)
                        .setTitle("盗版提醒")
                        .setIcon(R.drawable.logosmall)
                        .setMessage("您所使用的版本疑似是被非法修改过的盗版，请前往应用市场下载正版app")
                        .setPositiveButton("马上下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                App.getInstance().rateApp();
                            }
                        })
                        .show();
                // The event is logged as soon as the dialog is shown, not when its button is
                // tapped.
                MobclickAgent.onEvent(this, "daoban");
            }
            // App's values are overwritten with the running ones after the comparison, so a later
            // call in the same process finds them equal.
            App.getInstance().dataVersion=currentBuild;
            App.getInstance().appVersionName=Version;
        }catch (Throwable e){}
    }
    /**
     * Builds one SketchFragment per title in tab order, hands the list to the pager adapter and
     * links the tab bar to the pager, which creates one tab per page. Only after that can
     * getTabAt(i) receive the custom views.
     */
    public final void setupTabs() {
        ArrayList fragments=new ArrayList<>();
        for(int i=0;i<tabTitles.length;i++){
            fragments.add(SketchFragment.newInstance(tabTypes[i]));
        }
        PageFragmentAdapter pagerAdapter = new PageFragmentAdapter<>(getSupportFragmentManager(), fragments);
        sketchVp.setAdapter(pagerAdapter);
        sketchTab.setupWithViewPager(sketchVp);
        // With the indicator hidden, the selected tab is shown only through its text colour.
        sketchTab.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < fragments.size(); i++) {
            sketchTab.getTabAt(i).setCustomView(createTabView(i));
        }
        //设置tab选择监听
        sketchTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on every tab having the custom view set in the loop above.
                TextView textView= (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(SketchActivity.this,R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView= (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(SketchActivity.this,R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    /**
     * Request code 16 triggers the rating prompt once: rated is set in memory and saved under
     * rate, so later results skip it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 16 && !App.getInstance().rated){
            showRateDialog("如果您觉得花花简笔画还不错，希望您能帮我们打一个五星好评哦(*^▽^*)，谢谢！");
            App.getInstance().rated=true;
            App.getInstance().preferences.putValue(SketchActivity.this, "rate", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch);
        // Binding must come before setupTabs, which uses sketchTab and sketchVp.
        ButterKnife.bind(this);
        setupTabs();
        showPrivacyPolicy();
        checkAppStatus();
        // The preference defaults to true, so the first visit selects tab 1 (type 1) instead of
        // tab 0 and then stores false. showPrivacyPolicy and checkAppStatus run before this, and
        // their dialogs do not block it.
        if((Boolean) App.getInstance().preferences.getValue(this,"firstOpenSketch",true)){
            sketchTab.getTabAt(1).select();
            App.getInstance().preferences.putValue(this,"firstOpenSketch",false);
        }
        MobclickAgent.onEvent(this,"SketchActivity");
    }


    /**
     * Exits only on a second back press within 3000 ms of the last toast. Example: a press at 0 ms
     * shows the toast and a press at 2000 ms finishes. A press at 4000 ms instead shows the toast
     * again and resets the time. Back events are consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(!backPressed){
                App.getInstance().showToast(this,"再按一次退出喵~");
                lastBackPressTime=System.currentTimeMillis();
                backPressed=true;
            }else if(System.currentTimeMillis()-lastBackPressTime>3000L){
                App.getInstance().showToast(this,"再按一次退出喵~");
                lastBackPressTime=System.currentTimeMillis();
            }else{
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, sent from the privacy dialog, is handled here. A single denied
        // result marks permissionsGranted false and shows a failure toast.
        switch (requestCode) {
            case 1:
                boolean granted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    App.getInstance().permissionsGranted=true;
                    // initUmeng runs only after every requested permission is granted.
                    App.getInstance().initUmeng();
                } else {
                    App.getInstance().permissionsGranted=false;
                    App.getInstance().showToast(this,"权限获取失败");
                }

                break;
        }
    }
}
