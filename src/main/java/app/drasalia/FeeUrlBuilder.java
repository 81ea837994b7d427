/*
 * Builds the URL-encoded POST body for fee queries from a list of chapter ids, joined with commas,
 * so [3, 4, 5] becomes "3,4,5". Batch requests send only programId. Single requests add device,
 * account and id fields for reqType 27 or 26 and pass them to signWithHash. programId is put in
 * after that call.
 */
package app.drasalia;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * 请求参数
 */

public class FeeUrlBuilder {

    /**
     * Wraps one chapter id in a list and builds a single, non-batch body with the given quality.
     */
    public static String buildSingleParams(int reqType, int bookId, int chapterId, int quality) {
        ArrayList<Integer> chapterIds = new ArrayList<>();
        chapterIds.add(chapterId);
        return buildUrlParams(reqType, bookId, chapterIds, false, quality);
    }

    public static String buildUrlParams(int reqType, int bookId, ArrayList<Integer> chapterIds, boolean isBatch, int quality) {
        StringBuilder paramsStr = new StringBuilder();
        // An empty list yields an empty id string.
        for (int index = 0; index < chapterIds.size(); index++) {
            paramsStr.append(chapterIds.get(index));
            if (index < chapterIds.size() - 1) {
                paramsStr.append(",");
            }
        }
        Map<String, String> params = new ArrayMap<>();
        if (isBatch) {
            params.put("programId", paramsStr.toString());
        } else {
            if (reqType == 27) { // 微课
                params.put("devId", DeviceInfor.getOriginIMEI());
                params.put("albumId", String.valueOf(bookId));
                params.put("programId", paramsStr.toString());
                params.put("usrName", Account.getInstance().getUserName());
            } else if (reqType == 26) { // 有声书
                params.put("devId", DeviceInfor.getOriginIMEI());
                params.put("bookId", String.valueOf(bookId));
                params.put("chapterId", paramsStr.toString());
                params.put("usrName", Account.getInstance().getUserName());
                params.put("quality", String.valueOf(quality));
            }
            // For a reqType other than 26 or 27, the map is still empty when signWithHash is
            // called. Quality is added only for 26.
            AccountBase.signWithHash(params);
            params.put("programId", paramsStr.toString());
        }
        return Util.getUrledParamStr(params);
    }
}
