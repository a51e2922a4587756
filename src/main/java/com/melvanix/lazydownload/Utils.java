package com.melvanix.lazydownload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper for the loaders of this package.
 */
public class Utils {

	/**
	 * Copies the input to the output in 1 KB chunks until the input ends. A read or write error
	 * is passed on, so the caller can drop the incomplete output.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			// A read may return fewer bytes than asked; only -1 ends the copy. Neither stream is
			// closed here.
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}
}
