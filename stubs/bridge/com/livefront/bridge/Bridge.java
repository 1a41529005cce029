// Stand-in for Bridge (com.livefront.bridge), which no registry serves: keeps the saved state of
// activities and fragments in memory, outside the system bundle, and hands it back on restore.
package com.livefront.bridge;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves a target's state through the handler given to initialize and keeps it in memory under the
 * target's class name, so a recreated activity or fragment of that class gets it back even when the
 * system bundle was emptied. clear drops what is kept for the target's class. Before initialize,
 * nothing is saved or restored.
 */
public final class Bridge {

    private static final Map<String, Bundle> sSavedStates = new HashMap<>();
    private static SavedStateHandler sSavedStateHandler;
    /** Kept for views' state; the app saves no view state through Bridge. */
    private static ViewSavedStateHandler sViewSavedStateHandler;

    private Bridge() {
    }

    public static void initialize(@NonNull Context context, @NonNull SavedStateHandler savedStateHandler,
                                  @NonNull ViewSavedStateHandler viewSavedStateHandler) {
        sSavedStateHandler = savedStateHandler;
        sViewSavedStateHandler = viewSavedStateHandler;
    }

    public static void saveInstanceState(@NonNull Object target, @NonNull Bundle state) {
        if (sSavedStateHandler == null) {
            return;
        }
        Bundle kept = new Bundle();
        sSavedStateHandler.saveInstanceState(target, kept);
        synchronized (sSavedStates) {
            sSavedStates.put(target.getClass().getName(), kept);
        }
    }

    /** Hands the kept state to the handler; with a null state (a fresh start) nothing is restored. */
    public static void restoreInstanceState(@NonNull Object target, @Nullable Bundle state) {
        if (sSavedStateHandler == null || state == null) {
            return;
        }
        Bundle kept;
        synchronized (sSavedStates) {
            kept = sSavedStates.get(target.getClass().getName());
        }
        if (kept != null) {
            sSavedStateHandler.restoreInstanceState(target, kept);
        }
    }

    public static void clear(@NonNull Object target) {
        synchronized (sSavedStates) {
            sSavedStates.remove(target.getClass().getName());
        }
    }
}
