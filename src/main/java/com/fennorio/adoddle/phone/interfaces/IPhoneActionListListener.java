/*
 * One callback giving the tapped action list item and its position.
 */
package com.fennorio.adoddle.phone.interfaces;

public interface IPhoneActionListListener {

    void onActionListItemClick(Object object, int position);
}
