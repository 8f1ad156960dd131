/*
 * Turns template callbacks into a CollageData. setCollageOptions stores the options and calls
 * DisplayScaler.create, and each later callback converts its incoming Rect to display units in
 * place through DisplayScaler.getInstance(), so the caller's Rect objects are overwritten.
 * Dividers and named rects go into two lookup lists and into the data's areas. Image items become
 * views whose class follows the mask type, and polygon views build their lines and handlers from
 * those two lists. Tilt controls attach to dividers, and the two binding callbacks link items
 * already added, by name. getCollageData then records the smallest image side seen.
 */
package com.cv.collage.collages.collage.builder;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.collages.collage.CellGravityDraw;
import com.cv.collage.collages.collage.ClipRenderer;
import com.cv.collage.collages.collage.CollageInfo;
import com.cv.collage.collages.collage.CollageOptions;
import com.cv.collage.collages.collage.DisplayScaler;
import com.cv.collage.collages.collage.PathParser;
import com.cv.collage.collages.collage.layout.CellGroup;
import com.cv.collage.collages.collage.layout.ClippedPathLayout;
import com.cv.collage.collages.collage.layout.GroupNode;
import com.cv.collage.collages.collage.layout.LayoutItem;
import com.cv.collage.collages.collage.layout.LayoutLineOperation;
import com.cv.collage.collages.collage.layout.LayoutScaleLine;
import com.cv.collage.collages.collage.layout.LinePolygonLayout;
import com.cv.collage.collages.collage.layout.PathLayout;
import com.cv.collage.collages.collage.layout.ScalablePath;
import com.cv.collage.collages.collage.layout.SplitLine;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;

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
import org.w3c.dom.NamedNodeMap;

/**
 * Receives the template callbacks. Divider lines and named rects must arrive before any image item
 * or tilt control that refers to them. areaIndex and templateAreas are created lazily in
 * addDivider and addNamedRect, and stay null until then.
 */
public class CollageBuilder implements LayoutCallback {

    /**
     * Used to construct every view and, in the shape parsers, to open mask assets.
     */
    private Context context;
    /**
     * The single result object, filled by every callback and handed out unchanged by
     * getCollageData.
     */
    private CollageData data;

    /**
     * Divider lines by id. Entries are handed out as the same instance to polygons, tilt controls
     * and handlers, so they all refer to one line object.
     */
    private List<LayoutScaleLine> areaIndex;
    /**
     * Named rects by id. Lookups through this list always hand out a copy, never the stored entry.
     */
    private List<LayoutScaleLine> templateAreas;
    /**
     * Starts at DisplayScaler.baseSize and only ever decreases, because addImageItem lowers it to
     * the smallest raw width or height. Example: rects 300x200 and 150x400 leave min(baseSize,
     * 150).
     */
    private float scale = DisplayScaler.baseSize;

    public CollageBuilder(Context context) {
        this.context = context;
        data = new CollageData();
    }

    @Override
    public void setCollageOptions(CollageOptions jsons) {
        data.setTemplate(jsons);
        DisplayScaler.create(context, jsons.getScale());
    }

    /**
     * Builds one image cell. With no mask flag the view is a plain ZoomLayoutView; mask type
     * "special_shape" gives a PathLayout, "shape" a ClippedPathLayout, and any other mask type a
     * LinePolygonLayout built from the divider and named-rect lists. Optional draw strategies are
     * attached, and then the scaled rect, name, data back-reference and info are set before the
     * cell is added.
     */
    @Override
    public void addImageItem(String path, Rect rect, CollageInfo image) {
        DisplayScaler scaler = DisplayScaler.getInstance();
        // The minimum is taken from the raw template size, before the rect is scaled below; a
        // 120x90 rect lowers scale to at most 90.
        scale = Math.min(rect.width(), scale);
        scale = Math.min(rect.height(), scale);
        // Scaling writes into the caller's Rect, so the caller sees display units in it
        // afterwards.
        rect.left = (int) scaler.scaleDp(rect.left);
        rect.right = (int) scaler.scaleDp(rect.right);
        rect.top = (int) scaler.scaleDp(rect.top);
        rect.bottom = (int) scaler.scaleDp(rect.bottom);
        ZoomLayoutView layoutView;
        if (!image.hasMaskFlag()) {
            layoutView = new ZoomLayoutView(context);
        } else

            if ("special_shape".equals(image.getMaskType())) {
                PathLayout pathLayout = new PathLayout(context);
                layoutView = pathLayout;
                parseSpecialShape(image, pathLayout, rect);
                pathLayout.setName(path);


            } else if ("shape".equals(image.getMaskType())) {
                ClippedPathLayout clippedPathLayout = new ClippedPathLayout(context);
                layoutView = clippedPathLayout;
                clippedPathLayout.setName(path);
                parseShape(image, clippedPathLayout, rect);


            } else {
                LinePolygonLayout linePolygonLayout = new LinePolygonLayout(context);
                layoutView = linePolygonLayout;
                linePolygonLayout.setName(path);
                // The order line is a comma-separated list of line ids. Divider lines are reused
                // as the same instance, so moving a divider also moves this polygon. Named rects
                // are copied, so each polygon owns its copy. Unknown ids are skipped. Matching
                // relies on LayoutScaleLine equality with a placeholder that carries only the id.
                String[] split = image.getOrderLine().split(",");

                List<LayoutScaleLine> lineList = new ArrayList<>();
                for (String s : split) {

                    LayoutScaleLine tmpRef = new LayoutScaleLine(s, 0, 0, 0, 0);
                    // Dividers are searched first, so an id present in both lists resolves to the
                    // shared divider rather than to a copy. The null checks cover a list that no
                    // callback has created yet.
                    int pos = areaIndex != null ? areaIndex.indexOf(tmpRef) : -1;
                    if (pos != -1) {
                        lineList.add(areaIndex.get(pos));

                    } else {
                        pos = templateAreas != null ? templateAreas.indexOf(tmpRef) : -1;
                        if (pos != -1) {

                            try {
                                // If copy throws, the failure is logged and this id adds no line,
                                // leaving the polygon with fewer lines than the order line lists.
                                lineList.add(templateAreas.get(pos).copy());

                            } catch (CloneNotSupportedException e) {
                                Crashlytics.logException(e);
                            }
                        }
                    }

                }
                // Each handler is given this layout as its line container; parseHandlers resolves
                // the entries.
                List<LayoutLineOperation> handlers = parseHandlers(linePolygonLayout, image);
                linePolygonLayout.setLineList(lineList);
                linePolygonLayout.setHandlers(handlers);
                // Orientation pairs such as "left-top" become a key-to-value map; see
                // parseAttributes.
                linePolygonLayout.setPaddingOrientation(parseAttributes(image));


            }


        // The circular draw and the mask-layout draw are set in this order, so a cell with both
        // flags ends with the CellGravityDraw from the second call.
        if (image.isCircular()) {
            layoutView.setLayoutDraw(new ClipRenderer(layoutView));
        }

        if (image.isMaskLayout()) {
            layoutView.setLayoutDraw(new CellGravityDraw(layoutView, image.getMaskImageId()));
        }

        // The location rect is built from the already scaled Rect, so the view stores display
        // units.
        RectF rectF = new RectF(rect);
        layoutView.setLocationRect(rectF);
        layoutView.setName(path);
        // Each cell keeps a reference to the same CollageData that collects it.
        layoutView.setCollageViewer(data);
        layoutView.setImageInfo(image);

        data.addCell(layoutView);
    }

    /**
     * Places a SplitLine at the scaled rect and binds it to the divider with the given id, as the
     * same instance. Unlike the order-line lookup, nothing is skipped here: an unknown id makes
     * indexOf return -1 so get(-1) throws, and with no divider added yet areaIndex is null.
     */
    @Override
    public void addTiltControl(String name, Rect layout, String id) {
        DisplayScaler scaler = DisplayScaler.getInstance();
        layout.left = (int) scaler.scaleDp(layout.left);
        layout.right = (int) scaler.scaleDp(layout.right);
        layout.top = (int) scaler.scaleDp(layout.top);
        layout.bottom = (int) scaler.scaleDp(layout.bottom);
        SplitLine line = new SplitLine(context);
        line.setName(name);
        line.setLocationRect(new RectF(layout));

        line.setLine(areaIndex.get(areaIndex.indexOf(new LayoutScaleLine(id, 0, 0, 0, 0))));

        data.addSlot(line);
    }

    /**
     * Records a divider in areaIndex for lookup by id and in the data's areas. It is flagged
     * public, its border axis follows byY, and minBorder and maxBorder are scaled by the same
     * factor as the coordinates.
     */
    @Override
    public void addDivider(String name, Rect line, boolean byY, float minBorder, float maxBorder) {
        if (areaIndex == null) {
            areaIndex = new ArrayList<>();
        }
        DisplayScaler scaler = DisplayScaler.getInstance();
        line.left = (int) scaler.scaleDp(line.left);
        line.right = (int) scaler.scaleDp(line.right);
        line.top = (int) scaler.scaleDp(line.top);
        line.bottom = (int) scaler.scaleDp(line.bottom);
        LayoutScaleLine sl = new LayoutScaleLine(name, line.left, line.top, line.right, line.bottom);
        sl.setPublic(true);
        sl.setBorderFromY(byY);
        sl.setMinBorder(scaler.scaleDp(minBorder));
        sl.setMaxBorder(scaler.scaleDp(maxBorder));
        areaIndex.add(sl);
        data.addArea(sl);

    }

    /**
     * Records a named rect like addDivider, but with no public flag and no border limits. Later
     * lookups hand out copies, while the data's areas keep this instance.
     */
    @Override
    public void addNamedRect(String name, Rect rect) {
        if (templateAreas == null) {
            templateAreas = new ArrayList<>();
        }
        DisplayScaler scaler = DisplayScaler.getInstance();
        rect.left = (int) scaler.scaleDp(rect.left);
        rect.right = (int) scaler.scaleDp(rect.right);
        rect.top = (int) scaler.scaleDp(rect.top);
        rect.bottom = (int) scaler.scaleDp(rect.bottom);
        LayoutScaleLine area = new LayoutScaleLine(name, rect.left, rect.top, rect.right, rect.bottom);
        templateAreas.add(area);
        data.addArea(area);

    }

    /**
     * Links every decoration named id to each item named in byLeft through linkTop, and to each
     * item named in byRight through linkRight, searching cells, then groups, then decorations. A
     * name that matches several items links all of them, and a name that matches nothing is
     * ignored, so the items must already be added when this runs.
     */
    @Override
    public void addVerticalBinding(String id, List<String> byLeft, List<String> byRight) {
        List<CellGroup> decorations = data.getDecorations();
        for (LayoutItem layoutItem : decorations) {
            if (layoutItem.getName().equals(id)) {
                for (String item : byLeft) {
                    for (LayoutItem cell : data.getCells()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkTop(cell);
                        }
                    }
                    for (LayoutItem cell : data.getGroups()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkTop(cell);
                        }
                    }
                    for (LayoutItem cell : data.getDecorations()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkTop(cell);
                        }
                    }
                }
                for (String item : byRight) {
                    for (LayoutItem cell : data.getCells()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkRight(cell);
                        }
                    }
                    for (LayoutItem cell : data.getGroups()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkRight(cell);
                        }
                    }
                    for (LayoutItem cell : data.getDecorations()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkRight(cell);
                        }
                    }
                }
            }
        }


    }

    /**
     * Mirrors addVerticalBinding for groups named id: byTop entries go through linkLeft and
     * byBottom entries through linkBottom, searched in cells, then decorations, then groups.
     */
    @Override
    public void addHorizontalBinding(String id, List<String> byTop, List<String> byBottom) {
        List<GroupNode> groups = data.getGroups();
        for (LayoutItem layoutItem : groups) {
            if (layoutItem.getName().equals(id)) {
                for (String item : byTop) {
                    for (LayoutItem cell : data.getCells()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkLeft(cell);
                        }
                    }
                    for (LayoutItem cell : data.getDecorations()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkLeft(cell);
                        }
                    }
                    for (LayoutItem cell : data.getGroups()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkLeft(cell);
                        }
                    }
                }
                for (String item : byBottom) {
                    for (LayoutItem cell : data.getCells()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkBottom(cell);
                        }
                    }
                    for (LayoutItem cell : data.getDecorations()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkBottom(cell);
                        }
                    }
                    for (LayoutItem cell : data.getGroups()) {
                        if (cell.getName().equals(item)) {
                            layoutItem.linkBottom(cell);
                        }
                    }
                }
            }
        }

    }


    /**
     * Writes the running minimum into the data on every call, so a call made before all image
     * items arrive records a value that later items may still lower. Each call returns the same
     * CollageData.
     */
    public CollageData getCollageData() {

        data.setScale(scale);
        return data;
    }

    /**
     * The path mask data is a JSON array. Each entry's PathMaskPath names an asset, and the d
     * attribute of that asset's first path element is used. Load failures are logged and the loop
     * goes on to the next entry.
     */
    private void parseSpecialShape(CollageInfo image, PathLayout pathLayout, Rect rect) {
        try {
            // A malformed array or an entry that is not an object throws JSONException out of the
            // loop, which drops every remaining entry; asset and parse failures inside the loop
            // only skip their own entry.
            JSONArray jsonArray = new JSONArray(image.getPathMaskData());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String str = null;
                DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
                // A missing PathMaskPath key, a missing asset, or XML without a path element or d
                // attribute all land in this catch and skip the entry.
                try (InputStream stream = context.getAssets().open(jsonObject.getString("PathMaskPath"))) {
                    NamedNodeMap attributes = newInstance.newDocumentBuilder().parse(stream).getDocumentElement().getElementsByTagName("path").item(0).getAttributes();
                    str = attributes.getNamedItem("d").getNodeValue();
                } catch (Exception e2) {
                    Crashlytics.logException(e2);
                    continue;
                }
                Path path = null;
                try {
                    path = new PathParser().parse(str);
                } catch (ParseException e) {
                    // Parse failures here are printed rather than sent to Crashlytics, and the
                    // entry is skipped.
                    e.printStackTrace();
                    continue;
                }
                // Per-unit display factor measured over 1000 units: if scaleDp(1000) returns 2625,
                // the path is scaled by 2.625.
                float scale = DisplayScaler.getInstance().scaleDp(1000) / 1000;
                ScalablePath scalablePath = new ScalablePath();
                scalablePath.setScaledPath(path, scale);
                if (!jsonObject.isNull("PathMaskGravity")) {


                    String gravity = jsonObject.getString("PathMaskGravity");
                    // An unrecognised name leaves d at 0, the same value as Gravity.NO_GRAVITY;
                    // when the key is absent, setIndex is not called at all.
                    int d = 0;
                    if ("bottom".equals(gravity)) {
                        d = Gravity.BOTTOM;
                    } else if ("top".equals(gravity)) {
                        d = Gravity.TOP;
                    } else if ("right".equals(gravity)) {
                        d = Gravity.RIGHT;
                    } else if ("left".equals(gravity)) {
                        d = Gravity.LEFT;
                    } else if ("center".equals(gravity)) {
                        d = Gravity.CENTER;
                    } else if ("no_gravity".equals(gravity)) {
                        d = Gravity.NO_GRAVITY;
                    }
                    scalablePath.setIndex(d);
                }
                pathLayout.addCell(scalablePath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same procedure as parseSpecialShape, but it fills a ClippedPathLayout and sends every
     * failure, path parse errors included, to Crashlytics.
     */
    private void parseShape(CollageInfo image, ClippedPathLayout clippedPathLayout, Rect rect) {
        try {
            JSONArray jsonArray = new JSONArray(image.getPathMaskData());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String str = null;
                try (InputStream stream = context.getAssets().open(jsonObject.getString("PathMaskPath"))) {
                    NamedNodeMap attributes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement().getElementsByTagName("path").item(0).getAttributes();
                    str = attributes.getNamedItem("d").getNodeValue();
                } catch (Exception e2) {
                    Crashlytics.logException(e2);
                    continue;
                }
                Path path = null;
                try {
                    path = new PathParser().parse(str);
                } catch (ParseException e) {
                    Crashlytics.logException(e);
                    continue;
                }
                // Same per-unit factor as in parseSpecialShape.
                float scale = DisplayScaler.getInstance().scaleDp(1000) / 1000;
                ScalablePath scalablePath = new ScalablePath();
                scalablePath.setScaledPath(path, scale);
                if (!jsonObject.isNull("PathMaskGravity")) {


                    String gravity = jsonObject.getString("PathMaskGravity");
                    int d = 0;
                    if ("bottom".equals(gravity)) {
                        d = Gravity.BOTTOM;
                    } else if ("top".equals(gravity)) {
                        d = Gravity.TOP;
                    } else if ("right".equals(gravity)) {
                        d = Gravity.RIGHT;
                    } else if ("left".equals(gravity)) {
                        d = Gravity.LEFT;
                    } else if ("center".equals(gravity)) {
                        d = Gravity.CENTER;
                    } else if ("no_gravity".equals(gravity)) {
                        d = Gravity.NO_GRAVITY;
                    }
                    scalablePath.setIndex(d);
                }

                clippedPathLayout.addCell(scalablePath);
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Turns each change-lines entry into a LayoutLineOperation on the given layout; a null array
     * yields an empty list. Each entry has its own try, so a JSONException drops only that entry,
     * while lookup and number errors are not caught here and propagate out of addImageItem.
     */
    private List<LayoutLineOperation> parseHandlers(LinePolygonLayout linePolygonLayout, CollageInfo image) {
        JSONArray images = image.getChangeLines();
        List<LayoutLineOperation> handlers = new ArrayList<>();
        if (images != null) {
            DisplayScaler scaler = DisplayScaler.getInstance();
            for (int j = 0; j < images.length(); j++) {

                try {
                    LayoutLineOperation operation = new LayoutLineOperation();
                    operation.setLineContainer(linePolygonLayout);
                    JSONObject jsonObject = images.getJSONObject(j);
                    String id = jsonObject.getString("id");
                    LayoutScaleLine tmpRef = new LayoutScaleLine(id, 0, 0, 0, 0);
                    // The reference line is the shared divider itself. An id absent from areaIndex
                    // makes get(-1) throw IndexOutOfBoundsException, which this catch does not
                    // handle.
                    operation.setReferenceLine(areaIndex.get(areaIndex.indexOf(tmpRef)));


                    if (!jsonObject.isNull("limit")) {


                        // The value is read as a string and parsed: "40" becomes scaleDp(40)
                        // truncated to int. Text that is not an integer throws
                        // NumberFormatException.
                        int value = Integer.valueOf(jsonObject.getString("limit"));
                        operation.setBaseValue((int) scaler.scaleDp(value));
                    }

                    if (!jsonObject.isNull("limit_y")) {


                        // limit_y writes the same base value and also marks the operation
                        // vertical, so when both keys are present limit_y's value wins.
                        int value = Integer.valueOf(jsonObject.getString("limit_y"));
                        operation.setBaseValue((int) scaler.scaleDp(value));
                        operation.setVertical(true);
                    }

                    if (!jsonObject.isNull("greater_than")) {


                        String op = jsonObject.getString("greater_than");

                        // Only "add" and "del" set an operation; any other text leaves it unset.
                        // The same holds for less_than and padding_change below.
                        if ("add".equals(op)) {
                            operation.setIfGreaterOp(LayoutLineOperation.LineOperationType.ADD);
                        } else if ("del".equals(op)) {
                            operation.setIfGreaterOp(LayoutLineOperation.LineOperationType.DEL);
                        }
                    }


                    if (!jsonObject.isNull("less_than")) {


                        String op = jsonObject.getString("less_than");
                        if ("add".equals(op)) {
                            operation.setIfLessOp(LayoutLineOperation.LineOperationType.ADD);
                        } else if ("del".equals(op)) {
                            operation.setIfLessOp(LayoutLineOperation.LineOperationType.DEL);
                        }
                    }
                    if (!jsonObject.isNull("padding_change")) {
                        String op = jsonObject.getString("padding_change");
                        if ("add".equals(op)) {
                            operation.setThresholdOp(LayoutLineOperation.LineOperationType.ADD);
                        } else if ("del".equals(op)) {
                            operation.setThresholdOp(LayoutLineOperation.LineOperationType.DEL);
                        }
                    }
                    // Each added line is a fresh copy of a named rect, chained to a previous line.
                    // That previous line is the shared divider when one has the id, otherwise its
                    // own copy of a named rect.
                    if (!jsonObject.isNull("add_lines")) {
                        JSONArray addarr = jsonObject.getJSONArray("add_lines");
                        List<LayoutScaleLine> addLines = new ArrayList<>();

                        for (int i = 0; i < addarr.length(); i++) {

                            JSONObject addJson = addarr.getJSONObject(i);

                            LayoutScaleLine copy = null;
                            try {
                                // Unlike the previous-line lookup below, this one has no -1
                                // branch, so the id must name a rect in templateAreas.
                                copy = templateAreas.get(templateAreas.indexOf(new LayoutScaleLine(addJson.getString("id"), 0, 0, 0, 0))).copy();
                            } catch (CloneNotSupportedException e) {
                                Crashlytics.logException(e);
                            }
                            String pref = addJson.getString("previous");
                            LayoutScaleLine prev = null;
                            LayoutScaleLine tmpRef2 = new LayoutScaleLine(pref, 0, 0, 0, 0);
                            int idx = areaIndex.indexOf(tmpRef2);
                            if (idx != -1) {
                                prev = areaIndex.get(idx);
                            } else {
                                idx = templateAreas.indexOf(tmpRef2);
                                // lines whose previous line is unknown are skipped
                                if (idx == -1) {
                                    continue;
                                }
                                try {
                                    // A copy, so two added lines that name the same previous rect
                                    // do not share it.
                                    prev = templateAreas.get(idx).copy();
                                } catch (CloneNotSupportedException e) {
                                    Crashlytics.logException(e);
                                }
                            }
                            copy.setPreviousLine(prev);
                            addLines.add(copy);


                        }

                        operation.setLines(addLines);
                    }
                    handlers.add(operation);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
            }

        }
        return handlers;
    }

    /**
     * Each orientation string is split on '-' into a key and a value: "left-top" maps left to top,
     * "a-b-c" keeps only a to b, and a later duplicate key replaces the earlier one. A string with
     * no '-' has no split[1] and throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    private Map<String, String> parseAttributes(CollageInfo image) {
        JSONArray layouts = image.getOrientations();
        Map<String, String> map = new HashMap<>();
        if (layouts != null) {

            for (int j = 0; j < layouts.length(); j++) {

                try {
                    String[] split = layouts.getString(j).split("-");
                    map.put(split[0], split[1]);

                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }

            }
        }
        return map;
    }


}
