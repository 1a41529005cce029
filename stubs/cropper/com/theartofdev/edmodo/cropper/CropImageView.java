// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no registry serves: the
// crop screen cuts the largest centred part of the image with the asked aspect ratio and hands it back.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the image being cropped. */
public class CropImageView extends ImageView {

    /** When the crop window's guidelines show. */
    public enum Guidelines { OFF, ON_TOUCH, ON }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
