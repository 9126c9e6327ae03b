/*
 * Binds a list of SignContact sign-in days to rows and highlights the days the current user's
 * sign-in count has reached. getView builds a row or reuses one through ViewHolder, restores the
 * row's saved default backgrounds, then applies the highlight rule. It then sets the day image
 * chosen from getNum() and the "+" point label. The highlight depends on user state read through
 * UserContact.getUser() on every bind.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.SignContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

public class SignAdapter extends BaseAdapter{

	private ArrayList<SignContact> contact;
	private Context context;
	class ViewHolder{
		ImageView day;
		ImageView status;
		RelativeLayout bg;
		TextView point;
		/**
		 * Backgrounds as inflated, kept so every bind can undo a highlight left over from the
		 * row's previous position.
		 */
		android.graphics.drawable.Drawable bgDefault;
		android.graphics.drawable.Drawable statusDefault;
	}

	public SignAdapter(Context context,ArrayList<SignContact> contact){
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
			convertView=View.inflate(context, R.layout.sign_in_item, null);
			holder.day=(ImageView)convertView.findViewById(R.id.day);
			holder.status=(ImageView)convertView.findViewById(R.id.status);
			holder.point=(TextView)convertView.findViewById(R.id.point);
			holder.bg=(RelativeLayout)convertView.findViewById(R.id.registration_bg);
			holder.bgDefault=holder.bg.getBackground();
			holder.statusDefault=holder.status.getBackground();
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The highlight branches below only ever set the marked look, so without this reset a
		// recycled row would keep the hook from an earlier day.
		holder.bg.setBackgroundDrawable(holder.bgDefault);
		holder.status.setBackgroundDrawable(holder.statusDefault);
		// When getIs_sign() is "1", days numbered up to getSign_time() are marked; otherwise the
		// limit is one higher. With sign_time "3", days 1 to 3 are marked in the first case and
		// days 1 to 4 in the second. Integer.valueOf throws if either string is not a number.
		if(UserContact.getUser().getIs_sign().equals("1")){
			if(Integer.valueOf(UserContact.getUser().getSign_time())>=Integer.valueOf(contact.get(position).getNum())){
				holder.bg.setBackgroundResource(R.drawable.sign_in_true);
				holder.status.setBackgroundResource(R.drawable.sign_in_hook);
			}
		}else{
			if(Integer.valueOf(UserContact.getUser().getSign_time())+1>=Integer.valueOf(contact.get(position).getNum())){
				holder.bg.setBackgroundResource(R.drawable.sign_in_true);
				holder.status.setBackgroundResource(R.drawable.sign_in_hook);
			}
		}
		
		
		if(contact.get(position).getNum().equals("1")){
			holder.day.setBackgroundResource(R.drawable.day_1);
		}else if(contact.get(position).getNum().equals("2")){
			holder.day.setBackgroundResource(R.drawable.day_2);
		}else if(contact.get(position).getNum().equals("3")){
			holder.day.setBackgroundResource(R.drawable.day_3);
		}else if(contact.get(position).getNum().equals("4")){
			holder.day.setBackgroundResource(R.drawable.day_4);
		}else if(contact.get(position).getNum().equals("5")){
			holder.day.setBackgroundResource(R.drawable.day_5);
		}else if(contact.get(position).getNum().equals("6")){
			holder.day.setBackgroundResource(R.drawable.day_6);
		}else if(contact.get(position).getNum().equals("7")){
			holder.day.setBackgroundResource(R.drawable.day_7);	
		}else if(contact.get(position).getNum().equals("8")){
			holder.day.setBackgroundResource(R.drawable.day_8);
		}else{
			holder.day.setBackgroundResource(R.drawable.day_9);
		}
		holder.point.setText("+"+contact.get(position).getPoint());
		return convertView;
	}

}
