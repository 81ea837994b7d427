// Stand-in for the China Mobile passport SDK (cm.pass.sdk): answer to a service request.
package callback;

import java.util.Map;

public interface AuthResultCallback {
    void onComplete(boolean success, String status, String data, Map<String, String> extra);
}
