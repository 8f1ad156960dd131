/*
 * Single seek bar for a corner rounding value, inflated from a layout. Every progress change,
 * including those made through setSeekRoundBarProgress, goes to one replaceable listener as
 * onValueChanged.
 */
package com.cv.collage.collages.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.cv.collage.R;

public class RoundAdjustBar extends FrameLayout {

    private SeekBar roundBar;
    private ProgressListener listener;


    public RoundAdjustBar(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_corner_adjust_bar, this, true);

        roundBar = (SeekBar) findViewById(R.id.adjust_seek_bar_round);

        roundBar.setOnSeekBarChangeListener(new RoundProgressListener());

    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setAdjustBarProgressListener(ProgressListener listenerToSet){
        this.listener = listenerToSet;
    }

    /**
     * Setting a changed value from code also reaches the listener, because the forwarding ignores
     * fromUser.
     */
    public void setSeekRoundBarProgress(int progress){
        if(roundBar != null){
            roundBar.setProgress(progress);
        }
    }

    /**
     * Forwards every progress change, by touch or by setProgress; touch start and stop are
     * ignored.
     */
    class RoundProgressListener implements  SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(listener != null){
                listener.onValueChanged(progress);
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
     * Receives the raw progress, within the range of the bar from the layout.
     */
    public interface ProgressListener{
        void onValueChanged(int value);
    }
}
