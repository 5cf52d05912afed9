/*
 * Provides two image effects: a whole-bitmap blur through RenderScript's ScriptIntrinsicBlur, and
 * a local smoothing of a square around a point. For the local effect, drawFilteredRegion crops a
 * square centred on (x, y) and passes it to meanFilter. meanFilter gathers each pixel's 3x3
 * neighbourhood and averages it with averageColor, but only inside a circle around the square's
 * centre. The result is then drawn back onto a canvas at the same position. No state is shared
 * between the methods.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapEffects {

    /**
     * Sums each channel over the grid and divides by 9, so the result is a true average only for a
     * 3x3 grid like the one meanFilter fills; any other size gives a scaled value. Each quotient
     * is at most 255, because nine values of at most 255 are divided by 9. The shifted channels
     * therefore never overlap, and the final additions act as bitwise ORs.
     */
    public static int averageColor(int[][] color) {
        int alpha = 0;
        int red = 0;
        int green = 0;
        int blue = 0;
        for (int i = 0; i < color.length; i++)
            for (int j = 0; j < color[i].length; j++) {
                // Alpha is summed before the transparency test, so a transparent neighbour lowers
                // the averaged alpha while its colour counts as white. Example: eight opaque black
                // pixels plus one transparent pixel give alpha 2040/9 = 226 and each colour
                // channel 255/9 = 28.
                int pixelAlpha = (color[i][j] >> 24) & 0x000000FF;
                alpha += pixelAlpha;
                // 透明像素按白色计算
                if (pixelAlpha == 0x00) {
                    red += 0xff;
                    green += 0xff;
                    blue += 0xff;
                } else {
                    red += (color[i][j] & 0x00FF0000) >> 16;
                    green += (color[i][j] & 0x0000FF00) >> 8;
                    blue += color[i][j] & 0x000000FF;
                }
            }
        alpha /= 9;
        red /= 9;
        green /= 9;
        blue /= 9;
        int newAlpha = alpha << 24;
        int newRed = red << 16;
        int newGreen = green << 8;
        return newAlpha + newRed + newGreen + blue;
    }

    /**
     * Always returns a mutable ARGB_8888 copy; the input is not modified. A radius of 0 or a null
     * context returns the copy unblurred.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, Context context) {
        // The copy is both the blur source and its destination, so every write below lands in the
        // copy.
        Bitmap mask = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius == 0 || context == null) {
            return mask;
        }
        // ScriptIntrinsicBlur accepts radii up to 25, so larger radii are clamped.
        radius = radius > 25 ? 25 : radius;
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, mask);
        //实例化一个ScriptIntrinsicBlur，并设置半径，进行模糊操作
        ScriptIntrinsicBlur blurEffect = ScriptIntrinsicBlur.create(rs, input.getElement());
        blurEffect.setInput(input);
        blurEffect.setRadius(radius);
        // The blur's output goes into the same allocation that was set as its input; copyTo then
        // moves that result into the copy's pixels.
        blurEffect.forEach(input);
        //将数据输出到位图副本
        input.copyTo(mask);
        //回收不需要的部分
        rs.destroy();
        return mask;
    }

    /**
     * Smooths a square around (x, y) and draws it onto canvas at the same coordinates, so canvas
     * is expected to share bitmap's coordinate system. Returns true when a square was drawn.
     * Returns false when the square collapses to nothing or when any Throwable is raised along the
     * way.
     */
    public boolean drawFilteredRegion(Bitmap bitmap, Canvas canvas, int x, int y, int radius) {
        try {
            // distance is half the square's side. The four clamps shrink it so that x±distance and
            // y±distance stay inside the bitmap. Example: x=3, y=10 and radius 20 on a 100x100
            // bitmap start at 10. The left-edge clamp cuts this to 3, the rest keep 3, and the
            // result is a 7x7 square at (0, 7).
            int distance = Math.max(1, radius / 2);
            distance = x - distance < 0 ? x : distance;
            distance = y - distance < 0 ? y : distance;
            distance = x + distance >= bitmap.getWidth() ? bitmap.getWidth() - x - 1 : distance;
            distance = y + distance >= bitmap.getHeight() ? bitmap.getHeight() - y - 1 : distance;
            // A point on the bitmap's outer row or column clamps distance to 0, so nothing is
            // drawn.
            if (distance < 1) {
                return false;
            }
            int offsetX = x - distance;
            int offsetY = y - distance;
            int bitmapSize = distance * 2 + 1;
            Bitmap temp = Bitmap.createBitmap(bitmap, offsetX, offsetY, bitmapSize, bitmapSize).copy(Bitmap.Config.ARGB_8888, true);
            // The filter radius equals the half-side, so the circle touches the square's edges
            // while its corners stay unfiltered. Example: in a 7x7 crop, (0,0) lies about 4.24
            // from the centre and is copied as is.
            temp = meanFilter(temp, distance);

            Paint paint = new Paint();
            // SRC replaces the destination pixels, alpha included, instead of blending over them.
            // The destination rect is exactly bitmapSize wide and high, so the crop is drawn
            // without scaling.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            canvas.drawBitmap(temp, new Rect(0, 0, temp.getWidth(), temp.getHeight()), new Rect(offsetX, offsetY, x + distance + 1, y + distance + 1), paint);
            return true;
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Only pixels within radius of the bitmap centre are replaced by the 3x3 average; the rest are
     * copied unchanged. Missing neighbours at edges are replaced by the centre pixel.
     */
    public Bitmap meanFilter(Bitmap bitmap, int radius) {
        // Pixels are held row-major, at index y*w+x. Neighbours are always read from pixels and
        // never from newPixels, so already smoothed values never feed later averages.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] newPixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // A single grid is reused for every pixel. All nine cells are overwritten before each
        // averageColor call, so no value carries over from the previous pixel.
        int[][] color = new int[3][3];
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // The centre is taken at (w-1)/2 and (h-1)/2, so for odd sizes it falls on a
                // pixel. Example: 7x7 gives (3, 3), and (0, 3) at distance exactly 3 still passes
                // a radius of 3.
                float sx = x - (w - 1) / 2f;
                float sy = y - (h - 1) / 2f;
                if ((float) Math.sqrt(sx * sx + sy * sy) <= radius) {
                    if (y > 0 && x > 0)
                        color[0][0] = pixels[(y - 1) * w + (x - 1)];
                    else
                        color[0][0] = pixels[y * w + x];
                    if (y > 0)
                        color[0][1] = pixels[(y - 1) * w + x];
                    else
                        color[0][1] = pixels[y * w + x];
                    if (y > 0 && x + 1 < w)
                        color[0][2] = pixels[(y - 1) * w + (x + 1)];
                    else
                        color[0][2] = pixels[y * w + x];
                    if (x > 0)
                        color[1][0] = pixels[y * w + (x - 1)];
                    else
                        color[1][0] = pixels[y * w + x];
                    color[1][1] = pixels[y * w + x];
                    if (x + 1 < w)
                        color[1][2] = pixels[y * w + (x + 1)];
                    else
                        color[1][2] = pixels[y * w + x];
                    if (y + 1 < h && x > 0)
                        color[2][0] = pixels[(y + 1) * w + (x - 1)];
                    else
                        color[2][0] = pixels[y * w + x];
                    if (y + 1 < h)
                        color[2][1] = pixels[(y + 1) * w + x];
                    else
                        color[2][1] = pixels[y * w + x];
                    if (y + 1 < h && x + 1 < w)
                        color[2][2] = pixels[(y + 1) * w + (x + 1)];
                    else
                        color[2][2] = pixels[y * w + x];
                    newPixels[y * w + x] = averageColor(color);
                } else {
                    newPixels[y * w + x] = pixels[y * w + x];
                }
            }
        }
        // The final copy returns a mutable ARGB_8888 bitmap built from the new pixel array.
        return Bitmap.createBitmap(newPixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }
}
