package com.fennorio.adoddle.fragment.soldebex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.BaseActivity
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.event.FilterVisibilityEvent
import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.fragment.CommonFileBaseFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.helper.loge
import com.fennorio.adoddle.helper.getSharePref
import com.fennorio.adoddle.helper.saveToSharePref
import com.fennorio.adoddle.helper.showToast
import com.fennorio.adoddle.helper.showAlertDialog
import com.fennorio.adoddle.helper.runOnIOThreadAndUpdate
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.MarkupVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.WorkspaceSettingTO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.common.PDFNetException
import com.soldebex.fdf.FDFDoc
import com.soldebex.pdf.PDFDoc
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.Page
import com.soldebex.pdf.PageIterator
import com.soldebex.pdf.TextExtractor
import com.soldebex.pdf.annots.FileAttachment
import com.soldebex.pdf.config.ToolManagerBuilder
import com.soldebex.pdf.config.ToolStyleConfig
import com.soldebex.pdf.config.ViewerConfig
import com.soldebex.pdf.controls.AnnotationDialogFragment
import com.soldebex.pdf.controls.AnnotationToolbar
import com.soldebex.pdf.controls.OnCustomPDFViewClick
import com.soldebex.pdf.controls.UndoRedoPopupWindow
import com.soldebex.pdf.customize.CustomizationModeFor
import com.soldebex.pdf.dialog.annotlist.AnnotationListUtil
import com.soldebex.pdf.tools.AnnotEdit
import com.soldebex.pdf.tools.AnnotManager
import com.soldebex.pdf.tools.Pan
import com.soldebex.pdf.tools.RectRedactionCreate
import com.soldebex.pdf.tools.Tool
import com.soldebex.pdf.tools.ToolManager
import com.soldebex.pdf.utils.AnalyticsHandlerAdapter
import com.soldebex.pdf.utils.AnnotUtils
import com.soldebex.pdf.utils.PdfViewCtrlSettingsManager
import com.soldebex.pdf.utils.Utils
import com.soldebex.pdf.utils.ViewerUtils

import java.io.File
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.apache.commons.io.FilenameUtils
import org.greenrobot.eventbus.EventBus
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class PdfFileControllerFragment(
    val viewer: Int,
    val filepath: String,
    private val disabledTools: Array<ToolManager.ToolMode>,
    private val toolPrecedences: Array<ToolManager.ToolMode>,
    private val customizationModeFor: CustomizationModeFor
) : Fragment(),
    AnnotationToolbar.AnnotationToolbarListener,
    UndoRedoPopupWindow.OnUndoRedoListener,
    OnCustomPDFViewClick,
    PDFViewCtrl.PageChangeListener {
    lateinit var mAnnotationToolbar: AnnotationToolbar
    lateinit var fileUri: Uri
    lateinit var mFileObject: FilesFolderListVO
    internal lateinit var mToolManager: ToolManager
    var annoteFilePath: String? = null
    private var isEditStarted: Boolean = false
    val XFDF_START =
        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">"
    val XFDF_END = "</xfdf>"
    private val KEY_IS_REFRESH = "isrefreshedneeded"
    private val XML_ADD_START = "<add>"
    private val XML_ADD_END = "</add>"
    private val XML_MODIFY_START = "<modify>"
    private val XML_MODIFY_END = "</modify>"
    private val XML_DELETE_START = "<delete>"
    private val XML_DELETE_END = "</delete>"
    private var mProgressBar: ProgressBar? = null
    private lateinit var mImageCreationMode: ToolManager.ToolMode
    lateinit var mAnnotTargetPoint: PointF
    lateinit var mOutputFileUri: Uri
    var workSpaceSettingData: WorkspaceSettingTO? = null
    private val mViewerConfig = ViewerConfig()
    private var pdfDoc: PDFDoc? = null
    var file: File? = null
    private var mIsFromSaveMarkup: Int = 0
    private lateinit var mSavedMarkupId: String
    val hashofPageAssociatedAnnotesId =
        HashMap<Int, MutableList<String>>()

    var comparePAgeIndex: Int = -1

    val OpenForReview = 1
    val OpenForEdit = 2

    val saveMarkupForOpen = 1
    val saveMarkupForEdit = 2
    val saveMarkupForConsolidate = 3
    val loadList = 4

    var markupSaveFor = saveMarkupForOpen

    var mReviewMarkups: MutableList<MarkupVO> = mutableListOf()
    var mMarkupList: MutableList<MarkupVO> = mutableListOf()

    var listMarkListToEdit: MutableList<MarkupVO> = mutableListOf()
    var mListAddedAnnot = mutableListOf<String>()
    internal val KEY_TEMPID = "key_tmpID"
    var dialogOpenedFor: Int = 0
    private var mIsEyeOn: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val view = inflater.inflate(R.layout.fragment_pdf_file_controller, container, false)
        mAnnotationToolbar = view.findViewById(com.fennorio.Adoddle.R.id.annotationToolbar)
        EventBus.getDefault().post(
            FilterVisibilityEvent(false)
        )
        return view
    }

    fun setFileData(data:FilesFolderListVO){
        mFileObject = data
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AnnotEdit.registerCallBack(this)
        when (viewer) {
            1 -> {
                fileUri = Uri.parse(filepath)
            }
            0 -> {
                fileUri = Uri.parse(filepath)
            }
            2 -> {
                if (mFileObject != null && mFileObject.isOfflinePdfAvailable) {
                    fileUri = Uri.parse(filepath)
                    annoteFilePath = mFileObject.xfdfFilePath
                    val tmpMarkupId = activity?.let {
                        it.getSharePref(
                            KEY_TEMPID
                        )
                    }
                    if (!tmpMarkupId.isNullOrEmpty()) {
                        clearMarkupData(tmpMarkupId)
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_title).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTitle).text = mFileObject.title
                }
            }
        }
        if (viewer == 2) {
            if (mFileObject!=null && mFileObject.isOfflinePdfAvailable) {
                requireView().findViewById<LinearLayout>(R.id.llSupportedFiles).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.relErrorLayout).visibility =
                    View.GONE
                openFileInSoldeBex()
                manageToolbar(viewer)
            } else {
                getProjectWorkSpaceSettings()
                requireView().findViewById<LinearLayout>(R.id.llSupportedFiles).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.relErrorLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_title).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).text = mFileObject.title
            }
        } else {
            openFileInSoldeBex()
            manageToolbar(viewer)
        }

        addToolBarListener()

        if (viewer == 2) {
            try{
                val handler = Handler()
                handler.postDelayed({
                    if (mFileObject != null && mFileObject.commentMsgId != null && mFileObject.commentMsgId!!.isNotEmpty()) {
                        (parentFragment as CommonFileBaseFragment).viewFileForCommentHighlight(
                            "discussions",
                            mFileObject.commentMsgId
                        )
                        mFileObject.commentMsgId =""
                    }
                }, 900)
            }catch (e:Exception){
                loge(e.message)
            }

        }
    }

    private fun manageToolbar(isFromViewer: Int) {
        when (isFromViewer) {
            1 -> {
                val pdfviewctrl = requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)
                pdfviewctrl.addPageChangeListener(this)
                requireView().findViewById<RelativeLayout>(R.id.rl_toolbar).visibility = View.GONE
                pdfviewctrl.addPageChangeListener(this)
            }
            0 -> {
                requireView().findViewById<ImageView>(R.id.img_edit).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_consolidate).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_open_edit).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_save).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.add_markup).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_redaction).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_open_review).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_discussion).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_attachment).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_eye).visibility = View.GONE
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.img_edit).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_pan).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_consolidate).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_open_edit).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_save).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.add_markup).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_redaction).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_open_review).visibility = View.VISIBLE
                val isUserOnline = CommonUtilities.isUserOnline(context)
                if (!isUserOnline && workSpaceSettingData?.enableCommentReview == true) {
                    requireView().findViewById<ImageView>(R.id.img_discussion).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.img_discussion).visibility =
                        View.VISIBLE
                }
                requireView().findViewById<ImageView>(R.id.img_attachment).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_eye).visibility = View.VISIBLE
                enableAnnotTools(false)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                val value = CommonUtilities.dpToPx(4)
                val bottomMargin = if (activity?.resources?.getBoolean(R.bool.isDualPane)!!) {
                    CommonUtilities.dpToPx(4)
                } else {
                    CommonUtilities.dpToPx(120)
                }
                params.setMargins(value, value, value, bottomMargin)
                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).layoutParams = params
            }
        }
    }

    private fun addToolBarListener() {
        requireView().findViewById<ImageView>(R.id.img_save).isEnabled = false
        requireView().findViewById<ImageView>(R.id.img_eye).setOnClickListener {
            if (!isEditStarted) {
                toggleEye(mIsEyeOn)
            }
        }

        requireView().findViewById<ImageView>(R.id.img_edit).setOnClickListener {
            if (mFileObject.isAvailableInQuality) {
                CommonUtilities.showAlertDialog(
                    activity,
                    activity?.resources!!.getString(R.string.app_name),
                    getString(R.string.err_msg_file_from_quality_associated)
                )
            } else {
                mAnnotationToolbar.show()
                requireView().findViewById<RelativeLayout>(R.id.rl_toolbar).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_redaction)
                    .setBackgroundColor(resources.getColor(R.color.transparent))
                requireView().findViewById<ImageView>(R.id.img_pan)
                    .setBackgroundColor(resources.getColor(R.color.transparent))
            }
        }

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.img_rotate_l).setOnClickListener {
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).rotateCounterClockwise()
            try {
                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).updatePageLayout()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        requireView().findViewById<ImageView>(R.id.add_markup).setOnClickListener {
            if (mFileObject.isAvailableInQuality) {
                CommonUtilities.showAlertDialog(
                    activity,
                    activity?.resources!!.getString(R.string.app_name),
                    getString(R.string.err_msg_file_from_quality_associated)
                )
            } else if (isEditStarted) {
                showWarningDialog()
            } else {
                tmpMarkupId = ""
                enableAnnotTools(true)
                mToolManager.annotIds = ""
                requireView().findViewById<ImageView>(R.id.img_eye).setImageResource(R.drawable.ic_eye)
                if (markupSaveFor == saveMarkupForEdit) {
                    for (i in 0 until listMarkListToEdit.size) {
                        if (!mReviewMarkups.contains(listMarkListToEdit[i]))
                            mReviewMarkups.add(listMarkListToEdit[i])
                    }
                }
                markupSaveFor = saveMarkupForOpen
            }

        }

        requireView().findViewById<ImageView>(R.id.img_rotate_r).setOnClickListener {
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).rotateClockwise()
            try {
                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).updatePageLayout()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        requireView().findViewById<ImageView>(R.id.img_redaction).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.img_redaction)
                .setBackgroundColor(resources.getColor(R.color.gray200))

            requireView().findViewById<ImageView>(R.id.img_pan)
                .setBackgroundColor(resources.getColor(R.color.transparent))

            val tool = mToolManager.createTool(
                ToolManager.ToolMode.RECT_REDACTION, mToolManager.tool
            )
            (tool as RectRedactionCreate).setupAnnotProperty(
                activity?.resources?.getColor(R.color.light_red)!!,
                ToolStyleConfig.getInstance().getCustomOpacity(
                    requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).context,
                    4,
                    ""
                ),
                ToolStyleConfig.getInstance().getCustomThickness(
                    requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).context,
                    4,
                    ""
                ), -1, null, null
            )
            mToolManager.setTool(tool)
        }

        requireView().findViewById<ImageView>(R.id.img_pan).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.img_pan)
                .setBackgroundColor(resources.getColor(R.color.gray200))

            requireView().findViewById<ImageView>(R.id.img_redaction)
                .setBackgroundColor(resources.getColor(R.color.transparent))

            val tool = mToolManager.createTool(
                ToolManager.ToolMode.PAN, mToolManager.tool
            )
            (tool as Pan)
            mToolManager.setTool(tool)
        }

        requireView().findViewById<ImageView>(R.id.img_consolidate).setOnClickListener {
            if (mFileObject.isAvailableInQuality) {
                CommonUtilities.showAlertDialog(
                    activity,
                    activity?.resources!!.getString(R.string.app_name),
                    getString(R.string.err_msg_file_from_quality_associated)
                )
            } else if (mMarkupList.size > 0) {
                var flag = false
                for (obj in mReviewMarkups) {
                    if (obj.isChecked) {
                        flag = true
                    }
                }
                if (mReviewMarkups.size > 0 && flag) {
                    isEditStarted = true
                    enableAnnotTools(true)
                    markupSaveFor = saveMarkupForConsolidate
                    tmpMarkupId = System.currentTimeMillis().toString()
                    activity?.let { it.saveToSharePref(KEY_TEMPID, tmpMarkupId!!) }
                    requireView().findViewById<ImageView>(R.id.img_save).isEnabled = true
                }
                loge("Markpid$tmpMarkupId")
            }
        }

        requireView().findViewById<ImageView>(R.id.img_open_edit).setOnClickListener {
            if (mFileObject.isAvailableInQuality) {
                CommonUtilities.showAlertDialog(
                    activity,
                    activity?.resources!!.getString(R.string.app_name),
                    getString(R.string.err_msg_file_from_quality_associated)
                )
            } else if (mMarkupList.size > 0) {
                dialogOpenedFor = OpenForEdit
                openMarkupListDialog(
                    listMarkListToEdit,
                    getString(R.string.title_selectmarkup_edit),
                    true
                )
            }
        }

        requireView().findViewById<ImageView>(R.id.img_open_review).setOnClickListener {
            if (mMarkupList.size > 0) {
                dialogOpenedFor = OpenForReview
                openMarkupListDialog(
                    mReviewMarkups,
                    getString(R.string.title_selectmarkup_review),
                    false
                )
            }
        }

        requireView().findViewById<ImageView>(R.id.img_save).setOnClickListener {
            if (mFileObject.isAvailableInQuality) {
                CommonUtilities.showAlertDialog(
                    activity,
                    activity?.resources!!.getString(R.string.app_name),
                    getString(R.string.err_msg_file_from_quality_associated)
                )
            } else {
                requireView().findViewById<ImageView>(R.id.img_redaction)
                    .setBackgroundColor(resources.getColor(R.color.transparent))
                try {
                    (mToolManager.tool as Tool).onClose()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (markupSaveFor == saveMarkupForEdit) {
                    requireView().findViewById<ImageView>(R.id.img_save).isEnabled = false
                    saveXdfFile(requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).doc, tmpMarkupName ?: "")
                } else if (markupSaveFor == saveMarkupForConsolidate) {
                    val progressBar = (activity as BaseActivity).showProgressBar(null)
                    try {
                        requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).docLock(true) {
                            getAllAnnotDataToConsolidate()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    progressBar?.visibility = View.GONE
                    showDialogAndSaveMarkup()
                } else {
                    requireView().findViewById<ImageView>(R.id.img_open_review).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.img_open_edit).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.img_consolidate).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.img_eye).setColorFilter(
                        ContextCompat.getColor(
                            context!!, R.color.gray850
                        ), PorterDuff.Mode.MULTIPLY
                    )

                    if (mListAddedAnnot.size > 0) {
                        showDialogAndSaveMarkup()
                    }
                }
            }

        }


        requireView().findViewById<ImageView>(R.id.img_discussion).setOnClickListener {
            (parentFragment as CommonFileBaseFragment).viewFileForDiscussionOrAttachment("discussions")
        }

        requireView().findViewById<ImageView>(R.id.img_attachment).setOnClickListener {
            (parentFragment as CommonFileBaseFragment).viewFileForDiscussionOrAttachment("ASSOC_ATTACH")
        }

        requireView().findViewById<MaterialButton>(R.id.btnOpenFile).setOnClickListener {
            openFileInNativeApp(
                mFileObject
            )
        }

    }

    private fun toggleEye(isEnable: Boolean) {
        if (isEnable) {
            mIsEyeOn = false
            val markups = mutableListOf<MarkupVO>()
            markups.addAll(mReviewMarkups)
            markups.addAll(listMarkListToEdit)
            showMarkUpData(markups, true)
            requireView().findViewById<ImageView>(R.id.img_open_review).isEnabled = true
            requireView().findViewById<ImageView>(R.id.img_open_edit).isEnabled = true
            requireView().findViewById<ImageView>(R.id.img_consolidate).isEnabled = true
            requireView().findViewById<ImageView>(R.id.img_eye).setImageResource(R.drawable.ic_eye)
        } else {
            requireView().findViewById<ImageView>(R.id.img_eye)
                .setImageResource(R.drawable.ic_eye_off)
            requireView().findViewById<ImageView>(R.id.img_open_review).isEnabled = false
            requireView().findViewById<ImageView>(R.id.img_open_edit).isEnabled = false
            requireView().findViewById<ImageView>(R.id.img_consolidate).isEnabled = false
            hideAllEyeAnnotation()
            mIsEyeOn = true
            updatePdfViewCtrl()
        }
    }

    private fun enableAnnotTools(isEnable: Boolean) {
        if (isEnable) {
            requireView().findViewById<ImageView>(R.id.img_edit).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_redaction).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_consolidate).isEnabled = false
            requireView().findViewById<ImageView>(R.id.add_markup).isEnabled = false
            requireView().findViewById<ImageView>(R.id.img_eye).isEnabled = false
        } else {
            requireView().findViewById<ImageView>(R.id.img_edit).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_redaction).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_consolidate).isEnabled = true
            requireView().findViewById<ImageView>(R.id.add_markup).isEnabled = true
            requireView().findViewById<ImageView>(R.id.img_eye).isEnabled = true
        }
    }


    internal fun showDialogAndSaveMarkup() {
        val dialog = activity?.let { activity ->
            SaveMarkupDialog(
                activity
            )
        }
        dialog?.let {
            try {
                val checkCreateCommentPref = workSpaceSettingData?.checkCreateCommentPref ?: -1
                dialog.showCustomDialog("Save Markup", checkCreateCommentPref, { markupName, isFromscratchToOpenComment ->
                    requireView().findViewById<ImageView>(R.id.img_save).isEnabled = false
                    saveOrOpenDiscussion = isFromscratchToOpenComment
                    var nameExists = false
                    mMarkupList?.let {
                        for (obj in mMarkupList!!) {
                            if (markupName == obj.markup_filename) {
                                nameExists = true
                            }
                        }
                    }
                    if (markupName.isEmpty() || nameExists) {
                        var message = "Invalid MarkupName"
                        if (nameExists) {
                            message = "MarkupName Already Exists"
                        }

                        this.activity?.let { activity ->
                            activity.showToast(
                                message, Toast.LENGTH_LONG
                            )
                        }

                    } else {
                        requireView().findViewById<ImageView>(R.id.img_save).isEnabled = false
                        saveXdfFile(
                            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).doc,
                            markupName
                        )
                        dialog.dismiss()
                        if (requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl) != null && activity != null) {
                            CommonUtilities.hideKeyboard(
                                activity as Activity,
                                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)
                            )
                        }

                    }
                })

            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    fun setRotatePage(isRotateRight: Boolean) {
        if (isRotateRight) {
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).rotateClockwise()
        } else {
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).rotateCounterClockwise()
        }
        try {
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).updatePageLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun changePage(page: Int, fromFrag: Int) {
        if (fromFrag != comparePAgeIndex) {
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).removePageChangeListener(this)
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).currentPage = page
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).addPageChangeListener(this)
        }
    }

    private fun openMarkupListDialog(
        markupList: MutableList<MarkupVO>,
        dialogTitle: String,
        isForEdit: Boolean
    ) {
        if (isEditStarted) {
            showWarningDialog()
        } else {
            val dialog = activity?.let { ReviewMarkupDialog(it) }
            if (isForEdit) {
                dialog?.showEditDialog(
                    dialogTitle,
                    markupList,
                    okEvent = { markupVO, isCleared ->
                        startEditMode(isCleared)
                    })

            } else {
                dialog?.showCustomDialog(
                    dialogTitle, markupList, okEvent = {
                        showReviewDialogChanges(it)
                    }
                )
            }
        }
    }

    private fun startEditMode(isCleared: Boolean,isFromConsolidateSave:Boolean=false,isFromSave:Boolean=false) {
        var selectedMarkup: MarkupVO? = null
        for (i in 0 until listMarkListToEdit.size) {
            if (listMarkListToEdit[i].isChecked) {
                selectedMarkup = listMarkListToEdit[i]
                mReviewMarkups.remove(listMarkListToEdit[i])
            } else {
                if (!mReviewMarkups.contains(listMarkListToEdit[i])) {
                    mReviewMarkups.add(listMarkListToEdit[i])
                }
            }
        }
        if (!isCleared) {
            if (selectedMarkup != null) {
                showEditDialogChanges(selectedMarkup,isFromConsolidateSave,isFromSave)
                requireView().findViewById<ImageView>(R.id.img_eye).isEnabled = false
                requireView().findViewById<ImageView>(R.id.img_edit).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_redaction).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_consolidate).isEnabled = false
                requireView().findViewById<ImageView>(R.id.img_eye).isEnabled = false
            }
        } else {
            requireView().findViewById<ImageView>(R.id.img_eye).isEnabled = true
            mToolManager.annotIds = ""
            enableAnnotTools(false)
            updatePdfViewCtrl()
            for (markupVO in listMarkListToEdit) {
                markupVO.isChecked = false
            }
            showMarkUpData(mReviewMarkups, true)
        }

    }

    private fun showEditDialogChanges(
        selectedMarkup: MarkupVO?,
        isFromConsolidateSave: Boolean=false,
        isFromSave: Boolean=false
    ) {
        loge("selectedMArkup" + selectedMarkup?.markup_id + ":" + selectedMarkup?.markup_filename)
        if (!isFromConsolidateSave) {
            val markupList: MutableList<MarkupVO> = mutableListOf()
            markupList.addAll(listMarkListToEdit)
            markupList.addAll(mReviewMarkups)
            showMarkUpData(markupList, isFromSave)
        } else {
            hideAllMarkup(requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).currentPage)
            updatePdfViewCtrl()
            showMarkUpData(mutableListOf(selectedMarkup!!), isFromSave)
        }
        selectedMarkup?.let {
            markupSaveFor = saveMarkupForEdit
            tmpMarkupId = selectedMarkup.markup_id
            tmpMarkupName = selectedMarkup.markup_filename
            val annoteIdList: List<String> =
                Gson().fromJson(selectedMarkup.markupData, object : TypeToken<List<String>>() {}.type)
            for (i in 0 until annoteIdList.size) {
                mToolManager.annotIds = mToolManager.annotIds + annoteIdList[i] + ","
            }
        }
    }

    private fun showReviewDialogChanges(list: List<MarkupVO>) {
        val tempList: MutableList<MarkupVO> = mutableListOf()
        tempList.addAll(listMarkListToEdit)
        tempList.addAll(mReviewMarkups)
        for (markupVO in list) {
            if (!markupVO.isChecked) {
                if (!listMarkListToEdit.contains(markupVO)) {
                    listMarkListToEdit.add(markupVO.copy())
                }
            } else {
                if (listMarkListToEdit.contains(markupVO))
                    listMarkListToEdit.remove(markupVO)
            }
        }
        showMarkUpData(tempList)
    }

    // <editor-fold desc="show markup details functions">

    fun showMarkUpData(markupList: List<MarkupVO>, isFromEye: Boolean = false) {
        val updateList = mutableListOf<MarkupVO>()
        for (markupVO in markupList) {
            if (markupVO.isChecked) {
                updateList.add(markupVO)
            }
        }

        val combinedAnnotesIds: MutableList<String> = mutableListOf()
        for (markup in updateList) {
            val annotesList: List<String> =
                Gson().fromJson(markup.markupData, object : TypeToken<List<String>>() {}.type)
            for (anoteId in annotesList) {
                combinedAnnotesIds.add(anoteId)
            }
        }
        try {
            val annotaions = mutableListOf<com.soldebex.pdf.Annot>()
            for (annotId in combinedAnnotesIds) {
                val annot = ViewerUtils.getAnnotById(
                    requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl),
                    annotId,
                    getPageNumberById(annotId)
                )
                if (annot != null) {
                    annotaions.add(annot)
                }
            }
            showAnnotation(annotaions)
            val hashmap = getPageAssociatedHashmap(combinedAnnotesIds)
            val lastPageNo = if (hashmap.size > 0) {
                hashmap.keys.maxOrNull() ?: -1
            } else {
                -1
            }
            if (!isFromEye) {
                val handler = Handler()
                handler.postDelayed({
                    if (lastPageNo != -1)
                        requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)
                            .currentPage = lastPageNo
                }, 500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showAnnotation(annot: List<com.soldebex.pdf.Annot>) {
        try {
            hideAllEyeAnnotation()
            for (a1 in annot) {
                a1.setFlag(com.soldebex.pdf.Annot.e_hidden, false)
                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).showAnnotation(a1)
            }
            updatePdfViewCtrl()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updatePdfViewCtrl() {
        requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).update(true)
    }

    fun hideAllEyeAnnotation() {
        val combinedAnnotesIds: ArrayList<String> = ArrayList()
        try {
            for (markup in mMarkupList) {
                val annotesList: List<String> =
                    Gson().fromJson(markup.markupData, object : TypeToken<List<String>>() {}.type)
                for (anoteId in annotesList) {
                    combinedAnnotesIds.add(anoteId)
                }
            }
            val annotaions = mutableListOf<com.soldebex.pdf.Annot>()
            for (annotId in combinedAnnotesIds) {
                val annot = ViewerUtils.getAnnotById(
                    requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl),
                    annotId,
                    getPageNumberById(annotId)
                )
                if (annot != null) {
                    annotaions.add(annot)
                }
            }

            for (a in annotaions) {
                a.setFlag(com.soldebex.pdf.Annot.e_hidden, true)

                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)?.hideAnnotation(a)
            }
            updatePdfViewCtrl()
        } catch (e: Exception) {
            AdoddleLog.e("error", e.message.toString())
        }
    }

    fun hideAllMarkup(pageNo: Int) {
        val doc = requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).doc
        val annotationList: MutableList<com.soldebex.pdf.Annot> = mutableListOf()
        try {
            val page = doc.getPage(pageNo)
            val annotationCount = page.numAnnots

            for (i in 0 until annotationCount) {
                val a = page.getAnnot(i)
                annotationList.add(a)
            }

            for (a in annotationList) {
                a.setFlag(com.soldebex.pdf.Annot.e_hidden, true)

                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)?.hideAnnotation(a)
            }
        } catch (e: Exception) {
            AdoddleLog.e("error", e.message.toString())
        }
    }

    fun getAllPagesAnnotes() {
        var index = 0
        try {
            while (index != requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).pageCount) {
                index++
                val annotsIds: MutableList<String> = mutableListOf()
                val annot = requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)
                    .getAnnotationsOnPage(index)
                annot?.let {
                    for (an in annot!!) {
                        annotsIds.add(an.uniqueID.asPDFText)
                    }
                }
                hashofPageAssociatedAnnotesId[index] = annotsIds

            }
        } catch (e: Exception) {
            loge(e.message)
        }

    }

    fun getPageNumberById(id: String): Int {
        for ((key, value) in hashofPageAssociatedAnnotesId) {
            for (it in value) {
                if (it == id)
                    return key
            }
        }
        return 0
    }

    private fun getPageAssociatedHashmap(combinedAnnotesIds: List<String>): HashMap<Int, MutableList<String>> {
        val returnHasMap = HashMap<Int, MutableList<String>>()
        for ((key, value) in hashofPageAssociatedAnnotesId) {
            for (markupId in combinedAnnotesIds) {
                for (annotId in value) {
                    if (annotId == markupId) {
                        if (returnHasMap[key] == null) {
                            returnHasMap[key] =
                                mutableListOf()
                        }
                        returnHasMap[key]?.add(annotId)
                    }
                }
            }
        }
        return returnHasMap
    }

    // </editor-fold>


    // <editor-fold desc="SoldeBex related fucntion and code">
    private fun setupAnnotationToolbar() {
        mAnnotationToolbar = requireView().findViewById(R.id.annotationToolbar)
        mAnnotationToolbar.setup(mToolManager, this, this)
        mAnnotationToolbar.setButtonStayDown(PdfViewCtrlSettingsManager.getContinuousAnnotationEdit(activity!!))
        mAnnotationToolbar.close()
    }

    fun getMViewerConfig(): ViewerConfig {
        return mViewerConfig
    }

    private fun openFileInSoldeBex() {
        mToolManager = ToolManagerBuilder.from()
            .setEditInk(true)
            .setOpenToolbar(true)
            .setBuildInPageIndicator(true)
            .setEditFreeTextOnTap(false)
            .setCopyAnnot(false).setInkSmoothing(true).build(
                activity,
                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)
            )
        mToolManager.setSnappingEnabledForMeasurementTools(true)
        mToolManager.setRealTimeAnnotEdit(true)
        mToolManager.setReadOnly(false)
        mToolManager.setCurrentCustomizationMode(customizationModeFor)
        mToolManager.disableToolMode(disabledTools)
        requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).toolManager =
            mToolManager
        mToolManager.setAdvancedAnnotationListener(getAdvanceToolListener())

        mToolManager.setDisableQuickMenu(false)

        requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).pagePresentationMode =
            PDFViewCtrl.PagePresentationMode.SINGLE_VERT

        if (viewer == 2) {
            val author =
                CommonUtilities.getUserID(activity) + "," + CommonUtilities.getUsp().userName
            mToolManager.authorId = author
            mToolManager.authorName = CommonUtilities.getUserID(activity)
        }
        requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).isSaveEnabled = false
        setupAnnotationToolbar()

        file = File(fileUri.path)

        try {
            val fileExtension = FilenameUtils.getExtension(file!!.name)
            when (fileExtension.lowercase()) {
                "pdf" -> {
                    AdoddleLog.e(
                        "filePath",
                        fileUri.toString()
                    )
                    pdfDoc = requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)
                        .openPDFUri(fileUri, "")
                }
                else -> {
                    if (file?.let { Utils.isOfficeDocument(it.absolutePath) }!!) {
                        file?.absolutePath?.let { tryToOpenOfficeDoc(it) }
                    } else {
                        file?.absolutePath?.let { openOtherDocumentType(it) }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (viewer == 2) {
            AdoddleLog.e("PdfFile", annoteFilePath.toString())
            loadAnnotationFile(annoteFilePath)
            addMarkupListener()
            val isNeedToRefresh = CommonUtilities.getPrefBoolean(context,KEY_IS_REFRESH,false)
            if(mMarkupList!!.size==0 || isNeedToRefresh) {
                CommonUtilities.putPrefBoolean(context,KEY_IS_REFRESH,false)
                getMarkupList(loadList)
            }
            getProjectWorkSpaceSettings()
            getAllPagesAnnotes()
            mToolManager.setShowUndoRedo(false)
        } else if (viewer == 1) {
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).rotation = 0F
        }

    }

    private fun getAdvanceToolListener(): ToolManager.AdvancedAnnotationListener {
        return object : ToolManager.AdvancedAnnotationListener {
            override fun fileAttachmentSelected(fileAttachment: FileAttachment?) {
                val activity = activity
                if (activity == null || fileAttachment == null || requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl) == null) {
                    return
                }
                val outputFilePath = ViewerUtils.exportFileAttachment(
                    requireView().findViewById(R.id.pdfviewctrl),
                    fileAttachment,
                    exportDirectory
                )
                    ?: return
                val file = File(outputFilePath)
                val uri = Utils.getUriForFile(activity, file)
                uri?.let { Utils.shareGenericFile(activity, it) }
            }

            override fun fileCreated(
                fileLocation: String?,
                action: ToolManager.AdvancedAnnotationListener.AnnotAction?
            ) {
            }

            override fun newFileSelectedFromTool(dataPath: String?): Boolean {
                return !Utils.isNullOrEmpty(dataPath)
            }

            override fun imageStamperSelected(targetPoint: PointF) {
                mImageCreationMode = ToolManager.ToolMode.STAMPER
                mAnnotTargetPoint = targetPoint
                mOutputFileUri = ViewerUtils.openImageIntent(this@PdfFileControllerFragment)
            }

            override fun imageSignatureSelected(targetPoint: PointF,pageNum:Int, widget: Long?) {
                mImageCreationMode = ToolManager.ToolMode.SIGNATURE
                mAnnotTargetPoint = targetPoint
                mOutputFileUri = ViewerUtils.openImageIntent(this@PdfFileControllerFragment)
            }

            override fun attachFileSelected(targetPoint: PointF) {

            }

            override fun freeTextInlineEditingStarted() {
            }

            override fun freehandStylusUsedFirstTime() {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 10003) {
            // throws if no image tool has requested the image
            mImageCreationMode
            ViewerUtils.createImageStamp(activity, data, requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl), mOutputFileUri, mAnnotTargetPoint)
        }
    }

    private val exportDirectory: File
        get() {
            var outputDirectory = Utils.getExternalDownloadDirectory(requireContext())
            if (!Utils.isNullOrEmpty(mViewerConfig.saveCopyExportPath)) {
                val dir = File(mViewerConfig.saveCopyExportPath)
                if (dir.exists() && dir.isDirectory) {
                    outputDirectory = dir
                }
            }
            return outputDirectory
        }

    override fun onAnnotationToolbarClosed() {
    }

    override fun onAnnotationToolbarShown() {
    }

    override fun onEditDeleteAnnotClick(vId: Int) {
    }

    override fun onShowAnnotationToolbarByShortcut(tool: Int) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mAnnotationToolbar.onConfigurationChanged(newConfig)
        mAnnotationToolbar.setAnnotationToolbarListener(this)
        mAnnotationToolbar.setOnUndoRedoListener { }
    }

    override fun onUndoRedoCalled() {
    }

    private fun tryToOpenOfficeDoc(tag: String) {
        try {
            fileUri = Uri.parse(tag)
            pdfDoc = requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).openNonPDFUri(fileUri, null).doc
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun openOtherDocumentType(tag: String) {
        try {
            fileUri = Uri.parse(tag)
            val docConv =
                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl)
                    .openNonPDFUri(fileUri, null)
            pdfDoc = docConv?.doc
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).addUniversalDocumentConversionListener { state, _ ->
                if (state == PDFViewCtrl.ConversionState.FAILED) {
                    AdoddleLog.e("PDFFilerFragment", "Failed To Convert File")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadAnnotationFile(filePath: String?) {
        val xfdfFile = File(filePath)
        if (xfdfFile.exists()) {
            val fdfDoc =
                FDFDoc.createFromXFDF(filePath)
            pdfDoc?.fdfMerge(fdfDoc)
        }
    }

    @Throws(Exception::class)
    fun deleteAllAnnotations(pdfViewCtrl: PDFViewCtrl) {
        pdfViewCtrl.docLock(true) {
            val pdfDoc = pdfViewCtrl.doc
            val itr: PageIterator = pdfDoc.pageIterator
            while (itr.hasNext()) {
                val page: Page = itr.next()
                var annotationCount = page.numAnnots
                while (annotationCount > 0) {
                    page.annotRemove(0)
                    annotationCount = page.numAnnots
                }
            }
            updatePdfViewCtrl()
        }
    }

    private fun showWarningDialog() {
        activity?.let {
            it.showAlertDialog(
                "Alert Unsaved Changes",
                getString(R.string.msg_markup_unsaved)
            ) { isPositive ->
                if (isPositive) {
                    requireView().findViewById<ImageView>(R.id.img_save).callOnClick()
                }

            }
        }
    }

    /**
     * Method called when a custom view is clicked
     *
     * @param vId the view ID associated with the annotation toolbar
     * @param data any data associated with the click event
     */
    override fun onCustomViewClick(vId: Int, data: Any?) {
        if (vId == R.id.controls_annotation_toolbar_btn_close) {
            mAnnotationToolbar.close()
            requireView().findViewById<RelativeLayout>(R.id.rl_toolbar).visibility = View.VISIBLE
        }
    }

    private fun addMarkupListener() {
        val author =
            CommonUtilities.getUserID(activity) + "," + CommonUtilities.getUsp().userName
        mToolManager.enableAnnotManager(
            author, object : AnnotManager.AnnotationSyncingListener {
                override fun onLocalChange(action: String?, xfdfCommand: String?, xfdfJSON: String?) {
                    isEditStarted = true
                    if (tmpMarkupId == null || tmpMarkupId!!.isBlank()) {
                        tmpMarkupId = System.currentTimeMillis().toString()
                        activity?.let {
                            (activity as Activity).saveToSharePref(KEY_TEMPID, tmpMarkupId!!)
                        }
                    }
                    val annote = Gson().fromJson(xfdfJSON, Annot.ListAnnote::class.java)
                    try {
                        mToolManager.annotIds =
                            mToolManager.annotIds + annote.getAnnots().get(annote.getAnnots().size - 1).id + ","
                        processLocalChangeData(annote.getAnnots().get(annote.getAnnots().size - 1))
                        requireView().findViewById<ImageView>(R.id.img_save).isEnabled = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )

        mToolManager.addAnnotationModificationListener(object :
            ToolManager.AnnotationModificationListener {
            override fun onAnnotationsAdded(p0: MutableMap<com.soldebex.pdf.Annot, Int>?) {
                val annotationInfoList: ArrayList<AnnotationDialogFragment.AnnotationInfo> =
                    ArrayList()
                val textExtractor = TextExtractor()
                p0?.let {
                    for ((key, value) in p0) {
                        if (key != null) {
                            try {
                                val info = AnnotationListUtil.toAnnotationInfo(
                                    key,
                                    requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).doc.getPage(
                                        value
                                    ),
                                    textExtractor
                                )
                                if (info != null) {
                                    annotationInfoList.add(info)
                                }
                            } catch (e: PDFNetException) {
                                AnalyticsHandlerAdapter.getInstance().sendException(e)
                            }
                        }
                    }
                }
            }

            override fun onAnnotationsPreModify(p0: MutableMap<com.soldebex.pdf.Annot, Int>?) {
            }

            override fun onAnnotationsModified(p0: MutableMap<com.soldebex.pdf.Annot, Int>?, p1: Bundle?) {
            }

            override fun annotationsCouldNotBeAdded(p0: String?) {
            }

            override fun onAnnotationsPreRemove(p0: MutableMap<com.soldebex.pdf.Annot, Int>?) {
            }

            override fun onAnnotationsRemoved(p0: MutableMap<com.soldebex.pdf.Annot, Int>?) {
            }

            override fun onAnnotationsRemovedOnPage(p0: Int) {
            }

        })
    }

    internal fun getAllAnnotDataToConsolidate() {
        val annotesIds: ArrayList<String> = ArrayList()
        for (markup in mReviewMarkups) {
            if (markup.isChecked) {
                val annotesList: List<String> =
                    Gson().fromJson(markup.markupData, object : TypeToken<List<String>>() {}.type)
                for (anoteId in annotesList) {
                    annotesIds.add(anoteId)
                }
            }
        }

        val author = CommonUtilities.getUserID(activity) + "," + CommonUtilities.getUsp().userName
        for (id in annotesIds) {
            val tempAnnotesIds: ArrayList<String> = ArrayList()
            tempAnnotesIds.add(id)
            val initialXfdf = AnnotUtils.xfdfCommandExtract(
                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).doc,
                tempAnnotesIds, null, null
            )

            val uniqueId = mToolManager.generateKey()
            val localxfdf = xmlParsing(id, initialXfdf,false,uniqueId)
            if (localxfdf.isEmpty()) {
                continue
            }

            val xfdf =
                XFDF_START + XML_ADD_START + localxfdf + XML_ADD_END + XML_MODIFY_START + XML_MODIFY_END + XML_DELETE_START + XML_DELETE_END + XFDF_END

            val fdfDoc = FDFDoc.createFromXFDF(xfdf)
            requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).doc.fdfMerge(fdfDoc)
            val tempAnnot = ViewerUtils.getAnnotById(
                requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl),
                uniqueId,
                getPageNumberById(uniqueId)
            )
            AnnotUtils.setDateToNow(requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl), tempAnnot)
            loadLocalChangeToDb(uniqueId, "add", author, localxfdf)

        }
    }

    private fun loadLocalChangeToDb(id: String, op: String, author: String, xfdfString: String) {
        val annot = Annot()
        annot.id = id
        annot.op = op
        annot.author = author
        annot.xfdf = xfdfString
        annot.parentId = ""
        processLocalChangeData(annot)
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun xmlParsing(
        annotId: String,
        xfdfCommand: String,
        xfdfOnly:Boolean,
        newId: String
    ): String {
        val dbFactory = DocumentBuilderFactory.newInstance()
        val dBuilder = dbFactory.newDocumentBuilder()
        val doc = dBuilder.parse(InputSource(StringReader(xfdfCommand)))
        doc.documentElement.normalize()

        val list = doc.getElementsByTagName("add")
        for (temp in 0 until list.length) {
            val node = list.item(temp)
            if (node.nodeType.toInt() == 1) {
                val element: Element = node as Element
                val elementListlength = element.childNodes.length - 1
                if (elementListlength >= 0) {
                    for (i in 0..elementListlength) {
                        if (element.childNodes.item(i) != null && element.childNodes.item(i).attributes != null && element.childNodes.item(
                                i
                            ).attributes.length > 0
                        ) {
                            val namedItem = element.childNodes.item(i).attributes.getNamedItem("name")
                            if (namedItem != null && namedItem.nodeValue == annotId) {
                                namedItem.textContent = newId
                                try {
                                    val fontItem = element.childNodes.item(i).attributes.getNamedItem("title")
                                    fontItem.textContent = mToolManager.authorId
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }

                                if(xfdfOnly){
                                    return xmlStringNode(element.childNodes.item(i), true, true)
                                }
                                else{
                                    return xmlStringNodeXfdfOnly(element.childNodes.item(i), true, true)
                                }
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    fun xmlStringNode(node: Node?, omitXmlDeclaration: Boolean, prettyPrint: Boolean): String {
        try {
            node?.normalize()
            val xPath: XPath = XPathFactory.newInstance().newXPath()
            val query = "//text()[normalize-space()='']"
            val nodeList = xPath.evaluate(
                query,
                node,
                XPathConstants.NODESET
            ) as NodeList
            var i = 0
            val length = nodeList.length
            while (i < length) {
                val nodeToRemove = nodeList.item(i)
                nodeToRemove.parentNode.removeChild(nodeToRemove)
                i++
            }
            val transformerFactory = TransformerFactory.newInstance()
            val transformer = transformerFactory.newTransformer()
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
            if (omitXmlDeclaration) {
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
            }
            if (prettyPrint) {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes")
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4")
            }
            val domSource = DOMSource(node)
            val sw = StringWriter()
            val sr = StreamResult(sw)
            transformer.transform(domSource, sr)
            return (XFDF_START+XML_ADD_START + sw + XML_ADD_END + XML_MODIFY_START + XML_MODIFY_END + XML_DELETE_START + XML_DELETE_END + XFDF_END)
        } catch (e: TransformerException) {
            throw RuntimeException(e)
        } catch (e: XPathExpressionException) {
            throw RuntimeException(e)
        }
    }

    fun xmlStringNodeXfdfOnly(node: Node?, omitXmlDeclaration: Boolean, prettyPrint: Boolean): String {
        try {
            node?.normalize()
            val xPath: XPath = XPathFactory.newInstance().newXPath()
            val query = "//text()[normalize-space()='']"
            val nodeList = xPath.evaluate(
                query,
                node,
                XPathConstants.NODESET
            ) as NodeList
            var i = 0
            val length = nodeList.length
            while (i < length) {
                val nodeToRemove = nodeList.item(i)
                nodeToRemove.parentNode.removeChild(nodeToRemove)
                i++
            }
            val transformerFactory = TransformerFactory.newInstance()
            val transformer = transformerFactory.newTransformer()
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
            if (omitXmlDeclaration) {
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
            }
            if (prettyPrint) {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes")
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4")
            }
            val domSource = DOMSource(node)
            val sw = StringWriter()
            val sr = StreamResult(sw)
            transformer.transform(domSource, sr)
            return sw.toString()
        } catch (e: TransformerException) {
            throw RuntimeException(e)
        } catch (e: XPathExpressionException) {
            throw RuntimeException(e)
        }
    }

    private fun processLocalChangeData(annot: Annot?) {
        if (annot!!.op == "remove") {
            annot.xfdf =
                "<id page=\"" + requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).currentPage + "\">" + annot.id + "</id>"
            mListAddedAnnot.remove(annot.id)
        } else {
            mListAddedAnnot.add(annot.id)
        }
        annot.markupId = tmpMarkupId
        saveAnnotationOnLocalChange(annot)
    }

    private fun saveXdfFile(doc: PDFDoc, markupName: String) {
        saveMarkupData(markupName)
        enableAnnotTools(false)
    }

    @Throws(PDFNetException::class)
    private fun processSavedMarkup() {
        val fdfDoc = requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).doc
        val xfdf = fdfDoc.fdfExtract(1).saveAsXFDF()
        isEditStarted = false
        GlobalScope.launch(Dispatchers.Main) {
            AdoddleLog.d("PdfFile", xfdf)
            saveProcessedMarkup(xfdf)
            updatePdfViewCtrl()
        }
    }

    override fun onPause() {
        super.onPause()
        if (requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl) != null) requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).purgeMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cleanMemory()
    }

    fun cleanMemory() {
        // the view is already gone when this runs from onDestroy
        val pdfViewCtrl = view?.findViewById<PDFViewCtrl>(R.id.pdfviewctrl)
        if (pdfViewCtrl != null) {
            mAnnotationToolbar.close()
            pdfViewCtrl.purgeMemoryDueToOOM()
            pdfViewCtrl.destroy()
        }
        if (pdfDoc != null) {
            try {
                pdfDoc!!.close()
            } catch (ignored: Exception) {

            } finally {
                pdfDoc = null
            }
        }
    }

    fun updateChange(data: String, responseVo: ResponseVO) {
        when (responseVo.OPERATION_TYPE) {
            "21", "31" -> {
                workSpaceSettingData = Gson().fromJson(data, WorkspaceSettingTO::class.java)
                if (viewer == 2 && !CommonUtilities.isUserOnline(context) && workSpaceSettingData?.enableCommentReview == true) {
                    requireView().findViewById<ImageView>(R.id.img_discussion).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.img_discussion).visibility =
                        View.VISIBLE
                }
            }

            "19", "29" -> {
                listMarkListToEdit.clear()

                var saveandOpen = false
                showProgressBar(false)
                if(markupSaveFor == saveMarkupForOpen) {
                    val paramdata = responseVo.RESPONSE_DATA.paramdata
                    val map: HashMap<String, Any> = Gson().fromJson(paramdata, object : TypeToken<HashMap<String, Any>>() {}.type)
                    if (workSpaceSettingData?.checkCreateCommentPref == 2) {
                        (parentFragment as CommonFileBaseFragment).viewFileForDiscussionOrAttachment(
                            "discussions"
                        )
                    } else if (workSpaceSettingData?.checkCreateCommentPref == 1) {
                        openCommentSection("discussions", map["markupName"].toString()+"#"+map["markupId"])
                    } else {
                        if (saveOrOpenDiscussion) {
                            saveOrOpenDiscussion =false
                            openCommentSection("discussions", map["markupName"].toString()+"#"+map["markupId"])
                        } else {
                            saveandOpen = true
                        }
                    }
                }
                val keepMarkupMode = markupSaveFor
                processSavedMarkup()
                getAllPagesAnnotes()
                CommonUtilities.putPrefBoolean(context,KEY_IS_REFRESH,!saveandOpen)
                val handler = Handler()
                handler.postDelayed({
                    getMarkupList(if(saveandOpen)saveMarkupForOpen else keepMarkupMode)
                }, 100)

            }

            "12", "24" -> {
                    mMarkupList = Gson().fromJson(data, object : TypeToken<MutableList<MarkupVO>>() {}.type)
                    requireView().findViewById<PDFViewCtrl>(R.id.pdfviewctrl).update(true)
                    if (mIsFromSaveMarkup == saveMarkupForOpen) {
                        requireView().findViewById<ImageView>(R.id.img_eye).isEnabled = false
                        val selectedMarkup: MutableList<MarkupVO> = mutableListOf()
                        for (data in mMarkupList) {
                            if (data.markup_id == mSavedMarkupId) {
                                selectedMarkup.add(data)
                            }
                        }
                        processSimpleSaveMarkup(selectedMarkup)
                    } else if (mIsFromSaveMarkup == saveMarkupForEdit) {
                        requireView().findViewById<ImageView>(R.id.img_eye).isEnabled = true
                        requireView().findViewById<ImageView>(R.id.img_save).isEnabled = false
                        val selectedMarkup: MutableList<MarkupVO> = mutableListOf()
                        for (data in mMarkupList) {
                            if (data.markup_id == mSavedMarkupId) {
                                selectedMarkup.add(data)
                            }
                        }

                        if (selectedMarkup.size > 0 && !mReviewMarkups.contains(selectedMarkup.get(0))) {
                            selectedMarkup[0].isChecked = true
                            mReviewMarkups.add(selectedMarkup[0])
                        }
                        showMarkUpData(
                            mReviewMarkups, true
                        )
                    } else if (mIsFromSaveMarkup == saveMarkupForConsolidate) {
                        for (mrk in mReviewMarkups) {
                            mrk.isChecked = false
                        }
                        val selectedMarkup: MutableList<MarkupVO> = mutableListOf()
                        for (data in mMarkupList) {
                            if (data.markup_id == mSavedMarkupId) {
                                selectedMarkup.add(data)
                            }
                        }
                        processSimpleSaveMarkup(selectedMarkup, true)
                    } else {
                        mReviewMarkups = mMarkupList.toMutableList()
                        showMarkUpData(mReviewMarkups, true)
                    }
                }

        }
    }

    private fun openCommentSection(openfor: String, name: String) {
        (parentFragment as CommonFileBaseFragment).viewFileForOpenCreateComment(
            openfor,
            name
        )
    }

    var saveOrOpenDiscussion: Boolean = false
    private fun processSimpleSaveMarkup(selectedMarkup: MutableList<MarkupVO>, isFromConsolidate: Boolean=false) {
        if (selectedMarkup.size > 0) {
            selectedMarkup[0].isChecked = true
            listMarkListToEdit.add(selectedMarkup[0])
            startEditMode(false,isFromConsolidate,true)
        }
    }

    /**
     * Requests the markup list of the file from the parent fragment
     */
    private fun getMarkupList(isFromsaveMarkup: Int) {
        mIsFromSaveMarkup = isFromsaveMarkup
        (parentFragment as CommonFileBaseFragment).getAllMarkupList(mFileObject.documentId)
    }

    private fun clearMarkupData(markupId: String?) {
        (parentFragment as CommonFileBaseFragment).clearTempData(markupId)
    }


    private fun getProjectWorkSpaceSettings() {
        (parentFragment as CommonFileBaseFragment).getProjectWorkSpaceSetting(mFileObject.projectId)
    }

    internal var tmpMarkupId: String? = null
    internal var tmpMarkupName: String? = ""

    private fun saveAnnotationOnLocalChange(annote: Annot) {
        loge("Markpid:"+tmpMarkupId)
        (parentFragment as CommonFileBaseFragment).saveAnnotationOnLocalChange(annote)
    }

    private fun saveMarkupData(markupName: String) {
        loge("markupid:save:"+tmpMarkupId)
        mSavedMarkupId = tmpMarkupId.toString()
        val markupMap = HashMap<String, String?>()
        markupMap["projectId"] = mFileObject.projectId
        markupMap["documentId"] = mFileObject.documentId
        markupMap["revisionId"] = mFileObject.revisionId
        markupMap["markupId"] = tmpMarkupId ?: ""
        markupMap["markupName"] = markupName
        markupMap["offlineCommentId"] = (System.currentTimeMillis() + 333).toString()
        markupMap["checkCreateCommentPref"] = workSpaceSettingData?.checkCreateCommentPref.toString()
        (parentFragment as CommonFileBaseFragment).saveMarkupData(markupMap)
    }
    // </editor-fold>

    override fun onPageChange(
        oldPage: Int,
        newPage: Int,
        state: PDFViewCtrl.PageChangeState?
    ) {
        try {
            if (oldPage != newPage) {
                if (activity is CompareFileActivity) {
                    (activity as CompareFileActivity).changePage(
                        newPage,
                        comparePAgeIndex
                    )
                }
                updatePdfViewCtrl()
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun showProgressBar(isShow: Boolean) {
        if (isShow) {
            mProgressBar = (activity as BaseActivity).showProgressBar(null)
        } else {
            mProgressBar?.visibility = View.GONE
        }
    }

    fun handleMarkups(markupId: String) {
        val updateList: MutableList<MarkupVO> = mutableListOf()
        for (i in 0 until mReviewMarkups.size) {
            if (mReviewMarkups[i].markup_id == markupId) {
                val mv = mReviewMarkups[i]
                mv.isChecked = true
                mReviewMarkups[i].isChecked = true
                updateList.add(mv)
            } else {
                val mv = mReviewMarkups[i]
                mv.isChecked = false
                mReviewMarkups[i].isChecked = false
                updateList.add(mv)
            }
        }

        if(updateList.isNotEmpty()){
            showReviewDialogChanges(updateList)
        }
    }

    fun openFileInNativeApp(mFileObject: FilesFolderListVO) {
        try {
            val extension = FilenameUtils.getExtension(mFileObject.getUploadFilename())
            var fileName: String? = mFileObject.getDocumentId()!!.split("\$\$").toTypedArray()[0] + "." + extension
            val storageBasePath = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
            val loginUserType = CommonUtilities.getPrefInt(
                activity,
                "loginUserType",
                0
            )
            val userId = CommonUtilities.getLoginVO().getUsp().getUser_id()!!
                .split("\$\$").toTypedArray()[0]
            val projectId =
                mFileObject.getProjectId()!!.split("\$\$").toTypedArray()[0]
            val filepath = "$storageBasePath/$loginUserType" + "_" + "$userId/$projectId/$fileName"
            //Use this file to open in secondary App download option
            val downloadfile = File(filepath)
            if (fileName.equals("undefined", ignoreCase = true)) {
                fileName = null
            }
            if (fileName != null && downloadfile.exists()) {
                val path = downloadfile.absolutePath
                val mineType = FileUtils.getMimeType(File(path))
                val target = Intent(Intent.ACTION_VIEW)
                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                target.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                val fileUriLocal = FileProvider.getUriForFile(
                    activity as Context,
                    "com.fennorio.Adoddle.fileprovider",
                    downloadfile
                )
                // Add all file options (App) to List
                target.setDataAndType(fileUriLocal, mineType)
                val packageManager = activity?.packageManager
                val resInfos = packageManager!!.queryIntentActivities(
                    target,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                val intentList = ArrayList<Intent>()
                for (resolveInfo in resInfos) {
                    val packageName = resolveInfo.activityInfo.packageName
                    activity?.grantUriPermission(
                        packageName,
                        fileUriLocal,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    if ("com.fennorio.Adoddle" != packageName) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setPackage(packageName)
                        intent.setDataAndType(fileUriLocal, mineType)
                        intentList.add(intent)
                    }
                }
                AdoddleLog.d("App Size", intentList.size.toString() + "")
                if (mineType != null && mineType != "" && intentList.size > 0) {
                    val chooserIntent =
                        Intent.createChooser(intentList.removeAt(0), "Open file with")
                    chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        intentList.toTypedArray<Parcelable>()
                    )
                    activity?.startActivity(chooserIntent)
                } else {
                    DialogueHelper.showOkOnlyDialog(
                        activity,
                        activity?.resources?.getString(R.string.app_name),
                        activity?.resources?.getString(R.string.offline_file_not_supported_error)
                    )
                }
                AdoddleLog.d("LOG", "Offline File view")
            } else {
                DialogueHelper.showOkOnlyDialog(
                    activity,
                    activity?.resources?.getString(R.string.app_name),
                    activity?.resources?.getString(R.string.offline_file_not_available)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
