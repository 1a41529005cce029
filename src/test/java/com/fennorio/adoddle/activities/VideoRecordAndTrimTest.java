/*
 * Exercises the video recording screen under Robolectric. deviceWithACamera grants camera and
 * audio permissions and registers a back camera with a 480p profile, and each test calls it before
 * building the screen. The first test records, writes bytes to the recorder's output path, stops,
 * runs the trimmer screen that gets started, and hands its result back to the recording screen to
 * check what the caller receives. The second leaves the screen mid-recording and checks the
 * recorder and the on-screen timer. button finds a labelled button in a view tree.
 */
package com.fennorio.adoddle.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennorio.adoddle.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** A video recorded from the attachment chooser goes through the trimmer and back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordAndTrimTest {

    /**
     * Depth-first search of the view tree: returns the view itself when it is a Button whose text
     * matches, otherwise the first match among its children in index order, or null when nothing
     * matches. contentEquals compares characters against the CharSequence, so a styled label still
     * matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device: one back camera with a 480p profile, and the camera and audio permissions. */
    private static Application deviceWithACamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The profile is registered for camera id 0, the same id as the CameraInfo above, at
        // QUALITY_480P: MPEG-4 container, H.264 video at 720x480, AAC audio.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 720, 480,
                MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        return app;
    }

    @Test
    public void aRecordedVideoIsTrimmedAndSentBack() throws Exception {
        Application app = deviceWithACamera();

        Intent record = new Intent("action_adoddle_record_video").setPackage(app.getPackageName()).putExtra("isFromWebView", true);
        // The component is looked up from the manifest by action and package, so the intent
        // reaches whichever activity declares that action; if none did, resolveActivity would
        // return null and the test would stop here.
        record.setComponent(app.getPackageManager().resolveActivity(record, 0).activityInfo.getComponentName());
        VideoRecordActivity video = Robolectric.buildActivity(VideoRecordActivity.class, record).setup().get();
        video.findViewById(R.id.ivRecord).performClick();
        // Advances the main looper's clock three seconds so callbacks posted while recording, such
        // as timer updates, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the camera writes the clip where the recorder was told to
        MediaRecorder recorder = ReflectionHelpers.getField(video, "mediaRecorder");
        // These bytes are read back from the final result file, so the last assertion checks that
        // the trimmer's output carries the same content.
        byte[] clip = "a three second clip".getBytes(StandardCharsets.UTF_8);
        Files.write(Paths.get(shadowOf(recorder).getOutputPath()), clip);
        // A second click on the same control stops recording; the trimmer intent it starts is then
        // read from the application's shadow.
        video.findViewById(R.id.ivRecord).performClick();

        Intent trim = shadowOf(app).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        // The confirm button is found by its text, the platform OK string, via the button search
        // above.
        button(trimmer.getWindow().getDecorView(), trimmer.getString(android.R.string.ok)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());

        // Delivers the trimmer's result to the recording screen as the answer to the trim request,
        // which is expected to make it finish.
        shadowOf(video).receiveResult(trim, Activity.RESULT_OK, shadowOf(trimmer).getResultIntent());
        assertTrue(video.isFinishing());
        Intent result = shadowOf(video).getResultIntent();
        // The WebView flag set on the record intent is expected to be carried through to the
        // caller's result.
        assertTrue(result.getBooleanExtra("isFromTrimActivity", false));
        assertTrue(result.getBooleanExtra("isFromWebView", false));
        assertArrayEquals(clip, Files.readAllBytes(Paths.get(result.getData().getPath())));
    }

    @Test
    public void leavingTheScreenWhileRecordingReleasesTheRecorderAndStopsTheTimer() {
        deviceWithACamera();

        // Built without an intent, unlike the first test, and kept as a controller so the
        // lifecycle can be stepped.
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        controller.get().findViewById(R.id.ivRecord).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MediaRecorder recorder = ReflectionHelpers.getField(controller.get(), "mediaRecorder");
        TextView timer = controller.get().findViewById(R.id.tvTimer);
        // Takes the screen to destroyed while still recording. The timer text is read just after
        // and the clock is then moved three more seconds, so unchanged text means no timer update
        // ran after destroy.
        controller.pause().stop().destroy();
        String shown = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The recorder instance was grabbed before destroy, so its state can still be read from
        // its shadow.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(shown, timer.getText().toString());
    }
}
