/*
 * Holds one certificate record as strings; state is text and must be parsed to a number before it
 * can index the array.
 */
package com.gardatec.android.models;

/**
 * One certificate of the user, item of Cl_Cert_Query (cl_cert_interface, request_type=2304).
 * state indexes the cert_state string array.
 */
public class CertDetail extends BaseModel {
	public String cn;
	public String crt_type;
	public String client_ip;
	public String user_ip;
	public String create_time;
	public String state;
}
