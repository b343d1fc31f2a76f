/*
 * Reads the manifest meta-data of this app or of a named package and returns a Bundle in every
 * case. For an unknown package, or one without meta-data, it logs where needed and returns an
 * empty Bundle, so a missing key reads as 0 or null.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** マニフェストのmeta-dataからインストール情報を取得するクラス */
public final class AppInstallInfo {

	/**
	 * アプリのmeta-dataを取得する(無い場合は空)
	 * @param packageName nullの場合はこのアプリ
	 */
	public static Bundle getMetaData(Context context, String packageName) {
		try {
			final Bundle meta = context.getPackageManager().getApplicationInfo(
					packageName == null ? context.getPackageName() : packageName,
					PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				return meta;
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.printException(e);
		}
		return new Bundle();
	}

	public static int getPostType(Context context, String packageName) {
		return getMetaData(context, packageName).getInt("post_type");
	}

	/** ゲームアプリのパッケージ名の接頭辞 */
	public static String getPackageName(Context context) {
		// Reads game_package from this app's meta-data, not from a named package.
		return getMetaData(context, null).getString("game_package");
	}
}
