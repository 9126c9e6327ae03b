/*
 * Binds ClassicsContact rows to classics_item views through a recycled ViewHolder. Title and
 * description are set at once, and the picture comes through AsynImageLoader_adapter, stored under
 * FilePath.smallImgFolder. A non-null bitmap returned by loadImage is shown straight away.
 * Otherwise the download callback sets it later, but only if the view's URL tag still names this
 * row's picture.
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

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.ClassicsContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;

import java.util.ArrayList;

/**
 * Rows of the classic ad and movie lists: picture, title and description.
 */
public class ClassicsAdapter extends BaseAdapter {

	private ArrayList<ClassicsContact> contacts;
	private Context context;
	/**
	 * One loader serves every row of this adapter.
	 */
	private AsynImageLoader_adapter loader;

	public ClassicsAdapter(Context context, ArrayList<ClassicsContact> contacts) {
		this.context = context;
		this.contacts = contacts;
		loader = new AsynImageLoader_adapter(context);
	}

	class ViewHolder {
		ImageView img;
		TextView title, description;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.classics_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(contacts.get(position).getTitle());
		holder.description.setText(contacts.get(position).getDescription());

		// The URL tag lets a late download check that the view still shows this row.
		holder.img.setTag(contacts.get(position).getImg());
		// Clears the bitmap a recycled row may still carry, so default_icon shows until this row's
		// picture arrives. A null or empty URL keeps the default.
		holder.img.setImageBitmap(null);
		holder.img.setBackgroundResource(R.drawable.default_icon);
		if (contacts.get(position).getImg() != null && !contacts.get(position).getImg().equals("")) {
			Bitmap bitmap = loader.loadImage(holder.img, FilePath.smallImgFolder + "", contacts.get(position).getImg(), true, false,
					new AsynImageLoader_adapter.ImageDownloadCallBack() {

						@Override
						public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
							// The view may have been recycled for another row by the time the
							// download ends. Example: row 3 scrolls away and its view now shows
							// row 9, tagged with row 9's URL. That tag differs from row 3's URL,
							// so row 3's bitmap is dropped.
							if (imageView.getTag() != null && imageView.getTag().equals(contacts.get(position).getImg())) {
								AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
								// Fades the picture in from 0.1 to full alpha over two seconds.
								animation.setDuration(2000);
								imageView.startAnimation(animation);
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// A bitmap returned at once is set without the fade.
			if (bitmap != null) {
				holder.img.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}
}
