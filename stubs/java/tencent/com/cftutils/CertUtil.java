/*
 * Stand-in for the vendor library tencent.com.cftutils (class CertUtil), not the vendor's code:
 * the user's client certificate, made with the JDK and Bouncy Castle (bcpkix-jdk18on).
 *
 * - Singleton. init(context, clientId, desKey, cftuid) points it at the directory the app itself
 *   computes and deletes (CertManagerActivity, AppUtils.handleRetCode):
 *   /data/data/com.gardatec.android/<cftuid>/<clientId>/<"1" if getMac() != null else "0">
 *   (ids trimmed). set_dir_path(path) points it at another directory.
 * - getMac() is always null: the stand-in has no device MAC (Android hides it), so the
 *   directory is always ".../0".
 * - getCertApplyCSR(cftuid, trueName, qqid, clientIp) makes an RSA-2048 key pair, keeps it
 *   pending and returns a PKCS#10 request signed with SHA256withRSA, as UPPERCASE HEX of its DER.
 *   Subject: CN=<cftuid>, NAME=<trueName>, UID=<qqid>; a clientIp that is an IP literal goes into
 *   a subjectAltName extension request.
 * - importCert(crt) takes the issued certificate as PEM, Base64 (standard or URL-safe) or hex of
 *   DER. If its public key is the pending key's, it writes the certificate (user.crt, DER) and the
 *   private key (user.key: PKCS#8 under AES-128/CBC, key = MD5 of desKey, IV first) into the
 *   directory and returns true; else false.
 * - getCertId() re-reads user.crt each time and returns the certificate's subject CN (the
 *   server's cert id, "cn"), or its serial number in uppercase hex when it has no CN; null when
 *   there is no readable certificate.
 * - genUserSig(certId, data) signs the UTF-8 bytes of data with the stored key (SHA256withRSA)
 *   and returns uppercase hex; null when there is no usable certificate/key or certId is not the
 *   stored certificate's id.
 * Every method fails soft (null/false) before init.
 */
package tencent.com.cftutils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import android.content.Context;

public class CertUtil {
	private static final String CERT_FILE = "user.crt";
	private static final String KEY_FILE = "user.key";
	private static final String SIG_ALG = "SHA256withRSA";

	private static CertUtil instance;

	private String dirPath;
	private String desKey;
	private KeyPair pending;

	private CertUtil() {
	}

	public static synchronized CertUtil getInstance() {
		if (instance == null) {
			instance = new CertUtil();
		}
		return instance;
	}

	public synchronized boolean init(Context context, String clientId, String desKey, String cftuid) {
		if (clientId == null || cftuid == null) {
			return false;
		}
		this.desKey = desKey;
		dirPath = "/data/data/com.gardatec.android/" + cftuid.trim() + "/" + clientId.trim() + "/"
				+ (getMac() != null ? "1" : "0");
		return true;
	}

	public String getMac() {
		return null;
	}

	public synchronized void set_dir_path(String path) {
		dirPath = path;
	}

	public synchronized String getCertId() {
		X509Certificate cert = readCert();
		if (cert == null) {
			return null;
		}
		RDN[] cn = new X500Name(cert.getSubjectX500Principal().getName()).getRDNs(BCStyle.CN);
		if (cn.length > 0) {
			return IETFUtils.valueToString(cn[0].getFirst().getValue());
		}
		return cert.getSerialNumber().toString(16).toUpperCase();
	}

	public synchronized String getCertApplyCSR(String cftuid, String trueName, String qqid, String clientIp) {
		if (cftuid == null) {
			return null;
		}
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			KeyPair pair = gen.generateKeyPair();
			X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, cftuid.trim());
			if (trueName != null && trueName.length() > 0) {
				subject.addRDN(BCStyle.NAME, trueName);
			}
			if (qqid != null && qqid.length() > 0) {
				subject.addRDN(BCStyle.UID, qqid);
			}
			PKCS10CertificationRequestBuilder builder =
					new JcaPKCS10CertificationRequestBuilder(subject.build(), pair.getPublic());
			if (clientIp != null) {
				try {
					ExtensionsGenerator ext = new ExtensionsGenerator();
					ext.addExtension(Extension.subjectAlternativeName, false,
							new GeneralNames(new GeneralName(GeneralName.iPAddress, clientIp.trim())));
					builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, ext.generate());
				} catch (IllegalArgumentException notAnIp) {
					// no IP literal: the request goes without subjectAltName
				}
			}
			byte[] der = builder.build(new JcaContentSignerBuilder(SIG_ALG).build(pair.getPrivate())).getEncoded();
			pending = pair;
			return Hex.encode(der);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized boolean importCert(String crt) {
		if (dirPath == null || pending == null || crt == null) {
			return false;
		}
		X509Certificate cert = parseCert(crt);
		if (cert == null || !Arrays.equals(cert.getPublicKey().getEncoded(), pending.getPublic().getEncoded())) {
			return false;
		}
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyAtRest(), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(pending.getPrivate().getEncoded());
			File dir = new File(dirPath);
			dir.mkdirs();
			write(new File(dir, KEY_FILE), concat(iv, enc));
			write(new File(dir, CERT_FILE), cert.getEncoded());
			pending = null;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized String genUserSig(String certId, String data) {
		if (certId == null || data == null || !certId.equals(getCertId())) {
			return null;
		}
		try {
			X509Certificate cert = readCert();
			byte[] stored = Files.readAllBytes(new File(dirPath, KEY_FILE).toPath());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyAtRest(), new IvParameterSpec(stored, 0, 16));
			byte[] pkcs8 = cipher.doFinal(stored, 16, stored.length - 16);
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
			byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
			Signature signer = Signature.getInstance(SIG_ALG);
			signer.initSign(key);
			signer.update(bytes);
			byte[] sig = signer.sign();
			Signature verifier = Signature.getInstance(SIG_ALG);
			verifier.initVerify(cert.getPublicKey());
			verifier.update(bytes);
			return verifier.verify(sig) ? Hex.encode(sig) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private X509Certificate readCert() {
		if (dirPath == null) {
			return null;
		}
		File file = new File(dirPath, CERT_FILE);
		if (!file.isFile()) {
			return null;
		}
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
		} catch (Exception e) {
			return null;
		}
	}

	/** PEM, Base64 (standard or URL-safe, line breaks allowed) or hex of DER. */
	private static X509Certificate parseCert(String crt) {
		String body = crt.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		byte[] der = Hex.decode(body);
		try {
			if (der == null) {
				der = body.indexOf('-') >= 0 || body.indexOf('_') >= 0
						? Base64.getUrlDecoder().decode(body) : Base64.getDecoder().decode(body);
			}
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			return null;
		}
	}

	private SecretKeySpec keyAtRest() throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest((desKey == null ? "" : desKey).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(md5, "AES");
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	private static void write(File file, byte[] data) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
