/*
 * Shows a paged, searchable list of documents for one project and optional folder, and hands the
 * row the user picks back through an IAssociationCallBack. onCreate reads projectId and folderId
 * from the arguments, and onActivityCreated sends the first-page request through
 * getAssociateFileListing to Quality_BO.getCombinedFilesFolderData, with this fragment as the
 * listener. Every answer comes back into updateChange, which parses plain or text-search JSON into
 * FilesFolderCombineVO and then either appends a page or replaces the list and adapter. Reaching
 * the list end calls loadData for the next page, and submitting a search resends page one with a
 * summary-text filter built by contentFilterString. The host must call setAssociationListener
 * before the Associate or Cancel buttons are pressed.
 */
package com.fennorio.adoddle.fragment.tablet

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment

import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.DashboardActivity
import com.fennorio.adoddle.adapter.tablet.Associate_FileList_Adapter
import com.fennorio.adoddle.event.FilterVisibilityEvent
import com.fennorio.adoddle.event.ProjectFilterEvent
import com.fennorio.adoddle.filter.pojo.FilterData
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.IAssociationCallBack
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.interfaces.OnFileListItemClickListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.AFileContentFilterJSONObject
import com.fennorio.adoddle.models.CompleteFilteredDataLoading
import com.fennorio.adoddle.models.FilesFolderCombineVO
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.QualityPlanEventParametersVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.Tablet.TabletCustomListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FileAssociationFragment : Fragment(), NativeChangeListener, TabletCustomListView.EndlessListener,
    View.OnClickListener, OnFileListItemClickListener {

    /**
     * Root view cached across onCreateView calls: it is inflated only while null, so a recreated
     * view reuses the same widgets and list.
     */
    private var mView: View? = null
    private var lvFiles: TabletCustomListView?=null
    /**
     * Set in onAttach; used for toasts, keyboard hiding and resource lookups.
     */
    private var mActivity: Activity?=null
    var projectId: String?=null
    private var tvFolderTitle: TextView?=null
    private var ivMaximize: ImageView?=null
    private var btnAssociate: Button?=null
    private var btnCancel: Button?=null
    private var searchViewForms: SearchView? = null
    private var tvPaging: TextView?=null
    private var tvDefaultMessage: TextView?=null
    /**
     * Assigned only through setEventDataFromBase; as a lateinit it throws
     * UninitializedPropertyAccessException if read before that call.
     */
    lateinit var eventData: QualityPlanEventParametersVO
    /**
     * Last row reported by onFileListItemClick; while it is null, the Associate button shows a
     * toast instead of closing.
     */
    private var selectedFileDetailsVO: FilesFolderListVO?=null
    /**
     * Read only in onCreateView to prefill the paging label; no code in this class assigns it.
     */
    var totalCount: String? = null
    private var filesFolderCombineVO: FilesFolderCombineVO? = null
    var folderId: String? = null
    private var ivFile: AppCompatImageView?=null
    /**
     * Rows behind the adapter: cleared on refresh, replaced whole by a first-page response, and
     * extended through lvFiles.addNewData on load-more responses.
     */
    private var listFiles: ArrayList<FilesFolderListVO>? = ArrayList()
    var formLoadFooterView: View? = null
    /**
     * Total from the last first-page response's "results-total", kept as text; the load-more path
     * converts it with toInt().
     */
    private var totalRecords: String = "0"
    /**
     * Current search text, where empty means an unfiltered listing; loadData and refreshList reuse
     * it so later pages and reloads keep the same filter.
     */
    var quaryStr: String = ""
    var isWorkspace: String = "1"
    /**
     * Must be set through setAssociationListener before onClick runs, otherwise the lateinit
     * access throws.
     */
    private lateinit var mIAssociationCallBack: IAssociationCallBack
    var adapter: Associate_FileList_Adapter?=null
    /**
     * One-based page index; the start offset is (page - 1) * 25, so page 3 starts at record 50.
     */
    private var _currentPage: Int = 1
    /**
     * Compared with listFiles.size in loadData; nothing in this class changes it from 0.
     */
    private var totalDocs: Long = 0

    fun setEventDataFromBase(qualityPlanEventParametersVO: QualityPlanEventParametersVO) {
        eventData = qualityPlanEventParametersVO
    }

    fun setAssociationListener(associationCallBack: IAssociationCallBack) {
        mIAssociationCallBack = associationCallBack
    }

    /**
     * A context that is not an Activity makes this cast throw ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mActivity = context as Activity
    }

    /**
     * Ids stay null when no arguments were given; setHasOptionsMenu makes onPrepareOptionsMenu run
     * so the two menu items can be hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            projectId = arguments?.getString("projectId")
            folderId = arguments?.getString("folderId")
            setHasOptionsMenu(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the view only once. When rows are already loaded, for example after the view was
     * destroyed and recreated, it attaches a fresh adapter over the kept list.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.associate_fragment_file_list, null)
            try {
                setLayoutViews(mView)
                if (listFiles?.isNotEmpty() == true) {
                    adapter = Associate_FileList_Adapter(activity, listFiles, this, false)
                    lvFiles!!.setUpAdapter(adapter)
                    lvFiles!!.setListener(this)
                }
                // The activity bus reaches the adapter only when the host is DashboardActivity; on
                // a first creation the list is empty, the adapter is still null and this is
                // skipped.
                if (activity is DashboardActivity) {
                    adapter?.setActivityBus((activity as DashboardActivity).acitivtyBus)
                }
                tvFolderTitle!!.setText(getString(R.string.associate_docs))
                // Label reads "shown of total", e.g. "25 of 130", and is set only when totalCount
                // is non-empty and an adapter exists.
                if (totalCount!=null &&totalCount!!.isNotEmpty()&&adapter!=null)tvPaging!!.setText(adapter!!.count.toString() + " of " + totalCount)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return mView
    }

    /**
     * Reloads page one using the caller's map, which it changes in place: it adds the sort keys
     * and paging keys (size 25, page "1", start "0") and sends it with false as the third
     * argument. The rows are cleared first, so the list shows empty until updateChange fills it.
     */
    fun refreshList(paramsMap: HashMap<String, Any?>) {
        _currentPage = 1
        listFiles?.clear()
        adapter?.notifyDataSetChanged()
        setSortingOrder(paramsMap)
        paramsMap["recordBatchSize"] = 25
        paramsMap["currentPage"] = _currentPage.toString()
        paramsMap["recordStartFrom"] = ((_currentPage - 1) * 25).toString()
        Quality_BO.getCombinedFilesFolderData(paramsMap, this, false)
    }

    /**
     * TabletCustomListView calls this when the user scrolls to the end. It advances the page,
     * shows a progress footer, and rebuilds the same request as getAssociateFileListing. It also
     * adds forLoadMoreResponse=true, which the server echoes in PARAMDATA so updateChange appends
     * the batch instead of replacing the list. Page 2 gives recordStartFrom "25".
     */
    override fun loadData(mAdapter: Adapter) {
        val params = HashMap<String, Any?>()
        try {
            AdoddleLog.d("LOG", "Data on load #####################")
            // Stops paging once the row count equals totalDocs.
            if (totalDocs == listFiles!!.size.toLong()) return
            _currentPage =_currentPage + 1
            lvFiles!!.setLoadingView(R.layout.progress_bar_footer)
            params["recordBatchSize"] = 25
            params["currentPage"] = _currentPage.toString()
            params["recordStartFrom"] = ((_currentPage - 1) * 25).toString()
            params!!["projectId"] = projectId
            // A folderId of "0" or an empty one is left out of the request.
            if (!TextUtils.isEmpty(folderId) && !folderId.equals("0", ignoreCase = true)) {
                params!!["folderId"] = folderId!!
            }
            params!!["isWorkspace"] = isWorkspace
            params!!["isJson"] = "true"
            params!!["isFromAndroidApp"] = "true"
            params!!["applicationId"] = "3"
            params!!["isIncludeSubFolder"] = "true"
            params!!["isFolderDataReq"] = "false"
            params!!["isDocumentDataReq"] = "true"
            params!!["indexSearchFields"] = CommonUtilities.getRequiredFilesFields()
            params!!["isOtherDocAttributesReq"] = "true"
            // The flag updateChange reads back to tell a next-page answer from a first-page one.
            params!!["forLoadMoreResponse"] = true
            try {
                val strLen = quaryStr.length
                // Any non-empty query switches to the filter-search request, with fixed filter
                // fields and the jsonData body from contentFilterString; an empty query sends the
                // plain listing action instead.
                if (strLen > 0) {
                    params!!["action_id"] = "705"
                    params!!["filterId"] = -1
                    params!!["filterName"] = -1
                    params!!["collectionType"] = 1
                    params!!["appType"] = 1
                    params!!["listingTypeIds"] = "1,21,32"
                    params!!["subListingTypeIds"] = "1,1,0"
                    params!!["isUnsavedFilter"] = false
                    params!!["isForAssocComms"] = false
                    params!!["selectedProjectIds"] = projectId
                    // Unlike the folderId check above, only emptiness is tested here, so "0" is
                    // passed as the selected folder.
                    if (folderId != null && folderId!!.isNotEmpty())
                        params!!["selectedFolderIds"] = folderId!!
                    else
                        params!!["selectedFolderIds"] = -1
                    val postData = contentFilterString(quaryStr)
                    params!!["jsonData"] = postData
                } else {
                    params!!["action_id"] = "2"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Added last, so newest publishDate first always applies to the page requests.
            setSortingOrder(params)
            Quality_BO.getCombinedFilesFolderData(params, this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the same three sort keys, overwriting any sort values already in the map.
     */
    private fun setSortingOrder(params: HashMap<String, Any?>) {
        params.put("sortField", "publishDate")
        params.put("sortOrder", "desc")
        params.put("sortFieldType", "timestamp")
    }

    /**
     * Binds every widget through safe calls, so a null root leaves every field null. Search is
     * shown and maximize hidden. initSearchView must run after searchViewForms is bound.
     */
    private fun setLayoutViews(mView: View?) {
        lvFiles = mView?.findViewById(R.id.lvFormsList)
        tvFolderTitle = mView?.findViewById(R.id.tvFolderTitle)
        tvPaging = mView?.findViewById(R.id.tvPaging)
        tvDefaultMessage = mView?.findViewById(R.id.tvDefaultMessage)
        btnAssociate = mView?.findViewById(R.id.btnAssociate)
        btnCancel = mView?.findViewById(R.id.cancelbutton)
        ivMaximize = mView?.findViewById(com.fennorio.Adoddle.R.id.ivMaximize)
        searchViewForms = mView?.findViewById(R.id.searchViewForms)
        ivFile = mView?.findViewById(R.id.ivFile)
        searchViewForms?.visibility = View.VISIBLE
        ivMaximize?.visibility = View.GONE
        btnAssociate?.setOnClickListener(this)
        btnCancel?.setOnClickListener(this)
        initSearchView()

    }

    /**
     * Expanding the search hides the title row and stretches the SearchView to full width. Closing
     * it restores the width, clears the text, hides the keyboard and reloads the unfiltered list.
     * The tag is true while a submitted search's results are showing, so a close reloads only when
     * a search was actually run.
     */
    private fun initSearchView() {

        searchViewForms?.setOnSearchClickListener {
            showHideTitle(View.GONE)
            val param1 = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            searchViewForms?.layoutParams = param1
        }

        searchViewForms?.setOnCloseListener {
            showHideTitle(View.VISIBLE)
            val param1 = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            searchViewForms?.layoutParams = param1
            // Passing false clears the text without submitting it as a query.
            searchViewForms!!.setQuery("", false)
            searchViewForms!!.clearFocus()
            CommonUtilities.hideKeyboard(mActivity!!, searchViewForms)
            if (searchViewForms?.tag != null) {
                if (searchViewForms?.tag == true) {
                    searchViewForms?.tag = false
                    getAssociateFileListing(true, "")
                }
            }
            // Returning false leaves SearchView's default close behaviour in place.
            false
        }
        searchViewForms!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                searchViewForms!!.clearFocus()
                // Only queries longer than one character are sent; a single character is ignored
                // but still clears focus.
                if (query != null && query.length > 1) {
                    searchViewForms?.tag = true
                    getAssociateFileListing(true, query.toString())
                }
                return true
            }

            // Typing alone sends nothing; a request is made only on submit.
            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }
        })


    }

    /**
     * Applies one visibility to the title, paging label and file icon together.
     */
    private fun showHideTitle(view: Int) {
        tvFolderTitle?.visibility = view
        tvPaging?.visibility = view
        ivFile?.visibility = view

    }

    /**
     * Listener callback for every listing request in this class. Views are touched only inside
     * runOnUiThread. An empty or "{}" result does nothing, and "error_data" removes the footer.
     * Otherwise the request parameters echoed in PARAMDATA are decoded into params, and their
     * flags pick between the append path and the replace path. Any exception, such as params being
     * null, is caught below and the screen is left as it was.
     */
    override fun updateChange(result: String, responseVO: ResponseVO) {
        try {
            requireActivity().runOnUiThread {
                try {
                    AdoddleLog.d("LOG", "results || $result")
                    if (result.length > 0 && !result.equals("{}", ignoreCase = true)) {
                        if (result.equals("error_data", ignoreCase = true)) {

                            lvFiles!!.removeFooterview()
                        } else {
                            val params =
                                Gson().fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), HashMap::class.java) as HashMap<String, Any?>?
                            if (result.contains("filterData")) {
                                val filterJSONObject = Gson().fromJson<AFileContentFilterJSONObject>(
                                    result,
                                    object : TypeToken<AFileContentFilterJSONObject>() {

                                    }.type
                                )

                                val documentCommonAttributes = HashMap<String, String>()
                                documentCommonAttributes.put(
                                    "results-total",
                                    filterJSONObject?.filterData!!.totalDocs.toString()
                                )
                                documentCommonAttributes.put(
                                    "results",
                                    filterJSONObject.filterData!!.recordBatchSize.toString()
                                )

                                filesFolderCombineVO = FilesFolderCombineVO()
                                filesFolderCombineVO!!.documentData =
                                    filterJSONObject?.filterData?.data as ArrayList<FilesFolderListVO>?
                                filesFolderCombineVO!!.documentCommonAttributes =
                                    documentCommonAttributes

                            } else {
                                filesFolderCombineVO = Gson().fromJson(
                                    result,
                                    FilesFolderCombineVO::class.java
                                )
                            }
                            // A missing document list becomes an empty one, so the rest of the
                            // code handles no data as an empty batch.
                            if (filesFolderCombineVO?.documentData == null) {
                                filesFolderCombineVO?.documentData = ArrayList<FilesFolderListVO>()
                            }
                            if (filesFolderCombineVO?.documentData != null) {
                                // The no-data message shows only when the new batch and the rows
                                // already shown are both empty.
                                if (filesFolderCombineVO?.getDocumentData().isNullOrEmpty() && listFiles.isNullOrEmpty()) {
                                    if (isAdded() && !isDetached()) {
                                        tvDefaultMessage!!.visibility = View.VISIBLE
                                        tvDefaultMessage!!.text = mActivity!!.resources.getString(R.string.data_not_available_message);
                                    }
                                }

                                // Next-page answer: a non-empty batch is appended with the total
                                // kept from the first page, and an empty one just drops the
                                // footer. With a total of 130, after two pages the label reads "50
                                // of 130".
                                if (params!!["forLoadMoreResponse"] != null && params["forLoadMoreResponse"] as Boolean) {
                                    val filesFolderData: MutableList<FilesFolderListVO> = filesFolderCombineVO!!.getDocumentData()
                                    if (!filesFolderData.isEmpty()) {
                                        lvFiles?.addNewData(
                                            filesFolderData,
                                            this.totalRecords.toInt()
                                        )
                                    } else {
                                        lvFiles?.removeFooterview(this.totalRecords.toInt())
                                    }
                                    if (adapter != null) adapter?.notifyDataSetChanged()
                                    if (tvPaging != null) tvPaging!!.text =
                                        adapter?.count.toString() + " of " + totalRecords

                                } else {

                                    val documentCommonAttributes: HashMap<String, String>? =
                                        filesFolderCombineVO?.getDocumentCommonAttributes()
                                    // A missing attribute makes toString() give "null", which the
                                    // load-more path's toInt() cannot parse.
                                    totalRecords = documentCommonAttributes?.get("results-total").toString()

                                    // With forPullToResponse set and rows already shown, only the
                                    // label is updated; the existing rows are kept.
                                    if (listFiles != null
                                        && !listFiles!!.isEmpty() && params["forPullToResponse"] != null && params["forPullToResponse"] as Boolean
                                    ) {
                                        if (adapter != null) AdoddleLog.e(
                                            "LOG",
                                            "Update List with Pull to refresh || "
                                                    + filesFolderCombineVO?.getDocumentData()?.size
                                        )
                                        if (tvPaging != null) tvPaging!!.text =
                                            adapter?.count.toString() + " of " + totalRecords
                                    } else {
                                        // First-page answer: the parsed list becomes the data, and
                                        // a new adapter and end-of-list listener are attached, so
                                        // later scrolling goes through loadData.
                                        listFiles = filesFolderCombineVO?.getDocumentData()
                                        if (listFiles != null) {
                                            adapter =
                                                Associate_FileList_Adapter(
                                                    mActivity,
                                                    listFiles,
                                                    this,
                                                    false
                                                )
                                            lvFiles?.setUpAdapter(adapter)
                                            lvFiles?.setListener(this)
                                            if (tvPaging != null) tvPaging!!.text =
                                                adapter?.count.toString() + " of " + totalRecords
                                            lvFiles?.setLoadmore(false)
                                            tvDefaultMessage!!.visibility = View.GONE
                                            // An empty replacement list brings the no-data message
                                            // back, after the line above had hidden it.
                                            if (listFiles != null && listFiles!!.isEmpty()) {
                                                if (isAdded() && !isDetached()) {
                                                    tvDefaultMessage!!.visibility = View.VISIBLE
                                                    tvDefaultMessage!!.text = resources.getString(R.string.data_not_available_message);
                                                }
                                            }

                                        } else if (isAdded() && !isDetached()) {
                                            tvPaging!!.text = "0 of 0"
                                            tvDefaultMessage!!.visibility = View.VISIBLE
                                            tvDefaultMessage!!.text =resources.getString(R.string.data_not_available_message);
                                        }
                                    }
                                }
                            }
                            // Posted after every parsed answer, for first pages and next pages
                            // alike; not posted for empty, "{}" or "error_data" results.
                            EventBus.getDefault().post(CompleteFilteredDataLoading())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The parent fragment must implement IDoublePane; without a parent, or with another parent
     * type, the cast throws.
     */
    override fun showProgressBar(req: RequestVO): ProgressBar {
        return (parentFragment as IDoublePane).showRightProgressBar(req)
    }


    override fun onResume() {
        super.onResume()
        // Posted on every resume, not only the first.
        EventBus.getDefault().post(FilterVisibilityEvent(true))
    }

    /**
     * Runs after onCreateView, so lvFiles and the other views are bound before the first answer
     * reaches updateChange.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getAssociateFileListing(true)
    }

    /**
     * findItem returns null when an id is not in the menu; the setVisible call then throws, and
     * the catch below skips the remaining item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        try {
            menu.findItem(R.id.filterMenuSearch).setVisible(false)
            menu.findItem(R.id.menuItemSync).setVisible(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

  /**
   * Builds the page-one request and stores the query in the field first, so later pages and
   * refreshes use the same filter. Paging starts at record 0 with 25 rows per page, and the call
   * passes true as its third argument, where the page methods pass false.
   */
  private fun getAssociateFileListing(isLoadingRequired: Boolean, quaryStr: String = "") {
        val params = HashMap<String, Any?>()
      this.quaryStr=quaryStr
        params!!["projectId"] = projectId
        if (!TextUtils.isEmpty(folderId) && !folderId.equals("0", ignoreCase = true)) {
            params!!["folderId"] = folderId!!
        }
        params!!["isWorkspace"] = isWorkspace
        params!!["isJson"] = "true"
        params!!["isFromAndroidApp"] = "true"
        params!!["applicationId"] = "3"
        params!!["isIncludeSubFolder"] = "true"
        params!!["isFolderDataReq"] = "false"
        params!!["isDocumentDataReq"] = "true"
        params!!["indexSearchFields"] = CommonUtilities.getRequiredFilesFields()
        params!!["isOtherDocAttributesReq"] = "true"
        params!!["currentPageNo"] = 1
        params!!["recordStartFrom"] = 0
        params!!["recordBatchSize"] =  25

        params!!["KeyToSearchAction"] = "UploadController117"
        try {
            val strLen = quaryStr.length
            // Same branching as in loadData: a non-empty query adds the fixed filter-search fields
            // and jsonData, and an empty one sends the plain listing action.
            if (strLen > 0) {
                params!!["action_id"] = "705"
                params!!["filterId"] = -1
                params!!["filterName"] = -1
                params!!["collectionType"] = 1
                params!!["appType"] = 1
                params!!["listingTypeIds"] = "1,21,32"
                params!!["subListingTypeIds"] = "1,1,0"
                params!!["isUnsavedFilter"] = false
                params!!["isForAssocComms"] = false
                params!!["selectedProjectIds"] = projectId
                if (folderId != null && folderId!!.isNotEmpty())
                    params!!["selectedFolderIds"] = folderId!!
                else
                    params!!["selectedFolderIds"] = -1
                val postData =  contentFilterString(quaryStr)
                params!!["jsonData"] = postData
            } else {
                params!!["action_id"] = "2"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSortingOrder(params)
        Quality_BO.getCombinedFilesFolderData(params, this, true)
    }

    /**
     * Reloads page one with the current query whenever a ProjectFilterEvent is delivered.
     */
    @Subscribe
    fun onEvent(projectListEvent: ProjectFilterEvent) {
        AdoddleLog.d("Log", "Project Filter Project list")
        try {
            refreshList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     /**
      * On the UI thread it empties the rows, resets the page to 1, then re-runs
      * getAssociateFileListing with the stored query, so an active search survives the reload.
      */
     fun refreshList() {
        try {
            requireActivity().runOnUiThread {
                listFiles?.clear()
                adapter?.notifyDataSetChanged()
                _currentPage = 1
                val params = HashMap<String, Any?>()
                params["recordBatchSize"] =25
                params["currentPage"] = _currentPage.toString()
                params["recordStartFrom"] = "0"
                getAssociateFileListing(true, quaryStr)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the host activity; it is null while the fragment is not attached.
     */
    override fun getContext(): Context? {
        return activity
    }

    /**
     * Both buttons hide the keyboard first. Associate needs a tapped row and passes it to
     * setAssociationDataAndClose; Cancel only calls onAssociationClose.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnAssociate -> {
                CommonUtilities.hideKeyboard(mActivity!!, searchViewForms)
                if (selectedFileDetailsVO==null)
                    CommonUtilities.showToast(mActivity, getString(R.string.select_one_file), 1)
               else  mIAssociationCallBack.setAssociationDataAndClose(selectedFileDetailsVO!!)

            }
            R.id.cancelbutton -> {
                CommonUtilities.hideKeyboard(mActivity!!, searchViewForms)
                mIAssociationCallBack.onAssociationClose()
            }
        }
    }

    /**
     * The last tap wins; nothing in this class clears the selection, so it survives refreshes and
     * new searches.
     */
    override fun onFileListItemClick(mFileDetailsVO: FilesFolderListVO) {
        selectedFileDetailsVO=mFileDetailsVO
    }

    /**
     * Serialises the search body sent as jsonData: one filter object with fixed flags, the project
     * and folder ids (or "-1" when either is empty), and a filterQueryVOs list holding one clause
     * from generateFilterData. With projectId "P", no folder and query "pump", it gives
     * selectedProjectIds "P", selectedFolderIds "-1" and a clause whose value list holds "pump".
     * Any exception yields an empty string.
     */
    fun contentFilterString(quaryStr: String): String {
        try {
            val filtersList = ArrayList<Any>()
            val mapFilterList = ArrayList<Any>()
            val filterList = HashMap<String, Any>()
            val mapMainFilterData = HashMap<String, Any>()
            mapMainFilterData.put("id", -1)
            mapMainFilterData.put("userId", -1)
            mapMainFilterData.put("filterName", "")
            mapMainFilterData.put("isFavorite", false)
            mapMainFilterData.put("isShared", false)
            mapMainFilterData.put("isEditable", true)
            mapMainFilterData.put("isUnsavedFilter", false)
            mapMainFilterData.put("creationDate", false)
            mapMainFilterData.put("listingTypeId", 1)
            mapMainFilterData.put("subListingTypeId", 1)
            if (projectId != null && projectId!!.isNotEmpty()) {
                mapMainFilterData.put("selectedProjectIds", projectId!!)
            } else {
                mapMainFilterData.put("selectedProjectIds", "-1")
            }
            if (folderId != null && folderId!!.isNotEmpty()) {
                mapMainFilterData.put("selectedFolderIds", folderId!!)
            } else {
                mapMainFilterData.put("selectedFolderIds", "-1")
            }
            mapFilterList.add(generateFilterData(quaryStr))
            mapMainFilterData.put("filterQueryVOs", mapFilterList)
            val gson = Gson()
            return gson.toJson(mapMainFilterData)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * One clause on the summary index with the fixed operator "11", labelled "Contains Text". The
     * query sits as the only entry of popupTo.data, with a batch size of 10. A failure returns an
     * empty map, so the clause list still has one entry.
     */
    private fun generateFilterData(quaryStr: String): HashMap<String, Any> {
        return try {
            val filterData = HashMap<String, Any>()
            filterData.put("fieldName", "summary")
            filterData.put("indexField", "summary")
            filterData.put("logicalOperator", -1)
            filterData.put("subListingTypeId", 1)
            filterData.put("listingTypeId", 1)
            filterData.put("operatorId", "11")
            filterData.put("dataType", "TEXT")
            filterData.put("labelName", "Contains Text")
            filterData.put("returnIndexFields", "-1")
            filterData.put("solrCollections", "-1")
            filterData.put("optionalValues", "-1")
            filterData.put("preventFocus", true)
            filterData.put("isDefault", true)
            filterData.put("hasValue", true)
            filterData.put(
                "popupTo",
                HashMap<String, Any>().apply {
                    put("recordBatchSize", 10)
                    put("data", arrayListOf<Any>().apply {
                        add(getFilterData(quaryStr))
                    })
                })
            filterData
        } catch (e: Exception) {
            e.printStackTrace()
            HashMap()
        }
    }

    /**
     * The query is used as both id and value of an unselected entry with image id 0.
     */
    fun getFilterData(quaryStr: String): FilterData {

        val filterData = FilterData()
        filterData.imgId = 0
        filterData.id = quaryStr
        filterData.value = quaryStr
        filterData.isSelected = false
        return filterData

    }

}
