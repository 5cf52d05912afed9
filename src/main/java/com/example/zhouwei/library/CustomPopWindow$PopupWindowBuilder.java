/*
 * Builder shell whose constructor takes a Context and ignores it.
 */
package com.example.zhouwei.library;

import android.content.Context;

public class CustomPopWindow$PopupWindowBuilder {

    public CustomPopWindow$PopupWindowBuilder(Context context) {
    }

}
