/*
 * An image view for cutting shapes out of a picture, with two modes switched by setDraw. In draw
 * mode, onTouchEvent feeds beginStroke and continueStroke to trace a smoothed freehand path. On
 * release the path is closed back to its start point, and onDraw strokes it, erases its interior
 * with DST_OUT and shows a magnified copy of the screen under the finger in a top corner. In mask
 * mode, a bitmap given to setMaskBitmap is erased from the image through baseMatrix. One-finger
 * drags move it, two-finger pinches scale and rotate it, and the corner rotate icon resizes and
 * turns it about the mask's centre.
 */
package com.cv.collage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.R;
import com.cv.collage.collages.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CutoutView extends AppCompatImageView {
    private int scaleStep = 1;
    private Path cutoutPath, outputPath;
    private Paint paint;
    private Bitmap maskBitmap;
    /**
     * Transform from mask bitmap coordinates to view coordinates; drags, pinches and the rotate
     * handle post-concatenate onto it, and setDraw resets it.
     */
    private Matrix baseMatrix = new Matrix();
    private float startAngle;
    private float startSpan;
    private PointF pivot;
    private PointF lastPoint;
    private float lastX, lastY;
    private float midX, midY;
    private boolean drawMode = true;
    private List<PointF> pathPoints;
    private List<Integer> xCoords = new ArrayList<>();
    private List<Integer> yCoords = new ArrayList<>();
    private PointF startPoint;
    /**
     * pathClosed gates the filled cut-out in drawCutout; scaling records whether the current
     * gesture began on the rotate icon.
     */
    private boolean pathClosed, scaling;
    private int[] windowLocation;
    /**
     * Two-finger angle in degrees and distance in px from the previous event; each move applies
     * only the change since then.
     */
    protected float pinchAngle, pinchDistance;
    private int canvasWidth, canvasHeight;
    private int cornerSize;
    private RectF cornerRect;
    /**
     * Converts dp to px with +0.5 rounding; at density 3 this gives (int) 30.5 = 30 px.
     */
    private int handleRadius = (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5);
    private float rotateIconRadius = (float) (15 * getContext().getResources().getDisplayMetrics().density + 0.5);
    private float strokeWidth = (float) (1 * getContext().getResources().getDisplayMetrics().density + 0.5);
    private Activity activity;
    private float padding = (float) (20 * getContext().getResources().getDisplayMetrics().density + 0.5);
    private PointF tempPoint = new PointF();
    private float scale = 1;
    /**
     * Last move position in view coordinates; it is set only between a move and release, and it
     * drives the magnifier.
     */
    private PointF touchPoint;
    private float distance = DensityUtils.dp2px(getContext(), 50);
    private Drawable rotateIcon;
    private Drawable anchorIcon;
    float offsetX = 0;
    float offsetY = 0;
    private float[] boundsPoints;
    private Drawable greenIcon;
    private OnPointerMoveListener pointerMoveListener;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initPaths();

        pathPoints = new ArrayList<>();
        // Each magnifier square is a third of the screen width on a side.
        cornerSize = DensityUtils.getScreenWidth(getContext()) / 3;
        rotateIcon  = getResources().getDrawable(R.drawable.icon_rotate);
        anchorIcon = getResources().getDrawable(R.drawable.shape_red);
        greenIcon = getResources().getDrawable(R.drawable.shape_green);

        // A software layer renders the view into its own bitmap, so the DST_OUT drawing in onDraw
        // erases this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas width is kept for updateCornerRect, which places the right-hand magnifier
        // square against the right edge.
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        // Turns on anti-aliasing and bitmap filtering for everything drawn below, including the
        // scaled mask.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (drawMode) {
            drawCutout(canvas);
            // After the interior is erased, the outline is stroked with the shared accent paint.
            canvas.drawPath(cutoutPath, paint);
            drawAnchor(canvas);
            if (touchPoint != null && cornerRect != null) {
                Bitmap bitmap = getThumbnailsBitmap();
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRect, paint);
                // The same stroke paint frames the magnified square.
                canvas.drawRect(cornerRect, paint);
            }
        } else {
            // The shared stroke paint keeps this DST_OUT mode until setDraw rebuilds it through
            // initPaint. As a result, the mask removes its own shape from the image instead of
            // being painted on it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            if (baseMatrix != null && maskBitmap != null && !maskBitmap.isRecycled()) {
                canvas.drawBitmap(maskBitmap, baseMatrix, paint);
            }
            drawBorder(canvas);
        }
    }

    /**
     * Copies an 80 dp square of the whole window, centred on the touch point. The centre is found
     * by adding this view's window offset to the view-relative touchPoint.
     */
    public Bitmap getThumbnailsBitmap() {
            // The window the view is attached to and where the view stands in it.
            activity = (Activity) getContext();
            windowLocation = new int[2];
            getLocationInWindow(windowLocation);
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap canvasBitmap = view.getDrawingCache();
            // At density 3 the square is 240 px, so a touch at window x 50 gives startX 50 − 120 =
            // −70, which the clamps below raise to 0.
            int size = DensityUtils.dp2px(getContext(), 80);
            float startX = windowLocation[0] + touchPoint.x - size / 2;
            float startY = windowLocation[1] + touchPoint.y - size / 2;

            if (startX < 0) startX = 0;
            if (startY < 0) startY = 0;
            // The square is pushed back inside the captured window image at the right and bottom
            // edges.
            if ((startX + size) > canvasBitmap.getWidth())
                startX = canvasBitmap.getWidth() - size;
            if ((startY + size) > canvasBitmap.getHeight())
                startY = canvasBitmap.getHeight() - size;

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The cache stays enabled: building it draws this view again, and turning it off there
            // would destroy the cache the outer call is reading.
            Bitmap bitmap = Bitmap.createBitmap(canvasBitmap, (int) (startX), (int) (startY), size, size);
            return bitmap;
    }

    /**
     * Draws the start marker as a square of side 2 × handleRadius centred on the first touch.
     * onTouchEvent swaps it between red while tracing and green once the path is closed.
     */
    private void drawAnchor(Canvas canvas) {
        if (startPoint != null) {
            anchorIcon.setBounds((int) (startPoint.x - handleRadius), (int) (startPoint.y - handleRadius),
                    (int) (startPoint.x + handleRadius), (int) (startPoint.y + handleRadius));
            anchorIcon.draw(canvas);
        }
    }

    /**
     * Fills the closed path with DST_OUT on a local paint, erasing the enclosed image pixels; an
     * open path is left unfilled, so only its stroke shows.
     */
    private void drawCutout(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (pathClosed) {
            canvas.drawPath(cutoutPath, paint);
        }

        paint.setXfermode(null);
    }

    /**
     * Recycles the mask it held before taking the new one, then redraws; the view owns the bitmap
     * from here on, and setDraw(true) recycles it too.
     */
    public void setMaskBitmap(Bitmap maskBitmap) {
        if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
            this.maskBitmap.recycle();
        }
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 5f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * New Path objects replace the old ones instead of being reset, so a Path obtained earlier
     * from getPath is left as it was.
     */
    private void initPaths() {
        cutoutPath = new Path();
        outputPath = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking off the pointer index lets secondary-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Called with no null check, so setOnPointerMoveListener must be set before the
                // first touch.
                pointerMoveListener.onPointerMove();
                // Each new gesture starts a fresh path and recomputes the pivot from the mask's
                // current position; the pivot is null when no mask is set.
                initPaths();
                xCoords.clear();
                yCoords.clear();
                beginStroke(event);
                scaling = false;
                pivot = getMaskCenter();
                if (drawMode) {
                    anchorIcon = getResources().getDrawable(R.drawable.shape_red);
                    setBackgroundColor(Color.parseColor("#00000000"));
                    pathClosed = false;
                } else {
                    // A press on the rotate icon starts resize-and-rotate about the mask centre,
                    // recording the finger's starting distance and angle from it. Any other press
                    // drags the mask.
                    if (isOnRotateIcon((int) event.getX(), (int) event.getY())){
                        tempPoint.set(event.getX(), event.getY());
                        startSpan=pointDistance(pivot,tempPoint);
                        startAngle = touchAngle(event);
                        scaling = true;
                    }else{
                        scaling = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The pinch pivot is the midpoint of the first two fingers when the second one
                // lands, and it stays fixed for the rest of the pinch.
                if (event.getPointerCount() > 1) {
                    pinchDistance = pointerDistance(event);
                    pinchAngle = pointerAngle(event);
                    pivot = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger that stays down becomes index 0 and continues from its own position.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // touchPoint is set only after a move, so a tap without movement shows no
                // magnifier.
                continueStroke(event);
                touchPoint = new PointF(event.getX(), event.getY());
                updateCornerRect(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Release closes the outline with a curve back to the start point. Any exception
                // from that curve is reported to Crashlytics, and the path is still closed and
                // marked finished.
                if (drawMode) {
                    lastPoint = new PointF(event.getX(), event.getY());
                    try {
                        cutoutPath.quadTo(lastPoint.x, lastPoint.y, startPoint.x, startPoint.y);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    cutoutPath.close();
                    pathClosed = true;
                    anchorIcon = getResources().getDrawable(R.drawable.shape_green);
                    // The darkened background and the cleared touchPoint mark the finished cut-out
                    // and hide the magnifier.
                    setBackgroundColor(Color.parseColor("#bb000000"));
                    touchPoint = null;
                }
                break;
            }
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Starts a new outline at the touch point; startPoint later gives the anchor position and the
     * end of the closing curve.
     */
    private void beginStroke(MotionEvent event) {
        cutoutPath.reset();
        startPoint = new PointF(event.getX(), event.getY());
        pathPoints.clear();
        lastX = event.getX();
        lastY = event.getY();
        addPoint(lastX, lastY);
        cutoutPath.moveTo(lastX, lastY);
    }

    private void addPoint(float x, float y) {
        float[] pts = new float[2];
        pts[0] = x;
        pts[1] = y;
        getImageMatrix().mapPoints(pts);
        PointF point = new PointF();
        point.set(pts[0], pts[1]);
        pathPoints.add(point);
    }

    private void continueStroke(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves of less than 2 px on both axes are ignored without updating lastX and lastY, so
        // slow motion accumulates until it passes the threshold.
        if (dx >= 2 || dy >= 2) {
            // Each segment is a quadratic curve with the previous raw point as control and the
            // midpoint as end, which smooths the line. For example, last (100, 100) and now (110,
            // 104) give an end point of (105, 102).
            midX = (x + lastX) / 2;
            midY = (y + lastY) / 2;
            addPoint(midX, midY);

            if (drawMode) {
                pathClosed = false;

            } else {
                if (scaling) {
                    PointF temp= new PointF(event.getX(), event.getY());
                    float resultSpan=pointDistance(pivot,temp);
                    // The scale is a ratio to the span at the previous step, and startSpan is
                    // updated after zooming, so each move applies only the change since then. For
                    // example, a span growing from 200 to 220 px zooms by 1.1.
                    scale=resultSpan/startSpan;
                    if (maskBitmap != null) {
                        int iconSize = (int) (50 * getContext().getResources().getDisplayMetrics().density + 0.5);
                        // The mapped mask corners (width, height) and (0, 0) give the on-screen
                        // diagonal, which is compared squared against the squared 50 dp icon size.
                        float[] pts = getUpdateConnerPts();
                        float dx2 = pts[0] - pts[2];
                        float dy2 = pts[1] - pts[3];
                        float value = dx2 * dx2 + dy2 * dy2;
                        // stop shrinking once the mask diagonal gets smaller than the icon size
                        if (value < iconSize * iconSize) {
                            // Below that size, a shrinking move returns early and skips the zoom,
                            // the rotation, the path update and the lastX/lastY update; growing is
                            // still allowed. At density 3 the limit is 150 px, so a 140 px
                            // diagonal blocks shrinking.
                            if (scale <= 1) {
                                return;
                            }
                        }
                    }
                        zoomBy(scale);
                        startSpan = resultSpan;
                        // The rotation is the change in the finger's angle around the pivot since
                        // the last step, so the handle turns the mask as it circles the centre.
                        float currentAngle = touchAngle(event);
                        rotateBy(currentAngle-startAngle);
                        startAngle = currentAngle;

                } else {
                    // (midX − lastX) × 2 equals the full finger movement x − lastX, so the mask
                    // follows the finger. For example, lastX 100 and x 110 give midX 105 and a 10
                    // px shift.
                    baseMatrix.postTranslate((midX - lastX) * 2, (midY - lastY) * 2);
                    if (event.getPointerCount() >= 2) {
                        float distance = pointerDistance(event);
                        // A zero previous distance skips the zoom so nothing is divided by zero;
                        // the current distance and angle then become the base for the next move.
                        if (pinchDistance != 0) {
                            zoomBy(distance / pinchDistance);
                        }
                        pinchDistance = distance;
                        float angle = pointerAngle(event);
                        rotateBy(angle - pinchAngle);
                        pinchAngle = angle;
                    }

                }
            }
            // The path is extended in both modes, though onDraw only draws it in draw mode.
            cutoutPath.quadTo(lastX, lastY, midX, midY);
            lastX = x;
            lastY = y;

        }
    }

    /**
     * Switches mode and clears every trace of the last gesture: paint, paths, points, matrix,
     * anchor and magnifier.
     */
    public void setDraw(boolean flag) {
        drawMode = flag;
        initPaint();
        initPaths();
        yCoords.clear();
        xCoords.clear();
        pathPoints.clear();
        baseMatrix.reset();
        startPoint = null;
        lastPoint = null;
        touchPoint = null;
        midX = 0;
        midY = 0;

        if (drawMode) {
            // Entering draw mode frees the mask, so setMaskBitmap must be called again before
            // switching back to mask mode.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }

        } else {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                // The mask starts centred, using the view's current size and integer halves. For
                // example, a 1080 px wide view and a 400 px wide mask give a 340 px shift; the
                // view must be laid out and the mask set before this call.
                baseMatrix.postTranslate(getWidth() / 2 - maskBitmap.getWidth() / 2, getHeight() / 2 - maskBitmap.getHeight() / 2);

            }

        }
        if (drawMode) {
            setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            setBackgroundColor(Color.parseColor("#bb000000"));
        }

        invalidate();

    }

    /**
     * Returns the live matrix, so the caller sees later gestures, and any change it makes moves
     * the drawn mask.
     */
    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    private Point getMaxPoint() {
        if (yCoords.size() > 0 && xCoords.size() > 0) {
            Collections.sort(xCoords);
            Collections.sort(yCoords);
            return new Point(xCoords.get(xCoords.size() - 1), yCoords.get(yCoords.size() - 1));
        }
        return null;
    }

    private Point getMinPoint() {
        if (yCoords.size() > 0 && xCoords.size() > 0) {
            Collections.sort(xCoords);
            Collections.sort(yCoords);
            return new Point(xCoords.get(0), yCoords.get(0));
        }
        return null;
    }

    /**
     * Needs at least two pointers, and measures between indices 0 and 1 only.
     */
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Post-concatenated about the pivot, so the turn happens in view coordinates after all earlier
     * transforms; the pivot must be non-null.
     */
    public void rotateBy(float angle) {
        baseMatrix.postRotate(angle, pivot.x, pivot.y);
        invalidate();

    }

    /**
     * Scales both axes equally about the same pivot, which must be set.
     */
    public void zoomBy(float factor) {
        baseMatrix.postScale(factor, factor, pivot.x, pivot.y);
        invalidate();

    }

    /**
     * Gives the finger's angle around the pivot in degrees, from −180 to 180. Crossing the ±180
     * line makes one step near ±360°, which leaves the drawn rotation unchanged.
     */
    private float touchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - pivot.y, event.getX() - pivot.x));
    }

    private float pointerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
                event.getX(0) - event.getX(1)));
    }

    /**
     * Draws the mask's frame in mask-local coordinates mapped through baseMatrix, so it turns and
     * scales with the mask. The top-left corner sits at handleRadius − padding and the
     * bottom-right at size + handleRadius; at density 3 (30 and 60 px), a 400 px mask gets corners
     * at −30 and 430.
     */
    public void drawBorder(Canvas canvas) {
        Paint paint=new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setStrokeWidth(strokeWidth);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            float[] points = new float[8];
            points[0] = handleRadius - padding;
            points[1] = handleRadius - padding;
            points[2] = maskBitmap.getWidth() + handleRadius;
            points[3] = maskBitmap.getHeight() + handleRadius;

            points[4] = handleRadius - padding;
            points[5] = maskBitmap.getHeight() + handleRadius;
            points[6] = maskBitmap.getWidth() + handleRadius;
            points[7] = handleRadius - padding;

            // Array order is top-left, bottom-right, bottom-left, top-right, and the four lines
            // join them into a frame that may be rotated.
            baseMatrix.mapPoints(points);

            canvas.drawLine(points[0], points[1], points[6], points[7], paint);
            canvas.drawLine(points[0], points[1], points[4], points[5], paint);
            canvas.drawLine(points[4], points[5], points[2], points[3], paint);
            canvas.drawLine(points[6], points[7], points[2], points[3], paint);


            // The rotate icon is centred on the mapped bottom-right corner, and the bounds set
            // here are what isOnRotateIcon tests.
            rotateIcon.setBounds((int) (points[2] - rotateIconRadius),
                    (int) (points[3] - rotateIconRadius),
                    (int) (points[2] + rotateIconRadius), (int) (points[3] + rotateIconRadius));
            rotateIcon.draw(canvas);

        }

    }

    /**
     * Returns the same four framed corners as drawBorder, in view coordinates and the same order;
     * a mask must be set.
     */
    public float[] getBoundsPoints() {
        boundsPoints=new float[8];
        boundsPoints[0] = handleRadius - padding;
        boundsPoints[1] = handleRadius - padding;
        boundsPoints[2] = maskBitmap.getWidth() + handleRadius;
        boundsPoints[3] = maskBitmap.getHeight() + handleRadius;
        boundsPoints[4] = handleRadius - padding;
        boundsPoints[5] = maskBitmap.getHeight() + handleRadius;
        boundsPoints[6] = maskBitmap.getWidth() + handleRadius;
        boundsPoints[7] = handleRadius - padding;
        baseMatrix.mapPoints(boundsPoints);

        return boundsPoints;
    }
    /**
     * Accepts presses up to 4 px outside the rotate icon's last drawn bounds.
     */
    private boolean isOnRotateIcon(int x,int y){
        Rect frame=rotateIcon.getBounds();
        frame.inset(-4,-4);
        if (!frame.contains(x,y)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns the centre of the framed rectangle, not of the bitmap itself. For a 400 px wide mask
     * with handleRadius 30 and padding 60, x is (30 − 60 + 400 + 30) / 2 = 200 before mapping.
     */
    private PointF getMaskCenter() {
        if (maskBitmap == null) return null;
        float[] pts = new float[2];
        pts[0] = (handleRadius - padding + maskBitmap.getWidth() + handleRadius) / 2;
        pts[1] = (handleRadius - padding + maskBitmap.getHeight() + handleRadius) / 2;
        baseMatrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }
    private float pointDistance(PointF p1, PointF p2) {
        return (float) Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));

    }

    /**
     * Maps the bitmap's far corner (width, height) and its origin to view coordinates, giving the
     * diagonal that the shrink limit measures.
     */
    private float[] getUpdateConnerPts() {
        float[] pts = new float[4];
        pts[0] = maskBitmap.getWidth();
        pts[1] = maskBitmap.getHeight();
        pts[2] = 0;
        pts[3] = 0;
        baseMatrix.mapPoints(pts);
        return pts;

    }
    public void setOnPointerMoveListener(OnPointerMoveListener listener){
        this.pointerMoveListener=listener;
    }
    public interface OnPointerMoveListener{
        void onPointerMove();
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        invalidate();
    }

    public Path getPath() {
        return outputPath;
    }

    public void setPath(Path outputPath) {
        this.outputPath = outputPath;
    }
    /**
     * Places the magnifier in the top corner away from the finger. A finger in the top-left square
     * moves it to the top-right, and any other position, including the top-right square, puts it
     * top-left; the canvas width saved by the last onDraw is used.
     */
    private void updateCornerRect(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect leftRect = new Rect(0, 0, cornerSize, cornerSize);
        Rect rightRect = new Rect(canvasWidth - cornerSize, 0, canvasWidth, cornerSize);
        HandlePosition position;
        if (leftRect.contains(x, y)) {
            position = HandlePosition.left;
        } else if (rightRect.contains(x, y)) {
            position = HandlePosition.right;
        } else {
            position = HandlePosition.def;
        }
        switch (position) {
            case left:
                cornerRect = new RectF(rightRect);
                break;
            case right:
                cornerRect = new RectF(leftRect);
                break;
            case def:
                cornerRect = new RectF(0,0,cornerSize,cornerSize);
                break;
        }
    }

    private enum HandlePosition{
        left,
        right,
        def
    }
}
