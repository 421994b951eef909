/*
 * Loading is driven by the pending flag: setInterfaces stores the callbacks and sets it, and load
 * clears it before submitting work, so each setInterfaces call starts at most one fetch. Fetches
 * run on a shared pool, cache check first and download only on a miss, then the result is posted
 * back to the UI thread. Visibility is checked from the scroll listener registered on attach, from
 * a post after attach, and from setInterfaces itself. Top cropping is recomputed on layout and on
 * each new bitmap, since it depends on both view and image size.
 */
package com.quavazo.mynews360.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//////////////////////////////////////////////////////////////////////////////////
//
// A SmartImageView that gets its own image off the main thread: from a URL
// (setUrl), or through the caller's cache check and download (setInterfaces).
// Told to load at once, it loads now; otherwise it loads once it is scrolled onto
// the screen (disableScrollStateChanges() stops it watching the scrolling).
// Its image may be cropped from the top (useTopCrop) or around its centre (useMtsCrop).
//
//////////////////////////////////////////////////////////////////////////////////
public class SmartImageViewDl extends SmartImageView
{
	private static final String TAG = ":SmartImageViewDl:";
	/**
	 * One pool for all instances caps concurrent image fetches at three; further loads wait in its
	 * queue.
	 */
	private static final ExecutorService _executor = Executors.newFixedThreadPool(3);

	public interface iCheckCache
	{
		Bitmap checkCache();
	}

	public interface iDownload
	{
		Bitmap download();
	}

	private iCheckCache _checkCache = null;
	private iDownload _download = null;
	private boolean _pending = false;
	private boolean _watchScrolling = true;
	private boolean _topCrop = false;

	/**
	 * Kept in a field so the same instance can be removed in disableScrollStateChanges and
	 * onDetachedFromWindow.
	 */
	private final ViewTreeObserver.OnScrollChangedListener _onScrollChanged = new ViewTreeObserver.OnScrollChangedListener()
	{
		@Override
		public void onScrollChanged()
		{
			loadIfOnScreen();
		}
	};

	public SmartImageViewDl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SmartImageViewDl(Context context)
	{
		super(context);
	}

	///////////////////////////////////////////////////////////////////////////////
	// where the image comes from
	///////////////////////////////////////////////////////////////////////////////

	public void setUrl(final String url, boolean loadNow)
	{
		setInterfaces(new iCheckCache()
		{
			@Override
			public Bitmap checkCache()
			{
				SoftReference<Bitmap> cached = BitmapCache.getBitmap(url);
				return cached == null ? null : cached.get();
			}
		}, new iDownload()
		{
			@Override
			public Bitmap download()
			{
				return Image.downloadAlbumBitmap(null, url, DownloadOptions.checkDisc());
			}
		}, loadNow);
	}

	public void setInterfaces(iCheckCache checkCache, iDownload download, boolean loadNow)
	{
		_checkCache = checkCache;
		_download = download;
		// Set before loading; if the view is not on screen yet the flag stays set for a later
		// scroll or attach.
		_pending = true;
		if (loadNow)
			load();
		else
			loadIfOnScreen();
	}

	public void disableScrollStateChanges()
	{
		_watchScrolling = false;
		// loadIfOnScreen also checks _watchScrolling, so after this only a loadNow request
		// fetches.
		getViewTreeObserver().removeOnScrollChangedListener(_onScrollChanged);
	}

	///////////////////////////////////////////////////////////////////////////////
	// cropping and size
	///////////////////////////////////////////////////////////////////////////////

	public void useTopCrop(boolean topCrop)
	{
		_topCrop = topCrop;
		if (topCrop)
			setScaleType(ScaleType.MATRIX);
		applyTopCrop();
	}

	public void useMtsCrop(boolean mtsCrop)
	{
		if (mtsCrop)
		{
			_topCrop = false;
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	public void setHeight(int height)
	{
		ViewGroup.LayoutParams params = getLayoutParams();
		// Without existing params, MATCH_PARENT width is used alongside the height.
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.height = height;
		setLayoutParams(params);
	}

	// scales the image to fill the view's width (or height) and keeps its top
	private void applyTopCrop()
	{
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Skips before layout, when the view has no width, or when the drawable has no intrinsic
		// size; onLayout calls it again once the size is known.
		if (!_topCrop || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || width <= 0)
			return;

		// The larger ratio makes the image cover the view; e.g. view 400x300 and image 800x300
		// give ratios 0.5 and 1.0, so scale 1.0, and the x shift (400-800)/2 = -200 centres it
		// horizontally while y stays 0 to keep the top.
		float scale = Math.max((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f, 0);
		setImageMatrix(matrix);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		applyTopCrop();
	}

	@Override
	public void setImageBitmap(Bitmap src)
	{
		super.setImageBitmap(src);
		applyTopCrop();
	}

	///////////////////////////////////////////////////////////////////////////////
	// loading
	///////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (_watchScrolling)
			getViewTreeObserver().addOnScrollChangedListener(_onScrollChanged);
		// Posted so the check runs after layout, when the view can have a visible rectangle.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				loadIfOnScreen();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow()
	{
		getViewTreeObserver().removeOnScrollChangedListener(_onScrollChanged);
		super.onDetachedFromWindow();
	}

	private void loadIfOnScreen()
	{
		// getGlobalVisibleRect returns false when no part of the view is on screen.
		if (_pending && _watchScrolling && isShown() && getGlobalVisibleRect(new Rect()))
			load();
	}

	private void load()
	{
		if (!_pending)
			return;
		// Cleared before submitting so repeated scroll callbacks do not start duplicate fetches.
		_pending = false;

		// Captured so the worker uses this request's callbacks even if setInterfaces replaces
		// them; the captured download is later compared by identity to drop results of an older
		// request.
		final iCheckCache checkCache = _checkCache;
		final iDownload download = _download;
		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = null;
				try
				{
					if (checkCache != null)
						bitmap = checkCache.checkCache();
					if (bitmap == null && download != null)
						bitmap = download.download();
				}
				catch (Exception e)
				{
					// A failure leaves bitmap null, so the view keeps its current image.
					Utils.log_e(TAG, "Unable to get the image: " + e.getMessage(), false);
				}

				final Bitmap result = bitmap;
				post(new Runnable()
				{
					@Override
					public void run()
					{
						// the view may have been given another image meanwhile
						if (result != null && _download == download)
							setImageBitmap(result);
					}
				});
			}
		});
	}
}
