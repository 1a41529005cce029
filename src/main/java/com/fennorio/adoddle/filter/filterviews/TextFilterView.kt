/*
 * Provides a free-text filter field built on BaseView. Each edit, and the Done key, turns the
 * trimmed text into the single entry of _selectedData and writes the raw text into every popupTo
 * data entry. Empty or whitespace-only text sets _selectedData to null and clears those values. On
 * tab 8 with a "contain_search" key, a leading asterisk brings up a dialog whose button strips it.
 * Focusing the field scrolls it into view when a NestedScrollView is its fourth ancestor.
 */
package com.fennorio.adoddle.filter.filterviews

import android.app.Activity
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.filter.pojo.FilterData
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.filter.pojo.FilterResultData
import com.fennorio.adoddle.utilities.CommonUtilities

class TextFilterView(mActivity: Activity, parentView: ViewGroup?, data: FilterDataVO, _selectedTab: Int?) : BaseView(mActivity, parentView, data, _selectedTab) {
    /**
     * Other View Variables
     */
    var edtTextInput: EditText? = null
    /**
     * Creates UI
     */
    override fun processUI() {
        super.processUI()
        val view = LayoutInflater.from(mActivity).inflate(R.layout.view_filter_text, null)
        containerViewToadd!!.addView(view)
        edtTextInput = view.findViewById(R.id.edtInputText)
        edtTextInput!!.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            // Done commits the text and hides the keyboard, and returns true to consume the
            // action; any other action returns false.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                selectData()
                CommonUtilities.hideKeyboard(mActivity,edtTextInput!!)
                handled = true
            }
            handled
        }
        edtTextInput!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) manageScroll()
        }
        edtTextInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // Only leading spaces are trimmed, so "  *abc" becomes "*abc" and still triggers
                // the asterisk check.
                val s= edtTextInput!!.text.toString().trimStart().toString()
                // The key comparison ignores case; _data!! throws if _data is null when the other
                // conditions hold.
                if(s!=null && s.length >0 && _selectedTab!=null && _selectedTab==8 && s.startsWith("*") && _data!!.languageKey.equals("contain_search",true)) {
                    CommonUtilities.showAlertDialogWithListener(context, context.getString(R.string.app_name), this@TextFilterView.context.getString(R.string.app_filter_content_validation),object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int)
                        {
                            // Removes the first match of the pattern and trims leading spaces.
                            // setText fires this watcher again, so the new text is checked once
                            // more.
                            edtTextInput!!.setText(IAdoddleConstants.PATTERN_REMOVE_LEADING_ASTERISK.toRegex().replaceFirst(s, "").trimStart().toString())
                        }
                    })
                }
            }
            override fun afterTextChanged(s: Editable) {
                // Runs after every edit, including the setText calls in processUI and in the
                // dialog, so _selectedData always follows the field.
                selectData()
            }
        })
        /**
         * Set Data
         */
        if (_data!=null&&_data!!.popupTo != null&&_data!!.popupTo!!.data!=null) {
            // Each entry's value is written in turn, so the field ends up showing the last entry's
            // value; each setText also runs selectData.
            for (data in _data!!.popupTo!!.data!!) {
                edtTextInput!!.setText(data.value)
            }
        }
    }

    private fun selectData() {
        if (edtTextInput != null) {
            val s = edtTextInput!!.text.toString()
            // Whitespace-only text counts as no input. For "  abc ", the id and value become
            // "abc", while updateValue stores the untrimmed "  abc ".
            if (s != null && s.trim().length > 0) {
                val filterData = FilterData()
                filterData.id = s.trim().toString()
                filterData.value =s.trim().toString()
                filterData.isSelected = true

                // Created from _data on the first non-empty input; its list is then cleared so it
                // holds exactly one FilterData.
                if (_selectedData==null) _selectedData = FilterResultData(_data!!)

                if (_selectedData!=null) {
                    _selectedData!!.selectedData!!.clear()
                    _selectedData!!.selectedData!!.add(filterData)
                }
                updateValue(s)
            }else {
                _selectedData = null
                updateValue(null)
            }
        }else {
            _selectedData = null
            updateValue(null)
        }
    }

    /**
     * Update value in FilterData based on User's Input or Selection
     */
    private fun updateValue(s: String?) {
        // Every popupTo entry gets the same value, and null is stored as an empty string.
        if (_data != null && _data!!.popupTo != null&&_data!!.popupTo!!.data!=null) {
            for (data in _data!!.popupTo!!.data!!) {
                when{
                    s!=null -> data.value = s
                    else -> data.value = ""
                }

            }
        }
    }

    /**
     * Handle Scroll
     */
    private fun manageScroll() {
        // Scrolls only when the field's fourth ancestor is a NestedScrollView; any other layout
        // leaves the scroll unchanged.
        if (edtTextInput!!.parent != null && edtTextInput!!.parent.parent != null && edtTextInput!!.parent.parent.parent!=null&&edtTextInput!!.parent.parent.parent.parent!=null && edtTextInput!!.parent.parent.parent.parent is NestedScrollView) {
            val nestedScrollView = edtTextInput!!.parent.parent.parent.parent as NestedScrollView
            scrollToView(nestedScrollView, edtTextInput!!)
        }
    }
}
