/*
 * Lists draw periods from XinResultContact entries. Each row shows the period number and how many
 * bets were placed. Once a period is open, it also shows how many won, plus a won or no-prize
 * label and an icon. Unopened periods show a waiting label in a fixed color and a no-lottery text
 * instead.
 */
package com.ALVOLIO.Qpaile.Xin.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Xin.Mode.XinResultContact;

import java.util.ArrayList;

public class XinResultAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<XinResultContact> contact;

	public XinResultAdapter(Context context, ArrayList<XinResultContact> contact) {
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
			convertView = View.inflate(context, R.layout.xin_result_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.opend = (TextView) convertView.findViewById(R.id.opend);
			// Saves the layout's own text colors once per inflated view. An open row can then
			// restore them after the view was reused for an unopened row that set a fixed color.
			holder.opendColors = holder.opend.getTextColors();
			holder.bet_num = (TextView) convertView.findViewById(R.id.bet_num);
			holder.win = (ImageView) convertView.findViewById(R.id.wonicon);
			holder.prize_num = (TextView) convertView
					.findViewById(R.id.prize_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The period label is the group value followed by the qi string.
		holder.number.setText(contact.get(position).getGroup()
				+ context.getString(R.string.qi));

		String win_cnt = contact.get(position).getWin_cnt();
		String num = contact.get(position).getNum();
		// Only is_open "1" counts as open; any other value, including null-free values like "0",
		// takes the waiting branch.
		if (contact.get(position).getIs_open().equals("1")) {
			holder.opend.setTextColor(holder.opendColors);
			// The bet_num and win_num resource strings carry a # placeholder; each # is replaced
			// with the count taken from the entry.
			holder.bet_num.setText((context.getString(R.string.bet_num))
					.replace("#", num));
			holder.prize_num.setText((context.getString(R.string.win_num))
					.replace("#", win_cnt));
			// win_cnt must parse as an integer, or Integer.valueOf throws NumberFormatException.
			// "0" hides the icon and shows no_prize; "2" shows the icon and won_prize.
			if (Integer.valueOf(win_cnt) > 0) {
				holder.win.setVisibility(View.VISIBLE);
				holder.opend.setText(context.getString(R.string.won_prize));
			} else {
				holder.win.setVisibility(View.GONE);
				holder.opend.setText(context.getString(R.string.no_prize));
			}
		} else {
			holder.bet_num.setText((context.getString(R.string.bet_num))
					.replace("#", num));
			holder.prize_num.setText(context.getString(R.string.no_lottery));
			holder.win.setVisibility(View.GONE);
			// This branch sets a fixed color, which is why opendColors is kept for open rows.
			holder.opend.setText(R.string.wait_lottery);
			holder.opend.setTextColor(0xffff0000);
		}

		return convertView;
	}

	class ViewHolder {
		TextView number;
		TextView bet_num;
		TextView prize_num;
		TextView opend;
		ImageView win;
		ColorStateList opendColors;
	}
}
