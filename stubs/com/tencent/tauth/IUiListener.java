// Stand-in for the QQ SDK (com.tencent.tauth): answer of a QQ login or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
