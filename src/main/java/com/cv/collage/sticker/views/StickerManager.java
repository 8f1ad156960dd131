/*
 * Keeps an ordered stack of stickers, turns touch events into handle actions, selection and host
 * callbacks, and draws or renders the stack onto a canvas. List order is drawing order, so the
 * last sticker is drawn on top, and every hit test walks the list from the end so the topmost
 * sticker wins. setTouchHandler must be called before onTouch, deleteSelected or getSelectedData,
 * because those use the touch handler without a null check. Nothing is drawn until start() is
 * called. The host is optional; extra callbacks are sent only when it also implements one of the
 * richer host interfaces, checked with instanceof.
 */
package com.cv.collage.sticker.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.crashlytics.android.Crashlytics;
import com.cv.collage.sticker.item.Sticker;
import com.cv.collage.sticker.model.StickerData;
import com.cv.collage.sticker.gesture.AdvancedStickerEditor;
import com.cv.collage.sticker.gesture.CanvasSizeProvider;
import com.cv.collage.sticker.gesture.ImageTransformPanel;
import com.cv.collage.sticker.gesture.RefreshableStickerHost;
import com.cv.collage.sticker.gesture.StickerCallbackHost;
import com.cv.collage.sticker.gesture.StickerEditCallback;
import com.cv.collage.sticker.gesture.StickerEditor;
import com.cv.collage.sticker.gesture.StickerHost;

import java.util.LinkedList;
import java.util.List;

public class StickerManager {
	
	private CanvasSizeProvider canvasProvider;
	/**
	 * Index 0 is the bottom of the stack and the last index is the top.
	 */
	private List<Sticker> stickers = new LinkedList<Sticker>();
	private ImageTransformPanel touchHandler;
	/**
	 * Only stops tapped stickers from being moved to the top; taps are still reported to the host.
	 */
	private boolean locked;
	private GestureDetector gestureDetector;
	private BitmapDrawable overlayDrawable;
	private StickerHost host;
	private boolean ready;
	/**
	 * Set on ACTION_DOWN and read by drawStickers to decide which sticker carries the selected
	 * flag.
	 */
	Sticker lastTouched;
	/**
	 * While true, drawStickers leaves each sticker's selected flag as it stands in its data.
	 */
	private boolean firstDraw = true;
	
    public StickerManager() {
    }
	
    /**
     * Appending places the sticker on top. The cast works because the field is created as a
     * LinkedList.
     */
    public void addSticker(Sticker s) {
    	((LinkedList<Sticker>) stickers).addLast(s);
    }
    public List<Sticker> getStickers() {
    	return stickers;
    }
    
    public void removeSticker(Sticker s) {
    	stickers.remove(s);
    }
    
    public void start() {
    	this.ready = true;
    }
    
	public int getStickerCount() {
		return stickers.size();
	}
    
	/**
	 * A sticker counts when its data is not locked; an empty list gives 0.
	 */
	public int countEditable() {
		int count = 0;
		if(stickers != null && stickers.size() > 0) {
			for(int i = 0; i < stickers.size(); i++) {
				if(!stickers.get(i).getData().isLocked()) {
					count++;
				}
			}
		}
		return count;
	}
    
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void setCanvasProvider(CanvasSizeProvider cp) {
		this.canvasProvider = cp;
	}
	
	/**
	 * The gesture detector is built only once, so a later handler keeps the detector made with the
	 * first handler's context.
	 */
	public void setTouchHandler(ImageTransformPanel th) {
		this.touchHandler = th;
		if (gestureDetector == null)  {
			gestureDetector = new GestureDetector(th.getContext(), new StickerGestureListener());
		}
	}
	
	public void deleteSelected() {
		Sticker s = touchHandler.getSelected();
		if (s != null) {
			stickers.remove(s);
			touchHandler.setSelected(null);
		}
	}
	
	public StickerData getSelectedData() {
		Sticker s = touchHandler.getSelected();
		if(s != null) return s.getData();
		return null;
	}
	
	/**
	 * Only hides the handles; the touch handler's selected sticker is unchanged.
	 */
	public void deselect() {
		if(touchHandler != null) {
			touchHandler.handlesVisible = false;
		}
	}
	
	/**
	 * Searching from the top means that if stickers 0, 1 and 2 all cover the point, sticker 2 is
	 * returned. Invisible stickers are skipped.
	 */
	public Sticker findStickerAt(float x, float y) {
		for(int i=getStickerCount()-1; i>=0; i--) {
			Sticker s = stickers.get(i);
			if (s.visible && s.contains(x,y)) {
				return s;
			}
        }
		return null;
	}
	
	/**
	 * Same search as findStickerAt, but it also tells the host which sticker was tapped.
	 */
	public Sticker selectStickerAt(float x, float y) {
		for(int i=getStickerCount()-1; i>=0; i--) {
			Sticker s = stickers.get(i);
			if (s.visible && s.contains(x, y)) {
				if (host == null)
					return s;
				host.onStickerTapped(s.getData());
				return s;
			}
        }
		return null;
	}
	
	/**
	 * On ACTION_DOWN, handle hits are checked in this order: rotate, delete, edit. A handle hit
	 * goes straight to the touch handler and skips the gesture detector. Every other event is
	 * passed to the gesture detector and then to the touch handler, whose result is returned.
	 */
	public boolean onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touchHandler.isOnRotateHandle((int)event.getX(), (int)event.getY())) {
				return touchHandler.onTouchEvent(event);
			} 
			else if (touchHandler.isOnDeleteHandle((int)event.getX(), (int)event.getY())) {
				if(host != null ) {
					host.onDeleteHandlePressed();
				}
				return touchHandler.onTouchEvent(event);
			}
			else if (touchHandler.isOnEditHandle((int)event.getX(), (int)event.getY())) {
				// The host view is refreshed before an advanced editor saves its state.
				if(host != null && host instanceof RefreshableStickerHost) {
					((RefreshableStickerHost)host).refreshView();
				}
				
				if(host != null && host instanceof AdvancedStickerEditor) {
					((AdvancedStickerEditor)host).saveState();
				}
				return touchHandler.onTouchEvent(event);
			} 
			else {
				// A down on empty space clears the selection and tells the host.
				Sticker s = findStickerAt(event.getX(), event.getY());
				if (s != null) {
					touchHandler.handlesVisible = true;
					lastTouched = s;
					touchHandler.setSelected(s);
					// instanceof is false for a null host, so no separate null check is needed
					// here.
					if(host instanceof StickerEditCallback) {
						((StickerEditCallback)host).allowTouchResult();
					}
				} else {
					touchHandler.setSelected(null);
					lastTouched = null;
					if (host != null) {
						host.onEmptySpaceTouched();
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release, the host hears which sticker lies under the finger, and a StickerEditor
			// host then has everything deselected.
			if (host != null) {
				Sticker s = findStickerAt(event.getX(), event.getY());
				if (s != null) {
					if (host instanceof StickerCallbackHost) {
						((StickerCallbackHost)host).onStickerTouchUp(s.getData());
					}
				}
				
				if(host instanceof StickerEditor) {
					((StickerEditor)host).deselectAll();
				}
			}
		}
		if (gestureDetector != null)
			gestureDetector.onTouchEvent(event);
		
		return touchHandler.onTouchEvent(event);
	}
	
	/**
	 * The drawing order is background, then stickers, then the touch handler's handles, then the
	 * overlay, so handles always appear above the stickers.
	 */
	public void drawStickers(Canvas canvas) {
		if(ready) {
			if (canvasProvider != null) {
				canvasProvider.drawBackground(canvas);
			}
			if (stickers != null) {
	            for(int i=0; i<stickers.size(); i++) {
	            	// After the first pass, only the last touched sticker is marked as selected
	            	if(!firstDraw) {
		            	if(stickers.get(i) == lastTouched) {
		            		stickers.get(i).getData().selected = true;
		            	}else {
		            		stickers.get(i).getData().selected = false;
		            	}
	            	}
					stickers.get(i).draw(canvas);
					
	            }
	            firstDraw = false;
			}
			
			if (touchHandler != null) {
				touchHandler.draw(canvas);
			}

			if (overlayDrawable != null) {
				overlayDrawable.draw(canvas);
			}
		}
		
	}
	
	public void setCanvasSize(int width, int height) {
		if (canvasProvider != null) {
			canvasProvider.setWidth(width);
			canvasProvider.setHeight(height);
		}
	}
	
	public Bitmap renderToBitmap() {
		// The handles are hidden so they do not appear in the output, and they stay hidden after
		// the render.
		if(touchHandler != null && touchHandler.handlesVisible) {
			touchHandler.handlesVisible = false;
		}
		
		int fullCanvasW = canvasProvider.getWidth();
		int fullCanvasH = canvasProvider.getHeight();
		
		// Maps preview coordinates to the full canvas. For example, a 2000-pixel canvas with a
		// 500-pixel preview gives scaleX 4.
		float scaleX = (float)fullCanvasW / canvasProvider.getPreviewWidth();
		float scaleY = (float)fullCanvasH / canvasProvider.getPreviewHeight();
		// Fall back to smaller sizes and configs when memory runs out
		Bitmap b = null;
		try {
			b = Bitmap.createBitmap(fullCanvasW, fullCanvasH, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError oom1) {
			try {
				b = Bitmap.createBitmap(fullCanvasW / 2, fullCanvasH / 2, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError oom2) {
				try {
					// ARGB_4444 uses half the bytes per pixel of ARGB_8888, so these fallbacks cut
					// memory further than the smaller size alone.
					b = Bitmap.createBitmap(fullCanvasW / 4, fullCanvasH / 4, Bitmap.Config.ARGB_4444);
				} catch (OutOfMemoryError oom3) {
					try {
						b = Bitmap.createBitmap(fullCanvasW / 8, fullCanvasH / 8, Bitmap.Config.ARGB_4444);
					} catch (OutOfMemoryError oom4) {
						b = null;
					}
				}
			}
		}
		catch (Exception e) {
			// An exception other than OutOfMemoryError from the first allocation is logged, and b
			// stays null.
			Crashlytics.logException(e);
		}
		
		if (b != null) {
			Canvas cache = new Canvas(b);
			// A fallback bitmap is smaller than the full canvas, so the scale shrinks with it
			cache.scale(scaleX * b.getWidth() / fullCanvasW, scaleY * b.getHeight() / fullCanvasH);
			
			drawStickers(cache);
		}
		
		// Returns null when every allocation failed.
		return b;
	}
	
	public void setHost(StickerHost host) {
		this.host = host;
	}
	
	/**
	 * Handles taps that the touch handler does not treat as drags: down, double tap and single
	 * tap. It reports them to the host, and single tap also reorders the stack.
	 */
	class StickerGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent event) {
			Sticker s = findStickerAt(event.getX(), event.getY());
			if (s != null) {
				if (host != null) {
					// A StickerEditor host also receives the touched sticker and is refreshed.
					host.onStickerTouchDown(s.getData());
					if(host instanceof StickerEditor) {
						((StickerEditor)host).addSticker(s);
						((StickerEditor)host).refresh();
					}
				}
			} else {
				if (host != null) {
				}
			}
            return false;
        }
		
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			Sticker s = findStickerAt(event.getX(), event.getY());
			if (host != null && s != null) {
				host.onStickerDoubleTapped();
			}
            return false;
        }


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The host is told of the tap even for a locked manager. Only the reordering depends on
			// locked.
			Sticker s = selectStickerAt(e.getX(), e.getY());
			// selectStickerAt has already notified the host of the tap at this point.
			if (s != null && !locked) {
				// Move the tapped sticker to the top of the stack
				removeSticker(s);
				// Removing and re-adding moves the sticker to the end. For example, tapping A in
				// [A, B, C] gives [B, C, A], so A is drawn last and found first.
				addSticker(s);
			}
			// Returning true marks the single tap as consumed.
			return true;
		}
		@Override
		public void onShowPress(MotionEvent e) {
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
		}
	}

	public Sticker getLastTouched() {
		return lastTouched;
	}
}
