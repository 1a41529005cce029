/*
 * Shows one attachment in a PDF view control, fetching the file first when the attachment has no
 * local path. onCreate reads attachmentVO and projectId from the arguments, and onResume calls
 * loadDocument. loadDocument either starts an AttachmentLoadTask, whose callback
 * OnAttachmentLoaded stores the path and calls loadDocument again, or opens a local PDF, converts
 * a supported non-PDF file, or shows the error layout. mDocumentLoading is the shared flag that
 * stops later resumes from reopening once an end state is reached. The error layout's button hands
 * the local file to other installed apps through a chooser.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.AsyncTasks.AttachmentLoadTask
import com.fennorio.adoddle.R
import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.imageannotations.GestureImageView.GestureImageView
import com.fennorio.adoddle.models.AttachmentVO
import com.fennorio.adoddle.models.dms.DocumentVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.soldebex.pdf.OfficeToPDFOptions
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.utils.Utils
import java.io.File
import java.util.Locale

private const val ARG_PARAM1 = "attachmentVo"
private const val ARG_PARAM2 = "projectId"

class AttachmentViewFragment : Fragment(), AttachmentLoadTask.OnAttchmentLoadedListener{
    var projectId: String? = null
    var attachmentVO: AttachmentVO? = null
    var mActivity: Activity? = null
    var mPdfViewCtrl: PDFViewCtrl? = null
    var mProgressBar: androidx.core.widget.ContentLoadingProgressBar? = null
    /**
     * Set true once loading reaches an end state: PDF opened, conversion finished or failed, or
     * offline error shown. While true, loadDocument returns at once, so coming back to the screen
     * does not reopen the file.
     */
    var mDocumentLoading = false
    var gestureImageView: GestureImageView? = null
    var relErrorLayout: LinearLayout? = null
    var tvErrorMessage: TextView? = null
    var btnViewAttachment: Button? = null

    companion object {
        @JvmStatic
        fun newInstance(
            attachmentVO: AttachmentVO,
            projectId: String,
        ): AttachmentViewFragment {
            // putSerializable needs AttachmentVO to be Serializable, and onCreate reads it back
            // with the same literal key.
            return AttachmentViewFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("attachmentVo", attachmentVO)
                    putString("projectId", projectId)

                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
                // The hard cast throws if the key is absent or holds another type, so the fragment
                // must be built through newInstance or with the same key.
                this.attachmentVO = it.getSerializable("attachmentVo") as AttachmentVO
            this.projectId = it.getString("projectId")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the connectivity check, content resolver, load task and chooser. The cast
        // throws if the host context is not an Activity.
        mActivity = context as Activity?

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_attachment_view, container, false)
        // Sets the page presentation mode before any document is opened.
        mPdfViewCtrl =
            (view.findViewById<View>(R.id.pdfviewctrl) as PDFViewCtrl).also { it.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT) }
        mProgressBar = view.findViewById<View>(R.id.progressbar) as ContentLoadingProgressBar
        gestureImageView = view.findViewById<View>(R.id.gestureImageView) as GestureImageView
        relErrorLayout = view.findViewById<View>(R.id.relErrorLayout) as LinearLayout
        tvErrorMessage = view.findViewById<View>(R.id.tvErrorMessage) as TextView
        btnViewAttachment = view.findViewById<View>(R.id.btnViewAttachment) as Button
        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Conversion of non-PDF files runs asynchronously. This listener hides the spinner that
        // loadDocument showed, and on either outcome sets mDocumentLoading so later resumes do not
        // restart the conversion.
        mPdfViewCtrl?.addUniversalDocumentConversionListener { state, msg ->
            when (state) {
                PDFViewCtrl.ConversionState.FAILED -> {
                    mProgressBar?.visibility = View.GONE
                    showErrorLayout()
                    mDocumentLoading = true
                }
                PDFViewCtrl.ConversionState.FINISHED -> {
                    mProgressBar?.visibility = View.GONE
                    relErrorLayout?.visibility = View.GONE
                    // Refreshes the page layout now that converted content is available.
                    mPdfViewCtrl?.updatePageLayout()
                    mDocumentLoading = true
                }

                else -> {}
            }
        }


        // Any error the control reports swaps the viewer for the error layout, leaving
        // mDocumentLoading unchanged.
        mPdfViewCtrl?.setErrorReportListener {
            showErrorLayout()
        }

        btnViewAttachment?.setOnClickListener {
            // Acts only when a path is stored; openFileInLocal then checks the file itself.
            if (!attachmentVO?.attachFilePath.isNullOrEmpty()){
                openFileInLocal()
            }
        }


        // Rotation changes page layout, so updatePageLayout follows each turn. Failures are only
        // logged.
        requireView().findViewById<ImageView>(R.id.img_rotate_l).setOnClickListener {
            try {
                mPdfViewCtrl?.rotateCounterClockwise()
                mPdfViewCtrl?.updatePageLayout()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        requireView().findViewById<ImageView>(R.id.img_rotate_r).setOnClickListener {
            try {
                mPdfViewCtrl?.rotateClockwise()
                mPdfViewCtrl?.updatePageLayout()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with resume in onResume; purgeMemory frees the control's cached data while the
        // fragment is not visible.
        mPdfViewCtrl?.pause()
        mPdfViewCtrl?.purgeMemory()
    }

    override fun onResume() {
        super.onResume()
        mPdfViewCtrl?.resume()
        // Runs on every resume and relies on mDocumentLoading to avoid reopening the document.
        loadDocument()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the control when the fragment is destroyed, not when only its view goes.
        mPdfViewCtrl?.destroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            // Any exception, including the one from a null control, is swallowed.
            mPdfViewCtrl!!.purgeMemoryDueToOOM()
        } catch (e: Exception) {
        }
    }


    /**
     * Takes one branch per call. Online with no stored path, it starts a download that returns
     * here through OnAttachmentLoaded. With a path to an existing file, it takes the PDF or
     * conversion branch. Any other case shows the offline message and sets the flag so no further
     * attempt is made.
     */
    private fun loadDocument() {
        var attachFilePath = attachmentVO?.attachFilePath
        try {
            when {
               mDocumentLoading -> {
                    return
                }
                // The download runs only when no path is stored. A stored path whose file is
                // missing falls to the else branch even when online.
                CommonUtilities.isUserOnline(mActivity) && attachmentVO?.attachFilePath.isNullOrEmpty() -> {
                    val documentVO = DocumentVO(
                        attachmentVO?.fileName,
                        attachmentVO?.folderId,
                        attachmentVO?.revisionId,
                        attachmentVO?.fileType
                    )
                    // The flag is not set here. OnAttachmentLoaded stores the path, so the next
                    // call takes the file branch.
                    AttachmentLoadTask(mActivity, projectId, this).execute(documentVO)
                }
                !attachFilePath.isNullOrEmpty() && File(attachFilePath).exists() -> {

                    gestureImageView?.visibility = View.GONE
                    mPdfViewCtrl?.visibility = View.VISIBLE
                    relErrorLayout?.visibility = View.GONE
                    mProgressBar?.visibility = View.GONE
                    // Rotate controls are shown only while a file is being opened; showErrorLayout
                    // hides them again.
                    val reRotateLayout = requireView().findViewById<LinearLayout>(R.id.re_rotate_layout)
                    reRotateLayout?.visibility = View.VISIBLE
                    // Uri.parse on a plain path gives a URI with no scheme, whose path part is the
                    // file path used for the extension checks.
                    val uri = Uri.parse(attachFilePath)
                    val contentResolver: ContentResolver =
                        Utils.getContentResolver(mActivity)
                    // A PDF opens directly and is marked loaded at once. A non-PDF goes through
                    // conversion, whose listener sets the flag later.
                    if (isPdfDocument(contentResolver, uri)) {
                        try {
                            mPdfViewCtrl?.openPDFUri(uri, null)
                            mDocumentLoading = true
                        } catch (pe : Exception){
                            pe.printStackTrace()
                            showErrorLayout()
                        }
                    } else if (Utils.isNotPdf(
                            contentResolver,
                            Uri.parse(attachFilePath)
                        ) || isSupportOtherDocument(contentResolver, uri)
                    ) {
                        // Reached when the library reports a non-PDF type or
                        // isSupportOtherDocument accepts the file. The spinner stays visible until
                        // the conversion listener hides it.
                        try {
                            val conversionOptions =
                                OfficeToPDFOptions("{\"RemovePadding\": true}")
                            mProgressBar?.visibility = View.VISIBLE
                            mPdfViewCtrl?.openNonPDFUri(uri, conversionOptions)
                        } catch (e: Exception) {
                            showErrorLayout()
                        }
                    } else {
                        showErrorLayout()
                    }
                }
                else -> {
                    // Covers offline with no usable file, and a stored path whose file is gone.
                    // The open button is hidden because there is nothing local to hand over.
                    tvErrorMessage?.text = resources.getString(R.string.offline_file_not_available)
                    btnViewAttachment?.visibility = View.GONE
                    showErrorLayout()
                    mDocumentLoading = true
                }
            }
            // Shows the title row only when the attachment has a title. This runs after every
            // branch except the early return.
            attachmentVO?.let {
                if (it.title != null){
                    val viewLayout = requireView().findViewById<LinearLayout>(R.id.ll_title)
                    viewLayout.visibility = View.VISIBLE
                    val tvTitle=requireView().findViewById<TextView>(R.id.tvTitle)
                    tvTitle.text=it.title
                }
            }
        } catch (ex: Exception) {
            // Any failure, such as requireView with no view attached, is only logged.
            ex.printStackTrace()
        }
    }

    /**
     * Hides the viewer, image view, spinner and rotate controls, and shows the error row. The
     * message text is left as last set.
     */
    private fun showErrorLayout() {
        val reRotateLayout = requireView().findViewById<LinearLayout?>(R.id.re_rotate_layout)
        reRotateLayout?.visibility = View.GONE
        mProgressBar?.visibility = View.GONE
        relErrorLayout?.visibility = View.VISIBLE
        mPdfViewCtrl?.visibility = View.GONE
        gestureImageView?.visibility = View.GONE
    }

    /**
     * Hands the stored file to another app. The path must be non-null, because the !! throws and
     * the catch swallows it. It must also not equal "undefined" in any letter case and must name
     * an existing file.
     */
    private fun openFileInLocal() {
        try {
            var attachFilePath = attachmentVO?.attachFilePath
            val attachmentVOFile = File(attachFilePath!!)
            if (!attachFilePath.equals("undefined", true) && attachmentVOFile.exists()
            ) {
                attachFilePath = attachmentVOFile.absolutePath
                val mimeType = FileUtils.getMimeType(File(attachFilePath))
                // Offer the installed viewer apps, excluding this one
                val folderIntent = Intent(Intent.ACTION_VIEW)
                folderIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                folderIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                // Turns the file into a content URI under the given authority. getUriForFile
                // throws if the file lies outside the provider's configured paths, and the catch
                // below hides that.
                val uri = FileProvider.getUriForFile(
                    mActivity!!,
                    "com.fennorio.Adoddle.fileprovider",
                    attachmentVOFile
                )
                folderIntent.setDataAndType(uri, mimeType)
                val packageManager: PackageManager = mActivity!!.packageManager
                // MATCH_DEFAULT_ONLY limits results to activities that accept the DEFAULT
                // category, as a plain ACTION_VIEW start would.
                val list: List<ResolveInfo> =
                    packageManager.queryIntentActivities(folderIntent, PackageManager.MATCH_DEFAULT_ONLY)
                val arrayIntents = ArrayList<Intent>()
                list.forEach { resolveInfo ->
                    val packageName: String = resolveInfo.activityInfo.packageName
                    // Grants read and write access to every matching package before the
                    // own-package filter below, so this app's own package is included.
                    mActivity!!.grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    if ("com.fennorio.Adoddle" != packageName) {
                        val folderIntent_1 = Intent(Intent.ACTION_VIEW)
                        folderIntent_1.setPackage(packageName)
                        folderIntent_1.setDataAndType(uri, mimeType)
                        arrayIntents.add(folderIntent_1)
                    }
                }
                AdoddleLog.d("App Size", arrayIntents.size.toString())
                // Example: three matching apps besides this one give three intents. The first
                // becomes the chooser's main target and the other two go in EXTRA_INITIAL_INTENTS.
                if (mimeType != null && mimeType != "" && arrayIntents.size > 0) {
                    val chooserIntent =
                        Intent.createChooser(arrayIntents.removeAt(0), "Open file with")
                    chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        arrayIntents.toTypedArray<Parcelable?>()
                    )
                    mActivity!!.startActivity(chooserIntent)
                } else {
                    // A missing or empty MIME type, or no other app able to view the file, leads
                    // to the unsupported-file dialog.
                    DialogueHelper.showOkOnlyDialog(
                        mActivity,
                        mActivity!!.resources?.getString(R.string.app_name),
                        mActivity?.resources?.getString(R.string.offline_file_not_supported_error)
                    )
                }
                AdoddleLog.d("LOG", "Offline File view")
            } else {
                // Shown for a path of "undefined" or a file that does not exist.
                DialogueHelper.showOkOnlyDialog(
                    mActivity,
                    mActivity?.resources?.getString(R.string.app_name),
                    mActivity?.resources?.getString(R.string.offline_file_not_available)
                )
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Download callback. It stores the absolute path and calls loadDocument again, which now takes
     * the file branch.
     */
    override fun OnAttachmentLoaded(mFile: File?) {
        // A null file sets the path to null and shows the error layout instead of reloading.
        attachmentVO?.apply { attachFilePath = mFile?.absolutePath }
        if (mFile == null) {
            showErrorLayout()
            return
        }
        loadDocument()
    }



    /**
     * Uses the resolver's MIME type when there is one, and otherwise the path's extension,
     * lowercased. Example: with no resolver type and an extension of "PDF", lowercasing gives
     * "pdf" and returns true.
     */
    private fun isPdfDocument(
        cr: ContentResolver,
        fileUri: Uri
    ): Boolean {
        return try {
            val mimeType = cr.getType(fileUri)
            if (mimeType != null) {
                // Uses contains rather than equality, so a type with parameters appended still
                // matches.
                mimeType.contains("application/pdf")
            } else {
                val extension = Utils.getExtension(fileUri.path.toString())
                extension.lowercase(Locale.getDefault()) == "pdf"
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * With no MIME type known, accepts only the extensions xml and ppt, ignoring case. With a
     * type, accepts only the three listed types. Example: extension "pptx" and no type returns
     * false, since the list holds only "ppt". Any exception also gives false.
     */
    private fun isSupportOtherDocument(
        cr: ContentResolver,
        fileUri: Uri
    ): Boolean {

        try {
            val mimeType = cr.getType(fileUri)
            if (mimeType.isNullOrEmpty()) {
                val extension = Utils.getExtension(fileUri.path.toString())
                if (!extension.isNullOrEmpty()) {
                    val allowedExtension = arrayListOf("xml", "ppt")
                    for (item in allowedExtension) {
                        if (extension.equals(item, true)) {
                            return true
                        }
                    }
                }
            } else {
                val allowedMimeType = arrayListOf(
                    "application/xml",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                )
                for (item in allowedMimeType) {
                    if (mimeType.equals(item, true)) {
                        return true
                    }
                }
            }
        } catch (ex: Exception) {
        }
        return false

    }
}
