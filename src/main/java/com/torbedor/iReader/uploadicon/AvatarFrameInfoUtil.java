/*
 * Builds the per-user preference key for cached avatar frame data and turns cached or server JSON
 * into an AvatarFrameInfo.
 */
package com.torbedor.iReader.uploadicon;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public class AvatarFrameInfoUtil {
    static final String KEY_AVATAR_FRAME = "avatarFrameInfo";

    static String buildCacheKey() {
        // Joins the prefix, the account uid and the package name's hash. For example, uid u1 and
        // hash 123 give avatarFrameInfou1123, so each account gets its own entry.
        return KEY_AVATAR_FRAME + Account.getInstance().getUid() + APP.getPackageName().hashCode();
    }

    static AvatarFrameInfo parseFrameInfo(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            AvatarFrameInfo avatarFrameInfo = new AvatarFrameInfo();
            try {
                avatarFrameInfo.deadline = jSONObject.optLong("deadline");
                avatarFrameInfo.avatarId = jSONObject.optString("avatarId");
                // Only the integer 1 counts as free; a missing field defaults to 0.
                avatarFrameInfo.isFree = jSONObject.optInt("isFree", 0) == 1;
                avatarFrameInfo.avatarIcon = jSONObject.optString("avatarIcon");
                return avatarFrameInfo;
            } catch (Exception e) {
                e.printStackTrace();
                return avatarFrameInfo;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
