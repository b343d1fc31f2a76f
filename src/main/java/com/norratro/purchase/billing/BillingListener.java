/*
 * Callbacks that the billing service delivers to the listener set on it.
 */
package com.norratro.purchase.billing;

interface BillingListener {

	void onBillingSupportChecked(BillingSupportResult result);

	void onCancelPurchase();

	void onDialogCode(BillingDialogCode code);

	void onPurchaseFinished(String orderId, String errorMessage);
}
