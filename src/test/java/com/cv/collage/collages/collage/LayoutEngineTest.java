/*
 * Turns small JSON templates into collage models through LayoutParser and checks the result. build
 * feeds the parsed template into a CollageBuilder for display size; a LayoutBuilder gives a
 * thumbnail instead. The tests cover cell rectangles, per-cell image info, template options,
 * polygon cells bounded by named lines, path-masked shapes and their shadows, thumbnail flags,
 * parsing stopping when r_shape is missing, and PathParser errors. setUp fixes the display area at
 * 400 x 600 before every test, and CollageViewTest reuses TWO and build.
 */
package com.cv.collage.collages.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cv.collage.collages.collage.builder.CollageBuilder;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.builder.LayoutBuilder;
import com.cv.collage.collages.collage.builder.LayoutParser;
import com.cv.collage.collages.collage.layout.ClippedPathLayout;
import com.cv.collage.collages.collage.layout.LinePolygonLayout;
import com.cv.collage.collages.collage.layout.PathLayout;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.utils.DensityUtils;
import com.cv.collage.collages.view.ShadowBackgroundView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.ParseException;

/**
 * Template JSON to the editable model: parser, CollageBuilder and LayoutBuilder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutEngineTest {

    /** Two cells side by side; the second shows photo 1 mirrored left to right. */
    static final String TWO = "{'root':{'object':{'r_shape':["
            + "{'id':'a','points':[0,0,500,1000]},"
            + "{'id':'b','points':[500,0,1000,1000],'image':1,'f_horizontal':true}]}}}";
    /** One wide cell over two; 3:4, with a blurred background and a circular cell. */
    static final String THREE = "{'root':{'object':{'additional info':{'scaleWH':0.75,"
            + "'blur_bg':true,'blur_img_number':2},'r_shape':["
            + "{'id':'t','points':[0,0,1000,600]},"
            + "{'id':'l','points':[0,600,500,1333],'circular':true},"
            + "{'id':'r','points':[500,600,1000,1333]}]}}}";
    /** Two polygons split by a slanted divider from (600,0) to (400,1000). */
    static final String SLANT = "{'root':{'object':{"
            + "'divider_lines':[{'id':'d','points':[600,0,400,1000]}],"
            + "'p_lines':[{'id':'top','points':[0,0,1000,0]},{'id':'right','points':[1000,0,1000,1000]},"
            + "{'id':'bottom','points':[0,1000,1000,1000]},{'id':'left','points':[0,0,0,1000]}],"
            + "'r_shape':["
            + "{'id':'p','points':[0,0,600,1000],'MaskFlag':true,'MaskType':'line','order_line':'top,d,bottom,left'},"
            + "{'id':'q','points':[400,0,1000,1000],'MaskFlag':true,'MaskType':'line','order_line':'top,right,bottom,d'}]}}}";

    /** A special shape beside a clipped shape, each masked by a path asset. */
    static final String SHAPES = "{'root':{'object':{'r_shape':["
            + "{'id':'s','points':[0,0,500,1000],'MaskFlag':true,'MaskType':'special_shape',"
            + "'PathMaskData':'[{\\\"PathMaskPath\\\":\\\"shape.svg\\\",\\\"PathMaskGravity\\\":\\\"center\\\"}]'},"
            + "{'id':'c','points':[500,0,1000,1000],'MaskFlag':true,'MaskType':'shape',"
            + "'PathMaskData':'[{\\\"PathMaskPath\\\":\\\"shape.svg\\\"}]'}]}}}";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every expected rectangle below follows from this 400 x 600 limit and the template's
        // aspect ratio.
        DisplayScaler.setMaxSize(400, 600);
    }

    static JSONObject json(String text) throws Exception {
        // Every single quote becomes a double quote, so a template written this way cannot hold an
        // apostrophe in a value. Escaped quotes inside PathMaskData survive, leaving a JSON string
        // that itself holds a JSON array.
        return new JSONObject(text.replace('\'', '"'));
    }

    static CollageData build(Context context, String text) throws Exception {
        CollageBuilder builder = new CollageBuilder(context);
        new LayoutParser().parseLayout(json(text), builder);
        // The parser has already pushed every shape into the builder, which then hands back the
        // finished model.
        return builder.getCollageData();
    }

    static RectF rect(ZoomLayoutView cell) {
        RectF rect = new RectF();
        cell.copyLocationRect(rect);
        return rect;
    }

    @Test
    public void twoCellsAtDisplaySize() throws Exception {
        CollageData data = build(context, TWO);

        assertEquals(2, data.getCells().size());
        // A square template fills the 400 px width of the 400 x 600 area.
        assertEquals(400f, DisplayScaler.getInstance().getDisplayWidth(), 0f);
        assertEquals(400f, DisplayScaler.getInstance().getDisplayHeight(), 0f);
        // The template is 1000 units wide and the display 400 px, so each unit is 0.4 px and the
        // split at 500 falls at 200.
        assertEquals(new RectF(0, 0, 200, 400), rect(data.getCells().get(0)));
        assertEquals(new RectF(200, 0, 400, 400), rect(data.getCells().get(1)));
        assertEquals("b", data.getCells().get(1).getName());
        CollageInfo info = data.getCells().get(1).getImageInfo();
        // Cell b carries image 1 and the horizontal flip from its template entry; cell a names no
        // image and gets -1.
        assertEquals(1, info.getImageIndex());
        assertTrue(info.isFlipHorizontal());
        assertEquals(-1, data.getCells().get(0).getImageInfo().getImageIndex());
        // The smallest cell side, in template units.
        assertEquals(500f, data.getScale(), 0f);
        assertFalse(data.getTemplate().hasBlurBackground());
    }

    @Test
    public void threeCellsWithOptionsAndCircularCell() throws Exception {
        CollageData data = build(context, THREE);

        CollageOptions options = data.getTemplate();
        assertTrue(options.hasBlurBackground());
        assertEquals(2, options.getBlurImageIndex());
        // 3:4 fits 400 x 600 by its width: 400 x 533.
        assertEquals(400f, DisplayScaler.getInstance().getDisplayWidth(), 0f);
        // 400 / 0.75 = 533.3, which is also why the template's bottom edge is 1333 units.
        assertEquals(533.3f, DisplayScaler.getInstance().getDisplayHeight(), 0.1f);
        assertEquals(3, data.getCells().size());
        // At 0.4 px per unit, the top row's 600 units give 240 px.
        assertEquals(new RectF(0, 0, 400, 240), rect(data.getCells().get(0)));
        assertEquals(new RectF(0, 240, 200, 533), rect(data.getCells().get(1)));
        assertEquals(new RectF(200, 240, 400, 533), rect(data.getCells().get(2)));
        // Only the circular cell gets a clip renderer; the plain cell has none.
        assertTrue(data.getCells().get(1).getLayoutDraw() instanceof ClipRenderer);
        assertEquals(null, data.getCells().get(2).getLayoutDraw());
    }

    @Test
    public void polygonCellsFollowTheirDivider() throws Exception {
        CollageData data = build(context, SLANT);

        // One divider line plus the four p_lines.
        assertEquals(1 + 4, data.getAreas().size());
        LinePolygonLayout left = (LinePolygonLayout) data.getCells().get(0);
        LinePolygonLayout right = (LinePolygonLayout) data.getCells().get(1);
        assertTrue(left.getLayoutDraw() instanceof ClipDrawer);
        // Padded bounds are computed here, before copyPaddedRect reads them.
        left.applyPaddedLayoutParams();
        right.applyPaddedLayoutParams();

        // The polygons' bounds come from their lines: the divider runs from (240,0) to (160,400).
        RectF bounds = new RectF();
        left.copyPaddedRect(bounds);
        assertEquals(new RectF(0, 0, 240, 400), bounds);
        right.copyPaddedRect(bounds);
        assertEquals(new RectF(160, 0, 400, 400), bounds);
        // Near the bottom the divider is at x 164: points either side belong to one polygon each.
        assertTrue(left.containsPoint(150, 390));
        assertFalse(left.containsPoint(200, 390));
        assertTrue(right.containsPoint(200, 390));
        assertFalse(right.containsPoint(150, 390));
        // One vertex for each of the four lines named in order_line: top, d, bottom and left.
        assertEquals(4, left.getVertexPointList().size());

        // A polygon bounded by named lines alone, with no divider, builds as well, full size and
        // as a thumbnail.
        String framed = SLANT.replace("'divider_lines':[{'id':'d','points':[600,0,400,1000]}],", "")
                .replace(",{'id':'q','points':[400,0,1000,1000],'MaskFlag':true,'MaskType':'line','order_line':'top,right,bottom,d'}", "")
                .replace("top,d,bottom,left", "top,right,bottom,left");
        // The replacements drop the divider and the second polygon and bound p by the four outer
        // lines.
        assertTrue(build(context, framed).getCells().get(0) instanceof LinePolygonLayout);
        // 90 is the thumbnail size in dp, the same value converted with DensityUtils further down.
        LayoutBuilder thumb = new LayoutBuilder(context, 90);
        new LayoutParser().parseLayout(json(framed), thumb);
        assertTrue(thumb.getViewer().getCells().get(0) instanceof LinePolygonLayout);
    }

    @Test
    public void shapeCellsGetTheirLayoutsAndCastShadows() throws Exception {
        CollageData data = build(context, SHAPES);
        // special_shape gives a PathLayout with a mask renderer, and shape gives a
        // ClippedPathLayout.
        assertTrue(data.getCells().get(0) instanceof PathLayout);
        assertTrue(data.getCells().get(0).getLayoutDraw() instanceof ClipMaskRenderer);
        assertTrue(data.getCells().get(1) instanceof ClippedPathLayout);

        ShadowBackgroundView shadows = new ShadowBackgroundView(context);
        shadows.layout(0, 0, 400, 400);
        shadows.setPuzzle(data);
        // The special shape's shadow is cut from its own path (it used to be cast to the wrong drawer).
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // No pixels are read; drawing every cell's shadow must finish without throwing.
        shadows.drawShadows(new Canvas(out), 1f, 1f, 0f, 400, 400, 400, 400);

        // With spacing, a point just inside the clipped shape's padded right edge still hits it.
        ZoomLayoutView clipped = data.getCells().get(1);
        clipped.setPaddingLayout(20);
        RectF padded = new RectF();
        clipped.copyPaddedRect(padded);
        // 2 px inside the padded right edge, at mid-height, must still count as inside the cell.
        assertTrue(clipped.containsPoint(padded.right - 2, padded.centerY()));
    }

    @Test
    public void thumbnailIsADisabledCopyScaledToItsSize() throws Exception {
        LayoutBuilder builder = new LayoutBuilder(context, 90);
        new LayoutParser().parseLayout(json(TWO), builder);
        CollageData thumb = builder.getViewer();

        assertFalse(thumb.isEnabled());
        assertFalse(thumb.isEditable());
        int size = DensityUtils.toPixels(context, 90);
        // The right cell spans the thumbnail's right half; size / 2 is integer division, so for an
        // odd size the split rounds down.
        assertEquals(new RectF(size / 2, 0, size, size), rect(thumb.getCells().get(1)));
    }

    @Test
    public void parserStopsWithoutCellsButKeepsWhatItReported() throws Exception {
        CollageData data = build(context, "{'root':{'object':{'p_lines':[{'id':'x','points':[0,0,1,1]}],"
                + "'tilt_control':[{'id':'c','points':[0,0,1,1],'line_id':'x'}]}}}");
        // The named rect came before r_shape; the missing r_shape ends parsing before tilt controls.
        assertEquals(1, data.getAreas().size());
        assertTrue(data.getCells().isEmpty());
        assertTrue(data.getSlots().isEmpty());
    }

    @Test
    public void pathParserRejectsMissingAndBadData() throws Exception {
        // A closed three-segment path parses to a non-empty result.
        assertFalse(new PathParser().parse("M0,0 L10,0 L10,10 Z").isEmpty());
        for (String bad : new String[]{null, "M0"}) {
            try {
                new PathParser().parse(bad);
                // Reached only if parse returned; both null and a move with one coordinate must
                // throw.
                fail(bad);
            } catch (ParseException expected) {
                // callers catch exactly this
            }
        }
    }
}
