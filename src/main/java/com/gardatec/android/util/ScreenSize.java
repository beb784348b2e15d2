package com.gardatec.android.util;

/**
 * 屏幕尺寸（像素），启动页初始化
 */
public final class ScreenSize {
	/**
	 * 可用高度：屏幕高度减去25dp的状态栏
	 */
	public static int availableHeight = 0;

	/**
	 * 屏幕宽度
	 */
	public static int width = 0;
}
