package com.fennorio.adoddle.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The live picture of the video recorder's camera. The camera may come later (refreshCamera, on
 * each resume and camera switch); the preview runs while both the camera and the surface exist.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    /** Shows the picture of this camera instead of the one before. */
    public void refreshCamera(Camera camera) {
        if (this.camera != null && this.camera != camera) {
            try {
                this.camera.stopPreview();
            } catch (RuntimeException e) {
                // the previous camera was already released
            }
        }
        this.camera = camera;
        startPreview();
    }

    private void startPreview() {
        if (camera == null || getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // released by the activity first
            }
        }
    }
}
