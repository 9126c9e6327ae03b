/*
 * Plays an image ad as an automatic slideshow. Each URL in the ADDetailsContact extra becomes an
 * ImageView page in a ViewPager, with a row of dot indicators. Images come from
 * AsynImageLoader_adapter, either returned directly or delivered later through a callback, and the
 * first one to arrive sets pic_download. A Timer ticks every 3 seconds after a 1-second delay;
 * once an image is in and the wait dialog is gone, it messages ImgAutoHandler, which advances one
 * page with a slowed scroller. Past the last page, the handler opens ADImageManualActivity with
 * the same details and finishes this screen, while touches on the pager are consumed so the user
 * cannot swipe.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.FixedSpeedScroller;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ADImageAutoActivity extends Activity implements View.OnTouchListener,
		ActionBar.OnActionBarListener {

	private RelativeLayout layout_bg;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewGroup group;
	/**
	 * Index of the page the slideshow moves to next. It runs from 0 up to the page count, and
	 * reaching the count triggers the switch to the manual view.
	 */
	private int page_no = 0;
	/**
	 * One timer drives the slideshow. It is cancelled on back, on home, at the end of the
	 * slideshow and in onDestroy.
	 */
	private Timer timer = new Timer();
	private ActionBar actionbar;
	private ImgAutoHandler handler;
	private ADDetailsContact contact;
	/**
	 * Set by the first image to arrive, through either the direct return or the download callback.
	 * The timer sends nothing until it is true.
	 */
	private boolean pic_download = false;
	private AsynImageLoader_adapter loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adimg);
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
		timer.cancel();
		// Drops any queued advance messages, so the handler does not act on views after teardown.
		handler.removeCallbacksAndMessages(null);
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		pageViews.clear();
		viewPager.removeAllViews();
		group.removeAllViews();
		unbindDrawables(findViewById(R.id.layout_bg));
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(0);
		}
		System.gc(); // 回收生成的对象，释放内存
	}

	/**
	 * Walks the view tree depth-first. It detaches each background drawable's callback so the
	 * drawable no longer refers to its view, then removes the children of every group.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	private void initComponent() {
		loader = new AsynImageLoader_adapter(ADImageAutoActivity.this);
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		pageViews = new ArrayList<View>();
		handler = new ImgAutoHandler(this);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
	}

	private void initData() {
		// The caller must put the details under the key "details"; the loop below reads its image
		// URL list.
		contact = (ADDetailsContact) getIntent().getExtras().getSerializable(
				"details");
		layout_bg.setBackgroundColor(Color.BLACK);
		// The wait dialog is shown only when there is a network. Without one a toast appears, but
		// the pages are still built with whatever the loader returns.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
		} else {
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
		for (int i = 0; i < contact.getImageUrl().size(); i++) {
			final ImageView api = new ImageView(this);
			final String url = contact.getImageUrl().get(i);
			// The URL tag lets the callback check that this view still belongs to the same URL
			// before it draws the downloaded bitmap.
			api.setTag(url);
			if (url != null && !url.equals("")) {
				Bitmap bitmap = loader.loadImage(api,
						FilePath.bigImgFolder + "", url, true, false,
						new AsynImageLoader_adapter.ImageDownloadCallBack() {
							public void onImageDownloaded(ImageView imageView,
									Bitmap bitmap) {
								if (imageView.getTag() != null
										&& imageView.getTag().equals(url)) {
									Animation alphaAnimation = new AlphaAnimation(
											0.1f, 1.0f);
									alphaAnimation.setDuration(2000); // 设置时间为2秒
									imageView
											.startAnimation(alphaAnimation);
									imageView.setImageBitmap(bitmap);
									pic_download = true;
								}
							}
						});
				// A non-null return means the image was available at once, so it is shown now and
				// the slideshow may start.
				if (bitmap != null) {
					pic_download = true;
					api.setImageBitmap(bitmap);
				}
			}
			api.setScaleType(ImageView.ScaleType.FIT_CENTER);
			pageViews.add(api);
		}
		imageViews = new ImageView[pageViews.size()];
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			// Dots are 15 by 15 pixels, and only the first starts focused, to match page 0.
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageView.setPadding(200, 0, 200, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Example: an image arrives at 0.5 s while the dialog is up. At 1 s the dialog is
		// dismissed but no message is sent; at 4 s the first advance is sent and the pager moves
		// to page 1.
		timer.schedule(new TimerTask() {
			public void run() {
				if (pic_download) {
					if (ToolsSystem.wait_Dialog==null ||!ToolsSystem.wait_Dialog.isShowing()) {
						handler.sendEmptyMessage(0);
					}
			        if(ToolsSystem.wait_Dialog!=null &&ToolsSystem.wait_Dialog.isShowing()){
			        	ToolsSystem.wait_Dialog.dismiss();
			        }
				}
			}
		}, 1000, 3 * 1000);
		actionbar.setTitle(getString(R.string.brand));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Only the dot at the selected position gets the focused drawable and every other dot is
		 * reset, so exactly one dot is lit.
		 */
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {

				if (position == i) {
					imageViews[position]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}

		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截系统back键操作。
			timer.cancel();
			finish();
			b = true;
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Returning true consumes every touch on the pager, so pages change only through the timer.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Cancelling the timer before finishing stops further advance messages to the closing
		// screen.
		if (position == -1) {
			timer.cancel();
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				timer.cancel();
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				// Home also brings the main page's content back into view through its static
				// sliding menu.
				MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}
	}

	private static class ImgAutoHandler extends Handler {
		WeakReference<ADImageAutoActivity> adimage;

		ImgAutoHandler(ADImageAutoActivity activity) {
			adimage = new WeakReference<ADImageAutoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ADImageAutoActivity this_adimage = adimage.get();
			super.handleMessage(msg);
			// Example with 3 pages: messages move page_no from 0 to 1, 2 and then 3. ViewPager
			// clamps item 3 to the last page, so that page stays up for two ticks. The next
			// message finds page_no equal to 3 and opens the manual view.
			if (this_adimage.page_no < this_adimage.imageViews.length) {
				this_adimage.page_no++;
			} else if (this_adimage.page_no == this_adimage.imageViews.length) {
				this_adimage.timer.cancel();
				Intent it = new Intent(this_adimage,
						ADImageManualActivity.class);
				Bundle it_bundle = new Bundle();
				it_bundle.putSerializable("details", this_adimage.contact);
				it.putExtras(it_bundle);
				this_adimage.startActivity(it);
				this_adimage.finish();
				this_adimage.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			// 通过反射替换ViewPager的滚动器以控制翻页速度
			try {
				// Replaces the pager's private mScroller field by reflection with a
				// FixedSpeedScroller using 1000 ms and an accelerating curve, so each automatic
				// turn takes one second. If the field cannot be read or set, the exception is
				// ignored and the default scroller stays. A new scroller is made on every message.
				Field mField = ViewPager.class.getDeclaredField("mScroller");
				mField.setAccessible(true);
				FixedSpeedScroller mScroller = new FixedSpeedScroller(
						this_adimage.viewPager.getContext(),
						new AccelerateInterpolator());
				mField.set(this_adimage.viewPager, mScroller);
				mScroller.setmDuration(1000);
			} catch (Exception e) {
			}
			this_adimage.viewPager.setCurrentItem(this_adimage.page_no);
		}
	}

}
