/*
 * A Runnable that, when run, calls redraw on the sketch given to its constructor.
 */
package com.cydalia.huahuasketch.activity;

public class RedrawSketchTask1 implements Runnable {
    public final PaintPlayBackSketch sketch;
    public RedrawSketchTask1(PaintPlayBackSketch sketch)
    {
        this.sketch = sketch;
    }
    @Override
    public void run()
    {
        sketch.redraw();
    }
}
