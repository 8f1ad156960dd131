/*
 * Builds a CollageData from the layout callbacks that LayoutParser makes, turning each image cell
 * into a ZoomLayoutView or one of its masked subclasses. Each incoming Rect is changed in place
 * through DisplayScaler.scaleToBase, using a pixel scale fixed at construction. Divider lines and
 * named rects are kept in two lists so that polygon cells can look them up by the ids in their
 * order line. That lookup runs when the cell is added, so those lists must be filled first, and
 * LayoutParser sends them before any cell. setCollageOptions calls DisplayScaler.create before the
 * add methods read DisplayScaler.getInstance().
 */
package com.cv.collage.collages.collage.builder;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.collages.collage.CellGravityDraw;
import com.cv.collage.collages.collage.CollageInfo;
import com.cv.collage.collages.collage.CollageOptions;
import com.cv.collage.collages.collage.DisplayScaler;
import com.cv.collage.collages.collage.PathParser;
import com.cv.collage.collages.collage.ClipRenderer;
import com.cv.collage.collages.collage.layout.ClippedPathLayout;
import com.cv.collage.collages.collage.layout.LayoutScaleLine;
import com.cv.collage.collages.collage.layout.LinePolygonLayout;
import com.cv.collage.collages.collage.layout.PathLayout;
import com.cv.collage.collages.collage.layout.ScalablePath;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.utils.DensityUtils;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutBuilder implements LayoutCallback {
    /**
     * Lines from addNamedRect, searched by id for polygon cells. Stays null until the first call,
     * and the lookups check for that. Each polygon that uses one of these entries gets its own
     * copy.
     */
    private List<LayoutScaleLine> namedRects;
    /**
     * Lines from addDivider; null until the first call. A matching divider goes into a polygon's
     * line list as the same instance, so several polygons that name one id share that object.
     */
    private List<LayoutScaleLine> dividerLines;
    /**
     * Collects every built cell. It is created here, never replaced, and returned by getViewer.
     */
    private CollageData viewer = new CollageData();
    private Context context;
    private int scale;

    public LayoutBuilder(Context context, int scaleFactor) {
        this.context = context;
        viewer.setEditable(false);
        viewer.setEnabled(false);
        // The dp factor is converted once with DensityUtils.toPixels and reused as the second
        // argument of every scaleToBase call.
        this.scale = DensityUtils.toPixels(context, scaleFactor);
    }

    @Override
    public void setCollageOptions(CollageOptions collageOptions) {
        // The scale handed to DisplayScaler.create comes from the template (scaleWH in the JSON,
        // 1.0 when absent); the add methods read this instance through getInstance().
        viewer.setTemplate(collageOptions);
        DisplayScaler.create(context, collageOptions.getScale());
    }

    @Override
    public void addImageItem(String s, Rect rect, CollageInfo collageInfo) {
        // Each edge is scaled on its own and truncated to int by the cast. The caller's Rect is
        // changed in place and then used for both the cell location and mask loading.
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        rect.left = (int) displayScaler.scaleToBase(rect.left, scale);
        rect.right = (int) displayScaler.scaleToBase(rect.right, scale);
        rect.top = (int) displayScaler.scaleToBase(rect.top, scale);
        rect.bottom = (int) displayScaler.scaleToBase(rect.bottom, scale);


        ZoomLayoutView zoomLayoutView;
        // Without the mask flag a cell is plain. With it, the mask type picks the type:
        // "special_shape" gives PathLayout, "shape" gives ClippedPathLayout, and anything else
        // gives a polygon built from the comma-separated line ids in the order line.
        if (!collageInfo.hasMaskFlag()) {
            zoomLayoutView = new ZoomLayoutView(context);
        } else {
            // special_shape and shape read PathMaskData in the same way; they differ only in which
            // layout class receives the parsed paths.
            if ("special_shape".equals(collageInfo.getMaskType())) {
                PathLayout pathLayout = new PathLayout(context);
                zoomLayoutView = pathLayout;
                loadSpecialShapePaths(collageInfo, pathLayout, rect);
                pathLayout.setName(s);
            } else {
                if ("shape".equals(collageInfo.getMaskType())) {
                    ClippedPathLayout clipPathLayout = new ClippedPathLayout(context);
                    zoomLayoutView = clipPathLayout;
                    loadShapePaths(collageInfo, clipPathLayout, rect);
                    clipPathLayout.setName(s);
                } else {
                    // This fallback also covers a null MaskType, which the parser leaves when
                    // MaskFlag is true but no type is given.
                    LinePolygonLayout linePolygonLayout = new LinePolygonLayout(context);
                    zoomLayoutView = linePolygonLayout;
                    linePolygonLayout.setName(s);

                    // Each comma-separated id is checked against dividers first and then named
                    // rects, through indexOf with a probe that carries only the id and zero
                    // coordinates, so matching rests on LayoutScaleLine.equals. For "d1,p2,d3",
                    // where d1 and d3 are dividers and p2 is a named rect, the list holds the d1
                    // and d3 instances and a copy of p2, in that order. An id found in neither
                    // list is skipped with no log entry.
                    String[] split = collageInfo.getOrderLine().split(",");
                    List<LayoutScaleLine> shapeLineList = new ArrayList<>();
                    for (String str : split) {
                        LayoutScaleLine layoutScaleLine = new LayoutScaleLine(str, 0, 0, 0, 0);
                        int ind = dividerLines != null ? dividerLines.indexOf(layoutScaleLine) : -1;
                        if (ind != -1) {
                            shapeLineList.add(dividerLines.get(ind));
                        } else {
                            ind = namedRects != null ? namedRects.indexOf(layoutScaleLine) : -1;
                            if (ind != -1) {
                                try {
                                    // If copying throws, the exception is logged and that id is
                                    // left out of the polygon's line list.
                                    shapeLineList.add(namedRects.get(ind).copy());
                                } catch (CloneNotSupportedException e) {
                                    Crashlytics.logException(e);
                                }
                            }
                        }
                    }
                    linePolygonLayout.setLineList(shapeLineList);
                    // Keys and values come from the cell's p_orientation entries; see
                    // parseOrderMap.
                    Map<String, String> parseOrderMap = parseOrderMap(collageInfo);
                    linePolygonLayout.setPaddingOrientation(parseOrderMap);
                }
            }
        }

        // Both draw flags can be set on one cell. In that case setLayoutDraw is called twice, and
        // the CellGravityDraw call comes last.
        if (collageInfo.isCircular()) {
            zoomLayoutView.setLayoutDraw(new ClipRenderer(zoomLayoutView));
        }
        if (collageInfo.isMaskLayout()) {
            zoomLayoutView.setLayoutDraw(new CellGravityDraw(zoomLayoutView, collageInfo.getMaskImageId()));
        }

        // The location uses the already scaled rect. The name is set here for every cell type,
        // including plain cells.
        zoomLayoutView.setLocationRect(new RectF(rect));
        zoomLayoutView.setName(s);
        zoomLayoutView.setCollageViewer(viewer);
        zoomLayoutView.setImageInfo(collageInfo);
        // Cells are added in callback order, which is the order of the r_shape array.
        viewer.addCell(zoomLayoutView);
    }

    @Override
    public void addDivider(String s, Rect rect, boolean fromY, float min, float max) {
        if (dividerLines == null) {
            dividerLines = new ArrayList<>();
        }
        DisplayScaler instance = DisplayScaler.getInstance();
        // The four scaled edges are stored with the id in left, top, right, bottom order;
        // addImageItem matches on that id.
        rect.left = (int) instance.scaleToBase(rect.left, scale);
        rect.right = (int) instance.scaleToBase(rect.right, scale);
        rect.top = (int) instance.scaleToBase(rect.top, scale);
        rect.bottom = (int) instance.scaleToBase(rect.bottom, scale);


        dividerLines.add(new LayoutScaleLine(s, rect.left, rect.top, rect.right, rect.bottom));
    }


    @Override
    public void addNamedRect(String str, Rect rect) {
        // Same scaling as addDivider, but kept in a separate list that addImageItem searches only
        // when no divider has the id.
        if (namedRects == null) {
            namedRects = new ArrayList<>();
        }
        DisplayScaler scaler = DisplayScaler.getInstance();
        rect.left = (int) scaler.scaleToBase(rect.left, scale);
        rect.right = (int) scaler.scaleToBase(rect.right, scale);
        rect.top = (int) scaler.scaleToBase(rect.top, scale);
        rect.bottom = (int) scaler.scaleToBase(rect.bottom, scale);

        namedRects.add(new LayoutScaleLine(str, rect.left, rect.top, rect.right, rect.bottom));
    }

    @Override
    public void addTiltControl(String s, Rect rect, String s1) {
    }

    /**
     * Returns the viewer that every cell was added to. Call it after parseLayout returns, so that
     * all cells are present.
     */
    public CollageData getViewer() {
        return viewer;
    }

    @Override
    public void addVerticalBinding(String name, List<String> left, List<String> right) {

    }

    @Override
    public void addHorizontalBinding(String name, List<String> top, List<String> bottom) {

    }

    /**
     * The path mask data holds a JSON array of masks. Each mask's PathMaskPath names an asset XML
     * file whose first <path> element's d attribute is parsed into a Path. A mask that fails to
     * read or parse is logged and skipped. A JSONException stops the loop, but cells already added
     * stay.
     */
    private void loadSpecialShapePaths(CollageInfo collageInfo, PathLayout pathLayout, Rect rect) {
        try {
            JSONArray masks = new JSONArray(collageInfo.getPathMaskData());
            for (int i = 0; i < masks.length(); i++) {
                JSONObject mask = masks.getJSONObject(i);
                Path path = null;
                String str;
                try (InputStream stream = this.context.getAssets().open(mask.getString("PathMaskPath"))) {
                    // Only the first path element's d attribute is used. A missing element or
                    // attribute throws inside this try, and that mask is logged and skipped like a
                    // failed read.
                    str = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
                            .getDocumentElement().getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    continue;
                }
                try {
                    path = new PathParser().parse(str);
                } catch (ParseException e) {
                    Crashlytics.logException(e);
                    continue;
                }
                // The ratio of scaleDp(1000) to 1000 is the per-unit factor. For example, a result
                // of 2625 gives 2.625, which setScaledPath receives with the path.
                float scaleDp = DisplayScaler.getInstance().scaleDp(1000.0f) / 1000.0f;
                ScalablePath scalablePath = new ScalablePath();
                scalablePath.setScaledPath(path, scaleDp);
                // A null or absent PathMaskGravity means setIndex is never called. "bottom" keeps
                // the BOTTOM start value and skips the other checks.
                if (!mask.isNull("PathMaskGravity")) {
                    String gravityName = mask.getString("PathMaskGravity");
                    int gravity = Gravity.BOTTOM;
                    if (!"bottom".equals(gravityName)) {
                        if ("top".equals(gravityName)) {
                            gravity = Gravity.TOP;
                        } else if ("right".equals(gravityName)) {
                            gravity = Gravity.RIGHT;
                        } else if ("left".equals(gravityName)) {
                            gravity = Gravity.LEFT;
                        } else if ("center".equals(gravityName)) {
                            gravity = Gravity.CENTER;
                        } else {
                            // "no_gravity" and any other value
                            gravity = Gravity.NO_GRAVITY;
                        }
                    }
                    scalablePath.setIndex(gravity);
                }
                pathLayout.addCell(scalablePath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as loadSpecialShapePaths, but each path goes to a ClippedPathLayout, and a
     * ParseException is printed to the stack trace output instead of being sent to Crashlytics;
     * the mask is still skipped. A JSONException likewise ends the loop and keeps the cells
     * already added.
     */
    private void loadShapePaths(CollageInfo collageInfo, ClippedPathLayout clippedPathLayout, Rect rect) {
        try {
            JSONArray masks = new JSONArray(collageInfo.getPathMaskData());
            for (int i = 0; i < masks.length(); i++) {
                JSONObject mask = masks.getJSONObject(i);
                Path path = null;
                String str;
                try (InputStream stream = this.context.getAssets().open(mask.getString("PathMaskPath"))) {
                    str = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
                            .getDocumentElement().getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    continue;
                }
                try {
                    path = new PathParser().parse(str);
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                float scaleDp = DisplayScaler.getInstance().scaleDp(1000.0f) / 1000.0f;
                ScalablePath scalablePath = new ScalablePath();
                scalablePath.setScaledPath(path, scaleDp);
                if (!mask.isNull("PathMaskGravity")) {
                    String gravityName = mask.getString("PathMaskGravity");
                    int gravity = Gravity.BOTTOM;
                    if (!"bottom".equals(gravityName)) {
                        if ("top".equals(gravityName)) {
                            gravity = Gravity.TOP;
                        } else if ("right".equals(gravityName)) {
                            gravity = Gravity.RIGHT;
                        } else if ("left".equals(gravityName)) {
                            gravity = Gravity.LEFT;
                        } else if ("center".equals(gravityName)) {
                            gravity = Gravity.CENTER;
                        } else {
                            // "no_gravity" and any other value
                            gravity = Gravity.NO_GRAVITY;
                        }
                    }
                    scalablePath.setIndex(gravity);
                }
                clippedPathLayout.addCell(scalablePath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns p_orientation entries of the form key-value into a map, so "p1-left" maps "p1" to
     * "left". Text after a second hyphen is dropped, a repeated key keeps its last value, and a
     * null array gives an empty map. An entry that getString rejects is logged and skipped.
     */
    private Map<String, String> parseOrderMap(CollageInfo collageInfo) {
        JSONArray orientations = collageInfo.getOrientations();
        Map<String, String> hashMap = new HashMap<>();
        if (orientations != null) {
            int i = 0;
            while (i < orientations.length()) {
                try {
                    String string = orientations.getString(i);
                    String[] split = string.split("-");
                    hashMap.put(split[0], split[1]);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
                i++;
            }
        }
        return hashMap;
    }
}
