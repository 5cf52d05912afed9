package app.color.palette.core;

/**
 * The colour component a ColorShaderBase view shows and edits.
 */
public enum ColorMode {
    HUE, SAT, VAL, RED, GREEN, BLUE
}
