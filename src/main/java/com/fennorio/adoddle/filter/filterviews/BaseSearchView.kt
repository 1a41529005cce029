/*
 * Builds a multi-select filter view: it inflates a layout holding a chips search field and a list,
 * sets the field's hint from a localized label, and adds it to the container that BaseView
 * provides. Text typed into the field goes to the filterTextOnDataChange hook, where subclasses
 * refill the list. Item toggles come back through onItemSelected, which adds or removes the
 * matching chip, and deleting a chip deselects that item in the adapter. processUI must run first,
 * because it assigns edtSearch, which the later methods dereference with !!.
 */
package com.fennorio.adoddle.filter.filterviews

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.adapters.Multi_select_item_Adapter
import com.fennorio.adoddle.filter.chips.FilterDataChip
import com.fennorio.adoddle.filter.interfaces.ExtendedChipInterface
import com.fennorio.adoddle.filter.interfaces.Multi_choice_adapter_listener
import com.fennorio.adoddle.filter.pojo.FilterData
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.filter.pojo.FilterResultData
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.pchmn.materialchips.ChipsInput
import com.pchmn.materialchips.model.ChipInterface

open class BaseSearchView(mActivity: Activity, parentView: ViewGroup?, data: FilterDataVO, selectedTab: Int?) :
    BaseView(mActivity, parentView, data, selectedTab), Multi_choice_adapter_listener {
    open var edtSearch: ChipsInput? = null
    open var mRecyclerView: RecyclerView? = null
    /**
     * Stays null until a subclass assigns it, so chip removal and getSelectedData both check for
     * null before using it.
     */
    open var adapter: Multi_select_item_Adapter? = null
    open var progress: ProgressBar? = null
    open var ivMinMax: ImageView? = null
    private val TAG = javaClass.name
    var paramMap: HashMap<Any, Any>? = null
    var multi_choice_adapter_listener: Multi_choice_adapter_listener? = null;

    // Hook for subclasses: called whenever the search text changes.
    open fun filterTextOnDataChange(text: String?) {
    }

    // Hook for subclasses: called whenever the search field gains or loses focus.
    open fun onEditTextFocusChange(hasFocus: Boolean) {
    }

    override fun processUI() {
        super.processUI()
        val linearLayout =
            LayoutInflater.from(mActivity).inflate(R.layout.view_filter_multi_select, null)
        mRecyclerView = linearLayout.findViewById<View>(R.id.rvSearchItems) as RecyclerView
        mRecyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        edtSearch = linearLayout.findViewById<View>(R.id.edtFilter) as ChipsInput
        ivMinMax = linearLayout.findViewById<ImageView>(R.id.ivMinMax)
        progress = linearLayout.findViewById<ProgressBar>(R.id.progress)

        try {
            // The hint is the select string, a space, then a label. The label comes from a string
            // resource named by languageKey, or from labelName when there is no key or the lookup
            // returns empty text.
            if (!TextUtils.isEmpty(_data!!.languageKey)) {
                val strData = NavigationSlideMenuHelper.getLocalizedString(mActivity!!,
                    mActivity!!.getResources().getIdentifier(
                        _data!!.languageKey,
                        "string", mActivity!!.packageName
                    )
                )
                if (TextUtils.isEmpty(strData)) {
                    edtSearch!!.setHint(mActivity!!.getString(R.string.select) + " " + _data!!.labelName)
                    edtSearch!!.getEditText().setHint(mActivity!!.getString(R.string.select) + " " + _data!!.labelName)
                } else {
                    edtSearch!!.setHint(mActivity!!.getString(R.string.select) + " " + strData)
                    edtSearch!!.getEditText().setHint(mActivity!!.getString(R.string.select) + " " + strData)
                }
            } else {
                edtSearch!!.setHint(mActivity!!.getString(R.string.select) + " " + _data!!.labelName)
                edtSearch!!.getEditText().setHint(mActivity!!.getString(R.string.select) + " " + _data!!.labelName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        edtSearch!!.setClickable(true)
        edtSearch!!.setFocusable(true)
        edtSearch!!.setChipDeletable(true)
        edtSearch!!.setChipHasAvatarIcon(false)

        // The view is its own adapter listener, so item toggles arrive at onItemSelected below.
        multi_choice_adapter_listener = this
        // Plain text watcher on the inner EditText; it is a second route to the search hook,
        // alongside the chips listener's onTextChanged.
        edtSearch!!.getEditText().addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterTextOnDataChange(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        edtSearch!!.addChipsListener(object : ChipsInput.ChipsListener {
            override fun onEditTextClick(v: View?) {
                AdoddleLog.i("LOG","Adoddle LOG")
            }

            override fun onChipAdded(chip: ChipInterface, newSize: Int) {

            }

            override fun onChipRemoved(chip: ChipInterface, newSize: Int) {
                // The cast relies on every chip in the field being an ExtendedChipInterface, such
                // as the FilterDataChip added in onItemSelected.
                val eci = chip as ExtendedChipInterface
                if (adapter != null) {
                    adapter!!.removeSelection(eci.filterData!!)
                }
            }

            override fun onTextChanged(text: CharSequence) {
                AdoddleLog.e(TAG, "text changed: " + text)
                filterTextOnDataChange(text.toString())
            }

            override fun onFocusChanged(v: View?, hasFocus: Boolean) {
                // Gaining focus with no typed text and no chips sends an empty query to the hook.
                // Once a chip or text exists, focus alone does not trigger a search.
                if (hasFocus && edtSearch!!.editText?.text!!.length == 0 && edtSearch!!.selectedChipList.size == 0) {
                    filterTextOnDataChange("")
                }
                if (hasFocus) manageScroll()
                onEditTextFocusChange(hasFocus)
            }

        })
        edtSearch!!.setChipValidator(object : ChipsInput.ChipValidator {
            override fun isValid(newChip: ChipInterface?, oldChip: ChipInterface?): Boolean {
                // Returns true only when both chips share the same id. A null chip on either side
                // throws.
                return newChip!!.getId() == oldChip!!.getId()
            }

        })
        // The layout was inflated without a parent, so it becomes visible only once it is attached
        // here.
        containerViewToadd.addView(linearLayout)
    }

    override fun getSelectedData(): FilterResultData? {
        // The superclass call prepares _selectedData. The selection list is then replaced with the
        // adapter's picks, or with an empty list when no adapter exists yet.
        super.getSelectedData()
        if (adapter != null) {
            _selectedData!!.selectedData = adapter!!.getSelectedData()
        } else {
            _selectedData!!.selectedData = ArrayList()
        }
        return _selectedData as FilterResultData
    }

    @Synchronized
    override fun onItemSelected(filterData: FilterData) {
        // A selected item adds a new chip. A deselected item removes every chip whose id matches,
        // and the chip adapter is notified after each removal.
        val chip = FilterDataChip(filterData)
        if (filterData.isSelected) {
            edtSearch!!.addChip(chip)
        } else {
            val iterator = edtSearch!!.selectedChipList.listIterator()
            while (iterator.hasNext()) {
                if (iterator.next().getId() == filterData.id) {
                    iterator.remove()
                    edtSearch!!.notifyAdapter()
                }
            }
        }
    }

    open fun manageScroll() {
        // Scrolls only when the container's grandparent is a NestedScrollView, meaning the
        // container sits inside one wrapper view directly in the scroll view; any other nesting
        // leaves the scroll position unchanged.
        if(containerViewToadd.parent!=null && containerViewToadd.parent.parent!=null && containerViewToadd.parent.parent is NestedScrollView)
            scrollToView(containerViewToadd.parent.parent as NestedScrollView, edtSearch!!)
    }

}
