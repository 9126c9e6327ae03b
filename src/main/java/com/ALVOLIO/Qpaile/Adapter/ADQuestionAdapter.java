/*
 * Binds a list of ADQuestionContact options to adquestion_item rows. Each row's text comes from
 * getTitle and its background from isSelect. Two background resources are fixed per instance by
 * the constructor, which lets ADVoteAdapter reuse the same row binding with the vote pictures.
 * Rows are recycled through a ViewHolder kept in the view tag. The list is held by reference, so a
 * selection the caller changes shows after notifyDataSetChanged.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.ADQuestionContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

/**
 * Options of an ad's question, one row each; the picked option shows the selected background.
 */
public class ADQuestionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<? extends ADQuestionContact> contact;
	/**
	 * Drawable resource ids for a picked and an unpicked option. They are applied to the whole row
	 * view, not only to its TextView.
	 */
	private int selected, unselected;

	public ADQuestionAdapter(Context context, ArrayList<ADQuestionContact> contact) {
		this(context, contact, R.drawable.answer_select, R.drawable.answer_unselect);
	}

	/** Options shown with these backgrounds for a picked and an unpicked one. */
	protected ADQuestionAdapter(Context context, ArrayList<? extends ADQuestionContact> contact, int selected, int unselected) {
		this.context = context;
		this.contact = contact;
		this.selected = selected;
		this.unselected = unselected;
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
		// Both branches set a background, so a recycled row never keeps the highlight of the
		// option it showed before.
		if (contact.get(position).isSelect()) {
			convertView.setBackgroundResource(selected);
		} else {
			convertView.setBackgroundResource(unselected);
		}
		return convertView;
	}
}
