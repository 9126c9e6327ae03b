package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存(全应用一个), 以文件路径等字符串为键, 占用超过可用内存的八分之一时清除最久未用的图片
 */
public class ImageMemoryCache {

	private static ImageMemoryCache cache;

	private final LruCache<String, Bitmap> mLruCache;

	private ImageMemoryCache(Context context) {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageMemoryCache getCache(Context context) {
		if (cache == null) {
			cache = new ImageMemoryCache(context);
		}
		return cache;
	}

	public Bitmap getBitmapFromCache(String key) {
		if (key == null) {
			return null;
		}
		return mLruCache.get(key);
	}

	/** 空图片不保存 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			mLruCache.put(key, bitmap);
		}
	}

	public void clearCache() {
		mLruCache.evictAll();
	}
}
