/*
 * Stand-in for Google Play's in-app billing service, which can't be had here.
 * It answers unpaid: it holds no purchase and reports billing as supported,
 * unless a test's own call adds a purchase or turns support off.
 */
package com.norratro.purchase.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingService {

	static final class Purchase {
		final String orderId;
		final String data;
		final String signature;

		Purchase(String orderId, String data, String signature) {
			this.orderId = orderId;
			this.data = data;
			this.signature = signature;
		}
	}

	final List<Purchase> owned = new ArrayList<Purchase>();
	boolean supported = true;
	volatile Map<String, String> configuration;
	volatile boolean disposed;
	private BillingListener listener;

	void setListener(BillingListener listener) {
		this.listener = listener;
	}

	void checkBillingSupport() {
		listener.onBillingSupportChecked(new BillingSupportResult(supported ? 0 : 3));
	}

	void configure(Map<String, String> configuration) {
		this.configuration = configuration;
	}

	synchronized List<Purchase> queryInventory() {
		return new ArrayList<Purchase>(owned);
	}

	synchronized void consume(String orderId) {
		for (Purchase purchase : owned) {
			if (purchase.orderId.equals(orderId)) {
				owned.remove(purchase);
				return;
			}
		}
	}

	void dispose() {
		if (disposed) {
			throw new IllegalStateException("BillingService already disposed");
		}
		disposed = true;
	}
}
