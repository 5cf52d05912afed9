package com.cydalia.huahuasketch.fragment.sketch;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.VideoAdHelper;

/**
 * After the video ad is skipped, continues the saved progress.
 */
public class SketchFragment$3$2$1 implements VideoAdHelper.AdSkipListener {
    public final SketchFragment$3$2 listener;

    public SketchFragment$3$2$1(SketchFragment$3$2 listener) {
        this.listener = listener;
    }

    @Override
    public void adSkip() {
        listener.task.fragment.fileExistClickGoOnGoPaint(listener.task.position, (BaseSketchActivity) listener.task.activity);
    }
}
