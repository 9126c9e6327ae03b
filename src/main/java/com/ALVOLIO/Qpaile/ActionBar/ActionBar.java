package com.ALVOLIO.Qpaile.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

/**
 * The bar at the top of each screen: an icon on the left, the title, and the items added with
 * addItem on the right. The listener gets -1 for the icon and an item's index (the order of
 * addItem, shifted down by removeItem) for an item.
 */
public class ActionBar extends LinearLayout {

	/**
	 * Receives the clicks of the bar.
	 */
	public interface OnActionBarListener {
		/**
		 * @param position -1 for the icon, else the index of the item; getItem(position) gives it
		 */
		public void onActionBarItemClicked(int position);
	}

	private ImageView icon;
	private TextView title;
	private LinearLayout itemLayout;
	private ArrayList<ActionBarItem> items = new ArrayList<ActionBarItem>();
	private OnActionBarListener listener;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (getBackground() == null) {
			setBackgroundColor(0xff2d3e50);
		}
		int pad = dp(4);
		setPadding(pad, pad, pad, pad);

		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The home tab sets no icon and opens the left menu with -1, so the menu icon is the default.
		icon.setImageResource(R.drawable.menu);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onActionBarItemClicked(-1);
				}
			}
		});
		addView(icon, new LayoutParams(dp(40), dp(40)));

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine(true);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(dp(8), 0, dp(8), 0);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(HORIZONTAL);
		itemLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setIcon(Context context, int resId) {
		icon.setImageDrawable(context.getResources().getDrawable(resId));
	}

	/**
	 * Adds a button at the right end; its index is the number of items before it.
	 */
	public void addItem(ActionBarItem.Type type, int itemId) {
		TextView view = new TextView(getContext());
		view.setBackgroundResource(type.drawable);
		view.setText(type.word);
		view.setTextColor(Color.WHITE);
		view.setShadowLayer(2, 1, 1, Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		final ActionBarItem item = new ActionBarItem(type, itemId, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = items.indexOf(item);
				if (listener != null && position >= 0) {
					listener.onActionBarItemClicked(position);
				}
			}
		});
		LayoutParams params = new LayoutParams(dp(44), dp(40));
		params.leftMargin = dp(4);
		itemLayout.addView(view, params);
		items.add(item);
	}

	/**
	 * @return the item at that index, or null when there is none (callers test getItem(n) != null)
	 */
	public ActionBarItem getItem(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	/**
	 * Removes the item at that index; the items after it move down by one.
	 */
	public void removeItem(int position) {
		ActionBarItem item = getItem(position);
		if (item != null) {
			items.remove(position);
			itemLayout.removeView(item.view);
		}
	}

	public int ItemSize() {
		return items.size();
	}

	public void setOnActionBarListener(OnActionBarListener listener) {
		this.listener = listener;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
