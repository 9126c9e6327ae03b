/*
 * Fills a list with CaiContact rows, each inflated from the cai_item layout. Each row's child
 * views are cached in a ViewHolder kept as the view's tag, so a recycled row skips findViewById.
 * Each call to getView sets the rank badge, the bet amounts and the background from the contact at
 * that position. Every visibility is set on each bind, so a recycled row does not keep an old
 * state. The adapter keeps the caller's list reference rather than a copy.
 */
package com.ALVOLIO.Qpaile.Cai.Adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Cai.Mode.CaiContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

public class CaiAdapter extends BaseAdapter {
	/**
	 * Backing data, read on every bind; position indexes straight into it.
	 */
	private ArrayList<CaiContact> contacts;
	private Context context;

	public CaiAdapter(Context context, ArrayList<CaiContact> contacts) {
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
		// The id is the row position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up the child views only when there is no recycled row; otherwise reuse
		// the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cai_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.background);
			holder.rankicon= (RelativeLayout) convertView.findViewById(R.id.rankicon);
			holder.ranktext= (TextView) convertView.findViewById(R.id.ranktext);
			holder.bet_all = (TextView) convertView.findViewById(R.id.bet_all);
			holder.bet_now = (TextView) convertView.findViewById(R.id.add_bet);
			holder.my_bet = (TextView) convertView.findViewById(R.id.bet_my);	
			holder.jb=(ImageView) convertView.findViewById(R.id.jb_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Orders 1 to 3 show the badge with that digit. Any other order hides it with INVISIBLE,
		// which keeps its space in the layout.
		if(contacts.get(position).getOrder()==1){
			holder.rankicon.setVisibility(View.VISIBLE);
			holder.ranktext.setText("1");
		}else if(contacts.get(position).getOrder()==2){
			holder.rankicon.setVisibility(View.VISIBLE);
			holder.ranktext.setText("2");
		}else if(contacts.get(position).getOrder()==3){
			holder.rankicon.setVisibility(View.VISIBLE);
			holder.ranktext.setText("3");
		}else{
			holder.rankicon.setVisibility(View.INVISIBLE);
		}
		
		// A zero own bet hides both the amount and the coin icon.
		if(contacts.get(position).getMy_bet()==0){
			holder.my_bet.setVisibility(View.INVISIBLE);
			holder.jb.setVisibility(View.INVISIBLE);
		}else{
			holder.jb.setVisibility(View.VISIBLE);
			holder.my_bet.setVisibility(View.VISIBLE);
			holder.my_bet.setText(String.valueOf(contacts.get(position).getMy_bet()));		
		}
		
		// A nonzero bet_now forces the own-bet text and icon visible again, even when my_bet is 0.
		// For example, my_bet 0 and bet_now 5 shows "0" beside the "+5" style text.
		if(contacts.get(position).getBet_now()==0){
			holder.bet_now.setVisibility(View.INVISIBLE);
		}else{
			holder.bet_now.setVisibility(View.VISIBLE);
			// Every "$" in the string resource is replaced with the amount. For example, bet_now 5
			// puts "5" where the "$" stood.
			holder.bet_now.setText(context.getString(R.string.add_bet).replace("$",String.valueOf(contacts.get(position).getBet_now())));	
			holder.jb.setVisibility(View.VISIBLE);
			holder.my_bet.setVisibility(View.VISIBLE);
			holder.my_bet.setText(String.valueOf(contacts.get(position).getMy_bet()));	
		}
 
		holder.bet_all.setText(context.getString(R.string.bet_all).replace("$",String.valueOf(contacts.get(position).getBet_all())));
		holder.number.setText(contacts.get(position).getNo());
		// Picture codes 0 to 3 pick corner drawables, and any other value uses the middle one.
		// isSelect chooses the "_true" variant.
		if (contacts.get(position).getPicture() == 0) {
			if (contacts.get(position).isSelect())
				holder.background.setBackgroundResource(R.drawable.top_left_true);
			else
				holder.background.setBackgroundResource(R.drawable.top_left);
		} else if (contacts.get(position).getPicture() == 1) {
			if (contacts.get(position).isSelect())
				holder.background.setBackgroundResource(R.drawable.top_right_true);
			else
				holder.background.setBackgroundResource(R.drawable.top_right);
		}else if (contacts.get(position).getPicture() == 2) {
			if (contacts.get(position).isSelect()){
				// The SDK level is read by parsing the Build.VERSION.SDK string. At level 12 and
				// above, code 2 is bottom_right and code 3 is bottom_left; below 12 the two are
				// swapped.
				if (Integer.parseInt(Build.VERSION.SDK) >= 12) {
					holder.background.setBackgroundResource(R.drawable.bottom_right_true);
			     }else{
					holder.background.setBackgroundResource(R.drawable.bottom_left_true);
			     }
		    }else{
		    	if (Integer.parseInt(Build.VERSION.SDK) >= 12) {
					holder.background.setBackgroundResource(R.drawable.bottom_right);
			     }else{
					holder.background.setBackgroundResource(R.drawable.bottom_left);
			     }
			}
		}else if (contacts.get(position).getPicture() == 3) {
			if (contacts.get(position).isSelect()){
				if (Integer.parseInt(Build.VERSION.SDK) >= 12) {
					holder.background.setBackgroundResource(R.drawable.bottom_left_true);
			     }else{
					holder.background.setBackgroundResource(R.drawable.bottom_right_true);
			     }
			}else{
				if (Integer.parseInt(Build.VERSION.SDK) >= 12) {
					holder.background.setBackgroundResource(R.drawable.bottom_left);
			     }else{
					holder.background.setBackgroundResource(R.drawable.bottom_right);
			     }
			}
		}else {
			if (contacts.get(position).isSelect())
				holder.background.setBackgroundResource(R.drawable.mid_true);
			else
				holder.background.setBackgroundResource(R.drawable.kuai_mid);
		}
		return convertView;
	}

	/**
	 * Cached child views of one inflated row.
	 */
	class ViewHolder {
		RelativeLayout background;
		RelativeLayout rankicon;
		TextView ranktext;
		TextView number;
		TextView bet_all;
		TextView my_bet;
		TextView bet_now;
		ImageView jb;
	}

}
