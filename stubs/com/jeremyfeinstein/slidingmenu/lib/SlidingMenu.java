// Stand-in for the SlidingMenu library's SlidingMenu: a content view with a left and a right menu beside it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menus lie under the sides of the screen, hidden. Opening one shows it and moves the content
 * aside by the menu's width; showContent hides it and moves the content back. A tap on the content
 * left in view closes an open menu; a sideways swipe opens or closes one, as the touch mode allows.
 */
public class SlidingMenu extends ViewGroup {

	/** Only the left menu. */
	public static final int LEFT = 0;
	/** The left menu and the secondary (right) menu. */
	public static final int LEFT_RIGHT = 1;

	/** A swipe opens a menu only when it starts near a side of the screen. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** No swipe opens a menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOW_CONTENT = 0;
	private static final int SHOW_MENU = 1;
	private static final int SHOW_SECONDARY = 2;

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private final FrameLayout content;
	private int state = SHOW_CONTENT;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private int behindWidth;
	private int rightBehindWidth;
	private Drawable shadow;
	private Drawable secondaryShadow;
	private int shadowWidth;

	private final int touchSlop;
	private final int margin;
	private float downX, downY;
	private boolean canSwipe;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		content = new FrameLayout(context);
		menu.setVisibility(View.INVISIBLE);
		secondaryMenu.setVisibility(View.INVISIBLE);
		addView(menu);
		addView(secondaryMenu);
		// Added last, so the content lies over the menus.
		addView(content);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (32 * getResources().getDisplayMetrics().density);
	}

	/** Puts the view in the content area, in place of what was there. */
	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the view in the left menu, in place of what was there. */
	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the layout into the right menu, in place of what was there. */
	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, true);
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode != LEFT_RIGHT && state == SHOW_SECONDARY) {
			showContent();
		}
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	/** The width of the left menu, from a dimension resource. */
	public void setBehindWidthRes(int res) {
		behindWidth = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	/** The width of the right menu, from a dimension resource. */
	public void setRightBehindWidthRes(int res) {
		rightBehindWidth = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	/** Drawn along the left edge of the content while the left menu shows. */
	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
		invalidate();
	}

	/** Drawn along the right edge of the content while the right menu shows. */
	public void setSecondaryShadowDrawable(int res) {
		secondaryShadow = getResources().getDrawable(res);
		invalidate();
	}

	public void setShadowWidth(int pixels) {
		shadowWidth = pixels;
		invalidate();
	}

	public void showMenu() {
		setState(SHOW_MENU);
	}

	/** Opens the right menu; does nothing unless the mode is LEFT_RIGHT. */
	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			setState(SHOW_SECONDARY);
		}
	}

	public void showContent() {
		setState(SHOW_CONTENT);
	}

	/** True while the left menu is open. */
	public boolean isMenuShowing() {
		return state == SHOW_MENU;
	}

	/** True while the right menu is open. */
	public boolean isSecondaryMenuShowing() {
		return state == SHOW_SECONDARY;
	}

	private void setState(int state) {
		this.state = state;
		menu.setVisibility(state == SHOW_MENU ? View.VISIBLE : View.INVISIBLE);
		secondaryMenu.setVisibility(state == SHOW_SECONDARY ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	/** A menu without a width set takes four fifths of the screen. */
	private int menuWidth(int width, int set) {
		return set > 0 ? Math.min(set, width) : width * 4 / 5;
	}

	private int contentOffset() {
		if (state == SHOW_MENU) {
			return menuWidth(getWidth(), behindWidth);
		} else if (state == SHOW_SECONDARY) {
			return -menuWidth(getWidth(), rightBehindWidth);
		}
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		menu.measure(MeasureSpec.makeMeasureSpec(menuWidth(width, behindWidth), MeasureSpec.EXACTLY), heightSpec);
		secondaryMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth(width, rightBehindWidth), MeasureSpec.EXACTLY),
				heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int offset = contentOffset();
		menu.layout(0, 0, menu.getMeasuredWidth(), height);
		secondaryMenu.layout(width - secondaryMenu.getMeasuredWidth(), 0, width, height);
		content.layout(offset, 0, offset + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int offset = contentOffset();
		if (state == SHOW_MENU && shadow != null) {
			shadow.setBounds(offset - shadowWidth, 0, offset, getHeight());
			shadow.draw(canvas);
		} else if (state == SHOW_SECONDARY && secondaryShadow != null) {
			int edge = getWidth() + offset;
			secondaryShadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			secondaryShadow.draw(canvas);
		}
	}

	/** Whether a touch at x lands on the part of the content left in view by an open menu. */
	private boolean onOpenContent(float x) {
		int offset = contentOffset();
		return state != SHOW_CONTENT && x >= offset && x < getWidth() + offset;
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragging = false;
		if (state != SHOW_CONTENT) {
			canSwipe = onOpenContent(downX);
		} else if (touchMode == TOUCHMODE_MARGIN) {
			canSwipe = downX < margin || downX > getWidth() - margin;
		} else {
			canSwipe = touchMode != TOUCHMODE_NONE;
		}
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return canSwipe && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// While a menu is open, the content in view takes no touches: they close the menu.
			return onOpenContent(downX);
		case MotionEvent.ACTION_MOVE:
			dragging = isSwipe(ev);
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return canSwipe;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = isSwipe(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				float dx = ev.getX() - downX;
				if (dx > 0) {
					if (state == SHOW_CONTENT) {
						showMenu();
					} else if (state == SHOW_SECONDARY) {
						showContent();
					}
				} else if (state == SHOW_CONTENT) {
					showSecondaryMenu();
				} else if (state == SHOW_MENU) {
					showContent();
				}
			} else if (state != SHOW_CONTENT) {
				showContent();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
