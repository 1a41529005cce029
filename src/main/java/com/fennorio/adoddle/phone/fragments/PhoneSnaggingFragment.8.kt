package com.fennorio.adoddle.phone.fragments

import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.android.material.floatingactionbutton.FloatingActionButton

class PhoneSnaggingFragment : Fragment(), NativeChangeListener
    , TabletProjectListFragment.OnProjectListItemClickListener
    , View.OnClickListener
    , TextWatcher
    , TextView.OnEditorActionListener
    , Adapter_Snagging_Project.SnaggingProjectItemClickListener
    , Adapter_Snagging_Location.SnaggingLocationItemClickListener
    , Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {

    private var etSearchLocation: EditText? = null
    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null

    private var llProjectList: LinearLayout? = null
    private var locationLayout: LinearLayout? = null
    private var snaggingLocationLayout: LinearLayout? = null
    private var frameProjectLocation: FrameLayout? = null
    private var locationId = 0

    fun onStepItemClick(item: Pair<String, Any?>, selectedPosition: Int) {
        finishActionMode()
        if (item.second != null) {
            if (item.second is ProjectDetailsVO) {
                removeStepItemUntil(item)
                (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = null
                // Add a project header only when the frame is not already tagged with a project,
                // so repeated clicks do not add it twice.
                if (frameProjectLocation?.tag == null || frameProjectLocation?.tag !is ProjectDetailsVO) {
                    addHeaderProjectLocationView(item.second as ProjectDetailsVO)
                }
            }
        }
        if (item.second != null) {
            if (item.second is FilesFolderListVO) {
                // Folders without sub-folders fall through: mFilesFolderListVO and the step trail
                // keep their current values.
                if ((item.second as FilesFolderListVO).hasSubFolder) {
                    (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = item.second as FilesFolderListVO
                    //to avoid duplication
                    if (frameProjectLocation?.tag == null
                        || frameProjectLocation?.tag !is FilesFolderListVO
                        || (frameProjectLocation?.tag !is FilesFolderListVO) || (frameProjectLocation?.tag as FilesFolderListVO).pfLocationTreeDetail.locationId != (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.pfLocationTreeDetail!!.locationId
                    ) {
                        // For folders the header is added before the trail is trimmed. For
                        // projects the trail is trimmed first.
                        addHeaderProjectLocationView((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO!!)
                    }
                    removeStepItemUntil(item)
                }
            }
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).setFileFolderListVO((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO)
        showSnaggingLayout()
        getStatusCountList()
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.adapter?.notifyDataSetChanged()
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.scrollToPosition(selectedPosition)
    }

    fun removeStepItemUntil(item: Pair<String, Any?>, isRemoveThisItem: Boolean = false) {
        // Walks stepList from its end; removing through this iterator removes from stepList
        // itself. Every step after the match is dropped, and the match stays unless
        // isRemoveThisItem is true. If nothing matches, stepList ends up empty.
        val stepIterator = (parentFragment as PhoneBaseSnaggingFragment<*>).stepList.asReversed().iterator()
        while (stepIterator.hasNext()) {
            val `object` = stepIterator.next()
            if (`object`.second != null) {
                // A project step stops the walk only when the clicked item is a project. When the
                // clicked item is a folder, a project step is removed like any other.
                if (`object`.second is ProjectDetailsVO) {
                    if (item.second is ProjectDetailsVO) {
                        if (isRemoveThisItem) {
                            stepIterator.remove()
                        }
                        break
                    }
                }
                if (`object`.second != null) {
                    if (`object`.second is FilesFolderListVO) {
                        if (item.second is FilesFolderListVO) {
                            // Folder steps match on pfLocationTreeDetail.locationId, so a
                            // different instance of the same location still stops the walk.
                            if ((`object`.second as FilesFolderListVO).pfLocationTreeDetail.locationId == (item.second as FilesFolderListVO).pfLocationTreeDetail.locationId) {
                                if (isRemoveThisItem) {
                                    stepIterator.remove()
                                }
                                break
                            }
                        }
                    }
                }
            }
            // Steps whose second is null, and steps that do not match, are always removed.
            stepIterator.remove()
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.adapter?.notifyDataSetChanged()
    }

    fun clearSearchEditText(editText: EditText?) {
        // editText must not be null, because the !! throws first. Already empty text is left as it
        // is.
        if (editText?.text!!.length > 0) {
            // The watcher is detached so that setText("") does not run onTextChanged and
            // re-filter. It is then attached again.
            editText?.removeTextChangedListener(this)
            editText?.setText("")
            CommonUtilities.hideKeyboard(editText?.context ?: null, editText)
            editText?.addTextChangedListener(this)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Filters only when s hashes the same as the location search field's text. Exceptions
        // thrown by the filter are swallowed.
        when (s.hashCode()) {
            etSearchLocation!!.text.hashCode() -> {
                try {
                    adapterSnaggingLocation?.filter?.filter(s.toString())
                } catch (e: Exception) {
                }
            }
        }
        // Clearing the text, whether by typing or by clearSearchEditText, also hides the keyboard.
        if (s == null || s.isEmpty()) {
            CommonUtilities.hideKeyboard(etSearchLocation?.context, etSearchLocation)
        }
    }

    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Only the search action is consumed. Other actions return false so the editor's default
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtilities.hideKeyboard(textView?.context, textView)
            return true
        }
        return false
    }

    fun setBackgroundOfHeader() {
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList != null && !(parentFragment as PhoneBaseSnaggingFragment<*>).stepList.isEmpty()) {
            // A trail of more than one step uses the bottom line background. One step or none uses
            // top_head.
            if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size > 1) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).cardViewStepItem.setBackgroundResource(R.drawable.bottom_line_shape)
            } else {
                (parentFragment as PhoneBaseSnaggingFragment<*>).cardViewStepItem.setBackgroundResource(R.drawable.top_head)
            }
        } else {
            (parentFragment as PhoneBaseSnaggingFragment<*>).cardViewStepItem.setBackgroundResource(R.drawable.top_head)
        }
    }

    fun showSnaggingLayout() {
        // Needs parentFragment to be a PhoneBaseSnaggingFragment, or these casts throw
        // ClassCastException.
        snaggingLocationLayout!!.visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.visibility = View.GONE
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList != null && !(parentFragment as PhoneBaseSnaggingFragment<*>).stepList.isEmpty()) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout.visibility = View.VISIBLE
        } else {
            (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout.visibility = View.GONE
            // With no steps the project list is shown instead of the location list.
            locationLayout!!.visibility = View.GONE
            llProjectList!!.visibility = View.VISIBLE
        }
        clearSearchEditText(etSearchLocation)
        ((parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<View>(R.id.fabStatusArrowOpen) as FloatingActionButton).visibility =
            View.VISIBLE
        setStepRecycleViewMaxWidth()
        setBackgroundOfHeader()
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.visibility = View.GONE

        // Scrolls to the last step so the deepest selection stays in view.
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList != null && !(parentFragment as PhoneBaseSnaggingFragment<*>).stepList.isEmpty()) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.smoothScrollToPosition((parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size - 1)
        }
    }

}
