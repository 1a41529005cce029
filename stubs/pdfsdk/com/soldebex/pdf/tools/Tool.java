package com.soldebex.pdf.tools;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the base of the tools. It keeps the selected annotation and its page, the point last
 * pressed and the mode to switch to next; events are left unused unless a tool takes them.
 */
public abstract class Tool implements ToolManager.Tool {
    protected PDFViewCtrl mPdfViewCtrl;
    protected Annot mAnnot;
    protected int mAnnotPageNum;
    protected int mSelectPageNum;
    protected ToolManager.ToolModeBase mNextToolMode;
    protected PointF mTargetPoint = new PointF();
    protected boolean mHasMenuPermission;
    protected boolean mJustSwitchedFromAnotherTool;
    protected boolean mAvoidLongPressAttempt;

    public Tool(PDFViewCtrl ctrl) {
        mPdfViewCtrl = ctrl;
    }

    @Override
    public abstract ToolManager.ToolModeBase getToolMode();

    @Override
    public ToolManager.ToolModeBase getNextToolMode() {
        return mNextToolMode != null ? mNextToolMode : getToolMode();
    }

    protected ToolManager getToolManager() {
        return (ToolManager) mPdfViewCtrl.getToolManager();
    }

    /** Selects the annotation under the screen point, or none. */
    protected void selectAnnot(int x, int y) {
        Annot annot = mPdfViewCtrl.getAnnotationAt(x, y);
        mAnnot = annot.isValid() ? annot : null;
        mAnnotPageNum = annot.isValid() ? mPdfViewCtrl.getCurrentPage() : 0;
        mHasMenuPermission = getToolManager() != null && getToolManager().hasEditPermission(mAnnot);
    }

    protected String getStringFromResId(int resId) {
        return mPdfViewCtrl.getContext().getString(resId);
    }

    protected QuickMenu createQuickMenu() {
        return new QuickMenu(mPdfViewCtrl, mHasMenuPermission, getToolMode());
    }

    public boolean onQuickMenuClicked(QuickMenuItem menuItem) {
        return false;
    }

    public void onCreate() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        return false;
    }

    @Override
    public boolean onScaleEnd(float x, float y) {
        return false;
    }
}
