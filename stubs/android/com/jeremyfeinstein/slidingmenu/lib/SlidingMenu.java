/*
 * Moves the activity's views into an inner frame and lays left and right menus over it, which
 * show, hide and toggle one at a time.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10 SlidingMenu library,
 * not served by any registry). Only the members the app calls. It holds the activity's content and
 * the left / right menu layouts; a shown menu lies over the content at its edge, at the width read
 * from the dimen resource set before. No animation, no touch dragging.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private int mode;
	private int touchModeAbove;
	private int shadowDrawable;
	private int secondaryShadowDrawable;
	private int shadowWidth;
	private float fadeDegree;
	private int behindWidthRes;
	private int rightBehindWidthRes;

	private FrameLayout content;
	private View menu;
	private View secondaryMenu;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = inflateMenu(layoutRes, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutRes) {
		if (secondaryMenu != null) {
			removeView(secondaryMenu);
		}
		secondaryMenu = inflateMenu(layoutRes, Gravity.RIGHT);
	}

	private View inflateMenu(int layoutRes, int gravity) {
		View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		// 菜单区域的点击不落到下面的内容上
		view.setClickable(true);
		view.setVisibility(View.GONE);
		addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return view;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindWidthRes(int dimenRes) {
		this.behindWidthRes = dimenRes;
	}

	public void setRightBehindWidthRes(int dimenRes) {
		this.rightBehindWidthRes = dimenRes;
	}

	/**
	 * Shadow and fade values are only stored in this stub; the library draws a shadow beside the
	 * content and fades the menu as it slides.
	 */
	public void setShadowDrawable(int drawableRes) {
		this.shadowDrawable = drawableRes;
	}

	public void setSecondaryShadowDrawable(int drawableRes) {
		this.secondaryShadowDrawable = drawableRes;
	}

	public void setShadowWidth(int width) {
		this.shadowWidth = width;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * 把activity的内容放进本控件，本控件替代它们成为android.R.id.content的子视图，
	 * 菜单布局因此也在activity的视图树里。
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			content.addView(child);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		if (isShown(menu) || isShown(secondaryMenu)) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * animate is ignored here; the library moves the menu without animation when it is false.
	 */
	public void toggle(boolean animate) {
		toggle();
	}

	public void showMenu() {
		hide(secondaryMenu);
		show(menu, behindWidthRes);
	}

	public void showSecondaryMenu() {
		hide(menu);
		show(secondaryMenu, rightBehindWidthRes);
	}

	public void showContent() {
		hide(menu);
		hide(secondaryMenu);
	}

	private void show(View view, int widthRes) {
		if (view == null) {
			return;
		}
		view.getLayoutParams().width = widthRes != 0
				? getResources().getDimensionPixelSize(widthRes) : LayoutParams.MATCH_PARENT;
		view.setVisibility(View.VISIBLE);
		view.requestLayout();
	}

	private void hide(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	private boolean isShown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
