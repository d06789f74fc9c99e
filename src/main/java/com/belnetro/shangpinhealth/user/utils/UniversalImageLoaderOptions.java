package com.belnetro.shangpinhealth.user.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader setup and the display presets. Each preset shows the given drawable
 * while loading, for an empty URL and on failure, and caches in memory and on disk.
 */
public class UniversalImageLoaderOptions {

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	private static DisplayImageOptions.Builder getBuilder(int defRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defRes)
				.showImageForEmptyUri(defRes)
				.showImageOnFail(defRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** Plain picture, for list items and galleries. */
	public static DisplayImageOptions getListOptions(int defRes) {
		return getBuilder(defRes).build();
	}

	/** Cut to a circle, for head pictures. */
	public static DisplayImageOptions getRoundedOptions(int defRes) {
		return getBuilder(defRes).displayer(new CircleBitmapDisplayer()).build();
	}

	/** Rounded corners with the given radius in px. */
	public static DisplayImageOptions getRoundedOptions(int defRes, int radius) {
		return getBuilder(defRes).displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	/** A person's head picture, cut to a circle. */
	public static DisplayImageOptions getAvatar(int defRes) {
		return getRoundedOptions(defRes);
	}
}
