package com.cv.collage.collages.collage;

import org.json.JSONArray;

/**
 * Settings of one cell, read from its "r_shape" entry. The setters are named as LayoutParser calls
 * them and return this object, so they can be chained.
 */
public class CollageInfo {
    private boolean maskLayout;
    private String maskImageId;
    private boolean maskFlag;
    private String maskType;
    private String pathMaskData;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private int imageIndex = -1;
    private boolean circular;
    private JSONArray changeLines;
    private String orderLine;
    private JSONArray orientations;

    /** isMaskLayout: the cell is masked by an asset image. */
    public CollageInfo setAnimated(boolean maskLayout) {
        this.maskLayout = maskLayout;
        return this;
    }

    public CollageInfo setMaskImageId(String maskImageId) {
        this.maskImageId = maskImageId;
        return this;
    }

    /** MaskFlag: the cell has a shape, given by MaskType. */
    public CollageInfo setFeatured(boolean maskFlag) {
        this.maskFlag = maskFlag;
        return this;
    }

    /** MaskType: "special_shape", "shape", or anything else for a polygon of lines. */
    public CollageInfo setSourceUrl(String maskType) {
        this.maskType = maskType;
        return this;
    }

    /** PathMaskData: JSON array of the shape's path assets. */
    public CollageInfo setTitle(String pathMaskData) {
        this.pathMaskData = pathMaskData;
        return this;
    }

    /** f_horizontal */
    public CollageInfo setEnabled(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        return this;
    }

    /** f_vertical */
    public CollageInfo setLocked(boolean flipVertical) {
        this.flipVertical = flipVertical;
        return this;
    }

    /** image: 1-based number of the photo shown in the cell, -1 for the next one in order. */
    public CollageInfo setIndex(int imageIndex) {
        this.imageIndex = imageIndex;
        return this;
    }

    /** circular: the cell is clipped to an oval. */
    public CollageInfo setPremium(boolean circular) {
        this.circular = circular;
        return this;
    }

    /** change_line: operations that add or remove polygon lines as the dividers move. */
    public CollageInfo setImages(JSONArray changeLines) {
        this.changeLines = changeLines;
        return this;
    }

    /** order_line: comma-separated ids of the polygon's lines, in boundary order. */
    public CollageInfo setDescription(String orderLine) {
        this.orderLine = orderLine;
        return this;
    }

    /** p_orientation: "line-side" entries telling on which side each line is padded. */
    public CollageInfo setLayouts(JSONArray orientations) {
        this.orientations = orientations;
        return this;
    }

    public boolean isFeatured() {
        return maskFlag;
    }

    public String getSourceUrl() {
        return maskType;
    }

    public String getTitle() {
        return pathMaskData;
    }

    public String getDescription() {
        return orderLine;
    }

    public JSONArray getImages() {
        return changeLines;
    }

    public JSONArray getLayouts() {
        return orientations;
    }

    public boolean isPremium() {
        return circular;
    }

    public boolean isAnimated() {
        return maskLayout;
    }

    /** The mask image id, handed to CellGravityDraw. */
    public String getGravity() {
        return maskImageId;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }
}
