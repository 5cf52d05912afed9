/*
 * Binds the three settings switches of a PaintSet screen from a source view and clears them on
 * unbind. A missing or mistyped switch id makes the constructor throw, and a second unbind also
 * throws.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.SwitchButton;

public class PaintSet_ViewBinding implements Unbinder {
    public PaintSet target;

    public PaintSet_ViewBinding(PaintSet target, View source) {
        this.target = target;

        target.switch_rotation = Utils.findRequiredViewAsType(source, R.id.switch_rotation, "field 'switch_rotation'", SwitchButton.class);
        target.switch_vibrate = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'switch_vibrate'", SwitchButton.class);
        target.switch_nextStep = Utils.findRequiredViewAsType(source, R.id.switch_nextStep, "field 'switch_nextStep'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        PaintSet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target marks the binding as spent, so the null check above rejects any
        // later unbind call.
        this.target = null;

        target.switch_rotation = null;
        target.switch_vibrate = null;
        target.switch_nextStep = null;
    }
}
