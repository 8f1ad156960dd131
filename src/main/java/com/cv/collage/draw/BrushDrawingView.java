package com.cv.collage.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

/**
 * Transparent layer that records finger strokes as paths while drawing mode is on. The pencil
 * paints with the brush colour, size and opacity (0 to 100); the eraser (reset()) paints with a
 * CLEAR xfermode, so it wipes strokes on this layer only and the collage underneath stays. Each
 * stroke keeps its own paint. Finished strokes sit on an undo stack, undone ones on a redo stack,
 * and every change is reported to the BrushChangeListener.
 */
public class BrushDrawingView extends View {
    private static final float TOUCH_TOLERANCE = 4;

    private float brushSize = 25;
    private float brushEraserSize = 50;
    private int opacity = 100;
    private int brushColor = Color.BLACK;
    private int brushEraserColor = Color.WHITE;

    private final Stack<LinePath> drawnPaths = new Stack<>();
    private final Stack<LinePath> redoPaths = new Stack<>();
    private final Paint drawPaint = new Paint();
    private Path path = new Path();
    private float touchX, touchY;

    private boolean brushDrawMode;
    private boolean eraserMode;
    private BrushChangeListener brushViewChangeListener;

    public BrushDrawingView(Context context) {
        super(context);
        // The layer gives CLEAR transparent pixels to wipe instead of punching through the window.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        usePencil();
    }

    private void usePencil() {
        eraserMode = false;
        drawPaint.setXfermode(null);
        drawPaint.setColor(brushColor);
        drawPaint.setAlpha(Math.round(opacity * 2.55f));
        drawPaint.setStrokeWidth(brushSize);
    }

    private void useEraser() {
        eraserMode = true;
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawPaint.setColor(brushEraserColor);
        drawPaint.setStrokeWidth(brushEraserSize);
    }

    /**
     * Turning drawing on always takes up the pencil; turning it off keeps the drawing shown.
     */
    public void setBrushDrawingMode(boolean brushDrawMode) {
        this.brushDrawMode = brushDrawMode;
        if (brushDrawMode) {
            usePencil();
        }
    }

    public boolean getBrushDrawingMode() {
        return brushDrawMode;
    }

    // The pencil settings below reach the paint at once unless the eraser is in use.
    public void setBrushSize(float size) {
        brushSize = size;
        if (!eraserMode) {
            usePencil();
        }
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setBrushColor(int color) {
        brushColor = color;
        if (!eraserMode) {
            usePencil();
        }
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        if (!eraserMode) {
            usePencil();
        }
    }

    public int getOpacity() {
        return opacity;
    }

    public void setBrushEraserSize(float brushEraserSize) {
        this.brushEraserSize = brushEraserSize;
        if (eraserMode) {
            useEraser();
        }
    }

    public float getEraserSize() {
        return brushEraserSize;
    }

    public void setBrushEraserColor(int color) {
        brushEraserColor = color;
        if (eraserMode) {
            useEraser();
        }
    }

    /**
     * Switches to the eraser with drawing on.
     */
    public void startEraser() {
        brushDrawMode = true;
        useEraser();
    }

    /**
     * Moves the newest stroke to the redo stack. Returns whether strokes remain to undo.
     */
    public boolean undo() {
        if (!drawnPaths.empty()) {
            redoPaths.push(drawnPaths.pop());
            invalidate();
            if (brushViewChangeListener != null) {
                brushViewChangeListener.onDrawingRemoved(this);
            }
        }
        return !drawnPaths.empty();
    }

    /**
     * Puts the newest undone stroke back. Returns whether strokes remain to redo.
     */
    public boolean redo() {
        if (!redoPaths.empty()) {
            drawnPaths.push(redoPaths.pop());
            invalidate();
            if (brushViewChangeListener != null) {
                brushViewChangeListener.onDrawingAdded(this);
            }
        }
        return !redoPaths.empty();
    }

    /**
     * Drops every stroke, undone ones included, without telling the listener.
     */
    public void clearAll() {
        drawnPaths.clear();
        redoPaths.clear();
        path.reset();
        invalidate();
    }

    public void setBrushViewChangeListener(BrushChangeListener brushViewChangeListener) {
        this.brushViewChangeListener = brushViewChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (LinePath linePath : drawnPaths) {
            canvas.drawPath(linePath.path, linePath.paint);
        }
        canvas.drawPath(path, drawPaint);
    }

    /**
     * Without drawing mode the touch is not taken, so it reaches the collage underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!brushDrawMode) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                touchX = x;
                touchY = y;
                if (brushViewChangeListener != null) {
                    brushViewChangeListener.startBrushDrawing();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the line through the midpoints, skipping moves below the tolerance.
                if (Math.abs(x - touchX) >= TOUCH_TOLERANCE || Math.abs(y - touchY) >= TOUCH_TOLERANCE) {
                    path.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
                    touchX = x;
                    touchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A finished stroke keeps a copy of the paint and makes the undone strokes stale.
                path.lineTo(x, y);
                drawnPaths.push(new LinePath(path, new Paint(drawPaint)));
                redoPaths.clear();
                path = new Path();
                if (brushViewChangeListener != null) {
                    brushViewChangeListener.onDrawingAdded(this);
                    brushViewChangeListener.endBrushDrawing();
                }
                break;
        }
        invalidate();
        return true;
    }

    private static class LinePath {
        final Path path;
        final Paint paint;

        LinePath(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
