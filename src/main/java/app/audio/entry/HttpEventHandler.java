/*
 * Reacts to events of the request made by RelationManager.openVoiceBook. Event 0 hides the
 * progress dialog and shows a failure toast. Event 5 parses the body as JSON and runs its command
 * through JavascriptAction when status is 0. Other events are ignored.
 */
package app.audio.entry;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

class HttpEventHandler implements HttpEventListener {
    final RelationManager owner;

    HttpEventHandler(RelationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        switch (event) {
            case 0:
                APP.hideProgressDialog();
                APP.showToast(R.string.reminder_update_fail);
                break;
            case 5:
                try {
                    // A missing status or command field throws, and the exception is caught below,
                    // so no command runs.
                    JSONObject r = new JSONObject((String) obj);
                    int status = r.getInt("status");
                    String msg = r.optString("msg");
                    String command = r.getString("command");
                    if (status == 0) {
                        JavascriptAction h = new JavascriptAction();
                        h.do_command(command);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:

                break;
        }

    }
}
