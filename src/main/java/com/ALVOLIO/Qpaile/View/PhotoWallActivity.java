/*
 * Shows a paged photo wall for one ad. Each page is fetched by an A2002 task, and the results come
 * back as messages to the static PhotoWallHandler. The intent's "tag" string chooses the source:
 * "classics" reads an "idx" extra and hides the upload button. Any other tag reads a serializable
 * "detail" ADDetailsContact, which supplies the idx, upload flags, size limits and a Next item.
 * Pull-to-refresh resets to page 1, and an idle scroll past the last photo requests the next page;
 * the handler merges results without duplicates, or undoes the page step on failure. The upload
 * button picks a gallery image, saves it as a JPEG and passes it to UploadImageActivity with its
 * MD5.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.PhotoWallAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.PromptBoxDialog;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.PhotoWallContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A2002;
import com.ALVOLIO.Qpaile.Tools.Md5_Hash;
import com.ALVOLIO.Qpaile.Tools.ToolsPicture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 图片墙
 */
public class PhotoWallActivity extends Activity implements ActionBar.OnActionBarListener,PullToRefreshBase.OnRefreshListener,AbsListView.OnScrollListener,View.OnClickListener {
	
	/**
	 * Set in initComponent and cleared in onDestroy, so it is non-null only while this screen
	 * exists.
	 */
	public static PhotoWallActivity instance;
	private ActionBar actionbar;
	private ListView list;
	private PullToRefreshBase<?> pullToRefresh;

	private View header;
	private ImageView top;
	private View footer;
	private ImageView photo;
	private ADDetailsContact contact;
	private ArrayList<PhotoWallContact> Photo_list;
	/**
	 * Static so request tasks can post results to it; it is created in initComponent and holds the
	 * activity only weakly.
	 */
	public static PhotoWallHandler handler;   
	private PhotoWallAdapter adapter;
	private TextView loading;
	/**
	 * Page last requested. It is raised before each scroll request, reset to 1 on refresh and
	 * lowered again by the handler when a request fails.
	 */
	private int page = 1;
	/**
	 * adidx is filled only when tag is "classics"; otherwise the request idx comes from contact.
	 */
	private String tag,adidx;
	private final int PICTURE = 0;
	/**
	 * The idx of every entry in Photo_list, used to skip items that a later page repeats.
	 */
	private ArrayList<String> idx;
	private RelativeLayout layout_bg;
	/**
	 * The last picked image, recycled in onDestroy.
	 */
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initComponent());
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
		instance = null;
		// Drops the backgrounds and the decoded bitmap, then requests a GC, to release image
		// memory held by this screen.
		layout_bg.setBackgroundColor(0x00000000);
		top.setBackgroundResource(0);
		photo.setBackgroundResource(0);
		
		Photo_list.clear();
		idx.clear();
		
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		
	}

	private View initComponent() {
		instance = this;
		// The layout is inflated by hand so the views can be found and wired before setContentView
		// receives it.
		View view = View.inflate(this,R.layout.photo_wall,null);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		pullToRefresh = (PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		LayoutInflater inflater = LayoutInflater.from(this);
		list = (ListView) pullToRefresh.getAdapterView();

		header = inflater.inflate(R.layout.viewflow, null);
		// Header and footer take list positions of their own, which shifts the positions used by
		// the scroll check.
		list.addHeaderView(header);

		footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView) footer.findViewById(R.id.title);
		list.addFooterView(footer);

		top = (ImageView) view.findViewById(R.id.top);
		top.setVisibility(View.GONE);
		photo = (ImageView) view.findViewById(R.id.photo);
		
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		handler = new PhotoWallHandler(this);
		Photo_list = new ArrayList<PhotoWallContact>();
		idx = new ArrayList<String>();
		return view;
	}

	private void initData() {
		tag = getIntent().getStringExtra("tag");
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		
		// "classics" shows no upload button and no Next item; any other tag needs the "detail"
		// extra.
		if(tag.equals("classics")){
			adidx = getIntent().getStringExtra("idx");
			photo.setVisibility(View.GONE);
		} else {
			actionbar.addItem(ActionBarItem.Type.Next, R.id.next);
			contact = (ADDetailsContact) getIntent().getExtras().getSerializable("detail");
			// When ToolsSystem.checkIsShowNoice allows key "6", the ad's upload message is shown
			// in a prompt box.
			if (ToolsSystem.checkIsShowNoice(this, "6")) {
				PromptBoxDialog.Prompt(this, contact.getUpload_msg(), "温馨提示", "6");
			}
			// Upload is offered only when uploadable is "1" and has_upload is "0".
			if (contact.getUploadable().equals("1")&& contact.getHas_upload().equals("0")) {
				photo.setVisibility(View.VISIBLE);
			} else {
				photo.setVisibility(View.GONE);
			}
		}
		
		layout_bg.setBackgroundColor(0xFFF0F0F0);
		top.setBackgroundResource(R.drawable.topmost);
    	photo.setBackgroundResource(R.drawable.getimage);
    	Drawable drawable = getResources().getDrawable(R.drawable.transparent);

    	list.setSelector(drawable);
    	
		actionbar.setTitle(getString(R.string.browsing_pic));
		actionbar.setIcon(this, R.drawable.back_ac);
		// Page 1 request; its result arrives at the handler as message 94 or as one of the failure
		// codes.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			A2002 task = new A2002();
			if(tag.equals("classics")){
				task.adidx = adidx;
			} else {
				task.adidx = contact.getIdx();
			}
			task.page = page;
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		top.setOnClickListener(this);
		photo.setOnClickListener(this);
	}
	
	@Override
	public void onActionBarItemClicked(int position) {
		if (position == -1) {
			finish();
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.next:
				Next();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Position 0 is the header, so the back-to-top button shows only after scrolling past it.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}

		int visiblePosition = list.getLastVisiblePosition();
		if (Photo_list.size() > 0) {
			// With 10 photos, the next page is requested when the list stops with
			// getLastVisiblePosition() at 12; with no photos, when it stops at 0. Unlike refresh,
			// no network check or wait dialog is used here.
			if ((visiblePosition - 2 == Photo_list.size()) && (scrollState == SCROLL_STATE_IDLE)) {
				// Raised before the request; the handler lowers it again if this request fails, so
				// the same page is asked for next time.
				page++;
				A2002 task = new A2002();
				if(tag.equals("classics")){
					task.adidx = adidx;
				} else {
					task.adidx = contact.getIdx();
				}
				task.page = page;
				task.context = this;
				task.start();
			}
		} else {
			if ((visiblePosition == Photo_list.size()) && (scrollState == SCROLL_STATE_IDLE)) {
				page++;
				A2002 task = new A2002();
				if(tag.equals("classics")){
					task.adidx = adidx;
				} else {
					task.adidx = contact.getIdx();
				}
				task.page = page;
				task.context = this;
				task.start();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler replace the list rather than merge into it.
		page = 1;
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			A2002 task = new A2002();
			if(tag.equals("classics")){
				task.adidx = adidx;
			} else {
				task.adidx = contact.getIdx();
			}
			task.page = page;
			task.context = this;
			task.start();
		} else {
			// No request is sent, so the pull indicator is stopped here.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(this, getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			list.setSelection(0);
			top.setVisibility(View.GONE);
			break;
		case R.id.photo:
			// Hides the soft keyboard before the gallery picker opens.
			InputMethodManager im_add = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
			if (im_add.isActive()) {
				im_add.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			Intent picture = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
			// Neither requestCode nor resultCode is checked on return; only a non-null data intent
			// is processed.
			startActivityForResult(picture,PICTURE);
			break;
		default:break;
		}
	}
	
	@Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
		if(data != null){
			try {
				Uri originalUri = data.getData();
					
				String[] pojo = { MediaStore.Images.Media.DATA};   
				// Only the DATA column is read, and its path supplies just the file name for the
				// saved copy.
				Cursor cursor = managedQuery(originalUri, pojo, null, null,null);
				if (cursor != null) {   
					int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
					cursor.moveToFirst(); 
					String path = cursor.getString(colunm_index);

					// The whole file is read into memory. inSampleSize 2 decodes it at half width
					// and height, which is why sizes below are doubled: a 1000x800 picture decodes
					// to 500x400 and is compared as 1000x800 against pic_w and pic_h.
					byte[] mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 2;
					
					bitmap = getPicFromBytes(mContent,options);
					// picture too small in both dimensions: nothing to upload
					if(bitmap.getWidth() * 2 < Integer.valueOf(contact.getPic_w()) && bitmap.getHeight() * 2 < Integer.valueOf(contact.getPic_h())){
						return;
					}
					
					// A decoded width above 240 (original above 480) triggers a fresh decode
					// passed through ToolsPicture.comp; for example, 1000 wide decodes to 500, and
					// 500*2=1000 exceeds 480.
					if(bitmap.getWidth() * 2 > 480){
						bitmap = getPicFromBytes(mContent,options);
						bitmap = ToolsPicture.comp(bitmap);
					}
					
					// The copy keeps the picked file's name inside FilePath.bigImgFolder. An
					// existing file of that name is overwritten, because FileOutputStream
					// truncates it.
					path = FilePath.bigImgFolder+ "/"+ path.substring(path.lastIndexOf('/') + 1);
					File file = new File(path);
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file);
					if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)){
						out.flush();
					}
					out.close();
					// The MD5 is taken after the stream is closed, so it covers the bytes written.
					String picMd5 = Md5_Hash.getFileMD5String(new File(path));
					startActivity(new Intent(this, UploadImageActivity.class).putExtra("path", path).putExtra("picMd5", picMd5).putExtra("idx", contact.getIdx()));
				}
			} catch (Exception e) {
				// Any failure in reading, decoding or saving is only logged; the user sees nothing
				// and no upload screen opens.
				ToolsSystem.debug("E", "qpaile","PhotoWallActivity onActivityResult error--->" + e.toString());
			}
		}
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1, then closes both streams; if read throws, the
	 * exception propagates before either is closed.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}
	
	/**
	 * Returns null for null bytes; null options decode with defaults.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,BitmapFactory.Options opts) {
		if (bytes != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		return null;
	}
	
	private void Next(){
		// When the ad leads to a game, the main page is asked to jump to "Game" before this screen
		// closes.
		if(contact.getIs_to_game().equals("1")){
			MainPageActvity.instance.JumpShuang("Game");
		}
		finish();
	}
	
	/**
	 * The weak reference lets a finished activity be collected while replies are still pending;
	 * every case checks it before touching the views.
	 */
	public static class PhotoWallHandler extends Handler {

		WeakReference<PhotoWallActivity> photowall;

		PhotoWallHandler(PhotoWallActivity activity) {
			photowall = new WeakReference<PhotoWallActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PhotoWallActivity this_photowall = photowall.get();

			switch (msg.what) {
			// 94 carries the page's list of PhotoWallContact in msg.obj.
			case 94: {
				if (this_photowall == null) {
					break;
				}
				this_photowall.pullToRefresh.onRefreshComplete();
				ArrayList<PhotoWallContact> list = (ArrayList<PhotoWallContact>) msg.obj;
				// Later pages append only unseen idx values: if page 2 returns A and B and A is
				// already shown, only B is added.
				if (this_photowall.page != 1) {
					for (int i = 0; i < list.size(); i++) {
						if(!this_photowall.idx.contains(list.get(i).getIdx())){
							this_photowall.Photo_list.add(list.get(i));
							this_photowall.idx.add(list.get(i).getIdx());
						}
					}
					this_photowall.adapter.notifyDataSetChanged();
				} else {
					// Page 1 replaces the list object, rebuilds idx and creates a new adapter;
					// later pages reuse that adapter, so a page-1 reply must arrive first.
					this_photowall.idx.clear();
					for (int i = 0; i < list.size(); i++) {
						this_photowall.idx.add(list.get(i).getIdx());
					}
					this_photowall.Photo_list = list;
					this_photowall.adapter = new PhotoWallAdapter(this_photowall,this_photowall.Photo_list);
					this_photowall.list.setAdapter(this_photowall.adapter);
				}
				// An empty page switches the footer text to the no-more message.
				if (list.size() == 0) {
					this_photowall.loading.setText(this_photowall.getString(R.string.nomore));
				} else {
					this_photowall.loading.setText(this_photowall.getString(R.string.acting_lode));
				}
				// With fewer than 5 items the footer is hidden.
				if (this_photowall.adapter.getCount() < 5) {
					this_photowall.footer.setVisibility(View.GONE);
				} else {
					this_photowall.footer.setVisibility(View.VISIBLE);
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
			}
				break;
			// 93 hides the upload button.
			case 93:
				if (this_photowall != null) {
					this_photowall.photo.setVisibility(View.GONE);
				}
				break;
			// 98, 99 and 95 are failures: they stop the pull indicator and lower page without
			// going below 1, so a failed page 3 leaves page 2 and the next scroll asks for 3
			// again. Only the toast text differs.
			case 98:
				if (this_photowall != null) {
					this_photowall.pullToRefresh.onRefreshComplete();
					if (this_photowall.page > 1) {
						this_photowall.page--;
					}
				}
				if (this_photowall == null) {
					// When the activity is gone, the toast uses the application context.
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_photowall, this_photowall.getString(R.string.resolve),Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if (this_photowall != null) {
					this_photowall.pullToRefresh.onRefreshComplete();
					if (this_photowall.page > 1) {
						this_photowall.page--;
					}
				}
				if (this_photowall == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_photowall, this_photowall.getString(R.string.timeout),Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if (this_photowall != null) {
					this_photowall.pullToRefresh.onRefreshComplete();
					if (this_photowall.page > 1) {
						this_photowall.page--;
					}
				}
				if (this_photowall == null) {
					// For 95 the toast text comes from the "failmsg" string in the message's
					// bundle.
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_photowall, msg.getData().getString("failmsg"),Toast.LENGTH_SHORT).show();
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
