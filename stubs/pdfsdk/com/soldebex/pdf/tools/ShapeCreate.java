package com.soldebex.pdf.tools;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.sdf.Obj;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the creation tools. A drag on a page adds an annotation of the mode's type over the
 * dragged points (a line from the first to the last, ink along all of them); a tap adds a note
 * or sound, and for the image, signature and file tools hands the point to the app's advanced
 * annotation listener. A new annotation gets a name (NM), the author as title, colour, opacity,
 * width and the date, and is reported to the tool manager.
 */
public class ShapeCreate extends Tool {
    private final ToolManager.ToolMode mMode;
    private final List<double[]> mPoints = new ArrayList<>();
    private int mPageNum;
    protected int mColor = Color.RED;
    protected float mOpacity = 1f;
    protected float mThickness = 1f;

    public ShapeCreate(PDFViewCtrl ctrl, ToolManager.ToolMode mode) {
        super(ctrl);
        mMode = mode;
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return mMode;
    }

    private int annotType() {
        switch (mMode) {
            case RECT_CREATE:
                return Annot.e_Square;
            case LINE_CREATE:
                return Annot.e_Line;
            case INK_CREATE:
            case FREE_HIGHLIGHTER:
                return Annot.e_Ink;
            case TEXT_CREATE:
                return Annot.e_FreeText;
            case TEXT_ANNOT_CREATE:
                return Annot.e_Text;
            case TEXT_LINK_CREATE:
                return Annot.e_Link;
            case RECT_REDACTION:
                return Annot.e_Redact;
            case RUBBER_STAMPER:
                return Annot.e_Stamp;
            case SOUND_CREATE:
                return Annot.e_Sound;
            case FORM_TEXT_FIELD_CREATE:
            case FORM_CHECKBOX_CREATE:
            case FORM_SIGNATURE_CREATE:
                return Annot.e_Widget;
            default:
                return -1;
        }
    }

    private boolean isPointTool() {
        int type = annotType();
        return type < 0 || type == Annot.e_Text || type == Annot.e_Sound;
    }

    private void addPoint(MotionEvent e) {
        mPoints.add(mPdfViewCtrl.convScreenPtToPagePt((double) e.getX(), (double) e.getY()));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mPoints.clear();
        mPageNum = mPdfViewCtrl.getPageNumberFromScreenPt(e.getX(), e.getY());
        if (mPageNum < 1 || isPointTool()) {
            return false;
        }
        addPoint(e);
        return true;
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        if (mPoints.isEmpty()) {
            return false;
        }
        addPoint(e2);
        return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        if (mPoints.size() < 2) {
            mPoints.clear();
            return false;
        }
        addPoint(e);
        create();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int page = mPdfViewCtrl.getPageNumberFromScreenPt(e.getX(), e.getY());
        if (page < 1 || !isPointTool()) {
            return false;
        }
        PointF point = new PointF(e.getX(), e.getY());
        ToolManager.AdvancedAnnotationListener listener = getToolManager().getAdvancedAnnotationListener();
        if (mMode == ToolManager.ToolMode.STAMPER && listener != null) {
            listener.imageStamperSelected(point);
        } else if (mMode == ToolManager.ToolMode.SIGNATURE && listener != null) {
            listener.imageSignatureSelected(point, page, null);
        } else if (mMode == ToolManager.ToolMode.FILE_ATTACHMENT_CREATE && listener != null) {
            listener.attachFileSelected(point);
        } else if (annotType() >= 0) {
            mPageNum = page;
            mPoints.clear();
            double[] at = mPdfViewCtrl.convScreenPtToPagePt((double) e.getX(), (double) e.getY());
            mPoints.add(new double[]{at[0] - 10, at[1] - 10});
            mPoints.add(new double[]{at[0] + 10, at[1] + 10});
            create();
        }
        return true;
    }

    private void create() {
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
        for (double[] p : mPoints) {
            x1 = Math.min(x1, p[0]);
            y1 = Math.min(y1, p[1]);
            x2 = Math.max(x2, p[0]);
            y2 = Math.max(y2, p[1]);
        }
        ToolManager toolManager = getToolManager();
        Page page = mPdfViewCtrl.getDoc().getPage(mPageNum);
        Annot annot = Annot.create(mPdfViewCtrl.getDoc(), annotType(), new Rect(x1 - mThickness, y1 - mThickness, x2 + mThickness, y2 + mThickness));
        Obj dict = annot.getSDFObj();
        annot.setUniqueID(toolManager.generateKey());
        if (toolManager.getAuthorId() != null) {
            dict.putText("T", toolManager.getAuthorId());
        }
        annot.setColor(new ColorPt(Color.red(mColor) / 255.0, Color.green(mColor) / 255.0, Color.blue(mColor) / 255.0), 3);
        dict.putNumber("CA", mOpacity);
        dict.putDict("BS").putNumber("W", mThickness);
        double[] first = mPoints.get(0), last = mPoints.get(mPoints.size() - 1);
        if (annotType() == Annot.e_Line) {
            dict.putRect("L", first[0], first[1], last[0], last[1]);
        } else if (annotType() == Annot.e_Ink) {
            Obj stroke = Obj.createArray();
            for (double[] p : mPoints) {
                stroke.pushBackNumber(p[0]);
                stroke.pushBackNumber(p[1]);
            }
            dict.putArray("InkList").pushBack(stroke);
        }
        annot.setDateToNow();
        mPoints.clear();
        page.annotPushBack(annot);
        mPdfViewCtrl.update(annot, mPageNum);
        toolManager.raiseAnnotationsAddedEvent(annot, mPageNum);
    }
}
