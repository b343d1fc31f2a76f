/*
 * Constant aliases for the platform's stock fade-in and fade-out animations.
 */
package com.acrodea.vividruntime.launcher;

public final class LauncherAnim {
	public static final int fadeIn = android.R.anim.fade_in;
	public static final int fadeOut = android.R.anim.fade_out;
}
