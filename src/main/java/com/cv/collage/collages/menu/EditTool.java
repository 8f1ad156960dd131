/*
 * Enumerates the per-image edit actions, each with a label string resource and a CommunityMaterial
 * icon that AdItem uses when it binds a row.
 */
package com.cv.collage.collages.menu;

import com.cv.collage.R;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

public enum EditTool {
    BREAK(R.string.button_back, CommunityMaterial.Icon.cmd_close),
    EDIT(R.string.edit, CommunityMaterial.Icon.cmd_pencil),
    REPLACE(R.string.replace, CommunityMaterial.Icon.cmd_image_multiple),
    ZOOM_IN(R.string.zoom_in, CommunityMaterial.Icon.cmd_plus),
    ZOOM_OUT(R.string.zoom_out, CommunityMaterial.Icon.cmd_minus),
    /**
     * FLIP takes the flip_v label and MIRROR the flip_h label, so the vertical and horizontal
     * flips are told apart by these resources.
     */
    FLIP(R.string.flip_v, CommunityMaterial.Icon.cmd_flip_to_back),
    MIRROR(R.string.flip_h, CommunityMaterial.Icon.cmd_flip_to_front),
    ROTATE(R.string.rotate, CommunityMaterial.Icon.cmd_rotate_right),
    CIRCULAR(R.string.circular, CommunityMaterial.Icon.cmd_blur_radial);

    public final int labelRes;
    public final CommunityMaterial.Icon icon;

    EditTool(int labelRes,
             CommunityMaterial.Icon icon) {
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
