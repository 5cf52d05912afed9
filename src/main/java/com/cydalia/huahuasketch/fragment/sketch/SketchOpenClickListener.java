/*
 * Dialog button handler for the open choice; it passes the stored position and number to goPaint,
 * which downloads any missing assets and then opens the template.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import android.content.DialogInterface;

public class SketchOpenClickListener implements DialogInterface.OnClickListener {
    public final  SketchFragment fragment;
    public final  int position;
    public final  int number;
    public SketchOpenClickListener(SketchFragment fragment,int position,int number) {
        this.fragment = fragment;
        this.position = position;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 正常打开
        fragment.goPaint(position,number);
    }
}
