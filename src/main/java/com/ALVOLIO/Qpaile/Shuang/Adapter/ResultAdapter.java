/*
 * Shows one row per draw result: the issue number, the open date with a drawn or pending suffix,
 * and a status line. The status reads pending in red, won with an icon, or no prize. A
 * ResultContact whose is_open is "0" is treated as pending. For any other value, a non-empty win
 * string counts as a prize. Rows reuse recycled views through a ViewHolder stored as the view's
 * tag.
 */
package com.ALVOLIO.Qpaile.Shuang.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shuang.Mode.ResultContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class ResultAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Backing list, read live on every getCount and getView call.
	 */
	private ArrayList<ResultContact> contact;

	public ResultAdapter(Context context, ArrayList<ResultContact> contact) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shuang_result_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.opend = (TextView) convertView.findViewById(R.id.opend);
			holder.opendtime = (TextView) convertView.findViewById(R.id.opendtime);
			holder.win = (ImageView) convertView.findViewById(R.id.wonicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.number.setText(contact.get(position).getGroup() + context.getString(R.string.qi));

		// Only "0" counts as not yet drawn; any other value, including unexpected ones, is treated
		// as drawn.
		if (contact.get(position).getIs_open().equals("0")) {
			holder.opendtime.setText(contact.get(position).getOpen_date() + context.getString(R.string.lottery));
		} else {
			holder.opendtime.setText(contact.get(position).getOpen_date() + context.getString(R.string.has_lottery));
		}

		// The icon is hidden first on every bind because a recycled view may still show it from an
		// earlier winning row.
		holder.win.setVisibility(View.GONE);

		if (contact.get(position).getIs_open().equals("0")) {
			holder.opend.setText(R.string.wait_lottery);
			holder.opend.setTextColor(Color.RED);
		} else {
			// Pending rows set red text, so drawn rows reset the colour explicitly; otherwise a
			// recycled pending view would keep red.
			holder.opend.setTextColor(Color.rgb(60, 63, 71));
			ToolsSystem.debug("E", "qpaile", "win-------->" + contact.get(position).getWin());
			// An empty win string means no prize; win must be non-null here or the call throws.
			if (!contact.get(position).getWin().equals("")) {
				holder.win.setVisibility(View.VISIBLE);
				holder.opend.setText(R.string.won_prize);
			} else {
				holder.opend.setText(R.string.no_prize);
			}
		}
		return convertView;
	}
	/**
	 * Child views of one result row, looked up once per inflated view.
	 */
	class ViewHolder {
		TextView number, opend, opendtime;
		ImageView win;
	}
}
