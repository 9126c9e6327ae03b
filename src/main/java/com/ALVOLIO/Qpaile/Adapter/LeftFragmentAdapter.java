/*
 * Builds left menu rows from LeftMenuContact items, using one layout for items whose num is "0"
 * and another for the rest. getView inflates a fresh row on every call and ignores convertView, so
 * no state carries over between rows; both layouts must provide the title, icon and newicon ids.
 * The hot flag decides whether the hot badge shows. Icons named by getIcon_name are loaded through
 * AsynImageLoader_adapter from FilePath.filegroup, either immediately or through a fade-in
 * callback guarded by the icon's tag.
 */
package com.ALVOLIO.Qpaile.Adapter;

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
import com.ALVOLIO.Qpaile.Mode.LeftMenuContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;

import java.util.ArrayList;

public class LeftFragmentAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<LeftMenuContact> itemlist = null;
	private ViewHolder holder;
	/**
	 * The type ids returned by getItemViewType: item1 for num "0" and item2 for every other num.
	 */
	private int item1 = 0;
	private int item2 = 1;
    private AsynImageLoader_adapter loader;
	public LeftFragmentAdapter(Context ctex,ArrayList<LeftMenuContact> itemList) {
		context = ctex;
		itemlist = itemList;
		loader = new AsynImageLoader_adapter(context);
	}

	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		LeftMenuContact itemList = itemlist.get(position);
		return (itemList.getNum().equals("0") ? item1 : item2);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		holder = new ViewHolder();
		if(itemlist.get(position).getNum().equals("0")){
			view = View.inflate(context, R.layout.leftmenurow_one, null);
			holder.name =(TextView) view.findViewById(R.id.title);
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            holder.host = (ImageView)view.findViewById(R.id.newicon);
		}else{
			view = View.inflate(context, R.layout.leftmenurow_two, null);
			holder.name =(TextView) view.findViewById(R.id.title);
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            holder.host = (ImageView)view.findViewById(R.id.newicon);
		}
		view.setTag(holder);
		holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Every row gets the hot drawable; only hot == 1 makes it visible, and any other value
		// hides it.
		holder.host.setBackgroundResource(R.drawable.hot_icon);

		if(itemlist.get(position).getHot() ==1){
			holder.host.setVisibility(View.VISIBLE);
		}else{
			holder.host.setVisibility(View.GONE);
		}
		// The tag holds the expected icon name, so the callback only applies a bitmap whose name
		// still matches.
		holder.icon.setTag(itemlist.get(position).getIcon_name());
		if(itemlist.get(position).getIcon_name() !=  null && !itemlist.get(position).getIcon_name().equals("")){
			Bitmap bitmap = loader.loadImage(holder.icon, String.valueOf(FilePath.filegroup),
					itemlist.get(position).getIcon_name(), true, false,
					new AsynImageLoader_adapter.ImageDownloadCallBack() {

						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							if (imageView.getTag() != null
									&& imageView.getTag().equals(
											itemlist.get(position).getIcon_name())) {
								Animation fade_in = new AlphaAnimation(0.1f,
										1.0f);
								fade_in.setDuration(2000);
								imageView
										.startAnimation(fade_in);

								imageView.setImageBitmap(bitmap);
							}

						}
					});

			// No default icon is set here, so without a returned bitmap the icon keeps whatever
			// the layout defines until the callback fires.
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			}
		}

		holder.name.setText(itemlist.get(position).getTitle());
		return view;
	}
	
	class ViewHolder{
		private TextView name;
		private ImageView icon,host;
	}
}
