/*
 * Wraps the CertManagerActivity's reloadCerts call in a Runnable so it can be run later or handed
 * to another thread.
 */
package com.gardatec.android;

final class CertManagerRefreshRunnable implements Runnable {
	final CertManagerActivity activity;
	
	CertManagerRefreshRunnable(CertManagerActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		
		activity.reloadCerts();
	}

}
