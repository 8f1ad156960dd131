/*
 * Exercises the BrushDrawingView owned by a PhotoEditorView that is laid out at 100 by 100. Each
 * test feeds it synthetic MotionEvents, renders it into a fresh bitmap and reads single pixels,
 * while a listener logs callback names into calls. Together the tests cover when strokes are
 * accepted, the undo and redo stacks, the eraser, how colour, size and opacity reach the paint,
 * and clearAll.
 */
package com.cv.collage.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushDrawingViewTest {
    private PhotoEditorView editor;
    private BrushDrawingView brush;
    /**
     * Listener callback names in firing order. Each test gets a new instance, so the list starts
     * empty, and tests clear it to look only at callbacks after a given step.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // The editor is measured and laid out at exactly 100 by 100 before its brush view is
        // fetched; every pixel coordinate in these tests assumes that size.
        editor = new PhotoEditorView(RuntimeEnvironment.getApplication(), null);
        editor.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 100, 100);
        brush = editor.getBrushDrawingView();
        brush.setBrushViewChangeListener(new BrushChangeListener() {
            @Override
            public void onDrawingAdded(BrushDrawingView view) {
                calls.add("added");
            }

            @Override
            public void onDrawingRemoved(BrushDrawingView view) {
                calls.add("removed");
            }

            @Override
            public void startBrushDrawing() {
                calls.add("start");
            }

            @Override
            public void endBrushDrawing() {
                calls.add("end");
            }
        });
        // Red, size 10 and drawing mode on form the starting state of every test; tests that need
        // other settings change them afterwards.
        brush.setBrushColor(Color.RED);
        brush.setBrushSize(10);
        brush.setBrushDrawingMode(true);
    }

    /** A horizontal finger stroke across the view at height y. */
    private boolean stroke(float y) {
        // All three events share down time t and are stamped 0, 10 and 20 ms after it, so they
        // form one gesture from x=10 to x=90.
        long t = SystemClock.uptimeMillis();
        // Only the ACTION_DOWN result is returned, because that answer tells Android whether the
        // view takes the rest of the gesture.
        boolean taken = brush.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        brush.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        brush.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, y, 0));
        return taken;
    }

    private int pixel(int x, int y) {
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the brush did not touch
        // reads as 0, and no earlier render carries over.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        brush.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void strokeIsKeptAndReportedOnlyInDrawingMode() {
        // The stroke at y=50 runs through (50,50), which must come out solid red after start,
        // added and end fire in that order.
        assertTrue(stroke(50));
        assertEquals(List.of("start", "added", "end"), calls);
        assertEquals(Color.RED, pixel(50, 50));

        // Off: the touch falls through and the drawing stays shown.
        brush.setBrushDrawingMode(false);
        // With drawing mode off, DOWN returns false, no callback fires, nothing lands at y=20, and
        // the earlier stroke at y=50 stays shown.
        assertFalse(stroke(20));
        assertEquals(3, calls.size());
        assertEquals(0, pixel(50, 20));
        assertEquals(Color.RED, pixel(50, 50));
    }

    @Test
    public void undoAndRedoMoveStrokesBetweenStacks() {
        stroke(20);
        stroke(60);
        calls.clear();
        // undo returns whether strokes remain after it runs. Two strokes: the first undo removes
        // y=60 and returns true, the second removes y=20 and returns false, and the third finds
        // nothing, returns false and fires no callback.
        assertTrue(brush.undo());
        assertEquals(0, pixel(50, 60));
        assertFalse(brush.undo());
        assertFalse(brush.undo());
        assertEquals(List.of("removed", "removed"), calls);

        calls.clear();
        // Redo replays in reverse order of undo (last undone, first redone): y=20 returns first
        // with true, then y=60 with false. The third call is a no-op.
        assertTrue(brush.redo());
        assertEquals(Color.RED, pixel(50, 20));
        assertFalse(brush.redo());
        assertFalse(brush.redo());
        assertEquals(List.of("added", "added"), calls);
        assertEquals(Color.RED, pixel(50, 60));

        // A new stroke makes the undone ones stale.
        brush.undo();
        stroke(80);
        calls.clear();
        assertFalse(brush.redo());
        assertEquals(List.of(), calls);
        assertEquals(0, pixel(50, 60));
    }

    @Test
    public void eraserClearsDrawnPixelsThenPencilDrawsAgain() {
        stroke(50);
        brush.setBrushDrawingMode(false);
        // startEraser turns drawing mode back on even right after it was switched off, as the next
        // assertion shows.
        brush.startEraser();
        assertTrue(brush.getBrushDrawingMode());
        brush.setBrushEraserSize(20);
        brush.setBrushColor(Color.BLUE);
        long t = SystemClock.uptimeMillis();
        // A tap is a DOWN and an UP at the same point with no move between them.
        brush.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        brush.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(0, pixel(50, 50));
        // (20,50) is 30 px from the tap, outside the size-20 eraser, so that part of the red
        // stroke survives.
        assertEquals(Color.RED, pixel(20, 50));

        // Back to the pencil, which takes the colour picked while erasing.
        brush.setBrushDrawingMode(true);
        stroke(50);
        // Blue was set while erasing, and the pencil uses it once drawing mode is set again.
        assertEquals(Color.BLUE, pixel(50, 50));
    }

    @Test
    public void colourSizeAndOpacityReachThePaint() {
        brush.setBrushColor(Color.GREEN);
        brush.setBrushSize(40);
        // Opacity is a percentage: 50 maps to an alpha of about 255 * 0.5 = 127.5, hence 128 with
        // a tolerance of 2.
        brush.setOpacity(50);
        stroke(50);
        int drawn = pixel(50, 50);
        // Only the low 24 RGB bits are compared, since opacity changes alpha and leaves the colour
        // alone.
        assertEquals(Color.GREEN & 0xFFFFFF, drawn & 0xFFFFFF);
        assertEquals(128, Color.alpha(drawn), 2);
        // Size 40 gives a half-width of 20 around y=50. So y=65, 15 px away, is inside the stroke
        // with the same pixel, while y=75, 25 px away, stays empty.
        assertEquals(drawn, pixel(50, 65));
        assertEquals(0, pixel(50, 75));
    }

    @Test
    public void clearAllEmptiesBothStacksSilently() {
        stroke(20);
        stroke(60);
        brush.undo();
        calls.clear();
        // One stroke is drawn and one sits in the redo stack; clearAll empties both without
        // calling the listener and wipes the canvas.
        brush.clearAll();
        assertFalse(brush.undo());
        assertFalse(brush.redo());
        assertEquals(List.of(), calls);
        assertEquals(0, pixel(50, 20));
    }
}
