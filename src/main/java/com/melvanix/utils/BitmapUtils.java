package com.melvanix.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for uploads.
 */
public class BitmapUtils {

	/** Longest side, in pixels, of an image written for upload. */
	private static final int MAX_SIZE = 1024;
	private static final int JPEG_QUALITY = 85;

	/** File path of a media-store Uri (the camera's or the gallery's), or of a file Uri. */
	public static String getMediaPath(Context context, Uri uri) {
		// A file Uri already holds the path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
		cursor.moveToFirst();
		String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
		cursor.close();
		return filePath;
	}

	/**
	 * Writes the image, scaled down so its longest side is at most MAX_SIZE, as a JPEG to a new
	 * file in the temporary (cache) folder and returns that file. The bitmap is used when given;
	 * with none, the image is decoded from filePath.
	 */
	public static File ResizeImage(String filePath, Bitmap bitmap)
			throws IOException {
		Bitmap source = bitmap;
		if (source == null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Uses the largest power-of-two sample that keeps the longest side at MAX_SIZE or
			// above. A 4000 px side gives 2 (2000 px), since 4 would give only 1000.
			while (Math.max(bounds.outWidth, bounds.outHeight)
					/ (options.inSampleSize * 2) >= MAX_SIZE) {
				options.inSampleSize *= 2;
			}
			source = BitmapFactory.decodeFile(filePath, options);
			// decodeFile gives null for a missing or undecodable file.
			if (source == null) {
				throw new IOException("Cannot decode image " + filePath);
			}
		}
		Bitmap scaled = source;
		int longest = Math.max(source.getWidth(), source.getHeight());
		// Exact scaling finishes what sampling left; 2000x1500 becomes 1024x768.
		if (longest > MAX_SIZE) {
			float scale = (float) MAX_SIZE / longest;
			scaled = Bitmap.createScaledBitmap(source,
					Math.round(source.getWidth() * scale),
					Math.round(source.getHeight() * scale), true);
		}
		File file = File.createTempFile("upload", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} finally {
			out.close();
		}
		// Only the scaled copy made here is recycled; the source bitmap is left as it is.
		if (scaled != source) {
			scaled.recycle();
		}
		return file;
	}
}
