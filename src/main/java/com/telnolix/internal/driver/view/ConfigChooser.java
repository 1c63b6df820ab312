/*
 * Picks the EGL configuration a GLSurfaceView renders with. EGL is first asked for every OpenGL ES
 * 2 config with at least 4 bits per colour channel. Each one is then checked against the depth,
 * stencil and exact colour sizes given to the constructor. All attribute reads go through attrib,
 * which reuses one scratch array.
 */
package com.telnolix.internal.driver.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 选择支持OpenGL ES 2的EGL配置：颜色位数与要求相同、深度与模板位数不少于要求；没有完全相同的颜色位数时取第一个
 */
class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final int mRedSize, mGreenSize, mBlueSize, mAlphaSize, mDepthSize, mStencilSize;
	private final int[] mValue = new int[1];

	ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
		mRedSize = r;
		mGreenSize = g;
		mBlueSize = b;
		mAlphaSize = a;
		mDepthSize = depth;
		mStencilSize = stencil;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] attribs = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		int[] num = new int[1];
		// With a null array this call only fills num with the count, which sizes the array for the
		// second call.
		egl.eglChooseConfig(display, attribs, null, 0, num);
		if (num[0] <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}
		EGLConfig[] configs = new EGLConfig[num[0]];
		egl.eglChooseConfig(display, attribs, configs, num[0], num);
		EGLConfig first = null;
		for (EGLConfig config : configs) {
			// A config whose attribute query fails reads as 0 here, so it is skipped whenever a
			// nonzero depth or stencil size is asked for.
			if (attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) < mDepthSize
					|| attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) < mStencilSize) {
				continue;
			}
			if (first == null) {
				first = config;
			}
			if (attrib(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
					&& attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
					&& attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
					&& attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize) {
				return config;
			}
		}
		return first;
	}

	private int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		return egl.eglGetConfigAttrib(display, config, attribute, mValue) ? mValue[0] : 0;
	}
}
