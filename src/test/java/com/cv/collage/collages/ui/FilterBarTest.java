/*
 * Shows a FilterBar in a MainActivity with an 80 x 60 bitmap, waits for the preview work each
 * bound row starts, and then checks the list. The checks cover 26 rows named from FilterCatalog
 * and the four values a row click reports. They also check that release leaves the caller's bitmap
 * alone, that a selection mask follows the selected filter and that an adjust icon shows only on
 * the selected preset.
 */
package com.cv.collage.collages.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.activity.MainActivity;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.collages.presets.FilterCatalog;
import com.cv.collage.filter.gpu.FilterType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FilterBarTest {

    private MainActivity activity;
    private FilterBar bar;
    private RecyclerView list;
    /**
     * A new bitmap for each test, since JUnit makes a new test instance per method.
     */
    private final Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);

    @Before
    public void showBar() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Threads alive before the bar exists are recorded, so only threads it started are waited
        // for below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        bar = new FilterBar(activity, photo);
        activity.addContentView(bar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // First idle: the list lays out and binds its rows, which starts the preview workers.
        shadowOf(Looper.getMainLooper()).idle();
        // Each bound row filters its preview on a worker thread; let them report back.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) {
                // Each new non-daemon thread gets up to 2 s; the second idle then delivers the
                // results they posted to the main thread.
                thread.join(2000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        list = bar.findViewById(R.id.recycler_view);
    }

    @Test
    public void listsAllFiltersAndClickReportsItsPosition() {
        // An array, because the anonymous listener can only write into an effectively final local.
        final Object[] picked = new Object[4];
        bar.setmListener(new FilterBar.FilterClickListener() {
            @Override
            public void onFilterSelected(ImageSource source, String filterType, int count, int position) {
                picked[0] = source;
                picked[1] = filterType;
                picked[2] = count;
                picked[3] = position;
            }
        });
        assertEquals(26, list.getAdapter().getItemCount());
        // The view holder exists only because the rows were laid out in setUp; otherwise this
        // lookup returns null.
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        ImageSource third = FilterCatalog.getInstance(activity).getItem(3);
        assertEquals(third.getName(),
                ((TextView) row.findViewById(R.id.filter_item_name_text)).getText().toString());

        row.performClick();
        assertSame(third, picked[0]);
        assertNull(picked[1]);
        // The count passed is the list's 26 items, and the filter type is null for this row.
        assertEquals(26, picked[2]);
        assertEquals(3, picked[3]);

        // The bar works on its own copy: closing it leaves the caller's bitmap usable.
        bar.release();
        assertFalse(photo.isRecycled());
    }

    @Test
    public void selectedFilterMasksItsRowAndOnlyAPresetOffersAdjusting() {
        // Before any selection, row 0 shows its mask and no adjust icon.
        assertEquals(View.VISIBLE, child(0, R.id.bg_icon_image_mask).getVisibility());
        assertEquals(View.GONE, child(0, R.id.adjsut_item_image).getVisibility());

        // Position i holds FILTER_(i-1).
        bar.setSelectedFilter(FilterType.FILTER_01);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting FILTER_01 moves the mask from row 0 to row 2, and only the selected preset row
        // shows the adjust icon.
        assertEquals(View.INVISIBLE, child(0, R.id.bg_icon_image_mask).getVisibility());
        assertEquals(View.VISIBLE, child(2, R.id.bg_icon_image_mask).getVisibility());
        assertEquals(View.VISIBLE, child(2, R.id.adjsut_item_image).getVisibility());
    }

    private View child(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
