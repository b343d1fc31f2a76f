/*
 * Reacts to the billing support check. On success it configures the owner's billing service with
 * resolved parameters and starts an inventory query on a new thread; on failure it disposes the
 * callback. Cancel, dialog and purchase events are only logged.
 */
package com.norratro.purchase.billing;

import com.norratro.purchase.PurchaseUtils;

final class RecoveryBillingListener implements BillingListener {

	BillingCallback callback;
	final BillingCallback owner;

	public RecoveryBillingListener(BillingCallback owner, BillingCallback callback) {
		this.owner = owner;
		BillingLog.trace("RecoveryInAppBillingV3Listener:constructor", callback);
		this.callback = callback;
	}

	@Override
	public void onBillingSupportChecked(BillingSupportResult result) {
		BillingLog.trace("OnFinishCheckBillingSupport", result);
		if (result.isSuccess()) {
			BillingLog.debug("success");
			owner.service.configure(PurchaseUtils.resolve(owner.params));
			BillingLog.debug("OnFinishCheckBillingSupport: OK");
			// The query gets this listener and runs on its own thread, so this callback returns
			// without waiting for it.
			new Thread(new QueryInventoryThread(this)).start();
		} else {
			BillingLog.debug("OnFinishCheckBillingSupport: " + result);
			try {
				// An IllegalStateException from dispose is logged and swallowed so the failed
				// check ends quietly.
				callback.dispose();
			} catch (IllegalStateException e) {
				BillingLog.debug("IllegalStateException");
			}
		}
	}

	@Override
	public void onCancelPurchase() {
		BillingLog.debug("OnCancelPurchase");
	}

	@Override
	public void onDialogCode(BillingDialogCode code) {
		BillingLog.trace("showDialogWithError", code);
	}

	@Override
	public void onPurchaseFinished(String orderId, String errorMessage) {
		BillingLog.trace("onFinishPurchase", orderId, errorMessage);
	}
}
