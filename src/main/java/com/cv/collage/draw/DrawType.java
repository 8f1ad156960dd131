package com.cv.collage.draw;

/**
 * Kind of drawing a DrawListener is told about.
 */
public enum DrawType {
    BRUSH_DRAWING
}
