/*
 * Shows a splash screen. It fills fixed logo and background images, draws a welcome image from the
 * big-image folder, fades that image in over two seconds and, after three seconds, starts
 * MainPageActvity and finishes itself. A Timer created in initData drives that hand-off, so
 * onDestroy cancels it before clearing the images and the version text. The back key ends the
 * whole process instead of only leaving this screen.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ADActivity extends Activity{
	private ImageView image_welcom,bg_color,logo_image , img_logo, img_message;
	private TextView versions ;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.begin_ad);
		initComponent();
		initData();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Sets the right-in, left-out slide for this pause, which includes the one caused when the
		// timer task opens the main page.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
		// Stops the pending hand-off, so a screen destroyed before the three-second delay ends
		// does not still launch the main page.
		timer.cancel();
		bg_color.setBackgroundColor(Color.TRANSPARENT);
		logo_image.setBackgroundResource(0);
		img_logo.setBackgroundResource(0);
		img_message.setBackgroundResource(0);
		versions.setText("");
		System.gc();   // 回收生成的对象，释放内存
	}

	

	private void initComponent() {
		bg_color = (ImageView)findViewById(R.id.bg_color);
		logo_image = (ImageView)findViewById(R.id.logo_image);
		image_welcom = (ImageView)findViewById(R.id.image_welcom);
		img_logo = (ImageView)findViewById(R.id.img_logo) ;
		img_message = (ImageView)findViewById(R.id.img_message) ;
		versions = (TextView) findViewById(R.id.version) ;
	}

	private void initData() {
		bg_color.setBackgroundColor(0xFFE9E9E9); 
		logo_image.setBackgroundResource(R.drawable.qs_logo);
		img_logo.setBackgroundResource(R.drawable.tb_kaiji );
		img_message.setBackgroundResource(R.drawable.wz_kaiji );
		versions.setText("Copyright © 2013 Qpaile Ver" + UserContact.getUser().getApp_version());
		AsynImageLoader loader = new AsynImageLoader();
		// Draws the image named by Global.Begin_name, prefixed with a slash, from the big-image
		// folder into image_welcom.
		loader.showImageAsyn(ADActivity.this,image_welcom,FilePath.bigImgFolder+"", 0,
				"/"+Global.Begin_name,false,false);
		
		
        // Fades from 10% to full opacity over 2000 ms, which ends one second before the 3000 ms
        // timer below opens the main page.
        Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(2000);  //设置时间为2秒
        image_welcom.startAnimation(alphaAnimation);
        timer = new Timer();
        // Runs once after 3000 ms. It opens MainPageActvity and then finishes, so back from the
        // main page does not return to the splash.
        timer.schedule( new TimerTask(){
              @Override
                public void run() {
                      Intent intent = new Intent( ADActivity.this, MainPageActvity.class );
                      ADActivity.this.startActivity( intent );
                     finish();
                 }
        }, 3000 );
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the shared image memory cache and then ends the process outright, so it
		// leaves the app rather than going to an earlier screen. For any other key the method
		// returns false and does nothing.
		if (keyCode==KeyEvent.KEYCODE_BACK) { // 拦截系统back键--退出程序。
			ImageMemoryCache.getCache(this).clearCache();
			finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return false;
    }

}
