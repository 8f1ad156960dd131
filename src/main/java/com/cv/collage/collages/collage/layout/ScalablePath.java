/*
 * Pairs an integer index with a path. setScaledPath stores a copy of the given path, scaled by the
 * same factor on both axes about the origin, and leaves the given path unchanged; a null path
 * keeps the current one.
 */
package com.cv.collage.collages.collage.layout;

import android.graphics.Matrix;
import android.graphics.Path;

public class ScalablePath{

    private int index;
    private Path path;

    public ScalablePath() {
        this.index = 0;
        this.path = new Path();
    }

    public void setScaledPath(Path path, float scale) {
        if (path != null) {
            Path path2 = new Path(path);
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            path2.transform(m);
            this.path = path2;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Path getPath() {
        return path;
    }
}
