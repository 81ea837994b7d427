/*
 * Main-thread runnable that hands the parsed list of supported type strings to the support-type
 * caller, if one was given.
 */
package wifi.transfer;

import java.util.List;

class SupportSuccessRunnable implements Runnable {
    final SupportTypeCallback owner;
    final List items;

    SupportSuccessRunnable(SupportTypeCallback owner, List supportTypeList) {
        this.owner = owner;
        this.items = supportTypeList;
    }

    public void run() {
        if (owner.callback != null) {
            owner.callback.onSuccess(items);
        }
    }
}
