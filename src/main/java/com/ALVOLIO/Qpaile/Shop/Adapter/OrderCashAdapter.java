/*
 * Fills each order row from the OrderCashContact at that position: title, formatted price, date,
 * server status text and a picture. It also tints alternate rows. Images load through one
 * AsynImageLoader_adapter from the small-image folder. A bitmap that is already available is set
 * at once. Otherwise the download callback fades it in, but only if the ImageView's tag still
 * holds the image key of the item the row was bound to. Recycled rows are reused through a
 * ViewHolder, so every view is reset on each call.
 */
package com.ALVOLIO.Qpaile.Shop.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Mode.OrderCashContact;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

/**
 * Row adapter for goods, top-up and cash-out orders (OrderActivity). Rows alternate their
 * background as the coupon order rows do.
 */
public class OrderCashAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; pages appended to the same list appear after notifyDataSetChanged.
	 */
	private ArrayList<OrderCashContact> contact;
	private AsynImageLoader_adapter loader;

	public OrderCashAdapter(Context context, ArrayList<OrderCashContact> contact) {
		this.context = context;
		this.contact = contact;
		loader = new AsynImageLoader_adapter(context);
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

	/**
	 * Caches the child views, including the row background, so lookups happen only on first
	 * inflation.
	 */
	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView date;
		TextView status;
		RelativeLayout bg;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.order_cash_item, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.bg = (RelativeLayout) view.findViewById(R.id.view_bg);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The image key is tagged before loading so a late download can tell whether this row
		// still shows the same item.
		holder.image.setTag(contact.get(i).getImage());
		// Drops the previous item's bitmap and shows the default icon until the new picture
		// arrives.
		holder.image.setImageBitmap(null);
		holder.image.setBackgroundResource(R.drawable.default_icon);
		// A null or empty image key skips loading and leaves the default icon.
		if (contact.get(i).getImage() != null && !contact.get(i).getImage().equals("")) {
			Bitmap bitmap = loader.loadImage(holder.image, String.valueOf(FilePath.smallImgFolder), contact.get(i).getImage(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap imageview_bitmap) {
					// If the row was recycled and re-tagged for another item, the late bitmap is
					// ignored.
					if (imageView.getTag() != null && imageView.getTag().equals(contact.get(i).getImage())) {
						// Fades in from 10% to full opacity over 2000 ms.
						Animation a = new AlphaAnimation(0.1f, 1.00f);
						a.setDuration(2000);
						imageView.startAnimation(a);
						imageView.setImageBitmap(imageview_bitmap);
					}
				}
			});
			// A bitmap returned straight away is shown without the fade.
			if (bitmap != null)
				holder.image.setImageBitmap(bitmap);
		}
		// Odd positions get the light blue tint and even ones white; for example, position 3 is
		// tinted and position 4 is white. Both branches set a colour because a recycled row keeps
		// whatever colour it had before.
		if (i % 2 == 1) {
			holder.bg.setBackgroundColor(0xffeff8ff);
		} else {
			holder.bg.setBackgroundColor(0xffffffff);
		}
		holder.name.setText(contact.get(i).getTitle());
		// The price may come with thousands commas (S1018, S1019); formatNumber drops and puts them
		// back, as the order detail screen does.
		holder.price.setText(context.getString(R.string.price_order).replace("$", ToolsSystem.formatNumber(contact.get(i).getPrice())) + context.getString(R.string.money));
		// Date and status are shown exactly as the server sent them.
		holder.date.setText(contact.get(i).getDate());
		holder.status.setText(contact.get(i).getStatus());
		return view;
	}
}
