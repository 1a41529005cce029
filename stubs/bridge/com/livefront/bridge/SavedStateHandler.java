// Stand-in for Bridge (com.livefront.bridge), which no registry serves: keeps the saved state of
// activities and fragments in memory, outside the system bundle, and hands it back on restore.
package com.livefront.bridge;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Writes a target's state into a bundle, and reads it back. */
public interface SavedStateHandler {

    void saveInstanceState(@NonNull Object target, @NonNull Bundle state);

    void restoreInstanceState(@NonNull Object target, @Nullable Bundle state);
}
