/*
 * Stand-in for the vendor sign-in SDK (oicq.wlogin_sdk.request.e, the login helper), not the
 * vendor's code. It talks to no server; it plays the sign-in service locally:
 *
 * - Password login a(account, appId, sigMap, passwd, info): there is no account database, so any
 *   password is taken. An account without a stored sig must pass a verify code first: the answer
 *   is u.a(info, 2, msg) and the image is in a(). An account with a stored sig gets ret 0 and a
 *   fresh ticket at once.
 * - The verify code of an account is the LAST FOUR CHARACTERS OF THE ACCOUNT (the whole account
 *   if it is shorter), compared ignoring case and surrounding blanks. It is drawn into a PNG
 *   (made with the JDK; see drawCode).
 * - a(account, code, info): right code -> u.b(info, 0, msg) with ticket 0x1000; wrong code ->
 *   u.b(info, 2, msg) with a new image; no code pending for that account -> u.b(info, -1, msg).
 * - a(account, info): new image for the pending account -> u.a(0) (else u.a(-1)).
 * - Ticket 0x1000: bytes = UTF-8 of "sig" + account + create time; create time = now (Unix
 *   seconds), expire time = create time + 30 days. A successful login stores it in the app's
 *   SharedPreferences "wlogin_stub" (keys <account>.sig and <account>.time), so it survives a
 *   restart. While it has not expired, a(account, appId) is FALSE (no password needed) and the
 *   stored-sig login a(account, appId, subAppId, sigMap, info) answers u.c(info, 0, msg) with it;
 *   without one it answers u.c(info, 15, msg). The appId/sigMap arguments are not used.
 * - Both login calls return -1001 (request accepted; the answer follows), or -1017 for an empty
 *   account. All answers are posted to the main looper, i.e. the UI thread.
 */
package oicq.wlogin_sdk.request;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import oicq.wlogin_sdk.tools.ErrMsg;

public class e {
	private static final String PREFS = "wlogin_stub";
	private static final int SIG_TYPE = 0x1000;
	private static final long SIG_LIFETIME = 30L * 24 * 3600;
	private static final int ACCEPTED = -1001;
	private static final int BAD_PARAMS = -1017;

	/** 3x5 digit glyphs, one bit a cell, rows top to bottom. */
	private static final int[] DIGITS = {
		0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111, 0b101101111001001,
		0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111,
	};

	private final SharedPreferences prefs;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	private u listener;
	private String verifyAccount;
	private byte[] image;

	public e(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void a(u l) {
		listener = l;
	}

	/** TRUE when the account has no usable stored sig, i.e. a password is needed. */
	public Boolean a(String account, long appId) {
		return storedTicket(norm(account)) == null ? Boolean.TRUE : Boolean.FALSE;
	}

	/** Login with the stored sig; answered through u.c. */
	public long a(String account, long appId, long subAppId, int sigMap, WUserSigInfo info) {
		final String acct = norm(account);
		if (acct.length() == 0) {
			return BAD_PARAMS;
		}
		final WUserSigInfo sigInfo = info != null ? info : new WUserSigInfo();
		Ticket ticket = storedTicket(acct);
		if (ticket != null) {
			sigInfo.tickets.put(SIG_TYPE, ticket);
			post(l -> l.c(sigInfo, 0, new ErrMsg("")));
		} else {
			post(l -> l.c(sigInfo, 15, new ErrMsg("Your saved sign-in has expired. Please enter your password.")));
		}
		return ACCEPTED;
	}

	/** Login with a password; answered through u.a(WUserSigInfo, int, ErrMsg). */
	public long a(String account, long appId, int sigMap, String passwd, WUserSigInfo info) {
		final String acct = norm(account);
		if (acct.length() == 0) {
			return BAD_PARAMS;
		}
		final WUserSigInfo sigInfo = info != null ? info : new WUserSigInfo();
		if (storedTicket(acct) != null) {
			sigInfo.tickets.put(SIG_TYPE, newTicket(acct));
			post(l -> l.a(sigInfo, 0, new ErrMsg("")));
		} else {
			verifyAccount = acct;
			image = drawCode(codeOf(acct));
			post(l -> l.a(sigInfo, 2, new ErrMsg("Please enter the verify code.")));
		}
		return ACCEPTED;
	}

	/** New verify image for the pending account; answered through u.a(int). */
	public int a(String account, WUserSigInfo info) {
		String acct = norm(account);
		if (verifyAccount != null && verifyAccount.equals(acct)) {
			image = drawCode(codeOf(acct));
			post(l -> l.a(0));
		} else {
			post(l -> l.a(-1));
		}
		return ACCEPTED;
	}

	/** Checks a verify code; answered through u.b. */
	public int a(String account, byte[] code, WUserSigInfo info) {
		String acct = norm(account);
		final WUserSigInfo sigInfo = info != null ? info : new WUserSigInfo();
		if (verifyAccount == null || !verifyAccount.equals(acct)) {
			post(l -> l.b(sigInfo, -1, new ErrMsg("No verify code was requested. Please sign in again.")));
		} else if (code != null && new String(code, StandardCharsets.UTF_8).trim().equalsIgnoreCase(codeOf(acct))) {
			verifyAccount = null;
			image = null;
			sigInfo.tickets.put(SIG_TYPE, newTicket(acct));
			post(l -> l.b(sigInfo, 0, new ErrMsg("")));
		} else {
			image = drawCode(codeOf(acct));
			post(l -> l.b(sigInfo, 2, new ErrMsg("The verify code is wrong.")));
		}
		return ACCEPTED;
	}

	/** The current verify image (PNG), or null. */
	public byte[] a() {
		return image;
	}

	public static Ticket a(WUserSigInfo info, int sigType) {
		return info == null ? null : info.tickets.get(sigType);
	}

	private interface Answer {
		void to(u l);
	}

	private void post(final Answer answer) {
		final u l = listener;
		if (l != null) {
			handler.post(() -> answer.to(l));
		}
	}

	private static String norm(String account) {
		return account == null ? "" : account.trim();
	}

	private static String codeOf(String account) {
		return account.length() <= 4 ? account : account.substring(account.length() - 4);
	}

	/** Makes a ticket 0x1000 for the account and stores it as its sig. */
	private Ticket newTicket(String account) {
		long now = System.currentTimeMillis() / 1000L;
		String sig = "sig" + account + now;
		prefs.edit().putString(account + ".sig", sig).putLong(account + ".time", now).commit();
		return new Ticket(sig.getBytes(StandardCharsets.UTF_8), now, now + SIG_LIFETIME);
	}

	private Ticket storedTicket(String account) {
		String sig = prefs.getString(account + ".sig", null);
		long time = prefs.getLong(account + ".time", 0L);
		if (account.length() == 0 || sig == null || System.currentTimeMillis() / 1000L >= time + SIG_LIFETIME) {
			return null;
		}
		return new Ticket(sig.getBytes(StandardCharsets.UTF_8), time, time + SIG_LIFETIME);
	}

	/**
	 * The code drawn with a 3x5 digit font scaled by 6 (other characters as solid blocks) on a
	 * light background with random dots, as a 130x53 PNG made with the JDK alone.
	 * (android.graphics is not used: under Robolectric's default graphics mode it draws nothing.)
	 */
	private byte[] drawCode(String code) {
		int width = 130, height = 53, scale = 6;
		int[] pixels = new int[width * height];
		java.util.Arrays.fill(pixels, 0xeeeeee);
		for (int i = 0; i < 150; i++) {
			pixels[random.nextInt(pixels.length)] = 0x999999;
		}
		int ink = (random.nextInt(120) << 16) | (random.nextInt(120) << 8) | random.nextInt(120);
		for (int c = 0; c < code.length() && c < 4; c++) {
			char ch = code.charAt(c);
			int glyph = ch >= '0' && ch <= '9' ? DIGITS[ch - '0'] : 0x7fff;
			int left = 14 + c * 28, top = 11 + random.nextInt(7) - 3;
			for (int bit = 0; bit < 15; bit++) {
				if ((glyph >> (14 - bit) & 1) == 0) {
					continue;
				}
				for (int y = 0; y < scale; y++) {
					for (int x = 0; x < scale; x++) {
						pixels[(top + bit / 3 * scale + y) * width + left + bit % 3 * scale + x] = ink;
					}
				}
			}
		}
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < height; y++) {
				z.write(0);
				for (int x = 0; x < width; x++) {
					int rgb = pixels[y * width + x];
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
			z.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (java.io.IOException ex) {
			return null;
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws java.io.IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(png, data.length);
		png.write(t);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(png, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
