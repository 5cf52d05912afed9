/*
 * When run, sets the sketch's alpha to 255 before calling redraw, so the redraw uses that value.
 */
package com.cydalia.huahuasketch.activity;

public class ResetAlphaRedrawTask3 implements Runnable {
    public final PaintPlayBackSketch sketch;
    public ResetAlphaRedrawTask3(PaintPlayBackSketch sketch)
    {
        this.sketch = sketch;
    }
    @Override
    public void run()
    {
        sketch.alpha = 255;
        sketch.redraw();
    }
}
