/*
 * Feeds the sticker picker's pages and tab icons from StickerRepository. For each position it
 * loads that category's asset stickers into a new AssetStickerSet and wraps them in a
 * StickerFragment with a column count and the current click listener. It keeps a reference to the
 * latest fragment so the listener can be swapped or the fragment released later.
 */
package com.cv.collage.sticker.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cv.collage.sticker.gesture.StickerType;
import com.cv.collage.sticker.model.AssetStickerSet;
import com.cv.collage.sticker.model.StickerItem;
import com.cv.collage.sticker.model.StickerRepository;
import com.cv.collage.sticker.views.CustomTabSliding;
import com.cv.collage.sticker.views.StickerFragment;

public class StickerPagerAdapter extends BaseStickerPagerAdapter implements CustomTabSliding.TabIconProvider {

    private StickerFragment.OnStickerClickListener selectListener;
    private StickerRepository repository;
    private StickerFragment currentFragment;
    private Context context;

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        repository = new StickerRepository(context);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call rescans the category's asset folder; the cast holds because the repository
        // stores only StickerItem entries.
        AssetStickerSet set = new AssetStickerSet(context, ((StickerItem) repository.getItem(position)).getCategory());
        currentFragment = new StickerFragment();
        int column = 3;
        StickerType type = ((StickerItem) repository.getItem(position)).getCategory();
        // Emoji categories use four columns, and every other category uses three.
        if (type == StickerType.EMOJIS || type == StickerType.EMOJI) {
            column = 4;
        }
        currentFragment.setData(set, column);
        currentFragment.setOnItemClickListener(selectListener);
        return currentFragment;
    }

    @Override
    public int getCount() {
        // Reports zero pages while there is no repository.
        return repository != null ? repository.getCount() : 0;
    }

    /**
     * Only the fragment most recently built by getItem gets the new listener at once; fragments
     * created later pick it up in getItem.
     */
    public void setSelectListener(StickerFragment.OnStickerClickListener onItemClickListener) {
        this.selectListener = onItemClickListener;
        if (currentFragment != null) {
            currentFragment.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Releases only the last-built fragment and drops the reference so it is not released twice.
     */
    public void clearFragment() {
        if (currentFragment != null) {
            currentFragment.release();
            currentFragment = null;
        }
    }

    @Override
    public Bitmap getTabIcon(int position) {
        // Decodes the icon anew on every call, with no caching, using the memory-based sampling in
        // StickerItem.loadBitmap.
        return repository.getItem(position).loadBitmap();
    }
}
