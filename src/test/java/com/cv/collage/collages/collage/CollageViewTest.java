/*
 * Drives a CollageView under Robolectric with the two-cell TWO template from LayoutEngineTest.
 * setUp builds the model, lays the view out at 400 x 400 and loads the photos; the tests then act
 * through four helpers. save renders the collage with drawCollage into a fresh bitmap. touch
 * dispatches one event, and tap sends a down and an up and then advances the main looper.
 * matrixValue reads one entry of a cell's image matrix. Between them the tests check rendered
 * pixels, selection and its listener, edits to the selected cell, spacing and clipping, panning,
 * and swapping photos by a long-press drag.
 */
package com.cv.collage.collages.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The two-cell collage of LayoutEngineTest shown in a 400 x 400 CollageView, a red photo on the
 * left and a blue one on the right, each exactly covering its cell.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageViewTest {
    private CollageView view;
    private ZoomLayoutView left;
    private ZoomLayoutView right;
    private Bitmap red;
    private Bitmap blue;
    private CollageData data;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before building, so the square template comes out at 400 x 400 and matches the
        // view's layout size below.
        DisplayScaler.setMaxSize(400, 400);
        data = LayoutEngineTest.build(activity, LayoutEngineTest.TWO);
        view = new CollageView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        // The view gets the model only after it is attached under the activity's content.
        view.setCollageViewer(data);
        left = data.getCells().get(0);
        right = data.getCells().get(1);
        red = photo(Color.RED);
        blue = photo(Color.BLUE);
        left.setImageBitmap(red);
        right.setImageBitmap(blue);
        // Advances the main looper 600 ms so work the view queued while attaching and loading the
        // photos has run before any test starts.
        idle(600);
    }

    private static Bitmap photo(int color) {
        // 100 x 200 has the same 1:2 ratio as each 200 x 400 cell, which is why a photo fills its
        // cell exactly.
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Bitmap save() {
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.drawCollage(new Canvas(out), 400, 400);
        return out;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state; the event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The 400 ms advance lets anything the view scheduled in response to the tap run before
        // assertions.
        idle(400);
    }

    /**
     * index is one of Matrix's named slots, such as MSCALE_X or MTRANS_X, in the 3 x 3 values.
     */
    private static float matrixValue(ZoomLayoutView cell, int index) {
        float[] values = new float[9];
        cell.getImageViewMatrix().getValues(values);
        return values[index];
    }

    @Test
    public void savedCollageShowsEachPhotoInItsCell() {
        Bitmap out = save();
        // (100, 200) and (300, 200) are the centres of the left and right cells.
        assertEquals(Color.RED, out.getPixel(100, 200));
        assertEquals(Color.BLUE, out.getPixel(300, 200));
        // An output twice the view's size scales the cells with it.
        Bitmap big = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        view.drawCollage(new Canvas(big), 800, 800);
        // At 800 px each cell is 400 wide, so x 390 and 410 lie 10 px either side of the split.
        assertEquals(Color.RED, big.getPixel(390, 400));
        assertEquals(Color.BLUE, big.getPixel(410, 400));
    }

    @Test
    public void tapSelectsACellAndTellsTheEditListener() {
        final List<Boolean> states = new ArrayList<>();
        view.setSelectedEditListener(new CollageView.OnEditStateListener() {
            @Override
            public void onEditStateChanged(boolean visible) {
                states.add(visible);
            }
        });

        tap(300, 200);
        // One tap gives exactly one callback, reporting the frame as visible.
        assertEquals(1, states.size());
        assertTrue(states.get(0));
        assertSame(right, view.getSelectedLayout().getSelectedImageLayout());
        assertEquals(View.VISIBLE, view.getSelectedLayout().getVisibility());
        // The frame's four handles go into their container; no group holds the cell, so all hide.
        FrameLayout handles = new FrameLayout(view.getContext());
        view.getSelectedLayout().setBtnFather(handles);
        view.getSelectedLayout().setShowButton(data);
        assertEquals(4, handles.getChildCount());
        assertEquals(View.INVISIBLE, handles.getChildAt(0).getVisibility());

        // A second tap on the same cell deselects it.
        tap(300, 200);
        assertEquals(false, states.get(1));
        assertEquals(View.INVISIBLE, view.getSelectedLayout().getVisibility());

        // resetSelection hides the frame but keeps the cell.
        tap(100, 200);
        view.resetSelection();
        assertEquals(View.INVISIBLE, view.getSelectedLayout().getVisibility());
        assertSame(left, view.getSelectedLayout().getSelectedImageLayout());
    }

    @Test
    public void editsChangeTheSelectedCellOnly() {
        tap(300, 200);
        // Copied, because getImageViewMatrix may be a live object that the later comparison would
        // otherwise share.
        Matrix leftBefore = new Matrix(left.getImageViewMatrix());

        view.rotateSelectedImage();
        // Rotating the 100 x 200 photo a quarter turn swaps its sides.
        assertEquals(200, right.getmBitmap().getWidth());
        assertEquals(100, right.getmBitmap().getHeight());
        // The original photo is put back so the mirror and flip checks start from an upright
        // image.
        right.setImageBitmap(blue);
        idle(10);

        view.mirrorSelectedImage();
        assertTrue(matrixValue(right, Matrix.MSCALE_X) < 0);
        view.flipSelectedImage();
        assertTrue(matrixValue(right, Matrix.MSCALE_Y) < 0);

        float scale = right.getScale();
        view.zoomInSelectedImage();
        idle(300);
        // Each zoom step animates, so 300 ms is advanced before reading the scale; one step adds
        // 0.15 and zooming out undoes it.
        assertEquals(scale + 0.15f, right.getScale(), 0.01f);
        view.zoomOutSelectedImage();
        idle(300);
        assertEquals(scale, right.getScale(), 0.01f);
        // The left cell, which was never selected, keeps its matrix through every edit.
        assertEquals(leftBefore, left.getImageViewMatrix());
    }

    @Test
    public void spacingCornersCircleAndMaskColourShowInTheSavedCollage() {
        assertEquals(Color.RED, save().getPixel(2, 2));

        view.setAllpadding(20);
        Bitmap out = save();
        // With spacing 20, x 10 on the outer edge is transparent and x 30 is inside the photo.
        assertEquals(0, out.getPixel(10, 200));
        assertEquals(Color.RED, out.getPixel(30, 200));
        view.setAllpadding(0);

        // Corner radius: 0.2 of the smallest cell side (500 units), 40 px here.
        view.setLayoutRound(0.2f);
        out = save();
        assertEquals(0, out.getPixel(2, 2));
        assertEquals(Color.RED, out.getPixel(100, 200));
        // A radius of 0 restores square corners, as the next check shows.
        view.setLayoutRound(0);
        assertEquals(Color.RED, save().getPixel(2, 2));

        // Circular clip of the selected cell, toggled on and off.
        tap(100, 200);
        view.toggleSelectedRound();
        out = save();
        // The circle clears the cell's corner while its centre and the other cell's far corner
        // keep their photos.
        assertEquals(0, out.getPixel(5, 5));
        assertEquals(Color.RED, out.getPixel(100, 200));
        assertEquals(Color.BLUE, out.getPixel(398, 2));
        view.toggleSelectedRound();
        assertEquals(Color.RED, save().getPixel(5, 5));

        view.setSeletLayoutColor(Color.GREEN);
        // Only the selected left cell takes the colour.
        assertEquals(Color.GREEN, save().getPixel(100, 200));
        assertEquals(Color.BLUE, save().getPixel(300, 200));
    }

    @Test
    public void dragInsideAZoomedCellPansItsPhoto() {
        tap(300, 200);
        // Zooming in first makes the photo larger than its cell, so there is room for it to move.
        view.zoomInSelectedImage();
        idle(300);
        float x = matrixValue(right, Matrix.MTRANS_X);
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        // A 40 px leftward drag in two moves; the photo's x translation must drop by more than 5.
        touch(MotionEvent.ACTION_MOVE, 280, 200);
        touch(MotionEvent.ACTION_MOVE, 260, 200);
        touch(MotionEvent.ACTION_UP, 260, 200);
        idle(10);
        assertTrue(matrixValue(right, Matrix.MTRANS_X) < x - 5);
    }

    @Test
    public void longPressDragsAPhotoOntoAnotherCellAndSwapsThem() {
        left.setImageSize(400);
        right.setImageSize(400);

        // The long press starts a drag of the left photo; the following events carry it to the
        // right cell's centre and drop it there.
        left.performLongClick();
        idle(10);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        idle(10);

        // The cells exchange the same bitmap objects, and the saved collage shows them swapped.
        assertSame(blue, left.getmBitmap());
        assertSame(red, right.getmBitmap());
        Bitmap out = save();
        assertEquals(Color.BLUE, out.getPixel(100, 200));
        assertEquals(Color.RED, out.getPixel(300, 200));
    }
}
