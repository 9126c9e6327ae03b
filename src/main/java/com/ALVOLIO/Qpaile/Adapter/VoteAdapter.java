/*
 * Shows a list that mixes vote entries with ad rows, which are told apart by a vote_idx of "-1".
 * Each row gets its own layout and holder. A vote row is filled with its title, formatted
 * participant count, end date and read flag. An ad row is filled with reward amounts, where the
 * title field carries the coin amount and the count field carries the point amount. Both kinds
 * then share one image path: a default icon is shown, and AsynImageLoader_adapter either returns a
 * bitmap at once or delivers it later to a callback.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.VoteContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class VoteAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<VoteContact> contact;
	private AsynImageLoader_adapter loader;
	public VoteAdapter(Context context, ArrayList<VoteContact> voteList) {
		this.context = context;
		contact = voteList;
		loader = new AsynImageLoader_adapter(context);
	}
	/**
	 * Vote rows fill imageview, title, num, EndTime and flag, while ad rows fill imageview,
	 * relativelayout and the reward fields, so the other group stays null for that row.
	 */
	class ViewHolder {
		ImageView imageview;
		TextView title;
		TextView num;
		TextView EndTime;
		ImageView flag;
		
		
		TextView imgmessage;
		TextView coin;
		TextView point;
		ImageView coin_icon;
		ImageView point_icon;
		RelativeLayout relativelayout;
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
	public View getView(final int position, View convertView,ViewGroup parent) {
		
		// a fresh row is always inflated, since ad rows and vote rows use different layouts
		View vi=null;
		ViewHolder holder=null;
		 if (vi == null) {
		 holder = new ViewHolder();
		 if(contact.get(position).getVote_idx().equals("-1")){
			vi = View.inflate(context, R.layout.advitem2, null);
			holder.relativelayout = (RelativeLayout) vi.findViewById(R.id.relativelayout);
			holder.imageview = (ImageView) vi.findViewById(R.id.adhub_img);
			holder.imgmessage = (TextView) vi.findViewById(R.id.imgmessage);
			holder.coin = (TextView) vi.findViewById(R.id.coin);
			holder.coin_icon=(ImageView)vi.findViewById(R.id.coin_img);
			holder.point_icon=(ImageView)vi.findViewById(R.id.point_img);
			holder.point = (TextView) vi.findViewById(R.id.point);
		 }else{
			vi = View.inflate(context, R.layout.voteitem, null);
			holder.imageview = (ImageView) vi.findViewById(R.id.iv);
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.num = (TextView) vi.findViewById(R.id.peoplenumber);
			holder.EndTime = (TextView) vi.findViewById(R.id.endtime);
			holder.flag=(ImageView)vi.findViewById(R.id.browseflag);
		 }
		 vi.setTag(holder);
		 } else{
		 holder = (ViewHolder) vi.getTag();
		 }
		
		if(!contact.get(position).getVote_idx().equals("-1")){
			holder.title.setText(contact.get(position).getTitle());
			holder.num.setText("("+ToolsSystem.formatNumber(contact.get(position).getCount())+")");
			// substring(0, 10) keeps the first ten characters of the end time and throws if the
			// string is shorter.
			holder.EndTime.setText(context.getString(R.string.endate) + contact.get(position).getEnd_datetime().substring(0, 10));
			// An is_read of "1" shows the voted badge; any other value shows the voting badge.
			if(contact.get(position).getIs_read().equals("1")){
				holder.flag.setBackgroundResource(R.drawable.voted);
			}else{
				holder.flag.setBackgroundResource(R.drawable.voting);
			}
			
		}else{
			holder.imgmessage.setText(context.getString(R.string.imgmessage));
			// A title other than "0" shows the coin amount with its icon; "0" hides the amount but
			// keeps its space while removing the icon.
			if(!contact.get(position).getTitle().equals("0")){
				holder.coin.setText(contact.get(position).getTitle());
				holder.coin.setVisibility(View.VISIBLE);
				holder.coin_icon.setVisibility(View.VISIBLE);
			}else{
				holder.coin.setText("");
				holder.coin.setVisibility(View.INVISIBLE);
				holder.coin_icon.setVisibility(View.GONE);
			}
			
			
			if(!contact.get(position).getCount().equals("0")){
				holder.point.setText(contact.get(position).getCount());
				holder.point.setVisibility(View.VISIBLE);
				holder.point_icon.setVisibility(View.VISIBLE);
			}else{
				holder.point.setText("");
				holder.point.setVisibility(View.INVISIBLE);
				holder.point_icon.setVisibility(View.GONE);
			}
			// This later check overrides the point setting above, because a title of "0" hides the
			// whole reward area. For title "0" and count "5", the point text is first set to "5"
			// and made visible, then cleared and set to gone here.
			if(contact.get(position).getTitle().equals("0")){
				holder.imgmessage.setText("");
				holder.imgmessage.setVisibility(View.GONE);
				holder.point.setText("");
				holder.point_icon.setVisibility(View.GONE);
				holder.coin.setText("");
				holder.coin_icon.setVisibility(View.GONE);
				
				holder.coin.setVisibility(View.GONE);
				holder.point.setVisibility(View.GONE);
			}else{
				holder.imgmessage.setVisibility(View.VISIBLE);
			}
		}
		
		String imgFolder = String.valueOf(FilePath.smallImgFolder);
		
		// The tag records which image this view wants, which lets the callback below reject a
		// bitmap meant for another image.
		holder.imageview.setTag(contact.get(position).getImage());
		holder.imageview.setBackgroundResource(R.drawable.default_icon);
		// A null or empty image leaves the default icon in place.
		if (contact.get(position).getImage() != null && !contact.get(position).getImage().equals("")) {
			Bitmap img = loader.loadImage(holder.imageview, imgFolder,
					contact.get(position).getImage(), true,
					false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
						
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							// Applies the bitmap only if the view's tag still matches this
							// position's image, fading it in from 10% to full opacity over 2000
							// ms.
							if ((imageView.getTag() != null) && (imageView.getTag().equals(contact.get(position).getImage()))) {
								Animation anim = new AlphaAnimation(0.1f, 1.0f);
								anim.setDuration(2000);

								imageView.startAnimation(anim);
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (img != null) {
				holder.imageview.setImageBitmap(img);
			}
		}
		return vi;
	}
	
}
