/*
 * Horizontal strip of filter previews. The constructor reduces the given bitmap to a 100 px square
 * thumbnail, hands that thumbnail to every item of the shared filter catalog, and shows the
 * catalog through an adapter in a horizontal RecyclerView. A tap reports the catalog item at that
 * position, the catalog size and the position to the listener. setSelectedFilter highlights an
 * entry by its catalog index, and release recycles the thumbnail and asks the adapter to free its
 * bitmaps.
 */
package com.cv.collage.collages.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.R;
import com.cv.collage.collages.backgrounds.FilterAdapter;
import com.cv.collage.collages.presets.FilterCatalog;
import com.cv.collage.collages.presets.FilterItem;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.filter.gpu.FilterType;

public class FilterBar extends FrameLayout{

    private FilterClickListener listener;
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the caller's bitmap only until initView replaces it with the thumbnail this bar owns.
     */
    private Bitmap bitmap;

    public FilterBar(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initView();
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);
        FilterCatalog filterCatalog = FilterCatalog.getInstance(getContext());
        // The field is replaced by a 100 px square thumbnail, or by a copy when the source is
        // 100 px or smaller on a side, so release() never recycles the caller's bitmap.
        bitmap = scaleBitmap(bitmap,100);
        // Every catalog item gets the same thumbnail instance, so recycling it in release affects
        // all of them.
        for(int i = 0; i < filterCatalog.getCount(); i++){
            FilterItem item = (FilterItem) filterCatalog.getItem(i);
            item.setSourceBitmap(bitmap);
        }
        adapter = new FilterAdapter(getContext());
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The catalog is fetched again at tap time and the tapped item is passed as the
                // ImageSource; the filter type string is always null.
                if(listener != null){
                    FilterCatalog filterCatalog = FilterCatalog.getInstance(getContext());
                    listener.onFilterSelected(filterCatalog.getItem(position), null, filterCatalog.getCount(), position);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // Scales the bitmap so its shorter side equals targetSize and crops the centred square.
    private Bitmap scaleBitmap(Bitmap myBmp, int targetSize) {
        // Null input or a non-positive size returns null, and that null then becomes the source of
        // every catalog item.
        if (myBmp == null || targetSize <= 0) return null;
        int originalW = myBmp.getWidth();
        int originalH = myBmp.getHeight();
        // Returns an unscaled copy when either side is already at or below targetSize.
        if (targetSize >= originalW || targetSize >= originalH) {
      /*
       * nothing to do
       */
            return myBmp.copy(myBmp.getConfig(), true);
        }
        int scaledW, scaledH;
        if (originalW > originalH) {
            // For a 400 by 200 source and a target of 100, the width becomes 100 * 400 / 200 = 200
            // and the height 100; the crop then starts at x = (200 - 100) / 2 = 50 and y = 0.
            // Integer division truncates.
            scaledW = targetSize * Math.max(originalW, originalH) / Math.min(originalW, originalH);
            scaledH = targetSize;
        } else {
            scaledW = targetSize;
            scaledH = targetSize * Math.max(originalW, originalH) / Math.min(originalW, originalH);
        }

        Bitmap scaled;
        Bitmap result;
        // Any exception while scaling or cropping makes the method return null instead of
        // propagating.
        try {
            scaled = Bitmap.createScaledBitmap(myBmp, scaledW, scaledH, true);
            result = Bitmap.createBitmap(scaled, (scaledW - targetSize) / 2, (scaledH - targetSize) / 2, targetSize, targetSize);
            scaled.recycle();
        } catch (Exception ex) {
            return null;
        }
        return result;
    }

    public void setSelectedFilter(FilterType filter){
        FilterCatalog filterCatalog = FilterCatalog.getInstance(getContext());
        if(adapter != null){
            // The catalog index is used as the adapter position, the same mapping the tap handler
            // applies in reverse.
            adapter.setSelectedPosition(filterCatalog.indexOfFilter(filter));
        }
    }

    /**
     * A second call finds the field null and only asks the adapter to release again; any exception
     * is logged and reported instead of being thrown.
     */
    public void release(){
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;

            if (adapter != null) {
                adapter.releaseBitmaps();
            }

        } catch (Exception e){
            Log.e("test","test");
            Crashlytics.logException(new Exception("Filter View "  + e.getMessage()));
        }
    }

    public FilterClickListener getmListener() {
        return listener;
    }

    /**
     * One listener at a time; null silences taps.
     */
    public void setmListener(FilterClickListener listenerToSet) {
        this.listener = listenerToSet;
    }

    /**
     * source is the tapped catalog item, count is the catalog size and currentPosition is the
     * tapped index.
     */
    public interface FilterClickListener{
        void onFilterSelected(ImageSource source, String filterType, int count, int currentPosition);
    }
}
