package com.melvanix.lazydownload;

import android.content.Context;

import java.io.File;

/**
 * Disk cache of downloaded media: one file per URL, named by the URL's hash code, in the app's
 * external cache folder, or its internal cache folder when there is no external storage.
 */
public class VideoFileCache {

	private File cacheDir;

	public VideoFileCache(Context context) {
		// Null when external storage is unavailable, hence the internal fallback.
		cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The cache file for the URL; it exists only once the URL has been downloaded.
	 */
	public File getFile(String url) {
		// URLs with equal hash codes share one file.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	public void clear() {
		// Null when the folder cannot be listed. Only plain files and empty folders are removed.
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
