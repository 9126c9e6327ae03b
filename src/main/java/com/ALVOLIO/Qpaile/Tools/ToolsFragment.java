package com.ALVOLIO.Qpaile.Tools;

import android.app.Activity;
import android.content.Intent;

import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.ADImageAutoActivity;
import com.ALVOLIO.Qpaile.View.ADVideoActivity;
import com.ALVOLIO.Qpaile.View.NewsActivity;

public class ToolsFragment
{

	/**
	 * 按广告类型(cpx)打开广告详情页: "1" 图片广告, "2" 视频广告, "3" 新闻。
	 * The details go along as the "details" extra, which all three screens read. Any other cpx
	 * opens nothing, as A1001 fills no ad URL for it.
	 */
	public static void Jump(ADDetailsContact contact, Activity activity)
	{
		Class<?> screen = null;
		if (contact.getCpx().equals("1")) {
			screen = ADImageAutoActivity.class;
		} else if (contact.getCpx().equals("2")) {
			screen = ADVideoActivity.class;
		} else if (contact.getCpx().equals("3")) {
			screen = NewsActivity.class;
		}
		if (screen != null) {
			Intent intent = new Intent(activity, screen);
			intent.putExtra("details", contact);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
}
