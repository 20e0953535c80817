/*
 * Builds a two-sided SlidingMenu for an Activity, attaches it over the activity's content, then
 * fills the left and right menu containers with fragments through the caller's transaction, which
 * it commits before returning the menu.
 */
package com.sydalor.method;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sydalor.fragment.MenuLeftFragment;
import com.sydalor.fragment.MenuRightFragment;
import com.xuea.categoryId_11.R;

public class SlidingMenuUtils {
	/**
	 * 初始化SlidingMenu
	 * @param context
	 * @param transaction
	 */
	public static SlidingMenu initMenu(Context context,FragmentTransaction transaction) {
		// The context must be an Activity, because it is cast to one for attachToActivity below;
		// any other Context type fails there with a ClassCastException.
		SlidingMenu slidingMenu = new SlidingMenu(context);
        // 设置左右两侧菜单
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        //设置载入布局
        slidingMenu.setMenu(R.layout.item_leftmenu);
        slidingMenu.setSecondaryMenu(R.layout.item_rightmenu);
        //设置全屏触摸滑出菜单
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 设置滑动菜单视图的宽度
        slidingMenu.setBehindWidthRes(R.dimen.left_menu_width);
        // 设置阴影
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        //设置阴影宽度
        slidingMenu.setShadowWidth(5);
        // 设置淡入淡出
        slidingMenu.setFadeDegree(0f);
        //设置右滑动菜单布局宽度
        slidingMenu.setRightBehindWidthRes(R.dimen.right_menu_width);
        //设置阴影
        slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow);
        // 注意：上面几个属性的设置必须在attachToActivity之前
        slidingMenu.attachToActivity((Activity)context, SlidingMenu.SLIDING_CONTENT);
    
    	// The menu layouts set above hold the containers these replace calls target. The
    	// transaction is committed here, so the caller must not commit it again.
    	MenuRightFragment rightFragment=new MenuRightFragment();
    	transaction.replace(R.id.ll_rightmenu_layout, rightFragment);
    	MenuLeftFragment leftFragment=new MenuLeftFragment(slidingMenu,context);
    	transaction.replace(R.id.ll_leftmenu_layout, leftFragment);
    	transaction.commit();
		return slidingMenu;
	} 
}
