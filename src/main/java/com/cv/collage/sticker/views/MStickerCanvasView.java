package com.cv.collage.sticker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cv.collage.sticker.gesture.CanvasSizeProvider;
import com.cv.collage.sticker.gesture.ImageTransformPanel;
import com.cv.collage.sticker.gesture.StickerEditCallback;
import com.cv.collage.sticker.gesture.StickerHost;
import com.cv.collage.sticker.item.Sticker;
import com.cv.collage.sticker.model.StickerData;
import com.cv.collage.utils.AssetUtils;

import java.util.List;

/**
 * The sticker layer over the collage. It runs a StickerManager: draws the stickers, passes touches
 * to it and turns what it reports into the editor's StickerEditCallback calls. Call initCanvas and
 * setStickerCallBack before use.
 */
public class MStickerCanvasView extends View implements StickerHost {
	private StickerManager stickerManager;
	private ImageTransformPanel transformPanel;
	private StickerEditCallback callback;
	private boolean touchResult;

	public MStickerCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initCanvas() {
		stickerManager = new StickerManager();
		transformPanel = new ImageTransformPanel(getContext());
		stickerManager.setCanvasProvider(new CanvasSizeProvider(this));
		stickerManager.setTouchHandler(transformPanel);
		stickerManager.setHost(this);
		stickerManager.start();
	}

	public void setStickerCallBack(StickerEditCallback callback) {
		this.callback = callback;
	}

	/**
	 * The manager's live list, bottom to top.
	 */
	public List<Sticker> getStickers() {
		return stickerManager.getStickers();
	}

	public int getStickersCount() {
		return stickerManager.getStickerCount();
	}

	/**
	 * Places the sticker on top of the others and selects it. Scale and rotation turn about the
	 * bitmap's centre, then the translation moves its top-left corner.
	 */
	public void addSticker(StickerData data, Matrix rotate, Matrix translate, Matrix scale) {
		Bitmap bitmap = data.getBitmap();
		Matrix matrix = new Matrix();
		matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postConcat(scale);
		matrix.postConcat(rotate);
		matrix.postTranslate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		matrix.postConcat(translate);
		Sticker sticker = new Sticker(data, matrix);
		stickerManager.addSticker(sticker);
		transformPanel.setSelected(sticker);
		transformPanel.handlesVisible = true;
	}

	public void refreshStickers() {
		invalidate();
	}

	public void unselectAll() {
		transformPanel.setSelected(null);
		stickerManager.deselect();
		invalidate();
	}

	/**
	 * The data of the selected sticker, the one the delete handle removes.
	 */
	public StickerData getSelectedStickerData() {
		return stickerManager.getSelectedData();
	}

	public void removeSelectedSticker() {
		stickerManager.deleteSelected();
		invalidate();
	}

	/**
	 * The stickers alone on a transparent bitmap of the full output size, without handles.
	 */
	public Bitmap getResultBitmap() {
		return stickerManager.renderToBitmap();
	}

	public ImageTransformPanel getImageTransformPanel() {
		return transformPanel;
	}

	/**
	 * On, the layer takes every touch; off, only touches on a sticker or its handles, and the rest
	 * go through to the collage below.
	 */
	public void setTouchResult(boolean touchResult) {
		this.touchResult = touchResult;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The output keeps the view's shape at the saved image's width
		if (w > 0) {
			stickerManager.setCanvasSize(AssetUtils.resultSize, AssetUtils.resultSize * h / w);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		stickerManager.drawStickers(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = stickerManager.onTouch(event);
		invalidate();
		return touchResult || handled;
	}

	@Override
	public void onStickerTouchDown(StickerData data) {
		callback.onStickerEdited(data);
	}

	@Override
	public void onStickerTapped(StickerData data) {
		callback.onStickerSelected(data);
	}

	@Override
	public void onDeleteHandlePressed() {
		callback.removeCurrentSticker();
	}

	@Override
	public void onEmptySpaceTouched() {
		callback.clearStickerSelectionDelayed();
	}

	@Override
	public void onStickerDoubleTapped() {
		callback.allowTouchResult();
	}
}
