/*
 * Hosts a JacketMenu screen opened for a game id and returns choices to the activity that started
 * it through result codes. onCreate reads the game id, title, cookie URL, start URL and post
 * string from the intent, picks a layout by account type and initialises the menu. Lifecycle, key
 * and options events are then forwarded to that menu. The launch methods either finish with a
 * result carrying the game id and menu arguments, or start the avatar installer, a game through
 * the URL scheme, a web trial or the market.
 */
package com.norratro.sns;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.acrodea.vividruntime.launcher.LauncherLayout;
import com.norratro.config.AppConfig;
import com.norratro.config.UrlConfig;
import com.norratro.utils.ActivityBase;
import com.norratro.utils.android.AppInstallInfo;
import com.norratro.utils.android.AppLog;
import com.norratro.utils.service.Analytics;

public class JacketActivity extends ActivityBase {

	@Override
	public String getPageName() {
		return "to_sns";
	}

	/**
	 * Set once in onCreate and passed to both setContentView and the menu, so both use the same
	 * layout.
	 */
	private int layoutId;

	/** ゲームメニューを表示するためのクラス */
	JacketMenu menu = null;

	/** ゲーム名 */
	private String title = "";

	/** ゲームID */
	String appId = "";

	/**
	 * アバターのInstallActivityを起動する
	 */
	final void launchAvatarInstall() {
		// Menu arguments are moved into the intent and cleared from the menu so they are delivered
		// once. The installer's answer comes back through onActivityResult under request code
		// 65545.
		try {
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(getPackageName(),
					"com.norratro.ticket.avatar.InstallActivity"));
			if (menu != null && menu.getArguments() != null) {
				intent.putExtra("arguments", menu.getArguments());
				menu.clearArguments();
			}
			startActivityForResult(intent, 65545);
		} catch (Exception e) {
			AppLog.printException(e);
		}
	}

	/**
	 * With post type 2 and a non-empty appid, it opens the market URL built as marketUrl + package
	 * name + appid in a new task and returns. In every other case, or when that launch throws, it
	 * returns result 131075 with the appid to the caller and finishes.
	 */
	final void launchMarket(String appid) {

		try {
			final int postType = AppInstallInfo.getPostType(this, null);
			if (postType == 2) {
				try {
					AppLog.debug("launchDirectRuntime appid:" + appid);
					if (appid != null && appid.length() != 0) {
						final String pkgName = AppInstallInfo.getPackageName(this);
						final String marketUrl = AppConfig.getInstance().getMarketUrl();

						final Intent market = new Intent(Intent.ACTION_VIEW,
								Uri.parse(marketUrl + pkgName + appid));
						market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// FLAG_ACTIVITY_CLEAR_TASK exists from API 11, so it is added only above
						// GINGERBREAD_MR1 (API 10).
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							market.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						}
						startActivity(market);

						return;
					}

				} catch (Exception e) {
					AppLog.errorWithException("launch Market error:" + e.toString(), e);
				}
			}

			final Intent intent = new Intent(Intent.ACTION_MAIN);
			if (appid != null) {
				intent.putExtra("appid", appid);
			}
			setResult(131075, intent);
			finish();

		} catch (Exception e) {
			AppLog.printException(e);
		}
	}

	/**
	 * 指定されたゲームを直接起動する
	 */
	final void launchDirectRuntime(String appid) {
		// Chooses among three routes. Outside post type 2 and standalone mode, the request goes
		// back to the caller as result 131078 with playtype "direct". Otherwise the game this menu
		// was opened for just finishes, handing back any menu arguments. Any other game is opened
		// through the app URL scheme, falling back to a web trial or the market when that fails.
		try {
			boolean inApp = false;
			if (AppInstallInfo.getPostType(this, null) != 2 && !AppConfig.isStandalone(this)) {
				try {
					// Relaunching the menu's own game with no pending arguments needs no result,
					// so the activity just finishes. Example: appId "g1", appid "g1" and no
					// arguments give finish() with no setResult.
					if (appId.equals(appid) && (menu == null || menu.getArguments() == null)) {
						finish();
						return;
					}
				} catch (Exception e) {
					AppLog.printException(e);
				}
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				if (appid != null) {
					intent.putExtra("appid", appid);
				}
				intent.putExtra("playtype", "direct");
				if (menu != null && menu.getArguments() != null) {
					intent.putExtra("arguments", menu.getArguments());
					menu.clearArguments();
				}
				setResult(131078, intent);
				finish();
			} else if (appId.equals(appid)) {
				AppLog.debug("launchDirectRuntime appid:" + appid);
				if (menu != null && menu.getArguments() != null) {
					final Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.putExtra("arguments", menu.getArguments());
					menu.clearArguments();
					setResult(131078, intent);
					finish();
				} else {
					finish();
				}
			} else {
				final String pkgName = AppInstallInfo.getPackageName(this);
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(AppConfig.getInstance().getUrlScheme()
							+ "://launch/" + appid + "/"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("playtype", "direct");
					if (menu != null) {
						final String[] args = menu.getArguments();
						String[] passArgs = args;
						if (args != null) {
							// An argument exactly equal to "playtype=inapp" drops the whole array
							// and marks the launch as in-app, so ["a=1", "playtype=inapp"] sends
							// no arguments. The menu's arguments are cleared either way.
							for (int n = 0; n < args.length; n++) {
								// アプリ内起動の引数は渡さない
								if (args[n].equals("playtype=inapp")) {
									passArgs = null;
									inApp = true;
								}
							}
						}
						if (passArgs != null) {
							intent.putExtra("arguments", passArgs);
							menu.clearArguments();
						}
						menu.clearArguments();
					}
					startActivity(intent);
				} catch (Exception e) {
					// Reached when startActivity throws, for example when nothing handles the URI.
					// An in-app launch tries the web trial first and uses the market only if that
					// returns false; other launches go straight to the market.
					AppLog.debug("not install start game :" + pkgName + appid);
					if (!inApp || !launchDirectWebGame(appid)) {
						launchMarket(appid);
					}
				}
			}
		} catch (Exception e) {
			AppLog.printException(e);
		}
	}

	/**
	 * Only account types 1, 6, 11 and 12 can start the trial. The activity class is looked up by
	 * name, so a missing class lands in the catch and returns false, letting the caller fall back.
	 */
	final boolean launchDirectWebGame(String appid) {
		try {
			if (AppConfig.getInstance().getAccountType() == 1
					|| AppConfig.getInstance().getAccountType() == 6
					|| AppConfig.getInstance().getAccountType() == 11
					|| AppConfig.getInstance().getAccountType() == 12) {
				// Webiam起動のクラスをリフレクションで取得
				final Class<?> trialActivity = Class
						.forName("com.norratro.webgame.TrialActivity");

				final Intent i = new Intent(this,
						trialActivity);
				i.putExtra("appid", appid);
				Analytics.logEvent(appid + "/start_inapp_webgame");
				startActivity(i);

				return true;
			}
		} catch (Exception e) {
			AppLog.errorWithException("launchDirectWebGame error", e);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.debug("onActivityResult requestCode:" + requestCode + " resultCode:"
				+ resultCode + " data:" + data);

		// Only a successful avatar install is forwarded, finishing this activity with result
		// 131079 and the install's data; any other result keeps the menu open.
		switch (requestCode) {
		case 65545: {
			if (resultCode == RESULT_OK) {
				setResult(131079, data);
				finish();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug("JacketActivity onCreate");

		// requestWindowFeature must run before setContentView below, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Intent intent = getIntent();
		appId = intent.getStringExtra("appid");

		final String cookieURL = intent.getStringExtra("cookie_url");
		final String jacket_add_post = intent.getStringExtra("jacket_add_post");
		title = intent.getStringExtra("title");

		if (AppConfig.getInstance().getAccountType() == 0
				|| AppConfig.getInstance().getAccountType() == 1
				|| AppConfig.getInstance().getAccountType() == 6
				|| AppConfig.getInstance().getAccountType() == 11
				|| AppConfig.getInstance().getAccountType() == 12) {
			layoutId = LauncherLayout.jacketStandard;
		} else {
			layoutId = LauncherLayout.jacketDefault;
		}

		String start_url = UrlConfig.getStartUrl();
		if (intent.hasExtra("start_url")) {
			start_url = intent.getStringExtra("start_url");
		}
		// Default post string for the menu, replaced when the intent supplies "jacket_add_post".
		String act = "targetPageCode=MYPAGE";
		if (jacket_add_post != null) {
			act = jacket_add_post;
		}

		setContentView(layoutId);
		// menu is assigned before init, so even when init throws, lifecycle and key forwarding
		// still reach a non-null menu.
		menu = new JacketMenu(this);
		try {
			menu.init(this, appId, cookieURL, title, act, layoutId,
					start_url);
		} catch (Exception e) {
			AppLog.errorWithException("JacketMenu init error e:" + e, e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {

		menu.createOptionsMenu(this, optionsMenu, false, true, false);

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.info("onDestroy()");

		if (menu != null) {
			menu.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLog.debug("onKeyDown:" + keyCode + " " + event);

		switch (keyCode) {
		// 「BACK」のキーを押されたときの処理
		case KeyEvent.KEYCODE_BACK: {
			menu.onBackKeyDown(event);
			break;
		}
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		AppLog.debug("onKeyUp:" + keyCode + " " + event);

		boolean retVal = false;

		switch (keyCode) {
		// 「BACK」のキーを押されたときの処理
		case KeyEvent.KEYCODE_BACK: {
			if (menu != null) {
				menu.onBackKeyUp(event);
				retVal = true;
				break;
			}
			// メニューが無い場合は既定の処理へ
		}
		default: {
			retVal = super.onKeyUp(keyCode, event);
			break;
		}
		}

		return retVal;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false after the menu handles the item, so the framework carries on with its
		// normal item processing.
		menu.onOptionsItemSelected(this, item, this.title);

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLog.info("onPause");

		if (menu != null) {
			menu.onPause();
		}
	}

	@Override
	public void onResume() {
		Analytics.startSession(AppConfig.getInstance()
				.getAnalyticsKey());

		super.onResume();
		AppLog.info("onResume");

		if (menu != null) {
			menu.onResume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AppLog.info("onStart()");

		if (menu != null) {
			menu.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLog.info("onStop()");

		if (menu != null) {
			menu.onStop();
		}
	}

}
