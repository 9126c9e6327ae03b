/*
 * Adapts a list of answers to a list widget. getCount and getItem read the list given to the
 * constructor directly, and getView recycles rows through a ViewHolder tag, so each row inflates
 * its layout only once.
 */
package com.ALVOLIO.Qpaile.Mini.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameQuestionContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

/**
 * The answers of a guess or casual game, one row each with the answer's title. A tap is handled
 * by the game screen.
 */
public class MiniQuestionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private ArrayList<MiniGameQuestionContact> contact;

	public MiniQuestionAdapter(Context context, ArrayList<MiniGameQuestionContact> contact) {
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mini_question_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(contact.get(position).getTitle());
		return convertView;
	}
}
