/*
 * Handles the response to the ranking request sent by DataSyncManager.fetchRanking. On event type
 * 5 it reads rankingTW from the JSON body, stores it per user as the ranking, a dot and
 * DATE.getDateYMD(), the form refreshRankingIfNeeded splits, and only after storing passes the
 * ranking as text to the manager's listener.
 */
package config;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

class RankingResponseListener implements HttpEventListener {

    final DataSyncManager manager;

    RankingResponseListener(DataSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHttpEvent(HttpTask task, int type, Object arg) {
        switch (type) {
            case 5:
                String result = (String) arg;
                // An empty body or invalid JSON caches nothing and notifies no one.
                if (!StringUtil.isEmpty(result)) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        // optLong gives 0 when rankingTW is missing or not numeric, and that 0 is
                        // still cached and reported.
                        long ranking = obj.optLong("rankingTW");
                        // 解析结束后,先保存进去
                        String userName = Account.getInstance().getUserName();
                        SPHelper.getInstance().setString(
                                DataSyncManager.EXPERIENCE_RANKING_KEY + "_" + userName,
                                ranking + "." + DATE.getDateYMD());

                        // 最后才通知
                        if (manager.listener != null) {
                            manager.listener.onRankingUpdated(ranking + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


}
