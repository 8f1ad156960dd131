/*
 * Drives a measured 400x400 sticker canvas with synthetic touch gestures and checks what the
 * stickers and the transform panel do in response: which sticker a tap selects, how a body drag,
 * the corner rotate handle and the delete handle change it, whether touches away from stickers are
 * taken or passed on, and what the exported bitmap holds. Each gesture goes through
 * dispatchTouchEvent with its own clock, so selection and edits carry over from one gesture to the
 * next within a test.
 */
package com.cv.collage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.cv.collage.collages.bitmap.FlaggedSticker;
import com.cv.collage.sticker.gesture.StickerEditCallback;
import com.cv.collage.sticker.model.Sticker;
import com.cv.collage.sticker.views.MStickerCanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker canvas with two overlapping 100x100 stickers on a 400x400 view: red at (50, 50),
 * blue on top at (100, 100). The callback removes the current sticker as the editor does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MStickerCanvasViewTest {
    private MStickerCanvasView canvas;
    private FlaggedSticker red;
    private FlaggedSticker blue;
    private final List<Sticker> tapped = new ArrayList<>();
    private int cleared;
    /**
     * Shared event clock: gesture() moves it ahead by 1000 ms and each touch() by 10 ms, so no two
     * events share a timestamp.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        canvas = new MStickerCanvasView(RuntimeEnvironment.getApplication(), null);
        canvas.initCanvas();
        canvas.setStickerCallBack(new StickerEditCallback() {
            public void allowTouchResult() { }
            public void onStickerEdited(Sticker sticker) { }
            public void onStickerSelected(Sticker sticker) { tapped.add(sticker); }
            public void onSelectionCleared() { }
            public void removeCurrentSticker() { canvas.removeSelectedSticker(); }
            public void clearStickerSelectionDelayed() { cleared++; }
        });
        // Measure and layout give the view its 400x400 size before any sticker is added; the
        // result-bitmap test relies on this width for its factor of 5.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);
        red = add(Color.RED, 50);
        blue = add(Color.BLUE, 100);
    }

    private FlaggedSticker add(int color, float at) {
        FlaggedSticker sticker = new FlaggedSticker(400);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        sticker.setBitmap(bitmap);
        Matrix translate = new Matrix();
        translate.setTranslate(at, at);
        // Only the second matrix carries the offset, so the 100x100 bitmap spans (at, at) to (at +
        // 100, at + 100), e.g. 100..200 for blue.
        canvas.addSticker(sticker, new Matrix(), translate, new Matrix());
        return sticker;
    }

    /** One gesture: down at the first point, moves through the others, up at the last. */
    private boolean gesture(float... xy) {
        // Each gesture starts a second after the previous one, so it is not read as part of the
        // last one.
        time += 1000;
        // Only the down event's result is returned: the touch-off test checks whether the view
        // takes a gesture from that first event.
        boolean taken = touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // Pairs after the first are moves; with a single pair there are none, and the up lands on
        // the same point, which makes a tap.
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        return taken;
    }

    private boolean touch(int action, float x, float y) {
        // Arguments are evaluated left to right, so the down time is the clock before the event
        // and the event time is 10 ms later, e.g. (2000, 2010) for the first touch of the first
        // gesture.
        MotionEvent event = MotionEvent.obtain(time, time += 10, action, x, y, 0);
        return canvas.dispatchTouchEvent(event);
    }

    private Sticker selected() {
        // Null when no sticker is selected; otherwise the sticker behind the panel's selected
        // item.
        return canvas.getImageTransformPanel().getSelected() == null ? null
                : canvas.getImageTransformPanel().getSelected().getData();
    }

    @Test
    public void touchSelectsTopmostAndDragRotateDeleteEditIt() {
        // The sticker added last is already selected after setUp.
        assertSame(blue, selected());
        canvas.unselectAll();
        // (125, 125) lies inside both red (50..150) and blue (100..200); the tap must pick blue,
        // the one on top, and report it once to the callback.
        gesture(125, 125);
        assertSame(blue, selected());
        assertEquals(1, tapped.size());

        // Drag the body: the sticker follows the finger
        gesture(125, 125, 145, 135, 165, 145);
        float[] corners = canvas.getImageTransformPanel().getSelected().getCorners();
        // The drag moves 40 right and 20 down, so blue's top-left corner goes from (100, 100) to
        // (140, 120).
        assertEquals(140, corners[0], 0.01);
        assertEquals(120, corners[1], 0.01);

        // Rotate handle (bottom-right corner, 240, 220) swung a quarter turn round the centre
        // (190, 170) and twice as far out: turned 90 degrees and scaled by 2
        gesture(240, 220, 215, 250, 90, 270);
        float[] m = new float[9];
        canvas.getImageTransformPanel().getSelected().getMatrix().getValues(m);
        // For a rotation by a with scale s, MSCALE_X is s·cos a and MSKEW_Y is s·sin a. The handle
        // vector turns from (50, 50) to (-100, 100), which is 90 degrees and twice the length, so
        // the values are 0 and 2, giving atan2 = 90 and hypot = 2.
        assertEquals(90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.1);
        assertEquals(2, Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 0.01);

        // Delete handle (top-left corner of the turned sticker, now at 290, 70) removes it
        corners = canvas.getImageTransformPanel().getSelected().getCorners();
        gesture(corners[0], corners[1]);
        assertEquals(1, canvas.getStickersCount());
        assertSame(red, canvas.getStickers().get(0).getSticker());
        assertNull(selected());
    }

    @Test
    public void touchOffLetsOnlyStickerTouchesThrough() {
        // With touch result off, a down event that hits no sticker is not taken, so the event
        // passes on to the views below.
        canvas.setTouchResult(false);
        assertFalse(gesture(350, 350));
        assertNull(selected());
        // The miss still asks the callback once for a delayed clear of the selection.
        assertEquals(1, cleared);
        // (60, 60) is inside red only (blue starts at 100), so the view takes this touch even with
        // touch result off.
        assertTrue(gesture(60, 60));
        assertSame(red, selected());
        canvas.setTouchResult(true);
        // With touch result on, a touch on empty canvas is taken again.
        assertTrue(gesture(350, 350));
    }

    @Test
    public void resultBitmapHoldsOnlyTheStickersAtOutputSize() {
        // Red is selected first so that its handles would show, and the export must still leave
        // them out.
        gesture(60, 60);
        Bitmap result = canvas.getResultBitmap();
        // 400 view pixels become 2000 output pixels: a factor of 5
        assertEquals(2000, result.getWidth());
        assertEquals(2000, result.getHeight());
        // Output pixels divided by 5 give view points: (60, 60) is covered by red only, (180, 180)
        // by blue only, and (300, 300) by neither, which comes out transparent.
        assertEquals(Color.RED, result.getPixel(300, 300));
        assertEquals(Color.BLUE, result.getPixel(900, 900));
        assertEquals(0, Color.alpha(result.getPixel(1500, 1500)));
        // No handles: the delete handle round red's corner (50, 50) would cover (43, 43)
        assertEquals(0, Color.alpha(result.getPixel(215, 215)));
        // The panel's handle flag reads false after the export.
        assertFalse(canvas.getImageTransformPanel().handlesVisible);
    }
}
