/*
 * Shows mail entries with a title and a read or unread icon. A mail with an attachment also shows
 * either a fixed status text, once taken, or its deadline, while not yet taken. Rows are reused
 * through a ViewHolder stored in the view's tag.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.EmailInfoContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

public class MailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<EmailInfoContact> contact;
	
	public MailAdapter(Context context,ArrayList<EmailInfoContact> contact) {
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
			convertView = View.inflate(context, R.layout.mailadapter,null);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.deadline = (TextView) convertView.findViewById(R.id.deadline);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(contact.get(position).getTitle());
		// Both views are reset to visible because a recycled row may have hidden them. has_attach
		// "1" with take "1" shows only the status, has_attach "1" with any other take shows only
		// the deadline, and any other has_attach shows neither.
		holder.deadline.setVisibility(View.VISIBLE);
		holder.status.setVisibility(View.VISIBLE);
		// has_attach, take and read must not be null, since equals is called on each of them.
		if(contact.get(position).getHas_attach().equals("1")){
			if(contact.get(position).getTake().equals("1")){
				holder.status.setText("已领取");
				holder.deadline.setVisibility(View.GONE);
			}else{
				holder.status.setVisibility(View.GONE);
				holder.deadline.setText(contact.get(position).getDeadline());
			}
		}else{
			holder.deadline.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
		}
		// Only read "1" gets the read icon; any other value, including empty, shows the unread
		// icon.
		if(contact.get(position).getRead().equals("1")){
			holder.img_status.setBackgroundResource(R.drawable.mail_read);
		}else{
			holder.img_status.setBackgroundResource(R.drawable.mail_unread);
		}
		
		return convertView;
	}
	class ViewHolder{
		private TextView title,deadline,status;
		private ImageView img_status;
	}

}
