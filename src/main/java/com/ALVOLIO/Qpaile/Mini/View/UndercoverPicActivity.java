/*
 * Shows one image full-screen on a black background, loaded from the Intent's "url" extra by
 * AsynImageLoader. Any touch on the image closes the screen with a fade. Back also closes it, but
 * first switches the main page to tab 4.
 */
package com.ALVOLIO.Qpaile.Mini.View;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

public class UndercoverPicActivity extends Activity implements View.OnTouchListener{
    private ImageView img;
    private LinearLayout layout_bg;
    private String url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.undercover_pic);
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
        // Clears the black background set in initData when the activity is torn down.
        layout_bg.setBackgroundColor(0);
        System.gc();
    }
    
    private void initComponent() {
        // The url is read before the views are found; the extras must exist or this throws.
        this.url = getIntent().getExtras().getString("url");
        layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
        img = (ImageView) findViewById(R.id.img);
    } 

    private void initData(){
        layout_bg.setBackgroundColor(Color.BLACK);
        AsynImageLoader loader = new AsynImageLoader();
        // Loads url into img with bigImgFolder as the folder, passing fixed values for the other
        // arguments.
        loader.showImageAsyn(this, img, String.valueOf(FilePath.bigImgFolder), 0, url, false, false);
    }
    
    private void initListener(){
        img.setOnTouchListener(this);
    }

    // any touch on the picture closes it
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.finish();
        this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
        // Returns false, so the touch is not marked consumed; finish has already been requested.
        return false;
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Unlike a touch, back also brings the main page content forward and selects tab 4,
        // falling back to getMainActivity() when no instance is stored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            this.finish();  
            MainPageActvity._SlidingMenu.showContent();
            if(MainPageActvity.instance!=null){
                MainPageActvity.instance.checkChange(4);
            }else{
                MainPageActvity.getMainActivity().checkChange(4);
            }
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);  
            return true;  
        } 
        return super.onKeyDown(keyCode, event);  
    }
    
}
