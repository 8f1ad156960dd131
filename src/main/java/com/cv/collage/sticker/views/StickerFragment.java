/*
 * Shows one sticker set as a vertical grid with a configurable column count and passes each tapped
 * item on to a listener chosen by the owner. The owner calls setData before the view is built,
 * because onCreateView reads the set and column count once to build the grid layout and adapter.
 * Taps go from the grid adapter through an inner forwarder to the current listener. When the view
 * is destroyed, the adapter is released and both view references are dropped.
 */
package com.cv.collage.sticker.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cv.collage.R;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.sticker.model.AssetStickerSet;
import com.cv.collage.sticker.pager.StickerGridAdapter;

public class StickerFragment extends Fragment {
	/**
	 * Defaults to 4 and is replaced by setData; it is read only in onCreateView, so a change after
	 * the view exists has no effect until the view is rebuilt.
	 */
	private int columns = 4;
	private RecyclerView recyclerView;
	private StickerGridAdapter gridAdapter;
	private int selectedIndex = -1;
	private OnStickerClickListener itemClickListener;
	private AssetStickerSet stickerGroup;

	public interface OnStickerClickListener {
		public void onItemClick(ImageSource src, int itemIndex);
	}

	public StickerFragment() {

	}

	/**
	 * Must run before onCreateView, since that method hands stickerGroup straight to the new
	 * adapter.
	 */
	public void setData(AssetStickerSet stickerInGroup, int column) {
		this.stickerGroup = stickerInGroup;
		this.columns = column;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_sticker, null, true);
		recyclerView = (RecyclerView) v.findViewById(R.id.sticker_content);
		GridLayoutManager glm = new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false);

		recyclerView.setLayoutManager(glm);

		gridAdapter = new StickerGridAdapter(getContext(), columns);
		gridAdapter.setData(stickerGroup);
		if (selectedIndex != -1)
			gridAdapter.setSelectedIndex(selectedIndex);

		// The forwarder reads itemClickListener at click time, so a listener set after the view is
		// built still gets the clicks.
		gridAdapter.setOnItemClickListener(new ItemClickForwarder());

		recyclerView.setAdapter(gridAdapter);
		return v;
	}

	public void setOnItemClickListener(OnStickerClickListener listener) {
		this.itemClickListener = listener;
	}

	class ItemClickForwarder implements StickerGridAdapter.OnGridItemClickListener {
		@Override
		public void onItemClick(ImageSource src, int itemIndex) {
			// With no listener set, taps are silently dropped.
			if (itemClickListener != null)
				itemClickListener.onItemClick(src, itemIndex);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		release();
	}

	/**
	 * Leaves the fragment ready to rebuild: a later onCreateView creates a new adapter and
	 * RecyclerView.
	 */
	public void release() {
		if (gridAdapter != null) {
			gridAdapter.release();
			gridAdapter = null;
		}
		recyclerView = null;
	}
}
