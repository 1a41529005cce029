// Stand-in for K4LVideoTrimmer (life.knowledge4.videotrimmer), which no registry serves: a plain
// trimmer that lets the user choose a start and an end within the video and gives back that range
// with a copy of the video (it does not cut the file).
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Two sliders choose the start and the end (in milliseconds, at most the maximum duration apart);
 * OK copies the video to the destination folder and gives back its uri and the range, Cancel
 * gives up.
 */
public class K4LVideoTrimmer extends LinearLayout {

    private final TextView mRangeText;
    private final SeekBar mStartBar;
    private final SeekBar mEndBar;
    private Uri mSource;
    private String mDestinationPath;
    private int mMaxDurationMillis = Integer.MAX_VALUE;
    private OnTrimVideoListener mListener;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRangeText = new TextView(context);
        mStartBar = new SeekBar(context);
        mEndBar = new SeekBar(context);
        addView(mRangeText);
        addView(mStartBar);
        addView(mEndBar);
        SeekBar.OnSeekBarChangeListener keepRange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    keepRangeValid(seekBar == mStartBar);
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mStartBar.setOnSeekBarChangeListener(keepRange);
        mEndBar.setOnSeekBarChangeListener(keepRange);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.cancelAction();
            }
        });
        Button save = new Button(context);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> save());
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mListener = listener;
    }

    /** The folder the chosen video is saved in. */
    public void setDestinationPath(String path) {
        mDestinationPath = path;
    }

    /** The longest range that can be chosen, in seconds. */
    public void setMaxDuration(int seconds) {
        mMaxDurationMillis = seconds * 1000;
        keepRangeValid(true);
        showRange();
    }

    /** Loads the video: the range starts as the whole video, cut to the maximum duration. */
    public void setVideoURI(Uri uri) {
        mSource = uri;
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing held
            }
        }
        mStartBar.setMax(duration);
        mEndBar.setMax(duration);
        mStartBar.setProgress(0);
        mEndBar.setProgress(Math.min(duration, mMaxDurationMillis));
        showRange();
    }

    public int getStartPosition() {
        return mStartBar.getProgress();
    }

    public int getEndPosition() {
        return mEndBar.getProgress();
    }

    private void keepRangeValid(boolean startMoved) {
        int start = mStartBar.getProgress();
        int end = mEndBar.getProgress();
        if (startMoved) {
            if (end < start || end - start > mMaxDurationMillis) {
                mEndBar.setProgress((int) Math.min((long) start + mMaxDurationMillis, mEndBar.getMax()));
            }
        } else if (start > end || end - start > mMaxDurationMillis) {
            mStartBar.setProgress(Math.max(0, end - Math.min(end, mMaxDurationMillis)));
        }
    }

    private void showRange() {
        mRangeText.setText(time(getStartPosition()) + " - " + time(getEndPosition()));
    }

    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void save() {
        if (mListener == null || mSource == null) {
            return;
        }
        File folder = mDestinationPath != null ? new File(mDestinationPath) : getContext().getCacheDir();
        folder.mkdirs();
        File out = new File(folder, "trimmed_" + getStartPosition() + "_" + getEndPosition() + ".mp4");
        try (InputStream in = getContext().getContentResolver().openInputStream(mSource);
             OutputStream copy = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                copy.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            mListener.cancelAction();
            return;
        }
        mListener.getResult(Uri.fromFile(out));
    }
}
