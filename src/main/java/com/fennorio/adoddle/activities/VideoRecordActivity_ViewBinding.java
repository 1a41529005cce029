/*
 * Binds the six views that VideoRecordActivity marks with @BindView. The constructor looks each
 * one up by id under a root view and stores it in the matching field, and unbind sets those fields
 * back to null. The one-argument constructor uses the activity window's decor view as the root.
 */
package com.fennorio.adoddle.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennorio.adoddle.R;

public class VideoRecordActivity_ViewBinding implements Unbinder {
  private VideoRecordActivity target;

  public VideoRecordActivity_ViewBinding(VideoRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoRecordActivity_ViewBinding(VideoRecordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is absent or its view has
    // another type, so a layout missing any of these views stops binding.
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.ivRecord, "field 'ivRecord'", ImageView.class);
    target.ivChangeCamera = Utils.findRequiredViewAsType(source, R.id.ivChangeCamera, "field 'ivChangeCamera'", ImageView.class);
    target.tvTotalTimer = Utils.findRequiredViewAsType(source, R.id.tvTotalTimer, "field 'tvTotalTimer'", TextView.class);
    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'cameraPreview'", LinearLayout.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    VideoRecordActivity target = this.target;
    // Clearing target means a second unbind call throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecord = null;
    target.ivChangeCamera = null;
    target.tvTotalTimer = null;
    target.cameraPreview = null;
    target.tvTimer = null;
    target.mSeekBar = null;
  }
}
