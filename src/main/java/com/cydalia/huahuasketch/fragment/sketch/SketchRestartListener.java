/*
 * Runs when the video ad shown after a restart choice is skipped, and restarts the template
 * through fileExistClickRestartGoPaint with the task's saved file, number, position and activity.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.VideoAdHelper;

public class SketchRestartListener implements VideoAdHelper.AdSkipListener {
    public final SketchProgressChoiceListener listener;

    public SketchRestartListener(SketchProgressChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void adSkip() {
        listener.task.fragment.fileExistClickRestartGoPaint(listener.task.file, listener.task.number, listener.task.position, (BaseSketchActivity) listener.task.activity);
    }
}
