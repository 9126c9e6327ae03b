package com.ALVOLIO.Qpaile.ActionBar;

import android.view.View;

import com.ALVOLIO.Qpaile.R;

/**
 * One button on the right of an ActionBar. The screen names it by the id it passed to
 * ActionBar.addItem, and the Type picks its picture and word.
 */
public class ActionBarItem {

	/**
	 * The kinds of button the screens add. Each shows its picture with its word on it.
	 */
	public enum Type {
		GoHome(R.drawable.ab_home, R.string.ab_home),//回首页
		Next(R.drawable.ab_next, R.string.ab_next),//下一步
		Info(R.drawable.userpicture, R.string.ab_info),//已登录：个人面板
		Info_login(R.drawable.ab_info_login, R.string.ab_info_login),//未登录：登录
		SecondMenu(R.drawable.ab_second_menu, R.string.ab_second_menu),//回游戏大厅
		SusMenu(R.drawable.ab_sus_menu, R.string.ab_sus_menu),//悬浮菜单
		Feedback(R.drawable.ab_write, R.string.ab_feedback),//写反馈
		Pupop(R.drawable.ab_pupop, R.string.ab_pupop);//弹出招牌

		final int drawable;
		final int word;

		Type(int drawable, int word) {
			this.drawable = drawable;
			this.word = word;
		}
	}

	final Type type;
	final int itemId;
	final View view;

	ActionBarItem(Type type, int itemId, View view) {
		this.type = type;
		this.itemId = itemId;
		this.view = view;
	}

	public int getItemId() {
		return itemId;
	}
}
