/*
 * Lists a lottery bet slip with one row per ShuangContact: a type "0" entry becomes a footer, and
 * every other entry shows seven balls plus its pick method and cost. Each row's delete icon works
 * directly on state held by ShuangBettingActivity.instance. It lowers the bet count and the point
 * total, removes the entry from GameService.numlist, refreshes that activity's adapter and
 * rewrites its summary label. The activity instance and its adapter must therefore exist before
 * any row is clicked.
 */
package com.ALVOLIO.Qpaile.Shuang.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangContact;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangBettingActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class BetAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Compared with each row's type in getView; nothing here assigns it after construction, so it
	 * stays the empty string.
	 */
	private String type = "";
	/**
	 * Backing list, stored as passed in; getCount and getView read it live, so changes made
	 * elsewhere appear after notifyDataSetChanged.
	 */
	private ArrayList<ShuangContact> contact;

	public BetAdapter(Context context, ArrayList<ShuangContact> contact) {
		super();
		this.context = context;
		this.contact = contact;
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
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final String num_type = contact.get(position).getType();

		// Since type stays empty, any row with a non-empty type is inflated afresh, so a footer
		// view, whose holder has no fields set, is never reused as a bet row.
		if (!type.equals(num_type)) {
			convertView = null;
		}

		// Only "0" marks the footer; "1", "2" and every other value are rendered as bet rows.
		if (num_type.equals("0")) {
			return footer(convertView, parent);
		} else {
			return Contact(position, convertView, parent);
		}
	}

	/**
	 * Cached child views of a bet row; footer views carry an instance with every field left null.
	 */
	class ViewHolder {
		TextView one, two, three, four, five, six, seven, type;
		ImageView delete;
	}

	/**
	 * Binds one bet row, inflating shuang_bet_item and caching its views in a tagged ViewHolder
	 * only when no recycled view is passed.
	 */
	private View Contact(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shuang_bet_item, null);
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

		// getNumber must hold at least seven tokens separated by single spaces, or the indexing
		// below throws; e.g. "03 09 14 21 27 33 08" fills one to seven in that order.
		String number[] = contact.get(position).getNumber().split(" ");

		holder.one.setText(number[0]);
		holder.two.setText(number[1]);
		holder.three.setText(number[2]);
		holder.four.setText(number[3]);
		holder.five.setText(number[4]);
		holder.six.setText(number[5]);
		holder.seven.setText(number[6]);

		// A new listener replaces the old one on every bind, so the captured position matches the
		// row currently shown.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ShuangBettingActivity.instance.int_zhu -= 1;

				// The cost subtracted follows the same mapping as the label below: "1" manual, "2"
				// random, anything else shake.
				if (contact.get(position).getType().equals("1")) {
					ShuangBettingActivity.instance.int_point -= Global.S_select;
				} else if (contact.get(position).getType().equals("2")) {
					ShuangBettingActivity.instance.int_point -= Global.S_autoselect;
				} else {
					ShuangBettingActivity.instance.int_point -= Global.S_shakeselect;
				}

				// The row position indexes GameService.numlist directly, so that list must stay in
				// the same order as the rows shown here.
				GameService.numlist.remove(position);
				ShuangBettingActivity.instance.adapter.notifyDataSetChanged();

				// Label is count, zhu text, a colon, the formatted point total and score text;
				// e.g. with int_zhu 3 and int_point 6 it reads "3" + zhu + ":" + formatted "6" +
				// score.
				ShuangBettingActivity.instance.num.setText(ShuangBettingActivity.instance.int_zhu + context.getString(R.string.zhu)
						+ ":" + ToolsSystem.formatNumber(String.valueOf(ShuangBettingActivity.instance.int_point)) + context.getString(R.string.score));

			}
		});

		// Shows the pick method followed by its cost in brackets, e.g. manual text + "(" +
		// S_select + score text + ")".
		if (contact.get(position).getType().equals("1")) {
			holder.type.setText(context.getString(R.string.manual) + "(" + Global.S_select + context.getString(R.string.score) + ")");
		} else if (contact.get(position).getType().equals("2")) {
			holder.type.setText(context.getString(R.string.random) + "(" + Global.S_autoselect + context.getString(R.string.score) + ")");
		} else {
			holder.type.setText(context.getString(R.string.shake) + "(" + Global.S_shakeselect + context.getString(R.string.score) + ")");
		}
		return convertView;
	}

	/**
	 * Footer rows need no binding; a holder is tagged only so that a recycled footer still carries
	 * a tag.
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
}
