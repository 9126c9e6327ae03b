/*
 * Shows the user's bet history as rows from the cai_mybet_item layout, reusing views through a
 * ViewHolder kept in the tag. For each MyBetContact it shows the period number with a "期" suffix.
 * It then shows either a won, no-prize or waiting status with a matching colour, plus the draw
 * time.
 */
package com.ALVOLIO.Qpaile.Cai.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Cai.Mode.MyBetContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

public class MyBetAdapter extends BaseAdapter {
	private ArrayList<MyBetContact> contacts;
	private Context context;

	public MyBetAdapter(Context context, ArrayList<MyBetContact> contacts) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cai_mybet_item, null);
			holder.divice = (ImageView) convertView.findViewById(R.id.divice);
			holder.right= (ImageView) convertView.findViewById(R.id.right);
			holder.won= (ImageView) convertView.findViewById(R.id.wonicon);
			holder.group_no = (TextView) convertView
					.findViewById(R.id.number);
			holder.opend = (TextView) convertView.findViewById(R.id.opend);
			holder.opendtime = (TextView) convertView
					.findViewById(R.id.opendtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.group_no.setText(contacts.get(position).getGroup_no() + "期");
		// Only the exact string "1" counts as opened; any other value shows the row as waiting for
		// the draw.
		if (contacts.get(position).getOpened().equals("1")) {
			// A non-empty win string means a prize was won, and that shows the won icon.
			if(!contacts.get(position).getWin().equals("")){
			    	holder.opend.setText(R.string.won_prize);
			    	holder.won.setVisibility(View.VISIBLE);
			    	// Opaque dark grey (ARGB), restoring the colour that the waiting branch sets
			    	// to red.
			    	holder.opend.setTextColor(0xff3c3f47);
			}else{
				    holder.opend.setText(R.string.no_prize);
				    holder.opend.setTextColor(0xff3c3f47);
				    holder.won.setVisibility(View.INVISIBLE);
			}

			holder.opendtime.setText(contacts.get(position).getOpened_datetime()
					+ " 已开奖");
		} else {
			// Each branch sets the won icon's visibility, so a recycled row never keeps the icon
			// from an earlier bind.
			holder.opend.setText(R.string.wait_lottery);
			holder.opend.setTextColor(Color.RED);
			holder.opendtime.setText(contacts.get(position).getOpened_datetime() + " 开奖");
			holder.won.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView group_no;
		TextView opendtime;
		TextView opend;
		ImageView divice;
		ImageView right;
		ImageView won;
	}

}
