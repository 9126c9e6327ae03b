/*
 * Shows a grid of numbered entries built from the cai_array resource. The user picks one entry,
 * sets a multiple for it with a seek bar or the plus and minus buttons, and moves on to a betting
 * screen. The entries live in the static GameService.list, which is filled only while empty, so
 * their selection and bet_now values outlive any one fragment instance. onCreateView inflates the
 * layout and wires the listeners, and onResume rebuilds the action bar and starts five background
 * tasks behind a wait dialog. The static CaiHandler receives numbered messages that update totals,
 * the last result and the error toasts, and most of its cases close that dialog. Global.Game_type,
 * Global.lottery_time and Global.consume_point steer navigation, whether an entry can be selected,
 * and the point amounts shown.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Baidu.Baidu;
import com.ALVOLIO.Qpaile.Cai.Adapter.CaiAdapter;
import com.ALVOLIO.Qpaile.Cai.Mode.CaiContact;
import com.ALVOLIO.Qpaile.Cai.View.CaiBettingActivity;
import com.ALVOLIO.Qpaile.Cai.View.CaiTopActivity;
import com.ALVOLIO.Qpaile.Cai.View.HelpActivity;
import com.ALVOLIO.Qpaile.Cai.View.MyBetActivity;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Task.L1000;
import com.ALVOLIO.Qpaile.Task.L1001;
import com.ALVOLIO.Qpaile.Task.L1002;
import com.ALVOLIO.Qpaile.Task.L1005;
import com.ALVOLIO.Qpaile.Task.L1006;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.GameGridView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import java.lang.reflect.Field;

/**
 * One instance serves as action bar, seek bar and click listener, so every input on this screen
 * runs through the callbacks below. instance and handler are static so other code can reach the
 * live fragment and post messages to it.
 */
public class CaiFragment extends Fragment implements  ActionBar.OnActionBarListener,SeekBar.OnSeekBarChangeListener,View.OnClickListener{
	/**
	 * Set in initComponent and set back to null in onDestroy.
	 */
	public static CaiFragment instance = null;
	private String tag; 
	private LinearLayout menu;
	private ActionBar actionbar;
	private TextView usedpoint;
	private TextView userpoint;
	private TextView select_no;
	private SeekBar seekbar;
	private TextView enter;
	private TextView clean;
	private ImageView reduce;
	private ImageView add;
	private TextView multiple;
	private TextView top;
	private TextView now;
	private TextView mybet;
	/**
	 * Each row is split on commas: part 0 is the entry's number text and part 1 is parsed as an
	 * int.
	 */
	private String info[];
	private TextView result_ball;
	private CaiAdapter adapter;
	private TextView consume;
	private GameGridView gridview;
	private TextView total_bounds;
	private TextView introduction;
	/**
	 * Starts as "1", so enter works until message 94 stores a value; "0" or "2" blocks enter_bt.
	 */
	private String is_play = "1";
	private String day;
	private String holiday_msg;
	/**
	 * Index into GameService.list of the selected entry. -1 means nothing is selected, and
	 * onProgressChanged then refuses seek bar changes.
	 */
	private int no_bet = -1;
	public static CaiHandler handler; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps field values such as no_bet, tag and is_play across configuration changes, while
		// onCreateView still builds new views each time.
		setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Baidu.Location(getActivity());
		return initComponent();
	}
	@Override
	public void onResume() {
		super.onResume();
		userpoint.setText(getString(R.string.my_point)+":"+ToolsSystem.formatNumber(UserContact.getUser().getTotal_point())+getString(R.string.score));
		// In game modes 0 or 1, or when opened with tag "main", the icon is a back arrow and
		// sliding-menu touch mode 2 is used. Otherwise the icon is a menu icon, touch mode 0 is
		// used, and a login or info item is added based on Global.isLogin.
		if(tag.equals("main") || Global.Game_type == 0 || Global.Game_type == 1){
			ToolsSystem.debug("W","qpaile","bet--->"+GameService.caibet.size());
			// The count is read once before the loop, and index 0 is removed that many times,
			// which empties the bar. For 3 items, index 0 is removed three times. Using ItemSize
			// in the loop condition would stop partway, because the size shrinks on each removal.
			int temp = actionbar.ItemSize();
			for(int i=0;i<temp;i++){
				actionbar.removeItem(0);
			}
			actionbar.setIcon(getActivity(), R.drawable.back_ac);
			actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
			MainPageActvity._SlidingMenu.setTouchModeAbove(2);
		}else{
			actionbar.setIcon(getActivity(), R.drawable.menu);
			int temp = actionbar.ItemSize();
			for(int i=0;i<temp;i++){
				actionbar.removeItem(0);
			}
			actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
			if(Global.isLogin){
				// Index 3 is removed only when getItem reports an item there. The new item is then
				// added after GoHome and SusMenu.
				if(actionbar.getItem(3) !=null)
					actionbar.removeItem(3);
				actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
			}else{
				if(actionbar.getItem(3) !=null)
					actionbar.removeItem(3);
				actionbar.addItem(ActionBarItem.Type.Info_login, R.id.login);
			}
			MainPageActvity._SlidingMenu.setTouchModeAbove(0);
		}
		// A right margin of 73 is used only in the branch above that adds the login item; every
		// other case uses 5.
		if(tag.equals("left") && Global.Game_type != 0 && Global.Game_type != 1){
			RelativeLayout.LayoutParams Params_s = (RelativeLayout.LayoutParams)(menu.getLayoutParams());  
			Params_s.setMargins(0, -20, 73, 0);  
			menu.setLayoutParams(Params_s); 
		}else{
			RelativeLayout.LayoutParams Params_s = (RelativeLayout.LayoutParams)(menu.getLayoutParams());  
			Params_s.setMargins(0, -20, 5, 0);  
			menu.setLayoutParams(Params_s); 
		}
		
		// The wait dialog is shown before the tasks start. The handler cases 0, 1, 2, 94, 95, 98
		// and 99 dismiss it. Without a network connection only a toast appears and no task runs.
		if(ToolsSystem.checkNetWork(getActivity())){
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			L1000 task_1000 = new L1000();
			task_1000.context = getActivity();
			task_1000.start();
			L1001 task_1001 = new L1001();
			task_1001.context = getActivity();
			task_1001.start();
			L1002 task_1002 = new L1002();
			task_1002.context = getActivity();
			task_1002.start();
			L1005 task_1005 = new L1005();
			task_1005.context = getActivity();
			task_1005.start();
			L1006 task_1006 = new L1006();
			task_1006.context = getActivity();
			task_1006.start();
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}  
		// Each resume resets the shown number and multiple. The bets already stored in
		// GameService.list stay as they are.
		select_no.setText("00");
		multiple.setText("  0  ");
		// The listener is detached while the progress is reset, so a number still selected
		// (no_bet survives resumes) keeps its bet.
		seekbar.setOnSeekBarChangeListener(null);
		seekbar.setProgress(0);
		seekbar.setOnSeekBarChangeListener(this);
		// Disabled until an entry is tapped in the grid.
		seekbar.setEnabled(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detached first so the reset does not run onProgressChanged. With an entry still
		// selected, that callback would write 0 into its bet_now.
		seekbar.setOnSeekBarChangeListener(null);
		seekbar.setProgress(0);
		instance = null;
		System.gc();
	}
	private View initComponent() {
		instance = this;
		View view = View.inflate(getActivity(), R.layout.cai_main, null);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		gridview = (GameGridView) view.findViewById(R.id.cai);
		result_ball = (TextView) view.findViewById(R.id.result_ball);
		enter = (TextView) view.findViewById(R.id.enter_bt);
		usedpoint = (TextView) view.findViewById(R.id.usedpoint);
		total_bounds = (TextView) view.findViewById(R.id.total_bounds);
		consume = (TextView) view.findViewById(R.id.consume_point);
		select_no = (TextView) view.findViewById(R.id.select_no);
		seekbar = (SeekBar) view.findViewById(R.id.num);
		multiple = (TextView) view.findViewById(R.id.multiple);
		clean= (TextView) view.findViewById(R.id.clean_bt);
		reduce= (ImageView) view.findViewById(R.id.reduce_bt);
		add = (ImageView) view.findViewById(R.id.add_bt);
		userpoint = (TextView) view.findViewById(R.id.userpoint);
		mybet = (TextView) view.findViewById(R.id.mybet);
		top = (TextView) view.findViewById(R.id.top);
		now = (TextView) view.findViewById(R.id.now);
		introduction = (TextView) view.findViewById(R.id.introduction);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		// A new handler is created with every view build. Messages sent to the static field
		// therefore reach the views inflated just above.
		handler = new CaiHandler();
		initData();
		initListener();
		return view;
	}
	private void initData() {
		// Requires the arguments bundle to hold "tag". onResume and the back handling call equals
		// on it, so a missing value fails there.
		tag = getArguments().getString("tag");
		actionbar.setTitle(getString(R.string.cai));
		select_no.setText("00");
		multiple.setText("  "+seekbar.getProgress()+"  ");
		seekbar.setEnabled(false);
		info = getResources().getStringArray(R.array.cai_array);
		 // Filling only an empty list keeps the selections and bets made earlier. Each new
		 // CaiContact starts unselected, with part 1 as its int and the other counters at 0.
		 if(GameService.list.size() == 0){
		     for(int i=0;i<info.length;i++){
		    	 String temp[] = info[i].split(",");
		    	 CaiContact contact = new CaiContact(temp[0], false, Integer.valueOf(temp[1]), 0, 0, 0, 0);
			     GameService.list.add(contact);
		     }
		 }
		adapter = new CaiAdapter(getActivity(), GameService.list);
		gridview.setAdapter(adapter);
	}
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		seekbar.setOnSeekBarChangeListener(this);
		clean.setOnClickListener(this);
		add.setOnClickListener(this);
		reduce.setOnClickListener(this);
		enter.setOnClickListener(this);
		mybet.setOnClickListener(this);
		top.setOnClickListener(this);
		now.setOnClickListener(this);
		introduction.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Selection only works while Global.lottery_time is 0; any other value shows a
				// toast instead.
				if(Global.lottery_time == 0){
					// no_bet is set before setProgress below. The onProgressChanged call that
					// setProgress can trigger then sees this index and writes the same bet_now
					// back instead of showing a toast.
					no_bet = arg2;
						// Keeps a single selection by clearing every entry before marking the
						// tapped one.
						for(int i=0;i<GameService.list.size();i++){
							GameService.list.get(i).setSelect(false);
						}
						GameService.list.get(arg2).setSelect(true);
						select_no.setText(GameService.list.get(arg2).getNo());
						seekbar.setProgress(GameService.list.get(arg2).getBet_now());
						seekbar.setSecondaryProgress(GameService.list.get(arg2).getBet_now());
						multiple.setText(String.valueOf(GameService.list.get(arg2).getBet_now()));
						// Shows bet_now times consume_point. For example, a bet of 3 at 50 points
						// shows 150.
						usedpoint.setText(getString(R.string.Betting)+":"+ToolsSystem.formatNumber(String.valueOf(GameService.list.get(arg2).getBet_now()*Global.consume_point))+getString(R.string.score));
						seekbar.setEnabled(true);
						adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getActivity(), getString(R.string.lottery_time), Toast.LENGTH_SHORT).show();
				}
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is the icon set in onResume. In game modes 0 and 1 it reopens the betting
		// screen. With tag "main" it switches content to 5 and removes this fragment. Otherwise it
		// toggles the sliding menu.
		if(position == -1){
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			if(Global.Game_type == 0 || Global.Game_type == 1){
				startActivity(new Intent(getActivity(),CaiBettingActivity.class).putExtra("tag", tag));
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Reset to -1 so the next back or icon press takes one of the other paths.
				Global.Game_type = -1;
			}else if(tag.equals("main")){
				if (getActivity() instanceof MainPageActvity) {
					((MainPageActvity) getActivity()).switchContent(5);
				}
				// commitAllowingStateLoss lets the removal go ahead even after the activity has
				// saved its state.
				FragmentTransaction  transaction = getFragmentManager().beginTransaction();	
				transaction.remove(this).commitAllowingStateLoss();
			}else{
				if(!MainPageActvity._SlidingMenu.isMenuShowing()){
					MainPageActvity._SlidingMenu.showMenu();
				}else{
					MainPageActvity._SlidingMenu.showContent();
				}
				// Asks the left menu's handler with what code 93 only when its Group is null or
				// empty.
				if(LeftFragment_EX.Group == null || LeftFragment_EX.Group.size() == 0 )
					LeftFragment_EX.handler.sendEmptyMessage(93);
			}
		}else{
		// Any other position is resolved to its item, and the code switches on that item's id.
		final ActionBarItem item = actionbar.getItem(position);
		switch (item.getItemId())
		{
			case R.id.home:
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				if (getActivity() instanceof MainPageActvity) {
					MainPageActvity ma = (MainPageActvity) getActivity();
					ma.switchContent(0);
				}
				Fragment_finish();
				break;
			case R.id.info:
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}else{
					menu.setVisibility(View.VISIBLE);
				}	
				break;
			case R.id.login:
				// U1020 starts only when a network is available. The secondary menu is toggled
				// either way.
				if (ToolsSystem.checkNetWork(getActivity())) {
					U1020 task1020 = new U1020();
					task1020.context = getActivity();
					task1020.start();
				}
				if(!MainPageActvity._SlidingMenu.isSecondaryMenuShowing()){
					MainPageActvity._SlidingMenu.showSecondaryMenu();
				}else{
					MainPageActvity._SlidingMenu.showContent();
				}
				break;
			default:
				break;
		}
	  }
	}
	/**
	 * Always returns true, so every key counts as handled, not only back. On back it mirrors the
	 * icon handling, except that the content switches to 5 for tag "main" and to 0 otherwise.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			if(Global.Game_type == 0 || Global.Game_type == 1){
				startActivity(new Intent(getActivity(),CaiBettingActivity.class).putExtra("tag", tag));
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				Global.Game_type = -1;
			}else{
				if (getActivity() instanceof MainPageActvity) {
					((MainPageActvity) getActivity()).switchContent(tag.equals("main") ? 5 : 0);
				}
				FragmentTransaction  transaction = getFragmentManager().beginTransaction();	
				transaction.remove(this).commitAllowingStateLoss();
			}
		}	
		return true;
	}
	public void Fragment_finish(){
		FragmentTransaction  transaction = getFragmentManager().beginTransaction();	
		transaction.remove(this).commitAllowingStateLoss();	
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// With no entry selected, any move is undone to 0 and a prompt is shown.
		if(no_bet == -1){
			Toast.makeText(getActivity(), getString(R.string.select_bet_no), Toast.LENGTH_SHORT).show();
			seekbar.setProgress(0);
			seekbar.setSecondaryProgress(0);
		}else{
			multiple.setText(seekbar.getProgress()+"");
		    // The displayed amount is progress times Global.consume_point, e.g. progress 4 at 100 shows 400.
		    usedpoint.setText(getString(R.string.Betting)+":"+ToolsSystem.formatNumber(String.valueOf(seekbar.getProgress()*Global.consume_point))+getString(R.string.fen));
		    // Stores the progress only while the entry's current bet_now is at most 100. Going
		    // from 100 to 101 is stored, but once the value is 101, later moves stop updating it.
		    if(GameService.list.get(no_bet).getBet_now() <= 100)
		     GameService.list.get(no_bet).setBet_now(seekbar.getProgress());
			adapter.notifyDataSetChanged();
		}
		if(menu.isShown()){
			menu.setVisibility(View.GONE);
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			startActivity(new Intent(getActivity(),CaiTopActivity.class).putExtra("tag", "main"));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.introduction:
			startActivity(new Intent(getActivity(),HelpActivity.class).putExtra("tag", "main"));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.clean_bt:
			// Clears the seek bar, every selection and every stored bet. no_bet is left unchanged.
			seekbar.setProgress(0);
			seekbar.setSecondaryProgress(0);
			for(int i=0;i<GameService.list.size();i++){
				GameService.list.get(i).setSelect(false);
				GameService.list.get(i).setBet_now(0);
			}
			adapter.notifyDataSetChanged();
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.enter_bt:
			// Enter acts only when is_play is neither "0" nor "2". It opens the betting screen if
			// any entry has a nonzero bet_now. Otherwise it shows one of two toasts, picked by
			// whether the seek bar is at 0.
			if(!is_play.equals("0") && !is_play.equals("2")){
					Global.Game_type = -1;
					boolean num = false;
					for(int i=0;i<GameService.list.size();i++){
						if(GameService.list.get(i).getBet_now() != 0){
							num = true;
						}
					}
					if(num){
						startActivity(new Intent(getActivity(),CaiBettingActivity.class).putExtra("tag", "main"));
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}else{
						if(seekbar.getProgress()== 0)
							Toast.makeText(getActivity(), getString(R.string.select_zhu), Toast.LENGTH_SHORT).show();
						else
					      Toast.makeText(getActivity(), getString(R.string.select_ball), Toast.LENGTH_SHORT).show();
					}
			}
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
        case R.id.reduce_bt:
        	// Lowers progress and secondary progress by one; SeekBar clamps progress at 0. The
        	// progress change also runs onProgressChanged, which stores the value for the selected
        	// entry.
        	seekbar.setProgress(seekbar.getProgress()-1);
			seekbar.setSecondaryProgress(seekbar.getSecondaryProgress()-1);
			multiple.setText(seekbar.getProgress()+"");
     	    usedpoint.setText(getString(R.string.Betting)+":"+ToolsSystem.formatNumber(String.valueOf((seekbar.getProgress())*Global.consume_point))+getString(R.string.score));
     	    if(menu.isShown()){
			  menu.setVisibility(View.GONE);
		    }
			break;
		case R.id.add_bt:
			// Raises only the main progress. SeekBar clamps it at its maximum.
			seekbar.setProgress(seekbar.getProgress()+1);
			multiple.setText(seekbar.getProgress()+"");
     	    usedpoint.setText(getString(R.string.Betting)+":"+ToolsSystem.formatNumber(String.valueOf(seekbar.getProgress()*Global.consume_point))+getString(R.string.score));
     	    if(menu.isShown()){
			  menu.setVisibility(View.GONE);
		   }
			break;
		case R.id.now:
			startActivity(new Intent(getActivity(),CaiBettingActivity.class).putExtra("tag", "mybet"));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.mybet:
			startActivity(new Intent(getActivity(),MyBetActivity.class).putExtra("tag", "main"));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
	}
	public class CaiHandler extends Handler{
		 @Override
	     public void handleMessage(Message msg) {
	      super.handleMessage(msg);
	      // Every exception in a case is swallowed, so a failure leaves the rest of that case
	      // undone; for example, the wait dialog may stay open.
	      try {
	       switch (msg.what) {
	       case 0:
	    	    // Case 0 puts the formatted "total_point" in place of "$" and colors characters 6
	    	    // up to but not including the last one. For a 20-character text, that span is
	    	    // indices 6 to 18. A text shorter than 7 characters makes setSpan throw, and the
	    	    // catch block swallows it.
	    	    String bounds = getString(R.string.cai_total_bounds).replace("$", ToolsSystem.formatNumber(msg.getData().getString("total_point")));
	    	    SpannableStringBuilder style=new SpannableStringBuilder(bounds);
				style.setSpan(new ForegroundColorSpan(0xFFFB7113),6,bounds.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				total_bounds.setText(style);
	    		adapter.notifyDataSetChanged();
	    		if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
	    	    break;
	    	   case 1:
	    		   adapter.notifyDataSetChanged();
	    		   if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
	    		   break;
	    	   case 2:
	    		   // Case 2 only resets the shown bet amount to 0. The stored bet_now values are
	    		   // left as they are.
	    		   usedpoint.setText(getString(R.string.Betting)+":0"+getString(R.string.score));
	    		   if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
				   }
	    		   break;
	    	   case 3:
	    		   // Case 3 puts Global.consume_point in place of "$" in the tips text and leaves
	    		   // the wait dialog alone.
	    		   consume.setText(getString(R.string.Betting_Tips).replace("$", String.valueOf(Global.consume_point)));
	    		   break;
	    	   case 94:
					// Case 94 stores the play flag that enter_bt checks, and an is_play of "0"
					// also swaps the enter background. day and holiday_msg are only stored here.
					is_play = msg.getData().getString("is_play");
					day = msg.getData().getString("play_datetime");
					holiday_msg = msg.getData().getString("holiday_msg");
					if(is_play.equals("0")){
					  enter.setBackgroundResource(R.drawable.shuang_enter_false);
					}
					result_ball.setText(msg.getData().getString("win_no"));
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 95:
					// Cases 95, 98 and 99 fall back to the application context when the fragment
					// is detached, so the toast still shows after the activity is gone.
					if(getActivity() == null){
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}else{
					    Toast.makeText(getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 98:
					if(getActivity() == null){
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}else{
					    Toast.makeText(getActivity(), getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}	
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 99:
					if(getActivity() == null){
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}else{
					    Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}	
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
	        } 
	      }catch (Exception e) {
	      }
	     }
	    }
	// reset the private child fragment manager via reflection
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The lookup names a private field of the support Fragment class. If that field is
			// missing, NoSuchFieldException is rethrown as RuntimeException and detaching fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
