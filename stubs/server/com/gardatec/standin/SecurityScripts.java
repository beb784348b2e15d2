/*
 * Part of the stand-in back end (see StandInServer): payment certificates (cl_cert_interface.cgi)
 * and the appeal that changes an account's bound phone (cl_appeal_verifycode.cgi,
 * cl_appeal_upload.cgi).
 *
 * SMS codes: the stand-in sends no SMS. A code is the last six digits of the number it is "sent"
 * to (the account's bound mobile for a certificate, the new number for an appeal); one code per
 * account is pending at a time and a right answer uses it up.
 *
 * Certificates: a stand-in CA key is made once per process. request_type 3301 sends the SMS code,
 * 2301 checks it and the PKCS#10 request (hex of DER, subject CN = the account's cftuid, signed by
 * its own key) and issues an X.509 certificate whose subject CN is the new cert id
 * (<cftuid>_<8 hex digits>; no '-', which separates wal_login's cert_list), at most MAX_CERTS per
 * account (66221151 beyond that); issuing turns the account's certificate protection on.
 * 2304 lists the account's certificates, 2305 deletes one.
 *
 * Appeal: verifycode checks the old number against the bound one and sends a code to the new
 * number; upload checks the code, the ID photo (a readable picture of frontlength bytes) and the
 * request's sign, then binds the new number at once (a real back end would review it first).
 */
package com.gardatec.standin;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public final class SecurityScripts {

    /** Certificates an account may hold (on as many phones). */
    static final int MAX_CERTS = 3;

    /** One issued certificate, what request_type 2304 lists. */
    static final class Cert {
        final X509Certificate x509;
        final String crtType;
        final String clientIp;
        final String createTime = Accounts.now();

        Cert(X509Certificate x509, String crtType, String clientIp) {
            this.x509 = x509;
            this.crtType = crtType;
            this.clientIp = clientIp;
        }
    }

    private static KeyPair ca;
    /** cert id -> certificate, for every account (ids carry the cftuid). */
    private static final Map<String, Cert> CERTS = new HashMap<>();
    /** uin -> pending SMS code for a certificate. */
    private static final Map<String, String> CERT_CODES = new HashMap<>();
    /** uin -> {new number, pending SMS code} of an appeal. */
    private static final Map<String, String[]> APPEALS = new HashMap<>();

    public static void register() {
        Scripts.add("cl_cert_interface.cgi", SecurityScripts::cert);
        Scripts.add("cl_appeal_verifycode.cgi", SecurityScripts::appealCode);
        Scripts.add("cl_appeal_upload.cgi", SecurityScripts::appealUpload);
    }

    static synchronized Object cert(Request request) throws Exception {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        switch (request.need("request_type")) {
        case "3301":
            if (account.mobile == null || account.mobile.isEmpty()) {
                return Xml.error("66200014", "No mobile number is bound to this account.");
            }
            CERT_CODES.put(account.uin, Accounts.smsCode(account.mobile));
            return Xml.ok().toString();
        case "2301":
            if (!request.get("verifycode", "").equals(CERT_CODES.get(account.uin))) {
                return Xml.error("66200010", "The SMS code is wrong or has expired.");
            }
            if (account.certIds.size() >= MAX_CERTS) {
                return Xml.error("66221151", "This account already has " + MAX_CERTS
                        + " certificates. Delete one before installing another.");
            }
            PKCS10CertificationRequest csr = csr(request.need("crt_csr"));
            if (csr == null || !account.cftuid.equals(cn(csr.getSubject()))) {
                return Xml.error("66221155", "The certificate request is not valid.");
            }
            CERT_CODES.remove(account.uin);
            String id = account.cftuid + "_" + String.format("%08X", new SecureRandom().nextInt());
            X509Certificate x509 = issue(csr, id);
            CERTS.put(id, new Cert(x509, request.get("crt_type", "2"), request.get("client_ip", "")));
            account.certIds.add(id);
            account.certUser = true;
            return Xml.ok().add("cn", id).add("crt", Base64.getEncoder().encodeToString(x509.getEncoded())).toString();
        case "2304":
            Xml list = Xml.ok().add("total", account.certIds.size());
            for (String certId : account.certIds) {
                Cert cert = CERTS.get(certId);
                list.item("record", "cn", certId, "crt_type", cert.crtType, "client_ip", cert.clientIp,
                        "user_ip", "127.0.0.1", "create_time", cert.createTime, "state", "2");
            }
            return list.toString();
        case "2305":
            if (!account.certIds.remove(request.need("cn"))) {
                return Xml.error("66221154", "No such certificate.");
            }
            CERTS.remove(request.need("cn"));
            return Xml.ok().toString();
        default:
            return Xml.error("66100001", "unknown request_type");
        }
    }

    static synchronized Object appealCode(Request request) {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String newMobile = request.need("newmobile");
        if (!request.need("oldmobile").equals(account.mobile)) {
            return Xml.error("66200011", "The old number is not the one bound to this account.");
        }
        APPEALS.put(account.uin, new String[] {newMobile, Accounts.smsCode(newMobile)});
        return Xml.ok().toString();
    }

    static synchronized Object appealUpload(Request request) throws Exception {
        Accounts.Account account = Accounts.session(request);
        if (account == null) {
            return Accounts.noSession();
        }
        String[] appeal = APPEALS.get(account.uin);
        if (appeal == null || !appeal[0].equals(request.need("newmobile"))
                || !appeal[1].equals(request.need("verifycode"))) {
            return Xml.error("66200010", "The SMS code is wrong or has expired.");
        }
        byte[] photo = Base64.getDecoder().decode(request.need("frontdata"));
        if (photo.length != Integer.parseInt(request.need("frontlength"))
                || ImageIO.read(new ByteArrayInputStream(photo)) == null) {
            return Xml.error("66200012", "The photo of the ID card could not be read.");
        }
        // The app's Md5EncUtil sign over its parameters in order, keyed by wal_login's trans_seq (1).
        StringBuilder text = new StringBuilder();
        for (String name : new String[] {"cmd", "filesuffix", "frontdata", "frontlength", "frontname",
                "frontoffset", "newmobile", "time", "verifycode"}) {
            text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(request.get(name, ""));
        }
        text.append("&key=standin-sign-key-1");
        String md5 = HexFormat.of().withUpperCase().formatHex(
                MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
        if (!md5.equals(request.get("sign"))) {
            return Xml.error("66200013", "The request's sign is wrong.");
        }
        APPEALS.remove(account.uin);
        account.mobile = appeal[0];
        return Xml.ok().toString();
    }


    /** The request as the app sends it (hex of DER), if its own signature holds; else null. */
    private static PKCS10CertificationRequest csr(String hex) {
        try {
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(HexFormat.of().parseHex(hex));
            return csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))
                    ? csr : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String cn(X500Name name) {
        RDN[] cn = name.getRDNs(BCStyle.CN);
        return cn.length == 0 ? null : IETFUtils.valueToString(cn[0].getFirst().getValue());
    }

    /** Signs a certificate for the request's key under the stand-in CA, subject CN = id. */
    private static X509Certificate issue(PKCS10CertificationRequest csr, String id) throws Exception {
        if (ca == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            ca = gen.generateKeyPair();
        }
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(
                new X500Name("CN=Stand-in Wallet CA"), new BigInteger(63, new SecureRandom()),
                new Date(now - 60000L), new Date(now + 2L * 365 * 24 * 3600 * 1000),
                new X500Name("CN=" + id), csr.getSubjectPublicKeyInfo());
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
    }
}
