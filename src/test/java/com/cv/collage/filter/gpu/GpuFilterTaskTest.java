/*
 * Tests GpuFilters.applyFilter's early returns and the asynchronous path of
 * FilterApplier.runFilter. No EGL context exists under Robolectric, so the filter cannot run; the
 * callback must still arrive on the main thread with a null bitmap, and the lookup table must be
 * recycled. The second test polls the main looper, because the result comes back posted from
 * another thread.
 */
package com.cv.collage.filter.gpu;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.cv.collage.collages.presets.FilterApplier;
import com.cv.collage.filter.callback.FilterCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

@RunWith(RobolectricTestRunner.class)
public class GpuFilterTaskTest {

    @Test
    public void nullFilterOrRecycledBitmapComesBackUnchanged() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // With a null filter, the very same bitmap instance comes back.
        assertSame(bitmap, GpuFilters.applyFilter(bitmap, null));

        Bitmap recycled = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        // A recycled input comes back as is, even with a real filter.
        assertSame(recycled, GpuFilters.applyFilter(recycled,
                FilterFactory.createFilter(RuntimeEnvironment.getApplication(), FilterType.FILTER_00)));
    }

    /** Without EGL the frame buffer cannot be made: GpuFilters' catch gives no bitmap. */
    @Test
    public void missingEglReportsNoBitmapOnMainThreadAndFreesTheTable() throws Exception {
        GPUImageFilterGroup filter = (GPUImageFilterGroup) FilterFactory.createFilter(
                RuntimeEnvironment.getApplication(), FilterType.FILTER_05);
        // The table bitmap is captured before the run so its recycled state can be checked after
        // the callback.
        Bitmap table = ((GPUImageLookupFilter) filter.getFilters().get(0)).getBitmap();
        final List<Object> results = new ArrayList<>();
        FilterApplier.runFilter(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), filter,
                new FilterCallback() {
                    @Override
                    public void onFilterDone(Bitmap resultBitmap) {
                        // Records whether the callback runs on the main looper, then the bitmap it
                        // received.
                        results.add(Looper.myLooper() == Looper.getMainLooper());
                        results.add(resultBitmap);
                    }
                });
        // Up to 100 rounds of 20 ms, about two seconds. Each round idles the main looper so a
        // posted callback can run, and the loop stops as soon as one result arrives. If none ever
        // comes, results.get(0) throws.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue((Boolean) results.get(0));
        assertNull(results.get(1));
        assertTrue(table.isRecycled());
    }
}
