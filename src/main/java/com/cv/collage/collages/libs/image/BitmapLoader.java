/*
 * Loads one thumbnail on a new background thread and delivers it to a BitmapConsumer through a
 * Handler. Callers call setSource and setListener, then startLoad. decodeBitmap runs on the
 * worker, stores its result in the shared bitmap field and posts DeliverRunnable, which hands the
 * bitmap over on the handler's thread.
 */
package com.cv.collage.collages.libs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class BitmapLoader {
	private static int MODE_URI = 1;
	private static int MODE_RESOURCE = 2;

	private int mode = MODE_URI;
	private Context context;
	private Uri uri;
	private int resourceId;
	private int size;
	Bitmap bitmap = null;
	BitmapConsumer listener;

	public void setSource(Context context, Uri uri, int size) {
		this.mode = MODE_URI;
		this.context = context;
		this.uri = uri;
		this.size = size;
	}
	
	public void setListener (BitmapConsumer listener) {
		this.listener = listener;
	}

	public void startLoad() {
		new LoadThread(this).start();
	}

	static class LoadThread extends Thread {
		BitmapLoader loader;

		public LoadThread(BitmapLoader loader) {
			this.loader = loader;
		}

		@Override
		public void run() {
			loader.decodeBitmap();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the loader, so
	 * construction needs a thread with a Looper.
	 */
	private final Handler handler = new Handler();

	public void decodeBitmap() {
		bitmap = null;

		if (mode == MODE_RESOURCE) {
			bitmap = BitmapUtils.loadResourceBitmap(context, resourceId, size);
		} else {
			bitmap = BitmapUtils.loadThumbnail(context, uri, size);
		}

		handler.post(new DeliverRunnable());
	}

	/**
	 * Delivery happens once: the listener is cleared afterwards, so reusing the loader needs
	 * setListener again.
	 */
	class DeliverRunnable implements Runnable {
		@Override
		public void run() {
			if (listener != null) {
				listener.onBitmapLoaded(bitmap);
				bitmap = null;
			}
			listener = null;
		}
	}
}
