/*
 * Handles the book-list detail response: for event 5 with a non-null body the editor parses the
 * JSON and then refreshes its UI, while other events and a null body are ignored.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class DetailEditCallback implements com.torbedor.net.NetCallback {
    final ActivityDetailEdit editor;

    DetailEditCallback(ActivityDetailEdit edit) {
        this.editor = edit;
    }

    @Override
    public void onResult(int what, Object msg) {
        switch (what) {
            case 5: {
                if (msg != null) {
                    String jsonResponse = (String) msg;
                    editor.parseBookListDetail(jsonResponse);
                    editor.refreshUi();
                }
            }
            break;
            default:
                break;
        }
    }
}
