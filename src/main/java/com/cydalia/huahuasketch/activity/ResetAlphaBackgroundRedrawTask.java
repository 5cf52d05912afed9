/*
 * When run, sets the sketch's alpha to 255 and its backgroundAlpha to 0, then calls redraw, which
 * sees both new values.
 */
package com.cydalia.huahuasketch.activity;

public class ResetAlphaBackgroundRedrawTask implements Runnable {
    public final PaintPlayBackSketch sketch;
    public ResetAlphaBackgroundRedrawTask(PaintPlayBackSketch sketch)
    {
        this.sketch = sketch;
    }
    @Override
    public void run()
    {
        sketch.alpha = 255;
        sketch.backgroundAlpha = 0;
        sketch.redraw();
    }
}
