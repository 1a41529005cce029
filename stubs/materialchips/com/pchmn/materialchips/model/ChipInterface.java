// Stand-in for MaterialChipsInput (com.pchmn.materialchips), which no registry serves: chips, each a
// label with an optional delete button, and an input field that collects them.
package com.pchmn.materialchips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** What a chip shows: a label, optional info and avatar, and an id that tells chips apart. */
public interface ChipInterface {

    Object getId();

    Uri getAvatarUri();

    Drawable getAvatarDrawable();

    String getLabel();

    String getInfo();
}
