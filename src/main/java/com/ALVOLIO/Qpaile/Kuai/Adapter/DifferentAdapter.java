/*
 * Renders AndValuesContact items as number-only cells whose background encodes their place in the
 * grid and their selection. It uses the same picture-code scheme as AndValuesAdapter but has no
 * money field. The holder is cached in the view tag, and every branch sets the background, so
 * recycled cells never keep a previous item's look.
 */
package com.ALVOLIO.Qpaile.Kuai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Kuai.Mode.AndValuesContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

public class DifferentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AndValuesContact> contact;

	public DifferentAdapter(Context context, ArrayList<AndValuesContact> contact) {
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

	class ViewHolder {
		TextView number;//ID编号
		RelativeLayout background;//背景
	}

	/**
	 * The suppression is for the deprecated Build.VERSION.SDK string, which is parsed as an int in
	 * the checks below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int s, View convertView, ViewGroup parent) {
		ViewHolder viewholder;//缓存
		final int position = s;
		// Only a fresh cell is inflated and has its two views looked up; a recycled cell returns
		// its cached holder.
		if (null == convertView) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.kuai_different_item, null);
			viewholder.number = (TextView) convertView.findViewById(R.id.number);
			viewholder.background = (RelativeLayout) convertView.findViewById(R.id.background);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		//赋值
		viewholder.number.setText(contact.get(position).getNo());
		// Codes 0 and 1 are the top corners, 2 and 3 the bottom corners, and anything else, such
		// as 4 or -1, uses the middle shape; isSelect() chooses the "_true" drawable of each.
		if (contact.get(position).getPicture() == 0) {
			if (contact.get(position).isSelect()) {
				viewholder.background.setBackgroundResource(R.drawable.top_left_true);
			} else {
				viewholder.background.setBackgroundResource(R.drawable.top_left);
			}
		} else if (contact.get(position).getPicture() == 1) {
			if (contact.get(position).isSelect()) {
				viewholder.background.setBackgroundResource(R.drawable.top_right_true);
			} else {
				viewholder.background.setBackgroundResource(R.drawable.top_right);
			}
		} else if (contact.get(position).getPicture() == 2) {
			// For picture 2 on API 12 or higher a selected cell uses bottom_right_true, while
			// below 12 it uses bottom_left_true.
			if (contact.get(position).isSelect()) {
				//判断系统版本
				if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 12) {
					viewholder.background.setBackgroundResource(R.drawable.bottom_right_true);
				}else{
					viewholder.background.setBackgroundResource(R.drawable.bottom_left_true);
				}
			} else {
				if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 12) {
					viewholder.background.setBackgroundResource(R.drawable.bottom_right);
				}else{
					viewholder.background.setBackgroundResource(R.drawable.bottom_left);
				}
			}
		} else if (contact.get(position).getPicture() == 3) {
			// Picture 3 reverses the picture 2 mapping: API 12 or higher gets the left drawables
			// and older versions the right ones.
			if (contact.get(position).isSelect()) {
				//判断系统版本
				if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 12) {
					viewholder.background.setBackgroundResource(R.drawable.bottom_left_true);
				}else{
					viewholder.background.setBackgroundResource(R.drawable.bottom_right_true);
				}
			} else {

				//判断系统版本
				if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 12) {
					viewholder.background.setBackgroundResource(R.drawable.bottom_left);
				}else{
					viewholder.background.setBackgroundResource(R.drawable.bottom_right);
				}
			}
		} else{
			if (contact.get(position).isSelect()) {
				viewholder.background.setBackgroundResource(R.drawable.mid_true);
			} else {
				viewholder.background.setBackgroundResource(R.drawable.kuai_mid);
			}
		}
		return convertView;
	}
}
