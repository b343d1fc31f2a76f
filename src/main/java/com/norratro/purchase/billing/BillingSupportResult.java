/*
 * Wraps a billing-support response code; only code 0 counts as success, so 3 does not.
 */
package com.norratro.purchase.billing;

final class BillingSupportResult {
	private final int responseCode;

	BillingSupportResult(int responseCode) {
		this.responseCode = responseCode;
	}

	boolean isSuccess() {
		return responseCode == 0;
	}

	public String toString() {
		return "BillingSupportResult responseCode:" + responseCode;
	}
}
