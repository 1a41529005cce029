/*
 * Passes a query string to the implementer to filter its list.
 */
package com.fennorio.adoddle.listeners;

public interface IFilterListener {
    void filterList(String query);
}
