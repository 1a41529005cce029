/*
 * Stand-in for the app's native core, library AsiteSqlite: the natives of
 * Native/DatabaseUtilities. The app's databases are plain SQLite files, so there is no key.
 */
#include "core.h"

JNIEXPORT jstring JNICALL Java_com_fennorio_adoddle_Native_DatabaseUtilities_getEncryptionKey(
        JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

/* Runs the given statement on the database file; answers the count of rows it deleted. */
JNIEXPORT jstring JNICALL Java_com_fennorio_adoddle_Native_DatabaseUtilities_deleteData(
        JNIEnv *env, jobject self, jstring table, jstring statement, jstring db_path) {
    return core_call_string(env, "deleteData", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
            db_path, statement);
}
