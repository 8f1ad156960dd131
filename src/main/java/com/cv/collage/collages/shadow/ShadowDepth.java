package com.cv.collage.collages.shadow;

/**
 * Elevation levels of a shadow. Each level has two layers: a wide, light top layer and a tight,
 * darker bottom layer, both cast downwards. Offsets and blur radii are in dp, alphas of 255.
 */
public enum ShadowDepth {
    Depth1(1f, 1.5f, 31, 1f, 1f, 61),
    Depth2(1.5f, 3f, 41, 1.5f, 1.5f, 59),
    Depth3(3f, 5f, 48, 2f, 2f, 59),
    Depth4(5f, 7f, 64, 3f, 3f, 56),
    Depth5(7f, 10f, 77, 5f, 4f, 56);

    final float topOffset;
    final float topBlur;
    final int topAlpha;
    final float bottomOffset;
    final float bottomBlur;
    final int bottomAlpha;

    ShadowDepth(float topOffset, float topBlur, int topAlpha, float bottomOffset, float bottomBlur, int bottomAlpha) {
        this.topOffset = topOffset;
        this.topBlur = topBlur;
        this.topAlpha = topAlpha;
        this.bottomOffset = bottomOffset;
        this.bottomBlur = bottomBlur;
        this.bottomAlpha = bottomAlpha;
    }
}
