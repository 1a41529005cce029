/*
 * Binds the drawing screen's canvas, tool buttons, icon layouts and horizontal tool scroller into
 * fields of a DrawActivity, and clears them again on unbind. The one-argument constructor
 * delegates to the two-argument one with the window's decor view as the lookup root, and each
 * field is then found by id and cast to its expected type. unbind drops the stored target before
 * nulling the fields, so a second call fails instead of running twice.
 */
package com.fennorio.adoddle.dms.picture;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.imageannotations.CanvasView;

public class DrawActivity_ViewBinding implements Unbinder {
  private DrawActivity target;

  /**
   * The search root is the activity window's decor view, so the activity's content view must
   * already be set when this constructor runs.
   */
  public DrawActivity_ViewBinding(DrawActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DrawActivity_ViewBinding(DrawActivity target, View source) {
    this.target = target;

    // Each lookup is required: Butter Knife's Utils throws if the id is absent or the view has
    // another type, naming the field in the message.
    target.canvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'canvas'", CanvasView.class);
    target.dfreehand = Utils.findRequiredViewAsType(source, R.id.freehand, "field 'dfreehand'", Button.class);
    target.dtext = Utils.findRequiredViewAsType(source, R.id.drawtext, "field 'dtext'", Button.class);
    target.dArrow = Utils.findRequiredViewAsType(source, R.id.drawArrow, "field 'dArrow'", Button.class);
    target.Undo = Utils.findRequiredViewAsType(source, R.id.undo, "field 'Undo'", Button.class);
    target.Redo = Utils.findRequiredViewAsType(source, R.id.redo, "field 'Redo'", Button.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", Button.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", Button.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", Button.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    target.color = Utils.findRequiredViewAsType(source, R.id.color, "field 'color'", Button.class);
    target.lllefticonLayout = Utils.findRequiredViewAsType(source, R.id.lllefticonLayout, "field 'lllefticonLayout'", LinearLayout.class);
    target.llRighticonLayout = Utils.findRequiredViewAsType(source, R.id.llrighticonLayout, "field 'llRighticonLayout'", LinearLayout.class);
    target.llpictureToollaytout = Utils.findRequiredViewAsType(source, R.id.buttonlaytout, "field 'llpictureToollaytout'", LinearLayout.class);
    target.hsTools = Utils.findRequiredViewAsType(source, R.id.buttonohorizontallayout, "field 'hsTools'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    DrawActivity target = this.target;
    // Because the target is cleared before the fields are nulled, any later call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.canvas = null;
    target.dfreehand = null;
    target.dtext = null;
    target.dArrow = null;
    target.Undo = null;
    target.Redo = null;
    target.select = null;
    target.remove = null;
    target.clear = null;
    target.save = null;
    target.color = null;
    target.lllefticonLayout = null;
    target.llRighticonLayout = null;
    target.llpictureToollaytout = null;
    target.hsTools = null;
  }
}
