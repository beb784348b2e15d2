/*
 * Checks user-entered form fields. Each method returns 0 when the value is accepted, or else the
 * resource id of the alert string to show. Rules run in a fixed order, so the first failing rule
 * decides which message the user sees.
 */
package com.gardatec.android.util;

import com.gardatec.android.R;

public final class InputValidator {
	/**
	 * 检测用户帐号，该方法将检查用户帐号是否合法
	 */
	public static int checkAccount(String account) {
		if (null == account || "".equals(account)) {
			return R.string.alert_account_null;
		}

		// getBytes uses the default charset, so any character needing more than one byte makes the
		// byte count exceed the char count, and the account is refused.
		byte[] bs = account.getBytes();
		if (bs.length > account.length()) {
			return R.string.alert_account_byte;
		}

		/* 用户帐号需为邮箱或QQ */
		if (account.indexOf('@') < 0) {
			// Without an '@', the account must parse as a long: "12345" passes, while "abc"
			// returns alert_wrong_account.
			try {
				Long.parseLong(account);
			} catch (NumberFormatException e) {
				return R.string.alert_wrong_account;
			}
		}
		return 0;
	}

	/**
	 * 检测用户密码，该方法将检查用户密码是否合法
	 */
	public static int checkPassword(String password) {
		if (null == password || "".equals(password)) {
			return R.string.alert_psd_null;
		}
		byte[] bs = password.getBytes();
		if (password.length() != bs.length) {
			return R.string.alert_psd_illegal;
		}
		if (password.length() < 6) {
			return R.string.alert_psd_wrong;
		}
		return 0;
	}

	/**
	 * 检查金额，该方法将检查金额是否合法
	 */

	public static int checkMoney(String money) {
		if (null == money || "".equals(money)) {
			return R.string.alert_money_null;
		}
		try {
			Double.parseDouble(money);
		} catch (NumberFormatException e) {
			return R.string.alert_wrong_money;
		}

		// Allows at most two digits after the first '.'. For "12.345" the dot is at 2 and 2 < 6 -
		// 3, so it fails; for "12.34" the test is 2 < 2, which is false, so it passes.
		if (money.indexOf('.') >= 0
				&& money.indexOf('.') < money.length() - 3) {
			return R.string.alert_wrong_money;
		}
		return 0;
	}

	public static int checkActivePassword(String password) {
		if (null == password || "".equals(password)) {
			return R.string.alert_activepsd_null;
		}
		return 0;
	}

	public static int checkQq(String qq) {
		// Only the length is checked, 5 to 11 characters inclusive; the argument must not be null.
		if (qq.length() >= 5 && qq.length() <= 11) {
			return 0;
		}
		return R.string.alert_wrong_qq;
	}

	public static int checkPhone(String phoneNumber) {

		if (null == phoneNumber || "".equals(phoneNumber)) {
			return R.string.alert_phoneno_null;
		}

		// The number must start with 1 and have at least 11 characters; longer strings are not
		// refused here.
		if (!phoneNumber.startsWith("1") || phoneNumber.length() < 11) {
			return R.string.alert_phoneno_wrong;
		}
		return 0;
	}

	public static int checkPrepaidCard(String prepaidCard) {
		if (null == prepaidCard || "".equals(prepaidCard)) {
			return R.string.alert_prepaidcard_no_null;
		}

		if (prepaidCard.length() < 16) {
			return R.string.alert_prepaidcard_no_wrong;
		}

		// A long holds at most 19 digits, so an all-digit number longer than 19 characters is
		// refused here even though it passed the length check.
		try {
			Long.parseLong(prepaidCard);
		} catch (NumberFormatException e) {
			return R.string.alert_prepaidcard_no_wrong;
		}
		return 0;
	}

	public static int checkRemitPassword(String password) {
		if (null == password || "".equals(password)) {
			return R.string.alert_remitpsd_null;
		}
		// Unlike checkPassword there is no byte-length check; only emptiness and a minimum of 6
		// characters apply.
		if (password.length() < 6) {
			return R.string.alert_remitpsd_wrong;
		}
		return 0;
	}
}
