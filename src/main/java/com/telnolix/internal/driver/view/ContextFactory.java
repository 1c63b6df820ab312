/*
 * Supplies GLSurfaceView with contexts that eglCreateContext makes with no shared context, and
 * releases them with eglDestroyContext.
 */
package com.telnolix.internal.driver.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 创建OpenGL ES 2上下文（自定义工厂不受setEGLContextClientVersion影响）
 */
class ContextFactory implements GLSurfaceView.EGLContextFactory {
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		// Requests client version 2; the attribute list has to end with EGL_NONE.
		int[] attribs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribs);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
