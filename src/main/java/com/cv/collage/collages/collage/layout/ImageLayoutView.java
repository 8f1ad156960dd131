/*
 * An ImageView cell placed inside a RelativeLayout by a float rectangle: setLocationRect keeps its
 * own copy of the rectangle and turns it into layout params whose margins position the view, and
 * copyLocationRect hands the stored rectangle back. The image is decoded from an asset path, so
 * setImagePathFile must come before loadBitmap. loadBitmap decodes lazily and recycleBitmap
 * releases the bitmap. The LayoutItem move and link calls are accepted but do nothing, and getName
 * always returns null.
 */
package com.cv.collage.collages.collage.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cv.collage.collages.libs.image.BitmapHelper;

public class ImageLayoutView extends ImageView implements LayoutItem {
    private String imagePath;
    private Bitmap bitmap;
    protected RectF locationRect;

    public RectF getLocationRect() {
        return locationRect;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // Copied so later changes to the caller's rectangle don't move this view;
        // updateLayoutParams reads this field, so the assignment must come first.
        this.locationRect = new RectF(locationRect);
        updateLayoutParams();
    }

    private void updateLayoutParams() {
        // Width and height truncate toward zero while the margins round to nearest: a rect from
        // left 10.6 to right 110.2 gives leftMargin 11 and width 99.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) locationRect.width(), (int) locationRect.height());
        layoutParams.leftMargin = (int) (locationRect.left + 0.5f);
        layoutParams.topMargin = (int) (locationRect.top + 0.5f);
        Log.i("MyData", " rect " + locationRect.toString());
        setLayoutParams(layoutParams);
    }

    @Override
    public void moveTop(float heightDiff) {
    }

    @Override
    public void copyLocationRect(RectF rect) {
        // A null target is ignored rather than filled.
        if (rect != null) {
            rect.set(locationRect);
        }
    }

    @Override
    public void linkTop(LayoutItem itemLayoutView) {

    }

    @Override
    public void moveLeft(float widthDiff) {
    }

    @Override
    public void linkLeft(LayoutItem itemLayoutView) {

    }

    @Override
    public void moveRight(float widthDiff) {
    }

    @Override
    public void linkRight(LayoutItem itemLayoutView) {

    }

    @Override
    public void moveBottom(float heightDiff) {
    }

    @Override
    public void linkBottom(LayoutItem itemLayoutView) {

    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {

    }

    public String getImagePathFile() {
        return imagePath;
    }

    public void setImagePathFile(String imagePathFile) {
        this.imagePath = imagePathFile;
    }

    public void loadBitmap() {
        // Decodes only when there is no usable bitmap, so repeated calls reuse the current one;
        // after recycleBitmap the next call decodes the asset again.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapHelper.decodeAsset(getResources(), imagePath);
            setImageBitmap(bitmap);
        }
    }

    public void recycleBitmap() {
        // The view lets go of the bitmap before it is recycled, so it never holds a recycled
        // bitmap for drawing.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    protected ImageLayoutView(Context context) {
        super(context);
    }
}
