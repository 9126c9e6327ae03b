/*
 * Binds ScanHistory records to scanhistory_item rows, one row per record, writing the date, point
 * and coin values as the model supplies them. Row views are recycled with a ViewHolder stored in
 * the view tag, and positions double as item ids.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.ScanHistory;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

/**
 * Scan history rows: the day and the points and coins it brought.
 */
public class ScanHistoryAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ScanHistory> list;

	class ViewHolder{
		TextView date;
		TextView point;
		TextView coin;
	}

	public ScanHistoryAdapter(Context context,ArrayList<ScanHistory> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.scanhistory_item, null);
			holder.date=(TextView)convertView.findViewById(R.id.date);
			holder.point=(TextView)convertView.findViewById(R.id.point);
			holder.coin=(TextView)convertView.findViewById(R.id.coin);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.date.setText(list.get(position).getDate());
		// These values reach setText unchanged, so any sign or separator must already be in the
		// ScanHistory fields.
		holder.point.setText(list.get(position).getPoint());
		holder.coin.setText(list.get(position).getCoin());
		return convertView;
	}

}
