package com.cv.collage.gallery.activity;

/**
 * Static, so the values AlbumActivity reads from its Intent are shared process-wide until the next
 * launch sets them again.
 */
public class GalleryConfig {

    /*
     * The maximum number of images that can be selected
     */
	public static int limit;

	/*
	 * The minimum number of images needed to finish the selection
	 */
	public static int minimum;
}
