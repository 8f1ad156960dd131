/*
 * Filter choice that keeps a source bitmap and a cached filtered copy of it. loadBitmap returns
 * the unfiltered source for FILTERED items and decodes an asset otherwise. loadFiltered runs the
 * item's FilterType over the source through FilterApplier and reuses that result until recycle
 * frees it.
 */
package com.cv.collage.collages.presets;

import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.collages.libs.image2.BitmapListener;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.filter.callback.FilterCallback;
import com.cv.collage.filter.gpu.FilterType;

public class FilterItem extends ImageSource {
	
	private FilterType filter = FilterType.NOFILTER;

	private Bitmap filteredBitmap = null;
	private Bitmap sourceBitmap = null;

	public void setFilter(FilterType filter) {
		this.filter = filter;
	}
	
	public FilterType getFilterType() {
		return filter;
	}
	
	public void setSourceBitmap(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
	}
	
	@Override
	public Bitmap loadBitmap() {
		Bitmap bitmap = null;
		if (getSourceType() != SourceType.FILTERED) {
			bitmap = BitmapHelper.decodeAsset(getResources(), getFilePath());
		} else {
			// Filtered items show the unfiltered source bitmap as their preview
			enabled = true;
			bitmap = sourceBitmap;
		}
		return bitmap;
	}
	
	public void loadFiltered(final BitmapListener listener) {
		// A cached result that has not been recycled goes to the listener immediately, without
		// filtering again.
		if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
			listener.onBitmapLoaded(filteredBitmap);
			return;
		} 
		
		try {
			// Locks on the source bitmap for the applyFilter call. If no source was set, the null
			// lock throws NullPointerException, which is logged below, and the listener is never
			// called.
			synchronized (sourceBitmap) {
				FilterApplier.applyFilter(context, sourceBitmap, filter, new FilterCallback() {
					
					@Override
					public void onFilterDone(Bitmap outputBitmap) {
						filteredBitmap = outputBitmap;
						listener.onBitmapLoaded(filteredBitmap);
					}
				});
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		} catch (Throwable ex) {
			Crashlytics.logException(ex);
		}
		
	}
	
	public void recycle() {
		if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
			filteredBitmap.recycle();
			filteredBitmap = null;
		}
	}
	
}
