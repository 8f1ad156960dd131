package com.cv.collage.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Drawing surface laid over the collage. It holds one full-size BrushDrawingView; its drawing
 * cache is the drawing layer the editor copies into the saved image.
 */
public class PhotoEditorView extends FrameLayout {
    private BrushDrawingView brushDrawingView;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushDrawingView = new BrushDrawingView(context);
        addView(brushDrawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }
}
