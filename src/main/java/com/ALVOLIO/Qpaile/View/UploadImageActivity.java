/*
 * Shows a preview of an image file named in the starting intent and uploads it when the enter
 * button is tapped. A tap starts an A2001 task with the idx and picMd5 extras. Results then arrive
 * as message codes on the static handler. On 94 it runs an A2003 task with the path on a new
 * thread. On 0 it reports success, finishes the activity and posts 93 to PhotoWallActivity's
 * handler. On 95, 98 or 99 it shows an error. The 0, 95, 98 and 99 branches, and 94 when offline,
 * re-enable enter if the activity still exists and dismiss the shared ToolsSystem wait dialog that
 * onClick opened.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A2001;
import com.ALVOLIO.Qpaile.Task.A2003;
import com.ALVOLIO.Qpaile.Tools.ToolsPicture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class UploadImageActivity extends Activity implements ActionBar.OnActionBarListener,View.OnClickListener{
	
	/**
	 * Intent extras read once in initData; onClick passes idx and picMd5 to A2001, and the
	 * handler's 94 branch passes all three to A2003.
	 */
	String path,picMd5,idx;
	private ImageView imageView;
	private TextView enter;
	private ActionBar actionbar;
	/**
	 * Decoded preview image; this activity owns it and recycles it in onDestroy.
	 */
	private Bitmap bitmap;
	/**
	 * Static so code outside this activity can post results here; each onCreate replaces it, so
	 * messages reach only the newest instance.
	 */
	public static UploadHandler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_image);	
		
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
		
		// The image view is detached from the bitmap before the bitmap is recycled, because a view
		// drawing a recycled bitmap would fail.
		enter.setBackgroundResource(0);
		imageView.setImageBitmap(null);

		if (bitmap!= null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}
	private void initComponent(){
		imageView = (ImageView) findViewById(R.id.imageView);
		enter = (TextView) findViewById(R.id.enter);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		// Replaces any handler left by an earlier instance of this screen.
		handler = new UploadHandler(this);


	}
	
	private void initData(){
		
		// Requires the starting intent to carry extras; a missing key leaves the field null.
		path = this.getIntent().getExtras().getString("path");
		picMd5 = this.getIntent().getExtras().getString("picMd5");
		idx =  this.getIntent().getExtras().getString("idx");
			
		enter.setBackgroundResource(R.drawable.shuang_enter);
		
		actionbar.setTitle(this.getString(R.string.preview));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		

		// The file is decoded at full size and then passed through ToolsPicture.PicTools with
		// factor 1.0F; the returned bitmap is the one displayed and later recycled.
		bitmap=BitmapFactory.decodeFile(path);
		bitmap=ToolsPicture.PicTools(bitmap,1.0F);
		imageView.setImageBitmap(bitmap);
	}
	
	private void initListener(){
		  actionbar.setOnActionBarListener(this);
		  enter.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1: the action bar's back icon
		if (position == -1) {
			finish();
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position); 
			switch (item.getItemId()) {
			case R.id.home:
				// Home also closes the photo wall if it is still open, then shows the main page's
				// content pane of the sliding menu.
				if(PhotoWallActivity.instance!=null){
					PhotoWallActivity.instance.finish();
				}				
				finish();
				UploadImageActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			if (ToolsSystem.checkNetWork(this) == true) {
				ToolsSystem.pbar(this, this.getString(R.string.wait), true);
				// Stays disabled until a handler result branch re-enables it, so a second tap
				// can't start a parallel upload.
				enter.setEnabled(false);
				A2001 task=new A2001();
				task.adidx=idx;
				task.hash=picMd5;
				task.context=this;
				task.start();
		
			} else {
				Toast.makeText(this,
						this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}			
			break;
		default:
			break;
		}
	}
	public static class UploadHandler extends Handler{
		/**
		 * Weak so a message still queued after the activity is destroyed doesn't keep it in
		 * memory; each branch checks the result for null.
		 */
		WeakReference<UploadImageActivity> activityRef;
		UploadHandler(UploadImageActivity activity){
			activityRef=new WeakReference<UploadImageActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			final UploadImageActivity uploadActivity=activityRef.get();
			switch (msg.what) {
			case 94: // upload the picture
				// The later steps need the activity's fields, so without it this branch stops
				// here.
				if (uploadActivity == null) {
					break;
				}
				if (ToolsSystem.checkNetWork(uploadActivity)==true) {
					// A2003.task() is called directly, so this new thread keeps the upload off the
					// main thread; idx, picMd5 and path are read from the captured activity when
					// the thread runs.
					new Thread(new Runnable() {
						@Override
						public void run() {
							A2003 task=new A2003();
							task.adidx=uploadActivity.idx;
							task.hash=uploadActivity.picMd5;
							task.path=uploadActivity.path;
							task.task();
						}
					}).start();									
				}else {
					// Offline at this point: undo what onClick set up so the user can tap enter
					// again.
					Toast.makeText(uploadActivity, uploadActivity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					uploadActivity.enter.setEnabled(true);
					if (ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}

				break;
			case 0:
				if (uploadActivity != null) {
					uploadActivity.enter.setEnabled(true);
					Toast.makeText(uploadActivity, uploadActivity.getString(R.string.upload_succ),
							Toast.LENGTH_SHORT).show();
					uploadActivity.finish();
				}
				
				// Posted even when the activity is gone, so the photo wall is told in either case;
				// PhotoWallActivity.handler must be set by then.
				PhotoWallActivity.handler.sendEmptyMessage(93);

				if (ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// 98 and 99 differ only in their text; when the activity is gone, the toast uses the
			// application context instead.
			case 98:
				if (uploadActivity != null) {
					uploadActivity.enter.setEnabled(true);
				}
				if (uploadActivity==null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve)
							, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(uploadActivity, uploadActivity.getString(R.string.resolve)
							, Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if (uploadActivity != null) {
					uploadActivity.enter.setEnabled(true);
				}
				if (uploadActivity==null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(uploadActivity, uploadActivity.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// The failure text comes from the message's Bundle under the key "failmsg".
			case 95:
				if (uploadActivity != null) {
					uploadActivity.enter.setEnabled(true);
				}
				if (uploadActivity==null) {
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg")
							, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(uploadActivity, msg.getData().getString("failmsg")
							, Toast.LENGTH_SHORT).show();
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
}
