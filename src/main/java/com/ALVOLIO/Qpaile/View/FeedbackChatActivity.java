/*
 * Shows one feedback conversation, chosen by the "idx" extra, and lets the user send a reply with
 * an optional picture. initData starts a U1018 with that idx and this context. ChatHandler message
 * 1 binds the static chat list through FeedbackChatAdapter and scrolls to the last row. Send runs
 * a U1019 with the typed text and the same idx on a background thread while a wait dialog shows.
 * Message 94 empties chat, clears the picture flag and error.jpg, and starts a new U1018, while
 * 95, 98 and 99 re-enable Send with a toast.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.FeedbackChatAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.FeedBackContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1018;
import com.ALVOLIO.Qpaile.Task.U1019;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class FeedbackChatActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ActionBar.OnActionBarListener
{

	private ActionBar actionbar;
	private ListView list;
	private ImageView add_image;
	private Button send;
	private EditText text_suggest;
	/**
	 * Public, static and shared with the adapter; each onCreate assigns a new list, so an earlier
	 * screen's adapter keeps the list it was given.
	 */
	public static ArrayList<FeedBackContact> chat;
	private final int PICTURE = 0;
	private Bitmap bitmap = null;
	/**
	 * Static so it can be reached without an activity reference; each onCreate replaces it.
	 */
	public static ChatHandler handler;
	/**
	 * Conversation key from the "idx" extra, given to both U1018 and U1019.
	 */
	private String idx;
	private FeedbackChatAdapter adapter;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_chat);
		initComponent();
		initData();
		initListener();
		
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initComponent()
	{
		list = (ListView) findViewById(R.id.chatlist);
		add_image = (ImageView) findViewById(R.id.image_add);
		text_suggest = (EditText) findViewById(R.id.suggest_box);
		send = (Button) findViewById(R.id.send);
		send.setEnabled(true);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.feedback));
		actionbar.setIcon(FeedbackChatActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.showHome);
		chat = new ArrayList<FeedBackContact>();
		handler = new ChatHandler();
		// A new screen shows no picture, so none from an earlier screen is sent.
		Global.upload_picture = false;
		adapter = new FeedbackChatAdapter(FeedbackChatActivity.this, chat);
	}
	private void initData()
	{
		// getExtras() must not be null; a missing "idx" gives null.
		idx = getIntent().getExtras().getString("idx");
		// With no network only a toast appears: no load starts, no wait dialog shows, and the list
		// gets no adapter until a message 1 arrives.
		if(ToolsSystem.checkNetWork(FeedbackChatActivity.this)) 
		{
			U1018 task = new U1018(); 
			task.feedback_idx = idx;
			task.context = FeedbackChatActivity.this;
			task.start();
		}
		else 
		{
			Toast.makeText(FeedbackChatActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void initListener()
	{
		send.setOnClickListener(this);
		actionbar.setOnActionBarListener(FeedbackChatActivity.this);
		add_image.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		Intent picture;
		InputMethodManager im;
		switch(v.getId())
		{
			case R.id.image_add:
				// Unlike Send, this path leaves the keyboard showing.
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
				if(text_suggest.getText().toString().trim().length() == 0)
				{
					Toast.makeText(FeedbackChatActivity.this, getString(R.string.feedback_text_point), Toast.LENGTH_SHORT).show();
					break;
				}
				else if (ToolsSystem.checkNetWork(FeedbackChatActivity.this)) 
				{
					ToolsSystem.pbar(FeedbackChatActivity.this, getString(R.string.wait), true);
					// The text is copied before the thread starts because the field is cleared
					// once the thread has started.
					final String title = text_suggest.getText().toString();
					// The worker sends this conversation's idx, so the reply joins the existing
					// thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							U1019 task = new U1019(); 
							task.doc = title;
							task.feedback_idx = idx;
							task.task();
							
						}
					}).start();
					// Stays disabled until message 94, 95, 98 or 99 arrives; Back here never
					// re-enables it.
					send.setEnabled(false);
					text_suggest.setText("");
				}
				else
				{
					Toast.makeText(FeedbackChatActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				} 
				break;
				
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean check = false;
		// Back always leaves for the feedback list, even while the wait dialog is up; it does not
		// dismiss the dialog first as FeedBackActivity does.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			startActivity(new Intent(FeedbackChatActivity.this, FeedbackListActivity.class));
			finish();
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			check = true;
		}
		else 
		{
			check = super.onKeyDown(keyCode, event);
		}
		return check;
			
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
				// Recycled only after the new thumbnail is on screen, so image_add never draws a
				// recycled bitmap.
				Bitmap previous = bitmap;
				Uri originalUri = data.getData(); 
				             
				byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// A sample size of 2 halves each side, so a 1200x800 image decodes to 600x400.
				options.inSampleSize = 2;
				bitmap = getPicFromBytes(mContent, options);
				// FeedBackActivity writes the same path, so both screens share one picture file,
				// which message 94 deletes.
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
				// The thumbnail is 50 high with its width scaled by integer maths: a 400x600
				// decode gives 50*400/600 = 33, so 33x50.
				add_image.setImageBitmap(bitmap);
				if(previous != null)
				{
					previous.eraseColor(0);
					previous.recycle();
				}
				// Cleared again by message 94 or when either feedback screen is created.
				Global.upload_picture = true;
				} 
			catch (Exception e) 
			{              
				// A failed read, a null decode or a failed write ends up here, leaving
				// Global.upload_picture unchanged.
				System.out.println(e.getMessage());
			}
		}
	}
	public static Bitmap getPicFromBytes(byte[] bytes,BitmapFactory.Options opts) 
	{  
		  // Returns null only when bytes is null; a null opts decodes with default options.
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		// Tapping a chat row does nothing except hide the keyboard.
		InputMethodManager im = (InputMethodManager) arg1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(im.isActive()) 
		{
			im.hideSoftInputFromWindow(arg1.getApplicationWindowToken(), 0);
	    }
	}
	@Override
	public void onActionBarItemClicked(int position) 
	{
		// -1: the action bar icon
		if(position == -1)
		{
			// The icon always reopens the list, since this screen has no tag to check.
			startActivity(new Intent(FeedbackChatActivity.this, FeedbackListActivity.class));
			finish();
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
	public class ChatHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Created on the main thread in initComponent, so every case runs there and may touch
			// views.
			switch(msg.what)
			{
				// Shows chat as it stands now: notifies the adapter, rebinds it, then selects the
				// last row at getCount()-1.
				case 1:
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					list.setAdapter(adapter);
					list.setSelection(list.getCount()-1);
					break;
				// Success keeps this screen open: chat is emptied and a new U1018 for the same idx
				// starts, this time without a wait dialog.
				case 94:
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					send.setEnabled(true);
					chat.clear();
					Global.upload_picture = false;
					add_image.setImageBitmap(null);
					new File(FilePath.fileHide + "/error.jpg").delete();
					Toast.makeText(FeedbackChatActivity.this, getString(R.string.feedback_succ), Toast.LENGTH_SHORT).show();
					U1018 task = new U1018(); 
					task.context = FeedbackChatActivity.this;
					task.feedback_idx = idx;
					task.start();
					break;
				
				// 98 and 99 differ only in the string resource they show; both dismiss the wait
				// dialog and re-enable Send.
				case 98:
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					send.setEnabled(true);
					if(FeedbackChatActivity.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					else 
					{
						Toast.makeText(FeedbackChatActivity.this, getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					break;
				case 99:
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					send.setEnabled(true);
					if(FeedbackChatActivity.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(FeedbackChatActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					break;

				// 95 shows the text stored under "failmsg" in the message's data Bundle.
				case 95:
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					send.setEnabled(true);
					if(FeedbackChatActivity.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(FeedbackChatActivity.this, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
}
