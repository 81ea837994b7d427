/*
 * Decides which bookstore URLs open in the bookstore web-diff plugin and builds the style JSON
 * handed to that page. matchType reads the key, ca, sectionId and isNative query parameters and
 * checks key against the static featureKeys table. getPluginInfo then passes buildStyle(key) as
 * the extra with an empty page name, and buildStyle caches the loaded plugin's version in a static
 * field to choose the style for feature keys.
 */
package app.soldalin;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.AppVersion;

import java.util.HashMap;

import org.json.JSONObject;

public class BookstoreRouter extends PluginRouter
{
    public static final String PLUGIN_ID = "pluginwebdiff_bookstore";
    /**
     * Keys mapped to true count as feature pages in matchType; a key mapped to false counts the
     * same as an absent one.
     */
    private static final HashMap<String, Boolean> featureKeys = new HashMap<String, Boolean>();
    // version of the loaded bookstore plugin, read once from PluginManager
    private static Double version = 0.0d;

    /**
     * Filled once when the class loads; repeated keys such as PR504, PR109 and PR148 just put the
     * same true value again.
     */
    static
    {
        featureKeys.put("ch_feature_feed", true);
        featureKeys.put("ch_feature", true);
        featureKeys.put("ch_male", true);
        featureKeys.put("ch_female", true);
        featureKeys.put("ch_publish", true);
        featureKeys.put("ch_cartoon", true);
        featureKeys.put("ch_femaleAncRoman", true);
        featureKeys.put("ch_femaleModRoman", true);
        featureKeys.put("ch_maleFant", true);
        featureKeys.put("ch_maleCity", true);
        featureKeys.put("ch_pubForLiter", true);
        // Evaluated at class load, so this channel is a feature key only when the app version code
        // is at least 640.
        featureKeys.put("ch_readClub", AppVersion.getAppVersionCode() >= 640);
        featureKeys.put("PR1300", true);
        featureKeys.put("PR1567", true);
        featureKeys.put("PR1568", true);
        featureKeys.put("PR1569", true);
        featureKeys.put("PR1570", true);
        featureKeys.put("TC9", true);
        featureKeys.put("TC8", true);
        featureKeys.put("TC5", true);
        featureKeys.put("TC6", true);
        featureKeys.put("TC11", true);
        featureKeys.put("ch_net", true);
        featureKeys.put("ceshi-hk", true);
        featureKeys.put("csbd-xys", true);
        featureKeys.put("cs_recser", true);
        featureKeys.put("ch_male_v2", true);
        featureKeys.put("ch_female_v2", true);
        featureKeys.put("ch_publish_v2", true);
        featureKeys.put("ch_cartoon_v2", true);
        featureKeys.put("ch_magezine", true);
        featureKeys.put("ch_free", true);
        featureKeys.put("PR109", true);
        featureKeys.put("ch_pub_xiaoshuo", true);
        featureKeys.put("PR504", true);
        featureKeys.put("ch_pub_duxinshu", true);
        featureKeys.put("ch_pub_yingxiao", true);
        featureKeys.put("ch_pub_zhuanqian", true);
        featureKeys.put("ch_pub_yuer", true);
        featureKeys.put("ch_pub_liangxing", true);
        featureKeys.put("ch_pub_junshi", true);
        featureKeys.put("ch_pubJingguan", true);
        featureKeys.put("ch_pubLizhi", true);
        featureKeys.put("PR105", true);
        featureKeys.put("ch_pub_lishi", true);
        featureKeys.put("PR504", true);
        featureKeys.put("ch_pub_zhichang", true);
        featureKeys.put("ch_pubKeji", true);
        featureKeys.put("ch_pubShenghuo", true);
        featureKeys.put("ch_pubWenxue", true);
        featureKeys.put("4B140", true);
        featureKeys.put("PR1500", true);
        featureKeys.put("PR983", true);
        featureKeys.put("0B211", true);
        featureKeys.put("0B111", true);
        featureKeys.put("ch_pubSale", true);
        featureKeys.put("4B143", true);
        featureKeys.put("ch_7.0qiwen", true);
        featureKeys.put("PR087", true);
        featureKeys.put("PR088", true);
        featureKeys.put("4B142", true);
        featureKeys.put("PR109", true);
        featureKeys.put("PR148", true);
        featureKeys.put("PR147", true);
        featureKeys.put("PR961", true);
        featureKeys.put("PR909", true);
        featureKeys.put("0B213", true);
        featureKeys.put("PR323", true);
        featureKeys.put("4B160", true);
        featureKeys.put("PR1443", true);

        featureKeys.put("PR265", true);
        featureKeys.put("PR183", true);
        featureKeys.put("PR148", true);

        featureKeys.put("PR1432", true);
        featureKeys.put("PR795", true);

        featureKeys.put("ch_femaleFree", true);
        featureKeys.put("PR121", true);
        featureKeys.put("PR1378", true);
        featureKeys.put("4B800", true);
        featureKeys.put("4B141", true);
        featureKeys.put("PR237", true);
        featureKeys.put("4B364", true);
        featureKeys.put("PR1275", true);
        featureKeys.put("PR1539", true);
        featureKeys.put("PR477", true);
        featureKeys.put("PR1527", true);
        featureKeys.put("PR1528", true);
        featureKeys.put("PR1529", true);
        featureKeys.put("PR1530", true);
        featureKeys.put("PR1535", true);
        featureKeys.put("PR1533", true);
        featureKeys.put("PR1537", true);
        featureKeys.put("ch_earclub", true);

    }

    @Override
    public int matchType(String url, Uri uri)
    {
        String key = uri.getQueryParameter("key");
        String ca = uri.getQueryParameter("ca");
        String sectionId = uri.getQueryParameter("sectionId");
        String isNative = uri.getQueryParameter("isNative");
        // Returns 1 unless isNative is "false", and then when isNative is "true", or key is a
        // feature key, or ca is "Book.GetList" with a non-empty sectionId lacking "bl-". For
        // example ca=Book.GetList&sectionId=s1 gives 1, sectionId=bl-1 gives 0 unless key is a
        // feature key, and isNative=false always gives 0.
        if (!"false".equals(isNative) && ("true".equals(isNative) || !((featureKeys.get(key) == null || !featureKeys.get(key)) && (!"Book.GetList".equals(ca) || (TextUtils.isEmpty(sectionId) || sectionId.contains("bl-")))))) {
            return 1;
        }

        return 0;
    }

    @Override
    public String getPluginId()
    {
        return PLUGIN_ID;
    }

    @Override
    public String[] getPluginInfo(String url, Uri uri, int type)
    {
        String key = uri.getQueryParameter("key");
        // The plugin receives style JSON such as {"style":3,"key":"ch_readClub"}.
        return new String[] { PLUGIN_ID, getVersionTag(), "", buildStyle(key).toString() };
    }

    @Override
    public String getVersionTag()
    {
        // Below app version code 700 the bookstore asks for plugin version 25 instead of the base
        // class's 0; createHolder parses this string as a double.
        if (AppVersion.getAppVersionCode() < 700)
        {
            return String.valueOf(25);
        }
        else
        {
            return String.valueOf(Integer.MAX_VALUE);
        }
    }

    /**
     * Builds the extra JSON holding the page style and the key.
     * 0: feature pages while the loaded plugin version is below 25
     * 1: default
     * 3: readingClub
     * 4: readingClub detail
     */
    public static JSONObject buildStyle(String key)
    {
        JSONObject json = new JSONObject();
        try
        {
            // The lookup runs only while version is 0 and the app version code is below 700; from
            // 700 on it is skipped, version keeps its current value, and feature keys get style 0
            // unless it was set earlier.
            if (version == 0 && AppVersion.getAppVersionCode() < 700)
            {
                // The loaded-plugin entry is either a Double or a JSON string whose "version"
                // field holds the number.
                Object versionObj = PluginManager.getLoadedDiffPlugin().get(PLUGIN_ID);
                if (versionObj != null)
                {
                    if (versionObj instanceof Double)
                    {
                        version = (Double) versionObj;
                    }
                    else
                    {
                        try
                        {
                            String str = versionObj.toString();
                            JSONObject pluginJson = new JSONObject(str);
                            String ver = pluginJson.optString("version");
                            if (ver != null)
                            {
                                // optString gives "" for a missing field, Double.valueOf then
                                // throws, the catch swallows it and version stays 0, so the lookup
                                // is tried again next call.
                                version = Double.valueOf(ver);
                            }
                        }catch (Throwable e){
                            //ignore
                        }
                    }
                }
            }

            int style = 1;
            if ("ch_feature".equals(key) || "ch_feature_feed".equals(key) || "PR1300".equals(key))
            {
                // With version 24.0 a feature key gets style 0; with 25.0 or more it gets the
                // default 1.
                if (version < 25)
                {
                    style = 0;
                }
                else
                {
                    style = 1;
                }
            }
            else if ("ch_readClub".equals(key))
            {
                style = 3;
            }
            else if ("ch_readClub_detail".equals(key))
            {
                style = 4;
            }
            json.put("style", style);
            // org.json drops a name put with a null value, so a null key leaves only the style
            // field.
            json.put("key", key);
        }
        catch (Exception e)
        {
            // Failures in the lookup or JSON writes are printed and the JSON built so far is
            // returned.
            e.printStackTrace();
        }
        return json;
    }
}
