package com.cv.collage.collages.shadow;

import android.content.Context;

/**
 * The two shadow layers of one depth in pixels. Callers may rescale the public values after init,
 * for example to draw at another output size.
 */
public class ShadowConfig {
    public float topOffset;
    public float bottomOffset;
    public float topBlur;
    public float bottomBlur;
    public int topAlpha;
    public int bottomAlpha;

    /**
     * Converts the depth's dp values with the display density. For example, Depth3 at density 2
     * gives a top layer 6 px down with a 10 px blur.
     */
    public void init(Context context, ShadowDepth depth) {
        float density = context.getResources().getDisplayMetrics().density;
        topOffset = depth.topOffset * density;
        topBlur = depth.topBlur * density;
        topAlpha = depth.topAlpha;
        bottomOffset = depth.bottomOffset * density;
        bottomBlur = depth.bottomBlur * density;
        bottomAlpha = depth.bottomAlpha;
    }
}
