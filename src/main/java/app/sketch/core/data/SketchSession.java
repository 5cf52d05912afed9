package app.sketch.core.data;

/**
 * Declared by SketchPaintActivity as its field session, which nothing reads or writes.
 */
public class SketchSession {
}
