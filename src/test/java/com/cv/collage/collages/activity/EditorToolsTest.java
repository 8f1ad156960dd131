/*
 * Drives the collage editor through its tool rows the way a user would, and checks the result in
 * three places: the drawn screen, the saved result bitmap and each cell's recorded filter type.
 * setUp cuts the layout catalog down to one two-cell layout and opens the activity on two wide
 * solid-colour photos, red then blue. tearDown refills the catalog, so every test starts from the
 * same two-cell collage. The helpers share the activity and collage fields: click taps tool rows
 * by position, stroke and touch feed gestures, and resultPixel and screenPixel map collage
 * coordinates onto the saved and drawn images.
 */
package com.cv.collage.collages.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cv.collage.collages.activity.CollageActivityTest.idle;
import static com.cv.collage.collages.activity.CollageActivityTest.settle;
import static com.cv.collage.collages.activity.CollageActivityTest.touch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cv.collage.R;
import com.cv.collage.collages.bitmap.FlaggedSticker;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.presets.AssetCollageCatalog;
import com.cv.collage.collages.presets.FilterCatalog;
import com.cv.collage.collages.presets.FilterItem;
import com.cv.collage.collages.presets.LayoutItem;
import com.cv.collage.collages.ui.FilterAdjustBar;
import com.cv.collage.collages.ui.FilterBar;
import com.cv.collage.collages.view.OperationCollageView;
import com.cv.collage.filter.gpu.FilterType;
import com.cv.collage.sticker.item.Sticker;
import com.cv.collage.sticker.views.MStickerCanvasView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's drawing, sticker and filter tools as the user reaches them, down to the saved image
 * and to what each cell records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Two shapes whose point lists split the 0–1000 range at 500, giving a left and a right cell;
     * the filter test taps the right one at 75% of the width.
     */
    private static final String SIDE = "{'root':{'object':{'r_shape':["
            + "{'id':'a','points':[0,0,500,1000]},{'id':'b','points':[500,0,1000,1000]}]}}}";
    // Bottom tools and brush options by position.
    private static final int FILTER = 1, CORNER = 2, STICKER = 4, BRUSH = 6;
    /**
     * Positions in the brush option row; SIZE opens the panel whose rows depend on which tool was
     * picked before it.
     */
    private static final int PENCIL = 0, ERASER = 1, SIZE = 3;

    /**
     * Holds the catalog's original items so tearDown can put them back after setUp replaces them
     * with the single test layout.
     */
    private final List<LayoutItem> saved = new ArrayList<>();
    /**
     * setUp and tearDown clear and refill this same list object rather than a copy.
     */
    private List<LayoutItem> catalog;
    private CollageActivity activity;
    private OperationCollageView collage;

    @Before
    public void setUp() throws Exception {
        // Native graphics set up their JNI references on the main thread before the loaders run.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        catalog = AssetCollageCatalog.getInstance(RuntimeEnvironment.getApplication()).getItems();
        saved.addAll(catalog);
        // Emptying the list before adding leaves "side" as the only layout the catalog offers
        // while the test runs.
        catalog.clear();
        catalog.add(CollageActivityTest.layout("side", SIDE));
        ArrayList<String> paths = new ArrayList<>();
        // Each photo is 60x40, wider than tall, so it does not fill the height of a tall
        // half-width cell; each file is named after its colour's int value, so the two files are
        // distinct.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putStringArrayListExtra("COLLAGE_URIS", paths);
        // setup() takes the activity through create, start and resume before the collage view is
        // looked up.
        activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        collage = activity.findViewById(R.id.collage_operation);
        settle();
    }

    @After
    public void tearDown() {
        // Refilling the shared catalog keeps the single test layout from leaking into other tests
        // that read it.
        catalog.clear();
        catalog.addAll(saved);
    }

    /** Taps the row's item at position, after scrolling it into view. */
    private static void click(RecyclerView list, int position) {
        // A holder exists only once its row is laid out, so the scroll and the short idle come
        // before the lookup; without them findViewHolderForAdapterPosition returns null and the
        // click throws.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The longer idle gives whatever panel the tap opens time to appear before the next step.
        idle(400);
    }

    private void click(int listId, int position) {
        click((RecyclerView) activity.findViewById(listId), position);
    }

    private MStickerCanvasView stickers() {
        return collage.findViewById(R.id.surface_view);
    }

    /** Draws a horizontal stroke across the drawing layer at the height fraction fy. */
    private void stroke(float fy) {
        View layer = collage.findViewById(R.id.photoEditorView);
        // Points at 10%, 50% and 90% of the layer width on one row, so the stroke crosses the
        // midpoint and passes through both cells.
        float y = fy * layer.getHeight();
        touch(layer, 0.1f * layer.getWidth(), y, 0.5f * layer.getWidth(), y, 0.9f * layer.getWidth(), y);
    }

    /** The saved image's pixel under the collage point (x, y). */
    private int resultPixel(float x, float y) {
        Bitmap result = collage.getResultBitmap();
        // Scales the collage coordinate to the result's size: with a 400-wide collage and an
        // 800-wide result, x = 100 reads column 200.
        return result.getPixel((int) (x * result.getWidth() / collage.getWidth()),
                (int) (y * result.getHeight() / collage.getHeight()));
    }

    /** The screen's pixel at the collage point (x, y), as the editor draws it. */
    private int screenPixel(float x, float y) {
        Bitmap screen = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the collage view and its children into a bitmap the size of the view, so x and y
        // are used unscaled.
        collage.draw(new Canvas(screen));
        return screen.getPixel((int) x, (int) y);
    }

    private ZoomLayoutView cell(int index) {
        return collage.getPuzzle().getCells().get(index);
    }

    /** The filter bar currently shown under the collage. */
    private RecyclerView filterList() {
        ViewGroup menu = activity.findViewById(R.id.secondary_menu);
        // The last child is taken as the newest bar, which after a cell tap is that cell's own
        // bar.
        return menu.getChildAt(menu.getChildCount() - 1).findViewById(R.id.recycler_view);
    }

    @Test
    public void aRoundedCellShowsTheBackgroundWhereItsPhotoDoesNotReach() {
        // The wide photos leave the top of each tall cell to the background.
        float x = 0.25f * collage.getWidth(), y = 0.1f * collage.getHeight();
        // The point at 25% of the width and 10% of the height lies near the top of the left cell;
        // it is neither the red photo nor black in either image.
        int screen = screenPixel(x, y), result = resultPixel(x, y);
        assertTrue(screen != Color.RED && screen != Color.BLACK && result != Color.BLACK);

        // Rounding the corners to 40 must leave this point unchanged on screen and in the saved
        // image, since it shows the background either way.
        click(R.id.bottom_tool_mode, CORNER);
        ((SeekBar) activity.findViewById(R.id.adjust_seek_bar_round)).setProgress(40);
        idle(100);
        assertEquals(screen, screenPixel(x, y));
        assertEquals(result, resultPixel(x, y));
    }

    @Test
    public void stickerAndStrokeAreInTheSavedImage() throws Exception {
        click(R.id.bottom_tool_mode, STICKER);
        click(R.id.sticker_content, 0);
        // The first placed sticker's centre and the centre pixel of its art are read before
        // drawing, so the saved image can be checked against them.
        Sticker sticker = stickers().getStickers().get(0);
        float[] centre = sticker.getCenter();
        Bitmap art = sticker.getData().getBitmap();
        int stickerColor = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);

        click(R.id.bottom_tool_mode, BRUSH);
        // A stroke at 90% height is black at the collage middle in the result, and the sticker's
        // art colour at its centre shows the sticker is in the saved image as well.
        stroke(0.9f);
        assertEquals(Color.BLACK, resultPixel(collage.getWidth() / 2f, 0.9f * collage.getHeight()));
        assertEquals(stickerColor, resultPixel(centre[0], centre[1]));
    }

    @Test
    public void filterPicksRecordTheirTypeOnTheCellsAndARepeatOpensTheAdjustBar() throws Exception {
        // Catalog positions 2 and 3 are the entries tapped below, so their filter types are what
        // the cells should record.
        FilterType second = ((FilterItem) FilterCatalog.getInstance(activity).getItem(2)).getFilterType();
        FilterType third = ((FilterItem) FilterCatalog.getInstance(activity).getItem(3)).getFilterType();
        click(R.id.bottom_tool_mode, FILTER);
        settle();
        // With no cell tapped, the pick applies to both cells.
        click(filterList(), 2);
        settle();
        assertEquals(second, cell(0).getGpuFilterType());
        assertEquals(second, cell(1).getGpuFilterType());

        // The same entry again opens the intensity bar; letting go of its slider filters again.
        ViewGroup content = activity.findViewById(R.id.content_layout);
        // The child count is read first, so the test can show that the second tap adds a new bar.
        int before = content.getChildCount();
        click(filterList(), 2);
        View last = content.getChildAt(content.getChildCount() - 1);
        assertEquals(before + 1, content.getChildCount());
        assertTrue(last instanceof FilterAdjustBar);
        SeekBar seek = last.findViewById(R.id.adjust_seek_bar);
        seek.setProgress(40);
        // setProgress alone does not call onStopTrackingTouch, so the listener is fetched from the
        // shadow and called as a finger release would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // The loading fragment is present right after release and gone once work settles, which
        // shows the filter ran again; the cell keeps the same type.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));
        assertEquals(second, cell(1).getGpuFilterType());

        // A tapped cell gets a bar of its own, whose pick records on that cell only.
        View view = collage.findViewById(R.id.collage_view);
        // A tap at 75% of the width and mid-height lands in the right cell, cell(1).
        touch(view, 0.75f * view.getWidth(), 0.5f * view.getHeight(), 0.75f * view.getWidth(), 0.5f * view.getHeight());
        settle();
        // Position 3 in that cell's bar changes only cell(1); cell(0) keeps the earlier pick.
        click(filterList(), 3);
        settle();
        assertEquals(second, cell(0).getGpuFilterType());
        assertEquals(third, cell(1).getGpuFilterType());
    }

    @Test
    public void undoTakesTheStrokeOutOfTheSavedImageAndRedoPutsItBack() {
        click(R.id.bottom_tool_mode, BRUSH);
        // A stroke at mid-height passes through the left cell at a quarter of the width, where the
        // red photo shows.
        stroke(0.5f);
        float x = collage.getWidth() / 4f, y = collage.getHeight() / 2f;
        assertEquals(Color.BLACK, resultPixel(x, y));
        activity.findViewById(R.id.undo).performClick();
        // OR with 0xFF000000 forces full alpha, so only the red, green and blue channels are
        // compared against opaque red.
        assertEquals(Color.RED, resultPixel(x, y) | 0xFF000000);
        activity.findViewById(R.id.redo).performClick();
        // Redo brings the same stroke back, so the pixel is black again.
        assertEquals(Color.BLACK, resultPixel(x, y));
    }

    @Test
    public void sizePanelFollowsThePencilOrEraserAndItsSlidersSetThem() {
        click(R.id.bottom_tool_mode, BRUSH);
        View sizeRow = activity.findViewById(R.id.brush_id), opacityRow = activity.findViewById(R.id.view_opacity);
        SeekBar size = activity.findViewById(R.id.brush_size);
        // Picking the pencil before SIZE decides which rows the size panel shows.
        click(R.id.gb_option, PENCIL);
        click(R.id.gb_option, SIZE);
        assertEquals(View.VISIBLE, sizeRow.getVisibility());
        assertEquals(View.VISIBLE, opacityRow.getVisibility());
        // The size slider's progress becomes the brush size as a float, and the opacity slider's
        // progress becomes the int opacity, both unscaled.
        size.setProgress(40);
        ((SeekBar) activity.findViewById(R.id.brush_opacity)).setProgress(30);
        assertEquals(40f, collage.getBrushSize(), 0f);
        assertEquals(30, collage.getOpacity());

        // With the eraser chosen, the opacity row is hidden and the same size slider drives the
        // eraser size, while the brush size keeps its 40.
        click(R.id.gb_option, ERASER);
        click(R.id.gb_option, SIZE);
        assertEquals(View.VISIBLE, sizeRow.getVisibility());
        assertEquals(View.GONE, opacityRow.getVisibility());
        size.setProgress(15);
        assertEquals(15f, collage.getEraserSize(), 0f);
        assertEquals(40f, collage.getBrushSize(), 0f);
    }

    @Test
    public void stickerPanelClosesEitherWayAndAPlacedStickerTogglesAndDeletes() {
        View menu = activity.findViewById(R.id.sticker_menu);
        click(R.id.bottom_tool_mode, STICKER);
        // A sticker is placed first so the later taps have something to select and delete.
        click(R.id.sticker_content, 0);
        // The panel is opened and closed twice, once by its own back button and once by system
        // back, which must close the panel without finishing the activity.
        click(R.id.bottom_tool_mode, STICKER);
        activity.findViewById(R.id.btn_back_sticker).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        click(R.id.bottom_tool_mode, STICKER);
        activity.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(activity.isFinishing());

        // A tap on the placed sticker flips its selection; its top-left handle deletes it.
        Sticker sticker = stickers().getStickers().get(0);
        FlaggedSticker flagged = (FlaggedSticker) sticker.getData();
        float[] c = sticker.getCenter();
        // The sticker starts out selected after placement, and each tap at its centre flips that
        // flag.
        assertTrue(flagged.getSelected());
        touch(collage, c[0], c[1], c[0], c[1]);
        assertFalse(flagged.getSelected());
        touch(collage, c[0], c[1], c[0], c[1]);
        assertTrue(flagged.getSelected());
        // getCorners gives x, y pairs; the first pair is touched, and removing the only sticker
        // leaves a count of 0.
        float[] corners = sticker.getCorners();
        touch(collage, corners[0], corners[1], corners[0], corners[1]);
        assertEquals(0, collage.getStickerCount());
    }
}
