/*
 * Holds the fixed list of 26 filter choices as FilterItems, created once and shared through
 * getInstance. The constructor stores the context first because createFilterItem reads that field
 * for every item, then adds a no-filter entry followed by FILTER_00 to FILTER_24. Callers read
 * entries by position with getCount and getItem and map a FilterType back to its position with
 * indexOfFilter. release drops every item's cached filtered bitmap.
 */
package com.cv.collage.collages.presets;

import android.content.Context;

import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.filter.gpu.FilterType;

import java.util.ArrayList;
import java.util.List;

public class FilterCatalog {
	
	private Context context;
	private List<FilterItem> filters = new ArrayList<FilterItem>();
	
	private static FilterCatalog instance;
	
	private FilterCatalog(Context context) {
		super();
		this.context = context;
		
		// Position 0 is the no-filter entry; each later position N holds FILTER_(N-1), named
		// FilterN and tagged Filter N, so position 6 is FILTER_05.
		filters.add(createFilterItem("Filter0", FilterType.NOFILTER, "None"));
		filters.add(createFilterItem("Filter1", FilterType.FILTER_00, "Filter 1"));
		filters.add(createFilterItem("Filter2", FilterType.FILTER_01, "Filter 2"));
		filters.add(createFilterItem("Filter3", FilterType.FILTER_02, "Filter 3"));
		filters.add(createFilterItem("Filter4", FilterType.FILTER_03, "Filter 4"));
		filters.add(createFilterItem("Filter5", FilterType.FILTER_04, "Filter 5"));
		filters.add(createFilterItem("Filter6", FilterType.FILTER_05, "Filter 6"));
		filters.add(createFilterItem("Filter7", FilterType.FILTER_06, "Filter 7"));
		filters.add(createFilterItem("Filter8", FilterType.FILTER_07, "Filter 8"));
		filters.add(createFilterItem("Filter9", FilterType.FILTER_08, "Filter 9"));
		filters.add(createFilterItem("Filter10", FilterType.FILTER_09, "Filter 10"));
		filters.add(createFilterItem("Filter11", FilterType.FILTER_10, "Filter 11"));
		filters.add(createFilterItem("Filter12", FilterType.FILTER_11, "Filter 12"));
		filters.add(createFilterItem("Filter13", FilterType.FILTER_12, "Filter 13"));
		filters.add(createFilterItem("Filter14", FilterType.FILTER_13, "Filter 14"));
		filters.add(createFilterItem("Filter15", FilterType.FILTER_14, "Filter 15"));
		filters.add(createFilterItem("Filter16", FilterType.FILTER_15, "Filter 16"));
		filters.add(createFilterItem("Filter17", FilterType.FILTER_16, "Filter 17"));
		filters.add(createFilterItem("Filter18", FilterType.FILTER_17, "Filter 18"));
		filters.add(createFilterItem("Filter19", FilterType.FILTER_18, "Filter 19"));
		filters.add(createFilterItem("Filter20", FilterType.FILTER_19, "Filter 20"));
		filters.add(createFilterItem("Filter21", FilterType.FILTER_20, "Filter 21"));
		filters.add(createFilterItem("Filter22", FilterType.FILTER_21, "Filter 22"));
		filters.add(createFilterItem("Filter23", FilterType.FILTER_22, "Filter 23"));
		filters.add(createFilterItem("Filter24", FilterType.FILTER_23, "Filter 24"));
		filters.add(createFilterItem("Filter25", FilterType.FILTER_24, "Filter 25"));
		
	}

	/**
	 * Only the first call's context is kept, and the instance is never replaced.
	 */
	public static FilterCatalog getInstance(Context context) {
		if (instance == null) {
			instance = new FilterCatalog(context);
		}
		return instance;
	}
	
	protected FilterItem createFilterItem(String name, FilterType filterType, String tag) {
		FilterItem filterItem = new FilterItem();
		filterItem.setContext(context);
		filterItem.setTitle(name);
		filterItem.setSourceType(ImageSource.SourceType.FILTERED); 
		filterItem.setFilter(filterType);
		// Every entry starts selected and with sample size -1, the same values for all 26.
		filterItem.setSelected(true);
		filterItem.setSampleSize(-1);
		filterItem.setTag(tag);
		return filterItem;
	}
	
	public int getCount() {
		return filters.size();
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0 to getCount() - 1; the value returned is a
	 * FilterItem typed as ImageSource.
	 */
	public ImageSource getItem(int position) {
		return filters.get(position);
	}
	
	public int indexOfFilter(FilterType filterType) {
		for (int i = 0; i < filters.size(); i++) {
			if (filters.get(i).getFilterType() == filterType) {
				return i;
			}
		}
		// An unlisted type falls back to 0, the no-filter entry.
		return 0;
	}

	/**
	 * Only cached filtered bitmaps are freed. The items stay in the list, and each one filters
	 * again on its next loadFiltered.
	 */
	public void release() {
		if (filters != null) {
			for (FilterItem item : filters) {
				item.recycle();
			}
		}
	}
	

}
