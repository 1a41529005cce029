/*
 * Shows a sheet pinned to the bottom of the screen with two choices, camera and file picker, and
 * launches the matching system intent for a result. The host T may be a Fragment or an Activity.
 * The private startActivity calls whichever startActivityForResult the host has, and always passes
 * the shared simple upload request code, so the host handles both outcomes under one code. When
 * geo tagging is enabled for the project, the camera choice goes to IViewButtonClicked with this
 * dialog as the IFileChooserListener, and that listener can later call openCamera. The capture URI
 * is stored in a static field of CommonFileBaseFragment as well as being passed to the camera.
 */
package com.fennorio.adoddle.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import android.util.Log
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.R
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.fragment.CommonFileBaseFragment
import com.fennorio.adoddle.interfaces.IFileChooserListener
import java.io.File

/**
 * T has no bound; if it is neither a Fragment nor an Activity, every launch is skipped without any
 * message.
 */
class FileChooserDialog<T>(
    context: Context,
    private val mActivity: T,
    private val projectId: String,
    private var iViewButtonClicked: IViewButtonClicked
) : Dialog(
    context, R.style.TransparentDialog
), View.OnClickListener, IFileChooserListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_file_chosser_dialog)

        // Only the gravity is set here; the width is widened to full screen in onStart.
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.gravity = Gravity.BOTTOM

        initViews()
    }

    private fun initViews() {
        val binding = findViewById<LinearLayout>(R.id.camera_layout)

        // Each row is made visible and wired to onClick only if the layout contains it, so a
        // layout that lacks a row still opens.
        if (binding != null) {
            binding.visibility = View.VISIBLE
        }

        val fileLayout = findViewById<LinearLayout>(R.id.file_layout)

        if (fileLayout != null) {
            fileLayout.visibility = View.VISIBLE
        }

        if (binding != null) {
            binding.setOnClickListener(this)
        }

        if (fileLayout != null) {
            fileLayout.setOnClickListener(this)
        }
    }

    override fun onStart() {
        super.onStart()
        if (window != null) {
            window!!.setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.camera_layout -> {
                // The sheet is closed before the camera, the picker or the geo tagging flow takes
                // over.
                dismiss()

                // With geo tagging on, the decision is handed to the listener, which gets this
                // dialog so it can call openCamera.
                if (ApplicationStore.isEnableGeoTaggingAsPerProjectId(context, projectId)) {
                    iViewButtonClicked.onCameraClicked(this)
                } else {
                    captureImage()
                }
            }

            R.id.file_layout -> {
                dismiss()
                openFilePicker()
            }
        }
    }

    private fun captureImage() {
        try {
            // Files go to an app-specific DCIM subfolder, for example
            // …/DCIM/AdoddleField/IMG_1700000000000.jpg, with the millisecond timestamp keeping
            // names apart.
            val mediaStorageDir = File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "AdoddleField")

            // Only continue when the folder exists or could be created
            if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

                val captureFile = File(
                    mediaStorageDir.toString() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"
                )

                // The camera writes through this content URI; the authority string must match a
                // FileProvider declared for the app.
                CommonFileBaseFragment.mCapturedImageURI = FileProvider.getUriForFile(
                    context, "com.fennorio.Adoddle.fileprovider", captureFile
                )

                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, CommonFileBaseFragment.mCapturedImageURI)

                takePictureIntent.putExtra("capturedimageuri", captureFile.path)

                startActivity(takePictureIntent)
            }

        } catch (e: Exception) {
            // Any failure, such as getUriForFile rejecting a path outside the provider's
            // configured roots, is logged and shown as a toast instead of crashing.
            Log.e("FileChooserDialog", "Unable to start image capture", e)
            Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openFilePicker() {
        val intent = FileUtils.createGetContentIntent()
        // Lets the picker return several documents in one result.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivity(intent)
    }

    private fun startActivity(intent: Intent) {
        if (mActivity is Fragment)
            mActivity.startActivityForResult(intent, CommonFileBaseFragment.SIMPLE_UPLOAD_REQUEST_CODE)
        else if (mActivity is Activity)
            mActivity.startActivityForResult(intent, CommonFileBaseFragment.SIMPLE_UPLOAD_REQUEST_CODE)
    }

    /**
     * Entry point for the listener given to onCameraClicked; it runs the same capture as the path
     * without geo tagging.
     */
    override fun openCamera() {
        captureImage()
    }

    // region View Button Interface
    interface IViewButtonClicked {
        fun onCameraClicked(iFileChooserListener: IFileChooserListener)
    }
    // endregion
}
