/*
 * Shows a list of question-and-answer events from a caller's list of QNAContact, marking each as
 * deleted, joined or open, and showing coin and point rewards, a joined count or remaining copies,
 * and start and end times. Rows are recycled through ViewHolder, and each bind sets every text,
 * color and visibility it uses, so nothing carries over from a previous row. Flags and counts
 * arrive as strings and are compared as strings, so "0" and "1" must match exactly.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.QNAContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class QNAAdapter extends BaseAdapter {

	private ArrayList<QNAContact> contacts;
	private Context context;
	private AsynImageLoader_adapter loader;
	
	public QNAAdapter(final Context context, final ArrayList<QNAContact> contacts){
		this.contacts = contacts;
		this.context = context;
		loader = new AsynImageLoader_adapter(context);
	}
	
	class ViewHolder
	{
		ImageView state,Coin_icon,Point_icon;
		TextView title, end_datetime, join,point,coin,start_datetime,copies,num;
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
		
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.qna_item, null);

			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.end_datetime = (TextView)convertView.findViewById(R.id.time);
			holder.join = (TextView)convertView.findViewById(R.id.join);
			holder.state = (ImageView)convertView.findViewById(R.id.state);
			holder.Coin_icon = (ImageView)convertView.findViewById(R.id.coin_icon);
			holder.Point_icon = (ImageView)convertView.findViewById(R.id.point_icon);
			holder.coin = (TextView)convertView.findViewById(R.id.coin);
			holder.point = (TextView)convertView.findViewById(R.id.point);
			holder.start_datetime = (TextView)convertView.findViewById(R.id.start_time);
			holder.copies = (TextView)convertView.findViewById(R.id.copies);
			holder.num = (TextView)convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Deleted wins over joined: both get the grey title and the same state icon, differing
		// only in the bracketed prefix; otherwise the title is black with the other icon.
		if(contacts.get(position).getDeleted().equals("1"))
		{
			holder.title.setText("【"+context.getString(R.string.delete)+"】"+contacts.get(position).getTitle());
			holder.state.setBackgroundResource(R.drawable.qna_false);
			holder.title.setTextColor(0xFF9C9C9C);
		}
		else
		{
			if(contacts.get(position).getJoined().equals("1")){
				holder.title.setText("【"+context.getString(R.string.partake)+"】"+contacts.get(position).getTitle());
				holder.state.setBackgroundResource(R.drawable.qna_false);
				holder.title.setTextColor(0xFF9C9C9C);
			}else{
				holder.title.setText(contacts.get(position).getTitle());
				holder.state.setBackgroundResource(R.drawable.qna_ture);
				holder.title.setTextColor(Color.BLACK);
			}
		}
		
		
		// A coin or point of "0" hides both the number and its icon.
		if(contacts.get(position).getCoin().equals("0")){
			holder.Coin_icon.setVisibility(View.GONE);
			holder.coin.setVisibility(View.GONE);
		}
		else{
			holder.Coin_icon.setVisibility(View.VISIBLE);
			holder.coin.setVisibility(View.VISIBLE);
			holder.coin.setText(contacts.get(position).getCoin());
		}
		
		if(contacts.get(position).getPoint().equals("0")){
			holder.Point_icon.setVisibility(View.GONE);
			holder.point.setVisibility(View.GONE);
		}
		else{
			holder.Point_icon.setVisibility(View.VISIBLE);
			holder.point.setVisibility(View.VISIBLE);
			holder.point.setText(contacts.get(position).getPoint());
		}
		
		// A max_join of "0" shows the total joined count under the join label and hides the copies
		// text; otherwise the cap is shown under the surplus label with a copies text.
		if(contacts.get(position).getMax_join().equals("0"))
		{
			holder.copies.setVisibility(View.GONE);
			holder.join.setText(context.getString(R.string.join));
			holder.num.setText(ToolsSystem.formatNumber(contacts.get(position).getTotal_joined()));
		}
		else
		{
			holder.copies.setVisibility(View.VISIBLE);
			holder.join.setText(context.getString(R.string.surplus));
			holder.num.setText(ToolsSystem.formatNumber(contacts.get(position).getMax_join()));
			
			// String equality of cap and total means none remain: the "$" in the copies text
			// becomes "0" on a grey background; otherwise it becomes the formatted difference,
			// e.g. cap "50" and total "12" give "38", and both must parse as integers.
			if(contacts.get(position).getMax_join().equals(contacts.get(position).getTotal_joined()))
			{
				holder.copies.setText(context.getString(R.string.copies).replace("$", "0"));
				holder.copies.setBackgroundColor(0xFFCCCCCC);
			}
			else
			{
				holder.copies.setText(context.getString(R.string.copies).replace("$", 
						ToolsSystem.formatNumber(String.valueOf(Integer.valueOf(contacts.get(position).getMax_join()) - Integer.valueOf(contacts.get(position).getTotal_joined())))));
				
				holder.copies.setBackgroundColor(0xFFFFBD58);
				
				
			}
		}
		
		// Start and end labels are prefixed to the raw datetime strings with no reformatting.
		holder.end_datetime.setText(context.getString(R.string.end_datetime)+contacts.get(position).getEnd_datetime());
		holder.start_datetime.setText(context.getString(R.string.start_datetime)+contacts.get(position).getStart_datetime());
		
		
		return convertView;
	}

}
