/*
 * Renders shadow drawers into 100 x 120 bitmaps and reads alpha to check where each shadow lands
 * and how it is shaped. The draw helper gives each drawer a fresh Depth3 config and its bounds
 * before drawing it into a fresh bitmap. The tests compare rectangle, rounded rectangle and oval
 * shadows, check that a path's shadow moves to its bounds, and check that the special shadow's
 * stroke mask leaves the edge band untouched.
 */
package com.cv.collage.collages.shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowDrawerTest {

    private static ShadowConfig depth3() {
        ShadowConfig config = new ShadowConfig();
        // A new config per draw, so no drawer shares config state with another.
        config.init(RuntimeEnvironment.getApplication(), ShadowDepth.Depth3);
        return config;
    }

    private static Bitmap draw(ShadowDrawer drawer, int l, int t, int r, int b) {
        Bitmap out = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        drawer.setup(depth3(), l, t, r, b);
        drawer.draw(new Canvas(out));
        return out;
    }

    private static int alpha(Bitmap b, int x, int y) {
        return Color.alpha(b.getPixel(x, y));
    }

    @Test
    public void rectAndOvalShadowsFallBelowTheShapeWithTheirCorners() {
        RectShadowDrawer rect = new RectShadowDrawer();
        Bitmap sharp = draw(rect, 20, 20, 80, 80);
        // Blurred and cast downwards: darker below the bottom edge than above the top edge.
        assertTrue(alpha(sharp, 50, 50) > 0);
        // y 82 lies 2 px below the bottom edge and y 18 lies 2 px above the top; far from the
        // shape, at 2 px from the border, nothing is drawn.
        assertTrue(alpha(sharp, 50, 82) > alpha(sharp, 50, 18));
        assertEquals(0, alpha(sharp, 50, 2));
        assertEquals(0, alpha(sharp, 2, 50));

        rect.setRoundRadius(30);
        Bitmap round = draw(rect, 20, 20, 80, 80);
        // Near the corner at (24, 26), rounding and the oval both shade less than the sharp
        // corner, while the centres differ by at most 2.
        assertTrue(alpha(round, 24, 26) < alpha(sharp, 24, 26));
        Bitmap oval = draw(new OvalShadowDrawer(), 20, 20, 80, 80);
        assertTrue(alpha(oval, 24, 26) < alpha(sharp, 24, 26));
        assertTrue(Math.abs(alpha(sharp, 50, 50) - alpha(oval, 50, 50)) <= 2);
    }

    @Test
    public void pathShadowIsPlacedAtTheBoundsOrigin() {
        Path path = new Path();
        path.addRect(0, 0, 20, 20, Path.Direction.CW);
        PathShadowDrawer drawer = new PathShadowDrawer();
        drawer.setPath(path);
        // The path sits at 0 to 20 but the bounds start at 60, so shadow appears around (70, 72)
        // and none at (10, 10).
        Bitmap out = draw(drawer, 60, 60, 80, 80);
        assertTrue(alpha(out, 70, 72) > 0);
        assertEquals(0, alpha(out, 10, 10));
    }

    @Test
    public void specialShadowLeavesOutTheStrokeAlongTheEdge() {
        Path square = new Path();
        square.addRect(20, 20, 80, 80, Path.Direction.CW);
        SpecialShadowDrawer drawer = new SpecialShadowDrawer(RuntimeEnvironment.getApplication());
        drawer.setPath(square);
        drawer.setStrokeWidth(10);
        drawer.setViewSize(100, 100);
        drawer.setup(depth3(), 0, 0, 100, 100);

        // Twice the stroke (20 px) is erased: 10 px inside the edge.
        Bitmap mask = drawer.createMask(2);
        // The mask has the view's size set above, 100 px wide.
        assertEquals(100, mask.getWidth());
        assertEquals(Color.WHITE, mask.getPixel(50, 50));
        assertEquals(Color.WHITE, mask.getPixel(33, 50));
        // x 33 lies 13 px inside the edge at 20 and stays white; x 25 lies 5 px inside and is
        // cleared.
        assertEquals(0, alpha(mask, 25, 50));

        // Drawn on a canvas, the erased stroke keeps what was there before.
        Bitmap out = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.RED);
        drawer.draw(new Canvas(out));
        // At the edge the red background shows through, while the centre is darkened by the
        // shadow.
        assertEquals(Color.RED, out.getPixel(20, 50));
        assertTrue(Color.red(out.getPixel(50, 50)) < 255);
    }
}
