/*
 * Binds AudioRecordActivity's nine view fields by id from a root view and clears them on unbind.
 * The one-argument constructor uses the window's decor view as the root. Each lookup throws when
 * the id is missing or the view has the wrong type, and names the field in the message.
 */
package com.fennorio.adoddle.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennorio.adoddle.R;

public class AudioRecordActivity_ViewBinding implements Unbinder {
  private AudioRecordActivity target;

  public AudioRecordActivity_ViewBinding(AudioRecordActivity target) {
    // The decor view holds the whole content, so every id set by setContentView can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public AudioRecordActivity_ViewBinding(AudioRecordActivity target, View source) {
    this.target = target;

    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btnRecord, "field 'btnRecord'", ImageButton.class);
    target.btnStop = Utils.findRequiredViewAsType(source, R.id.btnStop, "field 'btnStop'", ImageButton.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", ImageButton.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
    target.tvTotalTimer = Utils.findRequiredViewAsType(source, R.id.tvTotalTimer, "field 'tvTotalTimer'", TextView.class);
    target.llButtonBottom = Utils.findRequiredViewAsType(source, R.id.llButtonBottom, "field 'llButtonBottom'", LinearLayout.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
  }

  /**
   * Works once: the stored target is cleared first, so a second call throws IllegalStateException.
   * Afterwards all nine of the activity's view fields are null and must not be used.
   */
  @Override
  public void unbind() {
    AudioRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRecord = null;
    target.btnStop = null;
    target.btnPlay = null;
    target.mSeekBar = null;
    target.tvTimer = null;
    target.tvTotalTimer = null;
    target.llButtonBottom = null;
    target.btnSend = null;
    target.btnCancel = null;
  }
}
