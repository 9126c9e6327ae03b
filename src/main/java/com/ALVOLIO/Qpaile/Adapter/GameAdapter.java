/*
 * Fills a game list in which an entry with an empty idx becomes a user summary row and every other
 * entry becomes a game row. getItemViewType and getView apply the same test, so a user row is only
 * ever given recycled views of the user layout. The user row is built from the single
 * GameUserInfoContact passed to the constructor, not from its list entry, joining totals, win
 * counts and recent bets with localized unit strings. Game rows show the title, content and group
 * info, and load their icon through AsynImageLoader_adapter from the small image folder. They also
 * mark idx "1" with a logo and show a new badge unless is_new is "0".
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
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.GameContact;
import com.ALVOLIO.Qpaile.Mode.GameUserInfoContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class GameAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GameContact> contact;
	/**
	 * Shared by every user summary row; the list entries for those rows contribute only their
	 * position.
	 */
	private GameUserInfoContact info;
	private AsynImageLoader_adapter loader;
	public GameAdapter(Context context,ArrayList<GameContact> contact,GameUserInfoContact info) {
		this.context = context;
		this.contact = contact;
		this.info = info;
		// One loader per adapter, reused for every game row icon.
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
		// getItemViewType only returns 0 or 1, so only two of these pools are ever filled.
		return 100;
	}
	// user info rows and game rows use different layouts and must not share recycled views
	@Override
	public int getItemViewType(int position) {
		return contact.get(position).getIdx().equals("") ? 0 : 1;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getIdx must not be null for any entry, because equals is called on it here and in
		// getItemViewType.
		return contact.get(position).getIdx().equals("") ? UserInfo(position, convertView, parent) : Game(position, convertView, parent);
	}
	private View UserInfo(final int position,View convertView , ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// With a null root, the layout's own root layout parameters are not applied when
			// inflating.
			convertView = View.inflate(context, R.layout.game_user_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ernie = (TextView) convertView.findViewById(R.id.ernie);
			holder.won = (TextView) convertView.findViewById(R.id.won);
			holder.previous = (TextView) convertView.findViewById(R.id.previous);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setBackgroundResource(R.drawable.userpicture);
		// The name line is title1, ":", the formatted total coin with the coin label, ", ", then
		// the formatted total point with the score label; only these two totals go through
		// ToolsSystem.formatNumber, and the counts below are printed as stored.
		holder.name.setText(info.getTitle1() + ":" + ToolsSystem.formatNumber(info.getTotal_coin())+context.getString(R.string.coin) +", "+ToolsSystem.formatNumber(info.getTotal_point())+context.getString(R.string.score));
		holder.ernie.setText(info.getTitle2()+"\n("+context.getString(R.string.shuangseqiu)+":"+info.getDc_won_count()+context.getString(R.string.ci)+", "+context.getString(R.string.cai)+":"+info.getCai_won_count()+context.getString(R.string.ci)+", "+context.getString(R.string.kuai)+":"+info.getK3_won_count()+context.getString(R.string.ci)+")");
		holder.won.setText(info.getTitle3()+"\n("+context.getString(R.string.shuangseqiu)+":"+info.getDc_total_betting()+context.getString(R.string.zhu)+", "+context.getString(R.string.cai)+":"+info.getCai_total_betting()+context.getString(R.string.zhu)+", "+context.getString(R.string.kuai)+":"+info.getK3_total_betting()+context.getString(R.string.zhu)+")");
		// Builds three bracketed lines, one per game kind, each with different latest fields: the
		// first has count, coin and point, the second count and point, and the third count and
		// coin.
		holder.previous.setText(info.getTitle4()+"\n("+context.getString(R.string.shuangseqiu)+":"+info.getDc_latest_count()+context.getString(R.string.zhu)+", "+info.getDc_latest_coin()+context.getString(R.string.coin)+", "+info.getDc_latest_point()+context.getString(R.string.score)+")\n"+
		                            "("+context.getString(R.string.cai)+":"+info.getCai_latest_count()+context.getString(R.string.zhu)+", "+info.getCai_latest_point()+context.getString(R.string.score)+")\n"+
		                            "("+context.getString(R.string.kuai)+":"+info.getK3_latest_count()+context.getString(R.string.zhu)+", "+info.getK3_latest_coin()+context.getString(R.string.coin)+")");
		return convertView;
	}
	private View Game(final int position,View convertView , ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.game_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			holder.is_new = (ImageView) convertView.findViewById(R.id.game_new);
			holder.kuai_logo = (ImageView) convertView.findViewById(R.id.kuai_logo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag records which image this icon should show; the callback compares against it, so
		// a download that finishes after the row was recycled for another game is ignored.
		holder.icon.setTag(contact.get(position).getImage());
		// Clearing the bitmap and restoring the default background first keeps a recycled row from
		// showing the previous game's icon while the new one loads.
		holder.icon.setImageBitmap(null);
		holder.icon.setBackgroundResource(R.drawable.default_icon);
		if(contact.get(position).getImage() != null  && !contact.get(position).getImage().equals("")){
			// If loadImage returns a bitmap, it is shown right away below; otherwise the callback
			// shows it when the download completes, fading in from 0.1 to full opacity over 2000
			// ms.
			Bitmap bitmap = loader.loadImage(holder.icon, String.valueOf(FilePath.smallImgFolder),
					contact.get(position).getImage(), true, false,
					new AsynImageLoader_adapter.ImageDownloadCallBack() {

						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							if (imageView.getTag() != null
									&& imageView.getTag().equals(contact.get(position).getImage())) {
								Animation fade_in = new AlphaAnimation(0.1f,
										1.0f);
								fade_in.setDuration(2000);
								imageView
										.startAnimation(fade_in);
								imageView.setImageBitmap(bitmap);
								// Removing the background drops default_icon from behind the
								// loaded image.
								imageView.setBackgroundResource(0);
							}

						}
					});

			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
				holder.icon.setBackgroundResource(0);
			}
		}
		holder.name.setText(contact.get(position).getTitle());
		holder.description.setText(contact.get(position).getContent());
		holder.issue.setText(contact.get(position).getGroup_info());
		// The background is set in both branches so a recycled row does not keep the logo from an
		// earlier idx "1" game.
		if(contact.get(position).getIdx().equals("1")){
			holder.kuai_logo.setBackgroundResource(R.drawable.kuai_logo);
		}else{
			holder.kuai_logo.setBackgroundResource(0);
		}
		// Any value other than "0", including an empty string, shows the new badge.
		if(contact.get(position).getIs_new().equals("0")){
			holder.is_new.setVisibility(View.GONE);
		}else{
			holder.is_new.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView icon,is_new,kuai_logo;
		private TextView name,description,issue,ernie,won,previous;
	}
}
