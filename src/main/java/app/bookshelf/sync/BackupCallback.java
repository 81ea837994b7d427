/*
 * Handles the OkHttp reply to a bookshelf backup upload. A manual run (auto false) hides the
 * progress dialog, shows a toast based on the reply's "code" and "msg" fields, and logs a finish
 * event. An automatic run shows nothing and only stores today's date under a per-user key.
 */
package app.bookshelf.sync;

import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.DATE;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class BackupCallback implements Callback {
   final CloudSyncManager manager;
   /**
    * When true, the backup was started automatically, so neither the dialog nor any toast is
    * touched.
    */
   final boolean auto;

   BackupCallback(CloudSyncManager manager, boolean auto) {
       this.manager = manager;
       this.auto = auto;
   }

   /**
    * A failed automatic backup does nothing, so the per-user date key keeps its earlier value.
    */
   public void onFailure(Call call, IOException e) {
      if(!auto) {
         APP.hideProgressDialog();
         APP.showToast(R.string.online_net_error_tip);
      }

   }

   public void onResponse(Call call, Response response) throws IOException {
      if(!auto) {
         try {
            APP.hideProgressDialog();
            JSONObject json = new JSONObject(response.body().string());
            // optInt yields 0 when "code" is absent, so a JSON reply without that field is shown
            // as success.
            if(json.optInt("code") == 0) {
               APP.showToast(R.string.bookshelf_sync_backup_success);
            } else {
               APP.showToast(json.optString("msg"));
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

         ArrayMap statParams = new ArrayMap();
         statParams.put("page_type", "backup");
         statParams.put("cli_res_type", "backup");
         statParams.put("status", "finish");
         BEvent.clickEvent(statParams, true, null);
      } else {
         // The key is the user name plus a fixed suffix. Any HTTP reply reaches this line, so the
         // date is stored even when the server returned a nonzero code.
         SPHelperTemp.getInstance().setString(Account.getInstance().getUserName() + "_KEY_AUTO_SYNC_BOOK_DATE", DATE.getDateYMD());
      }

   }
}
