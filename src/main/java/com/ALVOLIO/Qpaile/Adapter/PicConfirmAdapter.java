/*
 * Lists a user's submitted pictures with their review status, from a caller's list of
 * PicConfirmContact. getView recycles rows through ViewHolder, starts an image load keyed by the
 * picture path, and fills title, a shortened date, a rejection reason with a red prefix, formatted
 * coin and point prizes, and a state label chosen by is_auth. Tapping a picture opens
 * PicDetailActivity with the path in the "path" extra and a slide transition, which requires the
 * adapter's Context to be an Activity.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.PicConfirmContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.PicDetailActivity;

import java.util.ArrayList;

public class PicConfirmAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<PicConfirmContact> contact;
	private AsynImageLoader_adapter loader;
	
	class ViewHolder
	{
		ImageView imageview;
		TextView title;
		TextView reason;
		TextView coin;
		TextView point;
		TextView state;
		TextView time;
		
	}

	public PicConfirmAdapter(Context context,
			ArrayList<PicConfirmContact> contact) {
		super();
		this.context = context;
		this.contact = contact;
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
	public View getView(final int position, View convertview, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertview == null){
			
			holder = new ViewHolder();
			
			convertview = View.inflate(context, R.layout.pic_confirm_item, null);
			
			holder.imageview = (ImageView) convertview.findViewById(R.id.imageview);
			holder.title = (TextView) convertview.findViewById(R.id.title);
			holder.reason = (TextView) convertview.findViewById(R.id.resson);
			holder.point = (TextView) convertview.findViewById(R.id.point_prize);
			holder.coin = (TextView) convertview.findViewById(R.id.coin_prize);
			holder.state = (TextView) convertview.findViewById(R.id.state);
			holder.time = (TextView) convertview.findViewById(R.id.time);
			
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		
		// The path is stored as the tag so the download callback can skip views that have been
		// rebound to another picture.
		holder.imageview.setTag(contact.get(position).getImg());
		
		if(contact.get(position).getImg() == null || contact.get(position).getImg().equals(""))
		{
			// With no path the drawable is cleared so a recycled row does not keep a previous
			// picture.
			holder.imageview.setImageDrawable(null);
			
		}else{
			Bitmap bitmap = loader.loadImage(holder.imageview, FilePath.smallImgFolder+"",
					contact.get(position).getImg(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
						
						@Override
						public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
							if(imageView.getTag() != null){
								// Applies the downloaded bitmap with a two-second fade only if the
								// view still shows this row's path.
								if(imageView.getTag().equals(contact.get(position).getImg())){
									AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
									animation.setDuration(2000);
									imageView.startAnimation(animation);
									imageView.setImageBitmap(bitmap);

								}
							}
							
						}
					});
			
			if(bitmap != null){
				holder.imageview.setImageBitmap(bitmap);
			}
		}
		
		holder.title.setText(contact.get(position).getTitle());
		// Takes characters 5 through 9 of the date; for a year-month-day string with a four-digit
		// year that is the month and day.
		holder.time.setText(contact.get(position).getDate().substring(5,10));
		
		// The reason is the localized prefix followed by the memo; only the first six characters
		// are colored red, whatever the prefix length, and the string needs at least six
		// characters.
		String str = context.getString(R.string.not_pass_reason)+contact.get(position).getMemo();
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(Color.RED),0,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		holder.reason.setText(style);

		// A "0" prize is hidden; text is set only when shown, so a hidden view may hold text from
		// a recycled row without displaying it.
		if(contact.get(position).getCoin().equals("0"))
			holder.coin.setVisibility(View.GONE);
		else{
			holder.coin.setText(ToolsSystem.formatNumber(contact.get(position).getCoin()));
			holder.coin.setVisibility(View.VISIBLE);
		}
		
		if(contact.get(position).getPoint().equals("0"))
			holder.point.setVisibility(View.GONE);
		else{
			holder.point.setText(ToolsSystem.formatNumber(contact.get(position).getPoint()));
			holder.point.setVisibility(View.VISIBLE);
		}
		
		// is_auth "1" hides state and reason, "0" shows the pending label without the reason, and
		// any other value shows the returned label together with the reason.
		if(contact.get(position).getIs_auth().equals("1")){//已確認
			holder.state.setVisibility(View.GONE);
			holder.reason.setVisibility(View.GONE);
		}
		else{
			if(contact.get(position).getIs_auth().equals("0")){//未確認
				holder.state.setText(context.getString(R.string.state_0));
				holder.state.setTextColor(0xFF1DB338);
				holder.state.setVisibility(View.VISIBLE);
				holder.reason.setVisibility(View.GONE);
			}else{//已退回
				holder.state.setText(context.getString(R.string.state_2));
				holder.state.setTextColor(0xFFF91433);
				holder.state.setVisibility(View.VISIBLE);
				holder.reason.setVisibility(View.VISIBLE);
			}
		}
		
		// A new listener is set on every bind, replacing the recycled one, so a click always uses
		// this row's position.
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(context,PicDetailActivity.class);
				intent.putExtra("path", contact.get(position).getImg());
				// The cast in the next statement requires the context to be an Activity.
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		
		return convertview;
	}

}
