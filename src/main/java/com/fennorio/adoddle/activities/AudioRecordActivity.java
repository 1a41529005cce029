/*
 * Records a short microphone clip to a file in an Adoddle/Audio folder under the download
 * directory, plays it back, and either returns the file's URI to the caller or deletes it. Record
 * checks permissions, picks a random path, prepares a MediaRecorder and starts a countdown timer
 * whose first tick starts recording; the timer's finish or the Stop button then stops it. Play
 * toggles between a paused player and a fresh MediaPlayer whose own countdown timer drives the
 * seek bar. The click handlers share the recorder, the player, both timers and
 * AudioSavePathInDevice, so Send, Cancel and Play read the path that Record set.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * The activity is its own click listener for all five buttons and the player's completion
 * listener, so every event arrives through onClick or onCompletion.
 */
public class AudioRecordActivity extends AppCompatActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    @BindView(R.id.btnRecord)
    ImageButton btnRecord;

    @BindView(R.id.btnStop)
    ImageButton btnStop;

    @BindView(R.id.btnPlay)
    ImageButton btnPlay;

    /**
     * Replaced each time MediaRecorderReady runs, after the old one is released; null until the
     * first recording, which onRecordingStopped checks for.
     */
    MediaRecorder mediaRecorder;

    /**
     * Full path of the current recording; null until Record is pressed, then read by playback,
     * Send and Cancel.
     */
    String AudioSavePathInDevice = null;

    Random random;

    /**
     * Characters that CreateRandomAudioFileName picks from by random index.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";
    public static final int RequestPermissionCode = 1;

    MediaPlayer mediaPlayer;

    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.tvTimer)
    TextView tvTimer;
    @BindView(R.id.tvTotalTimer)
    TextView tvTotalTimer;
    @BindView(R.id.llButtonBottom)
    LinearLayout llButtonBottom;

    @BindView(R.id.btnSend)
    Button btnSend;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    /**
     * Set on the record timer's first tick once the recorder has started, cleared when recording
     * stops, so start is called only once per recording.
     */
    boolean isStarted = false;

    private Runnable runnablePlay;
    private CountDownTimer mCountDownTimer;
    /**
     * Built anew for each playback because its length is the clip's duration; null until the first
     * Play.
     */
    private CountDownTimer mPlayCountDownTimer;
    private boolean isDualPane;

    /**
     * Created with the activity on the main thread, so runnablePlay runs there and may touch
     * views.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        // Views must be bound before setLayoutViews uses them.
        ButterKnife.bind(this);
        isDualPane = getResources().getBoolean(R.bool.isDualPane);
        setLayoutViews();
        random = new Random();

        // Moves the seek bar in whole seconds and reposts itself every second only while the
        // player is playing, so pausing or finishing ends the loop by itself.
        runnablePlay = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    // Positions are in milliseconds; integer division gives whole seconds, e.g.
                    // 12,700 ms becomes 12.
                    int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
                    int mTotalTime = mediaPlayer.getDuration() / 1000;
                    mSeekBar.setMax(mTotalTime);
                    mSeekBar.setProgress(mCurrentPosition);
                    tvTimer.setText(String.format("%s", CommonUtilities.milliSecondsToTimer(mediaPlayer.getCurrentPosition())));
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }

    private void setLayoutViews() {

        tvTotalTimer.setText(String.format("%s", CommonUtilities.milliSecondsToTimer(30000)));
        // The bar has 31 steps, matching the record timer's progress formula of 31 minus the whole
        // seconds left.
        mSeekBar.setMax(31);
        // Returning true consumes every touch, so the user can't drag the bar; only code moves it.
        mSeekBar.setOnTouchListener((v, event) -> true);

        // Built once and reused by start and cancel for every recording; it ticks each second
        // until the recording limit runs out.
        mCountDownTimer = new CountDownTimer(IAdoddleConstants.AUDIO_RECORD_LIMIT_MILLI_SECOND, 1000) {

            // The recorder is started on the first tick rather than on the click. isStarted makes
            // this happen once per recording, and a failure stops the timer and shows Record again.
            public void onTick(long millisUntilFinished) {
                try {
                    if (!isStarted) {
                        mediaRecorder.start();
                        isStarted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancel();
                    btnStop.setVisibility(View.GONE);
                    btnRecord.setVisibility(View.VISIBLE);
                    return;
                }
                // Example: with 25,400 ms left, integer division gives 25, so progress is 31 - 25
                // = 6.
                int currentProgress = (int) (31 - (millisUntilFinished / 1000));
                mSeekBar.setProgress(currentProgress);
                // Elapsed time is the limit minus the time still left.
                tvTimer.setText(String.format("%s", CommonUtilities.milliSecondsToTimer(IAdoddleConstants.AUDIO_RECORD_LIMIT_MILLI_SECOND - millisUntilFinished)));
            }

            // Runs only when the limit runs out, since Stop cancels the timer first; it pins the
            // display to the end and stops the recorder as Stop would.
            public void onFinish() {
                tvTimer.setText(String.format("%s", CommonUtilities.milliSecondsToTimer(30000)));
                mSeekBar.setProgress(31);
                onRecordingStopped();
            }
        };


        // All five buttons share this listener, and onClick dispatches by view id.
        btnRecord.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnPlay.setOnClickListener(this);

        // Only Record shows at first; Stop and Play appear as recording moves on.
        btnStop.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);

        btnSend.setOnClickListener(this);

        btnCancel.setOnClickListener(this);

    }

    /**
     * Releases any old recorder, then builds one that records from the mic with AAC audio in the
     * container chosen by mAudioType and writes to AudioSavePathInDevice. Callers still have to
     * call prepare before the timer may start it. Every call in this class passes
     * AUDIO_FORMAT_MPEG4.
     */
    public void MediaRecorderReady(int mAudioType) {
        if (mediaRecorder != null) {
            // Releasing frees the native recorder and microphone held by the old instance.
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        switch (mAudioType) {
            case IAdoddleConstants.AUDIO_FORMAT_THREE_GPP:
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                break;
            case IAdoddleConstants.AUDIO_FORMAT_MPEG4:
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                break;
        }
        // The output file is set after the format, the order MediaRecorder requires.
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Builds a name of string characters, each drawn uniformly from RandomAudioFileName; 5 gives
     * five letters, 0 gives an empty string.
     */
    public String CreateRandomAudioFileName(int string) {
        // The length also sets the builder's capacity, so it never has to grow.
        StringBuilder stringBuilder = new StringBuilder(string);
        int i = 0;
        while (i < string) {
            stringBuilder.append(RandomAudioFileName.charAt(random.nextInt(RandomAudioFileName.length())));
            i++;
        }
        return stringBuilder.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 10 is handled; the first result is taken as storage and the second as
        // recording, and both must be granted for the granted message.
        if (requestCode == 10) {
            if (grantResults.length > 0) {
                boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (StoragePermission && RecordPermission) {
                    Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Delegates to CheckPemission.INSTANCE with CommonUtilities.getPermissionList(); Record goes
     * ahead only when this returns false.
     */
    public boolean shouldCheckPermission() {
        return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRecord:
                onClickRecordStartButton();
                break;
            case R.id.btnStop:
                onClickRecordStopButton();
                break;
            case R.id.btnPlay:
                onClickPlayStopButton();
                break;
            case R.id.btnSend:
                onClickSendButton();
                break;
            case R.id.btnCancel:
                onClickCancelButton();
                break;
        }
    }

    /**
     * The player is stopped only if it is currently playing, and is always released. The activity finishes
     * only when the recorded file exists.
     */
    private void onClickCancelButton() {
        //To stop playback when playing
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // The play timer reads the player, so it stops before the player is released.
            mPlayCountDownTimer.cancel();
            mediaPlayer.release();
            // Nulling the field makes the later null checks in Play and Send treat the player as
            // gone.
            mediaPlayer = null;
        }

        File mFile = new File(AudioSavePathInDevice);
        if (mFile.exists()) {
            mFile.delete();
            finish();
        }

    }

    /**
     * Stops and releases any player before handing the file back; the result is built even if the
     * clip was never played.
     */
    private void onClickSendButton() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mPlayCountDownTimer.cancel();
            mediaPlayer.release();
        }
        setDataForPreviousActivity();
    }

    /**
     * Finishes with RESULT_OK and the recording's file URI, and copies the launching intent's
     * isFromWebView flag, false if absent, into the result.
     */
    private void setDataForPreviousActivity() {
        Intent intentResult = new Intent();
        File file = new File(AudioSavePathInDevice);
        // Uri.fromFile gives a file-scheme URI of the recording path.
        Uri uri_audio_file = Uri.fromFile(file);
        intentResult.setData(uri_audio_file);
        if (getIntent() != null) {
            intentResult.putExtra("isFromWebView", getIntent().getBooleanExtra("isFromWebView", false));
        }
        setResult(Activity.RESULT_OK, intentResult);
        finish();
    }


    /**
     * At the end of playback it stops the progress runnable, rebuilds the recorder and shows the
     * play icon. The player is not playing now, so the next Play click takes the branch that
     * builds a fresh player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            handler.removeCallbacks(runnablePlay);
            MediaRecorderReady(IAdoddleConstants.AUDIO_FORMAT_MPEG4);
            btnPlay.setBackgroundResource(R.drawable.ic_play);
        }
    }

    /**
     * Shared by Stop and the timer's finish. With no recorder it returns quietly. If
     * MediaRecorder.stop throws, as it can when too little audio was captured, the catch leaves
     * the buttons as they were.
     */
    private void onRecordingStopped() {
        try {
            if (mediaRecorder == null)
                return;
            mediaRecorder.stop();
            // On success the bottom button row and Play appear while Record and Stop hide.
            llButtonBottom.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            btnRecord.setVisibility(View.GONE);
            isStarted = false;
            Toast.makeText(this, R.string.recording_completed, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when no permission request is needed. It makes sure the audio folder exists, picks
     * a fresh path, and readies and prepares an MPEG-4 recorder; if prepare fails it returns
     * before the buttons or toast change.
     */
    private void onClickRecordStartButton() {
        if (!shouldCheckPermission()) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.recording);
            anim.setFillAfter(true);
            tvTotalTimer.setText(String.format("%s", CommonUtilities.milliSecondsToTimer(30000)));
            llButtonBottom.setVisibility(View.GONE);
            // The folder is the download directory with Adoddle/Audio/ appended; mkdirs also
            // creates any missing parent folders.
            File file = new File(CommonUtilities.getDownloadExternalDir(this) + "Adoddle/Audio/");
            if (!file.exists()) {
                File wallpaperDirectory = new File(CommonUtilities.getDownloadExternalDir(this) + "Adoddle/Audio/");
                wallpaperDirectory.mkdirs();
            }
            // Example: five random letters such as KDAPB give KDAPBAudioRecording.mp3 in that
            // folder.
            AudioSavePathInDevice =
                    CommonUtilities.getDownloadExternalDir(this) + "Adoddle/Audio/" +
                            CreateRandomAudioFileName(5) + "AudioRecording.mp3";

            // The recorder is rebuilt here because each recording gets a new output path.
            MediaRecorderReady(IAdoddleConstants.AUDIO_FORMAT_MPEG4);

            try {
                mediaRecorder.prepare();
                // The timer starts only after prepare succeeds, and the buttons switch only then.
                mCountDownTimer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            btnRecord.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
            Toast.makeText(AudioRecordActivity.this, R.string.recording_started, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancelling first keeps the timer from ticking or finishing after the recorder stops, so
     * onRecordingStopped runs only once for this stop.
     */
    private void onClickRecordStopButton() {
        mCountDownTimer.cancel();
        onRecordingStopped();
    }

    /**
     * Toggles playback. While playing, it pauses, cancels the play timer and rebuilds the
     * recorder. Otherwise it releases any old player and plays the recording from the start on a
     * new one, so a paused clip restarts rather than resumes.
     */
    private void onClickPlayStopButton() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            btnStop.setVisibility(View.GONE);
            btnRecord.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            btnPlay.setBackgroundResource(R.drawable.ic_play);
            //To pause playback when playing
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mPlayCountDownTimer.cancel();
                MediaRecorderReady(IAdoddleConstants.AUDIO_FORMAT_MPEG4);
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnCompletionListener(this);

            try {
                // A failed load releases and nulls the player, so later clicks see no player.
                mediaPlayer.setDataSource(AudioSavePathInDevice);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }

            btnStop.setVisibility(View.GONE);
            btnRecord.setVisibility(View.GONE);
            btnPlay.setBackgroundResource(R.drawable.ic_stop_black);

            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
                // The maximum is in whole seconds, e.g. 8,600 ms gives 8.
                mSeekBar.setMax(mediaPlayer.getDuration() / 1000);
            }
            tvTotalTimer.setText(String.format("%s", CommonUtilities.milliSecondsToTimer(mediaPlayer.getDuration())));

            // The timer's length equals the clip's duration, so its ticks track playback.
            mPlayCountDownTimer = new CountDownTimer(mediaPlayer.getDuration(), 1000) {

                public void onTick(long millisUntilFinished) {
                    // Example: duration 8,600 ms with 5,200 ms left gives 8 - 5 = 3.
                    int currentProgress = (int) (mediaPlayer.getDuration() / 1000 - millisUntilFinished / 1000);
                    mSeekBar.setProgress(currentProgress);
                    tvTimer.setText(String.format("%s", CommonUtilities.milliSecondsToTimer(mediaPlayer.getDuration() - millisUntilFinished)));
                }

                public void onFinish() {
                    tvTimer.setText(String.format("%s", CommonUtilities.milliSecondsToTimer(mediaPlayer.getDuration())));
                    mSeekBar.setProgress(mediaPlayer.getDuration() / 1000);
                }
            };
            // Player and timer start together so the timer's progress matches the audio.
            mediaPlayer.start();
            mPlayCountDownTimer.start();
            Toast.makeText(AudioRecordActivity.this, R.string.recording_playing, Toast.LENGTH_LONG).show();
        }

    }
}
