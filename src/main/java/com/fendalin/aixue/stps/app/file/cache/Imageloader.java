/*
 * Lazy singleton that initialises the global Universal-Image-Loader once with its default
 * configuration, then shows every image with one shared option set.
 */
package com.fendalin.aixue.stps.app.file.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载（Universal-Image-Loader，内存与磁盘缓存）
 */
public class Imageloader {

	private static Imageloader instance;

	private final DisplayImageOptions options;

	private Imageloader(Context context) {
		// The library instance is global, so it is initialised only if no other code has done it
		// first. Passing the application context keeps an activity from being held.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// RGB_565 uses two bytes per pixel instead of four, which halves memory at the cost of
		// transparency.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 单一实例
	 */
	public static synchronized Imageloader getInstance(Context context) {
		if (instance == null) {
			instance = new Imageloader(context);
		}
		return instance;
	}

	/**
	 * 加载并显示图片
	 * @param url 图片地址
	 * @param imageView 显示控件
	 */
	public void DisplayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
