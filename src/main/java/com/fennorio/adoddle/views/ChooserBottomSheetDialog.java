/*
 * Shows a bottom sheet offering four ways to attach media (photo, video, audio or any file) and
 * turns a tap into an activity launch whose result comes back to the host. The constructor stores
 * the multi-select flag, the web-view flag, optional extra data and a host that is either a
 * Fragment or an Activity. onCreate then inflates and binds the sheet, and each tap dismisses it
 * and builds an intent. Every launch goes through the private startActivity, which copies the
 * multi-select flag and data map into static CommonUtilities fields and starts the intent for a
 * result with request code 1010.
 */
package com.fennorio.adoddle.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.HashMap;

public class ChooserBottomSheetDialog<T> extends BottomSheetDialog implements View.OnClickListener
{
    @BindView(R.id.cemera_layout)
    LinearLayout cemeraLayout;
    @BindView(R.id.video_layout)
    LinearLayout videoLayout;
    @BindView(R.id.audio_layout)
    LinearLayout audioLayout;
    @BindView(R.id.file_layout)
    LinearLayout fileLayout;

    /**
     * T is unconstrained, and the host matters only through the instanceof checks in
     * startActivity, so a host that is neither a Fragment nor an Activity makes every option
     * launch nothing.
     */
    private T mActivity;
    private boolean isAllowMultiple;
    private boolean isFromWebView;
    private HashMap<String, String> dataMap;


    /**
     * dataMap may be null or empty. It is then left off the camera intent but is still written to
     * CommonUtilities.dataMap.
     */
    public ChooserBottomSheetDialog(final Context context, boolean isAllowMultiple, boolean isFromWebView, HashMap<String, String> dataMap, T activity) {
        super(context, R.style.TransparentDialog);
        this.isAllowMultiple = isAllowMultiple;
        this.isFromWebView = isFromWebView;
        this.mActivity = activity;
        this.dataMap = dataMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Inflation, binding and listener setup are posted to the current thread's looper, so they
        // run after onCreate returns. The bound fields stay null until then, and no option reacts
        // to taps before its listener is set.
        new Handler().post(() -> {
            setContentView(R.layout.layout_custombottomsheet);
            ButterKnife.bind(this);
            initViews();
        });
    }

    private void initViews() {
        cemeraLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The sheet is dismissed first for every click, including ids that match no case, so it
        // does not stay open behind the launched screen.
        dismiss();
        switch (v.getId())
        {
            case R.id.cemera_layout:
                captureImage();
                break;
            case R.id.video_layout:
                recordVideo();
                break;
            case R.id.audio_layout:
                recordAudio();
                break;
            case R.id.file_layout:
                openFilePicker();
                break;
            default:
                break;
        }
    }

    private void captureImage()
    {
        try {
            // Photos go to an app-specific DCIM folder on external storage. If the folder neither
            // exists nor can be created, nothing is launched.
            File photoDirectory = new File(this.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM), "AdoddleField");
            boolean isCreated = photoDirectory.exists();
            if (!isCreated)
                isCreated = photoDirectory.mkdirs();

            if (isCreated) {
                // The name is IMG_ followed by the current time in milliseconds and .jpg. Only the
                // path is built here; the file itself is not created.
                File tempFile = new File(photoDirectory + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                Uri photoURI = Uri.fromFile(tempFile);

                // The file URI is sent both as the standard EXTRA_OUTPUT and as a string.
                // setPackage limits resolution of this custom action to components of this app.
                Intent takePictureIntent = new Intent("action_adoddle_camera_capture");
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.putExtra("capturedimageuri", photoURI.toString());


                takePictureIntent.putExtra("isAllowMultiple", isAllowMultiple);
                takePictureIntent.putExtra("isFromWebView", isFromWebView);
                if (dataMap != null && dataMap.size() > 0)
                    takePictureIntent.putExtra("dataMap", dataMap);
                takePictureIntent.setPackage(getContext().getPackageName());

                startActivity(takePictureIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordAudio()
    {
        // Audio and video carry only the web-view flag. The multi-select flag reaches them only
        // through the static field set in startActivity.
        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction("action_adoddle_record_audio");
        takePictureIntent.putExtra("isFromWebView", isFromWebView);
        takePictureIntent.setPackage(getContext().getPackageName());
        startActivity(takePictureIntent);
    }

    private void recordVideo()
    {
        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction("action_adoddle_record_video");
        takePictureIntent.putExtra("isFromWebView", isFromWebView);
        takePictureIntent.setPackage(getContext().getPackageName());
        startActivity(takePictureIntent);
    }

    private void openFilePicker()
    {
        try {
            Intent intent;
            // Android 10+ uses the document picker
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The literal key is the framework's EXTRA_ALLOW_MULTIPLE, which the system picker
            // reads. The second key repeats the flag under the app's own name. No package is set,
            // so the system picker handles the request.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", isAllowMultiple);
            intent.putExtra("isAllowMultiple", isAllowMultiple);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startActivity(Intent intent) {
        // These static fields are shared across the process and are overwritten on every launch,
        // whichever option was chosen.
        CommonUtilities.isAllowMultiple = isAllowMultiple;
        intent.putExtra("isFromWebView", isFromWebView);
        CommonUtilities.dataMap = dataMap;
        // A Fragment host is checked first, so the result returns to that fragment's
        // onActivityResult rather than its activity's.
        if (mActivity instanceof Fragment) {
            ((Fragment) mActivity).startActivityForResult(intent, 1010);
        } else if (mActivity instanceof Activity) {
            ((Activity) mActivity).startActivityForResult(intent, 1010);
        }

    }
}
