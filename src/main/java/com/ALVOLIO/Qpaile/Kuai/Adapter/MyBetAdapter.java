/*
 * Renders a list of NumberContact bet records, and each record's type picks the row. Type 0
 * becomes a footer row, and every other type becomes a bet row filled by Contact. Contact writes
 * the issue number, a number and label chosen by the type, and a coin amount. Each call reads the
 * record again from the list passed to the constructor.
 */
package com.ALVOLIO.Qpaile.Kuai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Kuai.Mode.NumberContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class MyBetAdapter extends BaseAdapter {

	private ArrayList<NumberContact> contacts;
	private Context context;
	
	
	
	public MyBetAdapter(Context context,ArrayList<NumberContact> contacts) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 
		// Both builders get null as convertView, so their inflate branch runs on every call and a
		// new row is built each time.
		return contacts.get(position).getType() == 0 ? footer(null, parent) : Contact(position, null,parent);
	}
	 
	private View Contact(int position, View convertView,ViewGroup parent) {
		 
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.kuai_mybet_item, null);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.coin = (TextView) convertView.findViewById(R.id.coin);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The issue text is the group number followed by the qi string.
		holder.issue.setText(contacts.get(position).getGroup_number()+context.getString(R.string.qi));
		
		// Types 2 and 5 show only a fixed label and clear the type text. Type 1 shows the raw
		// number with the andvalues label in brackets.
		if(contacts.get(position).getType() == 2){
			holder.number.setText(context.getString(R.string.Triples));
			holder.type.setText("");
		}else if(contacts.get(position).getType() == 5){
			holder.number.setText(context.getString(R.string.different));
			holder.type.setText("");
		}
		else if(contacts.get(position).getType() == 1){
			holder.number.setText(contacts.get(position).getNumber());
			holder.type.setText("("+context.getString(R.string.andvalues)+")");
		}else{
			
			// The remaining types hold a digit string split into three parts. For example, "456"
			// gives 4, 5 and 6, shown as "4 5 6". The third part takes everything from index 2,
			// and a string shorter than three characters or with non-digits throws.
			String number = contacts.get(position).getNumber();
			int one = Integer.valueOf(number.substring(0, 1));
			int two = Integer.valueOf(number.substring(1, 2));
			int three = Integer.valueOf((number.substring(2)));
			holder.number.setText(one+" "+two+" "+three);
			
			// Type 3 gets the Triples_one label, and any other type reaching this branch gets
			// different_one.
			if(contacts.get(position).getType() == 3){
				holder.type.setText("("+context.getString(R.string.Triples_one)+")");
			}else{
				holder.type.setText("("+context.getString(R.string.different_one)+")");
			}
		}
		// An empty or "0" coin leaves the coin text blank. Any other value is formatted and
		// followed by the coin string. getCoin must not return null here.
		if(contacts.get(position).getCoin().equals("") || contacts.get(position).getCoin().equals("0")){
			holder.coin.setText("");
		}else{
			holder.coin.setText(ToolsSystem.formatNumber(contacts.get(position).getCoin())+context.getString(R.string.coin));
		}
		
		return convertView;
	}

	/**
	 * The footer layout has no fields to fill, so its holder stays empty.
	 */
	private View footer(View convertView, ViewGroup parent) {
		 
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.footer, null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		return convertView;
				
	}
	
	
	/**
	 * The row's TextViews are kept as the view's tag so they are looked up once per inflated row.
	 */
	class ViewHolder{
		TextView issue;
		TextView number;
		TextView type;
		TextView coin;
		 
	}
 
}
