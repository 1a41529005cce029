/*
 * Declares click callbacks for app sections and menu entries, each receiving the clicked position,
 * plus one for a new navigation item identified by its section number.
 */
package com.fennorio.adoddle.fragment.tablet;

public interface OnClickListener {

    void onAppClick(int position);
    void onModelClick(int position);
    void onActionClick(int position);
    void onFileClick(int position);
    void onDefectClick(int position);
    void onDiscussionClick(int position);

    void onDashBoardClick(int position);
    void onProfileClick(int position);
    void onSettingsClick(int position);
    void onHelpClick(int position);
    void onLogoutClick(int position);
    void onAboutClick(int position);
    void onNewNavigationItemClick(int sectionNumber);
}
