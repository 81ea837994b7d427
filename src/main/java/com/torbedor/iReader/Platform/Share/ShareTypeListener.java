/*
 * Callback that receives the share channel chosen in ShareChannelDialog.
 */
package com.torbedor.iReader.Platform.Share;

/**
 *ShareChannelDialog 点击回调监听
 *
 */
public interface ShareTypeListener {
    void onShareTypeSelected(ShareEnum type);
}
