package com.example.evm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.evm.abase.Abase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before they are uploaded.
 */
public class BitmapUtil {

	/** Upper bound, in pixels, of the longer edge of a compressed picture. */
	private static final int MAX_EDGE = 1280;
	/** JPEG quality of a compressed picture. */
	private static final int QUALITY = 80;

	/**
	 * Writes a smaller JPEG copy of the picture at path into the app's cache directory and returns
	 * the copy's path. The picture is decoded with a power-of-two sample size so its longer edge is
	 * at most 1280 px, then saved at quality 80. If the picture cannot be read or the copy cannot
	 * be written, path itself is returned.
	 */
	public static String compressImage(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return path;
		}
		int longEdge = Math.max(options.outWidth, options.outHeight);
		int inSampleSize = 1;
		while (longEdge / inSampleSize > MAX_EDGE) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}

		FileOutputStream out = null;
		try {
			File file = File.createTempFile("upload_", ".jpg", cacheDir());
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bitmap.recycle();
		}
	}

	/**
	 * The app's cache directory, or the system temp directory before the app context is set.
	 */
	private static File cacheDir() {
		Context context = Abase.getContext();
		if (context != null && context.getCacheDir() != null) {
			return context.getCacheDir();
		}
		return new File(System.getProperty("java.io.tmpdir"));
	}
}
