/*
 * Two instance native methods, so callers need an object before calling either.
 */
package com.fennorio.adoddle.Native;

public class DatabaseUtilities {

    public native String getEncryptionKey();

    public native String deleteData(String tableName,String WhereValueToDelete,String selectionArg);
}
