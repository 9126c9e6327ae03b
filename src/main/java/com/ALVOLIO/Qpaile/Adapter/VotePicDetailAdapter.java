/*
 * Binds picture vote options to a list, choosing once from is_read between picture rows with a
 * vote button ("0") and result rows with coloured percentage bars. Picture rows get their image
 * through AsynImageLoader_adapter, either at once or later through a callback that checks the
 * view's tag. Tapping the vote button starts an A1004 task for that option. Result rows are built
 * as in the text adapter, and each row's first bind starts an AddPercent thread that posts timed
 * messages to VotePictureActivity.handler.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.VoteDetailResContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1004;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.VotePictureActivity;

import java.util.ArrayList;

public class VotePicDetailAdapter extends BaseAdapter {
	private ArrayList<VoteDetailResContact> contact;
	private Context context;
	private String is_read;
	/**
	 * A single loader made in the constructor serves every row's image request.
	 */
	private AsynImageLoader_adapter loader;
	/**
	 * Positions whose animation thread has started. This list only grows, so each row animates at
	 * most once per adapter instance.
	 */
	private ArrayList<Integer> openedThread;
	
	public VotePicDetailAdapter(Context context,ArrayList<VoteDetailResContact> contact,String is_read){
		this.context = context;
		this.contact = contact;
		this.is_read = is_read;
		loader = new AsynImageLoader_adapter(context);
		openedThread = new ArrayList<Integer>();
	}
	@Override
	public int getCount() {
		return contact.size();
	}

	@Override
	public Object getItem(int position) {
		return contact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 100;
	}
	
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// is_read must be non-null. "0" gives every row the picture layout, and any other value
		// gives every row the result layout.
		if(is_read.equals("0")){
			return VotePicDetail(position, convertView, parent);
		}else{
			return VoteResult(position, convertView, parent);
		}
	}
	
	private View VotePicDetail(final int position, View convertView,
			ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.votepic_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.imageView = (ImageView)convertView.findViewById(R.id.voteimage);
			holder.description = (TextView)convertView.findViewById(R.id.description);
			holder.votebutton = (ImageView)convertView.findViewById(R.id.votebutton);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(contact.get(position).getTitle());
		holder.description.setText(contact.get(position).getDescription());
		// The tag holds the image name this row now wants. The callback compares against it, so a
		// late download for a recycled view does not overwrite the newer row's picture.
		holder.imageView.setTag(contact.get(position).getImg());
		// The old bitmap is cleared and the default icon shown first, so a reused view does not
		// show the previous row's image while loading.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setBackgroundResource(R.drawable.default_icon);
		
		// A null or empty image name skips loading, and the row keeps the default icon.
		if(contact.get(position).getImg()!=null && !contact.get(position).getImg().equals("")){
			final Bitmap bitmap = loader.loadImage(holder.imageView, FilePath.smallImgFolder+"",contact.get(position).getImg(),
				true, false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
					@Override
					public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
						// The picture is applied only if the view's tag still equals this
						// position's image name. It then fades in from alpha 0.1 to 1.0 over 2000
						// ms, and the placeholder background is removed.
						if (null != imageView.getTag() && imageView.getTag().equals(contact.get(position).getImg())) {
							Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
							alphaAnimation.setDuration(2000);
							imageView.startAnimation(alphaAnimation);
							imageView.setImageBitmap(bitmap);
							imageView.setBackgroundResource(0);
						}
					}
				});
			// A non-null return is shown at once. Otherwise the picture appears only when the
			// callback fires.
			if(bitmap != null){
				holder.imageView.setImageBitmap(bitmap);
				holder.imageView.setBackgroundResource(0);
			}
		}
		
		// A new listener is attached on every bind, so a recycled button always acts for the
		// position most recently bound to it.
		holder.votebutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsSystem.debug("V", "qpaile", "VotePicDetailAdapter votebutton position--->" + position);
				
				// Without a network the user only sees a short toast. With one, a progress bar is
				// shown before the task starts.
				if(ToolsSystem.checkNetWork(context)){
					ToolsSystem.pbar(context, context.getString(R.string.wait), true);
					A1004 task = new A1004();
					// adidx and vote_option_idxs both get the option's own idx, and vote_idx gets
					// the vote id it belongs to.
					task.adidx = contact.get(position).getIdx();
					task.vote_idx = contact.get(position).getVote_id();
					task.cpx = "6";
					task.vote_option_idxs = contact.get(position).getIdx();
					
					task.start();
				}else{
					Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return convertView;
	}
	
	private View VoteResult(final int position, View convertView,
			ViewGroup parent) {
		Drawable draw;
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.voteresultitem, null);
			holder.numberpercent = (TextView)convertView.findViewById(R.id.numberpercent);
			holder.imageView = (ImageView)convertView.findViewById(R.id.showpercent);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(contact.get(position).getTitle());
		holder.numberpercent.setText(String.valueOf(contact.get(position).getNum()) + "%");
		
		// Colour depends only on position: 0 red, 1 blue, 2 orange, 3 green, and position 4 onward
		// falls back to red.
		switch (position) {
		case 0:
			draw = context.getResources().getDrawable(R.drawable.redprogress);
			break;
		case 1:
			draw = context.getResources().getDrawable(R.drawable.blueprogress);
			break;
		case 2:
			draw = context.getResources().getDrawable(R.drawable.orangeprogress);
			break;
		case 3:
			draw = context.getResources().getDrawable(R.drawable.greenprogress);
			break;

		default:
			draw = context.getResources().getDrawable(R.drawable.redprogress);
			break;
		}
		holder.imageView.setBackgroundDrawable(draw);
		
		// bar width in dip derived from the percentage
		int margin = Integer.valueOf(contact.get(position).getPercent())/5;
		// Any remainder above a multiple of 5 adds one dip: 37% gives 7 + 1 = 8 dip, 100%
		// gives 20 dip.
		if(Integer.valueOf(contact.get(position).getPercent())%5 !=0){
			margin = margin+1;
		}
		
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(dip2px(context, margin),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.BELOW, R.id.title);
		ll.setMargins(0, dip2px(context, 10), 0, 0);
		holder.imageView.setLayoutParams(ll);
		
        ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.BELOW, R.id.title);
		// The 2 on the left is raw pixels, and the 8 on top is converted from dip.
		ll.setMargins(2, dip2px(context, 8), 0, 0);
		ll.addRule(RelativeLayout.RIGHT_OF, R.id.showpercent);
		holder.numberpercent.setLayoutParams(ll);
		holder.numberpercent.setSingleLine(true);
		
		// Only the pass where i equals position acts. Each position starts its thread once, with
		// flag 10000 plus the position, for example 10003 for row 3.
		for(int i = 0;i<contact.size();i++){
			if(position == i){
				if(!openedThread.contains(position)){
					openedThread.add(position);
					AddPercent aPercent = new AddPercent();
					aPercent.flag = position+10000;
					aPercent.number = Integer.valueOf(contact.get(position).getPercent());
					aPercent.start();
				}
			}
		}
		
		return convertView;
	}
	
	private int dip2px(Context context, float dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 10 dip at density 1.5 gives 15.5, which becomes 15.
		return (int) (dipValue * scale + 0.5f);
	}

	class ViewHolder{
		TextView title;
		TextView numberpercent;
		TextView description;
		ImageView imageView;
		ImageView votebutton;
	}
	
	// Sends one handler message per percent point to animate the result row
	private class AddPercent extends Thread{

		private int flag = -1;
		private int number = -1;
		public void run() {
			// Sends number messages 30 ms apart. An interrupt is printed, and the loop goes on.
			// The default -1 sends nothing.
			for(int i = 0;i<number;i++){
				VotePictureActivity.handler.sendEmptyMessage(flag);

				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

		}
	}
}
