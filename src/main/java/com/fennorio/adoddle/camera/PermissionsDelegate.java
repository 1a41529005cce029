/*
 * Checks and requests the camera runtime permission for an activity, then reads the permission
 * result to decide whether the camera may be used and whether to show the no-permission view. A
 * caller checks hasCameraPermission, calls requestCameraPermission when it is missing, and passes
 * the activity's permission callback arguments to resultGranted, which matches them by the fixed
 * request code.
 */
package com.fennorio.adoddle.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennorio.adoddle.R;

class PermissionsDelegate {
    /**
     * Tags this delegate's request so resultGranted can ignore results that belong to other
     * permission requests of the same activity.
     */
    private static final int REQUEST_CODE = 10;
    private final Activity activity;

    PermissionsDelegate(Activity activity) {
        this.activity = activity;
    }

    boolean hasCameraPermission() {
        int permissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return permissionStatus == PackageManager.PERMISSION_GRANTED;
    }

    void requestCameraPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.CAMERA }, REQUEST_CODE);
    }

    /**
     * Returns true only for this delegate's camera request when it was granted. A denial asks
     * again at once while the system still allows asking, and shows the no-permission view.
     */
    boolean resultGranted(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }

        // An empty result array counts as not granted, and the no-permission view is left as it
        // was.
        if (grantResults.length < 1) {
            return false;
        }

        if (!permissions[0].equals(Manifest.permission.CAMERA)) {
            return false;
        }

        // The activity's layout must contain this view, since it is used below without a null
        // check.
        View noPermissionScreen = activity.findViewById(R.id.no_permission);

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            noPermissionScreen.setVisibility(View.GONE);
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                requestCameraPermission();
            }
            noPermissionScreen.setVisibility(View.VISIBLE);
        }

        return false;
    }
}
