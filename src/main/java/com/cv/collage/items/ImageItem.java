package com.cv.collage.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cv.collage.R;
import com.cv.collage.utils.IconStyles;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.io.File;
import java.util.List;

/**
 * One saved collage in the recent list: its thumbnail, title, date and size. The id is the
 * ImageDbHelper row id, so a delete finds the row; it is also the adapter's stable id.
 */
public class ImageItem extends AbstractItem<ImageItem, ImageItem.ViewHolder> {
    public long id;
    public String path;
    public String dateText;
    public String title;
    public String sizeText;
    /** The file type, e.g. "jpg". */
    public String type;

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public long getIdentifier() {
        return id;
    }

    /**
     * The span lookup of the recent list gives this type one cell.
     */
    @Override
    public int getType() {
        return R.id.img_card_view;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recent_image_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * A tap on menuButton opens the item's bottom sheet, a tap elsewhere on the card opens the
     * image.
     */
    public static class ViewHolder extends FastAdapter.ViewHolder<ImageItem> {
        public ImageView imageView;
        public TextView titleView;
        public TextView dateView;
        public TextView sizeView;
        public View menuButton;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.card_image);
            titleView = view.findViewById(R.id.card_title);
            dateView = view.findViewById(R.id.card_date);
            sizeView = view.findViewById(R.id.card_size);
            menuButton = view.findViewById(R.id.card_menu);
            ((ImageView) menuButton).setImageDrawable(IconStyles.greyIcon(CommunityMaterial.Icon.cmd_dots_vertical, 24));
        }

        @Override
        public void bindView(ImageItem item, List<Object> payloads) {
            // A selected card is drawn activated, so the selection shows while the action mode runs.
            itemView.setActivated(item.isSelected());
            titleView.setText(item.title);
            dateView.setText(item.dateText);
            sizeView.setText(item.sizeText);
            Glide.with(imageView.getContext())
                    .load(new File(item.path))
                    .apply(RequestOptions.centerCropTransform())
                    .into(imageView);
        }

        @Override
        public void unbindView(ImageItem item) {
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageDrawable(null);
            titleView.setText(null);
            dateView.setText(null);
            sizeView.setText(null);
        }
    }
}
