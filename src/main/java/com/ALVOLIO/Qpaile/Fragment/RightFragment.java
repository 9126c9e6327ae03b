/*
 * Drives the right-hand menu screen. init inflates the layout, binds the widgets, loads drawables
 * and labels, creates the shared RightHandler and starts a U1020 task when a network is available.
 * onResume refreshes name, phone, sign state and coin and point balances from UserContact and
 * Global.isLogin, and RightHandler.handleMessage updates the same views when message codes are
 * posted to the static handler. onClick sends each row to an activity, the login screen or a
 * dialog; rows that need an account send logged-out users to LoginActivity first.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Database.Colleague_User;
import com.ALVOLIO.Qpaile.Dialog.ShopDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Login.View.OldUserInfo;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Task.B1000;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.View.AboutActivity;
import com.ALVOLIO.Qpaile.View.AppListActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.PicConfirmActivity;
import com.ALVOLIO.Qpaile.View.SignActivity;
import com.ALVOLIO.Qpaile.View.TransactionActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener: initListener registers this object on every tappable view, and
 * onClick dispatches on the view id.
 */
public class RightFragment extends Fragment implements View.OnClickListener{
	/**
	 * Set to the current fragment in init and cleared in onDestroy; it is public and static, so
	 * code outside this class can reach the live menu.
	 */
	public static RightFragment instance;
	
	/**
	 * Row containers; bg only carries the menu background, and the others are registered as click
	 * targets in initListener.
	 */
	private RelativeLayout bg,shop,give,help,upload,apk,version,noticelayout,actionslayout,sharelayout,exit_bt,layout_coin,layout_point;
	/**
	 * All of these except version_icon get backgrounds in initData or onResume and are reset to
	 * resource 0 in onDestroy; version_icon is only shown or left as laid out.
	 */
	private ImageView signbtn,notice_rightarrow,actions_rightarrow,share_rightarrow,line1,line2,line3,line4,line5,line6,line7,version_icon;
	private ImageView Coin_icon,Point_icon,Download_icon,Pic_icon,Shop_icon,Help_icon;
	/**
	 * Labels filled from UserContact, NoticeContact and string resources in initData, onResume and
	 * case 94 of the handler.
	 */
	private TextView username,phone,notice,actions,noticetextview,actionstextview,share,sharetextview,coin_text,point_text,version_tv,exit_tv,login_bt;
	/**
	 * Replaced with a new RightHandler each time init runs and not cleared in onDestroy; it is
	 * public and static, so messages can be sent to it from outside this class.
	 */
	public static RightHandler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Builds a fresh view tree on every call, and each call also reassigns instance and
		// handler.
		return init();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// These values are read again each time the fragment resumes, so changes made while
		// another screen was in front are shown.
		username.setText(UserContact.getUser().getUsername());
		phone.setText(UserContact.getUser().getPhone());
		login_bt.setText(getActivity().getString(R.string.login_bt));
		// Only the exact string "1" selects the checked-in image; any other value shows the normal
		// sign button. The stored value must be non-null for equals to be called.
		if (UserContact.getUser().getIs_sign().equals("1"))
			signbtn.setBackgroundResource(R.drawable.registration_true);
		else
			signbtn.setBackgroundResource(R.drawable.signbutton);
		
		if (!Global.isLogin)
			exit_tv.setText(R.string.login);
		else
			exit_tv.setText(R.string.exit);
		// When logged out, the name and phone are hidden, the login button is shown, and both
		// balances are blanked.
		if (!Global.isLogin){
			username.setVisibility(View.GONE);
			phone.setVisibility(View.GONE);
			login_bt.setVisibility(View.VISIBLE);
			coin_text.setText("");
			point_text.setText("");
		}else{
			username.setVisibility(View.VISIBLE);
			phone.setVisibility(View.VISIBLE);
			login_bt.setVisibility(View.GONE);
			// A balance of exactly "0" leaves the text untouched, so it keeps what was there
			// before, such as the empty string set while logged out.
			if (!UserContact.getUser().getTotal_coin().equals("0"))
				coin_text.setText(ToolsSystem.formatNumber(UserContact.getUser().getTotal_coin()));
			if (!UserContact.getUser().getTotal_point().equals("0"))
				point_text.setText(ToolsSystem.formatNumber(UserContact.getUser().getTotal_point()));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static reference is cleared first, so outside callers stop reaching this fragment
		// while its views are torn down.
		this.instance = null;
		// Resource 0 removes each background, so these views no longer reference the drawables set
		// in initData and onResume.
		bg.setBackgroundResource(0);
		signbtn.setBackgroundResource(0);
		notice_rightarrow.setBackgroundResource(0);
		actions_rightarrow.setBackgroundResource(0);
		share_rightarrow.setBackgroundResource(0);
		line1.setBackgroundResource(0);
		line2.setBackgroundResource(0);
		line3.setBackgroundResource(0);
		line4.setBackgroundResource(0);
		line5.setBackgroundResource(0);
		line6.setBackgroundResource(0);
		line7.setBackgroundResource(0);
		// Passing nulls detaches the left-hand icons that initData placed with
		// setCompoundDrawables.
		notice.setCompoundDrawables(null, null, null, null);
		actions.setCompoundDrawables(null, null, null, null);
		share.setCompoundDrawables(null, null, null, null);
		coin_text.setCompoundDrawables(null, null, null, null);
		Coin_icon.setBackgroundResource(0);
		Point_icon.setBackgroundResource(0);
	    Download_icon.setBackgroundResource(0);
		Pic_icon.setBackgroundResource(0);
		Shop_icon.setBackgroundResource(0);
		Help_icon.setBackgroundResource(0);
		// This only asks the runtime for a collection, and the runtime may ignore the request.
		System.gc();
	}
	
	private View init(){
		instance = this;
		// Inflated with a null root, so the layout's own root parameters are not resolved against
		// a parent.
		View RightView = View.inflate(getActivity(), R.layout.right_fragment, null);
		bg = (RelativeLayout) RightView.findViewById(R.id.layout_bg);
		signbtn = (ImageView) RightView.findViewById(R.id.signbtn);
		notice_rightarrow = (ImageView) RightView.findViewById(R.id.notice_rightarrow);
		actions_rightarrow = (ImageView) RightView.findViewById(R.id.actions_rightarrow);
		share_rightarrow = (ImageView) RightView.findViewById(R.id.share_rightarrow);
		username = (TextView) RightView.findViewById(R.id.username);
		phone = (TextView) RightView.findViewById(R.id.phone);
		notice = (TextView) RightView.findViewById(R.id.notice);
		noticetextview = (TextView) RightView.findViewById(R.id.noticetextview);
		actions = (TextView) RightView.findViewById(R.id.actions);
		actionstextview = (TextView) RightView.findViewById(R.id.actionstextview);
		coin_text = (TextView) RightView.findViewById(R.id.num_coin);
		point_text = (TextView) RightView.findViewById(R.id.num_point);
		sharelayout = (RelativeLayout) RightView.findViewById(R.id.sharelayout);
		sharetextview = (TextView) RightView.findViewById(R.id.sharetextview);
		version_tv = (TextView) RightView.findViewById(R.id.version_tv);
		exit_tv = (TextView) RightView.findViewById(R.id.exit);
		login_bt = (TextView) RightView.findViewById(R.id.login_bt);
		version_icon = (ImageView) RightView.findViewById(R.id.version_icon);
		noticelayout = (RelativeLayout) RightView.findViewById(R.id.noticelayout);
		actionslayout = (RelativeLayout) RightView.findViewById(R.id.actionslayout);
		version = (RelativeLayout) RightView.findViewById(R.id.version);
		shop = (RelativeLayout) RightView.findViewById(R.id.layout_shop);
		give = (RelativeLayout) RightView.findViewById(R.id.layout_give);
		help = (RelativeLayout) RightView.findViewById(R.id.layout_help);
		upload = (RelativeLayout) RightView.findViewById(R.id.layout_pic);
		apk = (RelativeLayout) RightView.findViewById(R.id.layout_download);
		exit_bt = (RelativeLayout) RightView.findViewById(R.id.exit_bt);
		layout_coin = (RelativeLayout) RightView.findViewById(R.id.layout_coin);
		layout_point = (RelativeLayout) RightView.findViewById(R.id.layout_point);
		line1 = (ImageView) RightView.findViewById(R.id.line1);
		line2 = (ImageView) RightView.findViewById(R.id.line2);
		line3 = (ImageView) RightView.findViewById(R.id.line3);
		line4 = (ImageView) RightView.findViewById(R.id.line4);
		line5 = (ImageView) RightView.findViewById(R.id.line5);
		line6 = (ImageView) RightView.findViewById(R.id.line6);
		line7 = (ImageView) RightView.findViewById(R.id.line7);
		share = (TextView) RightView.findViewById(R.id.share);
		Coin_icon = (ImageView) RightView.findViewById(R.id.coin_icon);
		Point_icon = (ImageView) RightView.findViewById(R.id.point_icon);
	    Download_icon = (ImageView) RightView.findViewById(R.id.download_icon);
		Pic_icon = (ImageView) RightView.findViewById(R.id.pic_icon);
		Shop_icon = (ImageView) RightView.findViewById(R.id.shop_icon);
		Help_icon = (ImageView) RightView.findViewById(R.id.help_icon);
		// Created before initData, so the static handler already points at this fragment by the
		// time U1020 is started.
		handler = new RightHandler(this);
		initData();
		initListener();
		return RightView;
	}
	
	private void initData(){
		// Backgrounds are set in code here rather than kept on the views, and onDestroy reverses
		// each one.
		bg.setBackgroundResource(R.drawable.rightmenubg);
		notice_rightarrow.setBackgroundResource(R.drawable.rightarrow);
		actions_rightarrow.setBackgroundResource(R.drawable.rightarrow);
		share_rightarrow.setBackgroundResource(R.drawable.rightarrow);
		line1.setBackgroundResource(R.drawable.line);
		line2.setBackgroundResource(R.drawable.line);
		line3.setBackgroundResource(R.drawable.line);
		line4.setBackgroundResource(R.drawable.line);
		line5.setBackgroundResource(R.drawable.line);
		line6.setBackgroundResource(R.drawable.line);
		line7.setBackgroundResource(R.drawable.line);
		Coin_icon.setBackgroundResource(R.drawable.right_coin_icon);
		Point_icon.setBackgroundResource(R.drawable.right_point_icon);
	    Download_icon.setBackgroundResource(R.drawable.right_apk_icon);
		Pic_icon.setBackgroundResource(R.drawable.right_upload_icon);
		Shop_icon.setBackgroundResource(R.drawable.right_shop_icon);
		Help_icon.setBackgroundResource(R.drawable.right_help_icon);
		
		notice.setText(getString(R.string.notice));
		Drawable drawable_notice = getResources().getDrawable(R.drawable.notice_icon);
		/// 这一步必须要做,否则不会显示.
		drawable_notice.setBounds(0, 0, drawable_notice.getMinimumWidth(), drawable_notice.getMinimumHeight()); 
		notice.setCompoundDrawables(drawable_notice, null, null, null);
		
		actions.setText(getString(R.string.actions));
		Drawable drawable_action = getResources().getDrawable(R.drawable.actions_icon);
		/// 这一步必须要做,否则不会显示.
		drawable_action.setBounds(0, 0, drawable_action.getMinimumWidth(), drawable_action.getMinimumHeight()); 
		actions.setCompoundDrawables(drawable_action, null, null, null);
		
		share.setText(getString(R.string.recommend_share));
		Drawable drawable_share = getResources().getDrawable(R.drawable.share_icon);
		/// 这一步必须要做,否则不会显示.
		drawable_share.setBounds(0, 0, drawable_share.getMinimumWidth(), drawable_share.getMinimumHeight()); 
		share.setCompoundDrawables(drawable_share, null, null, null);
		
		// Dots are stripped before comparing, so the badge appears only when the digit strings
		// differ. For example, "1.2.3" and "1.23" both become "123" and leave the badge hidden.
		if (!UserContact.getUser().getApp_version().replace(".", "").equals(Global.service_version.replace(".", "")))
			version_icon.setVisibility(View.VISIBLE);
			// Only the version badge depends on the comparison above; this line and the ones after
			// it always run.
			version_tv.setText("V "+UserContact.getUser().getApp_version());
			
			noticetextview.setText(NoticeContact.getNotice().getTitle_notice());
			actionstextview.setText(NoticeContact.getNotice().getTitle_activity());
			
			// The referral code goes in parentheses after the label, so a code of AB12 shows as
			// the recomcode text followed by "(AB12)".
			sharetextview.setText(getString(R.string.recomcode)+"("+UserContact.getUser().getRecom_code()+")");

			// U1020 gets the activity as its context before start and runs only when
			// ToolsSystem.checkNetWork passes; otherwise a network-error toast is shown and no
			// task starts.
			if (ToolsSystem.checkNetWork(getActivity())){
			U1020 task = new U1020();
			task.context = getActivity();
			task.start();
			}else
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
			
	private void initListener(){
	layout_point.setOnClickListener(this);
	layout_coin.setOnClickListener(this);
	noticelayout.setOnClickListener(this);
	actionslayout.setOnClickListener(this);
	version.setOnClickListener(this);
	signbtn.setOnClickListener(this);
	shop.setOnClickListener(this);
	give.setOnClickListener(this);
	help.setOnClickListener(this);
	upload.setOnClickListener(this);
	exit_bt.setOnClickListener(this);
	sharelayout.setOnClickListener(this);
	username.setOnClickListener(this);
	phone.setOnClickListener(this);
	apk.setOnClickListener(this);
	login_bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch that opens an activity follows startActivity with the same right-to-left
		// slide transition.
		switch(v.getId()){
			case R.id.layout_point:
				// The coin and point rows, the sign button and the give row all send a logged-out
				// user to LoginActivity with tag "sign" and return before doing anything else.
				if (!Global.isLogin){
				startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("tag", "sign"));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				return;
				}
				// The point row sets Global.Transaction_Tab to 1 and the coin row sets it to 0;
				// the tab choice passes through this static field, not through intent extras.
				Global.Transaction_Tab = 1;
				startActivity(new Intent(getActivity(),TransactionActivity.class));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
			case R.id.layout_coin:
				if (!Global.isLogin){
					startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("tag", "sign"));
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					return;
					}
				Global.Transaction_Tab = 0;
				startActivity(new Intent(getActivity(),TransactionActivity.class));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			case R.id.noticelayout:
				// The notice and actions rows open the same NoticeActivity and differ only in the
				// integer extra, 0 here and 1 for actions.
				startActivity(new Intent(getActivity(),NoticeActivity.class).putExtra("tag", 0));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
			case R.id.actionslayout:
				startActivity(new Intent(getActivity(),NoticeActivity.class).putExtra("tag", 1));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
			case R.id.layout_download:
			startActivity(new Intent(getActivity(),AppListActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
			case R.id.layout_help:
				startActivity(new Intent(getActivity(),HelpActivity.class));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
				
			// Tapping the phone and tapping the name fall through to the same handling.
			case R.id.phone:
			case R.id.username:	
			// When is_old_user is "0", a logged-out user gets the ShopDialog login prompt and a
			// logged-in user goes to password editing with tag "modify". Any other value opens
			// OldUserInfo whatever the login state.
			if (UserContact.getUser().getIs_old_user().equals("0")){
				if (!Global.isLogin){
				ShopDialog.Login(getActivity(), 0);
				return;
				}
			startActivity(new Intent(getActivity(),InputPasswordActivity.class).putExtra("tag", "modify"));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				startActivity(new Intent(getActivity(),OldUserInfo.class));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
			
			case R.id.sharelayout:
	            // UmengShare.Share is called with the activity before the share panel is opened
	            // through UmengShare.mController.
	            UmengShare.Share(getActivity());  
				UmengShare.mController.openShare(getActivity(), false);
			break;
			
			case R.id.layout_pic:
				startActivity(new Intent(getActivity(),PicConfirmActivity.class));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
			case R.id.signbtn:
			if (!Global.isLogin){
			startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("tag", "sign"));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return;
			}
			startActivity(new Intent(getActivity(),SignActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);	
			break;
			
			case R.id.login_bt:
				startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("tag", "sign"));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
			case R.id.layout_shop:
				startActivity(new Intent(getActivity(),MainShopActivity.class));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
			case R.id.layout_give:
				// A logged-in user with a network starts B1000 with tag "share_coin" and the
				// activity as its context; without a network, only a toast appears.
				if (!Global.isLogin){
					startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("tag", "sign"));
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					return;
				}
				if (ToolsSystem.checkNetWork(getActivity())) {
					B1000 task = new B1000();
					task.context=getActivity();
					task.tag="share_coin";
					task.start();
				}else
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			break;
			
			case R.id.version:
				startActivity(new Intent(getActivity(),AboutActivity.class));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
			// While logged out, this row reads "login" (see onResume) and opens LoginActivity with
			// tag "other" instead of showing the dialog.
			case R.id.exit_bt:
			if (!Global.isLogin){
			startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("tag", "other"));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return;
			}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.exit_system));
				builder.setTitle(getString(R.string.point));
				// The exit choice resets Global.isVerification and calls Colleague_User.logoff
				// before finishing the activity and ending the process, so both happen while the
				// app is still running.
				builder.setNegativeButton(getString(R.string.exit_ensure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Global.isVerification = 0;
					Colleague_User.logoff(getActivity());
					getActivity().finish();
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				});
				
				// The account-switch choice opens LoginActivity with tag "right_menu" and leaves
				// the current session in place until that screen acts.
				builder.setNeutralButton(getString(R.string.exchange_number), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("tag", "right_menu"));
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				
				// The back choice only closes the dialog.
				builder.setPositiveButton(getString(R.string.back), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				
			break;
			
	     default:
	    	 break;
		}
	}
	
	/**
	 * Holds the fragment only through a WeakReference, so a queued message does not keep a
	 * destroyed fragment reachable.
	 */
	public static class RightHandler extends Handler{
		WeakReference<RightFragment> fragment; 
		RightHandler(RightFragment activity){   
	    fragment = new WeakReference<RightFragment>(activity); 
	    }    
	   
	    @Override    
	    public void handleMessage(Message msg) {    
	    	super.handleMessage(msg);  
	    	// This is null once the fragment has been collected, and it is dereferenced in every
	    	// case without a check.
	    	RightFragment this_fragment = fragment.get();
			// Any exception thrown inside the switch is caught and dropped, including a
			// NullPointerException from a cleared fragment reference, so that message has no
			// visible effect.
			try {
	    		switch (msg.what){
	 		case 3:
	 			// Only a share_value of "1" continues to the time check; any other value shows the
	 			// not_share toast.
	 			if (UserContact.getUser().getShare_value().equals("1")){
	 			
	 			try {
	 				// The registration date is rebuilt as yyyyMMddHH: its first ten characters
	 				// without dashes, plus the two characters at positions 11 and 12 as the hour.
	 				// The current date string is parsed with the same pattern.
	 				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
	 				String time = UserContact.getUser().getRegistered_datetime().substring(0, 10).replace("-", "");
	 				String hours = UserContact.getUser().getRegistered_datetime().substring(11, 13);
	 				
	 			    Date dt1 = sdf.parse(time+hours);
	 			    Date dt2 = sdf.parse(ToolsSystem.getCurrrentDate());
	 			    Long ut1 = dt1.getTime();
	 			    Long ut2 = dt2.getTime();
	 			    Long timeP = ut2 - ut1;
	 			    // The first two divisions are whole-number divisions before the float step.
	 			    // For 5,400,000 ms: /60 gives 90000, /60 gives 1500, /1000.0 gives 1.5, and
	 			    // ceil gives 2 hours.
	 			    Long hr = ((long) Math.ceil(timeP/60L/60L/1000.0F));
	 			    long limit_hour = Integer.valueOf(UserContact.getUser().getTime_limit());
	 			    // Strictly greater: with a time_limit of 24, an elapsed value of exactly 24
	 			    // hours still shows the countdown toast.
	 			    if (hr > limit_hour){
	 			    this_fragment.startActivity(new Intent(this_fragment.getActivity(),InputPasswordActivity.class).putExtra("tag", "input_share"));
	 			    this_fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	 			    }else{
	 			    // Each "$" in the count_down_24 string is replaced by the limit, so a limit of
	 			    // 24 puts "24" in its place.
	 			    Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.count_down_24).replace("$", String.valueOf(limit_hour)), Toast.LENGTH_SHORT).show();	
	 			    return;
	 			    }
	 			    }catch (ParseException e) {
	 				// An unparsable date only prints the stack trace; no toast appears and no
	 				// activity starts.
	 				e.printStackTrace();
	 			    } 
	 			}else
	 			Toast.makeText(this_fragment.getActivity(), R.string.not_share, Toast.LENGTH_SHORT).show();	
	 		
	 			break;	
	 		
	 		case 4:
	 			// Dismisses the shared waiting dialog if it exists and is showing, then shows the
	 			// message's "failmsg" text.
	 			if (ToolsSystem.wait_Dialog!=null)
	 			if (ToolsSystem.wait_Dialog.isShowing())
	 			ToolsSystem.wait_Dialog.dismiss();
	 			
	 			Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
	 		break;
	 			
	 		case 94:
	 			// Reloads both notice titles and, while logged in, any balance that is not exactly
	 			// "0"; while logged out, both balances are blanked.
	 			this_fragment.noticetextview.setText(NoticeContact.getNotice().getTitle_notice());
	 			this_fragment.actionstextview.setText(NoticeContact.getNotice().getTitle_activity());
				if (Global.isLogin){
				if (!UserContact.getUser().getTotal_coin().equals("0"))
					this_fragment.coin_text.setText(ToolsSystem.formatNumber(UserContact.getUser().getTotal_coin()));
				if (!UserContact.getUser().getTotal_point().equals("0"))
					this_fragment.point_text.setText(ToolsSystem.formatNumber(UserContact.getUser().getTotal_point()));
				}else{
					this_fragment.coin_text.setText("");
					this_fragment.point_text.setText("");
				}
	 		break;
	 		
	 		case 95:  
	 			// With no fragment arguments, the toast uses the application context instead of
	 			// the fragment's activity. Cases 98 and 99 make the same choice.
	 			if (this_fragment.getArguments()==null)
	 			Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();	
	 			else
	 			Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();	
	 			if (ToolsSystem.wait_Dialog!=null)
		 		if (ToolsSystem.wait_Dialog.isShowing())
	 			ToolsSystem.wait_Dialog.dismiss();
	 		break;

			// Shows the resolve message, then dismisses the waiting dialog the same way as case
			// 95.
			case 98:
				if (this_fragment.getArguments()==null)
	 			Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
	 			else	
				Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();	
				if (ToolsSystem.wait_Dialog!=null)
		 		if (ToolsSystem.wait_Dialog.isShowing())
				ToolsSystem.wait_Dialog.dismiss();
			break;
				
			// Shows the timeout message, then dismisses the waiting dialog the same way as case
			// 95.
			case 99:
				if (this_fragment.getArguments()==null)
	 			Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
	 			else	
				Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog!=null)
		 		if (ToolsSystem.wait_Dialog.isShowing())
				ToolsSystem.wait_Dialog.dismiss();
			break;
			
			default:break;
	    	}
			} catch (Exception exception) {
			}
	   }
	}
	
	@Override    
	public void onDetach() {  
	super.onDetach();  
	// Clear the support library's child fragment manager by reflection
	try {  
	// Sets the support Fragment's private mChildFragmentManager field to null through reflection
	// after detaching.
	Field childFragmentManager = Fragment.class  
	.getDeclaredField("mChildFragmentManager");  
	childFragmentManager.setAccessible(true);  
	childFragmentManager.set(this, null);  
	} catch (NoSuchFieldException e) {  
	// If the Fragment class has no field by that name, or access is refused, the detach fails with
	// a RuntimeException.
	throw new RuntimeException(e);  
	} catch (IllegalAccessException e) {  
	throw new RuntimeException(e); 
	}  
	}  
	
}
