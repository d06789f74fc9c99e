package com.belnetro.shangpinhealth.user.utils;

import android.graphics.drawable.Drawable;

public class AsyncImageLoader {

	/**
	 * Told when a picture has been loaded.
	 */
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
