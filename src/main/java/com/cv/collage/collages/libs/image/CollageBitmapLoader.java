/*
 * Loads the bitmaps for a collage grid on a background thread. It fills fifteen slots, each from
 * the next Uri or, once the list runs out, from the default collage icon, all centre-cropped to
 * size-by-size squares through blocking Picasso calls. The finished list is posted to the listener
 * through a Handler bound to the constructing thread, which therefore needs a Looper.
 */
package com.cv.collage.collages.libs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.cv.collage.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollageBitmapLoader {

	private Context context;
	private List<Uri> uris;
	private int size;

	public CollageBitmapLoader(Context context, List<Uri> uris, int size) {
		this.context = context;
		this.uris = uris;
		this.size = size;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private Listener listener;

	public void startLoad() {
		new Thread(new LoadRunnable()).start();
	}

	private final Handler handler = new Handler();

	class LoadRunnable implements Runnable {

		@Override
		public void run() {
			try {
				if (listener != null) {
					// onStart and onError run on the worker thread; only onLoaded is posted to
					// the handler.
					listener.onStart();
				}

				final List<Bitmap> bitmaps = new ArrayList<>();

				// Indices 1 to 15 always yield fifteen bitmaps; any Uris past the fifteenth are
				// ignored.
				for (int i = 1; i < 16; i++) {
					if (i <= uris.size()) {
						Uri uri = uris.get(i - 1);

						Bitmap bitmap = Picasso.get().load(new File(uri.toString()))
								.centerCrop()
								.resize(size, size).get();

						bitmaps.add(bitmap);
					} else {
						Bitmap bitmap = Picasso.get().load(R.drawable.default_collage_icon)
								.centerCrop()
								.resize(size, size).get();

						bitmaps.add(bitmap);
					}
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null && bitmaps != null) {
							listener.onLoaded(bitmaps);
						}
					}
				});
			} catch (Exception e) {
				// Any failure abandons the whole batch: onError fires and no partial list is
				// delivered.
				if (listener != null) {
					listener.onError();
				}
			}
		}
	}

	public static interface Listener {
		public void onStart();

		public void onLoaded(List<Bitmap> bitmap);

		public void onError();
	}
}
