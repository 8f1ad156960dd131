/*
 * Checks that ColorPalette.createMaterialPalette returns 65 ColorItems in a fixed order,
 * spot-checking swatches at both ends and at index 28/29. It then binds one item through
 * FastAdapter and requires the row's background to be a ColorDrawable of that item's colour.
 */
package com.cv.collage.draw;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cv.collage.templates.ColorPalette;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPaletteTest {

    @Test
    public void paletteGives65MaterialSwatchesShownInTheirColour() {
        List<ColorItem> palette = ColorPalette.createMaterialPalette(RuntimeEnvironment.getApplication());
        assertEquals(65, palette.size());
        assertEquals(0xFFEF5350, palette.get(0).color);     // red_400
        // Indexes 28 and 29 sit where one colour family ends and the next begins, so an added or
        // dropped swatch earlier in the list moves one of these checks.
        assertEquals(0xFFF9A825, palette.get(28).color);    // yellow_800
        assertEquals(0xFFFF7043, palette.get(29).color);    // deep_orange_400
        assertEquals(0xFF4A148C, palette.get(64).color);    // purple_900

        ItemAdapter<ColorItem> items = new ItemAdapter<>();
        FastAdapter<ColorItem> adapter = FastAdapter.with(items);
        items.add(palette);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // A RecyclerView with a layout manager serves as the parent for createViewHolder, and the
        // view type is taken from item 5, the item bound next.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(5));
        adapter.bindViewHolder(holder, 5);
        // The cast fails unless binding set a ColorDrawable background.
        assertEquals(palette.get(5).color, ((ColorDrawable) holder.itemView.getBackground()).getColor());
    }
}
