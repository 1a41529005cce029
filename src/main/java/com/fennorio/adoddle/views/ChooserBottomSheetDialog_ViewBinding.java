/*
 * Wires the four option layouts of ChooserBottomSheetDialog to its fields and clears them again.
 * The one-argument constructor searches the dialog window's decor view, and the two-argument one
 * searches any given root. unbind nulls the fields and drops the target.
 */
package com.fennorio.adoddle.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.fennorio.adoddle.R;

public class ChooserBottomSheetDialog_ViewBinding implements Unbinder {
    private ChooserBottomSheetDialog target;

    public ChooserBottomSheetDialog_ViewBinding(ChooserBottomSheetDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChooserBottomSheetDialog_ViewBinding(ChooserBottomSheetDialog target, View source) {
        this.target = target;

        // Each lookup must find a view of the given id and type under source, or ButterKnife
        // throws with the quoted field name in its message.
        target.cemeraLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cemera_layout, "field 'cemeraLayout'", LinearLayout.class);
        target.videoLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", LinearLayout.class);
        target.audioLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.audio_layout, "field 'audioLayout'", LinearLayout.class);
        target.fileLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.file_layout, "field 'fileLayout'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        ChooserBottomSheetDialog target = this.target;
        // Because target is cleared here, a second unbind fails with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cemeraLayout = null;
        target.videoLayout = null;
        target.audioLayout = null;
        target.fileLayout = null;
    }
}
