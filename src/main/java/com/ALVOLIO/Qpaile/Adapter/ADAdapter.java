/*
 * Binds a list of ADContact records to list rows in two layouts: a record whose idx is "-1" gets
 * the banner layout (advitem2), and every other record gets the detailed layout (advitem) with
 * title, counts, description and feature icons. getView inflates a row of the right type or reuses
 * one, keeps its child views in a ViewHolder stored as the row's tag, then fills them from the
 * record at that position. Images go through one shared AsynImageLoader_adapter. A bitmap it
 * returns at once is shown directly; otherwise the download callback fades the image in, but only
 * if the ImageView's tag still holds the same URL. The holder1 and holder2 fields are overwritten
 * on every getView call, so they only refer to the row being bound during that call.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.ADContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

public class ADAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: getCount and getItem read this list directly, so changes the
     * caller makes to the same list show up on the next call.
     */
    private ArrayList<ADContact> contacts;
    private Context context;
    /**
     * Created once in the constructor and shared by every row's image load.
     */
    private AsynImageLoader_adapter loader;
    /**
     * These type numbers must match the case labels 0 and 1 in getView and stay below the count of
     * 2 returned by getViewTypeCount.
     */
    private int item1 = 0;
    private int item2 = 1;
    /**
     * Reassigned at the start of each getView call, so they only ever point at the views of the
     * row currently being bound.
     */
    private ViewHolder holder1 = null;
    private ViewHolder holder2 = null;

    public ADAdapter(Context context, ArrayList<ADContact> contacts) {
        this.contacts = contacts;
        this.context = context;


        loader = new AsynImageLoader_adapter(context);
    }

    public int getCount() {
        return contacts.size();
    }

    public Object getItem(int position) {
        return contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The type decides which layout is inflated and which recycled rows the list hands back, so a
     * "-1" row is never rebound into the detailed layout.
     */
    public int getItemViewType(int position) {
        if (contacts.get(position).getIdx().equals("-1")) {
            return item1;
        } else {
            return item2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, so that recycled
        // rows are only reused for the same type.
        return 2;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case 0:
                    holder1 = new ViewHolder();
                    convertView = View.inflate(context, R.layout.advitem2, null);
                    holder1.relativelayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
                    holder1.imageview = (ImageView) convertView.findViewById(R.id.adhub_img);
                    holder1.imgmessage = (TextView) convertView.findViewById(R.id.imgmessage);
                    holder1.coin = (TextView) convertView.findViewById(R.id.coin);
                    holder1.coin_icon = (ImageView) convertView.findViewById(R.id.coin_img);
                    holder1.point = (TextView) convertView.findViewById(R.id.point);
                    holder1.point_icon = (ImageView) convertView.findViewById(R.id.point_img);


                    // Storing the holder as the tag lets a reused row skip all of the findViewById
                    // lookups.
                    convertView.setTag(holder1);
                    break;
                case 1:
                    holder2 = new ViewHolder();
                    convertView = View.inflate(context, R.layout.advitem, null);
                    holder2.imageview = (ImageView) convertView.findViewById(R.id.img);
                    holder2.title = (TextView) convertView.findViewById(R.id.title);
                    holder2.point = (TextView) convertView.findViewById(R.id.point);
                    holder2.coin = (TextView) convertView.findViewById(R.id.coin);
                    holder2.visitcount = (TextView) convertView.findViewById(R.id.lookednumber);
                    holder2.browseflag = (ImageView) convertView.findViewById(R.id.browseflag);
                    holder2.playicon = (ImageView) convertView.findViewById(R.id.playicon);
                    holder2.adinfo = (TextView) convertView.findViewById(R.id.adinfo);
                    holder2.point_icon = (ImageView) convertView.findViewById(R.id.point_icon);
                    holder2.coin_icon = (ImageView) convertView.findViewById(R.id.coin_icon);


                    holder2.question_icon = (ImageView) convertView.findViewById(R.id.question_icon);
                    holder2.vote_icon = (ImageView) convertView.findViewById(R.id.vote_icon);
                    holder2.link_icon = (ImageView) convertView.findViewById(R.id.link_icon);
                    holder2.upload_icon = (ImageView) convertView.findViewById(R.id.upload_icon);
                    holder2.download_icon = (ImageView) convertView.findViewById(R.id.download_icon);


                    // The default background is set when the row is inflated and again each time
                    // it is rebound.
                    holder2.imageview.setBackgroundResource(R.drawable.default_icon);

                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    // The list only passes back a view that was built for this same type, so its
                    // tag is the holder for the matching layout.
                    holder1 = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder2 = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case 0:
                // The URL tag is set before loading starts; the callback compares against it, so a
                // late download for a row that has since been recycled to another record is
                // ignored.
                holder1.imageview.setTag(contacts.get(position).getImage_url());
                // Clears the previous record's bitmap so a recycled row does not show a stale
                // image while the new one loads, or when the record has no URL.
                holder1.imageview.setImageBitmap(null);
                if (contacts.get(position).getImage_url() != null && !contacts.get(position).getImage_url().equals("")) {
                    // The loader returns a bitmap when it can supply one straight away; otherwise
                    // it returns null and the callback fires later.
                    Bitmap bitmap = loader.loadImage(holder1.imageview, String.valueOf(FilePath.smallImgFolder), contacts.get(position).getImage_url(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
                        @Override
                        public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
                            // The size check covers a list that shrank before the download
                            // finished; for example, if the list shrinks from 10 to 5 records, the
                            // callback for position 7 does nothing.
                            if (imageView.getTag() != null && position < contacts.size() && imageView.getTag().equals(contacts.get(position).getImage_url())) {
                                // Fades the image in from 10% to full opacity over 2000 ms.
                                Animation alpha = new AlphaAnimation((float) 0.1, (float) 1);
                                alpha.setDuration(2000);
                                imageView.startAnimation(alpha);
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                    if (bitmap != null) {
                        holder1.imageview.setImageBitmap(bitmap);
                    }
                }
                holder1.imgmessage.setText(context.getString(R.string.imgmessage));
                // A coin value of "0" hides the count. The text is made INVISIBLE so it keeps its
                // space, while the icon is GONE.
                if (!contacts.get(position).getCoin().equals("0")) {
                    holder1.coin.setText(contacts.get(position).getCoin());
                    holder1.coin.setVisibility(View.VISIBLE);
                    holder1.coin_icon.setVisibility(View.VISIBLE);
                } else {
                    holder1.coin.setText("");
                    holder1.coin.setVisibility(View.INVISIBLE);
                    holder1.coin_icon.setVisibility(View.GONE);
                }

                if (!contacts.get(position).getPoint().equals("0")) {
                    holder1.point.setText(contacts.get(position).getPoint());
                    holder1.point.setVisibility(View.VISIBLE);
                    holder1.point_icon.setVisibility(View.VISIBLE);
                } else {
                    holder1.point.setText("");
                    holder1.point.setVisibility(View.INVISIBLE);
                    holder1.point_icon.setVisibility(View.GONE);
                }

                // A title of "0" hides the message and both counts outright. This block must run
                // after the coin and point blocks because it overrides what they set.
                if (contacts.get(position).getTitle().equals("0")) {

                    holder1.imgmessage.setText("");
                    holder1.imgmessage.setVisibility(View.GONE);

                    holder1.point.setText("");
                    holder1.point_icon.setVisibility(View.GONE);

                    holder1.coin.setText("");
                    holder1.coin_icon.setVisibility(View.GONE);

                    holder1.coin.setVisibility(View.GONE);
                    holder1.point.setVisibility(View.GONE);

                } else {
                    // Restores the message for a recycled row that a "0"-title record had hidden.
                    holder1.imgmessage.setVisibility(View.VISIBLE);
                }

                break;
            case 1:
                holder2.imageview.setTag(contacts.get(position).getImage_url());
                holder2.imageview.setImageBitmap(null);
                if (contacts.get(position).getImage_url() != null && !contacts.get(position).getImage_url().equals("")) {
                    Bitmap bitmap = loader.loadImage(holder2.imageview, String.valueOf(FilePath.smallImgFolder), contacts.get(position).getImage_url(), true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
                        @Override
                        public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
                            if (imageView.getTag() != null && position < contacts.size() && imageView.getTag().equals(contacts.get(position).getImage_url())) {
                                Animation alpha = new AlphaAnimation((float) 0.1, (float) 1);
                                alpha.setDuration(2000);
                                imageView.startAnimation(alpha);
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                    if (bitmap != null) {
                        holder2.imageview.setImageBitmap(bitmap);
                    }

                }

                // Records with idx 999999 or 999998 drop the bitmap and use the sand background.
                // The else branch resets the background, because a recycled row may still carry
                // sand.
                if (contacts.get(position).getIdx().equals("999999") || contacts.get(position).getIdx().equals("999998")) {
                    holder2.imageview.setImageBitmap(null);
                    holder2.imageview.setBackgroundResource(R.drawable.sand);
                } else {
                    holder2.imageview.setBackgroundResource(R.drawable.default_icon);
                }
                holder2.title.setText(contacts.get(position).getTitle());
                holder2.point.setText(contacts.get(position).getTotle_point());
                holder2.coin.setText(contacts.get(position).getTotal_coin());
                // For example, if formatNumber returns "1,234", the row shows "(1,234)".
                holder2.visitcount.setText("(" + ToolsSystem.formatNumber(contacts.get(position).getView_count()) + ")");
                holder2.adinfo.setText(contacts.get(position).getDescription());

                // Reads back the text just set, so a point or coin total of "0" hides both the
                // number and its icon.
                if (holder2.point.getText().equals("0")) {
                    holder2.point.setVisibility(View.GONE);
                    holder2.point_icon.setVisibility(View.GONE);
                } else {
                    holder2.point.setVisibility(View.VISIBLE);
                    holder2.point_icon.setVisibility(View.VISIBLE);
                }
                if (holder2.coin.getText().equals("0")) {
                    holder2.coin.setVisibility(View.GONE);
                    holder2.coin_icon.setVisibility(View.GONE);
                } else {
                    holder2.coin.setVisibility(View.VISIBLE);
                    holder2.coin_icon.setVisibility(View.VISIBLE);
                }

                // For each flag, "0" selects the false drawable and any other value selects the
                // true drawable.
                if (contacts.get(position).getHas_question().equals("0")) {
                    holder2.question_icon.setBackgroundResource(R.drawable.ad_question_false);
                } else {
                    holder2.question_icon.setBackgroundResource(R.drawable.ad_question_true);
                }

                if (contacts.get(position).getHas_vote().equals("0")) {
                    holder2.vote_icon.setBackgroundResource(R.drawable.ad_vote_false);
                } else {
                    holder2.vote_icon.setBackgroundResource(R.drawable.ad_vote_true);
                }

                if (contacts.get(position).getHas_url().equals("0")) {
                    holder2.link_icon.setBackgroundResource(R.drawable.ad_link_false);
                } else {
                    holder2.link_icon.setBackgroundResource(R.drawable.ad_link_true);
                }

                if (contacts.get(position).getUploadable().equals("0")) {
                    holder2.upload_icon.setBackgroundResource(R.drawable.ad_upload_false);
                } else {
                    holder2.upload_icon.setBackgroundResource(R.drawable.ad_upload_true);
                }

                // When has_app is "0" the download icon is removed from the layout; otherwise it
                // is shown with its drawable.
                if (contacts.get(position).getHas_app().equals("0")) {
                    holder2.download_icon.setVisibility(View.GONE);
                } else {
                    holder2.download_icon.setBackgroundResource(R.drawable.ad_download_true);
                    holder2.download_icon.setVisibility(View.VISIBLE);
                }

                if (contacts.get(position).getIs_read().equals("0")) {//未瀏覽過
                    // An unread row shows the "new" badge only when isnew is "1", otherwise the
                    // badge is hidden but keeps its space. A read row always shows the read badge.
                    if (contacts.get(position).getIsnew().equals("1")) {
                        holder2.browseflag.setBackgroundResource(R.drawable.advnew);
                        holder2.browseflag.setVisibility(View.VISIBLE);
                    } else {
                        holder2.browseflag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder2.browseflag.setBackgroundResource(R.drawable.advread);
                    holder2.browseflag.setVisibility(View.VISIBLE);
                }

                // A cpx of "1" hides the play icon and "2" shows it. Any other value leaves
                // whatever visibility a recycled row had before.
                if (contacts.get(position).getCpx().equals("1")) {
                    holder2.playicon.setVisibility(View.GONE);
                } else if (contacts.get(position).getCpx().equals("2")) {
                    holder2.playicon.setVisibility(View.VISIBLE);
                }
                break;
        }
        return convertView;
    }

    /**
     * One holder class serves both layouts. Type-0 rows fill relativelayout, imageview,
     * imgmessage, and the point and coin views with their icons. Type-1 rows fill every field
     * except relativelayout and imgmessage, and the fields a layout does not use stay null.
     */
    class ViewHolder {
        RelativeLayout relativelayout;
        ImageView imageview;
        TextView title;
        TextView visitcount;
        TextView adinfo;
        TextView point;
        TextView coin;
        TextView imgmessage;
        ImageView browseflag;
        ImageView playicon;
        ImageView point_icon;
        ImageView coin_icon;

        ImageView question_icon;
        ImageView vote_icon;
        ImageView link_icon;
        ImageView upload_icon;
        ImageView download_icon;

    }
}
