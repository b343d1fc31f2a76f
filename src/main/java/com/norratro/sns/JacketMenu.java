/*
 * Drives the jacket screen's WebView for a JacketActivity. init wires link handling and cookies,
 * then POSTs act to the start URL, either at once or when the splash calls onSplashFinished.
 * openLink intercepts links in the configured scheme, keeps their query as arguments and hands the
 * launch, market and avatar hosts to the activity. Menu, back-key and lifecycle calls all act on
 * the WebView found in init, so init must run first.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.acrodea.vividruntime.launcher.LauncherId;
import com.acrodea.vividruntime.launcher.LauncherLayout;
import com.acrodea.vividruntime.launcher.R;
import com.norratro.config.AppConfig;

/** ジャケット画面のWebViewとメニューを扱うクラス */
public class JacketMenu implements GameMenuSplashListener {

	/** リンクから起動する画面 */
	private final JacketActivity jacket;

	private WebView webView;

	/** 開始URLとPOSTする内容 */
	private String startUrl;
	/**
	 * POST body for the start page; the Top menu item sends it again.
	 */
	private String act;

	/** リンクのクエリから取得した引数 */
	private String[] arguments = null;

	/** BACKキーが押されたか */
	private boolean backPressed = false;

	public JacketMenu(JacketActivity jacket) {
		this.jacket = jacket;
	}

	/**
	 * WebViewを設定し、スプラッシュの後(またはすぐに)開始ページを表示する
	 */
	public void init(Activity activity, String appId, String cookieURL, String title,
			String act, int layoutId, String startUrl) {
		this.act = act;
		this.startUrl = startUrl;
		activity.setTitle(title);

		webView = (WebView) activity.findViewById(LauncherId.jacketWeb);
		webView.getSettings().setJavaScriptEnabled(true);
		// When openLink returns true, the WebView does not load the link itself; when it returns
		// false, the link loads normally.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openLink(url);
			}
		});

		// ログイン済みのサイトのCookieを開始URLへ引き継ぐ
		final CookieManager cookieManager = CookieManager.getInstance();
		final String cookies = cookieURL == null ? null : cookieManager.getCookie(cookieURL);
		if (cookies != null) {
			// The cookie header is split into single name=value pairs and each is set on the start
			// URL, e.g. "sid=42; lang=ja" makes two setCookie calls.
			for (String cookie : cookies.split("; ")) {
				cookieManager.setCookie(startUrl, cookie);
			}
		}

		// Only the standard layout has a splash. It gets this menu as its finish listener, and
		// onSplashFinished loads the page.
		if (layoutId == LauncherLayout.jacketStandard) {
			final GameMenuSplash splash = (GameMenuSplash) activity.findViewById(LauncherId.jacketSplash);
			splash.set(webView);
			splash.setFinishListener(this);
			splash.start();
		} else {
			loadPage();
		}
	}

	/** 開始URLにactをPOSTする */
	private void loadPage() {
		// String.getBytes encodes the body in the platform default charset.
		webView.postUrl(startUrl, act.getBytes());
	}

	/**
	 * url_schemeのリンクから画面を起動する
	 * @return 処理した場合はtrue
	 */
	boolean openLink(String url) {
		final Uri uri = Uri.parse(url);
		// The scheme must match exactly; a link in any other scheme returns false and loads in the
		// WebView.
		if (!AppConfig.getInstance().getUrlScheme().equals(uri.getScheme())) {
			return false;
		}
		final String query = uri.getEncodedQuery();
		// Arguments are stored before the host check, so even an unknown host replaces them. For
		// example, "stage=3&mode=hard" gives ["stage=3", "mode=hard"], and a link with no query
		// gives null.
		arguments = query == null ? null : query.split("&");
		final String host = uri.getHost();
		if ("launch".equals(host)) {
			jacket.launchDirectRuntime(uri.getLastPathSegment());
		} else if ("market".equals(host)) {
			jacket.launchMarket(uri.getLastPathSegment());
		} else if ("avatar".equals(host)) {
			jacket.launchAvatarInstall();
		} else {
			return false;
		}
		return true;
	}

	public String[] getArguments() {
		return arguments;
	}

	public void clearArguments() {
		arguments = null;
	}

	public void createOptionsMenu(Activity activity, Menu menu, boolean reload, boolean top,
			boolean share) {
		if (reload) {
			// Each string resource id serves as both the item id and the title, and
			// onOptionsItemSelected matches on that id.
			menu.add(Menu.NONE, R.string.menu_reload, Menu.NONE, R.string.menu_reload);
		}
		if (top) {
			menu.add(Menu.NONE, R.string.menu_top, Menu.NONE, R.string.menu_top);
		}
		if (share) {
			menu.add(Menu.NONE, R.string.menu_share, Menu.NONE, R.string.menu_share);
		}
	}

	public void onOptionsItemSelected(Activity activity, MenuItem item, String title) {
		final int id = item.getItemId();
		if (id == R.string.menu_reload) {
			webView.reload();
		} else if (id == R.string.menu_top) {
			loadPage();
		} else if (id == R.string.menu_share) {
			final Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, title);
			activity.startActivity(Intent.createChooser(send, title));
		}
	}

	@Override
	public void onSplashFinished() {
		loadPage();
	}

	public void onBackKeyDown(KeyEvent event) {
		backPressed = true;
	}

	/** WebViewで戻れる場合は戻り、戻れない場合は画面を閉じる */
	public void onBackKeyUp(KeyEvent event) {
		// An up with no down before it is ignored, and clearing the flag makes one press act only
		// once.
		if (!backPressed) {
			return;
		}
		backPressed = false;
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			jacket.finish();
		}
	}

	public void onPause() {
		webView.onPause();
	}

	public void onResume() {
		webView.onResume();
	}

	public void onStart() {
		// WebView timers pause and resume for the whole process, not just for this view.
		webView.resumeTimers();
	}

	public void onStop() {
		webView.pauseTimers();
	}

	public void onDestroy() {
		webView.destroy();
	}
}
