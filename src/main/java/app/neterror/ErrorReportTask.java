/*
 * Processes one JSON error string on the uploader's HandlerThread. It drops the record when
 * getNetType returns -1, when host is missing, or when the same host, api and type was reported
 * less than two minutes ago; otherwise it adds local network details and reports it. Types 2 and 5
 * are reported directly. Other types also get a ping result first, except 998 and 999 records
 * whose more text contains "Socket closed", which are dropped. Tasks run one at a time on that
 * thread, so the shared timestamp map is read and written in order.
 */
package app.neterror;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONObject;

class ErrorReportTask implements Runnable {

    final String errorJson;
    final NetworkErrorUploader uploader;

    ErrorReportTask(NetworkErrorUploader errorUploader, String json) {
        uploader = errorUploader;
        errorJson = json;
    }

    @Override
    public void run() {

        try {

            if( Device.getNetType() == -1)
                return;

            JSONObject errorObject = new JSONObject(errorJson);
            // A missing type becomes -1, which reaches the default branch.
            int errorType = errorObject.optInt("type", -1);

            // A null fallback lets a missing host fail the isEmpty check and end the task.
            String _host = errorObject.optString("host", null);
            if (StringUtil.isEmpty(_host))
                return;
            String _api = errorObject.optString("api", "");
            // 同一接口同一类型的错误两分钟内只上报一次
            if (uploader.lastReportTimes.containsKey(_host + _api + "_" + errorType)) {
                long aoutoLastTime = uploader.lastReportTimes.get(_host + _api + "_" + errorType);
                if ((System.currentTimeMillis() - aoutoLastTime) < 120000L) {
                    LOG.d("skip.." + _host + _api + "_" + errorType);
                    return;
                }
            }

            // Runs before the switch, so the local network details are gathered even for records
            // later dropped as Socket closed.
            uploader.recordLocalNet(errorObject);

            switch (errorType) {
                case 5:
                case 2:
                    uploader.reportException(errorObject);
                    // upload logs HTTP, IO and JSON failures instead of throwing, so such a failed
                    // upload still starts the two-minute window.
                    uploader.lastReportTimes.put(_host + _api + "_" + errorType, System.currentTimeMillis());
                    break;
                case 999:
                case 998:
                    try {
                        // 包含 Socket closed 的异常不上传
                        String more = errorObject.optString("more");
                        if (!StringUtil.isEmpty(more) && more.contains("Socket closed")) {
                            return;
                        }
                    } catch (Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }

                // Types 998 and 999 fall through to here unless dropped above, so they are pinged
                // and reported like any other type.
                default:

                    uploader.recordPing(errorObject);
                    uploader.reportException(errorObject);
                    uploader.lastReportTimes.put(_host + _api + "_" + errorType, System.currentTimeMillis());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
