/*
 * Connects SketchTuseActivity's view fields to the views of an inflated layout, and later
 * disconnects them. The constructor looks up each view by its resource id inside the given source
 * view and stores it, cast to the field's type, on the target activity. unbind clears exactly
 * those fields again. The constructor runs once before unbind, and unbind may be called only once,
 * because the first call drops the binding's reference to the target.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.NewThumbView;

public class SketchTuseActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; the first unbind sets it to null, which marks the
   * binding as cleared.
   */
  public SketchTuseActivity target;

  public SketchTuseActivity_ViewBinding(SketchTuseActivity target, View source) {
    this.target = target;

    // Every lookup is required: ButterKnife's Utils throws if the id is absent from source or the
    // view is not of the requested class. The quoted text names the field, so a layout mismatch
    // fails here at bind time rather than later, when the field is used.
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.imageview2 = Utils.findRequiredViewAsType(source, R.id.imageview2, "field 'imageview2'", ImageView.class);
    target.imgTrans = Utils.findRequiredViewAsType(source, R.id.imgTrans, "field 'imgTrans'", ImageView.class);
    target.imgTransMask = Utils.findRequiredViewAsType(source, R.id.imgTransMask, "field 'imgTransMask'", ImageView.class);
    target.paletteButton = Utils.findRequiredViewAsType(source, R.id.palette, "field 'paletteButton'", ImageButton.class);
    target.penBtn = Utils.findRequiredViewAsType(source, R.id.pen, "field 'penBtn'", ImageButton.class);
    target.penChoose = Utils.findRequiredViewAsType(source, R.id.penChoose, "field 'penChoose'", ImageButton.class);
    target.eraserChoose = Utils.findRequiredViewAsType(source, R.id.eraserChoose, "field 'eraserChoose'", ImageButton.class);
    target.eraserBtn = Utils.findRequiredViewAsType(source, R.id.eraser, "field 'eraserBtn'", ImageButton.class);
    target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo, "field 'undoButton'", ImageView.class);
    target.redoButton = Utils.findRequiredViewAsType(source, R.id.redo, "field 'redoButton'", ImageView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'nextButton'", ImageView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back, "field 'backButton'", ImageView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", ImageButton.class);
    target.eyeBtn = Utils.findRequiredViewAsType(source, R.id.eye, "field 'eyeBtn'", ImageButton.class);
    target.jindutiaoBtn = Utils.findRequiredViewAsType(source, R.id.jindutiao, "field 'jindutiaoBtn'", ImageButton.class);
    // Bound as a plain View with no cast, so a view of any type at this id is accepted.
    target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
    target.progressTxt = Utils.findRequiredViewAsType(source, R.id.progressTxt, "field 'progressTxt'", TextView.class);
    target.thumbView = Utils.findRequiredViewAsType(source, R.id.thumbview, "field 'thumbView'", NewThumbView.class);
  }

  @Override
  public void unbind() {
    SketchTuseActivity target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here, so the activity no longer holds the
    // layout's views once the binding is released.
    target.imageview = null;
    target.imageview2 = null;
    target.imgTrans = null;
    target.imgTransMask = null;
    target.paletteButton = null;
    target.penBtn = null;
    target.penChoose = null;
    target.eraserChoose = null;
    target.eraserBtn = null;
    target.undoButton = null;
    target.redoButton = null;
    target.nextButton = null;
    target.backButton = null;
    target.star = null;
    target.eyeBtn = null;
    target.jindutiaoBtn = null;
    target.achor = null;
    target.progressTxt = null;
    target.thumbView = null;
  }
}
