/*
 * Makes sure a set of SQLite tables exists, caching each confirmation as a boolean in SPHelperTemp
 * so later calls skip the database check. Each ensure method follows the same path: it reads its
 * flag, and if the flag is unset it asks DBAdapter whether the table exists. It then either
 * records the flag or has DBAdapter or the owning DAO create the table. A table is therefore
 * confirmed on the call after it is created, not on the call that creates it.
 */
package com.torbedor.iReader.DB;

import app.idea.db.ParagraphIdeaDao;
import app.idea.db.PercentIdeaDao;
import app.relation.RelationDao;
import channel.db.OfflineTable;
import com.torbedor.iReader.core.download.logic.DownloadTaskStore;
import emoticon.EmotInfoDao;
import emoticon.EmotPackDao;

/**
 * 数据库表格初始化器
 */
public class DbTableInitializer {
    /**
     * Each KEY_ is a preference key in SPHelperTemp. Once an ensure method stores true under its
     * key, later calls read only the preference and never touch the database.
     */
    public static final String  KEY_IS_CREATE_SIGN              = "is_create_sign";                 // 标签书籍列表
    public static final String  KEY_IS_CREATE_IDEA              = "is_create_idea";                 // 想法书籍列表
    public static final String  KEY_IS_CREATE_SERVER_IDEA       = "is_create_serverIdea";
    public static final String  KEY_IS_CREATE_SERVER_IDEA_NUM   = "is_create_serverIdeaNum";        //个人页想法条数缓存表
    public static final String  KEY_IS_CREATE_PERCENT_IDEA      = "is_create_percentIdea";          //比例想法表
    public static final String  KEY_IS_CREATE_IDEA_SWITCH       = "is_create_IdeaSwitch";     //段落想法开关表
    public static final String  KEY_IS_CREATE_RELATION          = "is_create_relation"; //动态关注数据库
    public static final String  KEY_IS_CREATE_CHANNEL           = "is_create_channel"; //动态频道数据库
    public static final String  KEY_IS_CREATE_BATCH_DOWNLOAD    = "is_create_batch_download"; //批量下载数据库
    public static final String  KEY_IS_CREATE_EDITOR_PACK       = "is_create_editor_pack";     //编辑表情包
    public static final String  KEY_IS_CREATE_EDITOR_EMOT       = "is_create_editor_emot"; //编辑表情
   

    /**
     * On a fresh install, the first call creates the sign table from DBAdapter's SQL and leaves
     * the flag false. The second call finds the table and sets the flag. If the table is still
     * missing on a later call, creation is attempted again.
     */
    public static void ensureSignTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IS_CREATE_SIGN, false)) {
            if (DBAdapter.getInstance().isTBExist("sign")) {
                SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_SIGN, true);
            } else {
                String sql = DBAdapter.getSQLCreateSign();
                DBAdapter.getInstance().createTB(sql);
            }
        }
    }

    public static void ensureIdeaTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IS_CREATE_IDEA, false)) {
            // The name checked here is a literal, so it must match the name
            // ParagraphIdeaDao.createTable uses. Otherwise the flag is never set and every call
            // reruns createTable.
            if (DBAdapter.getInstance().isTBExist("paragrahIdea")) {
                SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_IDEA, true);
            } else {
                ParagraphIdeaDao.getInstance().createTable();
            }
        }
    }

    public static void ensurePercentIdeaTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IS_CREATE_PERCENT_IDEA, false)) {
            // This and the remaining ensure methods take the table name from the same DAO that
            // creates the table, so the existence check and the creation refer to one name.
            if (DBAdapter.getInstance().isTBExist(PercentIdeaDao.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_PERCENT_IDEA, true);
            } else {
                PercentIdeaDao.getInstance().createTable();
            }
        }
    }

    public static void ensureRelationTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IS_CREATE_RELATION, false)) {
            if (DBAdapter.getInstance().isTBExist(RelationDao.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_RELATION, true);
            } else {
                RelationDao.getInstance().createTable();
            }
        }
    }

    public static void ensureChannelTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IS_CREATE_CHANNEL, false)) {
            if (DBAdapter.getInstance().isTBExist(OfflineTable.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_CHANNEL, true);
            } else {
                OfflineTable.getInstance().createTable();
            }
        }
    }

    public static void ensureBatchDownloadTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IS_CREATE_BATCH_DOWNLOAD, false)) {
            if (DBAdapter.getInstance().isTBExist(DownloadTaskStore.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_BATCH_DOWNLOAD, true);
            } else {
                DownloadTaskStore.getInstance().createTable();
            }
        }
    }

    public static void ensureEditorPackTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IS_CREATE_EDITOR_PACK, false)) {
            if (DBAdapter.getInstance().isTBExist(EmotPackDao.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_EDITOR_PACK, true);
            } else {
                EmotPackDao.getInstance().createTable();
            }
        }
    }

    public static void ensureEditorEmotTable() {
        if (!SPHelperTemp.getInstance().getBoolean(KEY_IS_CREATE_EDITOR_EMOT, false)) {
            if (DBAdapter.getInstance().isTBExist(EmotInfoDao.getInstance().getTableName())) {
                SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_EDITOR_EMOT, true);
            } else {
                EmotInfoDao.getInstance().createTable();
            }
        }
    }

    /**
     * Sets five flags back to false: sign, percent idea, idea, editor pack and editor emot. Their
     * next ensure calls go back to the database, which either re-confirms an existing table or
     * creates a missing one. The relation, channel and batch download flags keep their values.
     */
    public static void resetCreateFlags() {
        SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_SIGN, false);
        SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_PERCENT_IDEA, false);
        SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_IDEA, false);
        SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_EDITOR_PACK, false);
        SPHelperTemp.getInstance().setBoolean(KEY_IS_CREATE_EDITOR_EMOT, false);
    }
}
