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
import com.ALVOLIO.Qpaile.Shop.Mode.GoodsContact;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;

import java.util.ArrayList;

/**
 * Row adapter for goods and coupons (GoodsActivity, CouponActivity). It keeps the list reference it
 * was given, so pages appended to that list show after notifyDataSetChanged.
 */
public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsContact> contact;
	private AsynImageLoader_adapter loader;

	public GoodsAdapter(Context context, ArrayList<GoodsContact> contact) {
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

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView introduction;
		TextView price;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.goods_item, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.introduction = (TextView) view.findViewById(R.id.introduction);
			holder.price = (TextView) view.findViewById(R.id.price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// As in the other shop adapters: the image key is tagged on the view, so a download that
		// finishes after the row was recycled is not shown in it.
		holder.image.setTag(contact.get(i).getImg());
		holder.image.setImageBitmap(null);
		holder.image.setBackgroundResource(R.drawable.default_icon);
		if (contact.get(i).getImg() != null && !contact.get(i).getImg().equals("")) {
			Bitmap bitmap = loader.loadImage(holder.image, String.valueOf(FilePath.smallImgFolder), contact.get(i).getImg(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap imageview_bitmap) {
					if (imageView.getTag() != null && imageView.getTag().equals(contact.get(i).getImg())) {
						Animation a = new AlphaAnimation(0.1f, 1.00f);
						a.setDuration(2000);
						imageView.startAnimation(a);
						imageView.setImageBitmap(imageview_bitmap);
					}
				}
			});
			if (bitmap != null)
				holder.image.setImageBitmap(bitmap);
		}
		holder.title.setText(contact.get(i).getTitle());
		holder.introduction.setText(contact.get(i).getIntroduction());
		// Same form as the detail screen: the coin price followed by the unit the server sends.
		holder.price.setText(contact.get(i).getPrice_coin() + contact.get(i).getUnit());
		return view;
	}
}
