package com.fennorio.adoddle.interfaces;

/**
 * Notified after notification data is inserted into or removed from the database.
 */
public interface INotificationDBListener {

    // on Data Added to DB

    public void onInserted();

    // on Data removed from DB

    public void onDeleted();


}
