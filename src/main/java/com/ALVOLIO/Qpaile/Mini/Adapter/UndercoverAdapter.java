/*
 * Supplies list rows for a four-option minigame in one of two fixed modes chosen by tag: mode 0
 * shows each option's image, loaded asynchronously, with an A to D badge for positions 0 to 3, and
 * any other tag shows a fixed answer drawable for positions 0 to 3. Both modes inflate the same
 * layout, size the image to a third of the window height and two thirds of its width, and pass
 * bitmaps through ImageMemoryCache before display.
 */
package com.ALVOLIO.Qpaile.Mini.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameQuestionContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class UndercoverAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MiniGameQuestionContact> contact;
	/**
	 * Chosen once in the constructor, so every recycled convertView was built by the same mode;
	 * this matters because UnderItemTwo never fills holder.icon.
	 */
	private int tag;

	/**
	 * A single loader serves every row of this adapter.
	 */
	private AsynImageLoader_adapter loader;

	public UndercoverAdapter(Context context,ArrayList<MiniGameQuestionContact> contact,int tag) {
		this.context=context;
		this.contact = contact;
		this.tag=tag;
		
		loader = new AsynImageLoader_adapter(context);
	}
	
	@Override
	public int getCount() {
		return contact.size();
	}

	@Override
	public Object getItem(int position) {
		return contact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 100;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (tag == 0) {
			//卧底界面的图片
			convertView = UnderItemOne(position, convertView, parent);
		} else {
			//显示答案的界面图片
			convertView = UnderItemTwo(position, convertView, parent);
		}

		return convertView;
	}
	/**
	 * 卧底界面
	 */
	private View UnderItemOne(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.undercover_item_adapter, null);			
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.icon=(ImageView)convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// The image URL is stored as the view's tag before loading starts. The callback only draws
		// when the tag still matches this position's URL, so a view recycled for another row is
		// not overwritten by a late download.
		holder.img.setTag(contact.get(position).getImg());
		// Null or empty URLs clear the image, so a recycled view does not keep the previous row's
		// picture.
		if (contact.get(position).getImg()!=null && !contact.get(position).getImg().equals("")) {
			// The bitmap may come back right away (handled below when non-null); otherwise it
			// arrives later through the callback.
			Bitmap bitmap=loader.loadImage(holder.img, String.valueOf(FilePath.bigImgFolder), contact.get(position).getImg(), true, false,new AsynImageLoader_adapter.ImageDownloadCallBack() {

				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					if (imageView.getTag()!=null && imageView.getTag().equals(contact.get(position).getImg())) {
						// Fades in from 10% to full opacity over 2000 ms.
						Animation anim = new AlphaAnimation(0.1f , 1.0f);
				        anim.setDuration(2000);
				        imageView.startAnimation(anim);
				        
				        // The substring keeps the leading slash: for ".../img/a.png", name is
				        // "/a.png" and the cache key becomes bigImgFolder + "//a.png".
				        String name=contact.get(position).getImg().substring(contact.get(position).getImg().lastIndexOf('/'));

						// The processed bitmap is cached and then read back from the cache, so the
						// view shows the cached copy.
						ImageMemoryCache.getCache(context).addBitmapToCache(String.valueOf(FilePath.bigImgFolder+"/"+name), ToolsSystem.getRCB(bitmap, 80, position));
						imageView.setImageBitmap(ImageMemoryCache.getCache(context).getBitmapFromCache(String.valueOf(FilePath.bigImgFolder+"/"+name)));
					}
				}
			});
			
			if (bitmap!=null) {
				String name=contact.get(position).getImg().substring(contact.get(position).getImg().lastIndexOf('/'));

				ImageMemoryCache.getCache(context).addBitmapToCache(String.valueOf(FilePath.bigImgFolder+"/"+name), ToolsSystem.getRCB(bitmap, 80, position));
				holder.img.setImageBitmap(ImageMemoryCache.getCache(context).getBitmapFromCache(String.valueOf(FilePath.bigImgFolder+"/"+name)));
			}
		} else {
			holder.img.setImageDrawable(null);
		}
		
		ViewGroup.LayoutParams lp_img=holder.img.getLayoutParams();
		// Integer division happens before multiplying: a 1000-pixel-wide window gives 1000/3*2 =
		// 666, and a height of 1920 gives 640.
		lp_img.height=Global.windowHeight/3;
		lp_img.width=Global.windowWidth/3*2;
		holder.img.setLayoutParams(lp_img);

		
		// Only positions 0 to 3 set a badge; other positions leave the icon's background as it
		// was.
		switch (position) {
		case 0:
			holder.icon.setBackgroundResource(R.drawable.answer_a);
			break;
		case 1:
			holder.icon.setBackgroundResource(R.drawable.answer_b);
			break;
		case 2:
			holder.icon.setBackgroundResource(R.drawable.answer_c);
			break;
		case 3:
			holder.icon.setBackgroundResource(R.drawable.answer_d);
			break;
		}
		return convertView;
	}
	
	/**
	 * 显示正确答案的图片
	 */
	private View UnderItemTwo(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.undercover_item_adapter, null);			
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Uses the same sizing as mode 0, so answer images take the same space as the option
		// images they replace.
		ViewGroup.LayoutParams lp_img=holder.img.getLayoutParams();
		lp_img.height=Global.windowHeight/3;
		lp_img.width=Global.windowWidth/3*2;
		holder.img.setLayoutParams(lp_img);
		
		holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		//显示正确答案，这里用到了内存图片缓存		
		switch (position) {
		// Each case decodes its drawable and stores it under a fixed key on every getView call,
		// then displays whatever the cache returns for that key.
		case 0:
			//卧底界面A类型的图片点中后显示的答案图片
			ImageMemoryCache.getCache(context).addBitmapToCache("answer_a_undercover",BitmapFactory.decodeResource(context.getResources(), R.drawable.answer_a_undercover));
			holder.img.setImageBitmap(ImageMemoryCache.getCache(context).getBitmapFromCache("answer_a_undercover"));
			break;
		case 1:
			//卧底界面B类型的图片点中后显示的答案图片
			ImageMemoryCache.getCache(context).addBitmapToCache("answer_b_undercover",BitmapFactory.decodeResource(context.getResources(), R.drawable.answer_b_undercover));
			holder.img.setImageBitmap(ImageMemoryCache.getCache(context).getBitmapFromCache("answer_b_undercover"));
			break;
		case 2:
			//卧底界面C类型的图片点中后显示的答案图片
			ImageMemoryCache.getCache(context).addBitmapToCache("answer_c_undercover",BitmapFactory.decodeResource(context.getResources(), R.drawable.answer_c_undercover));
			holder.img.setImageBitmap(ImageMemoryCache.getCache(context).getBitmapFromCache("answer_c_undercover"));
			break;
		case 3:
			//卧底界面D类型的图片点中后显示的答案图片
			ImageMemoryCache.getCache(context).addBitmapToCache("answer_d_undercover",BitmapFactory.decodeResource(context.getResources(), R.drawable.answer_d_undercover));
			holder.img.setImageBitmap(ImageMemoryCache.getCache(context).getBitmapFromCache("answer_d_undercover"));
			break;
		}
		
		return convertView;
	}
	class ViewHolder {
		ImageView img,icon;
	}
}
