/*
 * Shows a dialog built from BuyQbQdActivity's query result: vi_level and discount go through two
 * format strings, followed by the maximum, used and remaining discount. When the recharge type's
 * selected index is 0, the amounts are printed as given with the qbqd_qb unit; any other index
 * multiplies them by ten and uses qbqd_qd. Nothing happens until queryResult is set.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.view.View;

final class QbQdTipClickListener implements View.OnClickListener {
	final BuyQbQdActivity activity;
	
	QbQdTipClickListener( BuyQbQdActivity activity ) {
		this.activity = activity;
	}

	public final void onClick(View v) {

		if (activity.queryResult != null) {

			StringBuffer info = new StringBuffer();

			info.append(String.format(activity
					.getResources().getString(
							R.string.qbqd_tip_msg1),
					activity.queryResult.vi_level));
			info.append("\n\n");
			info.append(String.format(activity
					.getResources().getString(
							R.string.qbqd_tip_msg2),
					activity.queryResult.discount));
			if (activity.rechargeTypeLable.getSelectedIndex() == 0) {

				info.append(" ");
				info.append(activity.queryResult.max_discount);
				info.append(activity.getResources().getString(
						R.string.qbqd_qb));
				info.append("\n");
				info.append(activity.getResources().getString(
						R.string.qbqd_tip_msg3));
				info.append(" ");
				info.append(activity.queryResult.used_discount);
				info.append(activity.getResources().getString(
						R.string.qbqd_qb));
				info.append(", ");
				info.append(activity.getResources().getString(
						R.string.qbqd_tip_msg4));
				// The remaining amount is max_discount minus used_discount as integers; for
				// example, max 50 and used 20 show 50, 20 and 30.
				int used = Integer
						.parseInt(activity.queryResult.used_discount);
				int remain = Integer
						.parseInt(activity.queryResult.max_discount)
						- used;
				
				info.append(" ");
				info.append(remain);
				info.append(activity.getResources().getString(
						R.string.qbqd_qb));
			} else {

				// amounts are shown in QD, ten per QB
				int usedQd = Integer
						.parseInt(activity.queryResult.used_discount) * 10;
				// Both values are scaled before the subtraction, so max 50 and used 20 show 500,
				// 200 and 300.
				int maxQd = Integer
						.parseInt(activity.queryResult.max_discount) * 10;
				info.append(" ");
				info.append(maxQd);
				info.append(activity.getResources().getString(
						R.string.qbqd_qd));
				info.append("\n");
				info.append(activity.getResources().getString(
						R.string.qbqd_tip_msg3));
				info.append(" ");
				info.append(usedQd);
				info.append(activity.getResources().getString(
						R.string.qbqd_qd));
				info.append(", ");
				info.append(activity.getResources().getString(
						R.string.qbqd_tip_msg4));
				info.append(" ");
				info.append(maxQd - usedQd);
				info.append(activity.getResources().getString(
						R.string.qbqd_qd));
			}

			// The dialog is built on activity.context, and its only button goes to a
			// QbQdTipDismissListener.
			AlertDialog dialog = new AlertDialog.Builder(activity.context)
					.setMessage(info.toString()).setPositiveButton(
							R.string.qbqd_got_it,
							new QbQdTipDismissListener(this)).create();
			dialog.show();
		}
		
	}
}
