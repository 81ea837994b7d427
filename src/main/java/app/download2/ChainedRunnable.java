/*
 * Runs a wrapped Runnable when run() is called and does nothing if it is null; the stored
 * ChargeOrderHandler is not read here.
 */
package app.download2;

class ChainedRunnable implements Runnable {
        final ChargeOrderHandler owner;
        final Runnable action;
        ChainedRunnable(ChargeOrderHandler owner, Runnable action) {
            this.owner = owner;
            this.action = action;
        }
        @Override
        public void run() {
            if (action != null) {
                action.run();
            }
        }
    }
