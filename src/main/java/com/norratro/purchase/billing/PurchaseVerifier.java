/*
 * Checks signed purchase data with SHA1withRSA. verifyPurchase parses the caller's key and builds
 * the built-in key from publicKeyBase64 or a literal string. It rejects the caller's key when it
 * equals the built-in one, then has verifySignature check the data against the built-in key.
 */
package com.norratro.purchase.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

final class PurchaseVerifier {
	private static String publicKeyBase64 = null;

	/**
	 * Decodes with flag 2 (Base64.NO_WRAP) and reads the bytes as an X.509 key. A missing RSA
	 * provider becomes a RuntimeException and bad key bytes an IllegalArgumentException, so every
	 * caller must expect a throw.
	 */
	private static PublicKey generatePublicKey(String key) {
		BillingLog.trace("generatePublicKey start ", key);
		try {
			byte encodedKey[] = Base64.decode(key, 2);
			KeyFactory keyFactory;
			PublicKey publicKey;
			keyFactory = KeyFactory.getInstance("RSA");
			BillingLog.debug("generatePublicKey end ");
			publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			return publicKey;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			BillingLog.error("Invalid key specification.");
			throw new IllegalArgumentException(e);
		}
	}

	static boolean verifyPurchase(String keyBase64, String data, String signature) {
		BillingLog.trace("verifyPurchase start", keyBase64, data, signature);
		PublicKey key = null;
		if (data == null) {
			BillingLog.warn("data is null");
			BillingLog.debug("verifyPurchase end false");
			return false;
		}
		if (TextUtils.isEmpty(signature)) {
			BillingLog.debug("verifyPurchase end true");
			return true;
		}
		
		// A key that fails to parse leaves key null, which only skips the equality check below.
		try {
			key = generatePublicKey(keyBase64);
			
		} catch (Exception e) {
			// do nothing
		}
		
		// Unlike the caller's key, this parse is not caught, so a failure here propagates out of
		// verifyPurchase.
		PublicKey builtInKey;
		if (publicKeyBase64 == null) {
			builtInKey = generatePublicKey("YOUR_BASE64_PUBLIC_KEY");
		} else {
			builtInKey = generatePublicKey(publicKeyBase64);
		}

		// the given key must not be the built-in one
		if (key != null && key.equals(builtInKey)) {
			BillingLog.error("BASE64 PublicKey Error");
			BillingLog.debug("verifyPurchase end false");
			return false;
			
		}
		 
		if (!verifySignature(builtInKey, data, signature)) {
			BillingLog.trace("signature does not match data.");
			BillingLog.debug("verifyPurchase end false");
			return false;
		}

		BillingLog.debug("verifyPurchase end true");
		return true;
	}

	/**
	 * Hashes data in the platform default charset. Returns false on a mismatch or on any of the
	 * three caught security exceptions; a signature that is not valid base64 throws
	 * IllegalArgumentException instead.
	 */
	private static boolean verifySignature(PublicKey publicKey, String data, String signature) {
		BillingLog.trace("verify start ", publicKey, data, signature);
		try {
			java.security.Signature sig;
			sig = java.security.Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(data.getBytes());
			if (!sig.verify(Base64.decode(signature, 2))) {
				BillingLog.warn("Signature verification failed.");
				BillingLog.debug("verify end false");
				return false;
			}
			BillingLog.debug("verify end true");
			return true;
		} catch (NoSuchAlgorithmException e) {
			BillingLog.error("NoSuchAlgorithmException.");
		} catch (InvalidKeyException e) {
			BillingLog.error("Invalid key specification.");
		} catch (SignatureException e) {
			BillingLog.error("Signature exception.");
		}
		BillingLog.debug("verify end false");
		return false;
	}
}
