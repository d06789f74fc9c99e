package com.belnetro.shangpinhealth.user.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUtils {

	/**
	 * Shows the picture at uri in the ImageView. A null uri (nothing picked yet) leaves the view
	 * as it is.
	 */
	public static void setPhoto(Activity activity, Uri uri, ImageView imageView) {
		if (uri == null) {
			return;
		}
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
