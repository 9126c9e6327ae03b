/*
 * Runs a three-page swipe guide: two image pages and a last page with a start button, with one dot
 * indicator per page. A repeating timer posts to a weakly held handler every 5 s, and the handler
 * moves the pager one page forward using a slower scroller. Selecting the last page attaches the
 * start button's listener. That listener sets the "Welcome" value to "Y" through the content
 * provider, then opens the main page when the launch tag is 0 or the About page otherwise. Back
 * returns to About only when the tag is 1.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.Database.Colleague_Pupop;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.FixedSpeedScroller;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private ImageView imageView;
    private ImageView page_one;
    private ImageView page_two;
    private ImageView page_three;
    private TextView bt_text;
    private RelativeLayout layout_bg;
    private LinearLayout start_bt;
    private ImageView[] imageViews; // 存放小圆点的ImageView的数组
    private ViewGroup main;
    private ViewGroup group; // 底部小圆点
    private LayoutInflater inflater;
    private WelcomeHandler handler;
    /**
     * Read from the "tag" extra. 0 leads to the main page after the guide, and any other value
     * leads to About.
     */
    private int tag = 0;
    /**
     * Index of the current page; onPageSelected keeps it in sync and the handler increments it on
     * each timer tick.
     */
    private int page_no = 0;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.welcome_page);
	initComponent();
	initData();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks after destroy; the handler's weak reference also guards against a
        // collected activity.
        timer.cancel();
        page_one.setBackgroundResource(0);
        page_two.setBackgroundResource(0);
        layout_bg.setBackgroundResource(0);
        start_bt.setBackgroundResource(0);
        bt_text.setText("");
        pageViews.clear();
        for(int i = 0;i<imageViews.length;i++){
        	imageViews[i].setBackgroundResource(0);
        }
        group.removeAllViews();
        System.gc();
    }
    
    private void initComponent() {
	inflater = this.getLayoutInflater();
	pageViews = new ArrayList<View>();
	handler = new WelcomeHandler(WelcomeActivity.this);
	page_one = new ImageView(WelcomeActivity.this);
	page_one.setBackgroundResource(R.drawable.featuresitem1);
	pageViews.add(page_one);
	page_two = new ImageView(WelcomeActivity.this);
	page_two.setBackgroundResource(R.drawable.featuresitem2);
	pageViews.add(page_two);
	View view = View.inflate(WelcomeActivity.this, R.layout.welcome_item, null);
	layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
	start_bt = (LinearLayout) view.findViewById(R.id.start_bt);
	bt_text = (TextView) view.findViewById(R.id.bt_text);
	pageViews.add(view);
	// Sized after all three pages are added, so there is one dot per page.
	imageViews = new ImageView[pageViews.size()];
	// The layout is inflated again so its views can be found before setContentView(main) below
	// replaces the content set in onCreate.
	main = (ViewGroup) inflater.inflate(R.layout.welcome_page, null);
	// 创建底部小圆点
	group = (ViewGroup) main.findViewById(R.id.viewGroup);
	viewPager = (ViewPager) main.findViewById(R.id.guidePages);
	for (int i = 0; i < pageViews.size(); i++) {
	    imageView = new ImageView(WelcomeActivity.this);
	    // Dot size scales with screen width; for example a width of 720 gives 45 by 36.
	    imageView.setLayoutParams(new ViewGroup.LayoutParams(Global.windowWidth / 16, Global.windowWidth / 20));
	    imageView.setPadding(0, 0, 0, 0);
	    imageViews[i] = imageView;
	    // The first dot starts focused to match the pager's initial page 0.
	    if (i == 0) {
		imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
	    } else {
		imageViews[i].setBackgroundResource(R.drawable.page_indicator);
	    }
	    group.addView(imageViews[i]);
	}
	setContentView(main);
	viewPager.setAdapter(new GuidePageAdapter(pageViews));
	viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	// 定时操作
	timer = new Timer();
	// First tick after 5 s, then every 5 s; each tick posts message 0 so the page change runs on
	// the main thread.
	timer.schedule(new TimerTask() {
	    @Override
	    public void run() {
		handler.sendEmptyMessage(0);
	    }
	}, 5000, 5000);
    }
    
    private void initData() {
	// getExtras() needs the intent to carry extras; WebStartActivity supplies tag 0.
	tag = WelcomeActivity.this.getIntent().getExtras().getInt("tag");
	layout_bg.setBackgroundResource(R.drawable.featuresitem3);
	start_bt.setBackgroundResource(R.drawable.welcome_button);
    }
    
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageSelected(int position) {
	    for (int i = 0; i < imageViews.length; i++) {
		if (position == i) {
			page_no = i;
		    imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
		} else {
		    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
		}
	    }
	    // Only the last page contains start_bt; the listener is set again each time that page is
	    // selected, replacing the previous one.
	    if (position == pageViews.size() - 1) {
		LinearLayout start = (LinearLayout) pageViews.get(position).findViewById(R.id.start_bt);
		start.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			//popup信息插入数据库
				if (Colleague_Pupop.Welcome(WelcomeActivity.this)) {
					ContentValues values_info = new ContentValues();
					values_info.put("Welcome", "Y");
					getContentResolver().insert(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_Pupop"), values_info);
				} else {
					ContentValues values_info = new ContentValues();
					values_info.put("Welcome", "Y");
					getContentResolver().update(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_Pupop"), values_info, null, null);
				}
		    	if(tag == 0){
		    		WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this,MainPageActvity.class));
		    	}else{
		    		WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this,AboutActivity.class));
		    		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		    	}
			WelcomeActivity.this.finish();
		    }
		});
	    }
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // Returning true consumes Back, so the framework's default handling does not also run.
	    if(tag == 1){
	    	WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this,AboutActivity.class));
	    	overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	    }
	    WelcomeActivity.this.finish();
	    return true;
	} else {
	    return super.onKeyDown(keyCode, event);
	}
    }
    
    public static class WelcomeHandler extends Handler{
    	
    	WeakReference<WelcomeActivity> welcome;
    	
    	WelcomeHandler(WelcomeActivity activity) {
    		welcome = new WeakReference<WelcomeActivity>(activity);
		}
    @Override
    public void handleMessage(Message msg) { // 定时自动翻到下一页
    	final WelcomeActivity this_welcome = welcome.get();
	switch (msg.what) {
	case 0:
		if (this_welcome == null) {
			break;
		}
		// On the last page, 2 becomes 3. ViewPager clamps out-of-range items, so the page stays
		// put while this count keeps growing until a swipe resets it.
		this_welcome.page_no+=1;
		//改变滚动速度
		try {
				// Reflection swaps the pager's private scroller for a 1000 ms FixedSpeedScroller
				// on each tick. Any exception is ignored, leaving the default scroller, so the
				// page still advances.
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				FixedSpeedScroller scroller = new FixedSpeedScroller(this_welcome.viewPager.getContext(),new AccelerateInterpolator());
				field.set(this_welcome.viewPager, scroller);
				scroller.setmDuration(1000);
			} catch (Exception e) {
			}
		this_welcome.viewPager.setCurrentItem(this_welcome.page_no);
	    break;
	default:
	    break;
	}
	super.handleMessage(msg);
    	}
    }
}
