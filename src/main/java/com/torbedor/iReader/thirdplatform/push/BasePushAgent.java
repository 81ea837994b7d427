/*
 * Abstract base for one push channel. Subclasses must supply the app key, name, start, stop,
 * message reporting and platform id. The application, resume, alias and release hooks do nothing
 * by default.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

public abstract class BasePushAgent {

    public abstract String getAppKey();

    public abstract String getName();

    public void onApplicationCreate(Context application) {

    }

    public abstract void startPush(Context context);

    public void onActivityResume(Context context) {

    }

    public void setAlias(Context context, String alias) {

    }

    public abstract void reportMessage(Context context, String pushContent);

    public abstract void stopPush(Context context);

    public abstract int getPlatformId();

    public void releasePush(Context context) {

    }

    /**
     * Defaults to false, so the multiplexer reports messages through a channel unless the channel
     * overrides this.
     */
    public boolean isDisabled() {
        return false;
    }
}
