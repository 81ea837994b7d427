/*
 * Handles replies to vote posts made by TalreRioSubmitter. Event code 0 stores the posted votes as
 * pending. Event code 6 decodes the byte payload as UTF-8 JSON and deletes the pending entries
 * when code is "0", or stores them otherwise. Parse errors are only printed and leave the tables
 * untouched.
 */
package app.talrerio;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

class TalreRioSubmitListener implements HttpEventListener {

    final TalreRioSubmitter submitter;

    TalreRioSubmitListener(TalreRioSubmitter submitter) {
        this.submitter = submitter;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object param) {
        switch (event) {
            case 0:
                submitter.saveVotesToDb();
                break;
            case 6:
                try {
                    String result = new String((byte[]) param, "UTF-8");
                    JSONObject obj = new JSONObject(result);
                    String msg = obj.optString("msg", "");
                    boolean error = !"0".equals(obj.optString("code", ""));
                    if (error) {
                        submitter.saveVotesToDb();
                    } else {
                        submitter.deleteVotesFromDb();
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
