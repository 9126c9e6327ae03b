/*
 * Binds QNAContact_Item answers to rows of the adquestion_item layout, the same layout the ad
 * question list uses. Text comes from getTitle and the row background from getSelect. Rows are
 * recycled through a ViewHolder tag. The list is held by reference, so a caller that changes a
 * selection and calls notifyDataSetChanged sees the new background.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.QNAContact_Item;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

/**
 * Answer options of one questionnaire question; the picked option shows the selected background.
 */
public class QNAAdapter_Item extends BaseAdapter {

	private Context context;
	private ArrayList<QNAContact_Item> contact;

	public QNAAdapter_Item(Context context, ArrayList<QNAContact_Item> contact) {
		this.context = context;
		this.contact = contact;
	}

	class ViewHolder {
		TextView title;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adquestion_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(contact.get(position).getTitle());
		// Each branch sets a background, so a reused row drops the highlight of the answer it
		// showed before.
		if (contact.get(position).getSelect()) {
			convertView.setBackgroundResource(R.drawable.answer_select);
		} else {
			convertView.setBackgroundResource(R.drawable.answer_unselect);
		}
		return convertView;
	}
}
