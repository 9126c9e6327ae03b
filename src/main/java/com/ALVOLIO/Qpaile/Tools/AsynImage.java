/*
 * Loads bitmaps by local file path, using a shared in-memory cache and decoding from storage on a
 * miss. The four-argument variant starts a DownloadThread when the file is absent and returns null
 * at once. That thread fetches the web address into a temp file, renames it to the path, caches
 * the decoded bitmap and signals the screen handler chosen by tag. The static cache field is set
 * by each showImageAsyn call and read by the download thread, so a thread must only start after
 * one of those calls.
 */
package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ALVOLIO.Qpaile.Mini.View.CasualActivity;
import com.ALVOLIO.Qpaile.Mini.View.GuessActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AsynImage {

	private static ImageMemoryCache cache;

	/** 读sd卡数据 */
	public static Bitmap showImageAsyn(Context context, String path) {
		Bitmap bitmap = null;

		cache = ImageMemoryCache.getCache(context);
		if (cache.getBitmapFromCache(path) != null) {
			bitmap = cache.getBitmapFromCache(path);
		}
		else {
			// The bitmap is stored and then read back from the cache, so the return value is
			// whatever the cache hands back for path.
			bitmap = BitmapFactory.decodeFile(path);
			cache.addBitmapToCache(path, bitmap);
			bitmap = cache.getBitmapFromCache(path);
		}

		return bitmap;
	}

	/** 读sd卡没数据就从网上取数据 */
	public static Bitmap showImageAsyn(Context context, String path, String web_url, String tag) {
		Bitmap bitmap = null;

		cache = ImageMemoryCache.getCache(context);
		if (cache.getBitmapFromCache(path) != null) {
			bitmap = cache.getBitmapFromCache(path);
		}
		else {
			if (new File(path).exists()) {
				bitmap = BitmapFactory.decodeFile(path);
				cache.addBitmapToCache(path, bitmap);
				bitmap = cache.getBitmapFromCache(path);
			}
			else {
				DownloadThread downlaodthread = new DownloadThread();
				downlaodthread.path = path;
				downlaodthread.web_url = web_url;
				downlaodthread.tag = tag;
				downlaodthread.start();
			}
		}

		// This is null whenever a download was started; the image reaches the screen later,
		// through the cache, after the handler message.
		return bitmap;
	}

	public static class DownloadThread extends Thread {

		private String path;
		private String web_url;
		private String tag;

		@Override
		public void run() {
			super.run();
			InputStream is = null;
			FileOutputStream out = null;
			// The temp name includes the thread id, so two threads fetching the same path write
			// separate files (id 12 gives "<path>.12.tmp"). Only a fully written file is renamed
			// to path.
			File tmp = new File(path + "." + getId() + ".tmp");
			try {
				URL mUrl = new URL(web_url);
				is = (InputStream) mUrl.getContent();
				out = new FileOutputStream(tmp);
				byte[] bytes = new byte[512];
				int e = 0;
				while ((e = is.read(bytes)) != -1) {
					out.write(bytes, 0, e);
				}
				out.flush();
				out.close();
				// Nulling each stream after closing it keeps the finally block from closing it a
				// second time.
				out = null;
				is.close();
				is = null;
				if (!tmp.renameTo(new File(path))) {
					throw new IOException("rename failed: " + path);
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				cache.addBitmapToCache(path, BitmapFactory.decodeFile(path, options));

				// A tag other than "guess" or "casual" still caches the image but sends no
				// message. A null tag throws a NullPointerException, which the IOException catch
				// does not handle.
				if (tag.equals("guess")) {
					GuessActivity.handler.sendEmptyMessage(0);
				}
				else if (tag.equals("casual")) {
					CasualActivity.handler.sendEmptyMessage(0);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if (out != null) {
					try {
						out.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				// This runs on success too, but after a successful rename the temp file is gone,
				// so only a partial or failed download leaves something to delete.
				tmp.delete();
			}
		}
	}
}
