/*
 * Turns image bytes or app resources into bitmaps and caches the ones that decode. The download
 * methods fetch bytes with Download.stream, decode them either at full size or through
 * getScaledBitmap, and store the result in BitmapCache, by id and size or by url. getScaledBitmap
 * first reads only the image bounds, lets sampleSize pick a power-of-two reduction, then lets fit
 * scale to the exact box.
 */
package com.quavazo.mynews360.logic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 *	downloads and decodes images, and keeps them in the BitmapCache
 */
public class Image {
	private static final String TAG = ":Image:";

	private Image() {
	}

	// the largest power of two that keeps the decoded image at least w x h
	private static int sampleSize(BitmapFactory.Options bounds, int w, int h) {
		int sample = 1;
		// A zero or negative box means no downsampling at all.
		if (w <= 0 || h <= 0) {
			return sample;
		}
		// For a 1000x800 image and a 200x150 box, sample 2 gives 500x400 and sample 4 gives
		// 250x200, both big enough; sample 8 would give 125 wide, so 4 is returned.
		while (bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		return sample;
	}

	// scales the bitmap to fit in w x h, keeping its proportions
	private static Bitmap fit(Bitmap bmp, int w, int h) {
		if (bmp == null || w <= 0 || h <= 0) {
			return bmp;
		}
		float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
		// Continuing the example, the 250x200 decode scales by min(0.8, 0.75) to 188x150; the
		// floor of 1 keeps a very thin image from rounding to zero.
		int sw = Math.max(1, Math.round(bmp.getWidth() * scale));
		int sh = Math.max(1, Math.round(bmp.getHeight() * scale));
		return (sw == bmp.getWidth() && sh == bmp.getHeight()) ? bmp : Bitmap.createScaledBitmap(bmp, sw, sh, true);
	}

	public static Bitmap getScaledBitmap(byte[] data, int w, int h) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without decoding pixels, so the flag
		// must be cleared before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, w, h);
		return fit(BitmapFactory.decodeByteArray(data, 0, data.length, options), w, h);
	}

	public static Bitmap getScaledBitmap(Resources res, int resId, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, w, h);
		return fit(BitmapFactory.decodeResource(res, resId, options), w, h);
	}

	public static Bitmap convertToBitmap(byte[] bytes, String id, ImageSize size) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bmp != null) {
			BitmapCache.cacheBitmap(bmp, id, size);
		}
		return bmp;
	}

	public static Bitmap download360Bitmap(String id, ImageSize size, String path, DownloadOptions dlOptions) {
		return download360Bitmap(id, size, ImageType.IMAGE, null, path, false, dlOptions);
	}

	// hardSize scales the image to fit in dimensions
	public static Bitmap download360Bitmap(String id, ImageSize size, ImageType type, Dimensions dimensions, String path, boolean hardSize, DownloadOptions dlOptions) {
		if (Utils.isNEW(path)) {
			return null;
		}
		byte[] data = Download.stream(path, dlOptions);
		// The image is scaled only when hardSize is set and dimensions are given; otherwise it is
		// decoded at full size.
		Bitmap bmp = (hardSize && dimensions != null)
				? getScaledBitmap(data, dimensions.getWidth(), dimensions.getHeight())
				: convert(data);
		if (bmp == null) {
			Utils.log_e(TAG, "Unable to get the " + type + " " + id + " from " + path, false);
			return null;
		}
		BitmapCache.cacheBitmap(bmp, id, size);
		return bmp;
	}

	public static Bitmap downloadAlbumBitmap(Dimensions dimensions, String url, DownloadOptions dlOptions) {
		if (Utils.isNEW(url)) {
			return null;
		}
		byte[] data = Download.stream(url, dlOptions);
		Bitmap bmp = dimensions != null ? getScaledBitmap(data, dimensions.getWidth(), dimensions.getHeight()) : convert(data);
		if (bmp != null) {
			// Album images are cached under their url instead of an id and size.
			BitmapCache.cacheBitmap(bmp, url);
		}
		return bmp;
	}

	private static Bitmap convert(byte[] data) {
		return (data == null || data.length == 0) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
