package com.torbedor.iReader.uploadicon;

/**
 * Reads the photo albums of the device, then shows them (or the empty state) through
 * MSG_BACK_TO_ALBUMS.
 */
class LoadAlbumsRunnable implements Runnable {
    final ActivityUploadIcon activity;

    LoadAlbumsRunnable(ActivityUploadIcon activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.albums = JsBridgeConfig.getAlbums(activity);
        activity.getHandler().sendEmptyMessage(ActivityUploadIcon.MSG_BACK_TO_ALBUMS);
    }
}
