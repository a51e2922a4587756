package com.melvanix.lazydownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.melvanix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into views off the UI thread, caching decoded bitmaps in memory and the fetched
 * files on disk by URL. An image fetched for a view is shown with the given animation; one
 * already in memory is shown at once. An ImageView gets the image as its content, any other view
 * (such as a RoundClippingLinearLayout) as its background.
 */
public class ImageAnimationLoader {

	/** Images are decoded down to about this many pixels on their shorter side. */
	private static final int REQUIRED_SIZE = 300;

	/**
	 * Sized in bytes at an eighth of the heap limit: a 256 MB heap allows 32 MB of bitmaps. The
	 * min keeps the cast to int from overflowing.
	 */
	private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private VideoFileCache fileCache;
	/** The URL each view was last asked to show, so a late result for a reused view is dropped. */
	private Map<View, String> views = Collections
			.synchronizedMap(new WeakHashMap<View, String>());
	private ExecutorService executorService;
	/** Created on the thread that builds the loader (the UI thread), where results are shown. */
	private Handler handler = new Handler();
	private Context context;

	public ImageAnimationLoader(Context context) {
		this.context = context;
		fileCache = new VideoFileCache(context);
		// At most five downloads run at once.
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * Must be called on the UI thread. Shows the loading image until the URL's image is ready;
	 * an empty URL keeps the loading image.
	 */
	public void DisplayImageWithAnimation(String url, View view,
			Animation animation) {
		// Recorded first, so a load still running for this view's old URL is dropped when it
		// finishes.
		views.put(view, url);
		// url must not be null; an empty one never loads.
		Bitmap bitmap = url.equals("") ? null : memoryCache.get(url);
		if (bitmap != null) {
			setImage(view, bitmap);
		} else {
			// Stops the previous image's animation before the placeholder shows.
			view.clearAnimation();
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(R.drawable.loading);
			} else {
				view.setBackgroundResource(R.drawable.loading);
			}
			if (!url.equals("")) {
				executorService.submit(new ImageLoader(url, view, animation));
			}
		}
	}

	private void setImage(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(),
					bitmap));
		}
	}

	/**
	 * The image for the URL from the disk cache, downloading it there first if absent; null when
	 * it cannot be fetched or decoded.
	 */
	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		try {
			if (!f.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
				conn.disconnect();
			}
			return decodeFile(f);
		} catch (Throwable ex) {
			// Any failure, OutOfMemoryError too, deletes the partial file so the next request
			// downloads again. Running out of memory also empties the memory cache.
			ex.printStackTrace();
			f.delete();
			if (ex instanceof OutOfMemoryError)
				memoryCache.evictAll();
			return null;
		}
	}

	private Bitmap decodeFile(File f) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Halves while the shorter side stays at least 300: 1600x1200 gets sample size 4 and
		// decodes at 400x300. Unreadable bounds leave sample size 1.
		while (Math.min(bounds.outWidth, bounds.outHeight)
				/ (options.inSampleSize * 2) >= REQUIRED_SIZE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	private boolean viewReused(String url, View view) {
		String tag = views.get(view);
		return tag == null || !tag.equals(url);
	}

	/** Worker task: fetches and decodes the image, then shows it on the UI thread. */
	private class ImageLoader implements Runnable {
		private String url;
		private View view;
		private Animation animation;

		ImageLoader(String url, View view, Animation animation) {
			this.url = url;
			this.view = view;
			this.animation = animation;
		}

		@Override
		public void run() {
			// Checked before the download and again on the UI thread, since the view may be
			// rebound in between. A dropped image still enters the memory cache.
			if (viewReused(url, view))
				return;
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null)
				return;
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (viewReused(url, view))
						return;
					setImage(view, bitmap);
					if (animation != null) {
						view.startAnimation(animation);
					}
				}
			});
		}
	}
}
