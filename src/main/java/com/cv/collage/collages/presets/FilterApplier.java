/*
 * Applies a GPUImage filter to a bitmap. applyFilter builds the filter for a FilterType through
 * FilterFactory and passes it to runFilter. runFilter starts a GpuFilterTask and, when the task
 * reports back, releases the filter and forwards the output bitmap to the caller's callback.
 */
package com.cv.collage.collages.presets;

import android.content.Context;
import android.graphics.Bitmap;

import com.cv.collage.filter.callback.FilterCallback;
import com.cv.collage.filter.gpu.FilterFactory;
import com.cv.collage.filter.gpu.FilterType;
import com.cv.collage.filter.gpu.GpuFilterTask;
import com.cv.collage.filter.gpu.GpuFilters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterApplier {

	public static void applyFilter(Context context, final Bitmap inputBitmap, 
										FilterType filterType, final FilterCallback callback) {
		
		final GPUImageFilter filter = resolveFilter(context, filterType);
		FilterApplier.runFilter(inputBitmap, filter, callback);
		
	}
	
	public static void runFilter(final Bitmap inputBitmap, final GPUImageFilter filter, 
											final FilterCallback callback) {
		
		// The caller's callback is wrapped rather than passed straight through so that the release
		// step runs before it; a null callback fails only at that point, when the task reports.
		GpuFilterTask.launch(inputBitmap, filter, new FilterCallback() {
			
			@Override
			public void onFilterDone(Bitmap outputBitmap) {
				// The filter is released before the result is handed on
				releaseFilter(filter);
				callback.onFilterDone(outputBitmap);
			}
		});
		
	}
	
	public static GPUImageFilter resolveFilter(Context context, FilterType filterType) {
		return FilterFactory.createFilter(context, filterType);
	}
	
	public static void releaseFilter(GPUImageFilter filter) {
		GpuFilters.recycleBitmaps(filter);
	}

}
