/*
 * Runs when the video ad shown on a template's first open is skipped, and opens the paint screen
 * through fileNotExistGoPaint with the task's number and position.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import app.sketch.VideoAdHelper;

public class SketchFirstOpenListener implements VideoAdHelper.AdSkipListener {
    public final SketchOpenTask task;
    public SketchFirstOpenListener(SketchOpenTask task) {
        this.task = task;
    }
    @Override
    public void adSkip() {
        task.fragment.fileNotExistGoPaint(task.number, task.position);
    }
}
