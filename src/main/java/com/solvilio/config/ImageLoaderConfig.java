/*
 * Sets up the global ImageLoader so that every display call defaults to caching both in memory and
 * on disk, with the disk cache in the given folder and no size limit. It must run before any
 * displayImage call, such as the ones made by MapListAdapter.
 */
package com.solvilio.config;

import java.io.File;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderConfig {

	public static void initImageLoader(Context context, File cacheDir) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
