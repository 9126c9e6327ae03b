/*
 * Shows the result of one round of a picture mini game and reports that result. onCreate reads the
 * round's contact, the chosen idx and an image url from the Intent. It compares idx with the
 * contact's idx to choose the win or lose visuals, then starts a G1002 task when the network is
 * up. The static handler stores the MiniGameResultContact it receives in message 94. The next
 * button reads that contact to decide which game to open, and it does nothing until the message
 * arrives.
 */
package com.ALVOLIO.Qpaile.Mini.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.MiniGameFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameDetailsContact;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameResultContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.G1002;
import com.ALVOLIO.Qpaile.Tools.AsynImage;
import com.ALVOLIO.Qpaile.Tools.ToolsPicture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class UndercoverAnswerActivity extends Activity implements ActionBar.OnActionBarListener,View.OnClickListener{
    private ActionBar actionbar;
    private MiniGameDetailsContact contact;
    private MiniGameResultContact contact_res;
    private TextView next;
    private ImageView img_res,kuang,img_title,img_win;
    private RelativeLayout bg;
    private String idx,url;
    /**
     * Static so other classes can post to it without a reference to this activity; each new
     * instance replaces it in initComponent.
     */
    public static UnderResHandler handler;
    /**
     * Holds the final picture after greying and corner rounding, and is recycled in onDestroy.
     */
    private Bitmap bitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mini_result);
        initComponent();
        initData();
        initListener();
        // Posts what=93 to MiniGameFragment's handler once this screen is built.
        MiniGameFragment.handler.sendEmptyMessage(93);
        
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
        // The views let go of their drawables and bitmap before the bitmap is recycled, so nothing
        // draws a recycled bitmap.
        bg.setBackgroundResource(0);
        kuang.setBackgroundResource(0);
        img_win.setBackgroundResource(0);
        img_title.setBackgroundResource(0);
        img_res.setImageBitmap(null);
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }
    
    private void initComponent() {
        actionbar = (ActionBar) findViewById(R.id.actionbar);
        bg = (RelativeLayout) findViewById(R.id.bg);
        img_res = (ImageView) findViewById(R.id.result_img);
        img_win = (ImageView) findViewById(R.id.img_win);
        kuang = (ImageView) findViewById(R.id.kuang);
        next = (TextView) findViewById(R.id.next);
        img_title = (ImageView) findViewById(R.id.img_title);
        kuang = (ImageView)findViewById(R.id.kuang);
        // Created here, before initData starts the task, so a reply always finds a handler bound
        // to this instance.
        handler = new UnderResHandler(this);
    } 

    private void initData(){
        this.contact = (MiniGameDetailsContact) this.getIntent().getSerializableExtra("contact");
        // Both extras must be present: a null idx fails at equals and a null url fails at
        // substring.
        this.idx =  this.getIntent().getExtras().getString("idx");
        this.url =  this.getIntent().getExtras().getString("url");
        ToolsSystem.debug("V", "qpaile", "UndercoverAnswerActivity idx--->"+idx);
        actionbar.setIcon(this, R.drawable.back_ac);
        actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
        bg.setBackgroundResource(R.drawable.casual_bg);
        img_title.setBackgroundResource(R.drawable.casual_title);
        kuang.setBackgroundResource(R.drawable.mini_item_one_bg);
        // Keeps only the text after the last '/', e.g. "a/b.jpg" gives "b.jpg"; without a '/',
        // lastIndexOf returns -1 and the whole url is kept.
        String view = url.substring(url.lastIndexOf("/") +1);
        bitmap = AsynImage.showImageAsyn(UndercoverAnswerActivity.this, String.valueOf(FilePath.bigImgFolder +"/" +view), this.contact.getImg(), "");
        // The answer is right only when the chosen idx string equals the contact's idx.
        if(idx.equals(this.contact.getIdx())){
            img_win.setBackgroundResource(R.drawable.mini_game_win);
            ToolsSystem.showBonus(UndercoverAnswerActivity.this, this.contact.getWin_point(), this.contact.getWin_coin());
        }else{
            // wrong answer: show the picture in grey
            ToolsSystem.ShowToastCenter(UndercoverAnswerActivity.this, getString(R.string.answerwrong));
            // On a loss the greyed copy replaces bitmap, and its path gets a "2" prefix on the
            // file name, e.g. "2b.jpg".
            bitmap = ToolsPicture.convertGreyImg(UndercoverAnswerActivity.this, bitmap, String.valueOf(FilePath.bigImgFolder +"/2" +view));
            img_win.setBackgroundResource(R.drawable.mini_game_lose);
            kuang.setBackgroundResource(R.drawable.mini_game_fail_bg);
        }
        // Rounding with radius 40 runs in both branches, so on a loss it rounds the grey picture.
        bitmap = ToolsPicture.toRoundCorner(UndercoverAnswerActivity.this, bitmap, 40, String.valueOf(FilePath.bigImgFolder +"/2" +view));
        img_res.setImageBitmap(bitmap);
        
        // When offline no task starts, contact_res stays null, and the next button stays inert.
        if(ToolsSystem.checkNetWork(this)){
            ToolsSystem.pbar(UndercoverAnswerActivity.this, getString(R.string.wait), true);
            G1002 task = new G1002();
            task.context = this;
            task.game_type = "B";
            task.win_coin = this.contact.getWin_coin();
            task.win_point = this.contact.getWin_point();
            // The win flag is sent as "1" for a right answer and "0" otherwise, using the same idx
            // test as above.
            task.win = "0";
            if(idx.equals(this.contact.getIdx())){
                task.win = "1";
            }
            task.start();
        }else{
            Toast.makeText(UndercoverAnswerActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            // Closes any wait dialog still on screen, since no reply will come to close it.
            if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                ToolsSystem.wait_Dialog.dismiss();
            }
        }
    }
    
    private void initListener(){
        actionbar.setOnActionBarListener(this);
        next.setOnClickListener(this);
    }
    
    @Override  
    public void onClick(View v) {  

        switch (v.getId()) {  
        case R.id.next:  
            // contact_res is set only by message 94, so taps before the server reply are ignored.
            if(contact_res==null){
                break;
            }
            // "1" replays this game with MiniList entry 1. Otherwise next_game "C" opens
            // CasualActivity with entry 2, and any other value opens GuessActivity with entry 0.
            if(contact_res.getNext().equals("1")){
                this.finish();  
                this.startActivity(new Intent(UndercoverAnswerActivity.this,UndercoverActivity.class)
                .putExtra("url", MiniGameFragment.MiniList.get(1).getHelp_url()));
            }else{
                this.finish();  
                if(contact_res.getNext_game().equals("C")){
                    this.startActivity(new Intent(UndercoverAnswerActivity.this,CasualActivity.class).
                            putExtra("url", MiniGameFragment.MiniList.get(2).getHelp_url()));
                }else{
                    this.startActivity(new Intent(UndercoverAnswerActivity.this,GuessActivity.class).
                            putExtra("url", MiniGameFragment.MiniList.get(0).getHelp_url()));
                }
            }
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);  
            break; 
        }
    }

    @Override
    public void onActionBarItemClicked(int position) {
        // -1 is the action bar's home icon
        if (position == -1) {  
            this.finish();  
            // Brings the main page content forward and selects tab 4, using getMainActivity() when
            // no instance is stored.
            MainPageActvity._SlidingMenu.showContent();
            if(MainPageActvity.instance != null){
                MainPageActvity.instance.checkChange(4);
            }else{
                MainPageActvity.getMainActivity().checkChange(4);
            }
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);  
        } else {  
            final ActionBarItem item = actionbar.getItem(position);  
            switch (item.getItemId()) {  
            // The home item differs from the home icon only in selecting tab 0 instead of tab 4.
            case R.id.home:  
                this.finish();  
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); 
                MainPageActvity._SlidingMenu.showContent();
                if(MainPageActvity.instance !=null){
                    MainPageActvity.instance.checkChange(0);
                }else{
                    MainPageActvity.getMainActivity().checkChange(0);
                }
                break;  
            }  
        }  
    } 
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back does the same as the home icon, and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            this.finish();  
            MainPageActvity._SlidingMenu.showContent();
            if(MainPageActvity.instance!=null){
                MainPageActvity.instance.checkChange(4);
            }else{
                MainPageActvity.getMainActivity().checkChange(4);
            }
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);  
            return true;  
        } 
        return super.onKeyDown(keyCode, event);  
    }
    
    /** Receives the result of the G1002 task (94) and its failures (95, 98, 99). */
    public static class UnderResHandler extends Handler{
        /**
         * A weak reference, so a pending message does not keep a finished activity alive.
         */
        WeakReference<UndercoverAnswerActivity> underres;
        UnderResHandler(UndercoverAnswerActivity activity){
            underres = new WeakReference<UndercoverAnswerActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UndercoverAnswerActivity this_underres = underres.get();
            switch(msg.what){
            case 94:
                // The dialog is closed before the null check, so it goes away even if the activity
                // was collected.
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                    ToolsSystem.wait_Dialog.dismiss();
                }
                if(this_underres==null){
                    break;
                }
                this_underres.contact_res = (MiniGameResultContact) msg.obj;
                // Picks the button text with the same next == "1" test that onClick uses to pick
                // the target.
                if(this_underres.contact_res.getNext().equals("1")){
                    this_underres.next.setText(this_underres.contact_res.getNext_msg());
                }else{
                    this_underres.next.setText(this_underres.contact_res.getNext_game_msg());
                }
                break;
            case 95:
                if(this_underres==null){
                     // Falls back to the application context for the toast when the activity is
                     // gone.
                     Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
                }else{
                     Toast.makeText(this_underres, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
                }
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                    ToolsSystem.wait_Dialog.dismiss();
                }
                break;
            case 98:
                if(this_underres==null){
                     Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), 
                             Toast.LENGTH_SHORT).show();
                }else{
                     Toast.makeText(this_underres, this_underres.getString(R.string.resolve), 
                             Toast.LENGTH_SHORT).show();
                }
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                    ToolsSystem.wait_Dialog.dismiss();
                }
                break;
            case 99:
                if(this_underres==null){
                     Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), 
                             Toast.LENGTH_SHORT).show();
                }else{
                     Toast.makeText(this_underres, this_underres.getString(R.string.timeout), 
                             Toast.LENGTH_SHORT).show();
                }
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                    ToolsSystem.wait_Dialog.dismiss();
                }
                break;
            }
        }
    }
}
