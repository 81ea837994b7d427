/*
 * Static helpers for receiving push messages and for the push channel's stored state.
 * onPushReceived is the main path: parseMessage Base64-decodes and DES-decrypts the payload and
 * reads its JSON into a PushMessage, a "push" event is logged with the message id and the Yunba
 * device id, and the action string then picks a PushManager handler or, for action "7", stores the
 * data for later use. The Yunba tag subscription list and the list of values not yet subscribed
 * are kept in SPHelper, each as a {"data":[...]} JSON string written by a save method and read
 * back by its matching load method. The Yunba device id is kept both in SPHelper and in a backup
 * file, and getYunbaCid rebuilds the file from the preference when the file is gone. canPushToday
 * and isWithinPushHours limit delivery by a per-day counter and by the local clock.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送相关工具类
 */
public class PushHelper {
    // 友盟CID key
    public static final String                      CID_KEY              = "PUSH_CID_KEY";
    // 用户名key
    public static final String                      USER_KEY             = "PUSH_USER_KEY";
    // 二级保留key
    public static final String                      P2_KEY               = "PUSH_P2";  
    // 三级保留key
    public static final String                      P3_KEY               = "PUSH_P3";
    // 上次请求下发的key
    public static final String                      TIME_REQ_KEY         = "PUSH_TIME_REQ";
    // 客户端静默时间key
    public static final String                      SILENT_TIME_KEY      = "PUSH_SILENT_TIME";
    // 刷新、下拉类型的推送（action type）
    public static final String                      REFRESH_PULL_KEY     = "push_refresh_pull";
    // 刷新值的类型
    public static final String                      REFRESH_VALUE     = "refresh";
    // 最大日推送数 当天的key
    public static final String                      NUM_MAX_DAY_KEY      = "push_num_max_day";
    // 最大天推送数的界限
    public static final int                         MAX_DAILY_PUSH       = 8;
    // 只显示一次的推送
    public static final int                         SHOW_ONCE            = 1;
    // 默认展示的等级
    public static final int                         DEFAULT_SHOW         = 3;
    //资源刷新
    public static final int                         ACTION_REFRESH_PULL  = 7;
    //防骚扰界面自动弹出 TYPE 8
    public static final int                         ACTION_TYPE_8        = 8;
    // CID KEY
    public static final String                      YUNBA_CID_KEY        = "PUSH_YUNBA_CID_KEY";
    // 云巴用户名key
    public static final String                      YUNBA_USER_KEY       = "PUSH_YUNBA_USER_KEY";
    // 云巴二级保留key
    public static final String                      YUNBA_P2_KEY         = "PUSH_YUNBA_P2";  
    // 云巴三级保留key
    public static final String                      YUNBA_P3_KEY         = "PUSH_YUNBA_P3";
    // 云巴拿到的cid,前后台传递
    public static final String                      YUNBA_CID_TAG        = "yunba_cid";
    // 云巴获取Cid广播
    public static final String                      YUNBA_GETCID_ACTION  = "io.yunba.android.GETCID";
    // 红点移除广播
    public static final String                      REMOVE_ACTION        = "com.torbedor.iReader.push.remove";
    public static final int                         INVALID_ID           = -1000;
    // 二级:书架特权红点
    public static final String                      BU_REMOVE_PF_KEY     = "PUSH_BU_REMOVE_PF";
    // 二级:书架消息数（点击书架红点不清除）
    public static final String                      BU_NUM_PF_KEY        = "PUSH_BU_NUM_PF";
    // 老用户和旧版本普通用户的默认值
    public static final int                         DEFAULT_PF           = 1;
    // tag前缀
    public static final String                      APP_TAG              = "iReader";    
    /**
     * Created on the first formatTime call and reused by every later call.
     */
    private static SimpleDateFormat                 timeFormat;                        
    
    /** 获取友盟推送所需ID */
    public static String getUmengAppKey(){
        // Reads the "UMENG_APPKEY" meta-data entry from this app's own manifest, and returns null
        // when the entry is missing or the lookup throws.
        String keyString = null;
        String pkgName = APP.getAppContext().getPackageName();
        try {
            ApplicationInfo appInfo = APP.getAppContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if(appInfo != null && appInfo.metaData != null){
                // Bundle.getString returns null when the key is absent or its value is not a
                // string, so a numeric manifest value also gives null.
                keyString = appInfo.metaData.getString("UMENG_APPKEY");
            }
         //AndroidManifest.xml中的<meta-data>没有找到需要的元素
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return keyString;
    }
        
    /**
     * Returns null for empty input and for any decrypt or parse failure, so callers must check the
     * result. When enableDES is true, custom must be Base64 text of DES ciphertext; otherwise it
     * must be plain JSON. Missing string fields become "". For example,
     * {"id":"12","action":"7","data":{"k":1}} yields action "7", showLevel 3 and data "{\"k\":1}".
     */
    public static PushMessage parseMessage(String custom, String raw, boolean enableDES) {
        if (TextUtils.isEmpty(custom)) {
            return null;
        }
        try {
            JSONObject jsonObject = null;
            if (enableDES) { // 支持DES解密
                // The payload is Base64-decoded first and then decrypted. The resulting bytes
                // become a String in the platform's default charset.
                byte[] desCustom = Util.desDecrypt(BASE64.decode(custom),
                        "DES_KEY_PLACEHOLDER");
                String desStringCustom = new String(desCustom);
                LOG.E("pushTest", "解密后数据:"+desStringCustom);
                jsonObject = new JSONObject(desStringCustom);
            } else {
            	LOG.E("pushTest", "原始的数据:"+custom);
                jsonObject = new JSONObject(custom);
            }
            PushMessage message = new PushMessage();
            message.id = jsonObject.optString("id", "");
            message.title = jsonObject.optString("title", "");
            message.msg = jsonObject.optString("msg", "");
            message.url = jsonObject.optString("url", "");
            message.action = jsonObject.optString("action", "");
            message.time = jsonObject.optString("time", "");
            // "show" falls back to "3" (DEFAULT_SHOW) when the field is absent.
            String show = jsonObject.optString("show", String.valueOf(DEFAULT_SHOW));
            String type = jsonObject.optString("type", "");
            if (TextUtils.isEmpty(type)) {
            }
            // A non-numeric "show" value such as "high" throws NumberFormatException here, and the
            // catch below turns that into a null result for the whole message.
            message.showLevel = Integer.valueOf(show);
            JSONObject styleObject = jsonObject.optJSONObject("style");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            message.parseStyle(type, styleObject);

            if(null != dataObject) {
            	// Only an object-valued "data" is kept, stored as its serialized JSON text. An
            	// array or a plain value under "data" is ignored.
            	message.data = dataObject.toString();
            }
            
            // The untouched server JSON is kept alongside the parsed fields when the caller
            // supplies it.
            if (raw != null) {
                message.rawJson = raw; // 消息原始json数据
            }
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the "url" field of a JSON string, or "" for empty input, invalid JSON or a missing
     * field.
     */
    public static String parseUrl(String custom) {
        if (TextUtils.isEmpty(custom)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(custom);
            return jsonObject.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    
    /**
     * Behaves like parseUrl, except that non-JSON exceptions are swallowed without printing a
     * stack trace.
     */
    public static String parseUrlQuietly(String custom) {
        if (TextUtils.isEmpty(custom)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(custom);
            return jsonObject.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            
        }

        return "";
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        // Formats epoch milliseconds as 24-hour "HH:mm" in the default time zone; for example, a
        // moment at 14:05 local time gives "14:05". The long is boxed and passed to
        // DateFormat.format(Object), which accepts a Number as milliseconds. Returns "" on
        // failure.
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("HH:mm");
            }
            return timeFormat.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isSuccessStatus(String str) {
        // Returns true only when the JSON has a "status" of "0". Both {"status":"0"} and
        // {"status":0} pass, because optString converts the number to text. {"status":"1"}, a
        // missing status and invalid JSON all give false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        boolean ret = false;
        try {
            JSONObject jsonObject = new JSONObject(str);
            String status = jsonObject.optString("status", "");
            if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("0")) ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    
    /**
     * 绑定CID的服务器请求地址
     * 
     * @param name 用户名
     * @param cid CID
     * @param pf 二级保留回传
     */
    public static String buildCidBindUrl(String name, String cid, int pf) {
        // Appends the values as given, with no encoding, so callers must pass URL-safe text. For
        // example, name "u1", cid "abc" and pf 1 give PUSH_CID_BIND_URL + "?aid=u1&cid=abc&pf=1".
        StringBuilder sb = new StringBuilder();
        sb.append(URL.PUSH_CID_BIND_URL);
        sb.append("?");
        sb.append("aid=");
        sb.append(name);
        sb.append("&");
        sb.append("cid=");
        sb.append(cid);
        sb.append("&");
        sb.append("pf=");
        sb.append(pf);
        
        return sb.toString();
    }
    
    /*
     *************************************yunba start***************************
     */
    /**
     * 读ireader保存的subscribeinfo,用于从存储读回yunba_subscribe_info subscribeinfo
     */
    public static ArrayList<YunbaTag> loadSubscribeInfos (){
    	// Reads the string that saveSubscribeInfos writes under "yunba_Subinfo". The "key" and
    	// "yunvalue" of each object element become one YunbaTag, and non-object elements are
    	// skipped. Only the JSONObject constructor can throw here, so unparsable text gives an
    	// empty list, as does no stored value.
    	ArrayList<YunbaTag> array = new ArrayList<YunbaTag>();
    	String sub_infos = SPHelper.getInstance().getString("yunba_Subinfo", "");
    	// 未订阅
    	if(TextUtils.isEmpty(sub_infos)) {
    		return array;
    	}
    	try {
    		JSONObject jsonObject = new JSONObject(sub_infos);
    		JSONArray jallArray = jsonObject.optJSONArray("data");
        	// 空数组
        	if (null != jallArray && jallArray.length() != 0) {
        		for (int i = 0; i < jallArray.length(); i++) {
        			JSONObject jObject = jallArray.optJSONObject(i);
        			if (null != jObject) {
        				YunbaTag tag = new YunbaTag();
        				tag.key = jObject.optString("key", "");
        				tag.value = jObject.optString("yunvalue", "");
        				// 添加到array
        				array.add(tag);
        				
        			}
        		}
        	}
    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return array;
    }
    
    /**
     * 保存ireader保存的subscribeinfo
     * 
     * @param list
     */
    public static void saveSubscribeInfos (ArrayList<YunbaTag> list) {
    	// A null or empty list leaves the stored value unchanged. This differs from
    	// saveUnSubscribeList, which clears its value in that case.
    	if (null == list || list.size() == 0) {
    		return;
    	}
    	
    	JSONObject jHostObject = new JSONObject();
    	JSONArray allArray = new JSONArray();
    	try {
			int i = 0;
        	for (YunbaTag jj : list) {
        		JSONObject jObject = new JSONObject();
        		jObject.put("key", jj.key);
        		jObject.put("yunvalue", jj.value);
        		// The consecutive indices 0, 1, 2… make this the same as appending. The "yunvalue"
        		// name must match what loadSubscribeInfos reads.
        		allArray.put(i++, jObject);
        	}

        	//设置头部
        	jHostObject.put("data", allArray);
		} catch (JSONException e) {
			e.printStackTrace();
			// On any failure nothing is written, so the previously stored list survives.
			jHostObject = null;
		} catch (Exception e) {
			e.printStackTrace();
			jHostObject = null;
		}

    	if(null != jHostObject && !TextUtils.isEmpty(jHostObject.toString())) {
    		SPHelper.getInstance().setString("yunba_Subinfo", jHostObject.toString());
    	}
    }
    
    /**
     * Builds the six keys "t1" to "t6" with empty values, in that order. getTagInfo produces the
     * filled-in value for each of the same keys.
     */
    public static ArrayList<YunbaTag> getDefaultTags() {
    	ArrayList<YunbaTag> list = new ArrayList<YunbaTag>();
    	// 应用类型，iReader
    	YunbaTag tag1 = new YunbaTag();
    	tag1.key = "t1";
    	tag1.value = "";
    	list.add(tag1); 	
    	// 设备类型，android
    	YunbaTag tag2 = new YunbaTag();
    	tag2.key = "t2";
    	tag2.value = "";
    	list.add(tag2);
    	// 设备名称
    	YunbaTag tag3 = new YunbaTag();
    	tag3.key = "t3";
    	tag3.value = "";
    	list.add(tag3); 
    	// 版本号
    	YunbaTag tag4 = new YunbaTag();
    	tag4.key = "t4";
    	tag4.value = "";
    	list.add(tag4);
    	// 用户名称
    	YunbaTag tag5 = new YunbaTag();
    	tag5.key = "t5";
    	tag5.value = "";
    	list.add(tag5);
    	// 友盟appkey
    	YunbaTag tag6 = new YunbaTag();
    	tag6.key = "t6";
    	tag6.value = "";
    	list.add(tag6);
    	
    	return list;
    }
    
    /** 取对应tag的yunbatag */
    public static YunbaTag  getTagInfo (String tagKey) {
    	// Builds a new tag for "t1" to "t6" and returns null for any other key, including null.
    	// The t5 value is the current account's user name, read at call time. The t6 value comes
    	// from getUmengAppKey and can be null, which replaces YunbaTag's default "".
    	YunbaTag tag = null;
    	if ("t1".equals(tagKey)) {
        	tag = new YunbaTag();
        	tag.key = tagKey;
        	tag.value = "ireader";
    	} else if ("t2".equals(tagKey)) {
        	tag = new YunbaTag();
        	tag.key = tagKey;
        	tag.value = "android";
    	} else if ("t3".equals(tagKey)) {
        	tag = new YunbaTag();
        	tag.key = tagKey;
        	tag.value = Device.DEVICE_NAME;
    	} else if ("t4".equals(tagKey)) {
        	tag = new YunbaTag();
        	tag.key = tagKey;
        	tag.value = Device.APP_UPDATE_VERSION;
    	} else if ("t5".equals(tagKey)) {
        	tag = new YunbaTag();
        	tag.key = tagKey;
        	tag.value = Account.getInstance().getUserName();
    	} else if ("t6".equals(tagKey)) {
        	tag = new YunbaTag();
        	tag.key = tagKey;
        	tag.value = PushHelper.getUmengAppKey();
    	}
    	
    	return tag;
    }
    
    /**
     * 读ireader保存的unsubscribeinfo,用于从存储读回yunba_unsubscribe_info unsubscribeinfo
     */
    public static ArrayList<String> loadUnSubscribeList (){
    	// Reads the string that saveUnSubscribeList writes under "yunba_unSubinfo", taking each
    	// element's "value". Empty values are dropped, and invalid JSON gives an empty list.
    	ArrayList<String> array = new ArrayList<String>();
    	String unsub_infos = SPHelper.getInstance().getString("yunba_unSubinfo", "");
    	// 未订阅
    	if(TextUtils.isEmpty(unsub_infos)) {
    		return array;
    	}
    	try {
    		JSONObject jsonObject = new JSONObject(unsub_infos);
    		JSONArray jallArray = jsonObject.optJSONArray("data");
        	// 空数组
        	if (null != jallArray && jallArray.length() != 0) {
        		for (int i = 0; i < jallArray.length(); i++) {
        			JSONObject jObject = jallArray.optJSONObject(i);
        			if (null != jObject) {
        				String value = jObject.optString("value", "");
        				if(!TextUtils.isEmpty(value)) {
        					array.add(value);
        				}
        				
        			}
        		}
        	}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return array;
    }
    
    /**
     * 保存 未sub成功的list
     * 
     * @param list
     */
    public static void saveUnSubscribeList (ArrayList<String> list) {
    	// Storing "" makes loadUnSubscribeList return an empty list afterwards.
    	if (null == list || list.size() == 0) {
    		// list为空
    		SPHelper.getInstance().setString("yunba_unSubinfo", "");
    		return;
    	}
    	
    	JSONObject jHostObject = new JSONObject();
    	JSONArray allArray = new JSONArray();
    	try {
			int i = 0;
        	for (String value : list) {
        		JSONObject jObject = new JSONObject();
        		jObject.put("value", value);
        		allArray.put(i++, jObject);
        	}

        	//设置头部
        	jHostObject.put("data", allArray);
		} catch (JSONException e) {
			e.printStackTrace();
			jHostObject = null;
		} catch (Exception e) {
			e.printStackTrace();
			jHostObject = null;
		}

    	// If building the JSON failed, the old stored list stays in place.
    	if(null != jHostObject) {
    		LOG.E("pushTest", "jsonDataObject.toString():"+ jHostObject.toString());
    		SPHelper.getInstance().setString("yunba_unSubinfo", jHostObject.toString());
    	} 
    }
    
    /*
    　*************************************yunba end *********************************************
     */
    
    /** 每日最大push数 存取*/
    public static boolean canPushToday() {

        try {
            // The counter is stored in SPHelperTemp as "<today>-<count>", and each call that
            // returns true counts one push against today. For example, with count 7 for today, the
            // call returns true and stores count 8. The next call sees 8 >= MAX_DAILY_PUSH and
            // returns false without changing the count.
            String rawStr = SPHelperTemp.getInstance().getString(PushHelper.NUM_MAX_DAY_KEY, "");
            int today = Util.getCurrDate();
            // With no record yet, today starts at count 1 and the push is allowed.
            if (TextUtils.isEmpty(rawStr)) {
                String newStr = String.valueOf(today) + "-" + String.valueOf(1);
                SPHelperTemp.getInstance().setString(PushHelper.NUM_MAX_DAY_KEY, newStr);
            } else {
                String[] tokens = rawStr.split("-");
                // A record without a "-" or with a non-numeric part throws here. The catch below
                // then allows the push and leaves the bad record unchanged.
                int token1 = Integer.valueOf(tokens[0]);
                int token2 = Integer.valueOf(tokens[1]);
                if (today == token1) {// 同一天判断
                    if (token2 >= MAX_DAILY_PUSH) {// 最大数已到
                        return false;
                    } else {
                        String newStr = String.valueOf(today) + "-"
                                + String.valueOf(token2 + 1);
                        SPHelperTemp.getInstance().setString(PushHelper.NUM_MAX_DAY_KEY, newStr);
                    }
                } else {// 隔天 重置
                    // A record from any other day is replaced by today with count 1.
                    String newStr = String.valueOf(today) + "-" + String.valueOf(1);
                    SPHelperTemp.getInstance().setString(PushHelper.NUM_MAX_DAY_KEY, newStr);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** 8:00 - 22:00可用 */
    public static boolean isWithinPushHours() {

        try {
            // Uses the local clock. Hours 22–23 and 0–7 are blocked, so 21:30 passes and 07:59
            // does not. An exception allows the push.
            Calendar c = Calendar.getInstance();
            int nowHour = c.get(Calendar.HOUR_OF_DAY);
            if (nowHour >= 22 && nowHour <= 24 || nowHour >= 0 && nowHour < 8) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }    
    
    /** 是否可用推送 */
    public static boolean isPushEnabled() {
        // Reads the push switch from the general reading configuration.
        return ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
    }

    public static String getYunbaCid() {
        // Prefers the backup file, joining its lines with no separator. When the file is missing
        // or empty it falls back to the SPHelper copy, and then to "".
        String backCid = "";
        String path = PATH.getBackupDir() + ".yunba_device_id";
        File file = new File(path);
        if (file.exists()) {
            FileReader reader = null;
            BufferedReader br = null;
            try {
                reader = new FileReader(file);
                br = new BufferedReader(reader);
                String line = null;
                while ((line = br.readLine()) != null) {
                    backCid = backCid + line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FILE.close(reader);
                FILE.close(br);
            }
        }
        if (TextUtils.isEmpty(backCid)) {
        	backCid = SPHelper.getInstance().getString(PushHelper.YUNBA_CID_KEY, "");
            // Recreates the backup file from the preference copy. writeCidFile skips an empty id,
            // so when both copies are empty no file is created.
            writeCidFile(backCid);
        }
        return backCid;
    }
    
    public static void saveYunbaCid(String cid){
        // A null or empty id is ignored. Otherwise the id goes to both stores so that either can
        // restore the other.
        if (!TextUtils.isEmpty(cid)) {
        	SPHelper.getInstance().setString(PushHelper.YUNBA_CID_KEY, cid);
        	writeCidFile(cid);
        }
    }
    
    private static void writeCidFile(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            String path = PATH.getBackupDir() + ".yunba_device_id";
            File file = new File(path);
            BufferedWriter writer = null;  
            try {  
                // FileWriter without the append flag truncates the file, so the file holds only
                // the latest id. A write failure is only logged, and the preference copy remains.
                writer = new BufferedWriter(new FileWriter(file));  
                writer.write(cid);  
                writer.flush();  
            } catch (IOException e) {  
                e.printStackTrace();  
            } finally {  
                if (writer != null) {  
                    try {  
                        writer.close();  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                }  
            }  
        }
    }
    
    public static void clearYunbaCid(){
        // Clears both copies. Because getYunbaCid reads both, clearing only one of them would let
        // the other restore it.
        String path = PATH.getBackupDir() + ".yunba_device_id";
        File file = new File(path);
        if (file.exists()) {
        	FILE.delete(path);
        }
        SPHelper.getInstance().setString(PushHelper.YUNBA_CID_KEY, "");
    }

    /**
     * 接收到服务器PUSH,处理: 统计，广播等
     * 
     * @param custom
     *            服务器PUSH(加密)
     * @param rawJSon
     *            服务器原始JSON
     */
    public static void onPushReceived(String custom, String rawJSon) {
    	// 支持DES解密
        PushMessage pushMessage = PushHelper.parseMessage(custom, rawJSon, true); 
        Context context = APP.getAppContext();
        
        // A payload that fails to decrypt or parse is dropped with no event logged.
        if (pushMessage == null) {
            return;
        }

        // 统计
        try {
        	String deviceId = PushHelper.getYunbaCid();
            // The stats event records the push id, the display type "anis" and the current Yunba
            // device id.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("pushid", pushMessage.id);
            map.put("type", "anis"); // 展示类型:展示
            map.put("deviceId", deviceId);
            BEvent.event("push", map);

            // 刷新、下拉类型
            if (pushMessage.action.equals(String.valueOf(PushHelper.ACTION_REFRESH_PULL))) {
            	SPHelperTemp.getInstance().setString(PushHelper.REFRESH_PULL_KEY, pushMessage.data);
            }else if (pushMessage.action.equals(String.valueOf(2))) {
                PushManager.getInstance().handleNotifyAction(context , pushMessage);
            }else if (pushMessage.action.equals(String.valueOf(PushHelper.ACTION_TYPE_8))) {
                // 防骚扰界面自动弹出
                PushManager.getInstance().handleUserAction(context , pushMessage);
            }else if (pushMessage.action.equals(String.valueOf(9))) {
                PushManager.getInstance().handleMonitorPush(context, pushMessage);
            }else {
                PushManager.getInstance().handlePush(context, pushMessage);
            }
            

        } catch (Exception e) {
            // Any exception from the stats call or a handler stops here, so the caller never sees
            // it.
            e.printStackTrace();
        }
    }
}
