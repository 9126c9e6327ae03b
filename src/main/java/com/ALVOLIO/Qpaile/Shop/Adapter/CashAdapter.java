/*
 * Fills each cash-out row from the CashContact at that position: name, the coin price, the
 * remaining count, an optional end date and a picture. The picture is fetched through one
 * AsynImageLoader_adapter in the small-image folder. A bitmap that is already available is set at
 * once. Otherwise the download callback fades the bitmap in, but only if the row's ImageView still
 * carries that item's image key as its tag. Rows are recycled through a ViewHolder kept in the
 * view's tag, so every field is reset on each call.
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
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Mode.CashContact;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

/**
 * Row adapter for the cash-out items (CashActivity, S1001 category 1): picture, name, the coins it
 * costs, how many are left and until when it is offered.
 */
public class CashAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	private ArrayList<CashContact> contact;
	private AsynImageLoader_adapter loader;

	public CashAdapter(Context context, ArrayList<CashContact> contact) {
		this.context = context;
		this.contact = contact;
		// One loader serves all rows of this adapter.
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
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView rest;
		TextView end_time;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.cash_item, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.rest = (TextView) view.findViewById(R.id.rest_num);
			holder.end_time = (TextView) view.findViewById(R.id.end_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Tags the view with the image key before any loading starts; the callback compares
		// against this tag to spot a row that was recycled for another item.
		holder.image.setTag(contact.get(i).getImage());
		// Clears the old item's bitmap and shows the default icon behind it, so a recycled row
		// never shows a stale picture while the new one loads.
		holder.image.setImageBitmap(null);
		holder.image.setBackgroundResource(R.drawable.default_icon);
		// A null or empty image key skips loading, and the row keeps the default icon.
		if (contact.get(i).getImage() != null && !contact.get(i).getImage().equals("")) {
			Bitmap bitmap = loader.loadImage(holder.image, String.valueOf(FilePath.smallImgFolder), contact.get(i).getImage(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap imageview_bitmap) {
					// Compares with the key of the position captured when this row was bound; if
					// the view has since been re-tagged for another item, the late bitmap is
					// dropped.
					if (imageView.getTag() != null && imageView.getTag().equals(contact.get(i).getImage())) {
						// Fades from 10% to full opacity over 2000 ms.
						Animation a = new AlphaAnimation(0.1f, 1.00f);
						a.setDuration(2000);
						imageView.startAnimation(a);
						imageView.setImageBitmap(imageview_bitmap);
					}
				}
			});
			// A non-null result is shown at once, with no fade.
			if (bitmap != null)
				holder.image.setImageBitmap(bitmap);
		}
		holder.name.setText(contact.get(i).getName());
		// Price and rest are shown as RechargeAdapter shows them; the rest string's "$" takes the
		// count, and a rest of "0" is what CashActivity refuses on click.
		holder.price.setText(context.getString(R.string.needcoin) + ToolsSystem.formatNumber(contact.get(i).getPrice()));
		holder.rest.setText(context.getString(R.string.rest).replace("$", contact.get(i).getRest()));
		// With no end date, the field is set to GONE rather than left holding a recycled row's old
		// text.
		if (contact.get(i).getEnd_datetime() != null && !contact.get(i).getEnd_datetime().equals("")) {
			holder.end_time.setVisibility(View.VISIBLE);
			holder.end_time.setText(context.getString(R.string.end_datetime) + contact.get(i).getEnd_datetime());
		} else {
			holder.end_time.setVisibility(View.GONE);
		}
		return view;
	}
}
