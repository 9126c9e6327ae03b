/*
 * Shows the number balls of the two-colour ball picker from a list of ShuangContact items. Each
 * ball's background and text colour depend on whether it is selected and on its colour code. The
 * adapter only reads the list, so selection changes made to the same items show after
 * notifyDataSetChanged.
 */
package com.ALVOLIO.Qpaile.Shuang.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangContact;

import java.util.ArrayList;

/**
 * 双色球选号盘. 红球 (color 1) 和蓝球 (color 2) 各有选中与未选中两种背景.
 */
public class BallAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The wildcard type lets any list of ShuangContact subtypes be passed in; the adapter only
	 * reads from it.
	 */
	private ArrayList<? extends ShuangContact> contact;

	public BallAdapter(Context context, ArrayList<? extends ShuangContact> contact) {
		this.context = context;
		this.contact = contact;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ball_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.number.setText(contact.get(position).getNumber());
		if (contact.get(position).isSelect()) {
			// Only colour code 2 counts as blue; any other value, not just 1, is drawn as red.
			holder.number.setBackgroundResource(contact.get(position).getColor() == 2
					? R.drawable.ball_blue_true : R.drawable.ball_red_true);
			// Selected balls use white text on their filled background.
			holder.number.setTextColor(0xffffffff);
		} else {
			holder.number.setBackgroundResource(contact.get(position).getColor() == 2
					? R.drawable.ball_blue : R.drawable.ball_red);
			// Unselected balls take their text colour from the same code, blue for 2 and red
			// otherwise. Both branches set the background and the text colour so a recycled view
			// carries over neither.
			holder.number.setTextColor(contact.get(position).getColor() == 2 ? 0xff1f4fb4 : 0xffc81e1e);
		}
		return convertView;
	}

	class ViewHolder {
		TextView number;
	}
}
