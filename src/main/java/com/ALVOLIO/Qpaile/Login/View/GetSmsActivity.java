/*
 * Runs the registration step where a user enters a phone number, requests an SMS code, ticks the
 * terms box and submits the code. Click handlers check input and network, show a wait dialog, then
 * start a background task with this activity as its context. Results come back as messages to the
 * static GetSmsHandler, which updates views on the main thread and dismisses the shared wait
 * dialog. Message 0 starts a Timer whose Countdown ticks lock the SMS button for about a minute,
 * and message 1 stores the code and moves on to UserInfoActivity. Back navigation returns to the
 * shop or login screen depending on the launch tag.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Task.U1000;
import com.ALVOLIO.Qpaile.Task.U1001;
import com.ALVOLIO.Qpaile.Task.U1002;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class GetSmsActivity extends Activity implements ActionBar.OnActionBarListener, View.OnClickListener {
    
    private LinearLayout layout_bg;//背景布局
    private EditText phone;//手机号
    private TextView getsms;//获取短信验证码
    private TextView box;//选择框
    private TextView rule;//返回注册规则
    private EditText code;//填写注册码的控件
    private Button verification;//验证注册码
    /**
     * Public and static so that code outside the activity can post results to it; it is replaced
     * with a fresh handler for the newest instance in initComponent.
     */
    public static GetSmsHandler handler;
    private ActionBar actionbar;
    /**
     * Read from the launching intent's "tag" extra, so the intent must carry extras;
     * "shop_register" sends back navigation to MainShopActivity, any other value goes back to
     * LoginActivity along with the same tag.
     */
    private String tag;//标示进入此界面的Activity
    /**
     * Flipped by the box click; verification requests are refused while it is false.
     */
    private boolean isAllow=false;//判断用户是否同意服务条款
    /**
     * Message code for one countdown tick; it must differ from the result codes 0, 1, 94, 95, 98
     * and 99 that the handler also switches on.
     */
    private static final int Countdown=0x64; //验证码倒计时的消息
    /**
     * Seconds still shown on the SMS button; it is read and written by the handler on the main
     * thread, and also read by the timer thread.
     */
    int time=60;
    /**
     * Created anew on each successful code request and cancelled when the count runs out or in
     * onDestroy.
     */
    Timer timer;
    /**
     * Static and holding only a weak reference, so a queued message cannot keep a finished
     * activity alive; cases that touch views stop when the referent is gone.
     */
    public static class GetSmsHandler extends Handler{
        WeakReference<GetSmsActivity> sms;
        GetSmsHandler(GetSmsActivity activity){
            sms=new WeakReference<GetSmsActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null once the activity has been collected; the failure cases then show their
            // toast through the application context instead.
            final GetSmsActivity this_sms=sms.get();
            switch (msg.what) {
            // Failure carrying its own text in the "failmsg" bundle entry; codes 98 and 99 show
            // fixed resource strings instead.
            case 95:
               if(this_sms==null)
                 Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
               else
                 Toast.makeText(this_sms, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
               if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                  ToolsSystem.wait_Dialog.dismiss();
               } 
               break;
            case 98:
                if(this_sms==null)
                  Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
                else
                  Toast.makeText(this_sms, this_sms.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                   ToolsSystem.wait_Dialog.dismiss();
                } 
                break;
            case 99:
                if(this_sms==null)
                  Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                else
                 Toast.makeText(this_sms, this_sms.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                   ToolsSystem.wait_Dialog.dismiss();
                } 
                break;
            // Code request accepted: shows the server text, enables verification and starts
            // ticking once per second after a one second delay.
            case 0:
                if(this_sms==null)
                    break;
                Toast.makeText(this_sms, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                this_sms.verification.setEnabled(true);
                this_sms.verification.setBackgroundResource(R.drawable.login_enter);
                this_sms.timer=new Timer();
                this_sms.timer.schedule(new TimerTask() {
                    public void run() {
                        // Runs on the Timer's background thread, so it only posts Countdown
                        // messages and leaves all view changes to the handler.
                        if(this_sms.time<0){
                           this_sms.timer.cancel(); 
                        }
                        else
                        handler.sendEmptyMessage(Countdown);
                    }
                }, 1000, 1000);
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                   ToolsSystem.wait_Dialog.dismiss();
                } 
                break;
            // The terms text arrives as HTML in msg.obj; LinkMovementMethod makes its links
            // clickable.
            case 94:
                if(this_sms==null)
                    break;
                this_sms.rule.setText(Html.fromHtml((String) msg.obj));
                this_sms.rule.setMovementMethod(LinkMovementMethod.getInstance());
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                   ToolsSystem.wait_Dialog.dismiss();
                } 
                break;
            // Verification passed: the trimmed code is kept on the shared UserContact user, and
            // the next screen receives the trimmed phone and the tag before this one finishes.
            case 1:
                if(this_sms==null)
                    break;
                UserContact.getUser().setAuth_code(this_sms.code.getText().toString().trim());
                this_sms.startActivity(new Intent(this_sms,UserInfoActivity.class).putExtra("phone", this_sms.phone.getText().toString().trim()).putExtra("tag", this_sms.tag));
                if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
                   ToolsSystem.wait_Dialog.dismiss();
                }
                this_sms.finish();
                this_sms.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
            // Example: time starts at 60, so tick 1 shows "(60)" and leaves 59, and tick 60 shows
            // "(1)" and leaves 0. Tick 61 then re-enables the button, restores its label and
            // colour, resets time to 60 and cancels the timer, about 61 seconds in all.
            case Countdown:
                if(this_sms.time==0){
                    this_sms.getsms.setEnabled(true);
                    this_sms.getsms.setBackgroundResource(R.drawable.login_enter);
                    this_sms.getsms.setText(this_sms.getString(R.string.get_sms));
                    this_sms.getsms.setTextColor(0xffffffff);
                    this_sms.time=60;
                    this_sms.timer.cancel();
                }else{
                    this_sms.getsms.setEnabled(false);
                    this_sms.getsms.setBackgroundResource(R.drawable.login_cancle);
                    this_sms.getsms.setTextColor(0xffb3b3b3);
                    this_sms.getsms.setText(this_sms.getString(R.string.get_sms)+"("+this_sms.time+")");
                    this_sms.time--;
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * Layout is set up in three fixed steps: views are found, then they are styled and the terms
     * request is made, and only then are listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        setContentView(R.layout.get_sms);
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
        // Stops further tick messages from the timer thread once the activity is gone.
        if(timer!=null){
            timer.cancel();
        }
        layout_bg.setBackgroundColor(Color.TRANSPARENT);
        phone.setBackgroundColor(Color.TRANSPARENT);
        getsms.setBackgroundColor(Color.TRANSPARENT);
        box.setBackgroundResource(0);
        code.setBackgroundResource(0);
        verification.setBackgroundResource(0);
        System.gc();
    }
    /** 初始化组件 */
    private void initComponent() {
        layout_bg=(LinearLayout) findViewById(R.id.layout_bg);
        phone=(EditText) findViewById(R.id.phone);
        getsms=(TextView) findViewById(R.id.getsms);
        box=(TextView) findViewById(R.id.box);
        rule=(TextView) findViewById(R.id.rule);
        code=(EditText) findViewById(R.id.code);
        verification=(Button) findViewById(R.id.verification);
        actionbar=(ActionBar) findViewById(R.id.actionbar);
        handler=new GetSmsHandler(this);
    }
    /** 初始化数据*/
    private void initData() {
        tag=getIntent().getExtras().getString("tag");
        layout_bg.setBackgroundColor(Color.WHITE);
        phone.setBackgroundColor(0x00ffffff);
        code.setBackgroundColor(0x00ffffff);
        getsms.setBackgroundResource(R.drawable.login_enter);
        verification.setBackgroundResource(R.drawable.login_cancle);
        phone.setPadding(20, 0,20,0);
        code.setPadding(20,0, 20, 0);
        box.setBackgroundResource(R.drawable.checkbox_false);
        actionbar.setTitle(getString(R.string.register));
        actionbar.setIcon(this, R.drawable.back_ac);
        actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
        //请求服务条款URL
        if(ToolsSystem.checkNetWork(this)){
            ToolsSystem.pbar(this, getString(R.string.wait), true);
            U1000 task=new U1000();
            task.context=this;
            task.start();
        }else{
           Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }
    /** 初始化监听器*/
    private void initListener() {
        actionbar.setOnActionBarListener(this);
        box.setOnClickListener(this);
        getsms.setOnClickListener(this);
        verification.setOnClickListener(this);
    }
    /**
     * The back icon routes like the hardware back key, while the home item closes this screen and
     * switches the main page's sliding menu to its content and tab 0.
     */
    @Override
    public void onActionBarItemClicked(int itemId) {
        // -1 表示点击了返回图标
        if(itemId==-1){
           if(this.tag.equals("shop_register"))
             startActivity(new Intent(this, MainShopActivity.class));
           else
           startActivity(new Intent(this, LoginActivity.class).putExtra("tag", tag));
           this.finish();
           overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
        }else{
           ActionBarItem item=actionbar.getItem(itemId);
           switch (item.getItemId()) {
           case R.id.home:
               this.finish();
               overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
               MainPageActvity._SlidingMenu.showContent();//退出抽屉式菜单
               if(MainPageActvity.instance!=null)
                  MainPageActvity.instance.checkChange(0);
               else
                  MainPageActvity.getMainActivity().checkChange(0);
               break;
           default:
               break;
           }
        }
    }
    /**
     * Handles the back key itself and returns true to consume it; every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(this.tag.equals("shop_register"))
                 startActivity(new Intent(this, MainShopActivity.class));
                else
                startActivity(new Intent(this, LoginActivity.class).putExtra("tag", tag));
               this.finish();
               overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
               return true;
        }else
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.getsms:
             InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
             imm.hideSoftInputFromWindow(phone.getWindowToken(),0); 
             // The trimmed number must be exactly 11 characters; 10 or 12 characters give the
             // phone_error toast and no request.
             if(phone.getText().toString().trim().length()==11){
                if(ToolsSystem.checkNetWork(this)){
                   ToolsSystem.pbar(this, getString(R.string.wait), true);
                   U1001 task=new U1001();
                   task.phone=phone.getText().toString().trim();
                   task.type="join";
                   task.context=this;
                   task.start();
                }else{
                   Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
             }else{
                Toast.makeText(this, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
             }
            break;
        case R.id.verification:
           // Checks run in order: terms accepted, then a non-empty trimmed code, then network,
           // each failing with its own toast.
           if(isAllow){
              if(code.getText().toString().trim().length()>0){
                 if(ToolsSystem.checkNetWork(this)){
                    ToolsSystem.pbar(this, getString(R.string.wait), true);
                    U1002 task=new U1002();
                    task.code=code.getText().toString().trim();
                    task.type="join";
                    task.phoneNumber=phone.getText().toString().trim();
                    task.context=this;
                    task.start();
                 }else{
                    Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                 }
              }else{
                 Toast.makeText(this, getString(R.string.input_code), Toast.LENGTH_SHORT).show();
              }
           }else{
              Toast.makeText(this, getString(R.string.please_read_clause), Toast.LENGTH_SHORT).show();
           }
            break;
        // Toggles acceptance and swaps the checkbox drawable to match.
        case R.id.box:
            if(isAllow){
               isAllow=false;
               box.setBackgroundResource(R.drawable.checkbox_false);
            }else{
                isAllow=true;
                box.setBackgroundResource(R.drawable.checkbox_true);
            }
            break;
        default:
            break;
        }
    }
}
