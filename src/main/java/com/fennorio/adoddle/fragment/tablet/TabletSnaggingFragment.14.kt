package com.fennorio.adoddle.fragment.tablet

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.BusinessObjects.Files_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.pdf.customize.DefectOperationListener
import org.json.JSONObject

class TabletSnaggingFragment : CommonDefectBaseFragment(),
    StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener,
    TabletViewDefectFormFragment.OnHandleClickListener,
    TabletDefectFormListFragment.OnDefectFormListItemListener,
    IDefectActionListener,
    DefectOperationListener,
    NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener,
    ICreateFormListener,
    FormTypeSelectionDialog.IFormTypeListListener,
    IBaseDefectActionListener,
    DocumentViewClient.IDocumentWebViewActionsListener,
    TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
    TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    TextWatcher,
    TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,
    OnHeaderClickListener {

    @JvmField
    var contentSearchQuery: String? = null
    private var svContentSearch: SearchView? = null


    private var stepList =
        ArrayList<Pair<String, Any>>()

    /**
     * Show the OK location button, enabled only when the selected location has a revision
     */
    private fun showOkLocationButton() {
        try {
            if (mProjectDetailsVO != null && mFilesFolderListVO != null) {
                view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation).setVisibility(View.VISIBLE)
                if (mFilesFolderListVO!!.pfLocationTreeDetail.revisionId
                        .isNullOrEmpty()
                    || mFilesFolderListVO!!.pfLocationTreeDetail.revisionId.split("\$\$")[0] == "0"
                ) {
                    view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation).setColorFilter(
                        ContextCompat.getColor(mActivity, R.color.gray600),
                        PorterDuff.Mode.MULTIPLY
                    )
                    view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation)
                        .setEnabled(false)
                } else {
                    view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation).setColorFilter(
                        ContextCompat.getColor(mActivity, R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY
                    )
                    view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation)
                        .setEnabled(true)
                }
            } else {
                view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation).setVisibility(
                    View.GONE
                )
            }
        } catch (ex: Exception) {
        }
    }

    private fun refreshStatusObservationList() {
        try {
            val currentFragment =
                childFragmentManager.findFragmentById(R.id.frameContainerDefectFormList)
            if (currentFragment is TabletDefectFormListFragment) {
                currentFragment.refreshObservationList()
            }
        } catch (ex: java.lang.Exception) { /*ignored*/
        }
    }

    /*True when no step, form list or status card is shown and the location layout is visible*/
    val isMinimizeApp: Boolean
        get() = stepList.size == 0 && view!!.findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag == null &&
                view!!.findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE &&
                view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag == null

    /*True when the location layout is visible*/
    val isSnaggingLocationLayout: Boolean
        get() = view!!.findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility ==
                View.VISIBLE


    private fun showStatisticsCardViewLayout(isShow: Boolean) {
        try {
            if (view!!.findViewById<MaterialCardView?>(R.id.cardViewStatusStatistics) == null) return
            if (isShow) {
                view!!.findViewById<MaterialCardView>(R.id.cardViewStatusStatistics).visibility = View.VISIBLE
                view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag = "1"
                view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).rotation = 0f
            } else {
                if (view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag != null) {
                    view!!.findViewById<MaterialCardView>(R.id.cardViewStatusStatistics).visibility = View.GONE
                    view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag = null
                    view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).rotation = 180f
                }
            }
            showFabCreateForm(!isShow)
        } catch (ex: java.lang.Exception) { /*ignored*/
        }
    }


    fun showFabCreateForm(showHide: Boolean) {
        try {
            if (stepList.size > 0 && listFormTypes.size > 0)
                view!!.findViewById<FloatingActionButton?>(R.id.fabCreateDefect)?.show()
            else view!!.findViewById<FloatingActionButton?>(R.id.fabCreateDefect)?.hide()
        } catch (ex: java.lang.Exception) { /*ignored*/
        }
    }

    fun hideKeyboard(v: View, event: MotionEvent) {
        try {
            if (v is EditText) {
                val outRect: android.graphics.Rect = android.graphics.Rect()
                when (v.id) {
                    R.id.etSearchLocation -> {
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(
                                event.rawX.toInt(), event.rawY.toInt()
                            )
                        ) {
                            v.clearFocus()
                            CommonUtilities.hideKeyboard(mActivity!!, v)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Rebuild the step list from the location of the created form and open the plan view or defect list.
     * @param locationId location of the created form; 0 or less means no location is given
     */
    fun onFormCreatedSuccessFullyNavigateToPlanOrList(
        locationId: Int,
        annotationId: String?
    ) {
        if (isFormCreatingFromFAB) {
            try {
                var locationId = locationId
                //clear previous step list
                stepList.clear()

                //add Project Name as base of step view
                stepList.add(
                    Pair(
                        mProjectDetailsVO!!
                            .projectName, mProjectDetailsVO!!
                    )
                )

                //add selected Annotation id for marker selection
                this.selectAnnotationId = annotationId.toString()

                //Get Location JSON data and convert to list of locations to create step view
                val locationJson =
                    if (CommonUtilities.isUserOnline(mActivity)) defectAllLocationPathJson else allLocationPathJsonOffline

                //generate step view from json format as bottom to top list e.g Location,Floor,site
                when {

                    locationJson.isNullOrEmpty().not() && locationId > 0 -> {
                        //Convert Location detail json to array list
                        val filesFolderList =
                            Gson().fromJson<ArrayList<FilesFolderListVO>>(
                                locationJson,
                                object :
                                    TypeToken<ArrayList<FilesFolderListVO>>() {}.type
                            )
                        //Walk up from the selected location to the top, adding each level to the step list
                        var isFirstRun = false
                        while (locationId != -1) {
                            //stop if list is null or empty
                            if (filesFolderList.isNullOrEmpty()) break
                            //Get selected location details item
                            var filesFolderListVO: FilesFolderListVO? = null
                            for (item in filesFolderList) {
                                if (item.pfLocationTreeDetail.locationId == locationId) {
                                    filesFolderListVO = item
                                    break
                                }
                            } //end of for loop

                            //if location item available them add items to step view
                            if (filesFolderListVO != null) {
                                if (!isFirstRun) { //check  first time
                                    filesFolderListVO.hasSubFolder =
                                        filesFolderList.any { fileFolderLocation ->
                                            fileFolderLocation.pfLocationTreeDetail.parentLocationId == locationId
                                        }
                                    //Set selected location VO
                                    setFileFolderListVO(filesFolderListVO)

                                    //set as first run
                                    isFirstRun = true
                                }

                                //add Location item right after the project item
                                stepList.add(
                                    1,
                                    Pair(
                                        filesFolderListVO.folder_title, filesFolderListVO as Any
                                    )
                                )

                                //Continue with the parent location if there is one
                                if (filesFolderListVO.pfLocationTreeDetail.parentLocationId != 0)
                                    locationId =
                                        filesFolderListVO.pfLocationTreeDetail.parentLocationId
                                else break //if no parent id than exit while loop
                            } else break //if items are not available than exit while loop
                        } //end of while loop

                    } else -> setFileFolderListVO(null)
                } //end of when block


            } catch (ignored: Exception) {
            }

            //Set value true or false for open  Plan  View
            isNavigateToPlanView = (!this.selectAnnotationId.isNullOrEmpty()
                    || stepList.size <= 1) && mFilesFolderListVO != null &&
                    !mFilesFolderListVO!!.pfLocationTreeDetail.annotationId.isNullOrEmpty()


            //set Step adapter to step recycle view list
            view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(stepList)
            //scroll  step view to last
            if (stepList.size > 1)
                view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView)
                    .smoothScrollToPosition(stepList.size - 1)

            //Make form create flag false
            isFormCreatingFromFAB = false

            //Open the plan view or the defect list
            openPlanOrDefectListingFragment()
        }
    }


    /*Set step list and step adapter*/
    fun setStepListData(stepsItemList: ArrayList<Pair<String, Any>>) {
        stepList = stepsItemList
        view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView)
            .setAdapter(stepList)
        if (stepList.size > 1)
            view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView)
                .smoothScrollToPosition(stepList.size - 1)

    }

    fun setStepsDataFromPlan(steps: ArrayList<Pair<String, Any>>) {
    }

    /**
     *Request location details
     */
    private fun getLocationDetails(projectId: String, locationId: String) {
        Defect_BO.getLocationDetails(projectId, locationId, this)
    }

    /**
     *Request the incomplete actions count of a location
     */
    private fun getIncompleteActionsCount(requestParamObj: JSONObject) {
        try {
            val requestParamMap = HashMap<String, String?>()
            requestParamMap["projectId"] = requestParamObj.optString("projectId", "0")
            requestParamMap["folderId"] = requestParamObj.optString("folderId", "0")
            requestParamMap["locationId"] = requestParamObj.optString("locationId", "0")
            requestParamMap["isWorkspace"] = requestParamObj.optString("isWorkspace", "0")
            Defect_BO.getLocationsInCompletesActionsCount(this, requestParamMap, false)
        } catch (ex: Exception) {
        }
    }

    override fun setVisibilityContentSearch(visibility: Int) {
        setStepRecycleViewMaxWidth()
        //Don't show Content Search while the plan preview background is visible
        if ((visibility == View.VISIBLE && view!!.findViewById<View?>(R.id.viewCenterPlanBg) != null && view!!.findViewById<View>(
                R.id.viewCenterPlanBg
            ).visibility == View.VISIBLE)
        ) return
        if (svContentSearch != null) {
            svContentSearch!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
            svContentSearch!!.setQuery(getContentSearchQuery(), false)
            if (visibility == View.VISIBLE && getContentSearchQuery().isNullOrEmpty()) {
                if (!svContentSearch!!.isIconified) {
                    svContentSearch!!.isIconified = true
                }
            } else if (svContentSearch!!.isIconified) {
                svContentSearch!!.isIconified = false
                svContentSearch!!.clearFocus()
            }
            svContentSearch!!.visibility = visibility
        }
    }

    fun getContentSearchView(): SearchView? {
        return svContentSearch
    }

    private fun scrollToTopLocationView(isExpand: Boolean = true) {
        try {
            view!!.findViewById<AppBarLayout?>(R.id.appBarLayoutLocation)
                ?.setExpanded(isExpand, false)
        } catch (ex: java.lang.Exception) { /*ignored*/
        }
    }

    fun doDownLoadZipFile(event: String?) {
        val hash: HashMap<String, String?>? = Gson().fromJson(
            event, object : TypeToken<HashMap<String?, String?>?>() {
            }.type
        )
        val map: HashMap<String, String?> = HashMap<String, String?>()
        hash?.let {
            val projectId = it["projectId"]
            map["projectId"] = projectId
            val folderId = it["folderId"]
            map["folderId"] = folderId
            val documentId = it["documentId"]
            map["documentId"] = documentId
            val revisionId = it["revisionId"]
            map["revisionId"] = revisionId
            val fileName = it["fileName"]
            map["fileName"] = fileName
        }
        //Download the file
        Files_BO.downloadFile(this, map, true)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onClickPlanView(bundle: Bundle) {
    }

    override fun doTask(bundle: Bundle?) {
    }

    override fun performPopBackStack() {
    }

    override fun onMaximizeClick(btnView: View?) {
    }

    override fun onClickResponseForm() {
    }

    override fun onInsertObservationTaskCompleted(isForUpdateObservation: Boolean) {
    }

    override fun onLongClick(view: View?, position: Int) {
    }

    override fun onClick(view: View?, position: Int) {
    }

    override fun openLocationListFragment(bundle: Bundle?) {

    }

    override fun setListOfFragment(listfragments: List<Fragment>?) {
    }


}
