/*
 * Two seek bars, one for an inner value and one for a size, inflated from a layout, each
 * forwarding its progress to one shared listener. Changes made through the setters also reach the
 * listener, because the forwarding ignores fromUser; set the listener after the starting values if
 * those should not be reported.
 */
package com.cv.collage.collages.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.cv.collage.R;

public class DualAdjustBar extends FrameLayout {

    private SeekBar inBar, sizeBar;
    private DualAdjustListener listener;


    public DualAdjustBar(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar, this, true);

        inBar = (SeekBar) findViewById(R.id.adjust_seek_bar_in);

        inBar.setOnSeekBarChangeListener(new InProgressListener());

        sizeBar = (SeekBar) findViewById(R.id.adjust_seek_size);

        sizeBar.setOnSeekBarChangeListener(new SizeProgressListener());
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setAdjustBarProgressListener(DualAdjustListener listenerToSet){
        this.listener = listenerToSet;
    }

    /**
     * Does nothing when the bar is missing; otherwise a changed value is passed on to onInChanged.
     */
    public void setSeekBarInProgress(int progress){
        if(inBar != null){
            inBar.setProgress(progress);
        }
    }

    public void setSeekBarSizeProgress(int progress){
        if(sizeBar != null){
            sizeBar.setProgress(progress);
        }
    }

    /**
     * Forwards every progress change of the inner bar, by touch or by setProgress, as onInChanged;
     * touch start and stop are ignored.
     */
    class InProgressListener implements  SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(listener != null){
                listener.onInChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Same forwarding for the size bar, reported as onSizeChanged.
     */
    class SizeProgressListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(listener != null){
                listener.onSizeChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Each callback receives the raw progress of its bar, within that bar's range.
     */
    public interface DualAdjustListener{
        void onSizeChanged(int value);
        void onInChanged(int value);
    }
}
