package com.melvanix.lazydownload;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory map from a media URL to its downloaded file, shared by the loader's worker threads. A
 * URL whose download failed maps to null, which reads the same as a URL never loaded.
 */
public class VideoMemoryCache {

	/**
	 * Synchronized for the worker threads; HashMap accepts the null a failed download stores.
	 */
	private Map<String, File> cache = Collections
			.synchronizedMap(new HashMap<String, File>());

	public File get(String url) {
		return cache.get(url);
	}

	public void put(String url, File file) {
		cache.put(url, file);
	}

	public void clear() {
		cache.clear();
	}
}
