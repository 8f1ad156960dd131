/*
 * Checks the loading dialog of CollageActivity2. Calling showLoading twice leaves one fragment
 * tagged "loading" with its dialog showing, and calling hideLoading twice removes it. Both calls
 * must also return without throwing once state has been saved and after the activity is destroyed.
 */
package com.cv.collage.collages.libs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollageActivity2Test {

    @Test
    public void loadingShowsOnceHidesOnceAndSurvivesSavedState() {
        ActivityController<CollageActivity2> controller = Robolectric.buildActivity(CollageActivity2.class).setup();
        CollageActivity2 activity = controller.get();

        activity.showLoading();
        activity.showLoading();
        // The fragment transaction runs on the main looper, so it is idled before the fragment and
        // its dialog are read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));

        activity.hideLoading();
        activity.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog instance is checked, so hiding must dismiss it rather than leave it for
        // another one.
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));

        // After the state is saved, and after destruction, both calls still pass quietly.
        controller.pause().stop().saveInstanceState(new Bundle());
        activity.showLoading();
        activity.hideLoading();
        activity.showLoading();
        controller.destroy();
        activity.hideLoading();
        activity.showLoading();
    }
}
