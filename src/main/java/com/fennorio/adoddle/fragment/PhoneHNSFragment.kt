/*
 * Drives a drill-down picker: a paged project list, then the chosen project's form type groups,
 * then one group's form types, with a breadcrumb bar (stepList shown by stepRecycleView) and a
 * header row for the current choice. Requests go through Apps_BO with this fragment as listener,
 * and updateChange posts each response to the UI thread, handling business category "2" with
 * operation "2" (project pages) or "3" (groups). A project click stores mProjectDetailsVO and
 * projectId, then asks for that project's groups. A group click swaps in the group's own form
 * types, and a form type click hands project and type to the parent PhoneBaseHNSFragment.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.BusinessObjects.Apps_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_HNS_FormGroup
import com.fennorio.adoddle.adapter.Adapter_HNS_FormType
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.FormTypeGroupVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.ProjectFormTypeVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.phone.fragments.PhoneBaseHNSFragment
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

import kotlin.Pair

class PhoneHNSFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener, View.OnClickListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_HNS_FormGroup.HNSFormGroupItemClickListener,
    Adapter_HNS_FormType.HNSFormTypeListener, TextWatcher,
    StepRecyclerView.OnStepItemClickListener {

    /**
     * Kept across view recreation, so the layout is inflated once per fragment instance while
     * setLayoutViews still rebinds every view field each time.
     */
    private var rootView: View? = null
    lateinit var snaggingLocationLayout: LinearLayout
    lateinit var llProjectList: LinearLayout
    lateinit var shimmerProject: ShimmerFrameLayout
    lateinit var recyclerViewProject: RecyclerView

    /**
     * Both defaults are replaced in onCreateView: with no arguments bundle they become null, and a
     * missing key reads as 0, so appTypeId.toString() may yield "null" or "0".
     */
    private var appTypeId: Int? = 9
    private var selectedTab: Int? = 12
    lateinit var locationLayout: LinearLayout
    lateinit var frameProjectLocation: FrameLayout
    lateinit var cardViewLocation: CardView
    lateinit var etSearchLocation: EditText
    lateinit var shimmerLocation: ShimmerFrameLayout
    lateinit var recycleViewLocation: RecyclerView
    lateinit var tvNoData: TextView
    lateinit var tvNoProjectDataMsg: TextView
    var IsActionModeOn = false
    var actionMode: ActionMode? = null
    var headerLayout: View? = null
    var searchProjectIds = ""
    /**
     * Breadcrumb entries as label and item, with the project first and an optional form type group
     * second; the same list object is given to stepRecycleView, so it is edited in place and its
     * adapter notified after each change.
     */
    var stepList: ArrayList<Pair<String, Any?>> = arrayListOf()
    lateinit var stepRecycleView: StepRecyclerView
    var mFormTypeSelectedItem: ProjectFormTypeVO? = null
    /**
     * Cleared on project clicks and breadcrumb rebuilds; addStepItem and showOkLocationButton read
     * it.
     */
    private var mFormTypeGroupVO: FormTypeGroupVO? = null
    /**
     * The group last clicked; removeStepItemUntil reads it to rebuild the second breadcrumb, so it
     * must be non-null when a group breadcrumb is restored.
     */
    var mFormGroupSelectedItem: FormTypeGroupVO? = null
    var mProjectDetailsVO: ProjectDetailsVO? = null
    private var projectId: String? = null
    private var isFromExchange = false
    private var locationId = 0
    private var isDeviceTablet = false

    private var adapterSnaggingLocation: Adapter_HNS_FormGroup? = null
    var adapterSnaggingProject: Adapter_Snagging_Project? = null
    /**
     * Grows page by page; whether it is empty decides if a project response is the first page
     * (replace) or a later page (append), and it is passed to Apps_BO when listing.
     */
    var listProject: ArrayList<ProjectDetailsVO> = arrayListOf()
    var projectListPageNumber = 0
    var loading = false
    var mActivity: Activity?=null
    /**
     * True when the first page held at least 25 projects or the latest appended page was
     * non-empty.
     */
    private var isProjectShouldLoadMore = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isDeviceTablet = resources.getBoolean(R.bool.isDualPane)
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hnsfragment, container, false)
        }
        appTypeId = arguments?.getInt("appTypeId")
        selectedTab = arguments?.getInt("selectedTab")
        setLayoutViews(rootView!!)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity
    }

    /**
     * Loading starts only here, after onCreateView has bound llProjectList and the other views it
     * uses.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        llProjectList.setVisibility(View.VISIBLE)
        getProjectListing(appTypeId.toString())
    }

    override fun onResume() {
        super.onResume()
    }

    fun setLayoutViews(rootView: View) {
        snaggingLocationLayout = rootView.findViewById(R.id.snaggingLocationLayout)
        llProjectList = rootView.findViewById(R.id.llProjectList)
        shimmerProject = rootView.findViewById(R.id.shimmerProject)
        recyclerViewProject = rootView.findViewById(R.id.recyclerViewProject)
        locationLayout = rootView.findViewById(R.id.locationLayout)
        frameProjectLocation = rootView.findViewById(R.id.frameProjectLocation)
        cardViewLocation = rootView.findViewById(R.id.cardViewLocation)
        etSearchLocation = rootView.findViewById(R.id.etSearchLocation)
        shimmerLocation = rootView.findViewById(R.id.shimmerLocation)
        recycleViewLocation = rootView.findViewById(R.id.recycleViewLocation)
        stepRecycleView = rootView.findViewById(R.id.stepRecycleView)
        tvNoData = rootView.findViewById(R.id.tvNoData)
        tvNoProjectDataMsg = rootView.findViewById(R.id.tvNoProjectDataMsg)
        addPlaceHolder(shimmerProject, R.layout.item_placeholder_snagging_layout, 10)
        addPlaceHolder(shimmerLocation, R.layout.item_placeholder_snagging_layout, 5)
        etSearchLocation.addTextChangedListener(this)
        stepRecycleView.setAdapter(stepList)
        stepRecycleView.mItemClickListener = this
    }

    override fun onHNSFormTypeItemClick(
        vo: ProjectFormTypeVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<ProjectFormTypeVO>
    ) {
        // The host lists the type's forms and creates new ones in the project chosen here.
        (parentFragment as? PhoneBaseHNSFragment<*>)?.let {
            // as? yields null for any other parent, so the click is then dropped; project id and
            // details are set on the host before the click is forwarded.
            it.projectId = projectId
            it._currentProjectDetailsVO = mProjectDetailsVO
            it.onFormTypeListItemClick(vo, position)
        }
    }

    override fun onClick(view: View?) {
    }

    /**
     * The parent fragment must implement IDoublePane; otherwise this cast throws.
     */
    override fun showProgressBar(req: RequestVO?): ProgressBar {
        return (parentFragment as IDoublePane).showRightProgressBar(req)
    }
    /**
     * A new adapter is built on every response because a first page replaces the listProject
     * reference, which an older adapter would still hold; the empty message and the list swap
     * visibility by list size.
     */
    private fun setProjectAdapter() {
        adapterSnaggingProject = Adapter_Snagging_Project(listProject, this)
        recyclerViewProject.setLayoutManager(LinearLayoutManager(getActivity()))
        recyclerViewProject.setAdapter(adapterSnaggingProject)
        recyclerViewProject.setHasFixedSize(true)
        requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.VISIBLE
        if (listProject.isNotEmpty()){
            tvNoProjectDataMsg.visibility = View.GONE
            recyclerViewProject.visibility = View.VISIBLE
        }else{
            tvNoProjectDataMsg.visibility = View.VISIBLE
            recyclerViewProject.visibility = View.GONE
        }
    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        try {
            val operationType = responseVO?.getOPERATION_TYPE()
            val businessCategory = responseVO?.getBUSINESS_CATEGORY()
            // Response fields are read on the calling thread and the rest runs on the UI thread;
            // if no activity is attached yet, the response is dropped.
            mActivity?.runOnUiThread(Runnable {
                when {
                    // Only business category "2" is handled; other categories and operation types
                    // leave the screen unchanged.
                    !TextUtils.isEmpty(businessCategory) && businessCategory == "2" -> {

                        if (operationType == "2") {
                            try {
                                // Cleared before parsing, so a failed or empty response still ends
                                // the loading state.
                                loading = false

                                if (responseData != null && responseData.isNotEmpty()) {
                                    // A non-empty list means this is a later page: it is parsed
                                    // and appended, not replaced.
                                    if (listProject.isNotEmpty()) {
                                        val nextProjectList = Gson().fromJson<ArrayList<ProjectDetailsVO>>(
                                            responseData,
                                            NextProjectListTypeToken().type
                                        )
                                        // drop a leading entry whose project id is -1
                                        if (nextProjectList!!.size > 0 && nextProjectList[0].getiProjectId() == -1) {
                                            nextProjectList.removeAt(0)
                                        }
                                        listProject.addAll(nextProjectList)

                                        // An empty page, including one that held only the -1
                                        // entry, ends paging and shows a toast.
                                        if (nextProjectList.isEmpty()) {
                                            CommonUtilities.showToast(activity, resources.getString(R.string.no_projectdata_available), Toast.LENGTH_SHORT)
                                            isProjectShouldLoadMore = false
                                        } else {
                                            isProjectShouldLoadMore = true
                                        }
                                    } else {
                                        // The first page replaces listProject outright; unlike
                                        // later pages, no -1 entry is removed here.
                                        listProject = Gson().fromJson<ArrayList<ProjectDetailsVO>>(
                                            responseData,
                                            ProjectListTypeToken().type
                                        )
                                        // A full first page hints at more: 25 or more items sets
                                        // load-more, and 24 or fewer clears it.
                                        isProjectShouldLoadMore = listProject!!.size >= 25
                                    }

                                    // Both branches end here: stop the placeholder, hide the
                                    // location panel and rebuild the project adapter.
                                    stopShimmer(shimmerProject)
                                    locationLayout.visibility = View.GONE
                                    setProjectAdapter()

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                stopShimmer(shimmerProject)
                                // Already shown pages stay visible; the message appears only when
                                // nothing has loaded.
                                if (listProject.isEmpty()) {
                                    tvNoProjectDataMsg.visibility = View.VISIBLE
                                }
                            }
                        } else if (operationType == "3") {
                            // Blank and empty-object bodies are skipped and the previous groups
                            // stay shown; the parsed list of lists is kept in
                            // Apps_BO.listFormTypeGroup.
                            if (responseData != null && responseData != "" && responseData != "{}") {
                                Apps_BO.listFormTypeGroup = Gson().fromJson(
                                    responseData,
                                    FormTypeGroupTypeToken().type
                                )
                                // Only the first inner list is shown; onHNSFormGroupItemClick
                                // later bounds clicks against that same list, and an empty outer
                                // list shows an empty adapter.
                                setLocationData(if (Apps_BO.listFormTypeGroup.isNotEmpty()) Apps_BO.listFormTypeGroup[0] else arrayListOf())
                            }
                        }
                    }
                }
            })

        } catch (ex: Exception) {
        }
    }

    fun getProjectListing(appTypeId: String) {
        val map = HashMap<String, String>()
        map["appTypeId"] = appTypeId
        map["executeFor"] = "defectprojectList"
        // The last argument tells Apps_BO whether no project has been loaded yet.
        Apps_BO.getAppsWorkspaceTreeList(this, appTypeId,listProject.isEmpty())
    }

    /**
     * Call only after onSnaggingProjectItemClick has set mProjectDetailsVO and projectId; a null
     * mProjectDetailsVO or isFromExchange makes the !! throw.
     */
    fun getProjectGroupList() {
        Apps_BO.getAppTypeFormTree(
            this, appTypeId.toString(),
            projectId, mProjectDetailsVO?.isFromExchange!!
        )
    }

    /**
     * Shows groups through a fresh adapter; the observer re-checks emptiness on each onChanged of
     * that adapter, and the direct call at the end covers the first display.
     */
    private fun setLocationData(listFormTypeGroup: ArrayList<FormTypeGroupVO>) {
        stopShimmer(shimmerLocation)
        recycleViewLocation.visibility = View.VISIBLE
        recycleViewLocation.layoutManager = LinearLayoutManager(mActivity)
        recycleViewLocation.setHasFixedSize(true)
        adapterSnaggingLocation = Adapter_HNS_FormGroup(
            mActivity,
            listFormTypeGroup,
            false,
            this
        )
        recycleViewLocation.adapter = adapterSnaggingLocation
        // An observer is registered on each new adapter, so only the current group adapter's
        // changes trigger the check.
        adapterSnaggingLocation!!.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkLocationAdapterIsEmpty()
            }
        })
        checkLocationAdapterIsEmpty()
    }

    override fun onProjectListItemClick(projectDetailsVO: ProjectDetailsVO?) {

    }

    private fun checkLocationAdapterIsEmpty() {
        try {
            // Posted 100 ms later, so the item count is read after the current UI work; it checks
            // whatever adapter the list holds then, showing tvNoData for 0 items.
            recycleViewLocation?.postDelayed(
                Runnable {
                    if (recycleViewLocation?.adapter != null && recycleViewLocation?.adapter?.itemCount!! > 0) {
                        tvNoData?.visibility = View.GONE
                    } else {
                        tvNoData?.visibility = View.VISIBLE
                    }
                },
                100
            )
        } catch (ex: Exception) {
        }
    }

    /**
     * Project items clear every breadcrumb entry that carries an item before appending. Group
     * items truncate at the first entry whose parent location id matches mFormTypeGroupVO's;
     * because isRemoveIt stays true once set, that entry and all entries after it are dropped.
     */
    fun addStepItem(stepItem: Any) {
        requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE
        if (stepItem is ProjectDetailsVO) {
            val iterator = stepList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().second != null) {
                    iterator.remove()
                }
            }
            stepList.add(Pair(stepItem.getProjectName(), stepItem))
        }
        if (stepItem is FormTypeGroupVO) {
            val iterator = stepList.iterator()
            var isRemoveIt = false
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.second != null && next.second is FilesFolderListVO) {
                    if ((next.second as FilesFolderListVO).getPfLocationTreeDetail().getParentLocationId() ==
                        (mFormTypeGroupVO as FilesFolderListVO).getPfLocationTreeDetail().getParentLocationId()
                    ) {
                        isRemoveIt = true
                    }
                }
                if (isRemoveIt) {
                    iterator.remove()
                }
            }
            stepList.add(Pair(stepItem.getFormTypeGroupName(), stepItem))
        }
        // Notify the shared list's adapter, then scroll to the newest crumb.
        stepRecycleView.getAdapter()?.notifyDataSetChanged()
        stepRecycleView.smoothScrollToPosition(stepList.size - 1)
    }

    override fun onStepItemClick(item: Pair<String, Any?>, selectedPosition: Int) {
        finishActionMode()
        if (item.second != null && item.second is ProjectDetailsVO) {
            // Project crumb: truncate to the project, forget the group, redraw the header unless
            // the project header is already shown, then replay the project click, which rebuilds
            // the crumb and requests the groups again.
            removeStepItemUntil(item)
            setFormTypeGroupListVO(null)
            if (!(snaggingLocationLayout.visibility == View.VISIBLE && frameProjectLocation.tag != null && frameProjectLocation.tag is ProjectDetailsVO)) {
                addHeaderProjectLocationView(item.second)
            }

            // mProjectDetailsVO, not the crumb's item, is replayed; it must be non-null here.
            onSnaggingProjectItemClick(mProjectDetailsVO!!, 0)
        } else if (item.second != null && item.second is FormTypeGroupVO) {
            // Group crumb: the restored group is mFormGroupSelectedItem, not the clicked item; it
            // is put back before removeStepItemUntil, which reads it with !!, so this order must
            // stay.
            val formTypeGroupVO = mFormGroupSelectedItem
            mFormGroupSelectedItem = null
            addHeaderProjectLocationView((formTypeGroupVO!!))
            setFormTypeGroupListVO((formTypeGroupVO))
            removeStepItemUntil(item)
        }
        stepRecycleView.getAdapter()?.notifyDataSetChanged()
    }

    private fun setFormTypeGroupListVO(data: FormTypeGroupVO?) {
        mFormGroupSelectedItem = data
    }

    /**
     * Rebuilds stepList from fields rather than from the given item: only the project for a
     * project crumb, or the project plus mFormGroupSelectedItem for a group crumb;
     * mProjectDetailsVO must be non-null.
     */
    private fun removeStepItemUntil(item: Pair<String, Any?>, isRemoveThisItem: Boolean = false) {
        if (item.second != null && item.second is ProjectDetailsVO) {
            stepList.clear()
            this.stepList.add(Pair(mProjectDetailsVO!!.getProjectName(), mProjectDetailsVO))
            this.mFormGroupSelectedItem = null
            mFormTypeGroupVO = null
        } else if (item.second != null && item.second is FormTypeGroupVO) {
            stepList.clear()
            this.stepList.add(Pair(mProjectDetailsVO!!.getProjectName(), mProjectDetailsVO))
            this.stepList.add(
                Pair(
                    mFormGroupSelectedItem!!.formTypeGroupName,
                    mFormGroupSelectedItem
                )
            )
            mFormTypeGroupVO = null
        }
        stepRecycleView.getAdapter()?.notifyDataSetChanged()
    }

    /**
     * Replaces the header frame with a single row bound through the matching adapter's view
     * holder, stores the item in the frame tag that onStepItemClick checks, and switches from the
     * project list to the location panel.
     */
    private fun addHeaderProjectLocationView(headerItem: Any?) {
        if (headerItem == null) return
        frameProjectLocation.removeAllViews()
        if (headerItem is ProjectDetailsVO) {
            headerLayout =
                LayoutInflater.from(frameProjectLocation.context).inflate(
                    R.layout.item_snagging_project,
                    frameProjectLocation, false
                )
            headerLayout?.tag = "HeaderLayout"
            // A fresh no-argument adapter supplies only the view holder; the header row is not
            // part of any list.
            val holder = Adapter_Snagging_Project().SnaggingProjectViewHolder(headerLayout!!)
            holder.bindData(headerLayout!!, headerItem)
        }
        if (headerItem is FormTypeGroupVO) {
            headerLayout =
                LayoutInflater.from(frameProjectLocation.context).inflate(
                    R.layout.item_formgroup,
                    frameProjectLocation, false
                )
            headerLayout?.tag = "HeaderLayout"
            val holder = Adapter_HNS_FormGroup().LocationViewHolder(headerLayout!!)
            holder.binData(headerItem, 0, true)
        }
        if (headerItem is ProjectFormTypeVO) {
            headerLayout =
                LayoutInflater.from(frameProjectLocation.context).inflate(
                    R.layout.item_hns_formtype,
                    frameProjectLocation, false
                )
            headerLayout?.tag = "HeaderLayout"
            val holder = Adapter_HNS_FormType().LocationViewHolder(headerLayout!!)
            holder.binData(headerItem, 0, true)
        }
        if (headerLayout == null) return
        frameProjectLocation.tag = headerItem
        frameProjectLocation.addView(headerLayout)
        frameProjectLocation.visibility = View.VISIBLE
        llProjectList.visibility = View.GONE
        locationLayout.visibility = View.VISIBLE
        // Each header change hides the OK location button.
        requireView().findViewById<AppCompatImageView>(R.id.ivOkLocation).visibility = View.GONE

    }

    /**
     * Fills a shimmer with count rows of the given layout inside one vertical LinearLayout;
     * removeAllViews first keeps repeated onCreateView calls from stacking rows, and
     * shimmerLocation must already be bound for its context.
     */
    private fun addPlaceHolder(
        shimmerFrameLayout: ShimmerFrameLayout,
        layoutId: Int,
        count: Int
    ) {
        shimmerFrameLayout.removeAllViews()
        val linearLayout = LinearLayout(shimmerLocation.context)
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER
        shimmerFrameLayout.addView(linearLayout)
        for (i in 0 until count) {
            val layout = LayoutInflater.from(context).inflate(layoutId, linearLayout, false)
            linearLayout.addView(layout)
        }
    }

    private fun stopShimmer(shimmerFrameLayout: ShimmerFrameLayout) {
        // Nothing in this class makes a stopped placeholder visible again.
        shimmerFrameLayout.stopShimmer()
        shimmerFrameLayout.visibility = View.GONE
    }

    override fun onItemCheckedStateChanged(
        vo: ProjectFormTypeVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<ProjectFormTypeVO>
    ) {
        TODO("Not yet implemented")
    }

    override fun onHNSOfflineFormTypeSelected(
        mProjectFormTypeVOs: ArrayList<ProjectFormTypeVO>,
        canShowButton: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun onHNSFormTypeItemLongClick(
        vo: ProjectFormTypeVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<ProjectFormTypeVO>
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Runs after layout via post, because the step layout may not be measured yet; the breadcrumb
     * is then capped at that width less pxToDp(200).
     */
    private fun setStepRecycleViewMaxWidth() {
        val maxWidthRule: ConstraintLayout.LayoutParams =
            stepRecycleView.getLayoutParams() as ConstraintLayout.LayoutParams
        val stepLayout = requireView().findViewById<ConstraintLayout>(R.id.llStepLayout)
        stepLayout?.post(Runnable {
            maxWidthRule.matchConstraintMaxWidth =
                requireView().findViewById<ConstraintLayout>(R.id.llStepLayout)
                    .getMeasuredWidth() - CommonUtilities.pxToDp(200)
            stepRecycleView.setLayoutParams(maxWidthRule)
        })
    }

    private fun showOkLocationButton() {
        val view = requireView().findViewById<AppCompatImageView>(R.id.ivOkLocation)
        if (mProjectDetailsVO == null && mFormTypeGroupVO == null) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.GONE
        }
    }

    private fun finishActionMode() {

    }

    /**
     * Fields are set first because addStepItem, the header and getProjectGroupList read them; the
     * group request is issued last.
     */
    override fun onSnaggingProjectItemClick(projectDetailsVO: ProjectDetailsVO, position: Int) {
        mProjectDetailsVO = projectDetailsVO
        projectId = mProjectDetailsVO!!.getProjectID()
        mFormTypeGroupVO = null
        locationId = 0
        finishActionMode()
        addStepItem(projectDetailsVO)
        addHeaderProjectLocationView(projectDetailsVO)
        onProjectListItemClick(projectDetailsVO)
        setStepRecycleViewMaxWidth()
        showOkLocationButton()
        getProjectGroupList()
    }

    override fun onHNSFormGroupItemClick(
        selectedFormType: FormTypeGroupVO?,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<FormTypeGroupVO>?
    ) {
        // Ignored unless position falls inside the first inner list of Apps_BO.listFormTypeGroup,
        // which is the list setLocationData displayed.
        if (Apps_BO.listFormTypeGroup != null && Apps_BO.listFormTypeGroup.size > 0
            && Apps_BO.listFormTypeGroup[0] != null && Apps_BO.listFormTypeGroup[0].size > position
        ) {
            mFormGroupSelectedItem = selectedFormType
            finishActionMode()
            if (mFormGroupSelectedItem != null) {
                addStepItem(mFormGroupSelectedItem!!)
                // The header now shows the group row in place of the project row.
                addHeaderProjectLocationView(mFormGroupSelectedItem!!)
                // The form types come from the selected group itself.
                val list = mFormGroupSelectedItem!!.formType_List
                // From here onTextChanged filters form types, not groups, since it picks the
                // filter by adapter type.
                recycleViewLocation.adapter = Adapter_HNS_FormType(
                    activity,
                    list,
                    false,
                    this
                )
            }
            setStepRecycleViewMaxWidth()
            showOkLocationButton()
        }
    }

    override fun onOfflineLocationsSelected(
        mFilesFolderListVOs: ArrayList<FormTypeGroupVO>?,
        canShowButton: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(charSequence: CharSequence?, startPos: Int, before: Int, count: Int) {
    }

    /**
     * Filters whichever of the two adapters is shown and ignores any other; clearing the text also
     * hides the keyboard.
     */
    override fun onTextChanged(charSequence: CharSequence?, startPos: Int, before: Int, count: Int) {

        val searchText = etSearchLocation.getText().toString()
        if (recycleViewLocation.getAdapter() is Adapter_HNS_FormGroup) {
            (recycleViewLocation.getAdapter() as Adapter_HNS_FormGroup).getFilter()
                .filter(searchText)
        } else if (recycleViewLocation.getAdapter() is Adapter_HNS_FormType) {
            (recycleViewLocation.getAdapter() as Adapter_HNS_FormType).getFilter()
                .filter(searchText)
        }
        if (searchText.isEmpty()) {
            CommonUtilities.hideKeyboard(
                etSearchLocation.getContext(),
                etSearchLocation
            )
        }
    }


}
