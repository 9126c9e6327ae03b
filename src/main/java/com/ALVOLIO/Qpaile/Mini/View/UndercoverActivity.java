/*
 * Shows a two-page mini game screen: a ViewPager holds one grid that opens pictures and one grid
 * that opens answers, with a row of dot indicators under it. onCreate runs initComponent, initData
 * and initListener in that order, because loading and listeners use the views found in
 * initComponent. initData shows the shared wait dialog and starts a G1001 with game type "B". The
 * static UnderHandler fills both grids and the score and count texts when it gets message code 94,
 * and shows a toast for codes 95, 98 and 99. The back key and the action bar both close the screen
 * and switch MainPageActvity's tab.
 */
package com.ALVOLIO.Qpaile.Mini.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mini.Adapter.UndercoverAdapter;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameDetailsContact;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameQuestionContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.G1001;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter.ImageDownloadCallBack;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileGridView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UndercoverActivity extends Activity implements
		OnActionBarListener, OnClickListener {
	/**
	 * Public and static so other code can post to it; initComponent replaces it with a new handler
	 * for each created activity.
	 */
	public static UnderHandler handler;
	/**
	 * Holds the activity only through a WeakReference, so a pending message does not keep a
	 * destroyed activity in memory; each case checks for null before touching views.
	 */
	public static class UnderHandler extends Handler {
		WeakReference<UndercoverActivity> under;

		UnderHandler(UndercoverActivity activity) {
			under = new WeakReference<UndercoverActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UndercoverActivity this_under = under.get();
			switch (msg.what) {
			// Code 94 expects msg.obj to be a MiniGameDetailsContact; both grid adapters are built
			// from the same list, with 0 or 1 as the third argument.
			case 94:
				if (this_under == null)
					break;
				this_under.contact = (MiniGameDetailsContact) msg.obj;
				this_under.imgList = this_under.contact
						.getList();
				this_under.point.setText(this_under.contact
						.getWin_point());
				this_under.num
						.setText(this_under.contact.getToday_totle());
				this_under.adapter_one = new UndercoverAdapter(
						this_under, this_under.imgList, 0);
				this_under.PicGridView
						.setAdapter(this_under.adapter_one);
				this_under.adapter_two = new UndercoverAdapter(
						this_under, this_under.imgList, 1);
				this_under.AnswerGridView
						.setAdapter(this_under.adapter_two);

				// Sizes the page backgrounds to two thirds of the screen plus 18 px. With integer
				// division, a 1280x720 screen gives (1280/3)*2+18 = 852+18 = 870 high and
				// (720/3)*2+18 = 480+18 = 498 wide.
				LayoutParams lp = this_under.img_bg
						.getLayoutParams();
				lp.height = (Global.windowHeight / 3) * 2 + 18;
				lp.width = (Global.windowWidth / 3) * 2 + 18;
				this_under.img_bg.setLayoutParams(lp);
				this_under.img_bg
						.setBackgroundResource(R.drawable.mini_item_one_bg);
				LayoutParams lp3 = this_under.image_bg.getLayoutParams();
				lp3.height = (Global.windowHeight / 3) * 2 + 18;
				lp3.width = (Global.windowWidth / 3) * 2 + 18;
				this_under.image_bg.setLayoutParams(lp3);
				this_under.image_bg
						.setBackgroundResource(R.drawable.mini_item_one_bg);
				// The grids get the same two-thirds size without the 18 px, so each background
				// stays 18 px larger than its grid, e.g. 852x480 inside 870x498.
				LayoutParams lp2 = this_under.PicGridView
						.getLayoutParams();
				lp2.height = (Global.windowHeight / 3) * 2;
				lp2.width = (Global.windowWidth / 3) * 2;
				this_under.PicGridView.setLayoutParams(lp2);
				LayoutParams lp4 = this_under.AnswerGridView
						.getLayoutParams();
				lp4.height = (Global.windowHeight / 3) * 2;
				lp4.width = (Global.windowWidth / 3) * 2;
				this_under.AnswerGridView.setLayoutParams(lp4);
				// The wait dialog is shared through ToolsSystem and may already be gone, so it is
				// dismissed only while it is still showing; each case below does the same.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 95:
				// Code 95 shows the "failmsg" string from the message Bundle. If the activity was
				// collected, the application context is used so the toast still shows.
				if (this_under == null)
					Toast.makeText(
							AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_under,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			// Code 98 shows the R.string.resolve text, falling back to the application context
			// when the activity is gone.
			case 98:
				if (this_under == null)
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_under,
							this_under.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			// Code 99 shows the R.string.timeout text, with the same context fallback.
			case 99:
				if (this_under == null)
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_under,
							this_under.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set only by message 94; it stays null until then and is passed whole to the answer screen.
	 */
	private MiniGameDetailsContact contact;
	private ViewGroup group;
	private RelativeLayout bg;
	private ArrayList<View> pageViews;
	private LayoutInflater inflater;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewPager viewPager;
	private String url;
	private ActionBar actionbar;
	/**
	 * Backs both grids. Grid clicks index into it by position, and the grids have no adapter until
	 * message 94 arrives.
	 */
	private ArrayList<MiniGameQuestionContact> imgList;
	private UndercoverAdapter adapter_one;
	private UndercoverAdapter adapter_two;
	private QpaileGridView PicGridView;
	private QpaileGridView AnswerGridView;
	private RelativeLayout help;
	private ImageView img_bg;
	private RelativeLayout layout_point;
	private RelativeLayout layout_num;
	private TextView point;
	private TextView num;
	private RelativeLayout layout_help;
	private ImageView help_img;
	private TextView help_text;
	private Bitmap bitmap;
	private ImageView img_title;
	private ImageView image_bg;

	/**
	 * Opens the picture screen for the tapped item's image URL with a fade and keeps this activity
	 * open underneath.
	 */
	private OnItemClickListener PicUnder = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			UndercoverActivity.this.startActivity(new Intent(
					UndercoverActivity.this, UndercoverPicActivity.class)
					.putExtra("url", imgList.get(position).getImg()));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	};
	/**
	 * Opens the answer screen with the full contact, the item's title as "idx" and its image URL.
	 * It then finishes this activity, so returning from the answer screen does not land here.
	 */
	private OnItemClickListener AnswerUnder = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			UndercoverActivity.this.startActivity(new Intent(
					UndercoverActivity.this, UndercoverAnswerActivity.class)
					.putExtra("contact", contact).putExtra("idx",
							imgList.get(position).getTitle())
					.putExtra("url", imgList.get(position).getImg()));
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			UndercoverActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mini_undercover);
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

	/**
	 * Drops background drawables and view references so the bitmaps can be freed. This relies on
	 * initComponent having run, because it dereferences every view field and imageViews.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		img_title.setBackgroundResource(0);
		layout_point.setBackgroundResource(0);
		layout_num.setBackgroundResource(0);
		help.setBackgroundResource(0);
		bg.setBackgroundResource(0);
		help_img.setImageBitmap(null);
		pageViews.clear();
		viewPager.removeAllViews();
		group.removeAllViews();
		unbindDrawables(findViewById(R.id.bg));
		for (int i = 0; i < imageViews.length; i++)
			imageViews[i].setBackgroundResource(0);
		System.gc();
	}

	/**
	 * Walks the view tree depth-first and detaches each background's callback before removing
	 * children, so drawables no longer hold a reference back to their views.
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
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		img_title = (ImageView)findViewById(R.id.img_title);
		layout_point = (RelativeLayout) findViewById(R.id.layout_point);
		layout_num = (RelativeLayout) findViewById(R.id.layout_num);
		help = (RelativeLayout) findViewById(R.id.help);
		bg = (RelativeLayout) findViewById(R.id.bg);
		point = (TextView) findViewById(R.id.point);
		num = (TextView) findViewById(R.id.num);
		// Created here, before the pager is built, so the handler exists before initData starts
		// loading.
		handler = new UnderHandler(this);

		// 构造图片列表
		inflater = getLayoutInflater();
		// The order of the two inflated pages matters: index 0 supplies the picture grid and help
		// views, and index 1 supplies the answer grid below.
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.undercover_item_one, null));
		pageViews.add(inflater.inflate(R.layout.undercover_item_two, null));
		imageViews = new ImageView[pageViews.size()];
		// 为每个页面生成一个指示圆点
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Each dot is a fixed 15x15 px view. The first starts selected to match the pager's
			// initial page 0.
			LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
					15, 15);
			searchParams.setMargins(5, 10, 2, 5);
			imageView.setLayoutParams(searchParams);
			imageView.setPadding(0, 0, 0, 0);
			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.point_unselected);
			}
			group.addView(imageViews[i]);
		}
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// Both pages use the same ids (GridView, img_bg), so each lookup must start from its own
		// page view, not from the activity.
		PicGridView = (QpaileGridView) pageViews.get(0).findViewById(R.id.GridView);
		img_bg = (ImageView) pageViews.get(0).findViewById(R.id.img_bg);
		layout_help = (RelativeLayout) pageViews.get(0).findViewById(R.id.layout_help);
		help_img = (ImageView) pageViews.get(0).findViewById(R.id.help_img);
		help_text = (TextView) pageViews.get(0).findViewById(R.id.help_text);
		
		AnswerGridView = (QpaileGridView) pageViews.get(1).findViewById(R.id.GridView);
		image_bg = (ImageView)pageViews.get(1).findViewById(R.id.img_bg);
		
	}

	private void initData() {
		// Requires the launching Intent to carry extras with "url"; that URL is the help image
		// shown by onClick.
		url = getIntent().getExtras().getString("url");
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		img_title.setBackgroundResource(R.drawable.undercover_title);
		layout_point.setBackgroundResource(R.drawable.mini_point);
		layout_num.setBackgroundResource(R.drawable.mini_people_num);
		help.setBackgroundResource(R.drawable.mini_help);
		bg.setBackgroundResource(R.drawable.undercover_bg);

		// 加载数据
		if (ToolsSystem.checkNetWork(UndercoverActivity.this)) {
			ToolsSystem.pbar(UndercoverActivity.this,
					getString(R.string.wait), true);
			// The G1001 is configured through its fields before start(): game type "B" and this
			// activity as context.
			G1001 task = new G1001();
			task.game_type = "B";
			task.context = UndercoverActivity.this;
			task.start();
		} else
			Toast.makeText(UndercoverActivity.this, getString(R.string.wait),
					Toast.LENGTH_SHORT).show();
	}

	// 初始化监听事件
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		PicGridView.setOnItemClickListener(PicUnder);
		AnswerGridView.setOnItemClickListener(AnswerUnder);
		// help and help_text share this activity's onClick, which tells them apart by view id.
		help.setOnClickListener(this);
		help_text.setOnClickListener(this);
	}

	/** 指引页面监听器 */
	class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Marks the dot at the new page index as selected and sets every other dot to unselected,
		 * so exactly one dot is highlighted.
		 */
		@Override
		public void onPageSelected(int page) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[page]
						.setBackgroundResource(R.drawable.point_selected);
				if (page != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.point_unselected);
				}
			}
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled like the back key: it finishes, shows the sliding menu content
		// and switches MainPageActvity to tab 4. When the static instance is null, the activity is
		// fetched through getMainActivity().
		if (position == -1) {
			UndercoverActivity.this.finish();
			MainPageActvity._SlidingMenu.showContent();
			if (MainPageActvity.instance != null)
				MainPageActvity.instance.checkChange(4);
			else
				MainPageActvity.getMainActivity().checkChange(4);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			// The home item does the same but switches to tab 0 instead of 4.
			case R.id.home:
				UndercoverActivity.this.finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null)
					MainPageActvity.instance.checkChange(0);
				else
					MainPageActvity.getMainActivity().checkChange(0);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here (returns true), so the default back handling never runs; other
		// keys fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UndercoverActivity.this.finish();
			MainPageActvity._SlidingMenu.showContent();
			if (MainPageActvity.instance != null)
				MainPageActvity.instance.checkChange(4);
			else
				MainPageActvity.getMainActivity().checkChange(4);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help:
			// Toggles the help panel on page 0: it takes the picture grid's place, and hiding it
			// clears the image so the bitmap can be freed.
			if (layout_help.isShown()) {
				layout_help.setVisibility(View.GONE);
				PicGridView.setVisibility(View.VISIBLE);
				help_img.setImageBitmap(null);
				System.gc();
			} else {
				// Jumps to page 0 first, because the help panel lives on that page.
				viewPager.setCurrentItem(0);
				layout_help.setVisibility(View.VISIBLE);
				PicGridView.setVisibility(View.GONE);
				AsynImageLoader_adapter loader = new AsynImageLoader_adapter(
						UndercoverActivity.this);
				// The URL is stored as the view's tag so the async callback can check that the
				// view still wants this image before setting it.
				help_img.setTag(url);
				if (url != null && !url.equals("")) {
					bitmap = loader
							.loadImage(
									help_img,
									String.valueOf(FilePath.smallImgFolder),
									url, true, false,
									new ImageDownloadCallBack() {
										@Override
										public void onImageDownloaded(
												ImageView imageView,
												Bitmap bitmap) {
											if (imageView.getTag() != null
													&& imageView
															.getTag()
															.equals(url))
												imageView
														.setImageBitmap(bitmap);
										}
									});
					// A bitmap returned directly by loadImage is shown at once; otherwise the
					// callback sets it when the download finishes.
					if (bitmap != null)
						help_img.setImageBitmap(bitmap);
				}
				// The help image gets the same two-thirds screen size as the grids, e.g. 852x480
				// on a 1280x720 screen.
				LayoutParams lp = help_img.getLayoutParams();
				lp.height = (Global.windowHeight / 3) * 2;
				lp.width = (Global.windowWidth / 3) * 2;
				help_img.setLayoutParams(lp);
			}

			break;
		// The help text only closes the panel, doing the same steps as the hide branch of
		// R.id.help.
		case R.id.help_text:
			layout_help.setVisibility(View.GONE);
			PicGridView.setVisibility(View.VISIBLE);
			help_img.setImageBitmap(null);
			System.gc();
			break;
		default:
			break;
		}
	}
}
