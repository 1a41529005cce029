/*
 * Extends the PDF viewer's Pan tool so that long presses and taps drive defect and observation
 * actions. Those actions go through a static DefectOperationListener, which must be registered
 * with registerDefectOperationCallback before any gesture reaches the tool, because the lateinit
 * field throws if it is read unset. A long press that stays in PAN mode opens a defect form at the
 * press point, keyed by the NM entry of the annotation under it. The press also saves
 * mTargetPoint, which the quick menu's create-defect item reuses later. A single tap either pastes
 * a copied observation or clears the location highlight.
 */
package com.soldebex.pdf.customize

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.soldebex.common.PDFNetException
import com.soldebex.pdf.Annot
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.config.ToolConfig
import com.soldebex.pdf.tools.CustomToolManager
import com.soldebex.pdf.tools.Pan
import com.soldebex.pdf.tools.QuickMenu
import com.soldebex.pdf.tools.QuickMenuBuilder
import com.soldebex.pdf.tools.QuickMenuItem
import com.soldebex.pdf.tools.R
import com.soldebex.pdf.tools.ToolManager
import com.soldebex.pdf.utils.AnalyticsHandlerAdapter
import com.soldebex.pdf.utils.CommonToast

/**
 * Implements basic viewer panning when in the [ToolManager.ToolMode.PAN] tool mode.
 */
class CustomPan(ctrl: PDFViewCtrl) : Pan(ctrl) {
    private var mToolbarEnable = true

    /**
     * Builds the quick menu from the custom_pan menu resource, carrying over the tool's menu
     * permission and mode.
     */
    override fun createQuickMenu(): QuickMenu {
        val optionMenu = QuickMenu(mPdfViewCtrl, mHasMenuPermission, toolMode)
        optionMenu.inflate(R.menu.custom_pan)
        optionMenu.addMenuEntries(
            (optionMenu.menu as QuickMenuBuilder).menuItems,
            4
        )
        optionMenu.setDividerVisibility(4)
        return optionMenu
    }

    /**
     * Set on each qualifying long press to a 10-pixel-wide, 1-pixel-tall box starting at the press
     * point. For example, a press at (100, 200) gives (95, 200, 105, 201).
     */
    private var mAnchor: RectF? = null
    /**
     * Holds the last long-press position in screen pixels, with 0.5 already added so that later
     * truncation to int rounds.
     */
    private var screenX = 0F
    private var screenY = 0F
    /**
     * When mAvoidLongPressAttempt is set, one long press is swallowed and the flag is cleared, so
     * the next press is processed. Every path returns false.
     */
    override fun onLongPress(e: MotionEvent?): Boolean {
        if (mAvoidLongPressAttempt) {
            mAvoidLongPressAttempt = false
            return false
        }

        // Adding 0.5 before the int truncation in selectAnnot rounds non-negative coordinates to
        // the nearest pixel: 12.6 becomes 13.1, which truncates to 13. A null event throws here.
        screenX = (e!!.x + 0.5).toFloat()
        screenY = (e.y + 0.5).toFloat()

        selectAnnot(screenX.toInt(), screenY.toInt())

        // This flag ensures the finally block unlocks only when docLockRead actually succeeded.
        // The finally block releases the lock on every exit, including exceptions.
        var isDocLockAquired = false
        try {
            mPdfViewCtrl.docLockRead()
            isDocLockAquired = true
            // The configured callback chooses the next tool for mAnnot, and its answer becomes
            // mNextToolMode.
            val switchTo: ToolManager.ToolModeBase? =
                ToolConfig.getInstance().panLongPressSwitchToolCallback.onPanLongPressSwitchTool(
                    mAnnot,
                    false,
                    false
                )
            mNextToolMode = switchTo
            if (mAnnot != null) {
                mAnnotPageNum =
                    mPdfViewCtrl.getPageNumberFromScreenPt(screenX.toDouble(), screenY.toDouble())
            }

            // This is an identity comparison. The defect flow runs only when the callback keeps
            // the PAN mode.
            if (switchTo === ToolManager.ToolMode.PAN) {
                mSelectPageNum =
                    mPdfViewCtrl.getPageNumberFromScreenPt(
                        screenX.toDouble(),
                        screenY.toDouble()
                    )
                // Only a positive page number opens a form. A press that yields zero or below does
                // nothing further.
                if (mSelectPageNum > 0) {
                    mAnchor = RectF(
                        screenX - 5,
                        screenY,
                        screenX + 5,
                        screenY + 1
                    )
                    // Saved so that onQuickMenuClicked can create a defect at this same point
                    // later.
                    mTargetPoint = PointF(screenX, screenY)
                    // Stays empty when there is no valid annotation or no NM entry, so the offline
                    // check then receives an empty id.
                    var appAnnotId = ""
                    if (mAnnot != null && mAnnot.isValid) {
                        if (mAnnot.sdfObj != null && mAnnot.sdfObj.findObj("NM") != null) {
                            appAnnotId = mAnnot.sdfObj.findObj("NM").asPDFText

                        }
                    }
                    // Offline, only locations whose site mark is available offline can be opened
                    if (defectOperationListener.isUserOnline() || defectOperationListener.isLocationSiteMarkOffline(
                            appAnnotId
                        )
                    ) {
                        try {
                            val adjustedTargetPoint = PointF(screenX, screenY)
                            // pageCoords[0] and pageCoords[1] are the page-space x and y that are
                            // passed on to the form.
                            val pageCoords = mPdfViewCtrl.convScreenPtToPagePt(
                                adjustedTargetPoint.x.toDouble(),
                                adjustedTargetPoint.y.toDouble()
                            )

                            // Looks up the annotation at the press point again, separately from
                            // mAnnot. The form's parent id is its NM text when present; otherwise
                            // the literal "abc" is sent.
                            val annot = mPdfViewCtrl.getAnnotationAt(
                                adjustedTargetPoint.x.toInt(),
                                adjustedTargetPoint.y.toInt()
                            )
                            if (annot.isValid && annot.sdfObj != null && annot.sdfObj.findObj("NM") != null) {
                                // Highlights the location first, with isFromLongClick set to true,
                                // and then opens a FORM_OTHER form for it.
                                defectOperationListener.highLightSelectedLocation(
                                    annot.sdfObj.findObj("NM").asPDFText,
                                    true
                                )
                                defectOperationListener.openDefectFormFragment(
                                    DefectPinUtils.FORM_OTHER,
                                    pageCoords[0],
                                    pageCoords[1],
                                    mPdfViewCtrl.currentPage,
                                    annot.sdfObj.findObj("NM").asPDFText
                                )
                            } else {
                                defectOperationListener.openDefectFormFragment(
                                    DefectPinUtils.FORM_OTHER,
                                    pageCoords[0],
                                    pageCoords[1],
                                    mPdfViewCtrl.currentPage,
                                    "abc"
                                )
                            }
                        } catch (e: Exception) {
                            // Failures are only printed, so the user gets no message if the form
                            // does not open.
                            e.printStackTrace()
                        }
                    } else {
                        // When the user is offline and this location is not available offline, a
                        // toast is shown instead of a form.
                        CommonToast.showText(
                            mPdfViewCtrl.context,
                            getStringFromResId(R.string.site_not_available_for_offline)
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            // Errors inside the locked region go to analytics, and the method still returns false.
            AnalyticsHandlerAdapter.getInstance().sendException(ex)
        } finally {
            if (isDocLockAquired) {
                mPdfViewCtrl.docUnlockRead()
            }
        }
        // Cleared after every long press that gets past the mAvoidLongPressAttempt check.
        mJustSwitchedFromAnotherTool = false
        return false
    }

    /**
     * The base class handles the item first; if it consumes the item, this method stops. The tool
     * manager must be a CustomToolManager, or the cast fails. In read-only mode every remaining
     * item is consumed without action, and the tool stays in PAN.
     */
    override fun onQuickMenuClicked(menuItem: QuickMenuItem?): Boolean {
        if (super.onQuickMenuClicked(menuItem)) {
            return true
        }

        val toolManager = mPdfViewCtrl.toolManager as CustomToolManager
        if (toolManager.isReadOnly) {
            mNextToolMode = ToolManager.ToolMode.PAN
            return true
        }
        return when (menuItem?.itemId) {
            // Uses mTargetPoint from the last qualifying long press, so the defect lands where
            // that press was made. The parent id is the NM text of the annotation there, or "abc"
            // if it has none. The item counts as handled even when creation throws.
            R.id.qm_create_defect -> {
                try {
                    val pageCoords = mPdfViewCtrl.convScreenPtToPagePt(
                        mTargetPoint.x.toDouble(),
                        mTargetPoint.y.toDouble()
                    )

                    val annot = mPdfViewCtrl.getAnnotationAt(
                        mTargetPoint.x.toInt(),
                        mTargetPoint.y.toInt()
                    )
                    if (annot.isValid && annot.sdfObj != null && annot.sdfObj.findObj("NM") != null) {
                        defectOperationListener.openDefectFormFragment(
                            DefectPinUtils.FORM_DEFECT,
                            pageCoords[0],
                            pageCoords[1],
                            mPdfViewCtrl.currentPage,
                            annot.sdfObj.findObj("NM").asPDFText
                        )
                    } else {
                        defectOperationListener.openDefectFormFragment(
                            DefectPinUtils.FORM_DEFECT,
                            pageCoords[0],
                            pageCoords[1],
                            mPdfViewCtrl.currentPage,
                            "abc"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                true
            }
            else -> false
        }
    }

    fun setToolbarEnable(enable: Boolean) {
        mToolbarEnable = enable
    }

    /**
     * The base handling always runs first, and both branches return false.
     */
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        super.onSingleTapConfirmed(e)
        // In copy mode, tapping a stamp or one of the listed markup types pastes nothing. Any
        // other tap pastes the copied observation at the tap's page coordinates.
        return if (CustomToolManager.isCopyMode) {
            try {
                if (mAnnot != null) {
                    if (mAnnot.type == Annot.e_Stamp) {
                        return false
                    } else if (mAnnot.type == Annot.e_Highlight || mAnnot.type == Annot.e_StrikeOut || mAnnot.type == Annot.e_Underline || mAnnot.type == Annot.e_Squiggly || mAnnot.type == Annot.e_Square || mAnnot.type == Annot.e_Polygon) {
                        return false
                    }
                }
            } catch (e1: PDFNetException) {
                e1.printStackTrace()
            }
            val screenPosX = (e!!.x + 0.5).toDouble()
            val screenPosy = (e.y + 0.5).toDouble()
            val pageCoords =
                mPdfViewCtrl.convScreenPtToPagePt(screenPosX, screenPosy)
            val annot2 = mPdfViewCtrl.getAnnotationAt(
                screenPosX.toInt(),
                screenPosy.toInt()
            )

            try {
                // The parent id is the tapped annotation's NM text, or an empty string. This
                // differs from the long-press path, which sends "abc".
                if (annot2.isValid && annot2.sdfObj != null && annot2.sdfObj.findObj("NM") != null) {
                    defectOperationListener.pasteObservation(
                        pageCoords[0],
                        pageCoords[1], mPdfViewCtrl.currentPage, annot2.sdfObj.findObj("NM").asPDFText
                    )
                } else {
                    defectOperationListener.pasteObservation(
                        pageCoords[0],
                        pageCoords[1], mPdfViewCtrl.currentPage, ""
                    )
                }
            } catch (e: PDFNetException) {
                e.printStackTrace()
            }
            false
        } else {
            // Outside copy mode, a tap on empty space (no valid annotation or no SDF object)
            // clears the highlight. Taps on an annotation leave the highlight as it is.
            try {
                val screenPosX = (e!!.x + 0.5).toDouble()
                val screenPosy = (e.y + 0.5).toDouble()
                val annot2 = mPdfViewCtrl.getAnnotationAt(
                    screenPosX.toInt(),
                    screenPosy.toInt()
                )
                if (annot2 == null || !annot2.isValid || annot2.sdfObj == null) {
                    defectOperationListener.highLightSelectedLocation("", false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            false
        }
    }

    /**
     * The listener is told before the base scale-end handling runs, and the base result is
     * returned.
     */
    override fun onScaleEnd(x: Float, y: Float): Boolean {
        defectOperationListener.onScaleEnd()
        return super.onScaleEnd(x, y)
    }


    /**
     * These values are static and shared by every CustomPan instance, so the last registration
     * wins.
     */
    companion object {
        /**
         * Reading this before registerDefectOperationCallback has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var defectOperationListener: DefectOperationListener
        var menuOption = 0

        @JvmStatic
        fun registerDefectOperationCallback(
            defectOperationListener: DefectOperationListener,
            menuOption: Int
        ) {
            // The parameters shadow the companion properties, so this is needed to assign the
            // properties.
            this.defectOperationListener = defectOperationListener
            this.menuOption = menuOption
        }

    }
}
