/*
 * Draws cells of AndValuesContact records, each showing its number over a background. getPicture
 * chooses the cell shape, and isSelect chooses between the plain drawable and its selected "_true"
 * variant. Views are reused through ViewHolder tags. Every branch sets a background, so a recycled
 * cell never keeps the drawable of the record it showed before.
 */
package com.ALVOLIO.Qpaile.Kuai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Kuai.Mode.AndValuesContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

public class TriplesAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AndValuesContact> contact;
	
	 
	public TriplesAdapter(Context context,ArrayList<AndValuesContact> contact) {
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.kuai_triples_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.background);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.number.setText(contact.get(position).getNo());
		// Pictures 0 and 1 use the top-left and top-right drawables.
		if(contact.get(position).getPicture() == 0){
			if(contact.get(position).isSelect()){
				holder.background.setBackgroundResource(R.drawable.top_left_true);
			}else{
				holder.background.setBackgroundResource(R.drawable.top_left);
			}
		}else if(contact.get(position).getPicture() == 1){
			if(contact.get(position).isSelect()){
				holder.background.setBackgroundResource(R.drawable.top_right_true);
			}else{
				holder.background.setBackgroundResource(R.drawable.top_right);
			}
		}else if(contact.get(position).getPicture() == 2){
			if(contact.get(position).isSelect()){
				if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 12 ){
					holder.background.setBackgroundResource(R.drawable.bottom_right_true);
				}else{
					holder.background.setBackgroundResource(R.drawable.bottom_left_true);
				}
			}else{
				if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 12){
					holder.background.setBackgroundResource(R.drawable.bottom_right);
				}else{
					holder.background.setBackgroundResource(R.drawable.bottom_left);
				}
			}
		}else if(contact.get(position).getPicture() == 3){
			if(contact.get(position).isSelect()){
				if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 12 ){
					holder.background.setBackgroundResource(R.drawable.bottom_left_true);
				}else{
					holder.background.setBackgroundResource(R.drawable.bottom_right_true);
				}
			}else{
				if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 12 ){
					holder.background.setBackgroundResource(R.drawable.bottom_left);
				}else{
					holder.background.setBackgroundResource(R.drawable.bottom_right);
				}
			}
		}else{
			if(contact.get(position).isSelect()){
				holder.background.setBackgroundResource(R.drawable.mid_true);
			}else{
				holder.background.setBackgroundResource(R.drawable.kuai_mid);
			}
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches the number text and the background layout of one cell so they are looked up once per
	 * inflated view.
	 */
	class ViewHolder{
		TextView number;
		RelativeLayout background;
	}

}
