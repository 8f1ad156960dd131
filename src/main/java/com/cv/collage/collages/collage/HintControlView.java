package com.cv.collage.collages.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.cv.collage.R;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.utils.DensityUtils;

/**
 * Overlay that hints where the collage can be edited. In ALL mode it outlines the border of every
 * cell; in SINGLE mode only the selected cell, with a dot on the middle of each edge to drag.
 * The hints are drawn from the cells' current rects, so they follow every move and scale.
 */
public class HintControlView extends View {

    public enum ControlMode {
        ALL, SINGLE
    }

    private CollageData collageViewer;
    private ControlMode controlMode = ControlMode.ALL;
    private ZoomLayoutView imageViewLayout;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dotRadius;

    public HintControlView(Context context, CollageData collageViewer) {
        super(context);
        this.collageViewer = collageViewer;
        int color = context.getResources().getColor(R.color.colorAccent);
        float dash = DensityUtils.dp2px(context, 4);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        linePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        dotPaint.setColor(color);
        dotRadius = dash;
    }

    public void setHintControlState(ControlMode controlMode) {
        this.controlMode = controlMode;
        invalidate();
    }

    /**
     * Shows or hides the hint at once, dropping any running animation.
     */
    public void setVisibilityImmediately(int visibility) {
        clearAnimation();
        setVisibility(visibility);
    }

    public void setImageViewLayout(ZoomLayoutView imageViewLayout) {
        this.imageViewLayout = imageViewLayout;
        invalidate();
    }

    public void scaleWidth(float scale) {
        invalidate();
    }

    public void scaleHeight(float scale) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = new RectF();
        if (controlMode == ControlMode.SINGLE) {
            if (imageViewLayout == null) {
                return;
            }
            imageViewLayout.copyPaddedRect(rect);
            canvas.drawRect(rect, linePaint);
            canvas.drawCircle(rect.centerX(), rect.top, dotRadius, dotPaint);
            canvas.drawCircle(rect.centerX(), rect.bottom, dotRadius, dotPaint);
            canvas.drawCircle(rect.left, rect.centerY(), dotRadius, dotPaint);
            canvas.drawCircle(rect.right, rect.centerY(), dotRadius, dotPaint);
        } else {
            for (ZoomLayoutView cell : collageViewer.getCells()) {
                cell.copyPaddedRect(rect);
                canvas.drawRect(rect, linePaint);
            }
        }
    }
}
