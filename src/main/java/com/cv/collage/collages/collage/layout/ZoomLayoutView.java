/*
 * A zoomable, pannable image cell of the collage editor, built on ImageViewTouch and placed inside
 * a RelativeLayout by a float location rectangle inset by a padding. setLocationRect stores the
 * rectangle, derives the padded rectangle and creates layout params from it; the move methods then
 * shift single edges by editing those params. setLocationRect and the move and link calls are also
 * passed to an optional layoutListener. Touches are gated by the CollageData's editable flag and
 * hit-tested against the cell's shape; single taps report selection and long presses start a cell
 * drag. createLayoutData copies the image, display matrix and settings into a BitmapLayoutView.
 */
package com.cv.collage.collages.collage.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cv.collage.collages.collage.BitmapLayoutView;
import com.cv.collage.collages.collage.CellGravityDraw;
import com.cv.collage.collages.collage.ClipMaskRenderer;
import com.cv.collage.collages.collage.CollageInfo;
import com.cv.collage.collages.collage.MaskRenderer;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.filter.gpu.FilterType;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ZoomLayoutView extends ImageViewTouch implements LayoutItem,
        ImageViewTouch.OnImageViewTouchSingleTapListener {
    /**
     * An optional second LayoutItem that follows this cell: each setLocationRect, move and link
     * call is passed on to it when set.
     */
    private LayoutItem layoutListener;

    public static interface LayoutSelectListener {
        public void onLayoutSelected(ZoomLayoutView view);
    }

    private LayoutSelectListener selectedLayoutListener;
    protected RectF locationRect;
    /**
     * locationRect inset by paddingLayout on every side; the view's own bounds come from this
     * rectangle, not from locationRect.
     */
    protected RectF paddedRect;
    private Bitmap bitmap;
    /**
     * Captured from the first setLocationRect only; later calls leave it as it is.
     */
    private RectF initialLocationRect;
    private CollageData collageViewer;
    private float paddingLayout;
    private MaskRenderer layoutDraw;
    private CollageInfo imageInfo;
    private boolean dimmed = false;

    /**
     * Both filter types default to NOFILTER and are carried into the copy made by
     * createLayoutData.
     */
    private FilterType fxGpuFilterType = FilterType.NOFILTER;

    public FilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(FilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }
    public FilterType getFxGpuFilterType() {
        return fxGpuFilterType;
    }

    public void setFxGpuFilterType(FilterType gpuFilterType) {
        this.fxGpuFilterType = gpuFilterType;
    }
    private FilterType gpuFilterType = FilterType.NOFILTER;

    private boolean freeMove = false;
    private boolean maskColorEnabled;
    private int maskColor;

    public boolean isDimmed() {
        return dimmed;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public boolean isMaskColor() {
        return maskColorEnabled;
    }

    public void setIsMaskColor(boolean maskColorEnabled) {
        this.maskColorEnabled = maskColorEnabled;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    private Uri oriImageUri;

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri uri) {
        this.oriImageUri = uri;
    }

    private int imageSize;

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public ZoomLayoutView(Context context) {
        super(context, null);
        initListeners();
    }

    public ZoomLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private String name = null;
    /**
     * Read only by the long-press listener, which resets it to 0.
     */
    private int pointerCount = 0;

    public int getPointerCount() {
        return pointerCount;
    }

    public void setPointerCount(int pointerCount) {
        this.pointerCount = pointerCount;
    }

    private void initListeners() {
        setOnLongClickListener(new LongClickListener());
        setSingleTapListener(this);
    }

    class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // A long press with pointerCount above 1 only resets it. Otherwise it re-enables the
            // viewer and clears this cell. Returning false leaves the long click unconsumed.
            if (pointerCount > 1) {
                pointerCount = 0;
            } else if (collageViewer != null) {
                collageViewer.setEnabled(true);
                collageViewer.startCellDrag(ZoomLayoutView.this);
            }
            return false;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix initial_matrix, float min_zoom, float max_zoom) {
        // Kept here so createLayoutData and getmBitmap can reach the current bitmap.
        this.bitmap = bitmap;
        // Set before the superclass call that builds the matrices, so the base matrix does not fit
        // the bitmap to the view.
        setDisplayType(ImageViewTouchBase.DisplayType.NONE);
        super.setImageBitmap(bitmap, initial_matrix, min_zoom, max_zoom);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Free-move cells may zoom out to 0.1, so the photo can be smaller than the cell;
        // otherwise the minimum zoom is 1. The maximum is 4 in both cases.
        if (freeMove)
            setImageBitmap(bitmap, null, 0.1f, 4);
        else
            setImageBitmap(bitmap, null, 1, 4);
    }

    public void setBitmapWithMatrix(Bitmap bitmap, Matrix matrix) {
        if (freeMove)
            setImageBitmap(bitmap, matrix, 0.1f, 4);
        else
            setImageBitmap(bitmap, matrix, 1, 4);
    }

    public BitmapLayoutView createLayoutData() {
        // The copy gets its own rectangle, the current display matrix so zoom and pan carry over,
        // and a back reference to this view; its zoom limits are fixed at 1 and 4 whatever
        // freeMove is.
        BitmapLayoutView layoutView = new BitmapLayoutView(getContext());

        RectF newRect = new RectF();
        copyLocationRect(newRect);
        layoutView.setLocationRect(newRect);
        layoutView.setName(getName());
        layoutView.setImageBitmap(bitmap, getDisplayMatrix(), 1, 4);
        layoutView.setImageViewLayout(this);
        layoutView.setIsMaskColor(maskColorEnabled);
        layoutView.setMaskColor(maskColor);
        layoutView.setOriImageUri(oriImageUri);
        layoutView.setImageSize(imageSize);
        layoutView.setGpuFilterType(gpuFilterType);
        layoutView.setFxGpuFilterType(fxGpuFilterType);
        return layoutView;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        if (initialLocationRect == null)
            this.initialLocationRect = new RectF(locationRect);
        this.locationRect = new RectF(locationRect);

        // Padding 10 on a rect from (0,0) to (200,100) gives a padded rect from (10,10) to
        // (190,90). createLayoutParams reads paddedRect, so it must be built first.
        paddedRect = new RectF();
        paddedRect.left = this.locationRect.left + paddingLayout;
        paddedRect.right = this.locationRect.right - paddingLayout;
        paddedRect.top = this.locationRect.top + paddingLayout;
        paddedRect.bottom = this.locationRect.bottom - paddingLayout;
        createLayoutParams();
        // The listener receives the caller's rectangle, not this view's copy.
        if (layoutListener != null)
            layoutListener.setLocationRect(locationRect);
    }

    @Override
    public void copyLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    @Override
    public void moveTop(float heightOffset) {
        // Both rectangles shift by the same offset, so the padding stays constant. The params
        // change only while the padded rect keeps a positive height; past that they keep their
        // last values. The truncated height plus 1 covers the dropped fraction.
        locationRect.top += heightOffset;
        paddedRect.top += heightOffset;
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            lp.topMargin = (int) paddedRect.top;
            lp.height = (int) (paddedRect.height() + 1);
        }
        if (layoutListener != null)
            layoutListener.moveTop(heightOffset);
    }

    @Override
    public void moveLeft(float widthOffset) {
        locationRect.left += widthOffset;
        paddedRect.left += widthOffset;
        // Moving the left edge changes both the margin and the width, so the right edge stays
        // where it was.
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            lp.leftMargin = (int) paddedRect.left;
            lp.width = (int) (paddedRect.width() + 1);
        }
        if (layoutListener != null)
            layoutListener.moveLeft(widthOffset);
    }

    @Override
    public void moveRight(float widthOffset) {
        locationRect.right += widthOffset;
        paddedRect.right += widthOffset;
        // The right edge changes only the width; the margin stays.
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            lp.width = (int) (paddedRect.width() + 1);
        }
        if (layoutListener != null)
            layoutListener.moveRight(widthOffset);
    }

    @Override
    public void moveBottom(float heightOffset) {
        locationRect.bottom += heightOffset;
        paddedRect.bottom += heightOffset;
        // The bottom edge changes only the height; the top margin stays.
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            lp.height = (int) (paddedRect.height() + 1);
        }
        if (layoutListener != null)
            layoutListener.moveBottom(heightOffset);
    }

    @Override
    public void linkTop(LayoutItem itemLayoutView) {
        if (layoutListener != null)
            layoutListener.linkTop(itemLayoutView);
    }

    @Override
    public void linkLeft(LayoutItem itemLayoutView) {
        if (layoutListener != null)
            layoutListener.linkLeft(itemLayoutView);
    }

    @Override
    public void linkRight(LayoutItem itemLayoutView) {
        if (layoutListener != null)
            layoutListener.linkRight(itemLayoutView);
    }

    @Override
    public void linkBottom(LayoutItem itemLayoutView) {
        if (layoutListener != null)
            layoutListener.linkBottom(itemLayoutView);
    }

    public boolean containsPoint(float x, float y) {
        // x and y are in the parent's coordinates. Plain cells test the whole location rectangle,
        // padding included. A CellGravityDraw shape is tested with the point shifted into
        // cell-local space: (150, 80) in a cell at left 100, top 50 becomes (50, 30).
        if (!(getLayoutDraw() instanceof CellGravityDraw)) {
            RectF cellRect = new RectF();
            this.copyLocationRect(cellRect);
            boolean isPoint = cellRect.contains(x, y);
            return isPoint;
        } else {
            CellGravityDraw collageCellDraw = (CellGravityDraw) getLayoutDraw();

            if (collageCellDraw.isInside(x - locationRect.left, y - locationRect.top))
                return true;
            return false;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LayoutItem) {
            // Two LayoutItems are equal when getName returns equal Strings. An unnamed cell and
            // any other object are equal only to themselves.
            return this.name != null ? this.name.equals(((LayoutItem) o).getName()) : this == o;
        }
        return this == o;
    }

    @Override
    protected void panBy(double distanceX, double distanceY) {
        // Free move translates the image directly by the drag distance; otherwise the superclass
        // pan is used, which limits movement to the image bounds.
        if (freeMove) {
            postTranslate((float) distanceX, (float) distanceY);
        } else {
            super.panBy(distanceX, distanceY);
        }
    }

    private MotionEvent lastMotionEvent;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastMotionEvent = event;
        // collageViewer must be set before the first touch arrives; a non-editable collage returns
        // false for every event.
        if (!collageViewer.isEditable())
            return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Event coordinates are view-local, so adding the cell's left and top gives the parent
            // space containsPoint expects. A down outside the shape returns false, so this view
            // does not take the gesture and gets none of its later events.
            boolean isPoint = containsPoint(event.getX() + locationRect.left, event.getY() + locationRect.top);
            if (!isPoint) {
                return isPoint;
            }
            super.onTouchEvent(event);
            return isPoint;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(event);
            if (collageViewer == null) {
                return false;
            }
            // The viewer stays disabled from the first move until ACTION_UP enables it again.
            collageViewer.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (collageViewer != null) {
                collageViewer.setEnabled(true);
            }
            super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A mask renderer takes over drawing entirely, so the dim overlay and mask colour are
        // drawn only when none is set; the mask colour goes on top of the dim overlay.
        if (layoutDraw != null) {
            layoutDraw.drawMask(canvas);
        } else {
            super.onDraw(canvas);
            if (dimmed)
                canvas.drawColor(Color.parseColor("#99000000"));
            if (maskColorEnabled)
                canvas.drawColor(maskColor);
        }
    }

    public void setCollageViewer(CollageData collageViewer) {
        this.collageViewer = collageViewer;
    }

    public Bitmap getmBitmap() {
        return bitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        // The old bitmap is recycled unless it is the same object or already recycled. The new one
        // is only stored, not passed to the superclass, so the displayed image does not change.
        if (bitmap != null && bitmap != mBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        this.bitmap = mBitmap;
    }

    public void setLayoutListener(LayoutItem layoutItem) {
        this.layoutListener = layoutItem;
    }

    @Override
    public void onSingleTapConfirmed() {
        if (selectedLayoutListener != null) {
            selectedLayoutListener.onLayoutSelected(this);
        }
    }

    public void copyPaddedRect(RectF outRect) {
        outRect.set(paddedRect);
    }

    public void setSelectedLayoutListener(LayoutSelectListener listener) {
        this.selectedLayoutListener = listener;
    }

    public void flipVertical() {
        flip(1f, -1f);
        // A zoom to the current scale keeps the zoom level the flip left in place.
        zoomTo(getScale());
        invalidate();
    }

    public void flipHorizontal() {
        flip(-1f, 1f);
        zoomTo(getScale());
        invalidate();
    }

    /**
     * Mirrors the image about the view's centre: (-1, 1) flips it left to right, (1, -1) upside
     * down. The base matrix takes the flip, so zoom and pan keep working on the mirrored image.
     */
    private void flip(float scaleX, float scaleY) {
        mBaseMatrix.postScale(scaleX, scaleY, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * imagezoom takes the view port from the layout bounds, in the parent's coordinates. The cell
     * draws in its own, so the port starts at the origin and the photo stays inside the cell.
     */
    @Override
    protected void onViewPortChanged(float left, float top, float right, float bottom) {
        super.onViewPortChanged(0, 0, right - left, bottom - top);
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public void setPaddingLayout(float paddingLayout) {
        // With a ClipMaskRenderer the value becomes the renderer's stroke width scale and
        // paddingLayout keeps its old value, so the padded rect below is rebuilt with the
        // unchanged padding. It edits paddedRect and the layout params in place, so
        // setLocationRect must have run first.
        if (layoutDraw instanceof ClipMaskRenderer) {
            ((ClipMaskRenderer) layoutDraw).setStrokeWidthScale(paddingLayout);
        } else {
            this.paddingLayout = paddingLayout;
        }
        paddedRect.left = locationRect.left + this.paddingLayout;
        paddedRect.right = locationRect.right - this.paddingLayout;
        paddedRect.top = locationRect.top + this.paddingLayout;
        paddedRect.bottom = locationRect.bottom - this.paddingLayout;
        applyPaddedLayoutParams();
    }

    private void applyPaddedLayoutParams() {
        // An inverted padded rect, with padding larger than half the cell, leaves the previous
        // layout params untouched.
        if (paddedRect.left > paddedRect.right || paddedRect.top > paddedRect.bottom) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // Margins and size round to nearest here, unlike the move methods, which truncate the size
        // and add 1.
        lp.leftMargin = (int) (paddedRect.left + 0.5f);
        lp.topMargin = (int) (paddedRect.top + 0.5f);
        lp.width = (int) (paddedRect.width() + 0.5f);
        lp.height = (int) (paddedRect.height() + 0.5f);
    }

    private void createLayoutParams() {
        // The truncated size passed to the constructor is replaced just below by rounded values: a
        // padded width of 99.6 ends up as 100.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
        lp.leftMargin = (int) (paddedRect.left + 0.5f);
        lp.topMargin = (int) (paddedRect.top + 0.5f);
        lp.width = (int) (paddedRect.width() + 0.5f);
        lp.height = (int) (paddedRect.height() + 0.5f);
        setLayoutParams(lp);
    }

    public MaskRenderer getLayoutDraw() {
        return layoutDraw;
    }

    public void setLayoutDraw(MaskRenderer layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public CollageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(CollageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setFreeMove(boolean freeMove) {
        this.freeMove = freeMove;
    }
}
