/*
 * Turns a push string into a PushPayload. When encrypted, the text is first Base64-decoded and
 * then DES-decrypted. Both paths read the same JSON shape: an int action, a body holding an int
 * type and a data object, and an expire object holding start_time and end_time. Any failure in
 * decoding, decryption or key lookup makes parse return null, and isActive then checks the current
 * time against the parsed window.
 */
package app.norrevo;

import android.text.TextUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import util.Base64;
import util.Logger;

public class PushPayload {
    public static final String DES_KEY = "YOUR_DES_KEY";
    public static final int FORMAT_VERSION = 1;
    private static final String INTERN_TAG = "InternIten";
    public int action;                  //动作
    public Body body = new Body();      //正文数据
    public long startTime;              //有效开始时间
    public long endTime;                //有效结束时间

    public static PushPayload parse(String data, boolean encrypted) {
        // Null or empty input returns null without attempting a parse.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            if (encrypted) {
                byte[] base64DecodeByte = Base64.decode(data);
                byte[] decryptData = desDecrypt(base64DecodeByte, DES_KEY);
                String decryptStr = new String(decryptData);
                Logger.error("parserData:解密后数据:" + decryptStr);
                jsonObject = new JSONObject(decryptStr);
            } else {
                Logger.error("原始的数据:" + data);
                jsonObject = new JSONObject(data);
            }
            PushPayload payload = new PushPayload();
            payload.action = jsonObject.getInt("action");
            JSONObject body = jsonObject.getJSONObject("body");
            payload.body.type = body.getInt("type");
            // The nested data object is stored re-serialized as a JSON string, not as an object.
            payload.body.data = body.getJSONObject("data").toString();
            JSONObject expire = jsonObject.getJSONObject("expire");
            payload.startTime = expire.getLong("start_time");
            payload.endTime = expire.getLong("end_time");
            return payload;
        } catch (JSONException e) {
            // A missing or mistyped key, such as a non-numeric action, lands here and parse
            // returns null.
            e.printStackTrace();
        } catch (Exception e) {
            // If desDecrypt returned null, new String(null) throws NullPointerException, which
            // this catch also turns into a null result.
            e.printStackTrace();
        }
        return null;
    }

    public boolean isActive() {
        long nowMillis = System.currentTimeMillis();
        // Both bounds are exclusive and compared in epoch milliseconds; with start 1000 and end
        // 2000, now = 1500 is active, but 1000 and 2000 are not.
        return nowMillis > startTime && nowMillis < endTime;
    }

    public static byte[] desDecrypt(byte[] data, String password) {
        byte[] ret = null;
        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec takes the first 8 bytes of the key and throws if there are fewer.
            DESKeySpec dks = new DESKeySpec(password.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key, sr);
            // Any failure here, including a wrong key or bad padding, is swallowed, and null is
            // returned.
            ret = cipher.doFinal(data);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Body is a non-static inner class, so each Body belongs to an enclosing PushPayload, and the
     * body field creates one per payload.
     */
    public class Body {
        public int type;
        public String data;
    }
}
