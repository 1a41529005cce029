/*
 * Receives offline data as an untyped Object with a type string.
 */
package com.fennorio.adoddle.listeners;

public interface OfflineFetchListener {
    void updateOfflineData(Object data, String dataType);
}
