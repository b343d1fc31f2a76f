/*
 * View that renders itself once to learn the GL renderer name. When its surface is created, it
 * saves glGetString(GL_RENDERER) in DevicePrefs under gl_renderer; drawing and resizing do
 * nothing.
 */
package com.norratro.sns;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.norratro.utils.android.DevicePrefs;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** 一度だけ描画してGLのレンダラー名を端末情報に保存するビュー */
class GlRendererProbeView extends GLSurfaceView implements GLSurfaceView.Renderer {

	GlRendererProbeView(Context context) {
		super(context);
		setRenderer(this);
		// Draws only on request, so no frames render continuously.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		DevicePrefs.putString(getContext(), "gl_renderer", gl.glGetString(GL10.GL_RENDERER));
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
