/*
 * Binds MyBetDetailContact rows to cai_mybet_detail_item views through a recycled ViewHolder. Each
 * row shows the number, the quantity with the zhu suffix, and the points won. An earned value of
 * "" or "0" shows the no-prize string. Any other value goes through ToolsSystem.formatNumber, with
 * a plus sign before it and the score suffix after it.
 */
package com.ALVOLIO.Qpaile.Cai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Cai.Mode.MyBetDetailContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

/**
 * 一期投注详情: 每行一个号码, 投注注数和赢得的积分.
 */
public class MyBetDetailAdapter extends BaseAdapter {
	private ArrayList<MyBetDetailContact> contacts;
	private Context context;

	public MyBetDetailAdapter(Context context, ArrayList<MyBetDetailContact> contacts) {
		this.context = context;
		this.contacts = contacts;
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
			convertView = View.inflate(context, R.layout.cai_mybet_detail_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.quantity = (TextView) convertView.findViewById(R.id.bet_num);
			holder.earned = (TextView) convertView.findViewById(R.id.earned);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getEarned_point must not return null, since equals is called on it below.
		String earned = contacts.get(position).getEarned_point();
		holder.number.setText(contacts.get(position).getNumber());
		holder.quantity.setText(contacts.get(position).getQuantity() + context.getString(R.string.zhu));
		if (earned.equals("") || earned.equals("0")) {
			holder.earned.setText(R.string.no_prize);
		} else {
			// Example: "1200" shows as "+", then formatNumber's output for "1200", then the score
			// text.
			holder.earned.setText("+" + ToolsSystem.formatNumber(earned) + context.getString(R.string.score));
		}
		return convertView;
	}

	class ViewHolder {
		TextView number;
		TextView quantity;
		TextView earned;
	}
}
