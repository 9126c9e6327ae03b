package com.ALVOLIO.Qpaile.Shop.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Mode.MenuContact;

import java.util.ArrayList;

/**
 * Row adapter for the shop's drop-down menus (coupon categories and order kinds). Each row shows
 * the item's title; the click handlers read the idx from the same list.
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MenuContact> contact;

	public MenuAdapter(Context context, ArrayList<MenuContact> contact) {
		this.context = context;
		this.contact = contact;
	}

	@Override
	public int getCount() {
		return contact.size();
	}

	@Override
	public Object getItem(int i) {
		return contact.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	class ViewHolder {
		TextView title;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.shop_menu_item, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.title.setText(contact.get(i).getTitle());
		return view;
	}
}
