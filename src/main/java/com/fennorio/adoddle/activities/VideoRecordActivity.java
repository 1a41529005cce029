/*
 * Records a video from the device camera into a randomly named MP4 file under the app's download
 * directory, then hands that file to TrimmerActivity. onResume opens the back camera and passes it
 * to the CameraPreview view. Tapping record prepares a MediaRecorder on that camera and starts a
 * CountDownTimer. The timer's first tick starts the recorder, and every tick updates the
 * elapsed-time text and the seek bar. Recording ends on a second tap or when the timer finishes,
 * and both paths go through onRecordingStopped, which releases the recorder, relocks the camera
 * and opens the trimmer. A successful trimmer result is handed back to this activity's caller, and
 * the camera is released in onPause and reopened in onResume.
 */
package com.fennorio.adoddle.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.CameraPreview;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

public class VideoRecordActivity extends AppCompatActivity implements View.OnClickListener{

  @BindView(R.id.ivRecord) ImageView ivRecord;
  @BindView(R.id.ivChangeCamera) ImageView ivChangeCamera;
  @BindView(R.id.tvTotalTimer) TextView tvTotalTimer;
  @BindView(R.id.camera_preview) LinearLayout cameraPreview;
  @BindView(R.id.tvTimer) TextView tvTimer;
  @BindView(R.id.seekBar) SeekBar mSeekBar;

  /**
   * Request code that onActivityResult uses to recognise the trimmer's answer.
   */
  public static final int VIDEO_TRIMMER_REQUEST_CODE = 1010;
  private Camera mCamera;
  private MediaRecorder mediaRecorder;
  private Context myContext;
  private CameraPreview mPreview;
  private CountDownTimer mCountDownTimer;
  private boolean isDualPane;
  private Random random;
  private String videoRecordingPath;
  /**
   * Sixteen letters from which CreateRandomAudioFileName draws each character.
   */
  private String randomVideoFileName = "ABCDEFGHIJKLMNOP";
  /**
   * True when the current camera id came from findFrontFacingCamera. Both find methods set it as a
   * side effect, and chooseCamera and prepareMediaRecorder read it.
   */
  private boolean cameraFront = false;
  /**
   * Whether mediaRecorder.start() has been called for the current recording, so the first timer
   * tick starts the recorder exactly once. onRecordingStopped resets it.
   */
  private boolean isStarted;
  /**
   * Set after a successful prepare and cleared in onRecordingStopped. It decides whether a record
   * tap starts or stops recording, and it blocks camera switching.
   */
  boolean recording = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_record);

    ButterKnife.bind(this);

    isDualPane = getResources().getBoolean(R.bool.isDualPane);

    random = new Random();

    // Keeps the display awake while this window is visible, so the screen timeout does not
    // interrupt preview or recording.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    myContext = this;

    initialize();

  }


  @Override
  public void onResume() {
    super.onResume();
    if (!hasCamera(myContext)) {
      Toast toast = Toast.makeText(myContext, R.string.msg_phone_not_support_camera, Toast.LENGTH_LONG);
      toast.show();
      finish();
      return;
    }
    // The front lookup runs before the back lookup because findBackFacingCamera resets cameraFront
    // to false, which leaves the back camera as the active choice.
    if (mCamera == null) {
      if (findFrontFacingCamera() < 0) {
        Toast.makeText(this, R.string.no_frount_face_camera_found, Toast.LENGTH_LONG).show();
        ivChangeCamera.setVisibility(View.GONE);
      }
      // Orientation and focus are applied before the preview is refreshed, so the preview starts
      // with those settings.
      mCamera = Camera.open(findBackFacingCamera());
      setCameraOritentation(mCamera);
      setCameraParameters(mCamera);
      mPreview.refreshCamera(mCamera);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    releaseCamera();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling first stops onTick and onFinish from touching the recorder or views after
    // destruction. A recorder still held here belongs to an unfinished recording.
    mCountDownTimer.cancel();
    if (mediaRecorder != null) {
      mediaRecorder.reset();
      mediaRecorder.release();
      mediaRecorder = null;
    }
  }

  /**
   * Returns the index of the first front-facing camera, or -1 when there is none. cameraFront is
   * set to true only when one is found.
   */
  private int findFrontFacingCamera() {
    int cameraId = -1;
    int numberOfCameras = Camera.getNumberOfCameras();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        cameraId = i;
        cameraFront = true;
        break;
      }
    }
    return cameraId;
  }

  /**
   * Returns the index of the first back-facing camera, or -1, and sets cameraFront to false only
   * when one is found.
   */
  private int findBackFacingCamera() {
    int cameraId = -1;
    //Search for the back facing camera
    //get the number of cameras
    int numberOfCameras = Camera.getNumberOfCameras();
    //for every camera check
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        cameraId = i;
        cameraFront = false;
        break;
      }
    }
    return cameraId;
  }

  public void initialize() {

    // mCamera is still null at this point; onResume later supplies the real camera through
    // refreshCamera.
    mPreview = new CameraPreview(myContext, mCamera);
    cameraPreview.addView(mPreview);

    ivRecord.setOnClickListener(this);
    ivChangeCamera.setOnClickListener(this);

    // With an empty first argument, "%s%s" yields only the formatted time.
    tvTotalTimer.setText(String.format("%s%s", "", CommonUtilities.milliSecondsToTimer(31998000L)));

    mSeekBar.setMax(30);

    // the seek bar only shows progress, so touches on it are consumed
    mSeekBar.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    // Ticks once a second over VIDEO_RECORD_LIMIT_MILLI_SECOND. The recorder is started from the
    // first tick so that recording and the on-screen timer begin together.
    mCountDownTimer = new CountDownTimer(IAdoddleConstants.VIDEO_RECORD_LIMIT_MILLI_SECOND, 1000) {
      public void onTick(long millisUntilFinished) {
        if (!isStarted) {
          mediaRecorder.start();
          isStarted = true;
        }
        // Progress is 32000 minus the whole seconds remaining. For example, with 25,000 ms left it
        // is 32000 - 25 = 31975.
        int num_hours = 32000-(int) (millisUntilFinished / 1000);
        mSeekBar.setProgress(num_hours);
        // Shows the elapsed time, which is the limit minus the milliseconds remaining.
        tvTimer.setText(String.format("%s%s", "",
                CommonUtilities.milliSecondsToTimer(IAdoddleConstants.VIDEO_RECORD_LIMIT_MILLI_SECOND - millisUntilFinished)));
      }

      public void onFinish() {
        tvTimer.setText(String.format("%s%s", "",
                CommonUtilities.milliSecondsToTimer(31998000)));
        mSeekBar.setProgress(32000);
        // The timer has already run out, so unlike the stop tap it needs no cancel here.
        onRecordingStopped();
      }
    };

  }

  /**
   * Switches to the other camera, using cameraFront to tell which one is active; the find method
   * flips cameraFront as it finds the new id. mCamera is overwritten without being released, so
   * callers release it first, as the switch-camera click does.
   */
  public void chooseCamera() {
    //if the camera preview is the front
    if (cameraFront) {
      int cameraId = findBackFacingCamera();
      //open the backFacingCamera
      //refresh the preview
      mCamera = Camera.open(cameraId);
      setCameraOritentation(mCamera);
      setCameraParameters(mCamera);
      mPreview.refreshCamera(mCamera);
    } else {
      int cameraId = findFrontFacingCamera();
      //open the frontFacingCamera
      //refresh the preview
      mCamera = Camera.open(cameraId);
      setCameraOritentation(mCamera);
      setCameraParameters(mCamera);
      mPreview.refreshCamera(mCamera);
    }
  }


  private boolean hasCamera(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

  }


  private void onRecordingStopped() {
    try {
      // Returns at once when no recorder is held, so a repeated stop does nothing.
      if (mediaRecorder == null) {
        return;
      }

      isStarted = false;
      // stop recording and release the media recorder
      ivChangeCamera.setVisibility(View.VISIBLE);
      ivRecord.clearAnimation();
      // The recorder is stopped, reset and released before the camera is relocked, which gives the
      // camera back to this app after prepareMediaRecorder unlocked it.
      mediaRecorder.stop();
      mediaRecorder.reset();
      mediaRecorder.release();
      mediaRecorder = null;
      mCamera.lock();

      // inform the user that recording has stopped
      Toast.makeText(this, R.string.video_captured, Toast.LENGTH_LONG).show();
      recording = false;

      // The trimmer receives the file path and an origin flag. It also receives isFromWebView,
      // copied from this activity's own launch intent and defaulting to false.
      Intent videoTrimPage = new Intent(this, TrimmerActivity.class);
      videoTrimPage.putExtra("isFromVideoRecord", true);
      videoTrimPage.putExtra("path", videoRecordingPath);
      if (getIntent() != null) {
        videoTrimPage.putExtra("isFromWebView", getIntent().getBooleanExtra("isFromWebView", false));
      }
      startActivityForResult(videoTrimPage, VIDEO_TRIMMER_REQUEST_CODE);

    } catch (Exception e) {
      AdoddleLog.e("videoRecordActivity", e.getLocalizedMessage());
      if (mediaRecorder != null) {
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        if (mCamera != null) {
          mCamera.lock();
        }
      }
      recording = false;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful trimmer result is passed on and closes this screen; any other result
    // leaves the user on the recorder.
    if (requestCode == VIDEO_TRIMMER_REQUEST_CODE && resultCode == RESULT_OK) {
      setResult(RESULT_OK, data);
      finish();
    }
  }

  /**
   * Configures the recorder in the order MediaRecorder requires: camera, sources, profile, output
   * file, prepare. The orientation hint for the back camera is 90 at rotation 0 and 180 at
   * rotation 270. For the front camera it is 270 at rotation 0. Any other rotation gets no hint.
   */
  private boolean prepareMediaRecorder() {
    mediaRecorder = new MediaRecorder();
    final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    final Display display = windowManager.getDefaultDisplay();
    if (!cameraFront) {
      if (display.getRotation() == Surface.ROTATION_0) {
        mediaRecorder.setOrientationHint(90);
      }

      if(display.getRotation() == Surface.ROTATION_270) {
        mediaRecorder.setOrientationHint(180);
      }

    } else {

      if (display.getRotation() == Surface.ROTATION_0) {
        mediaRecorder.setOrientationHint(270);
      }

    }

    // Unlocking lets MediaRecorder use the camera; onRecordingStopped locks it again.
    mCamera.unlock();
    mediaRecorder.setCamera(mCamera);
    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

    // Uses 480p when the device offers that profile, otherwise the lowest-quality profile.
    if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
      mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
    else
      mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));


    mediaRecorder.setOutputFile(videoRecordingPath);

    try {
      mediaRecorder.prepare();
      return true;
    } catch (IllegalStateException e) {
      onRecordingStopped();
      return false;
    } catch (IOException e) {
      onRecordingStopped();
      return false;
    }
  }

  private void releaseCamera() {
    if (mCamera != null) {
      mCamera.release(); // release the camera for other applications
      mCamera = null;
    }
  }

  /**
   * Rotates the preview by 90 degrees at display rotation 0 and by 180 at rotation 270; other
   * rotations leave the preview orientation as it was. The parameters are read and written back
   * unchanged.
   */
  private void setCameraOritentation(Camera camera) {

    Camera.Parameters params = camera.getParameters();

    int rotation;
    int degrees;

    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    rotation = display.getRotation();
    if (rotation == Surface.ROTATION_0) {
      degrees = 90;
      camera.setDisplayOrientation(degrees);
    } else if (rotation == Surface.ROTATION_270) {
      degrees = 180;
      camera.setDisplayOrientation(degrees);
    }

    camera.setParameters(params);


  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivRecord:
        if (recording) {
          // The timer is cancelled before stopping so no later tick runs against a released
          // recorder.
          mCountDownTimer.cancel();
          onRecordingStopped();
        } else {
          File folder;
          folder = new File(CommonUtilities.getDownloadExternalDir(VideoRecordActivity.this) + "Adoddle/Video/");
          if (!folder.exists()) {
            folder.mkdirs();
          }

          String audioUniqueName1 = CreateRandomAudioFileName(5);

          // For example, a random part of "KBDAF" gives .../Adoddle/Video/KBDAFVideoRecording.mp4.
          videoRecordingPath = CommonUtilities.getDownloadExternalDir(VideoRecordActivity.this)+
              "Adoddle/Video/" + audioUniqueName1 + "VideoRecording.mp4";

          // If preparation fails, the whole screen closes.
          if (!prepareMediaRecorder()) {
            Toast.makeText(this, R.string.failed_in_preparing_media_recorder, Toast.LENGTH_LONG).show();
            finish();
            return;
          }

          try {
            Animation rotateimage = AnimationUtils.loadAnimation(VideoRecordActivity.this, R.anim.rotateimage);
            rotateimage.setFillAfter(true);
            ivRecord.startAnimation(rotateimage);
            ivChangeCamera.setVisibility(View.GONE);
            // Starting the timer is what starts the recorder, on its first tick.
            mCountDownTimer.start();
          } catch (Exception ex) {

          }

          recording = true;
        }
        break;

      case R.id.ivChangeCamera:
        if (!recording) {
          // Switching needs at least two cameras; with only one, a toast explains why nothing
          // happens.
          if (Camera.getNumberOfCameras() > 1) {
            // Release the current camera before switching to the other one
            releaseCamera();
            chooseCamera();
          } else {
            Toast.makeText(myContext, R.string.sorry_your_phone_has_only_one_camera, Toast.LENGTH_LONG).show();
          }
        }
        break;
    }
  }

  /**
   * Builds a string with the requested number of characters, each picked at random from
   * randomVideoFileName. A length of 5 gives 16^5 = 1,048,576 possible names, so names can repeat.
   */
  public String CreateRandomAudioFileName(int string){

    StringBuilder stringBuilder = new StringBuilder( string );
    int i = 0;

    while(i < string ) {

      stringBuilder.append(randomVideoFileName.charAt(random.nextInt(randomVideoFileName.length())));

      i++ ;
    }

    return stringBuilder.toString();
  }

  private void setCameraParameters(Camera camera) {
    Camera.Parameters params = camera.getParameters();

    List<String> FocusModes = params.getSupportedFocusModes();
    // Continuous video focus is set only when the camera lists it; otherwise the camera keeps its
    // default focus mode.
    if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
      // set the focus mode
      params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    camera.setParameters(params);
  }

}
