package com.fennorio.adoddle.fragment.tablet

import android.graphics.PorterDuff
import android.os.Handler
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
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
import com.fennorio.adoddle.views.StepRecyclerView
import com.soldebex.pdf.customize.DefectOperationListener

class TabletSnaggingFragment : CommonDefectBaseFragment(),
        StepRecyclerView.OnStepItemClickListener,
        TabletDefectFormListFragment.SetObervationListListener,
        TabletViewDefectFormFragment.OnHandleClickListener,
        TabletDefectFormListFragment.OnDefectFormListItemListener,
        IDefectActionListener,
        DefectOperationListener,
        TabletViewDefectFormFragment.OnInsertObservationTaskListener,
        NativeChangeListener,
        TabletProjectListFragment.OnProjectListItemClickListener,
        ICreateFormListener,
        FormTypeSelectionDialog.IFormTypeListListener,
        IBaseDefectActionListener,
        DocumentViewClient.IDocumentWebViewActionsListener,
        TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
        TextWatcher,
        TextView.OnEditorActionListener,
        Adapter_Snagging_Project.SnaggingProjectItemClickListener,
        Adapter_Snagging_Location.SnaggingLocationItemClickListener,
        Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,
        OnHeaderClickListener {

    private var rootView: View? = null
    var svContentSearch: SearchView? = null
    var stepList = ArrayList<Pair<String, Any?>>()

    /****** Search view setup *****/
    private fun setupSearchView() {
        svContentSearch = rootView!!.findViewById(R.id.svContentSearch)
        val editSearchPlate = svContentSearch!!.findViewById<View>(R.id.search_src_text) as EditText
        val searchMagIcon = svContentSearch!!.findViewById<ImageView>(R.id.search_button)
        searchMagIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_search_black_24dp))
        val closeButton = svContentSearch!!.findViewById<ImageView>(R.id.search_close_btn)
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    (svContentSearch!!.findViewById<View>(R.id.search_src_text) as EditText).setText("")
                    svContentSearch!!.clearFocus()
                    svContentSearch!!.setQuery("", false)
                    svContentSearch!!.onActionViewCollapsed()
                    if (contentSearchQuery != "") {
                        onQueryTextSubmit("")
                    }
                    setVisibilityContentSearch(View.VISIBLE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        val searchPlate = svContentSearch!!.findViewById<View>(R.id.search_mag_icon) as ImageView
        searchPlate.visibility = View.GONE
        searchPlate.setImageDrawable(null)
        searchPlate.visibility = View.GONE

        closeButton.setColorFilter(ContextCompat.getColor(activity!!, R.color.gray600), PorterDuff.Mode.MULTIPLY)
        editSearchPlate.setTextColor(ContextCompat.getColor(activity!!, R.color.gray850))
        editSearchPlate.setTextAppearance(activity, android.R.style.TextAppearance_Small)
        editSearchPlate.textSize = 16f
        editSearchPlate.setHintTextColor(ContextCompat.getColor(context!!, R.color.gray600))
        editSearchPlate.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        svContentSearch!!.setOnQueryTextListener(this@TabletSnaggingFragment)
        svContentSearch!!.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                svContentSearch!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
                setStepRecycleViewMaxWidth()
                Handler().postDelayed({
                    if (requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView) != null && stepList.isNotEmpty()) {
                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.adapter?.notifyDataSetChanged()
                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.smoothScrollToPosition(stepList.size - 1)
                    }
                }, 500)
            }
        })
    }

    private fun setDataFromDefectFragment() {
        if (arguments!!.get("projectDetailsVO") != null) {
            // Stop shimmers
            stopShimmer(requireView().findViewById(R.id.shimmerProject))
            stopShimmer(requireView().findViewById(R.id.shimmerLocation))

            // Set project data
            val dataBundle = arguments!!
            setBundleData(dataBundle)
            listPageName.clear()
            val buildPageName = projectId.split(Regex("\\$\\$")).toTypedArray()[0]
            listPageName.add(buildPageName)
            revisionId = ""

            // Reset step list
            stepList.clear()

            if (dataBundle.get("stepList") != null) {
                stepList = dataBundle.getSerializable("stepList") as ArrayList<Pair<String, Any?>>

                if (stepList.size > 0) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE
                    requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(this@TabletSnaggingFragment.stepList)
                    requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.adapter?.notifyDataSetChanged()
                    requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.smoothScrollToPosition(stepList.size - 1)
                }
            }

            // Set FilesFolderListVO
            val filesFolderListVO = if (dataBundle.get("locationVO") != null) dataBundle.getSerializable("locationVO") as FilesFolderListVO else null

            if (filesFolderListVO != null) {
                var isFound = true
                for (i in stepList.size - 1 downTo 1) {
                    if (stepList[i].second is FilesFolderListVO) {
                        if ((stepList[i].second as FilesFolderListVO).hasSubFolder) {
                            mFilesFolderListVO = (stepList[i].second as FilesFolderListVO)
                            addHeaderProjectLocationView(mFilesFolderListVO!!)
                            isFound = false
                            break
                        }
                    }
                }
                if (isFound) {
                    mFilesFolderListVO = null
                    addHeaderProjectLocationView(mProjectDetailsVO!!)
                }
                setFileFolderListVO(filesFolderListVO)
            } else {
                addHeaderProjectLocationView(mProjectDetailsVO!!)
            }

            // Get project's status statistics list
            getStatusCountList()

            // Show and hide ok button of location
            showOkLocationButton()
            showFabCreateForm(true)

            // Set background
            setFrameBackgroundAlpha()
            openPlanViewFragment()

        } else {
            getProjectList()
            getStatusCountList()
        }
    }
}
