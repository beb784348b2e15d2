/*
 * Holds the certificate text returned when one is issued; getCrt returns the field unchanged.
 */
package com.gardatec.android.models;

/**
 * 证书接口（cl_cert_interface）：申请证书时返回证书内容
 */
public class Cl_Cert_Interface extends BaseModel{
	public String crt; //证书

	public String getCrt() {
		return crt;
	}
}
