/*
 * Stand-in for the app's native core (the libraries json, http, AsiteSqlite and myLib that the
 * vendor ships prebuilt). Shared declarations of the sources in common/, which every library links.
 * The network and database work is handed to the Java class com.fennorio.nativebridge.NativeBridge
 * (stubs/nativebridge).
 */
#ifndef NATIVE_CORE_H
#define NATIVE_CORE_H

#include <jni.h>

#define BRIDGE_CLASS "com/fennorio/nativebridge/NativeBridge"

extern JavaVM *core_vm;

/* The bridge class as a global reference; the first call must come from a Java thread of the app. */
jclass core_bridge(JNIEnv *env);

/* Calls a static String method of the bridge; NULL when it throws (the exception is printed). */
jstring core_call_string(JNIEnv *env, const char *name, const char *signature, ...);

/* Copies a Java string into malloc'd UTF-8 (modified), NULL for a null string. */
char *core_dup_string(JNIEnv *env, jstring s);

/* Replaces *slot with a malloc'd copy of the Java string. */
void core_store_string(JNIEnv *env, char **slot, jstring s);

/* The string value of the first "key" in a JSON text, unescaped and malloc'd; NULL when absent
 * or not a string. */
char *json_string_value(const char *json, const char *key);

#endif
