/*
 * Binds the activity's trimmer view. The constructor looks up R.id.timeLine in the given root and
 * assigns it to mVideoTrimmer, failing if the view is missing or of another type. unbind clears
 * both the field and the stored target.
 */
package com.fennorio.adoddle.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennorio.adoddle.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class TrimmerActivity_ViewBinding implements Unbinder {
  private TrimmerActivity target;

  public TrimmerActivity_ViewBinding(TrimmerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrimmerActivity_ViewBinding(TrimmerActivity target, View source) {
    this.target = target;

    target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.timeLine, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
  }

  @Override
  public void unbind() {
    TrimmerActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTrimmer = null;
  }
}
