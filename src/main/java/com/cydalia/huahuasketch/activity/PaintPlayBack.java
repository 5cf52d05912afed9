package com.cydalia.huahuasketch.activity;

/**
 * Replays a sketch's example strokes, which SketchFragment's 查看回放 posts on the event bus
 * (sticky) just before starting this screen; it plays them as PaintPlayBackSketch plays the user's.
 */
public class PaintPlayBack extends PaintPlayBackSketch {

    @Override
    public String titleText() {
        return "示范回放";
    }
}
