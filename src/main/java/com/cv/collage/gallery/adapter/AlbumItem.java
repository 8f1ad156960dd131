package com.cv.collage.gallery.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f.e;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.mikepenz.fastadapter.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One media bucket. MediaLoader appends its images newest-modified first.
 */
public class AlbumItem extends com.mikepenz.fastadapter.b.a_2 {
    public String name;
    private ArrayList<ImageItem> images;

    public AlbumItem(String name) {
        this.name = name;
        images = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy; MediaLoader adds images through it.
     */
    public ArrayList<ImageItem> getImages() {
        return this.images;
    }

    public AlbumViewHolder createViewHolder(View v) {
        return new AlbumViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder b(View v) {
        return createViewHolder(v);
    }

    @Override
    public int a() {
        return R.id.frame_layout_album_select;
    }

    @Override
    public int b() {
        return R.layout.grid_view_item_album_select;
    }

    protected static class AlbumViewHolder extends b_2.b<AlbumItem> {
        public ImageView coverView;
        public TextView nameView;
        View rootView;

        public AlbumViewHolder(View view) {
            super(view);
            this.rootView = view;
            coverView = (ImageView) view.findViewById(R.id.image_view_album_image);
            nameView = (TextView) view.findViewById(R.id.text_view_album_name);
        }

        /**
         * MediaLoader creates an album only when it adds that album's first image, so index 0
         * exists for albums built there.
         */
        @Override
        public void a(AlbumItem item, List<Object> list) {
            nameView.setText(item.name);
            // The first image of the album is used as its cover
            Uri uri = Uri.fromFile(new File(item.images.get(0).getPath()));
            c_2.b(AppConfig.getContext())
                    .a(uri)
                    .a(e.a()
                            .h()
                            .a(200, 200)
                            .a(R.drawable.place_image)
                            .b(R.drawable.broken_image))
                    .a(coverView);
        }

        @Override
        public void a(AlbumItem item) {
        }
    }
}
