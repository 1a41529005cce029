package com.fennorio.adoddle.hps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The surface the 3D viewer draws a model into. Each view is tied to a native surface, named by
 * mSurfacePointer: the surface holds the loaded model files, its views and markups, and outlives
 * this view, so that a view re-created with the saved pointer finds the model still loaded.
 * Touches go to the native surface; a tap that places a text markup is reported to the
 * CustomEventListener.
 */
public class AndroidMobileSurfaceView extends SurfaceView {

    /**
     * Told once bind has tied the native surface to this view's window.
     */
    public interface Callback {
        void onSurfaceBind(boolean result);
    }

    protected long mSurfacePointer;
    private Callback mCallback;
    private CustomEventListener mCustomEventListener;

    public AndroidMobileSurfaceView(Context context) {
        this(context, null, 0, 0);
    }

    /**
     * A surfacePointer of 0 makes a new native surface for the GUI surface guiSurfaceId; any other
     * value re-associates this view with the native surface it names.
     */
    public AndroidMobileSurfaceView(Context context, Callback callback, long guiSurfaceId, long surfacePointer) {
        super(context);
        mCallback = callback;
        mSurfacePointer = surfacePointer != 0 ? surfacePointer : createSurfaceS(guiSurfaceId);
    }

    public long getSurfacePointer() {
        return mSurfacePointer;
    }

    public void setCustomEventListener(CustomEventListener listener) {
        mCustomEventListener = listener;
    }

    /**
     * Ties the native surface to this view's window, then tells the Callback whether that worked.
     */
    public void bind() {
        boolean result = bindS(mSurfacePointer);
        if (mCallback != null)
            mCallback.onSurfaceBind(result);
    }

    /**
     * The window is gone: the native surface lets go of it and keeps its model.
     */
    public void surfaceDestroyedFromFragment() {
        releaseS(mSurfacePointer);
    }

    /**
     * Drops the touches in progress: an unfinished stroke or a text markup not yet named.
     */
    public void clearTouches() {
        clearTouchesS(mSurfacePointer);
    }

    public void UnloadModel() {
        unloadModelS(mSurfacePointer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchS(mSurfacePointer, event.getActionMasked(), event.getX(), event.getY()) && mCustomEventListener != null)
            mCustomEventListener.onCreateTextMarkupEvent();
        return true;
    }

    private static native long createSurfaceS(long guiSurfaceId);

    private static native boolean bindS(long surfacePointer);

    private static native void releaseS(long surfacePointer);

    private static native void clearTouchesS(long surfacePointer);

    private static native void unloadModelS(long surfacePointer);

    /**
     * Returns true when the touch placed a text markup, which waits for its name.
     */
    private static native boolean touchS(long surfacePointer, int action, float x, float y);
}
