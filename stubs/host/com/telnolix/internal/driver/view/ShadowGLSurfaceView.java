package com.telnolix.internal.driver.view;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for GLSurfaceView's GL thread, which never reaches its renderer under Robolectric. It
 * keeps the renderer given to setRenderer and, on the main looper with no real GL (null GL10 and
 * EGLConfig), runs queued events, calls onSurfaceCreated once, onSurfaceChanged whenever the laid
 * out size changes, and onDrawFrame when a frame is requested (or continuously), none while paused.
 * The EGL config chooser and context factory are kept by GLSurfaceView itself and never called.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView realView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean paused, created, sizeChanged, drawRequested = true, posted;
    private int width, height;

    @Implementation
    protected synchronized void setRenderer(GLSurfaceView.Renderer r) {
        renderer = r;
        realView.addOnLayoutChangeListener((v, l, t, rr, b, ol, ot, or, ob) -> surfaceSize(rr - l, b - t));
        surfaceSize(realView.getWidth(), realView.getHeight());
    }

    @Implementation
    protected synchronized void setRenderMode(int mode) {
        renderMode = mode;
        schedule(0);
    }

    @Implementation
    protected synchronized int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected synchronized void requestRender() {
        drawRequested = true;
        schedule(0);
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        events.add(r);
        synchronized (this) {
            schedule(0);
        }
    }

    @Implementation
    protected synchronized void onPause() {
        paused = true;
    }

    @Implementation
    protected synchronized void onResume() {
        paused = false;
        drawRequested = true;
        schedule(0);
    }

    private synchronized void surfaceSize(int w, int h) {
        if (w != width || h != height) {
            width = w;
            height = h;
            sizeChanged = true;
            schedule(0);
        }
    }

    private void schedule(long delay) {
        if (!posted && renderer != null) {
            posted = true;
            main.postDelayed(this::frame, delay);
        }
    }

    private void frame() {
        synchronized (this) {
            posted = false;
        }
        for (Runnable e; (e = events.poll()) != null; ) {
            e.run();
        }
        GLSurfaceView.Renderer r;
        boolean create, change, draw;
        int w, h;
        synchronized (this) {
            if (renderer == null || paused || width <= 0 || height <= 0) {
                return;
            }
            r = renderer;
            create = !created;
            change = sizeChanged;
            draw = drawRequested || change || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
            created = true;
            sizeChanged = false;
            drawRequested = false;
            w = width;
            h = height;
        }
        if (create) {
            r.onSurfaceCreated(null, null);
        }
        if (change) {
            r.onSurfaceChanged(null, w, h);
        }
        if (draw) {
            r.onDrawFrame(null);
        }
        synchronized (this) {
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                schedule(16);
            }
        }
    }
}
