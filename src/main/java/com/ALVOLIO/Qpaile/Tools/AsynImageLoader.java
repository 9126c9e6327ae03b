/*
 * Shows images in ImageViews from the memory cache, a local file or a download, with one worker
 * thread per loader instance draining a synchronized task queue. showImageAsyn tags the view with
 * its local path and shows the bitmap at once if it is cached or on disk; otherwise it shows the
 * placeholder and queues a task. The worker downloads, renames, decodes, optionally scales to
 * screen width, caches, and posts the task to a Handler. The callback sets the bitmap only if the
 * view's tag still matches, so reused views don't get stale images. The cache field is set in
 * showImageAsyn and read by the worker, so loadImageAsyn must follow a showImageAsyn call.
 */
package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ALVOLIO.Qpaile.Global.Global;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsynImageLoader
{
	private ImageMemoryCache cache;


	private List<Task> taskQueue = null;
	private boolean isRunning = false;

	public AsynImageLoader()
	{
		// The list is synchronized because the caller's thread adds tasks while the worker removes
		// them. The worker starts here and blocks in wait until a task is queued.
		taskQueue = Collections.synchronizedList(new ArrayList<Task>());
		isRunning = true;
		new Thread(runnable).start();
	}


	public void showImageAsyn(Context context, ImageView imageView, String filepath, int loadResId, String weburl,
			boolean Fadeout, boolean zoom)
	{
		// The local name is the last URL segment: weburl ".../a/b.png" with filepath "/sd/img"
		// gives "/sd/img/b.png". Two URLs ending in the same name share one file.
		String substr = weburl.substring(weburl.lastIndexOf('/') + 1);

		// The callback compares this tag with the finished task's path to tell whether the view
		// still wants this image.
		imageView.setTag(filepath + "/" + substr);
		cache = ImageMemoryCache.getCache(context);
		Bitmap bitmap = loadImageAsyn(filepath + "/" + substr, getImageCallback(imageView, loadResId), weburl, Fadeout,
				zoom);
		if (bitmap == null)
		{
			imageView.setImageResource(loadResId);
		}
		else
		{
			imageView.setImageBitmap(bitmap);
		}
		if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
		{
			ToolsSystem.wait_Dialog.dismiss();
		}
	}


	public Bitmap loadImageAsyn(String path, ImageCallback callback, String weburl, boolean Fadeout, boolean zoom)
	{
		Bitmap bitmap = null;
		if (cache.getBitmapFromCache(path) != null)// 如果缓存中有
		{
			bitmap = cache.getBitmapFromCache(path);
		}
		else
		{
			if (new File(path).exists())// 如果sd卡中有
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap != null && zoom)
				{
					ToolsSystem.debug("W", "qpaile", "loadImageAsyn zoom");
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// The factor makes the width equal the screen width while keeping the aspect
					// ratio. For example, width 360 on a 720-wide window gives 2.0, and a height
					// of 500 becomes 1000.
					float ZoomWidth = (float) Global.windowWidth / width;
					Matrix matrix = new Matrix();
					matrix.postScale(ZoomWidth, ZoomWidth);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				}
				cache.addBitmapToCache(path, bitmap);
				bitmap = cache.getBitmapFromCache(path);
			}
			else
			// 如果没有则重网上读
			{
				Task task = new Task();
				task.fadeout = Fadeout;
				// Here url carries the local file path and path carries the web address.
				// getbitmapAndwrite, the cache call and the handler all read them in that order.
				task.url = path;
				task.path = weburl;
				task.callback = callback;
				task.zoom = zoom;

				// contains uses Task.equals, which compares only the web address. A second request
				// for an image that is still queued is dropped, and its callback is never called.
				if (!taskQueue.contains(task))
				{
					taskQueue.add(task);
					// notify must hold the same monitor the worker waits on, or it throws
					// IllegalMonitorStateException.
					synchronized (runnable)
					{
						runnable.notify();
					}
				}
			}
		}

		return bitmap;
	}


	private ImageCallback getImageCallback(final ImageView imageView, final int loadResId)
	{
		return new ImageCallback()
		{

			@Override
			public void loadImage(String path, Bitmap bitmap, boolean Fadeout)
			{
				// A view reused for another image carries a new tag, so it gets the placeholder
				// instead of this bitmap.
				if (path.equals(imageView.getTag().toString()))
				{
					if (Fadeout)
					{
						Animation alphaAnimation_down = new AlphaAnimation(0.1f, 1.0f);
						alphaAnimation_down.setDuration(2000);
						imageView.startAnimation(alphaAnimation_down);
					}
					imageView.setImageBitmap(bitmap);
				}
				else
				{
					imageView.setImageResource(loadResId);
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
				{
					ToolsSystem.wait_Dialog.dismiss();
				}
			}
		};
	}


	public interface ImageCallback
	{
		void loadImage(String path, Bitmap bitmap, boolean Fadeout);
	}


	private Bitmap getbitmapAndwrite(String imageUri, String path, boolean zoom)
	{
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedOutputStream bos = null;
		try
		{
			URL myFileUrl = new URL(imageUri);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

			// Writing to ".tmp" first keeps a partial download from sitting under the final name,
			// which loadImageAsyn's exists check treats as complete.
			bos = new BufferedOutputStream(new FileOutputStream(path + ".tmp"));
			byte[] buf = new byte[1024];

			int len;
			while ((len = is.read(buf)) > 0)
			{
				bos.write(buf, 0, len);
			}
			is.close();
			bos.close();
			new File(path + ".tmp").renameTo(new File(path));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null && zoom)
			{
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float ZoomWidth = (float) Global.windowWidth / width;
				Matrix matrix = new Matrix();
				matrix.postScale(ZoomWidth, ZoomWidth);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(is);
			closeQuietly(bos);
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		// This is null when the download or decode fails. The worker still caches and delivers it,
		// so the callback sets a null bitmap.
		return bitmap;
	}

	static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the loader, so callbacks
	 * run there, for example on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Task task = (Task) msg.obj;
			task.callback.loadImage(task.url, task.bitmap, task.fadeout);
		}
	};


	class Task
	{
		String url;

		Bitmap bitmap;
		String path;
		ImageCallback callback;
		boolean fadeout;
		boolean zoom;

		@Override
		public boolean equals(Object o)
		{
			// Tasks are equal when their web addresses match; the other fields are ignored.
			Task task = (Task) o;
			return task.path.equals(path);
		}
	}


	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			while (isRunning)
			{
				// The worker drains every queued task before it considers waiting.
				while (taskQueue.size() > 0)
				{
					Task task = taskQueue.remove(0);
					task.bitmap = getbitmapAndwrite(task.path, task.url, task.zoom);
					cache.addBitmapToCache(task.url, task.bitmap);
					if (handler != null)
					{
						Message msg = handler.obtainMessage();
						msg.obj = task;
						handler.sendMessage(msg);
					}
				}
				synchronized (this)
				{
					try
					{
						// The queue is rechecked under the lock, so a task added after the drain
						// loop is not missed. If the notify came before this point the queue is
						// non-empty and the worker skips wait; otherwise the notify blocks until
						// wait releases the lock.
						if (taskQueue.isEmpty())
						{
							this.wait();
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};

}
