/*
 * Stand-in for the 3D viewer's native library (hps/ViewerUtils loads it): the natives of
 * hps/MobileApp, hps/AndroidMobileSurfaceView and hps/AndroidUserMobileSurfaceView. The renderer
 * itself can't be had, so this draws nothing: each surface keeps the model files loaded into it,
 * the highlighted revisions, its markup mode, the markups that touches make and the named text
 * views, and writes and reads them as a view file (the .hsf of a saved view) with a blank picture
 * beside it (the .jpeg). A surface pointer is a slot number from 1 up; surfaces live as long as
 * the process, so a view re-created with a saved pointer finds its model still loaded.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "core.h"

#define MAX_SURFACES 16
#define VIEW_HEADER "HSF-VIEW 1"

enum mode { MODE_CAMERA, MODE_TEXT, MODE_FREEHAND };

/* A growing list of malloc'd strings. */
struct list {
    char **items;
    int count, size;
};

struct surface {
    int live, bound;
    enum mode mode;
    struct list files;       /* "<view name>\t<path>" of each loaded model file */
    struct list highlights;  /* highlighted revision ids */
    struct list markups;     /* "stroke <points>" or "text <view name>" */
    int stroke_points;       /* points of the stroke being drawn; -1 when none */
    int text_pending;        /* a text markup was placed and waits for its name */
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct surface surfaces[MAX_SURFACES];
static char *font_directory, *materials_directory;

/* A blank 8x8 grey JPEG: the picture of a saved view, as nothing is drawn. */
static const unsigned char blank_jpeg[] = {
    0xFF, 0xD8, 0xFF, 0xDB, 0x00, 0x43, 0x00,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    0xFF, 0xC0, 0x00, 0x0B, 0x08, 0x00, 0x08, 0x00, 0x08, 0x01, 0x01, 0x11, 0x00,
    0xFF, 0xC4, 0x00, 0x14, 0x00, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x08,
    0xFF, 0xC4, 0x00, 0x14, 0x10, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x00,
    0xFF, 0xDA, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3F, 0x00, 0x78, 0x3F, 0xFF, 0xD9
};

static void list_add(struct list *list, char *item) {
    if (list->count == list->size) {
        list->size = list->size ? list->size * 2 : 8;
        list->items = realloc(list->items, list->size * sizeof *list->items);
    }
    list->items[list->count++] = item;
}

static void list_clear(struct list *list) {
    for (int i = 0; i < list->count; i++)
        free(list->items[i]);
    list->count = 0;
}

static char *joined(const char *a, const char *separator, const char *b) {
    char *text = malloc(strlen(a) + strlen(separator) + strlen(b) + 1);
    sprintf(text, "%s%s%s", a, separator, b);
    return text;
}

/* The live surface that a pointer names, NULL for any other; the caller holds the lock. */
static struct surface *surface_of(jlong pointer) {
    if (pointer < 1 || pointer > MAX_SURFACES || !surfaces[pointer - 1].live)
        return NULL;
    return &surfaces[pointer - 1];
}

static void clear_touches(struct surface *s) {
    s->stroke_points = -1;
    s->text_pending = 0;
}

static void set_mode(jlong pointer, enum mode mode) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL) {
        s->mode = mode;
        clear_touches(s);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_MobileApp_setFontDirectoryS(
        JNIEnv *env, jclass cls, jstring path) {
    pthread_mutex_lock(&lock);
    core_store_string(env, &font_directory, path);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_MobileApp_setMaterialsDirectoryS(
        JNIEnv *env, jclass cls, jstring path) {
    pthread_mutex_lock(&lock);
    core_store_string(env, &materials_directory, path);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL Java_com_fennorio_adoddle_hps_AndroidMobileSurfaceView_createSurfaceS(
        JNIEnv *env, jclass cls, jlong gui_surface_id) {
    jlong pointer = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_SURFACES && pointer == 0; i++) {
        if (!surfaces[i].live) {
            memset(&surfaces[i], 0, sizeof surfaces[i]);
            surfaces[i].live = 1;
            surfaces[i].stroke_points = -1;
            pointer = i + 1;
        }
    }
    pthread_mutex_unlock(&lock);
    return pointer;
}

JNIEXPORT jboolean JNICALL Java_com_fennorio_adoddle_hps_AndroidMobileSurfaceView_bindS(
        JNIEnv *env, jclass cls, jlong pointer) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL)
        s->bound = 1;
    pthread_mutex_unlock(&lock);
    return s != NULL;
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidMobileSurfaceView_releaseS(
        JNIEnv *env, jclass cls, jlong pointer) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL) {
        s->bound = 0;
        clear_touches(s);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidMobileSurfaceView_clearTouchesS(
        JNIEnv *env, jclass cls, jlong pointer) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL)
        clear_touches(s);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidMobileSurfaceView_unloadModelS(
        JNIEnv *env, jclass cls, jlong pointer) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL) {
        list_clear(&s->files);
        list_clear(&s->highlights);
        list_clear(&s->markups);
        clear_touches(s);
    }
    pthread_mutex_unlock(&lock);
}

/* Android's MotionEvent actions: 0 down, 1 up, 2 move, 3 cancel. A freehand stroke of two points
 * or more becomes a markup; in text mode a tap places a text markup and returns true. */
JNIEXPORT jboolean JNICALL Java_com_fennorio_adoddle_hps_AndroidMobileSurfaceView_touchS(
        JNIEnv *env, jclass cls, jlong pointer, jint action, jfloat x, jfloat y) {
    jboolean text_placed = JNI_FALSE;
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL && s->bound) {
        if (action == 3) {
            clear_touches(s);
        } else if (s->mode == MODE_FREEHAND) {
            if (action == 0) {
                s->stroke_points = 1;
            } else if (s->stroke_points >= 0) {
                if (action == 2) {
                    s->stroke_points++;
                } else if (action == 1) {
                    if (s->stroke_points >= 2) {
                        char count[32];
                        snprintf(count, sizeof count, "stroke %d", s->stroke_points);
                        list_add(&s->markups, strdup(count));
                    }
                    s->stroke_points = -1;
                }
            }
        } else if (s->mode == MODE_TEXT && action == 1) {
            s->text_pending = 1;
            text_placed = JNI_TRUE;
        }
    }
    pthread_mutex_unlock(&lock);
    return text_placed;
}

JNIEXPORT jboolean JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_loadFileS(
        JNIEnv *env, jclass cls, jlong pointer, jstring path, jstring view_name) {
    char *file = core_dup_string(env, path);
    char *name = core_dup_string(env, view_name);
    FILE *in = file != NULL && file[0] != '\0' ? fopen(file, "rb") : NULL;
    jboolean loaded = JNI_FALSE;
    if (in != NULL) {
        fclose(in);
        pthread_mutex_lock(&lock);
        struct surface *s = surface_of(pointer);
        if (s != NULL) {
            list_add(&s->files, joined(name != NULL ? name : "", "\t", file));
            loaded = JNI_TRUE;
        }
        pthread_mutex_unlock(&lock);
    }
    free(file);
    free(name);
    return loaded;
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_HighLightModelV(
        JNIEnv *env, jclass cls, jlong pointer, jint size, jobjectArray names) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL) {
        list_clear(&s->highlights);
        for (jint i = 0; i < size; i++) {
            jstring name = (jstring) (*env)->GetObjectArrayElement(env, names, i);
            if (name != NULL)
                list_add(&s->highlights, core_dup_string(env, name));
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_UnHighLightModelV(
        JNIEnv *env, jclass cls, jlong pointer) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL)
        list_clear(&s->highlights);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_SetTextMarkupModeV(
        JNIEnv *env, jclass cls, jlong pointer) {
    set_mode(pointer, MODE_TEXT);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_SetFreehandMarkupModeV(
        JNIEnv *env, jclass cls, jlong pointer) {
    set_mode(pointer, MODE_FREEHAND);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_SetCameraModeV(
        JNIEnv *env, jclass cls, jlong pointer) {
    set_mode(pointer, MODE_CAMERA);
}

JNIEXPORT jboolean JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_IsInTextMarkupModeV(
        JNIEnv *env, jclass cls, jlong pointer) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    jboolean text = s != NULL && s->mode == MODE_TEXT;
    pthread_mutex_unlock(&lock);
    return text;
}

JNIEXPORT jboolean JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_isMarkupSS(
        JNIEnv *env, jclass cls, jlong pointer) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    jboolean markup = s != NULL && s->markups.count > 0;
    pthread_mutex_unlock(&lock);
    return markup;
}

/* The pending text markup becomes a markup, a text view of the given name. */
JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_SaveTextViewWithTextS(
        JNIEnv *env, jclass cls, jlong pointer, jstring name) {
    char *text = core_dup_string(env, name);
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL && s->text_pending) {
        list_add(&s->markups, joined("text ", "", text != NULL ? text : ""));
        s->text_pending = 0;
    }
    pthread_mutex_unlock(&lock);
    free(text);
}

JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_cancelTextViewWithTextS(
        JNIEnv *env, jclass cls, jlong pointer) {
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL)
        s->text_pending = 0;
    pthread_mutex_unlock(&lock);
}

/* Writes the view: its picture to picture_path and the view file (the loaded model files, the
 * highlights and the markups, one a line) to view_path. */
JNIEXPORT jboolean JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_SaveMarkupViewSS(
        JNIEnv *env, jclass cls, jlong pointer, jstring picture_path, jstring view_path) {
    char *picture = core_dup_string(env, picture_path);
    char *view = core_dup_string(env, view_path);
    jboolean saved = JNI_FALSE;
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    FILE *out = s != NULL && picture != NULL && view != NULL ? fopen(picture, "wb") : NULL;
    if (out != NULL) {
        saved = fwrite(blank_jpeg, 1, sizeof blank_jpeg, out) == sizeof blank_jpeg;
        saved = fclose(out) == 0 && saved;
        out = saved ? fopen(view, "w") : NULL;
    }
    if (out != NULL) {
        fprintf(out, "%s\n", VIEW_HEADER);
        for (int i = 0; i < s->files.count; i++)
            fprintf(out, "model %s\n", s->files.items[i]);
        for (int i = 0; i < s->highlights.count; i++)
            fprintf(out, "highlight %s\n", s->highlights.items[i]);
        for (int i = 0; i < s->markups.count; i++)
            fprintf(out, "%s\n", s->markups.items[i]);
        saved = fclose(out) == 0;
    }
    pthread_mutex_unlock(&lock);
    free(picture);
    free(view);
    return saved;
}

/* Shows a saved view over the loaded model: its highlights and markups replace the surface's. */
JNIEXPORT void JNICALL Java_com_fennorio_adoddle_hps_AndroidUserMobileSurfaceView_LoadViewFromPathS(
        JNIEnv *env, jclass cls, jlong pointer, jstring path) {
    char *file = core_dup_string(env, path);
    FILE *in = file != NULL ? fopen(file, "r") : NULL;
    char line[4096];
    if (in == NULL || fgets(line, sizeof line, in) == NULL || strncmp(line, VIEW_HEADER, strlen(VIEW_HEADER)) != 0) {
        if (in != NULL)
            fclose(in);
        free(file);
        return;
    }
    pthread_mutex_lock(&lock);
    struct surface *s = surface_of(pointer);
    if (s != NULL) {
        list_clear(&s->highlights);
        list_clear(&s->markups);
        clear_touches(s);
        while (fgets(line, sizeof line, in) != NULL) {
            line[strcspn(line, "\r\n")] = '\0';
            if (strncmp(line, "highlight ", 10) == 0)
                list_add(&s->highlights, strdup(line + 10));
            else if (strncmp(line, "stroke ", 7) == 0 || strncmp(line, "text ", 5) == 0)
                list_add(&s->markups, strdup(line));
        }
    }
    pthread_mutex_unlock(&lock);
    fclose(in);
    free(file);
}
