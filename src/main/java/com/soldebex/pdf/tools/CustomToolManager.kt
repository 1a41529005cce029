/*
 * Installs a CustomPan as the default tool, falling back to the superclass tool if creating it
 * throws, and passes each single tap to the current tool, re-creating the tool whenever the tap
 * changes its mode. Drags are reported as unhandled, and annotation indicators are switched off
 * during construction.
 */
package com.soldebex.pdf.tools

import android.view.MotionEvent
import android.widget.Toast
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.customize.CustomPan

class CustomToolManager (mPdfViewCtrl: PDFViewCtrl) :  ToolManager(mPdfViewCtrl) {

    companion object {
        @JvmField
        var isCopyMode: Boolean = false

        val e_zoomin : Int = 220
    }

    private val mPageNumberIndicatorVisible = true

    override fun createDefaultTool(): Pan {

        var tool: Pan = try {
            val pan = CustomPan(mPdfViewCtrl) as Pan
            pan.setPageNumberIndicatorVisible(mPageNumberIndicatorVisible)
            pan.onCreate()
            pan
        } catch (e: Exception) {
            e.printStackTrace()
            super.createDefaultTool()
        }

        return tool
    }

    // Let the current tool handle the tap, switching tools until the tool mode stops changing
    override fun onSingleTapUp(e: MotionEvent): Boolean = if (mTool!= null) {
            var toolMode: Int = mTool!!.getToolMode().value
            var nextToolMode: Int
            do {
                mTool!!.onSingleTapUp(e)
                nextToolMode = mTool!!.getNextToolMode().value
                // When the next mode differs, a tool for that mode is created from the current one
                // and the same tap is passed to it; the loop ends once a tool keeps its own mode.
                if (toolMode!= nextToolMode) {
                    mTool = createTool(ToolManager.ToolMode.toolModeFor(nextToolMode), mTool)
                    toolMode = nextToolMode
                } else {
                    break
                }
            } while (true)
            Toast.makeText(mPdfViewCtrl.context, R.string.single_tap, Toast.LENGTH_SHORT).show()
            // Returns false either way, so the tap is reported as unhandled.
            false
        } else {
            false
        }

    override fun onMove(e1: MotionEvent?, e2: MotionEvent?, x_dist: Float, y_dist: Float): Boolean {
        return false
    }

    private var mPdfViewCtrl: PDFViewCtrl = mPdfViewCtrl

    init {
        if (mPdfViewCtrl == null) {
            throw NullPointerException("PDFfViewCtrl can't be null");
        }
    }

    private var mTool: ToolManager.Tool? = null
    private val mOldTools: ArrayList<ToolManager.Tool> = ArrayList<ToolManager.Tool>()

    init {
        setShowAnnotIndicators(false)
    }
}
