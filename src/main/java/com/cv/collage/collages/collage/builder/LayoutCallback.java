/*
 * Receives a collage template one part per call, in the order LayoutParser sends them: options,
 * dividers, named rects, image cells, tilt controls, then horizontal and vertical bindings.
 * LayoutBuilder implements it.
 */
package com.cv.collage.collages.collage.builder;

import android.graphics.Rect;

import com.cv.collage.collages.collage.CollageInfo;
import com.cv.collage.collages.collage.CollageOptions;

import java.util.List;

public interface LayoutCallback {
    void setCollageOptions(CollageOptions collageOptions);

    void addNamedRect(String str, Rect rect);

    void addImageItem(String str, Rect rect, CollageInfo collageInfo);

    void addTiltControl(String str, Rect rect, String lineId);

    void addDivider(String str, Rect rect, boolean fromY, float min, float max);

    void addVerticalBinding(String name, List<String> left, List<String> right);

    void addHorizontalBinding(String name, List<String> top, List<String> bottom);
}
