/*
 * Assigns twenty-eight views of SketchPaintActivity from the source view by id in the constructor,
 * and sets every one back to null in unbind. Each lookup except achor also checks the view's type.
 * A missing id or a wrong type throws, with the field named in the message. The target is held
 * until unbind, which may run only once.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.StrokeTextView;
import com.cydalia.huahuasketch.view.ThumbView;

public class SketchPaintActivity_ViewBinding implements Unbinder {
    public SketchPaintActivity target;

    public SketchPaintActivity_ViewBinding(SketchPaintActivity target, View source) {
        this.target = target;

        target.imgBackGround = Utils.findRequiredViewAsType(source, R.id.imgBackGround, "field 'imgBackGround'", ImageView.class);
        // Field names and ids differ here: imageview and imageviewTemp take the ids ending in 1,
        // while imageview0 and imageviewTemp0 take the ids ending in 0.
        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview1, "field 'imageview'", ImageView.class);
        target.imageviewTemp = Utils.findRequiredViewAsType(source, R.id.imageviewTemp1, "field 'imageviewTemp'", ImageView.class);
        target.imageview0 = Utils.findRequiredViewAsType(source, R.id.imageview0, "field 'imageview0'", ImageView.class);
        target.imageviewTemp0 = Utils.findRequiredViewAsType(source, R.id.imageviewTemp0, "field 'imageviewTemp0'", ImageView.class);
        // The two Both holders are looked up as FrameLayout, not ImageView, so their fields must
        // be declared with a FrameLayout-compatible type.
        target.imageviewBoth0 = Utils.findRequiredViewAsType(source, R.id.imageviewBoth0, "field 'imageviewBoth0'", FrameLayout.class);
        target.imageviewBoth1 = Utils.findRequiredViewAsType(source, R.id.imageviewBoth1, "field 'imageviewBoth1'", FrameLayout.class);
        target.imageview3 = Utils.findRequiredViewAsType(source, R.id.imageview3, "field 'imageview3'", ImageView.class);
        target.imageviewCircle = Utils.findRequiredViewAsType(source, R.id.imageviewCircle, "field 'imageviewCircle'", ImageView.class);
        // Button fields do not always share their id's name: paletteButton uses palette, penBtn
        // uses pen, eraserBtn uses eraser and jindutiaoBtn uses jindutiao.
        target.paletteButton = Utils.findRequiredViewAsType(source, R.id.palette, "field 'paletteButton'", ImageButton.class);
        target.penBtn = Utils.findRequiredViewAsType(source, R.id.pen, "field 'penBtn'", ImageButton.class);
        target.penChoose = Utils.findRequiredViewAsType(source, R.id.penChoose, "field 'penChoose'", ImageButton.class);
        target.eraserChoose = Utils.findRequiredViewAsType(source, R.id.eraserChoose, "field 'eraserChoose'", ImageButton.class);
        target.eraserBtn = Utils.findRequiredViewAsType(source, R.id.eraser, "field 'eraserBtn'", ImageButton.class);
        // undo, redo, next and back are bound as ImageView, not ImageButton, so
        // SketchPaintActivity must declare matching types.
        target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo, "field 'undoButton'", ImageView.class);
        target.redoButton = Utils.findRequiredViewAsType(source, R.id.redo, "field 'redoButton'", ImageView.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'nextButton'", ImageView.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.back, "field 'backButton'", ImageView.class);
        target.seekbarImg = Utils.findRequiredViewAsType(source, R.id.seekbar_img, "field 'seekbarImg'", ImageView.class);
        // seekbarTv and thumbView use the app's own view classes StrokeTextView and ThumbView, so
        // the layout must use those classes at these ids.
        target.seekbarTv = Utils.findRequiredViewAsType(source, R.id.seekbar_tv, "field 'seekbarTv'", StrokeTextView.class);
        target.seekbarMesRl = Utils.findRequiredViewAsType(source, R.id.seekbar_mes_rl, "field 'seekbarMesRl'", RelativeLayout.class);
        target.quseGuide = Utils.findRequiredViewAsType(source, R.id.quse_guide, "field 'quseGuide'", RelativeLayout.class);
        target.quseColor = Utils.findRequiredViewAsType(source, R.id.quse_color, "field 'quseColor'", ImageView.class);
        target.jindutiaoBtn = Utils.findRequiredViewAsType(source, R.id.jindutiao, "field 'jindutiaoBtn'", ImageButton.class);
        // achor is looked up without a type check, so it stays a plain View.
        target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
        target.thumbBtn = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumbBtn'", ImageButton.class);
        target.thumbView = Utils.findRequiredViewAsType(source, R.id.thumbview, "field 'thumbView'", ThumbView.class);
        target.progressTxt = Utils.findRequiredViewAsType(source, R.id.progressTxt, "field 'progressTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        SketchPaintActivity target = this.target;
        // Throws on a second call, because the first call set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the activity drop its view references; this list must match the
        // constructor's assignments one for one.
        target.imgBackGround = null;
        target.imageview = null;
        target.imageviewTemp = null;
        target.imageview0 = null;
        target.imageviewTemp0 = null;
        target.imageviewBoth0 = null;
        target.imageviewBoth1 = null;
        target.imageview3 = null;
        target.imageviewCircle = null;
        target.paletteButton = null;
        target.penBtn = null;
        target.penChoose = null;
        target.eraserChoose = null;
        target.eraserBtn = null;
        target.undoButton = null;
        target.redoButton = null;
        target.nextButton = null;
        target.backButton = null;
        target.seekbarImg = null;
        target.seekbarTv = null;
        target.seekbarMesRl = null;
        target.quseGuide = null;
        target.quseColor = null;
        target.jindutiaoBtn = null;
        target.achor = null;
        target.thumbBtn = null;
        target.thumbView = null;
        target.progressTxt = null;
    }
}
