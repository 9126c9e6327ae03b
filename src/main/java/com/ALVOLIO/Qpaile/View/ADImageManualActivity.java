/*
 * Shows an ad's images as swipeable ViewPager pages with a row of dot indicators, then sends the
 * user on to a follow-up screen. onCreate calls initComponent, initData and initListener in that
 * order, because initData fills the page list and the loader that initComponent creates. Next()
 * chooses the follow-up screen and then finishes this one. The chosen screen is the app-detail
 * screen for the ad's own app, else one drawn at random from Global.app_List, else the web,
 * question, vote or photo-upload screen, else none. The static handler takes the message codes
 * that background work posts, and holds the activity only weakly.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1011;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ADImageManualActivity extends Activity implements
		 ActionBar.OnActionBarListener {
	private RelativeLayout layout_bg;
	/**
	 * Static and replaced on every onCreate, so code outside the activity reaches only the newest
	 * instance through it.
	 */
	public static ImageManualHandler handler;
	/**
	 * Read only by Next here; while it is true, Next skips the ad's own app branch even when the
	 * ad has an app.
	 */
	public static boolean isClickDownload = false;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	/**
	 * One dot per page, at the same index as pageViews, so onPageSelected can match a page
	 * position to its dot.
	 */
	private ImageView[] imageViews;
	// 包裹滑动图片LinearLayout
	private ViewGroup group;
	// 滑动图片
	private ViewPager viewPager;
	private ADDetailsContact contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adimg);
		initComponent();
		initData();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ADImageManualActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ADImageManualActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops backgrounds, the page list and all child views so the image bitmaps lose their
		// references once the activity is gone.
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		pageViews.clear();
		viewPager.removeAllViews();
		group.removeAllViews();
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(0);
		}
		System.gc();
	}

	private ActionBar actionbar;
	private AsynImageLoader_adapter loader;

	private void initComponent() {
		loader = new AsynImageLoader_adapter(this);
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		pageViews = new ArrayList<View>();
		handler = new ImageManualHandler(ADImageManualActivity.this);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
	}

	private void initData() {
		// Requires the extras to hold an ADDetailsContact under "details". The screens Next opens
		// receive it under "detail" instead.
		contact = (ADDetailsContact) getIntent().getExtras().getSerializable(
				"details");
		layout_bg.setBackgroundColor(Color.BLACK);
		if (ToolsSystem.checkNetWork(ADImageManualActivity.this)) {

			// The A1011 task starts only when the network is up and the ad is still unread
			// (is_read "0"). Without network only a toast appears, and the pages are still built.
			if (contact.getIs_read().equals("0")) {
				A1011 mA1011 = new A1011();
				mA1011.context = ADImageManualActivity.this;
				mA1011.adidx = contact.getIdx();
				mA1011.cpx = "1";
				mA1011.start();
			}
		} else {
			Toast.makeText(ADImageManualActivity.this,
					getString(R.string.wait), Toast.LENGTH_SHORT).show();
		}
		for (int i = 0; i < contact.getImageUrl().size(); i++) {
			ImageView iv = new ImageView(ADImageManualActivity.this);
			final String url = contact.getImageUrl().get(i);
			// The URL is stored as the tag so the async callback can check that the view still
			// belongs to the same URL before it sets the bitmap.
			iv.setTag(url);
			if (url != null && !url.equals("")) {
				// A non-null return is shown at once. Otherwise the picture arrives through the
				// callback and fades in over 2000 ms from alpha 0.1. A null or empty URL still
				// yields a page, left blank.
				Bitmap bmp = loader.loadImage(iv,
						FilePath.bigImgFolder + "", url, true, false,
						new AsynImageLoader_adapter.ImageDownloadCallBack() {
							@Override
							public void onImageDownloaded(ImageView imgView,
									Bitmap bmp) {
								if (imgView.getTag() != null
										&& imgView.getTag().equals(url)) {
									AlphaAnimation animation = new AlphaAnimation(
											0.1f, 1.0f);
									animation.setDuration(2000);
									imgView.startAnimation(animation);
									imgView.setImageBitmap(bmp);
								}
							}
						});
				if (bmp != null) {
					iv.setImageBitmap(bmp);
				}
			}
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			pageViews.add(iv);
		}

		// Sized after the page loop, so there is exactly one indicator for each page, including
		// blank ones.
		imageViews = new ImageView[pageViews.size()];

		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(ADImageManualActivity.this);
			// Each dot is 15×15 px with 200 px of horizontal padding. Only the first dot starts in
			// the focused drawable, which matches the pager's initial page 0.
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
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		if (contact.getIs_read().equals("0")) {
			// An unread ad opens on its last page; with 3 images the pager starts at item 2.
			viewPager.setCurrentItem(imageViews.length - 1);
		}
		actionbar.setTitle(getString(R.string.brand));
		actionbar.setIcon(ADImageManualActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Next, R.id.next);
	}

	private void initListener() {
		actionbar.setOnActionBarListener(ADImageManualActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true, so the platform's default back handling never runs.
		// Any other key goes to the superclass.
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the action bar's own home icon
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// Falls back to MainPageActvity.getMainActivity() when the static instance is null, so
			// the main screen is switched to tab 0 either way.
			if (MainPageActvity.instance != null) {
				MainPageActvity.instance.checkChange(0);
			} else {
				MainPageActvity.getMainActivity().checkChange(0);
			}
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}

				break;
			case R.id.next:
				Next();
				break;
			}
		}
	}

	public void Next() {
		// The branches are tried strictly in this order, and every branch that opens a screen also
		// finishes this one.
		if (contact.isHasApp() && !isClickDownload) {

			Intent intent_next = new Intent(ADImageManualActivity.this,
					AppsDetailActivity.class);
			intent_next.putExtra("app", "1");
			intent_next.putExtra("name", contact.getApp_title());
			intent_next.putExtra("number", contact.getApp_point());
			intent_next.putExtra("money", contact.getApp_coin());
			// This branch passes the whole image URL list as "thumbnail", tag 2, and the ad's
			// app_idx. The random branch below passes a string thumbnail, tag 1 and the entry's
			// "seq" as id.
			intent_next.putExtra("thumbnail", contact.getImageUrl());
			intent_next.putExtra("icon", contact.getIcon());
			intent_next.putExtra("description", contact.getApp_description());
			intent_next.putExtra("tag", 2);
			intent_next.putExtra("market_id", "0");
			intent_next.putExtra("detail", contact);
			intent_next.putExtra("id", "");
			intent_next.putExtra("app_idx", contact.getApp_idx());
			ADImageManualActivity.this.startActivity(intent_next);
			ADImageManualActivity.this.finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if (!Global.app_List.isEmpty()) {
			Random random = new Random();
			// Picks an index from 0 to size-1; a list of 4 gives 0 to 3. The chosen map must hold
			// non-null name, number, money, thumbnail, icon, description and seq, because each is
			// read with toString().
			int cnt = random.nextInt(Global.app_List.size());
			HashMap<String, Object> index = Global.app_List.get(cnt);

			Intent intent_next = new Intent(ADImageManualActivity.this,
					AppsDetailActivity.class);
			intent_next.putExtra("app", "1");
			intent_next.putExtra("name", index.get("name").toString());
			intent_next.putExtra("number", index.get("number").toString());
			intent_next.putExtra("money", index.get("money").toString());
			intent_next.putExtra("thumbnail",
					index.get("thumbnail").toString());
			intent_next.putExtra("icon", index.get("icon").toString());
			intent_next.putExtra("description", index.get("description")
					.toString());
			intent_next.putExtra("tag", 1);
			intent_next.putExtra("market_id", "0");
			intent_next.putExtra("detail", contact);
			intent_next.putExtra("id", index.get("seq").toString());
			ADImageManualActivity.this.startActivity(intent_next);
			ADImageManualActivity.this.finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			if (contact.isHasWeb()) {
				Intent intent = new Intent(ADImageManualActivity.this,
						ADWebActivity.class);
				intent.putExtra("detail", contact);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (contact.isHasQuestion()) {
				Intent intent = new Intent(ADImageManualActivity.this,
						ADQuestionActivity.class);
				intent.putExtra("detail", contact);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (contact.isHasVote()) {
				Intent intent = new Intent(ADImageManualActivity.this,
						ADVoteActivity.class);
				intent.putExtra("detail", contact);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (contact.getUfile_upload().equals("1")) {
				Intent intent = new Intent(ADImageManualActivity.this,
						PhotoWallActivity.class);
				intent.putExtra("detail", contact);
				intent.putExtra("tag", "other");
				startActivity(intent);
				finish();

			} else {
				// When no follow-up screen applies, is_to_game "1" asks the main activity to jump
				// to "Game" before finishing. That step is skipped if the static instance is null.
				if (contact.getIs_to_game().equals("1")) {
					if (MainPageActvity.instance != null) {
						MainPageActvity.instance.JumpShuang("Game");
					}
				}
				finish();
			}
		}
	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Resets every dot and focuses only the selected one. This assumes page positions run
			// from 0 to imageViews.length - 1.
			for (int i = 0; i < imageViews.length; i++) {
				if (arg0 == i) {
					imageViews[arg0]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}

	}

	public static class ImageManualHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep a finished activity in memory. Each case
		 * checks for null before using it.
		 */
		WeakReference<ADImageManualActivity> adimage;

		ImageManualHandler(ADImageManualActivity adimg) {
			adimage = new WeakReference<ADImageManualActivity>(adimg);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			ADImageManualActivity this_adimage = adimage.get();
			switch (message.what) {
			// Code 93 runs Next on the live activity and does nothing once the activity has been
			// collected.
			case 93:
				if (this_adimage != null) {
					this_adimage.Next();
				}
				break;
			// Code 94 expects a MoneyChangeContact in message.obj and closes the shared wait
			// dialog before showing the bonus.
			case 94:
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				MoneyChangeContact contact = (MoneyChangeContact) message.obj;
				if (this_adimage != null) {
					ToolsSystem.showBonus(this_adimage, contact.getPoint(),
							contact.getCoin());
				}
				if (this_adimage != null
						&& this_adimage.contact.getIs_read().equals("0")) {
					// tell the ad list that this ad has now been read
					Message msg = new Message();
					// The ad's idx goes in obj so ADFragment.handler can find the entry. This
					// happens only while this contact still reports is_read "0".
					msg.what = 93;
					msg.obj = this_adimage.contact.getIdx();
					ADFragment.handler.sendMessage(msg);
				}
				break;
			// Code 95 shows the "failmsg" string from the message's data bundle, using the
			// application context when the activity is gone, then closes the wait dialog.
			case 95:
				if (this_adimage == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							message.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adimage,
							message.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Codes 98 and 99 differ only in the string resource shown: resolve or timeout.
			case 98:
				if (this_adimage == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adimage,
							this_adimage.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if (this_adimage == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adimage,
							this_adimage.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
