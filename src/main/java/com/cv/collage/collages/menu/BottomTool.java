/*
 * Fixed set of bottom-bar tools, each pairing a string resource for its label with a
 * CommunityMaterial icon; BottomItem reads both when binding a row.
 */
package com.cv.collage.collages.menu;

import com.cv.collage.R;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

public enum BottomTool {
    /**
     * Declaration order is the ordinal order, which values() returns.
     */
    ADJUST(R.string.adjust,CommunityMaterial.Icon.cmd_adjust),
    BACKGROUND(R.string.background, CommunityMaterial.Icon.cmd_image),
    TEMPLATE(R.string.template, CommunityMaterial.Icon.cmd_collage),
    SHADOW(R.string.shadow, CommunityMaterial.Icon.cmd_box_shadow),
    CORNER(R.string.corner, CommunityMaterial.Icon.cmd_rounded_corner),
    FILTER(R.string.filter, CommunityMaterial.Icon.cmd_image_filter_vintage),
    STICKER(R.string.sticker, CommunityMaterial.Icon.cmd_sticker_emoji),
    BRUSH(R.string.brush, CommunityMaterial.Icon.cmd_brush);

    /**
     * Both fields are final and public, so the getters below return the same values as direct
     * field access.
     */
    public final int labelRes;
    public final CommunityMaterial.Icon icon;

    BottomTool(int labelRes, CommunityMaterial.Icon icon) {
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
