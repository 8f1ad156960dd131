/*
 * Maps a FilterType to a GPUImage filter that is ready to render. NOFILTER yields a pass-through
 * GPUImageFilter. Each FILTER_nn case has FilterResources.loadFilter decode the lookup image
 * stored in raw resource file_nn, and wraps the resulting lookup filter in a filter group. No
 * state is kept between calls. GpuFilters.applyFilter destroys the filter it renders with, so a
 * filter made here serves one such call and a new one should be created for the next.
 */
package com.cv.collage.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import com.cv.collage.R;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * Every FilterType except NOFILTER becomes a one-element GPUImageFilterGroup wrapping a
 * GPUImageLookupFilter loaded from a raw resource.
 */
public class FilterFactory {

    /**
     * Returns null for a FilterType without a case. If a resource cannot be loaded, the group
     * holds a plain GPUImageFilter in place of the GPUImageLookupFilter. Each case decodes its
     * resource synchronously on the calling thread.
     */
    public static GPUImageFilter createFilter(Context context, FilterType filter) {
        PointF center = new PointF(0.5f, 0.5f);
        // Built fresh on each call so no two groups share a list; only the FILTER_nn cases fill
        // it.
        List<GPUImageFilter> filters = new LinkedList<>();
        // Switching on a null FilterType throws NullPointerException before any case runs, so
        // callers must pass a non-null value.
        switch (filter) {
            case NOFILTER:
                // Returned unwrapped: a bare GPUImageFilter draws the input unchanged, so
                // rendering with it reproduces the image and no resource needs decoding.
                return new GPUImageFilter();
            case FILTER_00:
                // loadFilter never returns null, so each group holds exactly one element; after a
                // failed load that element is a plain GPUImageFilter and the output looks
                // unfiltered.
                filters.add(FilterResources.loadFilter(context, R.raw.file_00, GPUImageLookupFilter.class));
                // GpuFilters.applyFilterSafely resets the rotation of each child of a group, so
                // the lookup filter inside still gets Rotation.NORMAL before rendering.
                return new GPUImageFilterGroup(filters);
            case FILTER_01:
                // Each FILTER_nn case follows the same pattern, pairing a constant's two-digit
                // suffix with the raw resource file_ of that suffix; a new filter needs its own
                // case here, or the method falls through to the null return.
                filters.add(FilterResources.loadFilter(context, R.raw.file_01, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_02:
                filters.add(FilterResources.loadFilter(context, R.raw.file_02, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_03:
                filters.add(FilterResources.loadFilter(context, R.raw.file_03, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_04:
                filters.add(FilterResources.loadFilter(context, R.raw.file_04, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_05:
                filters.add(FilterResources.loadFilter(context, R.raw.file_05, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_06:
                filters.add(FilterResources.loadFilter(context, R.raw.file_06, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_07:
                filters.add(FilterResources.loadFilter(context, R.raw.file_07, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_08:
                filters.add(FilterResources.loadFilter(context, R.raw.file_08, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_09:
                filters.add(FilterResources.loadFilter(context, R.raw.file_09, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_10:
                filters.add(FilterResources.loadFilter(context, R.raw.file_10, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_11:
                filters.add(FilterResources.loadFilter(context, R.raw.file_11, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_12:
                filters.add(FilterResources.loadFilter(context, R.raw.file_12, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_13:
                filters.add(FilterResources.loadFilter(context, R.raw.file_13, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_14:
                filters.add(FilterResources.loadFilter(context, R.raw.file_14, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_15:
                filters.add(FilterResources.loadFilter(context, R.raw.file_15, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_16:
                filters.add(FilterResources.loadFilter(context, R.raw.file_16, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_17:
                filters.add(FilterResources.loadFilter(context, R.raw.file_17, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_18:
                filters.add(FilterResources.loadFilter(context, R.raw.file_18, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_19:
                filters.add(FilterResources.loadFilter(context, R.raw.file_19, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_20:
                filters.add(FilterResources.loadFilter(context, R.raw.file_20, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_21:
                filters.add(FilterResources.loadFilter(context, R.raw.file_21, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_22:
                filters.add(FilterResources.loadFilter(context, R.raw.file_22, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_23:
                filters.add(FilterResources.loadFilter(context, R.raw.file_23, GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(filters);
            case FILTER_24:
                filters.add(FilterResources.loadFilter(context, R.raw.file_24, GPUImageLookupFilter.class));
                // FILTER_24 is the last mapped constant.
                return new GPUImageFilterGroup(filters);
        }
        // If this null reaches GpuFilters.applyFilter, that method returns the input bitmap
        // untouched, so an unmapped type shows up as an unfiltered image rather than a crash.
        return null;
    }

}
