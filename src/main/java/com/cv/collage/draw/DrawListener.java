package com.cv.collage.draw;

/**
 * Callbacks for drawing on the editor: the counts are the number of drawn views after the change.
 */
public interface DrawListener {

    void onDrawAdded(DrawType drawType, int numberOfAddedViews);

    void onDrawRemoved(int numberOfAddedViews);

    void onDrawStart(DrawType drawType);

    void onDrawStop(DrawType drawType);
}
