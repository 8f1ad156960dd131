/*
 * List row model for the FastAdapter library. Each ProItem holds an icon, a title and a subtitle,
 * and its view holder binds them into the in_app_fag_adapter layout. getType returns a fixed id,
 * so the adapter treats all pro rows as one view type. getViewHolder delegates to
 * createViewHolder, which builds a ProItemViewHolder that looks up its three views once, when the
 * holder is created.
 */
package com.cv.collage.proapp;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cv.collage.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.util.List;

/**
 * Use this model to display item in recycler view
 */
public class ProItem extends com.mikepenz.fastadapter.items.AbstractItem<ProItem, RecyclerView.ViewHolder> {

    public String title;

    public String subtitle;

    public Drawable icon;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createViewHolder(view);
    }

    public ProItem(Drawable icon, String title, String subtitle) {
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

    public ProItemViewHolder createViewHolder(View v) {
        return new ProItemViewHolder(v);
    }


    @Override
    public int getType() {
        return R.id.id_pro;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.in_app_fag_adapter;
    }


    protected static class ProItemViewHolder extends FastAdapter.ViewHolder<ProItem> {

        public TextView titleView;
        public TextView subtitleView;

        public ImageView iconView;

        public ProItemViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            subtitleView = (TextView) itemView.findViewById(R.id.sub_tile);
            iconView = (ImageView) itemView.findViewById(R.id.set_icon);
        }

        @Override
        public void bindView(ProItem item, List<Object> payloads) {
            // Binding ignores payloads and always sets all three views, so any update redraws the
            // whole row.
            subtitleView.setText(item.subtitle);
            titleView.setText(item.title);
            iconView.setImageDrawable(item.icon);
        }

        @Override
        public void unbindView(ProItem item) {

        }
    }

}
