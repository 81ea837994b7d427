/*
 * Clears the editor's authPending flag on the UI thread when the permission request reports status
 * 0.
 */
package com.torbedor.iReader.ui.view.widget.editor;

class EditorFlagResetter implements Runnable {

    final EditorConfigCallback owner;

    EditorFlagResetter(EditorConfigCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.authPending = false;
    }
}
