/*
 * Shows a vote's options either as selectable choices or as results, decided once by the is_read
 * string passed to the constructor. In results mode each row gets a numbered title, a coloured bar
 * whose width comes from the option's percentage, and a percent label laid out to the right of the
 * bar. The first time each result row is bound, a background thread sends one message per
 * percentage point to VoteActivity.handler. openedThread records the positions already started, so
 * rebinding a row does not start another thread.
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

public class VoteDetailAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<VoteDetailResContact> contact;
	private String is_read;
	/**
	 * Positions whose count-up thread has started; the list only grows for the adapter's lifetime.
	 */
	private ArrayList<Integer> openedThread;
	
	public VoteDetailAdapter(Context context,ArrayList<VoteDetailResContact> contact,String is_read){
		this.context=context;
		this.contact=contact;
		this.is_read=is_read;
		openedThread=new ArrayList<Integer>();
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
	
	public int getViewTypeCount() {
		return 100;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An is_read of "0" shows the selectable options, and any other value shows results. Since
		// is_read never changes, recycled views always come from the same layout.
		View view=is_read.equals("0")? VoteDetails(position, convertView, parent):VoteResult(position, convertView, parent);
		return view;
	}
	
	private View VoteDetails(int position, View convertView, ViewGroup parent){
		ViewHolder holder=null;
		View view=convertView;
		if(convertView==null){
			holder=new ViewHolder();
			view=View.inflate(context, R.layout.adquestion_item, null);
			holder.title=(TextView)view.findViewById(R.id.btn);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		holder.title.setText(contact.get(position).getTitle());
		// Both branches set a background, so a recycled row never keeps the previous option's
		// selection look.
		if(contact.get(position).isSelect()){
			view.setBackgroundResource(R.drawable.vote_select);
		}else{
			view.setBackgroundResource(R.drawable.vote_select_false);
		}
		return view;
	}
	
	private View VoteResult(int position, View convertView, ViewGroup parent){
		ViewHolder holder=null;
		View view=convertView;
		if(convertView==null){
			holder=new ViewHolder();
			view=View.inflate(context, R.layout.voteresultitem, null);
			holder.numberpercent=(TextView)view.findViewById(R.id.numberpercent);
			holder.imageView=(ImageView)view.findViewById(R.id.showpercent);
			holder.title=(TextView)view.findViewById(R.id.title);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		// Set on every bind; a later step may overwrite it.
		holder.numberpercent.setText(String.valueOf(contact.get(position).getPercent())+"%");
		
		holder.title.setText(String.valueOf(position+1)+":"+contact.get(position).getTitle());

		Drawable draw=null;
		// Positions 0 to 3 get red, blue, orange and green bars; position 4 and beyond reuse red.
		switch(position){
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

		// When getNum() parses to less than getPercent(), the label shows num instead; for
		// example, num "30" with percent "45" displays "30%".
		if(Integer.valueOf(contact.get(position).getNum())<Integer.valueOf(contact.get(position).getPercent())){
			holder.numberpercent.setText(contact.get(position).getNum()+"%");
		}
		
		// bar width in dip, derived from the percentage
		int w = (Integer.valueOf(contact.get(position).getPercent()) / 5);
		// Percent 47 gives 47/5 = 9 rounded up, so 10 dip. Percent 50 gives 10 dip, and 100
		// gives 20 dip.
		if(Integer.valueOf(contact.get(position).getPercent())%5!=0){
			w += 1;
		}
		// The bar sits below the title with a 10 dip top margin, and the label is placed right of
		// the bar, so the label moves as the bar width changes.
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				dip2px(context, w), RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.BELOW, R.id.title);
		ll.setMargins(0, dip2px(context, 10), 0, 0);
		holder.imageView.setLayoutParams(ll);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.BELOW, R.id.title);
		lp2.setMargins(2, dip2px(context, 8), 0, 0);
		lp2.addRule(RelativeLayout.RIGHT_OF, R.id.showpercent);
		holder.numberpercent.setLayoutParams(lp2);
		holder.numberpercent.setSingleLine(true);
		
		// Only the iteration where i equals position can start a thread, so this starts at most
		// one thread per position.
		for(int i=0;i<contact.size();i++){
			if(position==i && !openedThread.contains(position)){
				openedThread.add(position);
				AddPercent aPercent = new AddPercent();
				// The handler receives the position plus 10000 as the message code, so row 2 sends
				// 10002.
				aPercent.flag = position + 10000;
				aPercent.number = Integer.valueOf(contact.get(position).getPercent());
				aPercent.start();
			}
		}
		return view;
	}
	
	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Multiplies by screen density and adds 0.5 so the cast rounds to the nearest pixel; 7 dip
		// at density 1.5 gives 10.5 + 0.5 = 11.
		return (int) (dipValue * scale + 0.5f);
	}
	// sends one handler message per percent step so the activity can animate the count
	private class AddPercent extends Thread {

		private int flag = -1;
		private int number = -1;

		@Override
		public void run() {
			// Sends number messages 30 ms apart, so percent 47 gives 47 messages over about 1.4
			// seconds; while number is still -1 the loop sends none.
			for (int i = 0; i < number; i++) {
				VoteActivity.handler.sendEmptyMessage(flag);
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class ViewHolder{
		TextView title;
		TextView numberpercent;
		ImageView imageView;
	}
	
}
