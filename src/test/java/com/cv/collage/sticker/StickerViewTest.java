/*
 * Opens the sticker panel inside a live activity and checks its tab bar, the grid of each category
 * page, and the listener arguments for a picked sticker. open() adds the panel to an empty frame,
 * picks the page, sets the listener and then lets the main looper run for 100 ms before the test
 * looks at the pages. grid() reaches a page's RecyclerView through the pager adapter, so a page
 * can be inspected without scrolling to it. The second test releases the panel and opens a new
 * one, checking that picks reach the new listener only.
 */
package com.cv.collage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.cv.collage.R;
import com.cv.collage.collages.libs.CollageActivity2;
import com.cv.collage.sticker.model.AssetStickerItem;
import com.cv.collage.sticker.views.CustomTabSliding;
import com.cv.collage.sticker.views.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel as the editor opens it: a StickerView in a frame of a CollageActivity2.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private CollageActivity2 activity;
    private FrameLayout menu;

    @Before
    public void setUp() {
        // setup() takes the activity through its create, start and resume steps.
        activity = Robolectric.buildActivity(CollageActivity2.class).setup().get();
        menu = new FrameLayout(activity);
        // Replacing the content with an empty frame leaves the sticker panel as the only view
        // under test.
        activity.setContentView(menu);
    }

    private StickerView open(int page, final List<Object[]> picks) {
        StickerView view = new StickerView(activity);
        menu.addView(view);
        view.setPagerItem(page);
        view.setStickerSelectListener(new StickerView.StickerSelectListener() {
            @Override
            public void onStickerSelected(AssetStickerItem sticker, int index, int itemIndex) {
                picks.add(new Object[]{sticker, index, itemIndex});
            }
        });
        // Lets work posted to the main looper during opening, such as pager and page setup, run
        // before the test looks at the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view;
    }

    private RecyclerView grid(StickerView view, int page) {
        ViewPager pager = view.findViewById(R.id.sticker_pager);
        // Asks the adapter for the fragment at that page, and takes the sticker grid from that
        // fragment's view.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return f.getView().findViewById(R.id.sticker_content);
    }

    @Test
    public void panelShowsFiveTabsAndTheCategoryGrid() {
        StickerView view = open(0, new ArrayList<Object[]>());
        CustomTabSliding tabs = view.findViewById(R.id.sticker_bar);
        ViewPager pager = view.findViewById(R.id.sticker_pager);
        // One tab view per category, five in all.
        assertEquals(5, tabs.getChildCount());

        // A tap on the EMOJI tab shows its page: a 4-column grid of the emoji assets
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pager.getCurrentItem());
        RecyclerView emoji = grid(view, 1);
        assertEquals(4, ((GridLayoutManager) emoji.getLayoutManager()).getSpanCount());
        assertEquals(4, emoji.getAdapter().getItemCount());
        // All four emoji items have views laid out, not just adapter entries.
        assertEquals(4, emoji.getChildCount());
        // FLOWER uses 3 columns
        assertEquals(3, ((GridLayoutManager) grid(view, 0).getLayoutManager()).getSpanCount());
    }

    @Test
    public void pickingAStickerCallsTheListenerAgainAfterReopening() {
        List<Object[]> picks = new ArrayList<>();
        StickerView view = open(1, picks);
        // The third cell of the EMOJI page: the listener receives emoji_03, page index 1 and item
        // index 2.
        grid(view, 1).getChildAt(2).performClick();
        assertEquals(1, picks.size());
        AssetStickerItem sticker = (AssetStickerItem) picks.get(0)[0];
        assertEquals("stickers/emoji/emoji_03.png", sticker.getFilePath());
        assertEquals(1, picks.get(0)[1]);
        assertEquals(2, picks.get(0)[2]);
        // The picked item's asset must decode to a bitmap.
        assertNotNull(sticker.loadBitmap());

        // Closing and opening again (as the editor does) on the same page gives new pages in the
        // new pager, and a pick reaches the new listener
        menu.removeView(view);
        // Closing takes the view out of the frame and releases it before a new panel is opened.
        view.release();
        List<Object[]> morePicks = new ArrayList<>();
        StickerView again = open(1, morePicks);
        RecyclerView grid = grid(again, 1);
        // The grid sits directly in the new panel's pager, so the page was built for the new pager
        // and not carried over from the old one.
        assertSame(again.findViewById(R.id.sticker_pager), grid.getParent());
        grid.getChildAt(0).performClick();
        // The first listener still holds only its one pick, while the new one receives the pick of
        // the first cell.
        assertEquals(1, picks.size());
        assertEquals(1, morePicks.size());
        assertEquals("stickers/emoji/emoji_01.png", ((AssetStickerItem) morePicks.get(0)[0]).getFilePath());
    }
}
