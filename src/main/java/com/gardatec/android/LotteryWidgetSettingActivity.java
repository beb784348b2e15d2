package com.gardatec.android;

/**
 * 彩票挂件设置：登录后从挂件或彩票大厅打开。
 */
public class LotteryWidgetSettingActivity extends NetBaseActivity {
}
