package com.soldebex.pdf.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.FileAttachment;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.sdf.Obj;

import java.io.File;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): viewer helpers - finding an annotation by name (NM), picking an image for an image stamp
 * (request code 10003) and placing the stamp.
 */
public class ViewerUtils {
    public static final int REQUEST_CODE_PICK_IMAGE = 10003;

    /** The annotation named id on the page, or on any page when pageNum is below 1; else null. */
    public static Annot getAnnotById(PDFViewCtrl ctrl, String id, int pageNum) {
        int count = ctrl.getPageCount();
        for (int p = pageNum > 0 ? pageNum : 1; p <= (pageNum > 0 ? Math.min(pageNum, count) : count); p++) {
            Page page = ctrl.getDoc().getPage(p);
            for (int i = 0; i < page.getNumAnnots(); i++) {
                Obj nm = page.getAnnots().getAt(i).findObj("NM");
                if (nm != null && nm.getAsPDFText().equals(id)) {
                    return page.getAnnot(i);
                }
            }
        }
        return null;
    }

    /** Embedded files are not kept, so there is nothing to export. */
    public static String exportFileAttachment(PDFViewCtrl ctrl, FileAttachment attachment, File directory) {
        return null;
    }

    public static Uri openImageIntent(Fragment fragment) {
        File output = new File(fragment.requireContext().getCacheDir(), "stamp_" + System.currentTimeMillis() + ".jpg");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(Intent.createChooser(pick, null), REQUEST_CODE_PICK_IMAGE);
        return Uri.fromFile(output);
    }

    /** Adds a 100-point stamp centred on the screen point (the image is not drawn). */
    public static void createImageStamp(Activity activity, Intent data, PDFViewCtrl ctrl, Uri outputFileUri, PointF targetPoint) {
        int pageNum = ctrl.getPageNumberFromScreenPt(targetPoint.x, targetPoint.y);
        if (pageNum < 1) {
            return;
        }
        double[] pt = ctrl.convScreenPtToPagePt(targetPoint.x, targetPoint.y);
        Annot stamp = Annot.create(ctrl.getDoc(), Annot.e_Stamp, new Rect(pt[0] - 50, pt[1] - 50, pt[0] + 50, pt[1] + 50));
        ToolManager toolManager = (ToolManager) ctrl.getToolManager();
        stamp.setUniqueID(toolManager.generateKey());
        if (toolManager.getAuthorId() != null) {
            stamp.getSDFObj().putText("T", toolManager.getAuthorId());
        }
        stamp.setDateToNow();
        ctrl.getDoc().getPage(pageNum).annotPushBack(stamp);
        ctrl.update(stamp, pageNum);
        toolManager.raiseAnnotationsAddedEvent(stamp, pageNum);
    }
}
