/*
 * Builds one titled section of a filter screen. The constructor inflates a container into the
 * parent, keeps the filter data and a FilterResultData built from it, sets the title, and then
 * calls the processUI hook. Subclasses add their own views to containerViewToadd and override
 * processAttributeValueData. That method receives parsed JSON from updateChange when a response
 * has business task type "4" and operation type "2". The setters only store project, folder and
 * app-type values for subclasses, and scrollToView scrolls a NestedScrollView to a nested child.
 */
package com.fennorio.adoddle.filter.filterviews

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.filter.pojo.FilterPopupTo
import com.fennorio.adoddle.filter.pojo.FilterResultData
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

open class BaseView(
    val mActivity: Activity,
    val parentview: ViewGroup?,
    data: FilterDataVO,
    selectedTab: Int?
) : NativeChangeListener {
    open var _selectedData: FilterResultData? = null
    open var _data: FilterDataVO? = null
    open lateinit var containerView: View
    open lateinit var tvTitle: TextView
    open var folderId: String? = null
    open var projectId: String? = null
    open var appType: String? = null
    open var _selectedTab: Int? = null
    open var _projectDetailVo: ProjectDetailsVO? = null
    open lateinit var containerViewToadd: LinearLayout

    init {
        _data = data
        _selectedData = FilterResultData(data)
        // This 0 is replaced by the constructor argument, which may be null, just before processUI
        // runs. processUI is called while the base class is still being built, so an override runs
        // before the subclass's own property initializers.
        _selectedTab = 0;

        val inflater = LayoutInflater.from(mActivity)
        // Because a non-null parent is passed, the layout is attached to it and the parent itself
        // is returned, so the findViewById lookups search the whole parent.
        containerView = inflater.inflate(R.layout.view_filter_container, parentview)
        containerViewToadd = containerView.findViewById(R.id.container);
        tvTitle = containerView.findViewById(R.id.tvTitle)

        try {
            // The title comes from the string resource named by languageKey when that lookup gives
            // a non-empty text. Otherwise labelName is used. If an exception is thrown, it is only
            // printed and the title stays unset.
            if (!TextUtils.isEmpty(_data!!.languageKey)) {
                val ln = NavigationSlideMenuHelper.getLocalizedString(
                    mActivity,
                    mActivity.resources.getIdentifier(
                        _data!!.languageKey,
                        "string",
                        mActivity.packageName
                    )
                )

                if (TextUtils.isEmpty(ln))
                    tvTitle.text = _data!!.labelName;
                else
                    tvTitle.text = ln;
            }

            else
                tvTitle.text = _data!!.labelName;
        } catch (e: Exception) {
            e.printStackTrace();
        }
        _selectedTab = selectedTab
        processUI();


    }
     open fun processUI() {

    }

    open fun getSelectedData() : FilterResultData? {

        return _selectedData;

    }

open fun  getProjectDetailVO() : ProjectDetailsVO?{
    return _projectDetailVo
}

open fun setProjectIdValue(projectId : String?) {
        this.projectId = projectId
    }

open fun setProjectDetailVo(projectDetailVO: ProjectDetailsVO?) {
        _projectDetailVo = projectDetailVO
    }

fun setFolderIdValue(folderId : String?) {
        this.folderId = folderId
    }

fun setAppTypeValue(appType : String?) {
        this.appType = appType
    }

    open fun processAttributeValueData(mFilterPopupTo: FilterPopupTo) {

    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        // Both codes must match. Any other response, or a null responseVO, is ignored.
        if (responseVO != null  && (responseVO.getBUSINESS_TASK_TYPE() == "4")) {
            if(responseVO.getOPERATION_TYPE() == "2") {
                processAttributeStringValueData(responseData)
            }
        }
    }

    private fun processAttributeStringValueData(responseData: String?) {
        val gson = GsonBuilder().serializeNulls().create()
        // The whole response body is parsed as one FilterPopupTo and then passed to the subclass
        // hook.
        val mFilterPopupTo: FilterPopupTo =
            gson.fromJson<FilterPopupTo>(responseData, object : TypeToken<FilterPopupTo>() {}.type)
        processAttributeValueData(mFilterPopupTo)
    }

    override fun showProgressBar(req: RequestVO?): ProgressBar? {
        // No progress bar is shown for requests made through this listener.
        return null
    }

    override fun getActivity(): Activity? {
        return mActivity
    }

    override fun getContext(): Context {
        return mActivity
    }

    open fun scrollToView(scrollViewParent: NestedScrollView, view: View) {
        // Get deepChild Offset
        val childOffset = Point()
        getDeepChildOffset(
            scrollViewParent as ViewGroup,
            view.parent,
            view,
            childOffset
        )
        // Scroll to child.
        scrollViewParent.postDelayed(
            {
                scrollViewParent.smoothScrollTo(
                    0,
                    childOffset.y - 180 + (view.height)
                )
            },
            100
        )
    }

    // Sums the child's offsets through each parent until mainParent is reached
    private fun getDeepChildOffset(
        mainParent: ViewGroup,
        parent: ViewParent,
        child: View,
        accumulatedOffset: Point
    ) {
        // Each level adds the child's left and top relative to its parent, then moves one level
        // up. For example, a view at top 20 inside a layout at top 300 gives y = 320. The view
        // must be a descendant of mainParent.
        val parentGroup = parent as ViewGroup
        accumulatedOffset.x += child.left
        accumulatedOffset.y += child.top
        if (parentGroup == mainParent) {
            return
        }
        getDeepChildOffset(
            mainParent, parentGroup.parent, parentGroup,
            accumulatedOffset
        )
    }
}
