/*
 * Exercises the cutout view inside a real activity's window: finger tracing with a move listener
 * and the drawing pass, and a mask that is centred, then dragged, zoomed and rotated through its
 * base matrix. Touches go straight to onTouchEvent, and draw() renders into an off-screen 400x400
 * bitmap so that the drawing code runs.
 */
package com.cv.collage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cv.collage.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutViewTest {
    private CutoutView view;
    private int moves;

    @Before
    public void setUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = new CutoutView(activity);
        // Counts pointer-move callbacks; the tracing test expects exactly one for its single move.
        view.setOnPointerMoveListener(() -> moves++);
        activity.addContentView(view, new ViewGroup.LayoutParams(400, 400));
        // Running the main looper lets the view be laid out at 400x400 before a test touches it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly, bypassing dispatch and any touch listener.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void draw() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    @Test
    public void tracingDrawsTheMagnifierAndReleaseClosesTheOutline() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 200, 120);
        // The magnifier copies the window around the finger while it moves.
        draw();
        touch(MotionEvent.ACTION_UP, 150, 250);
        draw();
        assertEquals(1, moves);
        // After the release the background is black with alpha 0xbb.
        assertEquals(0xbb000000, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void maskIsCentredThenDraggedRotatedAndZoomed() {
        view.setMaskBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.setDraw(false);
        float[] values = new float[9];
        view.getBaseMatrix().getValues(values);
        // A 100-pixel mask centred in 400 pixels starts at (400 - 100) / 2 = 150.
        assertEquals(150f, values[Matrix.MTRANS_X], 0.01f);

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 10);
        view.getBaseMatrix().getValues(values);
        // Out of draw mode, a touch drags the mask: 20 pixels right moves it from 150 to 170.
        assertEquals(170f, values[Matrix.MTRANS_X], 0.01f);

        view.zoomBy(2f);
        view.getBaseMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.001f);
        view.rotateBy(90f);
        view.getBaseMatrix().getValues(values);
        // After scaling by 2, a 90-degree turn gives MSCALE_X = 2·cos 90 = 0, and the matrix stays
        // affine.
        assertEquals(0f, values[Matrix.MSCALE_X], 0.001f);
        assertTrue(view.getBaseMatrix().isAffine());
        draw();
    }

    @Test
    public void enteringDrawModeRecyclesTheMask() {
        Bitmap mask = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        view.setMaskBitmap(mask);
        view.setDraw(true);
        // Switching to draw mode recycles the mask bitmap and makes the background transparent.
        assertTrue(mask.isRecycled());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
    }
}
