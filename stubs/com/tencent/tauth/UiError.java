// Stand-in for QQ Connect (com.tencent.tauth, open_sdk 3.5), which no registry serves: an error QQ
// reports (never, here).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
}
