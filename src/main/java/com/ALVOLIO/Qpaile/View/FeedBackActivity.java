/*
 * Collects a new feedback message with an optional picture, and shows the device model, OS release
 * and app version. onCreate wires the views, reads the "tag" extra and sets the listeners. Send
 * copies the text and runs a U1019 with an empty feedback_idx on a background thread, while a wait
 * dialog shows and Send is disabled. FeedBackHandler, created on the main thread and kept in a
 * static field beside the static instance, handles the outcome codes: 94 clears the picture state
 * and after two seconds sends message 0, while 95, 98 and 99 re-enable Send and show a toast.
 * Picking a picture saves it as error.jpg under FilePath.fileHide and sets Global.upload_picture.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1019;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class FeedBackActivity extends Activity  implements View.OnClickListener, ActionBar.OnActionBarListener  
{      
	
	 /**
	  * Feedback text, cleared once a send has started.
	  */
	 private EditText doc;	 
	 private TextView system,device,version_client;
	 private ImageView image_add;
	 private TextView send;
	 private ActionBar actionbar;
	 /**
	  * Request code for the image picker; onActivityResult never compares against it.
	  */
	 private final int PICTURE = 0;
	 /**
	  * Thumbnail now shown in image_add; the one it replaces is recycled only after the new one is
	  * set.
	  */
	 private Bitmap bitmap = null;
	 /**
	  * Read from the "tag" extra; 0 makes the action bar icon open the feedback list before this
	  * screen closes.
	  */
	 private int tag;
	 /**
	  * Static so it can be reached without a reference to the activity; each onCreate replaces it.
	  */
	 public static FeedBackHandler handler;
	 /**
	  * Set in initComponent and cleared in onDestroy.
	  */
	 public static FeedBackActivity instance = null;
	 
     @Override  
     protected void onCreate(Bundle savedInstanceState)  
     {  
         super.onCreate(savedInstanceState);  
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         // 设置Activity的布局view  
         setContentView(R.layout.feedbacksend);
         initComponent();
         initData();
         initListener();	
     } 
     
    
	@Override
	protected void onPause() 
	{
		super.onPause();
		// MobclickAgent's onPause and onResume calls pair up so the Umeng analytics library can
		// time this screen.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		instance = null;
		super.onDestroy();
	}
	
	private void initComponent()
	{
		instance = this;
		device = (TextView) findViewById(R.id.device);
		system = (TextView) findViewById(R.id.system);
		version_client = (TextView) findViewById(R.id.client);
		send = (TextView) findViewById(R.id.send);
		image_add = (ImageView) findViewById(R.id.image_add);
		doc = (EditText) findViewById(R.id.suggest_text);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.feedback));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.showHome);
		handler = new FeedBackHandler();
		// A new screen shows no picture, so none from an earlier screen is sent.
		Global.upload_picture = false;
	}
	private void initData()
	{
		// getExtras() must not be null, so the launching Intent has to carry extras; a missing
		// "tag" reads as 0.
		tag = getIntent().getExtras().getInt("tag");
		// Each resource string has its "$" replaced by the live value, and String.replace replaces
		// every occurrence, not just the first.
		device.setText(getString(R.string.device_os).replace("$", Build.MODEL));
		system.setText(getString(R.string.system_os).replace("$", Build.VERSION.RELEASE));
		version_client.setText(getString(R.string.client_Version).replace("$", UserContact.getUser().getApp_version()));
	}
    private void initListener()
    {
    	image_add.setOnClickListener(this);
    	send.setOnClickListener(this);
    	actionbar.setOnActionBarListener(this);
    }
	
	@Override
	public void onClick(View v) 
	{
		InputMethodManager im;
		Intent picture;
		switch(v.getId())
		{
			case R.id.image_add:
				// The keyboard is hidden before the picker takes over the screen.
				im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(im.isActive()) 
				{
					im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			    }
				// The chosen image comes back through onActivityResult.
				picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, PICTURE);
				break;
			case R.id.send:
				im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(im.isActive()) 
				{
					im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			    }
				// Text that is only whitespace counts as empty, so no task starts.
				if(doc.getText().toString().trim().length() == 0)
				{
					Toast.makeText(FeedBackActivity.this, getString(R.string.feedback_text_point), Toast.LENGTH_SHORT).show();
					break;
				}
				else if (ToolsSystem.checkNetWork(FeedBackActivity.this)) 
				{
					// The wait dialog is dismissed by FeedBackHandler or by Back in onKeyDown.
					ToolsSystem.pbar(FeedBackActivity.this, getString(R.string.wait), true);
					// Copied on the main thread so the worker never reads the EditText, which is
					// cleared right after the thread starts.
					final String title = doc.getText().toString();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							U1019 task = new U1019(); 
							task.doc = title;
							// An empty feedback_idx is used here, while FeedbackChatActivity
							// passes the idx of its conversation.
							task.feedback_idx = "";
							task.task();
							
						}
					}).start();
					// Stays disabled until message 94, 95, 98 or 99 arrives, or until Back
					// dismisses the wait dialog.
					send.setEnabled(false);
				}
				else
				{
					Toast.makeText(FeedBackActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					break;
				} 
				// This runs after a started send. Empty input and the no-network toast leave
				// earlier and keep the text.
				doc.setText("");
				break;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
		
		// Only data is checked, not requestCode or resultCode, so any result that carries an
		// Intent is treated as a picked image.
		if (data != null) 
		{
			try 
			{			
				// Kept so it can be recycled after the new thumbnail is on screen; recycling it
				// first would leave image_add drawing a recycled bitmap.
				Bitmap old = bitmap;
				Uri originalUri = data.getData(); 
				             
				// The whole image file is read into memory before it is decoded.
				byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// A sample size of 2 halves each side, so a 1200x800 image decodes to 600x400, a
				// quarter of the pixels.
				options.inSampleSize = 2;
				bitmap = getPicFromBytes(mContent, options);
				
				// The half-size decode, not the thumbnail, is written as JPEG at quality 100;
				// message 94 deletes this same path.
				File file = new File(FilePath.fileHide + "/error.jpg");
				FileOutputStream out = new FileOutputStream(file);
				try
				{
					if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) 
					{
						out.flush();
					}
				}
				finally
				{
					out.close();
				}
				//缩小图片
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, (50 * bitmap.getWidth()/bitmap.getHeight()), 50);
				// The thumbnail is 50 high and keeps the aspect ratio using integer maths: for
				// 600x400 the width is 50*600/400 = 75, giving 75x50.
				image_add.setImageBitmap(bitmap);
				if(old != null)
				{
					old.eraseColor(0);
					old.recycle();
				}
				// Cleared again when message 94 reports a successful send.
				Global.upload_picture = true;
				} 
			catch (Exception e) 
			{              
				// A failed read, a null decode or a failed write ends up here;
				// Global.upload_picture is then left as it was.
				System.out.println(e.getMessage());
			}
		}
	}
	public static Bitmap getPicFromBytes(byte[] bytes,BitmapFactory.Options opts) 
	{  
		  // Returns null only when bytes is null, and a null opts decodes with default options;
		  // decodeByteArray itself returns null for data it cannot decode.
		  if (bytes != null)  
		   if (opts != null)  
		   { 
			
		    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts); 
		   }  
		   else  
		   {
		    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length); 
		   }  
		   return null;  
	}
    public static byte[] readStream(InputStream inStream) throws Exception
	{
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
		// the caller's included.
		byte[] buffer = new byte[1024];    
		int len = -1;    
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();    
		while ((len = inStream.read(buffer)) != -1) 
		{
			outStream.write(buffer, 0, len);    
		}    
		byte[] data = outStream.toByteArray();    
		outStream.close();    
		inStream.close();    
		return data;    
	}
	@Override
	public void onActionBarItemClicked(int position) 
	{
		// -1: the action bar icon
		if(position == -1)
		{
			// With tag 0 the feedback list is reopened; any other tag just closes this screen and
			// returns to the one below it.
			if(tag == 0)
			{
				startActivity(new Intent(FeedBackActivity.this, FeedbackListActivity.class)); 
			}			 
			finish();
			// Called right after finish so the slide animation applies to this close.
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
		else 
		{
			ActionBarItem item = actionbar.getItem(position);
			switch(item.getItemId())
			{
				case R.id.showHome:
					finish();	
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					// MainPageActvity.instance is used when it is set; otherwise getMainActivity()
					// supplies the activity.
					if(MainPageActvity.instance != null)
					{
						MainPageActvity.instance.checkChange(0);
					}
					else
					{
						MainPageActvity.getMainActivity().checkChange(0);
					}			
					break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean check = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// While a send is waiting, Back only dismisses the dialog and re-enables Send, and the
			// worker thread keeps running. Otherwise Back opens the feedback list whatever tag is.
			if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
			{
				ToolsSystem.wait_Dialog.dismiss();
				send.setEnabled(true);
			}
			else
			{
				startActivity(new Intent(FeedBackActivity.this, FeedbackListActivity.class));
				finish();
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
			check = true;
		}
		else 
		{
			check = super.onKeyDown(keyCode, event);
		}
		return check;
	}
	// Handles upload results; message 0 returns to the feedback list
	public class FeedBackHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The handler was created on the main thread, so every case runs there and may touch
			// views.
			switch (msg.what) 
			{				
			    // On success the preview, the picture flag and error.jpg are cleared before the
			    // delayed return to the list.
			    case 94:
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					 send.setEnabled(true);
					 image_add.setImageBitmap(null);
					 Global.upload_picture = false;
					 new File(FilePath.fileHide + "/error.jpg").delete();
					 Toast.makeText(FeedBackActivity.this, getString(R.string.feedback_succ), Toast.LENGTH_SHORT).show();
					 // The TimerTask runs on the Timer's own thread, so it only posts message 0
					 // through the static handler and leaves the view work to the main thread.
					 Timer timer = new Timer();
					 timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}, 2000);					 
					break;
				// 98 and 99 differ only in the string resource they show; both dismiss the wait
				// dialog and re-enable Send.
				case 98:
					send.setEnabled(true);
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					if(FeedBackActivity.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					else 
					{
						Toast.makeText(FeedBackActivity.this, getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					break;
				case 99:
					send.setEnabled(true);
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					if(FeedBackActivity.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(FeedBackActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					break;

				// 95 shows the text stored under "failmsg" in the message's data Bundle.
				case 95:
					send.setEnabled(true);
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					if(FeedBackActivity.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(FeedBackActivity.this, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					break;
				// An existing list is finished and a fresh one is started in its place.
				case 0:
					if(FeedbackListActivity.instanse != null)
					{
						FeedbackListActivity.instanse.finish();
					}	
					// This screen finishes after opening the list, so Back from the list does not
					// return to this form.
					startActivity(new Intent(FeedBackActivity.this, FeedbackListActivity.class));
					finish();
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					break;
			}
			super.handleMessage(msg);
		}
	}
}
