/*
 * Shows a bottom-anchored chooser that offers either file options (camera, associate file, pick
 * file) or form options (create form, associate form), depending on isFileAssociate. Each tap
 * closes the dialog first. It then either hands the choice to the host through IViewButtonClicked
 * or starts a camera or file-picker intent itself. When geotagging is on for the project, the
 * camera choice goes to the host along with this dialog as an IFileChooserListener, and the host's
 * later openCamera call comes back into captureImage. Both intents start for result with request
 * code 1010 from the host. The photo URI is kept in CommonUtilities.mCapturedImageURI, not
 * returned.
 */
package com.fennorio.adoddle.views

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.fennorio.adoddle.R
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.interfaces.IFileChooserListener
import com.fennorio.adoddle.utilities.CommonUtilities

import java.io.File

/**
 * mActivity only launches intents when it is a Fragment or an Activity; for any other T,
 * startActivity does nothing.
 */
class ChooserQualityFileFormAssociateDialog<T>(
    context: Context,
    private val mActivity: T,
    private val projectId: String,
    private var iViewButtonClicked: IViewButtonClicked,
    private var isFileAssociate: Boolean = true
) : Dialog(context, R.style.TransparentDialog), View.OnClickListener, IFileChooserListener {

    interface IViewButtonClicked {
        fun onCameraClicked(iFileChooserListener: IFileChooserListener)
        fun onAssociateFileClicked()
        fun onAssociateFormClicked()
        fun onCreateFormClicked()
    }

    /**
     * When true, the file picker adds EXTRA_ALLOW_MULTIPLE; only this class can change it.
     */
    var isAllowMultiple: Boolean = false
        private set
    /**
     * This flag is added as an extra to every intent this dialog launches.
     */
    val isFromWebView = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_quality_custombottomsheet)
        // The window exists once the content view is set; bottom gravity makes the dialog sit at
        // the screen's bottom edge.
        val windowLp = window!!.attributes
        windowLp.gravity = Gravity.BOTTOM
        initViews()
    }

    /*it helps to initialize click action of views and other initialization*/
    private fun initViews() {

        // Only the options shown in a mode get a click listener, so hidden rows never reach
        // onClick.
        if (isFileAssociate) {
            findViewById<LinearLayout>(R.id.camera_layout)?.visibility =
                View.VISIBLE


            // Online status is checked once, when the dialog is created; a later change in
            // connectivity does not update this row.
            findViewById<LinearLayout>(R.id.associate_file_layout)?.visibility =
                if (CommonUtilities.isUserOnline(context)) View.VISIBLE else View.GONE

            findViewById<LinearLayout>(R.id.file_layout)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.create_form_layout)?.visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.associate_form_layout)?.visibility =
                View.GONE

            findViewById<LinearLayout>(R.id.camera_layout)?.setOnClickListener(this)
            findViewById<LinearLayout>(R.id.associate_file_layout)?.setOnClickListener(this)
            findViewById<LinearLayout>(R.id.file_layout)?.setOnClickListener(this)
        } else {

            findViewById<TextView>(R.id.tvTitle)?.text = context.getString(R.string.form_chooser)
            findViewById<LinearLayout>(R.id.camera_layout)?.visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.associate_file_layout)?.visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.file_layout)?.visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.create_form_layout)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.associate_form_layout)?.visibility =
                View.VISIBLE

            findViewById<LinearLayout>(R.id.create_form_layout)?.setOnClickListener(this)
            findViewById<LinearLayout>(R.id.associate_form_layout)?.setOnClickListener(this)
        }
    }

    override fun onClick(view: View) {
        // Dismissing happens before dispatch, so the dialog is closed whichever option was chosen,
        // even on the geotag path where it is still handed out as the listener.
        dismiss()
        when (view.id) {
            R.id.camera_layout -> {
                // With project geotagging on, the host decides when to call openCamera; otherwise
                // the camera starts here at once.
                if (ApplicationStore.isEnableGeoTaggingAsPerProjectId(context, this.projectId))
                    this.iViewButtonClicked?.onCameraClicked(this) else captureImage()
            }
            R.id.associate_file_layout ->
                this.iViewButtonClicked.onAssociateFileClicked()
            R.id.file_layout ->
                openFilePicker()
            R.id.create_form_layout ->
                this.iViewButtonClicked.onCreateFormClicked()
            R.id.associate_form_layout ->
                this.iViewButtonClicked.onAssociateFormClicked()
        }
    }

    private fun captureImage() {
        try {

            // Photos go in an "AdoddleField" folder under the app's external DCIM files directory.
            val createDirectory = File(
                context.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                "AdoddleField"
            );
            // If the folder is missing and cannot be created, nothing is launched and no message
            // is shown.
            if (createDirectory.exists() || createDirectory.mkdirs()) {

                // The file name comes from the current time in milliseconds, e.g. IMG_12345.jpg,
                // so two captures a millisecond apart or more get different names.
                val cameraImage = File(
                    createDirectory.toString() + File.separator
                            + "IMG_" + System.currentTimeMillis() + ".jpg"
                )
                // A FileProvider content URI lets the camera app write into this app's file. It is
                // stored in shared static state for whoever handles the result.
                CommonUtilities.mCapturedImageURI =
                    FileProvider.getUriForFile(
                        context,
                        "com.fennorio.Adoddle.fileprovider",
                        cameraImage
                    )
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtilities.mCapturedImageURI)
                // The plain file path is also sent, next to the content URI passed as
                // EXTRA_OUTPUT.
                intent.putExtra("capturedimageuri", cameraImage.path)
                intent.putExtra("isFromWebView", isFromWebView)
                startActivity(intent)

            }
        } catch (e: Exception) {
            // Covers a path the FileProvider does not serve (getUriForFile throws) and a device
            // with no camera activity.
            Log.e("ChooserQualityFileForm", "Unable to start image capture", e)
            Toast.makeText(context, "Unable to open the camera", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // Any MIME type is accepted, but CATEGORY_OPENABLE limits results to content that can be
        // opened as a stream.
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        if (isAllowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        startActivity(intent)
    }

    private fun startActivity(intent: Intent) {
        // For the camera intent this writes the same extra a second time with the same value.
        intent.putExtra("isFromWebView", isFromWebView)
        if (mActivity is Fragment) {
            // Camera and picker share request code 1010, so the host has to tell them apart from
            // the returned data.
            mActivity.startActivityForResult(intent, 1010)
        } else if (mActivity is Activity) {
            mActivity.startActivityForResult(intent, 1010)
        }
    }

    /**
     * Callback through which the host resumes the geotag camera flow; it goes straight to
     * captureImage.
     */
    override fun openCamera() {
        captureImage()
    }
}
