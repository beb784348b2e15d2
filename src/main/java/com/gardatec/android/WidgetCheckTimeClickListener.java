/*
 * On a click, decides whether the confirm screen must ask for the password again or may log in
 * directly. A day number stored in the private ConfigPref preferences is compared with today's day
 * number. A gap of one day or more refreshes the verify code and swaps confirmView for passLayout.
 * Otherwise it picks a login object: the AppSession login if its transaction sequence equals
 * model.userName, else the cached login if its cftuid equals model.cft_uid, else a new Cl_Login. A
 * reused login starts the progress task with code 4, a new one with code 0.
 */
package com.gardatec.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.util.AppSession;

import java.util.Date;

/**
 * 若距上次检查已过一天，则要求用户重新输入密码；否则直接用单例或缓存中的登录信息登录。
 */
final class WidgetCheckTimeClickListener implements View.OnClickListener {
    final LotteryWidgetConfirmActivity activity;

    WidgetCheckTimeClickListener(LotteryWidgetConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 获取上次检查的日期（天数）
        SharedPreferences pref = activity.getSharedPreferences(
                "ConfigPref", Activity.MODE_PRIVATE);
        String lastAccessTime = "0";
        if (null != pref) {
            lastAccessTime = pref.getString("conf_lottery_widget_check_time40"
                    , "0");
        }

        // 取当前系统时钟（时间戳格式的UTC时间）
        Date datetime = new Date();
        long currentTime = datetime.getTime();

        // The stored value must parse as a long; the default "0" makes any current time count as
        // at least a day later.
        long lastAccessTimeDays = Long.parseLong(lastAccessTime);
        // 转换成天数
        long currentTimeDays = currentTime / (1000 * 60 * 60 * 24);
        // Both sides are whole days since the epoch in UTC, e.g. 1,000,000,000,000 ms / 86,400,000
        // = 11574. A check just before and one just after UTC midnight therefore differ by one
        // day. This listener only reads the stored day and does not write it.
        if (currentTimeDays - lastAccessTimeDays >= 1) {
            // 距上次检查已超过一天，回到要求用户输入密码的界面
            LotteryWidgetConfirmActivity.refreshVerifyCode(activity);
            activity.confirmView.setVisibility(View.GONE);
            activity.passLayout.setVisibility(View.VISIBLE);
        } else {
            // 检查单例中保存的登录信息是否有效
            Cl_Login cl_Login = AppSession.getInstance().getLogin();
            if (cl_Login == null
                    || !activity.model.userName.equals(AppSession.getInstance()
                            .getTransSeq())) {
                // 单例中保存的登录信息无效，需要到缓存中查找
                activity.login = AppSession.getInstance().getCachedLogin();

                if (activity.login == null || !activity.model.cft_uid.equals(activity.login.cftuid)) {
                    // 缓存中信息也无效，重新创建登录对象
                    activity.login = new Cl_Login();
                    activity.showProgressForResult(0,
                                    R.string.login_progress);
                } else {
                    // 缓存中的登录信息与当前用户一致，直接用它登录
                    activity.showProgressForResult(4, R.string.login_progress);
                }
            } else {
                // 单例中保存的登录信息有效，则直接读它做登录
                activity.login = cl_Login;
                activity.showProgressForResult(4, R.string.login_progress);
            }
        }

    }
}
