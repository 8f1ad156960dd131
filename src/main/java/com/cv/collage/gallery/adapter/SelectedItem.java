/*
 * Represents one chosen image in the horizontal selection strip and carries only its file path. It
 * is Parcelable so AlbumActivity can save the selection list in instance state and return it as
 * the "images" result extra. The view holder draws the thumbnail along with a red close-circle
 * icon.
 */
package com.cv.collage.gallery.adapter;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cv.collage.AppConfig;
import com.cv.collage.R;
import com.cv.collage.utils.IconStyles;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.util.List;

public class SelectedItem extends com.mikepenz.fastadapter.items.AbstractItem implements Parcelable {
    /**
     * The only state, and the only value written to and read from a Parcel.
     */
    public String path;

    public SelectedItem(String path) {
        this.path = path;
    }

    /**
     * Reads the path in the same order writeToParcel writes it; a field added later must go into
     * both in the same position.
     */
    protected SelectedItem(Parcel in) {
        this.path = in.readString();
    }

    public SelectedItemViewHolder createViewHolder(View v) {
        return new SelectedItemViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return createViewHolder(v);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    /**
     * Used by Bundle and Intent to rebuild SelectedItem objects, as in AlbumActivity's restore of
     * "SELECTED_ITEM" and the caller's read of "images".
     */
    public static final Creator<SelectedItem> CREATOR = new Creator<SelectedItem>() {
        @Override
        public SelectedItem createFromParcel(Parcel source) {
            return new SelectedItem(source);
        }

        @Override
        public SelectedItem[] newArray(int size) {
            return new SelectedItem[size];
        }
    };

    @Override
    public int getType() {
        // View type id that FastAdapter uses to tell strip entries apart from other item kinds.
        return R.id.selected_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.selected_item;
    }

    protected static class SelectedItemViewHolder extends FastAdapter.ViewHolder<SelectedItem> {
        public View rootView;
        public ImageView imageView;
        public IconicsImageView closeIcon;

        public SelectedItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            imageView = (ImageView) view.findViewById(R.id.image_item_view);
            closeIcon = (IconicsImageView) view.findViewById(R.id.close);
            closeIcon = (IconicsImageView) view.findViewById(R.id.close);
        }

        @Override
        public void bindView(SelectedItem item, List<Object> list) {
            Uri uri = Uri.fromFile(new File(item.path));
            // Sets the red close-circle icon on each bind; clicks are handled by the strip
            // adapter's listener in AlbumActivity, which removes the entry.
            closeIcon.setIcon(IconStyles.iconWithColor(CommunityMaterial.Icon.cmd_close_circle, R.color.red_A700));
            // Same Glide request as the grid: 200 by 200 center-crop, with a placeholder while
            // loading and broken_image on failure.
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
        public void unbindView(SelectedItem item) {
        }
    }
}
