/*
 * Reads a collage template from the JSON object at root.object and reports its parts to a
 * LayoutCallback in a fixed order: options, divider_lines, p_lines, r_shape cells, tilt_control,
 * h_binding, then v_binding. Options come first, and dividers and named rects come before the
 * cells, which LayoutBuilder relies on to resolve a cell's order line. Inside object only r_shape
 * is required, and the other sections are read when present. Any JSONException, such as a missing
 * id or points array, stops parsing at that point; calls already made stay in effect and the
 * exception is logged to Crashlytics.
 */
package com.cv.collage.collages.collage.builder;

import android.graphics.Rect;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.collages.collage.CollageInfo;
import com.cv.collage.collages.collage.CollageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutParser {


    /**
     * Callbacks are made one by one as each item is read, so a receiver holds a partial layout if
     * parsing stops midway.
     */
    public void parseLayout(JSONObject root, LayoutCallback callback) {

        JSONObject object;
        CollageOptions options;
        int imageIndex;
        boolean circular;
        boolean flipVertical;
        boolean maskFlag;
        Rect bounds;
        boolean flipHorizontal;
        String id;
        JSONArray points;
        int[] coordinates;
        JSONObject shape;
        boolean maskLayout;
        String maskType;
        String pathMaskData;
        String orderLine;
        CollageInfo collageInfo;
        JSONObject tiltObj, vBindingObject, hBindingObject;
        JSONArray bindings, rectArray;
        List<String> rects;

        try {
            object = root.getJSONObject("root").getJSONObject("object");

            // Every key is optional and falls back to the default shown.
            if (!object.isNull("additional info")) {
                JSONObject info = object.getJSONObject("additional info");
                boolean blurBackground = false;
                if (!info.isNull("blur_bg")) {
                    blurBackground = info.getBoolean("blur_bg");
                }

                int blurImageIndex = 0;
                if (!info.isNull("blur_img_number")) {
                    blurImageIndex = info.getInt("blur_img_number");
                }

                boolean circularOption = false;
                if (!info.isNull("circular")) {
                    circularOption = info.getBoolean("circular");
                }

                boolean isImageBg = false;
                if (!info.isNull("isImageBg")) {
                    isImageBg = info.getBoolean("isImageBg");
                }

                String imageName = "";
                if (!info.isNull("imageName")) {
                    imageName = info.getString("imageName");
                }

                boolean shadow = false;
                if (!info.isNull("shadowSelected")) {
                    shadow = info.getBoolean("shadowSelected");
                }

                boolean isMaskImage = false;
                if (!info.isNull("isMaskImage")) {
                    isMaskImage = info.getBoolean("isMaskImage");
                }

                String maskImageId = "";
                // maskImageId is read only when isMaskImage is true, and setMaskImageId is skipped
                // otherwise, so the id never reaches the options without that flag.
                if (isMaskImage) {
                    if (!info.isNull("maskImageId")) {
                        maskImageId = info.getString("maskImageId");
                    }
                }

                boolean overlap = false;
                if (!info.isNull("isoverlap")) {
                    overlap = info.getBoolean("isoverlap");
                }

                // scaleWH becomes the options' scale, which LayoutBuilder passes to
                // DisplayScaler.create.
                float scaleWH = 1.0f;
                if (!info.isNull("scaleWH")) {
                    scaleWH = (float) info.getDouble("scaleWH");
                }

                options = new CollageOptions();

                options.setBlurBackground(blurBackground).setBlurImageIndex(blurImageIndex).setCircular(circularOption).setImageBackground(isImageBg).setMaskImage(isMaskImage).setShadow(shadow).setOverlap(overlap).setScale(scaleWH);

                // imageName is read whenever present but is set on the options only when isImageBg
                // is true.
                if (isImageBg) {
                    options.setImageName(imageName);
                }
                if (isMaskImage) {
                    options.setMaskImageId(maskImageId);
                }
                callback.setCollageOptions(options);
            } else {
                // setCollageOptions is called on both branches, because receivers may need it before
                // any add* call.
                options = new CollageOptions();
                // Without additional info, only shadow is set explicitly; every other option keeps
                // its CollageOptions default.
                options.setShadow(false);
                callback.setCollageOptions(options);
            }

            if (!object.isNull("divider_lines")) {
                JSONArray dividerLines = object.getJSONArray("divider_lines");
                // Each divider must have id and points. b_from_y defaults to false, and b_min and
                // b_max default to -1.
                for (int i = 0; i < dividerLines.length(); i++) {
                    JSONObject divider = dividerLines.getJSONObject(i);
                    String id1 = divider.getString("id");
                    JSONArray points1 = divider.getJSONArray("points");
                    int[] coordinates1 = new int[4];
                    // Points fill left, top, right, bottom in order. A shorter array leaves the
                    // remaining edges at 0, so [10, 20] gives Rect(10, 20, 0, 0).
                    for (int j = 0; j < points1.length(); j++) {
                        coordinates1[j] = points1.getInt(j);
                    }

                    Rect bounds1 = new Rect(coordinates1[0], coordinates1[1], coordinates1[2], coordinates1[3]);

                    boolean bFromY1 = false;
                    if (!divider.isNull("b_from_y")) {
                        bFromY1 = divider.getBoolean("b_from_y");
                    }

                    float bMin1 = -1.0f;
                    if (!divider.isNull("b_min")) {
                        // getInt truncates a fractional value, so 12.7 arrives as 12.0f.
                        bMin1 = divider.getInt("b_min");
                    }

                    float bMax1 = -1.0f;
                    if (!divider.isNull("b_max")) {
                        bMax1 = divider.getInt("b_max");
                    }
                    callback.addDivider(id1, bounds1, bFromY1, bMin1, bMax1);
                }
            }
            // p_lines become named rects, which carry only an id and bounds.
            if (!object.isNull("p_lines")) {
                JSONArray pLines = object.getJSONArray("p_lines");
                for (int i = 0; i < pLines.length(); i++) {
                    JSONObject pLine = pLines.getJSONObject(i);
                    String id2 = pLine.getString("id");
                    JSONArray points2 = pLine.getJSONArray("points");
                    int[] coordinates2 = new int[4];
                    for (int j = 0; j < points2.length(); j++) {
                        coordinates2[j] = points2.getInt(j);
                    }

                    callback.addNamedRect(id2, new Rect(coordinates2[0], coordinates2[1], coordinates2[2], coordinates2[3]));
                }
            }


            // r_shape is read without a null check, so a template without it throws here, after
            // options, dividers and named rects have already been sent.
            JSONArray rectShapes = object.getJSONArray("r_shape");
            for (int i = 0; i < rectShapes.length(); i++) {
                shape = rectShapes.getJSONObject(i);
                id = shape.getString("id");
                points = shape.getJSONArray("points");
                coordinates = new int[4];
                for (int j = 0; j < points.length(); j++) {
                    // Same four-slot fill as the dividers: left, top, right, bottom, with zeros
                    // for missing values.
                    coordinates[j] = points.getInt(j);
                }

                bounds = new Rect(coordinates[0], coordinates[1], coordinates[2], coordinates[3]);

                // image is -1 when absent.
                flipHorizontal = false;
                if (!shape.isNull("f_horizontal")) {
                    flipHorizontal = shape.getBoolean("f_horizontal");
                }

                flipVertical = false;
                if (!shape.isNull("f_vertical")) {
                    flipVertical = shape.getBoolean("f_vertical");
                }

                imageIndex = -1;
                if (!shape.isNull("image")) {
                    imageIndex = shape.getInt("image");
                }

                circular = false;
                if (!shape.isNull("circular")) {
                    circular = shape.getBoolean("circular");
                }

                maskLayout = false;
                if (!shape.isNull("isMaskLayout")) {
                    maskLayout = shape.getBoolean("isMaskLayout");
                }

                maskFlag = false;
                if (!shape.isNull("MaskFlag")) {
                    maskFlag = shape.getBoolean("MaskFlag");
                }

                maskType = null;
                if (!shape.isNull("MaskType")) {
                    maskType = shape.getString("MaskType");
                }

                pathMaskData = null;
                if (!shape.isNull("PathMaskData")) {
                    pathMaskData = shape.getString("PathMaskData");
                }

                // A new CollageInfo is made for each shape, so no flag carries over from the
                // previous cell even though the local variables are reused.
                collageInfo = new CollageInfo();
                // isMaskLayout marks the cell masked only when a maskImageId is present too.
                if (maskLayout) {
                    if (!shape.isNull("maskImageId")) {
                        collageInfo.setMaskLayout(maskLayout).setMaskImageId(shape.getString("maskImageId"));
                    }
                }
                // MaskType and PathMaskData are read for every shape but reach the CollageInfo
                // only when MaskFlag is true; LayoutBuilder picks the cell type from these values.
                if (maskFlag) {
                    collageInfo.setMaskFlag(maskFlag).setMaskType(maskType).setPathMaskData(pathMaskData);
                }

                orderLine = null;
                if (!shape.isNull("order_line")) {
                    orderLine = shape.getString("order_line");
                }
                if (!shape.isNull("change_line")) {
                    collageInfo.setChangeLines(shape.getJSONArray("change_line"));
                }
                // order_line is copied only when present; LayoutBuilder splits it on commas for
                // polygon cells.
                if (orderLine != null) {
                    collageInfo.setOrderLine(orderLine);
                }

                // p_orientation stays a raw JSONArray here, and LayoutBuilder splits its entries
                // later.
                if (!shape.isNull("p_orientation")) {
                    collageInfo.setOrientations(shape.getJSONArray("p_orientation"));
                }
                // These four values are set on every shape, after the optional ones.
                collageInfo.setFlipHorizontal(flipHorizontal)
                        .setFlipVertical(flipVertical)
                        .setImageIndex(imageIndex)
                        .setCircular(circular);

                // The Rect holds template coordinates, and LayoutBuilder rescales it in place.
                callback.addImageItem(id, bounds, collageInfo);
            }
            // Each tilt_control entry must also have line_id, which is passed as the third
            // argument.
            if (!object.isNull("tilt_control")) {
                JSONArray tiltControls = object.getJSONArray("tilt_control");
                for (int i = 0; i < tiltControls.length(); i++) {
                    tiltObj = tiltControls.getJSONObject(i);
                    id = tiltObj.getString("id");
                    points = tiltObj.getJSONArray("points");
                    coordinates = new int[4];
                    for (int j = 0; j < points.length(); j++) {
                        coordinates[j] = points.getInt(j);
                    }
                    callback.addTiltControl(id, new Rect(coordinates[0], coordinates[1], coordinates[2], coordinates[3]), tiltObj.getString("line_id"));
                }
            }

            // h_binding is reported before v_binding. t_rect ids become the top list and b_rect
            // ids the bottom list, and every entry must have both arrays.
            if (!object.isNull("h_binding")) {
                bindings = object.getJSONArray("h_binding");
                for (int i = 0; i < bindings.length(); i++) {
                    hBindingObject = bindings.getJSONObject(i);
                    id = hBindingObject.getString("id");

                    // A new list is made for each entry, so the callback never receives a list
                    // that a later call reuses.
                    rects = new ArrayList<>();

                    rectArray = hBindingObject.getJSONArray("t_rect");
                    for (int j = 0; j < rectArray.length(); j++) {
                        rects.add(rectArray.getString(j));
                    }

                    List<String> bottom = new ArrayList<>();
                    rectArray = hBindingObject.getJSONArray("b_rect");
                    for (int j = 0; j < rectArray.length(); j++) {
                        bottom.add(rectArray.getString(j));
                    }
                    callback.addHorizontalBinding(id, rects, bottom);
                }
            }

            // l_rect ids become the left list and r_rect ids the right list, and every entry must
            // have both arrays.
            if (!object.isNull("v_binding")) {
                bindings = object.getJSONArray("v_binding");
                for (int i = 0; i < bindings.length(); i++) {
                    vBindingObject = bindings.getJSONObject(i);
                    id = vBindingObject.getString("id");

                    rects = new ArrayList<>();

                    rectArray = vBindingObject.getJSONArray("l_rect");
                    for (int j = 0; j < rectArray.length(); j++) {
                        rects.add(rectArray.getString(j));
                    }

                    List<String> right = new ArrayList<>();
                    rectArray = vBindingObject.getJSONArray("r_rect");
                    for (int j = 0; j < rectArray.length(); j++) {
                        right.add(rectArray.getString(j));
                    }

                    callback.addVerticalBinding(id, rects, right);
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }
}
