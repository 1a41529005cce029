// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no registry serves: the
// crop screen cuts the largest centred part of the image with the asked aspect ratio and hands it back.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** Starts the crop screen and reads its result. */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_ASPECT_RATIO_X = "com.theartofdev.edmodo.cropper.ASPECT_RATIO_X";
    static final String EXTRA_ASPECT_RATIO_Y = "com.theartofdev.edmodo.cropper.ASPECT_RATIO_Y";

    private CropImage() {
    }

    /**
     * One intent per app that picks an image with the action (ACTION_GET_CONTENT or ACTION_PICK),
     * aimed at that app; without includeDocuments the system documents picker is left out.
     */
    public static List<Intent> getGalleryIntents(PackageManager packageManager, String action, boolean includeDocuments) {
        Intent galleryIntent = Intent.ACTION_GET_CONTENT.equals(action)
                ? new Intent(action)
                : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(galleryIntent, 0)) {
            if (!includeDocuments && "com.android.documentsui.DocumentsActivity".equals(info.activityInfo.name)) {
                continue;
            }
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.setPackage(info.activityInfo.packageName);
            intents.add(intent);
        }
        return intents;
    }

    /** A crop screen for the image at uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result from onActivityResult's data, or null without data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        // the crop screen shows no crop window, so no guidelines show either
        private CropImageView.Guidelines mGuidelines = CropImageView.Guidelines.ON_TOUCH;
        private int mAspectRatioX;
        private int mAspectRatioY;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mGuidelines = guidelines;
            return this;
        }

        /** Crops to this width-to-height ratio, e.g. 1 and 1 for a square. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            return this;
        }

        /** Opens the crop screen; the result comes back with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(mSource);
            intent.putExtra(EXTRA_ASPECT_RATIO_X, mAspectRatioX);
            intent.putExtra(EXTRA_ASPECT_RATIO_Y, mAspectRatioY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The cropped image's uri. */
    public static final class ActivityResult {
        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
