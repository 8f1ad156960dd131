/*
 * Shows the thumbnails of one AssetStickerSet as a RecyclerView grid and reports taps. setData and
 * release replace the set and redraw every cell, and setSelectedIndex moves the highlight.
 * onCreateViewHolder sizes each cell from the parent's measured width. onBindViewHolder takes the
 * thumbnail from the shared BitmapLoader cache and sets a click listener that reads the listener
 * and the holder's position at tap time.
 */
package com.cv.collage.sticker.pager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cv.collage.R;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.sticker.gesture.BitmapLoader;
import com.cv.collage.sticker.model.AssetStickerSet;

/**
 * Grid of one sticker set's thumbnails. Cells are square, as wide as the grid divided by the
 * columns. A tap hands the cell's source and index to the listener.
 */
public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerHolder> {
    private final Context context;
    private final int columns;
    private AssetStickerSet stickerSet;
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private OnGridItemClickListener listener;

    public interface OnGridItemClickListener {
        void onItemClick(ImageSource src, int index);
    }

    public StickerGridAdapter(Context context, int columns) {
        this.context = context;
        this.columns = columns;
    }

    /**
     * A null set shows an empty grid.
     */
    public void setData(AssetStickerSet set) {
        stickerSet = set;
        notifyDataSetChanged();
    }

    /**
     * Highlights the cell at index (-1 for none).
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // The old highlight's position is not kept, so every cell is redrawn to clear it.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the set and the listener; the grid empties.
     */
    public void release() {
        listener = null;
        stickerSet = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no set the count is 0, so onBindViewHolder never reads a null set.
        return stickerSet != null ? stickerSet.getCount() : 0;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, parent, false);
        // Row height equals the column width. For example, a 1080-pixel-wide grid with 5 columns
        // gives 216-pixel rows.
        view.getLayoutParams().height = parent.getMeasuredWidth() / columns;
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        final ImageSource src = stickerSet.getItem(position);
        holder.image.setImageBitmap(BitmapLoader.getInstance().loadThumbnail(src));
        // Colour 0 is transparent, which clears a highlight a recycled holder may still show.
        holder.itemView.setBackgroundColor(position == selectedIndex
                ? ContextCompat.getColor(context, R.color.sticker_cell_selected) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release the listener is null, so a tap does nothing. The index is the
                // holder's current adapter position, which can be -1 (RecyclerView.NO_POSITION)
                // while the item is being removed.
                if (listener != null)
                    listener.onItemClick(src, holder.getAdapterPosition());
            }
        });
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        StickerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.sticker_image);
        }
    }
}
