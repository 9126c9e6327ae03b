package com.ALVOLIO.Qpaile.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A dialog without buttons that closes (cancel) on a tap anywhere, on it or beside it; a drag,
 * such as scrolling its list, leaves it open.
 */
public class ClickDialog extends Dialog {

	private float downX, downY;
	private int touchSlop;

	public ClickDialog(Context context, int theme) {
		super(context, theme);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setCanceledOnTouchOutside(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
			cancel();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
