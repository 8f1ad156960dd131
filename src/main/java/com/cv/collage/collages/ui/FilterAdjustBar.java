/*
 * Single seek bar for filter strength, inflated from a layout and started at progress 100; callers
 * attach one listener to react to changes.
 */
package com.cv.collage.collages.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.cv.collage.R;

public class FilterAdjustBar extends FrameLayout {

    private SeekBar seekBar;

    public FilterAdjustBar(@NonNull Context context) {
        this(context, null);
    }

    public FilterAdjustBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated once whichever constructor
     * is used.
     */
    public FilterAdjustBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_adjust_filter, this, true);

        seekBar = (SeekBar) findViewById(R.id.adjust_seek_bar);
        // Set before any listener can be attached, so this starting value is never reported;
        // SeekBar clamps it to the bar's maximum.
        seekBar.setProgress(100);
    }

    /**
     * The bar has one listener slot, so a second call replaces the first listener.
     */
    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener){
        seekBar.setOnSeekBarChangeListener(listener);
    }


}
