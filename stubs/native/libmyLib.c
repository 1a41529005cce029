/*
 * Stand-in for the app's native core, library myLib: the natives of
 * Native/DefectManagerUtilities. The PDF SDK licence key is not given out: there is none.
 */
#include "core.h"

JNIEXPORT jstring JNICALL Java_com_fennorio_adoddle_Native_DefectManagerUtilities_getPDFNetLicenseKey(
        JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
