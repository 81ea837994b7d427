/*
 * Builds a signed message API request and sends it through CacheHttpChannel. Each constructor
 * fills a parameter map, passes it to AccountBase.signWithHash and keeps the given path as
 * baseUrl. postRequest then sends the map in the body, while getRequest appends it to the query.
 * The PATH_ constants begin with "?ca=", so appending one to URL.URL_GET_MSG_NUM_NEW starts the
 * query string. Replies reach a ResponseListener through PostHttpListener or GetHttpListener.
 */
package message;

import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MessageRequest {
    public static final String PATH_DEL_ONE = "?ca=ClientApi_Message.DelOne";
    public static final String PATH_READ_ALL = "?ca=ClientApi_Message.ReadAll";
    public static final String PATH_READ = "?ca=ClientApi_Message.Read";
    public static final String PATH_DEL_ALL = "?ca=ClientApi_Message.DelAll";
    public static final String PATH_HAS_NEW = "?ca=ClientApi_Message.HasNew";
    public static final String PATH_LIST = "?ca=ClientApi_Message.List";
    public static final String PATH_DETAIL = "?ca=ClientApi_Message.Detail";
    //删除多条消息
    public static final String PATH_DEL_BATCH = "?ca=ClientApi_Message.DelBatch";


    private Map<String,String> params;
    private String url;
    private String baseUrl;

    public MessageRequest(String url , int id){
        params = new HashMap<String, String>();
        this.url = url + "&id=" + id;
        this.baseUrl = url;
        // Numbers are stored as strings because the map holds only String values; id 7 becomes
        // "7".
        params.put("id", id + "");
        AccountBase.signWithHash(params);
    }

    public MessageRequest(String url, String type){
        params = new HashMap<String, String>();
        this.url = url + "&type=" + type;
        this.baseUrl = url;
        params.put("type", type);
        AccountBase.signWithHash(params);
    }

    public MessageRequest(String url , String type , int id){
        params = new HashMap<String, String>();
        this.url = url + "&id=" + id + "&type=" + type;
        this.baseUrl = url;
        params.put("type", type);
        params.put("id", id + "");
        AccountBase.signWithHash(params);
    }

    public MessageRequest(String url , String type , String ids){
        params = new HashMap<String, String>();
        this.url = url + "&ids=" + ids + "&type=" + type;
        this.baseUrl = url;
        params.put("type", type);
        params.put("ids", ids + "");
        AccountBase.signWithHash(params);
    }

    public MessageRequest(String url,String messageType,String turnType,int lastId, int pageSize){
        params = new HashMap<String, String>();
        // For type "sys", turnType "down", lastId 40 and pageSize 20, the url becomes the path
        // followed by "&type=sys&lastId=40&turnType=down&pageSize=20".
        this.url = url + "&type=" + messageType + "&lastId=" + lastId + "&turnType=" + turnType + "&pageSize=" + pageSize;
        this.baseUrl = url;
        params.put("type", messageType);
        params.put("turnType", turnType);
        params.put("lastId", lastId + "");
        params.put("pageSize", pageSize + "");
        AccountBase.signWithHash(params);
    }

    /**
     * 以post方式发送请求, 参数放在请求体中。
     */
    public int postRequest(final ResponseListener<String> response) {
        // The signed map is serialized by Util.getUrledParamStr and sent as the UTF-8 body of the
        // post.
        String reportParams = Util.getUrledParamStr(params);
        CacheHttpChannel cacheHttpChannel = null;

        try {
            cacheHttpChannel = new CacheHttpChannel();
            cacheHttpChannel.setEventListener(new PostHttpListener(this,response));
            cacheHttpChannel.post(URL.appendURLParamNoSign(URL.URL_GET_MSG_NUM_NEW + baseUrl), reportParams.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response.onFailure(e);
        }

        // Returns 0 whether or not sending started; results arrive only through the listener.
        return 0;
    }

    /**
     * get方法获取数据
     */
    public int getRequest(final ResponseListener<String> response) {
        String reportParams = Util.getUrledParamStr(params);
        CacheHttpChannel cacheHttpChannel = null;
        cacheHttpChannel = new CacheHttpChannel();
        cacheHttpChannel.setEventListener(new GetHttpListener(this,response));
        // The serialized parameters follow an "&", which relies on the base URL already carrying a
        // query part.
        cacheHttpChannel.get(URL.appendURLParamNoSign(URL.URL_GET_MSG_NUM_NEW + baseUrl) + "&" +reportParams);
        return 0;
    }


}
