package wifi.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * The answer of a Wi-Fi transfer action: code 0 for success, a message and a body.
 */
public class JsonResult {
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "body")
    public Object body;

    public String toJson() {
        return JSON.toJSONString(this);
    }
}
