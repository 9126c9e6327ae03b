/*
 * Lets the signed-in user review and edit profile details (nickname, age, sex, location sharing,
 * security question and answer, account name and number, real name and an 18-character identity
 * number) and submit them. onCreate fills the fields from UserContact's current user and starts a
 * U1003 task with tag 4; the question list arrives in MoreUserInfoHandler as message 94 and is
 * kept in map. The pickers are AlertDialogs that write the chosen text into TextViews, and confirm
 * turns those labels back into codes ("1"/"2" for sex, "1"/"0" for gps, a question idx) for a
 * U1008 task. On message 0 the handler copies the fields into the shared user and calls
 * Colleague_User.insertUser. The static handler and instance let code outside this activity reach
 * the live screen.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Database.Colleague_User;
import com.ALVOLIO.Qpaile.Login.Mode.ForgetPsContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.CashActivity;
import com.ALVOLIO.Qpaile.Task.U1003;
import com.ALVOLIO.Qpaile.Task.U1008;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreUserInfo extends Activity implements View.OnClickListener, ActionBar.OnActionBarListener {

    private ActionBar actionbar;

    private TextView agetext; // 年龄文本
    private TextView sextext; // 性别文本
    /**
     * Holds the title of the chosen security question. Confirm and the success message both turn
     * it back into an idx by exact match against the titles in map.
     */
    public TextView selectedquestion; //问题

    /**
     * Backing arrays for the picker dialogs. Each dialog callback indexes the same array by the
     * tapped position, so the array must be filled before the dialog opens and left unchanged
     * while it is open.
     */
    public String [] ages ;
    public String [] sexs ;
    public String [] gps ;
    public String [] questions ;

    private ImageView ageBtn; // 年龄按钮
    private ImageView sexBtn; // 性别按钮
    private ImageView gpsBtn;

    private ListView agelistView; // Age年龄listview
    private ListView sexlistview; // 性别listview
    private ListView gpslistview;
    private ListView questionlistview;

    private RelativeLayout agelayout;
    private RelativeLayout gpsLayout;
    private RelativeLayout sexLayout; // 性别的layout
    private RelativeLayout questionlayout;

    private EditText nickname; //昵称文本
    private TextView username; //用户名文本
    private Button changepassword;
    private Button confirm;
    /**
     * Question list delivered by message 94. It is null until that message arrives, and confirm
     * refuses to submit while it is null.
     */
    public ArrayList<ForgetPsContact> map;
    private TextView gpstext;
    private TextView questiontext;
    private EditText answerlayout; //问题答案输入
    private EditText countnamelayout; //帐户名输入
    private EditText countnumberlayout; //帐户号输入
    //对listview的Item的点击进行区分
    private boolean ageFlag = false;
    /**
     * Open-state flags for the age, sex, gps and question lists. The answer and account field
     * clicks, and the list selections, reset them to false.
     */
    private boolean sexFlag = false;
    private boolean gpsFlag = false;
    private boolean questionFlag = false;

    /**
     * Chooses which list onItemClickListener fills: 1 age, 2 sex, 3 gps, 4 question. At -1 no case
     * matches and a tap changes nothing.
     */
    private int listviewFlag = -1;

    private EditText realname;
    private EditText realnum;
    private TextView realtel;
    /**
     * Static, so it is replaced each time init runs on a new instance.
     */
    public static MoreUserInfoHandler handler;
    public static MoreUserInfo instance;
    /**
     * Entry marker read from the launching Intent's "tag" extra. The value "pay" makes both back
     * paths reopen CashActivity.
     */
    private String tag;//入口
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is set only after the no-title feature is requested, because Android does not
        // allow window features to be requested once content exists.
        setContentView(R.layout.moreuserinfo);
        // Keeps the soft keyboard closed when the screen opens, even if an EditText takes focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
        // The launching Intent must carry extras. The value is later compared with "pay", so it
        // must also be non-null.
        tag = this.getIntent().getExtras().getString("tag");
        // Fetches the security question list for the current username, using tag 4. No wait dialog
        // is shown here, unlike the retry from the question row.
        U1003 task = new U1003();
        task.user = UserContact.getUser().getUsername();
        task.tag = 4;
        task.context = this;
        task.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; each onPause here is paired with the onResume below.
        MobclickAgent.onPause(this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void init() {
        // Publishes this instance and a new handler before any view work, so both exist before the
        // onCreate task starts.
        instance = this;
        handler = new MoreUserInfoHandler();
        selectedquestion = (TextView) findViewById(R.id.selectedquestion);
        countnamelayout = (EditText) findViewById(R.id.countnamelayout);
        countnumberlayout = (EditText) findViewById(R.id.countnumberlayout);
        realname=(EditText)findViewById(R.id.realname);
        realnum=(EditText)findViewById(R.id.realnum);
        realtel=(TextView)findViewById(R.id.realtel);
        // Clicking the account fields only closes the picker lists (see onClick); they are still
        // ordinary text inputs.
        countnamelayout.setOnClickListener(this);
        countnumberlayout.setOnClickListener(this);
        actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle(getString(R.string.xggrxx));
        actionbar.setIcon(this,R.drawable.back_ac);
    	// Adds the home item whose id, showHome, is handled in onActionBarItemClicked.
    	actionbar.addItem(ActionBarItem.Type.GoHome, R.id.showHome);
        actionbar.setOnActionBarListener(this);
        // Each field is prefilled only when the stored value is non-empty. The getters must return
        // non-null strings, because length() is called on them.
        if(UserContact.getUser().getAccount_name().length() > 0){
        	countnamelayout.setText(UserContact.getUser().getAccount_name());
        }
        if(UserContact.getUser().getAccount_num().length() > 0){
        	countnumberlayout.setText(UserContact.getUser().getAccount_num());
        }
        if(UserContact.getUser().getReal_name().length()>0){
        	realname.setText(UserContact.getUser().getReal_name());
        }
        if(UserContact.getUser().getReal_num().length()>0){
        	realnum.setText(UserContact.getUser().getReal_num());
        }
        // The phone number is shown in a TextView, so it cannot be edited here.
        realtel.setText(UserContact.getUser().getPhone());
        
        ageBtn = (ImageView) findViewById(R.id.agebtn);
        sexBtn = (ImageView) findViewById(R.id.sexbtn);
        gpsBtn=(ImageView) findViewById(R.id.gpsbtn);
        ageBtn.setOnClickListener(this);
        sexBtn.setOnClickListener(this);
        gpsBtn.setOnClickListener(this);
        agelistView = (ListView) findViewById(R.id.agelistview);
        sexlistview = (ListView) findViewById(R.id.sexlistview);
        gpslistview = (ListView) findViewById(R.id.gpslistview);
        questionlistview = (ListView) findViewById(R.id.questionlistview);
        // All four lists share one listener, which branches on listviewFlag rather than on the
        // list that was tapped.
        agelistView.setOnItemClickListener(onItemClickListener);
        sexlistview.setOnItemClickListener(onItemClickListener);
        gpslistview.setOnItemClickListener(onItemClickListener);
        questionlistview.setOnItemClickListener(onItemClickListener);

        agelayout = (RelativeLayout) findViewById(R.id.agelayout);
        agelayout.setOnClickListener(this);
        sexLayout = (RelativeLayout) findViewById(R.id.sexlayout);
        sexLayout.setOnClickListener(this);
        gpsLayout = (RelativeLayout) findViewById(R.id.gpslayout);
        gpsLayout.setOnClickListener(this);
        questionlayout = (RelativeLayout) findViewById(R.id.questionlayout);
        questionlayout.setOnClickListener(this);
        answerlayout = (EditText) findViewById(R.id.answerlayout);
        answerlayout.setOnClickListener(this);
        if(UserContact.getUser().getAnswer().length()>0){
        	answerlayout.setText(UserContact.getUser().getAnswer());
        }
        agetext = (TextView) findViewById(R.id.agetext);
        agetext.setOnClickListener(this);
        // An age of "0" is treated as unset. Otherwise the text is the stored value with
        // R.string.after appended, e.g. "90" plus that suffix. Message 0 later keeps only the
        // first two characters.
        if(UserContact.getUser().getAge().length()>0 && !UserContact.getUser().getAge().equals("0")){
        	agetext.setText(UserContact.getUser().getAge()+getString(R.string.after));
        }
        sextext = (TextView) findViewById(R.id.sextext);
        sextext.setOnClickListener(this);
        // "2" shows female and "1" shows male. Any other non-empty value leaves the layout's
        // default text.
        if(UserContact.getUser().getSex().length() > 0){
        	if(UserContact.getUser().getSex().equals("2")){
        		sextext.setText(getString(R.string.female));
        	}else if(UserContact.getUser().getSex().equals("1")){
        		sextext.setText(getString(R.string.male));
        	}
        }
        gpstext=(TextView)findViewById(R.id.gpstext);
        gpstext.setOnClickListener(this);
        // "0" shows the close label. Any other non-empty value shows open.
        if(UserContact.getUser().getOpen_gps().length() > 0){
        	if(UserContact.getUser().getOpen_gps().equals("0")){
        		gpstext.setText(getString(R.string.close));
        	}else{
        		gpstext.setText(getString(R.string.open));
        	}
        }
        questiontext=(TextView)findViewById(R.id.questiontext);
       
        // Shows the raw stored askid for now. Message 94 replaces it with the matching question
        // title.
        if(UserContact.getUser().getAskid().length()>0){
        	selectedquestion.setText(UserContact.getUser().getAskid());
        }
        changepassword=(Button)findViewById(R.id.changepassword);
        changepassword.setOnClickListener(this);
        confirm=(Button)findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        username=(TextView)findViewById(R.id.yhm);
        username.setText(UserContact.getUser().getUsername());
        nickname = (EditText) findViewById(R.id.nc);
        // An existing nickname is locked: setting focusable to false stops editing. An empty
        // nickname stays editable.
        if (UserContact.getUser().getNickname().length() > 0) {
            nickname.setText(UserContact.getUser().getNickname());
            nickname.setFocusable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Index of the chosen question sent with the update. It stays "" when no title in map
        // matches the selected text.
        String idx = "";
        switch (v.getId()) {
	        case R.id.confirm:
	        	if(map!=null){
	        		// Checks run in order: real name non-empty, identity number non-empty, then
	        		// exactly 18 characters. The first failure shows its toast, and the break
	        		// leaves the switch without submitting.
	        		if(realname.getText().toString().length()==0){
	        			Toast.makeText(this, getString(R.string.realname_tishi), Toast.LENGTH_SHORT).show();
	        			break;
	        		}else if(realnum.getText().toString().length()==0){
	        			Toast.makeText(this, getString(R.string.realnum_tishi2), Toast.LENGTH_SHORT).show();
	        			break;
	        		}else if(realnum.getText().toString().length()!= 18){
	        			Toast.makeText(this, getString(R.string.realnum_tishi1), Toast.LENGTH_SHORT).show();
	        			break;
	        		}
	        		// Scans map for the entry whose title equals the trimmed selection, and writes
	        		// its idx into the shared user before sending. If several titles match, the
	        		// last one wins. Example: titles ["A","B"] with "B" selected gives entry 1's
	        		// idx.
	        		questions = new String[map.size()];
	                for (int i = 0; i < map.size(); i++) {
	                    questions[i] = map.get(i).getTitle();
	                    if (map.get(i).getTitle().toString().equals(selectedquestion.getText().toString().trim())) {
	                    	idx = map.get(i).getIdx();
	                        UserContact.getUser().setAskid(idx);
	                    }
	                }
	                // The handler dismisses this wait dialog for messages 0, 94, 95, 98 and 99.
	                ToolsSystem.pbar(this, getString(R.string.wait), false);
		            U1008 improveUserInfo = new U1008();
		            improveUserInfo.username = UserContact.getUser().getUsername();
		            improveUserInfo.passwd = UserContact.getUser().getPassword();
		            // Age is sent exactly as displayed, including any suffix added in init.
		            improveUserInfo.age = agetext.getText().toString().trim();
		            improveUserInfo.name = nickname.getText().toString().trim();
		            improveUserInfo.realname=realname.getText().toString().trim();
		            improveUserInfo.realnum=realnum.getText().toString().trim();
		            // Maps the displayed label back to a code. If neither label matches, the
		            // task's sex field is not assigned here.
		            if (sextext.getText().toString().trim().equals(getString(R.string.male))) {
		            	improveUserInfo.sex = "1";
		            } else if (sextext.getText().toString().trim().equals(getString(R.string.female))) {
		                improveUserInfo.sex = "2";
		            }
		            // Any text other than the open label, including empty text, sends "0".
		            if(gpstext.getText().toString().trim().equals(getString(R.string.open))){
		            	improveUserInfo.open_gps = "1";
		            }else{
		            	improveUserInfo.open_gps = "0";
		            }
		            improveUserInfo.askidx = idx;
		            // Answer and account fields are sent untrimmed, unlike the name fields above.
		            improveUserInfo.answer = answerlayout.getText().toString();
		            improveUserInfo.account_name = countnamelayout.getText().toString();
		            improveUserInfo.account_number = countnumberlayout.getText().toString();
		            improveUserInfo.context = this;
		            improveUserInfo.start();
	        	}else{
	        		Toast.makeText(this, getString(R.string.message_moreinfo), Toast.LENGTH_SHORT).show();
	        	}
	        break;
	        // Tapping the answer field clears all four flags and hides every list, so no picker
	        // stays open over the input.
	        case R.id.answerlayout:
	        	ageFlag = false;
	            sexFlag = false;
	            gpsFlag = false;
	            questionFlag = false;
	            agelistView.setVisibility(View.GONE);
	            sexlistview.setVisibility(View.GONE);
	            gpslistview.setVisibility(View.GONE);
	            questionlistview.setVisibility(View.GONE);
				break;
	        // The age row and the age button behave the same: each rebuilds ages from the age
	        // array resource on every tap and opens the picker.
	        case R.id.agelayout:
	                List<String> list1 = Arrays.asList(this.getResources().getStringArray(R.array.age));
	                ages = new String[list1.size()];
	                for (int i = 0; i < list1.size(); i++) {
	                	ages[i] = list1.get(i);
	                }
	                selectAge(this,ages);
				break;
	        case R.id.agebtn:
	        		List<String> list4 = Arrays.asList(this.getResources().getStringArray(R.array.age));
	                ages = new String[list4.size()];
	                for (int i = 0; i < list4.size(); i++) {
	                	ages[i] = list4.get(i);
	                }
	                selectAge(this,ages);
				break;
	        // The sex row and button both rebuild sexs from the sex array resource and open the
	        // picker.
	        case R.id.sexlayout:
	                List<String> list2 = Arrays.asList(this.getResources().getStringArray(R.array.sex));
	                sexs = new String[list2.size()];
	                for (int i = 0; i < list2.size(); i++) {
	                	sexs[i] = list2.get(i);
	                }
	                selectSex(this,sexs);
				break;
	        case R.id.sexbtn:
	        		List<String> list5 = Arrays.asList(this.getResources().getStringArray(R.array.sex));
	        		sexs = new String[list5.size()];
	                for (int i = 0; i < list5.size(); i++) {
	                	sexs[i] = list5.get(i);
	                }
	                selectSex(this,sexs);
				break;
	        // The gps row and button both rebuild gps from the gps array resource and open the
	        // picker.
	        case R.id.gpslayout:
	        		List<String> list3 = Arrays.asList(this.getResources().getStringArray(R.array.gps));
	                gps = new String[list3.size()];
	                for (int i = 0; i < list3.size(); i++) {
	                	gps[i] = list3.get(i);
	                }
	                selectGps(this,gps);
				break;
	        case R.id.gpsbtn:
        		List<String> list6 = Arrays.asList(this.getResources().getStringArray(R.array.gps));
                gps = new String[list6.size()];
                for (int i = 0; i < list6.size(); i++) {
                	gps[i] = list6.get(i);
                }
                selectGps(this,gps);
			break;
	        // Same reset as the answer field: all flags cleared and all lists hidden.
	        case R.id.countnamelayout:
	            ageFlag = false;
	            sexFlag = false;
	            gpsFlag = false;
	            questionFlag = false;
	            agelistView.setVisibility(View.GONE);
	            sexlistview.setVisibility(View.GONE);
	            gpslistview.setVisibility(View.GONE);
	            questionlistview.setVisibility(View.GONE);
	            break;
	        case R.id.countnumberlayout:
	        	ageFlag = false;
	            sexFlag = false;
	            gpsFlag = false;
	            questionFlag = false;
	            agelistView.setVisibility(View.GONE);
	            sexlistview.setVisibility(View.GONE);
	            gpslistview.setVisibility(View.GONE);
	            questionlistview.setVisibility(View.GONE);
	            break;
 	        // If the question list is loaded, the picker opens with its titles. Otherwise, with a
 	        // network connection, the list is fetched again behind a wait dialog; offline, a
 	        // network error toast is shown.
 	        case R.id.questionlayout:
	        		if(map!=null && map.size()>0){
	        			questions = new String[map.size()];
		                for (int i = 0; i < map.size(); i++) {
		                    questions[i] = map.get(i).getTitle();
		                }
		            	selectQuestion(this,questions);
	        		}else{
	        			if (ToolsSystem.checkNetWork(this)) {
	        	            ToolsSystem.pbar(this, getString(R.string.wait), true);
	        	            U1003 task = new U1003();
	        	            task.user = UserContact.getUser().getUsername();
	        	            task.tag = 4;
	        	            task.context = this;
	        	            task.start();
	        	        } else {
	        	            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	        	        }
	        		}
	            break;
	        case R.id.changepassword:
	        	  // Opens the password screen with tag "changepassword" and finishes this one, so
	        	  // unsaved edits here are dropped.
	        	  Intent intent = new Intent(this,InputPasswordActivity.class);
	        	  intent.putExtra("tag", "changepassword");
	        	  startActivity(intent);
	        	  finish();
	        	break;
	        case R.id.wczc:
	        	// Leaves only when a nickname has been entered; otherwise a long toast asks for
	        	// it.
	        	if(nickname.getText().toString().length() > 0){
	        		finish();
	        	}else{
	        		Toast.makeText(this, getString(R.string.imformation), Toast.LENGTH_LONG).show();
	        	}
	        	break;
        }
    }

    /**
     * Cases 1 to 3 re-read the matching resource array and use position as the index, so each list
     * must show that array in the same order. Case 4 ignores position and reopens the question
     * picker, or fetches the list.
     */
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            switch (listviewFlag) {
                case 1:
                    List<String> list1 = Arrays.asList(getResources().getStringArray(R.array.age));
                    agetext.setText(list1.get(position));
                    agelistView.setVisibility(View.GONE);
                    ageFlag = false;
                    break;
                case 2:
                    List<String> list2 = Arrays.asList(getResources().getStringArray(R.array.sex));
                    sextext.setText(list2.get(position));
                    sexlistview.setVisibility(View.GONE);
                    sexFlag = false;
                    break;
                case 3:
                    List<String> list3 = Arrays.asList(getResources().getStringArray(R.array.gps));
                    gpstext.setText(list3.get(position));
                    gpslistview.setVisibility(View.GONE);
                    gpsFlag=false;
                    break;
                case 4:
                	if(map!=null && map.size()>0){
            			questions = new String[map.size()];
            			for(int i=0;i<map.size();i++){
            				questions[i] = map.get(i).getTitle();
            			}
	            		selectQuestion(MoreUserInfo.this,questions);
            		}else{
            			if (ToolsSystem.checkNetWork(MoreUserInfo.this)) {
            	            ToolsSystem.pbar(MoreUserInfo.this, getString(R.string.wait), true);
            	            U1003 task = new U1003();
            	            task.user = UserContact.getUser().getUsername();
            	            task.tag = 4;
            	            task.context = MoreUserInfo.this;
            	            task.start();
            	        } else {
            	            Toast.makeText(MoreUserInfo.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            	        }
            		}
                	break;
            }
        }

    };

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            final View v = this.getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the focused view's window bounds with the touch point. Example: a 200x50 EditText
     * at (20,100) spans 20<x<220 and 100<y<150, so a touch at (30,120) returns false and (30,300)
     * returns true. Edges count as outside because the comparisons are strict.
     */
    private boolean isShouldHideInput(final View v, final MotionEvent event) {

        if (v != null && (v instanceof EditText)) {
            final int[] l = {
                0, 0
            };
            v.getLocationInWindow(l);
            final int left = l[0];
            final int top = l[1];
            final int bottom = top + v.getHeight();
            final int right = left + v.getWidth();
            // 保留点击EditText的事件
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * With a null token, such as a view not attached to a window, nothing is hidden.
     */
    private void hideSoftInput(final IBinder token) {
        if (token != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * The dialog lists s, but the callback reads questions[which]. The callers pass questions
     * itself, so the two line up.
     */
    public void selectQuestion(Context context,String [] s){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.select_question)).setItems(s, new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
        	   selectedquestion.setText(questions[which]);
           }
        });
        builder.create().show();
    }
    /**
     * Lists s but writes ages[which]; the callers pass ages, so the chosen label is the one shown.
     */
    public void selectAge(Context context,String [] s){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.select_age)).setItems(s, new DialogInterface.OnClickListener() {
			@Override
		    public void onClick(DialogInterface dialog, int which) {
				agetext.setText(ages[which]);
		    }
		});
		builder.create().show();
    }
    /**
     * Lists s but writes sexs[which]; the callers pass sexs.
     */
    public void selectSex(Context context,String [] s){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.select_sex)).setItems(s, new DialogInterface.OnClickListener() {
			   
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	sextext.setText(sexs[which]);
		    }
		});
		builder.create().show();
    }
    /**
     * Lists s but writes gps[which]; the callers pass gps.
     */
    public void selectGps(Context context,String [] s){
    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
    	builder.setTitle(getString(R.string.select_gps)).setItems(s, new DialogInterface.OnClickListener() {
			
    		@Override
    		public void onClick(DialogInterface arg0, int which) {
    			gpstext.setText(gps[which]);
	    	}
    	});
    	
    	builder.create().show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // 4 is Android's back key code. With tag "pay", CashActivity is started before this screen
      // finishes. Returning true consumes the key, so the default back handling does not also run.
      if (keyCode == 4 ) {
        	if(tag.equals("pay")){
        		startActivity(new Intent(this,CashActivity.class));
        	}
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is the action bar icon, which acts like the back key but uses the
		// slide-in-from-right animation.
		if (position == -1) { 
            if(tag.equals("pay")){
            	startActivity(new Intent(this,CashActivity.class));
            }
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            final ActionBarItem item = actionbar.getItem(position);
            switch (item.getItemId()) {
                // Finishes this screen, shows the main page's sliding menu content and switches it
                // to index 0. It uses MainPageActvity.instance when set, otherwise
                // getMainActivity().
                case R.id.showHome:
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    MainPageActvity._SlidingMenu.showContent();
                    if(MainPageActvity.instance != null){
		                	MainPageActvity.instance.checkChange(0);
                    }else{
                    	MainPageActvity.getMainActivity().checkChange(0);
                    }
                    break;
            }
        }
	}
	/**
	 * Created in init on the main thread, so handleMessage runs there and can update views
	 * directly.
	 */
	public class MoreUserInfoHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Timeout: dismisses the wait dialog and shows the timeout toast.
                case 99: //超时
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    if(MoreUserInfo.this == null){
                    	Toast.makeText(AppStartApplication.getInstance(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                    }else{
                    	Toast.makeText(MoreUserInfo.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Error: dismisses the wait dialog and shows the resolve toast.
                case 98: //异常
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    if(MoreUserInfo.this == null){
                    	Toast.makeText(AppStartApplication.getInstance(), getString(R.string.resolve), Toast.LENGTH_SHORT).show();
                    }else{
                    	Toast.makeText(MoreUserInfo.this, getString(R.string.resolve), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 0: //成功
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    // Stores only the first two characters of the displayed age. Example: "90"
                    // plus the R.string.after suffix stores "90".
                    if (agetext.getText().toString().trim().length() > 0) {
                    	UserContact.getUser().setAge(agetext.getText().toString().trim().substring(0, 2));
                    }
                    if (sextext.getText().toString().trim().equals(
                    		getString(R.string.male))) {
                    	UserContact.getUser().setSex("1");
                    } else if (sextext.getText().toString().trim().equals(
                    		getString(R.string.female))) {
                    	UserContact.getUser().setSex("2");
                    }
                    if(gpstext.getText().toString().trim().equals(getString(R.string.open))){
    		            UserContact.getUser().setOpen_gps("1");
                    }else{
                    	UserContact.getUser().setOpen_gps("0");
                    }
                    UserContact.getUser().setAccount_name(countnamelayout.getText().toString().trim());
                    UserContact.getUser().setAccount_num(countnumberlayout.getText().toString().trim());
                    UserContact.getUser().setNickname(nickname.getText().toString().trim());
                    // Resolves the selected title to an idx the same way confirm does, and writes
                    // it into the shared user.
                    questions = new String[map.size()];
        			String idx = "";
                    for (int i = 0; i < map.size(); i++) {
	                    questions[i] = map.get(i).getTitle();
	                    if (map.get(i).getTitle().toString().equals(selectedquestion.getText().toString().trim())) {
	                    	idx = map.get(i).getIdx();
	                        UserContact.getUser().setAskid(idx);
	                    }
            		}
                    // insertUser is called before the real name and number are copied. Those
                    // setters run only in the 18-character branch, which is also the only branch
                    // that finishes the screen.
                    Colleague_User.insertUser(MoreUserInfo.this);
                    if(realname.getText().toString().length()==0){
                    	Toast.makeText(MoreUserInfo.this, getString(R.string.realname_tishi), Toast.LENGTH_SHORT).show();
                    }else if(realnum.getText().toString().length()== 18){
                    	UserContact.getUser().setReal_name(realname.getText().toString().trim());
                    	UserContact.getUser().setReal_num(realnum.getText().toString().trim());
                    	Toast.makeText(MoreUserInfo.this, getString(R.string.changesuccess), Toast.LENGTH_SHORT).show();
                    	finish();
                    }else if(realnum.getText().toString().length()==0){
                    	Toast.makeText(MoreUserInfo.this, getString(R.string.realnum_tishi2), Toast.LENGTH_SHORT).show();
                    }else{
                    	Toast.makeText(MoreUserInfo.this, getString(R.string.realnum_tishi1), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Keeps the delivered list in map and shows the title whose idx equals the stored
                // askid. Here idx carries a title, not an index. Example: askid "3" and an entry
                // with idx "3" and title "Q" shows "Q"; with no match the text becomes empty.
                case 94: {//找回密码问题
                	if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                	idx = "";
                	map = (ArrayList<ForgetPsContact>)msg.obj;
                	questions = new String[map.size()];
                	for(int i=0;i<map.size();i++){
                		questions[i] = map.get(i).getTitle();
                		if(map.get(i).getIdx().equals(UserContact.getUser().getAskid())){
            				idx = map.get(i).getTitle();
            			}
            		}
                	 selectedquestion.setText(idx);
                	 // Refills the answer from the shared user once the questions are known.
                	 answerlayout.setText(UserContact.getUser().getAnswer());
                	break;
                }
                // Failure: the toast text comes from the message's "failmsg" bundle entry.
                case 95: //失败
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    if(MoreUserInfo.this == null){
                    	Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
                    }else{
                    	Toast.makeText(MoreUserInfo.this, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
