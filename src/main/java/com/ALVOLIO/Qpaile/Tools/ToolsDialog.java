/*
 * Keeps per-notice show flags in the "notice" SharedPreferences under keys "1", "2", "3", "4" and
 * "7". initNoticeStatus sets them all to "1", saveNoticeStatus turns one to "0", and
 * checkIsShowNoice returns true only for a stored value other than "" or "0".
 */
package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.content.SharedPreferences;

public class ToolsDialog
{
	
	
	/**
	 * 初始化是否显示新闻公告
	 * */
	public static void initNoticeStatus(Context context)
	{
		SharedPreferences notice_sp = context.getSharedPreferences("notice", context.MODE_PRIVATE);
		
		// Defaults are written only when none of the five keys exists, so "0" values saved earlier
		// survive later calls.
		if(!notice_sp.contains("1")&&!notice_sp.contains("2")&&!notice_sp.contains("3")
				&&!notice_sp.contains("4")&&!notice_sp.contains("7"))
		{
			SharedPreferences.Editor editor = notice_sp.edit();
			editor.putString("1","1");//报名有礼
			editor.putString("2","1");//赛前抢答公告
			editor.putString("3","1");//赛前竞猜公告
			editor.putString("4","1");//大转盘公告
			editor.putString("7","1");//领取金币公告
			editor.commit();
		}
		
	}
	
	
	/**
	 * 保存是否显示新闻公告
	 * 
	 * @param tag 1--》报名有礼
	 * 2-->赛前抢答公告
	 * 3-->赛前竞猜公告
	 * 4-->大转盘公告
	 * 7-->领取金币公告
	 * @param context
	 * */
	public static void saveNoticeStatus(Context context,String tag)
	{
		SharedPreferences notice_sp = context.getSharedPreferences("notice", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = notice_sp.edit();
		editor.putString(tag,"0");
		editor.commit();
	}
	
	
	/**
	 * @param tag 1--》报名有礼
	 * 2-->赛前抢答公告
	 * 3-->赛前竞猜公告
	 * 4-->大转盘公告
	 * 7-->领取金币公告
	 * @param context
	 * */
	public static boolean checkIsShowNoice(Context context,String tag)
	{
		SharedPreferences notice_sp = context.getSharedPreferences("notice", context.MODE_PRIVATE);
		// A missing key reads as "0", so an unknown tag counts as hidden.
		String check_status = notice_sp.getString(tag, "0");
		if(check_status.equals("")||check_status.equals("0"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	
}
