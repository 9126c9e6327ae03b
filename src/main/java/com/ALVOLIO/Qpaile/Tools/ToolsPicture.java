package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ToolsPicture
{
	/**
	 * 最近一次处理出的图片; the screens recycle it when they leave.
	 */
	public static Bitmap bitmap;

	/**
	 * 圆角图片: a copy of src with corners of the given radius in px, put in the memory cache
	 * under key so the screen can show it from there. src itself is left untouched.
	 */
	public static Bitmap toRoundCorner(Context context, Bitmap src, int pixels, String key)
	{
		if (src == null)
			return null;
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		paint.setAntiAlias(true);
		paint.setColor(0xff424242);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		ImageMemoryCache.getCache(context).addBitmapToCache(key, output);
		bitmap = output.copy(output.getConfig(), false);
		return output;
	}

	/**
	 * 灰色图片: a grey copy of src (saturation 0), put in the memory cache under key.
	 */
	public static Bitmap convertGreyImg(Context context, Bitmap src, String key)
	{
		if (src == null)
			return null;
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(src, 0, 0, paint);
		ImageMemoryCache.getCache(context).addBitmapToCache(key, output);
		bitmap = output.copy(output.getConfig(), false);
		return output;
	}

	/**
	 * 压缩图片: scales a picture wider than 480 px down to 480 px wide, keeping its proportions.
	 * Narrower pictures come back as they are.
	 */
	public static Bitmap comp(Bitmap image)
	{
		int w = image.getWidth();
		if (w <= 480)
			return image;
		int h = image.getHeight() * 480 / w;
		return Bitmap.createScaledBitmap(image, 480, h < 1 ? 1 : h, true);
	}

	/**
	 * 缩放图片: a copy of src scaled by scale in both directions, so 1.0F keeps its size.
	 */
	public static Bitmap PicTools(Bitmap src, float scale)
	{
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
