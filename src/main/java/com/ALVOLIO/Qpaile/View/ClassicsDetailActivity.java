/*
 * Shows a contact's advertisement images as ViewPager pages, with a row of dot indicators that
 * follows the selected page. Each image URL goes through AsynImageLoader_adapter: a bitmap
 * returned at once is set directly, and one delivered later through the callback fades in only if
 * the view's tag still equals its URL. The static ImageManualHandler holds the activity weakly
 * and, by message code, closes the shared wait dialog and shows a toast. The action bar offers
 * home and, when Has_userimg is "1", a next item that opens the photo wall.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.ClassicsDetailContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter.ImageDownloadCallBack;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 往期回顾-广告图片
 */
public class ClassicsDetailActivity extends Activity implements ActionBar.OnActionBarListener{
	private ClassicsDetailContact contact;
	private AsynImageLoader_adapter loader;
	private RelativeLayout layout_bg;
	private ArrayList<View> pageViews;
	/**
	 * Holds only the most recently created dot; the full set lives in imageViews.
	 */
	private ImageView imageView;
	/**
	 * One dot per page, with the same index as the page position.
	 */
	private ImageView[] imageViews;
	// 包裹滑动图片LinearLayout  
	private ViewGroup group;
	/**
	 * Public and static, so it is reachable without an activity reference; each onCreate replaces
	 * it with a handler bound to the new activity.
	 */
	public static ImageManualHandler handler;
	private ActionBar actionbar;
	private ViewPager viewPager;
	class GuidePageChangeListener implements OnPageChangeListener {  
		  
	    @Override  
	    public void onPageScrollStateChanged(int state) {  
	  
	    }  
	  
	    @Override  
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
	  
	    }  
	  
	    @Override  
	    public void onPageSelected(int position) {  
	        // Exactly one dot gets the focused drawable: for position 2 of 4, dot 2 is focused and
	        // dots 0, 1 and 3 are plain.
	        for (int i = 0; i < imageViews.length; i++) {  
	            if (position == i) {  
	                imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);  
	            } else {  
	                imageViews[i] .setBackgroundResource(R.drawable.page_indicator);  
	            }  
	        }  
	    }  
	}  
	public static class ImageManualHandler extends Handler {
		/**
		 * A weak reference lets a finished activity be collected while messages are still queued;
		 * when it is gone, toasts fall back to the application context.
		 */
		WeakReference<ClassicsDetailActivity> adimage;

		ImageManualHandler(ClassicsDetailActivity activity) {
			this.adimage = new WeakReference<ClassicsDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// May be null by the time the message arrives.
			ClassicsDetailActivity this_adimage = adimage.get();
			switch (msg.what) {
				// 任务处理完毕，更新UI
			case 94:
				// Code 94 only closes the wait dialog; no toast is shown.
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
				
			case 99:
				if(this_adimage==null){
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();		
				}else{
					Toast.makeText(this_adimage,this_adimage.getString(R.string.timeout), Toast.LENGTH_SHORT).show();					
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if(this_adimage==null){
					// The text comes from the "failmsg" entry of the message's data bundle.
					Toast.makeText(AppStartApplication.getInstance(),msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();			
				}else{
					Toast.makeText(this_adimage,msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();				
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if(this_adimage==null){
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();		
				}else{
					Toast.makeText(this_adimage,this_adimage.getString(R.string.resolve), Toast.LENGTH_SHORT).show();							
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 载入内容
	 */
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
		// Assumes onCreate completed, since layout_bg, pageViews, group and imageViews are used
		// without null checks.
		layout_bg.setBackgroundColor(0x00000000);
		pageViews.clear();
		viewPager.removeAllViews();
		group.removeAllViews();
		for(int i=0;i<imageViews.length;i++){
			imageViews[i].setBackgroundResource(0);
		}
		System.gc();
	}
	/**
	 * 初始化图片
	 */
	private void initComponent() {
		loader=new AsynImageLoader_adapter(ClassicsDetailActivity.this);
		layout_bg=(RelativeLayout)findViewById(R.id.layout_bg);
		pageViews=new ArrayList<View>();
		handler = new ImageManualHandler(this);
		actionbar=(ActionBar)findViewById(R.id.actionbar);
	}
	/**
	 * 绑定数据
	 */
	private void initData() {
		// getImg() supplies the page URLs; its size sets both the page count and the dot count.
		contact=(ClassicsDetailContact) getIntent().getExtras().getSerializable("details");
		layout_bg.setBackgroundColor(0xff000000);
		for(int i=0;i<contact.getImg().size();i++){
			ImageView page=new ImageView(ClassicsDetailActivity.this);
			final String url=contact.getImg().get(i);
			// The tag is set before loading so the callback can tell whether this view still
			// belongs to this URL.
			page.setTag(url);
			// A null or empty URL still yields a page, left without an image, so pages stay
			// aligned with the URL list.
			if(url!=null&&!url.equals("")){
				Bitmap bitmap=loader.loadImage(page, String.valueOf(FilePath.bigImgFolder), url,true,false, new ImageDownloadCallBack() {
					@Override
					public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
						// Compares the view's current tag with the URL this callback was made for;
						// on a mismatch the bitmap is dropped.
						if(imageView.getTag()!=null&&imageView.getTag().equals(url)){
							// Fades from 10% to full opacity over 2000 ms.
							Animation animation1=new AlphaAnimation(0.1f, 1.0f);
							animation1.setDuration(2000);
							imageView.startAnimation(animation1);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
				// A bitmap returned directly by loadImage is shown at once, without the fade.
				if(bitmap!=null){
					page.setImageBitmap(bitmap);
				}
			}	
			page.setScaleType(ScaleType.FIT_CENTER);
			pageViews.add(page);
		}
		
		imageViews = new ImageView[pageViews.size()];  
        group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager=(ViewPager) findViewById(R.id.guidePages);
		// 游离点设置  
	    for (int i = 0; i < pageViews.size(); i++) {  
	        imageView = new ImageView(ClassicsDetailActivity.this);  
	        // Each dot is 15 by 15 pixels, with 200 pixels of padding on its left and right.
	        imageView.setLayoutParams(new LayoutParams(15,15));  
	  
	       imageView.setPadding(200, 0, 200, 0);  
	  
	        imageViews[i] = imageView;  
	        // The first dot starts focused to match the pager's initial page 0.
	        if (i == 0) {  
	        	imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);  
	        } else {  
	        	imageViews[i].setBackgroundResource(R.drawable.page_indicator);  
	        }  
	        group.addView(imageViews[i]);  
	    }
	    // The adapter gets the same list that onDestroy later clears.
	    viewPager.setAdapter(new GuidePageAdapter(pageViews));
	    viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	    actionbar.setTitle(this.getString(R.string.classics_ad));
	    actionbar.setIcon(this, R.drawable.back_ac);
	    actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
	    // Next is added only when Has_userimg is exactly "1"; any other value leaves just home.
	    if(contact.getHas_userimg().equals("1")){
	    	actionbar.addItem(ActionBarItem.Type.Next, R.id.next);
	    }
	}
	/**
	 * 监听
	 */
	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}
	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back uses the app's in_from_right/out_to_left pair rather than the platform slide
			// animations.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	@Override
	public void onActionBarItemClicked(int item_id) {
		if (item_id == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(item_id);
			switch (item.getItemId()) {
				case R.id.home:
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					// Unlike the video page, home here does not call the sliding menu's
					// showContent.
					if(MainPageActvity.instance!=null){
						MainPageActvity.instance.checkChange(0);
					}else{
						MainPageActvity.getMainActivity().checkChange(0);
					}
					break;
				case R.id.next:
					Intent intent=new  Intent();
					// Passes only idx, as the video page does.
					intent.putExtra("idx", contact.getIdx());
					intent.putExtra("tag", "classics");
					intent.setClass(ClassicsDetailActivity.this, PhotoWallActivity.class);
					startActivity(intent);	
					// The photo wall starts before this page finishes, so back from it does not
					// return here.
					finish();
					break;
			}
		}
	}
}
