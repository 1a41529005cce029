/*
 * Checks with Robolectric that the recorder is reached through its custom action, records for
 * three seconds of simulated time, and on send finishes with RESULT_OK and a result URI under the
 * app's external Adoddle/Audio folder, echoing back the caller's isFromWebView flag.
 */
package com.fennorio.adoddle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.fennorio.adoddle.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recording audio from the attachment chooser and sending the recording back. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    @Test
    public void recordingIsSentBackToTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the application before the activity is built, so whatever
        // checks the recorder makes on start find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // the chooser's intent reaches the recorder
        Intent intent = new Intent("action_adoddle_record_audio").setPackage(app.getPackageName())
                .putExtra("isFromWebView", true);
        // setPackage limits resolution to this app, so the match comes only from its own
        // manifest's filter for the custom action.
        ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(AudioRecordActivity.class.getName(), found.activityInfo.name);

        // setup() runs create, start and resume, so the record button is laid out and clickable
        // straight away.
        Activity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnRecord).performClick();
        // Only the main looper's clock moves here: three simulated seconds pass, running any
        // timers the recording posted, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.btnStop).performClick();
        // The bottom bar that holds the send button has to be visible after stop, or the click
        // below would reach a hidden button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llButtonBottom).getVisibility());
        activity.findViewById(R.id.btnSend).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String path = result.getData().getPath();
        assertTrue(path, path.startsWith(activity.getExternalFilesDir(null).getAbsolutePath() + "/Adoddle/Audio/"));
        assertTrue(path, path.endsWith("AudioRecording.mp3"));
        assertTrue(result.getBooleanExtra("isFromWebView", false));
    }
}
