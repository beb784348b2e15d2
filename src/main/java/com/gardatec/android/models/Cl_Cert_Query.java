/*
 * Collects certificate records: ListModel asks for a new item at each record tag, and every item
 * is appended to certs.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Certificate list (cl_cert_interface, request_type=2304). The item tag is not known from the
 * app; "record" is the convention of the other list models.
 */
public class Cl_Cert_Query extends ListModel<CertDetail> {
	public List<CertDetail> certs;

	public Cl_Cert_Query() {
		super("record");
	}

	@Override
	protected CertDetail newItem() {
		// The list is created lazily, and the item that was added is returned so that ListModel
		// fills it in place.
		if (certs == null) {
			certs = new ArrayList<CertDetail>();
		}
		CertDetail cert = new CertDetail();
		certs.add(cert);
		return cert;
	}

	/**
	 * Null when the response held no record.
	 */
	public List<CertDetail> getCerts() {
		return certs;
	}
}
