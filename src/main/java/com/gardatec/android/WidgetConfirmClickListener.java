/*
 * Copies passwordEdit's text into activity.passwd and validates it. On success it sets firstBuy
 * and picks a login object in the same order as WidgetCheckTimeClickListener: the AppSession login
 * when its transaction sequence equals model.userName, else a cached login whose cftuid matches
 * model.cft_uid, else a new Cl_Login. showProgressForResult gets code 4 when an existing login is
 * reused and 0 for a new one.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.InputValidator;

final class WidgetConfirmClickListener implements View.OnClickListener {
    final LotteryWidgetConfirmActivity activity;

    WidgetConfirmClickListener(LotteryWidgetConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 获取用户输入的密码
        activity.passwd = activity.passwordEdit.getText().toString();
        // 检查密码合法性，不合法则提示用户
        int errorResId = InputValidator.checkPassword(activity.passwd);
        // A positive value is a string resource id naming the error; activity.passwd keeps the
        // rejected text even then.
        if (errorResId > 0) {
            Toast.makeText(activity.context, errorResId, Toast.LENGTH_LONG).show();
        } else {
            // The password goes with the first buy after it is asked (p, first=1).
            activity.firstBuy = true;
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
