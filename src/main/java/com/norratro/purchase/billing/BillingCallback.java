/*
 * Ties a billing service to its parameter string. recover installs a recovery listener and starts
 * the support check, and dispose detaches that listener before disposing the service.
 */
package com.norratro.purchase.billing;

public class BillingCallback {

	final BillingService service;
	final String params;

	public BillingCallback(BillingService service, String params) {
		this.service = service;
		this.params = params;
	}

	/** recovers the purchases left unconsumed */
	public void recover() {
		service.setListener(new RecoveryBillingListener(this, this));
		service.checkBillingSupport();
	}

	public void dispose() {
		service.setListener(NullBillingListener.getInstance());
		service.dispose();
	}
}
