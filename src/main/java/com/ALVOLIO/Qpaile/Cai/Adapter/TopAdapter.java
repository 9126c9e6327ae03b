/*
 * Shows a leaderboard list whose row layout depends on each TopContact's type. Type 0 rows are a
 * footer and type 2 rows use the invite layout. Every other type is a ranked user row showing a
 * name or phone number, the formatted earned points and a rank image. getView always passes a null
 * convertView, so each helper inflates a new view on every call.
 */
package com.ALVOLIO.Qpaile.Cai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Cai.Mode.TopContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class TopAdapter extends BaseAdapter {
	private ArrayList<TopContact> contacts;
	private Context context;

	public TopAdapter(Context context, ArrayList<TopContact> contact) {
		this.contacts = contact;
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
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row layouts differ by type, so views are never recycled here
		return contacts.get(position).getType() == 0 ? footer(null,
				parent) : contacts.get(position).getType() == 2 ? friend_top(
				null, parent) : Contact(position, null, parent);
	}
	/**
	 * Builds a ranked row. It is always given a null convertView by getView, so the tag branch
	 * below does not run here.
	 */
	private View Contact(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cai_top_item, null);
			holder.earned = (TextView) convertView.findViewById(R.id.earned);
			holder.hphone = (TextView) convertView.findViewById(R.id.user_phone);
			holder.top_icon = (ImageView) convertView
					.findViewById(R.id.rank_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty name falls back to showing the phone number.
		if(contacts.get(position).getName().equals("")){
			holder.hphone.setText(contacts.get(position).getHphone());
		}else{
			holder.hphone.setText(contacts.get(position).getName());
		}		
		// Earned points go through ToolsSystem.formatNumber before display.
		holder.earned.setText(ToolsSystem.formatNumber(contacts.get(position).getEarned_point()));
		// The rank image comes from the list position, not from the contact. Positions 0 to 4 map
		// to top1 to top5; for example, position 2 gets top3. Later positions hide the image.
		// Footer and invite rows also count as positions.
		switch (position) {
		case 0:
			holder.top_icon.setBackgroundResource(R.drawable.top1);
			break;
		case 1:
			holder.top_icon.setBackgroundResource(R.drawable.top2);
			break;
		case 2:
			holder.top_icon.setBackgroundResource(R.drawable.top3);
			break;
		case 3:
			holder.top_icon.setBackgroundResource(R.drawable.top4);
			break;
		case 4:
			holder.top_icon.setBackgroundResource(R.drawable.top5);
			break;
		default:
			holder.top_icon.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView top_icon;
		TextView hphone;
		TextView earned;
	}

	/**
	 * Inflates the invite layout and binds no data; the parent argument is not used.
	 */
	private View friend_top(View convertView,ViewGroup parent) {
		if (convertView == null) {

			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.game_invite_item, null);
			
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
	
		return convertView;
	}
	
	
	/**
	 * Inflates the footer layout with an empty holder; no content is set.
	 */
	private View footer(View convertView,ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.footer,null);

			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();

		}
		return convertView;
	}
	
}
