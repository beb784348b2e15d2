/*
 * Click listener for the next step of getting a certificate. It checks the typed verification code
 * and, if the code passes, starts request 1 on the activity.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.util.InputValidator;

final class GetCertNextClickListener implements View.OnClickListener {

    final GetCertActivity activity;

    GetCertNextClickListener(final GetCertActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // 校验验证码，通过后获取证书
        int resultId = InputValidator.checkActivePassword(activity.verifyCodeInput.getText()
            .toString());
        // checkActivePassword returns a positive string resource id for an error, which is shown
        // as the toast text.
        if (resultId > 0) {
            Toast.makeText(activity.context, resultId, Toast.LENGTH_LONG).show();
        } else {
            activity.showProgressForResult(1, R.string.get_cert_progress);
        }
    }

}
