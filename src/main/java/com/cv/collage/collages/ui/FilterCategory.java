/*
 * Categories of filters in a fixed order. Each one pairs a string resource for its label with an
 * icon from the community material icon font. The fields are public and final and the getters
 * return the same values, so either form can be read. Declaration order fixes ordinal() and
 * values(), so reordering the constants changes any lookup by position.
 */
package com.cv.collage.collages.ui;

import com.cv.collage.R;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

/**
 * Filter categories, each with a label and an icon.
 */
public enum FilterCategory {
    GALLERY(R.string.gallery, CommunityMaterial.Icon.cmd_image),
    BLUR(R.string.blur, CommunityMaterial.Icon.cmd_blur_radial),
    FLOWER(R.string.flower, CommunityMaterial.Icon.cmd_flower),
    /**
     * Uses the same label resource as PaintTool.COLOR.
     */
    COLOR(R.string.color, CommunityMaterial.Icon.cmd_palette),
    ART(R.string.art, CommunityMaterial.Icon.cmd_leaf),
    INTERIOR(R.string.interior, CommunityMaterial.Icon.cmd_file_image),
    NATURE(R.string.nature, CommunityMaterial.Icon.cmd_nature),
    LIGHT(R.string.light, CommunityMaterial.Icon.cmd_lightbulb_outline),
    NIGHT(R.string.night, CommunityMaterial.Icon.cmd_weather_night),
    TEXTURE(R.string.texture, CommunityMaterial.Icon.cmd_texture);

    /**
     * A string resource id, turned into text through a Context.
     */
    public final int labelRes;
    public final CommunityMaterial.Icon icon;

    FilterCategory(int labelRes, CommunityMaterial.Icon icon) {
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
