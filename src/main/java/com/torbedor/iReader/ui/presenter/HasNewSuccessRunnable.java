/*
 * Parses the count reply on the UI thread and stores the unread number for the callback's type in
 * the presenter, then tells the view its data changed. A non-zero code or any parse error resets
 * the count to zero instead.
 */
package com.torbedor.iReader.ui.presenter;

import org.json.JSONObject;

class HasNewSuccessRunnable implements Runnable{
    final HasNewCallback callback;
    final String json;

    HasNewSuccessRunnable(HasNewCallback callback, String json){
        this.callback = callback;
        this.json = json;
    }

    public void run() {

        if (!callback.presenter.isViewAttached())
            return;

        try {
            JSONObject object = new JSONObject(json);
            // A missing code becomes -1, so that reply takes the reset branch.
            int code = object.optInt("code", -1);
            if (code == 0) {
                JSONObject body = object.optJSONObject("body");

                // For type "x", a body of {"x":{"num":4}} stores 4; a missing body or type entry
                // throws here and is handled by the catch.
                JSONObject module = body.optJSONObject(callback.type);
                callback.presenter.setUnreadCount(module.optInt("num", 0));

                callback.presenter.getView().onAdapterDataChanged();
            } else {
                callback.presenter.setUnreadCount(0);
                callback.presenter.getView().onItemsRemoved();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            callback.presenter.setUnreadCount(0);
            callback.presenter.getView().onItemsRemoved();
        }
    }
}
