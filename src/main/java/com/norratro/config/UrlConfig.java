/*
 * Reads the start and web-game URLs from the shared AppConfig; both stay null until AppConfig.load
 * runs.
 */
package com.norratro.config;

public final class UrlConfig {

	/** ジャケット画面の開始URL */
	public static String getStartUrl() {
		return AppConfig.getInstance().startUrl;
	}

	/** アプリ内Webゲームの URL (appidを付けて開く) */
	public static String getWebGameUrl() {
		return AppConfig.getInstance().webGameUrl;
	}
}
