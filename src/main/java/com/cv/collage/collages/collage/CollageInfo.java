package com.cv.collage.collages.collage;

import org.json.JSONArray;

/**
 * Settings of one cell, read from its "r_shape" entry. The setters return this object, so they
 * can be chained.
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
    public CollageInfo setMaskLayout(boolean maskLayout) {
        this.maskLayout = maskLayout;
        return this;
    }

    public CollageInfo setMaskImageId(String maskImageId) {
        this.maskImageId = maskImageId;
        return this;
    }

    /** MaskFlag: the cell has a shape, given by MaskType. */
    public CollageInfo setMaskFlag(boolean maskFlag) {
        this.maskFlag = maskFlag;
        return this;
    }

    /** MaskType: "special_shape", "shape", or anything else for a polygon of lines. */
    public CollageInfo setMaskType(String maskType) {
        this.maskType = maskType;
        return this;
    }

    /** PathMaskData: JSON array of the shape's path assets. */
    public CollageInfo setPathMaskData(String pathMaskData) {
        this.pathMaskData = pathMaskData;
        return this;
    }

    /** f_horizontal */
    public CollageInfo setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        return this;
    }

    /** f_vertical */
    public CollageInfo setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        return this;
    }

    /** image: 1-based number of the photo shown in the cell, -1 for the next one in order. */
    public CollageInfo setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
        return this;
    }

    /** circular: the cell is clipped to an oval. */
    public CollageInfo setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    /** change_line: operations that add or remove polygon lines as the dividers move. */
    public CollageInfo setChangeLines(JSONArray changeLines) {
        this.changeLines = changeLines;
        return this;
    }

    /** order_line: comma-separated ids of the polygon's lines, in boundary order. */
    public CollageInfo setOrderLine(String orderLine) {
        this.orderLine = orderLine;
        return this;
    }

    /** p_orientation: "line-side" entries telling on which side each line is padded. */
    public CollageInfo setOrientations(JSONArray orientations) {
        this.orientations = orientations;
        return this;
    }

    public boolean hasMaskFlag() {
        return maskFlag;
    }

    public String getMaskType() {
        return maskType;
    }

    public String getPathMaskData() {
        return pathMaskData;
    }

    public String getOrderLine() {
        return orderLine;
    }

    public JSONArray getChangeLines() {
        return changeLines;
    }

    public JSONArray getOrientations() {
        return orientations;
    }

    public boolean isCircular() {
        return circular;
    }

    public boolean isMaskLayout() {
        return maskLayout;
    }

    /** The mask image id, handed to CellGravityDraw. */
    public String getMaskImageId() {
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
