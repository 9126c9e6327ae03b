/*
 * Shows one row per XinResDetailsContact. The visibility, text and color of the number, the prize
 * amount, the state label and the prize status come from the entry's state, win and prize_state
 * strings. Every path sets the visibility of state and money, the color of num and the prize
 * status text, so a recycled row does not keep the previous entry's look for these.
 */
package com.ALVOLIO.Qpaile.Xin.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Xin.Mode.XinResDetailsContact;

import java.util.ArrayList;

public class XinResDetailsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<XinResDetailsContact> contact;

	public XinResDetailsAdapter(Context context,
			ArrayList<XinResDetailsContact> contact) {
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
			convertView = View.inflate(context, R.layout.xin_res_details_item,
					null);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.prize_state = (TextView) convertView
					.findViewById(R.id.prize_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// State "2" hides the state label and amount and clears the prize status. State, win and
		// prize_state must be non-null here, since equals is called on each.
		if (contact.get(position).getState().equals("2")) {
			holder.state.setVisibility(View.GONE);
			holder.money.setVisibility(View.INVISIBLE);
			holder.num.setTextColor(0xffafaaa9);
			holder.prize_state.setText("");

			// Win "2" also shows the formatted prize and switches the number and the amount to a
			// second text color.
			if (contact.get(position).getWin().equals("2")) {
				// A prize_state of "1" shows the prize_stated text; any other value shows
				// prize_stateing.
				if (contact.get(position).getPrize_state().equals("1")) {
					holder.prize_state
							.setText(context.getString(R.string.prize_stated));
				} else {
					holder.prize_state
							.setText(context.getString(R.string.prize_stateing));
				}
				// The prize string is passed through ToolsSystem.formatNumber before the currency
				// sign is put in front of it.
				holder.money.setText("￥  "
						+ ToolsSystem.formatNumber(contact.get(position)
								.getPrize()));
				holder.num.setTextColor(0xffff0000);
				holder.money.setVisibility(View.VISIBLE);
				holder.money.setTextColor(0xffff0000);
			}
		} else {
			// Any state other than "2" keeps the amount hidden; "1" shows xin_state_1 and every
			// other value shows xin_state_3.
			holder.money.setVisibility(View.INVISIBLE);
			holder.num.setTextColor(0xff3c3f47);
			holder.prize_state.setText("");
			if (contact.get(position).getState().equals("1")) {
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText(context.getString(R.string.xin_state_1));
			} else {
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText(context.getString(R.string.xin_state_3));
			}

		}

		// Set after the branches for every row, since none of them touches the number's text.
		holder.num.setText(contact.get(position).getBall());
		return convertView;
	}

	class ViewHolder {
		TextView num;
		TextView money;
		TextView state;
		TextView prize_state;
	}
}
