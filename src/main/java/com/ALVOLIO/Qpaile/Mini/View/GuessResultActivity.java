/*
 * Shows the outcome of one guessing round and moves the player on to the next question or game.
 * The chosen answer key from the intent is compared with the question's correct key. The question
 * image is then shown: greyed first on a wrong answer, then rounded. A bonus or a wrong-answer
 * toast follows, and a G1002 task is started with the result. Replies arrive as messages on the
 * static GuessResHandler, where what 94 fills the "next" label from a MiniGameResultContact, and
 * tapping that label launches the following activity. onDestroy releases the drawables and
 * recycles the bitmap.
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

public class GuessResultActivity extends Activity implements ActionBar.OnActionBarListener,View.OnClickListener{
	
	private ActionBar actionbar;
	private RelativeLayout bg;
	private ImageView img_res,img_win,kuang;
	private TextView next;
	private ImageView img_title;
	/**
	 * Static so other classes can post to this screen without holding the activity. It is replaced
	 * on each onCreate and holds the activity only weakly.
	 */
	public static GuessResHandler handler;	
	private MiniGameDetailsContact contact;
	private MiniGameResultContact contact_res;
	private String idx;
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mini_result);
	
		
		
		initComponent();
		initData();
		initListener();
		// MiniGameFragment.handler must already exist, or this line throws.
		MiniGameFragment.handler.sendEmptyMessage(93);//刷新小游戏列表
		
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
		// Views are detached from their drawables and the bitmap before it is recycled, so nothing
		// tries to draw a recycled bitmap.
		bg.setBackgroundResource(0);
		kuang.setBackgroundResource(0);
		img_win.setBackgroundResource(0);
		img_title.setBackgroundResource(0);
		img_res.setImageBitmap(null);
		if(bitmap!=null && !bitmap.isRecycled()){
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
		kuang = (ImageView) findViewById(R.id.kuang);
		// Created after the views are bound, because the handler reads the next label through the
		// activity.
		handler = new GuessResHandler(this);
	
	}

	private void initData() {
		// Both the "contact" and "idx" extras are required. Without them, a NullPointerException
		// is thrown at the getString call, the substring or the equals check.
		contact = (MiniGameDetailsContact) getIntent().getSerializableExtra("contact");
		idx = getIntent().getExtras().getString("idx");
		actionbar.setIcon(this,R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.home);
		
		bg.setBackgroundResource(R.drawable.guess_bg);
		img_title.setBackgroundResource(R.drawable.guess_title);
		kuang.setBackgroundResource(R.drawable.mini_item_one_bg);
		
		// Keeps the text after the last slash, so "a/b.png" gives "b.png". With no slash,
		// lastIndexOf returns -1, and -1 + 1 = 0 keeps the whole string.
		String name = contact.getImg().substring(contact.getImg().lastIndexOf("/")+1);
		// Passes the local cache path under bigImgFolder together with the remote image address
		// from the contact.
		bitmap = AsynImage.showImageAsyn(this, FilePath.bigImgFolder+"/"+name, contact.getImg(), ""); 
		
		// The round counts as won only when the chosen key equals the contact's correct key,
		// compared as strings.
		if(idx.equals(contact.getIdx())){
			img_win.setBackgroundResource(R.drawable.mini_game_win);
			//恭喜获得
			ToolsSystem.showBonus(this, contact.getWin_point(), contact.getWin_coin());
		}else{
			//答错了
			ToolsSystem.ShowToastCenter(this, getString(R.string.answerwrong));		
			// The greyed copy gets its own path, prefixed with "2", so it does not collide with
			// the cached original.
			bitmap = ToolsPicture.convertGreyImg(this, bitmap, FilePath.bigImgFolder+"/2"+name);
			img_win.setBackgroundResource(R.drawable.mini_game_lose);
			kuang.setBackgroundResource(R.drawable.mini_game_fail_bg);
		}
		// Runs in both branches with corner radius 40 and the same "2"-prefixed path. On a win it
		// rounds the original image, on a loss the greyed one.
		bitmap = ToolsPicture.toRoundCorner(this, bitmap, 40,FilePath.bigImgFolder+"/2"+name);
		img_res.setImageBitmap(bitmap);	
		
		//上传任务
		if(ToolsSystem.checkNetWork(this)){
			// The wait dialog opened here is closed by handler messages 94, 95, 98 and 99.
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			G1002 task = new G1002();
			task.context = this;
			task.game_type = "A";
			task.type_c_idx = contact.getIdx();
			task.win_coin = contact.getWin_coin();
			task.win_point = contact.getWin_point();
			// Starts at "0" and becomes "1" only on a correct answer, matching the check above.
			task.win = "0";
			if(idx.equals(contact.getIdx())){
				task.win = "1";
			}
			task.start();
		}else{
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();	
			// Offline path: no task is started, so any wait dialog left open is closed here.
			if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
				ToolsSystem.wait_Dialog.dismiss();
			}
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		next.setOnClickListener(this);	
		
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is the icon set in initData. It acts like the back key, finishing and
		// calling checkChange(4) on the main page, while the home item calls checkChange(0).
		if (position == -1) {
			finish();

			MainPageActvity._SlidingMenu.showContent();

			// Falls back to getMainActivity when the static instance is null.
			if (MainPageActvity.instance != null) {
				MainPageActvity.instance.checkChange(4);
			} else {
				MainPageActvity.getMainActivity().checkChange(4);
			}
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:

				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag;
		// Does the same as the icon branch and returns true, so the default back handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			MainPageActvity._SlidingMenu.showContent();

			if (MainPageActvity.instance != null) {
				MainPageActvity.instance.checkChange(4);
			} else {
				MainPageActvity.getMainActivity().checkChange(4);
			}
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);

			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public static class GuessResHandler extends Handler{
		WeakReference<GuessResultActivity> guessres;
		
		GuessResHandler(GuessResultActivity activity){
			guessres = new WeakReference<GuessResultActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// May be null once the activity is gone. Each error case still shows its toast through
			// the application context and closes the dialog.
			GuessResultActivity this_guessres = guessres.get();
			
			switch (msg.what) {
				// The reply carries a MiniGameResultContact in obj. If its next field is "1",
				// another question follows, so the label shows next_msg; otherwise it shows
				// next_game_msg.
				case 94:
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
	        			ToolsSystem.wait_Dialog.dismiss();
					}
					if (this_guessres == null) {
						break;
					}
					this_guessres.contact_res = (MiniGameResultContact) msg.obj;
					if(this_guessres.contact_res.getNext().equals("1")){
						this_guessres.next.setText(this_guessres.contact_res.getNext_msg());
					}else{
						this_guessres.next.setText(this_guessres.contact_res.getNext_game_msg());
					}
					
					break;
				
				// 超时
				case 99:
					if (this_guessres == null) {
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_guessres, this_guessres.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;

				// 断开链接或连接异常
				case 98:
					if (this_guessres == null) {
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_guessres, this_guessres.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;

					// 错误信息
				case 95:
					// The error text is read from the "failmsg" key of the message's data Bundle.
					if (this_guessres == null) {
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_guessres, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			
			// Taps before the 94 reply arrives do nothing, since contact_res is still null.
			if(contact_res == null){
				break;
			}
			if(contact_res.getNext().equals("1")){
				//下一题
				finish();
				// MiniGameFragment.MiniList must hold at least three entries. Index 0 supplies
				// this game's help url, index 1 the "B" game's and index 2 the remaining one's.
				startActivity(new Intent(this,GuessActivity.class).putExtra("url", MiniGameFragment.MiniList.get(0).getHelp_url()));
			}else{
				finish();
				//跳转下一个游戏
				if(contact_res.getNext_game().equals("B")){
					startActivity(new Intent(this,UndercoverActivity.class).putExtra("url", MiniGameFragment.MiniList.get(1).getHelp_url()));
				}else{
					startActivity(new Intent(this,CasualActivity.class).putExtra("url", MiniGameFragment.MiniList.get(2).getHelp_url()));
				}
			}
			
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		}
		
	}
}
