/*
 * Static helpers for decoding bitmaps from resources, assets and streams, mirroring them, and
 * releasing an ImageView's bitmap. Sampled decoding takes two steps: readBounds fills an Options
 * with dimensions only, then decodeSampled derives a sample size from those bounds through
 * computeSampleSize and decodes the stream for real. I/O failures are reported to Crashlytics and
 * reach callers as a null Bitmap.
 */
package com.cv.collage.collages.libs.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

	/**
	 * Takes the larger of the rounded width and height ratios so that both decoded sides end near
	 * or below the target. For example, 4000x3000 into 1000x1000 gives ratios 4 and 3, so the
	 * result is 4. It stays 1 when the image already fits.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > targetHeight || width > targetWidth) {

			float widthRatio = Math.round((float) width / (float) targetWidth);
			float heightRatio = Math.round((float) height / (float) targetHeight);

			inSampleSize = heightRatio > widthRatio ? (int) heightRatio :  (int) widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * With inJustDecodeBounds set, the decoder only fills outWidth and outHeight; the returned
	 * Options is meant to be passed to decodeSampled.
	 */
	public static BitmapFactory.Options readBounds(Resources R, int resourceId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeResource(R, resourceId, opts);
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		return opts;
	}

	/**
	 * Expects opts to already hold bounds, as from readBounds. It is mutated in place and switched
	 * to a full decode, and the stream is not closed here.
	 */
	public static Bitmap decodeSampled(InputStream is, BitmapFactory.Options opts, int width, int height) {
		Bitmap bitmap = null;
		opts.inSampleSize = computeSampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		
		bitmap = BitmapFactory.decodeStream(is, null, opts);

		return bitmap;
	}

	public static Bitmap flipHorizontal(Bitmap b, boolean recycle) {
		if (b == null || b.isRecycled())
			return null;

		Matrix matrix = new Matrix();
		// Flipping y and then rotating 180 degrees about the centre negates x only, which gives a
		// left-right mirror.
		matrix.postScale(1, -1, b.getWidth() / 2, b.getHeight() / 2);
		matrix.postRotate(180, b.getWidth() / 2, b.getHeight() / 2);

		Bitmap flipped = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

		// The source is recycled only on request and only when createBitmap returned a distinct
		// bitmap, so the returned bitmap is never recycled.
		if (recycle && b != flipped) {
			if (b == null || b.isRecycled())
				return flipped;
			else {
				b.recycle();
			}
		}
		return flipped;
	}

	public static Bitmap flipVertical(Bitmap b, boolean recycle) {
		if (b == null || b.isRecycled())
			return null;

		Matrix matrix = new Matrix();
		// A single y flip about the centre mirrors the image top to bottom.
		matrix.postScale(1, -1, b.getWidth() / 2, b.getHeight() / 2);
		
		Bitmap flipped = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

		if (recycle && b != flipped) {
			if (b == null || b.isRecycled())
				return flipped;
			else {
				b.recycle();
			}
		}
		return flipped;
	}

	public static Bitmap decodeResource(Resources res, int resId) {
		InputStream is = null;
		Bitmap bitmap = null;

		try {
			is = res.openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
            Crashlytics.logException(e);
		}
		return bitmap;
	}

	public static Bitmap decodeAsset(Resources res, String name) {
		InputStream is = null;
		Bitmap bitmap = null;

		try {
			is = res.getAssets().open(name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
            Crashlytics.logException(e);
		}
		return bitmap;
	}

	/**
	 * Decodes once at the given fixed sample size; for example, 2 halves each side.
	 * inJustDecodeBounds is cleared again before decoding, so a real bitmap comes back.
	 */
	public static Bitmap decodeAssetSampled(Resources res, String name, int sampleSize) {
		InputStream is = null;
		Bitmap bitmap = null;

		try {
			is = res.getAssets().open(name);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inSampleSize = sampleSize;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(is, null, opts);

			is.close();

		} catch (IOException e) {
            Crashlytics.logException(e);
		}
		return bitmap;
	}

	public static boolean recycleDrawable(ImageView img) {
		if (img == null)
			return false;

		Drawable d = img.getDrawable();
		if (d instanceof BitmapDrawable == false)
			return false;

		// The view is detached from the bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		img.setImageBitmap(null);
		BitmapDrawable bd = (BitmapDrawable) d;
		bd.setCallback(null);

		Bitmap b = bd.getBitmap();
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
		return true;
	}
}
