/*
 * Follows the start screen's new-collage button through the photo picker to the collage editor.
 * The picker is started with a limit and a minimum. A cancelled result starts nothing, and an OK
 * result hands the picked paths on to the editor in the same order under "COLLAGE_URIS".
 */
package com.cv.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cv.collage.R;
import com.cv.collage.gallery.activity.AlbumActivity;
import com.cv.collage.gallery.adapter.SelectedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewCollageHandOffTest {

    @Test
    public void newCollagePicksPhotosThenOpensTheEditorWithTheirPaths() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.new_collage).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
        // The picker allows at most 15 photos and needs at least 2.
        assertEquals(15, pick.getIntExtra("limit", 0));
        assertEquals(2, pick.getIntExtra("minimum", 0));

        // Leaving the picker without a choice opens nothing.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        // getNextStartedActivity consumes what it returns, so null here means nothing was started
        // after the picker.
        assertNull(shadow.getNextStartedActivity());

        // b comes before a, so the equality below shows that the editor receives the picked order
        // rather than a sorted one.
        ArrayList<SelectedItem> images = new ArrayList<>(Arrays.asList(
                new SelectedItem("/photos/b.jpg"), new SelectedItem("/photos/a.jpg")));
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("images", images));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals("com.cv.collage.collages.activity.CollageActivity",
                editor.getComponent().getClassName());
        assertEquals(Arrays.asList("/photos/b.jpg", "/photos/a.jpg"),
                editor.getStringArrayListExtra("COLLAGE_URIS"));
    }
}
