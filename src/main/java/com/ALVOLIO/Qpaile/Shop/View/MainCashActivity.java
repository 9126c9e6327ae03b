/*
 * Shows two tappable images, each scaled to the screen width on a white background. Tapping the
 * first checks the network, shows a wait dialog and starts a background task tagged "cash";
 * tapping the second opens the password screen tagged "point" and closes this one. A static
 * handler holds the activity through a weak reference and reacts to result codes. Code 3 checks
 * the user's cash flag and the hours elapsed since registration against a limit before opening
 * CashActivity; the other codes dismiss the wait dialog and show a toast. onDestroy recycles only
 * the bitmaps this activity decoded itself.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.B1000;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainCashActivity extends Activity implements OnClickListener{
	private LinearLayout layout_bg;
	private ImageView cash;
	private ImageView point;
	
	/**
	 * Public and static so code outside the activity can post to it; each onCreate replaces it, so
	 * it always refers to the newest instance, while the weak reference inside lets a finished
	 * activity be collected.
	 */
	public static MainCashHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_cash);
		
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
		
		// The bitmap fields stay null when the images came from the cache, so cached bitmaps are
		// never recycled here, only ones decoded by initData.
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		//將Bitmap recycle掉,釋放他的記憶體空間
		if(bmp_cash != null){
			if(!bmp_cash.isRecycled()){
				bmp_cash.recycle();
				bmp_cash = null;
			}
		}
		if(bmp_point != null){
			if(!bmp_point.isRecycled()){
				bmp_point.recycle();
				bmp_point = null;
			}
		}
		
		// Detach the images so the views do not keep pointing at bitmaps that were just recycled.
		cash.setImageBitmap(null);
		point.setImageBitmap(null);
		
		System.gc();
	}
    
	private void initComponent(){
		handler = new MainCashHandler(this);
		layout_bg = (LinearLayout) this.findViewById(R.id.layout_bg);
		cash = (ImageView) MainCashActivity.this.findViewById(R.id.cash);
		point = (ImageView) MainCashActivity.this.findViewById(R.id.point);
		
		// initData reads this cache, which is why onCreate calls initComponent before initData.
		cache = ImageMemoryCache.getCache(MainCashActivity.this);
	}
	
	/**
	 * Non-null only when initData decoded and scaled the image itself rather than taking it from
	 * the cache.
	 */
	private Bitmap bmp_cash;
	private Bitmap bmp_point;
	private ImageMemoryCache cache;
	private void initData(){
		layout_bg.setBackgroundColor(Color.WHITE);
		
		// A cache hit is shown as is, without scaling; a miss decodes the resource and scales it.
		if(cache.getBitmapFromCache("2130837676") != null){
			cash.setImageBitmap(cache.getBitmapFromCache("2130837676"));
		}else{
			bmp_cash = BitmapFactory.decodeResource(this.getResources(), R.drawable.cash_item_bg);
			//放大或縮小圖片
			int baseWidth = bmp_cash.getWidth();
			int baseHeight = bmp_cash.getHeight();
			// Width-based factor applied to both axes, keeping the aspect ratio: a 720×300 image
			// on a 1080-wide screen gets 1.5 and becomes 1080×450.
			float cash_scale = (float) Global.windowWidth / baseWidth;
			//設置圖片放大或縮小的比例  
			Matrix matrix = new Matrix();
			matrix.postScale(cash_scale, cash_scale);  //比例：螢幕寬度 / 圖片寬度
			bmp_cash = Bitmap.createBitmap(bmp_cash, 0, 0, baseWidth, baseHeight, matrix, true);
		    
			cash.setImageBitmap(bmp_cash);
		}
		
		if(cache.getBitmapFromCache("2130837831") != null){
			point.setImageBitmap(cache.getBitmapFromCache("2130837831"));
		}else{
			bmp_point = BitmapFactory.decodeResource(this.getResources(), R.drawable.point_item_bg);
			//放大或縮小圖片
			int baseWidth = bmp_point.getWidth();
			int baseHeight = bmp_point.getHeight();
			// Same scaling rule as the first image, applied to the second resource.
			float cash_scale = (float) Global.windowWidth / baseWidth;
			//設置圖片放大或縮小的比例  
			Matrix matrix = new Matrix();
			matrix.postScale(cash_scale, cash_scale);  //比例：螢幕寬度 / 圖片寬度
			bmp_point = Bitmap.createBitmap(bmp_point, 0, 0, baseWidth, baseHeight, matrix, true);
			
			point.setImageBitmap(bmp_point);
		}
	}
	
	private void initListener(){
		cash.setOnClickListener(this);
		point.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.cash:
				// Without a network only a toast is shown; no wait dialog or task is started.
				if(ToolsSystem.checkNetWork(this)){
					ToolsSystem.pbar(this, getString(R.string.wait), true);

					B1000 b1000 = new B1000();
					b1000.tag="cash";
					b1000.context = this;
					b1000.start();
				}else{  
					Toast.makeText(this,this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				} 
				break;
			case R.id.point:
				intent= new Intent(MainCashActivity.this, InputPasswordActivity.class).putExtra("tag", "point");
				startActivity(intent);
				// Finishing means Back from the password screen does not return here.
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;	
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean flag;
        
        // Back resets the shared shop tab and the menu selections, closes this screen with a
        // slide-out animation and returns true so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	 Global.Shop_CurrentTab = 0;
   		     Global.Order_Menu_id = -1;
   		     Global.Coupon_Menu_id = "";
   	         finish();
        	 overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
             flag = true;  
         }else{  
        	 flag = super.onKeyDown(keyCode, event);  
         } 
         
         return flag;	  
	}
	
	public static class MainCashHandler extends Handler{
    	WeakReference<MainCashActivity> maincash;
		
    	MainCashHandler(MainCashActivity activity){
    		maincash = new WeakReference<MainCashActivity>(activity);
    	}
    	
		@Override
        public void handleMessage(Message msg) {
    	    super.handleMessage(msg);
    	    // Can be null if the activity has already been collected; each case below checks this
    	    // separately.
    	    final MainCashActivity this_maincash = maincash.get();
    	    
    	    switch (msg.what) {
    	    	case 3:
    	    		Intent intent;
    	    		
    	    		// The wait dialog is dismissed before the null check, so it closes even when
    	    		// the activity is gone.
    	    		if(ToolsSystem.wait_Dialog != null){
    					if(ToolsSystem.wait_Dialog.isShowing()){
    						ToolsSystem.wait_Dialog.dismiss();
    					}
    				}
    	    		
    	    		// For code 3 nothing is shown once the activity is gone, because the follow-up
    	    		// needs the activity to navigate.
    	    		if(this_maincash == null){
    	    			break;
    	    		}
    	    		
    	    		// Only a cash value of "1" goes on to the time check; any other value shows
    	    		// the not_cash toast.
    	    		if(UserContact.getUser().getCash_value().equals("1")){
    	    			try {
    	    				//檢查規則是否超過時限
    	    				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
    	    				
    	    				// Takes the first ten characters with dashes removed as year, month
    	    				// and day, and characters 11–12 as the hour, building a string in the
    	    				// yyyyMMddHH pattern that sdf parses.
    	    				String registered_date = UserContact.getUser().getRegistered_datetime().substring(0, 10).replace("-", "");
    	    				String registered_hour = UserContact.getUser().getRegistered_datetime().substring(11,13);
    	    				Date dt1 = sdf.parse(registered_date+registered_hour);
    	    				
    	    				// The current date must also parse as yyyyMMddHH; a ParseException is
    	    				// only logged, so the user sees no navigation and no toast.
    	    				Date dt2 = sdf.parse(ToolsSystem.getCurrrentDate());
    	    				
    	    				Long ut1 = dt1.getTime();
    	    				Long ut2 = dt2.getTime();

    	    				//經過的時數（無條件進位）
    	    				Long timeP =  ut2 - ut1;
    	    				// Both times are whole hours, so the difference is an exact number of
    	    				// hours: 25 hours is 90000000 ms, /60/60 gives 25000, and /1000f gives
    	    				// 25.0, so hr is 25.
    	    				Long hr = (long) (Math.ceil(timeP/60/60/1000f));
    	    				Long limit_hour = (long) Integer.valueOf(UserContact.getUser().getTime_limit());

    	    				// Strictly greater: with a limit of 24, hr 25 opens CashActivity,
    	    				// while hr 24 shows the countdown toast.
    	    				if(hr > limit_hour){	    					
    	    					intent = new Intent(this_maincash, CashActivity.class);
            					this_maincash.startActivity(intent);
            					this_maincash.finish();
            					this_maincash.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    	    				}else{
    	    					// The "$" placeholder in the countdown string is replaced with the
    	    					// limit in hours.
    	    					Toast.makeText(this_maincash, this_maincash.getString(R.string.count_down_24).replace("$", String.valueOf(limit_hour)), Toast.LENGTH_SHORT).show();
    	    				}
    	    			} catch (ParseException e) {
    						e.printStackTrace();
    					}
    	    		}else{
    	    			Toast.makeText(this_maincash, this_maincash.getString(R.string.not_cash), Toast.LENGTH_SHORT).show();
    	    		}
    	    		break;
    	    		
    	    	case 95:
    	    		if(ToolsSystem.wait_Dialog != null){
    					if(ToolsSystem.wait_Dialog.isShowing()){
    						ToolsSystem.wait_Dialog.dismiss();
    					}
    				}
    	    		
    	    		if(this_maincash == null){
    	    			// Falls back to the application context so the failure message still
    	    			// appears after the activity is gone.
    	    			Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this_maincash, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
    	    		break;
    	    		
    	    	case 98:
    	    		if(ToolsSystem.wait_Dialog != null){
    					if(ToolsSystem.wait_Dialog.isShowing()){
    						ToolsSystem.wait_Dialog.dismiss();
    					}
    				}
    	    	
    	    		if(this_maincash == null){
    	    			// Same fallback, showing the resolve string.
    	    			Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this_maincash, this_maincash.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
    	    		break;
    	    		
    			case 99:
    				if(ToolsSystem.wait_Dialog != null){
    					if(ToolsSystem.wait_Dialog.isShowing()){
    						ToolsSystem.wait_Dialog.dismiss();
    					}
    				}
    				
    				if(this_maincash == null){
    					// Same fallback, showing the timeout string.
    					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
    				}else{
    					Toast.makeText(this_maincash, this_maincash.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
    				}
    				break;
    	    	}
    	    }
		}
}
