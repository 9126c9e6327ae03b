/*
 * Shows the bet slip. Each CaiBetContact row gets its number, count and points, plus a delete
 * button. Deleting removes the row, resets bet_now to 0 on each GameService.list entry with the
 * same number, and sends message 93 to CaiBettingActivity.handler. This keeps the board and the
 * totals in line with the slip. Rows of type 0 get the footer layout instead.
 */
package com.ALVOLIO.Qpaile.Cai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Cai.Mode.CaiBetContact;
import com.ALVOLIO.Qpaile.Cai.View.CaiBettingActivity;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;

import java.util.ArrayList;

/**
 * 投注单列表. type 0 的行为末尾空白项; 其他行显示号码, 注数, 积分和删除按钮.
 */
public class CaiBetAdapter extends BaseAdapter {
	private ArrayList<CaiBetContact> contacts;
	private Context context;

	public CaiBetAdapter(Context context, ArrayList<CaiBetContact> contacts) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Footer rows are inflated fresh and get no holder and no click handling.
		if (contacts.get(position).getType() == 0) {
			return View.inflate(context, R.layout.footer, null);
		}
		ViewHolder holder = new ViewHolder();
		// convertView is never reused. Each call inflates a new row, so footer and bet layouts are
		// never mixed.
		convertView = View.inflate(context, R.layout.kuai_bet_item, null);
		holder.number = (TextView) convertView.findViewById(R.id.number);
		holder.count = (TextView) convertView.findViewById(R.id.type);
		holder.point = (TextView) convertView.findViewById(R.id.price);
		holder.delete = (ImageView) convertView.findViewById(R.id.delete);
		holder.number.setText(contacts.get(position).getNo());
		// Example: a count of 3 shows as "(3", then the zhu string, then ")".
		holder.count.setText("(" + contacts.get(position).getCount() + context.getString(R.string.zhu) + ")");
		holder.point.setText(contacts.get(position).getPoint() + context.getString(R.string.score));
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除该号码, 同时清零选号盘上该号码的本次投注, 再由handler的93重算总数
				String no = contacts.get(position).getNo();
				// The list is held by reference, so this removal changes the caller's slip
				// directly.
				contacts.remove(position);
				// Every board entry with this number is cleared, not only the first one.
				for (int i = 0; i < GameService.list.size(); i++) {
					if (GameService.list.get(i).getNo().equals(no)) {
						GameService.list.get(i).setBet_now(0);
					}
				}
				notifyDataSetChanged();
				CaiBettingActivity.handler.sendEmptyMessage(93);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView number;
		TextView count;
		TextView point;
		ImageView delete;
	}
}
