/*
 * Runs on the UI thread after goPaint's downloads and decides how a template opens. Without a
 * saved sketch file, a non-VIP user choosing a VIP template is sent to login or VipCharge.
 * Otherwise the template opens, behind a video ad when the App flags allow one. With a saved file,
 * it shows ConfirmDialog and leaves the go on or restart choice to SketchProgressChoiceListener.
 * The item is read from fragment.dataBeans by position.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.VipCharge;

import app.sketch.VideoAdHelper;
import app.dialog.ConfirmDialog;

import java.io.File;

public class SketchOpenTask implements Runnable {
    public final  SketchFragment fragment;
    public final  int position;
    public final  Activity activity;
    public final  File file;
    public final  int number;
    public SketchOpenTask(SketchFragment fragment,int position, Activity activity,File file,int number ) {
        this.fragment = fragment;
        this.position = position;
        this.activity = activity;
        this.file = file;
        this.number = number;
    }

    @Override
    public void run() {
        // Does nothing when the list no longer holds position or the activity is finishing.
        if (fragment.dataBeans != null && fragment.dataBeans.size() > position && !activity.isFinishing()) {
            // The file was built in goPaint but is checked again here, after the downloads have
            // finished.
            if (!file.exists()) {
                //先买vip，再打开
                if (fragment.dataBeans.get(position).getVip() > 0 && App.getInstance().vipLevel == 0) {
                    // When initCount is not 2, startLoginForResult is called instead of opening
                    // VipCharge. The VIP toast appears on both paths.
                    if (App.initCount != 2) {
                        App.getInstance().startLoginForResult(fragment.getContext(), fragment.getActivity());
                    } else {
                        Intent intent = new Intent(fragment.getActivity(), VipCharge.class);
                        // Started from the fragment with request code 2.
                        fragment.startActivityForResult(intent, 2);
                        fragment.getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                    App.getInstance().showToast(fragment.getContext(), "VIP素材需要开通会员才能使用哦");
                } else {
                    //第一次打开时不显示广告
                    boolean appFirstOpen = (boolean) App.getInstance().preferences.getValue(fragment.getContext(), "firstOpenSketchPic", true);
                    if (appFirstOpen) {
                        App.getInstance().preferences.putValue(fragment.getContext(), "firstOpenSketchPic", false);
                    }

                    if (App.getInstance().videoAd
                            && App.getInstance().vipLevel == 0
                            && App.getInstance().privacyAgreed
                            && App.getInstance().permissionsGranted && !appFirstOpen
                            && !App.getInstance().drawing
                            && !App.getInstance().privateCheck

                    ) {
                        VideoAdHelper videoAdHelper = new VideoAdHelper(fragment.getActivity(), fragment.context, "YOUR_VIDEO_AD_CODE_ID", 1);
                        // The helper calls SketchFirstOpenListener when the ad is skipped, and
                        // that listener then opens the template.
                        videoAdHelper.setAdSkipListener(new SketchFirstOpenListener(this));
                    } else {
                        fragment.fileNotExistGoPaint(number, position);
                    }
                }
            } else {
                // The dialog gets the template's folder path; its go on and restart choices arrive
                // at SketchProgressChoiceListener.
                ConfirmDialog.show(fragment.context, App.getCssDirPath() + "/sketch/" + number, new SketchProgressChoiceListener(this));
            }
        }
    }
}
