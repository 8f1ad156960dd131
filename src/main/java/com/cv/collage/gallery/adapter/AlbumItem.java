/*
 * Displays one album as a list row: its name and its first image as a cover. MediaLoader creates
 * each album and adds images through getImages, which returns the live list, and AlbumActivity
 * hands that list to the image grid when the album is clicked.
 */
package com.cv.collage.gallery.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumItem extends com.mikepenz.fastadapter.items.AbstractItem {
    public String name;
    /**
     * Filled in place by MediaLoader through getImages; each image is added newest first.
     */
    private ArrayList<ImageItem> images;

    public AlbumItem(String name) {
        this.name = name;
        images = new ArrayList<>();
    }

    public ArrayList<ImageItem> getImages() {
        return this.images;
    }

    public AlbumViewHolder createViewHolder(View v) {
        return new AlbumViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return createViewHolder(v);
    }

    @Override
    public int getType() {
        // View type id that FastAdapter uses to tell album rows apart from other item kinds.
        return R.id.frame_layout_album_select;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.grid_view_item_album_select;
    }

    protected static class AlbumViewHolder extends FastAdapter.ViewHolder<AlbumItem> {
        public ImageView coverView;
        public TextView nameView;
        View rootView;

        public AlbumViewHolder(View view) {
            super(view);
            this.rootView = view;
            coverView = (ImageView) view.findViewById(R.id.image_view_album_image);
            nameView = (TextView) view.findViewById(R.id.text_view_album_name);
        }

        @Override
        public void bindView(AlbumItem item, List<Object> list) {
            // Uses the first image as the cover; this needs a non-empty list, which holds for
            // albums made by MediaLoader.
            nameView.setText(item.name);
            // The first image of the album is used as its cover
            Uri uri = Uri.fromFile(new File(item.images.get(0).getPath()));
            // Loads the file through Glide with the application context, center-cropped and
            // resized to 200 by 200 pixels, with a placeholder while loading and broken_image on
            // failure.
            Glide.with(AppConfig.getContext())
                    .load(uri)
                    .apply(RequestOptions.centerCropTransform()
                            .centerCrop()
                            .override(200, 200)
                            .placeholder(R.drawable.place_image)
                            .error(R.drawable.broken_image))
                    .into(coverView);
        }

        @Override
        public void unbindView(AlbumItem item) {
        }
    }
}
