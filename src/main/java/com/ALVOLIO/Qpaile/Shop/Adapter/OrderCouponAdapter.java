/*
 * List adapter that shows coupon entries, one row per item in the list passed to the constructor,
 * which is kept by reference and not copied. Each row is inflated once and then recycled through a
 * view holder. On each bind the row gets an image from AsynImageLoader_adapter, an alternating
 * background, and text for title, price, time and usage. The image view's tag holds the entry's
 * image key, so a late download does not land in a row that has since been reused.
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
import com.ALVOLIO.Qpaile.Shop.Mode.OrderCouponContact;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class OrderCouponAdapter extends  BaseAdapter {
    private Context context;
    private ArrayList<OrderCouponContact> contact;
    private AsynImageLoader_adapter loader;

    public OrderCouponAdapter(Context context, ArrayList<OrderCouponContact> contact)
    {
        this.context=context;
        this.contact=contact;
        loader=new AsynImageLoader_adapter(context);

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
        // The position doubles as the id, so an id changes when items are inserted or removed
        // ahead of it.
        return i;
    }
    /**
     * Caches the row's child views, so findViewById runs only when a new row is inflated.
     */
    class ViewHolder
    {
        ImageView image;
        TextView name;
        TextView price;
        TextView date;
        TextView used;
        RelativeLayout bg;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view==null)
        {
            holder=new ViewHolder();
            view=View.inflate(context, R.layout.order_coupon_item, null);
            holder.image=(ImageView)view.findViewById(R.id.image);
            holder.name=(TextView)view.findViewById(R.id.name);
            holder.price=(TextView)view.findViewById(R.id.price);
            holder.used=(TextView)view.findViewById(R.id.used);
            holder.date=(TextView)view.findViewById(R.id.date);
            holder.bg=(RelativeLayout)view.findViewById(R.id.view_bg);
            view.setTag(holder);
        }else
        {
            holder=(ViewHolder) view.getTag();
        }
        // The tag must be set before loading, because the download callback compares it with the
        // entry's image to tell whether this view still shows the same entry.
        holder.image.setTag(contact.get(i).getImage());
        // Resets the view to the placeholder and clears any bitmap left from the entry this
        // recycled row showed before.
        holder.image.setBackgroundResource(R.drawable.default_icon);
        holder.image.setImageDrawable(null);


        if (contact.get(i).getImage()!=null) {
            if (!contact.get(i).getImage().equals("")) {
                // A non-null return is shown at once. Otherwise the bitmap arrives later through
                // the callback, which fades it in from 0.1 to full opacity over 2000 ms.
                Bitmap bitmap = loader.loadImage(holder.image, String.valueOf(FilePath.smallImgFolder), contact.get(i).getImage(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
                    @Override
                    public void onImageDownloaded(ImageView imageView, Bitmap imageview_bitmap) {
                        if (imageView.getTag()!=null) {
                            // If the row was reused for another entry, its tag now holds that
                            // entry's image key, so the late bitmap is dropped.
                            if (imageView.getTag().equals(contact.get(i).getImage())) {
                                Animation a = new AlphaAnimation(0.1f, 1.00f);
                                a.setDuration(2000);
                                imageView.startAnimation(a);
                                imageView.setImageBitmap(imageview_bitmap);
                            }
                        }
                    }
                });
                if (bitmap != null)
                    holder.image.setImageBitmap(bitmap);
            }
        }

            // Odd positions get a light blue tint and even ones white; for example, rows 0, 2 and
            // 4 are white.
            if (i%2==1) {
                holder.bg.setBackgroundColor(0xffeff8ff);
            }else
            {
                holder.bg.setBackgroundColor(0xffffffff);
            }
            holder.name.setText(contact.get(i).getTitle());
            // A price of exactly "0" shows the free label. Any other value is formatted and
            // followed by the entry's unit.
            if (contact.get(i).getPrice().equals("0")) {
                holder.price.setText(context.getString(R.string.free));
            }else
            {
                holder.price.setText(ToolsSystem.formatNumber(contact.get(i).getPrice())+contact.get(i).getUnit());
            }
            holder.date.setText(contact.get(i).getTime());
            holder.used.setText(contact.get(i).getUsed());
        return view;
    }
}
