/*
 * File-view actions keyed by document id, plus associating a form without one.
 */
package com.fennorio.adoddle.listeners;

public interface IFileViewJSPTaskListener {
    void getFileFolderVO(String documentId);

    void onClickMarkOffline(String documentId);

    void onClickRemoveOffline(String documentId);

    void onClickAssociateForm();
}
