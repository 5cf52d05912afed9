/*
 * Runs an explicit stack of seed points. Each popped seed is widened into a horizontal run of
 * target pixels by fillLeft and fillRight. pushSpans then scans the rows just above and below that
 * run and pushes one new seed per contiguous target run. Pixels are changed in place. The seeds
 * field persists across calls but is drained before fill returns.
 */
package app.ads;

import android.graphics.Point;

import java.util.Stack;

/**
 * Scanline flood fill over an ARGB array of width*height. Pixels equal to targetColor are
 * replaced; fillColor must differ from targetColor, or filled pixels keep matching and are pushed
 * again forever.
 */
public class FloodFill {

    public Stack<Point> seeds = new Stack<Point>();

    /**
     * The start point must lie inside the grid. The fill loops check x against the row edges, but
     * y is used in offsets unchecked.
     */
    public void fill(int[] pixels, int width, int height, int targetColor, int fillColor, int x, int y) {
        seeds.push(new Point(x, y));
        while (!seeds.isEmpty()) {
            Point seed = seeds.pop();

            int fillSize = fillLeft(pixels, targetColor, width, height, fillColor, seed.x, seed.y);
            // fillLeft counts the seed pixel itself and fillRight starts one column to its right.
            // Example: seed x=5, fillLeft fills 5, 4 and 3 (size 3, left 3), and fillRight fills 6
            // and 7 (size 2, right 7), so the run is columns 3 to 7.
            int left = seed.x - fillSize + 1;
            fillSize = fillRight(pixels, targetColor, width, height, fillColor, seed.x + 1, seed.y);
            int right = seed.x + fillSize;
            if (seed.y - 1 >= 0) {
                pushSpans(pixels, targetColor, width, height, seed.y - 1, left, right);
            }
            if (seed.y + 1 < height) {
                pushSpans(pixels, targetColor, width, height, seed.y + 1, left, right);
            }
        }
    }

    public final int fillLeft(int[] pixels, int targetColor, int width, int height, int fillColor, int x, int y) {
        int fillSize = 0;
        while (x >= 0) {
            int offset = x + y * width;
            if (isTarget(pixels, targetColor, offset)) {
                pixels[offset] = fillColor;
                fillSize++;
            } else {
                break;
            }
            x--;
        }
        return fillSize;
    }

    public final int fillRight(int[] pixels, int targetColor, int width, int height, int fillColor, int x, int y) {
        int fillSize = 0;

        while (x < width) {
            int offset = x + y * width;
            if (isTarget(pixels, targetColor, offset)) {
                pixels[offset] = fillColor;
                fillSize++;
            } else {
                break;
            }
            x++;
        }
        return fillSize;
    }

    public final void pushSpans(int[] pixels, int targetColor, int width, int height, int y, int fillFrom, int fillTo) {
        // The scan is widened by one column on each side where the row allows. Runs that touch the
        // filled span only diagonally are therefore seeded too, which makes the fill 8-connected.
        int left = fillFrom > 0 ? fillFrom - 1 : fillFrom;
        int offset = y * width;
        int fillOffset = offset + left;
        int endOffset = offset + (fillTo < width - 1 ? fillTo + 1 : fillTo);
        boolean shouldFill = false;
        // Scanning right to left, a seed is pushed at the rightmost pixel of each target run.
        // shouldFill resets on any non-target pixel, so the next run gets its own seed. Example: T
        // T x T gives two seeds.
        for (int currOffset = endOffset; currOffset >= fillOffset; currOffset--) {
            if (matchesColor(targetColor, pixels[currOffset])) {
                if (!shouldFill) {
                    int seedOffset = currOffset - offset;
                    seeds.push(new Point(seedOffset, y));
                    shouldFill = true;
                }
            } else {
                shouldFill = false;
            }
        }
    }

    public final boolean isTarget(int[] pixels, int targetColor, int offset) {
        return matchesColor(targetColor, pixels[offset]);
    }

    public boolean matchesColor(int targetColor, int color) {
        // Exact int comparison, so colours that differ only in alpha do not match.
        return targetColor == color;
    }
}
