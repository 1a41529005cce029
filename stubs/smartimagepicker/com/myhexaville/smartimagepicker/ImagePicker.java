// Stand-in for Smart Image Picker (com.myhexaville.smartimagepicker), which no registry serves: picks
// an image from the gallery or the camera, optionally crops it, and hands its uri to the listener.
package com.myhexaville.smartimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class ImagePicker {

    private static final int PICK_IMAGE_REQUEST_CODE = 21;
    private final Activity mActivity;
    private final Fragment mFragment;
    private final OnImagePickedListener mListener;
    private boolean mWithCrop;
    private int mAspectRatioX;
    private int mAspectRatioY;
    private File mCameraFile;

    /** Results go through the fragment when there is one, else through the activity. */
    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        mActivity = activity;
        mFragment = fragment;
        mListener = listener;
    }

    /** Crops the picked image to this aspect ratio before handing it on. */
    public ImagePicker setWithImageCrop(int aspectRatioX, int aspectRatioY) {
        mWithCrop = true;
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        return this;
    }

    /** Opens a chooser of the gallery apps, and of the camera too when withCamera. */
    public void choosePicture(boolean withCamera) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
        if (withCamera) {
            mCameraFile = new File(mActivity.getFilesDir(), "images/camera" + System.currentTimeMillis() + ".jpg");
            mCameraFile.getParentFile().mkdirs();
            Uri output = FileProvider.getUriForFile(mActivity,
                    mActivity.getPackageName() + ".smart-image-picket-provider", mCameraFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        if (mFragment != null) {
            mFragment.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
        } else {
            mActivity.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
        }
    }

    /** To be called from onActivityResult; note that resultCode comes first. */
    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            Uri picked = data != null && data.getData() != null ? data.getData()
                    : mCameraFile != null ? Uri.fromFile(mCameraFile) : null;
            if (picked == null) {
                return;
            }
            if (mWithCrop) {
                CropImage.activity(picked).setAspectRatio(mAspectRatioX, mAspectRatioY).start(mActivity);
            } else {
                mListener.onImagePicked(picked);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                mListener.onImagePicked(result.getUri());
            }
        }
    }
}
