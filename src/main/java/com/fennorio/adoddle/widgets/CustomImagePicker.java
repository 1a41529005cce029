/*
 * Lets the user take a camera photo or pick a gallery image from one system chooser, optionally
 * cropping it with CropImage, and reports the result's Uri to the listener. choosePicture first
 * checks runtime permissions: CAMERA when the camera is offered, READ_EXTERNAL_STORAGE when
 * cropping is on. It requests any that are missing; otherwise it opens the chooser.
 * handleActivityResult routes the chooser result and the later crop result by request code. A
 * camera photo goes to a new file under files/images, and that name is kept in a static field and
 * in preferences so the result can find it. setWithImageCrop must run before choosePicture,
 * because the permission check reads the crop flag.
 */
package com.fennorio.adoddle.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.myhexaville.smartimagepicker.OnImagePickedListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomImagePicker extends ImagePicker {

    /**
     * The two permission codes record whether the camera was asked for; PICK_IMAGE_REQUEST_CODE
     * tags the chooser result checked in handleActivityResult.
     */
    private static final int CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE_WITH_CAMERA = 100;
    private static final int CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE_WITHOUT_CAMERA = 101;
    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    /**
     * Static, so the name outlives this picker object within one process; an empty value makes
     * handlePickedImageResult read it back from preferences.
     */
    private static String currentCameraFileName = "";
    private final OnImagePickedListener listener;
    private String TAG = "Custom Image Picker";
    private Activity activity;
    private Fragment fragment;
    private boolean withCrop;
    private boolean withCamera;
    private File imageFile;
    private int aspectRatioX;
    private int aspectRatioY;

    public CustomImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        super(activity, fragment, listener);
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void choosePicture(boolean withCamera) {
        // Stored first because needToAskPermissions and getNeededPermissions read the field, not
        // the parameter.
        this.withCamera = withCamera;
        // If any needed permission is missing, only the request is made; the chooser is not opened
        // in this branch.
        if (needToAskPermissions()) {
            String[] permissions = getNeededPermissions();

            int requestCode;
            if (withCamera) requestCode = CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE_WITH_CAMERA;
            else requestCode = CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE_WITHOUT_CAMERA;

            // The request goes through the fragment when there is one, so the result reaches the
            // fragment; otherwise it goes through the activity.
            if (fragment != null) {
                fragment.requestPermissions(permissions, requestCode);
            } else {
                activity.requestPermissions(permissions, requestCode);
            }
        } else {
            startImagePickerActivity(withCamera);
        }
    }

    @Override
    public ImagePicker setWithImageCrop(int aspectRatioX, int aspectRatioY) {
        // Only turns cropping on and records the ratio; the storage permission and the crop step
        // both depend on this flag.
        withCrop = true;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }

    private String[] getNeededPermissions() {
        // Lists every permission the options need, granted or not. Camera plus crop gives CAMERA
        // and READ_EXTERNAL_STORAGE; neither option gives an empty array.
        List<String> permissions = new ArrayList<>();
        if (withCamera) permissions.add(Manifest.permission.CAMERA);
        if (withCrop) permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissions.toArray(new String[0]);
    }

    private boolean needToAskPermissions() {
        // True as soon as one needed permission is not granted; with neither option on it is
        // false.
        if (withCrop && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return withCamera && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED;

    }

    private void startImagePickerActivity(boolean withCamera) {
        List<Intent> allIntents;
        List<Intent> cameraIntents = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        // Gallery apps are found for GET_CONTENT first, falling back to PICK when none answer it.
        List<Intent> galleryIntents = CropImage.getGalleryIntents(packageManager, Intent.ACTION_GET_CONTENT, false);
        if (galleryIntents.size() == 0) {
            galleryIntents = CropImage.getGalleryIntents(packageManager, Intent.ACTION_PICK, false);
        }

        if (withCamera) {
            Intent intent = getCameraIntent();
            cameraIntents.add(intent);
        }
        // allIntents is the same list object as cameraIntents, so gallery intents follow the
        // camera intent.
        allIntents = cameraIntents;
        allIntents.addAll(galleryIntents);

        Intent target;
        // The last intent becomes the chooser's target and the rest become initial intents. With
        // camera and two gallery apps, the second gallery app is the target and the camera and
        // first gallery app are extras. An empty list gives a bare Intent as the target.
        if (allIntents.isEmpty()) {
            target = new Intent();
        } else {
            target = allIntents.get(allIntents.size() - 1);
            allIntents.remove(allIntents.size() - 1);
        }

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(target, activity.getString(R.string.profile_image_chooser_title));

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));


        // The result is delivered to the activity, even when a fragment was given, under
        // PICK_IMAGE_REQUEST_CODE.
        activity.startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST_CODE);


    }

    private Intent getCameraIntent() {

        // A new name per call, e.g. outputImage<millis>.jpg under files/images. The file is
        // created up front, and a failure to create it is only logged. The name is kept in the
        // preferences too, so a result that arrives after the process was killed finds the file.
        currentCameraFileName = "outputImage" + System.currentTimeMillis() + ".jpg";
        CommonUtilities.putPrefString(activity, "currentCameraFileName", currentCameraFileName);

        File fileDir = new File(activity.getFilesDir(), "images");

        fileDir.mkdirs();
        File image = new File(fileDir, currentCameraFileName);
        try {
            image.createNewFile();
        } catch (IOException e) {
            Log.d("CUSTOMEIMAGEPICKER", "openCamera: coudln't crate ");
            e.printStackTrace();
        }

        Log.d("CUSTOMEIMAGEPICKER", "openCamera: file exists " + image.exists() + " " + image.toURI().toString());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String providerName = activity.getPackageName() + ".smart-image-picket-provider";
        // The authority is the package name plus ".smart-image-picket-provider".
        // FileProvider.getUriForFile throws IllegalArgumentException if no provider with that
        // authority covers the file.
        Uri photoURI = FileProvider.getUriForFile(activity.getApplicationContext(), providerName, image);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // Grants read and write access on the content URI to the one package named here, so it can
        // write the photo.
        activity.grantUriPermission("com.google.android.GoogleCamera", photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return cameraIntent;
    }

    @Override
    public void handleActivityResult(int resultCode, int requestCode, Intent imageReturnedIntent) {

        // Results other than OK are only logged, and the crop error code gets its own log line.
        if (resultCode == Activity.RESULT_OK) {
            Log.d("LOG", "handleActivityResult: 1");
            if (requestCode == PICK_IMAGE_REQUEST_CODE) {
                Log.d("LOG", "handleActivityResult: 2");
                handlePickedImageResult(imageReturnedIntent);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                handleCroppedImageResult(imageReturnedIntent);
            }
        } else {
            Log.d("LOG", "handleActivityResult: " + resultCode);
            if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.d("LOG", "onActivityResult: Image picker Error");
            }
        }

    }

    private void handlePickedImageResult(Intent data) {
        Uri imageUri;


        // Starts as true, so a missing intent or a missing data URI is treated as a camera result,
        // whose photo is in the EXTRA_OUTPUT file.
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            // With a data URI, the result counts as camera only when the action is
            // ACTION_IMAGE_CAPTURE.
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        // After the process was killed while the camera was in front, the static name is empty
        // again and is read back from the preferences.
        if (currentCameraFileName.isEmpty()) {
            currentCameraFileName = CommonUtilities.getPrefString(activity, "currentCameraFileName");
        }
        // data.getData() is reached only when isCamera is false, which requires a non-null intent
        // with data.
        if (isCamera || data.getData() == null) {
            imageUri = getCameraFileUri(activity);
        } else {
            imageUri = data.getData();
        }

        // After a camera result, other files in files/images are removed, keeping only the current
        // photo.
        if (isCamera) deletePreviousCameraFiles();

        Log.d("LOG", "handlePickedImageResult: " + imageUri);
        // With crop on, CropImage opens with guidelines and the set ratio, and its result returns
        // later under CROP_IMAGE_ACTIVITY_REQUEST_CODE. Without crop, the listener is called at
        // once.
        if (withCrop) {
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(aspectRatioX, aspectRatioY).start(activity);
        } else {
            imageFile = new File(imageUri.getPath());
            listener.onImagePicked(imageUri);
        }

    }

    private void handleCroppedImageResult(Intent data) {
        Log.d(TAG, "handleCroppedImageResult: ");
        // After the crop output Uri is read, every other cache file is deleted before the listener
        // is told.
        CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
        Uri imageUri = activityResult.getUri();
        deletePreviouslyCroppedFiles(imageUri);

        imageFile = new File(imageUri.getPath());

        listener.onImagePicked(imageUri);
    }

    private Uri getCameraFileUri(Activity activity) {

        File file = new File(activity.getFilesDir(), "images/" + currentCameraFileName);

        return Uri.fromFile(file);
    }

    private void deletePreviousCameraFiles() {
        File fileDir = new File(activity.getFilesDir(), "images");

        if (fileDir.exists() && fileDir.isDirectory()) {
            if (fileDir.listFiles().length > 0) {
                for (File file :
                        fileDir.listFiles()) {
                    // Only the file named currentCameraFileName survives; if no file matches that
                    // name, every file in the folder is deleted.
                    if (!file.getName().equals(currentCameraFileName)) {
                        file.delete();
                    }
                }
            }
        }
    }

    private void deletePreviouslyCroppedFiles(Uri imageUri) {
        Log.d(TAG, "deletePreviouslyCroppedFiles: " + imageUri);
        // Only the last path segment is compared, and every other entry directly under the cache
        // directory is deleted, whatever created it.
        String fileName = imageUri.getLastPathSegment();
        File fileDir = activity.getCacheDir();
        Log.d(TAG, "deletePreviouslyCroppedFiles: " + fileDir.exists() + " " + fileDir.isDirectory());
        if (fileDir.exists() && fileDir.isDirectory()) {
            Log.d(TAG, "deletePreviouslyCroppedFiles: " + fileDir.toString());
            Log.d(TAG, "deletePreviouslyCroppedFiles: " + fileDir.listFiles().length);
            if (fileDir.listFiles().length > 0) {
                for (File file : fileDir.listFiles()) {
                    Log.d(TAG, "deletePreviouslyCroppedFiles: " + file.getName());
                    if (!file.getName().equals(fileName)) {
                        file.delete();
                    }
                }
            }
        }
    }

}
