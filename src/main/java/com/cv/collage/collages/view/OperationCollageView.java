/*
 * Hosts a photo collage editor. It inflates a stack of views: a blurred or preset background, the
 * collage cells, a shadow, a mask, a frame, a sticker canvas and a drawing layer, and routes user
 * actions to them. setPuzzle installs a CollageData template, and setImages then sizes each cell
 * and loads its bitmap one after another through BitmapLoader callbacks, ending with padding,
 * shadow and mask setup. Padding, rounding and aspect-ratio resizers keep the collage scaled
 * inside the background ImageView, and getResultBitmap redraws every layer in order onto one
 * output bitmap. Sticker selection and brush undo/redo state are kept here, and touch-state
 * changes are posted to the main-thread handler.
 */
package com.cv.collage.collages.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.cv.collage.collages.utils.DensityUtils;
import com.cv.collage.collages.blur.StackBlur;
import com.cv.collage.collages.bitmap.BackgroundPresets;
import com.cv.collage.collages.bitmap.FlaggedSticker;
import com.cv.collage.collages.backgrounds.BgImageItem;
import com.cv.collage.collages.ui.FilterCategory;
import com.cv.collage.collages.ui.LandscapeFourFifthsResizer;
import com.cv.collage.collages.ui.LandscapeThreeQuarterResizer;
import com.cv.collage.collages.ui.PortraitFourFifthsResizer;
import com.cv.collage.collages.ui.PortraitThreeQuarterResizer;
import com.cv.collage.collages.ui.ResizeDelegate;
import com.cv.collage.collages.ui.SquareResizer;
import com.cv.collage.collages.collage.CollageInfo;
import com.cv.collage.collages.collage.CollageOptions;
import com.cv.collage.collages.collage.CollageView;
import com.cv.collage.collages.collage.DisplayScaler;
import com.cv.collage.collages.collage.SelectionFrameView;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.layout.PathLayout;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.libs.image.BitmapConsumer;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.collages.libs.image.BitmapLoader;
import com.cv.collage.collages.libs.image.BitmapUtils;
import com.cv.collage.draw.BrushChangeListener;
import com.cv.collage.draw.BrushDrawingView;
import com.cv.collage.draw.DrawListener;
import com.cv.collage.draw.DrawType;
import com.cv.collage.draw.PhotoEditorView;
import com.cv.collage.sticker.model.Sticker;
import com.cv.collage.sticker.item.StickerItem;
import com.cv.collage.sticker.gesture.ImageTransformPanel;
import com.cv.collage.sticker.gesture.StickerEditCallback;
import com.cv.collage.sticker.views.MStickerCanvasView;
import com.cv.collage.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the StickerEditCallback of its sticker canvas and as the BrushChangeListener of the
 * photo editor's brush view; both are registered in initView.
 */
public class OperationCollageView extends FrameLayout implements BrushChangeListener,StickerEditCallback {
    /**
     * Current template data. setImages and loadImagesSequentially read its cells, so setPuzzle
     * must run before setImages.
     */
    private CollageData puzzle;
    /**
     * Template taken from the puzzle; it decides whether a blur background and a mask are loaded.
     */
    private CollageOptions puzzleDescriptor;
    //Collage
    private RelativeLayout selectLayout;
    private CollageView collageView;
    private ImageView backgroundImage;
    private ImageView maskImage;
    private ShadowBackgroundView shadowView;
    private FrameImageView frameImage;


    private MStickerCanvasView stickerCanvas;
    private ImageTransformPanel imageTransformPanel;
    private FlaggedSticker currentSticker;

    /**
     * Screen height minus fixed chrome, recomputed on every onSizeChanged.
     */
    private int availableHeight;
    /**
     * Last resizer used; each apply...Layout method replaces it.
     */
    private ResizeDelegate layoutCreator;
    /**
     * Display width captured on the first size change and passed to every resizer as the collage
     * edge length.
     */
    private int collageSize;
    /**
     * Bound to the thread that builds the view; used to defer touch-state changes, fade-ins and
     * layout tasks.
     */
    private Handler handler = new Handler();

    /**
     * True until the first onSizeChanged. While it is true, setPuzzle skips resizing because
     * collageSize is not yet set.
     */
    private boolean firstLayout = true;

    /**
     * When true, the end of the next full image load applies padding 3 and then clears this flag,
     * so the default padding is applied once unless setIsCreatePadding sets it again.
     */
    private boolean createPadding = true;


    /**
     * detectRatioFlag leaves at most one of these true, and setPuzzle posts the matching layout
     * task.
     */
    private boolean isSquare = false;
    private boolean isRatio4to3 = false;
    private boolean isRatio3to4 = false;
    private boolean isRatio5to4 = false;
    private boolean isRatio4to5 = false;
    private boolean shadowEnabled = false;
    public boolean enabled=true;
    /**
     * Chooses the larger of the two decode-size tables in setImages.
     */
    private boolean highLayoutSize = true;
    /**
     * Transparent margin in pixels that addSticker adds on each side of a sticker bitmap.
     */
    private int stickerPadding =5;
    /**
     * Padding value that setpadding stores; getResultBitmap also uses it directly as a pixel
     * inset.
     */
    private float paddingLayout = 3;
    public int layoutType=0;
    /**
     * Bitmap shown in backgroundImage and owned by this view. It is recycled whenever it is
     * replaced, except when setBackground(Bitmap) is given this same instance.
     */
    private Bitmap backgroundBitmap;
    /**
     * Last item given to setBackground, starting as the first texture preset. currentBackground
     * tracks the same item but is reset to null by the first padding setup and by
     * recycleResources.
     */
    BgImageItem background;
    private BgImageItem currentBackground;
    /**
     * Source images from setImages; the blur backgrounds index into this list.
     */
    private ArrayList<Uri> imageUris;

    private LifecycleListener imageLoadingListener;
    private CollageLoadingListener collageLoadingListener;

    /**
     * Last value passed to setLayoutRound.
     */
    private float layoutRound;

    private PhotoEditorView photoEditor;
    /**
     * Undo and redo stacks. A BrushDrawingView entry stands for the shared brush layer; any other
     * entry is a child view of photoEditor.
     */
    private List<View> drawnViews;
    private List<View> redoViews;
    public BrushDrawingView brushDrawingView;
    private DrawListener drawListener;

    // adding layout padding
    class PaddingRunnable implements Runnable {

        @Override
        public void run() {
            // Re-applies the stored padding so the scales are recomputed after a layout task has
            // resized the views.
            setAllpadding(OperationCollageView.this.paddingLayout);
        }
    }


    public void setTouchView(TouchViewListener touchView) {
        this.touchView = touchView;
    }

    public TouchViewListener touchView;
    public interface TouchViewListener {
        void onTouchStateChanged();
    }

    // apply Layout Runnable
    class ApplySquareLayoutTask implements Runnable {

        @Override
        public void run() {
            // setPuzzle posts these tasks, so the resize runs after that method has finished
            // changing the layout params.
            applySquareLayout();
        }
    }

    // apply Layout Runnable
    class ApplyPortraitFourFifthsLayoutTask implements Runnable {

        @Override
        public void run() {
            applyPortraitFourFifthsLayout();
        }
    }

    // apply Layout Runnable
    class ApplyLandscapeFourFifthsLayoutTask implements Runnable {

        @Override
        public void run() {
            applyLandscapeFourFifthsLayout();
        }
    }

    // apply Layout Runnable
    class ApplyPortraitThreeQuarterLayoutTask implements Runnable {

        @Override
        public void run() {
            applyPortraitThreeQuarterLayout();
        }
    }
    // apply Layout Runnable
    class ApplyLandscapeThreeQuarterLayoutTask implements Runnable {

        @Override
        public void run() {
            applyLandscapeThreeQuarterLayout();
        }
    }

    public OperationCollageView(Context context) {
        super(context);
        initView();
    }

    
    public OperationCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void allowTouchResult() {
        // Posting defers the change until the current touch or callback dispatch has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(true);
            }
        });
    }

    @Override
    public void onStickerEdited(Sticker sticker) {

    }

    @Override
    public void onStickerSelected(Sticker sticker) {

        // Stickers that are not FlaggedSticker carry no selection flag, so only the touch result
        // is switched on.
        if (!(sticker instanceof FlaggedSticker)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
            return;
        }

        currentSticker = (FlaggedSticker) sticker;
        // Read before the loop below clears every flag, so a tap on a sticker that is already
        // selected is treated as toggling it off.
        boolean isSelected = currentSticker.getSelected();

        for (StickerItem stickerInfo:stickerCanvas.getStickers()) {
            final Sticker item = stickerInfo.getSticker();
            if (!(item instanceof FlaggedSticker)) {
                continue;
            }

            ((FlaggedSticker)item).setSelected(false);
        }

        // A second tap deselects: the canvas selection is dropped and the touch result switched
        // off. A first tap marks only this sticker as selected.
        if (isSelected) {
            stickerCanvas.unselectAll();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(false);
                }
            });
        } else {
            currentSticker.setSelected(true);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
        }
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void removeCurrentSticker() {
        // Only a FlaggedSticker is removed; for any other sticker, only the posted touch reset
        // below runs.
        Sticker sticker = stickerCanvas.getSelectedStickerData();
        if (sticker instanceof FlaggedSticker) {
            currentSticker = (FlaggedSticker) sticker;
            Bitmap bitmap = currentSticker.getBitmap();
            // The bitmap is recycled before the canvas drops the sticker, so nothing may draw it
            // afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            stickerCanvas.removeSelectedSticker();
            currentSticker = null;

            for (StickerItem stickerInfo:stickerCanvas.getStickers()) {
                final Sticker item = stickerInfo.getSticker();
                if (!(item instanceof FlaggedSticker)) {
                    continue;
                }

                ((FlaggedSticker)item).setSelected(false);
            }
        }

        // Posted so the canvas repaints after the removal has been processed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(false);
                invalidate();
            }
        });
    }

    public void onNoAction() {

    }

    @Override
    public void clearStickerSelectionDelayed() {
        for (StickerItem stickerInfo:stickerCanvas.getStickers()) {
            final Sticker item = stickerInfo.getSticker();
            if (!(item instanceof FlaggedSticker)) {
                continue;
            }

            ((FlaggedSticker)item).setSelected(false);
        }

        // Flags are cleared at once, but the touch result is switched off 200 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(false);
            }
        }, 200);
    }

    @Override
    public void onDrawingAdded(BrushDrawingView brushDrawingView) {
        // A new stroke drops only the newest redo entry, not the whole redo stack.
        if(redoViews.size() > 0) {
            redoViews.remove(redoViews.size() -1);
        }
        // The same brushDrawingView instance is pushed once per stroke, so it can appear many
        // times in the list.
        drawnViews.add(brushDrawingView);
        if (drawListener != null) {
            drawListener.onDrawAdded(DrawType.BRUSH_DRAWING, drawnViews.size());
        }
    }

    @Override
    public void onDrawingRemoved(BrushDrawingView brushDrawingView) {
        if(drawnViews.size() > 0) {
            // Pops the newest entry. The brush layer itself stays attached, any other view is
            // detached from photoEditor, and the entry moves to the redo stack.
            View removeView = drawnViews.remove(drawnViews.size() - 1);
            if(!(removeView instanceof BrushDrawingView)) {
                photoEditor.removeView(removeView);
            }
            redoViews.add(removeView);
        }
        if (drawListener != null) {
            drawListener.onDrawRemoved(drawnViews.size());
        }
    }

    @Override
    public void startBrushDrawing() {
        // touchView must be set before drawing starts, because it is called here without a null
        // check.
        touchView.onTouchStateChanged();
        if (drawListener != null) {
            drawListener.onDrawStart(DrawType.BRUSH_DRAWING);
        }
    }

    @Override
    public void endBrushDrawing() {
        if (drawListener != null) {
            drawListener.onDrawStop(DrawType.BRUSH_DRAWING);
        }
    }


    public void setBrushDrawingMode(boolean brushDrawingMode) {
        if(brushDrawingView != null) {
            brushDrawingView.setBrushDrawingMode(brushDrawingMode);
        }
    }

    public Boolean getBrushDrawableMode() {
        // Returns false when there is no brush view.
        return brushDrawingView != null && brushDrawingView.getBrushDrawingMode();
    }

    public void setBrushSize(float size) {
        if(brushDrawingView != null) {
            brushDrawingView.setBrushSize(size);
        }
    }


    public void setOpacity(int opacity) {
        if(brushDrawingView != null) {
            brushDrawingView.setOpacity(opacity);
        }
    }

    public void setBrushColor(int color) {
        if(brushDrawingView != null) {
            brushDrawingView.setBrushColor(color);
        }
    }

    public void setBrushEraserSize(float brushEraserSize) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushEraserSize(brushEraserSize);
        }
    }

    public void setBrushEraserColor(int color) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushEraserColor(color);
        }
    }

    /**
     * This getter and the ones below return 0 when there is no brush view.
     */
    public float getEraserSize() {
        return brushDrawingView != null ? brushDrawingView.getEraserSize() : 0;
    }

    public float getBrushSize() {
        if(brushDrawingView != null) {
            return brushDrawingView.getBrushSize();
        }
        return 0;
    }


    public int getBrushColor() {
        if(brushDrawingView != null) {
            return brushDrawingView.getBrushColor();
        }
        return 0;
    }


    public int getOpacity() {
        if(brushDrawingView != null) {
            return  brushDrawingView.getOpacity();
        }

        return 0;
    }


    public void startBrushEraser() {
        if(brushDrawingView != null) {
            brushDrawingView.startEraser();
        }
    }

    public boolean undoBrushDrawing() {
        int size = drawnViews.size();
        if(size > 0) {
            // Peeks rather than pops. A brush entry is undone by the brush view itself and its
            // result is returned as is, without touching drawnViews here; any other view is
            // popped, detached and pushed to redo.
            View removeView = drawnViews.get(drawnViews.size() - 1);
            if(removeView instanceof BrushDrawingView) {
                return brushDrawingView != null && brushDrawingView.undo();
            } else {
                drawnViews.remove(drawnViews.size() - 1);
                photoEditor.removeView(removeView);
                redoViews.add(removeView);
                if (drawListener != null) {
                    drawListener.onDrawRemoved(drawnViews.size());
                }
            }

        }
        // True while undo entries remain; for example, popping one of two entries leaves one and
        // returns true.
        return drawnViews.size() != 0;
    }

    public boolean redoBrushDrawing(){
        int size = redoViews.size();
        if(size > 0) {
            // Mirrors undo: brush entries go through the brush view's own redo, and other views
            // are re-attached and pushed back onto drawnViews.
            View remainView = redoViews.get(redoViews.size() - 1);
            if(remainView instanceof BrushDrawingView) {
                return brushDrawingView != null && brushDrawingView.redo();
            } else {
                redoViews.remove(redoViews.size() - 1);
                photoEditor.addView(remainView);
                drawnViews.add(remainView);
            }
        }
        return redoViews.size() != 0;
    }

    private void clearBrushStrokes() {
        if(brushDrawingView != null) {
            brushDrawingView.clearAll();
        }
    }

    /**
     * This will clear all the drawn views drawn on the canvas.
     */
    public void clearDrawings() {
        // Detaches every recorded view, including the brush layer if it was recorded.
        for (int i =0; i < drawnViews.size();i++){
            photoEditor.removeView(drawnViews.get(i));
        }
        // Re-attaches the brush layer so later strokes still have a view to draw in.
        if(drawnViews.contains(brushDrawingView)) {
            photoEditor.addView(brushDrawingView);
        }
        // Turning the drawing cache off discards any cached snapshot of the old drawings.
        if (photoEditor != null && photoEditor.isDrawingCacheEnabled()) {
            photoEditor.setDrawingCacheEnabled(false);// clear cache
        }
        // Both stacks are emptied and the brush view's own strokes are cleared, so nothing can be
        // undone or redone afterwards.
        drawnViews.clear();
        redoViews.clear();
        clearBrushStrokes();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view with attachToRoot true, so the ids below are found among its own
        // children.
        inflater.inflate(R.layout.view_collage_operation, this, true);

        collageView = (CollageView)findViewById(R.id.collage_view);
        backgroundImage = (ImageView)findViewById(R.id.bg_image);
        maskImage = (ImageView)findViewById(R.id.mask_image);

        shadowView = (ShadowBackgroundView)findViewById(R.id.shadow_view);
        frameImage =  (FrameImageView) findViewById(R.id.frame_view);

        selectLayout = (RelativeLayout) findViewById(R.id.select_layout_can);
        stickerCanvas = (MStickerCanvasView) findViewById(R.id.surface_view);

        // The canvas is set up and given this callback before any sticker can be added.
        stickerCanvas.initCanvas();
        stickerCanvas.setStickerCallBack(this);
        stickerCanvas.setVisibility(VISIBLE);
        // The default background is the first texture preset.
        background = (BgImageItem)BackgroundPresets.getTextureBackgrounds().get(0);
        // Cell moves repaint the shadow layer so the shadows follow the images.
        collageView.setOnMoveListener(new CollageChangeListener());

        photoEditor = (PhotoEditorView) findViewById(R.id.photoEditorView);
        drawnViews = new ArrayList<>();
        redoViews = new ArrayList<>();
        // The brush layer comes from photoEditor and reports strokes back through onDrawingAdded
        // and onDrawingRemoved.
        brushDrawingView = photoEditor.getBrushDrawingView();
        brushDrawingView.setBrushViewChangeListener(this);
    }

    class CollageChangeListener implements CollageView.OnMoveListener {
        @Override
        public void onMove() {
            shadowView.invalidate();
        }
    }

    public void setPuzzle(CollageData puz) {
        puzzle = puz;
        // The shadow stays hidden until loading finishes with shadowEnabled set, or until
        // setShadow(true) is called.
        shadowView.setVisibility(View.GONE);

        collageView.setCollageViewer(puz);
        puzzleDescriptor = puz.getTemplate();
        // On the first layout the sizes are not yet known, and onSizeChanged sets them. Later
        // calls redo the sizing for the new template.
        if (!firstLayout) {
            // Reads the ratio from the background's current size before the lines below reset it
            // to a square. For example, 400 x 500 sets isRatio5to4, and the portrait four-fifths
            // task is posted.
            detectRatioFlag();
            DisplayScaler scaler = DisplayScaler.getInstance();
            FrameLayout.LayoutParams canvasParams = (LayoutParams) getLayoutParams();
            canvasParams.width = (int) scaler.getDisplayWidth();
            canvasParams.height = (int) scaler.getDisplayHeight();
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
            bgLayoutParams.width = (int) scaler.getDisplayWidth();
            // Background and collage both get the display width as width and height, a square that
            // the posted task then reshapes.
            bgLayoutParams.height = (int) scaler.getDisplayWidth();
            RelativeLayout.LayoutParams lytParams = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            lytParams.width = (int) scaler.getDisplayWidth();
            lytParams.height = (int) scaler.getDisplayWidth();
            // canvasParams is changed in place, so requestLayout is what makes the new sizes take
            // effect.
            requestLayout();

            if(isSquare) {
                handler.post(new OperationCollageView.ApplySquareLayoutTask());
            }

            if(isRatio5to4) {
                handler.post(new OperationCollageView.ApplyPortraitFourFifthsLayoutTask());
            }

            if(isRatio4to5) {
                handler.post(new OperationCollageView.ApplyLandscapeFourFifthsLayoutTask());
            }

            if(isRatio4to3) {
                handler.post(new OperationCollageView.ApplyPortraitThreeQuarterLayoutTask());
            }

            if(isRatio3to4) {
                handler.post(new OperationCollageView.ApplyLandscapeThreeQuarterLayoutTask());
            }

            // Padding runs 200 ms later so its scales use the sizes left by the resize task.
            handler.postDelayed(new OperationCollageView.PaddingRunnable(), 200);
        }

        shadowView.useSoftwareLayer(shadowView);
        shadowView.setPuzzle(puz);

        // A nonzero round scale from the template is passed on to both the shadow and the collage.
        if ( collageView.getLayoutRoundScale() != 0 ) {
            setLayoutRound(collageView.getLayoutRoundScale());
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);

        // Space left for the collage: screen height minus 153 dp on large screens or 190 dp
        // otherwise, minus the ad height, and minus 50 dp more when a navigation bar exists.
        int adHeight = (int) getResources().getDimension(R.dimen.ad_height);
        int padding = 0;
        boolean isHasNavigationBar = DensityUtils.hasNavigationBar(getContext());
        if (isHasNavigationBar) {
            padding  = DensityUtils.dpToPx(getContext(), 50f);
        }

        if (AssetUtils.isLargeScreen()) {
            availableHeight =  DensityUtils.getScreenHeight(getContext()) - DensityUtils.dpToPx(getContext(), 153);
        } else {
            availableHeight =  DensityUtils.getScreenHeight(getContext()) - DensityUtils.dpToPx(getContext(), 190);
        }
        availableHeight = availableHeight - adHeight -padding;

        // Only the first size change fixes collageSize and sizes this view to the display.
        // firstLayout then turns false, which lets setPuzzle resize.
        if (firstLayout) {
            DisplayScaler scaler = DisplayScaler.getInstance();
            collageSize = (int) scaler.getDisplayWidth();
            FrameLayout.LayoutParams canvasParams = (LayoutParams) getLayoutParams();
            canvasParams.width = (int) scaler.getDisplayWidth();
            canvasParams.height = (int) scaler.getDisplayHeight();
            setLayoutParams(canvasParams);

            firstLayout = false;
        }
    }

    /**
     * setPuzzle runs this for isRatio3to4, the portrait three-quarter layout for isRatio4to3, the
     * landscape four-fifths layout for isRatio4to5, the portrait four-fifths layout for isRatio5to4
     * and the square layout for square. layoutType records which ran, from 5 here down to 1.
     */
    public void applyLandscapeThreeQuarterLayout() {
        // Each apply method wraps a different resizer in a ResizeDelegate and reshapes the
        // background and collage, using collageSize as the edge.
        layoutCreator = new ResizeDelegate(new LandscapeThreeQuarterResizer());
        layoutCreator.resize(backgroundImage, collageSize, collageView, this);
        layoutType= 5;
    }

    public void applyPortraitThreeQuarterLayout() {
        layoutCreator = new ResizeDelegate(new PortraitThreeQuarterResizer());
        layoutCreator.resize(backgroundImage, collageSize, collageView, this);
        layoutType= 4;
    }

    public void applyLandscapeFourFifthsLayout() {
        layoutCreator = new ResizeDelegate(new LandscapeFourFifthsResizer());
        layoutCreator.resize(backgroundImage, collageSize, collageView, this);
        layoutType= 3;
    }

    public void applyPortraitFourFifthsLayout() {
        layoutCreator = new ResizeDelegate(new PortraitFourFifthsResizer());
        layoutCreator.resize(backgroundImage, collageSize, collageView, this);
        layoutType= 2;
    }

    public void applySquareLayout() {
        layoutCreator = new ResizeDelegate(new SquareResizer());
        layoutCreator.resize(backgroundImage, collageSize, collageView, this);
        layoutType= 1;
    }


    public void detectRatioFlag() {
        RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        // Checks run in this order and stop at the first match. If none matches, for example 801 x
        // 1000, the earlier flags stay as they were.
        if(bgLayoutParams.width == bgLayoutParams.height) {
            resetRatioFlags();
            isSquare = true;
            return;
        }

        // Matches width:height 4:5; for example, 800 x 1000 gives 4000 == 4000.
        if(bgLayoutParams.width*5 == bgLayoutParams.height*4) {
            resetRatioFlags();
            isRatio5to4 = true;
            return;
        }

        // Matches width:height 5:4; for example, 1000 x 800 gives 4000 == 4000.
        if(bgLayoutParams.width*4 == bgLayoutParams.height*5) {
            resetRatioFlags();
            isRatio4to5 = true;
            return;
        }

        // Matches width:height 3:4; for example, 600 x 800 gives 2400 == 2400.
        if(bgLayoutParams.width*4 == bgLayoutParams.height*3) {
            resetRatioFlags();
            isRatio4to3 = true;
            return;
        }

        // Matches width:height 4:3; for example, 800 x 600 gives 2400 == 2400.
        if(bgLayoutParams.width*3 == bgLayoutParams.height*4) {
            resetRatioFlags();
            isRatio3to4 = true;
            return;
        }
    }
    public void resetRatioFlags() {
        isSquare = false;
        isRatio5to4 = false;
        isRatio4to5 = false;
        isRatio4to3 = false;
        isRatio3to4 = false;
    }


    public void clearCollageSelection() {
        collageView.clearSelection();
    }

    public void toggleSelectedRound() {
        // The shadow is repainted along with the change to the cell's shape.
        collageView.toggleSelectedRound();
        shadowView.invalidate();
    }

    public void mirrorSelectedImage() {
        collageView.mirrorSelectedImage();
    }

    public void flipSelectedImage() {
        collageView.flipSelectedImage();
    }

    public void zoomOutSelectedImage() {
        collageView.zoomOutSelectedImage();
    }

    public void zoomInSelectedImage() {
        collageView.zoomInSelectedImage();
    }

    public void rotateSelectedImage() {
        collageView.rotateSelectedImage();
    }


    public Bitmap getResultBitmap() {

        // Width comes from AssetUtils.resultSize, and height keeps the on-screen background ratio.
        // For example, a width of 1000 with a 600 x 750 background gives ratio 1.25 and a height
        // of 1250.
        int outputWidth = AssetUtils.resultSize;
        float backgroundRatio = (float) backgroundImage.getHeight() / backgroundImage.getWidth();

        int outputHeight  = (int) (outputWidth * backgroundRatio);
        Bitmap result = null;

        // On OutOfMemoryError the width halves to 500 (625 high), then to 250 by 312 in ARGB_4444,
        // and finally falls back to 10 by 12. outputWidth keeps whichever size succeeded for the
        // draws below.
        try {
            result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                outputWidth /= 2;
                outputHeight = (int) (outputWidth * backgroundRatio);
                result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                try {
                    outputWidth /= 2;
                    outputHeight = (int) (outputWidth * backgroundRatio);
                    result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {

                    result = Bitmap.createBitmap(10, (int) (10 * backgroundRatio), Bitmap.Config.ARGB_4444);
                }
            }


        }

        if (result == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
        }

        // Layers are drawn back to front: white, background, shadows, collage, mask, stickers,
        // drawings, then frames.
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(Color.WHITE);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // The background is stretched over the whole output regardless of its own ratio.
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0,0,result.getWidth(),result.getHeight()), null);
        }

        // Shrinks the collage by the padding on each side; for example, a width of 600 with
        // padding 3 gives 594 / 600 = 0.99.
        float widthScale = (backgroundImage.getWidth() - paddingLayout * 2)/backgroundImage.getWidth();
        float heightScale = (backgroundImage.getHeight() - paddingLayout * 2)/backgroundImage.getHeight();

        if (shadowView.getVisibility() == View.VISIBLE) {
            // Shadows are drawn into their own layer, which restoreToCount then composites back
            // onto the canvas.
            int no = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);

            shadowView.useSoftwareLayer(shadowView);
            shadowView.drawShadows(canvas, widthScale, heightScale, paddingLayout, outputWidth, (int) (outputWidth * backgroundRatio), collageView.getWidth(), collageView.getHeight());
            canvas.restoreToCount(no);
        }
        canvas.save();
        // Scaling about the centre leaves an even padding border around the collage.
        canvas.scale(widthScale, heightScale, result.getWidth() / 2.0f, result.getHeight() / 2.0f);

        collageView.drawCollage(canvas,outputWidth,(int) (outputWidth * backgroundRatio));
        canvas.restore();
        Drawable maskDrawable = maskImage.getDrawable();

        // Only a BitmapDrawable mask is drawn, stretched over the whole canvas.
        if ( maskDrawable instanceof BitmapDrawable ) {
            Bitmap mask = ((BitmapDrawable) maskDrawable).getBitmap();

            if (mask != null && !mask.isRecycled()) {
                canvas.drawBitmap(mask, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Rect(0, 0, canvas.getWidth(),    canvas.getHeight()), null);
            }
        }

        if(getStickerCount() != 0) {
            // The sticker bitmap is scaled to the output size, then recycled on a later handler
            // turn, after this method has returned.
            final Bitmap stickerBitmap = stickerCanvas.getResultBitmap();
            canvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()), new Rect(0, 0, outputWidth, outputHeight), null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        stickerBitmap.recycle();
                    }
                }
            });
        }


        if(photoEditor != null) {
            // The drawing layer is captured through the view drawing cache and scaled to the
            // output; the cache is then destroyed and switched off.
            photoEditor.setDrawingCacheEnabled(true);
            photoEditor.buildDrawingCache();
            final Bitmap drawingBitmap = photoEditor.getDrawingCache();
            canvas.drawBitmap(drawingBitmap, new Rect(0, 0, drawingBitmap.getWidth(), drawingBitmap.getHeight()), new Rect(0, 0, outputWidth, outputHeight), null);
            photoEditor.destroyDrawingCache();
            photoEditor.setDrawingCacheEnabled(false);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (drawingBitmap != null && !drawingBitmap.isRecycled()) {
                        drawingBitmap.recycle();
                    }
                }
            });
        }



        //create frame
        if (frameImage.getBitmapList() == null) {
            return result;
        }

        // Frames go on top of every other layer. When the bitmap list is null, the result is
        // returned without them.
        frameImage.drawFrames(canvas);

        return result;
    }

    public void setAllpadding(float padding) {
        // The cells get the given padding, but setpadding rescales using the stored paddingLayout
        // rather than the argument.
        collageView.setAllpadding(padding);
        setpadding(paddingLayout);
    }

    public float getHeightScale(float padding) {
        DisplayScaler scaler = DisplayScaler.getInstance();
        // Fraction of the collage height left after padding on both sides. For example, a
        // background 600 high, padding that converts to 9 px and a collage 600 high give 582 / 600
        // = 0.97.
        return  (backgroundImage.getHeight() - scaler.toPixels(padding) * 2) /collageView.getHeight();
    }

    public float getWidthScale(float padding) {
        DisplayScaler scaler = DisplayScaler.getInstance();
        return  (backgroundImage.getWidth() - scaler.toPixels(padding) * 2) /collageView.getWidth();
    }

    public void setpadding(float padding) {
        // Stored first, so getResultBitmap and setAllpadding use the new value.
        paddingLayout = padding;
        DisplayScaler scaler = DisplayScaler.getInstance();
        float heightScale = getHeightScale(padding);
        float widthScale = getWidthScale(padding);
        collageView.setWidthScale(widthScale);
        collageView.setHeightScale(heightScale);
        // The shadow view is padded by the same pixel amount, and its path stroke width follows
        // the padding once a puzzle is set.
        int paddings = (int) scaler.toPixels(padding);
        shadowView.useSoftwareLayer(shadowView);
        shadowView.setPadding(paddings,paddings,paddings,paddings);

        if(puzzle != null) {
            shadowView.setPathStrokeWidth(padding);
        }
        requestLayout();
    }

    public void setLayoutRound (float rnd) {
        shadowView.useSoftwareLayer(shadowView);
        shadowView.setLayoutRound(rnd);
        // Shadow and collage get the same radius so their outlines match.
        collageView.setLayoutRound(rnd);
        layoutRound = rnd;
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    /**
     * Turns a loaded image into the blur background: the old background is recycled, the image is
     * centre-cropped to 400 x 400, its source is recycled, and the crop is blurred with radius 18
     * and lightened with a white wash.
     */
    class BlurBackgroundCallback implements BitmapConsumer {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }

                Bitmap cropped400 = BitmapUtils.centerCrop(bitmap, 400, 400);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                // A blur failure is logged to Crashlytics and leaves a null background, so the
                // ImageView shows nothing.
                try {
                    backgroundBitmap = StackBlur.blur(cropped400, 18, true);
                } catch (Exception e) {
                    backgroundBitmap = null;
                    Crashlytics.logException(e);
                }

                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    Canvas canvas = new Canvas(backgroundBitmap);
                    // Alpha 51 out of 255 lays 20% white over the blur.
                    canvas.drawColor(Color.argb(51, 255, 255, 255)); // White
                }

                backgroundImage.setImageBitmap(backgroundBitmap);
                // Called without a null check, so setCollageLoadingListener must be called before
                // any blur load.
                collageLoadingListener.onLoadEnd();
            }
        }
    }

    public void setBlurBackground(int blurIndex) {
        // Does nothing before setImages or when the list is empty; blurIndex must fall within
        // imageUris.
        if ( imageUris != null && imageUris.size() > 0 ) {
            collageLoadingListener.onLoadStart();
            BitmapLoader bitmapLoader = new BitmapLoader();
            // 400 is the requested decode size, which matches the crop in the callback.
            bitmapLoader.setSource(getContext(), imageUris.get(blurIndex), 400);
            bitmapLoader.setListener(new BlurBackgroundCallback());
            bitmapLoader.startLoad();
        }
    }

    public void setBlurBackground(Uri imageUri) {
        if ( imageUri != null ) {
            collageLoadingListener.onLoadStart();
            BitmapLoader bitmapLoader = new BitmapLoader();
            bitmapLoader.setSource(getContext(), imageUri, 400);
            // Same steps as BlurBackgroundCallback, but for an image that does not come from
            // imageUris.
            bitmapLoader.setListener(new BitmapConsumer() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                            backgroundBitmap.recycle();
                            backgroundBitmap = null;
                        }

                        Bitmap cropped400 = BitmapUtils.centerCrop(bitmap, 400, 400);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        try {
                            backgroundBitmap = StackBlur.blur(cropped400, 18, true);
                        } catch (Exception e) {
                            backgroundBitmap = null;
                            Crashlytics.logException(e);
                        }

                        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(backgroundBitmap);
                            canvas.drawColor(Color.argb(51, 255, 255, 255)); // White
                        }

                        backgroundImage.setImageBitmap(backgroundBitmap);
                        collageLoadingListener.onLoadEnd();
                    }
                }
            });
            bitmapLoader.startLoad();
        }
    }

    private void recycleBackground() {
        // The ImageView is cleared before recycling so it never draws a recycled bitmap.
        backgroundImage.setImageBitmap(null);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap  = null;
        }
    }
    /**
     * Works like setBackground(BgImageItem), but leaves background and currentBackground
     * unchanged.
     */
    public void applyBackground(BgImageItem bgRes) {
        recycleBackground();
        // The bg_blur branch loads the first source image as a blurred background asynchronously;
        // other items supply a colour or image bitmap at once.
        if(bgRes.getName() == "bg_blur"){
            setBlurBackground(0);
            return;
        } else {
            if ( bgRes.getBgType() == FilterCategory.COLOR) {
                backgroundBitmap = bgRes.getColorBitmap();
            } else {
                backgroundBitmap = bgRes.getImageBitmap();
            }
        }
        backgroundImage.setImageBitmap(backgroundBitmap);
    }
    public void setBackground(BgImageItem bgRes) {
        recycleBackground();
        background = bgRes;
        currentBackground = bgRes;
        if(bgRes.getName() == "bg_blur"){
            setBlurBackground(0);
            return;
        } else {
            if ( bgRes.getBgType() == FilterCategory.COLOR) {
                backgroundBitmap = bgRes.getColorBitmap();
            } else {
                backgroundBitmap = bgRes.getImageBitmap();
            }
        }
        backgroundImage.setImageBitmap(backgroundBitmap);
    }

    public void setBackground(Bitmap bitmap) {
        // The old bitmap is recycled only when a different one is given, so passing the current
        // bitmap keeps it alive. The bitmap passed in is then recycled on the next change.
        if (backgroundBitmap != bitmap) {
            recycleBackground();
            backgroundBitmap = bitmap;
        }
        backgroundImage.setImageBitmap(backgroundBitmap);
    }

    private void setMaskImage(String maskPath) {
        if ( maskImage.getVisibility() != View.VISIBLE ) {
            maskImage.setVisibility(View.VISIBLE);
        }

        BitmapHelper.recycleDrawable(maskImage);
        Bitmap maskBitmap = null;

        // Mask decoding is sampled by device tier: full size on high-end, half on mid-range and a
        // quarter on low-end. With no tier flag set, maskBitmap stays null and the mask is
        // cleared.
        if (AppConfig.highEndDevice) {
            maskBitmap = BitmapHelper.decodeAsset(getResources(), maskPath);
        } else if (AppConfig.midRangeDevice) {
            maskBitmap = BitmapHelper.decodeAssetSampled(getResources(), maskPath, 2);
        } else if (AppConfig.lowEndDevice) {
            maskBitmap = BitmapHelper.decodeAssetSampled(getResources(), maskPath, 4);
        }
        maskImage.setImageBitmap(maskBitmap);
    }


    public BgImageItem getBackgroundRes() {
        return background;
    }

    public BgImageItem getcurBackgroundRes() {
        return currentBackground;
    }

    public void setImages(final ArrayList<Uri> imageUris) {
        // Kept so later blur backgrounds can pick from these images.
        this.imageUris = imageUris;
        if (imageLoadingListener != null) {
            imageLoadingListener.onLoadStart();
        }

        if (collageLoadingListener != null) {
            collageLoadingListener.onLoadStart();
        }

        if (puzzleDescriptor != null && puzzleDescriptor.hasBlurBackground()) {
            // The blur index is 1-based; 0, or an index past the list, skips the blur.
            int position = puzzleDescriptor.getBlurImageIndex() - 1;
            if (position >= 0 && position < imageUris.size() ) {
                BitmapLoader bitmapLoader = new BitmapLoader();
                bitmapLoader.setSource(getContext(), imageUris.get(position), 400);
                bitmapLoader.setListener(new BitmapConsumer() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                backgroundBitmap.recycle();
                                backgroundBitmap = null;
                            }

                            Bitmap cropped400 = BitmapUtils.centerCrop(bitmap, 400, 400);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            // Uses radius 16 with no white wash and no exception handling, unlike
                            // setBlurBackground.
                            backgroundBitmap = StackBlur.blur(cropped400, 16, true);

                            backgroundImage.setImageBitmap(backgroundBitmap);
                        }
                    }
                });
                bitmapLoader.startLoad();

            }
        }

        // Sum of each cell's longer side, used as the basis for splitting the decode budget.
        float totla_size = 0f;
        RectF rect = new RectF();
        for (ZoomLayoutView zoomLayout : puzzle.getCells() ) {
            zoomLayout.copyLocationRect(rect);
            totla_size += Math.max(rect.width(), rect.height());
        }

        int layoutSize;

        // The budget is a share of the screen width by cell count: 0.7, 0.85 or 1.0, or 0.55, 0.65
        // or 0.75 when highLayoutSize is false, raised by device tier. For example, a width of
        // 1080 with 4 cells on a high-end device gives 918 * 1.6 = 1468 after int truncation.
        if (highLayoutSize) {
            if (puzzle.getCells().size() <=3) {
                layoutSize = Math.round(AssetUtils.getScreenWidth() * 0.7f);
            } else if (puzzle.getCells().size() == 4) {
                layoutSize = Math.round(AssetUtils.getScreenWidth() * 0.85f);
            } else {
                layoutSize = Math.round(AssetUtils.getScreenWidth());
            }

            // Compound assignment to an int truncates the product.
            if (AppConfig.midRangeDevice) {
                layoutSize *= 1.2f;
            } else if (AppConfig.highEndDevice) {
                layoutSize *= 1.6f;
            }
        } else {
            if (puzzle.getCells().size() <=3) {
                layoutSize = Math.round(AssetUtils.getScreenWidth() * 0.55f);
            } else if (puzzle.getCells().size() == 4) {
                layoutSize = Math.round(AssetUtils.getScreenWidth() * 0.65f);
            } else {
                layoutSize = Math.round(AssetUtils.getScreenWidth() * 0.75f);
            }

            if (AppConfig.midRangeDevice) {
                layoutSize *= 1.0f;
            } else if (AppConfig.highEndDevice) {
                layoutSize *= 1.4f;
            }
        }

        // Each cell is decoded at its longer side times this scale, so the sizes add up to about
        // layoutSize. For example, four cells with a longer side of 0.5 give a total of 2.0, a
        // scale of 734 and 367 per cell.
        float layout_scale = layoutSize / totla_size;
        int imagePos = 0;
        List<Uri> normalizedUris = new ArrayList<Uri>();
        for (ZoomLayoutView zoomLayout : puzzle.getCells() ) {
            CollageInfo imageSource = zoomLayout.getImageInfo();
            // The image index is 1-based; cells with an index of 0 or below take the next
            // sequential position in turn.
            int pos = imageSource.getImageIndex() - 1;
            if ( pos < 0 ) {
                pos = imagePos;
                imagePos++;
            }

            // Indexes past the list are dropped, so normalizedUris can be shorter than the cell
            // list.
            if ( pos < imageUris.size()){
                normalizedUris.add(imageUris.get(pos));
            }

            zoomLayout.copyLocationRect(rect);
            zoomLayout.setImageSize((int) (Math.max(rect.width(), rect.height()) * layout_scale));
        }
        // Loading starts at cell 0 and URI 0, and each callback starts the next load.
        loadImagesSequentially(0, 0,puzzle.getCells(), normalizedUris);

    }

    /**
     * Loads cell idx, then calls itself from the callback for idx + 1, so only one load runs at a
     * time. uri is the position in imageUris and wraps to 0 after the last one; once idx reaches
     * the cell count, the finishing steps run.
     */
    public void loadImagesSequentially(final int idx, int uri, final List<ZoomLayoutView> zoomLayouts, final List<Uri> imageUris) {
        if (idx < zoomLayouts.size() ) {
            BitmapLoader bitmapLoader = new BitmapLoader();
            final ZoomLayoutView zoomLayout = zoomLayouts.get(idx);
            // Stays hidden until FadeInTask reveals it.
            zoomLayout.setVisibility(View.INVISIBLE);

            // Cells beyond the number of URIs load with a null source; for example, with 3 URIs,
            // cell 3 fails 4 <= 3.
            if (idx + 1 <= imageUris.size() ) {
                bitmapLoader.setSource(getContext(), imageUris.get(uri), zoomLayout.getImageSize());
            } else {
                bitmapLoader.setSource(getContext(), null, zoomLayout.getImageSize());
            }

            final int finalUri = uri;
            bitmapLoader.setListener(new BitmapConsumer() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    CollageInfo sourceInfo = zoomLayout.getImageInfo();

                    // A null or recycled result skips this cell's image, but loading still moves
                    // on to the next cell.
                    if (bitmap != null && sourceInfo != null && !bitmap.isRecycled()) {
                        if (sourceInfo.isFlipHorizontal()) {
                            bitmap = BitmapHelper.flipHorizontal(bitmap, true);
                        }

                        if (sourceInfo.isFlipVertical()) {
                            bitmap = BitmapHelper.flipVertical(bitmap, true);
                        }

                        if ( idx + 1 <= imageUris.size() ) {
                            zoomLayout.setOriImageUri(imageUris.get(finalUri));
                        }else {
                            zoomLayout.setOriImageUri(null);
                        }

                        zoomLayout.setImageBitmap(bitmap);
                        System.gc();
                        // Path-shaped cells fade in after 100 ms and others at once; the fade runs
                        // from 0.1 to full alpha over 300 ms.
                        handler.postDelayed(new FadeInTask(), (zoomLayout instanceof PathLayout) ? 100 : 0);
                    }
                    int newUri;
                    // Wraps after the last URI; with 3 URIs, the positions run 0, 1, 2, 0.
                    if (finalUri >= imageUris.size()-1){
                        newUri = 0;
                    }else {
                        newUri= finalUri + 1;
                    }
                    loadImagesSequentially(idx + 1, newUri, zoomLayouts, imageUris);
                }

                class FadeInTask implements Runnable {
                    @Override
                    public void run() {
                        zoomLayout.setVisibility(VISIBLE);
                        zoomLayout.clearAnimation();
                        AlphaAnimation fadeInAnim = new AlphaAnimation(0.1f, 1.0f);
                        fadeInAnim.setDuration(300);
                        zoomLayout.startAnimation(fadeInAnim);
                    }
                }
            });

            bitmapLoader.startLoad();

        } else {
            // Runs once after the last cell: the shadow if it is enabled, the one-time default
            // padding, the mask, then both end callbacks.
            if (shadowEnabled) {
                shadowView.useSoftwareLayer(shadowView);
                shadowView.setVisibility(View.VISIBLE);
            }
            if(createPadding){
                setAllpadding(3);
                createPadding = false;
                currentBackground = null;
            }


            if (puzzleDescriptor != null && puzzleDescriptor.hasMask()) {
                setMaskImage(puzzleDescriptor.getMaskPath());
            }

            if (imageLoadingListener != null) {
                imageLoadingListener.onLoadEnd();
            }

            if (collageLoadingListener != null) {
                collageLoadingListener.onLoadEnd();
            }
        }

    }


    public void setShadow(boolean enable) {
        if (enable) {
            // The software layer is set whenever the shadow is shown; the flag is also read at the
            // end of image loading.
            shadowView.useSoftwareLayer(shadowView);
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
        shadowEnabled = enable;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setIsCreatePadding(boolean enable){
        createPadding = enable;
    }


    public void setSelectedEditListener(CollageView.OnEditStateListener actionListener) {
        collageView.setSelectedEditListener(actionListener);
    }

    public void recycleResources() {
        // Each resource is released in its own try block, so a failure is logged and the remaining
        // steps still run.
        try {
            if (puzzle != null) {
                List<ZoomLayoutView> zoomLayouts = puzzle.getCells();
                for (ZoomLayoutView zoomLayout : zoomLayouts) {
                    Bitmap bitmap = zoomLayout.getmBitmap();
                    // The cell drops its bitmap before that bitmap is recycled.
                    zoomLayout.setImageBitmap(null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(new Exception("Puzzle get bitmap and recycle : " + e.getMessage()));
        }

        try {
            backgroundImage.setImageBitmap(null);
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        } catch (Exception e) {
            Crashlytics.logException(new Exception("GB Bitmap : " + e.getMessage()));
        }

        try {
            BitmapHelper.recycleDrawable(maskImage);
        } catch (Exception e) {
            Crashlytics.logException(new Exception("Mask ImageView : " + e.getMessage()));
        }
        try {
            currentBackground = null;
            if(frameImage != null) {
                frameImage.recycleBitmaps();
            }
        } catch (Exception e){
            Crashlytics.logException(new Exception("Frame ImageView : " + e.getMessage()));
        }
    }

    public void setCollageLoadingListener(CollageLoadingListener collageLoadingListener) {
        this.collageLoadingListener = collageLoadingListener;
    }


    public void setCollageImageLoadingListener(LifecycleListener imageLoadingListener) {
        this.imageLoadingListener = imageLoadingListener;
    }



    public void setSeletLayoutColor(int color) {
        collageView.setSeletLayoutColor(color);
    }

    public void resetSelection() {
        collageView.resetSelection();
    }

    public SelectionFrameView getSelectedLayout(){
        return collageView.getSelectedLayout();
    }
    /**
     * Receives the start and end of the full image load and of the blur background loads.
     */
    public interface CollageLoadingListener {
        void onLoadStart();
        void onLoadEnd();
    }

    public CollageData getPuzzle(){
        return puzzle;
    }

    public void setIsHighLayoutSize(boolean value){
        highLayoutSize = value;
    }
    public void setSelectedImage(Bitmap bitmap, Uri originUri) {
        SelectionFrameView frameView = collageView.getSelectedLayout();
        // Replaces the picture only in the selected cell and records its origin URI; nothing
        // happens when no cell is selected.
        if (frameView != null ) {
            ZoomLayoutView selectedLayout = frameView.getSelectedImageLayout();
            if (selectedLayout != null) {
                selectedLayout.setImageBitmap(bitmap);
                selectedLayout.setOriImageUri(originUri);
            }
        }
    }

    private void prepareImageTransform () {
        // The transform panel is switched off before a sticker is added.
        imageTransformPanel = stickerCanvas.getImageTransformPanel();
        imageTransformPanel.setActive(false);
    }

    public void addSticker(Bitmap bitmap,float positionX,float positionY) {
        prepareImageTransform();

        try {
            // Existing stickers are deselected so the new one is the only selected sticker.
            for (StickerItem stickerInfo : stickerCanvas.getStickers()) {
                final Sticker item = stickerInfo.getSticker();
                if (item instanceof FlaggedSticker) {
                    ((FlaggedSticker) item).setSelected(false);
                }
            }

            FlaggedSticker flaggedSticker = new FlaggedSticker(getWidth());
            flaggedSticker.setSelected(true);

            // Adds a transparent margin: with stickerPadding 5, a 100 x 80 bitmap becomes 110 x
            // 90, with the source drawn at (5, 5) and then recycled.
            Bitmap paddingBitmap = Bitmap.createBitmap(bitmap.getWidth()+stickerPadding*2,bitmap.getHeight()+stickerPadding*2,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(paddingBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap,stickerPadding,stickerPadding, null);
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            flaggedSticker.setBitmap(paddingBitmap);

            final float scaleOfSticker;
            // Scales the sticker to a third of the view height on large screens and a fifth
            // otherwise; for example, a height of 1500 and a size of 250 give 1500 / 5 / 250 =
            // 1.2.
            if (AssetUtils.isLargeScreen()) {
                scaleOfSticker = (float)getHeight()/3/flaggedSticker.getSize();
            } else {
                scaleOfSticker = (float)getHeight()/5/flaggedSticker.getSize();
            }
            final Matrix translate = new Matrix();
            final Matrix rotate = new Matrix();
            final Matrix scale = new Matrix();

            scale.postScale(scaleOfSticker,scaleOfSticker);
            // Offsets by half the source size so the given position falls near the sticker's
            // centre.
            translate.postTranslate(positionX - bitmap.getWidth()/2 ,positionY - bitmap.getHeight()/2);

            currentSticker = flaggedSticker;
            stickerCanvas.addSticker(flaggedSticker, rotate, translate, scale);
            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }
            stickerCanvas.refreshStickers();

            // Focus, selection and the touch result are applied after the add has been processed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);

                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    public int getStickerCount(){
        // Returns 0 before the canvas exists.
        if(stickerCanvas != null) {
            return stickerCanvas.getStickersCount();
        }
        return 0;
    }

    public void restoreDrawings(){
        // restore drawing and brush drawing to viewGroup
        try{
            // Removing and re-adding each recorded view puts them back on top of photoEditor in
            // recorded order; any failure is logged.
            for (int i = 0; i < drawnViews.size(); i++) {
                photoEditor.removeView(drawnViews.get(i));
                photoEditor.addView(drawnViews.get(i));
            }
        } catch (Exception e){
            Crashlytics.logException(new Exception("when back to reedit and add remove and add draw"+e.getMessage()));
        }
    }

}
