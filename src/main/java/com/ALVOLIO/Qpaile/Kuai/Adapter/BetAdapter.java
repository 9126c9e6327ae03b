/*
 * Shows the current bet list. Rows of type 0 render as a footer layout, and every other row shows
 * a bet's number, play-type label, bet count, point cost and a delete button. Deleting removes the
 * entry by row index from GameService.bet, not from this adapter's list. It then updates
 * KuaiBettingActivity.instance, so that static instance must be set whenever a delete is clicked.
 */
package com.ALVOLIO.Qpaile.Kuai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiBetContact;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiBettingActivity;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Tools.ToolsGame;

import java.util.ArrayList;

public class BetAdapter extends BaseAdapter {
	private ArrayList<KuaiBetContact> contacts;
	private Context context;

	public BetAdapter(Context context, ArrayList<KuaiBetContact> contacts) {
		this.contacts = contacts;
		this.context = context;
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

	class ViewHolder {
		TextView number;
		TextView bets_no;//注数
		ImageView device;
		TextView ticket;//类型
		ImageView delete;
	}

	/**
	 * convertView is never passed on, because both branches receive null, so every call inflates a
	 * fresh row and the holder-reuse branches in Contact and footer never run.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (contacts.get(position).getType() == 0) {
			return footer(null, parent);
		} else {
			return Contact(position, null, parent);
		}

	}

	private View Contact(int s, View convertView, ViewGroup parent) {
		ViewHolder viewholder;//缓存
		final int position = s;
		if (null == convertView) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.kuai_bet_item, null);
			viewholder.number = (TextView) convertView.findViewById(R.id.number);
			viewholder.ticket = (TextView) convertView.findViewById(R.id.type);
			viewholder.bets_no = (TextView) convertView.findViewById(R.id.price);
			viewholder.device = (ImageView) convertView.findViewById(R.id.divice);
			viewholder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 给控件设置属性
		if (contacts.get(position).getTicket_type() == 1) {//和值
			viewholder.number.setText(contacts.get(position).getNumber());
			viewholder.ticket.setText("(" + context.getString(R.string.andvalues) + ")");
		} else if(contacts.get(position).getTicket_type() == 3){//三重奏单选
			viewholder.number.setText(contacts.get(position).getNumber());
			viewholder.ticket.setText("(" + context.getString(R.string.Triples_one) + ")");
		}else if(contacts.get(position).getTicket_type() == 2){//三重奏
			viewholder.number.setText(context.getString(R.string.Triples));
			viewholder.ticket.setText("(" + context.getString(R.string.Triples) + ")");
		}else if(contacts.get(position).getTicket_type() == 4){//三不同单选
			viewholder.number.setText(contacts.get(position).getNumber());
			viewholder.ticket.setText("(" + context.getString(R.string.different_one) + ")");
		}else{//三不同
			viewholder.number.setText(context.getString(R.string.different));
			viewholder.ticket.setText("(" + context.getString(R.string.different) + ")");
		}
		// The cost is the bet count times Global.point_manually: 3 bets at 10 points each show
		// "3", the zhu text, two spaces, "30" and the fen text.
		viewholder.bets_no.setText(contacts.get(position).getBets_no() + context.getString(R.string.zhu) + "  " + contacts.get(position).getBets_no() * Global.point_manually + context.getString(R.string.fen));	
		viewholder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row index is captured when the row is bound; remove returns the deleted
				// entry, whose bet count is subtracted from the activity's running temp before the
				// list and the total are redrawn.
				KuaiBettingActivity.instance.temp -= GameService.bet.remove(position).getBets_no();
				KuaiBettingActivity.instance.adapter.notifyDataSetChanged();
				KuaiBettingActivity.instance.total.setText(ToolsGame.totle(1, KuaiBettingActivity.instance));
			}
		});
		return convertView;
	}

	/**
	 * The footer's holder has no fields filled; it is only stored as a tag.
	 */
	private View footer(View convertView, ViewGroup parent) {
		ViewHolder viewholder;//缓存
		if (null == convertView) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.footer, null);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
}
