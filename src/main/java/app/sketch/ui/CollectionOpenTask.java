/*
 * Runs when a collected sketch is chosen and picks a path from three things: whether the local
 * sketch file exists, the item's vip value and App's flags. With no local file, a VIP item for a
 * non-VIP user leads to login or the VipCharge screen; any other item may first play a video ad
 * and then reaches clearSketchCacheAndOpen. With a local file, ConfirmDialog offers continue or
 * restart, each optionally behind an ad, leading to openSketch or deleteFilesAndOpen. On an ad
 * path the open call sits only in the skip listener, so it waits for VideoAdHelper to call adSkip.
 */
package app.sketch.ui;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.CollectionActivity;
import com.cydalia.huahuasketch.activity.VipCharge;

import app.sketch.VideoAdHelper;

import app.dialog.ConfirmDialog;

import java.io.File;

/**
 * 收藏画作点击：根据画作状态（未下载/VIP/免费）决定下载、展示或打开广告。
 */
public class CollectionOpenTask implements Runnable {

    public final CollectionActivity activity;
    public final int index;
    /**
     * Cast to BaseSketchActivity for showLoading, openSketch and deleteFilesAndOpen, so it must be
     * one.
     */
    public final Activity host;
    public final int sketchId;

    public CollectionOpenTask(CollectionActivity activity, int index, Activity host, int sketchId) {
        this.activity = activity;
        this.index = index;
        this.host = host;
        this.sketchId = sketchId;
    }

    @Override
    public void run() {
        // The list may have shrunk or the host may be closing by the time this runs. A stale index
        // or a finishing host ends the task with no effect.
        if (activity.sketches == null ||
                index >= activity.sketches.size() || host.isFinishing()) return;
        // Built from App.getCssDirPath(); for example, id 42 gives cssDir/sketch/42/sketch.
        // Whether this file exists picks the branch below.
        File file = new File(App.getCssDirPath() + "/sketch/" + sketchId + "/sketch");
        if (!file.exists()) {
            // 下载
            // 检查用户是否可以打开VIP画稿
            if (activity.sketches.get(index).getVip() > 0 && App.getInstance().vipLevel == 0) {  // 普通用户打开VIP画稿
                // An App.initCount other than 2 calls startLoginForResult. A value of 2 opens
                // VipCharge with request code 2. The toast shows in both cases.
                if (App.initCount != 2) {
                    App.getInstance().startLoginForResult(activity, activity);
                } else {
                    Intent it = new Intent(activity, VipCharge.class);
                    activity.startActivityForResult(it, 2);
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
                App.getInstance().showToast(activity, "VIP素材需要开通会员才能使用哦");
            } else {  //非VIP画稿或VIP用户
                // Reads firstOpenSketch, which defaults to true, and clears it at once. The very
                // first open therefore skips the ad, and every later one may show it.
                boolean initial = (Boolean) App.getInstance().preferences.getValue(activity, "firstOpenSketch", true);
                if (initial) {
                    App.getInstance().preferences.putValue(activity, "firstOpenSketch", false);
                }
                // 满足广告条件且不是首次打开画稿时，先播放广告
                if (App.getInstance().videoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed &&
                        App.getInstance().permissionsGranted && !initial && !App.getInstance().drawing && !App.getInstance().privateCheck) {
                    // Kept only for its side effect. The listener set here is the one place this
                    // path opens the sketch.
                    new VideoAdHelper(activity, activity, "YOUR_AD_SLOT_ID", 1)
                            .setAdSkipListener(new VideoAdHelper.AdSkipListener() {
                                @Override
                                public void adSkip() {
                                    activity.clearSketchCacheAndOpen(sketchId, index);
                                }
                            });
                } else {
                    activity.clearSketchCacheAndOpen(sketchId, index);
                }
            }
        } else {  //如果收藏的画稿本地存在
            // 展示继续创作或重新开始对话框
            ConfirmDialog.show(activity, App.getCssDirPath() + "/sketch/" + sketchId, new ConfirmDialog.ConfirmDialogListener() {
                // Unlike the download branch, continue and restart have no first-open check. They
                // show the loading dialog on the host before the ad starts.
                @Override
                public void onClickGoOn() {
                    // 满足广告条件时先播放广告
                    if (App.getInstance().videoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed &&
                            App.getInstance().permissionsGranted && !App.getInstance().drawing && !App.getInstance().privateCheck) {
                        // 播放广告
                        activity.showLoading((BaseSketchActivity) host);
                        new VideoAdHelper(activity, activity, "YOUR_AD_SLOT_ID", 1)
                                .setAdSkipListener(new VideoAdHelper.AdSkipListener() {
                                    @Override
                                    public void adSkip() {
                                        activity.openSketch(index, (BaseSketchActivity) host);
                                    }
                                });
                    } else {  // 不播放广告
                        activity.openSketch(index, (BaseSketchActivity) host);
                    }
                }

                @Override
                public void onClickRestart() {
                    // 满足广告条件时先播放广告
                    if (App.getInstance().videoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed &&
                            App.getInstance().permissionsGranted && !App.getInstance().drawing && !App.getInstance().privateCheck) {
                        // 播放广告
                        activity.showLoading((BaseSketchActivity) host);
                        new VideoAdHelper(activity, activity, "YOUR_AD_SLOT_ID", 1)
                                .setAdSkipListener(new VideoAdHelper.AdSkipListener() {
                                    @Override
                                    public void adSkip() {
                                        // 删除本地画稿数据
                                        activity.deleteFilesAndOpen(file, sketchId, index, (BaseSketchActivity) host);
                                    }
                                });
                    } else {
                        // 删除本地画稿数据
                        activity.deleteFilesAndOpen(file, sketchId, index, (BaseSketchActivity) host);
                    }
                }
            });
        }
    }
}
