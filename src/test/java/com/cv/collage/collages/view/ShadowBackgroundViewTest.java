/*
 * Checks that ShadowBackgroundView draws polygon shadows across the whole of a saved bitmap whose
 * height differs from the view's own size. A two-polygon layout is parsed into a CollageBuilder,
 * and both cells get their layout params by hand before the view receives the CollageData. The
 * view is laid out at 400 by 400, and drawShadows paints into a 400 by 800 bitmap. Pixels near the
 * bottom of that bitmap, on both sides of the divider, are then read.
 */
package com.cv.collage.collages.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.cv.collage.collages.collage.DisplayScaler;
import com.cv.collage.collages.collage.builder.CollageBuilder;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.builder.LayoutParser;
import com.cv.collage.collages.collage.layout.LinePolygonLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowBackgroundViewTest {
    /** Two polygons split by a slanted divider from (600,0) to (400,1000). */
    static final String SLANT = "{'root':{'object':{"
            + "'divider_lines':[{'id':'d','points':[600,0,400,1000]}],"
            + "'p_lines':[{'id':'top','points':[0,0,1000,0]},{'id':'right','points':[1000,0,1000,1000]},"
            + "{'id':'bottom','points':[0,1000,1000,1000]},{'id':'left','points':[0,0,0,1000]}],"
            + "'r_shape':["
            + "{'id':'p','points':[0,0,600,1000],'MaskFlag':true,'MaskType':'line','order_line':'top,d,bottom,left'},"
            + "{'id':'q','points':[400,0,1000,1000],'MaskFlag':true,'MaskType':'line','order_line':'top,right,bottom,d'}]}}}";

    @Test
    public void savedPolygonShadowsFollowTheOutputHeight() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fixes the display limit at 400 by 400 before the builder and parser run, so it matches
        // the 400 by 400 view laid out below.
        DisplayScaler.setMaxSize(400, 400);
        CollageBuilder builder = new CollageBuilder(activity);
        // The layout text is written with single quotes; replacing every one with a double quote
        // gives JSONObject standard JSON.
        new LayoutParser().parseLayout(new JSONObject(SLANT.replace('\'', '"')), builder);
        CollageData data = builder.getCollageData();
        // The collage view places its polygons; here they are placed by hand.
        ((LinePolygonLayout) data.getCells().get(0)).applyPaddedLayoutParams();
        ((LinePolygonLayout) data.getCells().get(1)).applyPaddedLayoutParams();

        ShadowBackgroundView view = new ShadowBackgroundView(activity);
        // The view gets its 400 by 400 bounds before setPuzzle, so the data is handed to a view
        // that already has a size.
        view.layout(0, 0, 400, 400);
        view.setPuzzle(data);

        // A 400 x 400 collage saved as 400 x 800: the shadows stretch to the full height.
        Bitmap out = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        view.drawShadows(new Canvas(out), 1f, 1f, 0f, 400, 800, 400, 400);
        // At output y=700 of 800 the layout height is 875 of 1000, where the divider runs at x =
        // 600 - 200 * 0.875 = 425 of 1000, about 170 px of 400. So x=60 lies in polygon p and
        // x=340 in q, and both points sit below the view's 400 px height. A nonzero alpha there
        // shows the shadows were stretched to the output.
        assertTrue(Color.alpha(out.getPixel(60, 700)) > 0);
        assertTrue(Color.alpha(out.getPixel(340, 700)) > 0);
    }
}
