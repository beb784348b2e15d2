package com.gardatec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardatec.android.util.AppUtils;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.e;
import oicq.wlogin_sdk.request.u;
import oicq.wlogin_sdk.tools.ErrMsg;

final class LoginSigCallback extends u {
    final LoginActivity activity;

    LoginSigCallback(LoginActivity activity1)
    {
        activity = activity1;
    }

    public final void a(int i)
    {
        if(i == 0)
        {
            byte imageData[] = LoginActivity.loginHelper.a();
            if(imageData != null)
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                activity.verifyCodeImage.setImageBitmap(AppUtils.resizeVerifyCode(activity, bitmap));
            }
        }
    }

    public final void a(WUserSigInfo wusersiginfo, int i, ErrMsg errmsg)
    {
        switch(i)
        {
        case 0:
            {
                Ticket ticket = e.a(wusersiginfo, 4096);
                activity.loginSig = new String(ticket.b);
                activity.startTask(0, R.string.login_progress);
                break;
            }
        case 2:
            {
                // a verify code is required: show it
                byte imageData[] = LoginActivity.loginHelper.a();
                if(imageData != null)
                {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    activity.verifyCodeEdit.setText("");
                    activity.prepareVerifyCode();
                    activity.accountPanel.setVisibility(8);
                    activity.verifyCodePanel.setVisibility(0);
                    activity.optionsPanel.setVisibility(8);
                    activity.verifyCodeImage.setVisibility(0);
                    activity.verifyCodeHint.setVisibility(4);
                    activity.verifyCodeHint.setText(R.string.hint2_verifycode);
                    activity.verifyCodeRefresh.setVisibility(0);
                    activity.verifyCodeImage.setImageBitmap(AppUtils.resizeVerifyCode(activity, bitmap));
                }
                break;
            }
        case 41:
        case 116:
            {
                Ticket ticket = e.a(wusersiginfo, 4194304);
                if(ticket != null)
                {
                    StringBuilder stringbuilder = new StringBuilder("lhsig:");
                    stringbuilder.append(oicq.wlogin_sdk.tools.l.b(ticket.b));
                    stringbuilder.append(" create_time:");
                    stringbuilder.append(ticket.d);
                    stringbuilder.append(" expire_time:");
                    stringbuilder.append(ticket.e);
                }
                break;
            }
        default:
            activity.showMessage(errmsg.b());
            break;
        }
    }

    public final void b(WUserSigInfo wusersiginfo, int i, ErrMsg errmsg)
    {
        if(i == 2)
        {
            byte imageData[] = LoginActivity.loginHelper.a();
            if(imageData != null)
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                activity.verifyCodeImage.setImageBitmap(AppUtils.resizeVerifyCode(activity, bitmap));
                activity.showMessage(activity.getString(R.string.verify_code_error));
                activity.verifyCodeEdit.setText("");
            }
        } else
        {
            Ticket ticket = e.a(wusersiginfo, 0x1000);
            if(ticket == null)
            {
                activity.showMessage(errmsg.b());
            } else
            {
                activity.loginSig = new String(ticket.b);
                activity.startTask(0, R.string.login_progress);
            }
        }
    }

    public final void c(WUserSigInfo wusersiginfo, int i, ErrMsg errmsg)
    {
        if(i == 0)
        {
            Ticket ticket = e.a(wusersiginfo, 0x1000);
            activity.loginSig = new String(ticket.b);
            activity.startTask(0, R.string.login_progress);
        } else if(i == 15)
        {
            activity.showMessage(errmsg.b());
            activity.passwordEdit.setText("");
        } else
        {
            activity.showMessage(errmsg.b());
        }
    }
}
