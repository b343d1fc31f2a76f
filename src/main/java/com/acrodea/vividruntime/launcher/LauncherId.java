/*
 * Exposes the jacket screen's view ids, for its WebView, splash, two splash images and consent
 * text, as constants.
 */
package com.acrodea.vividruntime.launcher;

public final class LauncherId {
	public static final int jacketWeb = R.id.jacket_web;
	public static final int jacketSplash = R.id.jacket_splash;
	public static final int splashFirstImage = R.id.splash_first_image;
	public static final int splashSecondImage = R.id.splash_second_image;
	public static final int splashConsentText = R.id.splash_consent_text;
}
