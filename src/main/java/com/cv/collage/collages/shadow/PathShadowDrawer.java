package com.cv.collage.collages.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Shadow of a path given relative to the bounds' top-left corner; with bounds at 0,0 the path is
 * drawn where it stands. No path, no shadow.
 */
public class PathShadowDrawer extends ShadowDrawer {
    private Path path;

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        if (path == null) {
            return;
        }
        canvas.translate(bounds.left, bounds.top);
        canvas.drawPath(path, paint);
    }
}
