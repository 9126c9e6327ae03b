package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.TransactionContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

/**
 * Rows of the coin, point, recommend and share histories, one per TransactionContact. The list is
 * held by reference, so rows appended by the caller show after notifyDataSetChanged.
 */
public class Tran_CoinAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<TransactionContact> contact;

	class ViewHolder{
		TextView kind;
		TextView date;
		TextView number;
		ImageView icon;
	}

	public Tran_CoinAdapter(Context context,ArrayList<TransactionContact> contact){
		this.context=context;
		this.contact=contact;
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
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.transaction_item, null);
			holder.kind=(TextView)convertView.findViewById(R.id.title);
			holder.date=(TextView)convertView.findViewById(R.id.date);
			holder.number=(TextView)convertView.findViewById(R.id.number);
			holder.icon=(ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		TransactionContact item=contact.get(position);
		// The share history carries the invited user's phone after the name.
		if(item.getPhone().equals("")){
			holder.kind.setText(item.getKind());
		}else{
			holder.kind.setText(item.getKind()+" "+item.getPhone());
		}
		holder.date.setText(item.getDate());
		holder.number.setText(item.getNumber());
		// Type "1" shows the point icon; any other type shows the coin icon.
		if(item.getType().equals("1")){
			holder.icon.setBackgroundResource(R.drawable.ad_point_true);
		}else{
			holder.icon.setBackgroundResource(R.drawable.ad_coin_true);
		}
		return convertView;
	}

}
