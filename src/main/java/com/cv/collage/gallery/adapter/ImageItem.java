/*
 * Holds a MediaStore image's id, display name and file path, and binds a 200 by 200 center-cropped
 * thumbnail of that file into a grid cell. AlbumActivity reads the public path when a click adds
 * the image to the selection.
 */
package com.cv.collage.gallery.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.io.File;
import java.util.List;

public class ImageItem extends com.mikepenz.fastadapter.items.AbstractItem {
    private long id;
    private String title;
    /**
     * Public because the grid's click handler reads it directly to create a SelectedItem.
     */
    public String path;

    public ImageItem(long id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public ImageViewHolder createViewHolder(View v) {
        return new ImageViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return createViewHolder(v);
    }

    @Override
    public int getType() {
        // View type id that FastAdapter uses to tell image cells apart from other item kinds.
        return R.id.image_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.grid_view_image_select;
    }

    protected static class ImageViewHolder extends FastAdapter.ViewHolder<ImageItem> {
        public ImageView imageView;
        View rootView;

        public ImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            imageView = (ImageView) view.findViewById(R.id.image_view_image_select);
        }

        @Override
        public void bindView(ImageItem item, List<Object> list) {
            // Builds a file URI from the stored path; a missing or unreadable file shows
            // broken_image instead of failing.
            Uri uri = Uri.fromFile(new File(item.path));
            Glide.with(AppConfig.getContext())
                    .load(uri)
                    .apply(RequestOptions.centerCropTransform()
                            .centerCrop()
                            .override(200, 200)
                            .placeholder(R.drawable.place_image)
                            .error(R.drawable.broken_image))
                    .into(imageView);
        }

        @Override
        public void unbindView(ImageItem item) {
        }
    }
}
