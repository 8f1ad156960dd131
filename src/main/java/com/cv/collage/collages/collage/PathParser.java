package com.cv.collage.collages.collage;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Turns SVG path data (the "d" attribute of a path element) into a Path.
 */
public class PathParser {

    /**
     * Throws ParseException for null or malformed data, so callers handle one kind of failure.
     */
    public Path parse(String pathData) throws ParseException {
        if (pathData == null) {
            throw new ParseException("no path data", 0);
        }
        Path path;
        try {
            path = android.support.v4.graphics.PathParser.createPathFromPathData(pathData);
        } catch (RuntimeException e) {
            throw new ParseException(pathData, 0);
        }
        if (path == null) {
            throw new ParseException(pathData, 0);
        }
        return path;
    }
}
