package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

/**
 * TaskQueue that executes Runnables one by one, using a single shared worker.
 *
 */
public final class b_2 {
    public static b_2 a() {
        return a;
    }

    private static b_2 a = new b_2();
    Thread b = null;
    LinkedList<Runnable> c = new LinkedList<Runnable>();

    /**
     * Enqueues a Runnable on this queue, starting its worker thread if necessary.
     */
    public synchronized void a(Runnable task) {
        c.add(task);
        if (b == null) {
            b = new Thread(new c_2(this));
            b.start();
        }
    }
}
