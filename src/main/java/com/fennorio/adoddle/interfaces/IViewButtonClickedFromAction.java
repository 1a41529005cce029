package com.fennorio.adoddle.interfaces;

/**
 * callback to call when view_file button is clicked on details/actions fragments
 *
 */
public interface IViewButtonClickedFromAction {
    /**
     * Viewing a file needs the document id; viewing a form takes no argument.
     */
    void onViewFileClicked(String documentId);

    void onViewFormClicked();
}
