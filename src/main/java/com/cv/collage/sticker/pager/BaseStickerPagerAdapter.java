package com.cv.collage.sticker.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Fragment pager of the sticker panel. StickerView builds a new pager with the same id on the
 * activity's FragmentManager each time the panel opens, so the pages must be new fragments made by
 * getItem: a state adapter creates them afresh, where FragmentPagerAdapter would find the old ones
 * by tag.
 */
public abstract class BaseStickerPagerAdapter extends FragmentStatePagerAdapter {

    public BaseStickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
