/*
 * Stand-in for the app's native core: the JVM hand-over that every library shares. FindClass
 * gives the app's class loader only on a Java thread of the app, so the bridge class is kept as a
 * global reference for the threads the core starts itself.
 */
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>
#include "core.h"

JavaVM *core_vm;
static jclass bridge_class;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    core_vm = vm;
    return JNI_VERSION_1_6;
}

jclass core_bridge(JNIEnv *env) {
    if (bridge_class == NULL) {
        jclass local = (*env)->FindClass(env, BRIDGE_CLASS);
        if (local == NULL)
            return NULL;
        bridge_class = (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    return bridge_class;
}

jstring core_call_string(JNIEnv *env, const char *name, const char *signature, ...) {
    jclass cls = core_bridge(env);
    if (cls == NULL)
        return NULL;
    jmethodID method = (*env)->GetStaticMethodID(env, cls, name, signature);
    if (method == NULL)
        return NULL;
    va_list args;
    va_start(args, signature);
    jstring result = (jstring) (*env)->CallStaticObjectMethodV(env, cls, method, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return result;
}

char *core_dup_string(JNIEnv *env, jstring s) {
    if (s == NULL)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

void core_store_string(JNIEnv *env, char **slot, jstring s) {
    char *old = *slot;
    *slot = core_dup_string(env, s);
    free(old);
}
