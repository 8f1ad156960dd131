package com.cv.collage.gallery.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f.e;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.mikepenz.fastadapter.b_2;

import java.io.File;
import java.util.List;

/**
 * One gallery grid cell for a single image file, identified by its MediaStore id and path.
 */
public class ImageItem extends com.mikepenz.fastadapter.b.a_2 {
    private long id;
    private String title;
    public String path;

    public ImageItem(long id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }

    /**
     * Returns the live field; MediaLoader also stores this same object in an album.
     */
    public String getPath() {
        return this.path;
    }

    public ImageViewHolder createViewHolder(View v) {
        return new ImageViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder b(View v) {
        return createViewHolder(v);
    }

    @Override
    public int a() {
        return R.id.image_id;
    }

    @Override
    public int b() {
        return R.layout.grid_view_image_select;
    }

    protected static class ImageViewHolder extends b_2.b<ImageItem> {
        public ImageView imageView;
        View rootView;

        public ImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            imageView = (ImageView) view.findViewById(R.id.image_view_image_select);
        }

        @Override
        public void a(ImageItem item, List<Object> list) {
            // MediaLoader only creates items for non-empty paths whose file exists, so this is a
            // local file.
            Uri uri = Uri.fromFile(new File(item.path));
            // Uses the same arguments (200, 200, place_image, broken_image) as the album and
            // selected-item rows.
            c_2.b(AppConfig.getContext())
                    .a(uri)
                    .a(e.a()
                            .h()
                            .a(200, 200)
                            .a(R.drawable.place_image)
                            .b(R.drawable.broken_image))
                    .a(imageView);
        }

        @Override
        public void a(ImageItem item) {
        }
    }
}
