/*
 * Binds vote options to a list in one of two modes, chosen once by the is_read string passed to
 * the constructor. "0" shows selectable option rows, and any other value shows result rows with a
 * coloured bar sized from each option's percentage. Both row builders reuse convertView through a
 * ViewHolder kept in its tag. The first time a result row is bound, its position is recorded in
 * openedThread and an AddPercent thread starts posting timed messages to VoteActivity.handler.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.VoteDetailResContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.VoteActivity;

import java.util.ArrayList;

public class VoteDetaileAdapter extends BaseAdapter {
	private ArrayList<VoteDetailResContact> contact;
	private Context context;
	private String is_read;
	
	/**
	 * Positions whose AddPercent thread has already started. Entries are only added, never
	 * removed, so rebinding a row after scrolling does not restart its animation for the life of
	 * this adapter.
	 */
	private ArrayList<Integer> openedThread;
	
	public VoteDetaileAdapter(Context con,ArrayList<VoteDetailResContact> contact,String is_read){
		context = con;
		this.contact = contact;
		this.is_read = is_read;
		
		openedThread = new ArrayList<Integer>();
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
	public int getViewTypeCount() {
		return 100;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// is_read must be non-null. "0" routes every row to the option layout, and any other value
		// routes every row to the result layout.
		if(is_read.equals("0")){
			return VoteDetails(position, convertView, parent);
		}else{
			return VoteResult(position, convertView, parent);
		}
	}
	
	private View VoteDetails(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adquestion_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(contact.get(position).getTitle());
		// The background is set on every bind, in both branches, so a recycled view never keeps
		// the previous row's selection look.
		if(contact.get(position).isSelect()){
			convertView.setBackgroundResource(R.drawable.answer_select);
		}else{
			convertView.setBackgroundResource(R.drawable.answer_unselect);
		}
		return convertView;
	}
	
	private View VoteResult(int position, View convertView,
			ViewGroup parent) {
		Drawable draw;
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.voteresultitem, null);
			holder.numberpercent = (TextView)convertView.findViewById(R.id.numberpercent);
			holder.imageView = (ImageView)convertView.findViewById(R.id.showpercent);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.numberpercent.setText(String.valueOf(contact.get(position).getNum()) + "%");
		
		holder.title.setText(contact.get(position).getTitle());
		// Colour depends only on position: 0 red, 1 blue, 2 orange, 3 green, and position 4 onward
		// falls back to red.
		switch (position) {
		case 0:
			draw = context.getResources().getDrawable(R.drawable.redprogress);
			break;
		case 1:
			draw = context.getResources().getDrawable(R.drawable.blueprogress);
			break;
		case 2:
			draw = context.getResources().getDrawable(R.drawable.orangeprogress);
			break;
		case 3:
			draw = context.getResources().getDrawable(R.drawable.greenprogress);
			break;

		default:
			draw = context.getResources().getDrawable(R.drawable.redprogress);
			break;
		}
		holder.imageView.setBackgroundDrawable(draw);
		
		// bar width in dip derived from the percentage
		int margin = Integer.valueOf(contact.get(position).getPercent())/5;
		// A remainder rounds the width up: 37% gives 7 + 1 = 8 dip, 40% gives 8
		// dip, 100% gives 20 dip.
		if(Integer.valueOf(contact.get(position).getPercent())%5 !=0){
			margin = margin+1;
		}
		
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(dip2px(context, margin),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.BELOW, R.id.title);
		ll.setMargins(0, dip2px(context, 10), 0, 0);
		holder.imageView.setLayoutParams(ll);
		
        ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.BELOW, R.id.title);
		// The label goes below the title and right of the bar. Its left margin of 2 is raw pixels,
		// while the top margin is converted from 8 dip.
		ll.setMargins(2, dip2px(context, 8), 0, 0);
		ll.addRule(RelativeLayout.RIGHT_OF, R.id.showpercent);
		holder.numberpercent.setLayoutParams(ll);
		holder.numberpercent.setSingleLine(true);
		
		// Only the pass where i equals position acts, so at most one thread starts per position.
		// Its flag is 10000 plus the position, for example 10002 for row 2.
		for(int i = 0;i<contact.size();i++){
			if(position == i){
				if(!openedThread.contains(position)){
					openedThread.add(position);
					AddPercent aPercent = new AddPercent();
					aPercent.flag = position+10000;
					aPercent.number = Integer.valueOf(contact.get(position).getPercent());
					aPercent.start();
				}
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView numberpercent;
		ImageView imageView;
	}
	
	private int dip2px(Context context, float dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 8 dip at density 1.5 is 12.5,
		// which becomes 12.
		return (int) (dipValue * scale + 0.5f);
	}

	// Sends one handler message per percent point to animate the result row
	private class AddPercent extends Thread{
		
		private int flag = -1;
		private int number = -1;
		public void run() {
			// Sends number messages 30 ms apart. For example, 37 gives 37 messages over about 1.1
			// seconds, and the default -1 sends none. An interrupt only prints the trace, and the
			// loop carries on.
			for(int i = 0;i<number;i++){
				VoteActivity.handler.sendEmptyMessage(flag);
				
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
	
		}
	}
}
