/*
 * Checks the stack blur on a bitmap with one hard black-to-white edge, built by the edge helper as
 * a mutable bitmap or an immutable copy of it. One test blurs in place and reads exact values
 * beside the edge, at the borders and across rows; the other covers when a new bitmap comes back
 * and the null result for a zero radius.
 */
package com.cv.collage.collages.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StackBlurTest {

    /** Left half black, right half white, 20 x 4. */
    private static Bitmap edge(boolean mutable) {
        Bitmap b = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 4; y++) {
                b.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        // copy with false gives an immutable bitmap, so a blur cannot write into it.
        return mutable ? b : b.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void blurSpreadsAnEdgeSymmetricallyAndKeepsFlatAreas() {
        Bitmap in = edge(true);
        Bitmap out = StackBlur.fastBlur(in, 2, true);
        // With reuse on and a mutable input, the same object comes back, blurred in place.
        assertSame(in, out);
        // Weights 1,2,3,2,1 over 9: x=9 sees 3 white of 9 parts, x=10 sees 6.
        assertEquals(0xff * 3 / 9, Color.red(out.getPixel(9, 1)));
        assertEquals(0xff * 6 / 9, Color.red(out.getPixel(10, 1)));
        // Far from the edge and at the repeated borders nothing changes; rows stay alike.
        assertEquals(Color.BLACK, out.getPixel(0, 0));
        assertEquals(Color.WHITE, out.getPixel(19, 3));
        // Every row holds the same pattern, so the vertical pass keeps each column uniform.
        assertEquals(out.getPixel(9, 0), out.getPixel(9, 3));
        assertEquals(255, Color.alpha(out.getPixel(9, 2)));
    }

    @Test
    public void immutableOrNotReusedInputIsCopiedAndTinyRadiusGivesNull() {
        Bitmap frozen = edge(false);
        // Reuse is asked for but the input is immutable, so a new mutable bitmap comes back and
        // the input keeps its unblurred black pixel.
        Bitmap out = StackBlur.blur(frozen, 3, true);
        assertNotSame(frozen, out);
        assertTrue(out.isMutable());
        assertEquals(Color.BLACK, frozen.getPixel(9, 0));

        Bitmap kept = edge(true);
        assertNotSame(kept, StackBlur.fastBlur(kept, 3, false));
        assertEquals(Color.BLACK, kept.getPixel(9, 0));

        assertNull(StackBlur.fastBlur(kept, 0, true));
    }
}
