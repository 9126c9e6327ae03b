/*
 * Builds a detail screen for one app or ad offer from Intent extras: a title, score and coin text,
 * a sliding description panel, and a ViewPager of screenshots with one dot indicator per page.
 * onCreate must run initComponent, then initData, then initListener, because each step uses the
 * views or data the step before it set up. The integer extra "tag" chooses where screenshots come
 * from and how the download button behaves, and only tags 1 and 2 carry the serialized detail that
 * Next and the tag-2 download use. Messages sent to the static handler show toasts, close the
 * shared wait dialog in ToolsSystem, and start a Setup when a download URL arrives. The back key
 * and the action bar close the screen and tell MainPageActvity which content to show.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1006;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter.ImageDownloadCallBack;
import com.ALVOLIO.Qpaile.Tools.Setup;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.cylenex.AdType;
import com.cylenex.Yobvqc;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class AppsDetailActivity extends Activity implements OnClickListener,OnActionBarListener {

	private ActionBar actionbar;
	/**
	 * Public and static so code outside this class can post to it; each new instance replaces it
	 * in initComponent, and it holds the activity only weakly.
	 */
	public static AppDetailHandler handler;
	private TextView T_name, T_point,T_download, T_description, T_coin;
	private ImageView I_icon;
	private String S_name, S_money, S_number, S_description, S_thumbnail, S_Id;
	private ViewPager viewPager; 
	private ArrayList<View> pageViews; 
	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] imageViews;  
	/**
	 * "0" means the "thumbnail" extra holds a JSON array of URLs; any other value means it holds
	 * one URL.
	 */
	private String market_id="0";
	/**
	 * up is the last position reported by onPageScrolled and down is the position when the pager
	 * was last idle; tag is 0, 1 or 2 from the Intent and selects the data source.
	 */
	private int up = 0, down = 0,tag=0,app_id;
	private ADDetailsContact contact;
	private ArrayList<String> img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apps_detail);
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
		// Closes the shared wait dialog if it is still showing when this screen comes to the
		// foreground.
		if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
			ToolsSystem.wait_Dialog.cancel();
		MobclickAgent.onResume(this);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops backgrounds and child views so their drawables can be freed once the activity is
		// gone.
		T_download.setBackgroundResource(0); 
		pageViews.clear();
		viewPager.removeAllViews(); 
		group.removeAllViews();
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(0);
		}
		System.gc();

	}
	/**
	 * Treats a drag that settles on the same page as a tap and toggles the description. For
	 * example, on page 1 a short drag and release leaves up = down = 1, so the panel toggles. A
	 * swipe to page 2 makes up 2 while down is still 1, so nothing toggles and down becomes 2.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 == 0) {
				// scroll ended without changing page: toggle the description panel
				if (up == down) {
					if (T_description.isShown()) { 
						// The view is hidden first and then slid right by its own width over 300
						// ms after a 100 ms delay; showing runs the same slide in reverse.
						T_description.setVisibility(View.GONE);

						TranslateAnimation animation = new TranslateAnimation(0.0f,  
								T_description.getWidth(), 0.0f, 0.0f);
						animation.setDuration(300); 
						animation.setStartOffset(100);
						T_description.startAnimation(animation);

					} else {
						T_description.setVisibility(View.VISIBLE);
						TranslateAnimation animation = new TranslateAnimation(
								T_description.getWidth(), 0.0f,  
								0.0f, 0.0f); 
						animation.setDuration(300);
						animation.setStartOffset(100);
						T_description.startAnimation(animation);

					}
				}
				down = up;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			up = arg0;

		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the dot for the selected page; this relies on imageViews having exactly
			// one entry per page.
			for (int i = 0; i < imageViews.length; i++) {
				if (arg0 == i) {
					imageViews[arg0]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}

			}
		}

	}
	/**
	 * Looks up the views that initData fills and creates the handler, so the handler exists before
	 * any click can start a request.
	 */
	private void initComponent() {
		T_name = (TextView) findViewById(R.id.name);
		T_point = (TextView) findViewById(R.id.point);
		T_download = (TextView) findViewById(R.id.download);
		T_description = (TextView) findViewById(R.id.description);
		T_description.setMovementMethod(ScrollingMovementMethod.getInstance());
		I_icon = (ImageView) findViewById(R.id.icon);
		T_coin = (TextView) findViewById(R.id.coin);
		actionbar=(ActionBar) findViewById(R.id.actionbar);
		pageViews = new ArrayList<View>();
		
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);

		handler = new AppDetailHandler(this);

	}
	@SuppressWarnings({ "deprecation"})
	private void initData() {
		T_download.setBackgroundResource(R.drawable.dialog_cancle); 
		tag = getIntent().getExtras().getInt("tag");
		S_name = getIntent().getExtras().getString("name");
		S_number = getIntent().getExtras().getString("number");
		S_money = getIntent().getExtras().getString("money");
		if (tag==2) {
			img = getIntent().getStringArrayListExtra("thumbnail");
			// Integer.valueOf throws NumberFormatException on a non-numeric "app_idx", and this
			// line is outside the try below.
			app_id=Integer.valueOf(getIntent().getExtras().getString("app_idx"));
		}else { 
			S_thumbnail = getIntent().getExtras().getString("thumbnail");
		}
		// Line breaks are changed to newlines here, before the text is passed to Html.fromHtml at
		// the end of this method.
		S_description = getIntent().getExtras().getString("description").replace("<br />", "\n");
		market_id = getIntent().getExtras().getString("market_id"); 
		S_Id = getIntent().getExtras().getString("id");

		if (tag==1||tag==2) {
			// Only tags 1 and 2 carry the serialized detail; Next and the tag-2 download read from
			// it.
			contact=(ADDetailsContact) getIntent().getSerializableExtra("detail");
		}
		// The wait dialog opens only when the network is up; image callbacks or handler messages
		// close it later.
		if (ToolsSystem.checkNetWork(this)) { 
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			AsynImageLoader loader_icon = new AsynImageLoader();  
			loader_icon.showImageAsyn(this, I_icon, FilePath.smallImgFolder + "", 0, getIntent().getExtras()
					.getString("icon"), true,false); 
		} else {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		actionbar.setTitle(S_name);  
		actionbar.setIcon(this, R.drawable.back_ac); 
		// Home is always added, and Next only when a detail object exists to move on to.
		actionbar.addItem(Type.GoHome,R.id.home); 
		if (tag==1||tag==2) {
			actionbar.addItem(Type.Next,R.id.next);	
		}
		// A failure while parsing the thumbnail JSON or loading images stops page building, but
		// the pages built so far stay and the rest of the setup still runs.
		try {
			AsynImageLoader_adapter loader = new AsynImageLoader_adapter(this);

		if (tag==2) { 
			
			// The page count comes from the "thumbnail" list, but each URL is read from the
			// detail's image list at the same index, so that list must be at least as long.
			for (int i = 0; i < img.size(); i++) {
				final ImageView page = new ImageView(this);
				final String url=contact.getImageUrl().get(i);
				// The tag records which URL this view wants, so the callback only sets a bitmap
				// that still matches it.
				page.setTag(url);
				if (url != null
						&& !url.equals("")) {
					final Bitmap bitmap = loader.loadImage(page,
							FilePath.bigImgFolder + "", url, true,false,
							new ImageDownloadCallBack() {
								@Override
								public void onImageDownloaded(
										ImageView imageView, Bitmap bitmap) {
									if (imageView.getTag() != null
											&& imageView.getTag().equals(
													url)) {
										AlphaAnimation alphaAnimation = new AlphaAnimation(
												0.1f, 1.0f); 
										alphaAnimation.setDuration(2000);
										imageView
												.startAnimation(alphaAnimation);
										imageView.setImageBitmap(bitmap);
										if (ToolsSystem.wait_Dialog != null
												&& ToolsSystem.wait_Dialog
														.isShowing())
											ToolsSystem.wait_Dialog.dismiss();
									}
								}
							});
					// A non-null return from loadImage is shown at once; otherwise the callback
					// fills the page when the download finishes.
					if (bitmap != null) {
						page.setImageBitmap(bitmap);
						if (ToolsSystem.wait_Dialog != null
								&& ToolsSystem.wait_Dialog
										.isShowing())
							ToolsSystem.wait_Dialog.dismiss();

					}
				}
				// Every page is added even when its URL is empty, so the number of pages and the
				// number of dots stay equal.
				page.setScaleType(ScaleType.FIT_CENTER);
				pageViews.add(page);
			}
		}else {
			// A market_id of "0" means "thumbnail" is a JSON array of URLs, one page each. Any
			// other value means it is a single URL that is fetched off the main thread and shown as
			// the only page.
			if(market_id.equals("0")){ 
				// Each array element is converted with toString and used as its own page URL.
				JSONArray array=new JSONArray(S_thumbnail);
				for (int i = 0; i < array.length(); i++) {  
					final ImageView page_one = new ImageView(this);
					final String temp=array.get(i).toString();
					page_one.setTag(temp);  
					if (page_one.getTag()!=null&&!temp.equals("")) {
						final Bitmap bm = loader.loadImage(page_one, FilePath.bigImgFolder + "", temp, true,false, new ImageDownloadCallBack() {
							@Override
							public void onImageDownloaded(ImageView imageView,Bitmap bitmap) {
								if (page_one.getTag()!=null&&page_one.getTag().equals(temp)) {
								if (ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()) {
									ToolsSystem.wait_Dialog.dismiss();
								}
								AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
								alphaAnimation.setDuration(2000);  
								imageView.startAnimation(alphaAnimation);
								imageView.setImageBitmap(bitmap);
								}
							}
						});
						
						if (bm!=null) {
							page_one.setImageBitmap(bm);
							if (ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()) {
								ToolsSystem.wait_Dialog.dismiss();
							}
						}
					}
					pageViews.add(page_one); 
				
				}
			}else {  
				final ImageView page = new ImageView(this);
				// Downloads and decodes the single image on a separate thread, then hands it to
				// the UI thread with View.post. If anything throws, the page stays empty.
				new Thread() {
					public void run() {
						try {
							HttpGet post = new HttpGet(S_thumbnail);
							DefaultHttpClient client = new DefaultHttpClient();
							HttpResponse response = client.execute(post);
							final Bitmap bm = BitmapFactory.decodeStream(response.getEntity().getContent());
							page.post(new Runnable() {
								public void run() {
									page.setImageBitmap(bm);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				// The page is added right away, before its image arrives, so the pager always has
				// exactly one page here.
				pageViews.add(page);
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tag==2) {
			// Tag 2 shows the number and money as given. Other tags show the number times 100 as
			// points, so "5" is shown as 500 before formatting, and show the raw number as coins.
			// A non-numeric value throws.
			T_point.setText(ToolsSystem.formatNumber(S_number));
			T_coin.setText(ToolsSystem.formatNumber(S_money));
		}else {
			T_point.setText(ToolsSystem.formatNumber(String.valueOf(Integer.valueOf(S_number)*100)));
			T_coin.setText(S_number);
		}
		// One dot per page, 20 by 20 with 30-pixel side margins; only the first dot starts
		// highlighted, to match page 0.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(20, 20));
			imageView.setPadding(200, 0, 200, 0);
			imageViews[i] = imageView;
			MarginLayoutParams mparams = new MarginLayoutParams(imageView.getLayoutParams());
			mparams.setMargins(30, 0, 30, 0);
			imageView.setLayoutParams(mparams);
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		T_name.setText(S_name);  
		// The name is the first line of the panel, followed by the description rendered from HTML.
		T_description.setText(S_name + "\n" + Html.fromHtml(S_description));
		if (tag==0) {
			// For tag 0 the id comes from the integer extra "id"; for tag 2 it was set earlier
			// from "app_idx".
			app_id= getIntent().getExtras().getInt("id");
		}
		// The adapter is attached only after pageViews is complete, so the pager sees every page.
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}
	private void initListener() {
		T_download.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);
	    
	}

	/**
	 * Each case falls back to the application context when the activity has already been
	 * collected, so toasts still show after the screen closes.
	 */
	public static class AppDetailHandler extends Handler {
		WeakReference<AppsDetailActivity> appdetail;

		AppDetailHandler(AppsDetailActivity activity) {
			appdetail = new WeakReference<AppsDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppsDetailActivity this_appdetail = appdetail.get();
			switch (msg.what) {
			case 95: // request failed with a server message
				if (this_appdetail == null) {
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this_appdetail, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();

				break;
			case 99: // timeout
				if (this_appdetail == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_appdetail, this_appdetail.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 91: // download url received
				if (this_appdetail == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.startdownloading), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_appdetail, this_appdetail.getString(R.string.startdownloading), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				Setup setup = new Setup();
				// Setup receives a context, plus the URL and name carried in the message data,
				// before it is started.
				setup.context = this_appdetail == null ? AppStartApplication.getInstance() : this_appdetail;
				setup.down_url = msg.getData().getString("url");
				setup.name = msg.getData().getString("name");
				setup.start();
				break;
			case 98: // response could not be parsed
				if (this_appdetail == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this_appdetail, this_appdetail.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			default:
				break;
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.download:
			// Tag 2 first checks the network, then starts an A1006 with the app id, a returnView
			// of "4", and the detail's title and URL. Other tags show the wait dialog and call
			// Yobvqc.download with the app name, without checking the network.
			if (tag==2) {
				if (ToolsSystem.checkNetWork(this)) {
					ToolsSystem.pbar(this, getString(R.string.download_app), true);
					A1006 task=new A1006();
					task.adidx=String.valueOf(app_id);
					task.returnView="4";
					task.name=contact.getApp_title();
					task.url=contact.getApp_url();
					task.start();
				} else {
					Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			}else {  
				ToolsSystem.pbar(this, getString(R.string.download_app), true);
				Yobvqc.download(this, S_name, AdType.ADLIST, MainPageActvity.getMainActivity());
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling does not also run. An
		// "app" extra of "1" reopens the sliding menu content; any other value calls
		// checkChange(1) on the main activity, using instance when it is set.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (this.getIntent().getExtras().getString("app").equals("1")) {
				MainPageActvity._SlidingMenu.showContent();
			}else if (MainPageActvity.instance!=null) {
				MainPageActvity.instance.checkChange(1);
			}else {
				MainPageActvity.getMainActivity().checkChange(1);
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled apart from real item positions, which index the action bar's
		// items. Here an "app" extra of "1" shows the sliding menu content, "2" calls
		// checkChange(1), and any other value only finishes.
		if (position==-1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (this.getIntent().getExtras().getString("app").equals("1")) {
				MainPageActvity._SlidingMenu.showContent();
			}
			if (this.getIntent().getExtras().getString("app").equals("2")) {
				if (MainPageActvity.instance!=null) {
					MainPageActvity.instance.checkChange(1);
				}else {
					MainPageActvity.getMainActivity().checkChange(1);
				}
			}
		}else{
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			// Home always finishes this screen, shows the sliding menu content and calls
			// checkChange(0).
			case R.id.home: 
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance!=null) {
					MainPageActvity.instance.checkChange(0);
				}else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.next:
				Next();
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Does nothing unless tag is 1 or 2. Otherwise it passes the detail on to the first matching
	 * next step, in this order: web, question, vote, then photo wall when ufile_upload is "1", and
	 * finishes this screen. With none of these, it calls JumpShuang("Game") when is_to_game is "1"
	 * and the main instance exists, then finishes.
	 */
	public void Next() {
		if (tag==1||tag==2) {
			if (contact.isHasWeb()) {
				Intent intent = new Intent(AppsDetailActivity.this,ADWebActivity.class);
				intent.putExtra("detail", contact);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);

			}else  if (contact.isHasQuestion()){
				Intent intent=new Intent(this, ADQuestionActivity.class);
				intent.putExtra("detail", contact);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else if(contact.isHasVote()){
				Intent intent=new Intent(this, ADVoteActivity.class);
				intent.putExtra("detail", contact);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else if (contact.getUfile_upload().equals("1")) { 
				Intent intent=new Intent(this, PhotoWallActivity.class);
				intent.putExtra("detail", contact);
				intent.putExtra("tag", "other");
				startActivity(intent);
				finish();
			}else { 
				if (contact.getIs_to_game().equals("1")&&MainPageActvity.instance!=null) {
					MainPageActvity.instance.JumpShuang("Game");
				}
				finish();
			}
		}
	}
}
