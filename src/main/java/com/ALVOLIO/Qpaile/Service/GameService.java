/*
 * Android service that, once started, builds static lists that the rest of the process reads
 * through the class instead of through a binding. onStart records the running instance and
 * rebuilds every list. The lists therefore stay null until the first start, and each later start
 * replaces them with fresh ones, dropping anything added before. isReady only reports whether a
 * start has happened and onDestroy has not run since.
 */
package com.ALVOLIO.Qpaile.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ALVOLIO.Qpaile.Cai.Mode.CaiBetContact;
import com.ALVOLIO.Qpaile.Cai.Mode.CaiContact;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiBetContact;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangContact;
import com.ALVOLIO.Qpaile.Xin.Mode.XinContact;

import java.util.ArrayList;

public class GameService extends Service {
	public static GameService instance=null;
	
	public static ArrayList<CaiBetContact> caibet;
	public static ArrayList<CaiContact> list;
	public static ArrayList<KuaiBetContact> bet;
	public static ArrayList<ShuangContact> bluelist;
	public static ArrayList<ShuangContact> redlist;
	public static ArrayList<ShuangContact> numlist;
	public static ArrayList<XinContact> xinlist;
	public static ArrayList<XinContact> xin_redlist;
	public static ArrayList<XinContact> xin_bluelist;	
	
	public static  boolean isReady() 
    {
		return instance != null;
    }
	

	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	public static void initredlist()
	{
		// Builds 33 entries for i from 1 to 33. Numbers below 10 get a leading zero so each label
		// has two digits: i=7 gives "07" and i=12 gives "12".
		redlist=new ArrayList<ShuangContact>();
		for (int i=1;i<34;i++)
		{
			ShuangContact c;
			if (i<10)
			{
				c=new ShuangContact("0"+String.valueOf(i), 1, false, "1");
			}else
			{
				c=new ShuangContact(String.valueOf(i), 1, false, "1");
			}
			redlist.add(c);
		
		}		
	}
	
	public static void initbluelist()
	{
		bluelist=new ArrayList<ShuangContact>();
		// Uses the same padding as the red list, but for 1 to 16, with 2 instead of 1 as the
		// second constructor argument.
		for (int i=1;i<17;i++)
		{
			ShuangContact c;
			if (i<10)
			{
				c=new ShuangContact("0"+String.valueOf(i), 2, false, "1");
			}else
			{
				c=new ShuangContact(String.valueOf(i), 2, false, "1");
			}
			
			bluelist.add(c);
		
		}		
	}
	
	public static void initxinredlist()
	{
		// Mirrors initredlist, but with XinContact entries.
		xin_redlist=new ArrayList<XinContact>();
		for (int i=1;i<34;i++)
		{
			XinContact c;
			if (i<10)
			{
				c=new XinContact("0"+String.valueOf(i), 1, false, "1");
			}else
			{
				c=new XinContact(String.valueOf(i), 1, false, "1");
			}
			xin_redlist.add(c);
		
		}		
	}
	
	public static void initxinbluelist()
	{
		xin_bluelist=new ArrayList<XinContact>();
		for (int i=1;i<17;i++)
		{
			XinContact c;
			if (i<10)
			{
				c=new XinContact("0"+String.valueOf(i), 2, false, "1");
			}else
			{
				c=new XinContact(String.valueOf(i), 2, false, "1");
			}
			
			xin_bluelist.add(c);
		
		}		
	}
	
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		instance=this;
		initredlist();
		initbluelist();
		
		initxinredlist();
		initxinbluelist();
		
		caibet=new ArrayList<CaiBetContact>();
		
		list=new ArrayList<CaiContact>();
		bet=new ArrayList<KuaiBetContact>();
		numlist=new ArrayList<ShuangContact>();
		xinlist=new ArrayList<XinContact>();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the instance is cleared; the static lists keep their contents until the next
		// onStart replaces them.
		instance=null;
	}
	@Override
	public IBinder onBind(Intent intent) {
		// No binder is returned, so clients reach the data through the static fields.
		return null;
	}

	
	

	
}
