/*
 * Binds each AppsDetailContact in a caller-supplied list to an applist_item row. The icon comes
 * through AsynImageLoader_adapter, and point and coin counts show only when they are not "0". A
 * status button gets its label and click action from the item's is_installed flag combined with a
 * live check of whether its package is on the device. The list is held by reference and read on
 * every call, so the caller must call notifyDataSetChanged after changing it. A button click
 * either starts an A1006 or A1007 task or launches the installed app.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.AppsDetailContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1006;
import com.ALVOLIO.Qpaile.Task.A1007;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
	/**
	 * One loader per adapter, created with the adapter's context and shared by every row.
	 */
	private AsynImageLoader_adapter loader;
	private Context context;
	private ArrayList<AppsDetailContact> contact;

	public AppListAdapter(Context context, ArrayList<AppsDetailContact> contact) {
		this.context = context;
		this.contact = contact;
		loader = new AsynImageLoader_adapter(context);

	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 * 
	 * @return Count of items.
	 */
	@Override
	public int getCount() {

		return contact.size();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {

		return contact.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {

		// The position doubles as the row id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in a ViewHolder stored as the row's tag; recycled rows
		// reuse that holder instead of searching the view tree again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.applist_item, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.appstatus = (TextView) convertView
					.findViewById(R.id.appstatus);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.coin = (TextView) convertView.findViewById(R.id.coin);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Tagging the ImageView with the image URL lets the asynchronous callback tell whether
		// this view has since been rebound to another item.
		holder.imageView.setTag(contact.get(position).getImg());
		// Resetting to the default icon and clearing the bitmap keeps a recycled row from showing
		// the previous item's icon while the new one loads.
		holder.imageView.setBackgroundResource(R.drawable.default_icon);
		holder.imageView.setImageBitmap(null);

		if (contact.get(position).getImg() != null
				&& !contact.get(position).getImg().equals("")) {
			// A non-null return is applied at once below; otherwise the bitmap arrives later
			// through the callback. Null or empty image names skip loading and leave the default
			// icon.
			Bitmap bitmap = loader.loadImage(holder.imageView,String.valueOf(FilePath.smallImgFolder), contact
							.get(position).getImg(), true, false,
					new AsynImageLoader_adapter.ImageDownloadCallBack() {

						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							// Example: the view was bound for an item with "a.png", then recycled
							// for one with "b.png"; the tag is now "b.png", so the late "a.png"
							// download is dropped instead of overwriting the newer row.
							if (imageView.getTag() == null
									|| !imageView.getTag().equals(
											contact.get(position).getImg())) {
								return;
							}

							// Fades the icon in from 10% to full opacity over 2000 ms; the
							// background is then cleared so the default icon no longer shows
							// behind it.
							AlphaAnimation anp = new AlphaAnimation(0.1f, 1.0f);
							anp.setDuration(2000L);
							imageView.startAnimation(anp);
							imageView.setImageBitmap(bitmap);
							imageView.setBackgroundResource(0);
						}
					});
			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
				holder.imageView.setBackgroundResource(0);
			}
		}

		holder.title.setText(contact.get(position).getApptitle());
		// Only the exact string "0" hides the field; any other text, such as "00", is shown as is.
		// Both totals must be non-null, since equals is called on them.
		if( contact.get(position).getTotal_point().equals("0")){
			holder.point.setVisibility(View.GONE);
		}else{
			holder.point.setVisibility(View.VISIBLE);
			holder.point.setText(contact.get(position).getTotal_point());
		}
		if( contact.get(position).getTotal_coin().equals("0")){
			holder.coin.setVisibility(View.GONE);
		}else{
			holder.coin.setVisibility(View.VISIBLE);
			holder.coin.setText(contact.get(position).getTotal_coin());
		}
		
		
		// is_installed is parsed as an integer, so it must be numeric text; 0 and 1 pick a label
		// and click action, and any other value sets neither.
		switch (Integer.valueOf(contact.get(position).getIs_installed())) {
		case 0:
			// With flag 0, a package already on the device gets the label for confirming
			// installation, otherwise the download label.
			if (ToolsSystem.isPkgInstalled(contact.get(position).getAppcode(),
					context))
				holder.appstatus.setText(context.getString(R.string.sureinstall));
			else
				holder.appstatus.setText(context.getString(R.string.download));

			holder.appstatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The network check comes first, so neither task starts offline. An installed
					// package starts A1007 with only the item index, while a missing one starts
					// A1006 with index, title, URL and returnView "5".
					if (ToolsSystem.checkNetWork(context)) {
						if (ToolsSystem.isPkgInstalled(contact.get(position)
								.getAppcode(), context)) {
							A1007 task = new A1007();
							task.adidx = contact.get(position).getIdx();
							task.start();
						} else {
							A1006 task = new A1006();
							task.adidx = contact.get(position).getIdx();
							task.returnView = "5";
							task.name = contact.get(position).getApptitle();
							task.url = contact.get(position).getAppurl();
							task.start();
						}
					} else {
						Toast.makeText(context,
								context.getString(R.string.network_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			break;
		case 1:
			// With flag 1, an installed package gets the open label, otherwise the download label.
			if (ToolsSystem.isPkgInstalled(contact.get(position).getAppcode(),
					context))
				holder.appstatus.setText(context.getString(R.string.open));
			else
				holder.appstatus.setText(context.getString(R.string.download));

			holder.appstatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opening an installed app needs no network, so the check is made only on the
					// download branch, which starts the same A1006 request as flag 0.
					if (ToolsSystem.isPkgInstalled(contact.get(position)
							.getAppcode(), context)) {
						PackageManager packageManager = context
								.getPackageManager();
						// The package manager's launch intent for the item's package code starts
						// that app's main activity.
						Intent it = packageManager
								.getLaunchIntentForPackage(contact
										.get(position).getAppcode());
						context.startActivity(it);
					} else {

						if (ToolsSystem.checkNetWork(context)) {
							A1006 task = new A1006();
							task.adidx = contact.get(position).getIdx();
							task.returnView = "5";
							task.name = contact.get(position).getApptitle();
							task.url = contact.get(position).getAppurl();
							task.start();
						} else {
							Toast.makeText(context,
									context.getString(R.string.network_error),
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			});

		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so getView looks them up only when the row is first inflated.
	 */
	class ViewHolder {
		TextView title;
		TextView downloadnumber;
		TextView appstatus;
		ImageView imageView;
		TextView point;
		TextView coin;
	}
}
