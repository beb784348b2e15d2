/*
 * Stand-in for the vendor sign-in SDK (oicq.wlogin_sdk.request.WUserSigInfo), not the vendor's
 * code: the per-request holder that the stand-in e fills with tickets by sig type; the app reads
 * them through e.a(WUserSigInfo, int).
 */
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class WUserSigInfo {
	final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();

	public WUserSigInfo() {
	}
}
