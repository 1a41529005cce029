package com.fennorio.adoddle.imageannotations;

/**
 * The screen that hosts a CanvasView: it is told when the user taps a text annotation, so that it
 * can offer to edit or remove the text at that position.
 */
public interface CanvasActionsListener {

    void onTextSelected(CustomObject object, int position);
}
