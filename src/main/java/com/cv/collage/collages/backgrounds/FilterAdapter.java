/*
 * A RecyclerView adapter that lists filters from the FilterCatalog singleton, one row per catalog
 * entry. Each row shows a filtered preview bitmap delivered through a BitmapListener callback, an
 * optional name, and a selection mask. The selected row is kept as an adapter position, and a
 * click first tells the listener and then moves the selection, which rebinds the old and new rows.
 * Every holder created is kept so releaseBitmaps can recycle their images and then release the
 * catalog.
 */
package com.cv.collage.collages.backgrounds;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.collages.libs.image2.BitmapListener;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.collages.presets.FilterCatalog;
import com.cv.collage.collages.presets.FilterItem;
import com.cv.collage.utils.IconStyles;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
	private Context context;
	/**
	 * Grows by one for each holder onCreateViewHolder makes, so releaseBitmaps reaches every image
	 * view, not only the visible ones.
	 */
	private List<FilterViewHolder> holders = new ArrayList<>();
	private FilterCatalog filterManager;

	/** Position selected*/
	private int selectedPosition;
	/**
	 * Only the position argument of onItemClick carries data: parent and view are passed as null
	 * and id as 0.
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	public FilterAdapter(Context context) {
		this.context = context;
		filterManager = FilterCatalog.getInstance(context);
	}

	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the layout params of the XML root, so fixed params
		// are set next: width wraps its content and height fills the list.
		View view = inflater.inflate(R.layout.view_filter_item, null);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.WRAP_CONTENT,
				RecyclerView.LayoutParams.MATCH_PARENT
		);
		view.setLayoutParams(layoutParams);

		FilterViewHolder holder = new FilterViewHolder(view);
		holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final FilterViewHolder holder, int position) {
		// Uses the holder's live adapter position rather than the position argument, so catalog
		// indexes must line up with getItemCount.
		FilterItem filterItem = (FilterItem) filterManager.getItem(holder.getAdapterPosition());
		// The bitmap arrives through the callback, possibly after this method returns. A null or
		// recycled result is skipped, and the view keeps whatever image it already shows.
		filterItem.loadFiltered(new BitmapListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if(bitmap != null && !bitmap.isRecycled()) {
					holder.itemImage.setImageBitmap(bitmap);
				}
			}
		});

		if (filterItem.hasName()) {
			holder.nameText.setText(filterItem.getName());
			holder.nameText.setVisibility(View.VISIBLE);
		} else {
			holder.nameText.setVisibility(View.INVISIBLE);
		}

		// The selected row shows the mask. The adjust container with the tune icon appears only
		// when that row is not row 0, so row 0 never shows it.
		if (holder.getAdapterPosition() == selectedPosition) {
			holder.maskView.setVisibility(View.VISIBLE);
			if (holder.getAdapterPosition() != 0) {
				holder.adjustContainer.setVisibility(View.VISIBLE);
			} else {
				holder.adjustContainer.setVisibility(View.GONE);
			}
		} else {
			holder.maskView.setVisibility(View.INVISIBLE);
			holder.adjustContainer.setVisibility(View.GONE);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// The listener is told first, then the highlight moves. With no listener set,
					// a click changes nothing, not even the selection.
					itemClickListener.onItemClick(null, null, holder.getAdapterPosition(), 0);
					setSelectedPosition(holder.getAdapterPosition());
				}
			}
		});
	}

	/**
	 * Rebinds both the new and the old row so the old one loses its mask. For example, going from
	 * 1 to 3 rebinds rows 3 and 1; choosing the current row again notifies it twice.
	 */
	public void setSelectedPosition(int position) {
		int prevPos = selectedPosition;
		selectedPosition = position;

		notifyItemChanged(selectedPosition);
		notifyItemChanged(prevPos);
	}

	@Override
	public int getItemCount() {
		return filterManager.getCount();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Recycles the drawable in each kept holder's image view, then releases the shared catalog if
	 * there is one.
	 */
	public void releaseBitmaps() {
		for (FilterViewHolder holder : holders) {
			BitmapHelper.recycleDrawable(holder.itemImage);
		}

		if(filterManager != null) {
			filterManager.release();
		}
	}

	public class FilterViewHolder extends RecyclerView.ViewHolder {
		private TextView nameText;
		private ImageView itemImage;
		private View maskView;
		private LinearLayout adjustContainer;
		private IconicsImageView iconView;

		public FilterViewHolder(View itemView) {
			super(itemView);

			adjustContainer = (LinearLayout) itemView.findViewById(R.id.adjsut_item_image);
			itemImage = (ImageView) itemView.findViewById(R.id.list_item_image);
			nameText = (TextView) itemView.findViewById(R.id.filter_item_name_text);
			maskView = itemView.findViewById(R.id.bg_icon_image_mask);
			iconView = (IconicsImageView) itemView.findViewById(R.id.adjust_icon);
			// The tune icon is colored white once, when the holder is made. Binds only switch its
			// container's visibility.
			iconView.setIcon(IconStyles.iconWithColor(CommunityMaterial.Icon.cmd_tune, R.color.white));
		}
	}
}
