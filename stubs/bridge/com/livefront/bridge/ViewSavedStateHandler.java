// Stand-in for Bridge (com.livefront.bridge), which no registry serves: keeps the saved state of
// activities and fragments in memory, outside the system bundle, and hands it back on restore.
package com.livefront.bridge;

import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Writes a view's state into a parcelable, and reads it back. */
public interface ViewSavedStateHandler {

    <T extends View> Parcelable saveInstanceState(@NonNull T target, @Nullable Parcelable state);

    <T extends View> Parcelable restoreInstanceState(@NonNull T target, @Nullable Parcelable state);
}
