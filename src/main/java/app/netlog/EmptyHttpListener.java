/*
 * Receives HTTP task events and ignores every one, because the switch handles no event codes.
 */
package app.netlog;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class EmptyHttpListener implements HttpEventListener {
    EmptyHttpListener() {
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int event, Object message) {
        switch(event) {
        }

    }
}
