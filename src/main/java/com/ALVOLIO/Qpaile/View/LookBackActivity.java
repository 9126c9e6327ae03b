/*
 * A start-up screen showing a three-page ViewPager carousel with a row of indicator bars and a
 * back button. The first page is an inflated layout with an optional watermark; the other two are
 * ImageViews filled by AsynImageLoader from the big-image folder. A Timer posts top_refresh every
 * five seconds to LBHandler on the main thread, which advances page_no cyclically and scrolls with
 * a slowed scroller. GuidePageChangeListener updates page_no and the indicators when the user
 * swipes, so auto-advance continues from the chosen page. onDestroy stops the timer and drops
 * queued messages before releasing drawables.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.FixedSpeedScroller;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LookBackActivity extends Activity implements View.OnClickListener {
	private LayoutInflater inflater;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	/**
	 * One indicator per page, at the same index as in pageViews.
	 */
	private ImageView[] imageViews;
	// 包裹滑动图片LinearLayout
	private ViewGroup group;
	// 包裹滑动图片
	private ViewPager viewPager;
	
	/**
	 * Current page index, written by both the auto-advance handler and the swipe listener.
	 */
	private int page_no = 0;
	
	private AsynImageLoader loader;
	
	private static final int top_refresh = 100;
	
	/**
	 * The Timer runs on its own thread, so it only posts messages; the actual page change happens
	 * in LBHandler, which is created on the main thread in initComponent.
	 */
	private Timer timer;
	private LBHandler handler;
	
	private ImageView layout_bg,back,logo,img_logo,img_message;
	private TextView version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookback);
		initComponent();
		initData();
		initListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling first stops new ticks; removeMessages then discards any top_refresh already
		// queued.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(top_refresh);
		
		layout_bg.setBackgroundColor(0);
		
		logo.setBackgroundResource(0);
		img_logo.setBackgroundResource(0);
		img_message.setBackgroundResource(0);
		
		back.setBackgroundResource(0);
		
		pageViews.clear();
		group.removeAllViews();
		viewPager.removeAllViews();
		
		for(int i=0;i<imageViews.length;i++) {
			imageViews[i].setBackgroundResource(0);
		}
		System.gc();
	}
	
	public static class LBHandler extends Handler{
		
		/**
		 * A weak reference keeps queued messages from holding the activity alive.
		 */
		WeakReference<LookBackActivity> lookback;
		
		LBHandler(LookBackActivity theActivity) {
			this.lookback = new WeakReference<LookBackActivity>(theActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LookBackActivity this_lookback = lookback.get();
			
			switch(msg.what) {
			case top_refresh:
				// With three pages the index steps 0, 1, 2, then 3 reaches size() and wraps back
				// to 0.
				this_lookback.page_no+=1;
				
				if(this_lookback.page_no>=this_lookback.pageViews.size()) {
					this_lookback.page_no=0;
				}
				
				// swap in a slower scroller so the auto page change animates smoothly
				try {
					Field mField;
					// Reflection replaces the ViewPager's private mScroller with a
					// FixedSpeedScroller on every tick. Any exception is ignored, so the page
					// still changes with the default scroller.
					mField = ViewPager.class.getDeclaredField("mScroller");
					mField.setAccessible(true);
					FixedSpeedScroller mScroller = new FixedSpeedScroller(this_lookback.viewPager.getContext(), new AccelerateInterpolator());
					mField.set(this_lookback.viewPager, mScroller);
					// The 1000 ms duration applies to the setCurrentItem scroll just below.
					mScroller.setmDuration(1000);// 1000ms
				} catch (Exception e) {}
				
				this_lookback.viewPager.setCurrentItem(this_lookback.page_no);
				break;
			}
		}
	}
	
	private void initComponent() {
		
		layout_bg = (ImageView) findViewById(R.id.layout_bg);
		
		logo = (ImageView) findViewById(R.id.logo);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		img_message = (ImageView) findViewById(R.id.img_message);
		
		back = (ImageView) findViewById(R.id.back);
		
		version = (TextView) findViewById(R.id.version);
		
		loader = new AsynImageLoader();
		
		handler = new LBHandler(this);
		
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.lockback_item, null));
		ImageView logo_w = (ImageView) pageViews.get(0).findViewById(R.id.logo_Watermark);
		if(Global.market.equals("157")) {
			logo_w.setBackgroundResource(R.drawable.logo_360);
    	}
		
		ImageView img1 = new ImageView(this);
		loader.showImageAsyn(this, img1, String.valueOf(FilePath.bigImgFolder), 0, "/" + Global.Begin_name, false, false);
		pageViews.add(img1);
		
		ImageView img2 = new ImageView(this);
		loader.showImageAsyn(this, img2, String.valueOf(FilePath.bigImgFolder), 0, "/" + Global.popup_name, false, false);
		pageViews.add(img2);
		
		// Sized from pageViews, so three pages give three bars with the first marked lb_true.
		imageViews = new ImageView[pageViews.size()];
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 5,1.0f);
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(200, 0, 200, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.lb_true);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.lb_false);
			}
			group.addView(imageViews[i]);
		}
		
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		if(pageViews!=null) {
			if(pageViews.size()>0) {
				timer = new Timer();
				// The first tick fires after 5000 ms and repeats every 5000 ms until onDestroy
				// cancels it.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(top_refresh);
					}
				}, 5000, 5000);
			}
		}
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {
			
			for (int i = 0; i < imageViews.length; i++) {
				if(position == i){
					// Syncing page_no here makes the next timer tick continue from the page the
					// user swiped to.
					page_no = i;
					imageViews[position].setBackgroundResource(R.drawable.lb_true);
				}else{
					imageViews[i].setBackgroundResource(R.drawable.lb_false);
				}
			}
			// Reapplies the watermark drawable whenever the first page is selected again.
			if(position == 0) {
				ImageView logo_w = (ImageView) pageViews.get(position).findViewById(R.id.logo_Watermark);
				if(Global.market.equals("157")) {
					logo_w.setBackgroundResource(R.drawable.logo_360);
		    	}
			}
		}
	}

	private void initData() {
		
		layout_bg.setBackgroundColor(0xffe9e9e9);
		logo.setBackgroundResource(R.drawable.qs_logo);
		
		img_logo.setBackgroundResource(R.drawable.tb_kaiji);
		img_message.setBackgroundResource(R.drawable.wz_kaiji);
		
		back.setBackgroundResource(R.drawable.left_topad_back);
		
		// Shows the app version taken from the current user record.
		version.setText("Copyright © 2013 Qpaile Ver"+UserContact.getUser().getApp_version());
	}
	
	private void initListener() {
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}
}
