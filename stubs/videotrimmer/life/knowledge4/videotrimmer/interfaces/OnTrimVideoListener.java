// Stand-in for K4LVideoTrimmer (life.knowledge4.videotrimmer), which no registry serves: a plain
// trimmer that lets the user choose a start and an end within the video and gives back that range
// with a copy of the video (it does not cut the file).
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    /** The saved video, named trimmed_<start>_<end>.mp4 after the chosen range in milliseconds. */
    void getResult(Uri uri);

    void cancelAction();
}
