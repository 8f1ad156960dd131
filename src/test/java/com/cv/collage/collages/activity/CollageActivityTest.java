/*
 * Robolectric tests with native graphics that drive CollageActivity as a user would: tapping items
 * in its RecyclerView rows, dragging sliders and tapping cells. setUp replaces the items of the
 * shared template catalog with three small layouts, writes two solid-colour photos (red and blue)
 * to the cache and opens the editor with their paths; tearDown puts the catalog's items back.
 * Assertions read pixels of cell bitmaps, of the background image and of a drawn copy of the
 * cells, so a colour check tells which photo ended up where. settle() waits out loader threads,
 * and taps are followed by idling the main looper.
 */
package com.cv.collage.collages.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cv.collage.R;
import com.cv.collage.collages.collage.ClipRenderer;
import com.cv.collage.collages.collage.CollageView;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.ui.CollageIconView;
import com.cv.collage.collages.ui.FilterBar;
import com.cv.collage.gallery.activity.AlbumActivity;
import com.cv.collage.gallery.adapter.SelectedItem;
import com.cv.collage.collages.presets.AssetCollageCatalog;
import com.cv.collage.collages.presets.LayoutItem;
import com.cv.collage.collages.view.OperationCollageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    /** Two plain layouts for two photos: side by side, and one above the other. */
    static final String SIDE = "{'root':{'object':{'r_shape':["
            + "{'id':'a','points':[0,0,500,1000]},{'id':'b','points':[500,0,1000,1000]}]}}}";
    /**
     * Each cell's points read as left, top, right, bottom on a 1000-unit square. Here a is the top
     * half and b the bottom half, which the template switch checks as a first cell wider than
     * tall.
     */
    static final String STACK = "{'root':{'object':{'r_shape':["
            + "{'id':'a','points':[0,0,1000,500]},{'id':'b','points':[0,500,1000,1000]}]}}}";
    /** Three columns, one more cell than photos. */
    static final String THREE = "{'root':{'object':{'r_shape':[{'id':'a','points':[0,0,333,1000]},"
            + "{'id':'b','points':[333,0,666,1000]},{'id':'c','points':[666,0,1000,1000]}]}}}";

    /**
     * catalog is the catalog's live item list, edited in place; saved keeps its original items for
     * tearDown.
     */
    private List<LayoutItem> catalog;
    private final List<LayoutItem> saved = new ArrayList<>();
    private ActivityController<CollageActivity> controller;
    private CollageActivity activity;
    private OperationCollageView collage;
    private final ArrayList<String> paths = new ArrayList<>();

    // Bottom tools and background categories by position.
    private static final int FILTER = 1, CORNER = 2, ADJUST = 3, STICKER = 4, BACKGROUND = 5, BRUSH = 6, SHADOW = 7;
    /**
     * Positions in the background category row gb_option. Position 0 is the gallery entry, which
     * the background test taps directly.
     */
    private static final int BLUR = 1, FLOWER = 2, COLOR = 3;
    // Cell edit tools by position.
    private static final int BREAK = 0, REPLACE = 1, ZOOM_IN = 2, ZOOM_OUT = 3, FLIP = 4, MIRROR = 5, ROTATE = 6, CIRCULAR = 7;

    /**
     * Single quotes become double quotes so the JSON can be written without escapes. The photo
     * count is 2 for every layout, including THREE, whose third cell starts empty.
     */
    static LayoutItem layout(String title, String json) {
        LayoutItem item = new LayoutItem();
        item.setTitle(title);
        item.setPhotoCount(2);
        item.setJsonText(json.replace('\'', '"'));
        item.parseJson();
        return item;
    }

    private String photo(String name, int color) throws Exception {
        // The photo is 40×80, taller than wide, so the rotate check can see its width become 80
        // after a quarter turn.
        Bitmap b = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so a pixel read back equals the colour exactly.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    static void idle(long millis) {
        // idleFor advances the main looper's clock by millis and runs every task that falls due in
        // that span, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends a gesture through the points (x, y pairs) to the view, down at the first, up at the last. */
    static void touch(View view, float... points) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first pair is DOWN, the last is UP and any pairs between are MOVE; with two
            // pairs the gesture is DOWN then UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // i steps by 2, so each point is 20 ms after the previous one: the third point (i = 4)
            // is at now + 40.
            MotionEvent event = MotionEvent.obtain(now, now + i * 10, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(400);
    }

    /** Lets the loader threads finish, idling the main looper meanwhile. */
    static void settle() throws InterruptedException {
        // Sleeping gives the real loader threads wall time, which idling alone would not. Sixty
        // rounds give about 1.2 s of wall time and 3 s of looper time.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            idle(50);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The native graphics runtime sets up its JNI class references on first use, and not
        // safely from two threads at once: do it here, before the editor's loader threads start.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // The template strip is built from these three layouts only, because the catalog is
        // refilled before the activity starts.
        catalog = AssetCollageCatalog.getInstance(RuntimeEnvironment.getApplication()).getItems();
        saved.addAll(catalog);
        catalog.clear();
        catalog.add(layout("side", SIDE));
        catalog.add(layout("stack", STACK));
        catalog.add(layout("three", THREE));
        paths.add(photo("red.png", Color.RED));
        paths.add(photo("blue.png", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        intent.putStringArrayListExtra("COLLAGE_URIS", paths);
        // setup() takes the activity to resumed; settle() then lets the photos load into the
        // cells.
        controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        activity = controller.get();
        collage = activity.findViewById(R.id.collage_operation);
        settle();
    }

    @After
    public void tearDown() {
        catalog.clear();
        catalog.addAll(saved);
    }

    private ZoomLayoutView cell(int index) {
        return collage.getPuzzle().getCells().get(index);
    }

    /** Taps the row's item at position as a user would, after scrolling it into view. */
    private void click(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView binds holders only for laid-out positions, so the item is scrolled into
        // view first; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(400);
    }

    private int count(int listId) {
        RecyclerView list = activity.findViewById(listId);
        // -1 marks a hidden row, which keeps it apart from a visible but empty one.
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : -1;
    }

    private int backgroundPixel() {
        ImageView background = collage.findViewById(R.id.bg_image);
        return ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private void tapCollage(float fx, float fy) {
        press(fx, fy);
        idle(400);
    }

    /** Taps the collage without letting the main looper run. */
    private void press(float fx, float fy) {
        View view = collage.findViewById(R.id.collage_view);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one timestamp, a zero-length tap at fractions of the view's size:
            // (0.75, 0.5) lands in the middle of the right half.
            MotionEvent event = MotionEvent.obtain(now, now, action, fx * view.getWidth(), fy * view.getHeight(), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The collage cells alone as drawCollage renders them, at the view's size. */
    private Bitmap drawCells() {
        CollageView view = collage.findViewById(R.id.collage_view);
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.drawCollage(new Canvas(out), view.getWidth(), view.getHeight());
        return out;
    }

    /** Answers the picker's pending request with one new photo of the colour. */
    private void pickPhoto(int requestCode, String name, int color) throws Exception {
        // getNextStartedActivityForResult consumes the pending request. These tests use request
        // code 2000 for a cell photo and 2001 for the background.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(requestCode, pick.requestCode);
        ArrayList<SelectedItem> picked = new ArrayList<>();
        picked.add(new SelectedItem(photo(name, color)));
        // receiveResult hands the result to the activity as if the picker had returned it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        settle();
    }

    private static float matrixValue(ZoomLayoutView cell, int index) {
        float[] values = new float[9];
        // getValues fills the nine entries in Matrix order, so index can be a constant such as
        // Matrix.MSCALE_X.
        cell.getImageViewMatrix().getValues(values);
        return values[index];
    }

    @Test
    public void editorOpensWithThePhotosInCellsTemplatesAndABlurredBackground() {
        // The photos fill the cells in the order of the paths: red first, blue second.
        assertEquals(Color.RED, cell(0).getmBitmap().getPixel(5, 5));
        assertEquals(Color.BLUE, cell(1).getmBitmap().getPixel(5, 5));
        assertEquals(paths.get(1), cell(1).getOriImageUri().toString());

        // One thumbnail per template, each showing the photos.
        RecyclerView strip = activity.findViewById(R.id.icon_list_view);
        assertEquals(3, strip.getAdapter().getItemCount());
        // Each strip item holds a CollageIconView whose conteneur group holds one ZoomLayoutView
        // per cell.
        CollageIconView icon = (CollageIconView) ((ViewGroup) strip.findViewHolderForAdapterPosition(1).itemView).getChildAt(0);
        ViewGroup cells = icon.findViewById(R.id.conteneur);
        assertEquals(Color.BLUE, ((ZoomLayoutView) cells.getChildAt(1)).getmBitmap().getPixel(5, 5));

        // The default background of a plain template is the first photo blurred, under a white veil.
        int bg = backgroundPixel();
        // Pure red has green 0 and white has green 255. A strong red with green between 40 and 100
        // is the red photo blurred and lightened by the veil.
        assertTrue(Color.red(bg) > 200 && Color.green(bg) > 40 && Color.green(bg) < 100);
    }

    @Test
    public void switchingTemplateKeepsThePhotosAndTheShadow() throws Exception {
        click(R.id.bottom_tool_mode, SHADOW);
        assertTrue(collage.isShadowEnabled());
        assertEquals(View.VISIBLE, collage.findViewById(R.id.shadow_view).getVisibility());

        click(R.id.icon_list_view, 1);
        settle();
        RectF rect = new RectF();
        cell(0).copyLocationRect(rect);
        // Index 1 is STACK, so its first cell is wider than tall.
        assertTrue(rect.width() > rect.height());
        assertEquals(Color.RED, cell(0).getmBitmap().getPixel(5, 5));
        assertEquals(Color.BLUE, cell(1).getmBitmap().getPixel(5, 5));
        assertTrue(collage.isShadowEnabled());

        // A second tap on the shadow tool turns the shadow off and hides its view.
        click(R.id.bottom_tool_mode, SHADOW);
        assertFalse(collage.isShadowEnabled());
        assertEquals(View.GONE, collage.findViewById(R.id.shadow_view).getVisibility());
    }

    /** The slider spans the tool row less its layout's padding. */
    private void assertSpansTheToolRow(SeekBar bar) {
        View padded = (View) bar.getParent();
        // The expected width is the secondary menu's width less its parent's left and right
        // padding.
        assertEquals(activity.findViewById(R.id.secondary_menu).getWidth()
                - padded.getPaddingLeft() - padded.getPaddingRight(), bar.getWidth());
    }

    /** Drags the slider with a finger from its start to fraction of its track. */
    private static void drag(SeekBar bar, float fraction) {
        float start = bar.getPaddingLeft(), y = bar.getHeight() / 2f;
        // end = start + fraction × track. With a 500 px track, 0.4 lands 200 px past the left
        // padding.
        float end = start + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Three points give DOWN at start, MOVE to end and UP at end, so the finger lifts where
        // the move stopped.
        touch(bar, start, y, end, y, end, y);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cornerAndAdjustBarsSpanTheRowAndChangeTheCollage() {
        // (5, 10) sits near the first cell's top-left corner, so it is the red photo until the
        // corners are rounded.
        assertEquals(Color.RED, drawCells().getPixel(5, 10));
        click(R.id.bottom_tool_mode, CORNER);
        SeekBar round = activity.findViewById(R.id.adjust_seek_bar_round);
        assertSpansTheToolRow(round);
        drag(round, 0.4f);
        assertEquals(0.2f, collage.getLayoutRound(), 0.001f);
        // With the corners rounded to 0.2, that corner pixel falls outside the cell's clip and
        // stays transparent (0).
        assertEquals(0, drawCells().getPixel(5, 10));

        click(R.id.bottom_tool_mode, ADJUST);
        // The adjust row replaces the corner row, so the corner slider is no longer in the
        // hierarchy.
        assertEquals(null, activity.findViewById(R.id.adjust_seek_bar_round));
        // The outer value opens at the default 3 (position 7).
        SeekBar size = activity.findViewById(R.id.adjust_seek_size);
        assertSpansTheToolRow(size);
        assertEquals(7, size.getProgress());
        RectF before = new RectF();
        cell(0).copyPaddedRect(before);
        drag(size, 0.25f);
        RectF after = new RectF();
        cell(0).copyPaddedRect(after);
        // After the drag, the padded rect of the first cell is narrower than before.
        assertTrue(after.width() < before.width());

        // The margin around the collage shrinks the whole collage within the background.
        View cells = collage.findViewById(R.id.collage_view);
        float scale = cells.getScaleX();
        drag((SeekBar) activity.findViewById(R.id.adjust_seek_bar_in), 0.1f);
        // Dragging the inner bar to 10% of its track reads back as a layout padding of 4.
        assertEquals(4f, collage.getPaddingLayout(), 0.001f);
        // The margin is applied as a scale below 1 on the cells view, not as changed cell bounds.
        assertTrue(cells.getScaleX() < scale && cells.getScaleX() < 1);
        assertTrue(cells.getScaleY() < 1);
    }

    @Test
    public void presetColourAndBlurBackgroundsApply() throws Exception {
        click(R.id.bottom_tool_mode, BACKGROUND);
        assertEquals(9, count(R.id.gb_option));

        click(R.id.gb_option, FLOWER);
        assertEquals(10, count(R.id.bg_items));
        click(R.id.bg_items, 0);
        Bitmap flower = collage.getBackgroundRes().getImageBitmap();
        // The chosen flower image's bitmap is what the background view shows.
        assertEquals(flower.getPixel(0, 0), backgroundPixel());

        click(R.id.gb_option, COLOR);
        assertEquals(18, count(R.id.bg_items));
        click(R.id.bg_items, 1);
        assertEquals(Color.parseColor("#F44336"), backgroundPixel());

        // One blurred thumbnail per photo; picking the second blurs it into the background.
        click(R.id.gb_option, BLUR);
        // The blurred thumbnails are built off the main thread, so settle() runs before they are
        // counted.
        settle();
        assertEquals(2, count(R.id.bg_items));
        click(R.id.bg_items, 1);
        settle();
        int bg = backgroundPixel();
        // Like the red check: a strong blue with red between 40 and 100 is the second photo
        // blurred under the veil.
        assertTrue(Color.blue(bg) > 200 && Color.red(bg) > 40 && Color.red(bg) < 100);

        // The gallery entry asks the picker for a photo, which becomes the background.
        click(R.id.gb_option, 0);
        // The gallery entry asks with request code 2001, and the picked yellow photo fills the
        // background.
        pickPhoto(2001, "yellow.png", Color.YELLOW);
        assertEquals(Color.YELLOW, backgroundPixel());
    }

    @Test
    public void cellToolsActOnTheSelectedCell() throws Exception {
        // A cell's filter bar is built again when its photo has loaded. Picking one cell and then
        // another before the first photo arrives still leaves one bar.
        press(0.25f, 0.5f);
        // press() does not idle, so the second cell is picked before the first cell's photo load
        // can post back.
        tapCollage(0.75f, 0.5f);
        ZoomLayoutView right = cell(1);
        assertSame(right, collage.getSelectedLayout().getSelectedImageLayout());
        // Three rounds give both cells' reloads and filter-bar rebuilds time to finish.
        for (int i = 0; i < 3; i++) {
            settle();
        }
        ViewGroup menu = activity.findViewById(R.id.secondary_menu);
        int bars = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            bars += menu.getChildAt(i) instanceof FilterBar ? 1 : 0;
        }
        assertEquals(1, bars);
        assertEquals(8, count(R.id.edit_mode));
        // While a cell is selected, its eight edit tools replace the bottom tool row.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_tool_mode).getVisibility());

        click(R.id.edit_mode, ROTATE);
        // A quarter turn makes the 40×80 photo 80 wide.
        assertEquals(80, right.getmBitmap().getWidth());
        click(R.id.edit_mode, MIRROR);
        // Mirror makes the x scale negative; flip then does the same to the y scale.
        assertTrue(matrixValue(right, Matrix.MSCALE_X) < 0);
        click(R.id.edit_mode, FLIP);
        assertTrue(matrixValue(right, Matrix.MSCALE_Y) < 0);
        float scale = right.getScale();
        click(R.id.edit_mode, ZOOM_IN);
        // Zoom in adds 0.15 to the scale, and zoom out takes it off again.
        assertEquals(scale + 0.15f, right.getScale(), 0.01f);
        click(R.id.edit_mode, ZOOM_OUT);
        assertEquals(scale, right.getScale(), 0.01f);
        click(R.id.edit_mode, CIRCULAR);
        // Circular gives only the selected cell a ClipRenderer; the other cell's photo is
        // untouched.
        assertTrue(right.getLayoutDraw() instanceof ClipRenderer);
        assertEquals(Color.RED, cell(0).getmBitmap().getPixel(5, 5));

        // Replace: the picker is asked for one photo, which then fills the selected cell.
        click(R.id.edit_mode, REPLACE);
        // peekNextStartedActivity leaves the request in place for pickPhoto, and a replace asks
        // for a single photo.
        assertEquals(1, shadowOf(activity).peekNextStartedActivity().getIntExtra("limit", 0));
        pickPhoto(2000, "green.png", Color.GREEN);
        assertEquals(Color.GREEN, right.getmBitmap().getPixel(5, 5));

        // Break leaves cell editing: the bottom tool row returns and the edit row hides.
        click(R.id.edit_mode, BREAK);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_tool_mode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.edit_mode).getVisibility());

        // The replacement takes the old photo's place, so another template shows it too.
        click(R.id.icon_list_view, 1);
        settle();
        // After switching to STACK, cell 1 is still green, so the replacement entered the editor's
        // photo list and not only the cell.
        assertEquals(Color.GREEN, cell(1).getmBitmap().getPixel(5, 5));
    }

    @Test
    public void filterStickerAndBrushToolsReachTheCollage() throws Exception {
        click(R.id.bottom_tool_mode, FILTER);
        settle();
        ViewGroup menu = activity.findViewById(R.id.secondary_menu);
        // The filter bar is added as the secondary menu's last child.
        assertTrue(menu.getChildAt(menu.getChildCount() - 1) instanceof FilterBar);

        // A sticker picked in the panel lands on the collage and the panel closes.
        click(R.id.bottom_tool_mode, STICKER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_menu).getVisibility());
        click(R.id.sticker_content, 0);
        // Picking the first sticker adds exactly one sticker to the collage.
        assertEquals(1, collage.getStickerCount());
        assertEquals(View.GONE, activity.findViewById(R.id.sticker_menu).getVisibility());

        // The brush starts drawing at once; a colour picked from the palette becomes the brush's.
        click(R.id.bottom_tool_mode, BRUSH);
        assertTrue(collage.getBrushDrawableMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.redoView).getVisibility());
        click(R.id.gb_option, 2);
        // The palette holds 65 colours, and position 3 is the brush's new colour.
        assertEquals(65, count(R.id.color_items));
        click(R.id.color_items, 3);
        assertEquals(Color.parseColor("#D32F2F"), collage.getBrushColor());
        // Picking a colour leaves brush drawing on.
        assertTrue(collage.getBrushDrawableMode());
    }

    @Test
    public void aFilterPreviewWhosePhotoFailsToLoadLetsGoOfTheLoadingDialog() throws Exception {
        // The red photo's file is deleted, so the filter preview's load of it fails.
        new File(paths.get(0)).delete();
        click(R.id.bottom_tool_mode, FILTER);
        settle();
        // No fragment tagged "loading" is left behind once that load has failed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void tappingAnEmptyCellAsksThePickerToFillIt() throws Exception {
        // THREE has one more cell than there are photos, so its third cell starts without a uri.
        click(R.id.icon_list_view, 2);
        settle();
        assertEquals(null, cell(2).getOriImageUri());
        // x = 0.85 lies in the third column, which spans 666 to 1000 of 1000 (0.666 to 1.0).
        tapCollage(0.85f, 0.5f);
        pickPhoto(2000, "green.png", Color.GREEN);
        assertEquals(Color.GREEN, cell(2).getmBitmap().getPixel(5, 5));
        assertTrue(cell(2).getOriImageUri().toString().endsWith("green.png"));
    }

    @Test
    public void backOrCloseOnAnUnsavedCollageAsksAndLeavesCancelled() {
        // The close button asks as Back does; declining stays.
        activity.findViewById(R.id.cancel_item_button).performClick();
        idle(100);
        MaterialDialog asked = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // The negative action dismisses the question and keeps the editor open.
        asked.getActionButton(DialogAction.NEGATIVE).performClick();
        idle(100);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle(100);
        assertFalse(activity.isFinishing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Back shows a new dialog, not the dismissed one. Its positive action finishes the editor
        // with RESULT_CANCELED.
        assertTrue(dialog != asked && dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
