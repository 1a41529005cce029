/*
 * Backs the comparison pager with one PDF viewer fragment per URI, all created up front in list
 * order. getItem returns those prebuilt instances, so the page count equals the URI count.
 * Rotation and page changes are broadcast to every fragment so all pages move together.
 */
package com.fennorio.adoddle.fragment.soldebex

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.soldebex.pdf.customize.CustomizationModeFor
import com.soldebex.pdf.tools.ToolManager

class CompareViewPageAdapter(
    fileUriList: List<Uri>,
    fmanger: FragmentManager
) : FragmentStatePagerAdapter(fmanger) {
    val fileUris = fileUriList
    val fragList = arrayListOf<PdfFileControllerFragment>()

    init {
        // p starts at -1 and is incremented before use, so three URIs give fragments indices 0, 1
        // and 2.
        var p = -1
        for (uri in fileUriList) {
            val fragment = openSoldeBexViewer(uri.toString())
            p++
            fragment.comparePAgeIndex = p
            fragList.add(fragment)
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragList[position]
    }

    private fun openSoldeBexViewer(filePathUri: String): PdfFileControllerFragment {
        var mFrag: PdfFileControllerFragment? = null

        // Every viewer gets the same setup: this set of creation tool modes as disabled tools, an
        // empty disabledElements list, identifier 1 and FILE_TAB customization.
        val disabledTools = arrayOf(
            ToolManager.ToolMode.FORM_TEXT_FIELD_CREATE,
            ToolManager.ToolMode.FORM_CHECKBOX_CREATE,
            ToolManager.ToolMode.FORM_SIGNATURE_CREATE,
            ToolManager.ToolMode.FILE_ATTACHMENT_CREATE,
            ToolManager.ToolMode.SOUND_CREATE,
            ToolManager.ToolMode.TEXT_LINK_CREATE,
            ToolManager.ToolMode.TEXT_CREATE,
            ToolManager.ToolMode.INK_CREATE,
            ToolManager.ToolMode.RECT_CREATE,
            ToolManager.ToolMode.LINE_CREATE,
            ToolManager.ToolMode.TEXT_ANNOT_CREATE
        )
        val disabledElements = arrayOf<ToolManager.ToolMode>()
        val customizedIdentifier = 1
        val customizationFor =
            CustomizationModeFor.FILE_TAB
        mFrag = PdfFileControllerFragment(
            customizedIdentifier,
            filePathUri,
            disabledTools,
            disabledElements,
            customizationFor
        )

        return mFrag
    }

    override fun getCount(): Int {
        return fragList.size
    }

    fun setRotatePage(isRight: Boolean) {
        for (frag in fragList) {
            frag.setRotatePage(isRight)
        }

    }

    /**
     * fromFrag is passed unchanged to every fragment, including the one that raised the change.
     */
    fun changePage(number: Int, fromFrag: Int) {
        for (frag in fragList) {
            frag.changePage(number, fromFrag)
        }
    }
}
