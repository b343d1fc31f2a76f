/*
 * Callback through which JacketMenu loads its start page once the splash ends.
 */
package com.norratro.sns;

/** スプラッシュの終了を受け取るリスナー */
public interface GameMenuSplashListener {
	void onSplashFinished();
}
