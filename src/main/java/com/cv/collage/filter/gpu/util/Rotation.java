/*
 * Lists four rotation states in ninety-degree steps, starting from NORMAL.
 */
package com.cv.collage.filter.gpu.util;

public enum Rotation {
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
}
