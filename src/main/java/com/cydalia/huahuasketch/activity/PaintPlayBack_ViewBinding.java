/*
 * Binds the views of a PaintPlayBack screen into its public fields from a source view, and clears
 * them again on unbind. The constructor must run once the layout is in place, because every lookup
 * is required. Unbind may be called only once per binding.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class PaintPlayBack_ViewBinding implements Unbinder {
    public PaintPlayBack target;

    /**
     * Each lookup throws, naming the field in its message, when the id is absent from source or
     * the view is not of the given class. A layout change therefore breaks construction here
     * rather than later.
     */
    public PaintPlayBack_ViewBinding(PaintPlayBack target, View source) {
        this.target = target;

        target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.bofang = Utils.findRequiredViewAsType(source, R.id.bofang, "field 'bofang'", ImageButton.class);
        target.tvBf = Utils.findRequiredViewAsType(source, R.id.tv_bf, "field 'tvBf'", TextView.class);
        target.kuaijin = Utils.findRequiredViewAsType(source, R.id.kuaijin, "field 'kuaijin'", ImageButton.class);
        target.tvKuaijin = Utils.findRequiredViewAsType(source, R.id.tv_kuaijin, "field 'tvKuaijin'", TextView.class);
        target.houyi = Utils.findRequiredViewAsType(source, R.id.houyi, "field 'houyi'", ImageButton.class);
        target.tvHouyi = Utils.findRequiredViewAsType(source, R.id.tv_houyi, "field 'tvHouyi'", TextView.class);
        target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
        target.imgFrameLayout = Utils.findRequiredViewAsType(source, R.id.imgFrameLayout, "field 'imgFrameLayout'", FrameLayout.class);
        target.imgTrans = Utils.findRequiredViewAsType(source, R.id.imgTrans, "field 'imgTrans'", ImageView.class);
        target.imgTransMask = Utils.findRequiredViewAsType(source, R.id.imgTransMask, "field 'imgTransMask'", ImageView.class);
        // The field restoreBtton is filled from the id restore. The names differ, so renaming
        // either side means changing this line too.
        target.restoreBtton = Utils.findRequiredViewAsType(source, R.id.restore, "field 'restoreBtton'", ImageButton.class);
        target.imageviewResult = Utils.findRequiredViewAsType(source, R.id.imageviewResult, "field 'imageviewResult'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling this.target first makes a second unbind call throw
        // instead of clearing the fields twice.
        PaintPlayBack target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mask = null;
        target.title = null;
        target.bofang = null;
        target.tvBf = null;
        target.kuaijin = null;
        target.tvKuaijin = null;
        target.houyi = null;
        target.tvHouyi = null;
        target.bottom = null;
        target.imgFrameLayout = null;
        target.imgTrans = null;
        target.imgTransMask = null;
        target.restoreBtton = null;
        target.imageviewResult = null;
    }
}
