/*
 * A sticker picker panel that inflates a layout with a back button, a title, a background image
 * and a ViewPager of sticker-set pages linked to a tab strip. The pager adapter is built with the
 * hosting activity's support fragment manager, so the view's context must be a CollageActivity2 or
 * the cast throws. Selections from any page reach the owner through setStickerSelectListener, with
 * the pager's current page index added. release tears down the adapter and its fragments and frees
 * bitmap resources.
 */
package com.cv.collage.sticker.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cv.collage.R;
import com.cv.collage.collages.libs.CollageActivity2;
import com.cv.collage.collages.libs.GraphImageView;
import com.cv.collage.collages.libs.image.BitmapHelper;
import com.cv.collage.collages.libs.image2.ImageSource;
import com.cv.collage.sticker.gesture.BitmapLoader;
import com.cv.collage.sticker.model.AssetStickerItem;
import com.cv.collage.sticker.pager.StickerPagerAdapter;
import com.cv.collage.utils.IconStyles;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

public class StickerView extends FrameLayout {
	private FrameLayout backButton;
	private GraphImageView backgroundView;
	private TextView titleView;
	
	private ViewPager pager;
	private StickerPagerAdapter adapter;
	private int currentPage;

	public interface StickerSelectListener {
		void onStickerSelected(AssetStickerItem sticker, int index, int itemIndex);
	}
	
	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	/**
	 * Called from the constructor, so every child reference is set before any public method can
	 * run.
	 */
	private void initViews() {
		LayoutInflater lf = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		lf.inflate(R.layout.layout_sticker, this, true);

		backButton = (FrameLayout) findViewById(R.id.btn_back_sticker);
		IconicsImageView arrow = (IconicsImageView) findViewById(R.id.arrow_left_ic);
		arrow.setIcon(IconStyles.smallIcon(CommunityMaterial.Icon.cmd_arrow_left));
		backgroundView = (GraphImageView) findViewById(R.id.sticker_bg);
		pager = (ViewPager) findViewById(R.id.sticker_pager);
		CustomTabSliding sliding = (CustomTabSliding) findViewById(R.id.sticker_bar);
		// Sets each tab's left and right padding to 2.
		sliding.setTabPaddingLeftRight(2);
		
		if(adapter != null) {
			adapter.clearFragment();
			adapter = null;
		}
		
		adapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext());
		pager.setAdapter(adapter);
		sliding.setViewPager(pager);

		
		//Layout intercept 
		setOnClickListener(null);
		
		titleView = (TextView)findViewById(R.id.title_sticker);
	}
	
	private CollageActivity2 getMyContext() {
		return ((CollageActivity2) getContext());
	}
	
	public void setTitleTypeface(Typeface type) {
		titleView.setTypeface(type);
	}

	public void setPagerItem(int index) {
		pager.setCurrentItem(index);
	}

	public void setBackClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/**
	 * This does nothing after release, because release sets the adapter to null.
	 */
	public void setStickerSelectListener(final StickerSelectListener listener) {
		if(adapter != null) {
			adapter.setSelectListener(new StickerFragment.OnStickerClickListener() {
				@Override
				public void onItemClick(ImageSource src, int position) {
					// The page index is read when the click happens, so it names the page showing
					// at that moment.
					currentPage = pager.getCurrentItem();
					// The cast assumes every page supplies AssetStickerItem sources.
					listener.onStickerSelected((AssetStickerItem)src, currentPage, position);
				}
			});
		}
	}
	
	/**
	 * The listener is cleared before the fragments so that no selection reaches the owner during
	 * teardown.
	 */
	public void release() {
		BitmapHelper.recycleDrawable(backgroundView);
		if(adapter != null) {
			adapter.setSelectListener(null);
			adapter.clearFragment();
			adapter = null;
		}
		BitmapLoader.getInstance().release();
	}
}
