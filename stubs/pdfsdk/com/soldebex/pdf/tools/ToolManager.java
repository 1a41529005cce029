package com.soldebex.pdf.tools;

import android.view.MotionEvent;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.annots.FileAttachment;
import com.soldebex.pdf.customize.CustomizationModeFor;
import com.soldebex.pdf.customize.FileAnnotEdit;
import com.soldebex.pdf.customize.PinAnnotEditAdvanceShape;

import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): holds the current tool
 * and hands it the view's touches. After each event it switches to the tool the current one names
 * as next; a tap or long press the old tool did not use goes on to the new one. Tools report the
 * annotations they add, change and remove here, and the manager tells the modification listeners
 * and the annotation manager (XFDF commands for syncing).
 */
public class ToolManager implements PDFViewCtrl.ToolManager {

    public interface ToolModeBase {
        int getValue();
    }

    public enum ToolMode implements ToolModeBase {
        PAN(1), ANNOT_EDIT(2), ANNOT_EDIT_ADVANCED_SHAPE(3), ANNOT_EDIT_RECT_GROUP(4), RECT_CREATE(5),
        LINE_CREATE(6), INK_CREATE(7), FREE_HIGHLIGHTER(8), TEXT_CREATE(9), TEXT_ANNOT_CREATE(10),
        TEXT_LINK_CREATE(11), RECT_REDACTION(12), RUBBER_STAMPER(13), SOUND_CREATE(14),
        FORM_TEXT_FIELD_CREATE(15), FORM_CHECKBOX_CREATE(16), FORM_SIGNATURE_CREATE(17), STAMPER(18),
        SIGNATURE(19), FILE_ATTACHMENT_CREATE(20);

        private final int mValue;

        ToolMode(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        public static ToolMode toolModeFor(int value) {
            for (ToolMode mode : values()) {
                if (mode.mValue == value) {
                    return mode;
                }
            }
            return PAN;
        }
    }

    /** A tool: it gets the view's events and names the mode to switch to next. */
    public interface Tool {
        ToolModeBase getToolMode();

        ToolModeBase getNextToolMode();

        boolean onDown(MotionEvent e);

        boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist);

        boolean onUp(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onLongPress(MotionEvent e);

        boolean onScaleBegin(float x, float y);

        boolean onScaleEnd(float x, float y);

        void onClose();
    }

    public interface AnnotationModificationListener {
        void onAnnotationsAdded(Map<Annot, Integer> annots);

        void onAnnotationsPreModify(Map<Annot, Integer> annots);

        void onAnnotationsModified(Map<Annot, Integer> annots, Bundle extra);

        void onAnnotationsPreRemove(Map<Annot, Integer> annots);

        void onAnnotationsRemoved(Map<Annot, Integer> annots);

        void onAnnotationsRemovedOnPage(int pageNum);

        void annotationsCouldNotBeAdded(String errorMessage);
    }

    /** Hands the app the points where the image, signature and file tools were used. */
    public interface AdvancedAnnotationListener {
        enum AnnotAction {ADD, MODIFY, REMOVE}

        void fileAttachmentSelected(FileAttachment fileAttachment);

        void fileCreated(String fileLocation, AnnotAction action);

        boolean newFileSelectedFromTool(String dataPath);

        void imageStamperSelected(PointF targetPoint);

        void imageSignatureSelected(PointF targetPoint, int pageNum, Long widget);

        void attachFileSelected(PointF targetPoint);

        void freeTextInlineEditingStarted();

        void freehandStylusUsedFirstTime();
    }

    private final PDFViewCtrl mViewCtrl;
    private Tool mCurrentTool;
    private final Set<ToolModeBase> mDisabledModes = new HashSet<>();
    private boolean mReadOnly;
    private boolean mQuickMenuDisabled;
    private CustomizationModeFor mCustomizationMode;
    private AdvancedAnnotationListener mAdvancedAnnotationListener;
    private final List<AnnotationModificationListener> mModificationListeners = new ArrayList<>();
    private AnnotManager mAnnotManager;
    private String mAnnotIds = "";
    private String mAuthorId;
    private String mAuthorName;

    public ToolManager(PDFViewCtrl ctrl) {
        mViewCtrl = ctrl;
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return mViewCtrl;
    }

    /** The current tool; the default (pan) one until another is set. */
    public Tool getTool() {
        if (mCurrentTool == null) {
            mCurrentTool = createDefaultTool();
        }
        return mCurrentTool;
    }

    public void setTool(Tool tool) {
        if (mCurrentTool != null && mCurrentTool != tool) {
            mCurrentTool.onClose();
        }
        mCurrentTool = tool;
    }

    protected Pan createDefaultTool() {
        return new Pan(mViewCtrl);
    }

    /**
     * A tool for the mode (pan for a disabled one) that takes over the annotation the previous
     * tool had selected.
     */
    public Tool createTool(ToolModeBase mode, Tool previous) {
        com.soldebex.pdf.tools.Tool tool;
        if (mode == ToolMode.PAN || mDisabledModes.contains(mode)) {
            tool = createDefaultTool();
        } else if (mode == ToolMode.ANNOT_EDIT || mode == ToolMode.ANNOT_EDIT_ADVANCED_SHAPE || mode == ToolMode.ANNOT_EDIT_RECT_GROUP) {
            // the app's own editing tools: one for files, one for the plan views
            tool = mCustomizationMode == CustomizationModeFor.FILE_TAB ? new FileAnnotEdit(mViewCtrl)
                    : mCustomizationMode != null ? new PinAnnotEditAdvanceShape(mViewCtrl) : new AnnotEdit(mViewCtrl);
        } else if (mode == ToolMode.RECT_REDACTION) {
            tool = new RectRedactionCreate(mViewCtrl);
        } else {
            tool = new ShapeCreate(mViewCtrl, (ToolMode) mode);
        }
        if (previous instanceof com.soldebex.pdf.tools.Tool) {
            com.soldebex.pdf.tools.Tool from = (com.soldebex.pdf.tools.Tool) previous;
            tool.mAnnot = from.mAnnot;
            tool.mAnnotPageNum = from.mAnnotPageNum;
            tool.mHasMenuPermission = from.mHasMenuPermission;
            tool.mJustSwitchedFromAnotherTool = true;
        }
        return tool;
    }

    private interface ToolEvent {
        boolean send(Tool tool);
    }

    private boolean dispatch(ToolEvent event, boolean passOn) {
        boolean used = event.send(getTool());
        if (switchToNextTool() && passOn && !used) {
            used = event.send(mCurrentTool);
            switchToNextTool();
        }
        return used;
    }

    private boolean switchToNextTool() {
        Tool tool = getTool();
        ToolModeBase next = tool.getNextToolMode();
        if (next == null || next.getValue() == tool.getToolMode().getValue()) {
            return false;
        }
        setTool(createTool(next, tool));
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return dispatch(t -> t.onDown(e), false);
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        return dispatch(t -> t.onMove(e1, e2, x_dist, y_dist), false);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        return dispatch(t -> t.onUp(e), false);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return dispatch(t -> t.onSingleTapUp(e), false);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return dispatch(t -> t.onSingleTapConfirmed(e), true);
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return dispatch(t -> t.onLongPress(e), true);
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        return dispatch(t -> t.onScaleBegin(x, y), false);
    }

    @Override
    public boolean onScaleEnd(float x, float y) {
        return dispatch(t -> t.onScaleEnd(x, y), false);
    }

    boolean onQuickMenuClicked(com.soldebex.pdf.tools.Tool tool, QuickMenuItem item) {
        boolean used = tool.onQuickMenuClicked(item);
        if (tool == mCurrentTool) {
            switchToNextTool();
        }
        return used;
    }

    public void disableToolMode(ToolMode[] modes) {
        Collections.addAll(mDisabledModes, modes);
    }

    public boolean isToolModeDisabled(ToolModeBase mode) {
        return mDisabledModes.contains(mode);
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    public boolean isQuickMenuDisabled() {
        return mQuickMenuDisabled;
    }

    public void setDisableQuickMenu(boolean disabled) {
        mQuickMenuDisabled = disabled;
    }

    public CustomizationModeFor getCurrentCustomizationMode() {
        return mCustomizationMode;
    }

    public void setCurrentCustomizationMode(CustomizationModeFor mode) {
        mCustomizationMode = mode;
    }

    // Display and editing preferences that nothing drawn here depends on.
    public void setSnappingEnabledForMeasurementTools(boolean enabled) {
    }

    public void setRealTimeAnnotEdit(boolean enabled) {
    }

    public void setShowUndoRedo(boolean show) {
    }

    public void setShowAnnotIndicators(boolean show) {
    }

    /** Comma-terminated names (NM) of the annotations that the user may edit now. */
    public String getAnnotIds() {
        return mAnnotIds;
    }

    public void setAnnotIds(String annotIds) {
        mAnnotIds = annotIds == null ? "" : annotIds;
    }

    /** Whether the user may change the annotation: the manager is not read-only and lists its name. */
    public boolean hasEditPermission(Annot annot) {
        return !mReadOnly && annot != null && annot.isValid() && annot.getUniqueID() != null
                && ("," + mAnnotIds).contains("," + annot.getUniqueID().getAsPDFText() + ",");
    }

    public String getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(String authorId) {
        mAuthorId = authorId;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public void setAuthorName(String authorName) {
        mAuthorName = authorName;
    }

    public String generateKey() {
        return UUID.randomUUID().toString();
    }

    public AdvancedAnnotationListener getAdvancedAnnotationListener() {
        return mAdvancedAnnotationListener;
    }

    public void setAdvancedAnnotationListener(AdvancedAnnotationListener listener) {
        mAdvancedAnnotationListener = listener;
    }

    public void addAnnotationModificationListener(AnnotationModificationListener listener) {
        mModificationListeners.add(listener);
    }

    public void enableAnnotManager(String userId, AnnotManager.AnnotationSyncingListener listener) {
        mAnnotManager = new AnnotManager(userId, listener);
    }

    public void raiseAnnotationsAddedEvent(Annot annot, int pageNum) {
        for (AnnotationModificationListener l : new ArrayList<>(mModificationListeners)) {
            l.onAnnotationsAdded(Collections.singletonMap(annot, pageNum));
        }
        if (mAnnotManager != null) {
            mAnnotManager.onLocalChange(AnnotManager.ADD, annot, pageNum);
        }
    }

    public void raiseAnnotationsModifiedEvent(Annot annot, int pageNum) {
        for (AnnotationModificationListener l : new ArrayList<>(mModificationListeners)) {
            l.onAnnotationsModified(Collections.singletonMap(annot, pageNum), null);
        }
        if (mAnnotManager != null) {
            mAnnotManager.onLocalChange(AnnotManager.MODIFY, annot, pageNum);
        }
    }

    public void raiseAnnotationsRemovedEvent(Annot annot, int pageNum) {
        for (AnnotationModificationListener l : new ArrayList<>(mModificationListeners)) {
            l.onAnnotationsRemoved(Collections.singletonMap(annot, pageNum));
        }
        if (mAnnotManager != null) {
            mAnnotManager.onLocalChange(AnnotManager.REMOVE, annot, pageNum);
        }
    }
}
