/*
 * Runs the camera capture screen and then the drawing screen under Robolectric with native
 * graphics, so bitmaps are really decoded and drawn. The capture intent names an output file under
 * the app's DCIM folder; the photo the camera screen returns is opened in DrawActivity, a
 * horizontal stroke is dragged across the canvas, and the saved image is decoded to check its
 * pixels. The imported await helper is used for each screen's result and for the canvas image.
 */
package com.fennorio.adoddle.camera;

import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.imageannotations.CanvasView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A photo taken with the camera screen is annotated on the drawing screen and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureAndDrawTest {

    @Test
    public void aCapturedPhotoIsDrawnOnAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the chooser's "take a photo", for one photo
        File dir = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "AdoddleField");
        // Created up front so the file named in EXTRA_OUTPUT has an existing parent directory.
        dir.mkdirs();
        Intent take = new Intent("action_adoddle_camera_capture").setPackage(app.getPackageName())
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "IMG_1.jpg"))).putExtra("isAllowMultiple", false);
        // The component is resolved from the manifest by the capture action, as for any intent
        // sent with that action inside the app's package.
        Activity camera = Robolectric.buildActivity(CameraCaptureActivity.class,
                take.setComponent(app.getPackageManager().resolveActivity(take, 0).activityInfo.getComponentName())).setup().get();
        camera.findViewById(R.id.capture).performClick();
        ShadowActivity cameraShadow = shadowOf(camera);
        // The lambda yields the result intent only once the camera screen is finishing, so a
        // result is read after both setResult and finish have happened.
        Intent photo = await(() -> camera.isFinishing() ? cameraShadow.getResultIntent() : null, "the photo");
        assertEquals(Activity.RESULT_OK, cameraShadow.getResultCode());
        File shot = new File(photo.getData().getPath());
        // decodeFile returns null for bytes that are not an image, so this checks the file holds a
        // real picture.
        assertNotNull(BitmapFactory.decodeFile(shot.getPath()));

        // the photo opens on the drawing screen; a stroke goes across it and it is saved as a new image
        Intent draw = new Intent(app, DrawActivity.class).putExtra("DrawActivity", shot.getPath())
                .putExtra("drawActivity_uri", photo.getData()).putExtra("modified", 0).putExtra("isFromCamera", true);
        DrawActivity drawing = Robolectric.buildActivity(DrawActivity.class, draw).setup().get();
        CanvasView canvas = drawing.findViewById(R.id.canvas);
        await(() -> canvas.getDrawable() != null, "the photo on the canvas");
        // Gives the canvas a fixed 400 by 300 size since no window pass lays it out; every touch
        // point below falls inside it.
        canvas.layout(0, 0, 400, 300);
        long down = SystemClock.uptimeMillis();
        // Down at (20,150), move to (200,150), up at (380,150): one stroke along row 150, so pixel
        // (200,150) lies on it while (200,100), fifty pixels above, stays untouched.
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 150, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 380, 150, 0));
        drawing.findViewById(R.id.save).performClick();
        ShadowActivity drawingShadow = shadowOf(drawing);
        Intent saved = await(() -> drawing.isFinishing() ? drawingShadow.getResultIntent() : null, "the saved drawing");
        assertEquals(Activity.RESULT_OK, drawingShadow.getResultCode());
        Bitmap annotated = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(saved.getData()));
        assertNotNull(annotated);
        // the pen's stroke crosses the grey photo
        assertEquals(Color.RED, annotated.getPixel(200, 150));
        // 0xff888888 is fully opaque with equal red, green and blue of 0x88, the colour expected
        // where the pen did not pass.
        assertEquals(0xff888888, annotated.getPixel(200, 100));
        // Compares only the file name at the end of the saved path, so the captured photo itself
        // is not the file that was written.
        assertTrue("the saved image is a new file", !saved.getData().getPath().endsWith(shot.getName()));
    }
}
