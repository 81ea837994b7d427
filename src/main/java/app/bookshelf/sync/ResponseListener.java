/*
 * Handles the reply to a ConfigRequester request. On received data (event 5) it parses the JSON,
 * and when code is "0" it passes the first non-empty cmd in the body array to PluginRely's
 * JavaScript command hook. A parse or cast failure, or a network error (event 0), reports a failed
 * download result for the stored type through BookShelfIntentHelper. A non-zero code, or a body
 * with no usable cmd, reports nothing.
 */
package app.bookshelf.sync;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import app.download2.BookShelfIntentHelper;

import org.json.JSONArray;
import org.json.JSONObject;

final class ResponseListener implements HttpEventListener {
    final int type;

    ResponseListener(int type) {
        this.type = type;
    }

    @Override
    public void onHttpEvent(HttpTask task, int eventType, Object object) {
        switch (eventType) {
            case 5: // data received
                if (object != null) {
                    try {
                        JSONObject obj = new JSONObject((String) object);
                        String code = obj.optString("code");
                        if ("0".equals(code)) {
                            // getJSONArray throws when body is missing, which lands in the catch
                            // and reports a failure.
                            JSONArray arr = obj.getJSONArray("body");
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject json = (JSONObject) arr.get(i);
                                    String cmd = json.getString("cmd");
                                    if (!TextUtils.isEmpty(cmd)) {
                                        PluginRely.invokeJavascriptActionDoCommend(cmd);
                                        // Only the first entry with a non-empty cmd runs; later
                                        // entries are skipped.
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        BookShelfIntentHelper.sendDownloadResult(type, false);
                    }
                }
                break;
            case 0: // error
                BookShelfIntentHelper.sendDownloadResult(type, false);
                break;
            default:
                break;
        }
    }
}
