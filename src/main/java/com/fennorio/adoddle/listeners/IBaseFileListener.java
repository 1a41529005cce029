/*
 * Opens the project, folder or file list; the folder and file lists take a WatchNotificationEvent.
 */
package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.event.WatchNotificationEvent;

public interface IBaseFileListener {
    void openProjectListFragment();

    void openFolderListFragment(WatchNotificationEvent watchNotificationEvent);

    void openFilesListFragment(WatchNotificationEvent watchNotificationEvent);
}
