/*
 * Stand-in for the vendor sign-in SDK (oicq.wlogin_sdk.request.Ticket), not the vendor's code:
 * one sign-in ticket. b = the sig bytes, d = create time, e = expire time (Unix seconds).
 * Made by the stand-in e; see e.java.
 */
package oicq.wlogin_sdk.request;

public class Ticket {
	public byte[] b;
	public long d;
	public long e;

	Ticket(byte[] sig, long createTime, long expireTime) {
		b = sig;
		d = createTime;
		e = expireTime;
	}
}
