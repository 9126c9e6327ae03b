/*
 * Binds vote results to a list, one row per option, each with a title, a fixed percentage label
 * and a coloured bar sized from the option's progress. The constructor copies every progress value
 * into percents, and getView reads the label from that copy by position. The first bind of each
 * row starts an AddPercent thread, which posts to ADVoteActivity.handler only when the
 * constructor's tag is 0.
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

import com.ALVOLIO.Qpaile.Mode.VoteResultContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.ADVoteActivity;

import java.util.ArrayList;

public class VoteResultAdapter extends BaseAdapter {
	private ArrayList<VoteResultContact> contact;
	private Context context;
	
	private ArrayList<Integer> openedThread;
	/** Each row's percentage as the results arrived; its label keeps it while the bar grows. */
	private ArrayList<Integer> percents;
	/**
	 * Given at construction and read only by AddPercent. Any value other than 0 keeps the thread's
	 * loop and sleeps but sends no messages.
	 */
	private int tag;
	
	public VoteResultAdapter(Context con,ArrayList<VoteResultContact> contact,int tag){
		context = con;
		this.contact = contact;
		this.tag = tag;
		
		openedThread = new ArrayList<Integer>();
		percents = new ArrayList<Integer>();
		// percents has as many entries as contact had at this moment, and getView reads both lists
		// with the same position.
		for (VoteResultContact item : contact) {
			percents.add(item.getProgress());
		}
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
		// The label reads the copy taken in the constructor, not the contact's current progress.
		holder.numberpercent.setText(String.valueOf(percents.get(position)) + "%");
		
		holder.title.setText(contact.get(position).getTitle());
		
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
		int margin = Integer.valueOf(contact.get(position).getProgress() / 5);
		if (Integer.valueOf(contact.get(position).getProgress() % 5) != 0) {
			margin = margin + Integer.valueOf(contact.get(position).getProgress() % 5);
		}
		
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(dip2px(context, margin),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.BELOW, R.id.title);
		ll.setMargins(0, dip2px(context, 10), 0, 0);
		holder.imageView.setLayoutParams(ll);
		
        ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.BELOW, R.id.title);
		ll.setMargins(2, dip2px(context, 8), 0, 0);
		ll.addRule(RelativeLayout.RIGHT_OF, R.id.showpercent);
		holder.numberpercent.setLayoutParams(ll);
		holder.numberpercent.setSingleLine(true);
		
		// Only the pass where i equals position acts. A position starts its thread once, with flag
		// 10000 plus the position, and sends as many messages as its progress value.
		for(int i = 0;i<contact.size();i++){
			if(position == i){
				if(!openedThread.contains(position)){
					openedThread.add(position);
					AddPercent aPercent = new AddPercent();
					aPercent.flag = position+10000;
					aPercent.number = contact.get(position).getProgress();
					aPercent.start();
				}
			}
		}
		
		return convertView;
	}

	// Sends one handler message per percent point to animate the result row
	private class AddPercent extends Thread{
		
		private int flag = -1;
		private int number = -1;
		public void run() {
			for(int i = 0;i<number;i++){
				// The loop still runs and sleeps 30 ms per step when tag is not 0. It just posts
				// nothing.
				if (tag == 0) {
					ADVoteActivity.handler.sendEmptyMessage(flag);
				}

				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
	
		}
	}
	
	private int dip2px(Context context, float dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 9 dip at density 2 gives 18.5, which becomes 18.
		return (int) (dipValue * scale + 0.5f);
	}
	
	class ViewHolder{
		TextView title;
		TextView numberpercent;
		ImageView imageView;
	}
}
