/*
 * Shows one casual mini game on two swipeable pages: the first holds the game picture and a help
 * image loaded on demand, the second holds the question text and a list of answers. onCreate looks
 * up the views, starts a G1001 task for game type "C" when a network is available, and wires the
 * listeners. The static CasualHander fills the texts, the picture and the answer list when it gets
 * a message with what 94. Tapping an answer opens CasualResultActivity with that answer's idx and
 * the whole details object, then closes this screen. Back, the back icon and the home item each
 * finish and switch the main page, with different checkChange values.
 */
package com.ALVOLIO.Qpaile.Mini.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mini.Adapter.MiniQuestionAdapter;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameDetailsContact;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameQuestionContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.G1001;
import com.ALVOLIO.Qpaile.Tools.AsynImage;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.ToolsPicture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CasualActivity extends Activity implements
		ActionBar.OnActionBarListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private String url;
	private ActionBar actionbar;
	/**
	 * Public and static, so any class can reach it as CasualActivity.handler without a reference
	 * to this activity; each run of initComponent replaces it with a new handler for the new
	 * instance.
	 */
	public static CasualHander handler;
	private MiniGameDetailsContact contact;
	private ImageView img_title, img, help_img, casual_bg;
	private RelativeLayout bg, layout_point, layout_num, help, layout_help;
	private TextView point, num, Question, help_text;
	private MiniQuestionAdapter adapter;
	private ListView list;
	/**
	 * Starts empty and is replaced by the details' own list when message 94 arrives; onItemClick
	 * indexes it by list position, so it must be the same list the adapter was built from.
	 */
	private ArrayList<MiniGameQuestionContact> AnswerList;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	/**
	 * One indicator dot per page, in page order.
	 */
	private ImageView[] imageViews;
	private ViewGroup group;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mini_casual);
		// initComponent has to run first, because initData and initListener use the views it looks
		// up.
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
		// The handler produces res; the null and isRecycled checks ensure it is recycled only once
		// before the reference is dropped.
		if (res != null && !res.isRecycled()) {
			res.recycle();
			res = null;
		}
		// Dropping the image and background references lets those drawables and bitmaps be
		// collected along with this activity.
		img.setImageBitmap(null);
		help_img.setImageBitmap(null);
		casual_bg.setBackgroundResource(0);
		bg.setBackgroundResource(0);
		layout_point.setBackgroundResource(0);
		layout_num.setBackgroundResource(0);
		layout_help.setBackgroundResource(0);
		help.setBackgroundResource(0);
		img_title.setBackgroundResource(0);
		
		pageViews.clear();
		viewPager.removeAllViews();
		group.removeAllViews();
		AnswerList.clear();
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(0);
		}
		System.gc();
	}

	private void initComponent() {
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		bg = (RelativeLayout) findViewById(R.id.bg);
		layout_point = (RelativeLayout) findViewById(R.id.layout_point);
		layout_num = (RelativeLayout) findViewById(R.id.layout_num);
		help = (RelativeLayout) findViewById(R.id.help);
		img_title = (ImageView) findViewById(R.id.img_title);
		point = (TextView) findViewById(R.id.point);
		num = (TextView) findViewById(R.id.num);
		handler = new CasualHander(this);
		AnswerList = new ArrayList<MiniGameQuestionContact>();
		inflater=getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Page 0 holds the game picture and help views, and page 1 holds the question and answer
		// list; the lookups at the end of this method depend on this order.
		pageViews.add(inflater.inflate(R.layout.casual_item_one, null));
		pageViews.add(inflater.inflate(R.layout.casual_item_two, null));
		imageViews = new ImageView[pageViews.size()];
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager=(ViewPager) findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(15, 15);
			searchParams.setMargins(5, 10, 2, 5);
			imageView.setLayoutParams(searchParams);
			imageView.setPadding(0, 0, 0, 0);
			imageViews[i] = imageView;
			// Only the first dot starts out selected, because the pager opens on page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_unselected);
			}
			group.addView(imageViews[i]);
		}
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// These views live inside the inflated pages, not in the activity layout, so they are
		// found through pageViews rather than through the activity's findViewById.
		img = (ImageView) pageViews.get(0).findViewById(R.id.img);
		casual_bg=(ImageView) pageViews.get(0).findViewById(R.id.casual_bg);
		help_text=(TextView) pageViews.get(0).findViewById(R.id.help_text);
		layout_help = (RelativeLayout) pageViews.get(0).findViewById(
				R.id.layout_help);
		help_img = (ImageView) pageViews.get(0).findViewById(R.id.help_img);
		list = (ListView) pageViews.get(1).findViewById(R.id.list);
		Question = (TextView) pageViews.get(1).findViewById(R.id.question);
	}

	private void initData() {
		// The launching Intent must carry extras with a "url" string; it is used later as the help
		// image address and as the tag that matches download callbacks.
		url = getIntent().getExtras().getString("url");
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		bg.setBackgroundResource(R.drawable.casual_bg);
		layout_point.setBackgroundResource(R.drawable.mini_point);
		layout_num.setBackgroundResource(R.drawable.mini_people_num);
		help.setBackgroundResource(R.drawable.mini_help);
		img_title.setBackgroundResource(R.drawable.casual_title);
		// The G1001 task starts only when a network is available, with game_type "C" and this
		// activity as its context; otherwise a toast is shown and nothing is loaded.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			G1001 task = new G1001();
			task.context = this;
			task.game_type = "C";
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.wait),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		help.setOnClickListener(this);
		help_text.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	/**
	 * res holds the picture produced for page 0 and is recycled in onDestroy; bitmap holds the
	 * last help image the loader returned directly.
	 */
	private Bitmap res;
	private Bitmap bitmap;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help: {
			// The help button toggles. An open help panel is hidden and the game picture shown
			// again; otherwise the pager jumps to page 0, where the panel lives, and the panel
			// replaces the picture.
			if (layout_help.isShown()) {
				layout_help.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				// Releasing the help bitmap on close lets it be reclaimed; the next open loads it
				// again.
				help_img.setImageBitmap(null);
				System.gc();
			} else {
				viewPager.setCurrentItem(0);
				layout_help.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				AsynImageLoader_adapter loader = new AsynImageLoader_adapter(
						this);
				

	
			
				// Tagging the view with the current url lets the callback ignore a download that
				// finishes after the view was tagged with another address.
				help_img.setTag(url);
				if(url!=null&&!url.equals("")){
				// The loader can hand back a bitmap at once, which is shown straight away; the
				// callback covers an image that arrives later.
				bitmap = loader.loadImage(
						help_img,
						String.valueOf(FilePath.smallImgFolder), url, true, false,
						new AsynImageLoader_adapter.ImageDownloadCallBack() {

							@Override
							public void onImageDownloaded(ImageView imageView,
									Bitmap bitmap) {
								if (imageView.getTag() != null
										&& imageView.getTag().equals(url)) {
									imageView.setImageBitmap(bitmap);
								}
							}

						});
				if(bitmap!=null){
					help_img.setImageBitmap(bitmap);
				}
				}
				// The help image is sized to two thirds of the window in each dimension, the same
				// as the game picture the handler sets.
				ViewGroup.LayoutParams lp = help_img.getLayoutParams();
				lp.height = (int) (Global.windowHeight / 3 * 2);
				lp.width = (int) (Global.windowWidth / 3 * 2);
				help_img.setLayoutParams(lp);
			}
		}
			break;
		case R.id.help_text:
			// Tapping the help text closes the panel the same way the help button does when the
			// panel is open.
			layout_help.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			help_img.setImageBitmap(null);
			System.gc();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The contact extra works because MiniGameDetailsContact is Serializable, and position
		// maps straight into AnswerList because the adapter was built from that list.
		startActivity(new Intent(this, CasualResultActivity.class).putExtra(
				"idx", AnswerList.get(position).getIdx()).putExtra("contact",contact));
		
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		// Because this screen finishes here, going back from the result screen does not return to
		// this question.
		finish();
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the action bar's back icon
		if (position == -1) {
			finish();
			// Back reopens the main content with checkChange(4), while the home item below uses
			// checkChange(0); MainPageActvity.instance is used when set, otherwise
			// getMainActivity().
			MainPageActvity._SlidingMenu.showContent();
			if(MainPageActvity.instance!=null){
				MainPageActvity.instance.checkChange(4);
			}else{
				MainPageActvity.getMainActivity().checkChange(4);
			}
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance!=null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			default:
				break;
			}
		}

	}

	public static class CasualHander extends Handler {
		/**
		 * Held weakly so a pending message does not keep a finished activity alive; get() returns
		 * null once the activity has been collected.
		 */
		WeakReference<CasualActivity> casual;

		CasualHander(CasualActivity activity) {
			casual = new WeakReference<CasualActivity>((CasualActivity) activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CasualActivity this_casual = casual.get();
			// Cases 94 and 0 need the activity and do nothing without it. The failure cases 95, 98
			// and 99 still show a toast through the application context and dismiss the wait
			// dialog.
			switch (msg.what) {
			case 94:
				if (this_casual == null)
					break;
				// Message 94 carries a MiniGameDetailsContact in obj; its question list replaces
				// AnswerList, so the empty list built in initComponent is dropped.
				this_casual.contact = (MiniGameDetailsContact) msg.obj;
				this_casual.AnswerList = this_casual.contact.getList();
				this_casual.point.setText(this_casual.contact.getWin_point());
				this_casual.num.setText(this_casual.contact.getToday_totle());
				this_casual.Question.setText(this_casual.getString(R.string.question)
						+ this_casual.contact.getQuestion());
				// The file name is the text after the last slash of the image address, so
				// "pics/game.png" gives "game.png"; with no slash, lastIndexOf returns -1 and the
				// whole string is used.
				String name = this_casual.contact.getImg().substring(
						this_casual.contact.getImg().lastIndexOf("/") + 1);
				this_casual.res = AsynImage.showImageAsyn(
						this_casual,
						String.valueOf(FilePath.bigImgFolder
								+ "/"
								+ name),
						this_casual.contact.getImg(), "casual");
				// toRoundCorner gets the path with "1" put before the name, for example
				// "1game.png". img then shows the bitmap read from ImageMemoryCache under that
				// same path, not res itself.
				if (this_casual.res != null) {
					this_casual.res = ToolsPicture.toRoundCorner(this_casual, this_casual.res, 40, String.valueOf(FilePath.bigImgFolder + "/" + "1" +name));
					ViewGroup.LayoutParams lp = this_casual.img
							.getLayoutParams();
					lp.height = (int) (Global.windowHeight / 3 * 2);
					lp.width = (int) (Global.windowWidth / 3 * 2);
				 	this_casual.img.setImageBitmap(ImageMemoryCache.getCache(this_casual).getBitmapFromCache(String.valueOf(FilePath.bigImgFolder + "/" + "1" +name)));
					this_casual.img.setScaleType(ImageView.ScaleType.FIT_XY);
					this_casual.img.setLayoutParams(lp);
					
					ViewGroup.LayoutParams lp1 = this_casual.casual_bg
							.getLayoutParams();
					// The frame behind the picture is 12 pixels larger than img in each dimension,
					// so it shows as a border around the picture.
					lp1.height = (int) (Global.windowHeight / 3 * 2+12);
					lp1.width = (int) (Global.windowWidth / 3 * 2+12);
					this_casual.casual_bg.setLayoutParams(lp1);
					this_casual.casual_bg.setBackgroundResource(R.drawable.mini_item_one_bg);
					// In this case the wait dialog is dismissed only when a picture was obtained;
					// the adapter below is set either way.
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
				}
				this_casual.adapter = new MiniQuestionAdapter(this_casual,
						this_casual.AnswerList);
				this_casual.list.setAdapter(this_casual.adapter);
				break;
			// The failure text arrives in the message's data bundle under "failmsg".
			case 95:
				if (this_casual == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_casual, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 98:
				if (this_casual == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_casual, this_casual.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 99:
				if (this_casual == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_casual, this_casual.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			// Repeats the picture steps of case 94 using the contact already stored, so a 94
			// message must have set contact before this case runs.
			case 0: {
				if (this_casual == null)
					break;
				String name_succ = this_casual.contact.getImg().substring(
						this_casual.contact.getImg().lastIndexOf("/") + 1);
				this_casual.res = AsynImage.showImageAsyn(
						this_casual,
						String.valueOf(FilePath.bigImgFolder
								+ "/"
								+ name_succ),
						this_casual.contact.getImg(), "casual");
				this_casual.res = ToolsPicture.toRoundCorner(this_casual, this_casual.res, 40, String.valueOf(FilePath.bigImgFolder + "/" + "1" + name_succ));
				ViewGroup.LayoutParams lp = this_casual.img
						.getLayoutParams();
				lp.height = (int) (Global.windowHeight / 3 * 2);
				lp.width = (int) (Global.windowWidth / 3 * 2);
				this_casual.img.setImageBitmap(ImageMemoryCache.getCache(this_casual).getBitmapFromCache(String.valueOf(FilePath.bigImgFolder + "/" + "1" + name_succ)));
				this_casual.img.setScaleType(ImageView.ScaleType.FIT_XY);
				this_casual.img.setLayoutParams(lp);
				
				ViewGroup.LayoutParams lp1 = this_casual.casual_bg
						.getLayoutParams();
				lp1.height = (int) (Global.windowHeight / 3 * 2+12);
				lp1.width = (int) (Global.windowWidth / 3 * 2+12);
				this_casual.casual_bg.setLayoutParams(lp1);
				this_casual.casual_bg.setBackgroundResource(R.drawable.mini_item_one_bg);
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
			}
			break;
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
		public void onPageSelected(int page) {
			for (int i = 0; i < imageViews.length; i++) {
				// Marks the chosen page's dot as selected and every other dot as unselected, so
				// exactly one dot shows as current.
				imageViews[page].setBackgroundResource(R.drawable.point_selected);
				if (page != i) {
					imageViews[i].setBackgroundResource(R.drawable.point_unselected);
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		// The hardware back key behaves like the action bar's back icon and returns true, so the
		// default back handling does not also run.
		case KeyEvent.KEYCODE_BACK: {
			finish();
			MainPageActvity._SlidingMenu.showContent();
			if(MainPageActvity.instance!=null){
				MainPageActvity.instance.checkChange(4);
			}else{
				MainPageActvity.getMainActivity().checkChange(4);
			}
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			res = true;
		}
			break;
		default:
			// Any other key keeps the default behaviour.
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}
}
