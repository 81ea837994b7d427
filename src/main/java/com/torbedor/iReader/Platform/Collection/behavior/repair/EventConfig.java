/*
 * Settings for one event channel: log directory, scene, delay, data type, cache threshold, minimum
 * file size, topic, upload listener, custom parameter and the start-up flag. Fields are private
 * with getters only, so values are set through Builder. Builder.build copies every field into a
 * new EventConfig, so setter calls made on the same Builder afterwards do not change configs
 * already built.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import java.io.Serializable;

/**
 * 上报数据服务配置文件
 */
public class EventConfig implements Serializable {

    private String logAdapter;
    /**
     * Directory holding mob_analysis.sjbd; when null or empty, EventQueue falls back to
     * BEvent.sLogPath.
     */
    private String logPath;
    private int scene;
    private long delayTime;

    private int dataType;

    /**
     * Pending-event count at which EventQueue writes to file; 0 makes every enqueue write.
     */
    private int cacheSize;

    private long minFileSize;

    private String topic;

    // 自定义参数
    private Object paramData;

    /**
     * UcEventManager sets an EventCacheCleaner here, which deletes its log directory after a
     * successful upload.
     */
    private UploadListener uploadListener;

    private boolean runOnAppStart;

    public String getLogAdapter() {
        return logAdapter;
    }

    public String getLogPath() {
        return logPath;
    }

    public int getScene() {
        return scene;
    }

    public long getDelayTime() {
        return delayTime;
    }


    public int getDataType() {
        return dataType;
    }


    public int getCacheSize() {
        return cacheSize;
    }

    public long getMinFileSize() {
        return minFileSize;
    }

    public String getTopic() {
        return topic;
    }

    public Object getParamData() {
        return paramData;
    }

    public UploadListener getUploadListener() {
        return uploadListener;
    }

    public boolean runOnAppStart() {
        return runOnAppStart;
    }

    /**
     * Data-type and scene codes: UcEventManager uses SCENE_UC_EVENT, and LogLineEvent's serialize
     * switches on the two data-type codes.
     */
    public static final String SHOW_BOOK_STORE = "SHOW_BOOK_STORE";//书城曝光
    public static final int DATA_TYPE_BOOKSTORE = 2;
    public static final int DATA_COLLECT_APP = 3;
    public static final int SCENE_BOOKSTORE_SHOW = 2;
    public static final int SCENE_COLLECT_APP = 3;
    public static final int SCENE_UC_EVENT = 4;


    /**
     * Defaults are 0 for numbers, null for strings, listener and paramData, and true for
     * runOnAppStart.
     */
    public static class Builder implements Serializable {
        //日志格式
        private String logAdapter;
        //日志存放文件夹路径
        private String logPath;
        //使用场景
        private int scene;
        //延迟时间
        private long delayTime;

        private int dataType;

        // 缓存数据条数
        private int cacheSize;

        // 缓存文件大小
        private long minFileSize;

        private String topic;

        private UploadListener uploadListener;

        // 自定义参数
        private Object paramData;

        //是否启动后直接开始上报
        private boolean runOnAppStart = true;

        public Builder setLogAdapter(String logAdapter) {
            this.logAdapter = logAdapter;
            return this;
        }

        public Builder setLogPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public Builder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setDataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * Takes an int that is widened into the long field, so values above Integer.MAX_VALUE
         * cannot be set.
         */
        public Builder setMinFileSize(int minFileSize) {
            this.minFileSize = minFileSize;
            return this;
        }

        public Builder setTopic(String topic) {
            this.topic = topic;
            return this;
        }

        public Builder setUploadListener(UploadListener uploadListener) {
            this.uploadListener = uploadListener;
            return this;
        }

        public Builder setParamData(Object paramData) {
            this.paramData = paramData;
            return this;
        }

        /**
         * The only way to turn off the default of true.
         */
        public Builder runOnAppStart(boolean runOnAppStart) {
            this.runOnAppStart = runOnAppStart;
            return this;
        }

        /**
         * Copies every builder field, so the Builder can be reused to make variants.
         */
        public EventConfig build() {
            EventConfig builderConfig = new EventConfig();
            builderConfig.logAdapter = logAdapter;
            builderConfig.logPath = logPath;
            builderConfig.scene = scene;
            builderConfig.delayTime = delayTime;
            builderConfig.dataType = dataType;
            builderConfig.cacheSize = cacheSize;
            builderConfig.minFileSize = minFileSize;
            builderConfig.topic = topic;
            builderConfig.uploadListener = uploadListener;
            builderConfig.paramData = paramData;
            builderConfig.runOnAppStart = runOnAppStart;
            return builderConfig;
        }
    }
}
