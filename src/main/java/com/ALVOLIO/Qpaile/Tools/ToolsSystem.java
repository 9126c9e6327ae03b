/*
 * Collects static helpers used across the app: device and network queries that fill the shared
 * UserContact user record, toast, dialog and log output, string and number formatting, bitmap
 * corner rounding, and small persisted flags. Several helpers keep state in static fields: the
 * reused toast, the latest progress dialog and the ss/mm countdown. The notice methods share one
 * "notice" preferences file. initNoticeStatus seeds keys 1 to 7 with "1", saveNoticeStatus writes
 * "0" for a key, and checkIsShowNoice treats a missing, empty or "0" value as hidden.
 * activityIsGuided reads the '|'-joined list that setIsGuided appends to.
 */
package com.ALVOLIO.Qpaile.Tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.alvolio.module.sysInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统帮助类
 */
public class ToolsSystem {

	// 用Toast显示提示--(中间显示)
	public static Toast toast;
	
	// 全局设置
	public static final String SHAREDPREFERENCES_NAME = "my_pref";
	// 引导页面key
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	/**
	 * Holds only the dialog created by the latest pbar call, so other code can dismiss it; each
	 * pbar call overwrites it.
	 */
	public static ProgressDialog wait_Dialog;
	/**
	 * Seconds and minutes of the countdown, kept between Time_calculation calls; both are public,
	 * so callers can reset them before counting again.
	 */
	public static int ss = 0;
	public static int mm = 10;

	/**
	 * 显示奖励积分OR渔币
	 */
	public static void showBonus(final Context context, String point, String coin) {
		// A new local toast with a custom TextView is built on each call, separate from the shared
		// static toast field.
		final Toast toast = new Toast(context);
		TextView tv = new TextView(context);
		tv.setTextSize(20.0f);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.drawable.toastbg);
		toast.setView(tv);
		// Both amounts are parsed as ints, so non-numeric text throws NumberFormatException. When
		// both are zero, or either is negative, no branch matches and nothing is shown. For
		// example, point "5" with coin "0" takes the second branch.
		if (Integer.valueOf(point) > 0 && Integer.valueOf(coin) > 0) {
			tv.setText(context.getString(R.string.get_point) + point + context.getString(R.string.score_and) + coin + " "
					+ context.getString(R.string.coin));
			toast.show();
		} else if (Integer.valueOf(point) > 0 && Integer.valueOf(coin) == 0) {
			tv.setText(context.getString(R.string.get_point) + point + " " + context.getString(R.string.score));
			toast.show();
		} else if(Integer.valueOf(point) == 0 && Integer.valueOf(coin) > 0){
			tv.setText(context.getString(R.string.get_point) + coin + " " + context.getString(R.string.coin));
			toast.show();
		}
	}

	/**
	 * 获取手机的运营商信息
	 */
	public static String GetCarrier(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Any value other than the listed codes keeps "unknow", including an empty string.
		String operator = telManager.getSimOperator();
		String Carrie = "unknow";

		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				Carrie = "移动";
			} else if (operator.equals("46001")) {
				Carrie = "联通";
			} else if (operator.equals("46003")) {
				Carrie = "电信";
			}
		}
		return Carrie;
	}

	/**
	 * Fills the device fields of the shared UserContact user from telephony, build, Wi-Fi and
	 * sysInfo data; the GetMac call may briefly switch Wi-Fi on.
	 */
	public static void GetSystemMsg(Context context) {
		// 手机电话管理
		TelephonyManager P_Manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = P_Manager.getDeviceId();
		if (device_id == null){
			// When the telephony device ID is null, the ANDROID_ID secure setting is used instead.
			device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		UserContact.getUser().setDevice_id(device_id);
		// 设备型号
		UserContact.getUser().setDevice_model(new StringBuilder().append(Build.MODEL).append(Build.VERSION.SDK).toString());
		// MAC地址
		UserContact.getUser().setDevice_mac(GetMac(context));
		// 获得操作系统版本号
		UserContact.getUser().setDevice_os(GetVersionName(context));
		// 手机APP版本号
		UserContact.getUser().setApp_version(Global.app_version);
		// 手机串号--移动卡
		UserContact.getUser().setSim_sn(P_Manager.getSimSerialNumber());
		// 系统信息sysInfo
		UserContact.getUser().setSys_info(String.valueOf(sysInfo.getSysInfoTwo()));
		// 系统类型
		UserContact.getUser().setOs_type("android");
	}

	/**
	 * 替换字符串，后n位显示为*
	 * @param org
	 * @param n
     * @return
     */
	public static String replaceString(String org, int n) {
		// Overwrites the last n characters with '*'. For example, ("abcdef", 2) gives "abcd**". An
		// n above the length throws ArrayIndexOutOfBoundsException, and an n of zero or less
		// returns the text unchanged.
		char[] cs = org.toCharArray();
		int len = org.length();
		for (int i = 0; i < n; i++) {
			cs[len - i - 1] = '*';
		}
		return String.valueOf(cs);
	}

	/**
	 * Log显示
	 */
	public static void debug(String grade, String tag, String msg) {
		// Nothing is logged unless Global.isOutputLog is set. The grade must be exactly one of the
		// upper-case letters E, W, I, D or V; any other value is dropped without output.
		if (Global.isOutputLog) {
			if (grade.equals("E")) {
				Log.e(tag, msg);
			} else if (grade.equals("W")) {
				Log.w(tag, msg);
			} else if (grade.equals("I")) {
				Log.i(tag, msg);
			} else if (grade.equals("D")) {
				Log.d(tag, msg);
			} else if (grade.equals("V")) {
				Log.v(tag, msg);
			}
		}
	}

	/**
	 * Returns "" when there is no WifiManager; otherwise it returns the address from the current
	 * connection info, which can still be null.
	 */
	public static String GetMac(Context context) {// 获取MAC地址
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return "";
		}
		WifiInfo info = wifi.getConnectionInfo();
		String macaddress = info.getMacAddress();
		// Only when no address was read and Wi-Fi is off does it enable Wi-Fi and re-read the
		// connection info up to ten times in a row, stopping at the first non-null address. It
		// then disables Wi-Fi again.
		if (macaddress == null && !wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
			for (int i = 0; i < 10; i++) {
				WifiInfo wifi_info = wifi.getConnectionInfo();
				macaddress = wifi_info.getMacAddress();
				if (macaddress != null) {
					break;
				}
			}
			wifi.setWifiEnabled(false);
		}
		return macaddress;
	}

	/**
	 * Returns the Android release string of the device, not the app version.
	 */
	public static String GetVersionName(Context context) {
		String str = "";
		str = android.os.Build.VERSION.RELEASE;
		return str;
	}

	/**
	 * 检测网络是否正常
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no active network counts as unavailable.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		return info == null ? false : info.isAvailable();// 注意，这个方法需要ACCESS_NETWORK_STATE权限
	}
	
	/**
	 * 查看网络类型
	 */
	public static String GetNetType(Context context){
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Defaults to "2g". No active network, a network that is neither Wi-Fi nor mobile, and any
		// mobile subtype not listed all end up as "2g".
		String net_Type = "2g";
		if (null == info) {
			net_Type = "2g";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			net_Type = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int type = info.getSubtype();
			if (type == TelephonyManager.NETWORK_TYPE_GPRS
					|| type == TelephonyManager.NETWORK_TYPE_EDGE
					|| type == TelephonyManager.NETWORK_TYPE_CDMA) {
				net_Type = "2g";
			} else if (type == TelephonyManager.NETWORK_TYPE_UMTS
					|| type == TelephonyManager.NETWORK_TYPE_HSDPA
					|| type == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| type == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| type == TelephonyManager.NETWORK_TYPE_EVDO_B
			) {
				net_Type = "3g";
			} else if (type == TelephonyManager.NETWORK_TYPE_LTE) {// 4g
				net_Type = "4g";
			}else{
				net_Type = "2g";
			}
		}else{
			net_Type = "2g";
		}
		return net_Type;
	}

	/**
	 * 显示ProcesDialog
	 */
	public static void pbar(Context context, String content, boolean cancle) {
		// Each call creates and shows a new spinner dialog and replaces the wait_Dialog reference.
		wait_Dialog = new ProgressDialog(context);
		wait_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		wait_Dialog.setMessage(content);
		wait_Dialog.setIndeterminate(false);
		wait_Dialog.setProgress(100);
		wait_Dialog.setCancelable(cancle);// 设置是否可以通过点击Back键取消
		wait_Dialog.show();
	}

	/**
	 * 数字去掉","后按千分位格式化
	 */
	public static String formatNumber(String num) {
		// A null value passes through unchanged. Otherwise commas are stripped and the value is
		// reformatted with three-digit grouping and no fraction: "1234567" or "1,234,567" both
		// give "1,234,567", and "1234.6" gives "1,235". Non-numeric text throws
		// NumberFormatException.
		if (num != null) {
			num = num.replaceAll(",", "");
			DecimalFormat df = new DecimalFormat("##,###,###");
			num = df.format(Double.parseDouble(num));
		}
		return num;
	}


	/**
	 * Toast显示
	 */
	public static void ShowToastCenter(Context context, String msg) {
		// A single static toast is created on first use, and after that only its text changes.
		// Quick successive calls therefore replace the shown message instead of queueing new
		// toasts. The toast keeps the context from the first call.
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 实现控件的圆角效果(切换某些角的效果)
	 * @param tag 0时左上角，1时右上角，2时左下角，其它为右下角
	 */
	public static Bitmap getRCB(Bitmap bitmap, float roundPX, int tag) {

		// The output is a new ARGB_8888 bitmap of the same size as the input; the input is only
		// read from.
		Bitmap dstbmp = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstbmp);
		// 下面这个color是满足你需要的底色
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Only the paint's opacity matters here, because the opaque rounded shape becomes the mask
		// for the SRC_IN pass.
		paint.setColor(0xff424242);
		
		float[] flo_ative = null;
		// The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left. Tag
		// 0 sets indices 0-1, tag 1 sets 2-3, tag 2 sets 6-7, and any other tag sets 4-5.
		if (tag == 0) {
			float[] flo = new float[] { roundPX, roundPX, 0, 0, 0, 0, 0, 0 };
			flo_ative = flo;
		} else if (tag == 1){
			float[] flo = new float[] { 0, 0, roundPX, roundPX, 0, 0, 0, 0 };
			flo_ative = flo;
		} else if (tag == 2){
			float[] flo = new float[] { 0, 0, 0, 0, 0, 0, roundPX, roundPX};
			flo_ative = flo;
		}else{
			float[] flo = new float[] { 0, 0, 0, 0, roundPX, roundPX, 0, 0};
			flo_ative = flo;
		}
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), flo_ative,Path.Direction.CW);
		canvas.drawPath(path, paint);
		
		// SRC_IN keeps bitmap pixels only where the path was drawn, so only the chosen corner is
		// rounded and the area cut away there stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return dstbmp;
	}

	/**
	 * 判断是否安装相关的应用
	 * @param pkgName
	 * @return
	 */
	public static boolean isPkgInstalled(String pkgName,Context context) {
		// getPackageInfo with flags 0 throws NameNotFoundException for a package that is not
		// installed, and that case is mapped to false.
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
			e.printStackTrace();
		}
        return pi == null ? false: true;
	}

	/**
	 * 计时器方法
	 */
	public static String Time_calculation() {
		String Countdown;
		
		// Each call decrements the shared ss/mm pair once and returns it as "MM : SS". Seconds
		// borrow from minutes below zero, and minutes below zero wrap back to 9. Starting from ss
		// 0 and mm 10, the first call yields "09 : 59" and the next "09 : 58".
		ss--;
		if (ss < 0) {
			ss = 59;
			mm--;
		}
		if (mm < 0) {
			mm = 9;
		}
		String min = String.valueOf(mm);
		if (mm < 10) {
			min = "0" + String.valueOf(mm);
		}
		if (ss < 10) {
			Countdown = min + " : 0" + String.valueOf(ss);
		} else {
			Countdown = min + " : " + String.valueOf(ss);
		}
		return Countdown;
	}
	
	/**
	 * alpha动画
	 */
	public static AlphaAnimation alpha(){
		// Fades from full opacity to 0.3 over 1000 ms; the caller attaches and starts it.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1,0.3f);
        alphaAnimation.setDuration(1000);     
        return alphaAnimation;
	}
	
	/**
	 * 通知保存状态缓存(显示）
	 */	
	public static void initNoticeStatus(Context context){
		SharedPreferences settings = context.getSharedPreferences("notice", 0);
		// Keys 1 to 7 are seeded with "1" only when none of them exists yet, so states already
		// saved by saveNoticeStatus are not overwritten.
		if ((!settings.contains("1")) && (!settings.contains("2")) && (!settings.contains("3"))){
			if ((!settings.contains("4")) && (!settings.contains("5")) && (!settings.contains("6"))){
				if (!settings.contains("7")){
					SharedPreferences.Editor edData = settings.edit();
					edData.putString("1", "1");
					edData.putString("2", "1");
					edData.putString("3", "1");
					edData.putString("4", "1");
					edData.putString("5", "1");
					edData.putString("6", "1");
					edData.putString("7", "1");
					edData.commit();
				}
			}
		}
	}
	
	/**
	 * 通知保存状态（隐藏）
	 */
	public static void initStatus(Context context){
		SharedPreferences settings = context.getSharedPreferences("notice", 0);
		// Only an existing key 7 is reset to "1"; if the key is absent, nothing is written.
		if (settings.contains("7")){
			SharedPreferences.Editor edData = settings.edit();
			edData.putString("7", "1");
			edData.commit();
		}
	}
		
	/**
	 * 状态的保存(隐藏)--> 通知界面的小图标
	 */
	public static void saveNoticeStatus(Context context , String tag){
		SharedPreferences settings = context.getSharedPreferences("notice", 0);
		SharedPreferences.Editor edData = settings.edit();
		// Writing "0" marks the tag hidden, which checkIsShowNoice then reports as false; commit
		// writes synchronously.
		edData.putString(tag, "0");
		edData.commit();
	}
	
	/**
	 * 判断是否显示小图标【notice】
	 */
	public static boolean checkIsShowNoice(Context context ,String tag){
		SharedPreferences settings = context.getSharedPreferences("notice", 0);
		// A missing key defaults to "0", so a tag that was never seeded or saved reads as hidden.
		String text = settings.getString(tag, "0");
		ToolsSystem.debug("E", "qpaile","text------->"+ text);
		if ((text.equals("")) || (text.equals("0"))){
			return false;
		}
		return true;
	}
	
	private static SimpleDateFormat sf = null;
	
	/**
	 * 截取当前时间
	 */
	public static String getCurrrentDate(){
		Date d = new Date();
		// Builds a new formatter into the static sf on each call and returns a ten-digit string
		// precise to the hour.
		sf = new SimpleDateFormat("yyyyMMddHH");
		return sf.format(d);
	}

	/**
	 * 根据activity的名称判断是否是第一次进入
	 * @param context
	 * @param activityName
     * @return
     */
	public static boolean activityIsGuided(Context context, String activityName) {
		if (context == null||activityName==null||"".equalsIgnoreCase(activityName)) {
			return false;
		}

		boolean isAcitivyGuided = false;
		// Guided names are stored as one '|'-joined string, and matching is case-insensitive. The
		// empty entry produced by the leading '|' can never match, because empty names are
		// rejected above.
		String stActivities = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
		for (String activity : stActivities.split("\\|")) {
			if (activityName.equalsIgnoreCase(activity)) {
				isAcitivyGuided = true;
				break;
			}
		}
		return isAcitivyGuided;
	}

	/**
	 * 设置activity的名称
	 * @param context
	 * @param activityName
     */
	public static void setIsGuided(Context context, String activityName) {
		if (context == null||activityName==null||"".equalsIgnoreCase(activityName)) {
			return;
		}
		String stActivities = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
		// Appends '|' plus the name without checking for duplicates, so the stored value starts
		// with '|'. For example, it holds "|Main|Setting" after two calls. commit writes
		// synchronously.
		stActivities = new StringBuilder(stActivities).append("|").append(activityName).toString();
		context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(KEY_GUIDE_ACTIVITY, stActivities).commit();
	}
}
