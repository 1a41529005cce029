// Stand-in for Smart Image Picker (com.myhexaville.smartimagepicker), which no registry serves: picks
// an image from the gallery or the camera, optionally crops it, and hands its uri to the listener.
package com.myhexaville.smartimagepicker;

import android.net.Uri;

public interface OnImagePickedListener {

    void onImagePicked(Uri imageUri);
}
