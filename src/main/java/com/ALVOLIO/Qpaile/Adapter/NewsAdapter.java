/*
 * Supplies list rows for a mixed feed of news items and advertisement items held in a caller's
 * ArrayList of ADContact, picking one of two layouts per row by whether the item's idx is "-1".
 * getView inflates the chosen layout and starts an image load through AsynImageLoader_adapter
 * keyed by the item's image URL. It then fills either the news fields (points, coins, view count,
 * date, title, description, read/new badge) or the ad fields (message, coin, point). The
 * ImageView's tag holds that URL, and the asynchronous callback compares against it before
 * applying a late bitmap. The list is stored by reference, so changes the caller makes to it show
 * up in count and items.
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
import com.ALVOLIO.Qpaile.Mode.ADContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter{

	/**
	 * Shared with the caller; getCount and getItem read whatever the list holds at the moment of
	 * the call.
	 */
	private ArrayList<ADContact> contacts;
	private Context context;
	/**
	 * One loader per adapter instance; every row's image request goes through it.
	 */
	private AsynImageLoader_adapter loader;
	
	public NewsAdapter(final Context context, final ArrayList<ADContact> contacts){
		this.contacts = contacts;
		this.context = context;
		loader = new AsynImageLoader_adapter(context);
	}
	
	/**
	 * Which fields are filled depends on the layout: ad rows leave title, content, browseflag,
	 * visitcount and time null, and news rows leave relativelayout and imgmessage null.
	 */
	class ViewHolder
	{
		ImageView imageview, browseflag, point_icon, coin_icon;
		TextView title, content, point, coin,time,imgmessage;
		TextView visitcount;
		RelativeLayout relativelayout;//廣告
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int i) {
		return contacts.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id follows the slot rather than the item if the
		// list is reordered.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		
		ViewHolder index = null;
		// Rows use two different layouts, so a fresh view is always inflated
		if(true){
			index = new ViewHolder();
			// An idx of exactly "-1" marks an advertisement and any other value a news item; the
			// same test picks the binding branch further down, so the two must stay in step or a
			// row would touch fields its layout never set.
			if(contacts.get(position).getIdx().equals("-1"))
			{
				//廣告
				convertView=View.inflate(context, R.layout.advitem2, null);
		
				index.relativelayout=(RelativeLayout) convertView.findViewById(R.id.relativelayout);
				index.imageview = (ImageView)convertView.findViewById(R.id.adhub_img);
				
				index.imgmessage=(TextView) convertView.findViewById(R.id.imgmessage);
				index.coin = (TextView)convertView.findViewById(R.id.coin);
				index.coin_icon = (ImageView)convertView.findViewById(R.id.coin_img);
				index.point = (TextView)convertView.findViewById(R.id.point);
				index.point_icon = (ImageView)convertView.findViewById(R.id.point_img);
			}
			else
			{
				//一般新聞
				convertView = View.inflate(context, R.layout.newsitem, null);
				
				index.imageview = (ImageView)convertView.findViewById(R.id.img);
				index.title=(TextView) convertView.findViewById(R.id.title);
				index.content=(TextView) convertView.findViewById(R.id.newsinfo);
				index.browseflag=(ImageView) convertView.findViewById(R.id.browseflag);
				index.visitcount=(TextView) convertView.findViewById(R.id.visitcount);
				index.point = (TextView)convertView.findViewById(R.id.point);
				index.coin = (TextView)convertView.findViewById(R.id.coin);
				index.point_icon = (ImageView)convertView.findViewById(R.id.point_icon);
				index.coin_icon = (ImageView)convertView.findViewById(R.id.coin_icon);
				index.time = (TextView)convertView.findViewById(R.id.date);
			}

			convertView.setTag(index);
		}else{
			index = (ViewHolder)convertView.getTag();
		}
		
		// The URL is written as the tag before loading, even when null, so the download callback
		// can tell whether this view still belongs to this item.
		index.imageview.setTag(contacts.get(position).getImage_url());
		// The default icon goes into the background, so it stays visible behind the image until a
		// bitmap is set.
		index.imageview.setBackgroundResource(R.drawable.default_icon);
		// A null or empty URL starts no load and leaves only the default background.
		if(contacts.get(position).getImage_url() == null || contacts.get(position).getImage_url().equals("")){
		}else{
			// The loader may hand back a bitmap straight away, which is applied below, or deliver
			// it later through this callback.
			Bitmap bitmap = loader.loadImage(index.imageview, FilePath.smallImgFolder+"", contacts.get(position).getImage_url(), true, false,new AsynImageLoader_adapter.ImageDownloadCallBack() {
					
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					
					if(imageView.getTag() != null){
						// The late bitmap is applied, with a two-second fade from 0.1 to full
						// opacity, only while the tag still equals this row's URL; a view since
						// bound to another URL ignores it.
						if(imageView.getTag().equals(contacts.get(position).getImage_url())){
							AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
							animation.setDuration(2000);
							imageView.startAnimation(animation);
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			});
			
			if(bitmap != null){
				index.imageview.setImageBitmap(bitmap);
			}
		}
		if(!contacts.get(position).getIdx().equals("-1"))
		{
				// Totals are set as text first, and the checks below compare the displayed text
				// with "0", so a zero total hides both number and icon; for example points "0" and
				// coins "15" leave only the coin pair visible.
				index.point.setText(contacts.get(position).getTotle_point());
				index.coin.setText(contacts.get(position).getTotal_coin());
				
				if(index.point.getText().equals("0")){
					index.point.setVisibility(View.GONE);
					index.point_icon.setVisibility(View.GONE);
				}else{
					index.point.setVisibility(View.VISIBLE);
					index.point_icon.setVisibility(View.VISIBLE);
				}
				
				if(index.coin.getText().equals("0")){
					index.coin.setVisibility(View.GONE);
					index.coin_icon.setVisibility(View.GONE);
				}else{
					index.coin.setVisibility(View.VISIBLE);
					index.coin_icon.setVisibility(View.VISIBLE);
				}
			
			   // The view count is passed through ToolsSystem.formatNumber and wrapped in
			   // parentheses.
			   index.visitcount.setText("("+ToolsSystem.formatNumber(contacts.get(position).getView_count())+")");
			   // Keeps the first ten characters of the datetime string, which must be at least
			   // that long.
			   index.time.setText(contacts.get(position).getDatetime().subSequence(0, 10));
			   index.title.setText(contacts.get(position).getTitle());
			   index.content.setText(contacts.get(position).getDescription());
			   
			   // Unread and isnew "1" shows the new badge; unread and not new hides the badge but
			   // keeps its space; any is_read other than "0" shows the read badge.
			   if(contacts.get(position).getIs_read().equals("0")){//還沒有閱讀過
						if(contacts.get(position).getIsnew().equals("1")){//最新消息
							index.browseflag.setBackgroundResource(R.drawable.video_new);
							index.browseflag.setVisibility(View.VISIBLE);
						}else{//非最新消息
							index.browseflag.setVisibility(View.INVISIBLE);
						}
				}else{//已經閱讀過
					index.browseflag.setBackgroundResource(R.drawable.video_readed);
					index.browseflag.setVisibility(View.VISIBLE);
			   }
		}
		else
		{
			// Ad rows use getCoin and getPoint rather than the totals used for news rows.
			index.imgmessage.setText(context.getString(R.string.imgmessage));
			
			// A nonzero amount shows text and icon; "0" blanks the text and makes it INVISIBLE, so
			// it keeps its space, while the icon is removed with GONE.
			if(!contacts.get(position).getCoin().equals("0")){
				index.coin.setText(contacts.get(position).getCoin());
				index.coin.setVisibility(View.VISIBLE);
				index.coin_icon.setVisibility(View.VISIBLE);
			}else{
				index.coin.setText("");
				index.coin.setVisibility(View.INVISIBLE);
				index.coin_icon.setVisibility(View.GONE);
			}
			
			if(!contacts.get(position).getPoint().equals("0")){
				index.point.setText(contacts.get(position).getPoint());
				index.point.setVisibility(View.VISIBLE);
				index.point_icon.setVisibility(View.VISIBLE);
			}else{
				index.point.setText("");
				index.point.setVisibility(View.INVISIBLE);
				index.point_icon.setVisibility(View.GONE);
			}
			
			// A title of "0" turns the ad row into image only: message, both amounts and both
			// icons are cleared and removed from layout, overriding what the two blocks above set.
			if(!contacts.get(position).getTitle().equals("0"))
			{
				index.imgmessage.setVisibility(View.VISIBLE);
			}
			else
			{
				index.imgmessage.setText("");
				index.imgmessage.setVisibility(View.GONE);
				index.point.setText("");
				index.point_icon.setVisibility(View.GONE);
				index.coin.setText("");
				index.coin_icon.setVisibility(View.GONE);
				
				
				
				index.coin.setVisibility(View.GONE);
				index.point.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
}
