/*
 * One current page, a zoom and a scroll offset are shared by drawing, the two point conversions,
 * hit testing and showRect; setDoc resets all of them and clears the hidden annotations. A zoom of
 * 0 is not used as a value: it makes getZoom compute the fit-width zoom each time, so it follows
 * the view and page size. Touch events pass through the scale detector before the gesture
 * detector, and ACTION_UP reaches the tool manager separately.
 */
package com.soldebex.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.soldebex.pdf.utils.Utils;
import com.soldebex.sdf.Obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the document view. It
 * draws nothing beyond the blank current page. It keeps the document, the current page, zoom and
 * scroll, converts between screen and page points (PDF y grows upwards), finds the annotation
 * under a point, and hands touches to its tool manager: down, drag, up, taps, long press and pinch.
 * Drags that the tool manager leaves scroll the page. Child views (pins) keep the place and size they set,
 * and are laid out again when the page scrolls or zooms, so that a pin can follow its page point.
 */
public class PDFViewCtrl extends ViewGroup {

    /** What the view hands its touches to; true means the event was used. */
    public interface ToolManager {
        boolean onDown(MotionEvent e);

        boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist);

        boolean onUp(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onLongPress(MotionEvent e);

        boolean onScaleBegin(float x, float y);

        boolean onScaleEnd(float x, float y);
    }

    public interface PageChangeListener {
        void onPageChange(int old_page, int cur_page, PageChangeState state);
    }

    public enum PageChangeState {BEGIN, END}

    public enum PagePresentationMode {SINGLE, SINGLE_CONT, SINGLE_VERT}

    public enum ConversionState {PROGRESS, FINISHED, FAILED}

    public interface UniversalDocumentConversionListener {
        void onConversionEvent(ConversionState state, int totalPagesConverted);
    }

    public interface ErrorReportListener {
        void onErrorReported(String message);
    }

    public interface LockRunnable {
        void run() throws Exception;
    }

    private PDFDoc mDoc;
    private ToolManager mToolManager;
    private int mCurrentPage;
    private double mZoom; // 0 fits the page width
    private float mOffsetX, mOffsetY;
    private PagePresentationMode mPresentationMode = PagePresentationMode.SINGLE_CONT;
    private final List<PageChangeListener> mPageChangeListeners = new ArrayList<>();
    private final List<UniversalDocumentConversionListener> mConversionListeners = new ArrayList<>();
    private ErrorReportListener mErrorReportListener;
    private final Set<Obj> mHiddenAnnots = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Paint mPagePaint = new Paint();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PDFViewCtrl(Context context) {
        this(context, null);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPagePaint.setColor(Color.WHITE);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (mToolManager != null) {
                    mToolManager.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mToolManager == null || !mToolManager.onMove(e1, e2, dx, dy)) {
                    mOffsetX += dx;
                    mOffsetY += dy;
                    requestChildLayouts();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mToolManager != null && mToolManager.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mToolManager != null && mToolManager.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mToolManager != null) {
                    mToolManager.onLongPress(e);
                }
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                if (mToolManager != null) {
                    mToolManager.onScaleBegin(d.getFocusX(), d.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                setZoom(getZoom() * d.getScaleFactor());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                if (mToolManager != null) {
                    mToolManager.onScaleEnd(d.getFocusX(), d.getFocusY());
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mToolManager != null) {
            mToolManager.onUp(event);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(unspecified, unspecified);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getWidth() > 0 ? child.getWidth() : child.getMeasuredWidth();
            int height = child.getHeight() > 0 ? child.getHeight() : child.getMeasuredHeight();
            child.layout(child.getLeft(), child.getTop(), child.getLeft() + width, child.getTop() + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDoc != null && mCurrentPage > 0) {
            Rect box = mediaBox(mCurrentPage);
            double zoom = getZoom();
            canvas.drawRect(-mOffsetX, -mOffsetY, (float) (box.getWidth() * zoom) - mOffsetX,
                    (float) (box.getHeight() * zoom) - mOffsetY, mPagePaint);
        }
    }

    public PDFDoc getDoc() {
        return mDoc;
    }

    public void setDoc(PDFDoc doc) {
        mDoc = doc;
        mCurrentPage = doc != null && doc.getPageCount() > 0 ? 1 : 0;
        mZoom = 0;
        mOffsetX = mOffsetY = 0;
        mHiddenAnnots.clear();
        requestLayout();
        invalidate();
    }

    /** Opens a PDF from a file path, a file: URI or a content: URI; the password is not used. */
    public PDFDoc openPDFUri(Uri uri, String password) {
        try {
            PDFDoc doc = new PDFDoc(Utils.getLocalPath(getContext(), uri));
            setDoc(doc);
            return doc;
        } catch (RuntimeException e) {
            if (mErrorReportListener != null) {
                mErrorReportListener.onErrorReported(e.getMessage());
            }
            throw e;
        }
    }

    /** Another document type: the renderer that converts it is not rebuilt, so it shows as one blank page. */
    public DocumentConversion openNonPDFUri(Uri uri, OfficeToPDFOptions options) {
        DocumentConversion conversion = new DocumentConversion(new PDFDoc());
        setDoc(conversion.getDoc());
        // Listeners hear only FINISHED, once, on the calling thread before this method returns; no
        // PROGRESS event is sent.
        for (UniversalDocumentConversionListener listener : new ArrayList<>(mConversionListeners)) {
            listener.onConversionEvent(ConversionState.FINISHED, 1);
        }
        return conversion;
    }

    public void addUniversalDocumentConversionListener(UniversalDocumentConversionListener listener) {
        mConversionListeners.add(listener);
    }

    public void setErrorReportListener(ErrorReportListener listener) {
        mErrorReportListener = listener;
    }

    public ToolManager getToolManager() {
        return mToolManager;
    }

    public void setToolManager(ToolManager toolManager) {
        mToolManager = toolManager;
    }

    public int getPageCount() {
        return mDoc == null ? 0 : mDoc.getPageCount();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int pageNumber) {
        if (mDoc == null || pageNumber < 1 || pageNumber > mDoc.getPageCount() || pageNumber == mCurrentPage) {
            return;
        }
        int old = mCurrentPage;
        mCurrentPage = pageNumber;
        mOffsetX = mOffsetY = 0;
        invalidate();
        // Only the END state is sent; listeners never receive BEGIN from this stub.
        for (PageChangeListener listener : new ArrayList<>(mPageChangeListeners)) {
            listener.onPageChange(old, pageNumber, PageChangeState.END);
        }
    }

    public void addPageChangeListener(PageChangeListener listener) {
        if (!mPageChangeListeners.contains(listener)) {
            mPageChangeListeners.add(listener);
        }
    }

    public void removePageChangeListener(PageChangeListener listener) {
        mPageChangeListeners.remove(listener);
    }

    /** The current page is the one shown, whatever the mode. */
    public void setPagePresentationMode(PagePresentationMode mode) {
        mPresentationMode = mode;
    }

    public PagePresentationMode getPagePresentationMode() {
        return mPresentationMode;
    }

    private Rect mediaBox(int pageNumber) {
        Page page = mDoc == null ? null : mDoc.getPage(pageNumber);
        return page == null ? new Rect(0, 0, 612, 792) : page.getMediaBox();
    }

    /** The set zoom, or else the one that fits the page width into the view (1 before layout). */
    public double getZoom() {
        if (mZoom > 0) {
            return mZoom;
        }
        Rect box = mediaBox(mCurrentPage);
        return getWidth() > 0 && box.getWidth() > 0 ? getWidth() / box.getWidth() : 1.0;
    }

    public void setZoom(double zoom) {
        mZoom = zoom;
        requestChildLayouts();
        invalidate();
    }

    private void requestChildLayouts() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).requestLayout();
        }
    }

    /**
     * Page rotation is not applied, and every page maps with the current zoom and scroll as though
     * it were the page shown; a PDF viewer turns the page by its Rotate entry.
     */
    public double[] convPagePtToScreenPt(double x, double y, int pageNumber) {
        Rect box = mediaBox(pageNumber);
        double zoom = getZoom();
        return new double[]{(x - box.getX1()) * zoom - mOffsetX, (box.getY2() - y) * zoom - mOffsetY};
    }

    public double[] convScreenPtToPagePt(double x, double y) {
        Rect box = mediaBox(mCurrentPage);
        double zoom = getZoom();
        return new double[]{(x + mOffsetX) / zoom + box.getX1(), box.getY2() - (y + mOffsetY) / zoom};
    }

    public double[] convScreenPtToPagePt(float x, float y) {
        return convScreenPtToPagePt((double) x, (double) y);
    }

    /** The page under a screen point, or -1 off the page. */
    public int getPageNumberFromScreenPt(double x, double y) {
        if (mCurrentPage < 1) {
            return -1;
        }
        double[] pt = convScreenPtToPagePt(x, y);
        return mediaBox(mCurrentPage).contains(pt[0], pt[1]) ? mCurrentPage : -1;
    }

    /** The topmost shown annotation of the current page under a screen point, else an invalid one. */
    public Annot getAnnotationAt(int x, int y) {
        Page page = mDoc == null ? null : mDoc.getPage(mCurrentPage);
        if (page != null) {
            double[] pt = convScreenPtToPagePt((double) x, (double) y);
            double slop = 4 / getZoom();
            for (int i = page.getNumAnnots() - 1; i >= 0; i--) {
                Annot annot = page.getAnnot(i);
                Rect r = annot.getRect();
                r.normalize();
                if (!mHiddenAnnots.contains(annot.getSDFObj()) && !annot.getFlag(Annot.e_hidden)
                        && new Rect(r.getX1() - slop, r.getY1() - slop, r.getX2() + slop, r.getY2() + slop).contains(pt[0], pt[1])) {
                    return annot;
                }
            }
        }
        return new Annot(null);
    }

    public ArrayList<Annot> getAnnotationsOnPage(int pageNumber) {
        ArrayList<Annot> annots = new ArrayList<>();
        Page page = mDoc == null ? null : mDoc.getPage(pageNumber);
        for (int i = 0; page != null && i < page.getNumAnnots(); i++) {
            annots.add(page.getAnnot(i));
        }
        return annots;
    }

    public void hideAnnotation(Annot annot) {
        mHiddenAnnots.add(annot.getSDFObj());
    }

    public void showAnnotation(Annot annot) {
        mHiddenAnnots.remove(annot.getSDFObj());
    }

    /** Goes to the page and zooms and scrolls so that the rectangle fills the view. */
    public void showRect(int pageNumber, Rect rect) {
        setCurrentPage(pageNumber);
        Rect r = new Rect(rect.getX1(), rect.getY1(), rect.getX2(), rect.getY2());
        r.normalize();
        if (getWidth() > 0 && getHeight() > 0 && r.getWidth() > 0 && r.getHeight() > 0) {
            mZoom = Math.min(getWidth() / r.getWidth(), getHeight() / r.getHeight());
            Rect box = mediaBox(mCurrentPage);
            mOffsetX = (float) ((r.getX1() - box.getX1()) * mZoom);
            mOffsetY = (float) ((box.getY2() - r.getY2()) * mZoom);
        }
        requestChildLayouts();
        invalidate();
    }

    /**
     * These update overloads ignore their arguments and invalidate the whole view.
     */
    public void update() {
        invalidate();
    }

    public void update(boolean all) {
        invalidate();
    }

    public void update(Annot annot, int pageNumber) {
        invalidate();
    }

    public void update(Rect rect) {
        invalidate();
    }

    public void updatePageLayout() {
        requestLayout();
    }

    // Nothing is drawn on the blank page that a rotation could turn.
    public void rotateClockwise() {
    }

    public void rotateCounterClockwise() {
    }

    /**
     * cancelThreads is not used, since there are no render threads here; the runnable runs under
     * the document's write lock.
     */
    public void docLock(boolean cancelThreads, LockRunnable runnable) throws Exception {
        PDFDoc doc = mDoc;
        if (doc != null) {
            doc.lock();
        }
        try {
            runnable.run();
        } finally {
            if (doc != null) {
                doc.unlock();
            }
        }
    }

    public void docLockRead() {
        if (mDoc != null) {
            mDoc.lockRead();
        }
    }

    public void docUnlockRead() {
        if (mDoc != null) {
            mDoc.unlockRead();
        }
    }

    // Nothing is rendered or cached, so there is nothing to pause, free or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void purgeMemory() {
    }

    public void purgeMemoryDueToOOM() {
    }

    public void destroy() {
        mDoc = null;
        mToolManager = null;
        mPageChangeListeners.clear();
        mConversionListeners.clear();
    }
}
