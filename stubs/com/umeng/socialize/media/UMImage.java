// Stand-in for Umeng share (com.umeng.umsdk:share-core), which no registry serves: an image to
// share, with its thumbnail; nothing is sent anywhere here.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
