package com.cv.collage.collages.blur;

import android.graphics.Bitmap;

/**
 * Stack blur in plain Java over the bitmap's pixels: a horizontal and then a vertical pass, each
 * weighting a neighbour at distance d by radius + 1 - d (a triangle), with the edge pixels
 * repeated past the border. The result is always a mutable bitmap.
 */
public class StackBlur {

    /**
     * Blurs with the given radius. With reuse set, a mutable input is blurred in place and
     * returned; otherwise (or for an immutable input) a mutable copy is blurred. A radius below 1
     * gives null.
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean reuse) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (reuse && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Rows first (step 1 along a row), then columns (step w along a column).
        for (int y = 0; y < h; y++) {
            blurLine(pix, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pix, x, w, h, radius);
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * The same stack blur under the name the collage view uses.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean reuse) {
        return fastBlur(sentBitmap, radius, reuse);
    }

    /**
     * Blurs n pixels starting at start, step apart, in place. The weighted sum moves one pixel at
     * a time: it loses the pixels at and left of the centre (outSum) and gains the r + 1 pixels
     * right of it (inSum). The weights add up to (r + 1)^2.
     */
    private static void blurLine(int[] pix, int start, int step, int n, int r) {
        int[][] ch = new int[4][n];
        for (int i = 0; i < n; i++) {
            int p = pix[start + i * step];
            ch[0][i] = p >>> 24;
            ch[1][i] = (p >> 16) & 0xff;
            ch[2][i] = (p >> 8) & 0xff;
            ch[3][i] = p & 0xff;
        }
        int div = (r + 1) * (r + 1);
        int[] out = new int[n];
        for (int c = 0; c < 4; c++) {
            int[] v = ch[c];
            int sum = 0;
            int outSum = 0;
            int inSum = 0;
            for (int d = -r; d <= r; d++) {
                int value = v[clamp(d, n)];
                sum += (r + 1 - Math.abs(d)) * value;
                if (d <= 0) {
                    outSum += value;
                }
            }
            for (int d = 1; d <= r + 1; d++) {
                inSum += v[clamp(d, n)];
            }
            for (int x = 0; x < n; x++) {
                out[x] |= (sum / div) << (24 - 8 * c);
                sum += inSum - outSum;
                outSum += v[clamp(x + 1, n)] - v[clamp(x - r, n)];
                inSum += v[clamp(x + r + 2, n)] - v[clamp(x + 1, n)];
            }
        }
        for (int x = 0; x < n; x++) {
            pix[start + x * step] = out[x];
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
