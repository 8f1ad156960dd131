/*
 * Checks what FilterFactory builds for the no-filter type and for a lookup preset, and that
 * FilterResources falls back to a plain GPUImageFilter when the resource it loads cannot be
 * decoded as an image. Native graphics mode is on, so the decoded lookup table has real pixel
 * values to read.
 */
package com.cv.collage.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.cv.collage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noFilterIsPlainAndPresetIsChainWithLookupTableFromItsRawFile() {
        // assertSame on the class requires exactly GPUImageFilter, not a subclass.
        assertSame(GPUImageFilter.class, FilterFactory.createFilter(context, FilterType.NOFILTER).getClass());

        GPUImageFilterGroup chain =
                (GPUImageFilterGroup) FilterFactory.createFilter(context, FilterType.FILTER_24);
        // FILTER_24 gives a group holding one filter, which must be a GPUImageLookupFilter for the
        // cast below.
        assertEquals(1, chain.getFilters().size());
        Bitmap table = ((GPUImageLookupFilter) chain.getFilters().get(0)).getBitmap();
        // R.raw.file_24 is the solid BF133C placeholder table.
        assertEquals(0xFFBF133C, table.getPixel(0, 0));
    }

    @Test
    public void resourceThatIsNoImageFallsBackToPlainFilter() {
        // A layout resource is passed where an image is expected, so decoding fails and the
        // requested lookup class is not used.
        GPUImageFilter filter = FilterResources.loadFilter(
                context, R.layout.layout_adjust_filter, GPUImageLookupFilter.class);
        assertSame(GPUImageFilter.class, filter.getClass());
    }
}
