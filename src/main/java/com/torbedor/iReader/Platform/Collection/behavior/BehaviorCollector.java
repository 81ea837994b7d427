/*
 * Gathers reader settings, permission states and shelf books as typed event records, writes them
 * to size-limited text files, and passes those files to an upload task. uploadBehavior sets the
 * order. The settings and shelf collectors append records to the in-memory entries buffer through
 * addJsonEntry and addEntry. flushToFiles then writes the buffer as one JSON line per record and
 * clears it, and only after that is a BehaviorFileUpload configured and given to UploadRunner.
 * File names share the prefix built by buildFilePath, which is the prefix the upload filter later
 * matches on.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.text.TextUtils;
import android.Manifest;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import collect.CollectSwitch;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.PageLayoutConfig;
import com.torbedor.iReader.read.Config.StyleConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import permission.PermissionUtils;
import upload.UploadRunner;

public class BehaviorCollector {
    /**
     * Leading part of every data file name. SizeLimitedFileFilter matches the same string, so
     * changing it changes which files are uploaded.
     */
    public static final String FILE_PREFIX = "sdfile";

    /**
     * Soft limit of 10 * 1024 = 10240 bytes per file. It is checked only on every tenth record, so
     * a file can end up larger.
     */
    private static final int MAX_FILE_SIZE = 10 * 1024;
    /**
     * Set once per collector instance and written into every file name and, through toJson, into
     * every record line.
     */
    private String sessionId;
    /**
     * Records waiting for flushToFiles. addEntry appends to it, and it is emptied only after a
     * full write pass succeeds.
     */
    private ArrayList<EventRecord> entries;
    /**
     * Suffix counter for file names. It starts at 0 and is never reset, so a second flush by the
     * same instance continues at the next number rather than reusing earlier ones.
     */
    private int fileIndex;

    public BehaviorCollector() {
        sessionId = BehaviorUtils.generateId();
        entries = new ArrayList<EventRecord>();
    }

    /**
     * Collects everything and flushes before building the upload, because the upload task reads
     * the files from disk, not the buffer. key, bytes, errorCode and zipStatus pass straight
     * through to the task. Any exception in the chain is printed and the remaining steps are
     * skipped.
     */
    public void uploadBehavior(String key, long bytes, int errorCode, int zipStatus) {
        try {
            collectSettings();
            reserveSlot();
            collectShelfBooks();
            flushToFiles();
            BehaviorFileUpload upload = new BehaviorFileUpload();
            // The last argument is the data directory plus APP_KEY plus FILE_SUFFIX. The upload
            // filter rejects names ending in that suffix, so that path never counts as an input
            // file. The tag is APP_KEY, so the filter matches files from every session under this
            // key, not only from this sessionId.
            upload.configure(BehaviorConfig.APP_KEY, sessionId, BehaviorConfig.DATA_DIR, key, bytes, errorCode, zipStatus,
                    BehaviorConfig.DATA_DIR + BehaviorConfig.APP_KEY + BehaviorFileUpload.FILE_SUFFIX);

            new UploadRunner(upload);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the record in memory only; nothing reaches disk until flushToFiles runs.
     */
    public void addEntry(String event, String content) {
        EventRecord record = new EventRecord(event, content);
        entries.add(record);
    }

    // Writes the buffered entries into size-limited files and clears the buffer
    @SuppressLint("SdCardPath")
    private void flushToFiles() {
        try {
            if (entries != null) {
                int size = entries.size();

                // When collection is switched off for this key, the method returns before the
                // clear, so the records stay buffered in entries.
                if (CollectSwitch.isDisabled(BehaviorConfig.APP_KEY)){
                    return;
                }
                String prefix = buildFilePath(BehaviorConfig.DATA_DIR, BehaviorConfig.APP_KEY, sessionId);
                int i = 0;
                // The outer loop opens one file per pass. The inner loop writes records until the
                // list ends or the size check breaks out, and the next pass resumes from the same
                // index i in a new file.
                while (i < size) {
                    // With prefix P, the files are P_0, P_1 and so on. A file that already exists
                    // is opened in append mode rather than replaced.
                    File file = new File(prefix + "_" + fileIndex++);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file, true);
                    PrintWriter pw = new PrintWriter(fos);
                    while (i < size) {
                        EventRecord record = entries.get(i);
                        String str = record.toJson(sessionId);
                        pw.println(str);
                        // Flushing before the length check matters, since File.length sees only
                        // the bytes the PrintWriter has pushed to the stream. Checks happen at i =
                        // 0, 10, 20 and so on. If a file holds 9000 bytes at i = 10 and 10300 at i
                        // = 20, the break happens at 20, before i is incremented.
                        if (i % 10 == 0) {
                            pw.flush();
                            if (file.length() > MAX_FILE_SIZE) {
                                break;
                            }
                        }
                        i++;
                    }

                    // Closing the writer flushes the lines written since the last check.
                    pw.close();
                    fos.close();
                }
                // Reached only after every record is written, so an exception part-way leaves the
                // buffer as it was.
                entries.clear();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Example: base /data/, key K and session S give /data/sdfile_K_S, to which flushToFiles adds
     * _0, _1 and so on. basePath must end with a separator, since none is inserted.
     */
    public String buildFilePath(String basePath, String applicationKey, String sessionId) {
        return basePath + BehaviorCollector.FILE_PREFIX + "_" + applicationKey + "_" + sessionId;
    }

    private void reserveSlot() {
    }

    /**
     * Emits one record per setting, each with a small JSON body: tg mostly holds a 1 or 0 toggle,
     * val a value, and set a chosen mode. One fields map is cleared and refilled for each record.
     * This works because addJsonEntry turns it into a string at once; leaving out a clear would
     * carry old keys into the next record.
     */
    private void collectSettings() {
        final ConfigMgr cfgMgr = ConfigMgr.getInstance();
        Config_Read readCfg = cfgMgr.getReadConfig();
        Config_General generalCfg = cfgMgr.getGeneralConfig();

        // The first record joins the account name and the device id with &. Unlike the rest, it is
        // stored as plain text rather than JSON.
        String pass = Account.getInstance().getUserName() + "&" + Device.getDeviceId();
        addEntry("setting_begin", pass);

        ArrayMap<String, String> fields = new ArrayMap<String, String>();
        fields.put("val", String.valueOf(generalCfg.mReaderSkin));
        addJsonEntry("shelf_skin", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mProtectEyes ? 1 : 0));
        addJsonEntry("mu_EyePro_Status", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mProtectEyesPop ? 1 : 0));
        addJsonEntry("mu_EyePro_Popup", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mProtectEyesColor));
        addJsonEntry("mu_EyePro_FilterColor", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mProtectEyesIntensity));
        addJsonEntry("mu_EyePro_BlueFilter", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mProtectEyesDim));
        addJsonEntry("mu_EyePro_BackLightWeaken", fields);

        fields.clear();
        fields.put("set", String.valueOf(readCfg.mRestMindTime));
        addJsonEntry("mu_BreakInternal", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableShowPositionByPage ? 1 : 0));
        addJsonEntry("mu_ProgressBar", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableShowSysBar ? 1 : 0));
        addJsonEntry("mu_ShowSystemCon", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableShowTopInfobar ? 1 : 0));
        addJsonEntry("mu_ShowTopInfo", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableShowBottomInfobar ? 1 : 0));
        addJsonEntry("mu_ShowBottomInfo", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableShowBatteryNumber ? 1 : 0));
        addJsonEntry("mu_ShowBattery", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableVolumeKey ? 1 : 0));
        addJsonEntry("mu_Volumekey_Paging", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableFullScreenNextPage ? 1 : 0));
        addJsonEntry("mu_FullScreen_Paging", fields);

        fields.clear();
        fields.put("tg", String.valueOf(generalCfg.mDisableAnimation ? 1 : 0));
        addJsonEntry("mu_animationEffect", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableRealBook ? 1 : 0));
        addJsonEntry("mu_edgeEffect", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableTwoPage ? 1 : 0));
        addJsonEntry("mu_TwoPageEffect", fields);

        fields.clear();
        // Here tg carries the raw light-up time rather than a 1 or 0.
        fields.put("tg", String.valueOf(readCfg.mCustomLightUpTime));
        addJsonEntry("mu_ScreenLockTime", fields);

        fields.clear();
        fields.put("tg", String.valueOf(generalCfg.mEnablePush ? 1 : 0));
        addJsonEntry("mu_Mes_Remind", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableAutoCloud ? 1 : 0));
        addJsonEntry("mu_ReadNote_Sync", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mEnableAutoBrightness ? 1 : 0));
        addJsonEntry("bkmu_Brightness_System", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mBrightness));
        addJsonEntry("bkmu_Brightness_Bar", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.isNightMode() ? 1 : 0));
        addJsonEntry("bkmu_Brightness_Night", fields);

        fields.clear();
        fields.put("set", String.valueOf(readCfg.mAutoScrollMode));
        addJsonEntry("bkmu_Paging_Form", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mAutoScrollSpeed));
        addJsonEntry("bkmu_Auto_PagingRate", fields);

        fields.clear();
        // tg holds the raw mScreenDirection value, not a boolean.
        fields.put("tg", String.valueOf(readCfg.mScreenDirection));
        addJsonEntry("bkmu_Screen_Rotation", fields);

        fields.clear();
        fields.put("set", String.valueOf(readCfg.mBookEffectMode));
        addJsonEntry("bkmu_Paging_Mode", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mTTSMode));
        // Voice L is reported when mTTSMode is 0 and voice O otherwise. String.valueOf turns a
        // null voice into the text null.
        String val = readCfg.mTTSMode == 0 ? readCfg.mTTSVoiceL : readCfg.mTTSVoiceO;
        fields.put("set", String.valueOf(val));
        addJsonEntry("bkmu_TTS", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mTTSSpeed));
        addJsonEntry("bkmu_TTS_Speed", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mFontSize));
        addJsonEntry("bkmu_Word_Size", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mFontFamily));
        addJsonEntry("bkmu_Word_Type", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mLanguage ? 1 : 0));
        addJsonEntry("bkmu_Word_TC", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mUseTheme));
        addJsonEntry("bkmu_Style", fields);

        fields.clear();
        fields.put("val", String.valueOf(readCfg.mUseLayout));
        addJsonEntry("bkmu_TypeSetting", fields);

        // One record with four keys: margins from the current layout and spacing from the current
        // style.
        fields.clear();
        fields.put("val1", String.valueOf(readCfg.mRead_Layout.marginLeft));
        fields.put("val2", String.valueOf(readCfg.mRead_Layout.marginTop));
        fields.put("val3", String.valueOf(readCfg.mRead_Style.lineSpace));
        fields.put("val4", String.valueOf(readCfg.mRead_Style.sectSpace));
        addJsonEntry("bkmu_user_TypeSetting", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mIsVLayout ? 1 : 0));
        addJsonEntry("verTyp", fields);

        fields.clear();
        // The two font families are joined with a comma, so families A and B give A,B.
        fields.put("val", readCfg.mFontFamily + "," + readCfg.mFontEnFamily);
        addJsonEntry("static.word.Inuse", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mCartoonDoubleClickZoomable ? 1 : 0));
        addJsonEntry("picScaling_dClick", fields);

        fields.clear();
        fields.put("tg", String.valueOf(readCfg.mCartoonSensorEnable ? 1 : 0));
        addJsonEntry("hScreenTurning", fields);

        fields.clear();
        // Both orientation records share the name screenDirc_mode0 and differ only by type.
        // Orientation 0 goes with type 1 and orientation 1 with type 0. tg is inverted, so an
        // allowed orientation reports 0 and a blocked one reports 1.
        fields.put("tg", String.valueOf(CartoonHelper.isOrientationAllowed(0) ? 0 : 1));
        fields.put("type", String.valueOf(1));
        addJsonEntry("screenDirc_mode0", fields);

        fields.clear();
        fields.put("tg", String.valueOf(CartoonHelper.isOrientationAllowed(1) ? 0 : 1));
        fields.put("type", String.valueOf(0));
        addJsonEntry("screenDirc_mode0", fields);

        fields.clear();
        fields.put("tg", generalCfg.mAutoDownloadFont ? "1" : "0");
        addJsonEntry("TFaudo_wifi", fields);

        fields.clear();
        fields.put("type", "1");
        // sysPriv records are told apart by type, 1 to 6, one per permission check, each with tg 1
        // when granted.
        fields.put("tg", PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA) ? "1" : "0");
        addJsonEntry("sysPriv", fields);

        fields.clear();
        fields.put("type", "2");
        fields.put("tg", PermissionUtils.isPermissionGranted(Manifest.permission.READ_PHONE_STATE) ? "1" : "0");
        addJsonEntry("sysPriv", fields);

        fields.clear();
        fields.put("type", "3");
        fields.put("tg", PermissionUtils.isPermissionGranted(Manifest.permission.SEND_SMS) ? "1" : "0");
        addJsonEntry("sysPriv", fields);

        fields.clear();
        fields.put("type", "4");
        fields.put("tg", PermissionUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "1" : "0");
        addJsonEntry("sysPriv", fields);

        fields.clear();
        fields.put("type", "5");
        fields.put("tg", PermissionUtils.hasWriteSettingsPermission(APP.getAppContext())?"1":"0");
        addJsonEntry("sysPriv", fields);

        fields.clear();
        fields.put("type", "6");
        fields.put("tg", PermissionUtils.hasOverlayPermission()?"1":"0");
        addJsonEntry("sysPriv", fields);

        // Passes the same map on, so the extra records reuse it in the same clear-then-fill way.
        collectExtraSettings(fields);
    }

    /**
     * Adds a second set of records under other event names, several repeating values already sent
     * above, such as protect-eyes, font size and brightness. Each value is read fresh from
     * ConfigMgr rather than from the local config references used in collectSettings.
     */
    private void collectExtraSettings(ArrayMap<String, String> fields) {

///////////////////////////////////////////////////////////////////////////
//  书架设置
        fields.clear();
        // Concatenating with an empty string turns the number into text, the same as
        // String.valueOf.
        fields.put("set", "" + ConfigMgr.getInstance().getReadConfig().mCustomReadProgStyle);
        addJsonEntry("proForm", fields);  //设置进度条形式

        fields.clear();
        fields.put("val", ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        addJsonEntry("skinInUse", fields);  //书架皮肤

///////////////////////////////////////////////////////////////////////////
// 全局设置
        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
        addJsonEntry("eyeProtec_open", fields);  //护眼模式

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness ? "1" : "0");
        addJsonEntry("bkmu0703", fields);

        fields.clear();
        fields.put("val", ConfigMgr.getInstance().getReadConfig().mFontSize + "");
        addJsonEntry("bkmu0501", fields);

        fields.clear();
        // The mapping is inverted here: mLanguage true gives 0, whereas bkmu_Word_TC sends 1 for
        // the same state.
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mLanguage ? "0" : "1");
        addJsonEntry("bkmu060302", fields);

        //使用主题名
        fields.clear();
        fields.put("val", ConfigMgr.getInstance().getReadConfig().mUseTheme);
        addJsonEntry("bkmu0601", fields);
        //背景颜色/纹理
        fields.clear();
        fields.put("biys", String.valueOf(ConfigMgr.getInstance().getReadConfig().mRead_Theme.dayBgColor));
        addJsonEntry("bkmu0602", fields);
        //正文颜色
        fields.clear();
        fields.put("ztys", String.valueOf(ConfigMgr.getInstance().getReadConfig().mRead_Theme.dayFontColor));
        addJsonEntry("bkmu060301", fields);
        //翻页方式
        fields.clear();
        fields.put("set", String.valueOf(ConfigMgr.getInstance().getReadConfig().mBookEffectMode));
        addJsonEntry("mu050804", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
        addJsonEntry("ep_cartoon", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage ? "1" : "0");
        addJsonEntry("mu050813", fields);

        fields.clear();
        fields.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
        // 自动翻页
        addJsonEntry("auto_flip", fields);

        fields.clear();
        // The PDF plugin is checked through PluginManager by name. The next three are checked
        // through PluginFactory instances with isInstall(0.0, false).
        fields.put("tg", PluginManager.isInstall("pluginwebdiff_pdf") ? "1" : "0");
        addJsonEntry("pdfInstalled", fields);

        fields.clear();
        fields.put("tg", PluginFactory.createPlugin("plugin_dict2").isInstall(0.0, false) ? "1" : "0");
        addJsonEntry("instal_dict", fields);

        fields.clear();
        fields.put("tg", PluginFactory.createPlugin("plugin_office").isInstall(0.0, false) ? "1" : "0");
        addJsonEntry("OffInstalled", fields);

        fields.clear();
        fields.put("tg", PluginFactory.createPlugin("plugin_tts").isInstall(0.0, false) ? "1" : "0");
        addJsonEntry("ttsInstalled", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "1" : "0");
        addJsonEntry("bkmu0701", fields);

        fields.clear();
        fields.put("tg", String.valueOf(ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode));
        addJsonEntry("mu04", fields);

        // These values come from the configs loaded under theme_user, not from the current
        // mRead_Layout and mRead_Style sent as bkmu_user_TypeSetting, so the two can differ.
        PageLayoutConfig use_theme_layout = PageLayoutConfig.load("theme_user", 0);
        StyleConfig read_Style_theme = StyleConfig.load("theme_user");
        fields.clear();
        fields.put("val", String.valueOf(use_theme_layout.paddingLeft));
        addJsonEntry("bkmu060501", fields);

        fields.clear();
        fields.put("val", String.valueOf(use_theme_layout.paddingTop));
        addJsonEntry("bkmu060502", fields);

        fields.clear();
        fields.put("val", String.valueOf(read_Style_theme.lineSpace));
        addJsonEntry("bkmu060503", fields);

        fields.clear();
        fields.put("val", String.valueOf(read_Style_theme.sectSpace));
        addJsonEntry("bkmu060504", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey ? "1" : "0");
        addJsonEntry("volPageTurn", fields);

        fields.clear();
        fields.put("set", String.valueOf(ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime));
        addJsonEntry("ScreenOffTime", fields);

        fields.clear();
        fields.put("set", String.valueOf(ConfigMgr.getInstance().getReadConfig().mRestMindTime));
        addJsonEntry("breakTips_mode", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud ? "1" : "0");
        addJsonEntry("synProgress", fields);

        fields.clear();
        // Reported as bound only when a session exists and the account has a non-empty phone
        // number.
        fields.put("tg", (Account.getInstance().hasSession() && !TextUtils.isEmpty(Account.getInstance().getPhone())) ? "1" : "0");
        addJsonEntry("phoBind", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock ? "1" : "0");
        addJsonEntry("encrypt", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getGeneralConfig().mEnablePush ? "1" : "0");
        addJsonEntry("mu0503", fields);

        fields.clear();
        fields.put("val", ConfigMgr.getInstance().getReadConfig().mFontFamily);
        addJsonEntry("font_in_use", fields);

        fields.clear();
        fields.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mBrightness));
        addJsonEntry("bkmu0702", fields);

        fields.clear();
        fields.put("val", ConfigMgr.getInstance().getReadConfig().mUseLayout);
        addJsonEntry("bkmu0604", fields);

        fields.clear();
        fields.put("val", ConfigMgr.getInstance().getReadConfig().mTTSVoiceO);
        // The voice is always mTTSVoiceO, whatever the mode. tg gives 0 for mode 0 and 1 for any
        // other mode.
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mTTSMode == 0 ? "0" : "1");
        addJsonEntry("bkmu130202", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive ? "1" : "0");
        addJsonEntry("full_screen", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar ? "1" : "0");
        addJsonEntry("mu050808", fields);
        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar ? "1" : "0");
        addJsonEntry("mu050809", fields);

        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableRealBook ? "1" : "0");
        addJsonEntry("mu050806", fields);
        fields.clear();
        fields.put("tg", ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? "1" : "0");
        addJsonEntry("systemState", fields);
        fields.clear();
        fields.put("tg", SPHelper.getInstance().isIdeaSwitchOn() ? "1" : "0");
        addJsonEntry("bkmu_hide", fields);
    }

    /**
     * Copies each key and value into a JSONObject and stores its text as one record of the given
     * type. A null or empty map adds nothing, and a JSON error drops only that record.
     */
    public void addJsonEntry(String type, ArrayMap<String, String> fields) {
        if (fields == null || fields.isEmpty()) {
            return;
        }

        try {
            JSONObject json = new JSONObject();

            for (Map.Entry<String, String> entry : fields.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            String str = json.toString();
            addEntry(type, str);
        } catch (Exception e) {
        }
    }

    private void collectShelfBooks() {
        ArrayMap<String, String> fields = new ArrayMap<String, String>();

        // Null arguments query every book row. Each row becomes one shelf_book record with its id,
        // name and class. A failure stops the loop but keeps the records already added, and the
        // cursor is closed in finally either way.
        Cursor c = DBAdapter.getInstance().queryBooks(null, null, null);
        try {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("name"));
                String theClass = c.getString(c.getColumnIndex("class"));
                String bookId = c.getString(c.getColumnIndex("bookid"));
                fields.clear();
                fields.put("bid", bookId);
                fields.put("bookname", name);
                fields.put("cag", theClass);
                addJsonEntry("shelf_book", fields);
            }
        } catch (Exception e) {

        } finally {
            Util.close(c);
        }
    }
}
