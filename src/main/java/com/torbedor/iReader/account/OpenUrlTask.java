/*
 * Dialog-confirm action from the level prompt; it opens the stored URL through the online page
 * launcher.
 */
package com.torbedor.iReader.account;

class OpenUrlTask implements Runnable {
    final String url;
    final LevelPromptTask owner;

    OpenUrlTask(LevelPromptTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        LoginHelper.openUrl(url);
    }
}
