/*
 * Shows a web game in a full-screen WebView and logs the page name webgame.
 */
package com.norratro.webgame;

import android.os.Bundle;
import android.webkit.WebView;

import com.norratro.config.UrlConfig;
import com.norratro.utils.ActivityBase;

/** アプリ内でWebゲームを表示する画面 */
public class TrialActivity extends ActivityBase {

	@Override
	public String getPageName() {
		return "webgame";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WebView webView = new WebView(this);
		setContentView(webView);
		// The appid is appended straight to the configured base, e.g. base + "game2".
		// super.onCreate must load AppConfig before this line reads the base.
		webView.loadUrl(UrlConfig.getWebGameUrl() + getIntent().getStringExtra("appid"));
	}
}
