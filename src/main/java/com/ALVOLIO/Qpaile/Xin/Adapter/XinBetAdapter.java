/*
 * Backs the bet list of a betting screen. Each XinContact whose type is "0" becomes a footer row;
 * any other type becomes a row with seven number balls, a label and a delete button. Deleting a
 * row changes static state held on XinBettingActivity (bet count, coin total, its adapter and its
 * summary text) and removes the entry from GameService.xinlist. It then refreshes that adapter so
 * the list and the summary redraw together.
 */
package com.ALVOLIO.Qpaile.Xin.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Xin.Mode.XinContact;
import com.ALVOLIO.Qpaile.Xin.View.XinBettingActivity;

import java.util.ArrayList;

public class XinBetAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<XinContact> contact;
	/**
	 * Compared with each row's type in getView. Nothing in this class assigns it, so it stays
	 * empty, and a recycled view is kept only for rows whose type is also empty.
	 */
	private String type = "";

	public XinBetAdapter(Context context, ArrayList<XinContact> contact) {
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String num_type = contact.get(position).getType();
		// Setting convertView to null forces a fresh inflate, so a footer view is never cast as a
		// bet row's holder or the reverse. For example, type "1" differs from "" and always
		// inflates a new view.
		if (!type.equals(num_type)) {
			convertView = null;
		}
		if (num_type.equals("0")) {
			return footer(convertView, parent);
		} else {
			return Contact(position, convertView, parent);
		}

	}

	private View Contact(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.xin_bet_item, null);
			holder.one = (TextView) convertView.findViewById(R.id.ball_one);
			holder.two = (TextView) convertView.findViewById(R.id.ball_two);
			holder.three = (TextView) convertView.findViewById(R.id.ball_three);
			holder.four = (TextView) convertView.findViewById(R.id.ball_four);
			holder.five = (TextView) convertView.findViewById(R.id.ball_five);
			holder.six = (TextView) convertView.findViewById(R.id.ball_six);
			holder.seven = (TextView) convertView.findViewById(R.id.ball_seven);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The number string needs at least seven space-separated parts. For example, "01 05 12 18
		// 23 30 07" fills balls one to seven; fewer parts throw ArrayIndexOutOfBoundsException.
		String[] number = contact.get(position).getNumber().split(" ");
		holder.one.setText(number[0]);
		holder.two.setText(number[1]);
		holder.three.setText(number[2]);
		holder.four.setText(number[3]);
		holder.five.setText(number[4]);
		holder.six.setText(number[5]);
		holder.seven.setText(number[6]);

		// A new listener is set on every bind and replaces the one left from the row this view
		// showed before, so the captured position is the current row.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each delete takes one bet and one Global.Xin_coin off the totals; all three type
				// branches subtract the same amount.
				XinBettingActivity.int_zhu -= 1;
				if (contact.get(position).getType().equals("1")) {
					XinBettingActivity.int_coin -= Global.Xin_coin;
				} else if (contact.get(position).getType().equals("2")) {
					XinBettingActivity.int_coin -= Global.Xin_coin;
				} else {
					XinBettingActivity.int_coin -= Global.Xin_coin;
				}

				// Removal is by index, so it relies on GameService.xinlist matching this adapter's
				// positions. The notify call that follows rebinds the rows, and later entries move
				// down by one position.
				GameService.xinlist.remove(position);
				XinBettingActivity.adapter.notifyDataSetChanged();
				XinBettingActivity.num.setText(XinBettingActivity.int_zhu
						+ context.getString(R.string.zhu)
						+ ":"
						+ ToolsSystem.formatNumber(String
								.valueOf(XinBettingActivity.int_coin))
						+ context.getString(R.string.coin));
			}
		});
		// Type "1" labels the row manual, "2" random and any other value shake, each followed by
		// the per-bet coin cost in parentheses.
		if (contact.get(position).getType().equals("1")) {
			holder.type.setText(context.getString(R.string.manual) + "("
					+ Global.Xin_coin + context.getString(R.string.coin) + ")");
		} else if (contact.get(position).getType().equals("2")) {
			holder.type.setText(context.getString(R.string.random) + "("
					+ Global.Xin_coin + context.getString(R.string.coin) + ")");
		} else {
			holder.type.setText(context.getString(R.string.shake) + "("
					+ Global.Xin_coin + context.getString(R.string.coin) + ")");
		}

		return convertView;
	}

	/**
	 * Inflates the footer layout and tags it with an empty holder, so a reused footer's tag is
	 * still a ViewHolder; none of the holder's fields are filled.
	 */
	private View footer(View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.footer, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding skips findViewById; a footer's holder leaves every
	 * field null.
	 */
	class ViewHolder {
		TextView one;
		TextView two;
		TextView three;
		TextView four;
		TextView five;
		TextView six;
		TextView seven;
		TextView type;
		ImageView delete;
	}
}
