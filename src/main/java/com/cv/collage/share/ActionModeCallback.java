/*
 * Declares hooks for creating, preparing, selecting an item in and destroying a mode, each given a
 * ShareListener.
 */
package com.cv.collage.share;

import android.view.MenuItem;

public interface ActionModeCallback {
    void onCreateMode(ShareListener shareListener);
    boolean onPrepareMode(ShareListener shareListener);
    boolean onItemSelected(MenuItem item, ShareListener shareListener);
    boolean onDestroyMode(ShareListener shareListener);
}
