/*
 * Stand-in for the app's native core, library json. Its JSON reading (common/json.c) is linked
 * into each library of the core, so this one has nothing more to export.
 */
#include "core.h"
