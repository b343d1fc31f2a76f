/*
 * Supplies a do-nothing BillingListener whose callbacks only write their arguments to BillingLog,
 * so code holding a listener can call it without a null check. One shared instance is made when
 * the class loads, and the private constructor stops others from being created.
 */
package com.norratro.purchase.billing;

final class NullBillingListener implements BillingListener {

	private static NullBillingListener instance = new NullBillingListener();

	private NullBillingListener() {
		BillingLog.debug("InAppBillingV3NullListener");
	}

	public static BillingListener getInstance() {
		BillingLog.debug("InAppBillingV3NullListener getInstance");
		return instance;
	}

	public String toString() {
		return "InAppBillingV3NullListener";
	}

	@Override
	public void onBillingSupportChecked(BillingSupportResult result) {
		BillingLog.trace("InAppBillingV3NullListener OnFinishCheckBillingSupport", result);
	}

	@Override
	public void onCancelPurchase() {
		BillingLog.debug("InAppBillingV3NullListener OnCancelPurchase");
	}

	@Override
	public void onDialogCode(BillingDialogCode code) {
		BillingLog.trace("InAppBillingV3NullListener InAppBillingV3DialogCode", code);
	}

	@Override
	public void onPurchaseFinished(String paymentId, String receipt) {
		BillingLog.trace("InAppBillingV3NullListener onFinishPurchase", paymentId, receipt);
	}
}
