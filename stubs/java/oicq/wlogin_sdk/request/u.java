/*
 * Stand-in for the vendor sign-in SDK (oicq.wlogin_sdk.request.u), not the vendor's code: the
 * listener base class whose callbacks the stand-in e calls on the UI thread. The app's
 * LoginSigCallback overrides them; here they do nothing. (No member may be named "e": the
 * subclass refers to the class e by its simple name.)
 */
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public class u {
	public u() {
	}

	/** Answer to e.a(account, info): a new verify image is ready (ret 0) in e.a(). */
	public void a(int ret) {
	}

	/** Answer to the password login e.a(account, appId, sigMap, passwd, info). */
	public void a(WUserSigInfo info, int ret, ErrMsg errMsg) {
	}

	/** Answer to the verify code e.a(account, code, info). */
	public void b(WUserSigInfo info, int ret, ErrMsg errMsg) {
	}

	/** Answer to the stored-sig login e.a(account, appId, subAppId, sigMap, info). */
	public void c(WUserSigInfo info, int ret, ErrMsg errMsg) {
	}
}
