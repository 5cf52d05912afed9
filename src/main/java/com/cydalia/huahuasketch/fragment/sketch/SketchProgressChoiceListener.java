/*
 * Handles the go on and restart choices of the saved-progress dialog for one SketchOpenTask. When
 * the App flags allow a video ad, it shows the loading dialog and plays the ad, and a skip
 * listener completes the choice; otherwise it calls the fragment method at once.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import com.cydalia.huahuasketch.App;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.VideoAdHelper;
import app.dialog.ConfirmDialog;

public class SketchProgressChoiceListener implements ConfirmDialog.ConfirmDialogListener {
    public final SketchOpenTask task;

    public SketchProgressChoiceListener(SketchOpenTask task) {
        this.task = task;
    }

    @Override
    public void onClickGoOn() {
        // Same gate as the first open in SketchOpenTask but without the first-open exemption; the
        // loading dialog stays up until the fragment method dismisses it.
        if (App.getInstance().videoAd
                && App.getInstance().vipLevel == 0
                && App.getInstance().privacyAgreed
                && App.getInstance().permissionsGranted
                && !App.getInstance().drawing
                && !App.getInstance().privateCheck
        ) {
            task.fragment.showLoadingDialog(((BaseSketchActivity) task.activity));
            VideoAdHelper videoAdHelper = new VideoAdHelper(task.fragment.getActivity(), task.fragment.context, "YOUR_VIDEO_AD_CODE_ID", 1);
            videoAdHelper.setAdSkipListener(new SketchContinueListener(this));
        } else {
            task.fragment.fileExistClickGoOnGoPaint(task.position, (BaseSketchActivity) task.activity);
        }
    }

    /**
     * Restart deletes the saved sketch and progress files for the task's number before opening,
     * either directly or after the ad through SketchRestartListener.
     */
    @Override
    public void onClickRestart() {
        if (App.getInstance().videoAd
                && App.getInstance().vipLevel == 0
                && App.getInstance().privacyAgreed
                && App.getInstance().permissionsGranted
                && !App.getInstance().drawing
                && !App.getInstance().privateCheck
        ) {
            task.fragment.showLoadingDialog(((BaseSketchActivity) task.activity));
            VideoAdHelper videoAdHelper = new VideoAdHelper(task.fragment.getActivity(), task.fragment.context, "YOUR_VIDEO_AD_CODE_ID", 1);
            videoAdHelper.setAdSkipListener(new SketchRestartListener(this));
        } else {
            task.fragment.fileExistClickRestartGoPaint(task.file, task.number, task.position, (BaseSketchActivity) task.activity);
        }
    }
}
