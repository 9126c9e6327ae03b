/*
 * Shows past draw results as rows of an issue label plus three dice, one row per PriorContact.
 * getView splits the three-character prize string into digits. It turns each digit into an image
 * through ToolsGame.touzi_src and also prints all three as text. The first row shows the previous
 * label instead of its issue number.
 */
package com.ALVOLIO.Qpaile.Kuai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Kuai.Mode.PriorContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsGame;

import java.util.ArrayList;

public class PriorAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PriorContact> contact;
	
	public PriorAdapter(Context context,ArrayList<PriorContact> contact) {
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
			convertView = View.inflate(context, R.layout.prior_item, null);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.prize = (TextView) convertView.findViewById(R.id.prize_number);
			holder.one = (ImageView) convertView.findViewById(R.id.prize1);
			holder.two = (ImageView) convertView.findViewById(R.id.prize2);
			holder.three = (ImageView) convertView.findViewById(R.id.prize3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The prize string must begin with three digit characters. For example, "365" yields 3, 6
		// and 5 and the text "3  6  5", while a shorter or non-numeric string throws. The String
		// casts hold because subSequence on a String returns a String.
		String prize = contact.get(position).getPrize_number();
		int one = Integer.valueOf((String) prize.subSequence(0, 1));
		int two = Integer.valueOf((String) prize.subSequence(1, 2));
		int three = Integer.valueOf((String) prize.subSequence(2, 3));
		
		// Position 0 shows the previous label. Every other row shows its number followed by the qi
		// string.
		if(position==0){
			holder.number.setText(context.getString(R.string.previous));
		}else{
			holder.number.setText(contact.get(position).getNumber()+context.getString(R.string.qi));
		}
		// Each digit becomes the image resource returned by ToolsGame.touzi_src for that value.
		holder.one.setImageResource(ToolsGame.touzi_src(one));
		holder.two.setImageResource(ToolsGame.touzi_src(two));
		holder.three.setImageResource(ToolsGame.touzi_src(three));
		
		holder.prize.setText(one+"  "+two+"  "+three);
		
		
		return convertView;
	}
	
	/**
	 * Holds the issue and prize text views and the three dice images of one row.
	 */
	class ViewHolder{
		TextView number;
		TextView prize;
		ImageView one;
		ImageView two;
		ImageView three;
	}

}
