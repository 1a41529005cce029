/*
 * Hosts a Cordova-backed SystemWebView that shows a quality plan page, relays the page's events to
 * native screens, and reports results back by evaluating offlineQualityInspectionCallback in the
 * page. Handlers such as viewForm, viewFile and showFileFormChooserDialog parse a JSON string
 * whose "param" object becomes a QualityPlanEventParametersVO. That parse also sets the current
 * deliverableActivityVO and caches the raw string per deliverableActivityId in
 * deliverableActivityHashMap, which later callbacks reuse as the base of their reply. Work is
 * handed to iQualityPlanBaseOperationListener or to Quality_BO, with this fragment as the listener
 * so replies reach updateChange. When isNeedToDestroyWebView is false the view and web view
 * survive a view teardown, and the next onActivityCreated refreshes the last activity's cell
 * instead of reloading the page.
 */
package com.fennorio.adoddle.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.DashboardActivity
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.cordova.CordovaInterfaceForField
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient
import com.fennorio.adoddle.cordova.webviewclient.CommonWebViewFragment
import com.fennorio.adoddle.cordova.webviewclient.HTML5FormDocumentWebViewClient
import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.fennorio.adoddle.interfaces.ICookieListener
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.interfaces.IQualityPlanBaseOperationListener
import com.fennorio.adoddle.interfaces.IQualityPlanInterceptorListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.manager.PlanManager
import com.fennorio.adoddle.models.DeliverableActivityVO
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.ProjectFormTypeVO
import com.fennorio.adoddle.models.QualityPlanEventParametersVO
import com.fennorio.adoddle.models.QualityPlanListVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.phone.fragments.PhoneBaseQualityFragment
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginEntry
import org.apache.cordova.engine.SystemWebView
import org.apache.cordova.engine.SystemWebViewEngine
import org.json.JSONObject

/**
 * Acts as its own interceptor listener on tablets (see onAttach) and is passed as the listener to
 * the Quality_BO calls below. Upload and offline file replies therefore arrive in updateChange.
 */
class QualityPlanWebViewFragment : CommonWebViewFragment(), ICookieListener, NativeChangeListener, View.OnClickListener, IQualityPlanInterceptorListener {

    /**
     * Set in onCreate from the bundle's "projectId". Because it is lateinit, the file chooser,
     * upload and ChromeClient setup throw if the bundle lacked that key.
     */
    lateinit var projectId: String
    /**
     * When true, onDestroyView destroys the web view and drops mView. Handlers that open another
     * screen (viewForm, viewFile, plan or defect navigation) set it false so the page survives and
     * is reused on return. onActivityCreated sets it back to true.
     */
    var isNeedToDestroyWebView = true
    /**
     * Receives form, file and progress requests. onAttach assigns it only when the parent is a
     * TabletBaseQualityFragment; otherwise it stays null unless set from outside, and every use
     * here is null-guarded.
     */
    var iQualityPlanBaseOperationListener: IQualityPlanBaseOperationListener? = null
    /**
     * Set to this fragment by onAttach, in the same tablet case as the field above.
     */
    var iQualityPlanInterceptorListener: IQualityPlanInterceptorListener? = null
    var mpAttachmentsPaths = HashMap<String, String>()
    var attachedFilePath: String? = null
    /**
     * The stored Cordova interface, passed to the web view client and to ChromeClient.
     */
    var cordovaInterface: CordovaInterfaceForField? = null
    /**
     * Progress bar borrowed from the IDoublePane parent during navigateToPlanView; each
     * PlanManager callback hides it.
     */
    var mProgressBar: ProgressBar? = null
    /**
     * The layout's platform web view. Settings and script evaluation go through it, while page
     * loads go through the Cordova wrapper below.
     */
    private var syswvPhoneWebview: SystemWebView? = null
    private var wvPhoneWebview: CordovaWebView? = null
    /**
     * Form data for the web view client. It may be stored via setFormViewData before the client
     * exists; onViewCreated and onActivityCreated then forward it.
     */
    private var formViewData: String? = null
    private var mHtml5FormDocumentWebViewClient: HTML5FormDocumentWebViewClient? =
        null

    /**
     * Read from the R.bool.isDualPane resource in onAttach. It chooses between the tablet and
     * phone parent in onActionCancel, and on tablets it skips the app bar expansion.
     */
    private var isDualPane: Boolean = false
    /**
     * Guards navigateToPlanView against a second call while a plan request is pending. It is
     * cleared by onError and by every onCreateView.
     */
    private var isNavigateToPlanCall: Boolean = false

    private var currentSelectedPlan: QualityPlanListVO? = null
    /**
     * The activity from the most recently parsed event. Each parse resets it to null first, and so
     * does navigateToPlanView; uploads, views and cell refreshes read it.
     */
    private var deliverableActivityVO: DeliverableActivityVO? = null

    /**
     * True when onCreateView inflated a new view, so onActivityCreated loads the URL. False when a
     * retained view is reused, so only the last activity's cell is refreshed.
     */
    private var isNeedToReloadPlan: Boolean = true
    /**
     * Root view kept across onDestroyView while isNeedToDestroyWebView is false; onCreateView
     * inflates only when it is null.
     */
    var mView: View? = null

    /**
     * Maps deliverableActivityId to the raw event JSON string that last carried it. A later event
     * for the same id overwrites the entry, and this file never removes entries.
     */
    var deliverableActivityHashMap = HashMap<String, String>()


    /**
     * Returns the base-class url, or an empty string when it is null.
     */
    fun getUrl(): String {
        return if (url != null) url!! else ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isDualPane = resources.getBoolean(R.bool.isDualPane)
        // Only a TabletBaseQualityFragment parent wires the listeners, and the cast requires that
        // parent to also implement IQualityPlanBaseOperationListener.
        if (parentFragment is TabletBaseQualityFragment) {
            iQualityPlanBaseOperationListener =
                parentFragment as IQualityPlanBaseOperationListener
            iQualityPlanInterceptorListener = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // projectId stays uninitialised when the bundle or its "projectId" key is missing.
        if (bundle != null) {
            if (bundle!!.getString("projectId") != null) {
                projectId = bundle!!.getString("projectId").toString()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            // On first creation, inflate and configure the web view. On return from a screen that
            // kept the view, the same mView is returned; onDestroyView already detached it, and
            // the page is not reloaded.
            if (mView == null) {
                mView = inflater.inflate(R.layout.fragment_quality_plan_web_view_html, null)
                setLayoutViews(mView)
                isNeedToReloadPlan = true
            } else
                isNeedToReloadPlan = false
            // Re-enables navigateToPlanView whenever a view is handed out, including after a
            // successful navigation away.
            isNavigateToPlanCall = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mView
    }

    private fun setLayoutViews(mView: View?) {
        try {
            // Builds the Cordova host. It reads config.xml preferences and plugins for the
            // activity, adds an AllowlistPlugin entry named "whiteList" that loads on startup, and
            // wraps the layout's SystemWebView in a SystemWebViewEngine and CordovaWebViewImpl.
            cordovaInterface = CordovaInterfaceForField(mActivity!!)
            val parser = ConfigXmlParser()
            parser.parse(mActivity!!)
            // Only the class name is used; the instance exists just to read it.
            val name = AllowlistPlugin(mActivity).javaClass.name
            val pluginEntry = PluginEntry("whiteList", name, true)
            parser.pluginEntries.add(pluginEntry)
            syswvPhoneWebview = mView?.findViewById(R.id.wvHtmlForm) as SystemWebView?

            val engine = SystemWebViewEngine(syswvPhoneWebview)
            wvPhoneWebview = CordovaWebViewImpl(engine)
            // init must run before onActivityCreated calls loadUrl or reads the engine. It
            // receives a newly built CordovaInterfaceForField, separate from the one stored in
            // cordovaInterface.
            wvPhoneWebview!!.init(CordovaInterfaceForField(mActivity!!), parser.pluginEntries, parser.preferences)

            // This static call sets remote debugging for every web view in the process, following
            // the IsWebViewDebugable constant.
            WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable)
            syswvPhoneWebview!!.settings.allowFileAccess = true
            syswvPhoneWebview!!.settings.loadsImagesAutomatically = true
            syswvPhoneWebview!!.settings.javaScriptEnabled = true
            syswvPhoneWebview!!.settings.domStorageEnabled = true
            syswvPhoneWebview!!.settings.builtInZoomControls = false
            syswvPhoneWebview!!.settings.setSupportZoom(true)
            // Cache-first mode is set, but history and cache are cleared right after.
            // clearCache(true) empties the app-wide web view disk cache, so each newly inflated
            // view starts without cached resources.
            syswvPhoneWebview!!.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            syswvPhoneWebview!!.clearHistory()
            syswvPhoneWebview!!.clearCache(true)

            setWebviewLayerType(syswvPhoneWebview!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before onActivityCreated, so on first creation the client is still null and
        // nothing happens. On a reused view it pushes the latest form data and plan to the client
        // built last time.
        if (mHtml5FormDocumentWebViewClient != null) {
            if (formViewData != null)
                mHtml5FormDocumentWebViewClient!!.setFormData(formViewData)
            if (currentSelectedPlan != null)
                mHtml5FormDocumentWebViewClient!!.setCurrentPlan(currentSelectedPlan)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        (mActivity as DashboardActivity). flSynclayout!!.visibility = View.GONE
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        try {
            // findItem returns null when the menu lacks one of these items; the resulting
            // exception is caught and printed.
            menu.findItem(R.id.filterMenuSearch).isVisible = false
            menu.findItem(R.id.menuItemSync).isVisible = false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {

            // On phones, forces the app bar fully open. setExpanded opens it, and a -1000 pixel
            // nested pre-scroll passed to the behaviour takes back any collapsed offset.
            if (!isDualPane) {
                val lActivity = mActivity
                val coordinatorLayout =
                    lActivity!!.findViewById<View>(R.id.myCoordinator) as CoordinatorLayout
                val appbar =
                    lActivity.findViewById<View>(R.id.appBarLayout) as AppBarLayout
                appbar.setExpanded(true, true)
                val params = appbar.getLayoutParams() as CoordinatorLayout.LayoutParams

                val behavior = params
                    .behavior as AppBarLayout.Behavior?
                val result = IntArray(2)
                if (mView != null && behavior != null) {
                    behavior.onNestedPreScroll(
                        coordinatorLayout,
                        appbar,
                        mView!!,
                        0,
                        -1000,
                        result
                    )

                }
            }
            // For a fresh view, load the page. For a reused view the page is still loaded, so only
            // the last opened activity's cell is sent back; that call does nothing unless the
            // activity has a revision or form id.
            if (isNeedToReloadPlan) {
                onReloadView()
            } else
                updateCellOnCloseFormOrFile()

            // A new client is built on every pass, even for a reused view, and replaces the
            // previous one. It gets this fragment in three listener roles plus the fragment
            // bundle.
            mHtml5FormDocumentWebViewClient = HTML5FormDocumentWebViewClient(
                wvPhoneWebview!!.engine as SystemWebViewEngine,
                parentFragment,
                cordovaInterface,
                wvPhoneWebview,
                mActivity,
                this,
                this,
                bundle,
                this
            )
            mHtml5FormDocumentWebViewClient!!.setFormData(formViewData)
            if (currentSelectedPlan != null)
                mHtml5FormDocumentWebViewClient!!.setCurrentPlan(currentSelectedPlan)
            syswvPhoneWebview!!.webViewClient = mHtml5FormDocumentWebViewClient
            mHtml5FormDocumentWebViewClient!!.setmContext(context)
            // Exposes this fragment to page scripts under the name "Field". On API 17 and later,
            // scripts can reach only methods annotated with @JavascriptInterface.
            syswvPhoneWebview!!.addJavascriptInterface(this, "Field")
            // ChromeClient, configured with projectId, is installed only when the native file
            // chooser is enabled. Otherwise the web view keeps the chrome client the engine set
            // up.
            if (ApplicationStore.isUsingNativeFileChooser()) {
                val mConfig = HashMap<String, String>()
                mConfig["projectId"] = projectId
                syswvPhoneWebview!!.webChromeClient =
                    ChromeClient(
                        wvPhoneWebview!!.engine as SystemWebViewEngine,
                        this.cordovaInterface,
                        mActivity,
                        parentFragment,
                        mConfig
                    )
            }
            // Resets the flag after any earlier navigation cleared it, so the next teardown
            // destroys the web view unless another handler clears it again.
            isNeedToDestroyWebView = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Completion and both spellings of cancel all end in onActionCancel.
     */
    override fun onActionCompleted() {
        onActionCancle()
    }

    override fun onActionCancle() {
        onActionCancel()
    }

    override fun onActionCancel() {
        // for tablet:
        if (isDualPane) {
            if (parentFragment is TabletBaseQualityFragment) {
                (parentFragment as TabletBaseQualityFragment).onActionCancle()
                // also remove any newly attached files
                if (CommonUtilities.isUserOnline(mActivity))
                    CommonUtilities.removeAttachmentFiles((parentFragment as TabletBaseQualityFragment).strQualityId)
            }
        } else {
            if (parentFragment is PhoneBaseQualityFragment<*>)
                (parentFragment as PhoneBaseQualityFragment<*>).onActionCancle()
        }
    }

    override fun onCookieSet(baseUrl: String) {
        // Refreshes both session cookies for the given base URL; setCookie below does the same.
        setASessionId(baseUrl)
        setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM)
    }

    protected fun checkAndOpenFileChooser(isAllowMultiple: Boolean) {
        val config = HashMap<String, String>()
        config["projectId"] = projectId
        // Opens the shared chooser with custom camera for the parent fragment, with projectId in
        // the config and the multiple-selection flag passed through.
        CommonUtilities.showFileChooserWithCustomCamera(
            null,
            parentFragment, isAllowMultiple, false, config
        )
    }

    override fun checkAndOpenFileChooser(isAllowMultiple: Boolean?) {
        // Forwards to the Boolean version; a null argument throws on the !! operator.
        checkAndOpenFileChooser(isAllowMultiple!!)
    }

    override fun showFileFormChooserDialog(eventParamData: String?, type: Int?) {
        try {
            /*
            for file activity:
            1.project id--String
            2.activity id-- "id"
            3.activity name--"name",
            4.form type id"formTypeId",
            5.parent doc id"//parentDocId",
            6.document Id"docId",
            7.document Name"docName",
            8.dcId"dcId": "5"

            {'param':{
                'projectId': '5',
                'activityId': '45607243',
                'associatedFormStatusId': '41',
                'deliverableActivity': {
                    'documentName': 'AA.jpg',
                    'documentId': '649357373',
                    'itemName': 'file',
                    'archiveStatus': '3.1',
                    'associatedFormFolderId': '351435985',
                    'associatedFormStatusId': '41',
                    'siteFolderPath': 'Type A',
                    'associatedFormId': '0',
                    'msgId': '45607243',
                    'deliverableActivityName': 'Combine file web view',
                    'folderId': '351408416',
                    'id': '45607243',
                    'isShowData': 'true',
                    'planId': '347530127',
                    'name': 'Combine file web view',
                    'formTypeId': '0',
                    'associatedFormData': '',
                    'status': 'Not Started',
                    'formStatusId': '40',
                    'deliverableActivityId': '45607243',
                    'activityTypeName': 'file'
                },
                'location': {
                    'siteLocationId': '346523244',
                    'siteLocationName': 'all',
                    'parentId': '0',
                    'actualName': 'all',
                    'locationId': '346523244'
                },
                'planId': '347530127',
                'dcId': 5,
                'activity': {
                    'templateTypeId': 0,
                    'totalCount': 1,
                    'completedCount': 0,
                    'actualActivityName': 'Document.pdf',
                    'isLinkedActivity': 'false',
                    'updatedByUser': '',
                    'slCount': 0,
                    'docName': 'Document.pdf',
                    'docId': '649411635',
                    'activityName': 'Combine file web view',
                    'tawCount': 0,
                    'activityTypeName': 'file',
                    'siteLocationCode': '.all',
                    'id': '45607243',
                    'planId': '347530127',
                    'activityTypeId': '3',
                    'updatedOn': '',
                    'activityTypeCode': 'file',
                    's_cript': '',
                    'formTypeId': '0',
                    'value': '',
                    'status': 'Not Started',
                    'formStatusId': '40',
                    'dl_b_data': ''
                }
            }
        }
            * */
            val mQualityPlanEventParametersVO =
                getQualityPlanEventParameterVOFromParamData(eventParamData)
            // Parsing also refreshes deliverableActivityVO, so this check passes only when the
            // event's param carries a deliverableActivity. Parse failures and any exception are
            // swallowed.
            if (mQualityPlanEventParametersVO != null && deliverableActivityVO != null) {
                // Type 1 opens the file chooser. Any other value, including null, opens the create
                // form chooser with projectId. Without a listener, as on phones, nothing happens.
                if (type != null && type == 1) {
                    if (iQualityPlanBaseOperationListener != null) {
                        iQualityPlanBaseOperationListener!!.showFileChooserDialog(
                            mQualityPlanEventParametersVO
                        )
                    }
                } else {
                    if (iQualityPlanBaseOperationListener != null) {
                        iQualityPlanBaseOperationListener!!.showCreateFormChooserDialog(
                            mQualityPlanEventParametersVO,
                            projectId
                        )
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    override fun IsCreateWebViewOpen(): Boolean {
        // True when the Cordova view exists and the platform web view is VISIBLE.
        return (wvPhoneWebview != null && syswvPhoneWebview!!.visibility == View.VISIBLE)
    }

    override fun onClick(view: View) {
    }

    override fun onDownLoadLinkClick(downloadParams: HashMap<*, *>?) {

    }

    override fun onDownloadFileClick(selectedAttachment: String) {

    }

    override fun onDownloadInternalAttachmentFileClick(fileName: String) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {

            // Empties the old container, which detaches mView, so a later onCreateView can return
            // it without the "child already has a parent" error.
            if (mView != null) {
                if (mView!!.parent != null) {
                    (mView!!.parent as ViewGroup).removeAllViews()
                }
            }
            super.onDestroyView()
            // Only when the flag is set: destroy the web view through CommonUtilities and drop
            // mView, so the next onCreateView inflates a new one. When the flag is cleared, mView
            // and the web view survive for reuse.
            if (isNeedToDestroyWebView) {
                if (mHtml5FormDocumentWebViewClient != null && syswvPhoneWebview != null && wvPhoneWebview != null) {
                    CommonUtilities.destroyWebView(
                        wvPhoneWebview,
                        syswvPhoneWebview,
                        mHtml5FormDocumentWebViewClient
                    )
                }
                wvPhoneWebview!!.clearHistory()
                wvPhoneWebview!!.clearCache(true)
                mView = null
            }
        } catch (e: Exception) {
        }

    }

    override fun passWebviewHtmlData(data: String, isSaveAsDraft: Boolean, replyData: JSONObject) {

    }

    fun passOfflineAttachedFiles(offlineAttachmentFilePaths: String?) {
        // Uploads one offline file path for the current activity. It needs a non-null path and a
        // parsed deliverableActivityVO; otherwise nothing happens.
        if (offlineAttachmentFilePaths != null && deliverableActivityVO != null) {
            // Invalid names are not uploaded. The dialogue lists just the file name, for example
            // report.pdf for the path /storage/x/report.pdf.
            if (FileUtils.isValidFileName(offlineAttachmentFilePaths)) {
                // The dialog opened here is dismissed in updateChange's "14" branch. Both steps
                // act only when iQualityPlanBaseOperationListener is set.
                showProgressDialog()   // show the progress bar until the files are processed to upload
                // add the path in list and call to upload
                val attachmentFilePath = java.util.ArrayList<String>()
                attachmentFilePath.add(offlineAttachmentFilePaths)
                val hashMap = HashMap<String, Any>()
                hashMap["projectId"] = projectId
                // Calling toString on a null id yields the text "null", so missing folder, plan or
                // activity ids are sent as that string.
                hashMap["folderId"] = deliverableActivityVO?.folderIdFromActivity.toString()
                hashMap["planId"] = currentSelectedPlan?.planId.toString()
                hashMap["deliverableActivityId"] = deliverableActivityVO?.deliverableActivityId.toString()
                hashMap["isWorkspace"] = "0"
                hashMap["executeFor"] = "simpleUpload"
                hashMap["filePaths"] = attachmentFilePath
                hashMap["loadDataFromServer"] = true
                hashMap["isFromExtention"] = "1"
                hashMap["isMac"] = 0
                // The reply returns to this fragment. updateChange's "14" branch reads
                // deliverableActivityId from the reply's param data, the same key sent here.
                Quality_BO.uploadFiles(this, hashMap, true)
            } else {
                try { // show error for invalid files
                    val lInvalidFiles = java.util.ArrayList<String>()
                    lInvalidFiles.add(File(offlineAttachmentFilePaths).name)
                    DialogueHelper.showInvalidUploadFileDialogue(mActivity, lInvalidFiles)
                } catch (ignore: java.lang.Exception) {
                }
            }
        }
    }

    override fun removeAttachMentfromform(optString: String) {

    }

    override fun showProgressBar(reqParam: RequestVO): ProgressBar? {
        return null
    }

    override fun setChatIconEnabled(chatEnabled: Boolean) {

    }

    override fun setAssociateIconEnable(enable: Boolean) {

    }

    override fun viewCreateAttachmentOnline(attachedfileName: String?) {

    }

    override fun setCookie(baseUrl: String) {
        setASessionId(baseUrl)
        setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM)
    }

    override fun updateChange(responseData: String, responseVO: ResponseVO) {
        // Handles replies only for business category "11", and switches to the UI thread, which
        // evaluateJavascript and the dialogs need.
        AdoddleLog.i("LOG", "Response Data || $responseData")
        val mCategory = responseVO.getBUSINESS_CATEGORY()
        mActivity!!.runOnUiThread {
            if (mCategory == "11") {
                when (responseVO.getOPERATION_TYPE()) {
                    "14" -> {
                        try {
                            // CODE is compared with the Double 200.0, so only an exact 200 passes.
                            if (responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                                val paramsData = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                                if (paramsData.has("deliverableActivityId")) {
                                    val deliverableActivityId = paramsData["deliverableActivityId"].toString()
                                    updateDeliverableActivityCell(deliverableActivityId)
                                }
                            }
                        } catch (e: Exception) {
                        }
                        dismissProgressDialog()
                    }
                    "42" -> {
                        try {
                            if (responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                                // An empty body or "[]" skips the view; otherwise only element 0
                                // of the array is used.
                                if (responseData.isNotEmpty() && responseData != "[]") {
                                    val mAttachmentAsFileFolderVOS = Gson().fromJson<Array<FilesFolderListVO>>(
                                        responseData,
                                        object : TypeToken<Array<FilesFolderListVO>>() {

                                        }.type
                                    )
                                    iQualityPlanBaseOperationListener?.onViewFile(mAttachmentAsFileFolderVOS?.get(0))
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        dismissProgressDialog()
                    }
                }
            }
        }
    }

    fun setFormViewData(formViewData: String?) {
        // Stored for the web view client; may be called before the view exists.
        this.formViewData = formViewData
    }

    fun setCurrentPlan(currentSelectedPlan: QualityPlanListVO?) {
        // Stored for the web view client; its planId also goes into upload requests.
        this.currentSelectedPlan = currentSelectedPlan
    }

    fun onReloadView() {
        if (CommonUtilities.isUserOnline(mActivity)) {
            wvPhoneWebview!!.loadUrl(url)
        } else {
            // load offline url
            wvPhoneWebview!!.loadUrl("file:///" + url)
        }
    }

    /**
     * Returns null when the string is not JSON or lacks "param"; otherwise it returns the
     * Gson-mapped VO. As side effects it clears deliverableActivityVO, then sets it from the VO's
     * deliverableActivity and stores the whole original string under that activity's
     * deliverableActivityId, replacing any earlier entry.
     */
    fun getQualityPlanEventParameterVOFromParamData(eventParamData: String?): QualityPlanEventParametersVO? {
        var mQualityPlanEventParametersVO: QualityPlanEventParametersVO? = null
        deliverableActivityVO = null
        try {
            val paramsObj = JSONObject(eventParamData)
            if (paramsObj.has("param")) {
                mQualityPlanEventParametersVO = Gson().fromJson(paramsObj["param"].toString(), QualityPlanEventParametersVO::class.java)
            } else
                return null
        } catch (e: java.lang.Exception) {
            return null
        }
        try {
            // With no deliverableActivity, the VO is returned at once: deliverableActivityVO stays
            // null and nothing is cached.
            deliverableActivityVO = mQualityPlanEventParametersVO?.deliverableActivity ?: return mQualityPlanEventParametersVO

            val deliverableActivityId = deliverableActivityVO!!.deliverableActivityId
            // The cached value is the full event text, with "param" at top level, which later
            // callbacks extend with "data".
            deliverableActivityHashMap[deliverableActivityId] = eventParamData!!
        } catch (e: java.lang.Exception) {

        }
        return mQualityPlanEventParametersVO
    }


    /**
     * Opens the plan view for the location in mParamsMap, at most once per pending request. The
     * map is converted to JSON and back into a QualityPlanEventParametersVO. The bundle then
     * carries the project, dcId, the location's siteFolderId, offline mode and is_from_quality to
     * PlanManager.
     */
    override fun navigateToPlanView(mParamsMap: HashMap<String, Any?>) {
        // After this, updateCellOnCloseFormOrFile, the parameterless cell refresh and
        // passOfflineAttachedFiles do nothing until another event is parsed.
        deliverableActivityVO = null
        if (!isNavigateToPlanCall) {
            if (mParamsMap.containsKey("location")) { // check if the params have a location
                // get the QualityPlanEventParametersVO object
                isNavigateToPlanCall = true
                val mQualityPlanEventParametersVO = Gson().fromJson(
                    Gson().toJson(mParamsMap),
                    QualityPlanEventParametersVO::class.java
                )
                val bundle = Bundle()
                bundle.putString("project_id", mQualityPlanEventParametersVO.projectId)
                bundle.putInt("dcId", mQualityPlanEventParametersVO.dcId)
                bundle.putString(
                    "folderId",
                    mQualityPlanEventParametersVO.location.siteFolderId
                )
                bundle.putBoolean("isOfflineMode", mQualityPlanEventParametersVO.isOfflineMode)
                // flag to tell, we are calling plan from quality
                bundle.putBoolean("is_from_quality", true)
                // show the progress bar till we get the site canvas list
                mProgressBar =
                    (parentFragment as IDoublePane).showRightProgressBar(null)
                mProgressBar?.visibility = View.VISIBLE
                AdoddleLog.e("Bundle=", "==$bundle")
                val mPlanManager = PlanManager(activity, object : PlanManager.IPlanActionListener {
                    override fun onClickPlanView(
                        mBundle: Bundle,
                        mProjectFormTypeVOs: ArrayList<ProjectFormTypeVO>,
                        mPropertyList: HashMap<String, String>
                    ) {
                        if (mProgressBar != null) mProgressBar?.visibility =
                            View.GONE
                        // navigate to plan view
                        if (parentFragment == null) return
                        // Here isNeedToDestroyWebView is cleared only for a
                        // CommonAppDefectBaseFragment parent. If the activity is a
                        // DashboardActivity, the header is set to the localized snagging string
                        // before handing over the plan data.
                        if (parentFragment is CommonAppDefectBaseFragment) {
                            // call back to common app_defect_base fragment , that we need to open plan view
                            isNeedToDestroyWebView = false
                            if (mActivity != null && mActivity is DashboardActivity) {
                                (mActivity as DashboardActivity)
                                    .setHeaderTitle(
                                        NavigationSlideMenuHelper.getLocalizedString(
                                            mActivity as DashboardActivity,
                                            R.string.snagging
                                        )
                                    )
                            }
                            (parentFragment as CommonAppDefectBaseFragment)
                                .openPlanViewFromAppWebView(
                                    mBundle,
                                    mProjectFormTypeVOs,
                                    mPropertyList
                                )
                        }
                    }

                    override fun onClickDefectListing(
                        mPropertyList: HashMap<String, String>,
                        sortedProjectFormTypeVOForListing: ArrayList<ProjectFormTypeVO>
                    ) {
                        if (mProgressBar != null)
                            mProgressBar!!.visibility = View.GONE
                        // navigate to defect listing screen
                        if (parentFragment == null) return
                        // The flag is cleared before the parent check, so the web view is kept
                        // even if the parent is of another type.
                        isNeedToDestroyWebView = false
                        if (parentFragment is CommonAppDefectBaseFragment) {
                            (parentFragment as CommonAppDefectBaseFragment)
                                .navigateTodefectFormListingfromQuality(
                                    mPropertyList,
                                    sortedProjectFormTypeVOForListing
                                )
                        }
                    }

                    override fun onError(responseVO: ResponseVO) {
                        // Only failure re-allows navigation right away. After success the guard
                        // stays set until onCreateView runs again.
                        isNavigateToPlanCall = false
                        if (mProgressBar != null) mProgressBar?.visibility =
                            View.GONE
                    }
                })
                mPlanManager.openPlanViewFromQuality(bundle)
            }
        }

    }

    /**
     * Sends the chosen form back to the page. The cached event JSON for the activity gets a "data"
     * member holding the Gson form of mFormDetailsVO, replacing any existing "data", and goes to
     * offlineQualityInspectionCallback. Nothing is sent when the activity was never cached.
     */
    fun onAssociateFormClick(
        mFormDetailsVO: FormDetailsVO,
        mQualityPlanEventParametersVO: QualityPlanEventParametersVO,
        type: Int?
    ) {
        //{"param":{"projectId":"5","dcId":5,"temp":0},"data":{"associateFormId":1}}
        try {
            val paramdataStr =
                deliverableActivityHashMap[mQualityPlanEventParametersVO.deliverableActivity.deliverableActivityId]
            if (paramdataStr != null && paramdataStr.isNotEmpty()) {
                val callBackObj = JSONObject(paramdataStr)
                callBackObj.put("data", JSONObject(Gson().toJson(mFormDetailsVO)))
                callJavascriptCallback(callBackObj)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Same as the form overload, with the chosen FilesFolderListVO serialised into "data".
     */
    fun onAssociateFormClick(
        mfileFolderListVO: FilesFolderListVO,
        mQualityPlanEventParametersVO: QualityPlanEventParametersVO,
        type: Int?
    ) {
        //{"param":{"projectId":"5","dcId":5,"temp":0},"data":{"associateFormId":1}}
        try {
            val paramdataStr =
                deliverableActivityHashMap[mQualityPlanEventParametersVO.deliverableActivity.deliverableActivityId]
            if (paramdataStr != null && paramdataStr.isNotEmpty()) {
                val callBackObj = JSONObject(paramdataStr)
                callBackObj.put("data", JSONObject(Gson().toJson(mfileFolderListVO)))
                callJavascriptCallback(callBackObj)
            }
        } catch (e: java.lang.Exception) {
        }
    }


    /**
     * Refreshes the page cell after an upload, but only if deliverableActivityId is cached. It
     * first tries updateCellOnCloseFormOrFile, which works from the current deliverableActivityVO
     * rather than the passed id. Only if that sends nothing is the cached JSON for the id replayed
     * unchanged.
     */
    fun updateDeliverableActivityCell(deliverableActivityId: String) {
        try {
            if (deliverableActivityHashMap.isNotEmpty() && deliverableActivityHashMap[deliverableActivityId] != null) {
                if (updateCellOnCloseFormOrFile()) {
                    // we have update in javascript form for offline form,so we dont need to update again
                    return
                }
                callJavascriptCallback(JSONObject(deliverableActivityHashMap[deliverableActivityId]))
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Replays the cached event JSON of the current deliverableActivityVO without adding "data".
     */
    fun updateDeliverableActivityCell() {
        try {
            if (deliverableActivityHashMap.isNotEmpty() && deliverableActivityVO != null) {
                if (deliverableActivityHashMap[deliverableActivityVO!!.deliverableActivityId] != null) {
                    val paramdataStr = deliverableActivityHashMap[deliverableActivityVO!!.deliverableActivityId]
                    callJavascriptCallback(JSONObject(paramdataStr))
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Reports the current activity's association to the page and returns whether anything was
     * sent. It reparses "param" from the cached JSON. A non-empty associateRevId other than "0"
     * becomes data.revisionId; failing that, such an associateFormId becomes data.formId;
     * otherwise it returns false. Example: associateRevId "0" with associateFormId "77" sends
     * {"param":{...},"data":{"formId":"77"}}.
     */
    fun updateCellOnCloseFormOrFile() : Boolean {
        try {
            if (deliverableActivityHashMap.isNotEmpty() && deliverableActivityVO != null) {
                if (deliverableActivityHashMap[deliverableActivityVO!!.deliverableActivityId] != null) {
                    val paramdataStr = deliverableActivityHashMap[deliverableActivityVO!!.deliverableActivityId]
                    val callBackObj = JSONObject(paramdataStr)
                    // param is read back as text and reparsed, then stored again as an object by
                    // the put below.
                    if (callBackObj?.has("param")!!) {
                        val param = callBackObj?.getString("param");
                        val params = JSONObject(param)
                        val mQualityPlanEventParametersVO = Gson().fromJson(params.toString(),
                                QualityPlanEventParametersVO::class.java)
                        if (mQualityPlanEventParametersVO?.deliverableActivity != null) {
                            // This local shadows the field and holds the copy parsed from the
                            // cached string.
                            val deliverableActivityVO = mQualityPlanEventParametersVO.deliverableActivity
                            val data = JSONObject()
                            if (mQualityPlanEventParametersVO.deliverableActivity.associateRevId != null &&
                                    mQualityPlanEventParametersVO.deliverableActivity.associateRevId.isNotEmpty() &&
                                    mQualityPlanEventParametersVO.deliverableActivity.associateRevId != "0") {
                                data.put("revisionId",deliverableActivityVO.associateRevId)
                            }else if (mQualityPlanEventParametersVO.deliverableActivity.associateFormId != null &&
                                    mQualityPlanEventParametersVO.deliverableActivity.associateFormId.isNotEmpty() &&
                                    mQualityPlanEventParametersVO.deliverableActivity.associateFormId != "0") {
                                data.put("formId", deliverableActivityVO.associateFormId)
                            } else {
                                return false
                            }
                            callBackObj.put("param",params)
                            callBackObj.put("data", data)
                            callJavascriptCallback(callBackObj)
                            return true
                        }
                    }

                }
            }
        }catch (e : java.lang.Exception){}
        return false
    }

    /**
     * Calls offlineQualityInspectionCallback with the JSON text pasted in directly, since a JSON
     * object is a valid script literal. For example, {"data":{"formId":"77"}} becomes
     * offlineQualityInspectionCallback({"data":{"formId":"77"}});. evaluateJavascript must run on
     * the UI thread, and the result is ignored.
     */
    fun callJavascriptCallback(callBackObj: JSONObject){
        try {
            Log.d("updateCellJson", "Data:" + callBackObj.toString())
            if (syswvPhoneWebview != null) {
                syswvPhoneWebview!!.evaluateJavascript("offlineQualityInspectionCallback(" + callBackObj.toString() + ");"
                ) { }
            }
        }catch (e : java.lang.Exception){
            e.printStackTrace()
        }
    }

    override fun viewForm(eventParamData: String?) {
        //open form view screen
        try {
            /*
            for file activity:
            1.project id--String
            2.activity id-- "id"
            3.activity name--"name",
            4.form type id"formTypeId",
            5.parent doc id"//parentDocId",
            6.document Id"docId",
            7.document Name"docName",
            8.dcId"dcId": "5"

           {'param':{
               'projectId': '5',
               'activityId': '45607244',
               'associatedFormStatusId': '41',
               'associatedFormId': '2505455260',
               'locationName': '/',
               'deliverableActivity': {
                   'archiveStatus': '3.1',
                   'canCreateForm': 'true',
                   'displayRevisionName': '-',
                   'siteFolderPath': 'Type B',
                   'itemName': 'form',
                   'associatedFormStatusName': 'Draft',
                   'revisionName': '',
                   'associatedFormId': '2505455260',
                   'msgId': '45607244',
                   'deliverableActivityName': 'SPPPP',
                   'folderId': '351408416',
                   'id': '45607244',
                   'isShowData': 'true',
                   'planId': '347500331',
                   'name': 'SPPPP',
                   'associatedFormStatusId': '41',
                   'instanceGroupId': '2505455238',
                   'associatedFormData': 'testing',
                   'status': 'Not Started',
                   'formStatusId': '40',
                   'deliverableActivityId': '45607244',
                   'activityTypeName': 'form'
                  },
              'location': {
                   'siteLocationId': '346523244',
                   'siteLocationName': 'all',
                   'parentId': '0',
                   'actualName': 'all',
                   'locationId': '346523244'
                 },
                'planId': '347500331',
                'dcId': 5,
                'activity': {
                    'templateTypeId': 0,
                    'totalCount': 2,
                    'completedCount': 0,
                    'tawCount': 0,
                    'siteLocationCode': 'all',
                    'activityName': 'SPPPP',
                    'id': '45607244',
                    'planId': '347500331',
                    'activityTypeId': '1',
                    'formTypeCode': 'FT0005',
                    'activityTypeCode': 'frm',
                    'formTypeName': 'Type A',
                    'slCount': 1,
                    's_cript': 'lib/org/akin.js|',
                    'formTypeId': '348570337',
                    'value': 'var dataProvider=new ASITE.DataIO();\\r\\nvar language = "en";\\r\\n$("body").localize();\\r\\nvar project_id = ASITE.query_string.find("project_id");\\r\\nvar formType = ASITE.query_string.find("templatetype");\\r\\n\\r\\nvar strGTE = dataProvider.callWSJson(\'SRWebServices\',\'GTESiteActivity\');\\r\\nvar strActivity = dataProvider.callWSJson(\'SRWebServices\',\'GetSiteActivity\');\\r\\nvar strFormVer = dataProvider.callWSJson(\'SRWebServices\',\'GetFormVersion\');\\r\\nvar strUGR = dataProvider.callWSJson(\'SRWebServices\',\'GetUserGroup\');\\r\\nvar strTeamUsers = dataProvider.callWSJson(\'SRWebServices\',\'GetTeamUsers\');\\r\\nvar groupId = \'\';\\r\\n\\r\\nfunction onFormLoad(){\\r\\n  var objData = JSON.parse(strActivity.DATA_SET).recordset;\\r\\n  $(\"#lblForm\").text(objData[0].FORM_NO);\\r\\n\\r\\n  var objDataTeam = JSON.parse(strTeamUsers.DATA_SET).recordset;\\r\\n  FormHelper.renderLOV(\"#drpInspection\", objDataTeam, \'username\', \'full_name\');\\r\\n}\\r\\n\\r\\nfunction saveData(){\\r\\n  var dateTimeLocal = FormHelper.getDateTimeLocal();\\r\\n  var ArrData = [];\\r\\n  var inspectionId = $(\"#drpInspection\").val();\\r\\n  var qsParams = ASITE.query_string.all();\\r\\n  var fn=\'./ssisute/SiteActivity.exe \';   \\r\\n  var cmdStr= qsParams[\'activity_id\']+\';instanceId;\'+inspectionId;\\r\\n  ASITE.Native.exec(fn,cmdStr);\\r\\n  //ArrData.push(FormHelper.dataObj(\"form_data_values\", \"SUCCESS\", FormHelper.getDateTimeLocal()));\\r\\n\\r\\n  //document.location.href = AFORMS.createJSONObj(ArrData);\\r\\n}',
                    'siteLocationId': '346523244',
                    'siteLocationName': 'all',
                    'formTypeCode': 'f52d343c81ce6d8bb51a6a88a',
                    'status': 'Not Started',
                    'formStatusId': '40',
                    'dl_b_data': '',
                    'formTypeName': 'Type A'
                  }
                 }
            }*/
            val mQualityPlanEventParametersVO =
                getQualityPlanEventParameterVOFromParamData(eventParamData)
            // Requires a deliverableActivity in the param. The form details combine that activity
            // with the event's location and activity, a fixed tabId of 3, and the activity's
            // template_type_id for both template fields. activity must be present because it is
            // read without a safe call; any failure is swallowed.
            if (deliverableActivityVO != null) {
                val mFormDetailsVO = FormDetailsVO()
                mFormDetailsVO.projectId = mQualityPlanEventParametersVO!!.projectId
                mFormDetailsVO.msgId = deliverableActivityVO?.msgId
                // A null appTypeId becomes the text "null" through toString.
                mFormDetailsVO.appTypeId = deliverableActivityVO?.appTypeId.toString()
                mFormDetailsVO.dcId = mQualityPlanEventParametersVO.dcId
                mFormDetailsVO.folderId = deliverableActivityVO?.folderId
                mFormDetailsVO.formId = deliverableActivityVO?.associateFormId
                mFormDetailsVO.formTypeId = deliverableActivityVO?.formTypeId
                mFormDetailsVO.tabId = 3
                mFormDetailsVO.appBuilderId = deliverableActivityVO?.appBuilderCode
                mFormDetailsVO.locationId = mQualityPlanEventParametersVO.location?.siteLocationId
                mFormDetailsVO.instanceGroupId = deliverableActivityVO?.instanceGroupId
                mFormDetailsVO.code = mQualityPlanEventParametersVO.activity?.formTypeCode
                mFormDetailsVO.formTypeName =
                    mQualityPlanEventParametersVO.activity?.formTypeName
                mFormDetailsVO.templateType =
                    mQualityPlanEventParametersVO.activity.template_type_id
                mFormDetailsVO.template_type_id =
                    mQualityPlanEventParametersVO.activity.template_type_id
                mFormDetailsVO.planId = mQualityPlanEventParametersVO.planId
                mFormDetailsVO.deliverableActivityId = deliverableActivityVO?.deliverableActivityId
                // Keeps the page alive while the native form screen is shown.
                isNeedToDestroyWebView = false
                if (iQualityPlanBaseOperationListener != null) {
                    iQualityPlanBaseOperationListener!!.onViewForm(mFormDetailsVO)
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun viewFile(eventParamData: String?) {
        //open file view screen
        try {
            /*
            for file activity:
            1.project id--String
            2.activity id-- "id"
            3.activity name--"name",
            4.form type id"formTypeId",
            5.parent doc id"//parentDocId",
            6.document Id"docId",
            7.document Name"docName",
            8.dcId"dcId": "5"

            {'param':{
                'projectId': '5',
                'activityId': '45607243',
                'associatedFormStatusId': '41',
                'deliverableActivity': {
                    'documentName': 'AA.jpg',
                    'documentId': '649357373',
                    'itemName': 'file',
                    'archiveStatus': '3.1',
                    'associatedFormFolderId': '351435985',
                    'associatedFormStatusId': '41',
                    'siteFolderPath': 'Type A',
                    'associatedFormId': '0',
                    'msgId': '45607243',
                    'deliverableActivityName': 'Combine file web view',
                    'folderId': '351408416',
                    'id': '45607243',
                    'isShowData': 'true',
                    'planId': '347530127',
                    'name': 'Combine file web view',
                    'formTypeId': '0',
                    'associatedFormData': '',
                    'status': 'Not Started',
                    'formStatusId': '40',
                    'deliverableActivityId': '45607243',
                    'activityTypeName': 'file'
                },
                'location': {
                    'siteLocationId': '346523244',
                    'siteLocationName': 'all',
                    'parentId': '0',
                    'actualName': 'all',
                    'locationId': '346523244'
                },
                'planId': '347530127',
                'dcId': 5,
                'activity': {
                    'templateTypeId': 0,
                    'totalCount': 1,
                    'completedCount': 0,
                    'actualActivityName': 'Document.pdf',
                    'isLinkedActivity': 'false',
                    'updatedByUser': '',
                    'slCount': 0,
                    'docName': 'Document.pdf',
                    'docId': '649411635',
                    'activityName': 'Combine file web view',
                    'tawCount': 0,
                    'activityTypeName': 'file',
                    'siteLocationCode': '.all',
                    'id': '45607243',
                    'planId': '347530127',
                    'activityTypeId': '3',
                    'updatedOn': '',
                    'activityTypeCode': 'file',
                    's_cript': '',
                    'formTypeId': '0',
                    'value': '',
                    'status': 'Not Started',
                    'formStatusId': '40',
                    'dl_b_data': ''
                }
            }
        }
            * */
            val mQualityPlanEventParametersVO =
                getQualityPlanEventParameterVOFromParamData(eventParamData)
            // Requires a parsed deliverableActivity, and keeps the web view in both branches.
            // Online, a FilesFolderListVO is built from dcId, projectId, folderId and
            // associateRevId and opened at once. Offline, Quality_BO is asked for the file by
            // revisionId, projectId and documentId, and updateChange's "42" branch opens the first
            // returned entry.
            if (deliverableActivityVO != null) {
                isNeedToDestroyWebView = false
                if (CommonUtilities.isUserOnline(activity)) {
                    val fileFolderListVO = FilesFolderListVO()
                    fileFolderListVO.dcId = mQualityPlanEventParametersVO!!.dcId
                    fileFolderListVO.projectId = mQualityPlanEventParametersVO.projectId
                    fileFolderListVO.folderId = deliverableActivityVO?.folderId
                    fileFolderListVO.setRevisionId(deliverableActivityVO?.associateRevId)
                    if (iQualityPlanBaseOperationListener != null) {
                        iQualityPlanBaseOperationListener!!.onViewFile(fileFolderListVO)
                    }
                } else {
                    val requestDataHashMap = HashMap<String, String?>()
                    requestDataHashMap["revisionId"] = deliverableActivityVO?.associateRevId
                    requestDataHashMap["projectId"] = mQualityPlanEventParametersVO!!.projectId
                    requestDataHashMap["documentId"]= deliverableActivityVO?.documentId

                    Quality_BO.getFileFolderVO(this, requestDataHashMap, true)
                }
            }
        } catch (e: Exception) {
            // Parse and lookup failures are printed, and no screen opens.
            e.printStackTrace()
        }

    }


    /**
     * The progress helpers delegate to the listener and do nothing when it is null.
     */
    private fun showProgressDialog() {
        if (iQualityPlanBaseOperationListener != null)
            iQualityPlanBaseOperationListener!!.showProgressDialog()
    }

    private fun dismissProgressDialog() {
        if (iQualityPlanBaseOperationListener != null)
            iQualityPlanBaseOperationListener!!.dismissProgressDialog()
    }

    override fun getType(): Int {
        return 21
    }


}
