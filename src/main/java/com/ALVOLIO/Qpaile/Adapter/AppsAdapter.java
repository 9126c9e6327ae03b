/*
 * Renders a list of string-keyed maps as rows of four kinds, chosen by each map's "type" value.
 * Type 1 shows a fixed image, type 2 an AppsDetailContact stored under "Details", type 3 raw
 * fields ("icon", "number", "text", "ver", "size", "name") and type 4 the text under "error".
 * getView asks getItemViewType for the kind and hands the row to the matching builder. Each
 * builder inflates its layout on first use and reuses the cached ViewHolder afterwards. Icons go
 * through one shared loader, and download buttons either start an A1006 task after a network check
 * or call Yobvqc.download.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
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
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.cylenex.AdType;
import com.cylenex.Yobvqc;

import java.util.ArrayList;
import java.util.HashMap;

public class AppsAdapter extends BaseAdapter {

	/**
	 * One loader per adapter, shared by the icon loading of types 2 and 3.
	 */
	private AsynImageLoader_adapter loader;
	private int option = 0;
	private Context context;
	private ArrayList<HashMap<String, Object>> itemList;

	public AppsAdapter(Context context,
			ArrayList<HashMap<String, Object>> itemList) {
		this.context = context;
		this.itemList = itemList;
		loader = new AsynImageLoader_adapter(context);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Totally 5 different kinds of item view, corresponding to 5 printout
	 * format.
	 */
	@Override
	public int getViewTypeCount() {
		// ListView requires every value from getItemViewType to lie between 0 and this count minus
		// one, so "type" values must be 0 to 4; the recycler only hands a row back to getView for
		// an item of the same type.
		return 5;
	}

	/**
	 * Recognize the type of different view.
	 */
	@Override
	public int getItemViewType(int position) {
		// The "type" value is read through toString, so it may be stored as an Integer or a
		// numeric String; "2" gives 2, while a missing key or non-numeric text throws.
		int options = Integer.valueOf(itemList.get(position).get("type")
				.toString());

		return options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int options = getItemViewType(position);

		if (option != options) {
			convertView = null;
		}
		switch (options) {

		case 1:

			convertView = Wallitem(position, convertView, parent);
			break;

		case 2:

			convertView = QpaileView(position, convertView, parent);
			break;

		case 3:

			convertView = Dianjoy_item(position, convertView, parent);
			break;

		case 4:

			convertView = NullMessage(position, convertView, parent);
			break;

		}

		return convertView;
	}

	/**
	 * Shared by all four builders; each fills only the fields its own layout has, and because rows
	 * are recycled per view type, a tagged holder comes from the same builder that reads it.
	 */
	class ViewHolder {

		ImageView appIcon;
		TextView name;
		TextView introduction;
		ImageView icon;
		ImageView download;
		TextView point;
		TextView coin;
		ImageView coin_icon;
		ImageView point_icon;
		TextView version;
		TextView size;

	}

	/**
	 * Type 1 rows bind nothing from the item: the image view only gets a fixed drawable as its
	 * background.
	 */
	private View Wallitem(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.apps_item_wall, null);

			holder.appIcon = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.appIcon.setBackgroundResource(R.drawable.youmi);

		return convertView;
	}

	/**
	 * Type 2 rows read everything from the AppsDetailContact under "Details", which must be
	 * present, since every access casts and dereferences it.
	 */
	private View QpaileView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.apps_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.introduction);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.coin = (TextView) convertView.findViewById(R.id.coin);
			holder.coin_icon = (ImageView) convertView
					.findViewById(R.id.coin_icon);
			holder.point_icon = (ImageView) convertView
					.findViewById(R.id.point_icon);
			holder.download = (ImageView) convertView
					.findViewById(R.id.download);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The image URL tag lets the late callback check whether the view has been rebound; the
		// default icon shows until a bitmap arrives.
		holder.appIcon.setTag(((AppsDetailContact) itemList.get(position).get(
				"Details")).getImg());
		holder.appIcon.setBackgroundResource(R.drawable.default_icon);
		if (((AppsDetailContact) itemList.get(position).get("Details"))
				.getImg() != null
				&& !((AppsDetailContact) itemList.get(position).get("Details"))
						.getImg().equals("")) {
			// A non-null return is shown at once; otherwise the callback shows the bitmap later.
			// Null or empty image names skip loading.
			Bitmap bitmap = loader.loadImage(holder.appIcon,
					String.valueOf(FilePath.smallImgFolder),
					((AppsDetailContact) itemList.get(position).get("Details"))
							.getImg(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {

						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							// Drops the result when the view was recycled for an item with a
							// different image; for example, tag "b.png" against this row's "a.png"
							// returns early.
							if (imageView.getTag() == null
									|| !imageView
											.getTag()
											.equals(((AppsDetailContact) itemList
													.get(position)
													.get("Details")).getImg())) {
								return;
							}

							// Fades in from 10% to full opacity over 2000 ms and clears the
							// default background behind the bitmap.
							AlphaAnimation anp = new AlphaAnimation(0.1f, 1.0f);
							anp.setDuration(2000L);
							imageView.startAnimation(anp);
							imageView.setImageBitmap(bitmap);
							imageView.setBackgroundResource(0);

						}
					});
			if (bitmap != null) {
				holder.appIcon.setImageBitmap(bitmap);
				holder.appIcon.setBackgroundResource(0);
			}
		}
		holder.name.setText(((AppsDetailContact) itemList.get(position).get(
				"Details")).getApptitle());
		holder.introduction.setText(((AppsDetailContact) itemList
				.get(position).get("Details")).getDescription());
		holder.icon.setVisibility(View.VISIBLE);
		// A coin value of exactly "0" hides both the number and its icon; other values are shown
		// through ToolsSystem.formatNumber. Points below follow the same rule.
		if (((AppsDetailContact) itemList.get(position).get("Details"))
				.getCoin().equals("0")) {
			holder.coin.setVisibility(View.GONE);
			holder.coin_icon.setVisibility(View.GONE);
		} else {
			holder.coin.setVisibility(View.VISIBLE);
			holder.coin_icon.setVisibility(View.VISIBLE);
			holder.coin.setText(ToolsSystem
					.formatNumber(((AppsDetailContact) itemList.get(position)
							.get("Details")).getCoin()));
		}
		if (((AppsDetailContact) itemList.get(position).get("Details"))
				.getPoint().equals("0")) {
			holder.point.setVisibility(View.GONE);
			holder.point_icon.setVisibility(View.GONE);
		} else {
			holder.point.setVisibility(View.VISIBLE);
			holder.point_icon.setVisibility(View.VISIBLE);
			holder.point.setText(ToolsSystem.formatNumber(((AppsDetailContact) itemList
					.get(position).get("Details")).getPoint()));
		}
		// The listener is set on every bind so a recycled row's button acts on its current
		// position.
		holder.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ToolsSystem.checkNetWork(context)) {
					// A progress bar with the wait text is shown before the A1006 task starts;
					// this type sends returnView "3" and the app name rather than the title.
					ToolsSystem.pbar(context,
							context.getString(R.string.wait), true);
					A1006 task = new A1006();
					task.adidx = ((AppsDetailContact) itemList.get(position)
							.get("Details")).getIdx();
					task.returnView = "3";
					task.name = ((AppsDetailContact) itemList.get(position).get(
							"Details")).getAppname();
					task.url = ((AppsDetailContact) itemList.get(position).get(
							"Details")).getAppurl();
					task.start();
				} else {
					Toast.makeText(context,
							context.getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		return convertView;
	}

	/**
	 * Type 3 rows reuse the apps_item layout but read plain map fields and also fill the version
	 * and size views; the coin and point icons are left as the layout has them.
	 */
	private View Dianjoy_item(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.apps_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.introduction);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.coin = (TextView) convertView.findViewById(R.id.coin);
			holder.version = (TextView) convertView.findViewById(R.id.version);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.download = (ImageView) convertView
					.findViewById(R.id.download);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is the raw "icon" object, and the callback compares it against the same map
		// entry with equals.
		holder.appIcon.setTag(itemList.get(position).get("icon"));
		holder.appIcon.setBackgroundResource(R.drawable.default_icon);
		// A null or empty "icon" skips loading and leaves the default icon; otherwise a non-null
		// return is shown immediately and later downloads arrive through the callback.
		if (itemList.get(position).get("icon") != null
				&& !itemList.get(position).get("icon").equals("")) {
			Bitmap bitmap = loader.loadImage(holder.appIcon,
					String.valueOf(FilePath.smallImgFolder), itemList
							.get(position).get("icon").toString(), true, false,
					new AsynImageLoader_adapter.ImageDownloadCallBack() {

						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							// Same recycling guard as type 2: a view rebound to another item's
							// icon ignores this download.
							if (imageView.getTag() == null
									|| !imageView.getTag().equals(
											itemList.get(position).get("icon"))) {
								return;
							}

							AlphaAnimation anp = new AlphaAnimation(0.1f, 1.0f);
							anp.setDuration(2000L);
							imageView.startAnimation(anp);
							imageView.setImageBitmap(bitmap);

						}
					});
			if (bitmap != null) {
				holder.appIcon.setImageBitmap(bitmap);
			}
		}
		// "number" is shown as coins and, multiplied by 100, as points: "12" gives 12 coins and
		// 1200 points before formatting. It must parse as an int for the point line, and the
		// product overflows for values above 21474836.
		holder.coin.setText(ToolsSystem.formatNumber(String.valueOf(itemList
				.get(position).get("number").toString())));
		holder.point.setText(ToolsSystem.formatNumber(String
				.valueOf(Integer.valueOf(itemList.get(position).get("number")
						.toString()) * 100)));

		holder.introduction.setText(itemList.get(position).get("text")
				.toString());
		// "ver" is prefixed with "V", so "1.2" shows as "V1.2"; "text", "ver", "size" and "name"
		// must all be present, since each is dereferenced.
		holder.version.setText("V" + itemList.get(position).get("ver").toString());
		holder.size.setText(itemList.get(position).get("size").toString());
		holder.name.setText(itemList.get(position).get("name").toString());

		// No network check or progress bar here; the click passes the item's name, AdType.ADLIST
		// and the main activity from MainPageActvity to Yobvqc.download.
		holder.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Yobvqc.download(context,itemList.get(position).get("name").toString(),
    			        AdType.ADLIST,MainPageActvity.getMainActivity());
				

			}
		});
		return convertView;
	}

	/**
	 * Type 4 rows show the "error" text, reusing the holder's name field for the nullmessage
	 * layout's text view.
	 */
	private View NullMessage(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.nullmessage, null);
			holder.name = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(itemList.get(position).get("error").toString());

		return convertView;
	}

}
