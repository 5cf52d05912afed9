package com.cydalia.huahuasketch.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a QQ group's join page in the QQ app from the group's key. Without a QQ app that takes the
 * link it throws ActivityNotFoundException, which the caller handles.
 */
public class TencentQqHelper {

    public final Context context;

    public TencentQqHelper(Context context) {
        this.context = context;
    }

    public void joinQqGroup(Uri key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + key)));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ActivityNotFoundException("No QQ app for " + intent.getData());
        }
        context.startActivity(intent);
    }
}
