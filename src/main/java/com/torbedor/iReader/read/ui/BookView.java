/*
 * Hosts page rendering on an OpenGL surface. setupRenderer installs the renderer once, in
 * render-when-dirty mode, on a translucent 8-bit RGBA surface with a 16-bit depth buffer. When the
 * view itself is the holder callback, surfaceChanged can block the calling thread for up to two
 * seconds, until another thread calls notifySurfaceWaiters. setSurfaceCallback switches between
 * that built-in callback and a caller-supplied one. The listener hears about size changes before
 * the GL renderer does.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.torbedor.iReader.JNI.ui.JNIGLRender;

public class BookView extends GLSurfaceView implements JNIGLRender
{
    private SurfaceHolder surfaceHolder;

    /**
     * Monitor shared by surfaceChanged, which waits on it, and notifySurfaceWaiters, which wakes
     * it.
     */
    private Object lock = new Object();

    private boolean surfaceReady;

    private boolean rendererSet;

    private boolean waitOnSurfaceChange;

    /**
     * Volatile so that a notification set on another thread is seen by the waiting thread's check.
     */
    private volatile boolean surfaceNotified;

    private SurfaceHolder.Callback userCallback;
    
    private BookViewListener listener;

    public BookView(Context context)
    {
        super(context);

        initSurface();
    }

    public BookView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initSurface();
    }
    
    public SurfaceHolder getSurfaceHolder()
    {
        return surfaceHolder;
    }

    public void addRectF(RectF rect)
    {

    }

    public void clrShap()
    {

    }

    public void delRectF(RectF rect)
    {

    }

    /**
     * A non-null callback replaces this view's own holder callback and turns waiting off. Null
     * removes the previous user callback, re-registers this view and turns waiting on.
     * waitOnSurfaceChange starts false, so there is no waiting until null is passed.
     */
    public void setSurfaceCallback(SurfaceHolder.Callback callback)
    {
        if (callback != null)
        {
            waitOnSurfaceChange = false;
            userCallback = callback;
            getHolder().removeCallback(this);
            getHolder().addCallback(callback);
        } else
        {
            waitOnSurfaceChange = true;
            if (userCallback != null)
                getHolder().removeCallback(userCallback);
            getHolder().addCallback(this);
        }
    }
    
    public void setBookViewListener(BookViewListener listener)
    {
        this.listener = listener;
    }

    public void setupRenderer(Renderer renderer)
    {
        // GLSurfaceView throws if setRenderer is called twice, and setRenderMode needs a renderer
        // already set, hence the flag and this order.
        if (!rendererSet)
        {
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            rendererSet = true;
        }
    }

    public boolean isRendererSet()
    {
        return rendererSet;
    }

    private void initSurface()
    {
        surfaceHolder = getHolder();

        // Eight bits each for red, green, blue and alpha, 16 for depth, none for stencil. The
        // alpha channel goes with the TRANSLUCENT holder format below.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        if (surfaceHolder != null)
        {
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Any Throwable from the GL setup is only printed, so surfaceReady is still set.
        try
        {
        	super.surfaceCreated(holder);         
        }catch(Throwable e)
        {
        	e.printStackTrace();
        }

        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (listener != null)
        {
            listener.onSurfaceChanged(holder, format, width, height);
        }
        // Cleared before the wait so that a notification left over from an earlier change cannot
        // skip this one.
        surfaceNotified = false;
        super.surfaceChanged(holder, format, width, height);

        // At most one wait follows each surfaceCreated, because surfaceReady is cleared here. wait
        // releases the lock, and the 2000 ms timeout caps the block. If notifySurfaceWaiters
        // already ran after the reset above, there is no wait at all.
        if (waitOnSurfaceChange && surfaceReady)
        {
            surfaceReady = false;
            synchronized (lock)
            {
                try
                {
                    if (!surfaceNotified)
                        lock.wait(2000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the flag under the lock, then wakes every thread waiting in surfaceChanged.
     */
    public void notifySurfaceWaiters()
    {
        synchronized (lock)
        {
            surfaceNotified = true;
            lock.notifyAll();
        }
    }

    @Override
    public boolean gatherTransparentRegion(Region region)
    {
        return true;
    }
    
    /**
     * Only onSurfaceChanged is called from this class.
     */
    public interface BookViewListener{
        public void onSurfaceCreated();
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
        public void onSurfaceDestroyed();
    }
}
