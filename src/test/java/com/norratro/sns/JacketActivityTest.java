/*
 * Robolectric tests of the jacket screen. Each test writes meta-data into the app's package info
 * and builds a JacketActivity. It then drives link clicks, menus, back presses and the splash, and
 * checks what was POSTed and which intents, results and cookies follow. WebViews are shadowed so
 * POSTs are recorded, and the GL probe is fed a fake GL10.
 */
package com.norratro.sns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.acrodea.vividruntime.launcher.LauncherId;
import com.norratro.utils.android.DevicePrefs;
import com.norratro.webgame.TrialActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * Every WebView in these tests uses PostingWebView, so postUrl calls are recorded instead of
 * performed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JacketActivityTest.PostingWebView.class)
public class JacketActivityTest {

	/** ShadowWebView that also records postUrl */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Hold the last POSTed URL and body; posts counts every POST, e.g. 2 after the initial
		 * load plus one Top selection.
		 */
		String postedUrl;
		String postedBody;
		int posts;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			postedUrl = url;
			// The body is decoded with the platform charset, the same one loadPage encoded it
			// with.
			postedBody = new String(body);
			posts++;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Carries appid game1 by default; some tests add extras before calling start.
	 */
	private Intent intent = new Intent(app, JacketActivity.class).putExtra("appid", "game1");

	/**
	 * Meta-data must be set before the build, because onCreate reads it through AppConfig.load.
	 * Each call overwrites the same Bundle, so the latest start decides. setup takes the activity
	 * through create, start and resume.
	 */
	private JacketActivity start(int accountType, int postType, boolean standalone) {
		final Bundle meta = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putInt("account_type", accountType);
		meta.putInt("post_type", postType);
		meta.putBoolean("standalone", standalone);
		return Robolectric.buildActivity(JacketActivity.class, intent).setup().get();
	}

	private static PostingWebView web(Activity activity) {
		return Shadow.extract(activity.findViewById(LauncherId.jacketWeb));
	}

	/**
	 * Simulates a link click through the client that JacketMenu installed, returning openLink's
	 * answer.
	 */
	private static boolean link(Activity activity, String url) {
		final WebView webView = activity.findViewById(LauncherId.jacketWeb);
		return web(activity).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	/** GameMenuSplash's timers run in real time */
	private static void waitSplash(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	@Test
	public void openingPostsStartUrlAfterSplashOrAtOnce() throws Exception {
		// A cookie set on the login site before start is expected to reappear on the start URL.
		CookieManager.getInstance().setCookie("https://login.example.com/", "sid=42");
		intent.putExtra("cookie_url", "https://login.example.com/")
				.putExtra("start_url", "https://sns.example.com/game1")
				.putExtra("jacket_add_post", "targetPageCode=GAME");
		// Account type 0 gives the splash layout, so nothing is POSTed until the splash ends.
		final JacketActivity standard = start(0, 0, false);
		assertNull(web(standard).postedUrl);
		waitSplash(4000);
		assertEquals(View.GONE, standard.findViewById(LauncherId.jacketSplash).getVisibility());
		assertEquals("https://sns.example.com/game1", web(standard).postedUrl);
		assertEquals("targetPageCode=GAME", web(standard).postedBody);
		assertEquals("sid=42", CookieManager.getInstance().getCookie("https://sns.example.com/game1"));

		// The fresh intent drops the cookie, start-URL and post extras. With account type 2 there
		// is no splash, and the default URL and body are POSTed at once.
		intent = new Intent(app, JacketActivity.class).putExtra("appid", "game1");
		final JacketActivity plain = start(2, 0, false);
		assertNull(plain.findViewById(LauncherId.jacketSplash));
		assertEquals("https://sns.example.com/jacket", web(plain).postedUrl);
		assertEquals("targetPageCode=MYPAGE", web(plain).postedBody);
	}

	@Test
	public void consentShowsOnlyOnJapaneseDevices() throws Exception {
		// The locale is set before each start so each activity takes its own. One wait then lets
		// both splashes run.
		RuntimeEnvironment.setQualifiers("ja");
		final JacketActivity japanese = start(1, 0, false);
		RuntimeEnvironment.setQualifiers("en");
		final JacketActivity english = start(1, 0, false);
		waitSplash(2000);
		assertEquals(View.VISIBLE, japanese.findViewById(LauncherId.splashConsentText).getVisibility());
		assertEquals(View.INVISIBLE, english.findViewById(LauncherId.splashConsentText).getVisibility());
	}

	@Test
	public void glProbeStoresRendererAndRunsOnlyWhileUnknown() {
		final ViewGroup splash = start(0, 0, false).findViewById(LauncherId.jacketSplash);
		// The probe is expected as the splash's fourth child, at index 3.
		final GlRendererProbeView probe = (GlRendererProbeView) splash.getChildAt(3);
		probe.onSurfaceCreated((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Each GL call returns its method name and first argument, so
						// glGetString(GL_RENDERER) yields "glGetString " followed by the
						// constant's value.
						return method.getName() + " " + args[0];
					}
				}), null);
		assertEquals("glGetString " + GL10.GL_RENDERER, DevicePrefs.getString(app, "gl_renderer"));
		final ViewGroup again = start(0, 0, false).findViewById(LauncherId.jacketSplash);
		// Once the renderer is stored, a later splash is expected to have no probe, leaving three
		// children.
		assertEquals(3, again.getChildCount());
	}

	@Test
	public void launchLinkReturnsTheGameToTheRuntime() {
		final JacketActivity activity = start(0, 0, false);
		// A launch link for another game is expected to end the activity with a result. The result
		// carries appid game2, playtype direct and the query split into arguments.
		assertTrue(link(activity, "norratro://launch/game2/?stage=3&mode=hard"));
		final Intent result = shadowOf(activity).getResultIntent();
		assertEquals(131078, shadowOf(activity).getResultCode());
		assertEquals("game2", result.getStringExtra("appid"));
		assertEquals("direct", result.getStringExtra("playtype"));
		assertArrayEquals(new String[] { "stage=3", "mode=hard" }, result.getStringArrayExtra("arguments"));
		assertTrue(activity.isFinishing());

		// A launch link for the activity's own game only finishes the activity, with no result
		// intent. A link outside the scheme returns false so the WebView loads it.
		final JacketActivity own = start(0, 0, false);
		assertTrue(link(own, "norratro://launch/game1/"));
		assertTrue(own.isFinishing());
		assertNull(shadowOf(own).getResultIntent());
		assertFalse(link(own, "https://sns.example.com/news"));
	}

	@Test
	public void launchLinkWhenStandaloneOpensTheGameElseWebGameElseMarket() {
		// When standalone, a launch link is expected to start a view intent for the link without
		// its query, with the query passed as arguments.
		final JacketActivity activity = start(1, 0, true);
		link(activity, "norratro://launch/game2/?stage=3");
		final Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, game.getAction());
		assertEquals("norratro://launch/game2/", game.getDataString());
		assertArrayEquals(new String[] { "stage=3" }, game.getStringArrayExtra("arguments"));

		// With activity checks on, starting an intent that no activity resolves fails. From here
		// on, a playtype=inapp link is expected to open TrialActivity.
		shadowOf(app).checkActivities(true);
		link(activity, "norratro://launch/game2/?playtype=inapp&stage=3");
		final Intent trial = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrialActivity.class.getName(), trial.getComponent().getClassName());
		final TrialActivity webGame = Robolectric.buildActivity(TrialActivity.class, trial).setup().get();
		// TrialActivity's WebView is the first child of the content view.
		final WebView webView = (WebView) ((ViewGroup) webGame.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://webgame.example.com/play/game2", shadowOf(webView).getLastLoadedUrl());

		// A plain launch link is expected to end with a result carrying appid game2.
		link(activity, "norratro://launch/game2/");
		assertEquals(131075, shadowOf(activity).getResultCode());
		assertEquals("game2", shadowOf(activity).getResultIntent().getStringExtra("appid"));
	}

	@Test
	public void marketLinkOpensTheMarketOrReturnsTheGame() {
		// Post type 2 is expected to open a market view intent for the game's package. Post type 0
		// instead returns a result with the appid.
		final JacketActivity direct = start(0, 2, false);
		assertTrue(link(direct, "norratro://market/game2/"));
		final Intent market = shadowOf(direct).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.norratro.game.game2", market.getDataString());

		final JacketActivity runtime = start(0, 0, false);
		link(runtime, "norratro://market/game2/");
		assertEquals(131075, shadowOf(runtime).getResultCode());
		assertEquals("game2", shadowOf(runtime).getResultIntent().getStringExtra("appid"));
	}

	@Test
	public void avatarLinkStartsInstallAndPassesItsResult() {
		final JacketActivity activity = start(0, 0, false);
		// An avatar link is expected to start the install screen for a result, with the query as
		// arguments.
		assertTrue(link(activity, "norratro://avatar/?item=5"));
		final ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(65545, install.requestCode);
		assertEquals("com.norratro.ticket.avatar.InstallActivity", install.intent.getComponent().getClassName());
		assertArrayEquals(new String[] { "item=5" }, install.intent.getStringArrayExtra("arguments"));

		// An OK result carrying avatar 7 is expected to be passed on as the activity's own result
		// before it finishes.
		shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, new Intent().putExtra("avatar", 7));
		assertEquals(131079, shadowOf(activity).getResultCode());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("avatar", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuOffersTopWhichPostsThePageAgain() {
		// Account type 2 is expected to offer only Top. Selecting it POSTs the page again, raising
		// posts from 1 to 2.
		final JacketActivity activity = start(2, 0, false);
		final Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals("Top", menu.getItem(0).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(2, web(activity).posts);
	}

	@Test
	public void backGoesBackInThePageElseFinishes() {
		final JacketActivity activity = start(2, 0, false);
		// While the page can go back, back calls goBack once and keeps the activity open. Once it
		// can't, back finishes the activity.
		web(activity).setCanGoBack(true);
		pressBack(activity);
		assertEquals(1, web(activity).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		web(activity).setCanGoBack(false);
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends both down and up, since JacketMenu acts only on an up that follows a down.
	 */
	private static void pressBack(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
