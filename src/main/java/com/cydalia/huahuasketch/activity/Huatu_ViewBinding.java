/*
 * Butterknife binding for Huatu: the constructor sets its hscrol2 and huatuye fields from the view
 * tree. unbind clears them and drops the target, so a second unbind call throws
 * IllegalStateException.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class Huatu_ViewBinding implements Unbinder {
    public Huatu target;

    public Huatu_ViewBinding(Huatu huatu, View view) {
        this.target = huatu;
        huatu.hscrol2 = Utils.findRequiredViewAsType(view, R.id.hscrol2, "field 'hscrol2'", HorizontalScrollView.class);
        huatu.huatuye = Utils.findRequiredViewAsType(view, R.id.huatuye, "field 'huatuye'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        Huatu huatu = this.target;
        if (huatu != null) {
            this.target = null;
            huatu.hscrol2 = null;
            huatu.huatuye = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
