package com.soldebex.pdf.controls;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the undo and redo popup; only its listener is used.
 */
public class UndoRedoPopupWindow {
    public interface OnUndoRedoListener {
        void onUndoRedoCalled();
    }
}
