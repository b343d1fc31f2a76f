/*
 * Holds app settings from the manifest meta-data in one shared instance. Until load runs, the
 * getters and UrlConfig see 0 and nulls.
 */
package com.norratro.config;

import android.content.Context;
import android.os.Bundle;

import com.norratro.utils.android.AppInstallInfo;

/** マニフェストのmeta-dataから読み込んだアプリの設定 */
public final class AppConfig {

	private static final AppConfig instance = new AppConfig();

	private int accountType;
	private String marketUrl;
	private String urlScheme;
	private String analyticsKey;
	String startUrl;
	String webGameUrl;

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * Overwrites every field on each call, and ActivityBase calls it in every onCreate. A missing
	 * key gives 0 for account_type and null for a string, because getMetaData falls back to an
	 * empty Bundle.
	 */
	public void load(Context context) {
		final Bundle meta = AppInstallInfo.getMetaData(context, null);
		accountType = meta.getInt("account_type");
		marketUrl = meta.getString("market_url");
		urlScheme = meta.getString("url_scheme");
		analyticsKey = meta.getString("analytics_key");
		startUrl = meta.getString("start_url");
		webGameUrl = meta.getString("webgame_url");
	}

	public static boolean isStandalone(Context context) {
		return AppInstallInfo.getMetaData(context, null).getBoolean("standalone");
	}

	public int getAccountType() {
		return accountType;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public String getUrlScheme() {
		return urlScheme;
	}

	public String getAnalyticsKey() {
		return analyticsKey;
	}
}
