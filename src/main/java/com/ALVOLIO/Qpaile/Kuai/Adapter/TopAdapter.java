/*
 * Builds a ranking list from KuaiTopContact records, and the type decides each row. Type 0 gives
 * the footer layout, type 2 gives the game_invite_item layout, and any other type gives a ranked
 * row. The ranked row shows a name or phone number, a formatted coin amount and, for positions 0
 * to 4, a rank icon.
 */
package com.ALVOLIO.Qpaile.Kuai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiTopContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class TopAdapter extends BaseAdapter {

	private ArrayList<KuaiTopContact> contacts;
	private Context context;
	
	
	
	public TopAdapter(Context context,ArrayList<KuaiTopContact> contacts) {
		this.contacts = contacts;
		this.context = context;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Type is checked against 0 first and then 2, and every other value goes to Contact. Null
		// is passed as convertView, so each call inflates a new row.
		return contacts.get(position).getType() == 0 ? footer(null, parent) : contacts.get(position).getType() == 2 ? friend_top(null, parent) : Contact(position, null,parent);
	}

	private View Contact(int position, View convertView,ViewGroup parent) {
		 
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
		
		// An empty name falls back to the phone number, and getName must not return null.
		if(contacts.get(position).getName().equals("")){
			holder.number.setText(contacts.get(position).getPhone());
		}else{
			holder.number.setText(contacts.get(position).getName());
		}
		
		holder.coin.setText(ToolsSystem.formatNumber(contacts.get(position).getCoin()));
		
		// The icon follows the list position, not a field of the record. Positions 0 to 4 map to
		// top1 to top5, so a footer or invite row placed earlier shifts which records get which
		// icon. From position 5 on, the icon is hidden but keeps its space, because INVISIBLE
		// still takes part in layout.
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
	 * The invite row has no fields to bind, so its holder stays empty, as in the footer.
	 */
	private View friend_top(View convertView, ViewGroup parent) {
		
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

	private View footer(View convertView, ViewGroup parent) {
		 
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
	
	
	/**
	 * Tag object for ranked rows, and only Contact fills its fields.
	 */
	class ViewHolder{
		TextView number;
		TextView coin;
		ImageView rank;
	}
 
}
