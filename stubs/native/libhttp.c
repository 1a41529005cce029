/*
 * Stand-in for the app's native core, library http: the natives of Native/HTTPUtilities and
 * Native/AdoddleUtilities. The settings are kept here and read by the requests: a task goes as
 * JSON to <base URL>/mobile/performTask of the server (stubs/server), whose answer is the
 * task's answer. The HTTP work itself is done by com.fennorio.nativebridge.NativeBridge. With
 * the local log on, the tasks are recorded in the databases folder's FieldLogs (record_task).
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include "core.h"

#define TASK_PATH "/mobile/performTask"

static pthread_mutex_t settings_lock = PTHREAD_MUTEX_INITIALIZER;
static char *base_url, *public_image_url, *sso_url, *external_help_url, *logout_url;
/* setApplicationPath's two folders: the app's storage (where downloads go) and its databases */
static char *storage_path, *database_path, *user_agent;
static int is_connected = 1, is_log_local, is_log_debug, is_dc_wise, is_mobile_view;

#define SET_FLAG(flag, value) do { pthread_mutex_lock(&settings_lock); flag = value; \
    pthread_mutex_unlock(&settings_lock); } while (0)

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_Native_AdoddleUtilities_onNetworkChange(
        JNIEnv *env, jclass cls, jboolean connected) {
    SET_FLAG(is_connected, connected);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_Native_AdoddleUtilities_setApplicationPath(
        JNIEnv *env, jclass cls, jstring storage, jstring databases) {
    pthread_mutex_lock(&settings_lock);
    core_store_string(env, &storage_path, storage);
    core_store_string(env, &database_path, databases);
    pthread_mutex_unlock(&settings_lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_Native_AdoddleUtilities_setLogActive(
        JNIEnv *env, jclass cls, jboolean local, jboolean debug) {
    pthread_mutex_lock(&settings_lock);
    is_log_local = local;
    is_log_debug = debug;
    pthread_mutex_unlock(&settings_lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_Native_AdoddleUtilities_setUserAgent(
        JNIEnv *env, jclass cls, jstring agent) {
    pthread_mutex_lock(&settings_lock);
    core_store_string(env, &user_agent, agent);
    pthread_mutex_unlock(&settings_lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_Native_AdoddleUtilities_setApplicationUrls(
        JNIEnv *env, jclass cls, jstring base, jstring public_image, jstring sso, jstring help,
        jstring logout) {
    pthread_mutex_lock(&settings_lock);
    core_store_string(env, &base_url, base);
    core_store_string(env, &public_image_url, public_image);
    core_store_string(env, &sso_url, sso);
    core_store_string(env, &external_help_url, help);
    core_store_string(env, &logout_url, logout);
    pthread_mutex_unlock(&settings_lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_Native_AdoddleUtilities_setDCWiseEnable(
        JNIEnv *env, jclass cls, jboolean dc_wise) {
    SET_FLAG(is_dc_wise, dc_wise);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_Native_AdoddleUtilities_setIsMobileView(
        JNIEnv *env, jclass cls, jboolean mobile) {
    SET_FLAG(is_mobile_view, mobile);
}

/* A request that names the app's base address or storage folder ("Addodle_URL", "applicationPath",
 * as the login requests do) sets them, like the setters; returns the task address, or NULL when no
 * base address is known. */
static jstring task_url(JNIEnv *env, jstring destination, const char *request) {
    char *named = json_string_value(request, "applicationPath");
    pthread_mutex_lock(&settings_lock);
    if (named != NULL && named[0] == '/') {
        free(storage_path);
        storage_path = named;
    } else {
        free(named);
    }
    pthread_mutex_unlock(&settings_lock);
    if (destination != NULL && (*env)->GetStringUTFLength(env, destination) > 0)
        return destination;
    named = json_string_value(request, "Addodle_URL");
    pthread_mutex_lock(&settings_lock);
    if (named != NULL && strncmp(named, "http", 4) == 0) {
        free(base_url);
        base_url = named;
    } else {
        free(named);
    }
    jstring url = NULL;
    if (base_url != NULL) {
        char *full = malloc(strlen(base_url) + sizeof(TASK_PATH));
        strcpy(full, base_url);
        strcat(full, TASK_PATH);
        url = (*env)->NewStringUTF(env, full);
        free(full);
    }
    pthread_mutex_unlock(&settings_lock);
    return url;
}

static jstring current_setting(JNIEnv *env, char **setting) {
    pthread_mutex_lock(&settings_lock);
    jstring value = *setting == NULL ? NULL : (*env)->NewStringUTF(env, *setting);
    pthread_mutex_unlock(&settings_lock);
    return value;
}

static jstring current_user_agent(JNIEnv *env) {
    return current_setting(env, &user_agent);
}

static void log_line(const char *what, const char *text) {
    if (is_log_debug)
        fprintf(stderr, "native core %s: %s\n", what, text == NULL ? "(none)" : text);
}

static pthread_mutex_t log_lock = PTHREAD_MUTEX_INITIALIZER;

/* With the local log on ("Record logs" in the app's settings) each task goes to the core's log,
 * <databases>/FieldLogs/NativeLogs/core.log, which the app zips and sends (LogTrackActivity): the
 * time, the task (category/task type/operation), whether it was answered offline and the answer's
 * CODE (0: not served). Only these, no request data (a login's holds the password). */
static void record_task(JNIEnv *env, jstring request, jstring answer, int connected) {
    pthread_mutex_lock(&settings_lock);
    char *folder = is_log_local && database_path != NULL ? strdup(database_path) : NULL;
    pthread_mutex_unlock(&settings_lock);
    if (folder == NULL)
        return;
    char *text = core_dup_string(env, request), *answered = core_dup_string(env, answer);
    char *category = json_string_value(text, "BUSINESS_CATEGORY"), *type = json_string_value(text, "BUSINESS_TASK_TYPE");
    char *operation = json_string_value(text, "OPERATION_TYPE");
    const char *code = answered == NULL ? NULL : strstr(answered, "\"CODE\":");
    char path[4096], stamp[32];
    time_t now = time(NULL);
    struct tm local;
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", localtime_r(&now, &local));
    pthread_mutex_lock(&log_lock);
    snprintf(path, sizeof path, "%s/FieldLogs", folder);
    mkdir(folder, 0777);
    mkdir(path, 0777);
    strncat(path, "/NativeLogs", sizeof path - strlen(path) - 1);
    mkdir(path, 0777);
    strncat(path, "/core.log", sizeof path - strlen(path) - 1);
    FILE *log = fopen(path, "a");
    if (log != NULL) {
        fprintf(log, "%s task %s/%s/%s%s: CODE %d\n", stamp, category ? category : "?", type ? type : "?",
                operation ? operation : "?", connected ? "" : " offline", code == NULL ? 0 : atoi(code + 7));
        fclose(log);
    }
    pthread_mutex_unlock(&log_lock);
    free(folder);
    free(text);
    free(answered);
    free(category);
    free(type);
    free(operation);
}

/* Sends the request JSON to the server (NativeBridge.post answers a task that cannot reach it as
 * failed); "" when the bridge gave no answer. Without a network the core answers from what it
 * synced instead (NativeBridge.offline). */
static jstring send_task(JNIEnv *env, jstring url, jstring request) {
    jstring answer = NULL;
    pthread_mutex_lock(&settings_lock);
    int connected = is_connected;
    pthread_mutex_unlock(&settings_lock);
    if (!connected)
        answer = core_call_string(env, "offline", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
                request, current_setting(env, &storage_path), current_setting(env, &database_path));
    else
        answer = core_call_string(env, "post",
                "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
                url, request, current_user_agent(env), current_setting(env, &storage_path),
                current_setting(env, &database_path));
    record_task(env, request, answer, connected);
    if (is_log_debug) {
        char *text = core_dup_string(env, answer);
        log_line("answer", text);
        free(text);
    }
    return answer != NULL ? answer : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_fennorio_adoddle_Native_HTTPUtilities_performTaskBlocking(
        JNIEnv *env, jclass cls, jstring request) {
    char *text = core_dup_string(env, request);
    log_line("task", text);
    jstring url = task_url(env, NULL, text);
    free(text);
    return send_task(env, url, request);
}

struct pending_task {
    jobject caller;
    jstring url;
    jstring request;
};

/* Runs on a thread of its own, attached to the JVM, and hands the answer to caller.notifyChange. */
static void *run_task(void *arg) {
    struct pending_task *task = arg;
    JNIEnv *env;
    JavaVMAttachArgs attach = {JNI_VERSION_1_6, "native-core-task", NULL};
    if ((*core_vm)->AttachCurrentThread(core_vm, (void **) &env, &attach) != JNI_OK)
        return NULL;
    jstring answer = send_task(env, task->url, task->request);
    jclass caller_class = (*env)->GetObjectClass(env, task->caller);
    jmethodID notify = (*env)->GetMethodID(env, caller_class, "notifyChange", "(Ljava/lang/String;)V");
    if (notify != NULL)
        (*env)->CallVoidMethod(env, task->caller, notify, answer);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteGlobalRef(env, task->caller);
    if (task->url != NULL)
        (*env)->DeleteGlobalRef(env, task->url);
    (*env)->DeleteGlobalRef(env, task->request);
    free(task);
    (*core_vm)->DetachCurrentThread(core_vm);
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_fennorio_adoddle_Native_HTTPUtilities_performTask(
        JNIEnv *env, jclass cls, jobject caller, jstring destination, jstring request) {
    char *text = core_dup_string(env, request);
    log_line("task", text);
    jstring url = task_url(env, destination, text);
    free(text);
    if (core_bridge(env) == NULL)
        return NULL;
    struct pending_task *task = malloc(sizeof *task);
    task->caller = (*env)->NewGlobalRef(env, caller);
    task->url = url == NULL ? NULL : (*env)->NewGlobalRef(env, url);
    task->request = (*env)->NewGlobalRef(env, request);
    pthread_t thread;
    pthread_attr_t attributes;
    pthread_attr_init(&attributes);
    pthread_attr_setdetachstate(&attributes, PTHREAD_CREATE_DETACHED);
    pthread_create(&thread, &attributes, run_task, task);
    pthread_attr_destroy(&attributes);
    return (*env)->NewStringUTF(env, "");
}

/* The executeHttp* calls take the JSON of models/HttpNativeVO: URL, COOKIES, HEADERS, POSTDATA. */
static jstring execute(JNIEnv *env, jstring request, const char *method) {
    jstring answer = core_call_string(env, "execute",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
            request, (*env)->NewStringUTF(env, method), current_user_agent(env));
    return answer != NULL ? answer : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_fennorio_adoddle_Native_HTTPUtilities_executeHttpPostRequest(
        JNIEnv *env, jclass cls, jstring request) {
    return execute(env, request, "POST");
}

JNIEXPORT jstring JNICALL Java_com_fennorio_adoddle_Native_HTTPUtilities_executeHttpgetPostDataMultiPart(
        JNIEnv *env, jclass cls, jstring request) {
    return execute(env, request, "MULTIPART");
}

JNIEXPORT jstring JNICALL Java_com_fennorio_adoddle_Native_HTTPUtilities_executeHttpGetRequest(
        JNIEnv *env, jclass cls, jstring request) {
    return execute(env, request, "GET");
}
