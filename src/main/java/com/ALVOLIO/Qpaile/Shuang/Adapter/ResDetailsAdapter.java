package com.ALVOLIO.Qpaile.Shuang.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shuang.Mode.ResDetailsContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

/**
 * 一期双色球中自己的每一注: 号码, 花费积分, 投注时间, 中奖金币 (未中奖时显示未中奖).
 */
public class ResDetailsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ResDetailsContact> contact;

	public ResDetailsAdapter(Context context, ArrayList<ResDetailsContact> contact) {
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
			convertView = View.inflate(context, R.layout.shuang_res_details_item, null);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String coin = contact.get(position).getCoin();
		holder.num.setText(contact.get(position).getNumber());
		holder.point.setText(ToolsSystem.formatNumber(contact.get(position).getPoint())
				+ context.getString(R.string.score));
		holder.time.setText(contact.get(position).getAdd_datetime());
		// 中奖的一注显示红色的金币数
		if (coin.equals("") || coin.equals("0")) {
			holder.num.setTextColor(0xff3c3f47);
			holder.money.setText(R.string.no_prize);
			holder.money.setTextColor(0xffafaaa9);
		} else {
			holder.num.setTextColor(0xffff0000);
			holder.money.setText(ToolsSystem.formatNumber(coin) + context.getString(R.string.coin));
			holder.money.setTextColor(0xffff0000);
		}
		return convertView;
	}

	class ViewHolder {
		TextView num;
		TextView point;
		TextView time;
		TextView money;
	}
}
