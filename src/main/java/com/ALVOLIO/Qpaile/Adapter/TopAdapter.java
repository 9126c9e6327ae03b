/*
 * Feeds a ranking list whose rows come in two layouts, chosen per item from TopContact.getType().
 * Type 2 rows get a static invite-friend layout with nothing bound. Every other type gets a
 * ranking row with a medal or numeric rank, a name, an icon and a formatted coin amount, and the
 * current user's row is shown in red. Declaring three view types makes the list recycle each
 * layout separately, so Friend and Content only receive views of their own layout.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.TopContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class TopAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<TopContact> contact;
	
	public TopAdapter(Context context,ArrayList<TopContact> contact){
		this.context=context;
		this.contact=contact;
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
		// Every getItemViewType result must lie in 0 to 2 for this count to hold.
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		
		// Parses the type string, so a non-numeric type throws NumberFormatException.
		return Integer.valueOf(contact.get(position).getType().toString());
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ToolsSystem.debug("W", "qpaile", "type--->" + type);
		switch (type) {
		// type 2 is the "invite a friend" row
		case 2:
			convertView = Friend(position, convertView, parent);
			break;
		default:
			convertView = Content(position, convertView, parent);

			break;
		}
		
		return convertView;
	}
	
	/**
	 * The holder stays empty; it is attached only so that recycled views carry a tag.
	 */
	private View Friend(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.top_invite_friend, null);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		return convertView;
	}
	
	private View Content(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.top_item, null);
			holder.rank=(ImageView)convertView.findViewById(R.id.rank);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.coin=(TextView)convertView.findViewById(R.id.coin);
			holder.image=(ImageView)convertView.findViewById(R.id.icon);
			holder.user_rank=(TextView)convertView.findViewById(R.id.user_rank);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Cleared first because only positions past the fifth write a rank number; otherwise a
		// recycled row would show a stale number next to a medal.
		holder.user_rank.setText("");
		switch (position) {
		case 0:
			holder.rank.setVisibility(View.VISIBLE);
			holder.rank.setBackgroundResource(R.drawable.top1);
			break;
		case 1:
			holder.rank.setVisibility(View.VISIBLE);
			holder.rank.setBackgroundResource(R.drawable.top2);
			break;
		case 2:
			holder.rank.setVisibility(View.VISIBLE);
			holder.rank.setBackgroundResource(R.drawable.top3);
			break;
		case 3:
			holder.rank.setVisibility(View.VISIBLE);
			holder.rank.setBackgroundResource(R.drawable.top4);
			break;
		case 4:
			holder.rank.setVisibility(View.VISIBLE);
			holder.rank.setBackgroundResource(R.drawable.top5);
			break;
		// Positions from 5 on hide the medal while keeping its space and show the 1-based rank, so
		// position 7 shows "8".
		default:
			holder.rank.setVisibility(View.INVISIBLE);
			holder.user_rank.setText(String.valueOf((position+1)));
			break;
		}
		
		
		holder.name.setText(contact.get(position).getName());
		// Colours are reset to grey on each bind and switched to red only when the name equals the
		// logged-in user's username.
		holder.name.setTextColor(0xFF676767);	
		holder.user_rank.setTextColor(0xFF676767);		
		holder.coin.setTextColor(0xFF676767);	
		if(contact.get(position).getName().equals(UserContact.getUser().getUsername())){
			holder.name.setTextColor(0xFFFF0000);	
			holder.user_rank.setTextColor(0xFFFF0000);	
			holder.coin.setTextColor(0xFFFF0000);	
		}
		// Type "0" shows the point icon; any other type that reaches here shows the coin icon.
		if(contact.get(position).getType().equals("0")){
			holder.image.setBackgroundResource(R.drawable.ad_point_true);
		}else{
			holder.image.setBackgroundResource(R.drawable.ad_coin_true);
		}
		holder.coin.setText(ToolsSystem.formatNumber(contact.get(position).getCoin()));
		return convertView;
	}
	class ViewHolder{
		TextView user_rank;
		ImageView image;
		ImageView rank;
		TextView name;
		TextView coin;
	}

}
