package com.cv.collage.collages.collage;

import android.content.Context;
import android.view.View;

/**
 * Edge handle of the selection frame.
 */
public class HandleView extends View {

    public HandleView(Context context) {
        super(context);
    }

    /**
     * Centres the handle on the point, in its parent's coordinates.
     */
    public void setPosition(float x, float y) {
        setX(x - getWidth() / 2f);
        setY(y - getHeight() / 2f);
    }
}
