package com.belnetro.shangpinhealth.user.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnetro.shangpinhealth.user.ShangPinApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes small JPEG copies of pictures for upload. Both methods do file work and run off the main
 * thread.
 */
public class BitmapUtils {
	private static final int MAX_SIDE = 1280;

	/**
	 * Copies the picture at srcPath, scaled down to at most 1280 px a side and compressed to
	 * about 200 KB, and returns the copy's path. When the picture cannot be read or the copy
	 * cannot be written, srcPath itself is returned.
	 */
	public static String saveImage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		String path = saveImg(ShangPinApplication.getInstance(), bitmap, 200);
		bitmap.recycle();
		return path == null ? srcPath : path;
	}

	/**
	 * Writes the bitmap as a JPEG of at most maxKb kilobytes (the quality is lowered step by step)
	 * into the app's cache and returns its path, or null when it cannot be written.
	 */
	public static String saveImg(Context context, Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File dir = new File(context.getCacheDir(), "image");
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("img_", ".jpg", dir);
			out = new FileOutputStream(file);
			baos.writeTo(out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
