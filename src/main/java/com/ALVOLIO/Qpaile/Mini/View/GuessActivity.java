/*
 * Shows a picture puzzle screen: a detail request is started on create, and the handler turns the
 * returned image into nine shuffled tiles with gaps and rounded corners, shown with a question
 * list on a two-page pager. GuessHandler receives results through the static handler field and
 * writes straight into the activity's fields, so those fields must be set up by initComponent
 * before any message arrives. ImageRect and add2Bitmap share rectW, rectH and resultList, which
 * the handler's shuffle loop fills before the grid is joined. Picking a question opens
 * GuessResultActivity; back and home finish this screen and switch the main page.
 */
package com.ALVOLIO.Qpaile.Mini.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import java.util.Random;

/**
 * Acts as its own listener for the action bar, the question list and the help controls;
 * initListener wires all of them.
 */
public class GuessActivity extends Activity implements ActionBar.OnActionBarListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ActionBar actionbar;
	/**
	 * imgview, guess_bg, help_img and help_text live inside the first pager page, not the activity
	 * layout, so they are looked up from pageViews.get(0).
	 */
	private ImageView imageView, imgview, guess_bg, help_img, title;
	/**
	 * One dot indicator per pager page, so its length equals pageViews.size(), which is two here.
	 */
	private ImageView[] imageViews;
	private RelativeLayout layout_bg, help, layout_point, layout_num,
			layout_help;
	private TextView point, num, help_text;
	private Paint p;
	private Canvas g;
	/**
	 * myRect holds the last tile cut by ImageRect and result the last grid built by add2Bitmap;
	 * onDestroy recycles both.
	 */
	private Bitmap myRect, res, res_succ, result, bitmap;
	/**
	 * Nine slots of the 3x3 puzzle; the shuffle loop fills each slot once before add2Bitmap reads
	 * all nine.
	 */
	private Bitmap[] resultList = new Bitmap[9];
	/**
	 * Tile size written by ImageRect and read back by the shuffle loop to place the next tile.
	 */
	private int rectW, rectH;
	private LayoutInflater inflater;
	private ArrayList<View> pageViews;
	private ViewGroup group;
	private ViewPager viewPager;
	/**
	 * Assigned in initComponent, so each new instance replaces the handler of any earlier one.
	 */
	public static GuessHandler handler;
	private MiniGameDetailsContact contact;
	private ArrayList<MiniGameQuestionContact> QuestionList;
	private ListView list;
	private MiniQuestionAdapter adapter;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mini_guess);
		// Order matters: initData and initListener use views and lists that initComponent creates.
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
		// Bitmaps are recycled only if present and still live, so a second recycle or a null field
		// is skipped.
		if (myRect != null && !myRect.isRecycled()) {
			myRect.recycle();
			myRect = null;
		}
		if (result != null && !result.isRecycled()) {
			result.recycle();
			result = null;
		}
		imgview.setImageBitmap(null);
		help_img.setImageBitmap(null);
		layout_help.setBackgroundResource(0);
		guess_bg.setBackgroundResource(0);
		layout_bg.setBackgroundResource(0);
		layout_point.setBackgroundResource(0);
		layout_num.setBackgroundResource(0);
		help.setBackgroundResource(0);
		title.setBackgroundResource(0);
		// Clearing pages, the pager, the dot group and the list drops view references before the
		// tile bitmaps below are recycled.
		pageViews.clear();
		viewPager.removeAllViews();
		group.removeAllViews();
		QuestionList.clear();
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(0);
		}
		for (int j = 0; j < resultList.length; j++) {
			if (resultList[j] != null && !resultList[j].isRecycled()) {
				resultList[j].recycle();
				resultList[j] = null;
			}
		}
		System.gc();
	}

	private void initComponent() {
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		layout_bg = (RelativeLayout) findViewById(R.id.bg);
		point = (TextView) findViewById(R.id.point);
		num = (TextView) findViewById(R.id.num);
		help = (RelativeLayout) findViewById(R.id.help);
		layout_point = (RelativeLayout) findViewById(R.id.layout_point);
		layout_num = (RelativeLayout) findViewById(R.id.layout_num);
		title = (ImageView) findViewById(R.id.img_title);
		// Created before initData starts the request, so a reply never finds the handler unset.
		handler = new GuessHandler(this);
		QuestionList = new ArrayList<MiniGameQuestionContact>();
		p = new Paint();
		g = new Canvas();
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guess_item_one, null));
		pageViews.add(inflater.inflate(R.layout.guess_item_two, null));
		imageViews = new ImageView[pageViews.size()];
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Each dot is 15 by 15 with small margins; the first starts selected to match page
			// zero.
			LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(15,
					15);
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
		// The page change listener keeps the dot row in step with the visible page.
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		imgview = (ImageView) pageViews.get(0).findViewById(R.id.img);
		guess_bg = (ImageView) pageViews.get(0).findViewById(R.id.guess_bg);
		help_img = (ImageView) pageViews.get(0).findViewById(R.id.help_img);
		help_text = (TextView) pageViews.get(0).findViewById(R.id.help_text);
		layout_help = (RelativeLayout) pageViews.get(0).findViewById(
				R.id.layout_help);
		list = (ListView) pageViews.get(1).findViewById(R.id.list);
	}

	private void initData() {
		// Reads the help image url from the intent extras; an empty string disables the help
		// button below, while a missing extra would fail here.
		url = getIntent().getExtras().getString("url");
		layout_bg.setBackgroundResource(R.drawable.guess_bg);
		layout_point.setBackgroundResource(R.drawable.mini_point);
		layout_num.setBackgroundResource(R.drawable.mini_people_num);
		help.setBackgroundResource(R.drawable.mini_help);
		title.setBackgroundResource(R.drawable.guess_title);
		if (url.equals("")) {
			help.setEnabled(false);
		}
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		// The request is started only with network access; the progress dialog shown here is
		// dismissed by the handler when a reply arrives.
		if (ToolsSystem.checkNetWork(GuessActivity.this)) {
			ToolsSystem.pbar(GuessActivity.this, getString(R.string.wait), true);
			G1001 task = new G1001();
			// Game type "A" and this context are set before start so the task has them when it
			// runs.
			task.game_type = "A";
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		list.setOnItemClickListener(this);
		help.setOnClickListener(this);
		help_text.setOnClickListener(this);
	}

	/**
	 * Cuts one tile of size width/size by height/size at (x, y) and stores it in myRect. For a
	 * 300x240 image and size 3 the tile is 100x80, so the tile at (100, 160) covers columns 100 to
	 * 199 and rows 160 to 239. It also updates rectW and rectH, which callers use for the next
	 * offset.
	 */
	public Bitmap ImageRect(Bitmap currentImg, int size, int x, int y, Paint p) {
		rectW = currentImg.getWidth() / size;
		rectH = currentImg.getHeight() / size;
		myRect = Bitmap.createBitmap(currentImg, x, y, rectW, rectH);
		// Draws onto the shared Canvas g, which has no target bitmap assigned here.
		g.drawBitmap(myRect, x, y, p);
		return myRect;
	}

	// Joins nine tiles into a 3x3 grid with the given spacing between them
	private Bitmap add2Bitmap(Bitmap[] bittmap1, int spaceWidth) {
		int width, height, widthX, widthX1, widthY, widthY1;
		width = bittmap1[0].getWidth() + spaceWidth + bittmap1[1].getWidth()
				+ spaceWidth + bittmap1[2].getWidth();
		height = bittmap1[3].getHeight() + spaceWidth + bittmap1[4].getHeight()
				+ spaceWidth + bittmap1[5].getHeight();
		// ARGB_8888 keeps the gaps transparent, since only the tiles are drawn.
		result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bittmap1[0], 0, 0, null);

		widthX = bittmap1[0].getWidth() + spaceWidth;
		canvas.drawBitmap(bittmap1[1], widthX, 0, null);

		widthX1 = bittmap1[2].getWidth() + widthX + spaceWidth;
		canvas.drawBitmap(bittmap1[2], widthX1, 0, null);

		widthY = bittmap1[3].getHeight() + spaceWidth;
		canvas.drawBitmap(bittmap1[3], 0, widthY, null);

		canvas.drawBitmap(bittmap1[4], widthX, widthY, null);

		canvas.drawBitmap(bittmap1[5], widthX1, widthY, null);

		widthY1 = bittmap1[6].getHeight() + widthY + spaceWidth;
		canvas.drawBitmap(bittmap1[6], 0, widthY1, null);

		canvas.drawBitmap(bittmap1[7], widthX, widthY1, null);

		canvas.drawBitmap(bittmap1[8], widthX1, widthY1, null);
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Passes the chosen question's idx and the whole detail contact to the result screen.
		startActivity(new Intent(this, GuessResultActivity.class).putExtra(
				"idx", QuestionList.get(position).getIdx()).putExtra("contact",
				contact));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// Recycles the puzzle bitmaps and the shared ToolsPicture bitmap before finish, since this
		// screen will not show them again.
		if (res != null && !res.isRecycled()) {
			res.recycle();
			res = null;
		}
		if (res_succ != null && !res_succ.isRecycled()) {
			res_succ.recycle();
			res_succ = null;
		}
		if (ToolsPicture.bitmap != null && !ToolsPicture.bitmap.isRecycled()) {
			ToolsPicture.bitmap.recycle();
			ToolsPicture.bitmap = null;
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help:
			// The help button toggles: if the help panel is visible it hides it and shows the
			// puzzle again, otherwise it opens the panel on the first page.
			if (layout_help.isShown()) {
				layout_help.setVisibility(View.GONE);
				imgview.setVisibility(View.VISIBLE);
				help_img.setImageBitmap(null);
				System.gc();
			} else {
				viewPager.setCurrentItem(0);
				layout_help.setVisibility(View.VISIBLE);
				imgview.setVisibility(View.GONE);
				AsynImageLoader_adapter asyn = new AsynImageLoader_adapter(this);
				// The tag holds the url so the download callback sets the image only when the view
				// still asks for that url.
				help_img.setTag(url);
				if (url != null && !url.equals("")) {
					bitmap = asyn.loadImage(help_img,
							String.valueOf(FilePath.smallImgFolder), url, true,
							false, new AsynImageLoader_adapter.ImageDownloadCallBack() {
								@Override
								public void onImageDownloaded(ImageView imageView,
										Bitmap bitmap) {
									if (imageView.getTag() != null
											&& imageView.getTag().equals(url)) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});
					// A non-null return means loadImage had the image at once, so it is shown
					// without waiting for the callback.
					if (bitmap != null) {
						help_img.setImageBitmap(bitmap);
					}
				}
				ViewGroup.LayoutParams lp = help_img.getLayoutParams();
				// Integer division first: a 720 wide window gives 240 * 2 = 480, not 720 * 2 / 3.
				lp.height = (Global.windowHeight / 3) * 2;
				lp.width = (Global.windowWidth / 3) * 2;
				help_img.setLayoutParams(lp);
			}
			break;

		// The help text closes the panel the same way as the second press of the help button.
		case R.id.help_text:
			layout_help.setVisibility(View.GONE);
			imgview.setVisibility(View.VISIBLE);
			help_img.setImageBitmap(null);
			System.gc();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled apart from the listed items: it finishes and switches the main
		// page with checkChange(4), the same as the back key.
		if (position == -1) {
			finish();
			MainPageActvity._SlidingMenu.showContent();
			// Falls back to getMainActivity when the static instance is null.
			if (MainPageActvity.instance != null) {
				MainPageActvity.instance.checkChange(4);
			} else {
				MainPageActvity.getMainActivity().checkChange(4);
			}
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {

			// Home finishes and switches the main page with checkChange(0).
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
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
				imageViews[page].setBackgroundResource(R.drawable.point_selected);
				if (page != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.point_unselected);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here (returns true) so the default finish does not also run; other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainPageActvity._SlidingMenu.showContent();
			if (MainPageActvity.instance != null) {
				MainPageActvity.instance.checkChange(4);
			} else {
				MainPageActvity.getMainActivity().checkChange(4);
			}
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static and holding only a weak reference, so a queued message does not keep a finished
	 * activity reachable; each case checks for a cleared reference.
	 */
	public static class GuessHandler extends Handler {
		WeakReference<GuessActivity> guess;

		GuessHandler(GuessActivity activity) {
			guess = new WeakReference<GuessActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GuessActivity this_guess = guess.get();
			switch (msg.what) {
			// Message 94 carries the MiniGameDetailsContact in obj; it fills the score, count and
			// question list, then builds the puzzle.
			case 94:
				if (this_guess == null)
					break;
				this_guess.contact = ((MiniGameDetailsContact) msg.obj);
				this_guess.QuestionList = this_guess.contact.getList();
				this_guess.point.setText(this_guess.contact.getWin_point());
				this_guess.num.setText(this_guess.contact.getToday_totle());
				// The file name is the text after the last slash: ".../a/b.png" gives "b.png";
				// with no slash lastIndexOf returns -1 and the whole string is kept.
				String name = this_guess.contact.getImg().substring(
						this_guess.contact.getImg().lastIndexOf("/") + 1);
				this_guess.res = AsynImage.showImageAsyn(this_guess,
						FilePath.bigImgFolder + "/" + name,
						this_guess.contact.getImg(), "guess");
				if (this_guess.res != null) {
					// Cut the image into a 3x3 grid and put each piece in a random free slot
					Random random = new Random();
					ArrayList<Integer> num = new ArrayList<Integer>();
					// Column i and row j give the tile origin (i*rectW, j*rectH). The first call
					// has i and j zero, so its offsets do not depend on rectW and rectH; later
					// calls use the size the previous ImageRect stored.
					for (int i = 0; i < 3; i++) {
						for (int j = 0; j < 3; j++) {
							int index;
							do {
								// Draws until an unused slot comes up, so the nine tiles fill all
								// nine slots once each in random order; later draws need more
								// tries as slots run out.
								index = random.nextInt(9);
							} while (num.contains(index));
							num.add(index);
							this_guess.resultList[index] = this_guess
									.ImageRect(this_guess.res, 3, i
											* this_guess.rectW, j
											* this_guess.rectH, this_guess.p);
						}
					}
					num.clear();
					// Joined with a 5 pixel gap, then rounded with radius 40 under the key folder
					// + "/1" + name.
					this_guess.res = this_guess.add2Bitmap(
							this_guess.resultList, 5);
					this_guess.res = ToolsPicture.toRoundCorner(this_guess,
							this_guess.res, 40, FilePath.bigImgFolder
									+ "/1" + name);
					ViewGroup.LayoutParams lp = this_guess.imgview.getLayoutParams();
					lp.height = (Global.windowHeight / 3) * 2;
					lp.width = (Global.windowWidth / 3) * 2;
					// Reads the rounded image back from ImageMemoryCache under the same key passed
					// to toRoundCorner.
					this_guess.imgview.setImageBitmap(ImageMemoryCache
							.getCache(this_guess).getBitmapFromCache(
									FilePath.bigImgFolder
											+ "/1" + name));
					this_guess.imgview.setScaleType(ImageView.ScaleType.FIT_XY);
					this_guess.imgview.setLayoutParams(lp);
					lp = this_guess.guess_bg.getLayoutParams();
					// The frame is 12 pixels larger than the puzzle in each direction so it shows
					// around it.
					lp.height = (Global.windowHeight / 3) * 2 + 12;
					lp.width = (Global.windowWidth / 3) * 2 + 12;
					this_guess.guess_bg.setLayoutParams(lp);
					this_guess.guess_bg
							.setBackgroundResource(R.drawable.mini_item_one_bg);
					// Here the dialog is dismissed only when the image was available; the adapter
					// below is set in either case.
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				this_guess.adapter = new MiniQuestionAdapter(this_guess,
						this_guess.QuestionList);
				this_guess.list.setAdapter(this_guess.adapter);
				break;

			case 95:
				// With the activity gone the toast falls back to the application context so the
				// message is still shown.
				if (this_guess == null)
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_guess,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				// Each reply type dismisses the shared wait dialog if it is still showing.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			case 99:
				if (this_guess == null)
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_guess,
							this_guess.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			case 98:
				if (this_guess == null)
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_guess,
							this_guess.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Message 0 rebuilds the puzzle from the contact kept by message 94, so it needs that
			// message to have run first.
			case 0:
				if (this_guess == null)
					break;
				name = this_guess.contact.getImg().substring(
						this_guess.contact.getImg().lastIndexOf("/") + 1);
				this_guess.res_succ = AsynImage.showImageAsyn(this_guess,
						FilePath.bigImgFolder + "/" + name,
						this_guess.contact.getImg(), "guess");
				Random random = new Random();
				ArrayList<Integer> num = new ArrayList<Integer>();
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						int index;
						do {
							index = random.nextInt(9);
						} while (num.contains(index));
						num.add(index);
						this_guess.resultList[index] = this_guess.ImageRect(
								this_guess.res_succ, 3, i
										* this_guess.rectW, j
										* this_guess.rectH, this_guess.p);
					}
				}
				num.clear();
				this_guess.res_succ = this_guess.add2Bitmap(
						this_guess.resultList, 5);
				// The unrounded grid is shown first, then replaced below by the rounded image read
				// from the cache.
				this_guess.imgview.setImageBitmap(this_guess.res_succ);
				this_guess.res_succ = ToolsPicture.toRoundCorner(this_guess,
						this_guess.res_succ, 40, FilePath.bigImgFolder
								+ "/1" + name);
				ViewGroup.LayoutParams lp = this_guess.imgview.getLayoutParams();
				lp.height = (Global.windowHeight / 3) * 2;
				lp.width = (Global.windowWidth / 3) * 2;
				this_guess.imgview.setImageBitmap(ImageMemoryCache.getCache(
						this_guess).getBitmapFromCache(
						FilePath.bigImgFolder + "/1" + name));
				this_guess.imgview.setScaleType(ImageView.ScaleType.FIT_XY);
				this_guess.imgview.setLayoutParams(lp);
				lp = this_guess.guess_bg.getLayoutParams();
				lp.height = (Global.windowHeight / 3) * 2 + 12;
				lp.width = (Global.windowWidth / 3) * 2 + 12;
				this_guess.guess_bg.setLayoutParams(lp);
				this_guess.guess_bg
						.setBackgroundResource(R.drawable.mini_item_one_bg);
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}
}
