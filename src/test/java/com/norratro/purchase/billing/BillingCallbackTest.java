/*
 * Robolectric tests of billing recovery. Each test builds a BillingCallback from an encoded params
 * string, calls recover and waits until the service is disposed. It then checks the configuration
 * the service recorded and the purchases it still owns. The last test calls PurchaseVerifier
 * directly.
 */
package com.norratro.purchase.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingCallbackTest {

	/**
	 * Each test gets a fresh service, since JUnit creates a new instance per test.
	 */
	private final BillingService service = new BillingService();

	/** recovers and waits, with a bound, for the inventory thread to dispose the callback */
	private void recover() throws InterruptedException {
		new BillingCallback(service, "public_key=abc%2B1&item=gold").recover();
		// Polls at most 100 times at 50 ms each, about 5 seconds, because recovery may finish on
		// another thread. The assert then fails the test instead of letting it hang.
		for (int n = 0; n < 100 && !service.disposed; n++) {
			Thread.sleep(50);
		}
		assertTrue(service.disposed);
	}

	@Test
	public void recoveryWhenUnpaidConfiguresAndDisposes() throws Exception {
		recover();
		// resolve decodes %2B to a plus sign, so the public key arrives as abc+1.
		assertEquals("abc+1", service.configuration.get("public_key"));
		assertEquals("gold", service.configuration.get("item"));
		assertTrue(service.owned.isEmpty());
	}

	@Test
	public void recoveryConsumesUnsignedPurchaseAndKeepsSignedOne() throws Exception {
		service.owned.add(new BillingService.Purchase("order1", "{\"orderId\":\"order1\"}", ""));
		service.owned.add(new BillingService.Purchase("order2", "{\"orderId\":\"order2\"}", "c2lnbmVk"));
		// order1 is expected to pass the verifier and be consumed, and order2 to fail and stay
		// owned.
		recover();
		assertEquals(1, service.owned.size());
		assertEquals("order2", service.owned.get(0).orderId);
		boolean reported = false;
		// The finish report is matched in the format BillingLog.trace writes: the message, a
		// space, then the argument array, here order1 and a null error.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Billing")) {
			reported |= item.msg.equals("onFinishPurchase [order1, null]");
		}
		assertTrue(reported);
	}

	@Test
	public void unsupportedBillingDisposesWithoutQuery() throws Exception {
		// With support off, the service reports a non-success code, so recovery should dispose
		// without configuring or consuming.
		service.supported = false;
		service.owned.add(new BillingService.Purchase("order1", "{}", ""));
		recover();
		assertNull(service.configuration);
		assertEquals(1, service.owned.size());
	}

	@Test
	public void verifierRefusesNullDataAndSignedDataButAcceptsUnsigned() {
		assertFalse(PurchaseVerifier.verifyPurchase("abc", null, ""));
		assertTrue(PurchaseVerifier.verifyPurchase("abc", "{}", ""));
		boolean accepted;
		// The signed case counts as refused whether the verifier returns false or throws
		// IllegalArgumentException.
		try {
			accepted = PurchaseVerifier.verifyPurchase("abc", "{}", "c2lnbmVk");
		} catch (IllegalArgumentException e) {
			accepted = false;
		}
		assertFalse(accepted);
	}
}
