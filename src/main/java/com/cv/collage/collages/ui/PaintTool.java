/*
 * Tools of the paint panel, each pairing a label string resource with an icon; declaration order
 * fixes ordinal() and values().
 */
package com.cv.collage.collages.ui;

import com.cv.collage.R;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

/**
 * Paint tool selection.
 */
public enum PaintTool {
    PENCIL(R.string.brush, CommunityMaterial.Icon.cmd_brush),
    ERASER(R.string.eraser, CommunityMaterial.Icon.cmd_eraser),
    SIZE(R.string.size, CommunityMaterial.Icon.cmd_adjust),
    /**
     * Shares its label resource with FilterCategory.COLOR.
     */
    COLOR(R.string.color, CommunityMaterial.Icon.cmd_palette);

    /**
     * A string resource id, turned into text through a Context.
     */
    public final int labelRes;
    public final CommunityMaterial.Icon icon;

    PaintTool(int labelRes, CommunityMaterial.Icon icon) {
        this.labelRes = labelRes;
        this.icon = icon;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public CommunityMaterial.Icon getIcon() {
        return icon;
    }
}
