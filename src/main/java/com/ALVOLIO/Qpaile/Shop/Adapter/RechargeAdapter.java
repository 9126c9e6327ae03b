/*
 * List adapter that shows recharge options, one row per item in the list given to the constructor,
 * which is held by reference. Rows are inflated once and then reused through a view holder. Each
 * bind loads the option's image asynchronously, sets a highlight background when the option is
 * selected, and fills in the price and remaining-count texts. The image view's tag carries the
 * image key so that a download finishing after the row was reused is ignored.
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
import com.ALVOLIO.Qpaile.Shop.Mode.CashContact;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class RechargeAdapter  extends BaseAdapter {
    private Context context;
    private  ArrayList<CashContact> contact;
    private AsynImageLoader_adapter loader;
    public RechargeAdapter(Context context, ArrayList<CashContact> contact)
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
        // Returns the position as the id, so ids are not stable when the list changes.
        return i;
    }
    class ViewHolder
    {
        ImageView image;
        TextView price;
        TextView rest;
        RelativeLayout bg;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
      final   ViewHolder holder;
        if (view==null)
        {
            holder=new ViewHolder();
            view=View.inflate(context, R.layout.recharge_item, null);
            holder.image=(ImageView)view.findViewById(R.id.image);
            holder.rest=(TextView)view.findViewById(R.id.rest_num);
            holder.price=(TextView)view.findViewById(R.id.price);
            holder.bg=(RelativeLayout)view.findViewById(R.id.bg);
            view.setTag(holder);
        }else
        {
            holder=(ViewHolder) view.getTag();
        }
        // The tag is set before loading so the callback can check that the view still belongs to
        // this entry.
        holder.image.setTag(contact.get(i).getImage());
        // Shows the placeholder and clears any earlier bitmap, so a recycled row never briefly
        // shows another option's image.
        holder.image.setBackgroundResource(R.drawable.default_icon);
        holder.image.setImageDrawable(null);


        if (contact.get(i).getImage()!=null) {
            if (!contact.get(i).getImage().equals("")) {
                // A bitmap returned right away is set directly. Otherwise the callback later fades
                // the image in over 2000 ms, but only if the tag still matches this entry's image.
                Bitmap bitmap = loader.loadImage(holder.image, String.valueOf(FilePath.smallImgFolder), contact.get(i).getImage(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
                    @Override
                    public void onImageDownloaded(ImageView imageView, Bitmap imageview_bitmap) {
                        if (imageView.getTag()!=null) {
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
        // Selected entries get the highlight drawable. Resource 0 removes the background, so a
        // recycled row does not keep the highlight of an earlier selected entry.
        if (contact.get(i).isSelect())
        {
            holder.bg.setBackgroundResource(R.drawable.recharge_select);
        }else
        {
            holder.bg.setBackgroundResource(0);
        }

        // The needcoin label is followed directly by the formatted price, with no separator added.
        holder.price.setText(context.getString(R.string.needcoin)+ToolsSystem.formatNumber(contact.get(i).getPrice()));
        // Every "$" in the rest string is replaced by the entry's rest value; for example, a
        // template "$ left" with rest "5" gives "5 left".
        holder.rest.setText(context.getString(R.string.rest).replace("$",contact.get(i).getRest()));
        return view;
    }

}
