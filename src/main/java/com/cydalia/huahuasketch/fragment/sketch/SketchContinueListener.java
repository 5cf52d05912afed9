/*
 * Runs when the video ad shown after the user chooses to go on is skipped, and continues the saved
 * painting through fileExistClickGoOnGoPaint with the task's position and activity.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.VideoAdHelper;

public class SketchContinueListener implements VideoAdHelper.AdSkipListener {
    public final SketchProgressChoiceListener listener;

    public SketchContinueListener(SketchProgressChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void adSkip() {
        listener.task.fragment.fileExistClickGoOnGoPaint(listener.task.position, (BaseSketchActivity) listener.task.activity);
    }
}
