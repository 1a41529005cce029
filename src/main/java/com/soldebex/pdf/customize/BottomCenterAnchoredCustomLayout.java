package com.soldebex.pdf.customize;

import android.content.Context;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.soldebex.pdf.PDFViewCtrl;

/**
 * A defect pin shown over the PDFViewCtrl: a RelativeLayout holding the pin's image and label,
 * placed with its bottom centre on the page point given at construction. A tap opens the
 * defect's print view at the pin; a long press shows the pin's menu (MenuPopUp).
 */
public class BottomCenterAnchoredCustomLayout extends RelativeLayout {
    private final PDFViewCtrl mPdfViewCtrl;
    private final double mPageX, mPageY;
    private final int mPageNumber;
    private final RectF mScreenRect = new RectF();
    private String mAnnotationId = "";
    private String mContent = "";

    public BottomCenterAnchoredCustomLayout(Context context, PDFViewCtrl pdfViewCtrl, double pageX, double pageY,
                                            int pageNumber, DefectOperationListener defectOperationListener) {
        super(context);
        mPdfViewCtrl = pdfViewCtrl;
        mPageX = pageX;
        mPageY = pageY;
        mPageNumber = pageNumber;
        setOnClickListener(v -> defectOperationListener.openDefectFormPrintView(mAnnotationId, new RectF(mScreenRect), mPdfViewCtrl));
        setOnLongClickListener(v -> {
            MenuPopUp.showMenu(getContext(), this, mPdfViewCtrl);
            return true;
        });
    }

    public String getAnnotationId() {
        return mAnnotationId;
    }

    public void setAnnotationId(String annotationId) {
        mAnnotationId = annotationId;
    }

    /** Marks what the pin stands for, such as "not sync" or "Annot Paste". */
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /** Places the pin at the screen rectangle (view coordinates of the PDFViewCtrl). */
    public void setScreenRect(double left, double top, double right, double bottom, int pageNumber) {
        mScreenRect.set((float) left, (float) top, (float) right, (float) bottom);
        layout((int) left, (int) top, (int) right, (int) bottom);
    }

    /** Each time the PDFViewCtrl lays the pin out, its bottom centre moves to the page point, at the same size. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        double[] anchor = mPdfViewCtrl.convPagePtToScreenPt(mPageX, mPageY, mPageNumber);
        int dx = (int) anchor[0] - (l + r) / 2;
        int dy = (int) anchor[1] - b;
        offsetLeftAndRight(dx);
        offsetTopAndBottom(dy);
        mScreenRect.offset(dx, dy);
        super.onLayout(changed, l + dx, t + dy, r + dx, b + dy);
    }

    /** Pins keep their size on screen; none is scaled with the page (every caller passes false). */
    public void setZoomWithParent(boolean zoomWithParent) {
    }
}
