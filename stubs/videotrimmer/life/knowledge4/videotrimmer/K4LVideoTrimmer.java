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
 * Two sliders choose the start and the end (in milliseconds); OK copies the video to the
 * destination folder under a name that holds the range (trimmed_<start>_<end>.mp4) and gives back
 * its uri, Cancel gives up.
 */
public class K4LVideoTrimmer extends LinearLayout {

    private final TextView mRangeText;
    private final SeekBar mStartBar;
    private final SeekBar mEndBar;
    private Uri mSource;
    private String mDestinationPath;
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

    /** Loads the video: the range starts as the whole video. */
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
        mEndBar.setProgress(duration);
        showRange();
    }

    private int getStartPosition() {
        return mStartBar.getProgress();
    }

    private int getEndPosition() {
        return mEndBar.getProgress();
    }

    /** Keeps the start at or before the end: the other slider follows the one moved. */
    private void keepRangeValid(boolean startMoved) {
        if (mStartBar.getProgress() > mEndBar.getProgress()) {
            if (startMoved) {
                mEndBar.setProgress(mStartBar.getProgress());
            } else {
                mStartBar.setProgress(mEndBar.getProgress());
            }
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
