/*
 * Main-thread runnable that reports, with code 0, a support-type reply that failed to parse.
 */
package wifi.transfer;

class SupportJsonErrorRunnable implements Runnable {
    final SupportTypeCallback owner;

    SupportJsonErrorRunnable(SupportTypeCallback owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.callback != null) {
            owner.callback.onError(0, "json解析异常");
        }
    }
}
