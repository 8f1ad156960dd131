package com.cv.collage.sticker.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.cv.collage.collages.utils.DensityUtils;
import com.cv.collage.sticker.item.Sticker;

/**
 * Frame and handles of the selected sticker, and the gestures on it: dragging its body moves it,
 * dragging the rotate handle (bottom-right corner) turns and scales it about its centre. The
 * delete handle sits on the top-left corner.
 */
public class ImageTransformPanel {
    private final Context context;
    private Sticker selected;
    /**
     * Whether the frame and handles are drawn and can be hit.
     */
    public boolean handlesVisible;
    /**
     * True while a drag or rotation is under way.
     */
    private boolean active;
    private boolean rotating;
    private float lastX;
    private float lastY;
    private float lastAngle;
    private float lastDistance;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageTransformPanel(Context context) {
        this.context = context;
        handleRadius = DensityUtils.dp2px(context, 12);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        framePaint.setColor(Color.WHITE);
        rotatePaint.setColor(Color.rgb(0x43, 0xA0, 0x47));
        deletePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    public Context getContext() {
        return context;
    }

    public Sticker getSelected() {
        return selected;
    }

    /**
     * Selecting another sticker (or none) ends any gesture on the previous one.
     */
    public void setSelected(Sticker sticker) {
        selected = sticker;
        active = false;
    }

    /**
     * false ends a drag or rotation under way, so the next move does not continue it.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOnRotateHandle(int x, int y) {
        return isOnCorner(2, x, y);
    }

    public boolean isOnDeleteHandle(int x, int y) {
        return isOnCorner(0, x, y);
    }

    /**
     * This panel draws no edit handle.
     */
    public boolean isOnEditHandle(int x, int y) {
        return false;
    }

    /**
     * Corners are numbered clockwise from the bitmap's top-left.
     */
    private boolean isOnCorner(int corner, int x, int y) {
        if (selected == null || !handlesVisible)
            return false;
        float[] corners = selected.getCorners();
        float dx = x - corners[corner * 2];
        float dy = y - corners[corner * 2 + 1];
        return dx * dx + dy * dy <= handleRadius * handleRadius;
    }

    /**
     * Returns false when the touch concerns no selected sticker.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (selected == null)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested in StickerManager's order: rotate before delete
                rotating = isOnRotateHandle((int) x, (int) y);
                if (!rotating && isOnDeleteHandle((int) x, (int) y)) {
                    // The host has removed the sticker by now (StickerManager asks it first); if
                    // it kept it, the panel only lets go of it.
                    setSelected(null);
                    return true;
                }
                if (!rotating && !selected.contains(x, y))
                    return false;
                active = true;
                lastX = x;
                lastY = y;
                float[] center = selected.getCenter();
                lastAngle = angle(center, x, y);
                lastDistance = distance(center, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!active)
                    return false;
                if (rotating) {
                    float[] c = selected.getCenter();
                    float angle = angle(c, x, y);
                    float distance = distance(c, x, y);
                    selected.getMatrix().postRotate(angle - lastAngle, c[0], c[1]);
                    if (lastDistance > 0 && distance > 0)
                        selected.getMatrix().postScale(distance / lastDistance, distance / lastDistance, c[0], c[1]);
                    lastAngle = angle;
                    if (distance > 0)
                        lastDistance = distance;
                } else {
                    selected.getMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                return true;
            default:
                boolean wasActive = active;
                active = false;
                return wasActive;
        }
    }

    private static float angle(float[] center, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
    }

    private static float distance(float[] center, float x, float y) {
        return (float) Math.hypot(x - center[0], y - center[1]);
    }

    /**
     * Draws the frame round the selected sticker, the delete handle (red) and the rotate handle
     * (green), while the handles are visible.
     */
    public void draw(Canvas canvas) {
        if (selected == null || !handlesVisible)
            return;
        float[] c = selected.getCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        for (int i = 2; i < c.length; i += 2) {
            frame.lineTo(c[i], c[i + 1]);
        }
        frame.close();
        canvas.drawPath(frame, framePaint);
        canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
        canvas.drawCircle(c[4], c[5], handleRadius, rotatePaint);
    }
}
