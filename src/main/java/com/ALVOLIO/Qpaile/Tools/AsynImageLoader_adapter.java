package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ALVOLIO.Qpaile.Global.Global;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表用的图片加载: 先找内存缓存, 再找文件夹中的文件, 都没有时在后台下载到文件夹,
 * 下载完成后在主线程通过ImageDownloadCallBack交给调用者。
 */
public class AsynImageLoader_adapter {

	private static ExecutorService pool = Executors.newFixedThreadPool(5);

	private static Handler handler = new Handler(Looper.getMainLooper());

	private ImageMemoryCache cache;

	public AsynImageLoader_adapter(Context context) {
		cache = ImageMemoryCache.getCache(context);
	}

	/**
	 * @param folder   图片保存的文件夹, 文件名取url最后一个'/'之后的部分, 缓存键为 folder/文件名
	 * @param isCache  是否放入内存缓存
	 * @param zoom     是否按屏幕宽度缩放
	 * @return 已有的图片; 需要下载时返回null, 下载完成后调用callback
	 */
	public Bitmap loadImage(final ImageView imageView, String folder, final String url, final boolean isCache,
			final boolean zoom, final ImageDownloadCallBack callback) {
		final String path = folder + "/" + url.substring(url.lastIndexOf('/') + 1);
		Bitmap bitmap = cache.getBitmapFromCache(path);
		if (bitmap != null) {
			return bitmap;
		}
		if (new File(path).exists()) {
			bitmap = decode(path, zoom);
			if (isCache) {
				cache.addBitmapToCache(path, bitmap);
			}
			return bitmap;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap downloaded = download(url, path) ? decode(path, zoom) : null;
				if (downloaded == null) {
					return;
				}
				if (isCache) {
					cache.addBitmapToCache(path, downloaded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onImageDownloaded(imageView, downloaded);
						}
					}
				});
			}
		});
		return null;
	}

	/** 下载到临时文件, 完整后改名, 避免读到一半的文件 */
	private static boolean download(String url, String path) {
		File temp = new File(path + ".tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			is = conn.getInputStream();
			os = new BufferedOutputStream(new FileOutputStream(temp));
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			is.close();
			os.close();
			conn.disconnect();
			return temp.renameTo(new File(path));
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "AsynImageLoader_adapter download error--->" + e.toString());
			AsynImageLoader.closeQuietly(is);
			AsynImageLoader.closeQuietly(os);
			if (conn != null) {
				conn.disconnect();
			}
			temp.delete();
			return false;
		}
	}

	private static Bitmap decode(String path, boolean zoom) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && zoom && Global.windowWidth > 0) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float ZoomWidth = (float) Global.windowWidth / width;
			Matrix matrix = new Matrix();
			matrix.postScale(ZoomWidth, ZoomWidth);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return bitmap;
	}

	public interface ImageDownloadCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}
}
