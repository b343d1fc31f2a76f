/*
 * Base activity that reloads AppConfig from the manifest in every onCreate and logs getPageName to
 * Analytics in every onResume. Subclasses read config only after calling super.onCreate.
 */
package com.norratro.utils;

import android.app.Activity;
import android.os.Bundle;

import com.norratro.config.AppConfig;
import com.norratro.utils.service.Analytics;

/** 各画面の基底クラス */
public abstract class ActivityBase extends Activity {

	/** 解析に送る画面名 */
	public abstract String getPageName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.getInstance().load(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.logEvent(getPageName());
	}
}
