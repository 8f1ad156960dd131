/*
 * Shows a row of collage layout previews, one page for each CollageData. Each page view is built
 * once in the constructor from the collage's own cell views and is reused across binds by being
 * moved into whichever FrameLayout holder is bound. setThumbnails fills every cell with the chosen
 * photos, applying flips and padding, and for templates with a blurred background it makes one
 * shared blurred bitmap from a chosen photo. The selected position is marked on the page views
 * during binding, clicks go to PageSelectListener, and release recycles the blur, releases the
 * page views and clears the cell bitmaps.
 */
package com.cv.collage.collages.backgrounds;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cv.collage.collages.blur.StackBlur;
import com.cv.collage.collages.collage.CollageInfo;
import com.cv.collage.collages.collage.CollageOptions;
import com.cv.collage.collages.collage.DisplayScaler;
import com.cv.collage.collages.collage.builder.CollageData;
import com.cv.collage.collages.collage.layout.ZoomLayoutView;
import com.cv.collage.collages.utils.DensityUtils;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.collages.libs.image.BitmapUtils;
import com.cv.collage.collages.ui.CollageIconView;
import com.cv.collage.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class PuzzlePageAdapter extends RecyclerView.Adapter<PuzzlePageAdapter.PuzzleViewHolder> {
	private Context context;
	private Handler handler = new Handler();

	/**
	 * Parallel to puzzles: index i holds the page built from puzzles.get(i), and setThumbnails
	 * relies on this when it counts position.
	 */
	private List<CollageIconView> pageViews;
	private List<CollageData> puzzles;

	/** Page list listener*/
	private PageSelectListener listener;

	private int selectedPosition = 0;
	/**
	 * One blurred background shared by every blur template. It is built from the first template
	 * that finds a usable source photo and reused while it is not recycled.
	 */
	private Bitmap bgBitmap;

	public interface PageSelectListener {
		void onPageSelected(int position);
	}

	public PuzzlePageAdapter(Context context, List<CollageData> puzzles) {
		this.context = context;
		this.puzzles = puzzles;

		pageViews = new ArrayList<>();

		for (CollageData puzzleInfo : puzzles) {
			addPage(puzzleInfo);
		}
	}

	private void addPage(CollageData info) {
		CollageIconView pageView = new CollageIconView(context);
		// Each cell view is added directly as a child, so each CollageData's cells belong to this
		// page view, since an Android view can have only one parent.
		pageView.setLayoutParams(new ViewPager.LayoutParams());
		List<ZoomLayoutView> layoutViewList = info.getCells();
		final int count = layoutViewList.size();

		for (int i = 0; i < count; i++) {
			ZoomLayoutView layoutView = layoutViewList.get(i);
			pageView.addView(layoutView);
		}

		pageView.setPuzzle(info);

		pageViews.add(pageView);
	}

	/**
	 * bitmapList must cover every index the cells ask for, since bitmapList.get is called with no
	 * bounds check and throws IndexOutOfBoundsException past the end.
	 */
	public void setThumbnails(List<Bitmap> bitmapList) {
		int position = 0;
		DisplayScaler scaler = DisplayScaler.getInstance();

		for (CollageData info : puzzles) {
			CollageOptions template = info.getTemplate();
			if (template != null) {
				if (template.hasBlurBackground()) {
					// The blur is made at most once while bgBitmap is live, and later blur
					// templates reuse it.
					if (bgBitmap == null || bgBitmap.isRecycled()) {
						// getBlurImageIndex is 1-based. Values of 0 or less, or past the list end, give no
						// source, and bgBitmap stays null.
						int zIndex = template.getBlurImageIndex() - 1;
						if (bitmapList.size() > zIndex && zIndex >= 0) {
							Bitmap bitmap = bitmapList.get(zIndex);
							if(bitmap != null && !bitmap.isRecycled()) {
								// The source photo is center-cropped to 256x256 and then blurred
								// with radius 10, and the true flag is passed on to fastBlur.
								bitmap = BitmapUtils.centerCrop(bitmap, 256, 256);
								if(bitmap != null && !bitmap.isRecycled()) {
									bgBitmap = StackBlur.fastBlur(bitmap, 10, true);
									pageViews.get(position).setBgBitmap(bgBitmap);
								}
							}
						}
					}
					pageViews.get(position).setBgBitmap(bgBitmap);
				}
			}

			int bitmapIndex = 0;

			for (ZoomLayoutView snapItemLayoutView : info.getCells()) {
				CollageInfo cellInfo = snapItemLayoutView.getImageInfo();
				// Cells without their own index take the next bitmap in order
				int cellIndex = cellInfo.getImageIndex() - 1;
				// An explicit index serves only this cell, and bitmapIndex then goes back to where
				// it was, so cells without an index are not shifted. For example, getImageIndex
				// values 0, 3, 0 take bitmaps 0, 2, 1.
				int nextIndex;
				if (cellIndex < 0) {
					nextIndex = bitmapIndex + 1;
				} else {
					nextIndex = bitmapIndex;
					bitmapIndex = cellIndex;
				}

				Bitmap bitmap = bitmapList.get(bitmapIndex);
				// Both flips may apply to the same cell.
				if (cellInfo.isFlipVertical()) {
					// Flips apply to the bitmap already chosen; when both flags are set, the
					// vertical flip runs first.
					bitmap = BitmapHelper.flipVertical(bitmap, false);
				}
				if (cellInfo.isFlipHorizontal()) {
					bitmap = BitmapHelper.flipHorizontal(bitmap, false);
				}
				// Set the padding of view

				snapItemLayoutView.setImageBitmap(bitmap, null, 1.0F, 1.0F);
				snapItemLayoutView.setPaddingLayout(scaler.scaleDp(3.0F));
				bitmapIndex = nextIndex;
			}

			position++;
		}
	}

	@Override
	public PuzzleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout frameLayout = new FrameLayout(context);
		// Width is 70dp on small screens and 100dp otherwise, converted by DensityUtils; height
		// fills the list.
		frameLayout.setLayoutParams(new RecyclerView.LayoutParams(
				DensityUtils.create(context, AssetUtils.isSmallScreen() ? 70.0F : 100.0F),
				RecyclerView.LayoutParams.MATCH_PARENT
		));

		return new PuzzleViewHolder(frameLayout);
	}

	@Override
	public void onBindViewHolder(PuzzleViewHolder holder, final int position) {
		FrameLayout frameLayout = (FrameLayout) holder.itemView;
		// A page view can have only one parent, so the frame is emptied before this position's
		// page is added.
		frameLayout.removeAllViews();
		CollageIconView pageView = pageViews.get(position);
		if (position == selectedPosition) {
			pageView.setSelected(true);
		} else {
			pageView.setSelected(false);
		}

		frameLayout.addView(pageView);
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// position is captured at bind time. setSelectedIndex rebinds every row, so
					// the captured value is refreshed.
					listener.onPageSelected(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return pageViews.size();
	}

	/**
	 * Detaching the page when its row is recycled frees it to be added to another holder's frame.
	 */
	@Override
	public void onViewRecycled(PuzzleViewHolder holder) {
		clearViews(holder);
	}

	public void clearViews(PuzzleViewHolder holder) {
		FrameLayout frameLayout = (FrameLayout) holder.itemView;

		frameLayout.removeAllViews();
	}

	public static class PuzzleViewHolder extends RecyclerView.ViewHolder {

		public PuzzleViewHolder(View itemView) {
			super(itemView);
		}
	}

	public void setPageSelectListener(PageSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebinds every row rather than two, which also refreshes the position each row's click
	 * listener captured.
	 */
	public void setSelectedIndex(int position) {
		this.selectedPosition = position;

		notifyDataSetChanged();
	}

	/**
	 * After this, pageViews is empty and getItemCount returns 0. An exception part way through is
	 * logged and swallowed, leaving the later steps undone.
	 */
	public void release() {
		try {
			if(bgBitmap != null && !bgBitmap.isRecycled()){
				bgBitmap.recycle();
				bgBitmap = null;
			}

			for (CollageIconView collageIconView : pageViews) {
				collageIconView.removeAllViews();
				collageIconView.release();
			}
			pageViews.clear();

			// Cells are reached through the CollageData lists, since removeAllViews above has
			// already detached them from their page views.
			for (CollageData collageData : puzzles) {
				List<ZoomLayoutView> zoomLayoutViews = collageData.getCells();
				for (ZoomLayoutView zoomLayoutView : zoomLayoutViews) {
					zoomLayoutView.setImageBitmap(null);
				}
			}
		} catch (Exception e) {
			Log.e("test2", "test2");
		}
	}
}
