/*
 * Stand-in for the vendor sign-in SDK (oicq.wlogin_sdk.tools.ErrMsg), not the vendor's code: the
 * message that goes with a sign-in answer; b() is the text shown to the user.
 */
package oicq.wlogin_sdk.tools;

public class ErrMsg {
	private final String message;

	public ErrMsg(String message) {
		this.message = message;
	}

	public String b() {
		return message;
	}
}
