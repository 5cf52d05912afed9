// Stand-in for youth Banner 1.4 (com.youth.banner:banner), which no registry serves: loads one
// banner item into the image view of its page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
