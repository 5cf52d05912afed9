package app.color.palette.core;

import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;

/**
 * Gradients for the palette's shader views.
 */
public class ShaderFactory {

    public static LinearGradient gradient(int[] colors, int w, int h, boolean vertical) {
        return new LinearGradient(0, vertical ? h : 0, vertical ? 0 : w, 0, colors, null, Shader.TileMode.CLAMP);
    }

    //The whole range of one component at full saturation and value (the hue strip for HUE).
    public static Shader createModeShader(ColorMode mode, int w, int h, boolean vertical) {
        return createColorShader(new float[]{0f, 1f, 1f}, mode, w, h, vertical);
    }

    //One component running from its least to its greatest value, the others taken from hsv.
    public static Shader createColorShader(float[] hsv, ColorMode mode, int w, int h, boolean vertical) {
        int color = Color.HSVToColor(hsv);
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int[] colors;
        switch (mode) {
            case HUE:
                colors = new int[7];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
                }
                break;
            case SAT:
                colors = new int[]{Color.HSVToColor(new float[]{hsv[0], 0f, hsv[2]}), Color.HSVToColor(new float[]{hsv[0], 1f, hsv[2]})};
                break;
            case VAL:
                colors = new int[]{Color.BLACK, Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f})};
                break;
            case RED:
                colors = new int[]{Color.rgb(0, g, b), Color.rgb(255, g, b)};
                break;
            case GREEN:
                colors = new int[]{Color.rgb(r, 0, b), Color.rgb(r, 255, b)};
                break;
            default:
                colors = new int[]{Color.rgb(r, g, 0), Color.rgb(r, g, 255)};
                break;
        }
        return gradient(colors, w, h, vertical);
    }

    //The saturation (left to right) / value (bottom to top) plane of one hue.
    public static Shader createPlaneShader(float hue, ColorMode mode, int w, int h) {
        Shader sat = gradient(new int[]{Color.WHITE, Color.HSVToColor(new float[]{hue, 1f, 1f})}, w, h, false);
        Shader val = new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        return new ComposeShader(sat, val, PorterDuff.Mode.SRC_OVER);
    }
}
