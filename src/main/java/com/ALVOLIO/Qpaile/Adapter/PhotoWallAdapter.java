/*
 * Feeds a photo wall from a caller's list of PhotoWallContact, showing each photo with its date,
 * username, coin and point text. Rows are recycled through the ViewHolder, which also keeps the
 * image view's layout height from when the row was first inflated. Each bind clears the bitmap and
 * restores that height before starting a load, then, once a bitmap is available either at once or
 * from the loader callback, the image's own height less a ninth replaces it. Every row reports
 * itself disabled.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.PhotoWallContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;

import java.util.ArrayList;

public class PhotoWallAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<PhotoWallContact> contact;
	private AsynImageLoader_adapter loader;
	
	public PhotoWallAdapter(Context context, ArrayList<PhotoWallContact> contact){
		this.context = context;
		this.contact = contact;
		loader = new AsynImageLoader_adapter(context);
	}
	
	class ViewHolder
	{
		ImageView imageview;
		TextView time;
		TextView username;
		TextView total_coin; 
		TextView total_point;
		/**
		 * Layout height captured once per inflated row and used to undo the height that a previous
		 * photo set on a recycled view.
		 */
		int imgHeight;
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
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * With false for every position the list treats no row as clickable or selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup viewgroup) {
		
		ViewHolder holder;
		
		if(convertview == null){
			holder = new ViewHolder();
			convertview = View.inflate(context, R.layout.photo_wall_item, null);
			
			holder.imageview = (ImageView)convertview.findViewById(R.id.item_img);
			holder.username =(TextView) convertview.findViewById(R.id.username);	
			holder.time = (TextView)convertview.findViewById(R.id.time);
			holder.total_coin = (TextView)convertview.findViewById(R.id.coin);
			holder.total_point =(TextView) convertview.findViewById(R.id.point);
			holder.imgHeight = holder.imageview.getLayoutParams().height;
		
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder)convertview.getTag();
		}
		
		// The image path is the tag the download callback checks, so a recycled view only accepts
		// the photo for its current item.
		holder.imageview.setTag(contact.get(position).getImg());
		// Clears the old photo so a recycled view shows nothing while this row's image loads.
		holder.imageview.setImageBitmap(null);
		ViewGroup.LayoutParams resetParams = holder.imageview.getLayoutParams();
		resetParams.height = holder.imgHeight;
		holder.imageview.setLayoutParams(resetParams);
		
		// Null or empty image: the row keeps the cleared image at the original height.
		if(contact.get(position).getImg() != null && !contact.get(position).getImg().equals("")){
			
			Bitmap bitmap = loader.loadImage(holder.imageview, FilePath.smallImgFolder+"",
					contact.get(position).getImg(), true, true, new AsynImageLoader_adapter.ImageDownloadCallBack() {
						
						@Override
						public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
							try{
								if(imageView.getTag() != null){
									if(imageView.getTag().equals(contact.get(position).getImg())){
										AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
										animation.setDuration(2000);
										imageView.startAnimation(animation);
										imageView.setImageBitmap(bitmap);
										
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
										// Height becomes the bitmap height minus a ninth with
										// integer division, e.g. 900 gives 900 - 100 = 800; the
										// cast needs the params to be RelativeLayout.LayoutParams.
										params.height = bitmap.getHeight() - bitmap.getHeight()/9;
										
										imageView.setLayoutParams(params);
									}
								}
							}catch(Exception e)
							{
								
							}
							
							}
					});
			// The same sizing rule is applied when the loader returns the bitmap immediately.
			if(bitmap != null){
				holder.imageview.setImageBitmap(bitmap);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.imageview.getLayoutParams();
				params.height = bitmap.getHeight() - bitmap.getHeight()/9;
				
				holder.imageview.setLayoutParams(params);
			}
		}
		
		// Shows the first ten characters of the date, which must be at least that long.
		holder.time.setText(contact.get(position).getDate().substring(0,10));
		holder.total_coin.setText(contact.get(position).getCoin());
		holder.total_point.setText(contact.get(position).getPoint());
		holder.username.setText(contact.get(position).getUsername());
			
		return convertview;
	}
	

}
