package com.cv.collage.draw;

/**
 * Told by a BrushDrawingView when a stroke starts and ends, and when a stroke joins or leaves its
 * drawing (a finished stroke or a redo adds one, an undo removes one).
 */
public interface BrushChangeListener {

    void onDrawingAdded(BrushDrawingView brushDrawingView);

    void onDrawingRemoved(BrushDrawingView brushDrawingView);

    void startBrushDrawing();

    void endBrushDrawing();
}
