/*
 * Slide menu callbacks: select a tab by index, with or without animation, or log out.
 */
package com.fennorio.adoddle.phone.interfaces;

public interface ISlideMenuItemClickListener {

    void onTabSelectedListener(int index, boolean animate);

    void onLogOutButtonClick();
}
