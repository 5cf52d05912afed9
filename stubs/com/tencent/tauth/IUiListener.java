// Stand-in for QQ Connect (com.tencent.tauth, open_sdk 3.5), which no registry serves: told
// how a login or share went.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
