package com.cv.collage.collages.collage;

/**
 * Template-wide settings read from the template's "additional info". The setters return this
 * object, so they can be chained.
 */
public class CollageOptions {
    private boolean blurBackground;
    private int blurImageIndex;
    private boolean circular;
    private boolean imageBackground;
    private boolean maskImage;
    private boolean shadow;
    private boolean overlap;
    private float scale = 1f;
    private String imageName;
    private String maskImageId;

    /** blur_bg: the background is a blurred copy of one of the photos. */
    public CollageOptions setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
        return this;
    }

    /** blur_img_number: 1-based number of the photo blurred into the background. */
    public CollageOptions setBlurImageIndex(int blurImageIndex) {
        this.blurImageIndex = blurImageIndex;
        return this;
    }

    /** circular */
    public CollageOptions setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    /** isImageBg: the template asks for an image background. */
    public CollageOptions setImageBackground(boolean imageBackground) {
        this.imageBackground = imageBackground;
        return this;
    }

    /** isMaskImage: an image from the assets lies over the whole collage. */
    public CollageOptions setMaskImage(boolean maskImage) {
        this.maskImage = maskImage;
        return this;
    }

    /** shadowSelected: cells cast a shadow until the user chooses otherwise. */
    public CollageOptions setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** isoverlap */
    public CollageOptions setOverlap(boolean overlap) {
        this.overlap = overlap;
        return this;
    }

    /** scaleWH: width over height of the collage. */
    public CollageOptions setScale(float scale) {
        this.scale = scale;
        return this;
    }

    /** imageName: the background image of an image-background template. */
    public CollageOptions setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    /** maskImageId: asset path of the mask image. */
    public CollageOptions setMaskImageId(String maskImageId) {
        this.maskImageId = maskImageId;
        return this;
    }

    public float getScale() {
        return scale;
    }

    public boolean hasBlurBackground() {
        return blurBackground;
    }

    public int getBlurImageIndex() {
        return blurImageIndex;
    }

    public boolean isImageBackground() {
        return imageBackground;
    }

    public boolean hasShadow() {
        return shadow;
    }

    public boolean hasMask() {
        return maskImage;
    }

    /** The mask image id names the asset as it stands. */
    public String getMaskPath() {
        return maskImageId;
    }
}
