/*
 * Draws drop shadows beneath each cell of a collage, either on screen in onDraw or onto a caller's
 * canvas at output size in drawShadows. For each cell it picks a shadow drawer from the cell's
 * renderer type. ClipMaskRenderer gets the special path drawer, ClipRenderer the oval, ClipDrawer
 * the path drawer and anything else the rounded rectangle. The four drawers are created once and
 * shared by all cells, so currentDrawer's setup and path are reset just before each cell is drawn.
 * setPuzzle must be called before either drawing method, since both iterate its cells.
 */
package com.cv.collage.collages.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cv.collage.collages.utils.DensityUtils;
import com.cv.collage.collages.collage.ClipDrawer;
import com.cv.collage.collages.collage.ClipMaskRenderer;
import com.cv.collage.collages.collage.ClipRenderer;
import com.cv.collage.collages.collage.DisplayScaler;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.layout.ClippedPathLayout;
import com.cv.collage.collages.collage.layout.LinePolygonLayout;
import com.cv.collage.collages.collage.layout.PathLayout;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.shadow.OvalShadowDrawer;
import com.cv.collage.collages.shadow.PathShadowDrawer;
import com.cv.collage.collages.shadow.RectShadowDrawer;
import com.cv.collage.collages.shadow.ShadowConfig;
import com.cv.collage.collages.shadow.ShadowDepth;
import com.cv.collage.collages.shadow.ShadowDrawer;
import com.cv.collage.collages.shadow.SpecialShadowDrawer;

import java.util.List;

public class ShadowBackgroundView extends View {

    /**
     * Depth3 settings used by onDraw. drawShadows builds and rescales its own config for each cell
     * instead.
     */
    private ShadowConfig depthConfig;

    public enum ShapeType {
        RECT,
        OVAL,
        PATH,
        SPECIAL_PATH,
    }
    /**
     * Starts as the rect drawer and is reassigned for each cell, so after a draw it holds the last
     * cell's drawer.
     */
    private ShadowDrawer currentDrawer = null;
    private RectShadowDrawer rectDrawer;
    private OvalShadowDrawer ovalDrawer;
    private PathShadowDrawer pathDrawer;
    private SpecialShadowDrawer specialDrawer;

    private CollageData puzzle;
    private RectF bounds;

    private float layoutRound = 0;
    /**
     * Replaced by the puzzle's scale in setPuzzle and multiplied by layoutRound to give the rect
     * corner radius.
     */
    private float puzzleRound = DisplayScaler.baseSize;
    /**
     * Passed to the special drawer only in onDraw.
     */
    private float pathStrokeWidth;

    public ShadowBackgroundView(Context context) {
        super(context);
        initDrawers();
    }

    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawers();
    }

    private void initDrawers() {
        depthConfig = new ShadowConfig();
        depthConfig.init(getContext(), ShadowDepth.Depth3);

        ovalDrawer = new OvalShadowDrawer();
        rectDrawer = new RectShadowDrawer();
        pathDrawer = new PathShadowDrawer();
        specialDrawer = new SpecialShadowDrawer(getContext());

        currentDrawer = rectDrawer;

        bounds = new RectF();
    }

    @Deprecated
    public void setShape(boolean IsRect) {
        if (IsRect) {
            if (!(currentDrawer instanceof RectShadowDrawer)) {
                currentDrawer = rectDrawer;
            }
        } else {
            if (!(currentDrawer instanceof OvalShadowDrawer)) {
                currentDrawer = ovalDrawer;
            }
        }
    }

    /**
     * A null type leaves currentDrawer as it was.
     */
    public void setShape(ShapeType type) {
        if (type == ShapeType.RECT) {
            if (!(currentDrawer instanceof RectShadowDrawer)) {
                currentDrawer = rectDrawer;
            }
        } else if (type == ShapeType.OVAL) {
            if (!(currentDrawer instanceof OvalShadowDrawer)) {
                currentDrawer = ovalDrawer;
            }
        } else if (type == ShapeType.PATH) {
            if (!(currentDrawer instanceof PathShadowDrawer)) {
                currentDrawer = pathDrawer;
            }
        }
        else if(type == ShapeType.SPECIAL_PATH) {
            if (!(currentDrawer instanceof SpecialShadowDrawer)) {
                currentDrawer = specialDrawer;
            }
        }
    }

    public void setPuzzle(CollageData puzzle) {
        this.puzzle = puzzle;
        // puzzle must be non-null here, since its scale is read at once.
        this.puzzleRound = puzzle.getScale();
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    public void setPathStrokeWidth(float width){
        pathStrokeWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Padded rects are in layout coordinates, so each is shifted by the view's left and top
        // padding before use.
        for (ZoomLayoutView layout : puzzle.getCells()) {
            layout.copyPaddedRect(bounds);
            bounds.left += getPaddingLeft();
            bounds.right += getPaddingLeft();

            bounds.top += getPaddingTop();
            bounds.bottom += getPaddingTop();

            // The radius is set for every cell but used only by the rect drawer. For example,
            // scale 2 and layoutRound 5 pass 10 to scaleDp.
            rectDrawer.setRoundRadius(DisplayScaler.getInstance().scaleDp(puzzleRound * layoutRound));

            // The first matching check wins, so ClipMaskRenderer is tested before ClipRenderer and
            // ClipDrawer.
            if (layout.getLayoutDraw() instanceof ClipMaskRenderer) {
                setShape(ShapeType.SPECIAL_PATH);
            } else if (layout.getLayoutDraw() instanceof ClipRenderer) {
                setShape(ShapeType.OVAL);
            } else if (layout.getLayoutDraw() instanceof ClipDrawer) {
                setShape(ShapeType.PATH);
            } else {
                setShape(ShapeType.RECT);
            }

            // Oval shadows are made circular here; the other drawers keep the rect as it is.
            squareBounds(bounds);

            if(currentDrawer instanceof SpecialShadowDrawer){
                ((SpecialShadowDrawer) currentDrawer).setStrokeWidth(pathStrokeWidth);
            }
            // Bounds are truncated to ints, which drops fractional pixels.
            currentDrawer.setup(depthConfig, (int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);

            // Path-based drawers get the cell's outline after setup: getPath for polygon cells and
            // getDrawPath for clipped-path and mask cells.
            if (currentDrawer instanceof PathShadowDrawer && layout instanceof LinePolygonLayout) {
                ((PathShadowDrawer) currentDrawer).setPath(((LinePolygonLayout) layout).getPath());
            }
            if (currentDrawer instanceof PathShadowDrawer && layout instanceof ClippedPathLayout) {
                ((PathShadowDrawer) currentDrawer).setPath(((ClippedPathLayout) layout).getDrawPath());
            }
            if(currentDrawer instanceof SpecialShadowDrawer && layout instanceof PathLayout){
                ((SpecialShadowDrawer)currentDrawer).setPath(((PathLayout)layout).getDrawPath());
            }

            currentDrawer.draw(canvas);
        }
    }

    public void useSoftwareLayer(View targetView) {
        // Layer types exist only from API 11, so earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            targetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Maps each cell onto the output canvas by applying the padding and scale matrix, then
     * DisplayScaler.scaleValue from bitmap size to view size on each edge. Shadow offsets and blur
     * are rescaled for each cell between this view's height and viewHeight. Path outlines are
     * rebuilt in output coordinates rather than reused from the layout.
     */
    public void drawShadows(Canvas canvas, float scaleX, float scaleY, float padding, int viewWidth, int viewHeight, int bitmapWidth, int bitmapHeight) {
        DisplayScaler scaler = DisplayScaler.getInstance();
        Matrix matrix = new Matrix();
        // The translate comes before the scale, so the padding is scaled too. With padding 10 and
        // scaleX 2, a cell edge at x=50 maps to x=120.
        matrix.postTranslate(padding, padding);
        matrix.postScale(scaleX, scaleY);
        RectF tmpRect = new RectF();
        for (ZoomLayoutView layout : puzzle.getCells()) {
            layout.copyPaddedRect(tmpRect);

            matrix.mapRect(tmpRect);

            float left = DisplayScaler.scaleValue(tmpRect.left, viewWidth, bitmapWidth);
            float top = DisplayScaler.scaleValue(tmpRect.top, viewHeight, bitmapHeight);
            float right = DisplayScaler.scaleValue(tmpRect.right, viewWidth, bitmapWidth);
            float bottom = DisplayScaler.scaleValue(tmpRect.bottom, viewHeight, bitmapHeight);

            RectF bounds = new RectF(left, top, right, bottom);

            // The radius is scaled against the larger canvas side rather than converted from dp.
            rectDrawer.setRoundRadius(scaler.scaleToBase(puzzleRound * layoutRound, Math.max(canvas.getWidth(), canvas.getHeight())));

            if (layout.getLayoutDraw() instanceof ClipMaskRenderer) {
                setShape(ShapeType.SPECIAL_PATH);
            } else if (layout.getLayoutDraw() instanceof ClipRenderer) {
                setShape(ShapeType.OVAL);
            } else if (layout.getLayoutDraw() instanceof ClipDrawer) {
                setShape(ShapeType.PATH);
            } else {
                setShape(ShapeType.RECT);
            }

            squareBounds(bounds);

            // specialDrawer receives the view size even when another drawer is current.
            specialDrawer.setViewSize(viewWidth, viewHeight);

            // A fresh config per cell keeps the rescaled offsets out of depthConfig, which onDraw
            // uses.
            ShadowConfig confg = new ShadowConfig();
            confg.init(getContext(), ShadowDepth.Depth3);
            confg.bottomOffset = scaler.scaleValue(confg.bottomOffset, viewHeight, getHeight());
            confg.topOffset = scaler.scaleValue(confg.topOffset, viewHeight, getHeight());
            confg.bottomBlur = scaler.scaleValue(confg.bottomBlur, viewHeight, getHeight());
            confg.topBlur = scaler.scaleValue(confg.topBlur, viewHeight, getHeight());

            currentDrawer.setup(confg, (int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);

            if (currentDrawer instanceof PathShadowDrawer && layout instanceof LinePolygonLayout) {//polygon
                // Path drawers are set up again over an area from the canvas origin to the cell's
                // right and bottom, so the outline's absolute coordinates fall inside it.
                currentDrawer.setup(confg, 0, 0, (int)bounds.right, (int)bounds.bottom);
                Path path = new Path();
                LinePolygonLayout polygon = (LinePolygonLayout)layout;
                // A nonzero round means curved edges. The Bezier list is read in triples (vertex,
                // control, end), so its size must be a multiple of three or the i+1 and i+2 reads
                // run past the end.
                if((polygon).getLayoutRound() != 0){//curve
                    List<PointF> points = polygon.getBezierPointList();

                    boolean firstPoint = true;
                    for(int i = 0; i < points.size(); i += 3){
                        // Each point goes through scaleValue, is multiplied by scaleX or scaleY,
                        // and is then shifted by twice the padding.
                        float vx = DisplayScaler.scaleValue(points.get(i).x, viewWidth, bitmapWidth) * scaleX + 2 * padding;
                        float vy = DisplayScaler.scaleValue(points.get(i).y, viewHeight, bitmapHeight) * scaleY + 2 * padding;
                        if(firstPoint) {
                            firstPoint = false;
                            path.moveTo(vx, vy);
                        }
                        path.lineTo(vx, vy);

                        float mx = DisplayScaler.scaleValue(points.get(i + 1).x, viewWidth, bitmapWidth) * scaleX + 2 * padding;
                        float my = DisplayScaler.scaleValue(points.get(i + 1).y, viewHeight, bitmapHeight) * scaleY + 2 * padding;

                        float ex = DisplayScaler.scaleValue(points.get(i + 2).x, viewWidth, bitmapWidth) * scaleX + 2 * padding;
                        float ey = DisplayScaler.scaleValue(points.get(i + 2).y, viewHeight, bitmapHeight) * scaleY + 2 * padding;

                        path.quadTo(mx, my, ex, ey);
                    }
                }else {//normal polygon
                    boolean firstPoint = true;
                    for (PointF point : polygon.getVertexPointList()) {
                        float vx = DisplayScaler.scaleValue(point.x, viewWidth, bitmapWidth) * scaleX + 2 * padding;
                        float vy = DisplayScaler.scaleValue(point.y, viewHeight, bitmapHeight) * scaleY + 2 * padding;

                        if(firstPoint) {
                            firstPoint = false;
                            path.moveTo(vx, vy);
                        }

                        Log.i("MyData", "name " + polygon.getName() + " x " + vx + " y " + vy);

                        path.lineTo(vx, vy);
                    }
                }

                path.close();//close path to draw shadow
                ((PathShadowDrawer) currentDrawer).setPath(path);
            } else if (currentDrawer instanceof PathShadowDrawer && layout instanceof ClippedPathLayout) {
                currentDrawer.setup(confg, 0, 0, (int)bounds.right, (int)bounds.bottom);

                ClippedPathLayout clipLayout = ((ClippedPathLayout) layout);
                Path path = new Path(clipLayout.getDrawPath());
                RectF bound = new RectF();
                layout.copyPaddedRect(bound);
                // Both axes are scaled by the width ratio viewWidth * scaleX / bitmapWidth, and
                // the outline is then moved to the cell's mapped top-left. For example, viewWidth
                // 1000, scaleX 1 and bitmapWidth 500 double the outline.
                float shapeResize = viewWidth * scaleX / bitmapWidth;
                Matrix shapeMatrix = new Matrix();
                shapeMatrix.setScale(shapeResize, shapeResize);
                float mx = DisplayScaler.scaleValue(bound.left, viewWidth, bitmapWidth) * scaleX + 2 * padding;
                float my = DisplayScaler.scaleValue(bound.top, viewHeight, bitmapHeight) * scaleY + 2 * padding;
                shapeMatrix.postTranslate(mx, my);
                path.transform(shapeMatrix);
                path.close();//close path to draw shadow
                ((PathShadowDrawer) currentDrawer).setPath(path);
            } else if (currentDrawer instanceof SpecialShadowDrawer && layout instanceof PathLayout) {
                currentDrawer.setup(confg, 0, 0, (int)bounds.right, (int)bounds.bottom);

                // Same scaling and placement as the clipped-path branch above, applied to
                // mask-rendered cells.
                PathLayout clipLayout = ((PathLayout) layout);
                Path path = new Path(clipLayout.getDrawPath());
                RectF bound = new RectF();
                layout.copyPaddedRect(bound);
                float shapeResize = viewWidth * scaleX / bitmapWidth;
                Matrix shapeMatrix = new Matrix();
                shapeMatrix.setScale(shapeResize, shapeResize);
                float mx = DisplayScaler.scaleValue(bound.left, viewWidth, bitmapWidth) * scaleX + 2 * padding;
                float my = DisplayScaler.scaleValue(bound.top, viewHeight, bitmapHeight) * scaleY + 2 * padding;
                shapeMatrix.postTranslate(mx, my);
                path.transform(shapeMatrix);
                path.close();//close path to draw shadow
                ((SpecialShadowDrawer) currentDrawer).setPath(path);
            }

            // Special shapes are drawn as a blurred alpha mask instead of through the drawer's
            // draw. extractAlpha applies the blur and reports in offset where the blurred mask
            // sits relative to the source, and the canvas is shifted by that offset so the blur
            // lines up with the shape.
            if(currentDrawer instanceof SpecialShadowDrawer){
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Alpha 90 of 255 gives about 35% opacity.
                p.setAlpha(90);
                BlurMaskFilter filter = new BlurMaskFilter((float)15, BlurMaskFilter.Blur.NORMAL);
                p.setMaskFilter(filter);
                int[] offset = new int[2];
                Bitmap mask = ((SpecialShadowDrawer) currentDrawer).createMask((float) 2);
                mask = mask.extractAlpha(p, offset);

                canvas.translate(offset[0], offset[1]);
                canvas.drawBitmap(mask, 0, 0, p);
                // Shifting back leaves later cells drawing in unshifted coordinates.
                canvas.translate(-offset[0], -offset[1]);
            }
            else {
                currentDrawer.draw(canvas);
            }
        }
    }

    /**
     * Only the oval drawer gets square bounds, centred in the original rect. A 100x60 rect loses
     * 20 from the left and 20 from the right, leaving 60x60.
     */
    private void squareBounds(RectF bounds){
        if(currentDrawer != ovalDrawer){
            return;
        }
        if (bounds.width() < bounds.height()) {
            float shiftY = (bounds.height() - bounds.width()) / 2;
            bounds.top += shiftY;
            bounds.bottom -= shiftY;
        } else {
            float shiftX = (bounds.width() - bounds.height()) / 2;
            bounds.left += shiftX;
            bounds.right -= shiftX;
        }
    }
}
