/*
 * Checks the suggestion form on submit. Description and account are required after trimming. The
 * phone is optional, but when given it needs at least 11 characters. Only then does it start
 * request 0 with a progress message.
 */
package com.gardatec.android;

import android.view.View;
import android.widget.Toast;

final class SuggestSubmitListener
    implements android.view.View.OnClickListener
{

    final SuggestActivity activity;

    SuggestSubmitListener(SuggestActivity suggestactivity)
    {
        activity = suggestactivity;
    }

    @Override
    public final void onClick(View view)
    {
        String s = activity.descEdit.getText().toString().trim();
        if (s == null || s.length() == 0)
        {
            Toast.makeText(activity.context, R.string.suggest_error_desc, 0).show();
            return;
        }
        String s1 = activity.accountEdit.getText().toString().trim();
        if (s1 == null || s1.length() == 0)
        {
            Toast.makeText(activity.context, R.string.suggest_error_account, 0).show();
            return;
        }
        String s2 = activity.phoneEdit.getText().toString().trim();
        // Duration 0 is Toast.LENGTH_SHORT. An empty phone passes, a 7-character phone is refused,
        // and 11 or more characters pass.
        if (s2.length() != 0 && s2.length() < 11)
            Toast.makeText(activity.context, R.string.suggest_error_phone, 0).show();
        else
            activity.showProgressForResult(0, R.string.suggest_send_progress);
    }
}
