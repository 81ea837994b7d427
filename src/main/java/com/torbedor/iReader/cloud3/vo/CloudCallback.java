package com.torbedor.iReader.cloud3.vo;

import java.util.ArrayList;

/**
 * Result of a cloud task: the parsed list (or null), or the failing event code.
 */
public interface CloudCallback {

    void onSuccess(ArrayList result);

    void onError(int code);
}
