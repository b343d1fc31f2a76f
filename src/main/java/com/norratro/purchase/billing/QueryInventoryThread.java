/*
 * Finishes recovery. It reads public_key from the callback's params and verifies each owned
 * purchase. It consumes and reports each purchase that passes, and logs and skips any that throws.
 * It disposes the callback only after the whole inventory is done.
 */
package com.norratro.purchase.billing;

import com.norratro.purchase.PurchaseUtils;

final class QueryInventoryThread implements Runnable {

	private final RecoveryBillingListener listener;

	QueryInventoryThread(RecoveryBillingListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final BillingService service = listener.owner.service;
		final String publicKey = PurchaseUtils.resolve(listener.owner.params).get("public_key");
		for (BillingService.Purchase purchase : service.queryInventory()) {
			try {
				if (PurchaseVerifier.verifyPurchase(publicKey, purchase.data, purchase.signature)) {
					service.consume(purchase.orderId);
					listener.onPurchaseFinished(purchase.orderId, null);
				}
			} catch (RuntimeException e) {
				BillingLog.error("verifyPurchase error: " + e);
			}
		}
		listener.callback.dispose();
	}
}
