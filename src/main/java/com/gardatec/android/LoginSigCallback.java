/*
 * Result callbacks for LoginActivity's sign-in through LoginActivity.wloginSdk. Each handler gets
 * a result code. On success it gets a Ticket from e.a(wusersiginfo, ...), stores its bytes as a
 * String in activity.cachedSkey and starts request 0 with the login progress message. On code 2
 * the bytes from wloginSdk.a() are decoded as the verify-code image. Other failures pass
 * errmsg.b() to activity.showWeiboDialog.
 */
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

    /**
     * Code 0 replaces the verify-code image; other codes leave the screen unchanged.
     */
    public final void a(int i)
    {
        if(i == 0)
        {
            byte imageData[] = LoginActivity.wloginSdk.a();
            if(imageData != null)
            {
                // A null array leaves the old picture; the bitmap is scaled for screen density
                // before display.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                activity.verifyImage.setImageBitmap(AppUtils.scaleBitmapByDensity(activity, bitmap));
            }
        }
    }

    public final void a(WUserSigInfo wusersiginfo, int i, ErrMsg errmsg)
    {
        switch(i)
        {
        // Code 0 is the success path shared with b and c.
        case 0:
            {
                Ticket ticket = e.a(wusersiginfo, 4096);
                // new String(byte[]) uses the platform default charset.
                activity.cachedSkey = new String(ticket.b);
                activity.showProgressForResult(0, R.string.login_progress);
                break;
            }
        case 2:
            {
                // a verify code is required: show it
                byte imageData[] = LoginActivity.wloginSdk.a();
                if(imageData != null)
                {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    // Clears the old entry and resets verifyShown before switching pages.
                    activity.verifyEdit.setText("");
                    activity.verifyShown = false;
                    // The verify page replaces the first and second pages (8 is View.GONE, 0 is
                    // View.VISIBLE); the hint is set to 4, View.INVISIBLE, so it keeps its space.
                    activity.firstPageView.setVisibility(8);
                    activity.verifyPageView.setVisibility(0);
                    activity.secondPageView.setVisibility(8);
                    activity.verifyImage.setVisibility(0);
                    activity.verifyHint.setVisibility(4);
                    activity.verifyHint.setText(R.string.hint2_verifycode);
                    activity.changeImageButton.setVisibility(0);
                    activity.verifyImage.setImageBitmap(AppUtils.scaleBitmapByDensity(activity, bitmap));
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
            // Any other code shows the error and keeps the current page.
            activity.showWeiboDialog(errmsg.b());
            break;
        }
    }

    public final void b(WUserSigInfo wusersiginfo, int i, ErrMsg errmsg)
    {
        // Code 2 shows a new image, the verify_code_error message and an empty input, so another
        // code can be entered.
        if(i == 2)
        {
            byte imageData[] = LoginActivity.wloginSdk.a();
            if(imageData != null)
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                activity.verifyImage.setImageBitmap(AppUtils.scaleBitmapByDensity(activity, bitmap));
                activity.showWeiboDialog(activity.getString(R.string.verify_code_error));
                activity.verifyEdit.setText("");
            }
        } else
        {
            // Any other code is judged by the ticket: if there is one, login goes on even when the
            // code is not 0, and if not, the error is shown; 0x1000 equals the 4096 used in a().
            Ticket ticket = e.a(wusersiginfo, 0x1000);
            if(ticket == null)
            {
                activity.showWeiboDialog(errmsg.b());
            } else
            {
                activity.cachedSkey = new String(ticket.b);
                activity.showProgressForResult(0, R.string.login_progress);
            }
        }
    }

    public final void c(WUserSigInfo wusersiginfo, int i, ErrMsg errmsg)
    {
        // Code 0 continues the same way as the other success paths.
        if(i == 0)
        {
            Ticket ticket = e.a(wusersiginfo, 0x1000);
            activity.cachedSkey = new String(ticket.b);
            activity.showProgressForResult(0, R.string.login_progress);
        } else if(i == 15)
        {
            activity.showWeiboDialog(errmsg.b());
            activity.passwordEdit.setText("");
        } else
        {
            activity.showWeiboDialog(errmsg.b());
        }
    }
}
