package com.soldebex.pdf.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.ToolManager;

import java.util.Locale;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the annotation toolbar, a row of plain buttons, one per creation tool that the tool
 * manager has not disabled, and a close button whose click goes to the app.
 */
public class AnnotationToolbar extends LinearLayout {
    public interface AnnotationToolbarListener {
        void onAnnotationToolbarClosed();

        void onAnnotationToolbarShown();

        void onShowAnnotationToolbarByShortcut(int mode);
    }

    private static final ToolManager.ToolMode[] CREATE_MODES = {ToolManager.ToolMode.RECT_CREATE,
            ToolManager.ToolMode.LINE_CREATE, ToolManager.ToolMode.INK_CREATE, ToolManager.ToolMode.FREE_HIGHLIGHTER,
            ToolManager.ToolMode.TEXT_CREATE, ToolManager.ToolMode.TEXT_ANNOT_CREATE, ToolManager.ToolMode.TEXT_LINK_CREATE,
            ToolManager.ToolMode.RUBBER_STAMPER, ToolManager.ToolMode.STAMPER, ToolManager.ToolMode.SIGNATURE,
            ToolManager.ToolMode.FILE_ATTACHMENT_CREATE, ToolManager.ToolMode.SOUND_CREATE,
            ToolManager.ToolMode.FORM_TEXT_FIELD_CREATE, ToolManager.ToolMode.FORM_CHECKBOX_CREATE,
            ToolManager.ToolMode.FORM_SIGNATURE_CREATE};
    private ToolManager mToolManager;
    private AnnotationToolbarListener mListener;

    public AnnotationToolbar(Context context) {
        this(context, null);
    }

    public AnnotationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(ToolManager toolManager, OnCustomPDFViewClick customClick, AnnotationToolbarListener listener) {
        mToolManager = toolManager;
        mListener = listener;
        removeAllViews();
        for (ToolManager.ToolMode mode : CREATE_MODES) {
            if (!toolManager.isToolModeDisabled(mode)) {
                Button button = new Button(getContext());
                button.setText(mode.name().toLowerCase(Locale.ROOT).replace('_', ' '));
                button.setOnClickListener(v -> toolManager.setTool(toolManager.createTool(mode, toolManager.getTool())));
                addView(button);
            }
        }
        Button close = new Button(getContext());
        close.setId(R.id.controls_annotation_toolbar_btn_close);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(v -> {
            if (customClick != null) {
                customClick.onCustomViewClick(v.getId(), null);
            }
        });
        addView(close);
    }

    public void show() {
        setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onAnnotationToolbarShown();
        }
    }

    /** Hides the toolbar and goes back to panning. */
    public void close() {
        setVisibility(GONE);
        if (mToolManager != null) {
            mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.PAN, mToolManager.getTool()));
        }
        if (mListener != null) {
            mListener.onAnnotationToolbarClosed();
        }
    }

    /** The creation tools stay on after each annotation in any case. */
    public void setButtonStayDown(boolean stayDown) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setAnnotationToolbarListener(AnnotationToolbarListener listener) {
        mListener = listener;
    }

    /** No undo history is kept. */
    public void setOnUndoRedoListener(UndoRedoPopupWindow.OnUndoRedoListener listener) {
    }
}
