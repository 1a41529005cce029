/*
 * Customizes the annotation-edit tool for file annotations. Delete and appearance menu clicks go
 * to a static OnCustomPDFViewClick, which must be registered with registerFileAnnotCallback before
 * either item is clicked. mHasMenuPermission chooses the menu resource, so users without
 * permission get the blank menu. Long presses run the base handling but report the press as
 * unhandled. A tooltip helper can show a user's name, taken from an "id,name" string, at the touch
 * point.
 */
package com.soldebex.pdf.customize

import android.content.Context
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.widget.TextView
import androidx.annotation.MenuRes
import com.soldebex.pdf.Annot
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.annots.Markup
import com.soldebex.pdf.controls.OnCustomPDFViewClick
import com.soldebex.pdf.tools.AnnotEdit
import com.soldebex.pdf.tools.QuickMenuItem
import com.soldebex.pdf.tools.R
import com.soldebex.pdf.utils.AnalyticsHandlerAdapter
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

/**
 * AnnotEdit tool that forwards the quick menu delete and appearance clicks to [customClick].
 */
open class FileAnnotEdit (pdfCtrl: PDFViewCtrl) : AnnotEdit(pdfCtrl) {
    /**
     * Always returns false, whatever the base handling returned.
     */
    override fun onLongPress(e: MotionEvent?): Boolean {
        super.onLongPress(e)
        return false
    }

    /**
     * The base class runs first, and its result is ignored. Delete returns at once, while
     * appearance falls through to the shared return. Every path returns true, so the item always
     * counts as handled; even a null item does, because its exception is caught and reported.
     */
    override fun onQuickMenuClicked(menuItem: QuickMenuItem?): Boolean {
        super.onQuickMenuClicked(menuItem)
        var isDocLockAquired = false
        try {
            // lock the doc while reading from it
            mPdfViewCtrl.docLockRead()
            isDocLockAquired = true
            val itemId = menuItem!!.itemId
            if (itemId == R.id.qm_delete) {
                customClick.onEditDeleteAnnotClick(R.id.qm_delete)
                return true
            } else if (itemId == R.id.qm_appearance) {
                customClick.onEditDeleteAnnotClick(R.id.qm_appearance)
            }
        } catch (ex: Exception) {
            // Failures, including a null menu item, are sent to analytics.
            AnalyticsHandlerAdapter.getInstance().sendException(ex)
        } finally {
            // Unlock read mode
            if (isDocLockAquired) {
                mPdfViewCtrl.docUnlockRead()
            }
        }
        return true
    }

    /**
     * The result always comes from the base tap handling.
     */
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        if (!mHasMenuPermission){
            if(mAnnot!=null){
                val markupAnnot = Markup(mAnnot)
                if (markupAnnot.isValid) {
                    if (markupAnnot.title != null) {
                        val userId = markupAnnot.title
                    }
                }
            }
        }
        return super.onSingleTapConfirmed(e)
    }

    /**
     * Builds a tooltip from the menu_user_detail layout, anchored at a zero-size box at the
     * event's raw screen position. It needs a non-null event. The title view is filled only after
     * show.
     */
    private fun userNameTooltipDialog(e: MotionEvent?, userId: String) {
        val context: Context = mPdfViewCtrl.context
        val tooltip: SimpleTooltip = SimpleTooltip.Builder(context)
            .anchorView(mPdfViewCtrl)
            .arrowColor(
                mPdfViewCtrl.context.resources.getColor(R.color.app_color_primary_day)
            )
            .animated(false)
            .gravity(Gravity.TOP)
            .showArrow(true)
            .dismissOnOutsideTouch(true)
            .dismissOnInsideTouch(true)
            .contentView(R.layout.menu_user_detail)
            .focusable(true)
            .setRectF(RectF(e!!.rawX, e.rawY, e.rawX, e.rawY))
            .padding(0F)
            .margin(0F)
            .arrowMargin(-20)
            .build()
        tooltip.show()
        // the title may hold "id,name"; only the name is shown
        if(userId.contains(",")){
            // Takes the second comma-separated field, so "u1,Name" shows "Name" and "a,b,c" shows
            // "b".
            tooltip.findViewById<TextView>(R.id.tvTitle).text = userId.split(",")[1]
        }else{
            tooltip.findViewById<TextView>(R.id.tvTitle).text = userId
        }

    }

    /**
     * Ignores annot; only the menu permission chooses between the shape menu and the blank menu.
     */
    @MenuRes
    override fun getMenuResByAnnot(annot: Annot?): Int {
        return if (mHasMenuPermission) {
            R.menu.annot_file_shape
        } else {
            R.menu.annot_blank_menu
        }
    }

    companion object {
        /**
         * This is static and shared by all instances. Reading it before registration throws
         * UninitializedPropertyAccessException.
         */
        lateinit var customClick: OnCustomPDFViewClick
        @JvmStatic
        fun registerFileAnnotCallback(
            customClick: OnCustomPDFViewClick
        ) {
            this.customClick = customClick
        }
    }
}
