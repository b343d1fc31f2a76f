/*
 * Aliases the two jacket layouts; JacketMenu shows a splash only for jacketStandard.
 */
package com.acrodea.vividruntime.launcher;

public final class LauncherLayout {
	public static final int jacketStandard = R.layout.jacket_standard;
	public static final int jacketDefault = R.layout.jacket_default;
}
