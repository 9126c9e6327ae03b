/*
 * Loads thumbnails on a pool of five threads. Each job checks the shared memory cache, then the
 * local file, then downloads to a temp file, renames it, decodes it and caches it. The result goes
 * to an ImageView through a static Handler. getManager must run before loadBitmapThumb because it
 * creates the pool, and setHandler must supply the handler before any job finishes, since both are
 * static and used without checks.
 */
package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader
{
	
	public static AsyncImageLoader manager = null;
	
	private static ExecutorService pool;
	
	static Handler handler ;
	
	static Bitmap bitmap;
	
	
	public static AsyncImageLoader getManager()
	{
		if (manager == null)
		{
			manager = new AsyncImageLoader();
			// The pool is created once, together with the first instance; later calls reuse both.
			pool = Executors.newFixedThreadPool(5);
		}
		return manager;
	}

	
	public static void loadBitmapThumb(final Context context,final String url,final String download_url,final ImageView imageview)
	{
		pool.submit(new Runnable()
		{
			public void run()
			{
				Bitmap bitmap = null;
				// The local file is the url directory plus the last segment of download_url, for
				// example "/sd/t" plus ".../x.jpg" gives "/sd/t/x.jpg".
				String substr = download_url.substring(download_url.lastIndexOf('/') + 1);
				if(ImageMemoryCache.getCache(context).getBitmapFromCache(url + "/" + substr)!=null)
				{
					bitmap = ImageMemoryCache.getCache(context).getBitmapFromCache(url + "/" + substr);
				}
				
				if(bitmap==null && new File(url+ "/" + substr).exists())
				{
					ImageMemoryCache.getCache(context).addBitmapToCache(url + "/" + substr, BitmapFactory.decodeFile(url + "/" + substr));
					bitmap = ImageMemoryCache.getCache(context).getBitmapFromCache(url + "/" + substr);
				}
				
				try
				{
					if (bitmap == null)
					{
						URL url_d = new URL(download_url);
						InputStream is = null;
						FileOutputStream out = null;
						try
						{
							is = (InputStream) url_d.getContent();
							// The download goes to ".tmp" and is renamed only when complete, so
							// the exists check above never sees a partial file.
							File file = new File(url + "/" + substr + ".tmp");
							out = new FileOutputStream(file);
							byte[] bytes = new byte[512];
							int e = 0;
							while ((e = is.read(bytes)) != -1)
							{
								out.write(bytes, 0, e);
							}
							out.flush();
						}
						finally
						{
							// The nested finally closes the input stream even if closing the
							// output stream throws.
							try
							{
								if (out != null)
								{
									out.close();
								}
							}
							finally
							{
								if (is != null)
								{
									is.close();
								}
							}
						}
						new File(url + "/" + substr + ".tmp").renameTo(new File(url + "/" + substr));
						
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmap = BitmapFactory.decodeFile(url + "/" + substr, options);
						ImageMemoryCache.getCache(context).addBitmapToCache(url + "/" + substr, bitmap);
					}
				}
				catch (Exception e)
				{
					// Any failure (URL, network, file or decode) leaves a null result, which
					// clears the view.
					ToolsSystem.debug("E", "qpaile", "loadBitmapThumb error--->" + e.toString());
					bitmap = null;
				}
				
				final Bitmap result = bitmap;
				// The view is updated through the handler because Android views must be changed on
				// the thread that owns them.
				handler.post(new Runnable()
				{
					public void run()
					{
							try
							{
								imageview.setImageBitmap(result);
								
								// The fade-in runs only when there is an image; a null result just
								// clears the view.
								if (result != null)
								{
									Animation alphaAnimation_down = new AlphaAnimation(0.1f, 1.0f);
									alphaAnimation_down.setDuration(2000);
									imageview.startAnimation(alphaAnimation_down);
								}
							}
							catch (Exception e)
							{
								ToolsSystem.debug("E", "qpaile", "loadBitmapThumb error--->" + e.toString());
								imageview.setImageBitmap(null);
							}
					}
				});			}
		});
	}
	
	
	public Handler getHandler()
	{
		return handler;
	}
	
	
	public void setHandler(Handler handler)
	{
		AsyncImageLoader.handler = handler;
	}

}
