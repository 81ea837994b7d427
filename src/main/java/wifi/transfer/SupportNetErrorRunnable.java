/*
 * Main-thread runnable that reports a network error with code 0 to the support-type caller.
 */
package wifi.transfer;

class SupportNetErrorRunnable implements Runnable {
    final SupportTypeCallback owner;

    SupportNetErrorRunnable(SupportTypeCallback owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.callback != null) {
            owner.callback.onError(0, "网络异常");
        }
    }
}
