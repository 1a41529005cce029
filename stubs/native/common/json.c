/*
 * Stand-in for the app's native core (library json): reads one string value out of the request
 * JSON that the app hands to the core.
 */
#include <stdlib.h>
#include <string.h>
#include "core.h"

static const char *skip_space(const char *p) {
    while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r')
        p++;
    return p;
}

/* Writes code point c as UTF-8 to out, returns the new end. */
static char *put_utf8(char *out, unsigned c) {
    if (c < 0x80) {
        *out++ = (char) c;
    } else if (c < 0x800) {
        *out++ = (char) (0xC0 | (c >> 6));
        *out++ = (char) (0x80 | (c & 0x3F));
    } else {
        *out++ = (char) (0xE0 | (c >> 12));
        *out++ = (char) (0x80 | ((c >> 6) & 0x3F));
        *out++ = (char) (0x80 | (c & 0x3F));
    }
    return out;
}

char *json_string_value(const char *json, const char *key) {
    size_t key_len = strlen(key);
    const char *p = json;
    while (json != NULL && (p = strchr(p, '"')) != NULL) {
        const char *name = p + 1;
        const char *end = name;
        while (*end && *end != '"') {
            if (*end == '\\' && end[1])
                end++;
            end++;
        }
        if (!*end)
            return NULL;
        const char *after = skip_space(end + 1);
        if ((size_t) (end - name) == key_len && strncmp(name, key, key_len) == 0 && *after == ':') {
            const char *v = skip_space(after + 1);
            if (*v != '"')
                return NULL;
            char *out = malloc(strlen(v) + 1), *o = out;
            for (v++; *v && *v != '"'; v++) {
                if (*v != '\\') {
                    *o++ = *v;
                    continue;
                }
                v++;
                switch (*v) {
                    case 'n': *o++ = '\n'; break;
                    case 't': *o++ = '\t'; break;
                    case 'r': *o++ = '\r'; break;
                    case 'b': *o++ = '\b'; break;
                    case 'f': *o++ = '\f'; break;
                    case 'u': {
                        char hex[5] = {0};
                        strncpy(hex, v + 1, 4);
                        o = put_utf8(o, (unsigned) strtoul(hex, NULL, 16));
                        v += strlen(hex);
                        break;
                    }
                    case '\0': v--; break;
                    default: *o++ = *v;
                }
            }
            *o = '\0';
            return out;
        }
        p = end + 1;
    }
    return NULL;
}
