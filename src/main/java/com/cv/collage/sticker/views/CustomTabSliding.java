package com.cv.collage.sticker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cv.collage.R;
import com.cv.collage.collages.utils.DensityUtils;

/**
 * Strip of icon tabs over a ViewPager, one per page, sharing the width. A tap on a tab shows its
 * page; an indicator line under the tabs follows the pager as it scrolls. The pager's adapter
 * supplies the icons and must implement TabIconProvider.
 */
public class CustomTabSliding extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private int tabPadding;
	private int currentPosition;
	private float currentOffset;
	private final int indicatorHeight;
	private final Paint indicatorPaint = new Paint();

	public interface TabIconProvider {
		Bitmap getTabIcon(int position);
	}

	public CustomTabSliding(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		indicatorHeight = DensityUtils.dp2px(context, 3);
		indicatorPaint.setColor(ContextCompat.getColor(context, R.color.sticker_tab_indicator));
	}

	/**
	 * Left and right padding of each tab, in dp. Applies to tabs made by a later setViewPager.
	 */
	public void setTabPaddingLeftRight(int paddingDp) {
		tabPadding = DensityUtils.dp2px(getContext(), paddingDp);
	}

	public void setViewPager(final ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(this);
		removeAllViews();
		TabIconProvider icons = (TabIconProvider) pager.getAdapter();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			ImageView tab = new ImageView(getContext());
			tab.setImageBitmap(icons.getTabIcon(i));
			tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Also reached before the first layout, where no scroll is reported
		currentPosition = position;
		currentOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The indicator spans the current tab, sliding toward the next one by the scroll offset.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currentPosition >= getChildCount())
			return;
		View tab = getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (currentOffset > 0 && currentPosition + 1 < getChildCount()) {
			View next = getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
