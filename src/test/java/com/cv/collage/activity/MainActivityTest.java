/*
 * Launches MainActivity on a fixed 360×640 dp xhdpi screen with native graphics and checks the
 * toolbar title and the container. It then draws the whole window into a PNG and gathers the
 * visible texts to confirm that the new-collage entry is on screen.
 */
package com.cv.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cv.collage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /** Starts the app, checks its start screen, and writes it to target/screens/main.png. */
    @Test
    public void startShowsToolbarAndContainer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.findViewById(R.id.container));
        assertEquals(activity.getString(R.string.recent_file), toolbar.getTitle().toString());

        View root = activity.getWindow().getDecorView();
        // Under GraphicsMode NATIVE, drawing the decor view yields real pixels at its laid-out
        // size, so the PNG shows the screen as it was laid out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory of the test run, and mkdirs creates its
        // folder when that folder is missing.
        File out = new File("target/screens/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // The printed line gives the screen size and texts for reading the run's output; nothing
        // asserts on it.
        System.out.println("Start screen " + root.getWidth() + "x" + root.getHeight() + " texts: " + texts);
        assertTrue(texts.contains(activity.getString(R.string.new_collage)));
    }

    /**
     * Walks depth-first. A view that is not VISIBLE is skipped together with its whole subtree, so
     * texts under hidden or gone parents never count, and empty TextViews are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
