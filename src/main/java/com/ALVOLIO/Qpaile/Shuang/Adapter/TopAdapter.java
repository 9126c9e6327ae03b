/*
 * Builds a ranking list from ShuangTopContact rows whose type string chooses the layout. Type 1 is
 * a footer, type 2 is a friend invite row, and any other type is a ranked player. A ranked player
 * shows a name or phone, a formatted coin total and, in the first five positions, a rank badge.
 * Type is parsed with Integer.valueOf, so it must be a numeric string. Only ranked rows have data
 * bound; footer and invite rows are inflated as they are.
 */
package com.ALVOLIO.Qpaile.Shuang.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangTopContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

/**
 * 排行榜adapter
 */
public class TopAdapter extends BaseAdapter {

	private Context context;
	
	private ArrayList<ShuangTopContact> contact;
	
	/**
	 * Compared with each row's type in getView; it is only ever set to -1 here, so a recycled view
	 * is kept only for rows of type -1.
	 */
	private int option = -1;
	
	public TopAdapter(Context context,ArrayList<ShuangTopContact>contact){
		this.contact = contact;
		this.context = context;
		this.option = -1;
	}
	
	@Override
	public int getCount() {
		return contact.size();
	}

	@Override
	public Object getItem(int position) {
		return this.contact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// E.g. "2" routes to friend_top and "7" to Contact, while a non-numeric string such as ""
		// throws NumberFormatException.
		final int options = Integer.valueOf(contact.get(position).getType());
		if(option != options){
			convertView = null;
		}
		return options == 1 ? footer(convertView, parent) :
			options == 2 ? friend_top(convertView, parent):
			Contact(position, convertView, parent);
	}

	class ViewHolder{
		TextView number, coin;
		ImageView rank;
	}

	/**
	 * Binds a ranked player row, inflating shuang_top_item and caching its views only when no
	 * recycled view is passed.
	 */
	private View Contact(int position, View convertView, ViewGroup parent) {
		ToolsSystem.debug("V", "qpaile", "convertView--->"+convertView);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shuang_top_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.phone);
			holder.coin = (TextView) convertView.findViewById(R.id.coin);
			holder.rank = (ImageView) convertView.findViewById(R.id.rank_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An empty name falls back to the phone; name must be non-null or equals throws.
		if(contact.get(position).getName().equals("")){
			holder.number.setText(contact.get(position).getPhone());
		}else{
			holder.number.setText(contact.get(position).getName());
		}
		
		holder.coin.setText(ToolsSystem.formatNumber(contact.get(position).getCoin()));
		
		// The badge follows list position, not a contact field: positions 0 to 4 get top1 to top5,
		// e.g. position 2 shows top3, and from position 5 on the badge is hidden.
		switch (position) {
		case 0:
			holder.rank.setBackgroundResource(R.drawable.top1);
			break;
		case 1:
			holder.rank.setBackgroundResource(R.drawable.top2);
			break;
		case 2:
			holder.rank.setBackgroundResource(R.drawable.top3);
			break;
		case 3:
			holder.rank.setBackgroundResource(R.drawable.top4);
			break;
		case 4:
			holder.rank.setBackgroundResource(R.drawable.top5);
			break;
		default:
			holder.rank.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}
	
	/**
	 * 朋友排行
	 */
	private View friend_top(View convertView, ViewGroup parent) {
		// No data is bound, so the holder only marks the view and its fields stay null.
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.game_invite_item, null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	/**
	 * footer
	 */
	private View footer(View convertView, ViewGroup parent) {
		// Same pattern as friend_top, using the footer layout that BetAdapter also inflates.
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.footer, null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}


}
