package com.cydalia.huahuasketch.fragment.sketch;

import app.sketch.VideoAdHelper;

/**
 * After the video ad is skipped, opens the sketch as a first open.
 */
public class SketchFragment$3$1 implements VideoAdHelper.AdSkipListener {
    public final SketchFragment$3 task;
    public SketchFragment$3$1(SketchFragment$3 task) {
        this.task = task;
    }
    @Override
    public void adSkip() {
        task.fragment.fileNotExistGoPaint(task.number, task.position);
    }
}
